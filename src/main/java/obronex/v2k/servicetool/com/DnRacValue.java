package obronex.v2k.servicetool.com;

import obronex.v2k.servicetool.bom.DnDataObjectType;

/**
 * Holds one value for the rac calls: the value to send for puts and writes, or the value a read
 * fills in. After a successful read it holds a DnDataObjectImpl of the data type the controller
 * returned.
 */
public class DnRacValue {

    private DnDataObjectType m_value = null;

    /**
     * Empty holder, to be filled by a read.
     */
    public DnRacValue() {
    }

    /**
     * Holder of a value to be sent.
     */
    public DnRacValue(DnDataObjectType value) {
        m_value = value;
    }

    /**
     * @return the value held, null if none was set
     */
    public DnDataObjectType getValue() {
        return m_value;
    }

    public void setValue(DnDataObjectType value) {
        m_value = value;
    }
}
