// Stand-in for the JDK 1.1 collections backport (com.sun.java.util.collections): hands on to java.util.HashMap.
package com.sun.java.util.collections;

import java.util.AbstractCollection;
import java.util.AbstractSet;

public class HashMap extends java.util.HashMap
{
    public Collection values() { return new CollectionView(super.values()); }
    public Set keySet() { return new SetView(super.keySet()); }
    public Set entrySet() { return new SetView(super.entrySet()); }

    /** A live view of a java.util collection as this package's Collection. */
    static class CollectionView extends AbstractCollection implements Collection
    {
        private final java.util.Collection m_c;
        CollectionView(java.util.Collection c) { m_c = c; }
        public Iterator iterator() { return Collection.wrap(m_c.iterator()); }
        public int size() { return m_c.size(); }
    }

    /** A live view of a java.util set as this package's Set. */
    static class SetView extends AbstractSet implements Set
    {
        private final java.util.Set m_s;
        SetView(java.util.Set s) { m_s = s; }
        public Iterator iterator() { return Collection.wrap(m_s.iterator()); }
        public int size() { return m_s.size(); }
        public boolean remove(Object o) { return m_s.remove(o); }
    }
}
