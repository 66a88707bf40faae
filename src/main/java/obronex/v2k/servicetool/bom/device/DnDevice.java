/*
 * Groups what the tool holds for one device: its device or modem identification, the DnDid used to
 * reach it, a name and a DnDeviceWatch that supplies the clock values. The time getters read from
 * the watch. setCurrentTime only stores the given timestamp along with the local time of the call.
 * dispose passes on to the watch.
 */
package obronex.v2k.servicetool.bom.device;

import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.TimeFormatter;

/**
* Class for storing and controling data for a specific device at a point in time
*/
public class DnDevice {
	DnDeviceIdentification m_DeviceIdentification;
	DnModemIdentification m_ModemIdentification;
	DnDeviceWatch m_DeviceWatch;
	DnDid m_DnDid;
	String m_DeviceName;
	DnTimeStamp m_CurrentTime;
	long m_LastRetrievedTime;
	
	public DnDevice() {
		m_DeviceIdentification = new DnDeviceIdentification();
		m_ModemIdentification = new DnModemIdentification();
		m_DnDid = DnDid.getCurrentDid();
		m_DeviceWatch = new DnDeviceWatch();
		m_DeviceName = "Test";
	}
	
	/**
	 * Only the device identification is set here, so getModemIdentification returns null for
	 * objects built this way.
	 */
	public DnDevice(String deviceName, DnDid did, DnDeviceIdentification deviceIdentification) {
		m_DeviceIdentification = deviceIdentification;
		m_DeviceName = deviceName;
		m_DnDid = did;
		m_DeviceWatch = new DnDeviceWatch();
	}
	
	/**
	 * Mirror of the constructor above: getDeviceIdentification returns null for objects built this
	 * way.
	 */
	public DnDevice(String deviceName, DnDid did, DnModemIdentification modemIdentification) {
		m_ModemIdentification = modemIdentification;
		m_DeviceName = deviceName;
		m_DnDid = did;
		m_DeviceWatch = new DnDeviceWatch();
	}
	
	public void dispose() {
		m_DeviceWatch.dispose();
	}
	
	public DnDeviceIdentification getDeviceIdentification() {
		return m_DeviceIdentification;
	}
	
	public DnModemIdentification getModemIdentification() {
		return m_ModemIdentification;
	}
	
	public DnDid getDnDid() {
		return this.m_DnDid;
	}
	
	public String getName() {
		return m_DeviceName;
	}
	
	public long getCurrentTimeSec() {
		return m_DeviceWatch.getClockSec();
	}
	
	public long getSlowTimeSec() {
		return m_DeviceWatch.getSlowClockSec();
	}
	
	/**
	 * Builds a new DnTimeStamp on each call from the watch's clock, time zone and daylight values,
	 * not from the stored m_CurrentTime.
	 */
	public DnTimeStamp getCurrentTime() {
		return new DnTimeStamp(m_DeviceWatch.getClockMiliSec(), m_DeviceWatch.getTimeZone(), m_DeviceWatch.getDaylight());
		
	}
	
	/**
	* Set the time that is retrived from the device
	* @param currentTime
	*/
	public void setCurrentTime(DnTimeStamp currentTime) {
		// Records when the timestamp was stored, using the local clock from TimeFormatter rather
		// than the device's.
		m_LastRetrievedTime = TimeFormatter.instance().getCurrentDateTime();
		m_CurrentTime = currentTime;
	}
}
