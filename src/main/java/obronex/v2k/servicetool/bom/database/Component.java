/*
 * Represents one named device component with its numeric cid, and answers every variable query by
 * delegating to the component class it was built with.
 */
package obronex.v2k.servicetool.bom.database;

import com.sun.java.util.collections.Iterator;

public class Component {
	private String m_Name;
	private int m_Cid;
	private ComponentClass m_ComponentClass;
	
	public Component(String componentName, String componentClass, String cid){
		// The class is resolved from the DatabaseManager singleton at construction, so component
		// classes must be loaded first; an unknown class name leaves this field null, and the
		// delegating methods then throw.
		m_ComponentClass = DatabaseManager.instance().getComponentClass().getComponentClass(componentClass);
		m_Name = componentName;
		// A cid that is not a decimal integer makes Integer.valueOf throw NumberFormatException.
		m_Cid = Integer.valueOf(cid).intValue();
	}

	public String getComponentClassName(){
		return m_ComponentClass.getName();
	}
	public String getName(){
		return m_Name;
	}
	
	public int getCid(){
		return m_Cid;
	}

	public int getVid(String variableName){
		return m_ComponentClass.getVariable(variableName).getVid();
	}

	public Variable getVariable(String variableName){
		return m_ComponentClass.getVariable(variableName);
	}
    public Variable getVariable(int nVid)
    {
        return m_ComponentClass.getVariable(nVid);
    }

	public Iterator getVariables(){
		return m_ComponentClass.getVariables();
	}
	
	public boolean hasConfigVariables(){
		return m_ComponentClass.hasConfigVariables();
	}
}
