package com.hp.mx.core.taskmanager;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.DeviceAssociationObject;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.toolmanager.MxAppLaunchTool;
import com.hp.mx.core.toolmanager.MxEnvironmentVariable;
import com.hp.mx.core.toolmanager.MxInvalidToolException;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.portal.alerts.handlers.GenericTrapNoticeHandler;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.CharArrayWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
 * This class used to hold data about an app launch being executed locally, or on remote hosts.
 * 
 */
public class MxRunnableAppLaunchCommandTask extends MxRunnableCommandTask 
{
	//Used to fill the map with information about the notice
	public static final String ENV_VAR_NOTICE_LABEL   			= "NOTICELABEL";
	public static final String ENV_VAR_NOTICE_STATE				= "NOTICESTATE";  
	public static final String ENV_VAR_NOTICE_PLAIN_TEXT		= "NOTICEPLAINTEXT";
	public static final String ENV_VAR_NOTICE_RAW_DATA			= "NOTICERAWDATA"; 
	public static final String ENV_VAR_NOTICE_SEVERITY			= "NOTICESEVERITY"; 
	public static final String ENV_VAR_NOTICE_SEVERITY_STRING	= "NOTICESEVERITYSTR"; 
																	
	//Used to fill the map with information about the device that generated the notice
	public static final String ENV_VAR_DEVICE_NAME = "DEVICENAME";
	public static final String ENV_VAR_IP_ADDRESS_COUNT = "DEVICEIPADDRESSCOUNT";
	public static final String ENV_VAR_IP_ADDRESS = "DEVICEIPADDRESS";
	public static final String ENV_VAR_IPX_ADDRESS_COUNT = "DEVICEIPXADDRESSCOUNT";
	public static final String ENV_VAR_IPX_ADDRESS = "DEVICEIPXADDRESS";
	public static final String ENV_VAR_MAC_ADDRESS_COUNT = "DEVICEMACADDRESSCOUNT";
	public static final String ENV_VAR_MAC_ADDRESS = "DEVICEMACADDRESS";
	public static final String ENV_VAR_GENERIC_TRAP_ID = "GENERICTRAPID";
	public static final String ENV_VAR_SPECIFIC_TRAP_ID = "SPECIFICTRAPID";
	
	//Used to fill the map with information about the device related to the device that generated the notice
	public static final String ENV_VAR_RELATED_DEVICE_COUNT = "RELATEDDEVICECOUNT";
	public static final String ENV_VAR_RELATED_DEVICE_NAME = "RELATEDDEVICENAME";
	public static final String ENV_VAR_RELATED_DEVICE_IP = "RELATEDDEVICEIP";
	public static final String ENV_VAR_RELATIONSHIP = "RELATIONSHIP";
	public static final String ENV_VAR_MP_NAME = "MPNAME";
	public static final String ENV_VAR_MP_IP = "MPIP";
		
	//Used to fill the map with information about the CMS system where the app launch is running
	public static final String ENV_VAR_PATH = "PATH";
	public static final String ENV_VAR_SYSTEM_ROOT = "SystemRoot";
	public static final String ENV_VAR_WIN_DIR = "Windir";
	public static final String ENV_VAR_COMPUTER_NAME = "COMPUTERNAME";
	public static final String ENV_VAR_HOST_NAME = "SYSTEMHOSTNAME";
	
	//Used for separating the raw values in the environmental variable
	public static final String NOTICE_RAW_DATA_DELIMITER = "|";

	// Private Data fields
	private HashMap nodeCmdLines = new HashMap();
	private static final DebugSubsystem myDebug 
		= new DebugSubsystem( MxRunnableAppLaunchCommandTask.class );
	
	//Serializable UID
	static final long serialVersionUID = -6003864998878558271L;
	
	//Field for carrying the map of environmental variables, keyed by device network name
	private Map myDeviceEnvVarMap;
	
	//Field for carrying the MxNode that will execute the app launch
	private MxNode myExecutionNode;

	/**
	 * Constructor taking a MxTool
	 * 
	 * @param runTool The MxTool to be run
	 */
	public MxRunnableAppLaunchCommandTask( MxAppLaunchTool runTool )
	{
		super( runTool );
		
		//Enter method
		String METHOD_NAME = "MxRunnableAppLaunchCommandTask(MxAppLaunchTool)";
		myDebug.enter(METHOD_NAME);
		
		//Exit method
		myDebug.exit(METHOD_NAME);
	}
	
	/**
	 * Set the executing MxNode for this app launch task
	 * 
	 * @param node
	 */
	public void setExecutionNode( MxNode node )
	{
		myExecutionNode = node;
	}
	
	/**
	 * Retrieve the executing MxNode for this app launch task
	 * 
	 * @return
	 */
	public MxNode getExecutionNode()
	{
		return myExecutionNode;
	}
	
	/**
	 * Method used to validate input data exists and is correct for
	 * the current MxTask. This base version should be overridden
	 * by subclasses.
	 * 
	 * @param isPreview true if we're validating for a preview request,
	 * 				false if we're validating for an execute request.
	 */
	public void validate( boolean isPreview )
		throws MxInvalidRunnableTaskException, MxInvalidToolException
	{
		String METHOD_NAME = "validate()";
    	myDebug.enter(METHOD_NAME); 
        
		super.validate( isPreview );
		
		this.getMxTool();
		
    	myDebug.exit(METHOD_NAME);
	} // validate() (base version)
  
	/**
	 * Retrieve the custom command line for the runnable task.  This is the one that can be either the 
     * default command line or a more complex command line for specific target machines. 
	 * @param hostName
	 * @return
	 */
	public String getCommandLine( String hostName )
	{
		// The map is keyed by the hostname the facade reported when expandStrings ran, so a lookup
		// only matches if the caller passes the same hostname string.
		String cmdLine = (String)nodeCmdLines.get( hostName );
		myDebug.finer("Got Commandline {1} for {0} ", hostName, cmdLine);
		// A null here means expandStrings never ran or had no target with this hostname; the
		// default line holds target 0's expansion and may carry the wrong host's values.
		if( cmdLine == null )
		{
			myDebug.warning("Warning, using default command line for custom command tool on host {0}", hostName );
			// No per-host command line was built, fall back to the default expanded one
			cmdLine = myExpandedCommandLine;
		}
		
		return cmdLine;
	}
	
    /**
     * Method used to expand string values in the MxRunnableTask
     * for a given set of parameters.
     * 
     * @throws MxInvalidRunnableTaskException
     */ 
    public void expandStrings( MxParamStringFacade facade ) 
    	throws MxInvalidRunnableTaskException
    {
    	String METHOD_NAME = "expandStrings()";
    	myDebug.enter( METHOD_NAME );
    	
    	// Get the information we need to build the actual command line
    	MxAppLaunchTool tool = (MxAppLaunchTool)this.getMxTool();
    	MxParameterizedString paramString = null;

    	// ****** Parameterized App command line: Start with the command line
        String command = tool.getCommandLine();

        // A null command line is rejected with code 1 before any expansion, so every later step
        // can assume the command string is present.
        if( null == command ) {
            MxInvalidRunnableTaskException e 
                = new MxInvalidRunnableTaskException( 1 );
            myDebug.exception( e );
            myDebug.exit( METHOD_NAME );
            throw e;
        }

        // ****** Parameterized App Params\arguments: Start with the parameters or arguments        
        String parameters = tool.getAppParameters();

        StringBuffer commandBuffer = new StringBuffer();

        // Only the parameters are expanded when parameters exist; the command itself is appended
        // as is. Without parameters the command line itself is expanded as the parameterized
        // string.
        if( ( null != parameters ) && ( parameters.length() > 0 ) ) {
            // If we have parameters then start the command string with the app command
            commandBuffer.append( command );
            
            // Offset the command and parms by having a space
            commandBuffer.append( " " );
            try{
				// expand the parameters
				paramString = new MxParameterizedString();
				paramString.setString( parameters );
				// Target 0 is used to build the default command line that getCommandLine falls
				// back on when a host has no entry of its own.
				commandBuffer.append( paramString.getExpandedValue( facade, 0 ) );
            }catch( MxInvalidParamStringException e ) {
                // Any expansion failure is rethrown as code 7, the same code used in the
                // per-target loop and in previewStrings.
                MxInvalidRunnableTaskException e1 
                	= new MxInvalidRunnableTaskException( 7, e );
                myDebug.exception( e1 );
                myDebug.exit( METHOD_NAME );
                throw e1;
            } 
        } else {
            // if no parameters then just expand the command string
            try {
				paramString = new MxParameterizedString();
				paramString.setString( tool.getCommandLine() );
				commandBuffer.append( paramString.getExpandedValue( facade, 0 ) );
            } catch( MxInvalidParamStringException e ) {
                MxInvalidRunnableTaskException e1 
                	= new MxInvalidRunnableTaskException( 7, e );
                myDebug.exception( e1 );
                myDebug.exit( METHOD_NAME );
                throw e1;
            } 
        }
        
        // Put the command line into 
        // the actual command line for the MxRunnableTask
        myExpandedCommandLine = commandBuffer.toString();
        // The log copy and the executed copy start out identical here.
        myExpandedLogCommandLine = commandBuffer.toString();

    	facade.getTargetCount();
    	
    	// One command line is built per target and stored by hostname. If two targets report the
    	// same hostname, the later one replaces the earlier one.
    	for( int curTarget = 0; curTarget < facade.getTargetCount(); curTarget++ ) {
	        commandBuffer = new StringBuffer();

	        if( ( null != parameters ) && ( parameters.length() > 0 ) ) {
	            commandBuffer.append( command );
	            
	            commandBuffer.append( " " );
	            try { 
	                // expand the parameters
	                paramString = new MxParameterizedString();
	                paramString.setString( parameters );
	                commandBuffer.append( paramString.getExpandedValue( facade, curTarget ) );
	            } catch( MxInvalidParamStringException e ) {
	                    MxInvalidRunnableTaskException e1 
	                    	= new MxInvalidRunnableTaskException( 7, e );
	                    myDebug.exception( e1 );
	                    myDebug.exit( METHOD_NAME );
	                    throw e1;
	            }
	        } else {
	        	try {
					paramString = new MxParameterizedString();
					paramString.setString( tool.getCommandLine() );
					commandBuffer.append( paramString.getExpandedValue( facade, curTarget ) );
	            } catch( MxInvalidParamStringException e ) {
	                    MxInvalidRunnableTaskException e1 
	                    	= new MxInvalidRunnableTaskException( 7, e );
	                    myDebug.exception( e1 );
	                    myDebug.exit( METHOD_NAME );
	                    throw e1;
	            } 
	        }

	        // Get the final command line string
	        String cmdLine = commandBuffer.toString();
	        // The same expansion logic as the default line is repeated with the target index, so
	        // the per-host line and the default line differ only in facade values.
	        myDebug.finer("cur target name {0} built cmd line {1}", facade.getHostname(curTarget), cmdLine );
	        //Place it's name and final command line in the map for storage
	        nodeCmdLines.put( facade.getHostname(curTarget), cmdLine );
    	}
    	
    	myDebug.fine("The command line is: {0}", myExpandedCommandLine );
    	myDebug.exit( METHOD_NAME );
    }
    
    /**
     * Method used to preview the expanded values of a string
     * containing tokens based on the current AlertObject.
     * 
     * @param facade MxParamStringFacade containing info for current
     * 			target.
     */
    public void previewStrings( MxParamStringFacade facade )
		throws MxInvalidRunnableTaskException
    {
    	String METHOD_NAME = "previewStrings(MxParamStringFacade)";
        myDebug.enter( METHOD_NAME );
        	        
        MxAppLaunchTool tool = null;
	    MxParameterizedString paramString = null;
	
	    try
	    {
	    	// Required parameters are checked before the tool is read, so a preview never expands
	    	// anything with missing input.
	    	validateRequiredParameters();
	    	
	    	tool = (MxAppLaunchTool)this.getMxTool();
	    	
	        // ****** Parameterized command line: Start with the command line
	        String command = tool.getCommandLine();

	        if( null == command )
	        {
	            MxInvalidRunnableTaskException e 
	                = new MxInvalidRunnableTaskException( 1 );
	            myDebug.exception( e );
	            myDebug.exit( METHOD_NAME );
	            throw e;
	        }

     		// Unlike expandStrings, the command is never expanded here, even when there are no
     		// parameters; only the parameters are expanded, against the facade's current target.
     		StringBuffer commandBuffer = new StringBuffer( command );
        
	        // ****** Parameterized App Params\arguments        
	        String parameters = tool.getAppParameters();
        
	        // Expand the parameters if we have some
	        if( ( null != parameters ) && ( parameters.length() > 0 ) )
	        {
	            // Offset the command and parms by a space
	            commandBuffer.append( " " );
	            
	            // expand the parameters
	            try
	            {
	                paramString = new MxParameterizedString();
	                paramString.setString( parameters );
	                commandBuffer.append( paramString.getExpandedValue( facade ) );
	            }
	            catch( MxInvalidParamStringException e ) 
	            {
	            	myDebug.exception( e );
	                MxInvalidRunnableTaskException e1 
	                	= new MxInvalidRunnableTaskException( 7, e );
	                myDebug.exit( METHOD_NAME );
	                throw e1;
	            } 
			}
			
			// Get the final command line string
			myExpandedCommandLine = commandBuffer.toString();
	    }
	    catch( MxInvalidRunnableTaskException e )
		{
			// Every exception raised inside the try, including codes 1 and 7, is logged a second
			// time here before being rethrown.
			myDebug.exception( e );
			myDebug.exit( METHOD_NAME );
			throw e;
		}
		
    	myDebug.exit( METHOD_NAME );
    }
    
	// Builds the environmental variable map for each device of the alerts associated with this task
	public void buildEnvironmentalVariableMap() throws MxInvalidRunnableTaskException
	{
		String METHOD_NAME = "buildEnvironmentalVariableMap()";
		myDebug.enter(METHOD_NAME);

		// The execution node is always reset to the CMS local host, replacing any node set through
		// setExecutionNode.
		MxNode cmsDev = DiscoverTheCMSLocalHost.getTheXeDevice();
		
		StringBuffer logMsg = new StringBuffer();
		try
		{
			MxNodeController controller = MxNodeController.getDefaultController();
			myExecutionNode = controller.getNode( new MxObjectID( cmsDev.getGUID() ) );
		}
		catch( Exception e )
		{
			// A lookup failure is swallowed unless assertions are enabled, and myExecutionNode
			// then keeps its previous value.
			assert false;
		}
		
		Map deviceMap = new HashMap();
		try{
			
			AlertController alertController = AlertController.getDefaultController();
			MxNodeController.getDefaultController();
			List alertIDList = this.getAlertList();
			int alertIDListSize = alertIDList.size();
			logMsg = new StringBuffer("The alert list size is: ");
			logMsg.append( alertIDListSize );
			myDebug.fine(logMsg.toString() );
			
			//This loops over every alert associated with this job
			for( int i = 0; i < alertIDListSize; i++)
			{
				// A fresh map per alert, so values from one alert never leak into another.
				Map envVarMap = new HashMap();
				
				//Start with the user defined variables of the tool
				MxAppLaunchTool tool = (MxAppLaunchTool)this.getMxTool();
				List userVariableList = tool.getEnvVars();
				int userVariableListSize = userVariableList.size();
				for( int j = 0; j < userVariableListSize; j++ )
				{
					MxEnvironmentVariable userVariable = (MxEnvironmentVariable)userVariableList.get( j );
					String name  = userVariable.getName();
					String value = userVariable.getValue();
					// The tool's user variables go in first, so a user variable with a reserved
					// name such as DEVICENAME is overwritten by the notice or device values below.
					envVarMap.put(name, value);
				}
				
				Integer alertID = (Integer)alertIDList.get( i );
				AlertObject alert = alertController.getAlert( alertID );
				MxNode device = alert.getDevice();
				String deviceName = device.getDeviceName();
				envVarMap.put(MxRunnableAppLaunchCommandTask.ENV_VAR_DEVICE_NAME, deviceName );
				envVarMap.put(MxRunnableAppLaunchCommandTask.ENV_VAR_HOST_NAME, device.getNetworkName() );
				
				//DEVICEIPADDRESS<i>
				int j;
				Iterator iter = device.getIPAddressList().iterator();
				if( iter.hasNext() )
				{
					//DEVICEIPADDRESSCOUNT 
					envVarMap.put( MxRunnableAppLaunchCommandTask.ENV_VAR_IP_ADDRESS_COUNT, Integer.toString(device.getIPAddressList().size()) ); 
					j=0;
					//Loop over all the ipaddress and populate the map
					while (iter.hasNext() ) 
					{  
						String curIp = (String)iter.next(); 
						StringBuffer variableBuffer = new StringBuffer(MxRunnableAppLaunchCommandTask.ENV_VAR_IP_ADDRESS);
		                // The suffix is binary, not decimal: the third address is
		                // DEVICEIPADDRESS10, the fifth DEVICEIPADDRESS100.
		                variableBuffer.append( Integer.toBinaryString(j) );
		                String variableName = variableBuffer.toString();
		                envVarMap.put(variableName, curIp);
						j++;
					}
				}
				else
				{
					//DEVICEIPADDRESSCOUNT - 0
					envVarMap.put( MxRunnableAppLaunchCommandTask.ENV_VAR_IP_ADDRESS_COUNT, "0" );
				}
				
				//Get the MAC address list
				//DEVICEMACADDRESSCOUNT
				List macAddressList = MxNodeController.getDefaultControllerNoEx().getMACAddresses( device );
				
				
				// The MAC count is written even when zero; the list must be non-null or the catch
				// turns this into code 11.
				envVarMap.put( MxRunnableAppLaunchCommandTask.ENV_VAR_MAC_ADDRESS_COUNT, Integer.toString(macAddressList.size()) );
				j=0;
				for ( iter = macAddressList.iterator(); iter.hasNext();) 
				{
					//DEVICEMACADDRESS<i>
					StringBuffer variableBuffer = new StringBuffer(MxRunnableAppLaunchCommandTask.ENV_VAR_MAC_ADDRESS);
	                variableBuffer.append( Integer.toBinaryString(j) );
	                String variableName = variableBuffer.toString();
	                envVarMap.put( variableName, iter.next() );
	                j++;
				}
				
				
				//RELATED DEVICES:  Get the device relationships and populate the map with it, if there are any.
				NodeAssociationsManager nam = NodeAssociationsManager.getDefaultManager();
				// When the device has no associations object, RELATEDDEVICECOUNT is not set at
				// all, unlike the explicit "0" for an empty list.
				NodeAssociations na = nam.getNodeAssociations( device.getDeviceKey() );
				if( na != null )
				{
					int relatedNodeKey;
					MxNode theRelatedNode;
					DeviceAssociationObject dao;
					iter = na.getAssociations().iterator();
					if( iter.hasNext() )
					{
						//RELATEDDEVICECOUNT
						envVarMap.put( MxRunnableAppLaunchCommandTask.ENV_VAR_RELATED_DEVICE_COUNT , Integer.toString( na.getAssociations().size() ) );
						j=0;
						while ( iter.hasNext() ) 
						{   
							StringBuffer variableBuffer; 
							String variableName;
							
							dao = (DeviceAssociationObject)iter.next();
							relatedNodeKey = dao.getAssociatedDeviceKey();
							theRelatedNode = null;
							try
							{
								theRelatedNode = MxNodeController.getDefaultControllerNoEx().getNodeByKey( relatedNodeKey );
							}
							catch( MxUndefinedNodeException ex1 )
							{
								myDebug.exception( ex1 );
								// An unknown related node fails the whole build with code 11
								// instead of skipping that association.
								MxInvalidRunnableTaskException ex = new  MxInvalidRunnableTaskException( 11 , ex1 );
								throw ex;
							}
							
							//RELATEDDEVICENAME
							variableBuffer = new StringBuffer( MxRunnableAppLaunchCommandTask.ENV_VAR_RELATED_DEVICE_NAME );
			                variableBuffer.append( Integer.toBinaryString(j) );
			                variableName = variableBuffer.toString();
			                envVarMap.put( variableName, theRelatedNode.getNameString() );
			                
			                //RELATEDDEVICEIP
			                variableBuffer = new StringBuffer( MxRunnableAppLaunchCommandTask.ENV_VAR_RELATED_DEVICE_IP );
			                variableBuffer.append(Integer.toBinaryString(j));
			                variableName = variableBuffer.toString();
			                // Only the first IP address of each related node is exported.
			                envVarMap.put( variableName, theRelatedNode.getIPAddress( 0 ) );
			                
			                //RELATIONSHIP
			                variableBuffer = new StringBuffer( MxRunnableAppLaunchCommandTask.ENV_VAR_RELATIONSHIP );
			                variableBuffer.append(Integer.toBinaryString(j));
			                variableName = variableBuffer.toString();
			                envVarMap.put( variableName, dao.getAssociationType() );
			                // The MP check is made on the whole association set, so when it holds,
			                // MPNAME<j> and MPIP<j> are written for every related node, not only
			                // the MP.
			                if( nam.hasMPToServerAssociation( na ) )
			                {
			                	//MPNAME
			                	variableBuffer = new StringBuffer( MxRunnableAppLaunchCommandTask.ENV_VAR_MP_NAME );
			                	variableBuffer.append(Integer.toBinaryString(j));
			                	variableName = variableBuffer.toString();
			                	envVarMap.put( variableName, theRelatedNode.getNameString() );
			                	
			                	//MPIP
			                	variableBuffer = new StringBuffer( MxRunnableAppLaunchCommandTask.ENV_VAR_MP_IP );
			                	variableBuffer.append(Integer.toBinaryString(j));
			                	variableName = variableBuffer.toString();
			                	envVarMap.put( variableName, theRelatedNode.getIPAddress( 0 ) );
			                }
			                j++;
						}
					}
					else
					{
						//RELATEDDEVICECOUNT - 0
						envVarMap.put(MxRunnableAppLaunchCommandTask.ENV_VAR_RELATED_DEVICE_COUNT, "0" );
					}
				}
				
				AlertTypeObject alertType = alert.getAlertTypeObj();
				//NOTICELABEL
				envVarMap.put(MxRunnableAppLaunchCommandTask.ENV_VAR_NOTICE_LABEL, alertType.getShortDescription() );
				
				//NOTICESTATE
				int alertState = alert.getState();
				envVarMap.put(MxRunnableAppLaunchCommandTask.ENV_VAR_NOTICE_STATE, Integer.toString(alertState) );
				
				// ****** Read the admin user used for rendering the notice text
				MxUserName adminUserName = new MxUserName( "mxadmin" );
				// Notice text is always rendered as the mxadmin user in the server's default
				// locale, whatever user owns the task.
				MxUser adminUser = (MxUser)MxUserManager.getDefaultManager().readObject( adminUserName );
				
//				fill in the long plain text version of the notice, which is similar to the email
				CharArrayWriter writer = new CharArrayWriter();
				alertType.getHandlerClass().getEmailText( alert, writer, Locale.getDefault(), adminUser );
				String plainText = writer.toString();
				//NOTICEPLAINTEXT
				envVarMap.put(MxRunnableAppLaunchCommandTask.ENV_VAR_NOTICE_PLAIN_TEXT, plainText );
				
				AlertSeverity alertSeverity = alert.getSeverity();
				//NOTICESEVERITY
				envVarMap.put(MxRunnableAppLaunchCommandTask.ENV_VAR_NOTICE_SEVERITY, Integer.toString(alertSeverity.getNoticeSeverity()) );
				
				//NOTICESEVERITYSTR
				envVarMap.put(MxRunnableAppLaunchCommandTask.ENV_VAR_NOTICE_SEVERITY_STRING, alertSeverity.getNoticeSeverityStr() );
				
//				get the raw values of the notice
				Hashtable h = new Hashtable();
				alertType.getHandlerClass().getRaw( alert, h );
				StringBuffer sb = new StringBuffer();
				Object rawValue=null;
				// Hashtable key order is unspecified, so the pair order within NOTICERAWDATA can
				// vary. For keys a=1 and b=2 the value is "a=1|b=2" including the outer quotes.
				for( Enumeration e = h.keys(); e.hasMoreElements(); )
				{
					String hashKey = (String)(e.nextElement());
					rawValue = h.get( hashKey );
	
					if( sb.length() > 0 ){
						sb.append( MxRunnableAppLaunchCommandTask.NOTICE_RAW_DATA_DELIMITER );
					}else{
						sb.append( "\"" );//put quotes around the whole value so that if concatenated with other environmental variables, they can still be processed accordingly.
					}
					sb.append( hashKey );
					sb.append( "=" );
					// A null raw value throws here and fails the whole build through the outer
					// catch.
					sb.append( rawValue.toString() );
				}
//				it's possible that there will be no raw data, so don't put that one in there.
				if( sb.length() > 0 ){
					sb.append( "\"" );//put quotes around the whole value so that if concatenated with other environmental variables, they can still be processed accordingly.
					//NOTICERAWDATA
					envVarMap.put(MxRunnableAppLaunchCommandTask.ENV_VAR_NOTICE_RAW_DATA, sb.toString() );
				}
				
				String genericTrapId, specificTrapId;
				genericTrapId = specificTrapId = null;
				
				if( alertType.getHandlerClass() instanceof GenericTrapNoticeHandler )				
				{
					GenericTrapNoticeHandler gtnh = (GenericTrapNoticeHandler)alertType.getHandlerClass();
					genericTrapId = gtnh.getGenericTrapId(alert);
					if(genericTrapId!=null){
						//GENERICTRAPID
						envVarMap.put(MxRunnableAppLaunchCommandTask.ENV_VAR_GENERIC_TRAP_ID, genericTrapId );
					}
					specificTrapId = gtnh.getSpecificTrapId(alert);
					if(specificTrapId!=null){
						//SPECIFICTRAPID
						envVarMap.put(MxRunnableAppLaunchCommandTask.ENV_VAR_SPECIFIC_TRAP_ID, specificTrapId );
					}
				}
				
				myDebug.finer("Added env map entry for system {0}", device.getNetworkName() );
				// Keyed by network name, so two alerts from the same device leave only the map of
				// the later alert.
				deviceMap.put( device.getNetworkName(), envVarMap );
			}
		}
		catch( Exception e )
		{
			myDebug.exception( e );
			MxInvalidRunnableTaskException ex = new  MxInvalidRunnableTaskException( 11 , e );
			throw ex;
		}
		finally
		{
			// The exit is logged before the map is stored, so the final size log comes after it.
			myDebug.exit(METHOD_NAME);
		}
		
		// The field is replaced only on success; after any failure it keeps the previous map or
		// null.
		this.myDeviceEnvVarMap = deviceMap;

		//We can see the size of the new environmental variable map for debugging here:
		logMsg = new StringBuffer("The environmental variable map size is: ");
		logMsg.append( this.myDeviceEnvVarMap.size() );
		myDebug.fine(logMsg.toString() );
		
	}
	
	/**
	 * Retrieve the map of enviromental variables.  This is created by
	 * buildEnvironmentalVariableMap().
	 * 
	 * @return
	 */
	public Map getDeviceEnvironmentalVariableMap()
	{
		// Null until buildEnvironmentalVariableMap has completed successfully.
		return myDeviceEnvVarMap;
	}
}
