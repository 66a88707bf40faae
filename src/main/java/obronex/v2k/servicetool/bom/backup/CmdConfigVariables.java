/*
 * Backs up and restores the device's configuration variables in two formats. In the binary path,
 * backup writes the command version, a count and each data object read from the device to an
 * object stream. prepareRestore reads them back in the same order into m_DnDataObjects, and
 * restore then writes them to the device. In the XML path, backupxml writes the same variables as
 * VAR elements under a deftype root that carries a byte-sum checksum. Restorexml hands XML text to
 * BackupParser together with the checksum and controller version, which must be set beforehand
 * through setchecksum and setcontrollerversion.
 */
package obronex.v2k.servicetool.bom.backup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectString;
import obronex.v2k.servicetool.parser.BackupParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.Enumeration;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CmdConfigVariables extends Cmd {


	/**
	 * Filled by prepareRestore and written to the device by restore; Restorexml replaces it with
	 * an empty vector.
	 */
	Vector m_DnDataObjects = null;
    String filepathname = "";
    /**
     * Both values go to BackupParser.restore in Restorexml, so they must be set before that call.
     */
    String m_checksum = "";
    String m_controllerversion = "";

	public CmdConfigVariables() {
		super(1);
	}

	/**
	 * Prepends zeros until the string reaches length, e.g. padZero(4, "41") gives "0041"; a string
	 * already that long or longer comes back unchanged.
	 */
	public String padZero(int length, String myStr){
		while (myStr.length()< length){
			myStr = "0" + myStr;
		}
		return myStr;
	}

	/**
	 * Writes the whole XML document to out and then closes the stream, so the caller cannot write
	 * to it afterwards; returns false without writing anything if the device read fails.
	 */
	public boolean backupxml(DataOutputStream out) throws IOException {
        String m_printoutstring = "";
		Vector filedata = new Vector();
        String m_CurrentVersion = PersistentData.getStringValue("VersionNo", "1.73");
        String m_Controllerversion = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId();
        m_Controllerversion = m_Controllerversion+ File.separator + DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getSWVersion();
        String m_Productversion = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().toString();
        int i = 0;

		// Each reference becomes a data object; a reference that fails to create is reported and
		// left out, and the rest are read from the device together in one readSync.
		Enumeration e = DatabaseManager.instance().getDeviceDatabase().getConfigurationVariableRefs();
		DnDataObjectCollection c = new DnDataObjectCollection();

		DnBomManager bom = DnBomManager.instance();
		if (bom == null) {
			ErrorHandler.report(3,
					"Error creating BOM manager", "");
		}

		while (e.hasMoreElements()) {
			try {
				c.add(bom.create((String) e.nextElement()));
			} catch (Exception ep) {
				ErrorHandler.report(3, "parser error", ep);
			}
		}

		if (!c.readSync()) {
			// fejl
			ErrorHandler.report(2,
					"Could not get configuration variables from device", "");
			return false;
		}

        // This first entry finishes the root start tag that is opened after the checksum
        // attribute, so its bytes count toward the checksum.
        filedata.add("ak2:servicetool=\"" + m_CurrentVersion + "\"" + " " + "ak2:controller=\"" + m_Controllerversion + "\"" + " " + "ak2:productversion=\"" + m_Productversion + "\"" + ">");

		for (i = 0; i < c.getCollection().size(); i++) {

			DnDataObject dataobject = (DnDataObject) c.getCollection()
			.elementAt(i);

			if (dataobject.getDataObject() instanceof DnDataObjectString){
				String strtmp = dataobject.getRawValue();
                // Masked values are written as asterisks; every character is written as a hex character reference
				if ((strtmp.indexOf("\u2a2a")) !=  -1){
					strtmp = "**********";

				}
				// Each char becomes a four-digit hex reference, e.g. "A" becomes "&#x0041;", so
				// the value text holds only ASCII characters.
				char[] UTF16BEstr = strtmp.toCharArray();
				strtmp = "";
				for (int k = 0; k < UTF16BEstr.length ; k++){
					strtmp = strtmp + "&#x" + padZero(4, Integer.toHexString((int)UTF16BEstr[k]))+";";
				}
				filedata.add("<VAR ak2:storagetype=\"" + dataobject.getDataObject().getStorageType() + "\" "+ "ak2:address=\"" + dataobject.getIdentifier() + "\""+ " "+ "value=\""+ strtmp + "\"" + "/>" + "\r" + "\n");
			} else {
            	// Non-string values are written as their raw text without any escaping.
            	filedata.add("<VAR ak2:storagetype=\"" + dataobject.getDataObject().getStorageType() + "\" "+ "ak2:address=\"" + dataobject.getIdentifier() + "\""+ " "+ "value=\""+ dataobject.getRawValue() + "\"" + "/>" + "\r" + "\n");
			}
			dataobject = null;
		}

		filedata.add("</deftype>");


        // The declaration and the root opening up to the checksum are not summed; only the
        // filedata entries are.
        out.writeBytes("<?xml version=\"1.0\"?>");
        long lchecksum = 0;
		String schecksum = "";
        byte[] byteprintout;
        // Adds up signed byte values from the platform default encoding, so bytes above 0x7F lower
        // the sum; entries made of bytes 97 and 98 give 195, written below as "00000000195".
        for (int j = 0; j < filedata.size(); j++){
            byteprintout = ((String)filedata.elementAt(j)).getBytes();
            for (int c2 = 0; c2 < byteprintout.length ; c2++){
                lchecksum = lchecksum + (long)byteprintout[c2];
            }
        }
		schecksum = Long.toString(lchecksum);
		// Pads to at least eleven digits; a longer sum is written in full.
		while (schecksum.length() < 11){
			schecksum = "0" + schecksum;
		}
        // Write the checksum in the root element
        out.writeBytes("<deftype xmlns:ak2=\"http://www.obronex.dk/v2k/dtd/devicesceens.dtd\" ak2:checksum="+"\""+schecksum+"\""+" ");
		for (int j = 0; j < filedata.size(); j++){
			out.writeBytes((String)filedata.get(j));
		}

		filedata.clear();
		e = null;
		c.getCollection().removeAllElements();
		c.getCollection().clear();
		c = null;
        m_printoutstring = null;
		byteprintout = null;
		out.flush();
		out.close();
		out = null;
		System.gc();
		return true;
	}

	/**
	 * Each pass appends the text before the next match plus news, then drops that text and one
	 * character from oldvalue; when olds never occurs, tmpStr is returned as it is.
	 */
	private String replace(String tmpStr, String olds, String news){
		String oldvalue = tmpStr;
		String newvalue = "";
		int index= 0;
		int pos = 0;
		int oldpos = 0;
		pos = oldvalue.indexOf(olds, 0);
		if (pos != -1){
			while (pos!= -1){
				pos = oldvalue.indexOf(olds);
				if (pos != -1){
					newvalue = newvalue.concat(oldvalue.substring(index, pos));
					oldvalue = oldvalue.substring(pos +1);
					newvalue = newvalue.concat(news);
					oldpos = pos;

				}

			}
			newvalue = newvalue.concat(oldvalue);
			return newvalue;
		}else{
			newvalue = oldvalue;
			return newvalue;
		}

	}

	/**
	 * Writes the version int, then the count, then each data object; prepareRestore must read them
	 * in exactly this order.
	 */
	@Override
	public boolean backup(ObjectOutputStream out) throws IOException {
		// first write the command version
		out.writeInt(getCmdVersion());

		Enumeration e = DatabaseManager.instance().getDeviceDatabase()
		.getConfigurationVariableRefs();
		DnDataObjectCollection c = new DnDataObjectCollection();

		DnBomManager bom = DnBomManager.instance();
		if (bom == null) {
			ErrorHandler.report(3,
					"Error creating BOM manager", "");
		}

		while (e.hasMoreElements()) {
			try {
				c.add(bom.create((String) e.nextElement()));
			} catch (Exception ep) {
				ErrorHandler.report(3, "parser error", ep);
			}
		}

		// On a failed device read, false is returned after the version int has already gone to the
		// stream.
		if (!c.readSync()) {
			// fejl
			ErrorHandler.report(2,
					"Could not get configuration variables from device", "");
			return false;
		}

		// write the config vars

		e = c.getCollection().elements();

		out.writeInt(c.getCollection().size());
		while (e.hasMoreElements()) {
			out.writeObject((DnDataObject) e.nextElement());
		}

		return true;
	}



    public void setchecksum(String checksum){
        m_checksum = checksum;
    }

    public void setcontrollerversion(String controllerversion) {
        m_controllerversion = controllerversion;
    }

    /**
     * Parses the whole text and returns what BackupParser.restore reports; SAX or parser
     * configuration errors are printed and give false.
     */
    public boolean Restorexml(StringReader reader) throws IOException, ClassNotFoundException {

        m_DnDataObjects = new Vector();
        BackupParser m_backupParser;
        boolean m_return = false;
         try {


           SAXParserFactory pf = SAXParserFactory.newInstance();
           SAXParserFactory gpf = SAXParserFactory.newInstance();
            // Create the SAX parser
            pf.newSAXParser();

            SAXParser gsp = gpf.newSAXParser();
            XMLReader xmlreader = gsp.getXMLReader();
            try {
                // External entities are turned off so the parsed text cannot pull in outside
                // content; a parser without these features still carries on.
                xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ex) {
                // the parser does not support these features
            }
            InputSource is = new InputSource(reader);
            m_backupParser = new BackupParser(xmlreader);

            m_backupParser.parse(is);
            m_return = m_backupParser.restore(m_checksum, m_controllerversion);

       }
       catch(SAXException ex) {
          System.out.println("WRITEERROR");
       }
       catch(ParserConfigurationException ex) {
        System.out.println("WRITEERROR");
       }
       return m_return;




    }
	/**
	 * The leading int is the command version, read but not checked; each object is cast to
	 * DnDataObject, so a stream written by another command throws ClassCastException.
	 */
	public boolean prepareRestore(ObjectInputStream in) throws IOException,
	ClassNotFoundException {
		in.readInt();
		m_DnDataObjects = new Vector();
		int size = in.readInt();
		for (int i = 0; i < size; i++){
			m_DnDataObjects.add((DnDataObject) in.readObject());
		}

		return true;
	}

	/**
	 * Relies on prepareRestore having filled m_DnDataObjects; every object goes to the device in
	 * one writeSync, whose result is returned.
	 */
	public boolean restore() {
		// perform the restore
		DnDataObjectCollection c = new DnDataObjectCollection();
		int size = m_DnDataObjects.size();
		for (int i = 0; i < size; i++){
			c.add((DnDataObject) m_DnDataObjects.get(i));
		}
		if (!c.writeSync()) {
			return false;
			}

		return true;
	}


}
