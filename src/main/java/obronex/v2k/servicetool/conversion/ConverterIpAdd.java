/*
 * Turns a number into a dotted, four-part, zero-padded address string through Stringencode. The
 * numeric encode, decode and getUnit only return fixed values. One instance is created lazily.
 */
package obronex.v2k.servicetool.conversion;

/*
 Formats a numeric value as a dotted IP address string,
 lowest byte first, each part padded to three digits.
 */
public class ConverterIpAdd implements Converter {

    private static ConverterIpAdd m_instance = null;

    protected ConverterIpAdd() {
    }

    public static ConverterIpAdd instance() {
        if (m_instance == null) {
            m_instance = new ConverterIpAdd();
        }
        return m_instance;
    }

    public double encode(double value) {
        return 0.00;
    }

    /**
     * Any fraction is dropped by the cast to long. Only the low 32 bits reach the output, starting
     * with the lowest byte.
     */
    public String Stringencode(double value) {
        long newvalue = (long) value;
        String myStr = "";
        myStr = padZero(3, Long.toString(newvalue % 256)) + ".";
        newvalue /= 256;

        myStr = myStr + padZero(3, Long.toString(newvalue % 256)) + ".";
        newvalue /= 256;

        myStr = myStr + padZero(3, Long.toString(newvalue % 256)) + ".";
        newvalue /= 256;

        myStr = myStr + padZero(3, Long.toString(newvalue % 256));
        newvalue /= 256;

        return myStr;
    }

    /**
     * Adds leading zeros until the string reaches the given length, so "7" becomes "007". A string
     * that is already long enough is returned unchanged.
     */
    public String padZero(int length, String myStr) {
        while (myStr.length() < length) {
            myStr = "0" + myStr;
        }
        return myStr;
    }

    /**
     * Always returns 0.0, whatever the input.
     */
    public double decode(double value) {
        return 0.00;
    }

    public String getUnit() {
        return "";
    }
}
