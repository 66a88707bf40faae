package obronex.v2k.servicetool.gui;

import static obronex.v2k.servicetool.gui.StandInApplication.click;
import static obronex.v2k.servicetool.gui.StandInApplication.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.util.ErrorDialog;

import java.awt.Choice;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

import pv.awt.PVCombo;
import pv.awt.PVImageButton;
import pv.awt.PVStaticText;
import pv.awt.PVTable;

/**
 * The navigating elements of the stand-in's window "links": a hyperlink (a href, GUIHyperlink),
 * a dropdown box's option (GUIDropdownBox), a hyperlink and a dropdown option in a table
 * (GUITableElementHyperlink, GUITableElementDropdownBox) open their windows; a button opens the
 * window's dialog, which closes back to its parent; the placeholder of an unsupported object class
 * tells which class it stands for.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class GUIHyperlinkTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(runDir -> {
		StandInApplication.copyIcons(runDir);
		StandInApplication.startProgram(runDir);
	});

	@Test
	void linksAndOptionsOpenTheirWindows() throws Exception
	{
		Container links = StandInApplication.show("links");
		PVStaticText link = StandInApplication.find(links, PVStaticText.class);
		click(link, 3, 3);
		// A MOUSE_CLICKED event at the same point (3, 3), with button 1 and a click count of 1, is
		// dispatched in addition to the helper's click.
		link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 3, 3, 1, false,
			MouseEvent.BUTTON1));
		assertShown("status");

		links = StandInApplication.show("links");
		choose(StandInApplication.find(links, Choice.class), "Circuits");
		assertShown("circuits");

		links = StandInApplication.show("links");
		PVTable table = StandInApplication.find(links, PVTable.class);
		StandInApplication.clickCell(table, 0, 0);
		assertShown("settings");

		links = StandInApplication.show("links");
		// This reuses the table found before the window was reopened. Pressing cell (0, 1) opens a
		// PVCombo editor, and the next line polls for it.
		StandInApplication.clickCell(table, 0, 1);
		assertTrue(waitFor(() -> table.getEditingComponent() instanceof PVCombo), "the cell's list is open");
		// The cast is safe only because the previous wait confirmed that the editing component is
		// a PVCombo.
		choose((PVCombo) table.getEditingComponent(), "Status");
		assertShown("status");
	}

	@Test
	void buttonOpensTheDialogThatClosesBackToItsParent() throws Exception
	{
		Container links = StandInApplication.show("links");
		click(button(links, "linksinfo"), 5, 5);
		assertShown("linksinfo");
		Dialog info = (Dialog) GUIWindowHandler.instance().getCurrentWindow().getContainer();
		assertEquals("About this window", info.getTitle());

		// Sends the same WINDOW_CLOSING event that closing the dialog from its frame would send.
		info.dispatchEvent(new WindowEvent(info, WindowEvent.WINDOW_CLOSING));
		assertShown("links");
		assertFalse(info.isShowing(), "the dialog is closed");

		// The answer is registered before the press, so it is ready when the error dialog appears.
		// It returns the text of the first TextArea and then closes the dialog with exitDlg.
		CompletableFuture<String> message = StandInApplication.answer(ErrorDialog.class, d -> {
			String text = StandInApplication.findAll(d, java.awt.TextArea.class).get(0).getText();
			d.exitDlg();
			return text;
		});
		Thread user = StandInApplication.act(() -> StandInApplication.press(links, "INFO"));
		assertEquals("Object Gauge is not supported", message.get());
		StandInApplication.done(user);
	}

	private static void assertShown(String id) throws InterruptedException
	{
		// Both checks are needed: the current window name alone could match before that window is
		// actually on screen.
		assertTrue(waitFor(() -> id.equals(GUIWindowHandler.instance().getCurrentWindowName())
			&& ((Window) GUIWindowHandler.instance().getCurrentWindow().getContainer()).isShowing()), id + " shown");
	}

	/** Picks the item in the list as a user does: the list reports the new selection. */
	private static void choose(Choice list, String item)
	{
		list.select(item);
		// Choice.select does not notify item listeners, so the ItemEvent is dispatched explicitly
		// to reach the element's handler.
		list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
	}

	private static PVImageButton button(Container c, String command)
	{
		// Returns the first image button whose action command matches; if none matches, the method
		// throws.
		for (PVImageButton b : StandInApplication.findAll(c, PVImageButton.class))
			if (command.equals(b.getActionCommand()))
				return b;
		throw new IllegalStateException("no button " + command);
	}
}
