package obronex.v2k.servicetool.bom;

/**
 * Implemented by the classes that handle the storage types of the target variables; the code
 * uses no constant of it.
 */
public interface DnStorageTypeConst {
}
