/*
 * Writes a whole collection of data objects to the device in one command. Each item is resolved to
 * an address the same way as a single write. It is then either written at once with a put-value or
 * put-attribute call, or queued for one combined multiple-write call made after the loop.
 * Collection listeners are notified once, and only when the final result is true.
 */
package obronex.v2k.servicetool.bom.commands;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.DnDataObjectDecorator;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl;
import obronex.v2k.servicetool.bom.lookup.DnBomLookupManager;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.com.DnRacValue;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.util.Enumeration;

public class DnCommandWriteValues extends DnCommandImpl {

	private DnDataObjectCollection dataObjectCollection;
	
	public DnCommandWriteValues(int priority, DnDataObjectCollection dataObjectCollection) {
		super(priority);
		this.dataObjectCollection = dataObjectCollection;
	}

	public boolean execute() {
		boolean success = false;
		try {
			DnRac rac = DnComManager.instance().getRac();
			DnCidVidType identifier = null;
			ParseVariableRef vRef = null;
			DnDataObjectDecorator dataObjectDecorator = null;
			
			// These two vectors are filled together, so index i of each refers to the same queued
			// item.
			Vector multipleIdentifiers = new Vector();
			Vector multipleVariableValues = new Vector();
			DnDataObjectImpl value = null;
			
			for (Enumeration e = dataObjectCollection.getCollection().elements(); e.hasMoreElements();)
			{
				dataObjectDecorator = (DnDataObjectDecorator)e.nextElement();
				value = (DnDataObjectImpl)dataObjectDecorator.getDataObject();
				identifier = DnBomLookupManager.instance().lookup(dataObjectDecorator.getIdentifier());
				vRef = DnBomLookupManager.instance().getParserVariableRefObject();
				
				if (identifier == null) {
					ErrorHandler.report(2,
							"Could not lookup the address of the variable", vRef
									.toString());
					return false;
				}
				
				switch(vRef.getStorageCommand()) {
					case ParseVariableRef.ENUM_RM_WM:
					case ParseVariableRef.ENUM_RD_WM:
						success = rac.racPutValue(new DnDid(identifier.getDid()), identifier,new DnRacValue(value));
						// Stops at the first failed immediate write; items written earlier stay
						// written, because nothing is undone.
						if (!success)
						{
							identifier = null;
							return false;
						}
						break;
					case ParseVariableRef.ENUM_RD_WD:
					case ParseVariableRef.ENUM_RM_WD:
						// collected and written together after the loop
						multipleIdentifiers.add(identifier);
						multipleVariableValues.add(value);
						break;
					case ParseVariableRef.ENUM_ATTR:
						success = rac.racPutAttr(new DnDid(identifier.getDid()), identifier,new DnRacValue(value));
						if (!success)
						{
							identifier = null;
							return false;
						}
						break;
						
					default:
						break;
				}
			}
			// Example: items A (put), B and C (write) give one put call for A, then one multiple
			// write of [B, C]. The DID comes from the identifier of the last item looked up, not
			// from each queued item.
			if (multipleIdentifiers.size() != 0)
			{
				success = rac.racMultipleWriteValue(new DnDid(identifier.getDid()), multipleIdentifiers,multipleVariableValues);
			}
			// With an empty collection, or only items whose storage command matches no case,
			// success stays false and no listener is told.
			if (success)
			{
				dataObjectCollection.notifyEventListeners();
			}
		}
		catch (Exception e) {
			ErrorHandler.report(3, "DnCommandWriteValues exception", e);
		}
		finally {
			return success;
		}
	}

	public int getCommandType() {
		return 2;
	}
}
