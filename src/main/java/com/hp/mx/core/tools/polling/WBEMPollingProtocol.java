package com.hp.mx.core.tools.polling;

import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.core.utilities.wbem.MxWBEMUtils;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxStatusMapping;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Collects WBEM status polling information
 */
public class WBEMPollingProtocol implements HardwareStatusPollingIfc {
    public static Vector m_profiles;
    private static final String ALL_PROFILES_XML = "WBEMProfiles.xml";
    final String METHOD_NAME = "WBEMPollingProtocol";
    private static final String WBEM_UNKNOWN = "unknown";
    private static final String WBEM_CRITICAL = "critical";
    private static final String TARGET_TYPE = "server";
    private static final String TARGET_SUBTYPE = "HPProLiant";
    private static DeviceStatusSource statusSrcISAgents = null;
    public static DeviceStatusSource statusSrcWBEM = null;


   public DebugSubsystem DEBUG=new DebugSubsystem( WBEMPollingProtocol.class, "This is for WBEM Status polling tasks" );


    /**
     * Default constructor for auto invocation
     */
    public WBEMPollingProtocol() {
        m_profiles = new Vector();

    }

    /**
     * <b>Initialize the feature</b>
     */
    public void initializePlugIn() {
    }

    public void startPolling( MxNode device,
                              HardwareStatusPollingTaskModel theDataModel ) {

        DEBUG.enter( "WBEMPollingProtocol" );

        DEBUG.finer( "WBEMPollingProtocol::startPolling::" +
                     device.getHostName() );

        //Check for the status polling enabled in global settings
        String wbemGloballyEnabled = GlobalSettings.getProperty( "wbemEnableState",
                "enabled" );

        //If the device supports WBEM and global config settings says that WBEM polling is applicable
        if ( ( device.getIsProtocolSupported( MgmtProtoType_t.WBEM_PROTO ) ) &&
                ( wbemGloballyEnabled.equalsIgnoreCase( "enabled" ) ) ) {
            //If WBEM status source is null get the WBEM status source. This will facilitate 
            //the WBEM status updates
            if ( statusSrcWBEM == null ) {
                // This is a lazily cached static. Concurrent first calls may each look it up, and
                // the last assignment wins.
                statusSrcWBEM = NodeStatusSourceManager.getDefaultManager()
                                                       .getDeviceStatusSource( "compaq.hmma.WBEMStatus" );
            }

            //Initialize the Node Status Object for the particular device
            NodeStatus nodeStatus = new NodeStatus( device.getDeviceKey() );

            //Check if the device state allows polling
            if ( !( device.canDeviceBePolled() ) ) {
                //reset any existing WBEM status on DB   
                nodeStatus.getStatusValues().clear();
                nodeStatus.getStatusValues().put( statusSrcWBEM, null );

                try {
                    NodeStatusManager.getDefaultManager()
                                     .removeDeviceStatus( nodeStatus );
                } catch ( Exception ex ) {
                    DEBUG.error( "EXCEPTION in WBEM STATUS POLLING " + ex );
                    DEBUG.exception( ex );
                }

                return;
            }

            //Bypass WBEM Status polling if InsightAgent Presence is seen on HPProLiant
            String bypassSetting = "disabled";

            // This condition already held at the outer if, so the else branch below cannot be
            // reached from here.
            if ( device.getIsProtocolSupported( MgmtProtoType_t.WBEM_PROTO ) ) {
                try {
                    bypassSetting = GlobalSettings.getProperty( "WBEMStatusPollingBypass",
                            "enabled" ); //by default bypassing is applied 

                    // Bypass applies only to a server whose subtypes include HPProLiant and that
                    // also supports SNMP. The bypass is on unless the setting is changed from its
                    // "enabled" default.
                    if ( bypassSetting.equalsIgnoreCase( "enabled" ) &&
                            device.getDeviceType()
                                      .equalsIgnoreCase( TARGET_TYPE ) &&
                            device.getDeviceSubTypes()
                                      .contains( TARGET_SUBTYPE ) &&
                            device.getIsProtocolSupported( MgmtProtoType_t.SNMP_PROTO ) ) {
                        // Locks on the interned string constant, so every instance shares this
                        // lock, along with any other code that synchronizes on the same literal.
                        // This serializes the lazy lookup of the Insight Agent status source.
                        synchronized ( TARGET_SUBTYPE ) { // synchronize around this code so that this section of code is not called
                            // by multiple threads.

                            if ( null == statusSrcISAgents ) {
                                statusSrcISAgents = NodeStatusSourceManager.getDefaultManager()
                                                                           .getDeviceStatusSource( "compaq.hmma.InsightAgentStatus" );
                            }

                            // nodeStatus is overwritten here. After this point it holds the
                            // Insight Agent status, not the WBEM status created above.
                            nodeStatus = NodeStatusManager.getDefaultManager()
                                                          .getNodeStatus( device.getDeviceKey(),
                                    statusSrcISAgents );

                            // Any existing Insight Agent status suppresses WBEM status writes
                            // entirely for this device.
                            if ( ( null != nodeStatus ) &&
                                    ( !nodeStatus.getStatusValues()
                                                     .isEmpty() ) ) {
                                //if ISAgent status exists, do not insert/ update WBEM status
                                return;
                            }
                        }
                    }
                } catch ( Exception e ) {
                    DEBUG.error( "EXCEPTION in WBEM STATUS POLLING " + e );
                    DEBUG.exception( e );

                    // Any failure while checking the bypass skips polling for this cycle and
                    // leaves the WBEM status untouched.
                    return;
                }
                // get MRO(s) of the target
                MxWBEMUtils wbemUtils = new MxWBEMUtils();
                CIMOMMRO targetMRO = null;
                // Returns null when the device has no MROs or none match a configured profile.
                List targetMROs = getMROFromProfile( device, wbemUtils );
                MxWBEMConnect wbemConnection = new MxWBEMConnect();

                boolean connected = false;
                
                if( null != targetMROs ) {
                    DEBUG.finer( "startPolling::" + device.getHostName() + "::Number of MROs: " + targetMROs.size() );
                    Iterator mroIter = targetMROs.iterator();
                    //Try each matching MRO until a CIMOM connection succeeds
                    while ( !connected && mroIter.hasNext() ) {
                        targetMRO = ( CIMOMMRO )mroIter.next();
                        DEBUG.finer( "startPolling::" + device.getHostName() + "::Checking MRO: " + targetMRO.getNameSpace() + "::" + targetMRO.getCimCSPath() );
                        if (  wbemUtils.connectToCIMOMByMRO( device, targetMRO, wbemConnection ) ) {
                            connected = true;
                        }
                    }
                
                    //If CIMOM is available then collect and write the status
                    if ( connected ) {
                        DEBUG.finer( "startPolling::target connected, pre collectAndWriteStatus - target namespace:" + device.getHostName() + "::" + targetMRO.getNameSpace() + "::" + targetMRO.getCimCSPath() );
                        collectAndWriteStatus( wbemConnection, targetMRO,
                                device );
                        //Disconnect from the CIMOM
                        wbemConnection.disconnect();
                    }
                    else {
                        // If no connection succeeds, targetMRO is the last MRO tried. It is
                        // non-null because a non-null list here always has at least one entry.
                        DEBUG.finer( "startPolling::no cim connection::Device-" +
                                device.getHostName() + "::" +
                                "NameSpace-" + targetMRO.getNameSpace() +
                                "::" + "CIMCSPath-" +
                                targetMRO.getCimCSPath() );
                        //Set the status to UNKNOWN
                        MxStatusMapping statMap = new MxStatusMapping();

                        // A connection failure writes "unknown" rather than leaving the previous
                        // status in place.
                        writeWBEMStatus( WBEM_UNKNOWN, device, statMap );
                    }
               }
               else {
               	    DEBUG.finer( "WBEMPollingProtocol::TargetMRO is NULL for "
                                 + device.getHostName() );
               }
            } else {
                DEBUG.finer( "wbem polling::" + device.getHostName() +
                             " no wbem on node" );
                //Remove WBEM status for nodes that do not support WBEM.
                MxStatusMapping.removeWBEMStatus( device );
           }
            DEBUG.exit( "WBEMPollingProtocol" );

            return;
        } else //else we remove the status if the device does not support WBEM anymore
         {
            // This runs when the device lacks WBEM or WBEM polling is globally disabled. Any
            // stored WBEM status is removed.
            MxStatusMapping.removeWBEMStatus( device );
        }
    }

    /**
     *
     *Get the list of WBEM profiles supported for polling from a config file
     *This method parses an XML file and adds the included profile to a vector.
     */
    private void parseXMLProfileList() {
        // The profile list is loaded once and shared through the static m_profiles. If the file
        // fails to parse or lists nothing, it is reread on every call. Each new instance replaces
        // m_profiles with an empty Vector, which forces a reload.
        if ( null == m_profiles || 0 == m_profiles.size() ) {
        final File myFile = MxPathProperty.getExpandedFilePath( "CONFIG",
                ALL_PROFILES_XML );

        Element rootElement = null;

            // load a document from the file
            final SAXBuilder saxBuilder = new SAXBuilder();

            Document profileDocument = null;

            try {
                profileDocument = saxBuilder.build( myFile );
                rootElement = profileDocument.getRootElement();
            } catch ( final JDOMException e ) {
                DEBUG.exception( e );

                // On a parse or read failure nothing is added, so matching finds no MROs and
                // polling logs a null target.
                return;
            } catch ( final java.io.IOException e ) {
                DEBUG.exception( e );

                return;
            }

            rootElement = profileDocument.getRootElement();

            final List nodes = rootElement.getChildren();

            try {
                for ( final Iterator i = nodes.iterator();
                        i.hasNext(); ) {
                    final org.jdom.Element datasource = ( org.jdom.Element )
                            i.next();

                    final String profileName = getAttribute( datasource,
                            "name" );

                    // An element without a "name" attribute adds an empty string. That entry only
                    // matches an MRO profile that is also empty.
                    m_profiles.addElement( profileName );
                }

            }
            // catch any and all exceptions so that the interface will be available
            catch ( final java.lang.Throwable ex ) {
                DEBUG.error( "Exception while processing WBEMProfiles.xml" +
                             ex.getMessage() );
            }
        }
    }

    /**
     * get the attribute from the node
     *
     * @param element - element to get the attribute from
     * @param attrName - the name of the attribute
     * @return the string value of the attribute
     *
     */
    private String getAttribute( org.jdom.Element element, String attrName ) {
        final List attributes = element.getAttributes();
        final Iterator it = attributes.iterator();
        boolean nameFound = false;
        String attrValue = "";

        // Attribute names are matched case-insensitively, and the first match wins. If no
        // attribute matches, "" is returned.
        while ( it.hasNext() && !nameFound ) {
            final org.jdom.Attribute at = ( org.jdom.Attribute )
                    it.next();

            if ( at.getName()
                   .equalsIgnoreCase( attrName ) ) {
                nameFound = true;
                attrValue = at.getValue();
            }
        }

        return attrValue;
    }

    /**
     * Get the target's MRO(s) that has a profile name/list that matches any of the entries in the list obtained
     * from the parseXMLProfileList method. The list is parsed first if it is not loaded yet.
     *
     *  @param device - the target node
     *  @return the matching MROs for the target, or null if none match
     */
    public List getMROFromProfile( MxNode device, MxWBEMUtils wbemUtils ) {
        List matchingMROs = null;
        List myMROs = null;
        //Parse XML profile list
        parseXMLProfileList();
        
        //call api in CIMOMLib 
        myMROs = wbemUtils.getAllCIMOMMRO( device );
        DEBUG.finer( "getMROFromProfile::" + device.getHostName() + "::Available MROs: " + ( null == myMROs ? 0 : myMROs.size() ) );

        if ( null != myMROs ) {
            //Loop thru all MROs and check for a match against m_profiles
            matchingMROs = this.matchMROtoProfile(myMROs);
        }
        // This logs the count of available MROs, not matching ones, so it prints the same number
        // as the line above.
        DEBUG.finer( "getMROFromProfile::" + device.getHostName() + "::Matching MROs: " + ( null == myMROs ? 0 : myMROs.size() ) );
        return matchingMROs;
    }
    /**
     * Get the target's MRO(s) that has a profile name/list that matches any of the entries in the list obtained
     * from the parseXMLProfileList method. The list is parsed first if it is not loaded yet.
     *
     *  @param guid - the GUID of the target node
     *  @return the matching MROs for the target, or null if none match
     */
    public List getMROFromProfile( MxGUID guid, MxWBEMUtils wbemUtils ) {
        List matchingMROs = null;
        List myMROs = null;
        //Parse XML profile list
        parseXMLProfileList();
        
        //call api in CIMOMLib 
        myMROs  = wbemUtils.getAllCIMOMMRO( guid );
        DEBUG.finer( "getMROFromProfile::" + guid.toString() + "::Available MROs: " + ( null == myMROs ? 0 : myMROs.size() ) );

        if ( null != myMROs ) {
            //Loop thru all MROs and check for a match against m_profiles            

            matchingMROs = this.matchMROtoProfile(myMROs);
        }
        DEBUG.finer( "getMROFromProfile::" + guid.toString() + "::Matching MROs: " + ( null == myMROs ? 0 : myMROs.size() ) );
        return matchingMROs;
    }    
    /**
     * Matches against the caller's targetProfiles rather than m_profiles. The file is still parsed
     * so m_profiles stays loaded for the other overloads.
     */
    public List getMROFromProfile( MxGUID guid, MxWBEMUtils wbemUtils, Vector targetProfiles ) {
    	List matchingMROs = null;
        List myMROs = null;
        //Parse XML profile list
        parseXMLProfileList();
        
        //call api in CIMOMLib 
        myMROs  = wbemUtils.getAllCIMOMMRO( guid );
        DEBUG.finer( "getMROFromProfile::" + guid.toString() + "::Available MROs: " + ( null == myMROs ? 0 : myMROs.size() ) );

        if ( null != myMROs ) {
            //Loop thru all MROs and check for a match against targetProfiles

            matchingMROs = this.matchMROtoTargetProfile(myMROs, targetProfiles);
        }
        DEBUG.finer( "getMROFromProfile::" + guid.toString() + "::Matching MROs: " + ( null == myMROs ? 0 : myMROs.size() ) );
        return matchingMROs;
    }

    /**
     *  Query device and start real time status retrieval from the CIMOM on the target node
     *
     *  @param wbemConnection - MxWBEMConnect object that is used to obtain a connection to the CIMOM on the target node
     *  @param targetMRO - CIMOM MRO that is used to obtain the namespace and CS path to the CIMXML starting point on the target
     *  @param device - the target node
     */
    private void collectAndWriteStatus( MxWBEMConnect wbemConnection,
                                        CIMOMMRO targetMRO, MxNode device ) {
        MxStatusMapping statMap = new MxStatusMapping();
        // A null normalized status is written as "unknown", so every connected poll records some
        // status.
        String simStat = MxStatusMapping.getNormalizedStatus( targetMRO,
                wbemConnection.getConnectHandle(), device );

        if ( null != simStat ) {
            //Write status to DB
            writeWBEMStatus( simStat, device, statMap );
        } else {
            //Set the status to UNKNOWN
            writeWBEMStatus( WBEM_UNKNOWN, device, statMap );
        }
    }

    /**
     * Write the status to the DB
     *
     * @param simStatus - status value as per HpSim config
     * @param device - node
     * @param statMap - mapping of MxStatus to simStatus
     */
    private void writeWBEMStatus( String simStatus, MxNode device,
                                  MxStatusMapping statMap ) {
        DEBUG.finer( "writeWBEMStatus::" + device.getHostName() +
                     "::SIM Status-" + simStatus );
        // statMap is not used. The write goes through the static updateDatabaseStatus.
        MxStatusMapping.updateDatabaseStatus( simStatus, device );
    }


    /**
     *  Match the MRO profile lists to m_profiles and return the matching MROs
     *
     *  @param myMROs - the MRO list for this device
     *  @return the matching MROs, or null if none match
    */
    private List matchMROtoProfile( List myMROs ){
        DEBUG.finer("matchMROtoProfile::Size of available MROs: " + myMROs.size()) ;
        Vector matchingMROs = new Vector();
        Iterator profileIter = m_profiles.iterator();
        boolean profileFound = false;
        String targetProfileName = null;
        CIMOMMRO targetMRO = null;
        while ( profileIter.hasNext() && ! profileFound )
        {
        	targetProfileName = ( String ) profileIter.next();
        	// For each configured profile this scans every MRO. profileFound is reset per MRO, so
        	// after the inner loop it reflects only the last MRO. The outer loop therefore stops
        	// at the first profile that matches the last MRO in the list. MROs that match more
        	// than one profile can be added more than once.
        	Iterator mroIter = myMROs.iterator();
        	while ( mroIter.hasNext() ) {
                profileFound = false;
        		targetMRO = ( CIMOMMRO ) mroIter.next();        		        		
        		List mroProfileList = targetMRO.getProfileList();
        		Iterator mroProfileIter = mroProfileList.iterator();
        		// Stops at the first matching profile of this MRO, so a single profile pass adds
        		// each MRO at most once.
        		while( mroProfileIter.hasNext() && !profileFound ) {
        			String mroProfile = (String)mroProfileIter.next();
        			if ( targetProfileName.equalsIgnoreCase(mroProfile) )
        			{
        			  matchingMROs.add( targetMRO );   
        			  profileFound = true;
                      DEBUG.finer( "matchMROtoProfile::Got Profile Match. Target Profile: " + targetMRO.getCimCSPath() ) ;
        			}        			
        		}
        	}
        	
        }
        // targetMRO here is the last MRO scanned, not necessarily a matching one. An empty result
        // becomes null, so callers treat "no MROs" and "no matches" alike.
        if ( null != matchingMROs && matchingMROs.size() > 0 ) {
            DEBUG.finer( "matchMROtoProfile::Target MRO namespace: "
                         + targetMRO.getNameSpace() + ":" + "CS Path:"
                         + targetMRO.getCimCSPath() );
        } else {
        	matchingMROs = null;
            DEBUG.finer( "matchMROtoProfile::Target MRO NULL" );
        }
        return matchingMROs;
    }

    // Returns the MROs whose profile list contains one of the given target profiles, or null if none match
    private List matchMROtoTargetProfile( List myMROs, Vector targetProfiles ){
        Vector matchingMROs = new Vector();
        DEBUG.finer( "Size of available MROs: " + myMROs.size() );
        Iterator profileIter = targetProfiles.iterator();
        boolean profileFound = false;
        String targetProfileName = null;
        CIMOMMRO targetMRO = null;
        while ( profileIter.hasNext() && ! profileFound )
        {
        	targetProfileName = ( String ) profileIter.next();
        	// Same scan as in matchMROtoProfile. profileFound is reset for each MRO, so the outer
        	// loop stops only when the last MRO matches the current target profile.
        	Iterator mroIter = myMROs.iterator();
        	while ( mroIter.hasNext() ) {
        		profileFound = false;
        		targetMRO = ( CIMOMMRO ) mroIter.next();
        		List mroProfileList = targetMRO.getProfileList();
        		Iterator mroProfileIter = mroProfileList.iterator();
        		while( mroProfileIter.hasNext() && !profileFound ) {
        			String mroProfile = (String)mroProfileIter.next();
        			if ( targetProfileName.equalsIgnoreCase(mroProfile) )
        			{
        		      matchingMROs.add( targetMRO );
        			  profileFound = true;
                      DEBUG.finer( "Got Profile Match. Target Profile: " + targetMRO.getCimCSPath() ) ;
        			}        			
        		}
        	}
        }
        
        // An empty match list is returned as null rather than empty. Callers check for null only.
        if (matchingMROs.size() > 0 ) {
        	DEBUG.finer("matchMROtoTargetProfile::Number of Matches:" + matchingMROs.size()) ;
        }
        else {
            matchingMROs = null;
            DEBUG.finer( "matchMROtoTargetProfile::NO matching MROs" );
        }
        return matchingMROs;
    }
    /**
     *
     *
     * Checks if the device is of type Switch,Router,Storage,TapeLibrary.
     * 
     * @return <b> true</b> if the device type is one of these,
     *        false otherwise.
     */
    private boolean isStorageDevice( MxNode device ) {
        boolean isStorage = false;

        if ( device.getDeviceType().equalsIgnoreCase( "Switch" ) || device.getDeviceType().equalsIgnoreCase( "Router" )
                || device.getDeviceType().equalsIgnoreCase( "Storage" )
                || device.getDeviceType().equalsIgnoreCase( "TapeLibrary" ) ) {
            isStorage = true;
        }

        return isStorage;
    }

}
