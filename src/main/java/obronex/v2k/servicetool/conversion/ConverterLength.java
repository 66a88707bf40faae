/*
 * Converts lengths between metres and feet according to the shared static mode UnitConverter.unit.
 * DSI passes a value through, and US divides metres by the foot constant or multiplies feet by it.
 * encode and decode read the field on every call, so the caller must assign it first. Modes these
 * methods do not match are reported on standard output and answered with 0.0 or an empty string.
 * instance() lazily builds the one object.
 */
package obronex.v2k.servicetool.conversion;

/*
 Converts length values between m and ft.
 
 To run unit tests type:
 java obronex/v2k/servicetool/conversion/ConverterLength
 in workspace home directory.
 */

public class ConverterLength implements Converter {

    /**
     * The value has seven decimals while the comment below shows five. The code uses 0.3048006, so
     * 10 ft decodes to 3.048006 m.
     */
    private static final double USconst = 0.3048006;
    //US to SI conversion constant: 1 ft = 0.30480 m
    private static ConverterLength m_instance = null;

    protected ConverterLength() {
    }

    /**
     * Builds the object on first use and returns that same object on each later call.
     */
    public static ConverterLength instance() {
        if (m_instance == null) {
            m_instance = new ConverterLength();
        }
        return m_instance;
    }

    /**
     * In US mode, 0.3048006 m encodes to exactly 1.0 ft. With SI set, neither branch matches, and
     * the result is the 0.0 from the catch.
     */
    public double encode(double value) {
        try {
            if (UnitConverter.unit == ConverterDefinitions.DSI) {
                // No change
                return value;
            } else if (UnitConverter.unit == ConverterDefinitions.US) {
                // m to ft
                return value / USconst;
            } else {
                // The exception is thrown and caught inside this method, so callers get 0.0 and
                // the message only appears on standard output.
                throw new ConverterException("Unit out of range. Unit must be 0 - 2."
                        + " Unit entered was: " + UnitConverter.unit);
            }
        } catch (ConverterException e) {
            System.out.println(e);
            return 0.00;
        }
    }

    /**
     * Inverse of encode in US mode: 5 ft decodes to 5 × 0.3048006 = 1.524003 m.
     */
    public double decode(double value) {
        try {
            if (UnitConverter.unit == ConverterDefinitions.DSI) {
                // No change
                return value;
            } else if (UnitConverter.unit == ConverterDefinitions.US) {
                // ft to m
                return value * USconst;
            } else {
                throw new ConverterException("Unit out of range. Unit must be 0 - 2."
                        + " Unit entered was: " + UnitConverter.unit);
            }
        } catch (ConverterException e) {
            System.out.println(e);
            return 0.00;
        }
    }

    public String getUnit() {
        try {
            // SI is accepted here and gets the metre label, the same as DSI.
            if (UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI) {
                return "m";
            } else if (UnitConverter.unit == ConverterDefinitions.US) {
                return "ft";
            } else {
                throw new ConverterException("Unit out of range. Unit must be 0 - 2."
                        + " Unit entered was: " + UnitConverter.unit);
            }
        } catch (ConverterException e) {
            System.out.println(e);
            // When the mode is not matched, an empty label is returned.
            return "";
        }
    }

    /**
     * Main method for use in testing logic.
     */
    public static void main(String[] args) {

        // The test calls use different first arguments: 1, 3, 5 and 1. UnitConverter.unit is
        // assigned before each call because the converters read that shared field.
        UnitConverter.unit = ConverterDefinitions.SI;
        double encode_dsi = UnitConverter.encode(1, 1.00);
        System.out.print("result encode SI to DSI = " + encode_dsi);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        double encode_us = UnitConverter.encode(3, 1.00);
        System.out.print("result encode SI to US = " + encode_us);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.US;
        double decode_dsi = UnitConverter.decode(5, 1.00);
        System.out.print("result decode DSI to SI = " + decode_dsi);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        double decode_us = UnitConverter.decode(1, 1.00);
        System.out.print("result decode US to SI = " + decode_us);
        System.out.print("\n");

        // The TEMP constant is passed to UnitConverter.getUnit under SI, then DSI, then US, and
        // each label is printed.
        int temp = ConverterDefinitions.TEMP;

        UnitConverter.unit = ConverterDefinitions.SI;
        String unitZero = UnitConverter.getUnit(temp);
        System.out.print("Get Unit = " + unitZero);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        String unitDsi = UnitConverter.getUnit(temp);
        System.out.print("Get Unit = " + unitDsi);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.US;
        String unitUs = UnitConverter.getUnit(temp);
        System.out.print("Get Unit = " + unitUs);
        System.out.print("\n");
    }
}
