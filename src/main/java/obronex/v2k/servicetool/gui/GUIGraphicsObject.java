/*
 * A generic component whose widget and behaviour come from a wrapper chosen by its "class"
 * attribute. handleAttributes picks the wrapper, adopts the wrapper's widget as m_object and then
 * runs the superclass attribute handling. After that, handleParameters, refresh, update and
 * disposeObject are delegated to the wrapper. Class names with no match get a
 * GUIDummyObjectWrapper that carries the name, so handleAttributes has to run before
 * handleParameters.
 */
package obronex.v2k.servicetool.gui;

public class GUIGraphicsObject extends GUIComponent
{
	/**
	 * Stays null until handleAttributes sees a "class" attribute; each delegating method checks
	 * it, except handleParameters, which relies on m_object.
	 */
	GUIGraphicsObjectWrapper m_wrapper = null;

	public GUIGraphicsObject()
	{
		super();
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.gui.GUIObject#
	 *     disposeObject()
	 */
	public void disposeObject()
	{
		// Only the wrapper is asked to dispose here.
		if(m_wrapper != null)
		{
			m_wrapper.disposeObject();
		}
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.gui.GUIObject#
	 *     createObject(obronex.v2k.servicetool.gui.
	 *                  GUIObject)
	 */
	public boolean createObject(GUIObject parent)
	{
		// No widget is built here; it is supplied by the wrapper chosen in handleAttributes.
		return true;
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.gui.GUIComponent#
	 *     refresh(boolean)
	 */
	public void refresh(boolean state)
	{
		if(m_wrapper != null)
		{
			m_wrapper.refresh(state);
		}
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.gui.GUIObject#
	 *     update()
	 */
	public void update()
	{
		// The component's own update runs first, then the wrapper's.
		super.update();
		if(m_wrapper != null)
		{
			m_wrapper.update();
		}
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.gui.GUIComponent#
	 *     handleParameters()
	 */
	public boolean handleParameters()
	{
		// False when no widget was adopted, for example because no class attribute was given, so
		// parameters are only handled once a wrapper has produced its widget.
		if(m_object == null)
		{
			return false;
		}

		return m_wrapper.handleParameters();
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.gui.GUIComponent#
	 *     handleAttributes()
	 */
	public boolean handleAttributes()
	{
		boolean result = false;
		String value = null;
		String classid = null;

		// Names are compared case-sensitively, so "freememory" does not match "FreeMemory" and
		// falls back to the dummy wrapper. Several names share one wrapper type with different
		// arguments: the alarm sheets use 0, 1 or 2 plus true for the "sm" variants; the SM device
		// lists use 2 or 1; the network lists use 1 or 2.
		value = getAttributeValue("class");
		if(value != null)
		{
			classid = value;
			if(classid.equals("Schedule"))
			{
			    m_wrapper = new GUIScheduleWrapper(this);
			}
			else if(classid.equals("BooleanLogic"))
			    m_wrapper = new GUIBooleanLogicWrapper(this);
			else if(classid.equals("RelativeSchedule"))
			    m_wrapper = new GUIRelativeScheduleWrapper(this);
			else if(classid.equals("SMSchedule"))
			    m_wrapper = new GUISMScheduleWrapper(this);
			else if(classid.equals("Navigator"))
			    m_wrapper = new GUINavigatorWrapper(this);
			else if(classid.equals("CommInfo"))
			    m_wrapper = new GUICommInfoWrapper(this);
       	else if(classid.equals("status-icon"))
        	   m_wrapper = new GUIStatusIconWrapper(this);
			else if(classid.equals("Holiday"))
			    m_wrapper = new GUIHolidaySettingsWrapper(this);
			else if(classid.equals("Holiday2"))
			    m_wrapper = new GUIHoliday2SettingsWrapper(this);
			else if(classid.equals("alarms"))
			    m_wrapper = new GUIAlarmSheetWrapper(this,0,false);
			else if(classid.equals("clearedalarms"))
			    m_wrapper = new GUIAlarmSheetWrapper(this,1,false);
			else if(classid.equals("prealarms"))
			    m_wrapper = new GUIAlarmSheetWrapper(this,2,false);
			else if(classid.equals("events"))
			    m_wrapper = new GUIEventSheetWrapper(this,0,false);
			else if(classid.equals("smalarms"))
			    m_wrapper = new GUIAlarmSheetWrapper(this,0,true);
			else if(classid.equals("smclearedalarms"))
			    m_wrapper = new GUIAlarmSheetWrapper(this,1,true);
			else if(classid.equals("smprealarms"))
			    m_wrapper = new GUIAlarmSheetWrapper(this,2,true);
			else if(classid.equals("smevents"))
			    m_wrapper = new GUIEventSheetWrapper(this,0,true);
			else if(classid.equals("selectlist"))
			    m_wrapper = new GUISelectListWrapper(this);
			else if(classid.equals("chart"))
			    m_wrapper = new GUIChartWrapper(this);
			else if(classid.equals("chartsettings"))
			    m_wrapper = new GUIChartSettingsWrapper(this);
			else if(classid.equals("chartlist"))
			    m_wrapper = new GUIChartListWrapper(this);
			else if(classid.equals("chartselector"))
			    m_wrapper = new GUIChartModeSelectorWrapper(this);
			else if(classid.equals("UserSetup"))
			    m_wrapper = new GUIUserSetupWrapper(this);
			else if(classid.equals("devicelist"))
			    m_wrapper = new GUIDeviceListWrapper(this);
			else if(classid.equals("SMdevicelist"))
			    m_wrapper = new GUISMDeviceListWrapper(this,2);
			else if(classid.equals("SmallSMdevicelist"))
			    m_wrapper = new GUISMDeviceListWrapper(this,1);
			else if(classid.equals("probeselection"))
			    m_wrapper = new GUILogProbeSelectionSheetWrapper(this,1,true);
			else if(classid.equals("groupselection"))
			    m_wrapper = new GUIGroupSettingsWrapper(this);
			else if(classid.equals("chartlist2"))
			    m_wrapper = new GUIChartListSMWrapper(this);
			else if(classid.equals("chart2"))
			    m_wrapper = new GUISMChartWrapper(this);
			else if(classid.equals("FreeMemory"))
			    m_wrapper = new GUIFreeMemoryWrapper(this);
			else if(classid.equals("networklist"))
			    m_wrapper = new GUISMNetworkSheetWrapper(this,1);
			else if(classid.equals("IPnetworklist"))
				m_wrapper = new GUISMNetworkSheetWrapper(this,2);
			else
			{
				// The fallback keeps m_wrapper non-null whenever a class attribute is present and
				// records the unmatched name.
				m_wrapper = new GUIDummyObjectWrapper(this,classid);
			}
			if(m_wrapper != null)
			{
				// The wrapper's widget becomes this component's object before
				// super.handleAttributes runs, so it is already in place then.
				m_object = m_wrapper.getObject();
			}
		}
		// The superclass attributes are handled even when no class attribute exists, and its
		// result is the method's result.
		result = super.handleAttributes();

		return result;
	}
}
