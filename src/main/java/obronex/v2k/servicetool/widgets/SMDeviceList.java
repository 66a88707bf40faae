/*
 * A drop-down list of network devices taken from the network manager's SM list. Each entry is
 * shown as two zero-padded parts of the device id (id / 1024 and id % 1024) followed by the device
 * name. Picking an entry maps its label back to an id with FindDid, checks that the device is
 * alive, and asks the application to restart on it; if the check fails, the previous choice is
 * selected again. refresh1(true) registers this list as a network listener and queues a table info
 * command. networkEvent then either loads a stored device file whose time stamp matches, or
 * requests the list, rebuilds the entries and writes the file. When the current device is online
 * and its id is not 11265, id 11265 is used instead.
 */
package obronex.v2k.servicetool.widgets;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommandNwTableExtInfo;
import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.network.DnNetworkEvent;
import obronex.v2k.servicetool.bom.network.DnNetworkEventListener;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.bom.network.DnNetworkTableExtInfo;
import obronex.v2k.servicetool.bom.network.DnNwTableFile;
import obronex.v2k.servicetool.bom.network.SMNetworkListConst;
import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.bom.network.SMNetworkRecord;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.awt.Choice;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class SMDeviceList extends Choice implements SMNetworkListConst, ItemListener, DnNetworkEventListener
{
	/**
	 * One shared object returned by all three size methods; each call overwrites its height with
	 * the current height, and the width stays as given to the constructor.
	 */
	private			Dimension 			minSize;
	public 			DnNetworkTableExtInfo	m_NwTableExtInfo	= new DnNetworkTableExtInfo();
	public 			SMNetworkManager 		m_NetworkManager 	= null;
	private			DnNwTableFile  			m_NwTableFile;
	/**
	 * Label of the last device connected through this list, reselected when a connection fails;
	 * empty until a connection succeeds.
	 */
	private			String					m_CurrentDevice		= "";
	private			DnNetworkList 			m_NetworkList		= null;
	private		 	String 					SMDeviceNwFileName 	= "SmDLNw.bin";
	private			int						currentState		= 0;
	
	public SMDeviceList(Dimension dim)
	{
		// Placeholder entry until a list is loaded; UpdateSMList's removeAll clears it.
		insert("", 0);
		initComponents();
		m_NetworkManager 	= SMNetworkManager.instance();
		m_NwTableFile 		= new DnNwTableFile();
		minSize 			= dim;
	}
	
	public void disposeObject()
	{
		removeItemListener(this);
	}
	
	private void initComponents()
	{
		addItemListener(this);
	}
	
	public Dimension getMinimumSize()
	{
		minSize.height = getSize().height;
		return minSize;
	}

	public Dimension getMaximumSize()
	{
		minSize.height = getSize().height;
		return minSize;
	}

	public Dimension getPreferredSize()
	{
		minSize.height = getSize().height;
		return minSize;
	}
	
	//--------------------------------------------------------------------------
	// itemStateChanged()
	//
	// Generated when the selection of this choice is changed.
	//--------------------------------------------------------------------------
	public void itemStateChanged(ItemEvent e)
	{
	   String device = null;
	   device = getSelectedItem();
	   getSelectedIndex();
	   
	   if(device != null)
	   {
/*				Connect to the selected device
				why:
				SM devices list stores the device names & Dids. The selection has been made based on the device names.
				Now the selected device DID must be taken & the Selected device needs to be connected.
*/
			DnDid newDeviceDid = FindDid(device);
			// Choosing the device that is already current does nothing.
			if((DnDid.getDidAsInt(newDeviceDid)) == (DnDid.getDidAsInt(DnDid.getCurrentDid())))
					return;
			if(newDeviceDid != null)
			{
				boolean			isSuccessfull = false;
				// Both the success and the failure branch destroy the indicator created here.
				WaitIndicator.Create();		
				isSuccessfull = DnComManager.instance().getRac().racIsDeviceAlive(newDeviceDid);
				if(isSuccessfull)
				{
					m_CurrentDevice = device;
					Application.instance().notifyRestart(newDeviceDid);
					WaitIndicator.Destroy();
					return;
				}
				else
				{ 
					WaitIndicator.Destroy();
					ErrorHandler.report(0, "Can't connect device: " + device, "");
					select(m_CurrentDevice);
				}
			}
			else
			{
				return;
			}
	    }
	}
	
	/** refresh method
	 * @param state true to register and request the table, false to unregister
	 */
	public void refresh1(boolean state) 
	{
		boolean blnTimeStampStatus = false, compareStatus = false;
		try
		{
			if (state)
			{
				try
				{
					// Removing first and then adding keeps repeated refresh1 calls from leaving
					// this list registered more than once.
					m_NetworkManager.removeEventListener(this);
					m_NetworkManager.addEventListener(this);
				}
				catch (Exception ex) {}
				DnDid did = DnDid.getCurrentDid();
				// An online current device other than 11265 sends the table request to 11265.
				if(DnDeviceInfoExt.GetCurDevOnlineStatus())
				{
					if((DnDid.getDidAsInt(DnDid.getCurrentDid())) != 11265)
					{
						did = new DnDid(11265);
					}
				}
				DnBomCommandManager.instance().queue(new DnCommandNwTableExtInfo(2, did, m_NwTableExtInfo, m_NetworkManager, 2));
			}			
			else
			{
				m_NetworkManager.removeEventListener(this);
			}
		}
		catch (Exception ex)
		{
			ErrorHandler.report(2, "Cannot refresh alarm objects", ex);
		}
	}
	
	public DnDid FindDid(String smDevice)
	{
		SMNetworkRecord device = null;
		String devicename = null;
		Vector NetworkList = getNetworkList();
		int  NWSize = NetworkList.size(); 
		for(int i=0; i<NWSize; i++)
		{
			device = (SMNetworkRecord)NetworkList.get(i);
			// Must match the format in UpdateSMList exactly. Example: DeviceID 2050 gives 2050 /
			// 1024 = 2 and 2050 % 1024 = 2, so "02:02 name".
			devicename = padZero(2, Integer.toString(device.DeviceID/1024))+":"+padZero(2, Integer.toString(device.DeviceID%1024))+" "+device.devicename;
			if(smDevice.equals(devicename))
			{
				return new DnDid(device.DeviceID);
			}
		}
		// Returned when no record's label matches, for example for the empty placeholder entry.
		return null;
	}
	
	public void UpdateSMList()
	{
		String devicename = "";
		removeAll();
		Vector NetworkList = getNetworkList();
		int NWSize = NetworkList.size();
		for (int i = 0; i < NWSize; i++)
		{
			SMNetworkRecord device = (SMNetworkRecord) NetworkList.get(i);
			devicename = padZero(2, Integer.toString(device.DeviceID/1024)) + ":" + padZero(2, Integer.toString(device.DeviceID%1024)) + " " + device.devicename;
			if(devicename != null)
			{
				add(devicename);
			}
			// The entry whose id equals the current device's id becomes the selection.
			if (device.DeviceID == DnDid.getDidAsInt(DnDid.getCurrentDid()))
			{
				select(devicename);
			}
		}
	}
	
	/**
	 * Prepends zeros until the string reaches the length; longer strings are returned unchanged.
	 * Example: "7" becomes "07", and "123" stays "123".
	 */
	private String padZero(int length, String myStr)
	{
		while (myStr.length() < length)
			myStr = "0" + myStr;
		return myStr;
	}
	
	/** add method 
	 * @param record the record to add
	 */
	public void add(SMNetworkRecord record)
	{
		m_NetworkManager.addRecord(record,0);
	}
		
	public Vector getNetworkList()
	{
		return m_NetworkManager.getNWList(SM_LIST);
	}
	
	/***
	 * Loads the stored file if its time stamp matches the table, otherwise requests the list.
	 */
	private void compareandload(boolean blnTimeStampStatus)
	{
		boolean compareStatus = false;
		if(blnTimeStampStatus)
		{
			if(DnDeviceInfoExt.GetCurDevOnlineStatus() )
			{
				if((DnDid.getDidAsInt(DnDid.getCurrentDid())) != 11265)
				{
					compareStatus = m_NwTableFile.ReadTimeStampCompare(new DnDid(11265),SMDeviceNwFileName ,m_NwTableExtInfo.getTimeStamp());
				}
				else
					compareStatus = m_NwTableFile.ReadTimeStampCompare(DnDid.getCurrentDid(),SMDeviceNwFileName, m_NwTableExtInfo.getTimeStamp());
			}
			else
			compareStatus = m_NwTableFile.ReadTimeStampCompare(DnDid.getCurrentDid(),SMDeviceNwFileName, m_NwTableExtInfo.getTimeStamp());
			
			// On a match, the file supplies the list, so listening ends here. Otherwise the
			// request is answered later by an SM_LIST event.
			if (compareStatus)
			{
				m_NwTableFile.LoadSMdevicesNwFile(SMDeviceNwFileName, this, 11);
				UpdateSMList();
				m_NetworkManager.removeEventListener(this);
			}
			else
				m_NetworkManager.requestSystemManagerList(0);
		}
		else
			m_NetworkManager.requestSystemManagerList(0);
	}
	
	public void networkEvent(DnNetworkEvent ev) 
	{
		int eventtype = ev.getEventType();
		// A freshly received list rebuilds the entries and is saved to the file for the next time
		// stamp comparison.
		if (eventtype == SM_LIST)
		{
			UpdateSMList();
			m_NetworkManager.removeEventListener(this);
			if(DnDeviceInfoExt.GetCurDevOnlineStatus() )
			{
				if((DnDid.getDidAsInt(DnDid.getCurrentDid())) != 11265)
					m_NwTableFile.GenerateSMdevicesFile(new DnDid(11265), SMDeviceNwFileName, this, 11);
				else
					m_NwTableFile.GenerateSMdevicesFile(DnDid.getCurrentDid(), SMDeviceNwFileName, this, 11);
			}
			else
				m_NwTableFile.GenerateSMdevicesFile(DnDid.getCurrentDid(), SMDeviceNwFileName, this, 11);
		}
		// Both event types are tested separately, not as alternatives.
		if(eventtype == SMNWDEVICELIST)
		{
			compareandload(true);
		}
	}

}
