package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Lists the queries that are available to be executed in this system.
 * 
 */
public class MxQueryListCLIExecutor extends MxQueryCLIExecutor
    implements MxCLIMsgBundleKeys
{
    /**
     * Instance of tracing object for debugging.
     */
    private static final MxTracer DEBUG =
            new MxTracer(MxQueryListCLIExecutor.class);
    
    /**
     * Creates a new instance of MxQueryListCLIExecutor
     */
    public MxQueryListCLIExecutor()
    {   
    }
    
    /**
     * 1) If query names are set, calls MxQueryClient.getQuery(queryName) 
     *          for each to get the query from the controller
     *    If no query name is set, calls MxQueryClient.getQueryList to 
     *          get a list of all the saved queries
     * 2) Calls the formatAndOutputList method to format and output the 
     *      non-dynamic queries, sorted by query id, through the output
     *      print writer
     * 3) Any MxException that percolates up from the MxQueryClient or is
     *      generated with throw them up to the Executor calling classes
     */
    public void execute()
        throws MxException
    {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        // The base execute runs first so myClient and the output writer are ready.
        super.execute();
        
        try
        {
            Collection queryList = new ArrayList();
            
            // A null name list means no -l option was given, so every saved query is listed.
            if(myQueryNameList != null)
            {
                DEBUG.log("Trying to get some specified queries from the"
                                + " controller.");
                // Get some specified queries
                Iterator iter = myQueryNameList.iterator();
                while(iter.hasNext())
                {
                    String queryStr = (String) iter.next();
                    Query query = myClient.getQuery(queryStr);
                    
                    // A dynamic query is reported as undefined, just like a missing one, so only
                    // saved queries can be named. The first bad name aborts the whole listing.
                    if(query == null || query.isDynamic())
                    {
                        UndefinedQueryException e = 
                                new UndefinedQueryException(queryStr);
                        DEBUG.exception(e);
                        DEBUG.exit(METHOD_NAME);
                        throw e;
                    }
                    DEBUG.log("Got the query named " + query.getName() +
                                    " from the controller.");
                    queryList.add(query);
                }
            }
            else 
            {
                DEBUG.log("Trying to get the list of queries from the"
                                + " controller");
                // Get the list of all the queries
                Collection tmpQueryList = myClient.getQueryList();
                Iterator iter = tmpQueryList.iterator();
                while (iter.hasNext())
                {
                    Query query = (Query)iter.next();
                    // Dynamic queries are left out of the full listing for the same reason.
                    if(!query.isDynamic())
                    {
                        queryList.add(query);
                    }
                }
            }
            
            DEBUG.log("The query list contains " + queryList.size()
                            + " objects.");
            
            // Sort the queryList by query id
            TreeMap lhm = new TreeMap();
            Iterator iter = queryList.iterator();
            while (iter.hasNext())
            {
                Query query = (Query)iter.next();
                Integer queryKey = new Integer(query.getQueryId());
                lhm.put(queryKey,query);
            }
            
            this.formatAndOutputList(lhm.values());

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
     * Formats and outputs the query names with the myOutPrintWriter variable
     * @param queryList is the collection of queries to output
     */
    protected void formatAndOutputList(Collection queryList)
        throws MxException
    {
        final String METHOD_NAME = "formatAndOutputList(Collection)"; 
        DEBUG.enter(METHOD_NAME);
        
        // Prints names only, one per line; an empty collection prints nothing.
        Iterator iter = queryList.iterator();
        while (iter.hasNext())
        {
            Query query = (Query)iter.next();
            String queryName = query.getName();
            myOutPrintWriter.println(queryName);
        }
        
        DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Adds the specified argument value to the list of query names.
     * @param option is the option
     * @param value is the argument
     * @exception MxException generated by the MxBaseCLIExecutor class if a bad 
     *      arguments was passed to the client
     */
    public void assignArgumentValue(int option, String value)
        throws MxException
    {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);
        
        switch(option)
        {
            // -l may repeat; each value is added to the name list.
            case('l'):
                this.addQueryName(value);
                break;
            
            default:
                MxInvalidOptionException e = new 
                    MxInvalidOptionException((char) option);
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
        }
        
        DEBUG.exit(METHOD_NAME);
    }
}
