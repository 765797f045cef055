package com.hp.mx.utilities;

import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Sorts an array, an enumeration or a collection of objects with quicksort.
 * An array given to the constructor is sorted in place.  The order comes from
 * the given {@link SorterCompare}; without one, the elements compare
 * themselves: through their own SorterCompare (as ColumnDataObject does) or
 * else as Comparables.
 */
public class ObjectArraySorter
{
    /**
     * The ordering of the elements.
     */
    public interface SorterCompare
    {
        /**
         * @return a negative number, zero or a positive number as o1 sorts before,
         *         with or after o2.
         */
        public int compare(Object o1, Object o2);
    }

    private final Object[] myElements;
    private final SorterCompare myComparer;
    private boolean mySorted = false;

    /**
     * @param elements the array to sort in place.
     * @param comparer the ordering, or null for the elements' own.
     */
    public ObjectArraySorter(Object[] elements, SorterCompare comparer)
    {
        // The caller's array itself is kept, so sorting reorders it.
        myElements = elements;
        myComparer = comparer;
    }

    /**
     * @param elements the elements to sort; the enumeration is read here.
     * @param comparer the ordering, or null for the elements' own.
     */
    public ObjectArraySorter(Enumeration elements, SorterCompare comparer)
    {
        Vector list = new Vector();
        while (elements.hasMoreElements())
        {
            list.add(elements.nextElement());
        }
        // Sorting works on this copy, so the source of the enumeration is never reordered.
        myElements = list.toArray();
        myComparer = comparer;
    }

    /**
     * @param elements the elements to sort; the collection itself is left unchanged.
     * @param comparer the ordering, or null for the elements' own.
     */
    public ObjectArraySorter(Collection elements, SorterCompare comparer)
    {
        myElements = elements.toArray();
        myComparer = comparer;
    }

    /**
     * Sorts the elements.
     */
    public void quickSort()
    {
        // An empty array gives quickSort(0, -1), which returns at once.
        quickSort(0, myElements.length - 1);
        mySorted = true;
    }

    /**
     * @return the sorted elements, sorting them first if need be.
     */
    public Enumeration getSortedElements()
    {
        return getSortedVector().elements();
    }

    /**
     * @return a new Vector of the sorted elements, sorting them first if need be.
     */
    public Vector getSortedVector()
    {
        // The sort runs only once. Later changes to a caller's array are not sorted again.
        if (!mySorted)
        {
            quickSort();
        }
        // Each call returns a new Vector, so changing it does not reorder the sorted array.
        return new Vector(Arrays.asList(myElements));
    }

    /**
     * Sorts the range low..high (inclusive) around its middle element.  The
     * scans stop at the range ends, so an ordering that is not consistent
     * (e.g. one that calls an element less than itself) cannot run past them.
     */
    private void quickSort(int low, int high)
    {
        if (low >= high)
        {
            return;
        }
        // >>> 1 halves the sum correctly even if low + high overflows int.
        Object pivot = myElements[(low + high) >>> 1];
        int i = low;
        int j = high;
        while (i <= j)
        {
            // Elements equal to the pivot stop both scans and are swapped. This keeps the split
            // even when many elements are equal.
            while ((i < high) && (compare(myElements[i], pivot) < 0))
            {
                i++;
            }
            while ((j > low) && (compare(myElements[j], pivot) > 0))
            {
                j--;
            }
            if (i <= j)
            {
                Object swap = myElements[i];
                myElements[i] = myElements[j];
                myElements[j] = swap;
                i++;
                j--;
            }
        }
        // After the loop j < i. Anything between them equals the pivot and is already in place.
        quickSort(low, j);
        quickSort(i, high);
    }

    private int compare(Object o1, Object o2)
    {
        if (myComparer != null)
        {
            return myComparer.compare(o1, o2);
        }
        if (o1 instanceof SorterCompare)
        {
            // An element that implements SorterCompare orders itself against o2, as both comparer
            // and first operand.
            return ((SorterCompare) o1).compare(o1, o2);
        }
        // Otherwise o1 must be Comparable, or this throws ClassCastException.
        return ((Comparable) o1).compareTo(o2);
    }
}
