package obronex.v2k.servicetool.gui;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import pv.awt.PVTable;

/**
 * The user's side of the modal dialogs the value cells open. A click on a cell opens a modal
 * dialog and blocks the clicking thread until the dialog closes, so the answer is given from
 * another thread: it waits for the dialog to show and then, on the event thread, fills it in and
 * presses its button by action command, as a click on that button would.
 */
public final class Dialogs
{
	private Dialogs()
	{
	}

	/** Answers the next showing dialog of this class; the future holds what answer returned. */
	public static <D extends Dialog, T> CompletableFuture<T> answer(Class<D> type, Function<D, T> answer)
	{
		return CompletableFuture.supplyAsync(() -> {
			try
			{
				D dialog = type.cast(waitFor(type));
				List<T> result = new ArrayList<T>();
				EventQueue.invokeAndWait(() -> result.add(answer.apply(dialog)));
				return result.get(0);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
	}

	private static Dialog waitFor(Class<?> type) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return (Dialog) w;
			Thread.sleep(50);
		}
		throw new IllegalStateException("no " + type.getSimpleName() + " opened");
	}

	/** All components of this class inside c, in layout order. */
	public static <C extends Component> List<C> find(Container c, Class<C> type)
	{
		List<C> found = new ArrayList<C>();
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}

	/** Presses the button with this action command. */
	public static void press(Container c, String command)
	{
		for (Button b : find(c, Button.class))
		{
			if (command.equals(b.getActionCommand()))
			{
				for (ActionListener l : b.getActionListeners())
					l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, command));
				return;
			}
		}
		throw new IllegalStateException("no button " + command);
	}

	/** Types the text into the first text field and presses OK. */
	public static String type(Dialog d, String text)
	{
		find(d, TextField.class).get(0).setText(text);
		press(d, "OK");
		return text;
	}

	/** Chooses the first item containing text in the dialog's list and presses OK; returns the items offered. */
	public static List<String> choose(Dialog d, String text)
	{
		Choice choice = find(d, Choice.class).get(0);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < choice.getItemCount(); i++)
			items.add(choice.getItem(i));
		for (int i = 0; i < choice.getItemCount(); i++)
		{
			if (choice.getItem(i).contains(text))
			{
				choice.select(i);
				press(d, "OK");
				return items;
			}
		}
		throw new IllegalStateException(text + " not among " + items);
	}

	/** The message of a message dialog (its first text area), after which OK is pressed. */
	public static String message(Dialog d)
	{
		String text = find(d, TextArea.class).get(0).getText();
		press(d, "OK");
		return text;
	}

	/** A press on the cell at row, col of the table, where the user would press. */
	public static void clickCell(PVTable table, int row, int col)
	{
		Point cell = new Point();
		for (int y = 0; y < table.getHeight(); y++)
		{
			for (int x = 0; x < table.getWidth(); x += 4)
			{
				if (table.hitTest(x, y, cell) == PVTable.HIT_CELL && cell.x == row && cell.y == col)
				{
					StandInApplication.press(table, x, y + 2);
					return;
				}
			}
		}
		throw new IllegalStateException("cell " + row + "," + col + " not on show");
	}

	/** A click on a text field outside a table. */
	public static void click(TextField field)
	{
		field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1,
			false, MouseEvent.BUTTON1));
	}
}
