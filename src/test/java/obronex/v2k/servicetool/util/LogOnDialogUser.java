package obronex.v2k.servicetool.util;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import obronex.v2k.servicetool.gui.Dialogs;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;

/**
 * Works the program's log-on dialog (and the message dialog it may open) as a user does: finds the
 * shown dialog, and presses its keypad and OK buttons. The presses go through the AWT event thread
 * in order, as clicks do (OK logs on from there and may open a modal message dialog).
 */
public final class LogOnDialogUser
{
	private LogOnDialogUser()
	{
	}

	/** Waits up to 30 s for the shown log-on dialog whose user list holds the user. */
	public static Dialog logOnDialog(String user) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && !(w instanceof ErrorDialog) && w.isShowing())
					for (Choice c : Dialogs.find((Container) w, Choice.class))
						for (int i = 0; i < c.getItemCount(); i++)
							if (user.equals(c.getItem(i)))
								return (Dialog) w;
			Thread.sleep(50);
		}
		assertNotNull(null, "log-on dialog listing " + user);
		return null;
	}

	/** Waits up to 15 s for a shown message dialog and returns its text. */
	public static ErrorDialog messageDialog() throws InterruptedException
	{
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
				if (w instanceof ErrorDialog && w.isShowing())
					return (ErrorDialog) w;
			Thread.sleep(50);
		}
		assertNotNull(null, "message dialog");
		return null;
	}

	/** The message shown to the user in the message dialog. */
	public static String message(ErrorDialog dialog)
	{
		return dialog.m_userMsg.getText();
	}

	/** Presses the buttons with these labels one after the other. */
	public static void press(Container c, String... labels)
	{
		for (String label : labels)
		{
			Button button = null;
			for (Button b : Dialogs.find(c, Button.class))
				if (label.equals(b.getLabel()))
					button = b;
			assertNotNull(button, "button " + label);
			final Button b = button;
			EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
		}
	}
}
