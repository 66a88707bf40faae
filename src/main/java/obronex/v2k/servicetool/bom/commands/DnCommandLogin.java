/*
 * Logs the user in on the current DID through the shared DnRac channel's racLogin, tells the user
 * object's listeners the outcome (event 1 on success, 2 on failure) and returns it. Exceptions are
 * reported at level 3, and the result is returned as it stood.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

public class DnCommandLogin extends DnCommandImpl
{
    private DnUser userObject;

    // Constructors and methods

    /**
     * Constructor for DnCommandLogin.
     */
    public DnCommandLogin(int priority, DnUser userObject)
    {
        super(priority);
        this.userObject = userObject;
    }

    public boolean execute()
    {
        boolean result = false;

        try
        {
            try
            {
                DnRac rac = DnComManager.instance().getRac();

                result = rac.racLogin(DnDid.getCurrentDid(), userObject);
                if(result == true)
                {
                    userObject.notifyEventListeners(
                        1);
                }
                else
                    userObject.notifyEventListeners(
                        2);

                // If a listener throws after a successful login, the catch still returns true,
                // because result was already set.
                return result;
            }
            catch(Exception e)
            {
                ErrorHandler.report(3,
                    "Exception DnCommandLogin", e);
            }

            return result;
        }
        catch(Throwable t)
        {
            // any other failure is swallowed and reported as the current result
            return result;
        }
    }

    /**
     * @see obronex.v2k.servicetool.bom.commands.DnCommandInterface#getCommandType()
     */
    public int getCommandType()
    {
        return 0;
    }

}
