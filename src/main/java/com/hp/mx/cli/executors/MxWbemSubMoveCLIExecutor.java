package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxNoNodesException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.jigsaw.IndicationSubscriptionUtil;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Iterator;

/**
 * The command line executor for moving Subscription nodes.  
 * Allows the user to specify nodes whose Subscriptions are
 * moved from one MxCMS server to another. Various options will allow a user
 * to move single or multiple computer subscriptions.
 *
 */


public class MxWbemSubMoveCLIExecutor extends MxWbemSubCLIExecutor implements MxCLIMsgBundleKeys
{

//--------------------------------------------------------------------------------------------------
// DEBUG
	private static final String TRACER_NAME = "MxWbemSubMoveCLIExecutor" ;
	private static final MxTracer DEBUG = new MxTracer(MxWbemSubMoveCLIExecutor.class) ;
	protected String myNewCmsName ;
	private MxResourceBean myResBean = null ;
//	end DEBUG
//--------------------------------------------------------------------------------------------------
//--------------------------------------------------------------------------------------------------
// MEMBER FUNCTIONS

/**
 *  Overrides the parent's version of execute.
 *
 *  @exception com.hp.mx.exceptions.MxException
 *             If a variable unexpected exception occurs.
 */

    public void execute()
		throws com.hp.mx.exceptions.MxException
	{
		final String METHOD_NAME = "execute()" ;

		DEBUG.enter(METHOD_NAME) ;

		// These early values are overwritten after setupCim() and are never used.
		String tocmsHostName = m_destCms;
		String fromcmsHostName = m_fromCms;
		myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");
	

		if(myNodeList == null) {
			MxNoNodesException e = new MxNoNodesException() ;
			DEBUG.exception(e) ;
			DEBUG.exit(METHOD_NAME) ;
			throw e ;	
		}
		setupCim() ;
      	tocmsHostName = m_destCms;
       	fromcmsHostName = m_fromCms ;
    	// With a single -m, the subscriptions move from the local CMS to that name. With two -m
    	// options, they move from the first name to the second.
    	if (m_fromCms == null)
       	{
      		m_fromCms = m_localCms;
			fromcmsHostName = m_localCms;	
       	} 
      	// Both ends are cut to the short host name: "cms2.example.com" becomes "cms2". Names
      	// starting with a digit are treated as IP addresses and kept whole.
      	if ( m_destCms != null && ! m_destCms.equals ( "" ) && ! Character.isDigit(m_destCms.charAt(0)) ) 
	   	{
				int firstdot = m_destCms.indexOf( '.');
				if (firstdot > 0)
					tocmsHostName = m_destCms.substring(0, firstdot);
	    }

		if ( m_fromCms != null && ! m_fromCms.equals ( "" ) && ! Character.isDigit(m_fromCms.charAt(0)) ) 
		{
				int firstdot = m_fromCms.indexOf( '.');
				if (firstdot > 0) 
					fromcmsHostName = m_fromCms.substring(0, firstdot);
		}	
		myOutPrintWriter.println("");
		myOutPrintWriter.println(myResBean.getString("MXWBEMSUB_MOVE", "Moving Subscriptions for: "));
		Iterator iter = myNodeList.iterator();
		myOutPrintWriter.println("");
		while(iter.hasNext()){
		
			myNodeName = (String)iter.next();

			// A new IndicationSubscriptionUtil is made for each node. A failure on one node is
			// reported, and the loop continues.
			try
			{
			    IndicationSubscriptionUtil isu = new IndicationSubscriptionUtil();
		       	isu.setOutWriter(myOutPrintWriter);
				isu.setErrWriter(myErrPrintWriter);
				if(isu.move(getIndicationTypeConstant(), myNodeName, fromcmsHostName, tocmsHostName))
					myOutPrintWriter.println(myResBean.getString("MXWBEMSUBMOVE_7"));
				else
					myOutPrintWriter.println(myResBean.getString("MXWBEMSUBMOVE_8"));		
			}catch(Exception e)
			{
				myOutPrintWriter.println(myResBean.getString("MXWBEMSUBMOVE_9") + e) ;
				e.printStackTrace();
			}
			
		}
		 

		DEBUG.exit(METHOD_NAME) ;

	} //end execute()


/**
 *  Overrides the parent's version. Used to handle the command 
 *  line arguments differently than the parent.
 *
 * If we are asked for any single char option as yet not defined,
 * we throw an invalid option exception.
 *
 *  @param option The argument name. The '-' is stripped off by the parser.
 *  @param value The value of the argument, if any in the cmd line.
 *  @exception com.hp.mx.exceptions.MxException
 *             If a variable unexpected exception occurs.
 */

     public void assignArgumentValue ( final int option, final String value )
		throws com.hp.mx.exceptions.MxException
	{
		final String METHOD_NAME = "assignArgumentValue(int,String)";

		DEBUG.enter(METHOD_NAME);

		switch (option)
		{
			case 'f':	setFileValue(translateFileName(value)) ;	
						break;

			case 'n':
						setNodeName(value) ;
						break;

			// -m can be given twice, first the source and then the destination. A third -m throws.
			case 'm':	
						setCmsName(value, option) ;
						break;

			case 't':
						if(validateTypeValue(value))
						{
							setIndicationType(value);
						}
						else
						{
							MxInvalidOptionException e = new MxInvalidOptionException("-t " + value) ;
			
							DEBUG.exception(e) ;
	
							DEBUG.exit(METHOD_NAME) ;

							throw e ;
	
						}
						break;

			default:

						MxInvalidOptionException e = new MxInvalidOptionException((char)option) ;
			
						DEBUG.exception(e) ;
	
						DEBUG.exit(METHOD_NAME) ;

						throw e ;
	
		} // end switch
	
		DEBUG.exit(METHOD_NAME) ;

	} //end assignArgumentValue(int, String)

//	end MEMBER FUNCTIONS
//--------------------------------------------------------------------------------------------------

} // end MxWbemSubMoveCLIExecutor
