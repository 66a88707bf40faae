package obronex.v2k.servicetool.widgets.Holiday;

import java.util.EventListener;
import java.util.EventObject;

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
    class HolidaySettingsEventObject extends EventObject {
        private int m_index;

        public HolidaySettingsEventObject(Object source, int index) {
            super(source);
            m_index = index;
        }

        public int getIndex() {
            return m_index;
        }
    }
}
