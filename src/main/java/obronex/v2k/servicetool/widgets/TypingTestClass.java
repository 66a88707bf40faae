/*
 * Demo frame with one OK button. Pressing it opens a TypingDialog over the frame, and the process
 * exits once setVisible returns. Closing the window also exits.
 */
package obronex.v2k.servicetool.widgets;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.TypingDialog;

import java.awt.Button;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class TypingTestClass implements ActionListener
{

	private Frame f;
	private Button m_button;
	public static int Width = 240;
	public static int Heigth = 320;

  /** Creates new TypingTestClass */
	public TypingTestClass()
	{
		try
		{
		  f = new Frame();
		  f.setSize(295,300);

		  f.setTitle("TypingTest");
		  m_button = new Button("OK");
		  m_button.setActionCommand("OK");
		  // This instance handles the button through actionPerformed, matching the command string
		  // set just above.
		  m_button.addActionListener(this);

		  f.add(m_button);

		  WindowListener l = new WindowAdapter() {public void windowClosing(WindowEvent e) {System.exit(0);}};	f.addWindowListener(l);
		}
		catch (Exception e)
		{}
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only the "OK" command set in the constructor opens the dialog.
		if (e.getActionCommand().equals("OK"))
		{
			TypingDialog dialog = new TypingDialog(f, "Typing Dialog", true);
			dialog.setVisible(true);
			// Reached only after setVisible returns, so the demo ends once the dialog is done.
			System.exit(0);
		}
	}



	/** This main will be invoked by the java interpreter to start the application */
	public static void main(String[] args)
	{
		obronex.v2k.servicetool.util.Debug.setDebugLevel(20);
		obronex.v2k.servicetool.util.Debug.setDebugOn(true);
		TypingTestClass app = new TypingTestClass();
		app.f.show();
		app.f.toFront();
	}

}
