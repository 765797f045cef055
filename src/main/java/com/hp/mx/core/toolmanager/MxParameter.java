package com.hp.mx.core.toolmanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.StringTokenizer;

/**
 An MxParameter stores a parameter of an MxCommandTool: its index,
 an optional prefix, the prompt, the argument value and the
 required and private flags.
*/
public class MxParameter extends MxObject
{
	private static final String TRACER_NAME = "MxParameter";
	private static final MxTracer DEBUG = new MxTracer(MxParameter.class);

    private static final String[] PERSISTENT_ATTRIBUTES =
    { "Index",
      "Prefix",
      "Prompt", 
      "Required",
      "Private"
    };
	
	static final long serialVersionUID = -2565730888596303635L;

	private static final String KEY_NAME = "ToolLUID";
	private static final String CATEGORY_NAME = "hpmxParameter";

	private static final String NULL_STRING = "null";
	private static final String TRUE_STRING = "true";
	private static final String PARAMETER_DELIMITER = ":";

	/**
	 * The number of parameter component entries in the raw
	 * parameter string.
	 */
	private static final int PARAMETER_TOKEN_COUNT = 5;

	/** Lowest and highest allowed parameter index. */
	private static final int MINIMUM_INDEX = 1;
	/**
	 * The valid range is 1 to 10 inclusive; validate enforces it.
	 */
	private static final int MAXIMUM_INDEX = 10;

	/** The position of the parameter. */
	private int myIndex;
	
	/** The text displayed to the user requesting value for the parameter. */
	private String myPrompt;

	/**
	 * Optional text; null when not given or when parsed from "null".
	 */
	private String myPrefix;
	/** The value of the parameter. */
	private String myValue;
	
	/**
	 * Boolean indicating if the parameter is required or is optional for
	 * the tool execution.
	 */
	private boolean myRequired;
    
    /**
     * Boolean indicating if the parameter contains sensitive data.
     * Default is false.
     */
    private boolean myPrivate;

    /** creates an empty parameter */
    public MxParameter()
    {
    }

	/**
	 * Constructor
	 * <br> NOTE: prefix set to null.
	 */
	public MxParameter( int index, String prompt, boolean req )
	    throws MxInvalidParameterException
	{

		final String METHOD_NAME = "MxParameter(String,boolean)";

		DEBUG.enter( METHOD_NAME );
		// The fields are assigned first and checked together by validate, which throws on an empty
		// prompt or an index outside 1 to 10.
		setIndex( index );
		setPrompt( prompt );
		setRequired( req );
		validate();

		DEBUG.exit( METHOD_NAME );
	}

	public MxParameter( int index, String prefix, String prompt, boolean req )
	    throws MxInvalidParameterException
	{
		final String METHOD_NAME = "MxParameter(String,String,boolean)";
		DEBUG.enter( METHOD_NAME );
		setIndex( index );
		setPrefix( prefix );
		setPrompt( prompt );
		setRequired( req );
		validate();
		DEBUG.exit( METHOD_NAME );
	}
	
	/**
	 * Constructor
	 * <br> NOTE: prefix set to null.
	 */
	public MxParameter( int index, String prompt,
						boolean req, boolean priv )throws MxInvalidParameterException
	{
		final String METHOD_NAME = "MxParameter(String,String,boolean,boolean)";
		DEBUG.enter( METHOD_NAME );
		setIndex( index );
		setPrompt( prompt );
		setRequired( req );
		setPrivate (priv);
		validate();
		DEBUG.exit( METHOD_NAME );
	}

	/**
	 * Constructor using string parsing
	 * @param rawParameterString
	 *        format: <index>:<prefix>:<prompt>:<value>:<true|false>
	 * @throws MxInvalidParameterException - indicates invalid format of incoming string.
	 */
	public MxParameter( String rawParameterString ) throws MxInvalidParameterException
	{
		final String METHOD_NAME = "MxParameter(String)";
		DEBUG.enter( METHOD_NAME );

		StringTokenizer tokenizer = new StringTokenizer( rawParameterString,
		                                                 PARAMETER_DELIMITER );
		// Exactly five fields are required. StringTokenizer skips empty fields, so "1::p:v:true"
		// yields only four tokens and is rejected; a missing field must be written as "null".
		if ( tokenizer.countTokens() == PARAMETER_TOKEN_COUNT )
		{
			// A non-numeric index is reported as MxInvalidParameterException.
			// The index is assigned directly, and validate later checks its range.
			try
			{
				Integer indexField = new Integer( tokenizer.nextToken() );
				myIndex = indexField.intValue();
			}
			catch ( NumberFormatException nfe )
			{
				MxInvalidParameterException e =
				    new MxInvalidParameterException( MxInvalidParameterException.RAW_STRING_FORMAT_INVALID );
				DEBUG.exception( e );
				DEBUG.exit( METHOD_NAME );
				throw e;
			}

			setPrefix( tokenizer.nextToken() );
			// The literal "null" in any text field stands for a null value.
			if ( myPrefix.equals(NULL_STRING) )
			{
				setPrefix( null );
			}
			
			setPrompt( tokenizer.nextToken() );
			if ( myPrompt.equals(NULL_STRING) )
			{
				setPrompt( null );
			}

			// The value passes the prohibited-character check; "null" is checked only after the
			// value has been stored.
			setArgumentValue( tokenizer.nextToken() );
			if ( myValue.equals( NULL_STRING) )
			{
				setArgumentValue( null );
			}

			String tmpRequired = tokenizer.nextToken();
			// Any text other than exactly "true" counts as not required.
			if ( tmpRequired.equals( TRUE_STRING ) )
			{
				setRequired( true );
			}
			else
			{
				setRequired( false );
			}

			validate();
		}
		else
		{
			MxInvalidParameterException e =
			    new MxInvalidParameterException( MxInvalidParameterException.RAW_STRING_FORMAT_INVALID );
			DEBUG.exception( e );
			DEBUG.exit( METHOD_NAME );
			
			throw e;
		}

		DEBUG.exit( METHOD_NAME );
	}

	/**
	 * Sets the actual string provided by the user which is
	 * the parameter's argument when the tool runs.
	 */
	public void setArgumentValue( String arg )
	throws MxInvalidParameterException
	{
		final String METHOD_NAME = "setArgumentValue(String)";
		DEBUG.enter( METHOD_NAME );

		// now check for special chars.
		char c;
		if ( arg != null )
		{
			// Each character is checked against PROHIBITED_ARGUMENT_CHARACTERS, so a value like
			// "a;b" is rejected and the old value is kept. Null is accepted and clears the value.
			for ( int i = 0; i < arg.length(); i++ )
			{
				c = arg.charAt( i );

				if ( MxInvalidParameterException.PROHIBITED_ARGUMENT_CHARACTERS.indexOf( c ) != -1 )
				{
					MxInvalidParameterException e =
						new MxInvalidParameterException( MxInvalidParameterException.PROHIBITED_ARGUMENT_CHARACTER );
					DEBUG.exception( e );
					DEBUG.exit( METHOD_NAME );
										
					throw e;
				}
			}
		}

		myValue = arg;

		DEBUG.exit( METHOD_NAME );
	}

	public String getArgumentValue()
	{
		return myValue;
	}

	public void setIndex( int index )
	{
		final String METHOD_NAME = "setIndex(int)";
		DEBUG.enter( METHOD_NAME );

		myIndex = index;
		
		DEBUG.exit( METHOD_NAME );
	}

	public int getIndex()
	{
		return myIndex;
	}

	public void setPrefix( String prefix )
	{
		final String METHOD_NAME = "setPrefix(String)";
		DEBUG.enter( METHOD_NAME );

		myPrefix = prefix;
		
		DEBUG.exit( METHOD_NAME );
	}
    
	public String getPrefix()
	{
		return myPrefix;
	}

	public void setPrompt( String prompt )
	{
		final String METHOD_NAME = "setPrompt(String)";
		DEBUG.enter( METHOD_NAME );

		if (null == prompt)
		{
			myPrompt = prompt;
		}
		else
		{
			// The prompt is trimmed, so a prompt of only spaces becomes empty and fails validate.
			myPrompt = prompt.trim();
		}

		DEBUG.exit( METHOD_NAME );
	}

	public String getPrompt()
	{
		return myPrompt;
	}
	
	public void setRequired( boolean required )
	{
		final String METHOD_NAME = "setRequired(boolean)";
		DEBUG.enter( METHOD_NAME );
		DEBUG.log("required: " + required);

		myRequired = required;

		DEBUG.exit( METHOD_NAME );
	}
	
	public boolean getRequired()
	{
		return myRequired;
	}

	/** Same as getRequired, in "is" form. */
	public boolean isRequired()
	{
		return myRequired;
	}

	public void setPrivate( boolean privateParam )
	{
		final String METHOD_NAME = "setPrivate(boolean)";
		DEBUG.enter( METHOD_NAME );
		DEBUG.log("private: " + privateParam);

		myPrivate = privateParam;
	
		DEBUG.exit( METHOD_NAME );
	}
	
	public boolean getPrivate()
	{
		return myPrivate;
	}
	
	/** Same as getPrivate, in "is" form. */
	public boolean isPrivate()
	{
		return myPrivate;
	}
	
	/**
	 * Compare this object to the given Object by comparing
	 * their string representations.
	 * <P>
	 * @param obj   the MxParameter object used for comparison.
	 * @return      "true" if they are equal; "false" otherwise.
	 */
	public boolean isEquivalent( MxObject obj )
	{
		// The string form leaves out prefix and private flag, so parameters differing only in
		// those count as equivalent.
		return this.toString().equals( obj.toString() );
	}
 
	/** Parameters of the same class are equal when their indexes match. */
	public boolean equals( Object obj )
	{
		final String METHOD_NAME = "equals(Object)";
		DEBUG.enter( METHOD_NAME );

		boolean result = false;
		// Equality uses only the index, which is consistent with hashCode and compareTo. A null
		// argument throws NullPointerException.
		if ( getClass() == obj.getClass() )
		{
			MxParameter parameter	= (MxParameter)obj;
			int		thisIndex	= getIndex();
			int		thatIndex	= parameter.getIndex();
			
			result = ( thisIndex == thatIndex );
		}
		else
		{
			result = false;
		}
		
		DEBUG.exit( METHOD_NAME );

		return result;
	}
    
	/**
	 * Returns a hash code value for the object, which is its index.
	 *
	 * @return      The hashCode
	 */
	public int hashCode()
	{
		final String METHOD_NAME = "hashCode()";
		DEBUG.enter( METHOD_NAME );

		int hashcode = getIndex();
		
		DEBUG.exit( METHOD_NAME );

		return hashcode;
	}

	/**
	 * Natural ordering by index.
	 */
	public int compareTo( Object obj )
	{
		final String METHOD_NAME = "compareTo(Object)";
		DEBUG.enter( METHOD_NAME );

		int result = 0;
		if ( getClass().isInstance( obj ))
		{
			MxParameter parameter	= (MxParameter)obj;
			int		thisIndex	= getIndex();
			int		thatIndex	= parameter.getIndex();
			
			// Subtraction cannot overflow for indexes within the validated range of 1 to 10.
			result	= thisIndex - thatIndex;

			DEBUG.exit( METHOD_NAME );
		}
		else
		{
			if ( null == obj )
			{
				DEBUG.exit( METHOD_NAME );
				throw new NullPointerException( NULL_STRING );
			}
			else
			{
				DEBUG.exit( METHOD_NAME );
				throw new ClassCastException( getClass().getName() );
			}
		}

		return result;
	}

	/*
	 * Convenience method to assist with displaying the parameter.
	 * Concatenation of index, prompt, value and required flag.
	 */
	public String toString()
	{
		final String METHOD_NAME = "toString()";
		DEBUG.enter( METHOD_NAME );

		StringBuffer outputString = new StringBuffer();
		// The format is index:prompt:value:required without the prefix, so it is not the
		// five-field form that the parsing constructor accepts. An empty prompt prints as "null".
		outputString.append( myIndex );
		outputString.append( PARAMETER_DELIMITER );
		if ( null == myPrompt || 0 == myPrompt.length() )
		{
			outputString.append( NULL_STRING );
		}
		else
		{
			outputString.append( myPrompt );
		}

		outputString.append( PARAMETER_DELIMITER );

		if ( myValue == null )
		{
			outputString.append( NULL_STRING );
		}
		else
		{
			outputString.append( myValue );
		}
		outputString.append( PARAMETER_DELIMITER );
		outputString.append( myRequired );
		
		DEBUG.exit( METHOD_NAME );

		return new String( outputString );
	}

	public String getName()
	{
		return toString();
	}

	/**
	 * Validate MxParameter.  The prompt must not be empty and the index
	 * must lie between MINIMUM_INDEX and MAXIMUM_INDEX.
	 */
	public void validate()
	throws MxInvalidParameterException
	{
		final String METHOD_NAME = "validate()";
		DEBUG.enter( METHOD_NAME );

		boolean promptIsEmpty = (null == myPrompt || 0 == myPrompt.length());

		DEBUG.log("prompt is empty: " + promptIsEmpty);

		if (promptIsEmpty)
		{
			MxInvalidParameterException e =
				new MxInvalidParameterException( MxInvalidParameterException.MISSING_PROMPT );
			DEBUG.exception( e );
			DEBUG.exit( METHOD_NAME );
			throw e;
		}

		// Index bounds are checked only here, never in setIndex.
		if (myIndex < MINIMUM_INDEX || myIndex > MAXIMUM_INDEX )
		{
			MxInvalidParameterException e =
				new MxInvalidParameterException( MxInvalidParameterException.INVALID_INDEX );
			DEBUG.exception( e );
			DEBUG.exit( METHOD_NAME );
			throw e;
		}			

		if ( !myPrivate )
		{
			DEBUG.log("Parameter: " + toString());
		}

		DEBUG.exit( METHOD_NAME );
	}

	public String getNameString()
	{
		return toString();
	}

	public String getCategoryName()
	{
		return CATEGORY_NAME;
	}
    
    public String[] getPersistentAttrs()
    {
        return PERSISTENT_ATTRIBUTES;
    }
    
    public String getKeyName()
    {
        return KEY_NAME;
    }
}
