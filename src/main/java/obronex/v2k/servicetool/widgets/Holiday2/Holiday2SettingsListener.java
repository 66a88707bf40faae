package obronex.v2k.servicetool.widgets.Holiday2;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Receives the add, change and delete requests of a Holiday2Settings list.
 */
public interface Holiday2SettingsListener extends EventListener
{
    public void Holiday2SettingsAddHoliday2(Holiday2SettingsEventObject e);
    public void Holiday2SettingsChangeHoliday2(Holiday2SettingsEventObject e);
    public void Holiday2SettingsDeleteHoliday2(Holiday2SettingsEventObject e);

    /**
     * Carries the index of the entry concerned (-1 when adding a new one).
     */
    class Holiday2SettingsEventObject extends EventObject {
        private int m_index;

        public Holiday2SettingsEventObject(Object source, int index) {
            super(source);
            m_index = index;
        }

        public int getIndex() {
            return m_index;
        }
    }
}
