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

    /**
     * One parser per thread: a value is written on the caller's thread (DnDataObjectDecorator.setValue)
     * while the command thread reads, and a shared parser let one thread's parse reset the other's.
     */
    ThreadLocal mvRefs = new ThreadLocal() {
        protected Object initialValue() {
            return new ParseVariableRef();
        }
    };

    public ParseVariableRef getParserVariableRefObject() {
        return (ParseVariableRef) mvRefs.get();
    }

    /**
     * All lookups of a thread share its parser, so each call overwrites the state that
     * getParserVariableRefObject exposes to that thread. Returns null only when the reference lacks
     * the ak2. prefix; other malformed references throw.
     */
    public DnCidVidType lookup(String variableRef) throws CidVidParserException {
        ParseVariableRef mvRef = getParserVariableRefObject();
        if (mvRef.parse(variableRef) == true) {
            return mvRef.createDnCidVidType();
        } else {
            return null;
        }
    }

}
