/*
 * Gives hour values the same encode, decode and getUnit interface as the other converters, but
 * leaves every number as it is, because "h" is the only label. Each method checks the shared
 * static UnitConverter.unit. DSI and US are accepted, and other modes are printed to standard
 * output and answered with 0.0 or an empty string. instance() builds one object on first use and
 * reuses it.
 */
package obronex.v2k.servicetool.conversion;

/*
 Hour converter; values are always in h.
 
 To run unit tests type:
 java obronex/v2k/servicetool/conversion/ConverterHour
 in workspace home directory.
 */

public class ConverterHour implements Converter {

    private static ConverterHour m_instance = null;

    protected ConverterHour() {
    }

    /**
     * The first call builds the object, and every later call returns that same object.
     */
    public static ConverterHour instance() {
        if (m_instance == null) {
            m_instance = new ConverterHour();
        }

        return m_instance;
    }

    public double encode(double value) {
        try {
            // Under DSI or US, 8.0 hours comes back as 8.0. Any other mode, SI included, goes to
            // the error path.
            if (UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US) {
                // No change
                return value;
            } else {
                throw new ConverterException("Unit out of range. Unit must be 0 - 2."
                        + " Unit entered was: " + UnitConverter.unit);
            }
        } catch (ConverterException e) {
            System.out.println(e);
            // A zero result is also what a valid input of 0.0 gives, so the printed message is the
            // only sign that the mode was rejected.
            return 0.00;
        }
    }

    /**
     * Same check and same passthrough as encode, so decode(encode(x)) returns x in either accepted
     * mode.
     */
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
            // SI is allowed here although encode and decode reject it. All three accepted modes
            // give the same label.
            if (UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US) {
                return "h";

            } else {
                throw new ConverterException("Unit out of range. Unit must be 0 - 2."
                        + " Unit entered was: " + UnitConverter.unit);
            }
        } catch (ConverterException e) {
            System.out.println(e);
            // The error path returns an empty string, so the caller gets no unit label.
            return "";
        }
    }

    /**
     * Main method for use in testing logic.
     */
    public static void main(String[] args) {

        // Each block assigns UnitConverter.unit before calling, because the converters read that
        // shared field and take no mode parameter.
        UnitConverter.unit = ConverterDefinitions.US;
        double encode_dsi = UnitConverter.encode(3, 1.00);
        System.out.print("result encode SI to DSI = " + encode_dsi);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        double encode_us = UnitConverter.encode(3, 1.00);
        System.out.print("result encode SI to US = " + encode_us);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.US;
        double decode_dsi = UnitConverter.decode(3, 1.00);
        System.out.print("result decode DSI to SI = " + decode_dsi);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        double decode_us = UnitConverter.decode(3, 1.00);
        System.out.print("result decode US to SI = " + decode_us);
        System.out.print("\n");
    }
}
