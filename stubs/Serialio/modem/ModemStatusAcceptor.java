// Stand-in for the Serialio modem library: ModemStatusAcceptor, receives a Modem's events
// (request complete, ring, error) and its status messages.
package Serialio.modem;

public interface ModemStatusAcceptor
{
    void modemEvent(ModemEvent ev);

    void statusMsgEvent(String msg);
}
