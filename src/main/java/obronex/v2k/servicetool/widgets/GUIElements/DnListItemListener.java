package obronex.v2k.servicetool.widgets.GUIElements;

import java.util.EventListener;

/**
 * Receives the selection of a DnList item.
 */
public interface DnListItemListener extends EventListener
{
	public void listItemSelectedEvent(DnListItemSelectedEvent e);
}
