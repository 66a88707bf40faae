package obronex.v2k.servicetool.com;

/* Public Constants of the DNI protocol (serial and modem links): the frame bytes, frame numbers
 * and retransmission count of the general protocol (DnUDPconst).
 */

public interface DnDNIPconst extends DnUDPconst {
}
