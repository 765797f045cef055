/*
 * Holds one poll's disk results: a creation timestamp, the error code kept by the base class,
 * revision numbers and the disks keyed by their index. Producers call addDisk, and consumers
 * enumerate or count the disks.
 */
package com.hp.clustermonitor.cmx.diskcmx;

import com.hp.clustermonitor.cmx.CmxData;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

public class DiskData extends CmxData implements Serializable {

	public static final String BLANK = " ";
	private int revMajor;
	private int revMinor;
	/**
	 * Keys are the decimal string of the disk index, so adding a second disk with the same index
	 * replaces the first.
	 */
	private Hashtable diskTable;


	// DiskData class constructor
	public DiskData() {
        dateStamp = new GregorianCalendar();
 		diskTable = new Hashtable();
	}

	public String toString() {

        String str = "TimeStamp = " + getTimeStamp() + "\nError = " + error + "\n" +
					"revMajor = " + revMajor + " revMinor = "  +revMinor ;
					

/* Now dump the elements of Disk hashtable */
		Enumeration e = diskTable.elements();
		while (e.hasMoreElements()) {
            str = str + "\n"+((DiskElem) e.nextElement()).toString();
        }

		return str;
	}
	public void setRevMajor(int value) {
		revMajor = value;
	}
	public void setRevMinor(int value) {
		revMinor = value;
	}

	
	public void addDisk(int index, DiskElem disk) {
		diskTable.put(Integer.toString(index), disk);
	}

	/**
	 * Returns null when no disk was added under that index.
	 */
	public DiskElem getDiskAt(int index) {
		return (DiskElem) diskTable.get(Integer.toString(index));
	}
	
	public Enumeration getDiskElements() {
		return diskTable.elements();
	}
	
	public int getNumberofDisks() {
		return diskTable.size();
	}
}
