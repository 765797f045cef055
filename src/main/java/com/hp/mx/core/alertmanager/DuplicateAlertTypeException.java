package com.hp.mx.core.alertmanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;

/**
 * An event type (alert type) with the same name already exists.
 */
public class DuplicateAlertTypeException extends MxDuplicateObjectException {

	/**
	 * @param alertTypeName the name of the event type.
	 */
	public DuplicateAlertTypeException(String alertTypeName) {
		super(getDefaultMessage(alertTypeName), "EVENT_TYPE_OBJECT_TYPE", alertTypeName);
	}

	public static String getDefaultMessage(String alertTypeName) {
		// The name is quoted; the " (default)" suffix marks this text as the built-in default
		// message.
		return "The event type \"" + alertTypeName + "\" already exists in this system. (default)";
	}
}
