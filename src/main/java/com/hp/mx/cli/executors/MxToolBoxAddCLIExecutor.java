package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedOptionException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.toolboxmanager.MxToolBox;
import com.hp.mx.core.toolboxmanager.MxToolBoxName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFileException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLFileProcessingException;
import com.hp.mx.utilities.xml.MxXMLRoleBinder;
import com.hp.mx.utilities.xml.MxXMLToolBoxBinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * <b>Purpose:</b>
 * 
 * Allows the user to add 1 or more toolboxes into the CMS from the MxCLI.
 * 
 * <b>Description:</b>
 * 
 * This object's execute() method checks to see if the toolbox name argument
 * is present. If it is not, the toolboxes are read from the given XML file
 * and each one whose name is not marked as too long is added to the CMS. If
 * a toolbox name is given, a new toolbox with that name is added to the CMS.
 */
public class MxToolBoxAddCLIExecutor 
    extends MxToolBoxCLIExecutor
    implements MxCLIMsgBundleKeys
{
    /**
     * Name of the class for tracing.
     */
    private static final String TRACER_NAME = "MxToolBoxAddCLIExecutor";

    /**
     * String displayed when a toolbox is in the process of
     * being added to CMS
     */
    private static final String DEFAULT_MXTOOLBOX_ADDING_TOOLBOX_TO_CMS =
             "Adding Toolbox to CMS:";

    /**
     * String displayed if a toolbox is too long to be added to the CMS
     */
    private static final String DEFAULT_MXTOOLBOX_NOT_ADDING_TOOLBOX_TO_CMS =
             "Not Adding Toolbox to CMS - Name exceeds 16 chars:";

    /**
    * A MxResourceBean for retrieval of localized String resources.
    */
    private MxResourceBean myResBean = null;

	/**
	 * String displayed when a toolbox is in the process of being added to CMS
	 */
	private String smsgAddingToolboxToCms = null;

	/**
	 * String displayed when a toolbox is too long to be added to the CMS
	 */
	private String smsgNotAddingToolboxToCms = null;

    /** 
     * For debugging.
     */
    private static final MxTracer DEBUG = new MxTracer(MxToolBoxAddCLIExecutor.class);

	/**
	 *	Marker prepended when toolbox name is too long.
     *       If the length of a toolbox name exceeds 16 characters, it will
     *       be prepended with the string "X-_".
	 */
	static final String MARKER_TOOLBOXNAMETOOLONG = "X-_";

	/**
	 *	Maximum length of a toolbox name that can be added to the CMS DB
	 */
	static int MAX_TOOLBOXNAMELENGTH = 16;

    /**
     * Initializes the localized String attributes of this object.  These
     * Strings are retrieved from the MxCLIMsgBundle via the myResBean
     * attribute.
     */
    private void initializeLocalizedStrings()
    {
        // Fetched each time execute() runs, after myResBean is built; the constant is the fallback
        // when the bundle has no entry for the key.
        smsgAddingToolboxToCms = 
            myResBean.getString("MXTOOLBOX_ADDING_TOOLBOX_TO_CMS", 
                                DEFAULT_MXTOOLBOX_ADDING_TOOLBOX_TO_CMS);
		
		// The default text says 16 chars, matching MAX_TOOLBOXNAMELENGTH; keep the two in step if
		// either changes.
		smsgNotAddingToolboxToCms = myResBean.getString("MXTOOLBOX_NOT_ADDING_TOOLBOX_TO_CMS", 
                                DEFAULT_MXTOOLBOX_NOT_ADDING_TOOLBOX_TO_CMS);
    }

    /**
     * Based on whether a toolbox name was set, performs the toolbox add
     * from the command line or toolbox add from XML file.
     * 
     * @throws MxException  Thrown on inability to create ToolBox, inability
     *  to add ToolBox.
     */
    @Override
    public void execute() throws MxException
    {
        final String METHOD_NAME = "execute()";
        DEBUG.enter("execute()");

        // Must run first: the superclass chain obtains myToolBoxClient, which add() needs.
        super.execute();

        // create resource bean for messages
        myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");
        // Must follow creation of myResBean, which it dereferences.
        initializeLocalizedStrings();

        // Use the name, not the XML file:
        if (myToolBoxName != null)
        {
            // A name given with -a takes precedence; validate() has already refused -f in this
            // case.
            addFromCommandLine();
        }
        else
        {
            // Reading from a file is the other option
            addFromFile();
        }
        DEBUG.exit("execute()");
    }     // end execute()

    private void addFromCommandLine() throws MxException
    {
        final String METHOD_NAME = "addFromCommandLine()";
        DEBUG.enter("addFromCommandLine()");
            
        try
        {
            // Build the toolbox 
            MxToolBoxName toolboxName = new MxToolBoxName(myToolBoxName);
            // Only the name, and optionally the description and enablement, are set here; add()
            // fills in the creator and modifier.
            MxToolBox newToolBox = new MxToolBox();
            newToolBox.setName(toolboxName);
            
            if (myDescription != null)
            {
                newToolBox.setDescription(myDescription);
                String message = "Setting description for toolbox '"
                    + myToolBoxName
                    + "' to '"
                    + myDescription
                    + ".'";
                DEBUG.log(message);
            }
                                
            // The flag, not myEnablement, decides whether to set it, because myEnablement is false
            // both when "f" was given and when -e was absent.
            if (myEnablementModifyFlag)
            {
                newToolBox.setIsEnabled(myEnablement);
                
                String message = "Setting the enablement for toolbox '"
                    + myToolBoxName
                    + "' to '"
                    + myEnablement
                    + ".'";
                DEBUG.log(message);
            }
            
            add(newToolBox);
        }
        catch (MxException e)
        {
            DEBUG.exception(e);
            // The exit is traced here because the rethrow skips the trace at the end of the
            // method.
            DEBUG.exit("addFromCommandLine()");
            throw e;
        }
        DEBUG.exit("addFromCommandLine()");
    }     // end addFromCommandLine()

    private void addFromFile() throws MxException
    {
        final String METHOD_NAME = "addFromFile()";
        DEBUG.enter("addFromFile()");

        // Get the Domain Object List from the XML file.
        List toolboxList = null;

        //
        // 1) First, try to use the XML binder for toolboxes.
        //
        try
        {
            DEBUG.log("Attempting to use the toolbox XML binder.");
            MxXMLToolBoxBinder binder = 
                new MxXMLToolBoxBinder();
            // Reading consumes myXMLFileStream, so the fallback below must reopen the file before
            // a second parse.
            toolboxList = getObjectListFromXMLFile(binder);
            DEBUG.log("Read the toolbox list from the toolbox XML binder.");
        }
        catch (MxXMLFileProcessingException e)
        {
            //
            // 2) If an exception occurred, reopen the file and try using the
            //    role XML binder.
            //
            DEBUG.log("Attempting to use the role XML binder.");
            try
            {
                // Reopened from myFileName so the role binder parses from the start of the file.
                myXMLFileStream = new FileInputStream(myFileName); 
            }
            catch(IOException e1)
            {
                new MxFileException(e1);
            }

            // This path runs only after the toolbox binder rejected the file.
            MxXMLRoleBinder binder = 
                new MxXMLRoleBinder();
            // A failure here is not caught and leaves this method.
            toolboxList = getObjectListFromXMLFile(binder);
            DEBUG.log("Read the toolbox list from the role XML binder.");
        }

        // Add each toolbox whose name is not marked as too long into the daemon
        Iterator iter = toolboxList.iterator();
            
        while(iter.hasNext())
        {             
			MxToolBox toolbox = (MxToolBox)iter.next();
			DEBUG.log("CHECKING IF TOOLBOX NAME IS TOO LONG");
			DEBUG.log("SEARCHING FOR PREPENDED MARKER STRING: \"" + MARKER_TOOLBOXNAMETOOLONG + "\"");
			String sName = toolbox.getNameString();
			// The marker "X-_" flags a name longer than MAX_TOOLBOXNAMELENGTH; such toolboxes are
			// reported and skipped, and the rest are still added.
			if (sName.startsWith(MARKER_TOOLBOXNAMETOOLONG, 0))
			{
				DEBUG.log("TOOLBOX NAME TOO LONG: \"" + sName 
						+ "\" - TOOLBOX NOT ADDED TO CMS");
				// substring(3) strips the three-character marker, so "X-_LongToolboxName" prints
				// as "LongToolboxName.....".
				myOutPrintWriter.println(smsgNotAddingToolboxToCms
						+ " \""
                        + sName.substring(3)
						+ ".....\"");
			}
			else
			{
				DEBUG.log("ADDING TOOLBOX TO CMS: \""
						+ sName + "\"");
				myOutPrintWriter.println(smsgAddingToolboxToCms
						+ " \""
						+ sName 
						+ "\"");
				// An exception here stops the loop, so later toolboxes in the file are not added.
				add(toolbox);
			}
        }
                
        DEBUG.exit("addFromFile()");
    }     // end addFromFile()

    /**
     * Uses the MxToolBoxClient to add the toolbox information.
     * 
     * @param toolbox_    The toolbox details.
     * 
     * @throws MxException  Thrown on inability to add ToolBox.
     */
    private void add(MxToolBox toolbox_) throws MxException
    {
        final String METHOD_NAME = "add(MxToolBox)";
        DEBUG.enter("add(MxToolBox)");
            
        DEBUG.log("Adding ToolBox: " + toolbox_.getName());
        
        try
        {
            // The creator and modifier are both the current user, since this is a fresh entry.
            toolbox_.setCreatedBy(myCurrentUserName);
            toolbox_.setModifiedBy(myCurrentUserName);
            myToolBoxClient.addToolBox(toolbox_);
        }
        catch (MxException e)
        {
            DEBUG.exception(e);
            DEBUG.exit("add(MxToolBox)");
            throw e;
        }
            
        DEBUG.exit("add(MxToolBox)");
    }     // end add(MxToolBox)

    /**
     * Check to see that arguments appropriate for our usage were passed in.
     * 
     * @throws MxMissingOptionException  Thrown when option is missing.
     * @throws MxUnexpectedOptionException  Thrown on unexpected option
     */
    @Override
    public void validate()
        throws MxMissingOptionException, MxUnexpectedOptionException
    {
        final String METHOD_NAME = "validate()";
        DEBUG.enter("validate()");

        // Exactly one source is allowed: a toolbox name (-a) or an XML file (-f).
        if (myToolBoxName != null)
        {
            // Working from the toolbox name, so no XML file may be given:
            checkVariableSet(myXMLFileStream, false, 'f');
        }
        else
        {
            // No toolbox name argument indicated, so the XML file is
            // required and the other options are not allowed:
            checkVariableSet(myXMLFileStream, true, 'f');
            
            // myToolBoxName is null on this branch, so this check always passes.
            checkVariableSet(myToolBoxName, false, 'a');
            checkVariableSet(myNewToolBoxName, false, 'N');
            checkVariableSet(myDescription, false, 'd');
            
            if (myEnablementModifyFlag)
            {
                MxUnexpectedOptionException e = 
                    new MxUnexpectedOptionException('e');
                DEBUG.exception(e);
                DEBUG.exit("validate()");
                throw e;
            }
        }
        // Runs on both branches, so -N is refused for add even alongside -a.
        checkVariableSet(myNewToolBoxName, false, 'N');

        DEBUG.exit("validate()");
    }     // end validate()

    /**
     * Store the indicated argument for later processing.
     * 
     * @param opt_   The selected option.
     * @param val_   The selected value.
     * 
     * @throws MxException  Thrown on inability to assign option.
     */
    @Override
    public void assignArgumentValue(int opt_, String val_) throws MxException 
    {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter("assignArgumentValue(int,String)");
        
        switch (opt_) 
        {
            // -a selects the toolbox name; execute() then adds from the command line.
            case 'a':
    
                myToolBoxName = val_;
                               
                break;
            
            case 'd':
                myDescription = val_;
                break;

            case 'e':
                // Also sets myEnablementModifyFlag, which validate() checks.
                setEnablement(val_);
                break;
                
            case 'f':
                setXMLFileReader(val_);                
                break;
                
            default:
                // Any option other than a, d, e or f is refused here, before validate() runs.
                MxInvalidOptionException e = new MxInvalidOptionException((char)(opt_));
                DEBUG.exception(e);
                DEBUG.exit("assignArgumentValue(int,String)");
                throw e;
        }
 
        DEBUG.exit("assignArgumentValue(int,String)");        
    }     // end assignArgumentValue(int,String)
}     // end MxToolBoxAddCLIExecutor
