/*
 * Converts illuminance between lux and foot-candles according to the shared static mode
 * UnitConverter.unit. DSI leaves a value as it is, and US divides or multiplies by the foot-candle
 * constant. encode and decode are inverses in US mode. getUnit reports the label for the current
 * mode. Modes these methods do not match are printed to standard output and give 0.0 or an empty
 * string. instance() lazily creates the one object used.
 */
package obronex.v2k.servicetool.conversion;

/*
 Converts illuminance values between lux and fc.
 
 To run unit tests type:
 java obronex/v2k/servicetool/conversion/ConverterIlluminance
 in workspace home directory.
 */

public class ConverterIlluminance implements Converter {

    /**
     * Dividing lux by this gives foot-candles, and multiplying foot-candles by it gives lux. For
     * example, 2 fc decodes to 2 × 10.76391 = 21.52782 lux.
     */
    private static final double USconst = 10.76391;
    //US to SI conversion constant: 1 fc = 10.76391 lux
    private static ConverterIlluminance m_instance = null;

    protected ConverterIlluminance() {
    }

    /**
     * Creates the object on the first request and returns that same object on every later one.
     */
    public static ConverterIlluminance instance() {
        if (m_instance == null) {
            m_instance = new ConverterIlluminance();
        }

        return m_instance;
    }

    /**
     * In US mode, 10.76391 lux encodes to 1.0 fc. SI has no branch, so with SI set the call takes
     * the error path and returns 0.0.
     */
    public double encode(double value) {
        try {
            if (UnitConverter.unit == ConverterDefinitions.DSI) {
                // No change
                return value;
            } else if (UnitConverter.unit == ConverterDefinitions.US) {
                // lux to fc
                return value / USconst;
            } else {
                throw new ConverterException("Unit out of range. Unit must be 0 - 2."
                        + " Unit entered was: " + UnitConverter.unit);
            }
        } catch (ConverterException e) {
            // The exception goes no further than this catch, so callers only ever receive 0.0.
            System.out.println(e);
            return 0.00;
        }
    }

    /**
     * Multiplies by the constant, so a value encoded and then decoded comes back to the starting
     * lux figure, apart from floating-point rounding.
     */
    public double decode(double value) {
        try {
            if (UnitConverter.unit == ConverterDefinitions.DSI) {
                // No change
                return value;
            } else if (UnitConverter.unit == ConverterDefinitions.US) {
                // fc to lux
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
            // SI is accepted here with the same lux label as DSI, even though encode and decode
            // send SI to the error path.
            if (UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI) {
                return "lux";
            } else if (UnitConverter.unit == ConverterDefinitions.US) {
                return "fc";
            } else {
                throw new ConverterException("Unit out of range. Unit must be 0 - 2."
                        + " Unit entered was: " + UnitConverter.unit);
            }
        } catch (ConverterException e) {
            System.out.println(e);
            // An empty label is returned when the mode is not matched.
            return "";
        }
    }

    /**
     * Main method for use in testing logic.
     */
    public static void main(String[] args) {

        // UnitConverter.unit is set before each call because the converters read that shared
        // field, not an argument.
        UnitConverter.unit = ConverterDefinitions.US;
        double encode_dsi = UnitConverter.encode(17, 1.00);
        System.out.print("result encode SI to DSI = " + encode_dsi);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        double encode_us = UnitConverter.encode(17, 1.00);
        System.out.print("result encode SI to US = " + encode_us);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.US;
        double decode_dsi = UnitConverter.decode(17, 1.00);
        System.out.print("result decode DSI to SI = " + decode_dsi);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        double decode_us = UnitConverter.decode(17, 1.00);
        System.out.print("result decode US to SI = " + decode_us);
        System.out.print("\n");
    }
}
