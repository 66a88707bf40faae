package obronex.v2k.servicetool.widgets.ControllerSelect;

import java.util.EventListener;

/**
 * Receives the actions of a SelectionNetworkSheet: its Update and Scan buttons, and the selection
 * of a controller in its list (by device id).
 */
public interface SelectionNetworkSheetListener extends EventListener
{
	public void SelectionNetworkSheetUpdate();
	public void SelectionNetworkScan();
	public void SelectionNetworkSheetItemSelect(int did);
}
