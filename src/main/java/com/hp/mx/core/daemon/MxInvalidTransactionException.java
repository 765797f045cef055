package com.hp.mx.core.daemon;

import com.hp.mx.exceptions.MxException;

import java.text.MessageFormat;

/**
 * Thrown when an attempt is made to invoke a method with an invalid transaction. 
 *  
 * */
public class MxInvalidTransactionException extends MxException  {
	private static final String DEFAULT_MESSAGE = "This transaction is invalid. (default)";

    /**
     * These codes index both DEFAULT_MESSAGE_LIST and MESSAGE_KEY_LIST, so the three sets must
     * stay in the same order and length.
     */
    public static final int	INVALID_SESSION_ID = 0; /*< Exception type: Invalid session ID */
    public static final int	INVALID_SESSION_USER_NAME = 1; /*< Exception type: Invalid session user name */
    public static final int	MODIFICATION_BY_DIFFERENT_LIMITED_RIGHTS_USER = 2; /*< Exception type: Modification by different limited rights user */
    public static final int	INVALID_MODIFICATION_OF_OWNER_ATTRIBUTE = 3; /*< Exception type: Modification of the owner attribute */
    public static final int	INVALID_TRANSACTION_ID_REUSED = 4; /*< Exception type: Attempting to reuse transaction ID */
    public static final int	INVALID_TRANSACTION_ID = 5; /*< Exception type: Invalid transaction ID */
    public static final int	FAILED_AUTHENTICATION = 6; /*< Exception type: Transaction object failed authentication */
    public static final int UNAUTHORIZED_USER = 7; /*< Exception type: Transaction is not authorized because the user who created it is not authorized to perform this transaction */
    public static final int NULL_TRANSACTION = 8; /*< Exception type: transaction is null */

	/**
	 * Each template has at most one {0} placeholder, filled with errorContext; the message at
	 * index 6 has none, so its context is dropped.
	 */
	private static final String[] DEFAULT_MESSAGE_LIST = {
		"Invalid transaction because the system cannot find the session ID: {0}. (default)",
		"Invalid transaction because the system cannot find a valid session for the user {0}. (default)",
		"Invalid transaction because a limited-rights or no-rights user who is not the original owner attempted to modify a {0} tool. (default)",
		"Invalid transaction because a limited-rights or no-rights user attempted to modify the owner attribute of the {0} tool. (default)",
		"Invalid transaction because an attempt was made to reuse a transaction ID {0}. (default)",
		"Invalid transaction because the transaction ID {0} is an invalid value. (default)",
		"Invalid transaction because the transaction object failed authentication. (default)",
		"Invalid transaction because the session user {0} is not authorized to perform this transaction. (default)",
		"Invalid transaction because the transaction object was null. (default)"
	};


	private static final String[] MESSAGE_KEY_LIST = {
		"TRANSACTION_INVALID_SESSION_ID_MESSAGE",
		"TRANSACTION_INVALID_USER_NAME_MESSAGE",
		"TRANSACTION_MODIFICATION_BY_DIFFERENT_LIMITED_RIGHTS_USER_MESSAGE",
		"TRANSACTION_INVALID_MODIFICATION_OF_OWNER_ATTRIBUTE_MESSAGE",
		"TRANSACTION_INVALID_TRANSACTION_ID_REUSED_MESSAGE",
		"TRANSACTION_INVALID_TRANSACTION_ID_MESSAGE",
		"TRANSACTION_FAILED_AUTHENTICATION_MESSAGE",
		"TRANSACTION_UNAUTHORIZED_USER_MESSAGE",
        "TRANSACTION_NULL_TRANSACTION_MESSAGE"
	};
    
    /**
     * Constructor
     */
	public MxInvalidTransactionException(int errorCode, String errorContext) {
		// 50 is passed unchanged to the MxException constructor. If errorCode is out of range,
		// both the message and the key fall back to their defaults instead of throwing.
		super(getDefaultMessage(errorContext, errorCode), getMessageKey(errorCode), 50);
		myErrorCode = errorCode;
		// Only the unformatted errorContext is kept as a parameter, so a localized lookup by key
		// can fill its own template.
		setMessageParameterList(new String[] {errorContext});
	}

    /**
     * Constructor
     */
	public MxInvalidTransactionException(Throwable cause) {
		// myErrorCode is not set here. cause must be non-null, because its message is read
		// immediately.
		super(DEFAULT_MESSAGE + LINE_SEPARATOR + cause.getMessage(), "TRANSACTION_DEFAULT_MESSAGE", cause, 50);
	}

	private static String getDefaultMessage(String parameter, int errorCode) {
		String[] paramList = {parameter};
		String msgTemplate;

		try { 
			// An out-of-range errorCode, such as -1 or 9, is caught and mapped to the generic
			// message instead of failing construction.
			msgTemplate = DEFAULT_MESSAGE_LIST[errorCode]; 
		} catch (ArrayIndexOutOfBoundsException e) {
			msgTemplate = DEFAULT_MESSAGE;
		}

		// MessageFormat treats single quotes as escapes, so a template holding an apostrophe would
		// lose it; the current templates have none.
		return MessageFormat.format(msgTemplate, (Object[])paramList);			

	}

	private static String getMessageKey(int errorCode) {
		String messageKey;

		try { 
			// Same fallback as the message: an unknown code maps to the generic key
			// TRANSACTION_DEFAULT_MESSAGE.
			messageKey = MESSAGE_KEY_LIST[errorCode]; 
		} catch (ArrayIndexOutOfBoundsException e) {
			messageKey = "TRANSACTION_DEFAULT_MESSAGE";
		}

		return messageKey;

	}

}
