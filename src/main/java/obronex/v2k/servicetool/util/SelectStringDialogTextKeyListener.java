/*
 * Key listener for the text field: Enter stores the text and hides the dialog, Escape hides it
 * with no result, and other keys pass through for typing.
 */
package obronex.v2k.servicetool.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SelectStringDialogTextKeyListener extends KeyAdapter {
	private final SelectStringDialog dialog;

	SelectStringDialogTextKeyListener(SelectStringDialog dialog) {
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
