package com.hp.mx.core.foldermanager;

import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.ResultSet;

/** This is the base class for Folders a Policy. This is to decouple the policy details from an object
 * that runs that policy. Different Policy types extend this policy type and define and override the 
 * abstract base functions. This base class takes care of storing overall statusdata and run time data
 * about Overall Status and detecting alterations in the status report. 
 */
public abstract class QueryStatusPolicy {
	/** The debug subsystem used by the queryStatusPolicy class.
	*/
	private static final DebugSubsystem DEBUG =
		new DebugSubsystem(QueryStatusPolicy.class, "Folders");

	/** The constant representing the policy type of using the Severity of the device to judge
	 * the status of the Folder.
	 */
	public static final int QUERYPOLICYTYPE_SEVERITY = 1;

	/** The constant representing the policy type of using the event Severity to judge
	 * the status of the Folder.
	 */
	public static final int QUERYPOLICYTYPE_EVENT = 2;

	/** The constant representing the policy type of using the Cluster Status of the device to judge
	 * the status of the Folder.
	 */
	public static final int QUERYPOLICYTYPE_CLUSTER = 3;

	/* stores the interpretation policy type */
	protected int policyType = -1;

	/* stores the over all status of te elements of the query */
	protected int overallStatus = DeviceStatusType.UNKNOWN.getStatusValue();

	/* stores the number of critical values encountered in the elements of the query*/
	protected int criticalNumber = 0;

	/**
	 * Values from the previous statusChanged call, kept to detect changes between polls.
	 */
	protected int oldOverallStatus = DeviceStatusType.UNKNOWN.getStatusValue();
	protected int oldCriticalNumber = 0;
	/**
	 * Makes the first statusChanged call report a change so an initial status is always sent.
	 */
	protected boolean firstTime = true;

	/** returns the policy used to compute the overallStatus.
	 * @return the policyType value [QUERYPOLICYTYPE_SEVERITY/EVENT/CLUSTER]
	 */
	public int getPolicyType() {
		return policyType;
	}

	/** Sets the policy type to interpret the overallStatus.
	 * @param pType {QueryStatusPolicy.QUERYPOLICYTYPE_SEVERITY /EVENT /CLUSTER}
	 * @return boolean true on success /false if invalid policy constant passed
	 */
	public abstract boolean setPolicyType(int pType);

	/**ExtractData from a ResultSet object into the QueryStatusPolicy object  
	 * this has to be defined in the derived classes.
	 */
	public abstract boolean extractData(ResultSet rs);

	/** Derived classes need to define logic to build the query from View and User Id
	 */
	public abstract String convertViewToQuery(int viewId, int userID);

	/** 
	 * returns the clone/copy of the existing PollingPolicy Object
	 */
	public Object clone() {
		// Returns null if cloning fails; subclasses cast the result without a check.
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * Reports a change when the overall status differs, or when the critical count moves between
	 * zero and nonzero. A move from 2 to 5 critical is not a change.
	 */
	public boolean statusChanged() {
		DEBUG.log("QueryStatusPolicy::Status Changed()");
		boolean changed = false;

		if (firstTime) {
			changed = true;
			firstTime = false;
		} else if (
			overallStatus != oldOverallStatus
				|| (criticalNumber == 0 && oldCriticalNumber > 0)
				|| (criticalNumber > 0 && oldCriticalNumber == 0)) {
			changed = true;
		} else
			changed = false;

		DEBUG.log(
			"QueryStatusPolicy::Status Changed() oldoverallstatus="
				+ oldOverallStatus
				+ "old criticalNumber = "
				+ oldCriticalNumber);

		// Current values become the baseline on every call, changed or not, so each poll is
		// compared only with the poll before it.
		oldOverallStatus = overallStatus;
		oldCriticalNumber = criticalNumber;

		DEBUG.log(
			"QueryStatusPolicy::Status Changed() overallstatus="
				+ overallStatus
				+ "criticalNumber = "
				+ criticalNumber);

		return changed;
	}

	/**
	 * Returns a new StatusPair each call; later polls do not alter it.
	 */
	public StatusPair getData() {
		DEBUG.log(
			"QueryStatusPolicy::getData() overallStatus="
				+ overallStatus
				+ "criticalNumber = "
				+ criticalNumber);
		StatusPair tempStatus = new StatusPair();
		tempStatus.setOverallStatus(overallStatus);
		tempStatus.setCriticalDeviceNumbers(criticalNumber);
		return tempStatus;
	}
}
