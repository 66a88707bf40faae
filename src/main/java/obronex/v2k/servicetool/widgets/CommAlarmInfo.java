/*
 * Extends the connection light with an alarm flag, giving each of the three connection states a
 * second icon that is shown while an alarm is active. setState and setAlarmState act only on a
 * real change and then call changeState. changeState picks one of six images from the state and
 * the flag, scales it and repaints. A click opens the "alarms" window when an alarm is active and
 * the state is red or green; in all other cases it reports the state as a message.
 */
package obronex.v2k.servicetool.widgets;

import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Image;
import java.awt.event.MouseEvent;
import java.io.File;

public class CommAlarmInfo extends CommInfo
  {
    public static final int ALRAM_RED = 5;
    public static final int ALRAM_YELLOW = 6;
    public static final int ALRAM_GREEN = 7;

    protected Image alarm_green, alarm_yellow, alarm_red;
    private boolean currentAlarmState = false;

    /**
     * The base constructor runs first and calls setState(GREEN), which reaches this override.
     * Because currentCommState already starts at GREEN, the call returns at once, so changeState
     * cannot run before the alarm images below are loaded.
     */
    public CommAlarmInfo()
    {
      super();
      alarm_green = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator+"alarmgron2.gif", this);
      alarm_yellow = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator+"alarmgulrod2.gif", this);
      alarm_red = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator+"alarmrod2.gif", this);
    }


    public void disposeObject()
    {
      super.disposeObject();
    }

    protected void OnMouseClick(MouseEvent evt)
    {
      if(currentAlarmState)
      {
        switch(currentCommState)
        {
          case RED:
            GUIWindowHandler.instance().showWindow("alarms");
            break;

          case YELLOW:
            ErrorHandler.report(0,"Requesting data from the device.","");
            break;

          case GREEN:
            GUIWindowHandler.instance().showWindow("alarms");
            break;
        }
      }
      else
      {
        switch(currentCommState)
        {
          case RED:
            ErrorHandler.report(0,"Disconnected.", "");
            break;

          case YELLOW:
            ErrorHandler.report(0,"Requesting data from server.", "");
            break;

          case GREEN:
            ErrorHandler.report(0,"Connected.", "");
            break;
        }
      }
    }

    public void setAlarmState(boolean state)
    {
      if(state != this.currentAlarmState)
      {
        currentAlarmState = state;
        changeState();
      }
    }

    public void setState(int state)
    {
      if(state != currentCommState)
      {
        currentCommState = state;
        changeState();
      }
    }

    private void changeState()
    {
      switch(currentCommState)
      {
        case RED:
            if(!this.currentAlarmState)
              currentLight = red;
            else
              currentLight = alarm_red;
            break;

        case YELLOW:
            if(!this.currentAlarmState)
              currentLight = yellow;
            else
              currentLight = alarm_yellow;
            break;

        case GREEN:
            if(!this.currentAlarmState)
              currentLight = green;
            else
              currentLight = alarm_green;
            break;
      }

      // The scale factor is viewSettings.ratio capped at 1.8. With a ratio of 2.5, a 16-pixel icon
      // becomes (int)(1.8*16) = 28 pixels; with 1.2, it becomes 19.
      double ratio;
      if(viewSettings.ratio > 1.8)
        ratio = 1.8;
      else
        ratio = viewSettings.ratio;
      // Scaling always starts from one of the six unscaled icons just chosen, so repeated state
      // changes do not compound the factor.
      this.currentLight = this.currentLight.getScaledInstance((int) (ratio * this.currentLight.getWidth(null)), (int) (ratio * this.currentLight.getHeight(null)), Image.SCALE_FAST);

      this.repaint();
    }
  }
