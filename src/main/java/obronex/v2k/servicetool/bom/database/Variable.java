package obronex.v2k.servicetool.bom.database;

import obronex.v2k.servicetool.bom.DnStorageTypeConst;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl;
import obronex.v2k.servicetool.conversion.ConverterDefinitions;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * Metadata for one target variable. The numeric type code set here is the same storage code used
 * by DnDataObjectFactory.create and DnDataObjectImpl.getByteSize.
 */
public class Variable implements DnStorageTypeConst {

	// Variable name
	private String m_Name;

	// Variable unit id
	private int m_unit;

	// Variable type
	private int m_Type;

	// Variable size
	private int m_byteSize; // Size of Variable in Bytes on Target

	// Variable flag (Configuration variable?)
	private String m_Flag;

	// Configuration variable?
	private boolean m_ConfigVariable;

	// Variable identifier
	private int m_Vid;

	// Pointer to Componentclass of this Variable
	private ComponentClass m_ComponentClass;

	private boolean m_log = false; // value is to be logged
	
	private boolean m_boolean = false; // value is to be treated as boolean
	
	/**
	 * Creates one Variable from the given parameters.
	 */
	public Variable(ComponentClass componentClass, String vid, String name, String type, String unit) {

		//foreward variable parameters
		m_Name = name;
		// The component class must be non-null before setFlag is called, because setFlag notifies
		// it.
		m_ComponentClass = componentClass;
		
		// uint_id to unit mapping
		if (unit != null)
			m_unit = ConverterDefinitions.mapUnit(unit);
		
		
		// map variable type string to type identifier
		if (type.equals("INT8")) {
			m_Type = 1;
		}
		else if (type.equals("UINT8")) {
			m_Type = 2;
		}
		else if (type.equals("INT16")) {
			m_Type = 3;
		}
		else if (type.equals("UINT16")) {
			m_Type = 4;
		}

		if (type.equals("INT32")) {
			m_Type = 5;
		}
		else if (type.equals("UINT32")) {
			m_Type = 6;
		}
		else if (type.equals("REAL32")) {
			m_Type = 7;
		}

		// set number of Bytes
		m_byteSize = DnDataObjectImpl.getByteSize(m_Type);

		// A zero size is reported but does not stop construction; the object is still built.
		if (m_byteSize == 0) {
			ErrorHandler.report(2, "Unknown variable type!", "'" + type + "' is not a known type.");
		}

		// Initialize the flag and set it in the method setFlag !
		m_Flag = "";

		// vid must be a decimal integer string; otherwise Integer.valueOf throws
		// NumberFormatException.
		m_Vid = Integer.valueOf(vid).intValue();
	}

	/**
	 * Set flag and config variable bool of this class.
	 */
	protected void setFlag(String flag) {
		// A null flag is stored as "" so that getFlag never returns null.
		if (flag != null) {
			m_Flag = flag;
		} else {
			m_Flag = "";
		}
		// Only the exact, case-sensitive text "yes" marks a configuration variable.
		m_ConfigVariable = m_Flag.equals("yes");

		// notify parent class
		if (m_ConfigVariable)
			m_ComponentClass.setHasConfigVariables();
	}

	protected void setBoolean() {
		m_boolean = true;
	}
	
	
	protected void setLog() {
		m_log = true;
	}
	/**
	 * Return variable name
	 */
	public String getName() {
		return m_Name;
	}
	/*
	 * Return vid
	 */

	public int getVid() {
		return m_Vid;
	}
	/**
	 * Return variable type
	 */
	public int getType() {
		return m_Type;
	}

	/**
	 * Return unit
	 */
	public int getUnit() {
		return m_unit;
	}
	
	public boolean getBoolean() {
		return m_boolean;
	}

	public boolean getLog() {
		return m_log;
	}

	public int getSize() {
		return m_byteSize;
	}
	/**
	 * Return flag
	 */
	public String getFlag() {
		return m_Flag;
	}

	/**
	 * Returns, if the current variable belongs to the configuration variables.
	 */
	public boolean isConfigVariable() {
		return m_ConfigVariable;
	}

}
