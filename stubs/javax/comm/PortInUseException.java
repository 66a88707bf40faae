// Stand-in for the javax.comm serial port API: PortInUseException, thrown by
// CommPortIdentifier.open when the port cannot be had: another owner holds it, or (in this
// stand-in, whose ports are TCP connections) nothing accepts the connection at its endpoint.
package javax.comm;

public class PortInUseException extends Exception
{
    public PortInUseException()
    {
        super();
    }

    public PortInUseException(String message)
    {
        super(message);
    }
}
