package obronex.v2k.servicetool.widgets.SMNetwork;

import java.util.EventListener;

/**
 * Receives the actions of an SMNetworkSheet: its Update and Scan buttons, and the selection of a
 * device in its list (by device id).
 */
public interface SMNetworkSheetListener extends EventListener
{
	public void SMNetworkSheetUpdate();
	public void SMNetworkScan();
	public void SMNetworkSheetItemSelect(int did);
}
