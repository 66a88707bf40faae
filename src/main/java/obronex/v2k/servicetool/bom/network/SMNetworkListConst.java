/*
 * Shared int constants: three list kinds (0 to 2), codes 10 through 15, an error code 100, and one
 * long delay value.
 */
package obronex.v2k.servicetool.bom.network;

public interface SMNetworkListConst
{
    public static final int SM_LIST = 0;
    public static final int LON_LIST = 1;
    public static final int IP_LIST = 2;
    
    public static final int SMNWTABLE = 10;
    public static final int SMNWDEVICELIST = 11;
    public static final int DEVICELISTSM = 12;
    public static final int DEVICELISTCTRL = 13;
    public static final int NWTABLECHANGED = 14;
    public static final int RETRIEVE_NW_AL = 15;
    public static final int ERROR_LIST = 100;
    public static final long NWTATUSDELAYS = 10000;
}
