package com.hp.mx.core.alertmanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;

/**
 * An event type name was refused by AlertTypeName; the error code (NAME_NULL, NAME_TOO_SHORT,
 * NAME_TOO_LONG, NAME_INVALID_FIRST_CHAR, NAME_INVALID_CHAR) tells why.
 */
public class InvalidAlertTypeNameException extends MxInvalidObjectNameException {

	/**
	 * @param errorCode the reason, one of the MxInvalidObjectNameException codes.
	 * @param invalidName the name refused.
	 */
	public InvalidAlertTypeNameException(int errorCode, String invalidName) {
		// The object type key is fixed, so every name error is reported against event types; the
		// reason is carried only by errorCode.
		super(errorCode, "EVENT_TYPE_OBJECT_TYPE", invalidName);
	}

	/**
	 * @param errorCode the reason, one of the MxInvalidObjectNameException codes.
	 * @param invalidName the name refused (null for a name that is too short).
	 * @param sizeLimit the length limit the name broke.
	 */
	public InvalidAlertTypeNameException(int errorCode, String invalidName, int sizeLimit) {
		// Used for the length codes, where sizeLimit is the limit the name broke.
		super(errorCode, "EVENT_TYPE_OBJECT_TYPE", invalidName, sizeLimit);
	}
}
