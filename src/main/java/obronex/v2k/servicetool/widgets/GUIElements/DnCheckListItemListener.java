package obronex.v2k.servicetool.widgets.GUIElements;

import java.util.EventListener;

/**
 * Receives the selection of a check list item. The check lists listen to their items this way
 * and pass the event on to their own listener after selecting the row.
 */
public interface DnCheckListItemListener extends EventListener
{
	public void checklistItemSelectedEvent(DnCheckListItemSelectedEvent e);
}
