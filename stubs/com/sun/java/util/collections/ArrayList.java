// Stand-in for the JDK 1.1 collections backport (com.sun.java.util.collections): hands on to java.util.ArrayList.
package com.sun.java.util.collections;

public class ArrayList extends java.util.ArrayList implements List
{
    public Iterator iterator() { return Collection.wrap(super.iterator()); }
}
