package obronex.v2k.servicetool.bom;

import com.sun.java.util.collections.HashMap;

import obronex.v2k.servicetool.bom.datatypes.DnDataObjectFactory;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * Receives the types declared in types.xml (via TypesParser). A basic type maps a type name to
 * a storage type code (the data object factory's numbers), so data objects can be made by type name;
 * the values of an enumeration type go to DnEnumerations.
 */
public class DnTypesFactory {

	/**
	 * Type name -> Integer storage type code. A later declaration of the same name replaces the
	 * earlier one.
	 */
	private static HashMap m_basicTypes = new HashMap();

	private DnTypesFactory() {
	}

	/**
	 * Records a basic type, e.g. name "INT16" with id "3".
	 * @param typeName the type name
	 * @param typeId the storage type code as a decimal string
	 */
	public static void addBasicType(String typeName, String typeId) {
		try {
			m_basicTypes.put(typeName, new Integer(Integer.parseInt(typeId.trim())));
		} catch (Exception e) {
			// a missing name or id, or an id that is not a number
			ErrorHandler.report(1, "Invalid type in types file", "Type '" + typeName + "' has the id '" + typeId + "'");
		}
	}

	/**
	 * Adds one value of an enumeration type, e.g. enumeration "OnOff", value "1", text "On".
	 * @param enumName the name of the enumeration type
	 * @param value the key as a decimal string
	 * @param text the text shown for the key
	 */
	public static void addEnumeration(String enumName, String value, String text) {
		try {
			DnEnumerations.instance().putEnumValue(enumName, Integer.parseInt(value.trim()), text);
		} catch (DnEnumerationException e) {
			ErrorHandler.report(1, "Invalid enumeration in types file", e);
		} catch (Exception e) {
			// a missing value or a value that is not a number
			ErrorHandler.report(1, "Invalid enumeration in types file", "Enumeration '" + enumName + "' has the value '" + value + "'");
		}
	}

	/**
	 * Makes a data object of a basic type declared with addBasicType.
	 * @param typeName the type name
	 * @return the new data object, or null if the name is not declared or its code is not
	 * supported (DnDataObjectFactory reports the latter)
	 */
	public static DnDataObjectType create(String typeName) {
		Integer typeId = (Integer)m_basicTypes.get(typeName);
		if (typeId == null)
			return null;
		return DnDataObjectFactory.create(typeId.intValue());
	}
}
