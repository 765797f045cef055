/*
 * Runs a configuration refresh from the command line. After the inherited session setup, it calls
 * the population strategy's XML, string-table and alert-type setup in three phases, in the order
 * 1, 2, 0, and all XML phases share one transaction. The -F option, read by assignArgumentValue
 * before execute, is passed only to the first XML phase. The message lists returned by the XML
 * phases are merged in phase order. String entries go to standard output and Exception entries go
 * to the error writer, and any Exception entry makes execute end by throwing
 * MxConfigRefreshException.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxCLIException;
import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.config.MxConfigRefreshException;
import com.hp.mx.config.MxDBPopulationStrategy;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.List;

public class MxConfigRefreshCLIExecutor extends MxCoreCLIExecutor
{
   private static final DebugSubsystem DEBUG = new DebugSubsystem( MxConfigRefreshCLIExecutor.class );
       
   /**
    * Set only by assignArgumentValue for option F, and stays false unless that option's value is
    * "true" in any letter case.
    */
   boolean myForceFlag = false;
   
    public MxConfigRefreshCLIExecutor()
    {
    }

    public void execute()
        throws MxException
    {
       final String METHOD_NAME = "execute()";
	    DEBUG.enter( METHOD_NAME );

        // Sets up the session client and current user, which getSessionClient() below depends on.
        super.execute();

        List phaseOneMessageList = new ArrayList();
        List phaseTwoMessageList = new ArrayList();
        List phaseZeroMessageList = new ArrayList();

        List messageList = new ArrayList();

        // One transaction is fetched and shared by all three XML setup calls, so every phase runs
        // against the same transaction object.
        // It is a core transaction for the session's user, as mxnode uses: the session's own
        // transaction would go to the controllers of this JVM, whose session manager does not hold
        // the daemon's sessions and so refuses every object as an invalid transaction.
        MxTransaction tranToUse = new com.hp.mx.core.daemon.MxCoreTransaction(
            getSessionClient().getSessionUser().getObjectID());

        // A failure in any step skips the remaining steps, and nothing from the phases that
        // already finished is printed.
        try
            {
           
            // Phase I of the config refresh process
            phaseOneMessageList                        = 
               MxDBPopulationStrategy.setupXmlFiles( 
                  1, 
                  myForceFlag,
                  tranToUse );
            
            // The argument given to the string-table and alert-type setup changes per phase (1,
            // then 0, then 2), so from the second phase on it no longer matches the XML phase
            // number.
            MxDBPopulationStrategy.setupStringTablePropertyFiles( 
               1 );

            MxDBPopulationStrategy.setupAlertTypeDatFiles( 
               1 );

            // Phase II of the config refresh process
            phaseTwoMessageList               =
               MxDBPopulationStrategy.setupXmlFiles(
                  2, 
                  tranToUse );
            
            MxDBPopulationStrategy.setupStringTablePropertyFiles( 
               0 );

            MxDBPopulationStrategy.setupAlertTypeDatFiles( 
               0 );

            // Phase 0 of the config refresh process
            phaseZeroMessageList               =
               MxDBPopulationStrategy.setupXmlFiles(
                  0, 
                  tranToUse );
            
            MxDBPopulationStrategy.setupStringTablePropertyFiles( 
               2 );

            MxDBPopulationStrategy.setupAlertTypeDatFiles( 
               2 );
            }
        catch ( MxException e )
            {
            DEBUG.exception( e );
            DEBUG.exit( METHOD_NAME );
            throw e;
            }
        catch ( Exception e )
            {
            DEBUG.exception( e );
            DEBUG.exit( METHOD_NAME );
            // Non-Mx failures are wrapped in an MxCLIException that carries the original message,
            // while MxException failures above are rethrown unchanged.
            throw new MxCLIException(
                e.getMessage(),
                "CONFIG_REFRESH",
                1 );
            }
       
        // Formatting output

		int phaseOneExceptionListSize   = phaseOneMessageList.size();		
		int phaseTwoExceptionListSize   = phaseTwoMessageList.size();
		int phaseZeroExceptionListSize  = phaseZeroMessageList.size();
		
		// The merged order matches the call order: phase one, then two, then zero. For example,
		// lists of sizes 2, 0 and 1 give three entries in that sequence.
		for (int i = 0; i < phaseOneExceptionListSize; i++)
			messageList.add(phaseOneMessageList.get(i));

		for (int i = 0; i < phaseTwoExceptionListSize; i++)
			messageList.add(phaseTwoMessageList.get(i));
	
		for (int i = 0; i < phaseZeroExceptionListSize; i++)
			messageList.add(phaseZeroMessageList.get(i));
			   
        String newLine = System.getProperty( "line.separator" );
        
		StringBuffer myErrors = new StringBuffer();
		StringBuffer myResults = new StringBuffer();
					
        boolean exceptionThrown = false;
		for (int i = 0; i < messageList.size(); i++)
		{
								
			// Entries that are neither an Exception nor a String are skipped without output.
			Object currObject = messageList.get(i);
			if ( currObject instanceof Exception )
			{
                exceptionThrown = true;
				Exception ex = (Exception)currObject;
				if ( currObject instanceof MxException )
					((MxException)ex).setLocale( myLocale );
									
				String localizedMessage = ex.getLocalizedMessage();
				// Falls back from the localized message to getMessage() and then to toString(),
				// treating null and empty the same. A plain exception with no message ends up
				// shown by its class name through toString().
				if ( ( localizedMessage == null ) || ( localizedMessage.equals( "" ) ) )
				{
					localizedMessage = ex.getMessage();
					if ( ( localizedMessage == null ) || ( localizedMessage.equals( "" ) ) )
						localizedMessage = ex.toString();
				}
									
				if ( localizedMessage != null )
				{
					myErrors.append( localizedMessage );
					myErrors.append( newLine );
				}
			}
			else if ( currObject instanceof String )
			{
				myResults.append( currObject );
				myResults.append( newLine );
			}
		}
		
		// Each writer is used only when its text holds something other than whitespace, so a run
		// with no messages prints nothing.
		if ( ( myResults.toString() != null ) && ( ! ( myResults.toString().trim().equals( "" ) ) ) )
			myOutPrintWriter.println( myResults.toString() );
		if ( ( myErrors.toString() != null ) && ( ! ( myErrors.toString().trim().equals( "" ) ) ) )
			myErrPrintWriter.println( myErrors.toString() );
			
		// The error text has already been printed at this point, so the exception only signals
		// failure to the caller.
		if ( exceptionThrown == true )
		{
            MxConfigRefreshException e = new MxConfigRefreshException( 0 );
            DEBUG.exit( METHOD_NAME );
            throw e;
		}
		
	    DEBUG.exit( METHOD_NAME );
	    }

    /**
     * Accepts only option F, and any other letter throws MxInvalidOptionException. A null value
     * for F throws NullPointerException, and a value other than "true" leaves the flag as it was.
     */
    public void assignArgumentValue( int aOption, String aValue )
      	throws MxException
    {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
	    DEBUG.enter( METHOD_NAME );
        
        if (aOption == 'F')
        {
            if (aValue.equalsIgnoreCase("true"))
                myForceFlag = true;
        }
        
        else
        {
            MxInvalidOptionException e = new MxInvalidOptionException( (char) aOption );
            DEBUG.exception( e );
            DEBUG.exit( METHOD_NAME );
            throw e;
        }
    }
}
