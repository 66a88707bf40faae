// Stand-in for the JDK 1.1 collections backport (com.sun.java.util.collections): hands on to java.util.
package com.sun.java.util.collections;

public interface Collection extends java.util.Collection
{
    Iterator iterator();

    /** Wraps a java.util iterator as this package's Iterator. */
    static Iterator wrap(final java.util.Iterator it)
    {
        return new Iterator()
        {
            public boolean hasNext() { return it.hasNext(); }
            public Object next() { return it.next(); }
            public void remove() { it.remove(); }
        };
    }
}
