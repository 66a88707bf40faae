/*
 * Holds the variable definitions of one component class, keyed by variable name, plus a flag that
 * setHasConfigVariables turns on and nothing here turns off.
 */
package obronex.v2k.servicetool.bom.database;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;

public class ComponentClass {
	private String m_compoenent_name;
	private HashMap lnkVariables = new HashMap();
	private boolean m_HasConfigVariables; 
	
	public ComponentClass(String componentName) {
		m_compoenent_name = componentName;
		m_HasConfigVariables = false; 
	}
	
	protected Variable addVariable(String vid, String name, String type, String unit) {
		Variable v = new Variable(this, vid, name, type, unit);
		// A second variable with the same name replaces the first.
		lnkVariables.put(v.getName(), v);
		return v;
	}
	
	protected void setHasConfigVariables(){
		m_HasConfigVariables = true;
	}
	
	public String getName() {
		return m_compoenent_name;
	}
	
	public Variable getVariable(String name) {
		return (Variable)lnkVariables.get(name);
	}
	
    public Variable getVariable(int nVid) {
	    // Vids above the variable count return null without a search; for example, with 3
	    // variables nVid 5 gives null. Otherwise the first match in the map's iteration order is
	    // returned.
	    if (nVid <= lnkVariables.size()) {	
	    	Variable var = null;
	    	Iterator it = this.getVariables();
	    	while (it.hasNext()) {
	    		var = (Variable)it.next();
	    		if (var.getVid() == nVid) {
	    			return var;
	    		}
		    }
	    }
    	return null;
    }

	public Iterator getVariables(){
		return lnkVariables.values().iterator();
	}
	
	public boolean hasConfigVariables(){
		return m_HasConfigVariables;
	}

}
