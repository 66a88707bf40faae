package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.conversion.UnitConverter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Holds an unsigned 8-bit value (0..255) in an int, in the base unit. The getters convert it to
 * the object's unit.
 */
public class DnDataObjectUnsignedInteger8 extends DnDataObjectImpl {
	protected DnDataObjectUnsignedInteger8(int dataObjectType) {
		super(dataObjectType);
	}

	protected DnDataObjectUnsignedInteger8(int dataObjectType, int value) {
		super(dataObjectType); 
		iValue = value;
	}
	public final static int MIN_VALUE = 0;
	public final static int MAX_VALUE = 255;
	
	private int iValue;
	
	public String getValue() {
		// get value by converting the base unit to the unit the object has
		int tempValue = (int)Math.round(UnitConverter.encode(this.getUnit(),iValue));
		return Integer.toString(tempValue);
	}

	public String getRawValue() {
		return Integer.toString(iValue);
	}
	
	public String getTableValue() {
		// get value by converting the base unit to the unit the object has
		int tempValue = (int)Math.round(UnitConverter.encode(this.getUnit(),iValue));
		return Integer.toString(tempValue);
	}

	public String getStringEncodedTableValue() {
		return UnitConverter.Stringencode(this.getUnit(), iValue);
	}

	public void setValue(String value) throws ValueAboveMaxException, ValueBelowMinException {
		//To set the Value, the method takes the Unit value converted, and covert it back to the base unit format
		// Exceptions: throws if value is too big or too small to be expressed in 8 bits.
		// Exceptions: throws if value is above the Max attribute or below min attribute
		int unformattedValue;
		int tempValue = unformattedValue = Integer.parseInt(value);
		// The input is converted back to the base unit first, so the 0..255 check applies to the
		// stored value, not to the typed one.
		tempValue = (int)Math.round(UnitConverter.decode(this.getUnit(), tempValue));

		if (tempValue > MAX_VALUE) {
			throw new ValueAboveMaxException("The value must be below "+(int)Math.round(UnitConverter.encode(this.getUnit(), (MAX_VALUE+1))));
		}
		if (tempValue < MIN_VALUE) {
			throw new ValueBelowMinException("The value must be above "+(int)Math.round(UnitConverter.encode(this.getUnit(), MIN_VALUE -1)));
		}
		if (this.getMaxAttribute() != null) {
			// The cast requires the max attribute to be an 8-bit object; any other type throws
			// ClassCastException.
			DnDataObjectType attrMax = (DnDataObjectUnsignedInteger8)this.getMaxAttribute();
			if (unformattedValue > (int)Math.round(UnitConverter.encode(this.getUnit(), attrMax.getDoubleValue()))) {
				throw new ValueAboveMaxException("The value must be below the max attribute "+(((int)Math.round(UnitConverter.encode(this.getUnit(), attrMax.getDoubleValue())) + 1)));
			}
		}
		if (this.getMinAttribute() != null) {
			// The same cast rule applies to the min attribute.
			DnDataObjectType attrMin = (DnDataObjectUnsignedInteger8)this.getMinAttribute();
			if (unformattedValue < (int)Math.round(UnitConverter.encode(this.getUnit(),attrMin.getDoubleValue()))) {
				throw new ValueBelowMinException("The value must be above the min attribute "+((int)Math.round(UnitConverter.encode(this.getUnit(), attrMin.getDoubleValue()))-1));
			}
		}
		// Assigned only after all checks pass; a rejected input keeps the old value.
		iValue = tempValue;
	}
	
	public void setRawValue(String value) {
		// No unit conversion or range check happens here.
		iValue = Integer.parseInt(value);
	}
	
	public int getIValue() {
		return iValue;
	}

	public double getDoubleValue() {
		return UnitConverter.encode(this.getUnit(),iValue);
	}
	
	public void setIValue(int iValue) {
		this.iValue = iValue;
	}

	public void streamOut(DataOutputStream dout) throws IOException {
		// writeByte keeps only the low 8 bits. A value outside 0..255 set through setIValue or
		// setRawValue is truncated, so 256 is written as 0.
		dout.writeByte(iValue);
	}

	public void streamIn(DataInputStream din) throws IOException {
		// readUnsignedByte already yields 0..255, so no sign correction is needed, unlike the
		// 32-bit type.
		iValue = din.readUnsignedByte();
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(this.iValue);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		iValue = in.readInt();
		storageType = 2;
	}
}
