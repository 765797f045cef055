package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionValueException;
import com.hp.mx.cli.exceptions.MxRemoteException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.List;

/**
 * <code>MxTaskListCLIExecutor</code> is a class which retrieves the list of
 * scheduled TaskObjects and hands it to <code>formatAndOutputList(List)</code>
 * for output.
 * <P/>
 * Classes which extend this class override the protected method 
 * <code>formatAndOutputList(List)</code> to control how the list is output.
 * <P/>
 * @see com.hp.mx.cli.executors.MxTaskCLIExecutor
 * @see com.hp.mx.core.taskmanager.ScheduleObject
 * @see com.hp.mx.core.taskmanager.TaskObject
 */
public class MxTaskListCLIExecutor
extends MxTaskCLIExecutor
{    
    private static final String TRACER_NAME = "MxTaskListCLIExecutor";
    private static final MxTracer DEBUG = new MxTracer( MxTaskListCLIExecutor.class );

    /**
     * Constructor.
     */
    public MxTaskListCLIExecutor()
    {
        super();
    }
    
    /**
     * Executes the command.
     * This object was instantiated by the parent CommandLine option parser
     * to handle the options in the user passed string.
     * @throws MxException
     */
    public void execute() throws MxException
    {
        // The checks in validate() must have passed before this runs. The flags they read are set
        // only by assignArgumentValue.
        final String METHOD_NAME = "execute()";
        DEBUG.enter( METHOD_NAME );        

        // Call superclass's execute method which does basic setup.
        super.execute();
        
        try
        {
            DEBUG.log( "Getting scheduled task list via remote Task Client." );
            // Fetch tasklist from MxServer.
            List taskList = myTaskClient.getScheduledTaskList();
            
            DEBUG.log( "Calling method to format and output task list." );
            // Subclasses decide the output format. With the base class as it stands, execute()
            // fetches the list but prints nothing.
            formatAndOutputList( taskList );
            
        }
        catch( MxException e )
        {
            DEBUG.exception( e );
            DEBUG.exit( METHOD_NAME );
            throw e;
        }
        catch( RemoteException e )
        {
            // The RemoteException is not passed to the new exception, so callers see only an
            // MxRemoteException without the remote cause.
            MxRemoteException e1 = new MxRemoteException();
            DEBUG.exception( e1 );
            DEBUG.exit( METHOD_NAME );
            throw e1;
        }

        DEBUG.exit( METHOD_NAME );
    }
    
    /**
     * Formats and outputs the list of TaskObjects.
     * The default implementation outputs nothing; child classes
     * override it to format the list.
     */
    protected void formatAndOutputList( List taskList ) throws MxException, RemoteException
    {
        // The default does nothing, so a plain MxTaskListCLIExecutor produces no output.
        final String METHOD_NAME = "formatAndOutputList(List)";
        DEBUG.enter( METHOD_NAME );   
            
        DEBUG.exit( METHOD_NAME );
    }
    
    /**
     * Checks that the options given on the command line fit together.
     */
    public void validate() throws MxException
    {
        final String METHOD_NAME = "validate()";
        DEBUG.enter( METHOD_NAME ); 

        //  ld option requires Task name.
        DEBUG.log( "Verifying a task name has been provided on cmdline." );
        // A detailed listing (-l d) is only meaningful for one named task. Each check throws on
        // its own, so only the first failing rule is reported.
        if( myDetailedFlag == true && myTasknameFlag == false )
        {
            // missing required TaskName
            MxMissingOptionValueException e = new MxMissingOptionValueException("ld");
            DEBUG.exception(e);
            DEBUG.exit( METHOD_NAME );
            throw e;
        }

        //  d option requires Task name.
        //    ( provide error and exit if missing )
        if( myListToXMLfileFlag == true && myTasknameFlag == false )
        {
            MxMissingOptionValueException e = new MxMissingOptionValueException("d");
            DEBUG.exception(e);
            DEBUG.exit( METHOD_NAME );
            throw e;
        }

        DEBUG.exit( METHOD_NAME ); 
    }
    
    /**
     * Called for every cmd-line option found which accepts an argument.
     * @param  option The Integer ASCII value of the option character found in the user data.
     *                This method only handles options which appear with an argument.
     * @param value String containing the argument text.
     * @throws MxException
     */
    public void assignArgumentValue( int option, String value ) throws MxException
    {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter( METHOD_NAME );
                       
        switch( option )
        {
        	case 'f':
    			// The translated name is stored and the translateFileName argument is discarded,
    			// so later code must use myOutputFilename.
    			myOutputFilename = this.translateFileName( value );
    			myOutputToFileFlag = true;
    			DEBUG.log( "Output Filename detected on cmdline: " + myOutputFilename );
                DEBUG.exit( METHOD_NAME );
    			return;
    			
            case 'l':
                // The mode letters d, t and f are compared case-sensitively and exactly. Any other
                // value, including "D", becomes the task name. A task literally named d, t or f
                // cannot be selected this way. A second task name replaces the first.
                if( value.equals( "d" ) )
                {
                    myDetailedFlag = true;
                    DEBUG.log( "Detail listing has been detected on cmdline." );
                    DEBUG.exit( METHOD_NAME );
                    return;
                }
                else if( value.equals( "t" ) )
                {
                    myTabularFlag = true;
                    DEBUG.log( "Tabular listing has been detected on cmdline." );
                    DEBUG.exit( METHOD_NAME );
                    return;
                }
                else if( value.equals( "f" ) )
                {
                    myListToXMLfileFlag = true;
                    DEBUG.log( "XML file listing has been detected on cmdline." );
                    DEBUG.exit( METHOD_NAME );
                    return;
                }
                else  // Any other value is taken as the task name
                {
                	myTaskname = value;
                	myTasknameFlag = true;
                	DEBUG.log( "Task Name has been detected on cmdline." );
                    DEBUG.exit( METHOD_NAME );
                    return;
                }
 
            case 'b':
                // -b is accepted only if -l f was processed earlier on the command line. Option
                // order matters: "-b x -l f" is rejected.
                if( myListToXMLfileFlag == true )
                {
                    myCharEncoding = value;   // Character Encoding
                    DEBUG.exit( METHOD_NAME );
                    return;
                }
                // Without an XML file listing, falls through to the invalid option error
            	
            default:            	
                // Only f, l and b take values here. The int is cast back to char so the error can
                // name the option letter.
                MxInvalidOptionException e = new MxInvalidOptionException( (char) option );
                DEBUG.exception( e );
                DEBUG.exit( METHOD_NAME );
                throw e;
        }
    }
    
}
