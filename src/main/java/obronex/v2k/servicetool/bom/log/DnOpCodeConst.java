package obronex.v2k.servicetool.bom.log;

/**
 * Op codes of a compressed log data block body (signed bytes, see DnDataBlockCompression). Any
 * other byte is the delta to the previous value (in 1/100 for floats).
 */
public interface DnOpCodeConst {
	public static final int OP_END_OF_STREAM		= -128;
	public static final int OP_ABSOLUTE_VALUE		= -127;	// the absolute value follows
	public static final int OP_MISSING_DATA			= -126;
	public static final int OP_DAYLIGHT_SWITCH		= 125;	// a byte follows, 1 = daylight saving time
	public static final int OP_REPEAT_USHORT		= 126;	// the repeat count follows as unsigned short
	public static final int OP_REPEAT_UBYTE			= 127;	// the repeat count follows as unsigned byte
}
