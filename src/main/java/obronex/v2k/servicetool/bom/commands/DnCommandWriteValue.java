/*
 * Writes a single data object's value to the device. The lookup manager resolves the object's
 * identifier string to a device address, and the storage command parsed from that identifier
 * decides which RAC call carries the value. Failures are reported through ErrorHandler and show up
 * only as a false return.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.lookup.DnBomLookupManager;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.com.DnRacValue;
import obronex.v2k.servicetool.util.ErrorHandler;

public class DnCommandWriteValue extends DnCommandImpl {

	private DnDataObject dataObjectDecorator;

	public DnCommandWriteValue(int priority, DnDataObject dataObjectDecorator) {
		super(priority);
		this.dataObjectDecorator = dataObjectDecorator;
	}

	public boolean execute() {
		boolean success = false;
		try {
			DnRac rac = DnComManager.instance().getRac();
			DnCidVidType identifier = null;
			
			identifier = DnBomLookupManager.instance().lookup(dataObjectDecorator.getIdentifier());
			// The parsed reference is fetched right after lookup and is used as the parse of this
			// same identifier, so these two calls must keep this order.
			ParseVariableRef vRef = DnBomLookupManager.instance().getParserVariableRefObject();
			
			if (identifier == null) {
				ErrorHandler.report(2, "Could not lookup the address of the variable", vRef
						.toString());
				// When the identifier cannot be resolved, the method returns before any RAC call
				// and the error text uses the parsed reference; finally still runs and returns
				// success, which is false here.
				return false;
			}
			DnRacValue racValue = new DnRacValue();
			racValue.setValue(dataObjectDecorator.getDataObject());
			
			// storage command selects how the value is written
			switch(vRef.getStorageCommand()) {
				case ParseVariableRef.ENUM_RM_WM:
				case ParseVariableRef.ENUM_RD_WM:
					success = rac.racPutValue(new DnDid(identifier.getDid()), identifier,racValue);
					break;
				case ParseVariableRef.ENUM_RD_WD:
				case ParseVariableRef.ENUM_RM_WD:
					success = rac.racWriteValue(new DnDid(identifier.getDid()), identifier,racValue);
					break;
				case ParseVariableRef.ENUM_ATTR:
					success = rac.racPutAttr(new DnDid(identifier.getDid()), identifier,racValue);
					break;
					
				// Any other storage command writes nothing and leaves success false.
				default:
					break;
			}
		}
		catch (Exception e) {
			ErrorHandler.report(3, "DnCommandWriteValue exception", e);
		}
		finally {
			return success;
		}
	}

	public int getCommandType() {
		return 2;
	}
}
