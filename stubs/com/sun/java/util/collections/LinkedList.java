// Stand-in for the JDK 1.1 collections backport (com.sun.java.util.collections): hands on to java.util.LinkedList.
package com.sun.java.util.collections;

public class LinkedList extends java.util.LinkedList implements List
{
    public Iterator iterator() { return Collection.wrap(super.iterator()); }
}
