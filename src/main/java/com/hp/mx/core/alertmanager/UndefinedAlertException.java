package com.hp.mx.core.alertmanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

/**
 * The event (alert) named does not exist, or no longer exists.
 */
public class UndefinedAlertException extends MxUndefinedObjectException {

	/**
	 * @param alertId the ID of the event (or the event itself, as text).
	 */
	public UndefinedAlertException(String alertId) {
		super(getDefaultMessage(alertId), "EVENT_OBJECT_TYPE", alertId);
	}

	public static String getDefaultMessage(String alertId) {
		// The ID is quoted; the " (default)" suffix marks this text as the built-in default
		// message.
		return "The event \"" + alertId + "\" does not exist in this system. (default)";
	}
}
