package obronex.v2k.servicetool.bom.log;

/**
 * Implemented by the log data blocks, whose compressed body holds op codes (see
 * DnDataBlockCompression); the code uses no constant of it.
 */
public interface DnOpCodeConst {
}
