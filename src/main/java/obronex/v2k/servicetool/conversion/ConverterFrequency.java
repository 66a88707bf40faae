/*
 * Gives frequency the same encode, decode and getUnit interface as the scaled converters, but
 * never changes a value, because Hz is the only label used. Each call reads the shared static
 * UnitConverter.unit. DSI and US pass the value through, while any other mode, SI included, is
 * printed to standard output and turns into 0.0. One lazily created instance is returned by
 * instance().
 */
package obronex.v2k.servicetool.conversion;

/*
 Frequency converter; values are always in Hz.
 
 To run unit tests type:
 java obronex/v2k/servicetool/conversion/ConverterFrequency
 in workspace home directory.
 */

public class ConverterFrequency implements Converter {

    private static ConverterFrequency m_instance = null;

    protected ConverterFrequency() {
    }

    /**
     * Creates the object the first time it is asked for and returns that same object afterwards.
     */
    public static ConverterFrequency instance() {
        if (m_instance == null) {
            m_instance = new ConverterFrequency();
        }

        return m_instance;
    }

    /**
     * Both accepted modes return the value untouched, so 50.0 stays 50.0 under DSI and under US.
     */
    public double encode(double value) {
        try {
            if (UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US) {
                // No change
                return value;
            } else {
                throw new ConverterException("Unit out of range. Unit must be 0 - 2."
                        + " Unit entered was: " + UnitConverter.unit);
            }
        } catch (ConverterException e) {
            // The exception is caught right where it is thrown, so callers get 0.0 and never an
            // exception.
            System.out.println(e);
            return 0.00;
        }
    }

    public double decode(double value) {
        try {
            if (UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US) {
                // No change
                return value;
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
            // Accepts SI as well as DSI and US, which is one mode more than encode and decode
            // accept.
            if (UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.US | UnitConverter.unit == ConverterDefinitions.DSI) {
                return "Hz";
            } else {
                throw new ConverterException("Unit out of range. Unit must be 0 - 2."
                        + " Unit entered was: " + UnitConverter.unit);
            }
        } catch (ConverterException e) {
            System.out.println(e);
            // On failure this method returns the text "Unit Error", not an empty string, so a
            // caller that shows the label will display that text.
            return "Unit Error";
        }
    }

    /**
     * Main method for use in testing logic.
     */
    public static void main(String[] args) {

        // The shared unit field is set before each call because the converters read it instead of
        // receiving the mode as a parameter.
        UnitConverter.unit = ConverterDefinitions.US;
        double encode_dsi = UnitConverter.encode(10, 10.00);
        System.out.print("result encode SI to DSI = " + encode_dsi);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        double encode_us = UnitConverter.encode(10, 10.00);
        System.out.print("result encode SI to US = " + encode_us);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.US;
        double decode_dsi = UnitConverter.decode(10, 10.00);
        System.out.print("result decode DSI to SI = " + decode_dsi);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        double decode_us = UnitConverter.decode(10, 10.00);
        System.out.print("result decode US to SI = " + decode_us);
        System.out.print("\n");
    }
}
