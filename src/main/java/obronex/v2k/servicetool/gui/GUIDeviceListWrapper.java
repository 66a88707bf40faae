/*
 * Shows the network's device list in a DeviceList widget and keeps it filled from the shared
 * DnNetworkList singleton, to which this wrapper registers as an event listener. refresh(true)
 * starts the work. On a system manager, or on a controller that is online or restarting, it queues
 * a table-info command. Otherwise it asks for the list in packets of ReqEntries devices. Each
 * type-1 event redraws the widget and requests the next packet until the last one arrives, then
 * saves the list to a file keyed by DID. DEVICELISTSM and DEVICELISTCTRL events compare that
 * file's timestamp with m_NwTableExtInfo, then either load the file or restart the packet fetch.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnRestartInfo;
import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommandNetworkList;
import obronex.v2k.servicetool.bom.commands.DnCommandNwTableExtInfo;
import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.network.DnNetworkEvent;
import obronex.v2k.servicetool.bom.network.DnNetworkEventListener;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.bom.network.DnNetworkTableExtInfo;
import obronex.v2k.servicetool.bom.network.DnNwTableFile;
import obronex.v2k.servicetool.bom.network.SMNetworkListConst;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.DeviceList;

import java.awt.Font;

/**
 * DeviceList - component.
 *
 */
public class GUIDeviceListWrapper extends GUIGraphicsObjectWrapper implements
                DnNetworkEventListener, SMNetworkListConst                                      
{
    
    
    public DnNetworkList m_DnNwList_Obj;
    /**
     * DID, as an int, of the last device added to the widget; the next packet request starts one
     * above it.
     */
    private int startNumber = 0;
    private int ReqEntries = 2;     // Number of records requested per packet
    
    /**
     * Reads and writes the cached device-list files; its timestamp check decides whether a cached
     * list replaces a fetch.
     */
    private DnNwTableFile m_NwTableFile = new DnNwTableFile();
	/**
	 * Handed to the table-info command queued in refresh; its timestamp is what the cached file is
	 * compared with.
	 */
	public DnNetworkTableExtInfo m_NwTableExtInfo = new DnNetworkTableExtInfo();

    /**
     * Cache file for a system manager, stored under the current DID; the controller file below is
     * stored under the computed local system manager DID.
     */
    private String DeviceListSMNwFileName = "DLSmNw.bin";
    private String DeviceListCtrlNwFileName = "DLCtNw.bin";

	
    /**
     *  Constructor.
     *  @param delegator A graphics object that delegates requests to this object.
     */
    public GUIDeviceListWrapper(GUIGraphicsObject delegator)
    {
        super(delegator);
		m_DnNwList_Obj = DnNetworkList.instance();
        m_object = new DeviceList();

        // Update component's font size (increase size into proper scale)
        if(viewSettings.dialogratio > 1.2)
        {
            ((DeviceList)m_object).setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("SansSerif"), Font.PLAIN , (int)(12.0*viewSettings.dialogratio) ) );
        }
    }

    /**
     * Detaches from the shared network list so later events no longer reach a disposed widget.
     */
    public void disposeObject()
    {
        ((DeviceList)m_object).disposeObject();
		m_DnNwList_Obj.removeEventListener(this);
    }
	
    /**
     *  This should handle parameter specific stuff
     *  @return True if operation was succesfull.
     */
    public boolean handleParameters()
    {
        boolean result = true;
        return result;
    }

    /**
     *  Gets the object.
     *  @return the object.
     */
    public Object getObject()
    {
        return m_object;
    }
    
    /**
     * Only 0 lets refresh, networkEvent and DeviceListRequestMore act on the list; any other value
     * makes them skip requests and ignore type-1 events.
     */
    private int m_type = 0;

    /**
     *  This should refresh object's data from parameter manager.
     *  @param dopi set to true if data changes should be updated to manager.
     */
    public void refresh(boolean dopi) 
    {
		try
		{
			// Passing false does nothing at all, not even listener registration.
			if(!dopi) return;

			try
			{
				// Removing every listener before adding this one keeps repeated refreshes from
				// registering the wrapper twice, which would handle each event twice; failures
				// here are ignored so the request below still runs.
				m_DnNwList_Obj.removeAllEventListener();
				m_DnNwList_Obj.addEventListener(this);
			}
			catch (Exception f) {}

			if(m_type != 0) return;

			// Check for SM or NOT 
			if (DnDid.IsSystemManager(DnDid.getCurrentDid()) == 1)
			{
				DnBomCommandManager.instance().queue(new DnCommandNwTableExtInfo(1, DnDid.getCurrentDid(), 
			                                                             m_NwTableExtInfo, 
			                                                             m_DnNwList_Obj, 3));
				return;
			}
			else
			{
				int onlineStatus = DnDeviceInfoExt.getCurDevInfo().GetOnlineStatus();
				if(DnRestartInfo.instance().GetRestartStatus() || (onlineStatus == 1))
				{
					DnDid MasterDid;
					// An online controller derives the master DID from its current DID; a
					// restarting one uses the DID it will have after the restart.
					if(onlineStatus == 1)
						MasterDid = new DnDid(DnDid.CalculateLocalSystemManagerDid(DnDid.getCurrentDid()));
					else
						MasterDid = new DnDid(DnDid.CalculateLocalSystemManagerDid(DnRestartInfo.instance().getNextDid()));
 
					DnBomCommandManager.instance().queue(new DnCommandNwTableExtInfo(1, MasterDid,
																					m_NwTableExtInfo,
																					m_DnNwList_Obj, 4));
					return;
				}
				else
				{
					//reset last packet indication
					m_DnNwList_Obj.SetLastPack(0); 

					// clear device list
					DnNetworkList.instance().removeDeviceList();

					// request more
					DnBomCommandManager.instance().queue(new DnCommandNetworkList(2, 
			   			                                                          0, ReqEntries, m_DnNwList_Obj));
			  
				}
                return;
			}
		}
		catch (Exception e)
		{
            ErrorHandler.report(2, "Cannot refresh device list", e);
        }

    }

 	/**
 	 * Rebuilds the widget from the whole shared list rather than appending, so after each packet
 	 * the display matches the list. Returns true when the network list flags the last packet, or
 	 * when the list holds exactly one device.
 	 */
 	public boolean UpdateDeviceList()
    {
        boolean end = false;
        String tmp_string;

        ((DeviceList)m_object).removeAll();
		
		Vector networkDeviceList = DnNetworkList.instance().getDeviceList();
					
		if (networkDeviceList != null) 
		{
			for (int i=0 ; i<networkDeviceList.size() ; i++)
			{
                tmp_string = (String)networkDeviceList.get(i);
                if (tmp_string != null)
                {
                    ((DeviceList)m_object).addDevice(tmp_string);
					// Track the DID of the last device added
					startNumber = DnDid.getDidAsInt(DnNetworkList.instance().getDeviceDid(tmp_string));
                }
			}
		}

		// A one-device list also counts as complete, so no further packet is requested;
		// networkEvent then marks a controller offline.
		if((DnNetworkList.instance().GetLastPack() == 1) || (networkDeviceList.size() == 1))
			end = true;
		return end;
    } 

	/**
	 * Asks for the next ReqEntries devices starting one past startNumber; for example, if the last
	 * device shown had DID 9, the request starts at 10.
	 */
	private void DeviceListRequestMore()
	{
		if (m_type != 0)
			return;

		// Request the next set, starting after the last device received
		DnBomCommandManager.instance().queue(new DnCommandNetworkList(2, startNumber + 1,
			   			                                              ReqEntries, m_DnNwList_Obj));
	}
	
	/**
	 * Uses the cached system-manager file when its stored timestamp for the current DID matches
	 * the one in m_NwTableExtInfo; otherwise it clears the shared list and fetches it from 0 in
	 * packets.
	 */
	private void compareandloadSM(boolean dopi)
	{
		// local TimeStamp comparison
		boolean compareStatus = false;
		if(dopi)
		{
			compareStatus = m_NwTableFile.ReadTimeStampCompare(DnDid.getCurrentDid(), DeviceListSMNwFileName, m_NwTableExtInfo.getTimeStamp());
			if (compareStatus)
			{
				m_NwTableFile.LoadDevicesListFile(DeviceListSMNwFileName, this, 2);
				
				UpdateDeviceList();

                // The list came from the file, so no packets follow; a listener left attached
                // would let a later type-1 event redraw and request more packets.
                m_DnNwList_Obj.removeEventListener(this);
	
				return;
			}
		}
		
		//reset last packet indication
		m_DnNwList_Obj.SetLastPack(0); 

		// clear device list
		DnNetworkList.instance().removeDeviceList();

		// request more
		DnBomCommandManager.instance().queue(new DnCommandNetworkList(2, 
		   			                                                          0, ReqEntries, m_DnNwList_Obj));
	}

	/**
	 * Works like compareandloadSM but uses the local system manager DID, and tries the cache only
	 * when the controller is online or restarting; otherwise the list is always fetched.
	 */
	private void compareandloadCtrl(boolean dopi)
	{
		// local TimeStamp comparison
		boolean compareStatus = false;
		int onlineStatus = DnDeviceInfoExt.getCurDevInfo().GetOnlineStatus();
		if(DnRestartInfo.instance().GetRestartStatus() || (onlineStatus == 1))
		{
			DnDid MasterDid;
			if(onlineStatus == 1)
				MasterDid = new DnDid(DnDid.CalculateLocalSystemManagerDid(DnDid.getCurrentDid()));
			else
				MasterDid = new DnDid(DnDid.CalculateLocalSystemManagerDid(DnRestartInfo.instance().getNextDid()));
			
			if(dopi)
			{
				compareStatus = m_NwTableFile.ReadTimeStampCompare(MasterDid, DeviceListCtrlNwFileName, m_NwTableExtInfo.getTimeStamp());
				if (compareStatus)
				{
					m_NwTableFile.LoadDevicesListFile(DeviceListCtrlNwFileName, this, 2);
				
					UpdateDeviceList();

                    m_DnNwList_Obj.removeEventListener(this);
					return;
				}
			}
		}
		
		//reset last packet indication
		m_DnNwList_Obj.SetLastPack(0); 

		// clear device list
		DnNetworkList.instance().removeDeviceList();

		// request more
		DnBomCommandManager.instance().queue(new DnCommandNetworkList(2, 
		   			                                                          0, ReqEntries, m_DnNwList_Obj));
	}
		      
	/**
	 * Type-1 events drive the packet fetch; DEVICELISTSM and DEVICELISTCTRL select the cache check
	 * for a system manager or for a controller.
	 */
	public void networkEvent(DnNetworkEvent ev)
    {
		int eventtype = ev.getEventType();
		boolean lastPacket = false;
        if ((m_type == 0) && (eventtype == 1))
		{
			lastPacket = UpdateDeviceList(); // returns true when the last packet has been received
			if(!lastPacket)
			{
				// Incomplete
				DeviceListRequestMore();
			}
			else
			{
				//reset final call back
                m_DnNwList_Obj.removeEventListener(this);

					// After the final packet the list is written to the same file, under the same
					// DID, that compareandloadSM or compareandloadCtrl reads later.
					if(DnDid.IsSystemManager(DnDid.getCurrentDid()) == 1)
					{
						m_NwTableFile.GenerateDevicesListFile(DnDid.getCurrentDid(), DeviceListSMNwFileName, this);
					}
					else
					{
						Vector networkList = DnNetworkList.instance().getDeviceList();
						// With more than one device the controller is marked online (status 1) and
						// the list is cached; with exactly one it is marked offline (status 0) and
						// no file is written; an empty list changes nothing.
						if(networkList.size() > 1)
						{
							// Controller on a network: store the list under the system manager's DID
							DnDid MasterDid = new DnDid(DnDid.CalculateLocalSystemManagerDid(DnDid.getCurrentDid()));
							DnDeviceInfoExt.getCurDevInfo().SetOnlineStatus(1);
							m_NwTableFile.GenerateDevicesListFile(MasterDid, DeviceListCtrlNwFileName, this);
						}
						else if(networkList.size() == 1)
						{
							DnDeviceInfoExt.getCurDevInfo().SetOnlineStatus(0);
						}
					}
			}
		}
		else
		{
			if(eventtype == DEVICELISTSM)
            {
				compareandloadSM(true);
            }
            else if(eventtype == DEVICELISTCTRL)
            {
				compareandloadCtrl(true);
            }
		}
	}
	
} // GUIDeviceListWrapper
