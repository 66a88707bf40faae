package obronex.v2k.servicetool.bom;

/**
 * Storage type codes of the target variables, as used by DnDataObjectFactory.create,
 * DnDataObjectImpl.getByteSize and Variable. Codes 12, 13 and 14 are further 32-bit integer
 * types whose meaning is not known here.
 */
public interface DnStorageTypeConst {
	public static final int TYPE_INT8		= 1;
	public static final int TYPE_UINT8		= 2;
	public static final int TYPE_INT16		= 3;
	public static final int TYPE_UINT16		= 4;
	public static final int TYPE_INT32		= 5;
	public static final int TYPE_UINT32		= 6;
	public static final int TYPE_REAL32		= 7;
	public static final int TYPE_BOOLEAN	= 8;
	// strings of 34, 66 and 42 bytes on the target
	public static final int TYPE_STRING34	= 9;
	public static final int TYPE_STRING66	= 10;
	public static final int TYPE_STRING42	= 11;
	public static final int TYPE_INT64		= 15;
	public static final int TYPE_DOUBLE		= 16;
	public static final int TYPE_TIMESTAMP	= 17;
}
