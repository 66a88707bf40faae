package obronex.v2k.servicetool.widgets.UserSetup;

import java.util.EventListener;

import obronex.v2k.servicetool.widgets.GUIElements.DnSettingsEventObject;

/**
 * Receives the add, change and delete requests of a UserSettings list. A change also tells
 * whether the user is one of the last supervisors (too few would remain if its profile changed).
 */
public interface UserSettingsListener extends EventListener
{
    public void userSettingsAddUser(UserSettingsEventObject e);
    public void userSettingsChangeUser(UserSettingsEventObject e, boolean toofewusers);
    public void userSettingsDeleteUser(UserSettingsEventObject e);

    /**
     * Carries the index of the entry concerned (-1 when adding a new one).
     */
    class UserSettingsEventObject extends DnSettingsEventObject {
        public UserSettingsEventObject(Object source, int index) {
            super(source, index);
        }
    }
}
