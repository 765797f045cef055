/*
 * Holds one disk's index, description, size, used amount and percent used. Drive letter, label and
 * file system are not stored separately; each is parsed from the description on every call. For
 * example, the description "C: Data [NTFS]" yields drive "C:", label "Data" and file system
 * "NTFS".
 */
package com.hp.clustermonitor.cmx.diskcmx;

import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class DiskElem  implements Serializable {

    public static final String NO_LABEL = "No Label";
	public static final String FS_UNKNOWN = "Unknown";
	private int index;
	private String diskDesc;
	private int diskSize;
	private int diskUsed;
	private int diskPercentUsed;


	public String toString() {
		return "Disk = " + getDriveLetter()+
		" Label = " + getLabel() + " FileSystem = " + getFileSystem() + 
		" Size = " + getDiskSize() + " Used = " + getDiskUsed()  +
		"  PercentUsed = " + getPercentUsed() + "%";
	}

	public DiskElem(int key) {
		this.index = key;
	}

	public int getDiskIndex() {
		return index;
	}
	public void setPercentUsed(int percent) {
		this.diskPercentUsed = percent;
	}

	public int getPercentUsed() {
		return diskPercentUsed;
	}

	
	public int getDiskUsed() {
		return diskUsed;
	}
	
	public void setDiskUsed(int size) {
		this.diskUsed = size;
	}

	public void setDiskSize(int size) {
		this.diskSize = size;
	}

	public int getDiskSize() {
		return (diskSize);
	}
	public void setDiskDesc(String desc) {
		this.diskDesc = desc;
	}

	/**
	 * A null description is reported as a single space rather than null.
	 */
	public String getDiskDesc () {

		if (diskDesc == null) 
			return (" ");
		else 
			return diskDesc;
	}

	/**
	 * Takes the text before the first colon and appends a colon, so "C: Data [NTFS]" gives "C:". A
	 * description with no colon is returned whole with a colon added, and one made only of colons
	 * gives " ".
	 */
	public String getDriveLetter() {

		if (diskDesc == null) 
			return (" ");
		
		StringTokenizer st  = new StringTokenizer(diskDesc, ":");
		if (st == null)
			return (" ");
		String drive;
		try {
			drive = st.nextToken();
		}
		catch (NoSuchElementException e) {
			return (" ");
		}
		return (drive+":");
	}

	/**
	 * Takes the second token when splitting on ':' and '['. "C: Data [NTFS]" gives tokens "C", "
	 * Data " and "NTFS]", so the label is "Data". "C: [NTFS]" gives " " as the second token, which
	 * becomes NO_LABEL, as does a description with fewer than two tokens.
	 */
	public String getLabel() {

		if (diskDesc == null) 
			return (NO_LABEL);
		
		StringTokenizer st  = new StringTokenizer(diskDesc, ":[");
		if (st == null)
			return (NO_LABEL);
		String label;
		try {
			st.nextToken();
			label = st.nextToken();
		}
		catch (NoSuchElementException e) {
			return (NO_LABEL);
		}
		if (label.equals(" "))
		return (NO_LABEL);
		else
		return (label.trim());
	}

	/**
	 * Takes the second token when splitting on '[' and ']', so "C: Data [NTFS]" gives "NTFS". A
	 * description without brackets has only one token and yields FS_UNKNOWN.
	 */
	public String getFileSystem() {

		if (diskDesc == null) 
			return (FS_UNKNOWN);
		
		StringTokenizer st  = new StringTokenizer(diskDesc, "[]");
		if (st == null)
			 return (FS_UNKNOWN);
		String fs;
		try {
			st.nextToken();
			fs = st.nextToken();
		}
		catch (NoSuchElementException e) {
			return (FS_UNKNOWN);
		}
		if (fs.equals(" "))
		return (FS_UNKNOWN);
		else
			return (fs.trim());
	}
}
