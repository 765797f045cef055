package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxNoNodesException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.jigsaw.IndicationSubscriptionUtil;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The command line executor for listing Subscription nodes.  
 * Allows the user to list the Subscriptions of nodes to the
 * MxCMS server.  Various options will allow a user
 * to list single or multiple computer Subscriptions.
 *
 */

public class MxWbemSubListCLIExecutor extends MxWbemSubCLIExecutor implements MxCLIMsgBundleKeys
{

//--------------------------------------------------------------------------------------------------
// DEBUG

	/**
	 * tracer name <b><code></code></b>
	 */

	private static final String TRACER_NAME = "MxWbemSubListCLIExecutor" ;
	
	/**
	 * tracer object <b><code></code></b>
	 */

	private static final MxTracer DEBUG = new MxTracer(MxWbemSubListCLIExecutor.class) ;

	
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
			
		String cmsHostName = m_destCms;
		MxResourceBean myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");
		// Only a list that was never created is rejected. An empty list just prints the header.
		if(myNodeList == null) {
			MxNoNodesException e = new MxNoNodesException() ;
			DEBUG.exception(e) ;
			DEBUG.exit(METHOD_NAME) ;
			throw e ;	
		}

		//get and setup cmshost info
		setupCim();
 	    // Must be read after setupCim(), because m_destCms may be null until then.
 	    cmsHostName = m_destCms;
		// Uses the short host name, the part before the first dot: "cms1.example.com" becomes
		// "cms1". Names starting with a digit are treated as IP addresses and kept whole.
		if ( m_destCms != null && ! m_destCms.equals ( "" ) && ! Character.isDigit(m_destCms.charAt(0)) ) 
		{
			int firstdot = m_destCms.indexOf( '.');
			if (firstdot > 0)
				cmsHostName = m_destCms.substring(0, firstdot);
		}	
		
		myOutPrintWriter.println("");
		myOutPrintWriter.println(myResBean.getString("MXWBEMSUB_LIST", "Subscriptions for:"));
		Iterator iter = myNodeList.iterator();
		while(iter.hasNext())
		{
		   myNodeName = (String)iter.next();
		   myOutPrintWriter.println("");
		   myOutPrintWriter.println(myNodeName);
		   IndicationSubscriptionUtil isu = new IndicationSubscriptionUtil();
       	   isu.setOutWriter(myOutPrintWriter);
		   isu.setErrWriter(myErrPrintWriter);
			// Starts empty so that a failed list() call prints the no-subscriptions message
			// instead of throwing.
			List subs = new ArrayList();
			try{
				// If list() returns null, the iterator call below throws NullPointerException and
				// aborts the remaining nodes.
				subs = isu.list(getIndicationTypeConstant(), myNodeName, cmsHostName);
			}catch(Exception e)
			{
				e.printStackTrace();
			}	
			Iterator itr = subs.iterator();
			if (!itr.hasNext())
				myOutPrintWriter.println(myResBean.getString("MXWBEMSUBLIST_6"));
			while(itr.hasNext())
			{
				String sub = (String)itr.next();
				myOutPrintWriter.println(sub);
			}					
		}
		DEBUG.exit(METHOD_NAME) ;
	}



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
			case 'n':	setNodeName (value) ;
						break ;	

			case 'f':	
						setFileValue(translateFileName(value)) ;	
						break;

			// -l accepts one CMS name, and a second -l throws.
			case 'l':
						setCmsName(value, option) ;
						break;

			case 't':
						if(validateTypeValue(value))
							setIndicationType(value);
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

} // end MxWbemSubListCLIExecutor
