package com.ibm.pvcws.internal.util;

/**
 * Orders two objects for QuickSort: negative when the first sorts before the second, zero when
 * they are equal, positive otherwise.
 */
public interface Comparator {

    public int compareTo(Object o1, Object o2);
}
