package com.hp.mx.core.utilities;

/**
 * A growable list of int values, each with a "touched" mark. A table model keeps one row code
 * per row here, touches the rows an update cycle reports, and removes the untouched ones.
 * Access is synchronized, as for java.util.Vector.
 */
public class IntVector {

    private int[] myValues;
    private boolean[] myTouched;
    private int mySize = 0;

    /**
     * @param initialCapacity the number of values held before the arrays grow.
     */
    public IntVector(int initialCapacity) {
        // Capacity is at least 1 so that doubling always grows the arrays: 0 or 1 becomes 1, then
        // 2, then 4.
        if (initialCapacity < 1) {
            initialCapacity = 1;
        }
        myValues = new int[initialCapacity];
        myTouched = new boolean[initialCapacity];
    }

    public synchronized int size() {
        return mySize;
    }

    /**
     * Returns the value at index.
     * @throws ArrayIndexOutOfBoundsException if index is not in 0..size()-1
     */
    public synchronized int elementAt(int index) {
        checkIndex(index);
        return myValues[index];
    }

    /**
     * Appends value, untouched.
     * @return the index of the new value.
     */
    public synchronized int addElement(int value) {
        // Both arrays grow together so that an index means the same slot in each.
        if (mySize == myValues.length) {
            int newLength = myValues.length * 2;
            int[] values = new int[newLength];
            boolean[] touched = new boolean[newLength];
            System.arraycopy(myValues, 0, values, 0, mySize);
            System.arraycopy(myTouched, 0, touched, 0, mySize);
            myValues = values;
            myTouched = touched;
        }
        myValues[mySize] = value;
        // Reset explicitly, because a reused slot can still hold the touched mark of a value
        // removed earlier.
        myTouched[mySize] = false;
        return mySize++;
    }

    /**
     * Removes the value at index; later values move down by one.
     * @throws ArrayIndexOutOfBoundsException if index is not in 0..size()-1
     */
    public synchronized void removeElementAt(int index) {
        checkIndex(index);
        // Counts the values after index. For example, size 5 and index 1 moves 3 values down.
        int moved = mySize - index - 1;
        if (moved > 0) {
            System.arraycopy(myValues, index + 1, myValues, index, moved);
            System.arraycopy(myTouched, index + 1, myTouched, index, moved);
        }
        mySize--;
    }

    public synchronized void removeAllElements() {
        // Capacity and old marks stay in place. addElement clears a slot's mark when it reuses it.
        mySize = 0;
    }

    /**
     * Returns the index of the first occurrence of value, or -1.
     */
    public synchronized int indexOf(int value) {
        // Duplicates are allowed, and only the first is found.
        for (int i = 0; i < mySize; i++) {
            if (myValues[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Marks the value at index as touched.
     * @throws ArrayIndexOutOfBoundsException if index is not in 0..size()-1
     */
    public synchronized void touchElementAt(int index) {
        checkIndex(index);
        myTouched[index] = true;
    }

    /**
     * @throws ArrayIndexOutOfBoundsException if index is not in 0..size()-1
     */
    public synchronized boolean isTouched(int index) {
        checkIndex(index);
        return myTouched[index];
    }

    /**
     * Clears the touched mark of every value.
     */
    public synchronized void resetTouched() {
        for (int i = 0; i < mySize; i++) {
            myTouched[i] = false;
        }
    }

    /**
     * Lists the values, a touched one followed by "*", e.g. "[12*, 40, 7*]".
     */
    public synchronized String toString() {
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < mySize; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(myValues[i]);
            if (myTouched[i]) {
                sb.append('*');
            }
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * Called only from synchronized methods, so size cannot change during the check.
     */
    private void checkIndex(int index) {
        if (index < 0 || index >= mySize) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + mySize);
        }
    }
}
