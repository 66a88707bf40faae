// Stand-in for the javax.comm serial port API: UnsupportedCommOperationException, thrown for a
// port setting the port does not support.
package javax.comm;

public class UnsupportedCommOperationException extends Exception
{
    public UnsupportedCommOperationException()
    {
        super();
    }

    public UnsupportedCommOperationException(String message)
    {
        super(message);
    }
}
