package com.hp.mx.core.tools.datacollection.exception;

import java.text.MessageFormat;

/**
 * Thrown when the IDataCollection SOAP Transaction object is invalid.
 * A transaction object can be invalid if it has the wrong session ID or
 * if the transaction ID has been duplicated. This is a checked exception
 * that forces the caller to acknowledge the error.
 */
public class DcInvalidTransactionException extends DcException
{
    /** The default message when a message key and/or format can't be found */
    private static final String DEFAULT_MESSAGE =
        "This transaction is invalid. (default)"; //$NON-NLS-1$

    /**
     * The transaction failed because system can't find the session with the
     * session ID in the transaction.
     */
    public static final int INVALID_SESSION_ID = 0;

    /**
     * The transaction failed because the system can't find a session with the
     * user name in the transaction.
     */
    public static final int INVALID_SESSION_USER_NAME = 1;

    /**
     * The transaction failed because a limited-rights or no-rights user who is
     * not the original owner attempted to modify a resource.
     */
    public static final int MODIFICATION_BY_DIFFERENT_LIMITED_RIGHTS_USER = 2;

    /**
     * The transaction failed because a limited-rights or no-rights user
     * attempted to modify the owner attribute of a resource.
     */
    public static final int INVALID_MODIFICATION_OF_OWNER_ATTRIBUTE = 3;

    /** The transaction failed because of a duplicate transaction ID. */
    public static final int INVALID_TRANSACTION_ID_REUSED = 4;

    /** The transaction failed because of a invalid transaction ID value. */
    public static final int INVALID_TRANSACTION_ID = 5;

    /** The transaction object failed authentication. */
    public static final int FAILED_AUTHENTICATION = 6;

    /** The session user not authorized to perform this transaction. */
    public static final int UNAUTHORIZED_USER = 7;

    /** The transaction object was null. */
    public static final int NULL_TRANSACTION = 8;

    /** The default messages when no properties are found for the message keys */
    private static final String[] DEFAULT_MESSAGE_LIST =
        {
            "Invalid transaction because the system cannot find the session ID: {0}. (default)", //$NON-NLS-1$
            "Invalid transaction because the system cannot find a valid session for the user {0}. (default)", //$NON-NLS-1$
            "Invalid transaction because a limited-rights or no-rights user who is not the original owner attempted to modify a {0} tool. (default)", //$NON-NLS-1$
            "Invalid transaction because a limited-rights or no-rights user attempted to modify the owner attribute of the {0} tool. (default)", //$NON-NLS-1$
            "Invalid transaction because an attempt was made to reuse a transaction ID {0}. (default)", //$NON-NLS-1$
            "Invalid transaction because the transaction ID {0} is an invalid value. (default)", //$NON-NLS-1$
            "Invalid transaction because the transaction object failed authentication. (default)", //$NON-NLS-1$
            "Invalid transaction because the session user {0} is not authorized to perform this transaction. (default)", //$NON-NLS-1$
            "Invalid transaction because the transaction object was null. (default)" }; //$NON-NLS-1$

    /** The message keys to look up the messages in the resource bundles */
    private static final String[] MESSAGE_KEY_LIST =
        { "TRANSACTION_INVALID_SESSION_ID_MESSAGE", //$NON-NLS-1$
            "TRANSACTION_INVALID_USER_NAME_MESSAGE", //$NON-NLS-1$
            "TRANSACTION_MODIFICATION_BY_DIFFERENT_LIMITED_RIGHTS_USER_MESSAGE", //$NON-NLS-1$
            "TRANSACTION_INVALID_MODIFICATION_OF_OWNER_ATTRIBUTE_MESSAGE", //$NON-NLS-1$
            "TRANSACTION_INVALID_TRANSACTION_ID_REUSED_MESSAGE", //$NON-NLS-1$
            "TRANSACTION_INVALID_TRANSACTION_ID_MESSAGE", //$NON-NLS-1$
            "TRANSACTION_FAILED_AUTHENTICATION_MESSAGE", //$NON-NLS-1$
            "TRANSACTION_UNAUTHORIZED_USER_MESSAGE", //$NON-NLS-1$
            "TRANSACTION_NULL_TRANSACTION_MESSAGE" }; //$NON-NLS-1$

    /**
     * Constructs an invalid transaction exception. The given exception can
     * indicate a:
     * <UL>
     * <LI>session ID is invalid
     * <LI>user name associated with a session is invalid
     * <LI>limited-rights or no-rights user who is not the original owner
     * attempted to modify a resource.
     * <LI>limited-rights or no-rights user attempted to modify the owner
     * attribute of a resource.
     * <LI>attempt was made to reuse a transaction ID
     * </UL>
     * Requires an error code to specify the type of transaction error and a
     * descriptive object to indicate what resource was affected.
     * 
     * @param errorCode
     *            The type of transaction error,
     * @param context
     *            The object affected
     */
    public DcInvalidTransactionException(int errorCode, String context)
    {
        // The exit code is 50 for every transaction error. The default text and the bundle key are
        // both chosen by errorCode, and a code outside 0..8 falls back to the generic text and
        // "TRANSACTION_DEFAULT_MESSAGE".
        super(getDefaultMessage(context, errorCode), getMessageKey(errorCode),
                50);
        // The context becomes {0} in the bundle message, mirroring what getDefaultMessage
        // substitutes into the default text.
        String[] parameterList =  { context };
        setMessageParameterList(parameterList);
    }

    /**
     * Constructs an unspecified invalid transaction exception wrapping the
     * given throwable, whose message is appended to the unspecified message.
     * 
     * @param throwable
     *            A reference to a throwable that caused this exception
     */
    public DcInvalidTransactionException(Throwable throwable)
    {
        // The throwable must not be null, because its message is read before the superclass
        // constructor runs. A null message is appended as the text "null".
        super(DEFAULT_MESSAGE+LINE_SEPARATOR+throwable.getMessage(), "TRANSACTION_DEFAULT_MESSAGE", //$NON-NLS-1$
            throwable, 50);
    }



    private static String getDefaultMessage(String parameter, int errorCode)
    {
        String message;
        String[] paramList = { parameter };
        
        try
        {
        	// Indexes 0..8 match the public error code constants above. This array and
        	// MESSAGE_KEY_LIST must stay in the same order as those constants.
        	message = DEFAULT_MESSAGE_LIST[errorCode];	
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
        	// The errorCode given is outside the range of the DEFAULT_MESSAGE_LIST
        	// Use DEFAULT_MESSAGE in this case
        	message = DEFAULT_MESSAGE;	     
        }
        
        // The message is always run through MessageFormat, so a single quote in any default text
        // would be treated as quoting. A text with no {0} simply ignores the parameter, and a null
        // parameter is rendered as "null".
        message = MessageFormat.format(message, (Object[]) paramList);
        
        return message;
    }

    private static String getMessageKey(int errorCode)
    {
        String messageKey;

        try
        {
        	// A negative code also raises ArrayIndexOutOfBoundsException and so receives the
        	// generic key as well.
        	messageKey = MESSAGE_KEY_LIST[errorCode];        	
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
        	// The errorCode given is outside the range of the MESSAGE_KEY_LIST
        	// Use the default message key in this case
            messageKey = "TRANSACTION_DEFAULT_MESSAGE"; //$NON-NLS-1$
        }       

        return messageKey;        
    }
}
