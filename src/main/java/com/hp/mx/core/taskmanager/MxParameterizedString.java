package com.hp.mx.core.taskmanager;

import com.hp.mx.utilities.authenticate.MxAuthenticate;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.Serializable;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.catalina.util.HexUtils;

/**
 *	Parameterized String utility class used to process formatted tokenized
 *	substitutable strings.  Parameterized strings, also called parameter strings,
 * 	or param strings, used by various tool definitions can contain parameter
 *	tokens that will be substituted at runtime. This allow tools, including
 *	launcher definitions, and task definitions to get runtime substition of
 *	their arguments, filenames, URLs, etc.
 *
 *	It provides a common set of utilities for processing both MxParamString objects
 *	and ordinary Java String objects.  New string types should simply be implemented
 * 	as MxParamStringFacade classes.
 */
public class MxParameterizedString	implements
	Serializable,
	Cloneable,
	MxParamStringToken.Values
{
	public final static String	TRACER_NAME = "MxParameterizedString";

	/**
	 *	Default debugger.
	 */
	private static MxTracer		DEBUG = new MxTracer(MxParameterizedString.class);

	/**
	 *	Default buffer size for temporary parameter buffers.
	 */
	private static final int 		DEFAULT_PARAM_BUFFER_SIZE = 64;

	/**
	 *	Interface null string substitutions.  There are a variety of different ways
	 *	NULL strings can be handled.  For example, in the
	 *	context of displaying the parameterized string, the best approach is to
	 *	replace it with the tag that indicates substitutable data is there.  In
	 * 	the context of expanding and encoding the string (e.g., actually using
	 * 	a URL for a browser), it is best to return a 0-length string.
	 */
	private static interface NullStringSubstitute
	{
		public String substNull (String val, String nullsubst);
	}

	/**
	 * 	When expanding a string, the best approach is to return a 0 length string
	 *	for NULL.
	 */
	private static class ExpandSubstitute implements NullStringSubstitute
	{
		boolean myEncode;

		public ExpandSubstitute (boolean encode)
		{
			myEncode = encode;
		}

		public String substNull (String trgetValue, String parameterToken)
		{
			String result;
			if (trgetValue == null)
			{
				result = "";
			}
			else
			{
				result = (myEncode)
					? MxParameterizedString.encodeSpecialChars(trgetValue)
					: trgetValue;
			}
			return result;
		}
	}	// class ExpandSubstitute

	/**
	 * 	When previewing a string, the best approach is to return the NULL 
	 *	token string right in the preview to indicate it will be substituted later.
	 */
	private static class PreviewSubstitute implements NullStringSubstitute
	{
		boolean myEncode;

		public PreviewSubstitute (boolean encode)
		{
			myEncode = encode;
		}

		public String substNull (String trgetValue, String parameterToken)
		{
			String result;
			if (trgetValue == null)
			{
				result = parameterToken;
			}
			else
			{
				result = (myEncode)
					? MxParameterizedString.encodeSpecialChars(trgetValue)
					: trgetValue;
			}
			return result;
		}
	}	// class PreviewSubstitute

	/**
	 *	Default constructor.
	 */
	public MxParameterizedString ()
	{
		// NOP, mySource already initialized to "".
	}	// MxParameterizedString()

	/**
	 *	Creation with a valid String object.  A NULL string is impossible.
	 */
	public MxParameterizedString (String src)
	{
		// Null source text is checked only when assertions are enabled. Otherwise a null source
		// fails later, in length() or during expansion.
		assert (null != src);
		mySource = src;
	}	// MxParameterizedString (String)

	/**
	 *	Given a source object that implements the MxParamStringFacade interface,
	 *	get the string with all substitutable parameters expanded (tokens replaced
	 *	with their actual run-time values).
	 *
	 * 	@param src The source object for substitutable data.
	 *	@return A string with all substitutable parameters replaced by their current
	 *	value.
	 *	@exception MxInvalidParamStringException If the current string cannot be resolved, probably
	 *	because it has invalid syntax.
	 */
	public String getExpandedValue (MxParamStringFacade src)
		throws MxInvalidParamStringException
	{
		final String 	METHOD_NAME = "getExpandedValue(MxParamStringFacade)";
		DEBUG.enter(METHOD_NAME);
		String retString = substituteParameters(src,new ExpandSubstitute(false),false);
		DEBUG.exit(METHOD_NAME);
		return retString;
	}	// getExpandedValue(MxParamStringFacade)

	
	/**
	 *	Given a source object that implements the MxParamStringFacade interface,
	 *	get the string with all substitutable parameters expanded (tokens replaced
	 *	with their actual run-time values).  Here the source is requested to use
	 * 	the target specified, rather than the default target of 0, as the starting
	 *	target for parameter string substitution.
	 *
	 * 	@param src The source object for substitutable data.
	 *	@param target The target relative index to replace.
	 *	@return A string with all substitutable parameters replaced by their current
	 *	value.
	 *	@exception MxInvalidParamStringException If the current string cannot be resolved, probably
	 *	because it has invalid syntax.
	 */
	public String getExpandedValue (MxParamStringFacade src,int target)
		throws MxInvalidParamStringException
	{
		final String 	METHOD_NAME = "getExpandedValue(MxParamStringFacade)";
		DEBUG.enter(METHOD_NAME);
		String retString = substituteParameters(src,new ExpandSubstitute(false),target,false);
		DEBUG.exit(METHOD_NAME);
		return retString;
	}	// getExpandedValue(MxParamStringFacade,int)


	/**
	 *	Given a source object that implements the MxParamStringFacade interface,
	 *	get the string with all substitutable parameters expanded (tokens replaced
	 *	with their actual run-time values).  Private arguments are masked, as the
	 *	result is meant for logging.
	 *
	 * 	@param src The source object for substitutable data.
	 *	@return A string with all substitutable parameters replaced by their current
	 *	value.
	 *	@exception MxInvalidParamStringException If the current string cannot be resolved, probably
	 *	because it has invalid syntax.
	 */
	public String getExpandedLogValue (MxParamStringFacade src)
		throws MxInvalidParamStringException
	{
		final String 	METHOD_NAME = "getExpandedLogValue(MxParamStringFacade)";
		DEBUG.enter(METHOD_NAME);
		String retString = substituteParameters(src,new ExpandSubstitute(false),true);
		DEBUG.exit(METHOD_NAME);
		return retString;
	}	// getExpandedLogValue(MxParamStringFacade)

	
	/**
	 *	Given a source object that implements the MxParamStringFacade interface,
	 *	get the string with all substitutable parameters expanded (tokens replaced
	 *	with their actual run-time values).  This version allows the the caller to
	 * 	specify which target relative index (0-based target) to use for tokens that
	 *	operator on the current target.  Private arguments are masked, as the
	 *	result is meant for logging.
	 *
	 * 	@param src The source object for substitutable data.
	 *	@param target The relative target index (0-based index) to use during
	 *	token processing.
	 *	@exception MxInvalidParamStringException If the current string cannot be resolved, probably
	 *	because it has invalid syntax.
	 */
	public String getExpandedLogValue (MxParamStringFacade src,int target)
		throws MxInvalidParamStringException
	{
		final String 	METHOD_NAME = "getExpandedValue(MxParamStringFacade)";
		DEBUG.enter(METHOD_NAME);
		String retString = substituteParameters(src,new ExpandSubstitute(false),target,true);
		DEBUG.exit(METHOD_NAME);
		return retString;
	}	// getExpandedLogValue(MxParamStringFacade,int)

	
	/**
	 * 	Same as getExpandedValue(MxParamStringFacade) except it applies the 
	 *	encoding mechanism to the values.  This should only be done when the
	 *	the expanded parameterized string value is to be used as a parameter
	 *	to another tool, that tool will not apply the encoding.  This is only
	 *	appropriate for URL and file string parameters.
	 *
	 * 	@param src The source object for substitutable data.
	 *	@return A string with all substitutable parameters replaced by their current
	 *	value.  Additionally, all values are encoded to handle special characters
	 *	contained in URLs and in files.
	 *	@exception MxInvalidParamStringException If the current string cannot be resolved, probably
	 *	because it has invalid syntax.
	 */
	public String getExpandedAndEncodedValue (MxParamStringFacade src)
		throws MxInvalidParamStringException
	{
		final String 	METHOD_NAME = "getExpandedAndEncodedValue(MxParamStringFacade)";
		DEBUG.enter(METHOD_NAME);
		String retString = substituteParameters(src,new ExpandSubstitute(true),false);
		DEBUG.exit(METHOD_NAME);
		return retString;
	}	// getExpandedAndEncodedValue(MxParamStringFacade)

	/**
	 *	Given a source object that implements the MxParamStringFacade interface,
	 *	get a previewable string value.  Parameters without a value are
	 * 	displayed in their token format.
	 *
	 * 	@param src The source object for substitutable data.
	 *	@return A string with substitutable parameters replaced by their current
	 *	value or their token.
	 *	@exception MxInvalidParamStringException If the current string cannot be resolved, probably
	 *	because it has invalid syntax.
	 */
	public String previewExpandedValue (MxParamStringFacade src)
		throws MxInvalidParamStringException
	{
		final String 	METHOD_NAME = "previewExpandedValue(MxParamStringFacade)";
		DEBUG.enter(METHOD_NAME);
		String retString = substituteParameters(src,new PreviewSubstitute(false),false);
		DEBUG.exit(METHOD_NAME);
		return retString;
	}	// previewExpandedValue(MxParamStringFacade)

	/**
	 *	Given a source object that implements the MxParamStringFacade interface,
	 *	get a previewable string value.  Parameters without a value are
	 * 	displayed in their token format.  Additionally, all values
	 * 	are encoded to handle special characters contained in URLs and in files.
	 *
	 * 	@param src The source object for substitutable data.
	 *	@return A string with substitutable parameters replaced by their current
	 *	value or their token.
	 *	@exception MxInvalidParamStringException If the current string cannot be resolved, probably
	 *	because it has invalid syntax.
	 */
	public String previewExpandedAndEncodedValue (MxParamStringFacade src)
		throws MxInvalidParamStringException
	{
		final String 	METHOD_NAME = "previewExpandedAndEncodedValue(MxParamStringFacade)";
		DEBUG.enter(METHOD_NAME);
		String retString = substituteParameters(src,new PreviewSubstitute(true),false);
		DEBUG.exit(METHOD_NAME);
		return retString;
	}	// previewExpandedAndEncodedValue

	/**
	 *	Checks the syntax of the parameterized string.  If it has valid parameters,
	 *	null will be returned.  If it has invalid parameters or invalid
	 *	syntax, an explanatory message will be returned.
	 *
	 * 	@param src The source object for substitutable data.
	 *	@return null if successful.  An error message with the problem described
	 *	if it couldn't be correctly processed.
	 */
	public String checkSyntax (MxParamStringFacade src)
	{
		final String 	METHOD_NAME = "checkSyntax(MxParamStringFacade)";
		DEBUG.enter(METHOD_NAME);
		String result = null;
		try
		{
			// Syntax is checked by doing a full expansion, so a facade that creates logon sessions
			// or reads values still does so here, and the expanded result is thrown away.
			getExpandedValue(src);
		}
		catch (MxInvalidParamStringException x)
		{
			result = x.getLocalizedMessage();
		}
		DEBUG.exit(METHOD_NAME);
		return result;
	}	// checkSyntax(MxParamStringFacade)

	/**
	 *	Current length of the parameterized string text.
	 */
	public int length () { return mySource.length(); }

	/**
	 *	Gets the character at the specified position.
	 */
	public char charAt (int index) { return mySource.charAt(index); }

	/**
	 *	Trims the starting and ending whitesspace.
	 */
	public String trim () { return mySource.trim(); }

	/**
	 *	Returns a Java String version of the parameterized string.
	 */
	public String toString () { return mySource; }

	/**
	 *	Changes the parameterized string.
	 */
	public void setString (String src)
	{
		assert (null != src);
		mySource = src;
	}	// setString(String)

	/**
	 *	Performs an expansion of the parameters contained within the
	 *	textual string, but doesn't modify the actual parameterized string.  Returns
	 *	the processed string.
	 *
	 *	The scanner returns one token at a time together with the plain text
	 *	preceding it.  A state machine decides, per token, what is output.
	 *
	 * 	@param facade The source object for substitutable data.
	 *	@param subst Used when a parameter evaluates to a NULL string.
	* 	@param bForLogString If true, then we're substituting values in a string that will be used for logging, so we should not expose private data.
	 *	@return The real string the Java-format parameter string evaluates to.
	 */
	private String substituteParameters (
		MxParamStringFacade	facade,
		NullStringSubstitute subst,
		boolean				bForLogString)
		throws MxInvalidParamStringException
	{
		return substituteParameters(facade,subst,0,bForLogString);
	}	// substituteParameters(MxParamStringFacade,NullStringSubstitute)

			
	/**
	 *	This version allows the the caller to 
	 *	specify which target relative index (0-based target) to use for tokens that
	 *	operator on the current target.  In many cases, the resulting target should
	 *	be index 0.  The targets are specified by 0-based indexes.
	 *
	 * 	@param facade The source object for substitutable data.
	 *	@param preferredTarget The starting prefered target to use (usually the current target).
	 *	@param subst Used when a parameter evaluates to a NULL string.
	 *	@param bForLogString If true, then we're substituting values in a string that will be used for logging, so we should not expose private data.
	 *	@return The real string the Java-format parameter string evaluates to.
	 */
	private String substituteParameters (
		MxParamStringFacade	facade,
		NullStringSubstitute subst,
		int					preferredTarget,
		boolean				bForLogString)
		throws MxInvalidParamStringException
	{
		final String	METHOD_NAME = "substituteParameters(...)";
		DEBUG.enter(METHOD_NAME);

		// The scanner is used to return parsed tokens.
		MxParamStringScanner 	scanner = new MxParamStringScanner(mySource);
		MxParamStringScanner.TokenValue	token = null;

		// The current target is the default target that parameterized strings reference.
		// Some tokens advance it (e.g., retrieving the next target).  The preferredTarget
		// is its initial value.
		boolean	anyTargetReferenced = false;
		int currentTarget 	= preferredTarget;

		// State is used to track the current scanning state.
		int state = BASE_SCANNER_STATE;
		int prevState = state;

		int saveLength = 0;
		
		// This is where the real data for the return processed parameters is stored.  Note,
		// the default is 2x the current source string length (which at least gives them some
		// room).
		StringBuffer buffer = new StringBuffer(2 * mySource.length());
		StringBuffer savedBuffer = null;

		// Application-launcher tools may not use next-target or repeat block tokens.
		boolean		isAppLaunchTool = false; 

		String toolType = facade.getToolType();
		// Application-launcher tools are rejected with error 13 at the next-target and
		// repeat-start tokens. The tool type is compared with equals, so a null tool type throws
		// NullPointerException before parsing starts.
		if (toolType.equals("APPLAUNCH")) isAppLaunchTool = true;
		try
		{
			while (scanner.hasMore())
			{
				
				token = scanner.scan();
				DEBUG.finer("In parser state " + state + " at position " +
					token.myPosition + " and just got token " + token.myToken +
					" value " + token.myValue + " target index " + currentTarget +
					" preferred target " + preferredTarget);
				
				try
				{
					switch (state)
					{
					// Outside of any block: text and tokens are appended directly.
					case BASE_SCANNER_STATE:
						{
							if (isEndOfBlock(token.myToken))
							{
								throw new MxInvalidParamStringException(
									6,
									token.myPosition,
									token.myToken);
							}
							else
							if (PST_END_OF_STRING == token.myToken)
							{
								buffer.append(token.myValue);
							} // End of string.
							else
							if (PST_PERCENT == token.myToken)
							{
								// Regular text is appended without concern for the original % interpretation.
								// For example, a 521% increase in profits is output as such.
								buffer.append(token.myValue);
								buffer.append('%');
							} // Can't just put the raw character.
							else
							if (PST_PARAMETER == token.myToken)
							{
								buffer.append(token.myValue);
								String replacement = facade.getArgumentValue(token.myParamIndex);
								// The null placeholder is "%" followed by the index, so a preview
								// shows an unset argument 2 as "%2".
								String nullValue = String.valueOf('%') + token.myParamIndex;
								
								// Private arguments are masked in log strings.
								if (bForLogString && facade.isArgPrivate(token.myParamIndex)) {
									buffer.append("******");
								} else {
									buffer.append(subst.substNull(replacement,nullValue));
								}

							} // Append the parameter value.
							else
							if (PST_USE_RAW_TARGETS == token.myToken)
							{
								buffer.append(token.myValue);
								// The use-raw-targets token must come first: once any target has
								// been referenced, switching the target list would change what
								// earlier tokens resolved against.
								if (anyTargetReferenced)
								{
									throw new MxInvalidParamStringException(
										10,
										token.myPosition);
								} // Must come before any target reference.
								facade.useRawTargets();
								anyTargetReferenced = true;
							} // Raw user-specified targets are required.
							else
							if (PST_LINK_NAME == token.myToken)
							{
								buffer.append(token.myValue);
								String targetName = facade.getLinkname(currentTarget);
								buffer.append(subst.substNull(targetName,PST_LINK_NAME.myTokenString));
								anyTargetReferenced = true;
							} // Link name of the current target.
							else
							if (PST_TARGET_INDEX == token.myToken)
							{
								buffer.append(token.myValue);
								buffer.append(String.valueOf(currentTarget));
								anyTargetReferenced = true;
							} // Append the current target index.
							else
							if (PST_NEXT_TARGET == token.myToken)
							{
								buffer.append(token.myValue);
								if (isAppLaunchTool) throw new MxInvalidParamStringException(
									13,
									token.myPosition);
								currentTarget++;
								anyTargetReferenced = true;
							} // Skip to the next target and make it current.
							else
							if (PST_ATTRIBUTE_START == token.myToken)
							{
								buffer.append(token.myValue);
								anyTargetReferenced = true;
								prevState = state;
								state = ATTRIBUTE_PARAM_STATE;
							} // Target value.
							else
							if (PST_PROPERTY_START == token.myToken)
							{
								buffer.append(token.myValue);
								prevState = state;
								state = PROPERTY_PARAM_STATE;
							} // Tool property value.
							else
							if (PST_REPEAT_START == token.myToken)
							{
								buffer.append(token.myValue);
								if (isAppLaunchTool) throw new MxInvalidParamStringException(
									13,
									token.myPosition);
								// Save the current scanner position so at the end of the
								// repeat block we know where to go back to.
								if (facade.hasTarget(currentTarget))
								{
									// The scanner position saved here is where each later
									// iteration of the block resumes. One saved position is
									// shared, so repeat blocks cannot be nested; a nested start
									// inside the block is rejected because REPEAT_PARAM_STATE does
									// not accept it.
									scanner.savePosition();
									state = REPEAT_PARAM_STATE;
								} // Current target exists.  Enter repeat state.
								else
								{
									// If this is an empty repeat block, remember the output length
									// so the block's output can be dropped.
									saveLength = buffer.length();
									state = EMPTY_REPEAT_STATE;
								} // No targets.  Enter empty repeat state.
								anyTargetReferenced = true;
							} // Repeat block over the targets.
							else
							if (PST_PARAM_DECOR == token.myToken)
							{
								// Start of a sub-expression.  It is built in a temp buffer so that
								// it can be dropped if its first parameter turns out empty.
								buffer.append(token.myValue);
								
								// The outer buffer is parked and the sub-expression is built in a
								// fresh buffer, so a sub-expression whose parameter is empty can
								// be dropped by simply switching back.
								savedBuffer = buffer;
								buffer = new StringBuffer(MxParameterizedString.DEFAULT_PARAM_BUFFER_SIZE);
								
								state = RESERVED_FOR_PARSING_SUBEXPR;
							} // Indicate possibly a sub-expression.
							else
							if (PST_SOAP_LOGON_TOKEN == token.myToken)
							{
								buffer.append(token.myValue);
								// Without a session user no logon token is created, nothing is
								// appended for this token and the result is not signed.
								// In log strings the logon token is masked and no session is created.
								if (facade.getSessionUserID() != null) {
									if (bForLogString) {
										buffer.append("******");
									} else {
										String value = getLogonToken(facade);
										buffer.append(subst.substNull(value,PST_SOAP_LOGON_TOKEN.myTokenString));
										myNeedsSignature  = true;
									}
								}

							} // Logon token for the session user; the result gets signed.
							else
							if (PST_RELATED_NODE == token.myToken)
							{
								buffer.append(token.myValue);
								anyTargetReferenced = true;
								prevState = state;
								state = ATTRIBUTE_PARAM_STATE2;
							}
							else
							if (isAttributeTag(token)) // Short form (text after % is attribute name). 
							{
								// Short-form tags resolve against the current target, so a
								// next-target token earlier in the string changes which target
								// they read.
								getAttributeTag(facade, subst, token, buffer, currentTarget); // Just short form passes in currentTarget
							}
							else
							{
								DEBUG.log("In parser state BASE_SCANNER_STATE and didn't match a token.");
								assert (false);
							}
						} // End of base scanner state.
						break;
					// Start of a sub-expression, waiting for its first term.
					case RESERVED_FOR_PARSING_SUBEXPR:
						{
							if (isEndOfBlock(token.myToken))
							{
								throw new MxInvalidParamStringException(
									6,
									token.myPosition,
									token.myToken);
							}
							else
							if (PST_END_OF_STRING == token.myToken)
							{
								throw new MxInvalidParamStringException(2);
							} // Truncated.
							else
							if (PST_PERCENT == token.myToken)
							{
								// Regular text is appended without concern for the original % interpretation.
								// For example, a 521% increase in profits is output as such.
								buffer.append(token.myValue);
								buffer.append('%');
							} // Can't just put the raw character.
							else
							if (PST_TASK_ID == token.myToken)
							{
								buffer.append(token.myValue);
								String value = facade.getTaskID();
								buffer.append(subst.substNull(value,PST_TASK_ID.myTokenString));
							} // Current task id.
							else
							if (PST_CURR_USER == token.myToken)
							{
								buffer.append(token.myValue);
								String value = facade.getToolExecutedBy();
								buffer.append(subst.substNull(value,PST_CURR_USER.myTokenString));
							} // Current user's name, use for filenames, etc.
							else
							if (PST_EXEC_USER == token.myToken)
							{
								buffer.append(token.myValue);
								String value = facade.getRunAsUser(currentTarget);
								buffer.append(subst.substNull(value,PST_EXEC_USER.myTokenString));
							} // Run-as user for the current target.
							else
							if (PST_CMS_HOSTNAME == token.myToken)
							{
								buffer.append(token.myValue);
								String value = facade.getCMSHostname();
								buffer.append(subst.substNull(value,PST_CMS_HOSTNAME.myTokenString));
							} // CMS host name.
							else
							if (PST_PARAMETER == token.myToken)
							{
								// An empty parameter makes the whole sub-expression empty.
								String value = facade.getArgumentValue(token.myParamIndex);
								// An empty argument drops the whole sub-expression, including any
								// text and tokens already collected in the temporary buffer. A
								// null argument is treated as empty.
								if (null == value || 0 == value.length())
								{
									state = RESERVED_FOR_ZERO_LENGTH_SUBEXPR;
								} // Skip the rest of the sub-expression.
								else
								{
									buffer.append(token.myValue);
									String parameter = String.valueOf('%') + token.myParamIndex;
									buffer.append(subst.substNull(value,parameter));
									state = RESERVED_FOR_NON_ZERO_LENGTH_LITERAL;
								} // Get the first string appended and keep going.
							} // If module parameter is specified.
							else
							if (PST_PROPERTY_START == token.myToken)
							{
								buffer.append(token.myValue);
								prevState = state;
								state = PROPERTY_PARAM_STATE;
							} // Tool property value.
							else
							if (PST_PARAM_DECOR == token.myToken)
							{
								// This is an error.  There are sub-expressions in the sub-expression.
								throw new MxInvalidParamStringException(
									9,
									token.myPosition);
							} // Throw a nested subexpression error.
							else
							{
								throw new MxInvalidParamStringException(
									7,
									token.myPosition,
									token.myToken);
							} // Throw a generic bad expression error.
						} // End of reserved for parsing sub-expression case.
						break;
					// The sub-expression's parameter was empty; everything up to the
					// end of the sub-expression is dropped.
					case RESERVED_FOR_ZERO_LENGTH_SUBEXPR:
						{
							if (isEndOfBlock(token.myToken))
							{
								throw new MxInvalidParamStringException(
									6,
									token.myPosition,
									token.myToken);
							}
							else
							if (PST_END_OF_STRING == token.myToken)
							{
								throw new MxInvalidParamStringException(2);
							} // Truncated.
							else
							if (PST_PERCENT == token.myToken
								|| PST_TASK_ID == token.myToken
								|| PST_CURR_USER == token.myToken
								|| PST_EXEC_USER == token.myToken
								|| PST_CMS_HOSTNAME == token.myToken)
							{
							} // Skipped while the sub-expression is empty.
							else
							if (PST_PROPERTY_START == token.myToken)
							{
								prevState = state;
								state = PROPERTY_PARAM_STATE;
							} // Tool property value.
							else
							if (PST_PARAM_DECOR == token.myToken)
							{
								// Restore the buffer and state, dropping the sub-expression.
								buffer = savedBuffer;
								DEBUG.fine("Setting saved buffer ");
								state = BASE_SCANNER_STATE;
							} // End of the empty sub-expression.
							else
							{
								throw new MxInvalidParamStringException(
									7,
									token.myPosition,
									token.myToken);
							} // Throw a generic bad expression error.
						} // End of zero length sub-expression case.
						break;
					// The sub-expression's parameter had a value; the rest of the
					// sub-expression is output.
					case RESERVED_FOR_NON_ZERO_LENGTH_LITERAL:
						{
							if (isEndOfBlock(token.myToken))
							{
								throw new MxInvalidParamStringException(
									6,
									token.myPosition,
									token.myToken);
							}
							else
							if (PST_END_OF_STRING == token.myToken)
							{
								throw new MxInvalidParamStringException(2);
							} // Truncated.
							else
							if (PST_PERCENT == token.myToken)
							{
								// Regular text is appended without concern for the original % interpretation.
								// For example, a 521% increase in profits is output as such.
								buffer.append(token.myValue);
								buffer.append('%');
							} // Can't just put the raw character.
							else
							if (PST_TASK_ID == token.myToken)
							{
								buffer.append(token.myValue);
								String value = facade.getTaskID();
								buffer.append(subst.substNull(value,PST_TASK_ID.myTokenString));
							} // Current task id.
							else
							if (PST_CURR_USER == token.myToken)
							{
								buffer.append(token.myValue);
								String value = facade.getToolExecutedBy();
								buffer.append(subst.substNull(value,PST_CURR_USER.myTokenString));
							} // Current user's name, use for filenames, etc.
							else
							if (PST_EXEC_USER == token.myToken)
							{
								buffer.append(token.myValue);
								String value = facade.getRunAsUser(currentTarget);
								buffer.append(subst.substNull(value,PST_EXEC_USER.myTokenString));
							} // Run-as user for the current target.
							else
							if (PST_CMS_HOSTNAME == token.myToken)
							{
								buffer.append(token.myValue);
								String value = facade.getCMSHostname();
								buffer.append(subst.substNull(value,PST_CMS_HOSTNAME.myTokenString));
							} // CMS host name.
							else
							if (PST_PROPERTY_START == token.myToken)
							{
								buffer.append(token.myValue);
								prevState = state;
								state = PROPERTY_PARAM_STATE;
							} // Tool property value.
							else
							if (PST_PARAM_DECOR == token.myToken)
							{
								// End of the sub-expression: move its output into the saved buffer.
								savedBuffer.append(buffer.toString());
								buffer = savedBuffer;
								buffer.append(token.myValue);
								state = BASE_SCANNER_STATE;
							} // End of the non-empty sub-expression.
							else
							{
								throw new MxInvalidParamStringException(
									7,
									token.myPosition,
									token.myToken);
							} // Throw a generic bad expression error.
						} // Case: RESERVED_FOR_NON_ZERO_LENGTH_LITERAL
						break;
				case ATTRIBUTE_PARAM_STATE:
					{
						if (PST_ATTRIBUTE_END == token.myToken)
						{
							String attrib = token.myValue;
							String value = facade.getNodeAttributeValue(currentTarget,attrib);
							buffer.append(subst.substNull(value,PST_ATTRIBUTE_END.myTokenString));
							state = prevState;
						} // Attribute of the current target.
						else
						if (isEndOfBlock(token.myToken))
						{
							throw new MxInvalidParamStringException(
								6,
								token.myPosition,
								token.myToken);
						}
						else
						if (PST_END_OF_STRING == token.myToken)
						{
							throw new MxInvalidParamStringException(3);
						} // Missing ].
						else
						{
							throw new MxInvalidParamStringException(
								7,
								token.myPosition,
								token.myToken);
						} // Help the user out with a nice message.
					} // In a attribute tag value state, basically collecting the attribute name.
					break;
				case PROPERTY_PARAM_STATE:
					{
						if (PST_PROPERTY_END == token.myToken)
						{
							String property = token.myValue;
							// The state is restored before the lookup so the property value is
							// appended in the context the property tag was opened from, whether
							// that is the base, a sub-expression or a repeat block.
							state = prevState;
							String value = facade.getToolPropertyValue(property);
							buffer.append(subst.substNull(value,PST_PROPERTY_END.myTokenString));
						} // Tool property value.
						else
						if (isEndOfBlock(token.myToken))
						{
							throw new MxInvalidParamStringException(
								6,
								token.myPosition,
								token.myToken);
						}
						else
						if (PST_END_OF_STRING == token.myToken)
						{
							throw new MxInvalidParamStringException(4);
						} // Missing ].
						else
						{
							throw new MxInvalidParamStringException(
								7,
								token.myPosition,
								token.myToken);
						} // Help the user out with a nice message.
					} // In a property tag value state, basically collecting the property name.
					break;
				case REPEAT_PARAM_STATE:
					{
						if (PST_REPEAT_END == token.myToken)
						{
							buffer.append(token.myValue);
							// The target advances at the end of each iteration. The loop stops at
							// the first index for which hasTarget is false, so targets must be
							// contiguous from the starting index.
							currentTarget++;
							if (facade.hasTarget(currentTarget))
							{
								scanner.restorePosition();
							} // More targets, go back to the start of the block.
							else
							{
								state = BASE_SCANNER_STATE;
							} // No more targets!
						} // End of one iteration of the repeat block.
						else
						if (isEndOfBlock(token.myToken))
						{
							throw new MxInvalidParamStringException(
								6,
								token.myPosition,
								token.myToken);
						}
						else
						if (PST_END_OF_STRING == token.myToken)
						{
							throw new MxInvalidParamStringException(5);
						} // }} missing.
						else
						if (PST_PERCENT == token.myToken)
						{
							// Regular text is appended without concern for the original % interpretation.
							// For example, a 521% increase in profits is output as such.
							buffer.append(token.myValue);
							buffer.append('%');
						} // Can't just put the raw character.
						else
						if (PST_TARGET_INDEX == token.myToken)
						{
							buffer.append(token.myValue);
							buffer.append(String.valueOf(currentTarget));
						} // Show the current target index.
						else
						if (PST_NEXT_TARGET == token.myToken)
						{
							buffer.append(token.myValue);
							// A next-target token inside the block also advances the target. When
							// the block ends, the next iteration begins from this advanced index
							// without incrementing it again, so a block can consume two or more
							// targets per pass.
							currentTarget++;
							state = SKIP_TARGET_INDEX;
						} // Advance to the next target within the repeat block.
						else
						if (PST_ATTRIBUTE_START == token.myToken)
						{
							buffer.append(token.myValue);
							prevState = state;
							state = ATTRIBUTE_PARAM_STATE;
						} // Display the attribute value.
						else
						if (PST_PROPERTY_START == token.myToken)
						{
							buffer.append(token.myValue);
							prevState = state;
							state = PROPERTY_PARAM_STATE;
						} // Display the property value.
						else
						if (PST_RELATED_NODE == token.myToken)
						{
							buffer.append(token.myValue);
							prevState = state;
							state = ATTRIBUTE_PARAM_STATE2;
						}
						else
						if (isAttributeTag(token)) // Short form (text after % is attribute name). 
						{
							getAttributeTag(facade, subst, token, buffer, currentTarget); // Just short form passes in currentTarget
						}						
						else
						{
							throw new MxInvalidParamStringException(
								7,
								token.myPosition,
								token.myToken);
						} // Help the user out with a nice message.
					} // In a repeat block, output once per target.
					break;
				// Inside a repeat block after the target was advanced.
				case SKIP_TARGET_INDEX:
					{
						if (PST_REPEAT_END == token.myToken)
						{
							buffer.append(token.myValue);
							// No increment here: the next-target token inside the block already
							// advanced the index.
							if (facade.hasTarget(currentTarget))
							{
								scanner.restorePosition();
								state = REPEAT_PARAM_STATE;
							} // More targets, go back to the start of the block.
							else
							{
								state = BASE_SCANNER_STATE;
							} // No more targets!
						} // End of one iteration of the repeat block.
						else
						if (isEndOfBlock(token.myToken))
						{
							throw new MxInvalidParamStringException(
								6,
								token.myPosition,
								token.myToken);
						}
						else
						if (PST_END_OF_STRING == token.myToken)
						{
							throw new MxInvalidParamStringException(5);
						} // }} missing.
						else
						if (PST_PERCENT == token.myToken)
						{
							// Regular text is appended without concern for the original % interpretation.
							// For example, a 521% increase in profits is output as such.
							buffer.append(token.myValue);
							buffer.append('%');
						} // Can't just put the raw character.
						else
						if (PST_TARGET_INDEX == token.myToken)
						{
							buffer.append(token.myValue);
							buffer.append(String.valueOf(currentTarget));
						} // Show the current target index.
						else
						if (PST_ATTRIBUTE_START == token.myToken)
						{
							buffer.append(token.myValue);
							prevState = state;
							state = ATTRIBUTE_PARAM_STATE;
						} // Show the attribute.
						else
						if (PST_PROPERTY_START == token.myToken)
						{
							buffer.append(token.myValue);
							prevState = state;
							state = PROPERTY_PARAM_STATE;
						} // Show the property.
						else
						if (isAttributeTag(token)) // Short form (text after % is attribute name).
						{
							getAttributeTag(facade, subst, token, buffer, currentTarget); // Just short form passes in currentTarget
						}						
						else
						{
							throw new MxInvalidParamStringException(
								7,
								token.myPosition,
								token.myToken);
						} // Help the user out with a nice message.
					} // Repeat block after the target was advanced.
					break;
				// An empty repeat block ignores everything until it sees the repeat
				// end and then drops its output.
				case EMPTY_REPEAT_STATE:
					{
						if (PST_REPEAT_END == token.myToken)
						{
							// No targets: drop anything output inside the block.
							DEBUG.fine("Repeat end restore length " + saveLength);
							// Truncating to the length saved when the block opened removes the
							// block's output, including text that came before any ignored tokens,
							// because no target exists to repeat over.
							buffer.setLength(saveLength);
							state = BASE_SCANNER_STATE;
						}
						else if (PST_ATTRIBUTE_START == token.myToken) {
							prevState = state;
							state = ATTRIBUTE_PARAM_STATE;
						}
						else if (PST_PROPERTY_START == token.myToken) {
							prevState = state;
							state = PROPERTY_PARAM_STATE;
						}
						else
						if (PST_END_OF_STRING == token.myToken)
						{
							throw new MxInvalidParamStringException(5);
						} // }} missing.
						else
						if (PST_PARAMETER == token.myToken
							|| PST_USE_RAW_TARGETS == token.myToken
							|| PST_REPEAT_START == token.myToken
							|| PST_PARAM_DECOR == token.myToken)
						{
							throw new MxInvalidParamStringException(
								7,
								token.myPosition,
								token.myToken);
						} // Not allowed inside a repeat block.
					} // Other tokens are ignored in an empty repeat block.
					break;
				// Related node token seen, waiting for the attribute start.
				case ATTRIBUTE_PARAM_STATE2:
					{
						if (PST_ATTRIBUTE_START == token.myToken)
						{
							state = ATTRIBUTE_PARAM_STATE3;
						}
						else
						if (PST_END_OF_STRING == token.myToken)
						{
							throw new MxInvalidParamStringException(11);
						} // Missing [.
						else
						if (PST_PARAMETER == token.myToken
							|| PST_USE_RAW_TARGETS == token.myToken
							|| PST_REPEAT_START == token.myToken
							|| PST_PARAM_DECOR == token.myToken
							|| PST_PROPERTY_START == token.myToken)
						{
							throw new MxInvalidParamStringException(
								7,
								token.myPosition,
								token.myToken);
						} // Other tokens are ignored here.
					} // In the case of related-node params, must be followed by [ token.
					break;
				case ATTRIBUTE_PARAM_STATE3:
					{
						if (PST_ATTRIBUTE_END == token.myToken)
						{
							String relNodeAttribString = token.myValue;
							StringTokenizer strtok1 = new StringTokenizer(relNodeAttribString,".");
							// An empty attribute text makes nextToken() throw
							// NoSuchElementException. The general handler below turns that into
							// error 1.
							String relatedNodeType = strtok1.nextToken();
							// After nextToken() takes the node type, countTokens() counts what is
							// left. Exactly one remaining piece means "type.attribute". With no
							// dot, or with more than one dot, the host name and IP value of the
							// related node is output instead.
							if (strtok1.countTokens()==1) { // A related node type and attribute type was specified
								String attrib = strtok1.nextToken();
								Set relatedNodes = facade.getRelatedNodes(currentTarget,relatedNodeType);
								try {
									processRelatedNodesAttributes(relatedNodes,attrib,buffer,facade,subst);
								} catch (MxInvalidParamStringException ex) {
									throw new MxInvalidParamStringException(
											7,
											token.myPosition,
											token.myToken);
								}								
							} else { // A related node type with no specified attribute type was used
								String nodeHostnameIPValue = facade.getRelatedNodeHostNameAndIpValue(currentTarget,relatedNodeType);
								buffer.append(subst.substNull(nodeHostnameIPValue,PST_ATTRIBUTE_END.myTokenString));
							}
							
							state = prevState;								
						}
						else
						if (PST_END_OF_STRING == token.myToken)
						{
							throw new MxInvalidParamStringException(12);
						} // Missing ].
						else
						{
							throw new MxInvalidParamStringException(
								7,
								token.myPosition,
								token.myToken);
						}
					} // Collecting the related node type and optional attribute.
					break;

				default:
					{
						// Unknown state: this is a program bug.
						DEBUG.log("Somehow ended up in an unsupported state = " + state);
						assert (false);
					}
					}	// switch(state)
				} // try
				catch (IndexOutOfBoundsException x)
				{
					DEBUG.exception(x);
					throw new MxInvalidParamStringException(
						8,
						token.myPosition,
						token.myToken);
				}	// catch (IndexOutOfBounds)
			}	// while (has more)
		}
		catch (MxInvalidParamStringException x)
		{
			DEBUG.exception(x);
			throw x;
		}
		catch (Exception x)
		{
			DEBUG.panic(x);
			throw new MxInvalidParamStringException(
				1,
				token.myPosition);
		}	// General exception
		finally
		{
			// The signing runs in finally, so it also runs when parsing throws; the buffer gets a
			// signature appended even though the exception, not the buffer, reaches the caller.
			// The flag is then cleared so a later expansion of the same object is not signed
			// unless it meets a logon token again.
			if (myNeedsSignature)
			{
				// The signature covers exactly the text expanded so far, so nothing may be
				// appended to the buffer before this call; any later change to the text would no
				// longer match the appended signature.
				signBuffer(buffer);
				myNeedsSignature = false; // Only sign this once.
				
			}
				
			// The facade is reset whether or not parsing succeeded, so state it keeps, such as raw
			// targets, does not leak into the next expansion.
			facade.reset();
			DEBUG.exit(METHOD_NAME);
		}	// finally
		return buffer.toString();
	}	// substituteParameters(MxParamStringFacade,NullStringSubstitute,int,boolean)

	/**
	 *	Given a Java string containing a URL, parameterized string or whatever,
	 * 	return it with the CMS signature appended.
	 */
	static public String signURLString (String src)
	{
		StringBuffer buffer = new StringBuffer(src);
		signBuffer (buffer);
		return buffer.toString();
	}	// signURLString(String)

	/**
	 *	Given a buffer, signs it and appends the so-called _sig parameter.
	 *
	 *	@param buffer	The buffer chock-full of a string that is to be signed.  The signature
	 *					parameter will be added to it.
	 */
	static private void signBuffer (StringBuffer buffer)
	{
		Signature sig = MxAuthenticate.getSignCMS();
		try
		{
			// getBytes() uses the platform default charset, so non-ASCII text is signed in that
			// charset's bytes.
			sig.update(buffer.toString().getBytes());
			buffer.append("&_sig=");
			buffer.append(HexUtils.convert(sig.sign()));
		}	// try
		catch (SignatureException x)
		{
			assert(false);
		}
	}	// signBuffer(StringBuffer)



/**
 *	Given the token of an item,
 * 	the return value indicates whether the token 
 *	is a short-form attribute tag.
 *
 *	@param token Token to be analyzed from the scanner.
 *	@return true if this token is a short-form attribute tag, false if not.
 */
private boolean isAttributeTag (MxParamStringScanner.TokenValue token)
{
	if (PST_TASK_ID != token.myToken
		&& 	PST_CURR_USER != token.myToken
		&&	PST_EXEC_USER != token.myToken
		&&	PST_CMS_HOSTNAME != token.myToken
		&&	PST_TARGET_NAME != token.myToken
		&&	PST_TARGET_GUID != token.myToken
		&&	PST_IP_ADDRESS != token.myToken
		&&	PST_WMI_PROXY_ADDR != token.myToken
		&&	PST_HOSTNAME != token.myToken
		&&	PST_TYPE != token.myToken
		&&	PST_SUBTYPE != token.myToken)
	{
		return false;
	}
	else
	{
		return true;
	}
} // isAttributeTag

/**
 *	Given a token for an item or items, 
 * 	get the attribute value that corresponds to the token value, and output it 
 * 	as part of the return token value.
 *	If a null value is encountered, the value is output per NULL value substitution rules. 
 *
 *	@param facade - Facade.
 *	@param subst - Substitution.
 *	@param token Token to be analyzed from the scanner.
 *	@param buffer - Contains part of the return token value
 *	@param targetIndex - Target whose attribute is output.
 */
private void getAttributeTag (
	MxParamStringFacade	facade,
	NullStringSubstitute subst,
	MxParamStringScanner.TokenValue token,
	StringBuffer buffer,
	int	targetIndex)
							throws MxInvalidParamStringException
{
	{
		if (PST_TASK_ID == token.myToken)
		{
			buffer.append(token.myValue);
			String value = facade.getTaskID();
			buffer.append(subst.substNull(value,PST_TASK_ID.myTokenString));
		} // Current task id.
		else
			if (PST_CURR_USER == token.myToken)
			{
				buffer.append(token.myValue);
				String value = facade.getToolExecutedBy();
				buffer.append(subst.substNull(value,PST_CURR_USER.myTokenString));
			} // Current user's name, use for filenames, etc.
			else
				if (PST_EXEC_USER == token.myToken)
				{
					buffer.append(token.myValue);
					String value = facade.getRunAsUser(targetIndex);
					buffer.append(subst.substNull(value,PST_EXEC_USER.myTokenString));
				} // Run-as user for the target.
				else
					if (PST_CMS_HOSTNAME == token.myToken)
					{
						buffer.append(token.myValue);
						String value = facade.getCMSHostname();
						buffer.append(subst.substNull(value,PST_CMS_HOSTNAME.myTokenString));
					} // CMS host name.
					else
						if (PST_TARGET_NAME == token.myToken)
						{
							buffer.append(token.myValue);
							String value = facade.getTargetName(targetIndex);
							buffer.append(subst.substNull(value,PST_TARGET_NAME.myTokenString));
						}
						else
							if (PST_TARGET_GUID == token.myToken)
							{
								buffer.append(token.myValue);
								String value = facade.getGUID(targetIndex);
								buffer.append(subst.substNull(value,PST_TARGET_GUID.myTokenString));
							}
							else
								if (PST_IP_ADDRESS == token.myToken)
								{
									buffer.append(token.myValue);
									String value = facade.getIPAddress(targetIndex);
									buffer.append(subst.substNull(value,PST_IP_ADDRESS.myTokenString));
								}
								else
									if (PST_WMI_PROXY_ADDR == token.myToken)
									{
										buffer.append(token.myValue);
										String value = facade.getWmiProxyIPAddress(targetIndex);
										buffer.append(subst.substNull(value,PST_WMI_PROXY_ADDR.myTokenString));
									}   
									else
										if (PST_HOSTNAME == token.myToken)
										{
											buffer.append(token.myValue);
											String value = facade.getHostname(targetIndex);
											buffer.append(subst.substNull(value,PST_HOSTNAME.myTokenString));
										}
										else
											if (PST_TYPE == token.myToken)
											{
												buffer.append(token.myValue);
												String value = facade.getType(targetIndex);
												buffer.append(subst.substNull(value,PST_TYPE.myTokenString));
											}
											else
												if (PST_SUBTYPE == token.myToken)
												{
													buffer.append(token.myValue);
													String value = facade.getSubtype(targetIndex);
													buffer.append(subst.substNull(value,PST_SUBTYPE.myTokenString));
												}
												else
													if (PST_ATTRIBUTE_END == token.myToken)
													{
														String attrib = token.myValue;
														String value = facade.getNodeAttributeValue(targetIndex,attrib);
														buffer.append(subst.substNull(value,PST_ATTRIBUTE_END.myTokenString));
													} // Else error, unknown token, out of syntax or unimplemented.
													else
														throw new MxInvalidParamStringException(
																7,
																token.myPosition,
																token.myToken);
	}
}

	/**
	 * 	Appends the given attribute of each related node to the buffer,
	 *	separated by commas.
	 */
	public void processRelatedNodesAttributes(Set relatedNodes, String attrib, StringBuffer buffer, MxParamStringFacade facade,NullStringSubstitute subst)
			throws MxInvalidParamStringException {
		
		// The related nodes are processed through a clone of the facade whose targets are replaced
		// by them, so index i selects the i-th related node in iteration order and the caller's
		// facade keeps its own targets.
		MxParamStringFacade relatedNodesFacade = (MxParamStringFacade)facade.clone();
		relatedNodesFacade.setTargets(new ArrayList(relatedNodes));
		
		// A single character is taken as a short-form tag and prefixed with %;
		// anything longer is closed with %}.
		if (attrib.length() == 1)
		{	attrib = '%' + attrib;
		} else {
			attrib = attrib + "%}";
		}	
		
		MxParamStringScanner 	scanner = new MxParamStringScanner(attrib);
		MxParamStringScanner.TokenValue	token = null;
		token = scanner.scan();

		Iterator iter = relatedNodes.iterator();
		int i=0;
		
		while(iter.hasNext()) {
			iter.next();
			getAttributeTag(relatedNodesFacade, subst, token, buffer, i++);
			// A comma is added only when the text does not already end in one, so a value that
			// itself ends in a comma does not produce a doubled separator. The check reads the
			// last character, so it assumes the buffer is never empty at this point.
			if (buffer.charAt(buffer.length()-1) != ',') {
				buffer.append(",");
			}
		}
		// Drop the trailing separator, if any value was appended.
		if (i > 0) {
			buffer.delete(buffer.length()-1, buffer.length());
		}

	}	// processRelatedNodeAttributes


/**
 * Creates a logon session for the facade's session user and returns its token.
 *
 * @return - the logon token of the new session.
 */
private static String getLogonToken(MxParamStringFacade facade){
	String logonSessionId;
		
	// The session user must not be null here; the caller checks this before calling.
	String userId = facade.getSessionUserID().getObjectName().toString();
	String toolRevision = facade.getToolRevision();
	logonSessionId = getLogonToken(userId, toolRevision);    
		
	return logonSessionId;   
	
}  // getLogonToken

public static String getLogonToken(String userId, String toolRevision)
{
	String logonSessionId;
	
	// Prefixes are tested in this order so that "5.0_2" is matched before the shorter "5.0"
	// prefix. Any revision not listed falls through to the default store. A null revision throws
	// NullPointerException.
	if(toolRevision.startsWith("5.1")){
		com.hp.mx.soap.v5_1.server.MxpiLogonSessionStore logonSessionStore = com.hp.mx.soap.v5_1.server.MxpiLogonSessionStore.getStore();
		com.hp.mx.soap.v5_1.server.MxpiLogonSession session= logonSessionStore.addLogonSession(userId);
		logonSessionId=session.getLogonToken();                				
	}else if(toolRevision.startsWith("5.0_2")){
		com.hp.mx.soap.v5_0_2.server.MxpiLogonSessionStore logonSessionStore = com.hp.mx.soap.v5_0_2.server.MxpiLogonSessionStore.getStore();
		com.hp.mx.soap.v5_0_2.server.MxpiLogonSession session = logonSessionStore.addLogonSession(userId);
		logonSessionId = session.getLogonToken();
	}else if(toolRevision.startsWith("5.0")){
		com.hp.mx.soap.v5_0.server.MxpiLogonSessionStore logonSessionStore = com.hp.mx.soap.v5_0.server.MxpiLogonSessionStore.getStore();
		com.hp.mx.soap.v5_0.server.MxpiLogonSession session = logonSessionStore.addLogonSession(userId);
		logonSessionId = session.getLogonToken();
	}else if(toolRevision.startsWith("4.2")){
		com.hp.mx.soap.v4_2.server.MxpiLogonSessionStore logonSessionStore = com.hp.mx.soap.v4_2.server.MxpiLogonSessionStore.getStore();
		com.hp.mx.soap.v4_2.server.MxpiLogonSession session = logonSessionStore.addLogonSession(userId);
		logonSessionId = session.getLogonToken();                				
	}else if (toolRevision.startsWith("4.1")) {
		com.hp.mx.soap.v4_1.server.MxpiLogonSessionStore logonSessionStore = com.hp.mx.soap.v4_1.server.MxpiLogonSessionStore.getStore();
		com.hp.mx.soap.v4_1.server.MxpiLogonSession session = logonSessionStore.addLogonSession(userId);
		logonSessionId = session.getLogonToken();
	}else
	{
		com.hp.mx.soap.server.MxpiLogonSessionStore logonSessionStore = com.hp.mx.soap.server.MxpiLogonSessionStore.getStore();
		com.hp.mx.soap.server.MxpiLogonSession session = logonSessionStore.addLogonSession(userId);
		logonSessionId = session.getLogonToken();                				
	}
	
	return logonSessionId; 
}  // getLogonToken

/**
 * 	For the case of magic terminators, it's nice to do it all in one place
 * 	instead of having to do it one one place for basetags and another
 *	in places such as bracket literals, NULL strings, sub-expressions, etc.
 */
private boolean isEndOfBlock (MxParamStringToken token)
{
	boolean result = false;
	if (PST_REPEAT_END == token
		|| PST_ATTRIBUTE_END == token
		|| PST_PROPERTY_END == token)
	{
		result = true;
	}
	return result;
}	// isEndOfblock(MxParamStringToken)

/**
 * 	Encodes the special charcters which may appear within parameterized text
 * 	that is meant to be used in a URL or file. (a.k.a "special encoding").
 * 	Other characters, including dual-byte characters, are returned as-is.
 *	Encoding stops at the first NUL character.
 *
 *	@param src The string to scan.
 *	@return The properly special encoded string.
 */
private static String encodeSpecialChars (String src)
{
	final String	METHOD_NAME = "encodeSpecialChars(String)";
	DEBUG.enter(METHOD_NAME);
	final int RADIX = 16;

	int			srcIndex = 0;
	StringBuffer	dest = new StringBuffer(src.length());

	char c;
	// Scanning stops at the first NUL character, so anything after it is dropped from the result.
	while (srcIndex < src.length() && (c = src.charAt(srcIndex++)) != '\0')
	{
		switch (c)
		{
			case ' ' : case '%' : case '+' :
			case '=' : case '&' : case '#' :
			{
				dest.append('%');
				// The hex code is upper-cased, so a space becomes "%20" and "=" becomes "%3D". All
				// six mapped characters are below 0x80, so the result is always two digits.
				dest.append(Integer.toHexString((int)c).toUpperCase());
				break;
			} // Map the special characters to %XX patterns.
			default:
			{
				// Accept as-is.
				dest.append(c);
				break;
			}
		}	// switch (c)
	}	// while src
	DEBUG.exit(METHOD_NAME);
	return dest.toString();
}	// encodeSpecialChars(String)

	public boolean isEquivalent (Object obj)
	{
		return equals(obj);
	}	// isEquivalent(Object)

	/**
	 *	Two parameterized strings are equal when their source text is equal.
	 */
	public boolean equals (Object obj)
	{
		final String	METHOD_NAME = "isEquivalent(Object)";
		DEBUG.enter(METHOD_NAME);
		boolean result = false;
		if (this == obj)
		{
			result = true;
		}
		else
		{
			// A non-null object of another type throws ClassCastException, and null throws
			// NullPointerException, rather than returning false.
			MxParameterizedString other = (MxParameterizedString) obj;
			result = toString().equals(other.toString());
		}
		DEBUG.exit(METHOD_NAME);
		return result;
	}	// equals(Object)

	public int hashCode ()
	{
		// The hash uses the same source text that equals compares, which keeps the two consistent.
		return toString().hashCode();
	}	// hashCode()

	public Object clone ()
	{
		Object copy = null;
		try
		{
			// The shallow copy shares the source string and copies the signing flag. A
			// CloneNotSupportedException cannot occur because the class implements Cloneable.
			copy = super.clone();
		}
		catch (CloneNotSupportedException x)
		{
		}
		return copy;
	}	// clone()

	/**
	 *	Raw parameter string.
	 */
	private String 							mySource = "";
	private boolean											myNeedsSignature = false;


	/****************************************************************
	 ***		Parameter Syntax Scanner States
	 *	- base scanner state, outside of any block
	 *	- parsing sub-expression state
	 *	- zero-length sub-expression state
	 *	- non-zero-length sub-expession state
	 *	- attribute tag state
	 *	- property state
	 *	- repeat block state
	 *	- skip target index state
	 *	- empty repeat state
	 *	- related node states
	 *
	 *	The attribute and property states return to the state they were entered from.
	 */
	private final static int BASE_SCANNER_STATE					= 0;
	private final static int RESERVED_FOR_PARSING_SUBEXPR		= 1; // { found, waiting for the first term.
	private final static int RESERVED_FOR_ZERO_LENGTH_SUBEXPR   = 2; // First parameter was empty; skip until }.
	private final static int RESERVED_FOR_NON_ZERO_LENGTH_LITERAL   = 3; // First parameter had a value; output until }.

	private final static int ATTRIBUTE_PARAM_STATE   = 4;
	private final static int PROPERTY_PARAM_STATE				= 5; // @PropertyName
	private final static int REPEAT_PARAM_STATE  = 6; 
	private final static int SKIP_TARGET_INDEX = 7; // Repeat block after the target was advanced.
	private final static int EMPTY_REPEAT_STATE = 8; // Repeat block without targets.

	
	/**
	 * A related-node token must be followed by an attribute start. Tokens not listed below are
	 * silently ignored while waiting for it.
	 */
	private final static int ATTRIBUTE_PARAM_STATE2 = 9; // waiting for [ after a related node token
	private final static int ATTRIBUTE_PARAM_STATE3 = 10; // waiting for relatedNodeType[.attribute]]

}	// class MxParameterizedString
