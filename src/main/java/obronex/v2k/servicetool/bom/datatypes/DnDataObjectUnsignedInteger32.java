package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.TruncateUnsigned;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Holds an unsigned 32-bit value in a long so the full range 0..4294967295 stays non-negative.
 * lValue is kept in the base unit, and the value getters convert it to the object's unit.
 */
public class DnDataObjectUnsignedInteger32 extends DnDataObjectImpl {
	protected DnDataObjectUnsignedInteger32(int dataObjectType) {
		super(dataObjectType);
	}

	protected DnDataObjectUnsignedInteger32(int dataObjectType, long value) {
		super(dataObjectType); 
		lValue = value;
	}
	public final static long MIN_VALUE = 0l;
	public final static long MAX_VALUE = 4294967295l;
	
	private long lValue;
	
	public String getValue() {
		// get value by converting the base unit to the unit the obj has
		long tempValue = Math.round(UnitConverter.encode(this.getUnit(), lValue));
		return Long.toString(tempValue);
	}

	public String getRawValue() {
		return Long.toString(lValue);
	}
	
	public String getTableValue() {
		// get value by converting the base unit to the unit the obj has
		long tempValue = Math.round(UnitConverter.encode(this.getUnit(), lValue));
		return Long.toString(tempValue);
	}

	public String getStringEncodedTableValue() {
		return UnitConverter.Stringencode(this.getUnit(), lValue);
	}

	public void setValue(String value) throws ValueAboveMaxException, ValueBelowMinException {
		//To set the Value, the method takes the Unit value converted, and covert it back to the base unit format
		// Exceptions: throws if value is too big or too small to be expressed in 32 bits.
		// Exceptions: throws if value is above the Max attribute or below min attribute
		long unformattedValue;
		// A non-numeric string throws NumberFormatException here, before lValue is touched.
		long tempValue = unformattedValue = Long.parseLong(value);
		
		// The 32-bit range is checked on the decoded base-unit value, while the attribute checks
		// below compare the input as typed against the attribute converted into the display unit.
		tempValue = Math.round(UnitConverter.decode(this.getUnit(), tempValue));
		if (tempValue > MAX_VALUE) {
			// The message shows the bound one step outside the range, converted to the display
			// unit, so "below" reads as an exclusive limit.
			throw new ValueAboveMaxException("The value must be below "+ Math.round(UnitConverter.encode(this.getUnit(), (MAX_VALUE+1))));
		}
		if (tempValue < MIN_VALUE) {
			throw new ValueBelowMinException("The value must be above "+ Math.round(UnitConverter.encode(this.getUnit(), MIN_VALUE -1)));
		}
		if (this.getMaxAttribute() != null) {
			DnDataObjectType attrMax = this.getMaxAttribute();
			if (unformattedValue > Math.round(UnitConverter.encode(this.getUnit(), attrMax.getDoubleValue()))) {
				throw new ValueAboveMaxException("The value must be below the max attribute "+(Math.round(UnitConverter.encode(this.getUnit(), attrMax.getDoubleValue()))+1));
			}
		}
		if (this.getMinAttribute() != null) {
			DnDataObjectType attrMin = this.getMinAttribute();
			if (unformattedValue < Math.round(UnitConverter.encode(this.getUnit(), attrMin.getDoubleValue()))) {
				throw new ValueBelowMinException("The value must be above the min attribute "+(Math.round(UnitConverter.encode(this.getUnit(), attrMin.getDoubleValue()))-1));
			}
		}
		// Assigned only after every check passes, so a rejected input leaves the previous value in
		// place.
		lValue = tempValue;
	}
	
	/**
	 * Stores the base-unit value directly, with no unit conversion and no range or attribute
	 * check.
	 */
	public void setRawValue(String value) {
		lValue = Long.parseLong(value);
	}
	
	public long getLValue() {
		return lValue;
	}
	
	public double getDoubleValue() {
		return UnitConverter.encode(this.getUnit(),lValue);
	}

	public void setLValue(long lValue) {
		this.lValue = lValue;
	}

	public void streamOut(DataOutputStream dout) throws IOException {
		// streamIn applies the same ByteOrder swap when reading, so the two must stay paired.
		dout.writeInt(ByteOrder.swapInteger(TruncateUnsigned.truncateUnsignedInt(lValue)));
	}

	public void streamIn(DataInputStream din) throws IOException {
		// readInt is signed, so stored values of 2^31 and above come back negative. Adding 2^32
		// restores them; for example, -1 becomes 4294967295.
		lValue = ByteOrder.swapInteger(din.readInt());
		if(lValue < 0){
			lValue = 4294967296l + lValue;
		}
	}
	
	/**
	 * Only the value is serialized. readObject sets storageType itself, to 6 for this type (the
	 * 8-bit type uses 2).
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeLong(this.lValue);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		lValue = in.readLong();
		storageType = 6;
	}
}
