/*
 * Scales luminous intensity values by a fixed constant in US mode, while the label stays "cd" in
 * every accepted mode. Each method reads the shared static UnitConverter.unit. DSI passes values
 * through, and any mode that is not matched is printed to standard output and gives 0.0 or an
 * empty string. encode divides and decode multiplies, so they undo each other. instance() lazily
 * builds one object.
 */
package obronex.v2k.servicetool.conversion;

/*
 Luminous intensity converter; the unit is cd for all unit types.
 
 To run unit tests type:
 java obronex/v2k/servicetool/conversion/ConverterLuminousInten
 in workspace home directory.
 */

public class ConverterLuminousInten implements Converter {
/**
 * encode divides by this value and decode multiplies by it. For example, 5.1 encodes to 5.0 in US
 * mode, and 5.0 decodes back to 5.1.
 */
private static final double USconst = 1.02;
//US to SI conversion constant
    private static ConverterLuminousInten m_instance = null;

    protected ConverterLuminousInten() {
    }

    /**
     * Constructs the object on the first call and returns that same object on all later calls.
     */
    public static ConverterLuminousInten instance() {
        if (m_instance == null) {
            m_instance = new ConverterLuminousInten();
        }

        return m_instance;
    }

    public double encode(double value) {
        try {
            // With SI set, neither branch matches, so the call takes the error path and returns
            // 0.0.
            if (UnitConverter.unit == ConverterDefinitions.DSI) {
                // No change
                return value;
            } else if (UnitConverter.unit == ConverterDefinitions.US) {
                return value / USconst;
            } else {
                throw new ConverterException("Unit out of range. Unit must be 0 - 2."
                        + " Unit entered was: " + UnitConverter.unit);
            }
        } catch (ConverterException e) {
            System.out.println(e);
            // The exception stops here, so the caller receives 0.0 without any exception.
            return 0.00;
        }
    }

    public double decode(double value) {
        try {
            if (UnitConverter.unit == ConverterDefinitions.DSI) {
                // No change
                return value;
            } else if (UnitConverter.unit == ConverterDefinitions.US) {
                // Multiplies by 1.02, so 10.0 in US mode decodes to 10.2.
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
            // Both accepted branches return "cd", so the label stays the same in US mode even
            // though encode and decode scale the value.
            if (UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI) {
                return "cd";
            } else if (UnitConverter.unit == ConverterDefinitions.US) {
                return "cd";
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

        // Each block assigns the shared UnitConverter.unit first, because the converters take the
        // mode from that field rather than from an argument.
        UnitConverter.unit = ConverterDefinitions.US;
        double encode_dsi = UnitConverter.encode(4, 1.00);
        System.out.print("result encode SI to DSI = " + encode_dsi);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        double encode_us = UnitConverter.encode(4, 1.00);
        System.out.print("result encode SI to US = " + encode_us);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.US;
        double decode_dsi = UnitConverter.decode(4, 1.00);
        System.out.print("result decode DSI to SI = " + decode_dsi);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        double decode_us = UnitConverter.decode(4, 1.00);
        System.out.print("result decode US to SI = " + decode_us);
        System.out.print("\n");
    }
}
