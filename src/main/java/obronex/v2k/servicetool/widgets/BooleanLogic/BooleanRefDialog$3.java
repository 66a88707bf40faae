/*
 * Key handler for the dialog's OK button: Enter confirms through OnOk, and every other key, not
 * only Escape, cancels through OnCancel.
 */
package obronex.v2k.servicetool.widgets.BooleanLogic;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class BooleanRefDialog$3 extends KeyAdapter {
	private final BooleanRefDialog outer;

	BooleanRefDialog$3(final BooleanRefDialog outer) {
		this.outer = outer;
	}

	public void keyPressed(final KeyEvent _ke) {
		if (_ke.getKeyCode() == KeyEvent.VK_ENTER) {
			outer.OnOk();
		} else {
			outer.OnCancel();
		}
	}
}
