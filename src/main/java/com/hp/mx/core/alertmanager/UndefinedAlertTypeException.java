package com.hp.mx.core.alertmanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

/**
 * The event type (alert type) named does not exist.
 */
public class UndefinedAlertTypeException extends MxUndefinedObjectException {

	/**
	 * @param alertTypeName the name, GUID or ID log string of the event type.
	 */
	public UndefinedAlertTypeException(String alertTypeName) {
		// Reported under EVENT_TYPE_OBJECT_TYPE whichever form was given: name, GUID or ID string.
		super(getDefaultMessage(alertTypeName), "EVENT_TYPE_OBJECT_TYPE", alertTypeName);
	}

	public static String getDefaultMessage(String alertTypeName) {
		return "The name \"" + alertTypeName + "\" does not represent an event type in this system. (default)";
	}
}
