// Stand-in for the JDK 1.1 collections backport (com.sun.java.util.collections): hands on to java.util.
package com.sun.java.util.collections;

public interface List extends Collection, java.util.List
{
    Iterator iterator();
}
