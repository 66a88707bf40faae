package obronex.v2k.servicetool.bom;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

/**
 * This class contains a collection of enumerations
 */
public class DnEnumerations {
	
	/**
	 * This is a non-static inner class, so every DnEnumValue belongs to an enclosing
	 * DnEnumerations instance.
	 */
	public class DnEnumValue {		
		private int    m_key=-1;
		private String m_value=null;
		
		public DnEnumValue(int key, String value) {
			m_key=key;
			m_value=value;
		}
		
		public int getKey() {
			return m_key;
		}
		
		public String getValue() {
			return m_value;
		}
	}
	
	private static DnEnumerations m_instance=null;
	private HashMap m_enumerations=null;
	
	protected DnEnumerations() {
		m_enumerations = new HashMap();
	}
	
	/**
	 * The instance is created on first use. After clear() the next call builds a new one, while
	 * callers still holding the old reference keep its emptied map.
	 */
	public static DnEnumerations instance() {
		if (m_instance==null)
			m_instance = new DnEnumerations();
		return m_instance;
	}
	
	/** 
	 * Clear the instance and the enumerations
	 */
	public void clear() {
		m_enumerations.clear();
		m_instance=null;
	}
	
	/**
	 * Retrieves the key associated to a given value in a specified enumeration
	 * @param enumName the enumeration name
	 * @param value the value that will be used to retrieve the enum key
	 * @return an integer representing the enum key
	 * @throws DnEnumerationException thrown if either the enumeration does no exist or
	 * the value has no associated key
	 */
	public int getEnumKey(String enumName,String value) throws DnEnumerationException {
		// This is a linear search, and the first entry with an equal value wins. Every exception,
		// including the ones thrown here, is rewrapped with only its message.
		try {
			Vector vector = (Vector)m_enumerations.get(enumName);
			if (vector==null)
				throw new DnEnumerationException("Enumeration with name '"+enumName+"' does not exist"); 
			DnEnumValue enumValue=null;
			for (Iterator it = vector.iterator(); it.hasNext();) {
				enumValue = (DnEnumValue)it.next();
				if (enumValue.getValue().equals(value))
					return enumValue.getKey();
			}
				
			throw new DnEnumerationException("Enumeration with name '"+enumName+"' has no entry for value '"+value+"'");	
		} catch (Exception e) {
			throw new DnEnumerationException(e.getMessage());
		}
	}
	
	/**
	 * Retrieves the key string associated to a given value in a specified enumeration
	 * @param enumName the enumeration name
	 * @param value the value that will be used to retrieve the enum key
	 * @return an String representing the enum key
	 * @throws DnEnumerationException thrown if either the enumeration does no exist or
	 * the value has no associated key
	 */
	public String getEnumKeyAsString(String enumName,String value) throws DnEnumerationException {
		// For example, with "controller" holding 1 -> "ConB", the value "ConB" gives "1".
		int key=getEnumKey(enumName,value);
		return Integer.toString(key);
	}
	
	/**
	 * Retrieves the value string associated to a given key in a specified enumeration
	 * @param enumName the enumeration name
	 * @param key the key that will be used to retrieve the value
	 * @return an String representing the enum value
	 * @throws DnEnumerationException thrown if either the enumeration does no exist or
	 * the key has no associated value
	 */
	public String getEnumValue(String enumName,int key) throws DnEnumerationException {
		String result=null;
		try {
			Vector vector = (Vector)m_enumerations.get(enumName);
			if (vector==null)
				throw new DnEnumerationException("Enumeration with name '"+enumName+"' does not exist"); 
			DnEnumValue enumValue=null;
			for (Iterator it = vector.iterator(); it.hasNext();) {
				enumValue = (DnEnumValue)it.next();
				// With duplicate keys, the earliest added entry is returned.
				if (enumValue.getKey() == key) {
					result=enumValue.getValue();
					break;
				}
			}
			
			// A key whose stored value is null is reported as missing, the same as an absent key.
			if (result==null)				
				throw new DnEnumerationException("Enumeration with name '"+enumName+"' has no entry for key '"+key+"'");
			return result;	
		} catch (Exception e) {
			throw new DnEnumerationException(e.getMessage());
		}
	}
		
	/**
	 * Retrieves the value string associated to a given key in a specified enumeration
	 * @param enumName the enumeration name
	 * @param key the key, as a string, that will be used to retrieve the value
	 * @return an String representing the enum value
	 * @throws DnEnumerationException thrown if either the enumeration does no exist,
	 * the key is not an integer or the key has no associated value
	 */
	public String getEnumValue(String enumName, String key) throws DnEnumerationException {
		int keyAsInt=-1;
		try {
			// For example, "2" gives 2, while "abc" or null becomes a DnEnumerationException.
			keyAsInt=Integer.parseInt(key);
		} catch (NumberFormatException ex) {
			throw new DnEnumerationException("Value has wrong type: "+ ex.getMessage());
		}
		return getEnumValue(enumName,keyAsInt);
	}
		
	
	/**
	 * As a default the enumeration values should be set manuaally 
	 * @return a textlist containing true and false.
	 */
	public Collection getDefaultBooleanEnumTextList() {
		// The order is fixed: "true" first, then "false".
		Collection result = null;
		try {
			result=new Vector();
			result.add("true");
			result.add("false");
		} catch (Exception e) {	
		}
		return result;
	}
		
	/**
	 * 
	 * @param enumName
	 * @return A list of strings containing the values for the enum
	 * @throws DnEnumerationException
	 */
	public Collection getEnumTextList(String enumName) throws DnEnumerationException {		
		Collection result = null;
		try {
			Vector vector = (Vector)m_enumerations.get(enumName);
			if (vector==null)
				throw new DnEnumerationException("Enumeration with name '"+enumName+"' does not exist");						
			// A new Vector is returned with the values in insertion order. Changing it does not
			// alter the stored enumeration.
			result=new Vector();
			DnEnumValue enumValue=null;
			for (Iterator it = vector.iterator(); it.hasNext();) {
				enumValue = (DnEnumValue)it.next();
				result.add(enumValue.getValue());
			}
			return result;						
		} catch (Exception e) {
			throw new DnEnumerationException(e.getMessage());
		}
	}
	
	/**
	 * Adds a value to an enumeration
	 * @param enumName the name of the enumeration
	 * @param key the key value that will be stored
	 * @param value the value associated to the key
	 * @throws DnEnumerationException
	 */
	public void putEnumValue(String enumName, int key, String value) throws DnEnumerationException {		
		Vector vector=null;
		try {
			vector = (Vector)m_enumerations.get(enumName);
			// An enumeration is created on its first value. Repeated keys or values are appended,
			// never replaced.
			if (vector==null) {
				vector = new Vector();
				m_enumerations.put(enumName,vector);
			}	
			vector.add(new DnEnumValue(key,value));
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (Exception e) {
			 throw new DnEnumerationException(e.getMessage());
		}
	}
	
	public static void main(String[] args) {
		try {
			DnEnumerations enums = DnEnumerations.instance();
			enums.putEnumValue("controller",0,"ConA");
			enums.putEnumValue("controller",1,"ConB");
			enums.putEnumValue("controller",2,"ConC");
			enums.putEnumValue("controller",3,"ConD");
			
			enums.putEnumValue("boolean",0,"false");
			enums.putEnumValue("boolean",1,"true");
		
			System.out.println("Key="+enums.getEnumKey("controller","ConB"));
			// "boolean" has no "ConD", so an exception is thrown here and the following lines are
			// skipped.
			System.out.println("Key="+enums.getEnumKey("boolean","ConD"));
			System.out.println("Value="+enums.getEnumValue("boolean",0));
			
			Collection l=enums.getEnumTextList("controller");
			for (Iterator it = l.iterator(); it.hasNext();) {
				System.out.println("Col: "+(String)it.next());
			}
		} catch (DnEnumerationException e) {
			System.out.println("DnEnumerationException "+e.getMessage());
			e.printStackTrace();
		}
	}
}
