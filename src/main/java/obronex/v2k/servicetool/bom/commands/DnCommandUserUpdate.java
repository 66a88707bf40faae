/*
 * Sends one user's changed data to the device through the RAC layer and reports the outcome as
 * events. The call's boolean result and the error code it fills in pick one event number, which
 * goes to the user object and, with that user's id, to the user object manager.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserErrorCode;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

public class DnCommandUserUpdate extends DnCommandUser {

	public DnCommandUserUpdate(int priority, DnUserObjectManager commandObject, DnUser userObject) {
		super(priority, commandObject, userObject);
	}

	/**
	 * Update the user by using a RAC call.
	 */
	public boolean execute() {
		boolean success = false;
		try {
			DnRac rac = DnComManager.instance().getRac();
			DnUserErrorCode errorCode = new DnUserErrorCode();
			// racUpdateUser fills errorCode as an out parameter, and the code is only read when
			// the call itself returned true.
			success = rac.racUpdateUser(DnDid.getCurrentDid(), userObject, errorCode);
			if (success) {
				// Codes 0, 1 and 2 map to events 10, 11 and 12; any other code sends no event,
				// although execute still returns true.
				switch (errorCode.getErrorCode()) {
					case 0:
						userObject.notifyEventListeners(10);
						commandObject.notifyEventListeners(10,
								userObject.getUserId());
						break;
					case 1:
						userObject.notifyEventListeners(11);
						commandObject.notifyEventListeners(11,
								userObject.getUserId());
						break;
					case 2:
						userObject.notifyEventListeners(12);
						commandObject.notifyEventListeners(12,
								userObject.getUserId());
						break;
				}
			} else {
				userObject.notifyEventListeners(13);
				commandObject.notifyEventListeners(13, userObject
						.getUserId());
			}
		}
		catch (Exception e) {
			// An exception skips all events, and the finally block returns whatever success held
			// at that point.
			ErrorHandler.report(3, "Exception DnCommandUpdateUser", e);
		}
		finally {
			return success;
		}
	}

	public int getCommandType() {
		return 8;
	}
}
