package com.hp.mx.core.alertmanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectException;

/**
 * An operation on an event (alert) was refused: the event is not valid, or the handler of its
 * event type does not allow it to be removed.
 */
public class InvalidAlertException extends MxInvalidObjectException {

	/** The event is not valid. */
	public static final int INVALID_ALERT = 0;
	/** The handler of the event type does not allow the event to be removed. */
	public static final int REMOVAL_NOT_ALLOWED = 1;

	/** Indexed by the error code, like MESSAGE_KEY_LIST. */
	private static final String[] DEFAULT_MESSAGE_LIST = {
		"The event is not valid. (default)",
		"The event cannot be removed. (default)"
	};

	/**
	 * Kept in the same order as DEFAULT_MESSAGE_LIST and the error codes.
	 */
	private static final String[] MESSAGE_KEY_LIST = {
		"EVENT_INVALID_MESSAGE",
		"EVENT_REMOVAL_NOT_ALLOWED_MESSAGE"
	};

	/**
	 * @param errorCode INVALID_ALERT or REMOVAL_NOT_ALLOWED.
	 * @param alertId the ID of the event.
	 */
	public InvalidAlertException(int errorCode, int alertId) {
		// errorCode indexes both arrays, so only 0 and 1 are accepted; any other value throws
		// ArrayIndexOutOfBoundsException before the exception is built.
		super(DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode],
			  "EVENT_OBJECT_TYPE", String.valueOf(alertId));
		myErrorCode = errorCode;
	}
}
