package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.cli.executors.MxUserAddCLIExecutor;
import com.hp.mx.cli.executors.MxUserGroupListCLIExecutor;
import com.hp.mx.cli.executors.MxUserGroupListDetailCLIExecutor;
import com.hp.mx.cli.executors.MxUserGroupListTabularCLIExecutor;
import com.hp.mx.cli.executors.MxUserGroupListXMLCLIExecutor;
import com.hp.mx.cli.executors.MxUserListCLIExecutor;
import com.hp.mx.cli.executors.MxUserListDetailCLIExecutor;
import com.hp.mx.cli.executors.MxUserListTabularCLIExecutor;
import com.hp.mx.cli.executors.MxUserListXMLCLIExecutor;
import com.hp.mx.cli.executors.MxUserModifyCLIExecutor;
import com.hp.mx.cli.executors.MxUserRemoveCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This class parses the command-line arguments for the mxuser command.
 * <p>
 * Example usages:
 * <p>
 * <tt>mxuser</tt>
 * <p>
 * <tt>mxuser -a -d mxuser@mail.example -p password123 [-C "Sample User"]</tt>
 * <p>
 * <tt>mxuser -a -g mxgroup [-d mxgroup@mail.example -C "Test Group"]</tt>
 * <p>
 * <tt>mxuser -a -f "c:\mxuser_add.xml"</tt>
 * <p>
 * <tt>mxuser -a -g "c:\mxgroup_add.xml"</tt>
 * <p>
 * <tt>mxuser -m mxuser -[d mxuser@mail.example -p password] [-C "Other User"]</tt>
 * <p>
 * <tt>mxuser -m -g mxgroup [-d mxgroup@mail.example -C "New Test Group"]</tt>
 * <p>
 * <tt>mxuser -m -g "c:\mxgroup_mod.xml"</tt>
 * <p>
 * <tt>mxuser -m -f "c:\mxuser_mod.xml"</tt>
 * <p>
 * <tt>mxuser -r mxuser1 [mxuser2 mxuser3 ...]</tt>
 * <p>
 * <tt>mxuser -r -g mxgroup1 [mxgroup2]</tt>
 * <p>
 * <tt>mxuser -r -f "c:\mxuser_mod.xml"</tt>
 * <p>
 * <tt>mxuser -r -g -f "c:\mxgroup_mod.xml"</tt>
 * <p>
 * <tt>mxuser [-l d|f|n|t] [mxuser1] [d-f-n-t mxuser 2] ...</tt>
 * <p>
 * <tt>mxuser [-l dg|fg|ng|tg] [mxgroup1] [dg-fg-ng-tg mxgroup2] ...</tt>
 * <p>
 * <tt>mxuser -l f [-b "c:\mx.xsd"] [-c mxuser1] [ [-C mxuser2] ...]</tt>
 * <p>
 * @see MxCLIParser
 */
public class MxUserCLIParser extends MxCLIParser
{
    /**
     * The MxUser command name
     */
    public static final String COMMAND_NAME = "mxuser";
    /**
     * The name used for tracing
     */
    private static final String TRACER_NAME = "MxUserCLIParser";
    /**
     * The tracer for this class.
     */
    private static final MxTracer DEBUG = new MxTracer( MxUserCLIParser.class );
    /**
     * The mxuser resource bundle.
     */
    private MxResourceBean myResBean = null;
    /**
     * The correct usage syntax.
     */
    private static String[] USAGE = new String[] {};
    /**
     * The option string used for calling GetOpt.
     */
    private static final String GETOPT_OPTSTRING = "-:amrg:f:p:l:d:b:C:";
    /**
     * The string that shows the operation options.
     */
    private static final String OPERATION_OPTIONS = "a | m | r | l";


    /**
     * Constructor
     * <p>
     * @param   argumentList an array of arguments passed to mxuser
     * <p>
     * @see MxCLIParser#MxCLIParser( String[] )
     */
    public MxUserCLIParser( String[] argumentList )
    {
        // The base constructor sets myLocale, which the bundle below needs.
        super( argumentList );

        // Same bundle as mxtool; only the MXUSER_ keys are used here.
        myResBean = new MxResourceBean( myLocale, "com.hp.mx.cli.MxCLIMsgBundle" );

        // Rebuilt on every construction of this static array, so the most recently constructed
        // parser's locale wins. The first two lines begin with localized prefixes, and the rest
        // are indented literally. The trailing comma after the last entry is legal in a Java array
        // initializer and adds no element.
        USAGE = new String[] {
            // Add local user format
            myResBean.getString( "MXUSER_USAGE_3" ) + COMMAND_NAME + " -" + 'a'
            + myResBean.getString( "MXUSER_USAGE_5" ) + "-" + 'd' + myResBean.getString( "MXUSER_USAGE_7" )
            + "-" + 'p' + myResBean.getString( "MXUSER_USAGE_9" ) + "[-"
            + 'C' + myResBean.getString( "MXUSER_USAGE_11" ),
            // Add group format
            myResBean.getString( "MXUSER_USAGE_12" ) + COMMAND_NAME + " -" + 'a' + " -" + 'g'
            + myResBean.getString( "MXUSER_USAGE_15" ) + "-" + 'd' + myResBean.getString( "MXUSER_USAGE_17" )
            + "-" + 'p' + myResBean.getString( "MXUSER_USAGE_19" ) + "[-"
            + 'C' + myResBean.getString( "MXUSER_USAGE_21" ),
            // Add format
            "       " + COMMAND_NAME + " -" + 'a' + " -" + 'f' + myResBean.getString( "MXUSER_USAGE_25" ),
            "       " + COMMAND_NAME + " -" + 'a' + " -" + 'g'
            + myResBean.getString( "MXUSER_USAGE_29" ) + 'f' + myResBean.getString( "MXUSER_USAGE_30" ),
            // Modify local user format
            "       " + COMMAND_NAME + " -" + 'm' + myResBean.getString( "MXUSER_USAGE_33" ) + "[-" +
            'd' + myResBean.getString( "MXUSER_USAGE_35" ) + "[-" +
            'p' + myResBean.getString( "MXUSER_USAGE_37" ),
            // Modify group format
            "       " + COMMAND_NAME + " -" + 'm' + " -" +
            'g' + myResBean.getString( "MXUSER_USAGE_41" ) + "[-" +
            'd' + myResBean.getString( "MXUSER_USAGE_43" ) + "[-" +
            'p' + myResBean.getString( "MXUSER_USAGE_45" ),
            // Modify format
            "       " + COMMAND_NAME + " -" + 'm' + " -" +
            'g' + myResBean.getString( "MXUSER_USAGE_49" ) + 'f' + myResBean.getString( "MXUSER_USAGE_50" ),
            "       " + COMMAND_NAME + " -" + 'm' + " -" + 'f' + myResBean.getString( "MXUSER_USAGE_54" ),
            // Remove format
            "       " + COMMAND_NAME + " -" + 'r' + myResBean.getString( "MXUSER_USAGE_57" ),
            "       " + COMMAND_NAME + " -" + 'r' + " -" + 'g' + myResBean.getString( "MXUSER_USAGE_61" ),
            "       " + COMMAND_NAME + " -" + 'r' + " -" +
            'f' + myResBean.getString( "MXUSER_USAGE_65" ),
            "       " + COMMAND_NAME + " -" + 'r' + " -" + 'g' + myResBean.getString( "MXUSER_USAGE_69" ) +
            'f' + myResBean.getString( "MXUSER_USAGE_70" ),
            // List format to list user names
            "       " + COMMAND_NAME + " [-" + 'l'
            + " " + "d|f|n|t" + myResBean.getString( "MXUSER_USAGE_77" ),
            // List format to list group names
            "       " + COMMAND_NAME
            + " [-" + 'l' + " " + "dg|fg|ng|tg" + myResBean.getString( "MXUSER_USAGE_84" ),
            // List format for specific configuration items only
            "       " + COMMAND_NAME + " -" + 'l'
            + " " + "f" + " -" + 'b' + myResBean.getString( "MXUSER_USAGE_89" )
            + myResBean.getString( "MXUSER_USAGE_90" ),
        };
	}

    /**
     * Returns the name of the command for this parser.
     * <p>
     * @return the String "mxuser".
     */
	static String getCommand()
	{
        return COMMAND_NAME;
	}

	// From MxCLIParser
	/**
	 * @see MxCLIParser#getOptionString
	 */
	protected String getOptionString()
	{
	    // g, f, p, l, d, b and C take arguments, while a, m and r are flags. C and c are different
	    // options because letters are case-sensitive.
	    return GETOPT_OPTSTRING;
	}
	
	// From MxCLIParser
	/**
	 * @see MxCLIParser#getUsage
	 */
	public String[] getUsage()
	{
	    return USAGE;
    }
	
	// From MxCLIParser
	/**
	 * @see MxCLIParser#getOperationOptions
	 */
    public String getOperationOptions()
    {
	    // Lists the letters that parseOption sends to parseOperationOption; there is no scan
	    // operation for mxuser.
	    return OPERATION_OPTIONS;
    }
	
	// From MxCLIParser
    /**
     * @see MxCLIParser#parseOption
     */
	protected void parseOption()
	throws MxException
	{
	    final String METHOD_NAME = "parseOption()";
	    DEBUG.enter( METHOD_NAME );

	    // Parse the specific option
	    switch( myLastOption )
	    {
	        case 'a':
	        case 'm':
	        case 'r':
	        case 'l':
	            // As with mxtool, the operation letter stays in myLastOption until
	            // createOperationExecutor runs.
	            parseOperationOption();
	            break;
	        case 'f':
	        case 'g':
	        case 'p':
	        case 'd':
	        case 'b':
	        case 'C':
	        case 'u':
	            // The 'u' case is listed, but GETOPT_OPTSTRING does not contain 'u', so GetOpt
	            // alone never produces this letter here.
	            parseOptionArgument();
	            break;

	        default:
	            // Reached only for a letter in the option string that has no case here.
	            assert false;
    	}

	    DEBUG.exit( METHOD_NAME );
	}

	/**
	 * Processes the default executor if the default command is called.  The default
	 * executor is the MxUserListCLIExecutor.
	 *
     * @see MxCLIParser#processDefaultCommand
	 */
	protected void processDefaultCommand()
	{
	    final String METHOD_NAME = "processDefaultCommand()";
	    DEBUG.enter( METHOD_NAME );

	    // Plain mxuser with no operation acts like "-l n" and lists user names.
	    myCLIExecutor = new MxUserListCLIExecutor();

	    DEBUG.exit( METHOD_NAME );
	}

	// From MxCLIParser
	/**
	 * @see MxCLIParser#createOperationExecutor
	 */
	protected void createOperationExecutor()
	throws MxException
	{
	    final String METHOD_NAME = "createOperationExecutor()";
	    DEBUG.enter( METHOD_NAME );

        // Create the specific command executor
	    switch( myLastOption )
	    {
	        // Only the operation letters reach this switch; argument options never create an
	        // executor.
	        case 'a':
	            createAddExecutor();
	            break;
	        case 'm':
	            createModifyExecutor();
	            break;
	        case 'r':
	            createRemoveExecutor();
	            break;
	        case 'l':
	            createListExecutor();
	            break;
	        default:
	            assert false;
	    }

	    DEBUG.exit( METHOD_NAME );
	}

	// From MxCLIParser
	/**
	 * @see MxCLIParser#parseNonOption
	 */
	protected void parseNonOption()
	throws MxException
	{
	    final String METHOD_NAME = "parseNonOption()";
	    DEBUG.enter( METHOD_NAME );

	    // Get the non-option argument
	    String argument = myGetOpt.getOptarg();

	    // Pass the argument to the add executor
	    if( 'a' == myLastOption )
	    {
	        // A bare name after -a, -m or -r (for example "mxuser -r user1 user2") is passed to
	        // the executor under the operation letter, so each further name is added the same way.
	        myCLIExecutor.assignArgumentValue( 'a', argument );
	    }
	    // Pass the argument to the modify executor
	    else if( 'm' == myLastOption )
	    {
	        myCLIExecutor.assignArgumentValue( 'm', argument );
	    }
	    // Pass the argument to the remove executor
	    else if( 'r' == myLastOption )
	    {
	        myCLIExecutor.assignArgumentValue( 'r', argument );
	    }
	    // Otherwise add the argument as a name in the list.
	    else if( myCLIExecutor instanceof MxUserListCLIExecutor )
	    {
	        ((MxUserListCLIExecutor)myCLIExecutor).addUserName( argument );
	    }
        else if( myCLIExecutor instanceof MxUserGroupListCLIExecutor )
        {
            ((MxUserGroupListCLIExecutor)myCLIExecutor).addUserName( argument );
        }
	    else
	    {
	        // Reached, for example, when a bare word follows a list executor outside both list
	        // hierarchies, or when no operation has set myLastOption.
	        DEBUG.log( "Invalid non-option found: \"" + argument + "\"" );
	        MxUnexpectedArgumentException e = new MxUnexpectedArgumentException( argument );
	        DEBUG.exception( e );
	        DEBUG.exit( METHOD_NAME );
	        throw e;
	    }
	}


	//===========================================
	// Methods to create specific command executors
	//===========================================
	/**
	 * Creates the MxUserAddCLIExecutor
	 * 
	 * @throws  MxException if incorrect arguments are used for the add operations
	 */
	private void createAddExecutor()
	throws MxException
	{
	    final String METHOD_NAME = "createAddExecutor()";
	    DEBUG.enter( METHOD_NAME );

	    // All add variants (local user, group, file) share one executor; the choice among them is
	    // made from the later options, not here.
	    myCLIExecutor = new MxUserAddCLIExecutor();

	    DEBUG.exit( METHOD_NAME );
	}

	/**
	 * Creates the MxUserModifyCLIExecutor
	 * 
	 * @throws  MxException if incorrect arguments are used for the modify operations
	 */
	private void createModifyExecutor()
	throws MxException
	{
	    final String METHOD_NAME = "createModifyExecutor()";
	    DEBUG.enter( METHOD_NAME );

	    // As with add, the user, group and file forms of modify share one executor.
	    myCLIExecutor = new MxUserModifyCLIExecutor();

	    DEBUG.exit( METHOD_NAME );
	}

	/**
	 * Creates the MxUserRemoveCLIExecutor
	 * 
	 * @throws  MxException if incorrect arguments are used for the remove operations
	 */
	private void createRemoveExecutor()
	throws MxException
	{
	    final String METHOD_NAME = "createRemoveExecutor()";
	    DEBUG.enter( METHOD_NAME );

	    // Single executor for the user, group and file remove forms; any names that follow arrive
	    // through parseNonOption.
	    myCLIExecutor = new MxUserRemoveCLIExecutor();

	    DEBUG.exit( METHOD_NAME );
	}

	/**
	 * Creates the Mxuser List executor based on the option argument.
	 * <p>
	 * The -l option takes the following arguments:<br><br>
	 * <ul>
	 * <li><b>ng</b>    Display lists of group names
	 * <li><b>dg</b>    Display lists of detailed groups
	 * <li><b>fg</b>    Display lists of XML-formatted groups
	 * <li><b>tg</b>    Display a tabular listing of group's compound name, name and mxRecID
	 * <li><b>n</b>     Display lists of user names
	 * <li><b>d</b>     Display lists of detailed users
	 * <li><b>f</b>     Display lists of XML-formatted users
	 * <li><b>t</b>     Display a tabular listing of user's compound name, name and mxRecID
	 * </ul>
	 * <p>
	 * @throws  MxInvalidArgumentException if the option argument is not recognized
	 */
	private void createListExecutor()
	throws MxException
	{
	    final String METHOD_NAME = "createListExecutor()";
	    DEBUG.enter( METHOD_NAME );

	    // Get the option argument.
	    String listArgument = myGetOpt.getOptarg();

	    // If it is the group name option then return a
	    // group listing.
	    if( listArgument.equals( "ng" ) )
	    {
	        // The group variants are tested first; swapping the order would not change which
	        // branch matches, since every test is an exact comparison.
	        myCLIExecutor = new MxUserGroupListCLIExecutor();
	    }
	    else if( listArgument.equals( "dg" ) )
	    {
	        myCLIExecutor = new MxUserGroupListDetailCLIExecutor();
	    }
	    else if( listArgument.equals( "fg" ) )
	    {
	        myCLIExecutor = new MxUserGroupListXMLCLIExecutor();
	    }
        else if( listArgument.equals( "tg" ) )
        {
            myCLIExecutor = new MxUserGroupListTabularCLIExecutor();
        }
	    else if( listArgument.equals( "n" ) )
	    {
	        // "n" creates the same executor type as the default command, so "mxuser" and "mxuser
	        // -l n" list the same thing.
	        myCLIExecutor = new MxUserListCLIExecutor();
	    }
	    else if( listArgument.equals( "d" ) )
	    {
	        myCLIExecutor = new MxUserListDetailCLIExecutor();
	    }
	    else if( listArgument.equals( "f" ) )
	    {
	        myCLIExecutor = new MxUserListXMLCLIExecutor();
	    }
        else if( listArgument.equals( "t" ) )
        {
            myCLIExecutor = new MxUserListTabularCLIExecutor();
        }
	    else
	    {
	        // Any other value, including "g" on its own or an uppercase form, ends up here.
	        DEBUG.log( "Unrecognized -" + 'l' + " option argument: \"" + listArgument + "\"" );
	        MxInvalidArgumentException e = new MxInvalidArgumentException( listArgument );
	        DEBUG.exception( e );
	        DEBUG.exit( METHOD_NAME );
	        throw e;
	    }

	    DEBUG.exit( METHOD_NAME );
	}
}
