/*
 * Key listener for the list dialog's OK button: Enter takes the selected entry through OnOK, and
 * any other key hides the dialog without a result.
 */
package obronex.v2k.servicetool.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SelectStringListOkKeyListener extends KeyAdapter {
	private final SelectStringListDialog dialog;

	SelectStringListOkKeyListener(SelectStringListDialog dialog) {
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
