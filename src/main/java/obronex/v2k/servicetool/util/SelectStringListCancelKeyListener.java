/*
 * Key listener for the list dialog's Cancel button: any key pressed there hides the dialog without
 * setting a result.
 */
package obronex.v2k.servicetool.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SelectStringListCancelKeyListener extends KeyAdapter {
	private final SelectStringListDialog dialog;

	SelectStringListCancelKeyListener(SelectStringListDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent event) {
		dialog.exitDlg();
	}
}
