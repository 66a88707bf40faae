/*
 * Shows a ChartModeSelector alone in a 240 by 320 frame; closing the window ends the process.
 */
package obronex.v2k.servicetool.widgets;

import obronex.v2k.servicetool.widgets.Chart.ChartModeSelector;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class SelectorTestClass
{
  public Frame f;
  public static int Width = 240;
  public static int Heigth = 320;

	/** Creates new SelectorTestClass */
	public SelectorTestClass()
	{
		try
		{
			f = new Frame();
			f.setSize(Width,Heigth);
			f.setTitle("Test");
			ChartModeSelector modeselector = new ChartModeSelector();
			f.add(modeselector);
			WindowListener l = new WindowAdapter() {public void windowClosing(WindowEvent e) {System.exit(0);}};	f.addWindowListener(l);

		}
		catch (Exception e)
		{
			// Construction failures are rethrown unchecked, so main stops instead of showing an
			// incomplete frame.
			throw new RuntimeException("Failed to build selector test frame", e);
		}
	}

	/** This main will be invoked by the java interpreter to start the application */
	public static void main(String[] args)
	{
		SelectorTestClass app = new SelectorTestClass();
		app.f.show();
		app.f.toFront();
	}

}
