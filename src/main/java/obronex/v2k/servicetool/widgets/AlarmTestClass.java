/*
 * Runs an AlarmSheet on its own in a plain AWT frame. main turns debugging on, the constructor
 * builds the frame with the sheet in it, and main then shows the frame. The class acts as both the
 * item listener and the sheet listener. Selecting or acknowledging an item only prints a line, and
 * every sheet callback is empty.
 */
package obronex.v2k.servicetool.widgets;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.widgets.Alarms.AlarmDefinitions;
import obronex.v2k.servicetool.widgets.Alarms.AlarmListItemListener;
import obronex.v2k.servicetool.widgets.Alarms.AlarmSheet;
import obronex.v2k.servicetool.widgets.Alarms.AlarmSheetListener;

import java.awt.BorderLayout;
import java.awt.Frame;

public class AlarmTestClass implements AlarmListItemListener, AlarmSheetListener
  {
  	public void alarmItemSelectedEvent(AlarmListItemEvent e)
    {
      System.out.println("alarm item selected");
    }

    public void alarmItemAcknowledgedEvent(AlarmListItemEvent e)
    {
      System.out.println("alarm item acknowledged");
    }

    /**
     * Any exception while the frame is being built is printed and swallowed, so f may already be
     * set while the sheet is missing from it. No window listener is added here, so closing the
     * frame does not end the process.
     */
    public AlarmTestClass()
  	{
      try
      {
        f = new Frame();
        f.setSize(295, 300);
        f.setTitle("AlarmTest");
        BorderLayout border = new BorderLayout();
        border.setVgap(7);
        f.setLayout(border);
        f.setBackground(AlarmDefinitions.DEFAULT_ALARMLIST_BACKGROUND_COLOR);

        // Passes this object to the sheet as its second argument, with 0 as the first.
        AlarmSheet sheet = new AlarmSheet(0, this);
        f.add(sheet);
      }
      catch(Exception e) { e.printStackTrace(); }
  	}

    public static void main(String[] args)
    {
      Debug.setDebugLevel(20);
      Debug.setDebugOn(true);

      AlarmTestClass app = new AlarmTestClass();
      app.f.show();
      app.f.toFront();
    }

    public Frame f;

    public static int Width = 240;
    public static int Heigth = 320;

    public void alarmSheetPrev(AlarmSheetEvent evt)
    {
    }

    public void alarmSheetNext(AlarmSheetEvent evt)
    {
    }

    public void alarmSheetInhibit(AlarmSheetEvent evt)
    {
    }

    public void alarmSheetReset(AlarmSheetEvent evt)
    {
    }

    public void alarmSheetUpdate(AlarmSheetEvent evt)
    {
    }

    public void alarmSheetAcknowledgeAlarm(AlarmSheetEvent evt)
    {
    }

    public void alarmSheetSelectAlarm(AlarmSheetEvent evt)
    {
    }
  }
