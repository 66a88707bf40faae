package obronex.v2k.servicetool.widgets.groups;

import java.util.EventListener;

import obronex.v2k.servicetool.widgets.GUIElements.DnSettingsEventObject;

/**
 * Receives the add, change and delete requests of a GroupSettings list.
 */
public interface GroupSettingsListener extends EventListener
{
    public void itemSettingsAddItem(GroupSettingsEventObject e);
    public void itemSettingsChangeItem(GroupSettingsEventObject e);
    public void itemSettingsDeleteItem(GroupSettingsEventObject e);

    /**
     * Carries the index of the entry concerned (-1 when adding a new one).
     */
    class GroupSettingsEventObject extends DnSettingsEventObject {
        public GroupSettingsEventObject(Object source, int index) {
            super(source, index);
        }
    }
}
