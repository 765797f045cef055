/*
 * Reports on the console whether the keystore file exists, after initialising MxKeystore and
 * switching output to the writer from MxServiceFacade. Each outcome is signalled by throwing an
 * exception that the matching catch clause of this same method absorbs. As a result, either answer
 * returns normally once its message is printed.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.utilities.MxServiceFacade;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxKeystoreExistsException;
import com.hp.mx.exceptions.MxKeystoreExistsNotException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.MxKeystore;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This class checks whether the keystore exists and reports the result
 *
 */
public class MxPasswordCreateCLIExecutor extends MxPasswordCLIExecutor {
    private static final String TRACER_NAME = "MxPasswordCreateCLIExecutor";
    private static final MxTracer DEBUG = new MxTracer(MxPasswordCreateCLIExecutor.class);
    private MxResourceBean myResBean = null;

    /**
     * The method reports whether the keystore exists
     *
     */
    public void execute() throws MxException
    {
	final String METHOD_NAME = "execute()";
	DEBUG.enter(METHOD_NAME);
	myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");
	MxServiceFacade serviceFacade = new MxServiceFacade();
	DEBUG.log("Get the output print writer");
	myOutPrintWriter = serviceFacade.getOutPrintWriter();

        try
        {
            MxKeystore.init();
            if( MxKeystore.xeKey.existsFile() )
            {
               myOutPrintWriter.println(
                    myResBean.getString("MXPASSWORD_CHECKED_OK",
		    			 "Keystore exists.")); 
	       DEBUG.log("keystore exists");
	       throw new MxKeystoreExistsException("Keystore Exists.","MXPASSWORD_CHECKED_OK","Keystore Exists.");
            }
            else
            {
               myOutPrintWriter.println( 
                    myResBean.getString("MXPASSWORD_CHECKED_BAD",
		  			"Keystore does not exist."));
	       DEBUG.log("keystore does not exist");
	       throw new MxKeystoreExistsNotException ("Keystore does not exist.","MXPASSWORD_CHECKED_BAD","Keystore does not exist.");
            }
        }catch(MxKeystoreExistsException ee) {
	    return;	    
        }
        catch(MxKeystoreExistsNotException ee)
        {
        }
        catch(Exception e)
        {
            // Only failures from init or the existence check reach here, because the two signal
            // exceptions are caught by their own clauses first. Their localized message is printed
            // and rethrown as MxKeystoreExistsNotException.
            String s = e.getLocalizedMessage();
            myOutPrintWriter.println(s);
            DEBUG.log( s );
	    throw new MxKeystoreExistsNotException(s,s,s);
        }
        finally
        {
	    // Runs on every path, including the rethrow, so the trace exit is always logged.
	    DEBUG.exit(METHOD_NAME);	    
        }
	
    }

}
