package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLQueryResultBinder;

import java.util.List;

/**
 * Executes the query and returns the results.
 *
 */
public class MxQueryExecuteCLIExecutor extends MxQueryCLIExecutor
{
    /**
     * Not referenced in the shown code; DEBUG is created from the class object instead.
     */
    private static final String TRACER_NAME="MxQueryExecuteCLIExecutor";
    
    /**
     * Instance of tracing object for debugging.
     */
    private static final MxTracer DEBUG =
            new MxTracer(MxQueryExecuteCLIExecutor.class);

    /** Instance variables */
    
    /**
     * XML query execution format indication
     */
	private boolean isXMLFormat = false;

    /**
     * Creates a new instance of MxQueryExecuteCLIExecutor
     */
    public MxQueryExecuteCLIExecutor()
    {
    }
    
    /**
     * 1) Calls MxQueryClient.executeQuery(queryName) to get the query
     *      results
     * 2) Calls the formatAndOutput method to format and output the 
     *      results through the output print writer or stream
     * 3) Any MxException that percolates up from the MxQueryClient or is
     *      generated with throw them up to the Executor calling classes
     */
    public void execute()
        throws MxException
    {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        // The base execute runs first so myClient and the output streams exist before the query is
        // run.
        super.execute();
            
        try 
        {
            List resultList = myClient.executeQuery(myQueryName);
            this.formatAndOutput(resultList);
        }
        catch (MxException e)
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Formats and outputs the result rows, using the first list as the
     * column labels
     */
    private void formatAndOutput(List resultList)
        throws MxException
    {
        final String METHOD_NAME = "formatAndOutput(List)";
        DEBUG.enter(METHOD_NAME);
        
        // Checked only when assertions are enabled; otherwise a null list fails at the size call
        // below.
        assert(resultList != null);
		//Log the length of the list of lists...
        DEBUG.fine("Query execution result set size: " + resultList.size()); 

		// XML output goes to myOutPrintStream, while text output goes to myOutPrintWriter.
		if(isXMLFormat)
		{
			DEBUG.fine("Query Execution result: XML format true");

            //if the XML format flag is true, 
			//we will create the XML bytestream here
			MxXMLQueryResultBinder myBinder = 
				new MxXMLQueryResultBinder(getQueryName(), myLocale);
			convertAndWriteObjectListToXMLFile(
				resultList, myOutPrintStream, myBinder);
		}   
		else
		{
			//if the XML format flag is false, 
			//print each row as label: value lines
			List LeftColumnLabelTextList = (List)resultList.get(0);
			// Row 0 holds the column labels, so data starts at 1. A list holding only labels
			// prints nothing, and an empty list throws at get(0).
			for (int i=1; i<resultList.size(); i++)
			{
				List RightColumnDataList = (List)resultList.get(i);
				int RightColumnDataListSize = RightColumnDataList.size();
				// Each data row is matched to labels by position, so a row longer than the label
				// row throws IndexOutOfBoundsException.
				for (int j=0; j<RightColumnDataListSize; j++)
				{
					String LeftColumnLabel 
						= (String)LeftColumnLabelTextList.get(j);
					String RightColumnData = (String)RightColumnDataList.get(j);
					// Column 0 is always printed with the fixed "NoticeID" label, whatever its
					// header text says.
					if (j==0)
					{
						myOutPrintWriter.println("NoticeID: " + RightColumnData);
					}
					else
					{
						myOutPrintWriter.println(
							LeftColumnLabel + ": " + RightColumnData);
					}
				}
				// A blank line separates one record from the next.
				myOutPrintWriter.println();
			}
		}
		
        DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Sets the query name with the specified argument value.
	 * routes the execution to the private method to set the optional arguments
     * @param option is the option
     * @param value is the argument
     * @exception MxException if a bad arguments was passed to the client
     */
    public void assignArgumentValue(int option, String value)
        throws MxException
    {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);
        
        switch(option)
        {
            case('e'):
                this.setQueryName(value);
                break;
            
			// The option letter is passed on unchanged, but only its value is checked below.
			case('x'):
				//optional extended argument, such as the xml output format
				this.setExtendedArguments(option, value); 
				break;

			default:
                {
                    MxInvalidOptionException e = 
                        new MxInvalidOptionException((char) option);
                    DEBUG.exception(e);
                    DEBUG.exit(METHOD_NAME);
                    throw e;
                }
        }

        DEBUG.exit(METHOD_NAME);
    }

	/**
     * Set extended arguments for given option and value
     * @param option is the option
     * @param value is the argument
     * @exception MxException generated if a bad arguments was passed to the 
     *                                    client
     */
	private void setExtendedArguments(int option, String value)
        throws MxException
	{
        final String METHOD_NAME = "setExtendedArguments(int,String)";
        DEBUG.enter(METHOD_NAME);

		DEBUG.finest("option and value" + option + ":" + value);

        // Only "xml", in any case, is accepted; null or any other value raises
        // MxInvalidArgumentException.
        if ((value != null) && (value.equalsIgnoreCase("xml")))
		{
            //output the results in XML format
			this.isXMLFormat = true;		
			DEBUG.exit(METHOD_NAME);
			return;
		}	
		else	//error handling
		{
			// Unlike the other error paths, this exception is not written to the trace before it
			// is thrown.
			MxInvalidArgumentException e = 
				new MxInvalidArgumentException(value);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

	}
         
}
