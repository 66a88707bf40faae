/*
 * Holds the four text parts of a lookup key (did, cid, vid, attribute) and orders keys by
 * comparing those parts one after another.
 */
package obronex.v2k.servicetool.bom.lookup;

class DnLookupKey implements Comparable {

    public String didName;
    public String cidName;
    public String vidName;
    public String attrName;

    public DnLookupKey(
            String didName,
            String cidName,
            String vidName,
            String attrName) {
        this.didName = didName;
        this.cidName = cidName;
        this.vidName = vidName;
        this.attrName = attrName;
    }

    /**
     * Compares cid, vid and attrName only while every earlier part is equal, using String order,
     * so "10" sorts before "9"; a null part throws NullPointerException, and a non-key argument
     * throws ClassCastException.
     */
    public int compareTo(Object o) throws ClassCastException {
        if (o instanceof DnLookupKey) {
            DnLookupKey l = (DnLookupKey) o;
            int c = didName.compareTo(l.didName);
            if (c == 0) {
                c = cidName.compareTo(l.cidName);
                if (c == 0) {
                    c = vidName.compareTo(l.vidName);
                    if (c == 0) {
                        c = attrName.compareTo(l.attrName);
                    }
                }
            }
            return c;
        }
        throw new ClassCastException();
    }
}
