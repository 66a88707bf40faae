/*
 * Holds the device's components keyed by name and answers lookups by name or by cid. Lookups by
 * cid walk all components. The per-variable getters chain a cid lookup with a vid lookup on the
 * component's class and return 0 or false when either is missing, so callers cannot tell a missing
 * variable from a real 0 or false. getConfigurationVariableRefs turns every configuration variable
 * into a reference string for the current device.
 */
package obronex.v2k.servicetool.bom.database;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnDid;

import java.util.Enumeration;

public class Device {
	HashMap lnkComponents = new HashMap();
	
	public void clearDevice() {
		lnkComponents.clear();
	}
	
	protected Component addComponent(String componentName, String componentClassName, String cid) {
		Component c = new Component(componentName, componentClassName, cid);
		// Components are keyed by name, so adding a second one with the same name replaces the
		// first.
		lnkComponents.put(c.getName(), c);
		return c;
	}
	
	public Component getComponent(String componentName) {
		return (Component)lnkComponents.get(componentName);
	}
	
	public Component getComponent(int nCid) {
		
		Component comp = null;
		// Cids above the component count return null without a search; for example, with 4
		// components nCid 9 gives null.
		if (nCid <= lnkComponents.size())
		{
	    	Iterator it = this.getComponents();
	    	while (it.hasNext()) {
	    		comp = (Component)it.next();
	    		if (comp != null && comp.getCid() == nCid) {
	    			return comp;
	    		}
		    }
	    }
	    return null;
	}

	public Iterator getComponents() {
		return lnkComponents.values().iterator();
	}
	
	public Vector getComponetsOfComponentClass(String componentClassName) {
		Vector v = new Vector();
		// Result order follows the map's iteration order, which is unspecified.
		for (Iterator itr = lnkComponents.values().iterator(); itr.hasNext();){
			Component c = (Component)itr.next();
			if (c.getComponentClassName().equals(componentClassName)) {
				v.add(c);
			}
		}
		return v;
	}
	
	public DnCidVidType getVariableRef(String componentName, String variableName) {
		Component c = (Component)lnkComponents.get(componentName);
		if (c != null) {
			Variable v = c.getVariable(variableName);
			if (v != null) {
				// The reference is built with 0 as its first argument, followed by the component's
				// cid, the variable's vid and its type.
				return new DnCidVidType(0,c.getCid(), v.getVid(), v.getType());
			}	
		}
		return null;
	}

	public int getVariableType(int nCid, int nVid) {
		// This count check repeats the one inside getComponent(int); the unit, boolean and log
		// getters below rely on that inner check alone.
		if (nCid <=  lnkComponents.size())
		{
			Component comp = this.getComponent(nCid);
			if (comp != null && comp.getCid() == nCid) {
	    		Variable v = comp.getVariable(nVid);
	    		if (v != null && nVid == v.getVid()) {
	    			return v.getType();
	    		}
			}
		}
		return 0;
	}

	public int getVariableUnit(int nCid, int nVid) {
		Component comp = this.getComponent(nCid);
		if (comp != null && comp.getCid() == nCid) {
    		Variable v = comp.getVariable(nVid);
    		if (v != null && nVid == v.getVid()) {
    			return v.getUnit();
    		}
		}
		return 0;		
	}

	public boolean getVariableBoolean(int nCid, int nVid) {
		Component comp = getComponent(nCid);
		if (comp != null && comp.getCid() == nCid) {
    		Variable v = comp.getVariable(nVid);
    		if (v != null && nVid == v.getVid()) {
    			return v.getBoolean();
    		}
		}
		return false;		
	}
	
	public boolean getVariableLog(int nCid, int nVid) {
		Component comp = this.getComponent(nCid);
		if (comp != null && comp.getCid() == nCid) 
		{
			Variable v = comp.getVariable(nVid);
			if (v != null && nVid == v.getVid()) {
				return v.getLog();
			}
		}
		return false;
	}
	
	public Enumeration 	getConfigurationVariableRefs()
	{
		Component c = null;
		Vector v = new Vector();
		for (Iterator itr = lnkComponents.values().iterator(); itr.hasNext();) {
			c = (Component) itr.next();
			if (c.hasConfigVariables()) {
				for (Iterator itrc = c.getVariables(); itrc.hasNext();) {
					final Variable var = (Variable) itrc.next();
					if (var.isConfigVariable()) {
						// Each reference is built with the current DID and the ENUM_RD_WD storage
						// command, the command that DnCommandWriteValue sends through
						// racWriteValue.
						final String vRef = ParseVariableRef.createAk2VariableRef(
								DnDid.getCurrentDid(), c.getCid(), var.getVid(), ParseVariableRef.ENUM_RD_WD);
						v.add(vRef);
					}
				}
			}
		}
		return v.elements();
	}
}
