package com.hp.mx.core.persistence.util.storage;

import com.hp.mx.core.persistence.databean.CIM_ChangerDevice;

/**
 * Retrieves and stores the data required by the Tape Libraries attachment
 * points, which are really CIM_ChangerDevice's
 */
public class ChangerDevice {
	String name = "";
	String firmwareVersion = "";											//	May be null / empty string.
	private Short operationalStatus = null;

	/**
	 * Constructor that takes the CIM_ChangerDevice instance that this class is based upon
	 * @param cd	CIM_ChangerDevice instance to be used to populate this class
	 */
	public ChangerDevice(CIM_ChangerDevice cd) {
		this.name = cd.getElementName();
		this.firmwareVersion = Common.getBestFirmwareVersionGuess(cd.getInstalledSoftware());		

		Short[] statuses = cd.getOperationalStatus();	//	Really should only be 1, protect in case.

		// Any count other than one leaves operationalStatus null, which the getters report as
		// unknown (0).
		if (statuses == null || statuses.length != 1) {
			Debug.trace("Unable to obtain operational status for MediaAccessDevice [" + cd.getChangerDevice_LUID() +
							"]: " + (statuses == null ? 0 : statuses.length) + " elements in status array, expected 1");
		} else {
			this.operationalStatus = statuses[0];
		}
	}

	/**
	 * Obtain the resource key representing the operational status of this attachment
	 * point.
	 *
	 * @return the resource key corresponding to this object's operational status.
	 */
	public String getOperationalStatusResourceKey() {
		// An unmapped status code yields null from getValue, not the unknown key.
		return this.operationalStatus == null ? 
			// 0 is used when the operational status is unknown
			Common.operationalStatuses.getValue(0) :
			Common.operationalStatuses.getValue(this.operationalStatus.shortValue());
	}

	/**
	 * Returns a String containing HTML for the status icon
	 * of the attachment point
	 * @param localizedStatus the localized status text
	 * @return String containing the HTML based on operational status
	 */
	public String getStatusIconHTML(String localizedStatus) {
		// 0 is used when the operational status is unknown
		int status = this.operationalStatus == null ? 0 : this.operationalStatus.intValue();
		return Common.getWBEMStatusHTML(status, localizedStatus);
	}

	public String getName() {
		return this.name;
	}

	public String getFirmwareVersion() {
		return this.firmwareVersion;
	}
}
