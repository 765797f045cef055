/*
 * Signals invalid criteria definitions with ten error codes that index two parallel arrays,
 * default English text and message key. Each constructor passes the chosen text and key to
 * MxException. The two-argument form also fills a {0} placeholder in the text and keeps the value
 * both as a message parameter and for getValue.
 */
package com.hp.mx.core.querymanager;

import com.hp.mx.exceptions.MxException;

import java.text.MessageFormat;

/**
 * Exception for invalid operations on FilterBuilder elements.
 */

public class InvalidCriteriaException extends MxException {
	static public final int GENERIC = 0;
	static public final int MISSING_NAME = 1;
	static public final int UNRESOLVABLE_CRITERIA = 2;
	static public final int NULL_HANDLER_CLASS = 3;
	static public final int UNRESOLVABLE_HANDLER_CLASS = 4;
	static public final int INCOMPLETE_HANDLER_CLASS = 5;
	static public final int UNRESOLVABLE_COLUMN_RENDERER_CLASS = 6;
	static public final int UNRESOLVABLE_VALUE_SELECTION_RENDERER_CLASS = 7;
	static public final int INVALID_JOIN_DATA = 8;
	static public final int INVALID_CRITERIA_COLUMN_DATA_INCOMPLETE = 9;
	/**
	 * Entries line up with the code constants, so code 4 selects the unresolvable-handler text and
	 * its key; both arrays must keep the same order and length.
	 */
	private static final String[] DEFAULT_MESSAGE_LIST = {
			"The criteria is invalid. (default)",
			"The criteria name must be specified. (default)",
			"The list criteria value \"{0}\" is not recognized by the system. (default)",
			"The handler class for criteria  was not specified. ",
			"The handler class \"{0}\" for criteria could not be found.",
			"The handler class for criteria  is incomplete, required property \"{0}\" could not be set.",
			"The column display renderer class \"{0}\" for criteria could not found.",
			"The column value selection provider class \"{0}\" for criteria could not found.",
			"The join data is invalid, there must be atleast two table elements.",
			"The criteria \"{0}\" is invalid, column table name and/or field name is missing or invalid" };
	private static final String[] MESSAGE_KEY_LIST = {
			"CRITERIA_INVALID_MESSAGE",
			"CRITERIA_BLANK_NAME_MESSAGE",
			"CRITERIA_UNRESOLVABLE_CRITERIA_MESSAGE",
			"CRITERIA_NULL_HANDLER_MESSAGE",
			"CRITERIA_UNRESOLVABLE_HANDLER_MESSAGE",
			"CRITERIA_INVALID_HANDLER_MESSAGE",
			"CRITERIA_UNRESOLVABLE_RENDERER_MESSAGE",
			"CRITERIA_UNRESOLVABLE_VALUE_SELECTION_RENDERER_MESSAGE",
			"CRITERIA_INVALID_JOIN_DATA_MESSAGE",
			"CRITERIA_INVALID_COLUMN_DATA_MESSAGE" };

	private String myValue;

	public InvalidCriteriaException() {
		super(DEFAULT_MESSAGE_LIST[GENERIC], MESSAGE_KEY_LIST[GENERIC],
				29);
	}

	/**
	 * errorCode must be 0 to 9; any other value throws ArrayIndexOutOfBoundsException from the
	 * array lookup.
	 */
	public InvalidCriteriaException(int errorCode) {
		super(DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode],
				29);
		myErrorCode = errorCode;
	}

	/**
	 * Includes the value inside the message.
	 */
	public InvalidCriteriaException(int errorCode, String value) {
		// The key still comes from MESSAGE_KEY_LIST, so errorCode must be in range even though
		// getDefaultMessage has a default branch.
		super(getDefaultMessage(errorCode, value), MESSAGE_KEY_LIST[errorCode],
				29);
		myErrorCode = errorCode;
		
		// set the parameters
		super.setMessageParameterList(new String[] { value });
		this.myValue = value;
	}

	/**
	 * @return The myValue.
	 * 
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

		// Only four codes fill {0}: with UNRESOLVABLE_HANDLER_CLASS and value Foo the result is:
		// The handler class "Foo" for criteria could not be found. MISSING_NAME and
		// NULL_HANDLER_CLASS return their text unchanged, and every other code, including the two
		// renderer codes, falls back to the generic text at index 0.
		switch (errorCode) {
			case MISSING_NAME:
			case NULL_HANDLER_CLASS:
				message = DEFAULT_MESSAGE_LIST[errorCode];
				break;
			case UNRESOLVABLE_CRITERIA:
			case UNRESOLVABLE_HANDLER_CLASS:
			case INCOMPLETE_HANDLER_CLASS:
			case INVALID_CRITERIA_COLUMN_DATA_INCOMPLETE:
				message = MessageFormat.format(DEFAULT_MESSAGE_LIST[errorCode],
						new String[] { value });
				break;
			default:
				message = DEFAULT_MESSAGE_LIST[0];
		}

		return message;
	}

}
