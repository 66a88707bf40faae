/*
 * Holds a signed 16-bit value in an int field and converts it to and from text, rounding to whole
 * numbers after each UnitConverter step. setValue parses an integer, decodes and rounds it, and
 * checks it against the short range and any min and max attribute objects before storing it.
 * setRawValue stores the parsed integer with no unit or checks. Streams carry the value as two
 * bytes through ByteOrder, while Java serialization writes the full int.
 */
package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.util.ByteOrder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DnDataObjectInteger16 extends DnDataObjectImpl {

    public static final short MIN_VALUE = -32768;
    /**
     * These bounds are enforced only by setValue. The constructors, setIValue, setRawValue and
     * readObject store any int.
     */
    public static final short MAX_VALUE = 32767;

    /**
     * Internal variables of this class
     */
    private int iValue;

    /**
     * protected constructor
     *
     * @param dataObjectType
     */
    protected DnDataObjectInteger16(int dataObjectType) {
        super(dataObjectType);
    }

    /**
     * Protected constructor with parameter to be contained by the Data Object
     *
     * @param dataObjectType Data Object type
     * @param value value of the Integer16 data object
     */
    protected DnDataObjectInteger16(int dataObjectType, int value) {
        super(dataObjectType);
        iValue = value;
    }

    @Override
    public String getValue() {
        // The encoded double is rounded with Math.round, which rounds halves up, so an encoded
        // 12.5 shows as 13.
        int tempValue = (int) Math.round(UnitConverter.encode(getUnit(), iValue));
        return Integer.toString(tempValue);
    }

    @Override
    public String getRawValue() {
        return Integer.toString(iValue);
    }

    @Override
    public String getTableValue() {
        int tempValue = (int) Math.round(UnitConverter.encode(getUnit(), iValue));
        return Integer.toString(tempValue);
    }

    @Override
    public String getStringEncodedTableValue() {
        return UnitConverter.Stringencode(getUnit(), iValue);
    }

    @Override
    public void setValue(String value) throws ValueAboveMaxException, ValueBelowMinException{
        int tempValue;
        int unformattedValue;
        // Integer.parseInt accepts only whole numbers, so text such as 1.5 throws
        // NumberFormatException rather than a range exception.
        tempValue = unformattedValue = Integer.parseInt(value);

        tempValue = (int) Math.round(UnitConverter.decode(getUnit(), tempValue));

        // validation
        if (tempValue > DnDataObjectInteger16.MAX_VALUE) {
            // The message names the encoded form of the first out-of-range value, MAX_VALUE + 1
            // here and MIN_VALUE - 1 below, which fits the wording "below" and "above".
            throw new ValueAboveMaxException("The value must be below " + (int) Math.round(UnitConverter.encode(getUnit(), (double) DnDataObjectInteger16.MAX_VALUE + 1)));
        }
        if (tempValue < DnDataObjectInteger16.MIN_VALUE) {
            throw new ValueBelowMinException("The value must be above " + (int) Math.round(UnitConverter.encode(getUnit(), (double) DnDataObjectInteger16.MIN_VALUE - 1)));
        }
        
        if (getMaxAttribute() != null) {
        	DnDataObjectType attrMax = getMaxAttribute();
            // The attribute limits are encoded and rounded, then compared with the input as typed
            // rather than the decoded value. The message again names the first rejected number, so
            // an encoded max of 100 rejects 101 and reports 101.
            if (unformattedValue > (int) Math.round(UnitConverter.encode(getUnit(),attrMax.getDoubleValue()))) {
                throw new ValueAboveMaxException(
                    "The value must be below the max attribute " +
                    ((int) Math.round(UnitConverter.encode(getUnit(), attrMax.getDoubleValue()))+ 1));
            }
        }

        if (getMinAttribute() != null) {
        	DnDataObjectType attrMin = getMinAttribute();

            if (unformattedValue < (int) Math.round(UnitConverter.encode(getUnit(), attrMin.getDoubleValue()))) {
                throw new ValueBelowMinException("The value must be above the min attribute " +
                                                 ((int) Math.round(UnitConverter.encode(getUnit(), attrMin.getDoubleValue()))- 1));
            }
        }

        // Stored only after all checks pass, so a failed check leaves the previous value.
        iValue = tempValue;
    }

    @Override
    public void setRawValue(String value) {
        // Unlike in the float and double types, a parse failure here propagates as
        // NumberFormatException.
        iValue = Integer.parseInt(value);
    }

    /**
     * Getter class for int value
     *
     * @return int value
     */
    public int getIValue() {
        return iValue;
    }
    
    public double getDoubleValue() {
    	return UnitConverter.encode(getUnit(), (double)iValue);	
    }

    /**
     * Setter class for int value
     *
     * @param iValue new int value
     */
    public void setIValue(int iValue) {
        this.iValue = iValue;
    }

    @Override
    public void streamOut(DataOutputStream dout) throws IOException {
        // writeShort sends only the low 16 bits of the swapped int. streamIn reads a signed short
        // and swaps it with ByteOrder.swapShort.
        dout.writeShort(ByteOrder.swapUnsignedShort(iValue));
    }

    @Override
    public void streamIn(DataInputStream din) throws IOException {
        iValue = ByteOrder.swapShort(din.readShort());
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(iValue);
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        iValue = in.readInt();

        // Only iValue is serialized, so the storage type is reset to 3, the code the factory maps
        // to this class.
        storageType = 3;
    }
}
