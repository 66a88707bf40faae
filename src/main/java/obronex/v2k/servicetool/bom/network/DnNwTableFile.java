/*
 * Reads and writes binary files under the application's data directory holding a network table,
 * its alarm companion, an SM device list and a device-name list. Every file starts with the same
 * header, an unsigned 16-bit device id followed by a streamed DnTimeStamp; the table files then
 * hold records back to back until end of file. The Generate methods write a header from the
 * wrapper's m_NwTableExtInfo timestamp and stream each record out, while the Load methods step
 * over the header and feed records into the passed wrapper. ReadTimeStampCompare and
 * ReadAlarmTimeStampCompare read only the header to test whether a saved file matches a given
 * device and timestamp.
 */
package obronex.v2k.servicetool.bom.network;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.gui.GUIDeviceListWrapper;
import obronex.v2k.servicetool.gui.GUISMNetworkSheetWrapper;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.SMDeviceList;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DnNwTableFile
{   
     public DnNwTableFile()
    {
    }

    /**
     * Returns true only when the file exists, its header reads without error, and the stored id,
     * controller seconds and time zone all equal the given did and timestamp; a missing file, an
     * IOException or a null timeStamp leaves it false. Records after the header are never read.
     */
    public boolean ReadTimeStampCompare(DnDid did, String fileName, DnTimeStamp timeStamp)
    {
        boolean same = false;
        DnTimeStamp newtimestamp;
        File dataFile;
        // The directory is user.dir plus the DataPath setting (default "Data"), so a name "T"
        // resolves to <user.dir>/Data/T; every method here builds the path the same way, so
        // writers and readers find the same file.
        String dataDir = System.getProperty("user.dir") + File.separator;
        String dataPath = PersistentData.getStringValue("DataPath", "Data");
        dataDir += dataPath;
        try
        {
    		dataFile = new File(dataDir +  File.separator + fileName);
            if (dataFile.exists()) {
                DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(dataFile)));
                int  load_did;
                // The finally closes the stream even when the header read fails; the IOException
                // then reaches the outer catch and the result stays false.
                try {
                load_did = dis.readUnsignedShort();
                newtimestamp = new DnTimeStamp();
                newtimestamp.streamIn(dis);
                } finally {
                    dis.close();
                }
            	if((newtimestamp != null)&&(timeStamp != null)){
                    long timestamp = newtimestamp.getControllerTimeStampSec();
                    long original = timeStamp.getControllerTimeStampSec();
                    int currenttimezone = newtimestamp.getControllerTimeZone();
                    int originaltimezone = timeStamp.getControllerTimeZone();
                    int currentDid = DnDid.getDidAsInt(did);
                    // load_did was read unsigned, so it lies in 0 to 65535; a did whose int form
                    // is outside that range can never match.
                    same =  (timestamp == original) && (currenttimezone == originaltimezone) && (currentDid == load_did);
                }
            }
        }
        catch (IOException ioe)
        {
        }
        return same;
        
    }
    /**
     * Same header check as ReadTimeStampCompare, applied to the companion file that GenerateFile
     * writes, whose header carries the alarm timestamp rather than the table timestamp.
     */
    public boolean ReadAlarmTimeStampCompare(DnDid did, String fileName, DnTimeStamp timeStamp)
    {
        boolean same = false;
        DnTimeStamp newtimestamp;
        File dataFile;
        String dataDir = System.getProperty("user.dir") + File.separator;
        String dataPath = PersistentData.getStringValue("DataPath", "Data");
        dataDir += dataPath;
        try
        {
            // alarm data is kept in a separate file with the "Al" prefix
            dataFile = new File(dataDir +  File.separator + "Al" + fileName);
            if (dataFile.exists()) {
                DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(dataFile)));
                int  load_did;
                try {
                load_did = dis.readUnsignedShort();
                newtimestamp = new DnTimeStamp();
                newtimestamp.streamIn(dis);
                } finally {
                    dis.close();
                }
                if((newtimestamp != null)&&(timeStamp != null)){
                    long timestamp = newtimestamp.getControllerTimeStampSec();
                    long original = timeStamp.getControllerTimeStampSec();
                    int currenttimezone = newtimestamp.getControllerTimeZone();
                    int originaltimezone = timeStamp.getControllerTimeZone();
                    int currentDid = DnDid.getDidAsInt(did);
                    same =  (timestamp == original) && (currenttimezone == originaltimezone) && (currentDid == load_did);
                }
            }
        }
        catch (IOException ioe)
        {
        }
        return same;
        
    }
    /**
     * Decodes each record with AlstreamIn and passes it to the wrapper's Change method, where
     * LoadNwFile uses add. Returns false only when the file is missing; an IOException while
     * reading is swallowed, so the result stays true and records already read remain applied. The
     * header is read only to step past it, and currentNetworkListId is not used.
     */
    public boolean LoadAlNwFile(String fileName, GUISMNetworkSheetWrapper m_GUISMNetwork_obj, int currentNetworkListId)
    {
        boolean fileFound = true;
        DnTimeStamp newtimestamp = new DnTimeStamp();
        File dataFile;
        String dataDir = System.getProperty("user.dir") + File.separator;
        String dataPath = PersistentData.getStringValue("DataPath", "Data");
        dataDir += dataPath;
        try
        {
            dataFile = new File(dataDir +  File.separator + "Al"  + fileName);
            if (dataFile.exists()) {
                DataInputStream dis = new DataInputStream(new FileInputStream(dataFile));
                try {
                int  load_did = dis.readUnsignedShort();
                newtimestamp.streamIn(dis);
                // The loop depends on the record decoder consuming exactly the bytes the writer
                // emitted, since any leftover byte starts another record.
                while (dis.available() != 0) {
                    SMNetworkRecord rec = new SMNetworkRecord();
                    rec.AlstreamIn(dis);
                    m_GUISMNetwork_obj.Change(rec);
                }
                } finally {
                    dis.close();
                }
            }
            else
            {
                fileFound = false;
            }
        }
        catch (IOException ioe){
           
        }
        return fileFound;
    }
    /**
     * Mirrors LoadAlNwFile for the main table: records are decoded with streamIn and handed to
     * add, and the same missing-file and swallowed-exception rules decide the result.
     */
    public boolean LoadNwFile(String fileName, GUISMNetworkSheetWrapper m_GUISMNetwork_obj, int currentNetworkListId)
    {
        boolean fileFound = true;
        DnTimeStamp newtimestamp = new DnTimeStamp();
        File dataFile;
        String dataDir = System.getProperty("user.dir") + File.separator;
        String dataPath = PersistentData.getStringValue("DataPath", "Data");
        dataDir += dataPath;
        try
        {
            dataFile = new File(dataDir +  File.separator + fileName);
            if (dataFile.exists()) {
                DataInputStream dis = new DataInputStream(new FileInputStream(dataFile));
                try {
                int  load_did = dis.readUnsignedShort();
                newtimestamp.streamIn(dis);
                while (dis.available() != 0) {
                    SMNetworkRecord rec = new SMNetworkRecord();
                    rec.streamIn(dis);
                    m_GUISMNetwork_obj.add(rec);
                }
                } finally {
                    dis.close();
                }
            }
            else
            {
                fileFound = false;
            }
        }
        catch (IOException ioe)
        {
        }
        return fileFound;
    }
    
    /**
     * Writes the main table and its "Al" companion in one pass, streaming each record to both
     * files in list order so they stay aligned record for record. Returns false without touching
     * any file when the timestamp is null or the list is empty; an IOException is reported through
     * ErrorHandler while status stays true. CurrentNetworkTableListId is not used.
     */
    public boolean GenerateFile(DnDid did, String NetworktableFileName, GUISMNetworkSheetWrapper m_GUISMNetwork_obj, int CurrentNetworkTableListId)
    {
        boolean status = true;
        File netWorkTableFile;
        Vector networkTableList;
        SMNetworkRecord netWorkTableRec;

        try {
            if (m_GUISMNetwork_obj.m_NwTableExtInfo.getTimeStamp() == null)
            {
            	status = false;
            }
            else
            {
            	networkTableList = m_GUISMNetwork_obj.getNetworkList();
            	if(networkTableList.size() != 0){
                    String dataDir = System.getProperty("user.dir") + File.separator;
                    String dataPath = PersistentData.getStringValue("DataPath", "Data");
                    dataDir += dataPath;
                    netWorkTableFile = new File(dataDir +  File.separator + NetworktableFileName);
                    // FileOutputStream truncates an existing file, so its old contents are gone
                    // once this runs, even if a later write fails.
                    DataOutputStream dos = new DataOutputStream(new FileOutputStream(netWorkTableFile));
                    try {
                    
                    File AlNetWorkTableFile = new File(dataDir +  File.separator + "Al" + NetworktableFileName);
                    DataOutputStream Al_dos = new DataOutputStream(new FileOutputStream(AlNetWorkTableFile));
                    // The nested finally blocks close the alarm stream before the main one, and
                    // the main stream is still closed if opening the alarm file throws.
                    try {
                    
                    // writeShort keeps the low 16 bits of the int it is given and the loaders read
                    // them back unsigned, so an id of 70000 would come back as 4464.
                    dos.writeShort(did.getDid());
                    m_GUISMNetwork_obj.m_NwTableExtInfo.getTimeStamp().streamOut(dos);
                    Al_dos.writeShort(did.getDid());
                    m_GUISMNetwork_obj.m_NwTableExtInfo.getAlarmTimeStamp().streamOut(Al_dos);
                    networkTableList = m_GUISMNetwork_obj.getNetworkList();
                    for (int i = 0; i < networkTableList.size(); i++ )
                    {
                    	netWorkTableRec = (SMNetworkRecord)networkTableList.get(i);
                    	netWorkTableRec.streamOut(dos);
                    	netWorkTableRec.AlstreamOut(Al_dos);
                    }
                    } finally {
                        Al_dos.close();
                    }
                    } finally {
                        dos.close();
                    }
            	}
            	else
                {
                   status = false;
                }
            }     
        }
        catch (IOException ioe)
        {
            ErrorHandler.report(1,  "Could not find or open file", ioe);
        }
        return status;
       
    }
    /**
     * Same layout as the main table file but with no alarm companion; unlike GenerateFile, an
     * empty list still produces a header-only file, and only a null timestamp returns false.
     */
    public boolean GenerateSMdevicesFile(DnDid did, String SMdevicesTableFileName, SMDeviceList m_SMdevicesList_obj, int CurrentNetworkTableListId)
    {
        boolean status = true;
        File netWorkTableFile;
        Vector networkTableList;
        SMNetworkRecord netWorkTableRec;

        try {
            if (m_SMdevicesList_obj.m_NwTableExtInfo.getTimeStamp() == null)
            {
                status = false;
            }
            else
            {
                String dataDir = System.getProperty("user.dir") + File.separator;
                String dataPath = PersistentData.getStringValue("DataPath", "Data");
                dataDir += dataPath;
                netWorkTableFile = new File(dataDir +  File.separator + SMdevicesTableFileName);
                DataOutputStream dos = new DataOutputStream(new FileOutputStream(netWorkTableFile));
                try {
                dos.writeShort(did.getDid());
                m_SMdevicesList_obj.m_NwTableExtInfo.getTimeStamp().streamOut(dos);
                networkTableList = m_SMdevicesList_obj.getNetworkList();
                for (int i = 0; i < networkTableList.size(); i++ )
                {
                    netWorkTableRec = (SMNetworkRecord)networkTableList.get(i);
                    netWorkTableRec.streamOut(dos);
                }
                } finally {
                    dos.close();
                }
            }     
        }
        catch (IOException ioe)
        {
            ErrorHandler.report(1,  "Could not find or open file", ioe);
        }
        return status;
       
    }
    /**
     * Reads a file written by GenerateSMdevicesFile, appending each record to the SMDeviceList
     * with add; false only for a missing file.
     */
    public boolean LoadSMdevicesNwFile(String fileName, SMDeviceList m_SMdevicesList_obj, int currentNetworkListId)
    {
        boolean fileFound = true;
        DnTimeStamp newtimestamp = new DnTimeStamp();
        File dataFile;
        String dataDir = System.getProperty("user.dir") + File.separator;
        String dataPath = PersistentData.getStringValue("DataPath", "Data");
        dataDir += dataPath;
        try
        {
            dataFile = new File(dataDir +  File.separator + fileName);
            if (dataFile.exists()) {
                DataInputStream dis = new DataInputStream(new FileInputStream(dataFile));
                try {
                int  load_did = dis.readUnsignedShort();
                newtimestamp.streamIn(dis);
                while (dis.available() != 0) {
                    SMNetworkRecord rec = new SMNetworkRecord();
                    rec.streamIn(dis);
                    m_SMdevicesList_obj.add(rec);
                }
                } finally {
                    dis.close();
                }
            }
            else
            {
                fileFound = false;
            }
        }
        catch (IOException ioe)
        {
        }
        return fileFound;
        
    }
    /**
     * Writes the header, then for each device its id passed through ByteOrder.swapUnsignedShort as
     * 16 bits, followed by its name through DnRac.writeAsciiString. A null name vector leaves a
     * header-only file.
     */
    public boolean GenerateDevicesListFile(DnDid did, String DeviceListFileName, GUIDeviceListWrapper m_DeviceList_obj)
    {
        boolean status = true;
        File netWorkTableFile;

        try
        {
        	if (m_DeviceList_obj.m_NwTableExtInfo.getTimeStamp() == null)
            {
                status = false;
            }
            else
            {
                String dataDir = System.getProperty("user.dir") + File.separator;
                String dataPath = PersistentData.getStringValue("DataPath", "Data");
                dataDir += dataPath;
                netWorkTableFile = new File(dataDir +  File.separator + DeviceListFileName);
                DataOutputStream dos = new DataOutputStream(new FileOutputStream(netWorkTableFile));
                try {
                dos.writeShort(did.getDid());
                m_DeviceList_obj.m_NwTableExtInfo.getTimeStamp().streamOut(dos);
                Vector networkStrings = m_DeviceList_obj.m_DnNwList_Obj.getDeviceList();
                Vector networkDid = m_DeviceList_obj.m_DnNwList_Obj.getDeviceListDid();
                if (networkStrings != null)
                {
                    // Names and ids are fetched at the same index, so the id vector must hold at
                    // least as many entries as the name vector, in matching order.
                    for (int i = 0; i < networkStrings.size(); i++  )
                    {
                        DnDid mydid = (DnDid) networkDid.get(i);
                        dos.writeShort(ByteOrder.swapUnsignedShort(mydid.getDidAsInt(mydid)));
                        String str = (String) networkStrings.get(i);
                        DnRac.writeAsciiString(str, 0, dos);
                    }
                }
                } finally {
                    dos.close();
                }
            }    
        }
        catch (IOException ioe)
        {
            ErrorHandler.report(1,  "Could not find or open file", ioe);
        }
        return status;
       
    }
    /**
     * Rebuilds the device list from a GenerateDevicesListFile file, applying to each id the same
     * swap used when writing and registering it both with its name and as a current device,
     * through instance() rather than the field itself. Returns false only for a missing file.
     */
    public boolean LoadDevicesListFile(String fileName, GUIDeviceListWrapper m_DeviceList_obj, int currentNetworkListId)
    {
        boolean fileFound = true;
        DnTimeStamp newtimestamp = new DnTimeStamp();
        File dataFile;
        String dataDir = System.getProperty("user.dir") + File.separator;
        String dataPath = PersistentData.getStringValue("DataPath", "Data");
        dataDir += dataPath;
        try
        {
            dataFile = new File(dataDir +  File.separator + fileName);
            if (dataFile.exists()) {
                DataInputStream dis = new DataInputStream(new FileInputStream(dataFile));
                try {
                int  load_did = dis.readUnsignedShort();
                newtimestamp.streamIn(dis);
                while (dis.available() != 0) {
                    // device ids are stored byte-swapped
                    int DeviceID = ByteOrder.swapUnsignedShort(dis.readUnsignedShort());
                    String str = DnRac.readAsciiString(0, dis);
                    // Each of the two lists receives its own DnDid built from the same id.
                    m_DeviceList_obj.m_DnNwList_Obj.instance().addDevice(str, new DnDid(DeviceID));
                    m_DeviceList_obj.m_DnNwList_Obj.instance().addCurrentDeviceDid(new DnDid(DeviceID));

                }
                } finally {
                    dis.close();
                }
            }
            else
            {
                fileFound = false;
            }
        }
        catch (IOException ioe)
        {
        }
        return fileFound;
        
    }
}
