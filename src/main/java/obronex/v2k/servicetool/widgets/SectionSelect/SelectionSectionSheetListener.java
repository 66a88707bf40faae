package obronex.v2k.servicetool.widgets.SectionSelect;

import java.util.EventListener;

/**
 * Receives the actions of a SelectionSectionSheet: its Update and Scan buttons, and the selection
 * of an entry in its list (by device id).
 */
public interface SelectionSectionSheetListener extends EventListener
{
	public void SelectionSectionSheetUpdate();
	public void SelectionSectionScan();
	public void SelectionSectionSheetItemSelect(int did);
}
