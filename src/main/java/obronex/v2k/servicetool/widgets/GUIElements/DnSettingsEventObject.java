package obronex.v2k.servicetool.widgets.GUIElements;

import java.util.EventObject;

/**
 * An add, change or delete request of a settings list (holidays, groups, plants, users):
 * carries the index of the entry concerned (-1 when adding a new one). Each list's listener
 * names its own subclass.
 */
public class DnSettingsEventObject extends EventObject {
    private int m_index;

    public DnSettingsEventObject(Object source, int index) {
        super(source);
        m_index = index;
    }

    public int getIndex() {
        return m_index;
    }
}
