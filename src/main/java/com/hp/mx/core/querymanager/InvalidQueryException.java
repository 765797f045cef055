package com.hp.mx.core.querymanager;

import com.hp.mx.exceptions.MxException;

import java.text.MessageFormat;

/**
 * Exception for invalid operations on FilterBuilder elements.
 */

public class InvalidQueryException extends MxException {
	static public final int GENERIC = 0;
	static public final int MISSING_NAME = 1;
	static public final int UNRESOLVABLE_CRITERIA = 2;
	static public final int EVENT_QUERY_WITH_SYSTEM_CRITERIA = 3;
	/**
	 * Indexed by the code constants; the order must match MESSAGE_KEY_LIST.
	 */
	private static final String[] DEFAULT_MESSAGE_LIST = {
			"The query is invalid. (default)",
			"The query name must be specified. (default)",
			"The list criteria value {0} is not recognized by the system. (default)",
			"Event queries cannot contain system criteria. Create a collection instead. (default)" };
	private static final String[] MESSAGE_KEY_LIST = {
			"QUERY_INVALID_MESSAGE",
			"QUERY_BLANK_NAME_MESSAGE",
			"QUERY_UNRESOLVABLE_CRITERIA_MESSAGE",
			"QUERY_EVENT_CRITERIA_WITH_SYSTEM_CRITERIA_MESSAGE" };

	private String myValue;

	public InvalidQueryException() {
		super(DEFAULT_MESSAGE_LIST[GENERIC], MESSAGE_KEY_LIST[GENERIC],
				29);
	}

	public InvalidQueryException(int errorCode) {
		super(DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode],
				29);
		myErrorCode = errorCode;
	}

	/**
	 * Includes the value inside the message.
	 */
	public InvalidQueryException(int errorCode, String value) {
		super(getDefaultMessage(errorCode, value), MESSAGE_KEY_LIST[errorCode],
				29);
		myErrorCode = errorCode;
		
		// set the parameters
		super.setMessageParameterList(new String[] { value });
		this.myValue = value;
	}

	/**
	 * @return The myValue.
	 */
	public String getValue() {
		return this.myValue;
	}

	/**
	 * To parse the error code and return a
	 * message from the list. Secondarily it will also substitute a value in
	 * place of {0} in the list provided.
	 */
	public static String getDefaultMessage(int errorCode, String value) {
		String message;

		switch (errorCode) {
		case MISSING_NAME:
			message = DEFAULT_MESSAGE_LIST[errorCode];
		break;
		case UNRESOLVABLE_CRITERIA:
			message = MessageFormat.format(DEFAULT_MESSAGE_LIST[errorCode], new String[] {value});
			break;
		// This text has no {0}, so formatting leaves it as it is.
		case EVENT_QUERY_WITH_SYSTEM_CRITERIA:
			message = MessageFormat.format(DEFAULT_MESSAGE_LIST[errorCode], new String[] {value});
			break;
		default:
			message = DEFAULT_MESSAGE_LIST[0];
		}

		return message;
	}

}
