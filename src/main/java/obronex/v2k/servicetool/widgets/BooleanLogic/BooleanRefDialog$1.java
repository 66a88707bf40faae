/*
 * Maps key presses on the dialog's reference chooser: Enter confirms through OnOk, Escape cancels
 * through OnCancel, and any other key is ignored.
 */
package obronex.v2k.servicetool.widgets.BooleanLogic;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class BooleanRefDialog$1 extends KeyAdapter {
	private final BooleanRefDialog outer;

	BooleanRefDialog$1(final BooleanRefDialog outer) {
		this.outer = outer;
	}

	public void keyPressed(final KeyEvent _ke) {
		if (_ke.getKeyCode() == KeyEvent.VK_ENTER) {
			outer.OnOk();
		} else if (_ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
			outer.OnCancel();
		}
	}
}
