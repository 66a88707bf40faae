/*
 * Owns the single shared store of component classes and device components that the parsers fill
 * through DatabaseFactory and that Component and Device query. The instance is created on the
 * first call to instance and is then reused for the whole run. The main method is a console check
 * that loads both XML files and prints what was read.
 */
package obronex.v2k.servicetool.bom.database;

import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.parser.ComponentParser;
import obronex.v2k.servicetool.parser.DeviceParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DatabaseManager
{
	ComponentClasses m_ComponentClasses;
	Device m_Device;
        private static DatabaseManager m_instance = null;	
        private DatabaseManager()
        {
			m_ComponentClasses = new ComponentClasses();
			m_Device = new Device();
        }
	
    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized DatabaseManager instance()
    {
        if (m_instance == null) {
            m_instance = new DatabaseManager();
        }
        return m_instance;
    }	
	
	public ComponentClasses getComponentClass()
	{
		return m_ComponentClasses;
	}
	
	public Device getDeviceDatabase()
	{
		return m_Device;
	}
	
	/**
	 * Contents are emptied in place while the ComponentClasses and Device objects are kept, so
	 * references obtained earlier stay valid and see whatever is loaded next.
	 */
	public void clear()
	{
		m_ComponentClasses.clearComponentClasses();
		m_Device.clearDevice();
		System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " Clear Database manager");
	}
	public static void main(String[] args)
	{
		try
		{
			SAXParserFactory pf = SAXParserFactory.newInstance();
			SAXParser sp = pf.newSAXParser();
			XMLReader reader = sp.getXMLReader();

			ComponentParser m_componentParser = new ComponentParser(reader,new DatabaseFactory());
			// Data files are read from the working directory plus the DataPath persistent value,
			// with "Data" passed as its default.
			String path = System.getProperty("user.dir") + File.separator + PersistentData.getStringValue("DataPath","Data");


			// Components.xml is parsed before Device.xml because each Component looks up its class
			// in the store when it is built.
			InputSource is = new InputSource(new FileInputStream(path +  File.separator + "Components.xml"));
			m_componentParser.parse(is);
			
			// test
			ComponentClass cc = DatabaseManager.instance().getComponentClass().getComponentClass("cLogProbe");
			System.out.println("component name: " + cc.getName());
			Iterator itr = cc.getVariables();
			while(itr.hasNext())
			{	
				Variable v = (Variable)itr.next();
				System.out.println("  Variable name: " + v.getName() + ",flag " + v.getFlag() + ",type " +
						v.getType() + ", vid" + v.getVid());
			}
			
			// The same XMLReader is reused; each parser gets its own DatabaseFactory, and both
			// write into the same singleton store.
			DeviceParser m_deviceParser = new DeviceParser(reader,new DatabaseFactory());
			is = new InputSource(new FileInputStream(path +  File.separator + "Device.xml"));
			m_deviceParser.parse(is);
			Device d = DatabaseManager.instance().getDeviceDatabase();
			System.out.println("Get all components");
			itr = d.getComponents();
			while(itr.hasNext()) 
			{
				Component c = (Component)itr.next();
				System.out.println("Conponent name: " + c.getName() + " ,Conponent class name: " + c.getComponentClassName());
			}
			System.out.println("Get components of cLogProbe");
			Vector v1 = d.getComponetsOfComponentClass("cLogProbe");			
			Enumeration e = v1.elements();
			while(e.hasMoreElements()) 
			{
				Component c = (Component)e.nextElement();
				System.out.println("Conponent name: " + c.getName() + " ,Conponent class name: " + c.getComponentClassName());
			}
			// The checks below assume a component named logprobe1 with DeviceId, ComponentId and
			// VariableId variables; a missing one makes the chained getVid throw, which lands in
			// the generic catch.
			Component co = DatabaseManager.instance().getDeviceDatabase().getComponent(new String("logprobe1"));
			Variable v = null;
			v = co.getVariable("log ComponentId ");
			System.out.println("cid " + co.getCid());
			v = co.getVariable("DeviceId");
			System.out.println("DeviceId vid " + v.getVid());
			v = co.getVariable("ComponentId");
			System.out.println("ComponentId vid " + v.getVid());
			v = co.getVariable("VariableId");
			System.out.println("VariableId vid " + v.getVid());

			System.out.println("Configuration variables ref");
			Enumeration evref = DatabaseManager.instance().getDeviceDatabase().getConfigurationVariableRefs();
			while (evref.hasMoreElements())
			{
				System.out.println(evref.nextElement());
			}
		}
		catch (FileNotFoundException ex)
		{
			// Every handler reports the same text and severity, so the message alone does not tell
			// which file or step failed.
			ErrorHandler.report(3, "Cannot parse style XML file: " + ex.getMessage(), ex);
		}
		catch (IOException ex)
		{
			ErrorHandler.report(3, "Cannot parse style XML file: " + ex.getMessage(), ex);
		}
		catch (Exception ex)
		{
			ErrorHandler.report(3, "Cannot parse style XML file: "	+ ex.getMessage(), ex);
		}

	}
}
