package obronex.v2k.servicetool.widgets.Holiday2;

import java.util.EventListener;

import obronex.v2k.servicetool.widgets.GUIElements.DnSettingsEventObject;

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
    class Holiday2SettingsEventObject extends DnSettingsEventObject {
        public Holiday2SettingsEventObject(Object source, int index) {
            super(source, index);
        }
    }
}
