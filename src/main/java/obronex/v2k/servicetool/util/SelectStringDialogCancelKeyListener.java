/*
 * Key listener for the Cancel button: any key pressed there hides the dialog, leaving the result
 * null.
 */
package obronex.v2k.servicetool.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SelectStringDialogCancelKeyListener extends KeyAdapter {
	private final SelectStringDialog dialog;

	SelectStringDialogCancelKeyListener(SelectStringDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent event) {
		dialog.exitDlg();
	}
}
