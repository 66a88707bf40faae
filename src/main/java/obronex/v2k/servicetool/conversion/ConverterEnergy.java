/*
 * Converts energy values between joules and the unit picked by the shared static field
 * UnitConverter.unit. DSI passes the value through, and US scales it by the Btu constant. encode,
 * decode and getUnit read that field on every call, so it must be set before any of them is
 * called. One lazily built instance is handed out by instance(). Any mode these methods do not
 * match is printed to standard output and answered with 0.0 or an empty string, not with an
 * exception.
 */
package obronex.v2k.servicetool.conversion;

/*
 Converts energy values between J and Btu.
 
 To run unit tests type:
 java obronex/v2k/servicetool/conversion/ConverterEnergy
 in workspace home directory.
 */

public class ConverterEnergy implements Converter {

    /**
     * Dividing joules by this gives Btu and multiplying Btu by it gives joules. For example,
     * 2110.1118 J encodes to 2110.1118 / 1055.0559 = 2.0 Btu.
     */
    private static final double USconst = 1055.0559;
    //US to SI conversion constant: 1 Btu = 1055.0559 J
    private static ConverterEnergy m_instance = null;

    protected ConverterEnergy() {
    }

    /**
     * Builds the object on the first call and returns that same object on every later call.
     */
    public static ConverterEnergy instance() {
        if (m_instance == null) {
            m_instance = new ConverterEnergy();
        }

        return m_instance;
    }

    /**
     * Only DSI and US have branches here. With SI set, the call takes the error path and returns
     * 0.0, even though getUnit accepts SI.
     */
    public double encode(double value) {
        try {
            if (UnitConverter.unit == ConverterDefinitions.DSI) {
                // No change
                return value;
            } else if (UnitConverter.unit == ConverterDefinitions.US) {
                // J to Btu
                return value / USconst;
            } else {
                // The throw is caught a few lines below, so the caller never sees the exception,
                // only the 0.0 result.
                throw new ConverterException("Unit out of range. Unit must be 0 - 2."
                        + " Unit entered was: " + UnitConverter.unit);
            }
        } catch (ConverterException e) {
            System.out.println(e);
            return 0.00;
        }
    }

    /**
     * Inverse of encode. In US mode, 3 Btu decodes to 3 × 1055.0559 = 3165.1677 J.
     */
    public double decode(double value) {
        try {
            if (UnitConverter.unit == ConverterDefinitions.DSI) {
                // No change
                return value;
            } else if (UnitConverter.unit == ConverterDefinitions.US) {
                // Btu to J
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
            // SI is accepted here and shares the joule label with DSI. The single | evaluates both
            // comparisons, which has the same result as || because neither comparison has side
            // effects.
            if (UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI) {
                return "J";
            } else if (UnitConverter.unit == ConverterDefinitions.US) {
                return "Btu";
            } else {
                throw new ConverterException("Unit out of range. Unit must be 0 - 2."
                        + " Unit entered was: " + UnitConverter.unit);
            }
        } catch (ConverterException e) {
            System.out.println(e);
            return "";
        }
    }

    /**
     * Main method for use in testing logic.
     */
    public static void main(String[] args) {

        // UnitConverter.unit is assigned before each call because the converters read that shared
        // field rather than taking the mode as an argument. The numeric arguments go to
        // UnitConverter as written.
        UnitConverter.unit = ConverterDefinitions.US;
        double encode_dsi = UnitConverter.encode(12, 1.00);
        System.out.print("result encode SI to DSI = " + encode_dsi);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        double encode_us = UnitConverter.encode(12, 1.00);
        System.out.print("result encode SI to US = " + encode_us);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.US;
        double decode_dsi = UnitConverter.decode(12, 1.00);
        System.out.print("result decode DSI to SI = " + decode_dsi);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        double decode_us = UnitConverter.decode(12, 1.00);
        System.out.print("result decode US to SI = " + decode_us);
        System.out.print("\n");
    }
}
