package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.core.client.MxToolBoxClient;
import com.hp.mx.core.toolboxmanager.MxToolBox;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * <b>Purpose:</b>
 * 
 * An MxCoreCLIExecutor subclass that provides common functionality for ToolBox
 * related commands.
 * 
 * <b>Description:</b>
 * 
 * Holds the toolbox options given on the command line and the toolbox
 * client used to talk to the daemon.
 * 
 * By placing this logic here, we allow subclasses to focus on specific ToolBox
 * management commands.
 */
public abstract class MxToolBoxCLIExecutor 
    extends MxCoreCLIExecutor
{
    /**
     * Name of the class for tracing.
     */
    private static final String TRACER_NAME = "MxToolBoxCLIExecutor";

    /** 
     * For debugging.
     */
    private static final MxTracer DEBUG = new MxTracer(MxToolBoxCLIExecutor.class);

    /**
     * Toolbox held by this executor.
     */
    protected MxToolBox myToolBox;

    /**
     * Memory variable used to store a toolbox name argument.
     */
    protected String myToolBoxName;

    /**
     * Memory variable used to store a new toolbox name.
     */
    protected String myNewToolBoxName;
    
    /**
     * Enablement value given on the command line.
     */
    protected boolean myEnablement;
    
    /**
     * Flag indicating whether enablement should be modified.
     */
    protected boolean myEnablementModifyFlag;

    /**
     * Description of the toolbox.
     */
    protected String myDescription;

    /**
	 * A MxToolBoxClient object used to communicate with the daemon.
	 */
	protected MxToolBoxClient myToolBoxClient;

    /**
     * Obtain the handle for this interface with the daemon.
     * 
     * @throws MxException  Thrown on inability to obtain the toolbox client.
     */
    @Override
    public void execute() throws MxException
    {
        final String METHOD_NAME = "execute()";
        DEBUG.enter("execute()");

        super.execute();

        // Get the toolbox client from the session client.
		try
		{
            // The client is fetched after super.execute(), which presumably sets up the session
            // client that getSessionClient() returns.
            myToolBoxClient = getSessionClient().getToolBoxClient();
		}
		catch(MxException e)
		{
			DEBUG.exception(e);
            DEBUG.exit("execute()");
			throw e;
		}
        
        DEBUG.exit("execute()");
    }     // end execute()

    /**
     * Sets the enablement from the given argument and marks the enablement
     * as to be modified.
     * 
     * @param val_ The character string specifying the enablement: "t" or "f".
     * 
     * @throws MxInvalidArgumentException  Thrown on invalid argument.
     */
    protected void setEnablement(String val_) throws MxInvalidArgumentException
    {
        final String METHOD_NAME = "setEnablement(String)";
        DEBUG.enter("setEnablement(String)");

        DEBUG.log("Setting enablement to: " + val_);
     
        // Set before the value is checked, so the flag stays true even when the argument is then
        // refused.
        myEnablementModifyFlag = true;
     
        // Only the first character counts: "true" and "t" both enable and "false" disables. An
        // empty string makes charAt(0) throw StringIndexOutOfBoundsException, not
        // MxInvalidArgumentException.
        if ('t' == val_.charAt(0))
        {
            myEnablement = true;
        }
        else if ('f' == val_.charAt(0))
        {
            myEnablement = false;
        }
        else
        {
            MxInvalidArgumentException e = new MxInvalidArgumentException(val_);
            DEBUG.exception(e);
            DEBUG.exit("setEnablement(String)");
            throw e;
        }
        
        DEBUG.exit("setEnablement(String)");
    }     // end setEnablement()

	/**
	 * Gets the new description.
	 * 
	 * @return The description.
	 */
	public String getNewDescription()
	{
		// Same field that add and modify use for the -d option.
		return myDescription;
	 }
     
     /**
      * Retrieves the toolbox name.
      * 
      * @return This is the ToolBox name indicated.
      */
     public final String getToolBoxName() 
     {
          return myToolBoxName;
     }
    
     /**
      * Gets the new toolbox name.
      * 
      * @return This is the new ToolBox name.
      */
     public final String getNewToolBoxName()
     {
          return myNewToolBoxName;
     }
    
     /**
      * Gets the enablement flag.
      * 
      * @return Enablement.
      */
     public final boolean getNewEnablement()
     {
          return myEnablement;
     }
     
     /**
      * Gets the enablement modify flag.
      * 
      * @return Enablement modify flag.
      */
     public final boolean getEnablementModifyFlag()
     {
          return myEnablementModifyFlag;
     }
}     // end MxToolBoxCLIExecutor
