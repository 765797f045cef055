package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxNoNodesException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.jigsaw.IndicationSubscriptionUtil;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Iterator;

/**
 * The command line executor for deleting Subscription nodes.  
 * Allows the user to specify nodes whose Subscriptions to the
 * MxCMS server are deleted. Various options will allow a user
 * to delete single or multiple computer subscriptions.
 *
 */

public class MxWbemSubDeleteCLIExecutor extends MxWbemSubCLIExecutor implements MxCLIMsgBundleKeys
{

//--------------------------------------------------------------------------------------------------
// DEBUG

	/**
	 * tracer name <b><code></code></b>
	 */
	
	private static final String TRACER_NAME = "MxWbemSubDeleteCLIExecutor" ;
	
	/**
	 * tracer object <b><code></code></b>
	 */

	private static final MxTracer DEBUG = new MxTracer(MxWbemSubDeleteCLIExecutor.class) ;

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
		String cmsHostName = m_destCms;

		myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

		// Only a list that was never created is rejected. An empty list just prints the header.
		if(myNodeList == null) {
			MxNoNodesException e = new MxNoNodesException() ;
			DEBUG.exception(e) ;
			DEBUG.exit(METHOD_NAME) ;
			throw e ;	
		}
		setupCim () ;
		// Must be read after setupCim(), because m_destCms may be null until then.
		cmsHostName = m_destCms;
            // Uses the short host name, the part before the first dot: "cms1.example.com" becomes
            // "cms1". Names starting with a digit are treated as IP addresses and kept whole. A
            // leading dot also leaves the name unchanged.
            if ( m_destCms != null && ! m_destCms.equals ( "" ) && ! Character.isDigit(m_destCms.charAt(0)) ) 
			{
				int firstdot = m_destCms.indexOf( '.');
				if (firstdot > 0)
					cmsHostName = m_destCms.substring(0, firstdot);
			}	
		myOutPrintWriter.println("");
		myOutPrintWriter.println(myResBean.getString("MXWBEMSUB_DELETE", "Delete Subscriptions from: "));
		
		Iterator iter = myNodeList.iterator();
		while(iter.hasNext()){
			myNodeName = (String)iter.next();
			myOutPrintWriter.println(myNodeName);
			// A new IndicationSubscriptionUtil is made for each node. A failure on one node is
			// reported, and the loop moves on to the rest.
			try{
			   IndicationSubscriptionUtil isu = new IndicationSubscriptionUtil();
			   isu.setOutWriter(myOutPrintWriter);
			   isu.setErrWriter(myErrPrintWriter);
			   if(isu.delete(getIndicationTypeConstant(), myNodeName, cmsHostName))
					myOutPrintWriter.println(myResBean.getString("MXWBEMSUBDELETE_5"));
			   else
					myOutPrintWriter.println(myResBean.getString("MXWBEMSUBDELETE_6"));	
			}catch(Exception e)
			{
				myOutPrintWriter.println(myResBean.getString("MXWBEMSUBDELETE_7") + e);
				e.printStackTrace();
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
			case 'f':	
						setFileValue(translateFileName(value)) ;	
						break;

			case 'n':
						setNodeName(value) ;
						break;

			// -r accepts one CMS name, and a second -r throws.
			case 'r':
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

} // end MxWbemSubDeleteCLIExecutor
