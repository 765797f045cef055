/*
 * Reports a query category given without a name; the error code indexes parallel arrays of default
 * text and message key, and MISSING_NAME is the only code defined.
 */
package com.hp.mx.core.querymanager;

import com.hp.mx.exceptions.MxException;

/**
 * Exception for invalid operations on FilterBuilder elements.
 */

public class InvalidCategoryException extends MxException {
	static public final int MISSING_NAME = 0;
	private static final String[] DEFAULT_MESSAGE_LIST = { "The query category name must be specified. (default)" };
	private static final String[] MESSAGE_KEY_LIST = { "QUERY_CATEGORY_BLANK_NAME_MESSAGE" };

	public InvalidCategoryException(int errorCode) {
		super(DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode], 30);
		myErrorCode = errorCode;
	}
}
