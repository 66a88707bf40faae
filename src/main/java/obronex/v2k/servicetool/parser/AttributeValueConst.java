package obronex.v2k.servicetool.parser;

/**
 * This interface should be used to reference the constants defined in the
 * Parser process, this interface should be used to access attribute values
 * in the ElementList properties.
 *
 */

public interface AttributeValueConst
{
	/** Java class name for the element to create */
	public static final String STATUSICON = "status-icon";
	
	/** Java class name for the element to create */
	public static final String SCHEDULE = "Schedule";

	/** Java class name for the element to create */
	public static final String SMSCHEDULE = "SMSchedule";

	/** Java class name for the element to create */
	public static final String BOOLLOGIC = "BooleanLogic";

	/** Java class name for the element to create */
	public static final String NAVIGATOR = "Navigator";

	/** Java class name for the element to create */
	public static final String COMMINFO = "CommInfo";

	/** Java class name for the element to create */
	public static final String HOLIDAY = "Holiday";
	
	/** Java class name for the element to create */
	public static final String HOLIDAY2 = "Holiday2";
	
	/** Java class name for the element to create */
	public static final String ALARMS = "alarms";

	/** Java class name for the element to create */
	public static final String CLEAREDALARMS = "clearedalarms";

	/** Java class name for the element to create */
	public static final String PREALARMS = "prealarms";

	/** Java class name for the element to create */
	public static final String EVENTS = "events";

	/** Java class name for the element to create */
	public static final String SMALARMS = "smalarms";

	/** Java class name for the element to create */
	public static final String SMCLEAREDALARMS = "smclearedalarms";

	/** Java class name for the element to create */
	public static final String SMPREALARMS = "smprealarms";

	/** Java class name for the element to create */
	public static final String SMEVENTS = "smevents";

	/** Java class name for the element to create */
	public static final String CHART = "chart";
	
	/** Java class name for the element to create */
	public static final String CHARTSELECTOR = "chartselector";
	
	/** Java class name for the element to create */
	public static final String CHARTSETTINGS = "chartsettings";
	
	/** Java class name for the element to create */
	public static final String CHARTLIST = "chartlist";
	
	/** Java class name for the element to create */
	public static final String USERSETUP = "UserSetup";
	
	/** Java class name for the element to create */
	public static final String DEVICELIST = "devicelist";

	/** Java class name for the element to create */
	public static final String SELECTLIST = "selectlist";

	/** Java class name for the element to create */
	public static final String SMDEVICELIST = "SMdevicelist";

	/** Java class name for the element to create */
	public static final String NETWORKLIST = "networklist";

	/** Java class name for the element to create */
	public static final String IPNETWORKLIST = "IPnetworklist";

	/** Java class name for the element to create */
	public static final String SMALLSMDEVICELIST = "SmallSMdevicelist";

}
