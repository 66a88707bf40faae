package obronex.v2k.servicetool.bom.log;

/**
 * Implemented by the classes that handle the storage types of log data blocks (see the
 * DnDataBlock header); the code uses no constant of it.
 */
public interface DnStorageTypeConst extends obronex.v2k.servicetool.bom.DnStorageTypeConst {
}
