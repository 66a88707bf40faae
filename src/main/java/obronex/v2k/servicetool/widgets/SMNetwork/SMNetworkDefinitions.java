package obronex.v2k.servicetool.widgets.SMNetwork;

import obronex.v2k.servicetool.widgets.ControllerSelect.SelectionNetworkDefinitions;

/**
 * Drawing attributes for SMNetworkSheet: the same as those of the controller selection sheet.
 */
public interface SMNetworkDefinitions extends SelectionNetworkDefinitions {
}
