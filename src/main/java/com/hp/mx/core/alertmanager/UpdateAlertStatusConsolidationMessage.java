package com.hp.mx.core.alertmanager;

import java.io.Serializable;

/**
 * Data of the "hp.sim.updateAggrAlert" event that the alert manager fires when an event is
 * added, modified or removed: the event and the node it belongs to, so that
 * AlertSystemStatusConsolidator recomputes the event status of that node only.
 */
public class UpdateAlertStatusConsolidationMessage implements Serializable {

	/**
	 * Fixed so that serialized messages keep matching this class; change it only when the fields
	 * change incompatibly.
	 */
	static final long serialVersionUID = 4061834325170393471L;

	/**
	 * An Integer, so it may be null; toString then prints "alert null".
	 */
	private Integer myAlertId;
	private int myDeviceKey;

	/**
	 * @param alertId the ID of the event that changed.
	 * @param deviceKey the key of the node the event belongs to.
	 */
	public UpdateAlertStatusConsolidationMessage(Integer alertId, int deviceKey) {
		myAlertId = alertId;
		myDeviceKey = deviceKey;
	}

	public Integer getAlertId() {
		return myAlertId;
	}

	public int getDeviceKey() {
		return myDeviceKey;
	}

	public String toString() {
		return "alert " + myAlertId + " on device " + myDeviceKey;
	}
}
