/*
 * Decodes one alarm history record from a DataInputStream into the inherited record fields, plus a
 * map of per-state elements keyed by element type code. Callers then query that map. streamIn has
 * to run before the getters return anything streamed, and each getter that takes a type code
 * returns null when no element of that type was read. Multi-byte header fields and floats are
 * passed through ByteOrder swap helpers after being read. getdevicename goes further: it asks the
 * communication manager's Rac for device info on every call.
 */
package obronex.v2k.servicetool.bom.alarm;

import com.sun.java.util.collections.HashMap;

import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmUserIdTypeException;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.DnTimeStamp;

import java.io.DataInputStream;
import java.io.IOException;

public class DnAlarmHistoryRecord extends DnAlarmRecord
{
    /**
     * Maps an Integer element type code (0 to 6) to its DnAlarmHistoryElement, with at most one
     * entry per type because put replaces an earlier element of the same type.
     */
    private HashMap lnkDnAlarmHistoryElements;

    public DnAlarmHistoryRecord()
    {
        super();
        lnkDnAlarmHistoryElements = new HashMap();
    }

    public DnTimeStamp getTimeStamp(int cAlarmMsgTypeConst)
    {
        DnAlarmHistoryElement e = getAlarmHistoryElement(cAlarmMsgTypeConst);
        if (e != null)
        {
            return e.getTimeStamp();
        }
        return null;
    }
    /**
     * Among the shown methods, m_timesec is written only by streamIn when it reads a type 2
     * element, so it holds that element's controller time in seconds.
     */
    public long getTimeSec()
    {
        return m_timesec;
    }
    /**
     * Propagates InvalidAlarmUserIdTypeException from the element; streamIn sets a user name only
     * for types 3, 4, 5 and 6, so types 0, 1 and 2 never get one from here.
     */
    public String getUserName(int cAlarmMsgTypeConst) throws InvalidAlarmUserIdTypeException
    {
        DnAlarmHistoryElement e = getAlarmHistoryElement(cAlarmMsgTypeConst);
        if (e != null)
        {
            return e.getUserName();
        }
        return null;
    }
    public int getDid()
    {
        return (m_Did);
    }
    /**
     * Splits m_Did into network (m_Did / 1024) and node (m_Did % 1024), padded with zeros to at
     * least 2 and 3 digits; for example 2053 gives 2 and 5, hence "02:005". The result is also
     * stored in m_sDid on each call.
     */
    public String getsDid()
    {
        String network = Integer.toString(m_Did / 1024); // network - as higher bits of the Did
        while(network.length() < 2)
        {
            network = "0" + network;
        }
        String node    = Integer.toString(m_Did % 1024); // node - as lower bits of the Did
        while(node.length() < 3)
        {
            node = "0" + node;
        }
        m_sDid = network+":"+node;
        return(m_sDid);
    }
    /**
     * Runs a device query on every call for the record's own did, and stores the name in
     * m_sDevicename.
     */
    public String getdevicename()
    {
        new DnDid(m_Did, "");
        DnDeviceInfoExt t_DnDeviceInfoExt = new DnDeviceInfoExt();
        // racGetDeviceInfoExt is expected to fill t_DnDeviceInfoExt, and the name is read from
        // that object only after the call returns.
        DnComManager.instance().getRac().racGetDeviceInfoExt(new DnDid(m_Did), t_DnDeviceInfoExt);
        m_sDevicename =  t_DnDeviceInfoExt.GetDeviceName();
        return (m_sDevicename);
    }
    public boolean isAlarmOff()
    {
    	return true;
    }
    public boolean isAlarmAcknowledged()
    {
        // 5 = acknowledged element
        DnAlarmHistoryElement e = getAlarmHistoryElement(5);
        // True exactly when streamIn put a type 5 element into the map.
        if (e != null)
        {
            return true;
        }
        return false;
    }
    public DnAlarmHistoryElement getAlarmHistoryElement(int cAlarmStateConst)
    {
        // The key is boxed to Integer so that it matches the Integer keys used in streamIn,
        // because Integer equality compares values.
        return (DnAlarmHistoryElement) lnkDnAlarmHistoryElements.get(new Integer(cAlarmStateConst));
    }

    /**
     * Reads a state byte first and decodes the rest only when that state is 8; for any other state
     * the fields and the element map stay as they were.
     */
    public void streamIn(DataInputStream din) throws IOException
    {
        m_state = din.readUnsignedByte();
        if(m_state == 8)
        {
            // The record id is read as a plain 4-byte int with no swap, unlike the 2-byte fields
            // that follow it.
            m_RecordId  = din.readInt();
            m_Did	    = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
            m_Cid       = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
            m_Vid       = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
            m_AlarmCode	= ByteOrder.swapUnsignedShort(din.readUnsignedShort());
            // The alarm text is read with DnRac.readString before the class, group and priority
            // fields, so the field order here must match the sender.
            m_AlarmText =  DnRac.readString(0,din);
            m_AlarmClass= din.readUnsignedByte();
            m_AlarmGroup= din.readUnsignedByte();
            m_Priority  = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
			// Reads tagged elements until the stream reports no bytes available or a type 0
			// element breaks out of the loop. Types 1 and 2 carry a timestamp and three floats;
			// types 3 to 6 carry a timestamp and a user name; type 0 carries only a timestamp. A
			// tag outside 0 to 6 consumes just its one byte, and the next byte is read as a tag.
			while(din.available() != 0)
            {
				int alarmType =	din.readUnsignedByte();
                if(alarmType == 1)
                {
                    DnAlarmHistoryElement preAlarmElement = new DnAlarmHistoryElement(alarmType);
					preAlarmElement.m_TimeStamp = DnRac.readTimeStamp(din);
                    preAlarmElement.m_Value     = ByteOrder.swapFloat(din.readFloat());
                    preAlarmElement.m_MinVal    = ByteOrder.swapFloat(din.readFloat());
                    preAlarmElement.m_MaxVal    = ByteOrder.swapFloat(din.readFloat());
                    lnkDnAlarmHistoryElements.put(new Integer(alarmType),preAlarmElement);
                }
                else if(alarmType == 2)
                {
					DnAlarmHistoryElement alarmElement = new DnAlarmHistoryElement(alarmType);
                    alarmElement.m_TimeStamp = DnRac.readTimeStamp(din);
					//Set alarm record time.
					m_timesec = alarmElement.m_TimeStamp.getControllerTimeStampSec(); // Read Time Sec
                    // Value, min and max are read in that fixed order after the timestamp, the
                    // same layout as the type 1 branch.
                    alarmElement.m_Value     = ByteOrder.swapFloat(din.readFloat());
                    alarmElement.m_MinVal    = ByteOrder.swapFloat(din.readFloat());
                    alarmElement.m_MaxVal    = ByteOrder.swapFloat(din.readFloat());
                    lnkDnAlarmHistoryElements.put(new Integer(alarmType),alarmElement);
                }
                else if(alarmType == 5)
                {
					DnAlarmHistoryElement alarmAckElement = new DnAlarmHistoryElement(alarmType);
                    alarmAckElement.m_TimeStamp = DnRac.readTimeStamp(din);
                    // Types 5, 6, 3 and 4 share one layout, a timestamp followed by a string read
                    // with DnRac.readString(0, din).
                    alarmAckElement.m_UserName = DnRac.readString(0, din);
                    lnkDnAlarmHistoryElements.put(new Integer(alarmType),alarmAckElement);
                }
                else if(alarmType == 6)
                {
					DnAlarmHistoryElement alarmResetElement = new DnAlarmHistoryElement(alarmType);
                    alarmResetElement.m_TimeStamp = DnRac.readTimeStamp(din);
                    alarmResetElement.m_UserName = DnRac.readString(0, din);
                    lnkDnAlarmHistoryElements.put(new Integer(alarmType),alarmResetElement);
                }
                else if(alarmType == 3)
                {
					DnAlarmHistoryElement alarmSupElement = new DnAlarmHistoryElement(alarmType);
                    alarmSupElement.m_TimeStamp = DnRac.readTimeStamp(din);
                    alarmSupElement.m_UserName = DnRac.readString(0, din);
                    lnkDnAlarmHistoryElements.put(new Integer(alarmType),alarmSupElement);
                }
                else if(alarmType == 4)
                {
					DnAlarmHistoryElement alarmUnsupElement = new DnAlarmHistoryElement(alarmType);
                    alarmUnsupElement.m_TimeStamp = DnRac.readTimeStamp(din);
                    alarmUnsupElement.m_UserName = DnRac.readString(0, din);
                    lnkDnAlarmHistoryElements.put(new Integer(alarmType),alarmUnsupElement);
                }
                else if(alarmType == 0)
                {
					DnAlarmHistoryElement alarmOffElement = new DnAlarmHistoryElement(alarmType);
                    alarmOffElement.m_TimeStamp = DnRac.readTimeStamp(din);
                    lnkDnAlarmHistoryElements.put(new Integer(alarmType),alarmOffElement);
                    // Any bytes after the off element are left unread in the stream.
                    break;
                }
            }
        }
    }//streamIn()

    /**
     * Builds a fixed header from the record fields, then one section for each element that is
     * present, in the order 1, 2, 5, 6, 3, 4, 0.
     */
    public String toString()
    {
        String temp= new String( "AL_ALARM_INFO:\n" +
                "Record Id: "+ m_RecordId +"\n"+
                "Did:       "+ m_Did +"\n"+
                "Cid:       "+ m_Cid +"\n"+
                "Vid:       "+ m_Vid +"\n"+
                "AlarmCode: "+ m_AlarmCode +"\n"+
                "AlarmText: "+ m_AlarmText +"\n"+
                "AlarmClass:"+ m_AlarmClass +"\n"+
                "AlarmGroup:"+ m_AlarmGroup +"\n"+
                "Priority:  "+ m_Priority +"\n");

        // The try is needed because getUserName declares InvalidAlarmUserIdTypeException. Any
        // exception, including one from a null timestamp, ends the element sections and appends a
        // note instead, while the text built so far is kept.
        try
        {
            DnAlarmHistoryElement e = null;
            e = getAlarmHistoryElement(1);
            if (e != null)
            {
                temp += "AL_PRE: \n";
                temp += "    TimeStamp: "+ e.getTimeStamp().toString() +"\n";
                temp += "    Value: "+ e.getValue() +"\n";
                temp += "    MinValue: "+ e.getMinValue() +"\n";
                temp += "    MaxValue: "+ e.getMaxValue() +"\n";
            }

            e = getAlarmHistoryElement(2);
            if (e != null)
            {
                temp += "AL_ALARM: \n";
                temp += "    TimeStamp: "+ e.getTimeStamp().toString() +"\n";
                temp += "    Value: "+ e.getValue() +"\n";
                temp += "    MinValue: "+ e.getMinValue() +"\n";
                temp += "    MaxValue: "+ e.getMaxValue() +"\n";
            }

            e = getAlarmHistoryElement(5);
            if (e != null)
            {
                temp += "AL_ACKED: \n";
                temp += "    TimeStamp: "+ e.getTimeStamp().toString() +"\n";
                temp += "    UserName: "+ e.getUserName() +"\n";
            }

            e = getAlarmHistoryElement(6);
            if (e != null)
            {
                temp += "AL_RESET: \n";
                temp += "    TimeStamp: "+ e.getTimeStamp().toString() +"\n";
                temp += "    UserName: "+ e.getUserName() +"\n";
            }

            e = getAlarmHistoryElement(3);
            if (e != null)
            {
                temp += "AL_SUPPRESSED: \n";
                temp += "    TimeStamp: "+ e.getTimeStamp().toString() +"\n";
                temp += "    UserName: "+ e.getUserName() +"\n";
            }

            e = getAlarmHistoryElement(4);
            if (e != null)
            {
                temp += "AL_UNSUPPRESSED: \n";
                temp += "    TimeStamp: "+ e.getTimeStamp().toString() +"\n";
                temp += "    UserName: "+ e.getUserName() +"\n";
            }

            e = getAlarmHistoryElement(0);
            if (e != null)
            {
                temp += "AL_OFF: \n";
                temp += "    TimeStamp: "+ e.getTimeStamp().toString() +"\n";
            }
        }
        catch(Exception e)
        {
            temp += "Exception!! "+ e +"\n";
        }

        return (temp);
    }
}
