/*
 * Reports an invalid file copy pair, either missing or non-absolute paths or too many pairs,
 * passing MxToolException a default English message and a lookup key picked by the same array
 * index.
 */
package com.hp.mx.core.toolmanager;

public class MxInvalidFileCopyPairException extends MxToolException
{
	private static final int MISSING_PATH_ERROR = 0;
	private static final int EXCEEDS_LIMIT_ERROR = 1;

	private static final String[] DEFAULT_MESSAGE_LIST =
		{ "The file copy pair is invalid.\nEither the source, destination, or both paths are missing,\n" +
		  "or the one or both of the file paths do not designate an absolute file path.",
		  "The number of file copy pairs exceeds the limit of: "
		};

	private static final String[] MESSAGE_KEY_LIST =
	    { "TOOL_FILE_COPY_PAIR_MISSING_PATH_MESSAGE",
		  "TOOL_FILE_COPY_PAIR_EXCEEDS_LIMIT_MESSAGE"
	    };

	public MxInvalidFileCopyPairException()
	{
		super( DEFAULT_MESSAGE_LIST[MISSING_PATH_ERROR], MESSAGE_KEY_LIST[MISSING_PATH_ERROR] );
	}

	public MxInvalidFileCopyPairException( int limit )
	{
		// A limit of 20 yields "...exceeds the limit of: 20"; the limit also goes in as the single
		// message parameter for the keyed text.
		super( DEFAULT_MESSAGE_LIST[EXCEEDS_LIMIT_ERROR] + limit, MESSAGE_KEY_LIST[EXCEEDS_LIMIT_ERROR] );
		setMessageParameterList( new String[] {String.valueOf( limit )} );
	}
}
