/*
 * Holds one event status record decoded from a data stream and exposes its timestamp, user name
 * and device id. streamIn fills the fields inherited from DnEventRecord in the stream's fixed
 * order. getsDid and getdevicename derive display values from the device id and store them in
 * m_sDid and m_sDevicename.
 */
package obronex.v2k.servicetool.bom.event;

import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmRecordException;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.DnTimeStamp;

import java.io.DataInputStream;
import java.io.IOException;

public class DnEventStatusRecord extends DnEventRecord
{

  private DnTimeStamp   m_TimeStamp = null;


  public DnEventStatusRecord()
  {
  }


  /**
   * Gets the TIme stamp assosiated with the event
   * @return DnTimeStamp the time stamp.
   */
  public DnTimeStamp getTimeStamp()
  {
    return (m_TimeStamp);
  }


  /**
   * @return the user name, or an empty string if none is set
   */
  public String getUserName()
  {
    if (m_UserName != null)
    {
      return (m_UserName);
    }
    else
    {
      return ("");
    }
  }


  public int getDid()
  {
    return m_Did;
  }


  public String getsDid()
  {
    // Splits the id by 1024 into two fields and zero-pads them to two and three digits; e.g. 2049
    // becomes 02:001.
    String network = Integer.toString(m_Did / 1024);
    while (network.length() < 2)
    {
      network = "0" + network;
    }
    String node = Integer.toString(m_Did % 1024);
    while (node.length() < 3)
    {
      node = "0" + node;
    }
    m_sDid = network + ":" + node;

    return m_sDid;
  }

  public String getdevicename()
  {
    new DnDid(m_Did, "");
    DnDeviceInfoExt t_DnDeviceInfoExt = new DnDeviceInfoExt();
    // Queries the device through the communication manager on every call, overwriting the stored
    // name each time.
    DnComManager.instance().getRac().racGetDeviceInfoExt(new DnDid(m_Did), t_DnDeviceInfoExt);
    m_sDevicename = t_DnDeviceInfoExt.GetDeviceName();
    return m_sDevicename;
  }

  public void streamIn(DataInputStream din) throws IOException, InvalidAlarmRecordException
  {
    // Fields must be read in exactly this order; the unsigned shorts are byte-swapped, so the
    // stream stores them in the opposite byte order to DataInputStream's big-endian reads.
    m_RecordId = din.readInt();
    m_EventClass = (int)ByteOrder.swapUnsignedShort(din.readUnsignedShort());
    m_EventType = (int)ByteOrder.swapUnsignedShort(din.readUnsignedShort());
    m_TimeStamp = DnRac.readTimeStamp(din);
    m_UserName = DnRac.readString(0, din);
    m_Did = (int)ByteOrder.swapUnsignedShort(din.readUnsignedShort());
    m_EventParameters = DnRac.readAsciiString(0, din);
    m_EventDescription = DnRac.readAsciiString(0, din);
  }


  /**
   * Generate a string consisting of the event record
   * @return A string description of the alarm
   */
  public String toString()
  {
    return (new String("Record Id: " + m_RecordId + "\n" + "Did:       " + m_Did + "\n" + "AlarmCode: " + m_EventType + "\n" + "AlarmText: " + m_EventDescription + "\n" + "AlarmClass:" + m_EventClass + "\n" + "TimeStamp: " + m_TimeStamp + "\n" + "UserName: " + m_UserName + "\n"));
  }


}
