package com.hp.mx.core.toolmanager;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The exception thrown in cases where an attempt is made
 * to enter an invalid tool.
 */
public class MxInvalidToolException extends MxToolException
{
	/**
	 * Error codes are positions in DEFAULT_MESSAGE_LIST and MESSAGE_KEY_LIST, which must stay
	 * aligned and hold one entry per code.
	 */
	public static final int REQUIRED_FIELD_MISSING = 0;
	public static final int REQUIRED_TOOL_GROUP_FIELD_EMPTY = 1;
	public static final int REQUIRED_SHELL_FIELD_EMPTY = 2;
	public static final int REQUIRED_MSA_FIELD_MISSING = 3;
	public static final int REQUIRED_LOCAL_FIELD_MISSING = 4;
	public static final int REQUIRED_FILES_FIELD_EMPTY = 5;
	public static final int REQUIRED_COMMAND_FIELD_EMPTY = 6;
	public static final int REQUIRED_MSA_NODE_NAME_MISSING = 7;
	public static final int INVALID_TOOLBOX_NAME = 8;
	public static final int CHANGED_TOOL_TYPE = 9;
	public static final int INVALID_PARAMETER_INDEX = 10;
	public static final int INVALID_ENVIRONMENT_VARIABLE = 11;
	public static final int DUPLICATE_ENVIRONMENT_VARIABLE = 12;
	public static final int TEXT_FIELD_TOO_LONG = 13;
	public static final int INVALID_TOOL_REVISION = 14;
	public static final int DUPLICATE_TOOL_NAME = 15;

	/**
	 * Field codes index DEFAULT_ATTRIBUTE_NAME_LIST and ATTRIBUTE_NAME_KEY_LIST, which must stay
	 * aligned.
	 */
	public static final int MAIN_URL = 0;
	public static final int CURRENT_URL = 1;
	public static final int SMALL_URL = 2;
	public static final int STATUS_URL = 3;
	public static final int TARGET_FORMAT = 4;
  	public static final int REVISION = 5;

	private static final String DEFAULT_OBJECT_NAME = "tool";

	public static final String[] DEFAULT_MESSAGE_LIST =
		{ "A required tool field is missing. (default)",
		  "The required tool category field is empty. (default)",
		  "The required shell field is empty. (default)",
		  "A multi-system aware tool is missing either a " +
		  "manager node name or a command line. The tool must contain both. (default)",
		  "A local tool is missing either the command line or a file copy pair. " +
		  "It must contain one of the two. (default)",
		  "A local tool contains an empty file copy pair list and an empty command line. (default)",
		  "A local tool contains a parameter list with an empty command line. (default)",
		  "The specified multi-system aware manager node name is not defined. (default)",
		  "A toolbox in this tool's toolbox list is invalid. (default)",
		  "Attempted to change an existing tool's type. (default)",
		  "A tool's parameters' indexes must be consecutive. (default)",
		  "A tool's environment variables must have non-empty names. (default)",
		  "A tool's environment variables must have unique names. (default)",
		  "The {0} {1} has field {2} with a length exceeding the maximum allowed ({3}). (default)",
		  "The required tool revision is less than or equal to the revision of the tool in the repository.",
		  "The specified tool name is already in use. (default)"
		};

	public static final String[] MESSAGE_KEY_LIST =
	    { "TOOL_INVALID_REQUIRED_FIELD_MISSING_MESSAGE",
		  "TOOL_INVALID_REQUIRED_TOOL_GROUP_FIELD_EMPTY_MESSAGE",
		  "TOOL_INVALID_REQUIRED_SHELL_FIELD_EMPTY_MESSAGE",
		  "TOOL_INVALID_REQUIRED_MSA_FIELD_MISSING_MESSAGE",
		  "TOOL_INVALID_REQUIRED_LOCAL_FIELD_MISSING_MESSAGE",
		  "TOOL_INVALID_REQUIRED_FILES_FIELD_EMPTY_MESSAGE",
		  "TOOL_INVALID_REQUIRED_COMMAND_FIELD_EMPTY_MESSAGE",
		  "TOOL_INVALID_MSA_NODE_NAME_NOT_DEFINED_MESSAGE",
		  "TOOL_INVALID_INVALID_TOOLBOX_NAME_MESSAGE",
		  "TOOL_INVALID_CHANGED_TOOL_TYPE_MESSAGE",
		  "TOOL_INVALID_PARAMETER_INDEX_MESSAGE",
		  "TOOL_INVALID_ENVIRONMENT_VARIABLE_MESSAGE",
		  "TOOL_INVALID_DUPLICATE_ENVIRONMENT_VARIABLE_MESSAGE",
		  "OBJECT_INVALID_FIELD_TOO_LONG_MESSAGE",
		  "TOOL_INVALID_REVISION_MESSAGE",
		  "TOOL_INVALID_DUPLICATE_TOOL_NAME_MESSAGE"
	    };

    public static final String[] DEFAULT_ATTRIBUTE_NAME_LIST =
        {"Main URL",
         "Current URL",
         "Small URL",
         "Status URL",
         "Target Format",
         "Revision"
        };

    public static final String[] ATTRIBUTE_NAME_KEY_LIST =
        {"MAIN_URL_ATTRIBUTE_NAME",
         "CURRENT_URL_ATTRIBUTE_NAME",
         "SMALL_URL_ATTRIBUTE_NAME",
         "STATUS_URL_ATTRIBUTE_NAME",
         "TARGET_FORMAT_ATTRIBUTE_NAME",
         "REVISION_ATTRIBUTE_NAME"
        };

/**
 * Constructor for exception that only indicates a given message describing the problem.
 *
 * @param errorCode error code of the problem.
 */
	public MxInvalidToolException( int errorCode )
	{
		// Codes out of range throw ArrayIndexOutOfBoundsException; TEXT_FIELD_TOO_LONG built here
		// keeps its unformatted placeholders.
		super( DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode] );
		myErrorCode = errorCode;
	}

/**
 * Constructor for exception that indicates a given message describing the problem
 * together with its cause.
 *
 * @param errorCode error code of the problem.
 * @param e Exception containing additional information.
 */
	public MxInvalidToolException( int errorCode, Throwable e )
	{
		super( DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode], null, e );
		myErrorCode = errorCode;
	}

/**
 * Constructor used for formatting localized string with message parameters.
 *
 * @param errorCode error code of the problem.
 * @param toolName name of the tool being validated.
 * @param fieldErrorCode code for which field has the error (MAIN_URL through REVISION).
 * @param maximum maximum length for the field.
 */
	public MxInvalidToolException( int errorCode, String toolName, int fieldErrorCode, int maximum )
	{
		// The resource key is always the TEXT_FIELD_TOO_LONG key whatever errorCode is passed,
		// while the default text follows errorCode. With TEXT_FIELD_TOO_LONG, tool "backup", field
		// REVISION and maximum 64, the default reads "The tool backup has field Revision with a
		// length exceeding the maximum allowed (64). (default)".
		super( getDefaultMessage(errorCode, toolName,
		                         DEFAULT_ATTRIBUTE_NAME_LIST[fieldErrorCode], maximum ),
			   MESSAGE_KEY_LIST[TEXT_FIELD_TOO_LONG] );
		myErrorCode = errorCode;

		ResourceBundle resourceBundle = getResourceBundle();

		// The object type text is looked up as a pattern and formatted with the count 1, so a
		// choice pattern can pick the singular form; a missing key falls back to "tool".
		String objectChoice =
				getString( resourceBundle, "TOOL_OBJECT_TYPE", DEFAULT_OBJECT_NAME );
		Object[] value = new Integer[] {new Integer( 1 )};

		String objectType = MessageFormat.format( objectChoice, value );

		String fieldName =
				getString( resourceBundle, ATTRIBUTE_NAME_KEY_LIST[fieldErrorCode],
				           DEFAULT_ATTRIBUTE_NAME_LIST[fieldErrorCode] );

		// Parameter order must match the placeholders {0} to {3}: object type, tool name, field
		// name, maximum.
		String[] args = new String[] { objectType, toolName, fieldName, Integer.toString( maximum ) };
		setMessageParameterList( args );
	}

/**
 * Utility function to return the default message for the given errorCode
 *
 * @param errorCode the error code of the problem.
 * @param objectName the name of the tool that caused the message.
 * @param attributeName the name of the specific attribute that caused the message
 * @param maxValue the maximum value of the attribute.
 */
	public static String getDefaultMessage(int errorCode, String objectName,
	                                       String attributeName, int maxValue  )
	{
		String retString;
		// Only TEXT_FIELD_TOO_LONG needs formatting; the other cases return the raw text, so the
		// INVALID_ENVIRONMENT_VARIABLE case behaves the same as the default.
		switch ( errorCode )
		{
		case INVALID_ENVIRONMENT_VARIABLE:

			retString = DEFAULT_MESSAGE_LIST[errorCode];
			break;

		case TEXT_FIELD_TOO_LONG:

			String[] args = new String[] { DEFAULT_OBJECT_NAME, objectName, attributeName,
										   Integer.toString( maxValue ) };
			// The default object name is used here because no resource bundle is consulted for the
			// default message.
			retString = MessageFormat.format( DEFAULT_MESSAGE_LIST[errorCode], args );
			break;

		default:

			retString = DEFAULT_MESSAGE_LIST[errorCode];
			break;
		}
		return retString;
	}

/**
 * Utility function for getting string from resource bundle with backup for missing key.
 *
 * @param bundle the bundle to retrieve string from.
 * @param stringKey the key to look up.
 * @param defaultString string to return if no string in resource bundle matches key.
 */
	private String getString( ResourceBundle bundle, String stringKey,
	                          String defaultString )
	{
		String returnString;

		try
		{
			returnString = bundle.getString( stringKey );
		}
		catch ( MissingResourceException e )
		{
			// fall back to the given default
		    returnString = defaultString;
		}

		return returnString;
	}
}
