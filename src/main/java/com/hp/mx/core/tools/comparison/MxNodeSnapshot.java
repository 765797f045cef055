package com.hp.mx.core.tools.comparison;

import java.io.Serializable;

/**
 * This class holds the snap shot details of a node
 * 
 *
 */
public class MxNodeSnapshot implements Serializable {
    private String myTag;

    private String myDescription;

    private int myDataAvailable;

    private String myStatus;

    private long myCollectionDateTime;

    private int myReturnCode;

    private long mySnapshotID;

    private long myNodeID;

    private String myNodeName;

    /** 
	 * default constructor
	 */
    public MxNodeSnapshot() {
        super();
    }

    /**
	 * parmeterized constructor
	 * 
	 * @param snapshotId
	 * @param myeNodeId
	 * @param hostname
	 * @param description
	 */
    public MxNodeSnapshot(int snapshotId, int myeNodeId, String hostname, String description) {
        // The int IDs widen to the long fields; the setters accept the full long range.
        super();
        this.mySnapshotID = snapshotId;
        this.myNodeID = myeNodeId;
        this.myNodeName = hostname;
        this.myDescription = description;
    }

    /**
	 * @param string
	 */
    public void setTag(String string) {
        myTag = string;

    }

    /**
	 * @param string
	 */
    public void setDescription(String string) {
        myDescription = string;

    }

    /**
	 * @param i
	 */
    public void setDataAvailable(int i) {
        myDataAvailable = i;

    }

    /**
	 * @param string
	 */
    public void setStatus(String string) {
        myStatus = string;

    }

    /**
	 * @param l
	 */
    public void setCollectionDateTime(long l) {
        myCollectionDateTime = l;

    }

    /**
	 * @param i
	 */
    public void setReturnCode(int i) {
        myReturnCode = i;

    }

    public void setSnapshotID(long l) {
        mySnapshotID = l;

    }

    public void setNodeID(long l) {
        myNodeID = l;

    }

    public String getTag() {
        return myTag;
    }

    public String getDescription() {
        return myDescription;
    }

    public int getDataAvailable() {
        return myDataAvailable;
    }

    public String getStatus() {
        return myStatus;
    }

    public long getCollectionDateTime() {
        return myCollectionDateTime;
    }

    public int getReturnCode() {
        return myReturnCode;
    }

    public long getSnapshotID() {
        return mySnapshotID;
    }

    public long getNodeID() {
        return myNodeID;
    }

    public String getNodeName() {
        return myNodeName;
    }

    /**
	 * To set node name
	 * 
	 * @param nodeName Node Name
	 */
    public void setNodeName(String nodeName) {
        myNodeName = nodeName;
    }

    /**
     * Orders by node name, then by collection time; a null or non-MxNodeSnapshot argument sorts
     * this object after it. The class does not implement Comparable, so sorting utilities will not
     * pick this up on their own.
     */
    public int compareTo(Object obj) {
        if ((obj == null) || (getClass() != obj.getClass())) {
            return 1;
        }

        int compare = 0;

        // A null node name always sorts first, even when the other name is also null, so two
        // null-named snapshots each compare as less than the other.
        if (myNodeName == null) {
            return -1;
        }

        MxNodeSnapshot other = (MxNodeSnapshot) obj;

        // Throws NullPointerException when this name is set and the other snapshot's name is null.
        compare = myNodeName.compareTo(other.getNodeName());

        if (compare == 0) {
            // The times are compared by sign only, so the long difference is never narrowed to an
            // int, which could flip the sign.
            long ldiff = myCollectionDateTime - other.getCollectionDateTime();

            if (ldiff < 0) {
                compare = -1;
            } else if (ldiff > 0) {
                compare = 1;
            }
        }

        return compare;
    }

    /**
	 * Checks whether specified object is equals to the current object.
	 * 
	 * @param obj Object to test
	 * @return Returns true if both objects have the same node ID and snapshot ID. If the object is null or if objects
	 *         class are different then returns false.
	 */
    public boolean equals(Object obj) {
        boolean rval = true;

        //Checks for passed object is null
        if (null == obj) {
            rval = false;
        }
        //Checks for objects class
        else if (getClass() != obj.getClass()) {
            rval = false;
        } else {
            //Type casts the passed object.
            MxNodeSnapshot object = (MxNodeSnapshot) obj;
            // Equality uses only node ID and snapshot ID, while compareTo uses name and time, so
            // compareTo can return 0 for unequal objects and the reverse. hashCode uses the
            // same two IDs, so equal objects hash the same.
            rval = (myNodeID == object.myNodeID) && (mySnapshotID == object.mySnapshotID);
        }
        return rval;
    }

    /**
	 * Returns a hash code based on the node ID and snapshot ID, consistent with equals.
	 * 
	 * @return hash code
	 */
    public int hashCode() {
        int result = 17;
        result = 31 * result + (int) (myNodeID ^ (myNodeID >>> 32));
        result = 31 * result + (int) (mySnapshotID ^ (mySnapshotID >>> 32));
        return result;
    }

}
