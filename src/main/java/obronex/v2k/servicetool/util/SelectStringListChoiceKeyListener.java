/*
 * Key listener for the list dialog's drop-down: Enter takes the selected entry through OnOK, which
 * already hides the dialog, Escape hides it with no result, and other keys are left to the
 * drop-down.
 */
package obronex.v2k.servicetool.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SelectStringListChoiceKeyListener extends KeyAdapter {
	private final SelectStringListDialog dialog;

	SelectStringListChoiceKeyListener(SelectStringListDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			dialog.OnOK();
			dialog.exitDlg();
		} else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			dialog.exitDlg();
		}
	}
}
