/*
 * Key listener for the OK button: Enter stores the typed text through OnOK before hiding, while
 * any other key only hides the dialog.
 */
package obronex.v2k.servicetool.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SelectStringDialogOkKeyListener extends KeyAdapter {
	private final SelectStringDialog dialog;

	SelectStringDialogOkKeyListener(SelectStringDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			dialog.OnOK();
			dialog.exitDlg();
		} else {
			dialog.exitDlg();
		}
	}
}
