// Stand-in for the Serialio serial library: SerialConfig, a serial port configuration. The
// program only declares a field of this type (DnSerialModem.cfg, never assigned), so the class
// has no members.
package Serialio;

public class SerialConfig
{
}
