package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.exceptions.MxInvalidSyntaxException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;

/**
 *  Base Class for node management.
 *
 */

public abstract class MxWbemSubCLIExecutor extends MxCoreCLIExecutor implements MxCLIMsgBundleKeys 
{
	//--------------------------------------------------------------------------------------------------
	// DEBUG
	private static final String TRACER_NAME = "MxWbemSubCLIExecutor" ;
	private static final MxTracer DEBUG = new MxTracer(MxWbemSubCLIExecutor.class) ;
	//
	protected Collection myNodeList = null ;	
	protected String myNodeName ;		

	protected String myIndicationType = "alert";

	protected MxNodeAccessControllerFactory myMxNACF ;

	protected MxNodeAccessController myMxNAC ;

	protected String myFileName ;

	// create some constants since a number are around.
	
	/**
	 * Constant for SSL port number to connect to a node.
	 */

	public static final int SSL_PORT = 5989 ;
	/**
	 * Constant for non-SSL port number to connect to a node.
	 */
	public static final int NON_SSL_PORT = 5988 ;

	/**
	 * Constant for the database name of the trust stores.
	 */
	public static final String TRUSTSTORENAME = "certificates" ;

	/**
	 * Constant for the system property that determines the trust
	 * store file.
	 */

	public static final String TRUSTSTOREPROP = "javax.net.ssl.trustStore" ;
	

	static String OSCN = "CIM_OperatingSystem" ;
	static final String FCCN = "CIM_IndicationFilter" ;
	static final String HCXML = "CIM_IndicationHandlerCIMXML";
	static final String SCCN = "CIM_IndicationSubscription" ;
	private boolean cmsDone = false ;


	String m_fromCms  = null ;
	String m_destCms  = null ;
	String m_localCms = null ;
	String m_nameSpace = "root/cimv2" ;
	String m_className = null ;
	String m_nonSSL = "false" ;


	/**
	 * Fills in the host names used by execute(). The local CMS name comes from its host name, or
	 * from its name string when the host name is null or empty. The destination defaults to the
	 * local CMS only when no -r, -l or -m option set it first.
	 */
	protected void setupCim ()
	{
		m_localCms = DiscoverTheCMSLocalHost.getTheXeDevice().getHostName() ;
		if (m_localCms == null || m_localCms.length() < 1)
		{
			m_localCms = DiscoverTheCMSLocalHost.getTheXeDevice().getNameString() ;
		}

		if (m_destCms == null)
		{
			m_destCms = m_localCms ;
		}

	} //end setupCim()


	/**
	 * Takes at most two CMS names. With option 'm', the first name becomes the destination and a
	 * second call is still allowed. That second call shifts the earlier name into m_fromCms and
	 * makes the new name the destination. Any other option takes one name only. A call made after
	 * cmsDone is set throws an invalid-argument exception.
	 */
	protected void setCmsName(String Destination,int option) throws MxException
	{
		final String METHOD_NAME = "setNewCmsName(String)";
		DEBUG.enter(METHOD_NAME);

		String cmsName = null ;
		if (cmsDone) {
			MxInvalidSyntaxException e = new MxInvalidArgumentException(Destination) ;
			DEBUG.exception(e) ;
			DEBUG.exit(METHOD_NAME) ;
			throw e ;
		}
        
		if (Destination != null)
		{
			try
            {
                // An unresolvable name leaves cmsName null, so it is rejected below rather than
                // passed through. A null Destination is ignored and does not set cmsDone.
                InetAddress addr = InetAddress.getByName(Destination);
                cmsName = addr.getCanonicalHostName() ;
            }
            catch (UnknownHostException e) {
            }
			if (cmsName == null)
		   {
				MxInvalidArgumentException e = new MxInvalidArgumentException(Destination) ;
				DEBUG.exception(e) ;
				DEBUG.exit(METHOD_NAME) ;
				throw e ;
		   }
	
		   if (m_destCms == null)
		   {
			   m_destCms = cmsName ;
			   // option holds a character code, so it is compared with the char literal 'm'.
			   if (option != 'm')
			   {
				  cmsDone = true ;
			   }
		   }	
		   else // we have both
		   {
			   m_fromCms = m_destCms ;
			   m_destCms = cmsName ;
			   cmsDone = true ;
		   }
		}

		DEBUG.exit(METHOD_NAME) ;
	}


	protected void setIndicationType(String indicationType)
	{
		final String METHOD_NAME = "setIndicationType(String)";
		DEBUG.enter(METHOD_NAME);
		if(indicationType != null)
		{
			DEBUG.log("Setting indicationType: " + indicationType);
			myIndicationType = indicationType;
		}
		else
		{
			DEBUG.log("Leaving indicationType set to default: " 
					+ myIndicationType);
		}
		DEBUG.exit(METHOD_NAME);
	}
	/**
	* This is used to check the type option of the subscriptions that
	* MxWbemSubCLIExecutor subclasses will work with.  If the option 
	* is not "alert", "config" or "health" then it is invalid.
	*
	* @param value the value of the option that the user specified 
	*	on the command line.
	*
	* @return true if the value is "alert", "config" or "health"; false
	* 		otherwise.
	*/
	protected boolean validateTypeValue(String value)
	{
		// Throws NullPointerException on a null value, because value is dereferenced without a
		// check.
		if(!value.equals("alert") && !value.equals("config") && !value.equals("health"))
			return false;
		else
			return true;		
	}


	/**
	 * Maps the type word to the code passed to IndicationSubscriptionUtil: alert 1, health 5,
	 * config 7. Any other value gives 1.
	 */
	protected int getIndicationTypeConstant()
	{
		//default to ALERTS
		int indicationType = 1;

		if(myIndicationType.equals("alert"))
			indicationType = 1;
		else if(myIndicationType.equals("health"))
			indicationType = 5;
		else if(myIndicationType.equals("config"))
			indicationType = 7;

		return indicationType;
	}	

	/**
	 * The node list is created even when the name is null. A later null check in execute()
	 * therefore passes with an empty list, and no nodes are processed.
	 */
	protected void setNodeName(String nodeNameString)
	{
		final String METHOD_NAME = "setNodeName(String)" ;
		DEBUG.enter(METHOD_NAME) ;
		
		if(null == myNodeList) 
		{
			myNodeList = new ArrayList();
		}//end if()

		if(nodeNameString != null)
		{
			DEBUG.log("Adding node name: " + nodeNameString);
			myNodeName = null;
			myNodeName = nodeNameString;
			if(myNodeName != null)
				myNodeList.add(myNodeName);
		}//end if()

		DEBUG.exit(METHOD_NAME) ;
	}

	/**
	 * Reads one node name per line. Each name is resolved to its canonical host name. A name that
	 * cannot be resolved is kept as written. Duplicate lines are added again.
	 */
	protected void setFileValue(String fileValue)
	{
		final String METHOD_NAME = "setFileValue(String)"; 
		DEBUG.enter(METHOD_NAME);

		if (fileValue != null )
		{

			if(null == myNodeList) 
			{
				myNodeList = new ArrayList();
			}//end if()
			
			try
			{
				BufferedReader in;
				String inNodeName;
				in = new BufferedReader( new InputStreamReader ( new FileInputStream(fileValue) ) );
				// The mark is never reset, so it does not affect reading.
				in.mark(5000000) ;
				inNodeName = in.readLine( );
				while (inNodeName != null)
				{
					try
					{
                        myNodeName = null ;
                        InetAddress addr = InetAddress.getByName(inNodeName);
						myNodeName = addr.getCanonicalHostName() ;
					}
					catch (UnknownHostException e) {
                        myNodeName = inNodeName ;
                    }
					if(myNodeName != null)
					{
						myNodeList.add(myNodeName);
					}
					inNodeName = in.readLine( );
				}//end while()	
				in.close();
			} 
			catch (IOException ioex)
			{
				// A missing or unreadable file is only printed, not thrown. Names read before the
				// error stay in the list, and the reader is not closed on this path.
				myOutPrintWriter.println(ioex) ;
			} 		
		}//end if()

		DEBUG.exit(METHOD_NAME);
	}

	public void execute() throws MxException
	{
		final String METHOD_NAME = "execute()";
		DEBUG.enter(METHOD_NAME);

		super.execute();

		DEBUG.exit(METHOD_NAME);
	}




}
