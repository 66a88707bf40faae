// Stand-in for the JDK 1.1 collections backport (com.sun.java.util.collections): hands on to java.util.Vector.
package com.sun.java.util.collections;

/**
 * A java.util.Vector whose iterator() wraps into this package's Iterator.
 */
public class Vector extends java.util.Vector implements List
{
    public Vector() { super(); }
    public Vector(int initialCapacity) { super(initialCapacity); }
    public Vector(int initialCapacity, int capacityIncrement) { super(initialCapacity, capacityIncrement); }
    public Vector(java.util.Collection c) { super(c); }

    public Iterator iterator() { return Collection.wrap(super.iterator()); }

    public Object clone() { return super.clone(); }
}
