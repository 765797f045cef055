package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The NodeSnapshot class is a DataBean class used to manage the individual
 * Snapshot results for a single node.
 *
 * Note: This class has a natural key that consists of a composite of
 * SnapshotID and NodeID.
 *
 */
public class NodeSnapshot extends DataBean implements MxIdentifiable, Serializable {

	private static final long serialVersionUID = 127851802942340367L;

	/**
	 * Composite key object for a NodeSnapshot. Two Ids are equal when both snapshotID and nodeID
	 * match, with null equal only to null.
	 */
	public static class Id implements Serializable {

		private static final long serialVersionUID = 7226849217830959904L;
		
		public Long nodeID;
		public Long snapshotID;
		
		/*
		 * No-arg constructor
		 */
		public Id() {
		}

		/*
		 * Takes the snapshot ID first and the node ID second.
		 */
		public Id( Long snapshotPKID, Long SnapPKID ) {
			this.snapshotID = snapshotPKID;
			this.nodeID = SnapPKID;
		}

		/**
		 * Get the unique node ID.
		 * 
		 * @return ID of the node.
		 */
		public Long getNodeID() {
			return nodeID;
		}

		/**
		 * Get the unique snapshot ID
		 * 
		 * @return ID of the snapshot
		 */
		public Long getSnapshotID() {
			return snapshotID;
		}

		/**
		 * Determine if two objects are equal.
		 * 
		 * @param o
		 *            Object being compared
		 * @return true if the provided object is equal to this instance;
		 *         otherwise, false
		 */
		@Override
		public boolean equals(Object o) {

			// A null argument fails the instanceof test and yields false, so no separate null
			// check is needed.
			if (o instanceof Id) {

				Id that = (Id) o;

				// Each half compares by value and treats two nulls as equal. This must stay
				// consistent with hashCode below.
				return (this.getSnapshotID() == null ? that.getSnapshotID() == null
						: this.getSnapshotID().equals(that.getSnapshotID()))
						&& (this.getNodeID() == null ? that.getNodeID() == null
								: this.getNodeID().equals(that.getNodeID()));
			} else {
				return false;
			}
		}

		/**
		 * Return a hash code for this instance.
		 * 
		 * @return hash code
		 */
		@Override
		public int hashCode() {
			// Each ID that is present adds to the sum, and nodeID is weighted by 13 so that
			// swapping the two values usually changes the result. For example, snapshotID 2 and
			// nodeID 5 give 2 + 5*13 = 67.
			int hash = 0;

			if (getSnapshotID() != null) {
				hash += getSnapshotID().hashCode();
			}
			if (getNodeID() != null) {
				hash += getNodeID().hashCode() * 13;
			}
			return hash;
		}
	}

	/**
	 * Starts as an empty Id so that setSnapshotID and setNodeID can write into it before any setId
	 * call. setId(null) would make those accessors throw NullPointerException.
	 */
	private Id id = new Id();
	public String tag;
	public String description;
	public Long collectionDateTime;
	public String detailedInformation;
	public Short returnCode;
	public String status;
	public Integer dataAvailable;
	public Long filterID;

	/*
	 * @return int class id of NodeSnapshot object
	 */
	public int getClassID() {
		// Fixed class number for this bean type. Each databean here returns its own constant.
		return 539;
	}

	public String getClassIndexId() {
		return "NodeSnapshot";
	}

	@Override
	public ArrayList getPrimaryKeys() {
		// Names the two columns of the natural key. A new list is built on every call, so callers
		// may change it without affecting later calls.
		ArrayList pk = new ArrayList(2);
		pk.add("nodeID");
		pk.add("snapshotID");

		return pk;
	}

	@Override
	public ArrayList getAlternateKeys() {

		return new ArrayList();
	}

	/**
	 * Not-null fields are the primary keys followed by the alternate keys, which here means nodeID
	 * and snapshotID.
	 */
	@Override
	public ArrayList getNotNullFields() {

		ArrayList ret = new ArrayList();
		ret.addAll(getPrimaryKeys());
		ret.addAll(getAlternateKeys());
		return ret;
	}

	@Override
	public String generatedKeyField() {
		// Refers to the composite id property, not to a single generated column value.
		return "id";
	}

	@Override
	public boolean purgeWithNode() {
		return false;
	}

	/**
	 * Set the unique id for the NodeSnapshot.
	 * 
	 * @param pk
	 *            Id to set.
	 */
	public void setId(Id pk) {
		// Stores the given reference itself, so later changes through the caller's Id are seen by
		// this bean.
		this.id = pk;
	}

	/**
	 * Get the unique id for the NodeSnapshot.
	 * 
	 * @return id of the NodeSnapshot.
	 */
	public Id getId() {
		return id;
	}

	/**
	 * Get the unique snapshot ID of the node.
	 * 
	 * @return Snapshot ID of the node.
	 */
	public Long getSnapshotID() {
		return id.snapshotID;
	}

	/**
	 * Set the unique snapshot ID of the node.
	 * 
	 * @param snapshotID
	 *            snapshot ID to set.
	 */
	public void setSnapshotID(Long snapshotID) {
		this.id.snapshotID = snapshotID;
	}

	/**
	 * Get the unique node ID.
	 * 
	 * @return node ID.
	 */
	public Long getNodeID() {
		return id.nodeID;
	}

	/**
	 * Set the unique node ID.
	 * 
	 * @param nodeID
	 *            ID to set.
	 */
	public void setNodeID(Long nodeID) {
		this.id.nodeID = nodeID;
	}

	/**
	 * Get the tag of the snapshot.
	 * 
	 * @return tag.
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * Set the tag of the snapshot.
	 * 
	 * @param tag
	 *            tag to set.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Get the description of the snapshot results for the node.
	 * 
	 * @return description of the snapshot results.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Set the description of the snapshot results for the node.
	 * 
	 * @param description
	 *            description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Get the date and time at which the snapshot data was collected.
	 * 
	 * @return Date and time snapshot data was collected.
	 */
	public Long getCollectionDateTime() {
		return collectionDateTime;
	}

	/**
	 * Set the date and time at which the snapshot data was collected.
	 * 
	 * @param collectionDateTime
	 *            Date and time snapshots data was collected.
	 */
	public void setCollectionDateTime(Long collectionDateTime) {
		this.collectionDateTime = collectionDateTime;
	}

	/**
	 * Get the detailed information about the snapshot for the node.
	 * 
	 * @return Detailed information for node's snapshot.
	 */
	public String getDetailedInformation() {
		return detailedInformation;
	}

	/**
	 * Set the detailed information about the snapshot for the node.
	 * 
	 * @param detailedInformation
	 *            Detailed information to set.
	 */
	public void setDetailedInformation(String detailedInformation) {
		this.detailedInformation = detailedInformation;
	}

	/**
	 * Get the return code of the snapshot.
	 * 
	 * @return return code.
	 */
	public Short getReturnCode() {
		return returnCode;
	}

	/**
	 * Set the return code of the snapshot.
	 * 
	 * @param returnCode
	 *            return code to set.
	 */
	public void setReturnCode(Short returnCode) {
		this.returnCode = returnCode;
	}

	/**
	 * Get the status for the node's snapshot results.
	 * 
	 * @return Status for node's snapshot results.
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Set the status for the node's snapshot results.
	 * 
	 * @param status
	 *            Status to set.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Get whether node's snapshot data is available.
	 * 
	 * @return Snapshot data availability.
	 */
	public Integer getDataAvailable() {
		return dataAvailable;
	}

	/**
	 * Set whether node's snapshot data is available.
	 * 
	 * @param dataAvailable
	 *            Snapshot data availability to set.
	 */
	public void setDataAvailable(Integer dataAvailable) {
		this.dataAvailable = dataAvailable;
	}

	/**
	 * Get the unique filter ID used to collect the results of the node's
	 * snapshot.
	 * 
	 * @return Filter ID used to collect the snapshot results.
	 */
	public Long getFilterID() {
		return filterID;
	}

	/**
	 * Set the unique filter ID used to collect the results of the node's
	 * snapshot.
	 * 
	 * @param filterID
	 *            Filter ID to set.
	 */
	public void setFilterID(Long filterID) {
		this.filterID = filterID;
	}

	/**
	 * Determines if a object is equal to this instance.
	 * 
	 * @param o
	 *            Object being compared
	 * @return true if the provided object is equal to this instance; otherwise,
	 *         false
	 */
	@Override
	public boolean equals(Object o) {

		// Equality uses only the two key IDs, so beans that differ in tag, status or other data
		// still compare equal.
		if (o instanceof NodeSnapshot) {

			NodeSnapshot that = (NodeSnapshot) o;

			return (this.getSnapshotID() == null ? that.getSnapshotID() == null
					: this.getSnapshotID().equals(that.getSnapshotID()))
					&& (this.getNodeID() == null ? that.getNodeID() == null
							: this.getNodeID().equals(that.getNodeID()));
		} else {
			return false;
		}
	}

	/**
	 * Return a hash code for this instance.
	 * 
	 * @return hash code
	 */
	@Override
	public int hashCode() {
		// Same formula as Id.hashCode, so a bean and its Id hash alike for the same keys.
		int hash = 0;

		if (getSnapshotID() != null) {
			hash += getSnapshotID().hashCode();
		}
		if (getNodeID() != null) {
			hash += getNodeID().hashCode() * 13;
		}
		return hash;
	}

	@Override
	public String toString() {
		// Prints nodeID first, then snapshotID. For example, node 5 with snapshot 2 gives
		// "NodeSnapshot: 5 2".
		return new StringBuffer().append("NodeSnapshot: ").append(id.getNodeID()).append(
				" ").append(id.getSnapshotID()).toString();
	}
}
