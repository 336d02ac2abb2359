package com.ibm.pvcws.internal.util;

import com.ibm.pvcws.internal.trace.Messages;

import java.util.Vector;

/**
 * Sorts a range of a Vector with the quick sort algorithm:
 * Choose a partition element, move the values less than it before
 * and the values greater than it after it, then recursively sort both parts.
 */
public class QuickSort {
	
	/**
	 * Static method for the quick sort algorithm.
	 * @param v  Vector to be sorted
	 * @param l  Lower bound of the vector
	 * @param r  Upper bound of the vector
	 * @param comp Comparator
	 */
	public static void sort(Vector v, int l , int r,Comparator comp) throws IllegalArgumentException{
		
		if (v == null || v.size() == 0)
			return;
		
		// Both bounds are inclusive indexes and must lie inside the vector. A null or empty vector
		// returns without sorting.
		if (l<0 || l>= v.size() || r<0 || r>= v.size())
			throw new IllegalArgumentException(Messages.getString("2016")); //$NON-NLS-1$
		
		int i= l;
		int j= r;
		// The middle element is the pivot, so l=2, r=7 gives index 4. The value is held rather
		// than the index, so swaps do not change the pivot.
		Object x = v.elementAt((l+r)/2);
		Object w = null;
		
		do {
			
			// A negative result from comp means "sorts before". Both scans stop at an element
			// equal to the pivot, which keeps i and j inside the range.
			while (comp.compareTo(v.elementAt(i),x)<0)
				i = i+1;
			while (comp.compareTo(x,v.elementAt(j))< 0)
				j = j-1;
			if (i<= j){
				//swap i and j elements of vector v.
				w = v.elementAt(i);
				v.setElementAt(v.elementAt(j),i);
				v.setElementAt(w,j);
				i = i+1;
				j= j-1;
			}
			
		}while (!(i>j));
		
		if (l<j)
			QuickSort.sort(v,l,j,comp);
		if (i < r)
			QuickSort.sort(v,i,r,comp);
		
	}
}
