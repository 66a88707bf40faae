package obronex.v2k.servicetool.bom.log;

/**
 * Storage types of log data blocks (see the DnDataBlock header): codes 1 to 8, the same as the
 * first eight codes of the data objects.
 */
public interface DnStorageTypeConst extends obronex.v2k.servicetool.bom.DnStorageTypeConst {
}
