package obronex.v2k.servicetool.bom.datatypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Boolean data object with storage code 8, held in one byte on the target.
 */
public class DnDataObjectBoolean extends DnDataObjectImpl {
    /**
     * Internal variables of this class
     */
    private boolean bValue;

    /**
     * protected constructor
     *
     * @param dataObjectType
     */
    protected DnDataObjectBoolean(int dataObjectType) {
        super(dataObjectType);
    }

    /**
     * Protected constructor with parameter to be contained by the Data Object
     *
     * @param dataObjectType Data Object type
     * @param value value of the boolean data object
     */
    protected DnDataObjectBoolean(int dataObjectType, boolean value) {
        super(dataObjectType);
        bValue = value;
    }

    @Override
    public String getValue() {
        // Every text form is "0" or "1", never "true" or "false", so the output can be fed back to
        // setValue.
        return new String((bValue == false) ? "0" : "1");
    }

    @Override
    public String getRawValue() {
        return new String((bValue == false) ? "0" : "1");
    }

    @Override
    public String getTableValue() {
        return new String((bValue == false) ? "0" : "1");
    }

    @Override
    public String getStringEncodedTableValue() {
        return new String((bValue == false) ? "0" : "1");
    }

    @Override
    public void setValue(String value) {
        // value is "true"/"false" (the texts of the boolean value list) or must parse as an
        // integer, else NumberFormatException is thrown. 0 gives false and 1 gives true. Any other
        // integer, such as 2, reaches Boolean.valueOf unchanged and gives false.
        int valAsInt = -1;
        if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false"))
            valAsInt = Integer.parseInt(value);

        if (valAsInt == 0) {
            value = "false";
        }

        if (valAsInt == 1) {
            value = "true";
        }

        bValue = (Boolean.valueOf(value)).booleanValue();

    }

    @Override
    public void setRawValue(String value) {
        int valAsInt = -1;
        valAsInt = Integer.parseInt(value);

        if (valAsInt == 0) {
            value = "false";
        }

        if (valAsInt == 1) {
            value = "true";
        }

        bValue = (Boolean.valueOf(value)).booleanValue();

    }

    /**
     * Getter class for boolean value
     *
     * @return boolean value
     */
    public boolean getBValue() {
        return bValue;
    }
    
    public double getDoubleValue() {
    	return bValue?1.0d:0.0d;
    }

    /**
     * Setter class for boolean value
     *
     * @param bValue new boolean value
     */
    public void setBValue(boolean bValue) {
        this.bValue = bValue;
    }

    /**
     * Writes exactly one byte, matching getByteSize(8) == 1.
     */
    @Override
    public void streamOut(DataOutputStream dout) throws IOException {
        if (bValue) {
            dout.writeByte(1);
        } else {
            dout.writeByte(0);
        }
    }

    @Override
    public void streamIn(DataInputStream din) throws IOException {
        int i = din.readByte();

        // Any non-zero byte reads as true, so 0x02 and 0xFF both give true.
        if (i == 0) {
            bValue = false;
        } else {
            bValue = true;
        }
    }

    /**
     * Only bValue is written here. readObject therefore sets storageType back to the Boolean code
     * itself.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeBoolean(bValue);
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        bValue = in.readBoolean();

        storageType = 8;
    }
}
