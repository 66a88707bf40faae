package obronex.v2k.servicetool.widgets.GUIElements;

import static obronex.v2k.servicetool.gui.StandInApplication.click;
import static obronex.v2k.servicetool.gui.StandInApplication.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import obronex.v2k.servicetool.gui.StandInApplication;
import obronex.v2k.servicetool.util.CustomDialogs.DateTimeDialog;

import java.awt.Frame;
import java.awt.event.FocusEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

import pv.awt.PVSpin;

/**
 * The "Time settings" dialog of InputHandler (DateTimeDialog): the value set is split into its
 * date and time fields and getTime() joins them again, and the spin steps the field that had the
 * focus last. The dialog formats through TimeFormatter (the current user's unit decides the
 * field layout), so the stand-in controller is started; its users have SI units.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class DnDateTimeTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(StandInApplication::start);

	@Test
	public void dialogJoinsDateAndTimeAndSpinsTheFocusedField() throws Exception
	{
		// 2025-01-15 09:30 in the controller's local seconds
		final long start = 1736933400L;
		DateTimeDialog dialog = new DateTimeDialog(new Frame(), "Time settings", true);
		dialog.pack();
		dialog.setStart(start);
		assertEquals(start, dialog.getTime());

		DnDate date = find(dialog, DnDate.class);
		DnTime time = find(dialog, DnTime.class);
		PVSpin spin = find(dialog, PVSpin.class);
		int up = 2;
		int down = spin.getSize().height - 2;

		// The spin steps the field that gained the focus: the time (its hours) up, then the date
		// (its day) down.
		dialog.focusGained(new FocusEvent(time, FocusEvent.FOCUS_GAINED));
		click(spin, 4, up);
		assertEquals(start + 3600, dialog.getTime());
		dialog.focusGained(new FocusEvent(date, FocusEvent.FOCUS_GAINED));
		click(spin, 4, down);
		assertEquals(start + 3600 - 86400, dialog.getTime());
		dialog.dispose();
	}
}
