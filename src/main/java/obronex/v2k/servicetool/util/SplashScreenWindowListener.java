/*
 * Handles the splash frame's close request by calling exitAppNoLogoff on ActionManager.instance()
 * rather than only hiding the window.
 */
package obronex.v2k.servicetool.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SplashScreenWindowListener extends WindowAdapter {
	private final SplashScreen owner;

	SplashScreenWindowListener(SplashScreen owner) {
		this.owner = owner;
	}

	public void windowClosing(WindowEvent e) {
		ActionManager.instance().exitAppNoLogoff();
	}
}
