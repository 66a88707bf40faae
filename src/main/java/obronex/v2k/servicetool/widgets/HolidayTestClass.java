/*
 * Opens a HolidayDialog from a frame that holds a single OK button, so the dialog can be tried by
 * hand. Pressing OK builds a modal dialog with start and end set to -1 and yearly set, shows it,
 * and exits once it returns. Closing the frame also exits.
 */
package obronex.v2k.servicetool.widgets;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.widgets.Holiday.HolidayDialog;

import java.awt.Button;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class HolidayTestClass implements ActionListener
  {

    public HolidayTestClass()
  	{
      // Failures while building the frame are rethrown unchecked, so main stops instead of showing
      // a half-built frame.
      try
      {
        f = new Frame();
        f.setSize(295, 300);
        f.setTitle("HolidayTest");

        m_button = new Button("OK");
        m_button.setActionCommand("OK");
        m_button.addActionListener(this);
        f.add(m_button);
        WindowListener l = new WindowAdapter()
                                {
                                  public void windowClosing(WindowEvent e)
                                  {
                                    System.exit(0);
                                  }
                                };
        f.addWindowListener(l);
    }
      catch(Exception e) { throw new RuntimeException(e); }
  	}

    public void actionPerformed(ActionEvent e)
    {
      if(e.getActionCommand().equals("OK"))
      {
        HolidayDialog dialog = new HolidayDialog(f, "Joliday Dialog", true);
        dialog.setStart(-1L);
        dialog.setEnd(-1L);
        dialog.setYearly(true);
        // The dialog is modal, so setVisible blocks here until it is closed, and only then does
        // the exit run.
        dialog.setVisible(true);
        System.exit(0);
      }
    }

    public static void main(String[] args)
    {
      Debug.setDebugLevel(20);
      Debug.setDebugOn(true);

      HolidayTestClass app = new HolidayTestClass();
      app.f.show();
      app.f.toFront();
    }

    private Frame f;
    private Button m_button;

    public static int Width = 240;
    public static int Heigth = 320;
  }
