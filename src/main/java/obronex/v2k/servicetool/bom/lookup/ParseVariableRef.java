/*
 * Turns an ak2 variable reference into its device, component, variable and attribute or storage
 * parts, and builds such references from ids. parse stores the parts of one reference as text and
 * as ints in instance fields, and the getters, getStorageCommand, createDnCidVidType and
 * getNewVariableRef all read what the last parse left there. An instance therefore holds one
 * reference at a time and must be parsed before those methods are used. The static
 * createAk2VariableRef methods go the other way, from a DnDid, cid, vid and storage code to
 * reference text.
 */
package obronex.v2k.servicetool.bom.lookup;

import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.Debug;

import java.util.StringTokenizer;

public class ParseVariableRef {

    // variable ref format: ak2.did.cid.vid.value.<storage> or ak2.did.cid.vid.<attribute>
    private static final String DELIMITER = ".";
    private static final String VALUE = "value";
    private static final String AK2 = "ak2.";
    private static final String STORAGE_RM_WM = "RM-WM";	// Read Memory - write Memory
    private static final String STORAGE_RD_WD = "RD-WD";	// Read Device - write Device
    private static final String STORAGE_RM_WD = "RM-WD";	// Read Memory - write Device
    private static final String STORAGE_RD_WM = "RD-WM";	// Read Device - write Memory
    private static final String STORAGE_ATTR = "Attribute";
    /**
     * Codes returned by getStorageCommand and accepted by createAk2VariableRef; any other code
     * makes createAk2VariableRef return an empty string.
     */
    public static final int ENUM_RM_WM = 0;
    public static final int ENUM_RD_WD = 1;
    public static final int ENUM_RM_WD = 2;
    public static final int ENUM_RD_WM = 4;
    public static final int ENUM_ATTR = 5;

    /**
     * Text after the ak2. prefix, for example "3.12.34.value.RD-WD".
     */
    private String vRef;
    private String did;
    private String cid;
    private String vid;
    private String aid;
    private String storage_func;


    /**
     * Numeric parts, 0 until a parse gets past them; int_aid stays 0 for the value form, and an
     * int_did of 0 is replaced by the current device in createDnCidVidType.
     */
    private int int_did;
    private int int_cid;
    private int int_vid;
    private int int_aid;

    /**
     * Set to true only at the end of a parse that passed every check; it gates createDnCidVidType.
     */
    private boolean succes;

    /**
     * After an attribute reference this returns ENUM_ATTR. Before any parse, or after one that
     * stopped before the storage part, storage_func is null and equals throws NullPointerException
     * instead of this Exception.
     */
    public int getStorageCommand() throws Exception {
        if (storage_func.equals(STORAGE_RM_WM))
            return ENUM_RM_WM;
        if (storage_func.equals(STORAGE_RD_WD))
            return ENUM_RD_WD;
        if (storage_func.equals(STORAGE_RM_WD))
            return ENUM_RM_WD;
        if (storage_func.equals(STORAGE_RD_WM))
            return ENUM_RD_WM;
        if (storage_func.equals(STORAGE_ATTR))
            return ENUM_ATTR;
        throw new Exception("Unsupported storage command");
    }


    public String getDid() {
        return did;
    }

    public String getCid() {
        return cid;
    }

    public String getVid() {
        return vid;
    }

    public int getCidint() {
        return int_cid;
    }

    public int getVidint() {
        return int_vid;
    }

    public String getAid() {
        return aid;
    }

    /**
     * Returns null unless the last parse succeeded.
     */
    public DnCidVidType createDnCidVidType() {
        if (succes) {
            DnCidVidType cidVid = new DnCidVidType();
            cidVid.deviceId = int_did;
            if (cidVid.deviceId == 0) {
                cidVid.deviceId = DnDid.getDidAsInt(DnDid.getCurrentDid());
            }
            cidVid.componentId = int_cid;
            cidVid.variableId = int_vid;
            cidVid.attributeId = int_aid;

            // find type
            cidVid.dataType = DatabaseManager.instance().getDeviceDatabase().getVariableType(cidVid.componentId, cidVid.variableId);
            return cidVid;
        } else {
            return null;
        }
    }

    /**
     * The did is written as its int value. For a did whose int is 3, with cid 12, vid 34 and
     * ENUM_RD_WD, the result is "ak2.3.12.34.value.RD-WD". With ENUM_ATTR the literal Attribute
     * token takes the place of value and storage, and no attribute id is written.
     */
    static public String createAk2VariableRef(DnDid did, int cid, int vid, int storageCmd) {

        if (storageCmd == ENUM_RM_WM)
            return new String(AK2 + DnDid.getDidAsInt(did) + DELIMITER + cid + DELIMITER + vid + DELIMITER + VALUE + DELIMITER + STORAGE_RM_WM);
        else if (storageCmd == ENUM_RD_WD)
            return new String(AK2 + DnDid.getDidAsInt(did) + DELIMITER + cid + DELIMITER + vid + DELIMITER + VALUE + DELIMITER + STORAGE_RD_WD);
        else if (storageCmd == ENUM_RM_WD)
            return new String(AK2 + DnDid.getDidAsInt(did) + DELIMITER + cid + DELIMITER + vid + DELIMITER + VALUE + DELIMITER + STORAGE_RM_WD);
        else if (storageCmd == ENUM_RD_WM)
            return new String(AK2 + DnDid.getDidAsInt(did) + DELIMITER + cid + DELIMITER + vid + DELIMITER + VALUE + DELIMITER + STORAGE_RD_WM);
        else if (storageCmd == ENUM_ATTR)
            return new String(AK2 + DnDid.getDidAsInt(did) + DELIMITER + cid + DELIMITER + vid + DELIMITER + STORAGE_ATTR);
        else
            return "";
    }

    /**
     * Same layout as the int overload, but cid and vid are inserted as given, with no check that
     * they are numeric.
     */
    static public String createAk2VariableRef(DnDid did, String cid, String vid, int storageCmd) {

        if (storageCmd == ENUM_RM_WM)
            return new String(AK2 + DnDid.getDidAsInt(did) + DELIMITER + cid + DELIMITER + vid + DELIMITER + VALUE + DELIMITER + STORAGE_RM_WM);
        else if (storageCmd == ENUM_RD_WD)
            return new String(AK2 + DnDid.getDidAsInt(did) + DELIMITER + cid + DELIMITER + vid + DELIMITER + VALUE + DELIMITER + STORAGE_RD_WD);
        else if (storageCmd == ENUM_RM_WD)
            return new String(AK2 + DnDid.getDidAsInt(did) + DELIMITER + cid + DELIMITER + vid + DELIMITER + VALUE + DELIMITER + STORAGE_RM_WD);
        else if (storageCmd == ENUM_RD_WM)
            return new String(AK2 + DnDid.getDidAsInt(did) + DELIMITER + cid + DELIMITER + vid + DELIMITER + VALUE + DELIMITER + STORAGE_RD_WM);
        else if (storageCmd == ENUM_ATTR)
            return new String(AK2 + DnDid.getDidAsInt(did) + DELIMITER + cid + DELIMITER + vid + DELIMITER + STORAGE_ATTR);
        else
            return "";
    }

    /**
     * Returns false only when the text lacks the ak2. prefix. Every other failure throws
     * CidVidParserException, and true means every field was filled. For example, "ak2.3.12.34.7"
     * gives did 3, cid 12, vid 34, attribute 7 and storage Attribute.
     */
    public boolean parse(String variableRef) throws CidVidParserException {
        // All fields are cleared first so that a failed or rejected parse never leaves parts of
        // the previous reference behind for the getters.
        vRef = null;
        did = null;
        cid = null;
        vid = null;
        aid = null;
        storage_func = null;

        int_did = 0;
        int_cid = 0;
        int_vid = 0;
        int_aid = 0;

        succes = false;

        try {
            // A null reference throws NullPointerException here, which is caught below and
            // reported as a missing address.
            if (!variableRef.startsWith(AK2))
                return false;

            vRef = variableRef.substring(AK2.length());
            Debug.println(31, vRef);
            // StringTokenizer merges consecutive dots and skips leading and trailing ones, so
            // "ak2.3..12.34.7" parses the same as "ak2.3.12.34.7".
            StringTokenizer tok = new StringTokenizer(vRef, DELIMITER);

            if (tok.hasMoreTokens()) {
                did = tok.nextToken();
                Debug.println(80, did);
                if (tok.hasMoreTokens()) {
                    cid = tok.nextToken();
                    Debug.println(80, cid);
                    if (tok.hasMoreTokens()) {
                        vid = tok.nextToken();
                        Debug.println(80, vid);
                        if (tok.hasMoreTokens()) {
                            aid = tok.nextToken();
                            Debug.println(80, aid);
                            // In the value form the storage token may be absent, which leaves
                            // storage_func null. Tokens after the storage token are not read.
                            if (aid.equals(VALUE)) {
                                if (tok.hasMoreTokens()) {
                                    storage_func = tok.nextToken();
                                    Debug.println(80, storage_func);
                                }
                            } else {
                                // In the attribute form the attribute id must be the last token,
                                // so "ak2.3.12.34.7.8" throws.
                                storage_func = STORAGE_ATTR;
                                if (tok.hasMoreTokens()) {
                                    throw new CidVidParserException("Error parsing the variable reference: " + variableRef);
                                }
                            }
                        }
                    }
                }
            }

            // A missing did, cid or vid token leaves the field null, and Integer.parseInt(null)
            // throws NumberFormatException, as non-numeric text does; both are reported as a wrong
            // value.
            int_did = Integer.parseInt(did);
            int_cid = Integer.parseInt(cid);
            int_vid = Integer.parseInt(vid);

            if (!aid.equals(VALUE)) {
                int_aid = Integer.parseInt(aid);
            } else if (storage_func.length() != 0 &&
                    !storage_func.equals(STORAGE_RM_WM) &&
                    !storage_func.equals(STORAGE_RD_WD) &&
                    !storage_func.equals(STORAGE_RM_WD) &&
                    !storage_func.equals(STORAGE_RD_WM)) {
                throw new CidVidParserException("Error parsing the variable reference (wrong storage value): " + variableRef);
            }

            succes = true;
            return true;
        } catch (NullPointerException ne) {
            throw new CidVidParserException("Error parsing the variable ref (missing address): " + variableRef);
        } catch (NumberFormatException e) {
            throw new CidVidParserException("Error parsing the variable ref (wrong value): " + variableRef);
        }
    }

    // Builds the reference of the last parsed variable with its vid shifted by count.
    public String getNewVariableRef(int count) throws CidVidParserException {

        // Emits the form of the last parse with the did and cid text as parsed. With count 2,
        // "ak2.3.12.34.value.RD-WD" becomes "ak2.3.12.36.value.RD-WD". After an attribute
        // reference the attribute id is kept as the last token. With no parsed vid this throws
        // NumberFormatException, not CidVidParserException.
        int variableId = Integer.parseInt(vid);
        variableId += count;
        String variableIdString = String.valueOf(variableId);
        String newVariableRef = AK2 + did + DELIMITER + cid + DELIMITER + variableIdString + DELIMITER
                + (STORAGE_ATTR.equals(storage_func) ? aid : VALUE + DELIMITER + storage_func);
        return newVariableRef;
    }

    public String toString() {
        return new String(
                "vRef " + vRef + ", " +
                        "did " + did + ", " +
                        "cid " + cid + ", " +
                        "vid " + vid + ", " +
                        "aid " + aid + ", " +
                        "storage_func " + storage_func);
    }
}
