/*
 * Builds the in-memory database from SAX element attributes: component classes, their variables
 * and flags, and device components. It remembers the class and variable created last, so
 * createVariable must follow createComponentClass and createFlag must follow createVariable.
 */
package obronex.v2k.servicetool.bom.database;

import org.xml.sax.Attributes;

public class DatabaseFactory
{
	ComponentClass m_currentComponentClass;
	Variable m_currentVariable;

	public void createComponentClass(Attributes attr)
	{
		m_currentComponentClass = new ComponentClass(attr.getValue("name"));
		DatabaseManager.instance().m_ComponentClasses.addComponentClass(
				m_currentComponentClass);
	}

	public void createFlag(Attributes attr)
	{
		m_currentVariable.setFlag(attr.getValue("backup"));

		if (attr.getValue("log")!= null && attr.getValue("log").compareTo("yes") ==0)
		{
			m_currentVariable.setLog();
		}

		// Both hmi and mmi must be present before either value is checked; for example, hmi="yes"
		// without an mmi attribute leaves the variable non-boolean. Matches are exact and
		// case-sensitive.
		if (attr.getValue("hmi") != null && attr.getValue("mmi") != null && (attr
				.getValue("hmi").compareTo("yes") == 0 || attr.getValue("mmi")
				.compareTo("yes") == 0))
		{
			m_currentVariable.setBoolean();
		}
	}
	public void createVariable(Attributes attr)
	{
		m_currentVariable = m_currentComponentClass.addVariable(attr.getValue("vid"),
				attr.getValue("name"),attr.getValue("type"),attr.getValue("unit"));
	}
	
	public void createComponent(Attributes attr)
	{
		DatabaseManager.instance().getDeviceDatabase().
			addComponent(attr.getValue("name"),attr.getValue("className"),attr.getValue("cid"));
	}
}
