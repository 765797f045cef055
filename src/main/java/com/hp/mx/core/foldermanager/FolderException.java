/*
 * Builds folder-operation exceptions from an integer error code. A static table maps each known
 * code to a default English message and a message key. Both constructors look the code up before
 * passing the text, the key and a fixed 27 to the MxException constructor. Codes missing from the
 * table, such as 5 or 7, fall back to DEFAULT_MESSAGE and the key FOLDER_DEFAULT_MESSAGE. The
 * two-argument constructor also puts the context string into any {0} placeholder and keeps it as
 * the message parameter list.
 */
package com.hp.mx.core.foldermanager;

import com.hp.mx.exceptions.MxException;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries the caller's error code; the message text and key are chosen once, inside the
 * constructor's super call.
 */
public class FolderException extends MxException {

    /***************************************
     * Public Constants
     ***************************************/

    public static final String DEFAULT_MESSAGE =
            "An unexpected error occurred during a favorites folder operation. (default)";

    /***************************************
     * Private Classes
     ***************************************/

    private static class ExceptionData {

        /**
         * English fallback text for one code; it may hold a {0} placeholder that only the
         * two-argument constructor fills in.
         */
        private final String myDefaultMessage;
        /**
         * Key handed to MxException alongside the default text; each mapped code has its own key.
         */
        private final String myMessageKey;

        private ExceptionData(
                final String defaultMessage,
                final String messageKey) {
            super();
            myDefaultMessage = defaultMessage;
            myMessageKey = messageKey;
        }
    }

    /***************************************
     * Private Constants
     ***************************************/

    private static final Map EXCEPTION_DATA_MAP = new HashMap();

    static {
        // The integer key value is the error code passed to the constructors

        // FOLDER_NO_ERROR
        EXCEPTION_DATA_MAP.put(
                new Integer(0),
                new ExceptionData(
                        "No error. (default)",
                        "FOLDER_NO_ERROR_MESSAGE"));

        // FOLDER_TREE_ALREADY_CREATED
        EXCEPTION_DATA_MAP.put(
                new Integer(1),
                new ExceptionData(
                        "The specified folder tree already exists. (default)",
                        "FOLDER_TREE_ALREADY_CREATED_MESSAGE"));

        // FOLDER_INVALID_FORMAT
        EXCEPTION_DATA_MAP.put(
                new Integer(2),
                new ExceptionData(
                        "The specified folder name is formatted incorrectly. (default)",
                        "FOLDER_INVALID_FORMAT_MESSAGE"));

        // FOLDER_TREE_NOT_CREATED
        EXCEPTION_DATA_MAP.put(
                new Integer(3),
                new ExceptionData(
                        "The specified folder tree was not created. (default)",
                        "FOLDER_TREE_NOT_CREATED_MESSAGE"));

        // FOLDER_ALREADY_CREATED
        EXCEPTION_DATA_MAP.put(
                new Integer(4),
                new ExceptionData(
                        "The specified folder already exists. (default)",
                        "FOLDER_ALREADY_CREATED_MESSAGE"));

        // FOLDER_N0_MYFAVORITES_FOR_USER
        EXCEPTION_DATA_MAP.put(
                new Integer(6),
                new ExceptionData(
                        "The user named {0} has no favorite folders list. (default)",
                        "FOLDER_N0_MYFAVORITES_FOR_USER_MESSAGE"));

        // FOLDER_ERROR_NO_USER
        EXCEPTION_DATA_MAP.put(
                new Integer(10),
                new ExceptionData(
                        "No user was provided with the specified folder. (default)",
                        "FOLDER_ERROR_NO_USER_MESSAGE"));

        // FOLDER_ERROR_FAVORITES
        EXCEPTION_DATA_MAP.put(
                new Integer(20),
                new ExceptionData(
                        "An error occurred with the favorites folder. (default)",
                        "FOLDER_ERROR_FAVORITES_MESSAGE"));

        // FOLDER_NAME_ERROR
        EXCEPTION_DATA_MAP.put(
                new Integer(30),
                new ExceptionData(
                        "An error occurred with the specified folder name. (default)",
                        "FOLDER_NAME_ERROR_MESSAGE"));

        // FOLDER_RENAME_ERROR
        EXCEPTION_DATA_MAP.put(
                new Integer(40),
                new ExceptionData(
                        "An error occurred trying to rename the specified folder. (default)",
                        "FOLDER_RENAME_ERROR_MESSAGE"));

        // FOLDER_ADD_QUERY_ERROR
        EXCEPTION_DATA_MAP.put(
                new Integer(50),
                new ExceptionData(
                        "An error occurred trying to add the specified query. (default)",
                        "FOLDER_ADD_QUERY_ERROR_MESSAGE"));

        // FOLDER_WRONG_USER_ID
        EXCEPTION_DATA_MAP.put(
                new Integer(60),
                new ExceptionData(
                        "An invalid user was provided for the specified folder. (default)",
                        "FOLDER_WRONG_USER_ID_MESSAGE"));

        // FOLDER_NAME_EXISTS
        EXCEPTION_DATA_MAP.put(
                new Integer(70),
                new ExceptionData(
                        "The specified folder already exists. (default)",
                        "FOLDER_NAME_EXISTS_MESSAGE"));

        // FOLDER_NOT_FOUND
        EXCEPTION_DATA_MAP.put(
                new Integer(80),
                new ExceptionData(
                        "The folder named {0} does not exist. (default)",
                        "FOLDER_NOT_FOUND_MESSAGE"));

        // FOLDER_MENU_ID_TOO_LONG
        EXCEPTION_DATA_MAP.put(
                new Integer(90),
                new ExceptionData(
                        "The specified folder name was too long. (default)",
                        "FOLDER_MENU_ID_TOO_LONG_MESSAGE"));
    }

    /***************************************
     * Constructors
     ***************************************/

    public FolderException(final int errorCode) {
        // The lookups are static methods because they must run inside the super call, before the
        // instance exists. An unknown code still builds an exception, just with the generic text
        // and key.
        super(
                getDefaultMessage(errorCode),
                getMessageKey(errorCode),
                27);
        // The raw code is stored even when it had no table entry, so callers can still tell such
        // codes apart.
        myErrorCode = errorCode;
    }

    public FolderException(final int errorCode, final String context) {
        // Example: code 80 with context "Work" gives the text "The folder named Work does not
        // exist. (default)" and the key FOLDER_NOT_FOUND_MESSAGE.
        super(
                getDefaultMessage(errorCode, context),
                getMessageKey(errorCode),
                27);
        // The context is stored even for codes whose template has no {0}, so the parameter list is
        // always one element long here.
        myErrorCode = errorCode;
        // Add the context string as the MessageParameter for possible substitution back on the client
        setMessageParameterList(new String[] {context});
    }

    /***************************************
     * Private Methods
     ***************************************/

    private static String getDefaultMessage(final int errorCode) {
        final String result;
        // Integer keys compare by value, so a freshly boxed code finds the entry put into the map
        // by the static block.
        final ExceptionData exceptionData =
                (ExceptionData) EXCEPTION_DATA_MAP.get(new Integer(errorCode));
        if (exceptionData != null) {
            result = exceptionData.myDefaultMessage;
        } else {
            // Reached for codes the table skips, for example 5, 7 or any negative value.
            result = DEFAULT_MESSAGE;
        }
        return result;
    }

    private static String getDefaultMessage(
            final int errorCode,
            final String context) {
        final String result;
        // Same lookup as the one-argument version; only the handling of a found template differs.
        final ExceptionData exceptionData =
                (ExceptionData) EXCEPTION_DATA_MAP.get(new Integer(errorCode));
        if (exceptionData != null) {
            // A template without {0}, such as the one for code 1, comes back from MessageFormat
            // unchanged, so the context then shows up only in the parameter list.
            final String messageFormat = exceptionData.myDefaultMessage;
            // The context string can be used by the MessageFormat
            result =
                    MessageFormat.format(
                            messageFormat,
                            new String[] {context});
        } else {
            // For an unknown code the context is not put into the text, although the constructor
            // still stores it as a parameter.
            result = DEFAULT_MESSAGE;
        }
        return result;
    }

    private static String getMessageKey(final int errorCode) {
        final String result;
        // Looked up separately from the text, so the key and the message always come from the same
        // table entry or both fall back.
        final ExceptionData exceptionData =
                (ExceptionData) EXCEPTION_DATA_MAP.get(new Integer(errorCode));
        if (exceptionData != null) {
            result = exceptionData.myMessageKey;
        } else {
            // This key belongs to no entry in the table; it pairs with DEFAULT_MESSAGE so that an
            // unknown code still carries a key.
            result = "FOLDER_DEFAULT_MESSAGE";
        }
        return result;
    }
}
