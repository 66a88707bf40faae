package obronex.v2k.servicetool.bom;

import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;

import java.io.Serializable;
import java.text.ParseException;

/**
 * Data representation
 */
public interface DnDataObjectType extends DnStorageTypeConst, Serializable {		
	
	// Synchronized methods
	/**
	 * Gets the synchronized value. This methods will always read to network 
	 * and may be a time consuming task.
	 * @return the current synchronized value or null if the value could not be read
	 */
	public String getValue();
	
	/**
	 * Gets the synchronized value. This methods will always read to network
	 * and may be a time consuming task.
	 * @return the current synchronized value or null if the value could not be read
	 */	
	public String getRawValue();
	
	
	/**
	 * Gets the currently stored value. This methods will never read to the network
	 * @return the current stored value
	 */
	public String getTableValue();
	
	/**
	 * Gets a string encoded representation of the currently stored value. 
	 * This methods will never read to the network
	 * @return the current stored value of null if the value is not stored/bad format
	 */
	
	public String getStringEncodedTableValue();
	/**
	 * Gets the synchronized value as a double. This methods will always read to network
	 * and may be a time consuming task.
	 * @return the synchronized value or Double.MIN_Value if the value could not
	 * be read or is not a double
	 */
	public double getDoubleValue();
	
	/**
	 * Sets the value to the target
	 * @param value the new value
	 */
	public void setValue(String value) throws ValueAboveMaxException, ValueBelowMinException, ParseException;
	
	/**
	 * Unlike setValue, this declares no checked exceptions, so an out-of-range or unparsable value
	 * cannot be reported to the caller through min/max or parse exceptions.
	 */
	public void setRawValue(String value);
	/**
	 * Sets the minimun value. Note: if we have a DnDataObject used in a
	 * table this won't be synchronized with the target!
	 * @param min
	 */
	public void setMinAttribute(DnDataObjectType min);
	
	/**
	 * @return the minimum value. If null the minimun is not defined
	 */
	public DnDataObjectType getMinAttribute();
	
	
	/**
	 * Sets the maximum value. Note: if we have a DnDataObject used in a
	 * table this won't be synchronized with the target!
	 * @param max
	 */
	public void setMaxAttribute(DnDataObjectType max);
	
	/**
	 * @return the max value. If null the max is not defined
	 */
	public DnDataObjectType getMaxAttribute();
		
		
	/**
	 * Gets the unit as a short text
	 * @return the unit as short string
	 */
	public String getUnitAsShortString();
	
	
	/**
	 * Gets the unit as a human readable text
	 * @return the unit as long string
	 */
	public String getUnitAsLongString();	
	
	/**
	 * Gets the  value unit
	 * @return the unit as integer
	 */
	public int getUnit();
	
	/**
	 * Sets the value unit
	 * @param unit the unit as string
	 */
	public void setUnit(String unit);
	
	/**
	 * Sets the value unit
	 * @param unit the unit as integer
	 */
	public void setUnit(int unit);
	
	
	/**
	 * @return the member's type
	 */
	public int getType();
	
	/**
	 * @return Returns the storage type of the element
	 */
	public int getStorageType();
		
	/**
	 * Checks if the synchronized value can be trusted.
	 * @return true if the synchronized value can be trusted, false other wise
	 */
	public boolean isValid();
}
