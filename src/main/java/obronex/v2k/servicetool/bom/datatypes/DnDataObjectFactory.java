package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * This class contains a factory for the Data Objects The Data Object is
 * specified via the parameter dataObjectType given to the method
 * <code>create(dataObjectType)</code>. It is possible to create Data Object
 * with start value. Here the parameter <code>value</code> for the corresponding
 * type is required.
 *
 */
public class DnDataObjectFactory {
    /**
     * Method that creates specific data object types
     *
     * @param dataObjectType data object type
     * @return the data object implementation
     */
    public static DnDataObjectType create(int dataObjectType) {
        // Each case passes its own code as the storage type. Codes 9, 10 and 11 are all strings,
        // and getByteSize gives them 34, 66 and 42 bytes. Codes 5, 12, 13 and 14 all share the
        // Integer32 class but keep distinct codes.
        switch (dataObjectType) {
            case 1:
                return new DnDataObjectInteger8(1);
            case 2:
                return new DnDataObjectUnsignedInteger8(2);
            case 3:
                return new DnDataObjectInteger16(3);
            case 4:
                return new DnDataObjectUnsignedInteger16(4);
            case 5:
                return new DnDataObjectInteger32(5);
            case 6:
                return new DnDataObjectUnsignedInteger32(6);
            case 7:
                return new DnDataObjectFloat(7);
            case 8:
                return new DnDataObjectBoolean(8);
            case 9:
                return new DnDataObjectString(9);
            case 10:
                return new DnDataObjectString(10);
            case 11:
                return new DnDataObjectString(11);
            case 12:
                return new DnDataObjectInteger32(12);
            case 13:
                return new DnDataObjectInteger32(13);
            case 14:
                return new DnDataObjectInteger32(14);
            case 15:
                return new DnDataObjectInteger64(15);
            case 16:
                return new DnDataObjectDouble(16);
            case 17:
                return new DnDataObjectTS(17);
            // An unknown code is reported, and null is returned rather than thrown, so callers
            // must check for null.
            default:
                ErrorHandler.report(2, "Unsupporte data type received from the Server", "The value of the data type is" + dataObjectType);
                return null;
        }
    }

    /**
     * Method that creates an Integer16 type of Data Object Implementation
     *
     * @param value the integer-16 value to set
     * @return the data object implementation
     */
    public static DnDataObjectInteger16 createInteger16(int value) {
        // Each typed helper fixes the same storage code that create() uses for that class. For
        // example, Integer16 uses 3 and Boolean uses 8.
        return new DnDataObjectInteger16(3, value);
    }

    /**
     * Method that creates an UnsignedInteger16 type of Data Object
     * Implementation
     *
     * @param value the unsigned-integer-16 value to set
     * @return the data object implementation
     */
    public static DnDataObjectUnsignedInteger16 createUnsignedInteger16(int value) {
        return new DnDataObjectUnsignedInteger16(4, value);
    }

    /**
     * Method that creates an Boolean type of Data Object Implementation
     *
     * @param value the boolean value to set
     * @return the data object implementation
     */
    public static DnDataObjectBoolean createBoolean(boolean value) {
        return new DnDataObjectBoolean(8, value);
    }

    /**
     * Method that creates an Integer32 type of Data Object Implementation
     *
     * @param value the integer-32 value to set
     * @return the data object implementation
     */
    public static DnDataObjectInteger32 createInteger32(int value) {
        return new DnDataObjectInteger32(5, value);
    }

    /**
     * Method that creates an UnsignedInteger32 type of Data Object
     * Implementation
     *
     * @param value the unsigned-integer-32 value to set
     * @return the data object implementation
     */
    public static DnDataObjectUnsignedInteger32 createUnsignedInteger32(long value) {
        return new DnDataObjectUnsignedInteger32(6, value);
    }

    /**
     * Method that creates an UnsignedInteger8 type of Data Object Implementation
     *
     * @param value the integer-8 value to set
     * @return the data object implementation
     */
    public static DnDataObjectUnsignedInteger8 createUnsignedInteger8(int value) {
        return new DnDataObjectUnsignedInteger8(2, value);
    }

    /**
     * Method that creates an Integer8 type of Data Object Implementation
     *
     * @param value the integer8 value to set
     * @return the data object implementation
     */
    public static DnDataObjectInteger8 createInteger8(int value) {
        return new DnDataObjectInteger8(1, value);
    }

    /**
     * Method that creates an Integer64 type of Data Object Implementation
     *
     * @param value the integer-64 value to set
     * @return the data object implementation
     */
    public static DnDataObjectInteger64 createInteger64(long value) {
        return new DnDataObjectInteger64(15, value);
    }
}
