/*
 * Key handler for the Cancel button that cancels the dialog through OnCancel on any key press,
 * Enter included.
 */
package obronex.v2k.servicetool.widgets.BooleanLogic;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class BooleanRefDialog$4 extends KeyAdapter {
	private final BooleanRefDialog outer;

	BooleanRefDialog$4(final BooleanRefDialog outer) {
		this.outer = outer;
	}

	public void keyPressed(final KeyEvent _ke) {
		outer.OnCancel();
	}
}
