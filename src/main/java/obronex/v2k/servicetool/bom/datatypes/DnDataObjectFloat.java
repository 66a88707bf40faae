/*
 * Holds one float in stored units and converts it to and from text, applying UnitConverter only
 * when the unit is not 0. setValue parses in double precision, decodes, checks against the float
 * range and any min and max attribute objects, and narrows to float only when storing.
 * setRawValue, the stream methods and serialization bypass the unit and the limits.
 */
package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.ValueFormatter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;

public class DnDataObjectFloat extends DnDataObjectImpl {

    public static final float MIN_VALUE = 1.0e-45f;
    /**
     * MAX_VALUE equals Float.MAX_VALUE, the largest finite float.
     */
    public static final float MAX_VALUE = 3.4028235e+38f;
    // max. float value

    /**
     * Internal variables of this class
     */
    private float fValue;

    /**
     * protected constructor
     *
     * @param dataObjectType
     */
    protected DnDataObjectFloat(int dataObjectType) {
        super(dataObjectType);
    }

    /**
     * Protected constructor with parameter to be contained by the Data Object
     *
     * @param dataObjectType Data Object type
     * @param value value of the float data object
     */
    protected DnDataObjectFloat(int dataObjectType, float value) {
        super(dataObjectType);
        fValue = value;
    }

    @Override
    public String getValue() {
        float tempValue = fValue;
        // Unit 0 skips conversion, so the stored float is formatted as is. getRawValue instead
        // uses Float.toString, so its text can differ from ValueFormatter's format.
        if (getUnit() != 0) {
            tempValue = (float) UnitConverter.encode(getUnit(), tempValue);
        }

        return ValueFormatter.instance().format(tempValue);
    }

    @Override
    public String getRawValue() {
        return Float.toString(fValue);
    }

    @Override
    public String getTableValue() {
        float tempValue = fValue;
        if (getUnit() != 0) {
            tempValue = (float) UnitConverter.encode(getUnit(), tempValue);
        }
        return ValueFormatter.instance().format(tempValue);
    }

    @Override
    public String getStringEncodedTableValue() {
        return UnitConverter.Stringencode(getUnit(), fValue);
    }

    @Override
    public void setValue(String value) throws ValueAboveMaxException, ValueBelowMinException, ParseException {
        double tempDValue = 0;
        double unformattedValue = 0;
        float tempValue = (float) 0;
        // unformattedValue keeps the number as typed, before decoding, and the attribute checks
        // compare against it. tempDValue goes on to be decoded and stored.
        unformattedValue = tempDValue = ValueFormatter.instance().parse(value);

        if (getUnit() != 0) {
            tempDValue = UnitConverter.decode(getUnit(), tempDValue);
        }

        // The range test runs on the double before the narrowing cast, since a larger magnitude
        // would become infinity as a float. For example, 1e39 is rejected here with
        // ValueAboveMaxException instead of being stored as Infinity.
        if (Math.abs(tempDValue) > DnDataObjectFloat.MAX_VALUE) {
            if (tempDValue > 0) {
                throw new ValueAboveMaxException("The value must be below or equal " + UnitConverter.encode(getUnit(), DnDataObjectFloat.MAX_VALUE));
            } else {
                throw new ValueBelowMinException("The value must be above or equal " + UnitConverter.encode(getUnit(), -DnDataObjectFloat.MAX_VALUE));
            }
        }

        tempValue = (float) tempDValue;
       	if (getMaxAttribute() != null) {
       		DnDataObjectType attrMax = getMaxAttribute();
            // The limit is passed through encode so that it sits on the same side as the undecoded
            // input. Equal values pass because the comparisons are strict.
            if (unformattedValue > UnitConverter.encode(getUnit(), attrMax.getDoubleValue())) {
                throw new ValueAboveMaxException(
                    "The value must be below the max attribute " +
                    UnitConverter.encode(getUnit(), attrMax.getDoubleValue()));
            }
        }

        if (getMinAttribute() != null) {
        	DnDataObjectType attrMin = getMinAttribute();

            if (unformattedValue < UnitConverter.encode(getUnit(), attrMin.getDoubleValue())) {
                throw new ValueBelowMinException("The value must be above the min attribute " +
                                                 UnitConverter.encode(getUnit(), attrMin.getDoubleValue()));
            }
        }

        // fValue is assigned only after all checks, so a rejected value leaves the old one.
        fValue = tempValue;

    }

    @Override
    public void setRawValue(String value) {
        try {
            // The text is trimmed and parsed with Float.valueOf, with no unit or limits. Text that
            // does not parse leaves fValue unchanged.
            fValue = Float.valueOf(value.trim()).floatValue();
        } catch (NumberFormatException ex) {
            //donothing
        }
    }

    /**
     * Getter class for float value
     *
     * @return float value
     */
    public float getFValue() {
        return fValue;
    }
    
    public double getDoubleValue() {
        return UnitConverter.encode(getUnit(), fValue);
    }

    /**
     * Setter class for float value
     *
     * @param fValue new float value
     */
    public void setFValue(float fValue) {
        this.fValue = fValue;
    }

    @Override
    public void streamOut(DataOutputStream dout) throws IOException {
        // ByteOrder.swapFloat is applied before the big-endian four-byte write, and streamIn
        // applies it again after reading.
        dout.writeFloat(ByteOrder.swapFloat(fValue));
    }

    @Override
    public void streamIn(DataInputStream din) throws IOException {
        fValue = ByteOrder.swapFloat(din.readFloat());
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeFloat(fValue);
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        fValue = in.readFloat();
        // Only fValue is serialized, so readObject resets the storage type to 7, the factory's
        // code for this class.
        storageType = 7;
    }
}
