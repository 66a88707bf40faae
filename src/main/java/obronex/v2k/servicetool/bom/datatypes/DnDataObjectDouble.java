/*
 * Holds one double in stored units and converts it to and from text through ValueFormatter and
 * UnitConverter: encode on output, decode on input. setValue is the checked path, testing the
 * decoded number against the type range and any min and max attribute objects before storing it.
 * setRawValue, the stream methods and the serialization hooks bypass the unit and the limits.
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

/**
 * This class implements a Data Object of the type Double with minimal and
 * maximum values.
 */
public class DnDataObjectDouble extends DnDataObjectImpl {
    /**
     * MIN_VALUE and MAX_VALUE equal Double.MIN_VALUE and Double.MAX_VALUE, the smallest positive
     * and the largest finite double.
     */
    public static final double MIN_VALUE = 5e-324;
    public static final double MAX_VALUE = 1.7976931348623157e+308;
    // max. Double value

    /**
     * Internal variables of this class
     */
    private double dValue;

    /**
     * protected constructor
     *
     * @param dataObjectType
     */
    protected DnDataObjectDouble(int dataObjectType) {
        super(dataObjectType);
    }

    /**
     * Protected constructor with parameter to be contained by the Data Object
     *
     * @param dataObjectType Data Object type
     * @param value value of the double data object
     */
    protected DnDataObjectDouble(int dataObjectType, double value) {
        super(dataObjectType);
        dValue = value;
    }

    @Override
    public String getValue() {
        // getValue and getTableValue give the same text: the stored value encoded for the unit
        // given to setUnit, then formatted. getRawValue skips the unit step.
        double tempValue = UnitConverter.encode(getUnit(), dValue);
        return ValueFormatter.instance().format(tempValue);
    }

    @Override
    public String getRawValue() {
        return ValueFormatter.instance().format(dValue);
    }

    @Override
    public String getTableValue() {
        double tempValue = UnitConverter.encode(getUnit(), dValue);
        return ValueFormatter.instance().format(tempValue);
    }

    @Override
    public String getStringEncodedTableValue() {
        return UnitConverter.Stringencode(getUnit(), dValue);
    }

    @Override
    public void setValue(String value) throws ValueAboveMaxException, ValueBelowMinException, ParseException {
        double tempValue = ValueFormatter.instance().parse(value);
        double unformattedValue = 0;
        // Both locals hold the decoded number, so every check and the store work in stored units,
        // while the exception texts encode their bounds back for display.
        unformattedValue = tempValue = UnitConverter.decode(getUnit(), tempValue);

        // No finite double exceeds MAX_VALUE, so this branch catches an infinite decoded value,
        // and its sign chooses the exception.
        if (Math.abs(tempValue) > DnDataObjectDouble.MAX_VALUE) {
            if (tempValue > 0) {
                throw new ValueAboveMaxException("The value must be below or equal " + UnitConverter.encode(getUnit(), DnDataObjectDouble.MAX_VALUE));
            } else {
                throw new ValueBelowMinException("The value must be above or equal " + UnitConverter.encode(getUnit(), -DnDataObjectDouble.MAX_VALUE));
            }
        }

        if (tempValue != 0 && Math.abs(tempValue) < DnDataObjectDouble.MIN_VALUE) {
            if (tempValue > 0) {
                throw new ValueBelowMinException("The value must be above or equal " + UnitConverter.encode(getUnit(), DnDataObjectDouble.MIN_VALUE));
            } else {
                throw new ValueBelowMinException("The value must be below or equal " + UnitConverter.encode(getUnit(), -DnDataObjectDouble.MIN_VALUE));
            }
        }
        
        // Runs only after setMaxAttribute or setMinAttribute has supplied an object. A value equal
        // to a limit passes because the tests are strict.
        if (getMaxAttribute() != null) {
        	DnDataObjectType attrMax = getMaxAttribute();
            if (unformattedValue > storageLimit(attrMax)) {
                throw new ValueAboveMaxException(
                    "The value must be below the max attribute " +
                    UnitConverter.encode(getUnit(), storageLimit(attrMax)));
            }
        }

        if (getMinAttribute() != null) {
        	DnDataObjectType attrMin = getMinAttribute();

            if (unformattedValue < storageLimit(attrMin)) {
                throw new ValueBelowMinException("The value must be above the min attribute " +
                    UnitConverter.encode(getUnit(), storageLimit(attrMin)));
            }
        }

        // dValue changes only after every check has passed, so a rejected input leaves the
        // previous value in place.
        dValue = tempValue;
    }

    /**
     * A Double limit is read as its unencoded dValue, which matches the decoded input; any other
     * limit type gives its getDoubleValue. For example, a Double max holding 100 rejects a decoded
     * 120 and reports encode(unit, 100).
     */
    private static double storageLimit(DnDataObjectType attr) {
        if (attr instanceof DnDataObjectDouble) {
            return ((DnDataObjectDouble) attr).getDValue();
        }
        return attr.getDoubleValue();
    }

    @Override
    public void setRawValue(String value) {
        try {
            // Text that fails to parse leaves dValue unchanged.
            dValue = ValueFormatter.instance().parse(value);
        } catch (ParseException ex) {
            //donothing
        }
    }

    /**
     * Getter class for double value
     *
     * @return double value
     */
    public double getDValue() {
        return dValue;
    }
    
    public double getDoubleValue() {
        return UnitConverter.encode(getUnit(), dValue);
    }

    /**
     * Setter class for double value
     *
     * @param dValue new double value
     */
    public void setDValue(double dValue) {
        this.dValue = dValue;
    }

    @Override
    public void streamOut(DataOutputStream dout) throws IOException {
        // DataOutputStream writes eight big-endian bytes, so the value passes through
        // ByteOrder.swapDouble first, and streamIn applies the same swap after reading.
        dout.writeDouble(ByteOrder.swapDouble(dValue));
    }

    @Override
    public void streamIn(DataInputStream din) throws IOException {
        dValue = ByteOrder.swapDouble(din.readDouble());
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeDouble(dValue);
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        dValue = in.readDouble();
        // writeObject stores only dValue, so the storage type is reset to 16, the code
        // DnDataObjectFactory maps to this class.
        storageType = 16;
    }
}
