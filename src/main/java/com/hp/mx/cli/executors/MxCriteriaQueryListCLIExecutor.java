package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

/**
 *
 * This class handles the command line instruction that lists the queries
 * associated with a criteria. This is a specialized implementation of the
 * MxCLIExecutor.
 */
public class MxCriteriaQueryListCLIExecutor extends MxQueryCLIExecutor implements  MxCLIMsgBundleKeys
{
	/**
	 * Lists the non-dynamic queries of one criteria, named by the x option, ordered by query id.
	 */
	private static final MxTracer DEBUG = new MxTracer( MxQueryListCLIExecutor.class );


	private String myCriteriaName;
	/**
	 *
	 * The default constructor.
	 */
	public MxCriteriaQueryListCLIExecutor(){ }

	protected void formatAndOutputList( Collection aQueryList )
		  throws MxException  
		  {
			final String METHOD_NAME = "formatAndOutputList(Collection)";
			DEBUG.enter( METHOD_NAME );
		
	        // The header line is always printed, even when the list is empty.
	        if(aQueryList.size() <= 0 )
	        {
				myOutPrintWriter.println("There are no queries associated with the criteria \" " +myCriteriaName + " \"");
			}
	        else
	        {
				myOutPrintWriter.println("Following queries are associated with the criteria \" " +myCriteriaName + " \"");				
			}
			Iterator iter = aQueryList.iterator();
			while( iter.hasNext() )
				{
				Query query = (Query) iter.next();
				
				String queryName = query.getName();
	
				myOutPrintWriter.println( queryName );
				}
	
			DEBUG.exit( METHOD_NAME );
		}	
		
	/**
	 *
	 * This method is responsible for the actual execution of the criteria query list
	 * instruction on the command line
	 * @exception MxException
	 */

	public void execute()
		   throws MxException
		 {
		 final String METHOD_NAME = "execute()";
		 DEBUG.enter( METHOD_NAME );

		 super.execute();
		  try 
			 {
			 // Dynamic queries are filtered out before sorting, so they never appear in the
			 // listing.
			 Collection queryList = new ArrayList();
			 DEBUG.fine( "Trying to get the list of criteria from the controller" );
			 Collection tmpQueryList    = myClient.getQueryListForCriteria( myCriteriaName );
			 
			 Iterator iter = tmpQueryList.iterator();
			 while( iter.hasNext() )
			 {
				 Query query = (Query) iter.next();
				 if( ! query.isDynamic() )
				 	queryList.add(query);
			 } 

			 DEBUG.fine( "The query list contains " + queryList.size() + " objects." );
			 // Keyed by query id so values() comes back in ascending id order; two queries with
			 // the same id would keep only the last one.
			 TreeMap sortedList = new TreeMap();
			 Iterator iterator  = queryList.iterator();
			 while( iterator.hasNext() )
				 {
				 Query query = (Query) iterator.next();
				 Integer queryKey = new Integer( query.getQueryId() );
				 sortedList.put( queryKey, query );
				 }
			 formatAndOutputList( sortedList.values() );
			 }
		  catch( MxException e ) 
			  {
			  DEBUG.exception( e );
			  DEBUG.exit( METHOD_NAME );
			  throw e;
			  }
		  DEBUG.exit( METHOD_NAME );
		  }
		  
		  
		/**
		 *
		 * This method sets the properties of the object of this class from a command
		 * option given in the command line.
		 * @param aOption    the command line instruction letter
		 * @param aValue     the value associated with the above instruction letter
		 * @exception MxException
		 */

		public void assignArgumentValue( int aOption, String aValue )
          throws MxException
            {
             final String METHOD_NAME = "assignArgumentValue(int,String)";
            DEBUG.enter( METHOD_NAME );
			// The criteria name arrives as option x; every other letter is rejected.
			switch( aOption )
				{
			//	criteria name
				case 'x' :
					setExtendedArguments( aOption, aValue );
					DEBUG.exit( METHOD_NAME );
					return;
				default  :
					{
					MxInvalidOptionException e =
							 new MxInvalidOptionException( (char) aOption );
					DEBUG.exception( e );
					DEBUG.exit( METHOD_NAME );
					throw e;
					}
			}
		}
		  
	/**
	 * This method assigns extended arguments
	 * @param aOption    the command line instruction letter
	 * @param aValue     the value associated with the above instruction letter
	 * @exception MxException
	 */
	private void setExtendedArguments( int aOption, String aValue )
		   throws MxException
		   {
		   final String METHOD_NAME = "setExtendedArguments(int,String)";
		   DEBUG.enter( METHOD_NAME );
		   DEBUG.finest( "option and value" + aOption + ":" + aValue );

		  // Only the first x value is kept; a second one raises MxUnexpectedArgumentException
		  // instead of overwriting it.
		  if ( null == myCriteriaName )
			 {
			 myCriteriaName = aValue;
			 DEBUG.exit( METHOD_NAME );
			 return;
			 }

		  MxUnexpectedArgumentException e =
					 new MxUnexpectedArgumentException( aValue );
		  DEBUG.exception( e );
		  DEBUG.exit( METHOD_NAME );
		  throw e;
		  }
		  
	public String getCriteriaName()
		 {
		return myCriteriaName;
		 }

}
