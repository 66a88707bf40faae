/*
 * Converts luminance between candela per square metre and the US unit, based on the shared static
 * mode UnitConverter.unit. DSI returns a value unchanged, and US scales it by the luminance
 * constant in one direction or the other. getUnit gives the label for the current mode. Any mode
 * these methods do not match is printed to standard output and turned into 0.0 or an empty string.
 * instance() returns one lazily created object.
 */
package obronex.v2k.servicetool.conversion;

/*
 Converts luminance values between cd/m2 and fc.
 
 To run unit tests type:
 java obronex/v2k/servicetool/conversion/ConverterLuminance
 in workspace home directory.
 */
public class ConverterLuminance implements Converter {

    /**
     * Dividing by this converts cd/m² to the US unit, and multiplying converts back. For example,
     * 2 US units decode to 2 × 3.4262589583 = 6.8525179166 cd/m².
     */
    private static final double USconst = 3.4262589583;
    //US to SI conversion constant
    private static ConverterLuminance m_instance = null;

    protected ConverterLuminance() {
    }

    /**
     * Makes the object on the first call and then keeps returning that same object.
     */
    public static ConverterLuminance instance() {
        if (m_instance == null) {
            m_instance = new ConverterLuminance();
        }

        return m_instance;
    }

    /**
     * In US mode, 3.4262589583 cd/m² encodes to 1.0. SI is not one of the branches, so it ends in
     * the catch with 0.0.
     */
    public double encode(double value) {
        try {
            if (UnitConverter.unit == ConverterDefinitions.DSI) {
                // No change
                return value;
            } else if (UnitConverter.unit == ConverterDefinitions.US) {
                // cd/m2 to fc
                return value / USconst;
            } else {
                throw new ConverterException("Unit out of range. Unit must be 0 - 2."
                        + " Unit entered was: " + UnitConverter.unit);
            }
        } catch (ConverterException e) {
            // Only a printed message marks the failure. The returned 0.0 looks the same as a real
            // zero reading.
            System.out.println(e);
            return 0.00;
        }
    }

    /**
     * Reverses encode in US mode by multiplying by the same constant.
     */
    public double decode(double value) {
        try {
            if (UnitConverter.unit == ConverterDefinitions.DSI) {
                // No change
                return value;
            } else if (UnitConverter.unit == ConverterDefinitions.US) {
                // fc to cd/m2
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
            if (UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI) {
                return "cd/m\u00b2";
            } else if (UnitConverter.unit == ConverterDefinitions.US) {
                return "fc";
            } else {
                throw new ConverterException("Unit out of range. Unit must be 0 - 2."
                        + " Unit entered was: " + UnitConverter.unit);
            }
        } catch (ConverterException e) {
            System.out.println(e);
            // Returns an empty label when the mode is not matched.
            return "";
        }
    }

    /**
     * Main method for use in testing logic.
     */
    public static void main(String[] args) {

        // The shared unit field is set ahead of each call because the converters read it instead
        // of taking the mode as a parameter.
        UnitConverter.unit = ConverterDefinitions.US;
        double encode_dsi = UnitConverter.encode(9, 1.00);
        System.out.print("result encode SI to DSI = " + encode_dsi);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        double encode_us = UnitConverter.encode(9, 1.00);
        System.out.print("result encode SI to US = " + encode_us);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.US;
        double decode_dsi = UnitConverter.decode(9, 1.00);
        System.out.print("result decode DSI to SI = " + decode_dsi);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        double decode_us = UnitConverter.decode(9, 1.00);
        System.out.print("result decode US to SI = " + decode_us);
        System.out.print("\n");
    }
}
