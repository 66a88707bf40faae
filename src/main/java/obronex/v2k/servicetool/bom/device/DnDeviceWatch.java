/*
 * Tracks a device's clock. It looks up three device variables once (daylight flag, time zone and
 * seconds counter), listens for changes to the counter, and extrapolates the current time from the
 * last received value plus the local time that has passed since it arrived. lateInit does the
 * one-time lookup and is called by enable, refresh and the getters, so callers need no setup
 * order; dispose only removes the listener. The time zone and daylight values are read on demand
 * from their data objects, while dataObjectEvent caches the counter in receivedClock and
 * lastReceivedClock. When no clock variables are found, the getters fall back to local system time
 * plus one hour.
 */
package obronex.v2k.servicetool.bom.device;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.database.Component;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.database.Variable;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectInteger8;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectUnsignedInteger32;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.util.Calendar;
import java.util.SimpleTimeZone;

/**
 * A class that provides functionality for retrieving the clock information
 * from a device.
 */
public class DnDeviceWatch implements DnDataObjectEventListener {
  /**
   * Device counter in milliseconds with the time-zone hours subtracted, and the local GMT time in
   * milliseconds when it arrived; only updateClock sets them, and both stay 0 until the first
   * event.
   */
  long                        receivedClock         = 0;
  long                        lastReceivedClock     = 0;
  DnDataObject                deviceDayLightSavning = null;
  DnDataObject                deviceTimeZone        = null;
  DnDataObject                deviceClock           = null;
  /**
   * True only when lateInit found and bound all three clock variables; it selects between
   * extrapolated device time and the system-time fallback.
   */
  boolean                     deviceHasClock        = false;
  boolean                     listen                = false;
  boolean                     init                  = false;
  /**
   * Start of the refresh throttle window, shared by both throttled getters, so a refresh through
   * one also restarts the window for the other; lateInit also sets it.
   */
  long                        startTime             = 0;
  long                        stopTime              = 0;

  /**
   * Constructor
   */
  public DnDeviceWatch() {
  }


  /** Looks up the device clock variables once and registers for clock updates. */
  public void lateInit() {
    if (!init) {
      // Setting up "runtime"-clock source
      Component c = DatabaseManager.instance().getDeviceDatabase().getComponent("urComp");
      // Falls back to the first component of class cClkComp when urComp is absent; any exception
      // in that lookup is swallowed and leaves c null.
      if (c == null) {
        try {
          if (DatabaseManager.instance().getDeviceDatabase().getComponetsOfComponentClass("cClkComp") != null) {
            c = (Component)DatabaseManager.instance().getDeviceDatabase().getComponetsOfComponentClass("cClkComp").get(0);
          }
        }
        catch (Exception ex) {
        }
      }
      if (c != null) {
        // Try to get variabel to use as source of clock...
        try {
          Variable day   = c.getVariable("cClockDaylightsavingflagSP");
          Variable timezone = c.getVariable("byClockTimezoneSP");
          Variable clock = c.getVariable("dwClockSecondSince70SP");
          // All three variables must exist; otherwise nothing is bound and deviceHasClock stays
          // false.
          if ((day != null) && (timezone != null) && (clock != null)) {
            String    refDay      = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(), c.getCid(), day.getVid(), ParseVariableRef.ENUM_RD_WD);
            String    refTimezone = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(), c.getCid(), timezone.getVid(), ParseVariableRef.ENUM_RD_WD);
            String    refClock    = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(), c.getCid(), clock.getVid(), ParseVariableRef.ENUM_RD_WD);

            DnBomManager bom = DnBomManager.instance();
            deviceDayLightSavning = bom.create(refDay);
            deviceTimeZone        = bom.create(refTimezone);
            deviceClock           = bom.create(refClock);
            DnBomManager.instance().refresh(deviceDayLightSavning);
            DnBomManager.instance().refresh(deviceTimeZone);
            DnBomManager.instance().refresh(deviceClock);

            try {
              // Only the counter is listened to; the daylight flag and time zone are read directly
              // from their data objects when needed.
              deviceClock.addEventListener(this);
            }
            catch (Exception e) {
              ErrorHandler.report(3, "Unexpected error", "");
            }
            startTime = System.currentTimeMillis();
            deviceHasClock = true;
          }
        }
        catch (CidVidParserException e) {
          ErrorHandler.report(3, "variable ref error", e);
        }
      }
      // Set even when no clock was found, so the lookup runs at most once per instance and is
      // never retried.
      init = true;
    }
  }


  /** Disposes resources */
  public void dispose() {
    if (deviceClock != null) {
      deviceClock.removeEventListener(this);
    }
  }


  /**
   * Enables or disables event listening.
   * @param flag enabled if <code>true</code>
   */
  public void enable(boolean flag) {
    lateInit();
    if (flag) {
      // listen stops the setRefresh calls from repeating when enable is called twice with the same
      // flag.
      if (!listen) {
        listen = true;
        if (deviceDayLightSavning != null) {
          DnBomManager.instance().setRefresh(deviceDayLightSavning, RefreshDefinitions.REFRESH_HIGH);
        }
        if (deviceTimeZone != null) {
          DnBomManager.instance().setRefresh(deviceTimeZone,        RefreshDefinitions.REFRESH_VERY_LOW);
        }
        if (deviceClock != null) {
          DnBomManager.instance().setRefresh(deviceClock,           RefreshDefinitions.REFRESH_VERY_LOW);
        }
      }
    }
    else {
      if (listen) {
        listen = false;
        // No refresh at all for synchronization vars
        if (deviceDayLightSavning != null) {
          DnBomManager.instance().setRefresh(deviceDayLightSavning, RefreshDefinitions.REFRESH_NEVER);
        }
        if (deviceTimeZone != null) {
          DnBomManager.instance().setRefresh(deviceTimeZone,        RefreshDefinitions.REFRESH_NEVER);
        }
        if (deviceClock != null) {
          DnBomManager.instance().setRefresh(deviceClock,           RefreshDefinitions.REFRESH_NEVER);
        }
      }
    }
  }


 /**
  *  Read the value from controller
  */
  public void refresh() {
    lateInit();
    // The daylight flag is not refreshed here; only the high refresh rate set in enable keeps it
    // current.
    if (deviceClock != null) {
      DnBomManager.instance().refresh(deviceClock);
    }
    if (deviceTimeZone != null) {
      DnBomManager.instance().refresh(deviceTimeZone);
    }
  }


  /**
   * Returns the current time in miliseconds.
   * @return time in miliseconds
   */
  public long getClockMiliSec() {
    refresh();
    if (deviceHasClock) {
      // Extrapolates from the last device value by adding the local time elapsed since it arrived;
      // e.g. receivedClock 5000, lastReceivedClock 100000 and now 100250 give 5250.
      return receivedClock + Calendar.getInstance(new SimpleTimeZone(0, "GMT")).getTime().getTime() - lastReceivedClock;
    }
    else {
      // Without a device clock, returns the current system time plus 3600000 ms, which is one
      // hour.
      return Calendar.getInstance(new SimpleTimeZone(0, "GMT")).getTime().getTime() + 3600000;
    }
  }


  /**
   * Returns the current time in miliseconds.
   * Only reads the time from controller if time since last refresh is at
   * least 900 miliseconds
   * @return time in miliseconds
   */
  public long getClockMiliSecPerSecond() {
    stopTime = System.currentTimeMillis();
    // Refreshes at most about once per 900 ms; between refreshes the returned value is still
    // extrapolated, so it keeps advancing.
    if ((stopTime - startTime) >= 900) {
      startTime = stopTime;
      refresh();
    }
    if (deviceHasClock) {
      return receivedClock + Calendar.getInstance(new SimpleTimeZone(0, "GMT")).getTime().getTime() - lastReceivedClock;
    }
    else {
      return Calendar.getInstance(new SimpleTimeZone(0, "GMT")).getTime().getTime() + 3600000;
    }
  } 


  /**
   * Returns the current time in miliseconds.
   * Only reads the time from controller if time since last refresh is at
   * least 4900 miliseconds
   * @return time in miliseconds
   */
  public long getClockMiliSecPerSecondSlow() {
    stopTime = System.currentTimeMillis();
    // Same as the faster variant, but the throttle window is 4900 ms.
    if ((stopTime - startTime) >= 4900) {
      startTime = stopTime;
      refresh();
    }
    if (deviceHasClock) {
      return receivedClock + Calendar.getInstance(new SimpleTimeZone(0, "GMT")).getTime().getTime() - lastReceivedClock;
    }
    else {
      return Calendar.getInstance(new SimpleTimeZone(0, "GMT")).getTime().getTime() + 3600000;
    }
  }


  /**
   * @return The device timestamp timezone and daylight corrected in seconds
   */
  public long getClockSec() {
    // Adds back the time-zone hours removed in updateClock plus the daylight offset; e.g. 6400000
    // ms, zone 1 and daylight on give 6400 + 3600 + 3600 = 13600 s.
    return (getClockMiliSecPerSecond() / 1000) + getTimeZone() * 60 * 60 + getControllerDaylightOffset();
  }


  /**
   * @return The device timestamp timezone and daylight corrected in seconds
   */
  public long getSlowClockSec() {
    return (getClockMiliSecPerSecondSlow() / 1000) + getTimeZone() * 60 * 60 + getControllerDaylightOffset();
  }


  /**
   * @return <code>true</code> if the device has daylight savings turned on
   */
  public boolean getDaylight() {
    lateInit();
    // Requires a valid Integer8 value; anything other than exactly 1, including an invalid or
    // missing object, counts as off.
    if ((deviceDayLightSavning != null) && (deviceDayLightSavning.isValid()) && (deviceDayLightSavning.getDataObject() instanceof DnDataObjectInteger8)) {
      DnDataObjectInteger8 v = (DnDataObjectInteger8)deviceDayLightSavning.getDataObject();
      if ((v != null) && (v.getIValue() == 1)) {
        return true;
      }
    }
    return false;
  }


  /**
   * @return the timezone
   */
  public int getTimeZone() {
    lateInit();
    // Returns the zone in whole hours, or 0 when the object is missing, invalid or not an
    // Integer8.
    if ((deviceTimeZone != null) && (deviceTimeZone.isValid()) && (deviceTimeZone.getDataObject() instanceof DnDataObjectInteger8)) {
      DnDataObjectInteger8 v = (DnDataObjectInteger8)deviceTimeZone.getDataObject();
      if (v != null) {
        return v.getIValue();
      }
    }
    return 0;
  }


  /**
   * @return the daylight offset in seconds
   */
  public int getControllerDaylightOffset() {
    lateInit();
    if ((deviceDayLightSavning != null) && (deviceDayLightSavning.isValid()) && (deviceDayLightSavning.getDataObject() instanceof DnDataObjectInteger8)) {
      DnDataObjectInteger8 v = (DnDataObjectInteger8)deviceDayLightSavning.getDataObject();
      // getDaylight is true only for the value 1, so the result is always 3600 or 0.
      if ((v != null) && (getDaylight())) {
        return v.getIValue() * 60 * 60;
      }
    }
    return 0;
  }


  /**
   * {@inheritDoc}
   */
  public void dataObjectEvent(DnDataObjectEvent ev) {
    if (ev.getEventType() == 1) {
      DnDataObject o = (DnDataObject)ev.getSource();
      // The cast assumes the clock data object is an unsigned 32-bit value; other sources and
      // event types are ignored.
      if (o.equals(deviceClock)) {
        updateClock((DnDataObjectUnsignedInteger32)o.getDataObject());
      }
    }
  }


  /**
   * Update the internal clock object
   * @param clock uint32 clock received from device
   */
  protected void updateClock(DnDataObjectUnsignedInteger32 clock) {
    lastReceivedClock = Calendar.getInstance(new SimpleTimeZone(0, "GMT")).getTime().getTime();
    // Converts device seconds to milliseconds and removes the zone hours, using the zone value
    // current when the event arrives; e.g. value 10000 with zone 1 gives 10000000 - 3600000 =
    // 6400000.
    receivedClock     = (clock.getLValue() * 1000L) - (getTimeZone() * 60 * 60 * 1000);
  }
}
