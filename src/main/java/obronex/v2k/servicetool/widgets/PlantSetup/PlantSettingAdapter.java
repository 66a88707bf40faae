package obronex.v2k.servicetool.widgets.PlantSetup;

import obronex.v2k.servicetool.application.Application;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Flags the application as closing and exits the plant settings dialog when its window is closed.
 */

class PlantSettingAdapter extends WindowAdapter {

	private PlantSettings m_dlg = null;

	public PlantSettingAdapter(PlantSettings d) {
		m_dlg = d;
	}

	public void windowClosing(WindowEvent e) {
		// The flag is set before exitDlg, so any code that runs when the dialog exits already sees
		// the application as closing.
		Application.instance().ApplicationClose = true;
		m_dlg.exitDlg();
	}

}
