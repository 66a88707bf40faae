// Stand-in for the javax.comm serial port API: NoSuchPortException, thrown for a port name that
// is not known (see CommPortIdentifier for how names are known).
package javax.comm;

public class NoSuchPortException extends Exception
{
    public NoSuchPortException()
    {
        super();
    }

    public NoSuchPortException(String message)
    {
        super(message);
    }
}
