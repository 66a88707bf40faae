/*
 * Presents a controller network list in an SMNetworkSheet and keeps it in step with the device,
 * using a local table file as a cache. refresh(true) queues an extended-info command, and the
 * manager's answers come back through networkEvent. There, event 10 either loads the cached file
 * when its list and alarm timestamps match or requests the data again. LON_LIST and IP_LIST pages
 * are requested until the last package arrives, and RETRIEVE_NW_AL pages bring alarm data; a
 * finished download repaints the sheet and rewrites the file. Those handlers and event 14 restart
 * NWChangerTimer, which after ten seconds queues another extended-info request; startNumber is the
 * paging cursor they share, and networktype picks the LON (0–10) or IP (11) variant throughout.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommandNwTableExtInfo;
import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.network.DnNetworkEvent;
import obronex.v2k.servicetool.bom.network.DnNetworkEventListener;
import obronex.v2k.servicetool.bom.network.DnNetworkTableExtInfo;
import obronex.v2k.servicetool.bom.network.DnNwTableFile;
import obronex.v2k.servicetool.bom.network.SMNetworkListConst;
import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.bom.network.SMNetworkRecord;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.SMNetwork.SMNetworkDialog;
import obronex.v2k.servicetool.widgets.SMNetwork.SMNetworkSheet;
import obronex.v2k.servicetool.widgets.SMNetwork.SMNetworkSheetListener;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Frame;

public class GUISMNetworkSheetWrapper extends GUIGraphicsObjectWrapper
				implements SMNetworkListConst, DnNetworkEventListener, SMNetworkSheetListener
{
  /**
   * Paging cursor: the DeviceID of the last record received or painted. The next page request
   * starts at startNumber+1, and a fresh download resets it to 0.
   */
  public int startNumber = 0;
  /**
   * Number of records asked for in each LON or IP list page request.
   */
  public int ReqEntries = 6;
  public int AlReqEntries = 100; // Alarm Request Entries
  public SMNetworkManager m_NetworkManager = null;
  /**
   * Values 0–10 select LON handling and 11 selects IP handling. It is set only in the constructor
   * and stays 0 unless the argument there is 1 or 2.
   */
  private int networktype;

  /** Holder for the data object. */
  private DnDataObject m_ScandataObject = null;

  /**
   * Created from the NWListDelDead parameter; SMNetworkScan writes "1" to it before writing to the
   * scan object.
   */
  private DnDataObject m_RemoveDeadObject = null;

  private String m_ScandataStr;
  private DnNwTableFile m_NwTableFile; // Nw File Properties

/**
 * Filled by the queued DnCommandNwTableExtInfo. It supplies the scan status and the list and alarm
 * timestamps that are compared against the local file.
 */
public DnNetworkTableExtInfo m_NwTableExtInfo = new DnNetworkTableExtInfo();

private String LonNwFileName = "LonNwTable.bin"; // LonNw Table
private String IPNwFileName = "IPNwTable.bin";   // IPNw Table
/**
 * The single pending poll timer. Every restart cancels the held one first, so at most one is
 * referenced here.
 */
private NWChangerTimer m_timer = null;
private int INDEX = 0;

/**
 * Set by refresh(); StartTimer only starts a timer while this is true, so refresh(false) stops the
 * periodic polling.
 */
private boolean RefreshState;

  /**
   * One-shot poll thread. It waits m_delay milliseconds, queues an extended-info request for the
   * chosen device, then cancels the wrapper's held timer and clears the field. When that timer is
   * this thread, the next wait throws InterruptedException and run returns.
   */
  public class NWChangerTimer extends Thread
  {
    private long m_delay;
    private GUISMNetworkSheetWrapper m_wrapper;
    NWChangerTimer(GUISMNetworkSheetWrapper wrapper, long delayrate)
     {
       m_delay = 0;
       m_wrapper = null;
       m_wrapper = wrapper;
       m_delay = delayrate;
     }


    /**
     * wait requires holding this object's monitor, hence synchronized; cancel() ends the wait
     * early by interrupting the thread.
     */
    private synchronized void Sleep(long delay) throws InterruptedException
    {
      wait( delay );
    }

    public  void run()
    {
      while (true)
      {
        try
        {
            // A delay of -1 leaves the loop without sending any request.
            if (m_delay == -1) break;//break out of the while loop
            Sleep( m_delay);
        }
        catch (InterruptedException ex)
        {
          // Timer cancelled
          return;
        }
        catch(IllegalMonitorStateException ie)
        {
         ErrorHandler.report(3, "sendFrame: IllegalMonitorStateException ", ie);
        }
        catch(Exception ex)
        {
         ErrorHandler.report(3, "Internal error in NW component: " + ex.getMessage(),ex);
        }

            // Only types 1–10 keep the current device; types 0 and 11 switch to 0x2C01 when the
            // current device is online and differs from it. For example, an online current device
            // 0x0406 becomes 0x2C01, while the same device offline stays as it is.
            DnDid did = DnDid.getCurrentDid();
            if ((networktype >= 1) && (networktype <= 10))
            {
              // Local network: keep the current device
            }
            else if (networktype == 11)
                 {
                   if( (DnDeviceInfoExt.GetCurDevOnlineStatus()) &&(DnDid.getDidAsInt(did) != 0x2C01))
                   {
                     did = new DnDid(0x2C01) ;
                   }
                 }
                 else
                 {
                   if((DnDeviceInfoExt.GetCurDevOnlineStatus()) &&(DnDid.getDidAsInt(did) != 0x2C01))
                   {
                     did = new DnDid(0x2C01);
                   }
                 }
            // networktype and m_NetworkManager belong to the enclosing wrapper instance, because
            // NWChangerTimer is an inner class.
            DnBomCommandManager.instance().queue( new DnCommandNwTableExtInfo(2, did, m_wrapper.m_NwTableExtInfo, m_NetworkManager, 14) );

            // Cancelling the held timer, normally this one, makes each timer fire once; the next
            // one comes from StartTimer in networkEvent.
            if (m_wrapper.m_timer!=null) {
              m_wrapper.m_timer.cancel();
              m_wrapper.m_timer = null;
            }
      }
    }

    /**
     * Only interrupts the thread; the thread itself ends when its interrupted wait throws.
     */
    public synchronized void cancel()
    {
      try
      {
        interrupt();
      }
      catch(Exception ex)
      {
        ErrorHandler.report(3, "Internal error in NW component: " + ex.getMessage(),ex);
      }
    }

  }



  /**
   * An argument of 1 derives the type from the current device id modulo 1024 (id 1030 gives 6),
   * and 2 maps to the IP type 11. The sheet receives the raw argument. Updates start disabled
   * until event 14 finds the file outdated.
   */
  public GUISMNetworkSheetWrapper(GUIGraphicsObject delegator, int networktype)
  {
    super(delegator);
    this.startNumber = 0;

    if(networktype == 1)
    {
      this.networktype = DnDid.getDidAsInt(DnDid.getCurrentDid());
      this.networktype = this.networktype % 1024;
    }
    else if(networktype == 2)
    {
      this.networktype = 11;
    }
    m_object = new SMNetworkSheet(networktype,this );
    ((SMNetworkSheet) m_object).enableUpdate(false);
    m_NetworkManager = SMNetworkManager.instance();
    m_NwTableFile = new DnNwTableFile();
    // A failed registration is ignored here; refresh(true) registers the listener again.
    try
    {
      m_NetworkManager.addEventListener(this);
    }
    catch(Exception ex){}
  }

  /**
   * Starts a 10-second poll only while RefreshState is true. Callers cancel any previous timer
   * before calling this.
   */
  public void StartTimer()
  {
    if(RefreshState)
    {
      m_timer = new NWChangerTimer(this, 10000L);
      m_timer.start();
    }
  }

  /**
   * Unregisters so no further network events reach the disposed sheet, and stops the pending poll.
   */
  public void disposeObject()
  {
    ((SMNetworkSheet) m_object).disposeObject();
    m_NetworkManager.removeEventListener(this);
    if (m_timer!=null) {
      m_timer.cancel();
      m_timer = null;
    }
  }

  /**
   * Alarm paging resumes after the last DID the manager received and asks for the next 100
   * entries; a last DID of 57 requests from 58. Other networktype values send nothing.
   */
  private void SMNetworkSheetAlRequestMore()
  {
    startNumber = m_NetworkManager.GetLastRecvDid();
    if ((networktype >=0) && (networktype <=10))
    {
      m_NetworkManager.requestAlarmInLocalNetworkList(false, networktype,startNumber+1, AlReqEntries);
    }
    else if (networktype == 11)
    {
      m_NetworkManager.requestAlarmIPNetworkList(false, networktype,startNumber+1, AlReqEntries);
    }
  }

  /**
   * Requests the next ReqEntries entries after startNumber, which updateStartNumber has just set.
   * With startNumber 42, it asks for 6 entries starting at 43.
   */
  private void SMNetworkSheetRequestMore()
  {
    if ((networktype >=0) && (networktype <=10))
    {
      m_NetworkManager.requestLocalNetworkList(false, networktype, startNumber+1, ReqEntries);
    }
    else if (networktype == 11)
    {
      m_NetworkManager.requestIPNetworkList(false, networktype, startNumber+1, ReqEntries);
    }
  }

  /**
   * Opens a modal detail dialog only when the manager holds a record for this DID and the current
   * window's container is a Frame.
   */
  public void SMNetworkSheetItemSelect(int did)
  {
    SMNetworkRecord SMNetworkRecordobj = null;

    SMNetworkRecordobj =  SMNetworkManager.instance().getRecord(did, networktype);

    if (SMNetworkRecordobj!=null)
    {
      Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
      if (o instanceof Frame)
      {
        SMNetworkDialog dlg = new SMNetworkDialog((Frame)o, "Controller Net overview", true, SMNetworkRecordobj,networktype, this);
        dlg.setVisible(true);
      }
    }
  }

  /**
   * Replaces the scan data object with one created from the given address. If creation throws, the
   * error is reported and the previous object stays.
   */
  protected void HandleParameter(String name)
  {
    m_ScandataStr = name;

    DnBomManager b = DnBomManager.instance();

    try
    {
      m_ScandataObject = b.create(m_ScandataStr);
    }
    catch(Exception e)
    {
      ErrorHandler.report(3, "", e);
    }
  }

  /**
   * Reads the scan and remove-dead addresses that SMNetworkScan relies on. A missing parameter or
   * a failed creation leaves that object as it was, and the method returns true either way.
   */
  public boolean handleParameters()
  {
    String value = null;

    value = m_delegator.getParameterValue("NWListScan");
    if (value != null)
    {
      DnBomManager b = DnBomManager.instance();
      try
      {
        m_ScandataObject = b.create(value);
      }
      catch(Exception e)
      {
        ErrorHandler.report(3, "", e);
      }
    }

    value = m_delegator.getParameterValue("NWListDelDead");
    if (value != null)
    {
      DnBomManager b = DnBomManager.instance();
      try
      {
        m_RemoveDeadObject = b.create(value);
      }
      catch(Exception e)
      {
        ErrorHandler.report(3, "", e);
      }
    }

    return true;
  }

  public Object getObject()
  {
    return m_object;
  }


  /**
   * true re-registers the listener and queues an extended-info request for the chosen device;
   * false unregisters and stops the poll. Exceptions are reported, not thrown.
   */
  public void refresh(boolean state)
  {
    boolean compareStatus = false;
    RefreshState = state;

    try
    {
      if (state == true)
      {
        DnDid did = DnDid.getCurrentDid();

        m_NetworkManager.removeEventListener(this);
        m_NetworkManager.addEventListener(this);

        // Same target choice as the timer: only types 1–10 keep the current device, and types 0
        // and 11 switch to 0x2C01 when an online current device differs from it.
        if ((networktype >=1) && (networktype <=10))
        {
          // Do nothing
        }
        else if (networktype == 11)
        {
          if( (DnDeviceInfoExt.GetCurDevOnlineStatus()) && (DnDid.getDidAsInt(did) != 0x2C01))
          {
            did = new DnDid(0x2C01) ;
           }

        }
        else
        {
          if((DnDeviceInfoExt.GetCurDevOnlineStatus()) && (DnDid.getDidAsInt(did) != 0x2C01))
          {
            did = new DnDid(0x2C01);
          }
        }


        DnBomCommandManager.instance().queue(new DnCommandNwTableExtInfo(2, did,m_NwTableExtInfo, m_NetworkManager, 1));

      }    // Refresh state
      else
      {
        m_NetworkManager.removeEventListener(this);
          if (m_timer!=null) {
            m_timer.cancel();
              m_timer = null;
          }
      }
    }
    catch (Exception ex)
    {
      ErrorHandler.report( 2, "Cannot refresh SMNwList objects", ex);
    }
  }

  /**
   * Stores the record under list code 1 for types 1–10 and 11 for IP. Any other value, including
   * type 0, uses 0.
   */
  public void add(SMNetworkRecord record)
  {

    if ((networktype >=1) && (networktype <=10))
    {
      m_NetworkManager.addRecord(record, 1);
    }
    else if (networktype == 11)
    {
      m_NetworkManager.addRecord(record, 11);
    }
    else
    {
      m_NetworkManager.addRecord(record, 0);
    }
  }

  /**
   * Unlike add, types outside 1–11 update nothing.
   */
  public void Change(SMNetworkRecord record)
  {

    if ((networktype >=1) && (networktype <=10))
    {
      m_NetworkManager.UpdateRecord(record, 1);
    }
    else if (networktype == 11)
    {
      m_NetworkManager.UpdateRecord(record, 11);
    }
  }

  /*To Repaint the Vector List in the same order*/
  public void RepaintList()
  {
    ((SMNetworkSheet) m_object).repaint();
  }


  /**
   * Moves the paging cursor to the DeviceID of the last stored record. Requires a non-empty list,
   * since an empty one makes get(-1) throw.
   */
  public void updateStartNumber()
  {
    Vector NetworkList = getNetworkList();
    int NWSize = NetworkList.size();
    SMNetworkRecord device = (SMNetworkRecord)NetworkList.get(NWSize-1);
    startNumber = device.DeviceID;
  }

  /**
   * Rebuilds the sheet from the manager's list and marks only the last row as final; with size 3,
   * only INDEX 2 passes true. startNumber ends at the last DeviceID.
   */
  public boolean PaintNwList()
  {
    ((SMNetworkSheet) m_object).clear();
    Vector NetworkList = getNetworkList();
    int NWSize = NetworkList.size();
    for (INDEX = 0; INDEX < NWSize; INDEX++)
      {
        SMNetworkRecord device = (SMNetworkRecord)NetworkList.get(INDEX);
        ((SMNetworkSheet) m_object).addDevice(device.deviceType,device.DeviceID,device.devicename,device.alarmStatus,device.onLineStatus,(NWSize==INDEX+1));
        startNumber = device.DeviceID;
      }
      return true;
    }

     /**
      * A last-package status of 1 means the final page has arrived; compareandload resets it to 0
      * before starting a new download.
      */
     public boolean isNWListComplete()
     {
      if(m_NetworkManager.getlastpackStatus()== 1)
      {
        return true;
      }
      else
      {
        return false;
      }
    }

    /**
     * Paints like PaintNwList behind a wait indicator, then repaints and reports whether the list
     * download is complete.
     */
    public boolean UpdateSMNetworkList()
    {
      WaitIndicator.Create();
      ((SMNetworkSheet) m_object).clear();

      Vector NetworkList = getNetworkList();
      int NWSize = NetworkList.size();
      for (int i=0; i < NWSize ; i++)
      {
        SMNetworkRecord device = (SMNetworkRecord)NetworkList.get(i);
        ((SMNetworkSheet) m_object).addDevice(device.deviceType,device.DeviceID,device.devicename,device.alarmStatus,device.onLineStatus,(NWSize==i+1));
        startNumber = device.DeviceID;
      }
      WaitIndicator.Destroy();
      ((SMNetworkSheet)m_object).repaint();

      if(m_NetworkManager.getlastpackStatus() == 1)
      {
        return true;
      }
      else
      {
        return false;
      }

  }

  /**
   * Returns null for types outside 0–11.
   */
  public Vector getNetworkList()
  {
    Vector nv = null;

    if ((networktype >=0) && (networktype <=10))
    {
      nv = m_NetworkManager.getNWList(LON_LIST);
    }
    else if (networktype == 11)
    {
      nv = m_NetworkManager.getNWList(IP_LIST);
    }
    return (nv);
  }

  /**
   * Only removes the wait indicator.
   */
  private void ReportError(int eventtype)
  {
    WaitIndicator.Destroy();
  }


  public void eventEvent()
  {
  }

  public void networkEvent(DnNetworkEvent ev)
  {
    int eventtype;
    boolean alarmCompareStatus = false;

    eventtype = ev.getEventType();

    switch (eventtype)
    {
      case LON_LIST:
      {
          // Until the last package arrives, each event moves the cursor past the last stored
          // record and asks for the next page.
          if(!isNWListComplete())
          {
            updateStartNumber();
            SMNetworkSheetRequestMore();
          }
          else
          {
            // The complete list is saved to the file that later timestamp checks read. IP lists go
            // under 0x2C01 when an online current device is a different one.
            PaintNwList();
            // Write the NW file to Flash once the whole list is received
            if ((networktype >=0) && (networktype <=10))
            {
              m_NwTableFile.GenerateFile(DnDid.getCurrentDid(), LonNwFileName, this, networktype );
            }
            else if (networktype == 11)
            {
              if( (DnDeviceInfoExt.GetCurDevOnlineStatus()) && (DnDid.getDidAsInt(DnDid.getCurrentDid()) != 0x2C01))
              {
                m_NwTableFile.GenerateFile(new DnDid(0x2C01), IPNwFileName, this, networktype );
              }
              else
              {
                m_NwTableFile.GenerateFile(DnDid.getCurrentDid(), IPNwFileName, this, networktype );
              }
            }

            // Cancel before StartTimer so only one poll is pending.
            if (m_timer!=null) 
            {
              m_timer.cancel();
              m_timer = null;
            }
            StartTimer();
          }




        break;
      }

      // Handled exactly like LON_LIST; the file name still follows networktype, not the event
      // kind.
      case IP_LIST:
      {
          if(!isNWListComplete())
          {
            updateStartNumber();
            SMNetworkSheetRequestMore();
          }
          else
          {
            PaintNwList();
            // Write the NW file to Flash once the whole list is received
             if ((networktype >=0) && (networktype <=10))
            {
              m_NwTableFile.GenerateFile(DnDid.getCurrentDid(), LonNwFileName, this, networktype );
            }
            else if (networktype == 11)
            {
              if( (DnDeviceInfoExt.GetCurDevOnlineStatus()) && (DnDid.getDidAsInt(DnDid.getCurrentDid()) != 0x2C01))
              {
                m_NwTableFile.GenerateFile(new DnDid(0x2C01), IPNwFileName, this, networktype );
              }
              else
              {
                m_NwTableFile.GenerateFile(DnDid.getCurrentDid(), IPNwFileName, this, networktype );
              }
            }

            if (m_timer!=null) {
              m_timer.cancel();
              m_timer = null;
            }
            StartTimer();
          }

        break;
      }

      case 10: // Scan complete
      {
        // The scan button is usable only while the device reports scan status 0.
        if(m_NwTableExtInfo.getScanStatus() == 0) // No scan in progress
          {
            ((SMNetworkSheet) m_object).enableScanButton(true);
          }
          else
          {
            ((SMNetworkSheet) m_object).enableScanButton(false);
          }

          // Restarts the poll only when both cached timestamps matched. Otherwise the download
          // that compareandload requested restarts it once it completes.
          if(compareandload(true)){
            if (m_timer!=null) {
            m_timer.cancel();
              m_timer = null;
            }
            StartTimer();
          }

          break;
        }


      case 14: // The Network Table Extended Info is received
        {
          if(m_NwTableExtInfo.getScanStatus() == 0) // No scan in progress
          {
            ((SMNetworkSheet) m_object).enableScanButton(true);
          }
          else
          {
            ((SMNetworkSheet) m_object).enableScanButton(false);
          }

          // A list timestamp that differs from the file only enables the update button. The list
          // itself is fetched later through SMNetworkSheetUpdate.
          if(!compareNWInfo())
          {
            ((SMNetworkSheet) m_object).enableUpdate(true);
          }
          else
          {
            // if the NW list timestamp matches, then compare the alarmlist time stamp
            alarmCompareStatus = m_NwTableFile.ReadAlarmTimeStampCompare(DnDid.getCurrentDid(), networktype == 11 ? IPNwFileName : LonNwFileName, m_NwTableExtInfo.getAlarmTimeStamp());
            if (!alarmCompareStatus)// alarm time stamp is different from what is present in the alram list file
            {
              // The alarm download restarts from 0.
              startNumber = 0;
              if ((networktype >=0) && (networktype <=10))
                m_NetworkManager.requestAlarmInLocalNetworkList(true, networktype,startNumber, AlReqEntries);
              else if (networktype == 11)
                m_NetworkManager.requestAlarmIPNetworkList(true, networktype,startNumber, AlReqEntries);
            }
          }

          if (m_timer!=null) {
            m_timer.cancel();
              m_timer = null;
          }
          // Restarted every time, so the 10-second poll continues while refresh stays on.
          StartTimer();

          break;
        }

      case RETRIEVE_NW_AL: // Alarm list package received
        {
          // More alarm pages are pending, so ask for the entries after the last received DID.
          if(!isNWListComplete())
          {
            SMNetworkSheetAlRequestMore();
          }
          else
          {
            PaintNwList();// To Update the devices with the alarm icons

            // Write the NW file to Flash with the alarm device info
            if ((networktype >=0) && (networktype <=10))
            {
              m_NwTableFile.GenerateFile(DnDid.getCurrentDid(), LonNwFileName, this, networktype );
            }
            else if (networktype == 11)
            {
              if( (DnDeviceInfoExt.GetCurDevOnlineStatus()) && (DnDid.getDidAsInt(DnDid.getCurrentDid()) != 0x2C01))
              {
                m_NwTableFile.GenerateFile(new DnDid(0x2C01), IPNwFileName, this, networktype );
              }
              else
              {
                m_NwTableFile.GenerateFile(DnDid.getCurrentDid(), IPNwFileName, this, networktype );
              }
            }

            if (m_timer!=null) {
              m_timer.cancel();
              m_timer = null;
            }
            StartTimer();
          }
          break;
        }

    }
  }

  /**
   * True when the saved file's list timestamp matches the device's. For IP, it uses the 0x2C01
   * file under the same online condition as elsewhere; other types return false.
   */
  private boolean compareNWInfo()
  {
    boolean compareStatus = false;

    // Compare the time stamp
    if ((networktype >=0) && (networktype <=10))
    {
      compareStatus = m_NwTableFile.ReadTimeStampCompare(DnDid.getCurrentDid(), LonNwFileName, m_NwTableExtInfo.getTimeStamp());
    }
    else if (networktype == 11)
    {
      if( (DnDeviceInfoExt.GetCurDevOnlineStatus()) && (DnDid.getDidAsInt(DnDid.getCurrentDid()) != 0x2C01))
      {
        compareStatus = m_NwTableFile.ReadTimeStampCompare(new DnDid(0x2C01), IPNwFileName, m_NwTableExtInfo.getTimeStamp());
      }
      else
      {
        compareStatus = m_NwTableFile.ReadTimeStampCompare(DnDid.getCurrentDid(), IPNwFileName, m_NwTableExtInfo.getTimeStamp());
      }
    }
    return(compareStatus);
  }


  /**
   * Cache check for event 10. With b true and a matching list timestamp, it loads and paints the
   * file, then loads cached alarms and returns true, or requests alarms from 0 and returns false.
   * Every other case (b false, a mismatch, or a type outside 0–11) falls through to a full list
   * request from 0.
   */
  private boolean compareandload(boolean b)
  {
    boolean compareStatus = false;
    boolean alarmCompareStatus = false;



    if (b)
    {

      // Compare the time stamp
        if ((networktype >=0) && (networktype <=10))
        {
          compareStatus = m_NwTableFile.ReadTimeStampCompare(DnDid.getCurrentDid(), LonNwFileName, m_NwTableExtInfo.getTimeStamp());

          if (compareStatus)
          {
            // Load the Network List File and display it
            m_NwTableFile.LoadNwFile(LonNwFileName, this, networktype); // Reads the NW file

            // if the NW list timestamp is updated, then compare the alarmlist time stamp
            alarmCompareStatus = m_NwTableFile.ReadAlarmTimeStampCompare(DnDid.getCurrentDid(), LonNwFileName, m_NwTableExtInfo.getAlarmTimeStamp());
            if (alarmCompareStatus)
            {
              // The alarm list can be loaded
              m_NwTableFile.LoadAlNwFile(LonNwFileName, this, networktype); // Reads the NW file with alarm info

              // Paint the NW list
              UpdateSMNetworkList();
              return true;
            }
            else // The timestamp of the alarmlist is not updated. The Alaramlist has to be requested
            {
              // Paint the NW list
              UpdateSMNetworkList();

              startNumber = 0;
              if ((networktype >=0) && (networktype <=10))
                m_NetworkManager.requestAlarmInLocalNetworkList(true, networktype,startNumber, AlReqEntries);
              else if (networktype == 11)
                m_NetworkManager.requestAlarmIPNetworkList(true, networktype,startNumber, AlReqEntries);
              return false;
            }
          }
        }
        else if (networktype == 11)
        {
          if( (DnDeviceInfoExt.GetCurDevOnlineStatus()) && (DnDid.getDidAsInt(DnDid.getCurrentDid()) != 0x2C01))
          {
            compareStatus = m_NwTableFile.ReadTimeStampCompare(new DnDid(0x2C01), IPNwFileName, m_NwTableExtInfo.getTimeStamp());
          }
          else
          {
            compareStatus = m_NwTableFile.ReadTimeStampCompare(DnDid.getCurrentDid(), IPNwFileName, m_NwTableExtInfo.getTimeStamp());
          }


          if (compareStatus)
          {
            // Load the Network List File and display it
            m_NwTableFile.LoadNwFile(IPNwFileName, this, networktype); // Reads the NW file

            // if the NW list timestamp is updated, then compare the alarmlist time stamp
            alarmCompareStatus = m_NwTableFile.ReadAlarmTimeStampCompare(DnDid.getCurrentDid(), IPNwFileName, m_NwTableExtInfo.getAlarmTimeStamp());
            if (alarmCompareStatus)
            {
              // The alarm list can be loaded
              m_NwTableFile.LoadAlNwFile(IPNwFileName, this, networktype); // Reads the NW file with alarm info

              // Paint the NW list
              UpdateSMNetworkList();
              return true;
            }
            else // The timestamp of the alarmlist is not updated. The Alaramlist has to be requested
            {
              // Paint the NW list
              UpdateSMNetworkList();

              startNumber = 0;
              if ((networktype >=0) && (networktype <=10))
                m_NetworkManager.requestAlarmInLocalNetworkList(true, networktype,startNumber, AlReqEntries);
              else if (networktype == 11)
                m_NetworkManager.requestAlarmIPNetworkList(true, networktype,startNumber, AlReqEntries);

              return false;
            }
          }
        }
      }
      // Clear the last-package status so that isNWListComplete() does not report a previous run as
      // complete.
      m_NetworkManager.setlastpackStatus(0);
      startNumber = 0;
      if ((networktype >=0) && (networktype <=10))
        m_NetworkManager.requestLocalNetworkList(true, networktype, startNumber, ReqEntries);
      else if (networktype == 11)
        m_NetworkManager.requestIPNetworkList(true, networktype, startNumber, ReqEntries);
      return false;
    }


  /**
   * Reuses refresh(true), so the update starts again from a fresh extended-info request.
   */
  public void SMNetworkSheetUpdate()
  {
    refresh(true); // Scan is completed. Start the NW LIST update.
  }

  /**
   * Requires handleParameters to have created both objects. It refreshes each one and writes "1",
   * the remove-dead object first and then the scan object; any exception is reported as a scan
   * error.
   */
  public void SMNetworkScan()
  {
    try
    {
      WaitIndicator.Create();
      Vector NetworkList = new Vector();
      DnBomManager.instance().refresh_attr_now(m_RemoveDeadObject);
      m_RemoveDeadObject.setValue("1");
      DnBomManager.instance().refresh_attr_now(m_ScandataObject);
      m_ScandataObject.setValue("1");
      WaitIndicator.Destroy();
    }
    catch (Exception e)
    {
      ErrorHandler.report(2, "Scan Error", e);
    }
  }

}
