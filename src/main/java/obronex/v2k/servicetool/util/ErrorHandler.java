/*
 * Turns error reports with five severity codes into titled dialogs, and for the two catastrophic
 * codes ends the application after the dialog. The Throwable overload renders the stack trace as
 * the technical text and passes it to the string form, which holds the dispatch. The
 * three-argument forms default to modal. reportCheck dispatches the same way but uses
 * ErrorDialogCheck and returns whether the user ticked its checkbox.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public class ErrorHandler
{
    public static final int INFO = 0;

    public static final int WARNING = 1;

    public static final int ERROR = 2;

    public static final int CATASTROPHIC = 3;

    public static final int CATASTROPHIC_EXIT_WITHOUT_CLOSING_COMPORT = 4;

    public static void report(
        int    type,
        String userMsg,
        Throwable e)
    {
        report(type, userMsg, e, true);
    }

    public static void report(
        int    type,
        String userMsg,
        Throwable e, boolean modal)
    {
        // generate technical message
        OutputStream os = new ByteArrayOutputStream();
        // printStackTrace writes into the in-memory buffer, whose contents become the technical
        // text; e must not be null, since it is called on directly.
        PrintStream  ps = new PrintStream(os);
        e.printStackTrace(ps);
        String techMsg = new String("Exception: " + os.toString());
        // report the error
        report(type, userMsg, techMsg, modal);
    }

    public static void report(
        int    type,
        String userMsg,
        String techMsg,
        boolean modal)
    {
        // Runs before the switch, so any wait indicator is removed even when the type code is
        // unknown.
        WaitIndicator.Destroy();

        switch (type) {
        case INFO:

            //error dialog with no shutdown
            ErrorDialog.showMsg("Info", userMsg, techMsg, modal);

            break;

        case WARNING:

            //error dialog with no shutdown
            ErrorDialog.showMsg("Warning", userMsg, techMsg, modal);

            break;

        case ERROR:

            //error dialog with no shutdown
            ErrorDialog.showMsg("Error", userMsg, techMsg, modal);

            break;

        case CATASTROPHIC:

            //error dialog with shutdown
            ErrorDialog.showMsg("Catastrophic", userMsg, techMsg, modal);
            // exitApp is reached only after showMsg has returned.
            ActionManager.instance().exitApp();

            break;

        case CATASTROPHIC_EXIT_WITHOUT_CLOSING_COMPORT:

            //error dialog with shutdown
            ErrorDialog.showMsg("Catastrophic", userMsg, techMsg, modal);
            // Shows the same dialog as CATASTROPHIC, but exits through exitAppCloseUDP instead of
            // exitApp.
            ActionManager.instance().exitAppCloseUDP();

            break;

        default:
            // Unknown codes show no dialog and are only passed to Debug.out.
            Debug.out(4,"Unknown error type: "+type);
        }
    }

    public static boolean reportCheck(int type, String userMsg, String techMsg, boolean modal)
    {
    	WaitIndicator.Destroy();
    	// Stays false for unknown codes, since no dialog is shown for them.
    	boolean checkbox = false;

    	switch(type)
    	{
    		case INFO:
    			//error dialog with no shutdown
    			checkbox = ErrorDialogCheck.showMsg("Info", userMsg, techMsg, modal);
    			break;
    		case WARNING:
				//error dialog with no shutdown
				checkbox = ErrorDialogCheck.showMsg("Warning", userMsg, techMsg, modal);
				break;
    		case ERROR:
				//error dialog with no shutdown
				checkbox = ErrorDialogCheck.showMsg("Error", userMsg, techMsg, modal);
				break;
			case CATASTROPHIC:
				//error dialog with shutdown
				checkbox = ErrorDialogCheck.showMsg("Catastrophic", userMsg, techMsg, modal);
				// With a modal dialog, ErrorDialogCheck.showMsg returns only after the dialog is
				// closed, so the exit follows the user closing it.
				ActionManager.instance().exitApp();
                               break;
                       case CATASTROPHIC_EXIT_WITHOUT_CLOSING_COMPORT:
                               checkbox = ErrorDialogCheck.showMsg("Catastrophic", userMsg, techMsg, modal);
                               ActionManager.instance().exitAppCloseUDP();
                               break;
			default:
				Debug.out(4,"Unknown error type: "+type);
    	}

    	return checkbox;
    }

    public static void report(
        int    type,
        String userMsg,
        String techMsg)
    {
        report(type, userMsg, techMsg, true);
    }


    /*
     * Static unit test
     */
    static public void main(String[] args)
    {
        // Shows the three non-fatal types in turn and then CATASTROPHIC, which ends by calling
        // exitApp.
        report(ErrorHandler.ERROR, "User message string",
            "Technical message string. This is an error message. Should be wrapped.");
        report(ErrorHandler.INFO, "User message string",
            "Technical message string");
        report(ErrorHandler.WARNING, "User message string",
            "Technical message string");
        report(ErrorHandler.CATASTROPHIC, "User message string",
            "Technical message string. Should close the application down");
    }
}
