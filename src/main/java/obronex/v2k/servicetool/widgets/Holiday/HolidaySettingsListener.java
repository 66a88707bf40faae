package obronex.v2k.servicetool.widgets.Holiday;

import java.util.EventListener;

import obronex.v2k.servicetool.widgets.GUIElements.DnSettingsEventObject;

/**
 * Receives the add, change and delete requests of a HolidaySettings list.
 */
public interface HolidaySettingsListener extends EventListener
{
    public void holidaySettingsAddHoliday(HolidaySettingsEventObject e);
    public void holidaySettingsChangeHoliday(HolidaySettingsEventObject e);
    public void holidaySettingsDeleteHoliday(HolidaySettingsEventObject e);

    /**
     * Carries the index of the entry concerned (-1 when adding a new one).
     */
    class HolidaySettingsEventObject extends DnSettingsEventObject {
        public HolidaySettingsEventObject(Object source, int index) {
            super(source, index);
        }
    }
}
