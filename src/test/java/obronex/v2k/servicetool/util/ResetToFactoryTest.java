package obronex.v2k.servicetool.util;

import static obronex.v2k.servicetool.gui.StandInApplication.button;
import static obronex.v2k.servicetool.gui.StandInApplication.message;
import static obronex.v2k.servicetool.gui.StandInApplication.pressLater;
import static obronex.v2k.servicetool.gui.StandInApplication.showing;
import static obronex.v2k.servicetool.gui.StandInApplication.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserErrorCode;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.gui.StandInApplication;

import java.awt.Dialog;
import java.security.Permission;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

/**
 * The menu's "Reset to factory" (ResetToFactoryCmd), from the program's start as Application.main
 * runs it against the stand-in controller: after the user confirms, the controller gets
 * racSetDB2Factory and is back at its initial state (a user added before is gone), and the tool
 * closes. The tool's System.exit is caught here (a security manager refuses it and records the
 * status), so the test can connect again as the program connects (DnComManager) and read the
 * controller's users. Runs under Xvfb.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class ResetToFactoryTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(runDir -> {
	});

	/** The status the program asked System.exit for, or null. */
	private static volatile Integer s_exit = null;

	@SuppressWarnings("removal")
	@AfterAll
	static void stop()
	{
		System.setSecurityManager(null);
	}

	private static Set<String> controllerUsers()
	{
		DnUserObjectManager manager = DnUserObjectManager.instance();
		assertTrue(manager.requestUserObjectList2(), "user list read");
		Set<String> names = new TreeSet<String>();
		for (Object o : manager.getUserObjectList().values())
			names.add(((DnUser) o).getUserName());
		return names;
	}

	@SuppressWarnings("removal")
	@Test
	void resetReachesTheControllerAndClosesTheTool() throws Exception
	{
		StandInApplication.startMain(s_run.runDir());
		Dialog logOn = StandInApplication.logOnDialog("SUPV");
		StandInApplication.pressKeys(logOn, "1", "2", "3", "OK");
		assertTrue(waitFor(() -> Application.instance().getStateStatus() == 6), "the start has ended");

		// A change in the controller: one user more.
		Set<String> initial = controllerUsers();
		DnUser zed = new DnUser(99, "ZED", "1");
		zed.setLanguage("ENU");
		DnUserErrorCode code = new DnUserErrorCode();
		assertTrue(DnComManager.instance().getRac().racInsertUser(DnDid.getCurrentDid(), zed, code));
		assertEquals(0, code.getErrorCode());
		assertTrue(controllerUsers().contains("ZED"));

		System.setSecurityManager(new SecurityManager()
		{
			public void checkPermission(Permission perm)
			{
			}

			public void checkExit(int status)
			{
				s_exit = status;
				throw new SecurityException("exit " + status);
			}
		});
		Thread user = new Thread(() -> {
			try
			{
				ActionManager.instance().action("ResetToFactoryCmd");
			}
			catch (SecurityException e)
			{
				// the tool's exit, refused here
			}
		}, "user");
		user.setDaemon(true);
		user.start();

		OkCancelDialog confirm = showing(OkCancelDialog.class);
		pressLater(button(confirm, "OK"));
		assertEquals("Reset CTRL DB to Factory Setting Command OK", message());
		user.join(30000);
		assertFalse(user.isAlive());
		assertEquals(Integer.valueOf(0), s_exit, "the tool closes");

		// Connected again as the program connects: the controller has its initial users.
		DnComManager.clear();
		assertEquals(initial, controllerUsers());
	}
}
