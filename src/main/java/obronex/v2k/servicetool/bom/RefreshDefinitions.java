package obronex.v2k.servicetool.bom;

/**
 * An interface containing the valid refresh rate constants:
 */
public interface RefreshDefinitions {

	/** 
	 * Slowest refresh rate 
	 */ 
	public static final int REFRESH_VERY_LOW = 1;
	
	/** 
	 * Low refresh rate 
	 */ 
	public static final int REFRESH_LOW = 2;
	
	/** 
	 * Medium refresh rate 
	 */ 
	public static final int REFRESH_MED = 3;
	
	/** 
	 * High refresh rate 
	 */ 
	public static final int REFRESH_HIGH = 4;
	
	/** 
	 * Fastest refresh rate 
	 */ 
	public static final int REFRESH_VERY_HIGH=5;

	/** 
	 * Initilization reading of collection, nothing more
	 */ 
	public static final int REFRESH_COLL_INIT=6;	
	/** 
	 * Never refresh. This is the default
	 */ 
	public static final int REFRESH_NEVER = 0;
	
	/** 
	 * Refresh rate is unknown
	 */ 
	public static final int REFRESH_UNDEFINED = -1;
}
