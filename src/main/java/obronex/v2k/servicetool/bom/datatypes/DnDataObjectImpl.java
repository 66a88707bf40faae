package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.ParseException;

/**
 * Base of all data objects. storageType is the factory code and decides the byte size and the
 * stream format. type and unitType are separate values set by callers.
 */
public abstract class DnDataObjectImpl implements DnDataObjectType {	
	protected int storageType;
	protected int type;
	protected int unitType;
    public abstract void streamOut(DataOutputStream dout)
    		throws IOException;
    public abstract void streamIn(DataInputStream din)
    		throws IOException;
    
	/**
	 * The storage code is fixed at construction; no setter is shown for it.
	 */
	DnDataObjectImpl(int dataObjectType) {
		 this.storageType = dataObjectType;
	}

	public void setMaxAttribute(DnDataObjectType max) {
		this.maxAttribute = max;
	}    
	public DnDataObjectType getMaxAttribute() {
		return maxAttribute; 
	}
	   
	public void setMinAttribute(DnDataObjectType min) {
		this.minAttribute = min;
	}
	    
	public DnDataObjectType getMinAttribute() {
		return minAttribute; 
	}

	public String getUnitAsShortString() {
		return UnitConverter.getUnit(getUnit());
	}
	
	/**
	 * Returns the same text as getUnitAsShortString.
	 */
	public String getUnitAsLongString() {
		return  UnitConverter.getUnit(getUnit());
	}
	public  int getUnit() {
		return this.unitType;
	}
	
	/**
	 * unit must be a decimal integer string, or NumberFormatException is thrown.
	 */
	public void setUnit(String unit) 
	{	
		setUnit(Integer.parseInt(unit));
	}
	public void setUnit(int unit) {
		this.unitType = unit;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	
   
    /**
     * Returns the type of the Data Object
     */
	public int getStorageType() {
		return this.storageType;
	}
   
	public boolean isValid() {return true;}

	/**
	 * Returns Byte Size of the Data Object's storage type.
	 * 
	 * @return the number of bytes required
	 */
	public int getByteSize() {
		return getByteSize(this.storageType);
	}
	
	/**
	 * Gives the target size in bytes for a storage code. Code 0 counts as one byte.
	 */
	static public int getByteSize(int nStorageType) {
        int byteSize;

        switch (nStorageType) {
            case 0:
            case 1:
            case 2:
            case 8: {
                byteSize = 1; // 8-bit = one byte
                break;
            }
            case 3:
            case 4: {
                byteSize = 2; // 16-bit = two bytes
                break;
            }
            case 5:
            case 6:
            case 7: {
                byteSize = 4; // 32-bit = four bytes
                break;
            }
            // String codes have fixed buffer sizes. For example, code 10 takes 66 bytes.
            case 9:
                byteSize = 34;
                break;

            case 10:
                byteSize = 66;
                break;

            case 11:
                byteSize = 42;
                break;


            // Codes not listed, including 12 to 17, are reported and give 0, which callers treat
            // as unknown.
            default: {
                ErrorHandler.report(2, "Unknown variable type!", "'" + nStorageType + "' is not a known type.");
                return 0;
            }
        }

        return byteSize;
    }

	/**
	 * Method that updates the Data Objects value.
	 * 
	 * @param raw
	 *            Data Object value in raw mode
	 */
	public abstract void setRawValue(String raw);
	/**
	 * Method that updates the Data Objects value.
	 * 
	 * @param dValue
	 *            Data Object value
	 */
	public abstract void setValue(String dValue) throws ValueAboveMaxException, ValueBelowMinException, ParseException;
	public abstract double getDoubleValue();
	/**
	 * Returns a string in native form for use with datatable.java
	 */
	public abstract  String getStringEncodedTableValue();
	
	/**
	 * Returns value needed for datatable.
	 * @return String of object.
	 */
	public abstract String getTableValue();
	/**
	 * Method that returns the Data Objects value.
	 * 
	 * @return Data Objects value
	 */
	public abstract String getRawValue();
	/**
	 * Method that returns the Data Objects value.
	 * 
	 * @return Data Objects value
	 */
	public abstract String getValue();

	/**
	 * A null limit means that side is unbounded in setValue.
	 */
	protected DnDataObjectType minAttribute = null;
	protected DnDataObjectType maxAttribute = null;
}
