/*
 * Gives luminous flux the same encode, decode and getUnit methods as the scaled converters, but
 * every value stays as it is and the label is always "lm". Each method reads the shared static
 * UnitConverter.unit. DSI and US pass through, and any other mode is printed to standard output
 * and answered with 0.0 or an empty string. instance() creates the one object on first use.
 */
package obronex.v2k.servicetool.conversion;

/*
 Luminous flux converter; values are always in lm.
 
 To run unit tests type:
 java obronex/v2k/servicetool/conversion/ConverterLuminousFlux
 in workspace home directory.
 */
public class ConverterLuminousFlux implements Converter {

    private static ConverterLuminousFlux m_instance = null;

    protected ConverterLuminousFlux() {
    }

    /**
     * The object is created on the first call and reused on every call after that.
     */
    public static ConverterLuminousFlux instance() {
        if (m_instance == null) {
            m_instance = new ConverterLuminousFlux();
        }

        return m_instance;
    }

    public double encode(double value) {
        try {
            // Under DSI or US, 2.0 lm is returned as 2.0. SI is not accepted here and goes to the
            // error path.
            if (UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US) {
                // No change
                return value;
            } else {
                throw new ConverterException("Unit out of range. Unit must be 0 - 2."
                        + " Unit entered was: " + UnitConverter.unit);
            }
        } catch (ConverterException e) {
            System.out.println(e);
            // Callers receive 0.0 and no exception. The message only goes to standard output.
            return 0.00;
        }
    }

    public double decode(double value) {
        try {
            // Same mode check as encode, with no scaling, so decode and encode are each the
            // identity in the accepted modes.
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
            // Accepts SI in addition to DSI and US, so the label is available in one more mode
            // than the conversions are.
            if (UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US) {
                return "lm";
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

        // UnitConverter.unit is set before every call, because that shared field is how the
        // converters learn the mode.
        UnitConverter.unit = ConverterDefinitions.US;
        double encode_dsi = UnitConverter.encode(16, 2.00);
        System.out.print("result encode SI to DSI = " + encode_dsi);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        double encode_us = UnitConverter.encode(16, 2.00);
        System.out.print("result encode SI to US = " + encode_us);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.US;
        double decode_dsi = UnitConverter.decode(16, 2.00);
        System.out.print("result decode DSI to SI = " + decode_dsi);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        double decode_us = UnitConverter.decode(16, 2.00);
        System.out.print("result decode US to SI = " + decode_us);
        System.out.print("\n");
    }
}
