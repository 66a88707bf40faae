package obronex.v2k.servicetool.bom.lookup;

import com.sun.java.util.collections.HashMap;

import obronex.v2k.servicetool.com.DnCidVidType;

public class DnBomLookupManager {
    HashMap lookupTable = new HashMap();

    private DnBomLookupManager() {
        ;
    }

    private static DnBomLookupManager m_instance = null;

    static public DnBomLookupManager instance() {
        if (m_instance == null) {
            m_instance = new DnBomLookupManager();
        }
        return m_instance;
    }


    public void clear() {
        lookupTable.clear();
    }

    ParseVariableRef mvRef = new ParseVariableRef();

    public ParseVariableRef getParserVariableRefObject() {
        return mvRef;
    }

    /**
     * All lookups share one parser, so each call overwrites the state that
     * getParserVariableRefObject exposes. Returns null only when the reference lacks the ak2.
     * prefix; other malformed references throw.
     */
    public DnCidVidType lookup(String variableRef) throws CidVidParserException {
        if (mvRef.parse(variableRef) == true) {
            return mvRef.createDnCidVidType();
        } else {
            return null;
        }
    }

}
