package com.hp.clustermonitor.identification;

import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.protocol.snmp.SnmpRequest;
import com.hp.mx.core.protocol.snmp.SnmpResponse;
import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.nodesecurity.MxNodeSecurityHandler;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Vector;

/**
 * One instance holds the results of the last positive check. Each call to isThisACluster or
 * isThisAMember replaces them, so instances must not be shared between concurrent checks.
 */
public class CommonClusterIdentification implements CompaqClusterIdentificationAlgorithm {

  static public DebugSubsystem deviceDebug;

  // SNMP  information required for identifying different cluster devices.
  public static final String mibVersionOid       = new String("1.3.6.1.4.1.36.2.18.22.4.1.1.1.1.0");
  public static final String clusterNameOid     = new String("1.3.6.1.4.1.36.2.18.22.4.1.1.2.7.0");
  public static final String clusterAddressOid  = new String("1.3.6.1.4.1.36.2.18.22.4.1.1.2.8.1.2");  
  public static final String memberNameIndexOid = new String("1.3.6.1.4.1.36.2.18.22.4.1.1.2.11.1.1");
  public static final String memberNameOid      = new String("1.3.6.1.4.1.36.2.18.22.4.1.1.2.11.1.2");
  public static final String memberAddressOid   = new String("1.3.6.1.4.1.36.2.18.22.4.1.1.2.12.1.2");
  public static final String clusterTypeOid     = new String("1.3.6.1.4.1.36.2.18.22.4.1.1.2.4.0");	
  public static final String clusterStatusOid   = new String("1.3.6.1.4.1.36.2.18.22.4.1.1.2.3.0");
  public static final String softwareVendorOid  = new String("1.3.6.1.4.1.36.2.18.22.4.1.1.2.1.0");
  public static final String serviceNameOid     = new String("1.3.6.1.4.1.36.2.18.22.4.1.1.2.9.0");


  // SNMP Constants returned by the devices
  public static final Integer mibVersion1       = new Integer(1);
  public static final Integer mibVersion2       = new Integer(2);

  public static final Integer statusUnknown      = new Integer(1);
  public static final Integer statusOther        = new Integer(2);
  public static final Integer statusNotInstalled = new Integer(3);       
  public static final Integer typeUnknown        = new Integer(1);
  public static final Integer typeOther          = new Integer(2);
  public static final Integer typeDigitalNT      = new Integer(3);
  public static final Integer typeMicrosoftNT    = new Integer(4);
  public static final Integer typeDigitalUnixASE = new Integer(5);

  // Some  internal class-scope variables.
  transient MxNode  device            = null; // Device on which identification algorithms 
                                              // are run. Necessary for getting SNMP
                                              // authentication information and for logging
	
  // Cluster Identification properties returned by get methods.
  transient String  clusterName       = null; // Cluster name
  transient Vector  clusterAddresses  = null; // Cluster IP addresses. 
  transient Vector  memberNames       = null; // Vector of CommonClusterMember objects. 
  transient Integer clusterType       = null; // Cluster type
  transient Integer clusterStatus     = null; // Cluster status
  /**
   * These start empty and are never filled by this class, so the getters return "" until cleanup
   * sets them to null.
   */
  transient String  clusterDvUrlType  = new String(""); // Cluster url type of the cluster
  transient String  clusterProdId     = null; // Cluster product Id (service name)
  transient String  clusterProdName   = null; // Cluster product name - not used
  transient String  clusterVendor     = null; // Cluster vendor
  transient String  clusterDescription= null; // Cluster description - not used
  transient String  nodeDvUrlType     = new String(""); // member node filter table dvUrltype
	
  private SnmpRequest reqObj    = null;  // SnmpRequest object is used to peform SNMP operations        
  private Integer mibMajorVersion = null; // major version number of the cluster MIB

  static {
    // A single shared debug subsystem is used for all instances.
    deviceDebug = DebugOutput.getDebugSubsystem("CmIdentification");
    DebugOutput.log(deviceDebug, 10, "CommonClusterIdentification.static initializer");
  }

  public CommonClusterIdentification() {
    DebugOutput.log(deviceDebug, 10, "CommonClusterIdentification.CommonClusterIdentification()");
  }

  
  /* isThisACluster
  ///////////////////////////////////////////////////////////////////////////////
  ** Verify whether a device is a Common Cluster Node. 
  **
  ** Algorithm: The agent must report a valid MIB version, cluster type
  ** and status. The device is a cluster if its name matches the cluster
  ** name or its address matches one of the cluster addresses.
  **
  ** Return values:
  **    - For a positive verification return TRUE
  **    - For a negative verification return FALSE
  **
  ** Parameters:
  ** clusterDevice- Device to check.
  */
  public boolean isThisACluster(MxNode clusterDevice) {
  	
    if ( clusterDevice.getIsProtocolSupported( MgmtProtoType_t.SNMP_PROTO ) )
    {
      boolean foundCluster = false;	      	
	    this.device = clusterDevice;
      String deviceName = device.getDeviceName();

      DebugOutput.log(deviceDebug, 10, "CommonClusterIdentification.isThisACluster(" + device.getWorkingAddress() + ")");	

	    try	{	    	
	      // reqObj is cleared first, so a new SnmpRequest is built for the device being checked.
	      reqObj = null;
	      if ( reqObj == null) {
        	initSnmpRequest();
      	}
      	
      	// Clearing device keeps a rejected node from staying attached to this object.
      	if ( !isThisARealAgent() ) {
	      	device = null;
	      	return false;
	    	}
	      
	    	getSvrCluClusterName();   // ClusterName, 	    		    	  	    		    		    		 	
	    	// An empty device name cannot match, so only the address check below can identify the
	    	// cluster.
	    	if ( (this.clusterName != null) && (deviceName != null) && (!deviceName.equals("")) ) {		             
	        if ( deviceName.equalsIgnoreCase(this.clusterName) ) {
	          foundCluster = true;                                      
	        }
	        else {
	          foundCluster = false;
	        }
	      }
	      
	      // isThisARealAgent returned true, so mibMajorVersion is 1 or 2 here. Version 1 agents
	      // are never asked for the address table and get an empty list instead.
	      if( mibMajorVersion.equals( mibVersion1 ) ) {
	      	clusterAddresses = new Vector();
	      }
        else {
			    getSvrCluClusterAddressTable();   // ClusterAddress table	 
        }

	      getSvrCluMembers();        // MemberNames                 		   
	      	    	    	    	    		     
	    	// The address check runs only when the name did not match. It uses the table that was
	    	// loaded just above.
	    	if ( !foundCluster && matchClusterAddresses( device.getWorkingAddress()) ) { 
	        foundCluster = true;
	      }

	    	if ( !foundCluster ) {
	        cleanup();
	        return false;
	      }
	    		    	    	    	    		     
				// Vendor and product id are fetched only after a positive result. Their failure
				// does not change the return value.
				getSvrMiscInfo();
				
				return true; // This is a cluster
	    } 
		  catch (Exception e) {
	      // Any exception, including the one from initSnmpRequest when SNMP is not configured,
	      // means "not a cluster" and resets all state.
	      DebugOutput.log(deviceDebug, 0, "CommonClusterIdentification.isThisACluster exception: " + e );
	      cleanup();
	      return false;     
	      
      }
		} // end if SNMP supported

    return false;
  }
  
  /* isThisAMember
  ///////////////////////////////////////////////////////////////////////////////
  ** Verify whether a device is a Common Cluster member. 
  **
  ** Algorithm:            
  ** 		A device to be a cluster member the following must match:
  **  - device name/member name              OR
  **  - device address/member address
  *** If none of above is true it is not a member.
  **
  ** Return values:
  **    - For a positive verification return TRUE
  **    - For a negative verification return FALSE
  **
  ** Parameters:
  ** clusterDevice- Device to check.
  */
  public boolean isThisAMember(MxNode clusterDevice) {

    if ( clusterDevice.getIsProtocolSupported( MgmtProtoType_t.SNMP_PROTO ) )
    {
      boolean foundMember = false;
   
      
      this.device = clusterDevice;
      String deviceName = device.getDeviceName();

      DebugOutput.log(deviceDebug, 10, "CommonClusterIdentification.isThisAMember(" + device.getWorkingAddress() + ")");	

	    try	{	      	
				reqObj = null;
				if ( reqObj == null) {
	  		  initSnmpRequest();	    	
	    	}
	    	
	    	if ( !isThisARealAgent() ) {
	      	device = null;
	      	return false;
	    	}	
	    	
  			getSvrCluClusterName();  // ClusterName
  			
  			if ( (this.clusterName != null) && 
  			     (deviceName != null) &&
  			     (!deviceName.equals("")) ) {
  				if( this.clusterName.equalsIgnoreCase(deviceName) ) {
  					cleanup();
  					return false;
  				}
  			}
  			
  			getSvrCluMembers();      // MemberNames          		    	
	    	// matchNameWithMemberNames and matchAddressWithMemberAddresses throw when no members
	    	// or no addresses are known. Catching that here turns it into "not a member".
	    	try {
		    	if( matchNameWithMemberNames(deviceName)) {
		    		foundMember = true;
		    	}
		    	else {
		      	// The address check runs only when the name gave no match.
		      	if( matchAddressWithMemberAddresses( device.getWorkingAddress())) {
		        	foundMember = true;
		      	}
		    	}
	    	}
	    	catch (Exception e)	{
	      	// Nothing to be done.
	    	}
	    	
	    	if( !foundMember ) {
	      	cleanup();
		    	return false;
	    	}
	    	
	    	if( mibMajorVersion.equals( mibVersion1 ) ) {
        	clusterAddresses = new Vector();
      	}
      	else {
				  // Poll the cluster address table for agents other than version 1.
  		    getSvrCluClusterAddressTable();      // ClusterAddress         	
      	}
      	
      	getSvrMiscInfo();
	    	
	    	return true; //  Yes, this is a cluster member.
    	} 
    	catch (Exception e) {
      	// Same rule as in isThisACluster: any failure gives false and clears the cached results.
      	DebugOutput.log(deviceDebug, 0, "CommonClusterIdentification.isThisAMember exception: " + e );
	    	cleanup();
	    	return false;     	
	    }
		} // end if SNMP supported

    return false;
	} // isThisAMember

  /* getClusterName
  ///////////////////////////////////////////////////////////////////////////////
  */    	
  public String getClusterName() {
    DebugOutput.log(deviceDebug, 10, "CommonClusterIdentification.getClusterName(" + this.clusterName + ")");
    return this.clusterName;
  } // end getClusterName


  /* getClusterType 
  ///////////////////////////////////////////////////////////////////////////////
  */    	      
  public Integer getClusterType() {
    DebugOutput.log(deviceDebug, 10, "CommonClusterIdentification.getClusterType(" + this.clusterType + ")");
    return this.clusterType;
  } // end getClusterType


  /* getClusterIPAddresses
  ///////////////////////////////////////////////////////////////////////////////
  */      
  public Vector getClusterIpAddresses() {
    DebugOutput.log(deviceDebug, 10, "CommonClusterIdentification.getClusterIpAddresses()");    
    return this.clusterAddresses;
  } // end  getClusterIpAddresses


  /* getClusterVendor
  ///////////////////////////////////////////////////////////////////////////////
  */     
  public String getClusterVendor() {
    DebugOutput.log(deviceDebug, 10, "CommonClusterIdentification.getClusterVendor(" + this.clusterVendor + ")");        
    return this.clusterVendor;
  } // end getClusterVendor


  /* getClusterProdName
  ///////////////////////////////////////////////////////////////////////////////
  */  
  public String getClusterProdName() {
    DebugOutput.log(deviceDebug, 10, "CommonClusterIdentification.getProdName(" + this.clusterProdName + ")");    	  	
    return this.clusterProdName; // Not available
  } // end getClusterProdName


  /* getDescription
  ///////////////////////////////////////////////////////////////////////////////
  */      
  public String getDescription() {
    DebugOutput.log(deviceDebug, 10, "CommonClusterIdentification.getDescription(" + this.clusterDescription + ")");        
    return this.clusterDescription; // Not available
  } // end getDescription


  /* getClusterProdId
  ///////////////////////////////////////////////////////////////////////////////
  */        
  public String getClusterProdId() {
    DebugOutput.log(deviceDebug, 10, "CommonClusterIdentification.getClusterProdId(" + this.clusterProdId + ")");            	
    return this.clusterProdId;
  } // end getClusterProdId


  /* getClusterDvUrlType
  ///////////////////////////////////////////////////////////////////////////////
  */  
  public String getClusterDvUrlType() {
    DebugOutput.log(deviceDebug, 10, "CommonClusterIdentification.getClusterDvUrlType(" + this.clusterDvUrlType + ")");                
    return this.clusterDvUrlType;
  } // end getClusterDvUrlType


  /* getNodeDvUrlType
  ///////////////////////////////////////////////////////////////////////////////
  */      	  
  public String getNodeDvUrlType() {
    DebugOutput.log(deviceDebug, 10, "CommonClusterIdentification.getNodeDvUrlType(" + this.nodeDvUrlType + ")");                
    return this.nodeDvUrlType;
  } // end getNodeDvUrlType


  /* getMemberNames
  ///////////////////////////////////////////////////////////////////////////////
  */      
  public Vector getMemberNames() {  	
    int numOfElements = 0;
    CommonClusterMember 	member = null;
    Vector list = null;
    Enumeration theEnum = null;

    // memberNames is filled by getSvrCluMembers and set to null by cleanup. Call this only after a
    // positive identification.
    numOfElements = memberNames.size();
    // An empty member table gives null, not an empty Vector.
    if ( numOfElements == 0) {
  	  return list;
    }
  
    list = new Vector();

    for( theEnum = this.memberNames.elements(); theEnum.hasMoreElements();	) {	  
  	  member = (CommonClusterMember)theEnum.nextElement(); 	  
  	  	  	  
  	  // Members with an empty name are left out of the list.
  	  if( !member.getMemberName().equals("") ) {
  	  	list.addElement( new String( member.getMemberName()) );
  	  }	  
    }

    return list;

  } // end getMemberNames


  /* getMemberAddresses
  ///////////////////////////////////////////////////////////////////////////////
  ** Returns a Vector of strings containing IP member addresses.
  ** Parameters:
  **  memberName - member node name for which addresses are requested.
  ** Return values:
  **  - Vector of strings containing IP member addresses
  **  - If no addresses are found return null.
  */      
  public Vector getMemberAddresses(String memberName) {
    int numOfElements = 0;
    int numOfMembers = 0;
    CommonClusterMember 	member = null;
    Enumeration theEnum = null;

    numOfElements = memberNames.size();
    if ( numOfElements == 0) 
	    return null;

    // An empty name never matches, so the search is skipped.
    if ( memberName.equals("") )
  	  return null;

    theEnum = memberNames.elements();
    for( ; theEnum.hasMoreElements();)
    {
      member = (CommonClusterMember)theEnum.nextElement();   	  	  	
	              
      if ( ( member != null) && 
      	   ( member.getMemberName().equals( memberName ) ) )
	    {
      	return member.getMemberAddresses();
      }
    } 
	    
    return null;
  } // end getMemberAddresses


  /* getAllMemberAddresses
  ///////////////////////////////////////////////////////////////////////////////
  ** Returns a Vector of strings containing IP addresses of all members.
  ** If no members are known return null.
  */        
  public Vector getAllMemberAddresses() {
    int numOfElements = 0;
    CommonClusterMember 	member = null;
    Vector list = null;
    Vector memberList = null;
    Enumeration theEnum = null;
    Enumeration enum1 = null;

    numOfElements = memberNames.size();
    if ( numOfElements == 0) 
	    return null;

    // The lists of all members are joined in table order, and duplicate addresses are kept.
    list = new Vector(numOfElements);

    for( theEnum = memberNames.elements(); theEnum.hasMoreElements(); ) {
      member = (CommonClusterMember)theEnum.nextElement();
      memberList = member.getMemberAddresses();
      if ( memberList != null ) {
        for( enum1 = memberList.elements(); enum1.hasMoreElements(); ) {
          list.addElement( enum1.nextElement() );
        }
      }
    }

    return list;
  } // end  getAllMemberAddresses

  //////////////////////////////////////////////////////////////////////////////////////
  //
  // ---------- PRIVATE methods used by above ----------------
  //
  //////////////////////////////////////////////////////////////////////////////////////
  
  // ------------- Retrieving SNMP information -----------
   
	  
  /* isThisARealAgent()
  ///////////////////////////////////////////////////////////////////////////////
  */    	
  private boolean isThisARealAgent() {
    SnmpResponse snmpResponse = null;
    SnmpResponseVarBind vb = null;
	        
		mibMajorVersion = null;
		clusterType = null;
		clusterStatus = null;
		reqObj.setAsn1Numbers(
			mibVersionOid + "," +
			clusterTypeOid + "," +
			clusterStatusOid);

		reqObj.SnmpGet();

		snmpResponse = reqObj.getResponseVarbinds();
		// If snmp-agent is present, check for an appropriate response.	 			
		if ((snmpResponse == null) || snmpResponse.getIsError() ) {
		  DebugOutput.log(deviceDebug, 20, "CommonClusterIdentificaion.isThisARealAgent: no response with snmp polling" + device.getDeviceName());     
		  return false; // Snmp not even present.
		}

		// Processing the response.
		DebugOutput.log(deviceDebug, 50, "CommonClusterIdentification.isThisARealAgent: SNMP get response message: " + snmpResponse);
		vb = snmpResponse.getFirst();
		int i = 0;
		// The GET asked for exactly three OIDs, so at most three varbinds are read. A varbind with
		// an error is only logged and leaves its field unset, which the checks below then treat as
		// a failure.
		for( i = 0; i < 3; i++) {
		  try {
		    if( vb != null ) {		        
		      if ( vb.getOid().equals(mibVersionOid) ) {
		        if ( vb.isError() ) {
	            DebugOutput.log(deviceDebug, 20, "CommonClusterIdentification.isThisARealAgent SNMP 'ERROR' response ");
	          }
	          else {
	      	    // get the integer from the response
	      	    mibMajorVersion = new Integer(vb.getIntValue());
	          }
	        }
	         	      	           	
		      else if ( vb.getOid().equals(clusterTypeOid) )	{
	          if ( vb.isError() ) {
		          DebugOutput.log(deviceDebug, 20, "CommonClusterIdentification.isThisARealAgent SNMP 'ERROR' response ");
	          }
	          else {
	            clusterType = new Integer(vb.getIntValue());
	          }
	        }
	         	      	              
		      else if ( vb.getOid().equals(clusterStatusOid) )
	        {
	          if ( vb.isError() )
		        {
		          DebugOutput.log(deviceDebug, 20, "CommonClusterIdentification.isThisARealAgent SNMP 'ERROR' response ");		        
	          }
	          else {
			        clusterStatus = new Integer(vb.getIntValue());
	          }
	        }
	         	      	              
		  	  else {
	          DebugOutput.log(deviceDebug, 20, "CommonClusterIdentification.isThisARealAgent: SNMP 'ERROR' response ");		        
		  	    return false; // We don't know from where this object comes.
		  	  }		
		    }
          	    
			}
		  catch (Exception e) {
		    DebugOutput.log(deviceDebug, 20, "CommonClusterIdentification.isThisARealAgent: exception" + e);
		    return false;
			} 
	       
			vb = snmpResponse.getNext();
    	
    } // end for
			    

		// Type values 1, 2 and 3 are not accepted as a usable cluster type. Setting the type to
		// null makes the final check fail.
		if( clusterType != null ) {
		  if( clusterType.equals(typeUnknown) || 
			    clusterType.equals(typeOther) ||
			    clusterType.equals(typeDigitalNT) )
			 {
			   clusterType = null;
			 }
	  }
		 
		// Status values 1, 2 and 3 all mean no usable cluster service, so they are cleared the
		// same way.
		if( clusterStatus != null ) {
		  if( clusterStatus.equals(statusUnknown) || 
			    clusterStatus.equals(statusOther) ||
			    clusterStatus.equals(statusNotInstalled) )
			 {
			   clusterStatus = null;
			 }
	  }		
		 
		if( mibMajorVersion != null ) {		
		  // Accept mib version 1, 2 only.
		  if ( !mibMajorVersion.equals(mibVersion1) && 
	    	   !mibMajorVersion.equals(mibVersion2) )    	{
	      mibMajorVersion = null;	
	    }		   		    
	  }
	   
		// All three values must survive the filters. For example, version 2, type 4 and status 5
		// pass, while any null value means this is not a cluster agent.
		if( mibMajorVersion != null && 
		    clusterType     != null && 
		    clusterStatus   != null ) {
		  // check for special cluster products	    
	    if( mibMajorVersion.equals(mibVersion1) &&
         clusterType.equals(typeDigitalUnixASE))
	    { 
	      return false; // DigitalUnix ASE is not common cluster
      }		  
		  
		  return true; // All values are present - the agent is usable
		}
		else {
		  return false;	
		}
 
	} // end isThisARealAgent()
   
   
	/* getSvrCluClusterName
  ///////////////////////////////////////////////////////////////////////////////
  */      
	private boolean getSvrCluClusterName() {
	  SnmpResponse snmpResponse = null;
	  SnmpResponseVarBind vb = null;

	  clusterName = null;
	  reqObj.setAsn1Numbers(clusterNameOid);
	  		
	  reqObj.SnmpGet();
		snmpResponse = reqObj.getResponseVarbinds();
	  	  
	  // If snmp-agent is present, check for an appropriate response.
	  if ((snmpResponse == null)|| snmpResponse.getIsError()) {
	    DebugOutput.log(deviceDebug, 20, "CommonClusterIdentificaion.getSvrClusterName: no response with snmp polling" + device.getDeviceName());		
	    return false;        
	  }

	  // Processing the response.	  
	  DebugOutput.log(deviceDebug, 50, "CommonClusterIdentification.getSvrClusterName: SNMP get response message: " + snmpResponse );

	  try {
	    vb = snmpResponse.getFirst();
		}
		catch (Exception e) {
		  DebugOutput.log(deviceDebug, 20, "CommonClusterIdentification.getSvrClusterName: Exception: " + e);	
		  return false;
		}		 
	  // A missing varbind or one for another OID leaves clusterName null, and the method
	  // returns false. Callers ignore that result and test clusterName for null instead.
	  if ( (vb == null) ||  		  
	    !vb.getOid().equals(clusterNameOid) ) {
	    DebugOutput.log(deviceDebug, 20, "CommonClusterIdentification.getSvrClusterName: SNMP 'ERROR' response " );			  
		}
		else if ( !vb.isError() ) {	     
	    // Only the host part is kept, so "alpha.corp" becomes "alpha". This lets the name be
	    // compared with a short device name.
	    clusterName = new String(vb.getValue()); // return only non domain part.
	    int index =0;
	    try {
	      index = clusterName.indexOf(".");
	      if (index != -1)
	        this.clusterName = vb.getValue().substring(0,index); // keep the part before the first dot.
	    }
	    catch (Exception e) {
	  	  DebugOutput.log(deviceDebug, 20, "CommonClusterIdentification.getSvrClusterName: Exception: " + e);		  		  
	      this.clusterName = new String(vb.getValue());
	    }
	    return true;		     
	  }
		else {
	    DebugOutput.log(deviceDebug, 20, "CommonClusterIdentification.getSvrClusterName: SNMP 'ERROR' response " );			  
		}

 		return false;
	} // end getSvrCluClusterName


	/* getSvrCluClusterAddressTable
  ///////////////////////////////////////////////////////////////////////////////
  */      
	private boolean getSvrCluClusterAddressTable()
	{
	  String address = null;  
	  SnmpResponse snmpResponse = null;
	  SnmpResponseVarBind vb = null;

	  // The list is replaced before polling, so the addresses from an earlier device never mix
	  // with this one.
	  clusterAddresses = new Vector();
	          
	  reqObj.setAsn1Numbers(clusterAddressOid);

	  // This walks the address column with GetNext. Each new request starts from the last OID
	  // returned, and the walk stops once a varbind falls outside the column prefix. Because that
	  // is the normal way to end the walk, it returns true.
	  for(;;) {
		  	  		
		  reqObj.SnmpGetNext();
	
			snmpResponse = reqObj.getResponseVarbinds();	  	  
	
		  // No response from the agent: stop polling with an error.
		  if ( (snmpResponse == null) || snmpResponse.getIsError() ) {
			    break;
	  	}

	  	// Processing the response.
			DebugOutput.log(deviceDebug, 50, "CommonClusterIdentification.getSvrCluClusterAddressTable: SNMP getNext response message: " + snmpResponse );
		  try {
			  vb = snmpResponse.getFirst();
			
			  if ( vb == null ||
			      !vb.getOid().startsWith(clusterAddressOid) ||
			      vb.isError() ) {
		    	/* near the end of the MIB */
			    return true; // End of the address column.
		    }
			  address = new String(vb.getIPAddrValue());
  		}
	  	catch (Exception e) {
			  return true;
	    }
		  clusterAddresses.addElement(address);
		  reqObj.setAsn1Numbers(vb.oid);
	  }

	  DebugOutput.log(deviceDebug, 20, "CommonClusterIdentification.getSvrCluClusterAddressTable: no response polling " + device.getDeviceName());
	  return false;
  } // end getSvrCluClusterAddressTable


	/* getSvrCluMembers
  ///////////////////////////////////////////////////////////////////////////////
  */      	
	private boolean getSvrCluMembers() {
	  String	member = null;
	  CommonClusterMember memberElement = null;
	  SnmpResponse snmpResponse = null;
	  SnmpResponseVarBind vb = null;
	  Integer	index = null;
	  int i = 0;

	  String memberOid = new String();
	  String indexOid = new String(); 

		try {
			if ( reqObj == null) {
	  	  initSnmpRequest();
	   	}
		}
	  catch (Exception e)	{
	    memberNames = null;
	    return false;
   	}

		memberNames = new Vector();
		// The name and index columns are walked side by side with one GetNext per row. Both OIDs
		// are advanced together at the bottom of the loop.
		reqObj.setAsn1Numbers( memberNameOid + "," + memberNameIndexOid  );
    			 			
		for(;;) {
		  reqObj.SnmpGetNext();
		  snmpResponse = reqObj.getResponseVarbinds();
		  
		  if ( (snmpResponse == null)|| snmpResponse.getIsError() ) {
				break;
		  }

		  // Processing the response.
		  DebugOutput.log(deviceDebug, 50, "CommonClusterIdentification.getSvrCluMembers()SNMP getNext response message: " + snmpResponse );
		  vb = snmpResponse.getFirst();

		  member = null;
		  index = null;

		  // This reads the two varbinds of one row. Once either OID leaves its column, the table
		  // has ended.
		  for(i = 0;  i < 2; i++) {
		    if( vb != null ) {
			  if ( vb.isError() ) {
			    // nothing to be done.
			  }
			  else if ( vb.getOid().startsWith(memberNameOid) ) {
			    memberOid = vb.getOid(); // save OID.
			    member = new String(vb.getValue()); // return only non domain part.
			    int index1 = 0;
			    try {
			      index1 = member.indexOf(".");
			      if (index1 != -1)
				    member = vb.getValue().substring(0,index1); // keep the part before the first dot.
			    }
	  	  	catch (Exception e) {
				  DebugOutput.log(deviceDebug, 20, "CommonClusterIdentification.getSvrCluMembers: Exception: " + e);		  
			      member = new String(vb.getValue());		
			    }
			  }
			  else if ( vb.getOid().startsWith(memberNameIndexOid) ) {
			    try {
			      indexOid = vb.getOid(); // save OID.
			      index = new Integer(vb.getIntValue());		    
			    }
			    catch (Exception e) {
				  DebugOutput.log(deviceDebug, 20, "CommonClusterIdentification.getSvrCluMembers: exception " + e);
			      return false;
			    }
			  }
			  else {
			  	// If we reach this point we are beyond column boundary => return.	  	
			  	return true;
			  }
			}
					  	  		
		    vb = snmpResponse.getNext();
		  } // end for
		  
		   
		  // A row is accepted only when both the name and the index were read. A row with just one
		  // of them stops the walk with false, and the members collected so far are kept.
		  if ( (member != null) && (index != null) ) {	

			  memberElement = new CommonClusterMember(member);
			  // The index from the name table selects this member's rows in the address table
			  // through memberAddressOid + "." + index.
			  getSvrMemberAddresses(memberElement, index);
							
			  // A member entry is complete. Let's add it to the table.
			  memberNames.addElement(memberElement);
			}		 
		  else {
		    DebugOutput.log(deviceDebug, 20, "CommonClusterIdentification.getSvrCluMembers: SNMP 'ERROR' response ");			        	    			    
  	      return false; /* Error */			  
		  }
		  reqObj.setAsn1Numbers(indexOid + "," + memberOid );
		}	

		DebugOutput.log(deviceDebug, 20, "CommonClusterIdentification.getSvrCluMembers: no response polling " + device.getDeviceName());
		return false;
  } // end getSvrCluMembers

	/* getSvrMemberAddresses
  ///////////////////////////////////////////////////////////////////////////////
  */      

	private boolean getSvrMemberAddresses( CommonClusterMember memberElement, Integer nodeIndex) {
	  String address = null;
	  SnmpResponse snmpResponse = null;
	  SnmpResponseVarBind vb = null;

	  // The walk starts at memberAddressOid.<index> and stops at the first OID that no longer has
	  // that prefix.
	  reqObj.setAsn1Numbers(memberAddressOid + "." + nodeIndex);

	  for(;;) {
		  	  		
	    reqObj.SnmpGetNext();

		  snmpResponse = reqObj.getResponseVarbinds();
		  
	  	// No response from the agent: stop polling with an error.
		  if ( (snmpResponse == null) || snmpResponse.getIsError()) {
				break;
		  }

		  // Processing the response.
		  DebugOutput.log(deviceDebug, 50, "CommonClusterIdentification.getMemberAddresses()SNMP getNext response message: " + snmpResponse );

		  try {
		    vb = snmpResponse.getFirst();
		  }
		  catch (Exception e) {
		  	return true;
		  }

		  address = null;

		  if ( (vb == null) ||
		    !vb.getOid().startsWith(memberAddressOid+"." + nodeIndex ) ) {
		    return true; // No more addresses => go back to caller.
		  }
			else if ( vb.isError() ) {
		    // nothing to be done on error.
		  }
			else {
		    address = new String(vb.getIPAddrValue());   		
			}
		  		    						    					    					    			    	
		  // If nothing has  been returned for address return with error.
		  // Should not happen for correct snmp-agent
		  if ( address == null ) {
		    DebugOutput.log(deviceDebug, 20, "CommonClusterIdentification.getMemberAddresses: SNMP 'ERROR' response ");			        	    		  	
		    return false;
		  }
		  else {
		    memberElement.addMemberAddress( address );
		  }
		  		    		  		
		  reqObj.setAsn1Numbers(vb.oid);
		}	

		DebugOutput.log(deviceDebug, 20, "CommonClusterIdentification.getMemberAddresses: no response polling " + device.getDeviceName());
		return false;
  } // end getSvrMemberAddresses  	

	/* matchClusterAddresses
  ///////////////////////////////////////////////////////////////////////////////
  */    

	private boolean matchClusterAddresses( String address )
	{
	 	if ( clusterAddresses == null )
	    return false;
	 	
	 	Enumeration theEnum = clusterAddresses.elements();
	 	
	 	String clusterAddress = null;
	 	for( ; theEnum.hasMoreElements(); ) {  		
	 	  clusterAddress = (String)theEnum.nextElement();	 	    	   					
			if(clusterAddress.equals(address))
        	return true;
		}	
	  return false;
  } // end matchClusterAddresses

	/* matchNameWithMemberNames
  ///////////////////////////////////////////////////////////////////////////////
  */    



	private boolean matchNameWithMemberNames( String name ) throws Exception {
	
    int numOfElements = 0;
    CommonClusterMember  member = null;
    Enumeration theEnum = null;

    numOfElements = memberNames.size();
    if ( numOfElements == 0   ) {
      throw new Exception("No members found");
    }

    theEnum = memberNames.elements();
    for( ; theEnum.hasMoreElements(); ) {   	
      member = (CommonClusterMember)theEnum.nextElement();
  	    			      	
      // Names are compared ignoring case, and an empty or missing name never matches.
      if ( ( member != null) && 
      	     (name != null) && (!name.equals("")) &&
      	       (name.equalsIgnoreCase(member.getMemberName())) )
      {
        return true;
	    }
	  }
	  
	  return false;
	}

	/* matchAddressWithMemberAddresses
  ///////////////////////////////////////////////////////////////////////////////
  */      

	private boolean matchAddressWithMemberAddresses( String address )	throws Exception {
	
    int numOfElements = 0;
    CommonClusterMember 	member = null;
    Enumeration theEnum = null;
    Enumeration enumAddr = null;
    boolean addressFound = false; 
    String clusterAddress = null;
  
  	numOfElements = memberNames.size();
    if ( numOfElements == 0   ) {
      throw new Exception("No members found"); 
    }

    Vector addressList = null;
    for( theEnum = memberNames.elements(); theEnum.hasMoreElements(); ) {    	  	
      member = (CommonClusterMember)theEnum.nextElement();	    			      	
			addressList = member.getMemberAddresses();		
		  if ( addressList != null ) {
			  
		    // The exception below is thrown only when no member has any address list at all. One
		    // member with addresses is enough to return a plain false on no match.
		    addressFound = true;
		    
			  for ( enumAddr = addressList.elements();
				       enumAddr.hasMoreElements();)	{
			    clusterAddress = (String)enumAddr.nextElement();	   					
	    		if(clusterAddress.equals(address))
            return true;
		    }
		  }
	  }
	  
	  if( !addressFound )
	    throw new Exception("No member addresses found");
	  	
	  return false;
	}

	/* getSvrMiscInfo
  ///////////////////////////////////////////////////////////////////////////////
  */         

	private boolean getSvrMiscInfo()
	{
	  SnmpResponse snmpResponse = null;
	  SnmpResponseVarBind vb = null;

	  int i = 0;

	  // Both values are reset first, so a failed or partial query leaves null instead of data from
	  // an earlier device.
	  clusterVendor = null;
	  clusterProdId = null;

	  reqObj.setAsn1Numbers(
		  softwareVendorOid + "," + 
		  serviceNameOid );

	  reqObj.SnmpGet();
		snmpResponse = reqObj.getResponseVarbinds();	
	  
	  if ( (snmpResponse == null) || snmpResponse.getIsError() ) {
	    DebugOutput.log(deviceDebug, 20, "CommonClusterIdentification.getSvrMiscInfo: no response polling " + device.getDeviceName());		
	    return false;
	  }

	  // Processing the response.
	  DebugOutput.log(deviceDebug, 50, "CommonClusterIdentification.getSvrMiscInfo: SNMP get response message: " + snmpResponse );
	  vb = snmpResponse.getFirst();
	  
	  for(i=0; i < 2; i++)
	  {		  	
	    if( vb != null ) {		        
	      if ( vb.getOid().equals(softwareVendorOid) ) {
		      if ( !vb.isError() ) {		      	
	      	  clusterVendor = new String(vb.getValue());
		      }
		    }
		    else if ( vb.getOid().equals(serviceNameOid) )
		    {
		      if ( !vb.isError() )
		      { 		        
		      	clusterProdId = new String(vb.getValue());		      	
	      	}
		    }
		    else {
	        DebugOutput.log(deviceDebug, 20, "CommonClusterIdentification.getSvrMiscInfo: SNMP get response content mismatch");	
		      return false;
	      }		
	    }	
	    vb = snmpResponse.getNext();
	  }
 
		return true;
	}
	
  /* cleanup()
  ///////////////////////////////////////////////////////////////////////////////
  ** Resets all class-scope variables.
  */	    
  private void cleanup() {
    // Every cached result is cleared, including reqObj. The next identification call therefore
    // builds a new SNMP request for its own device.
    this.device                = null; 
    this.clusterName           = null; 
    this.clusterAddresses      = null; 
    this.memberNames           = null; 
    this.clusterType           = null; 
    this.clusterStatus         = null; 
    // These two fields start as empty strings but become null here, so callers of the getters must
    // handle null after a failed check.
    this.clusterDvUrlType      = null; 
    this.nodeDvUrlType         = null; 
    this.clusterProdId         = null; 
    this.clusterProdName       = null; 
    this.clusterVendor         = null; 
    this.clusterDescription    = null; 
    this.reqObj                = null;     
    this.mibMajorVersion       = null;
  } // end cleanup()


  /* initSnmpRequest()
  ///////////////////////////////////////////////////////////////////////////////
  ** Initializes the SNMP subsystem.
  */	    
private void initSnmpRequest() throws Exception {	
  String deviceIpAddress= device.getWorkingAddress();
  String deviceCommunityString = MxNodeSecurityHandler.getSnmpMonitorCommunityString(device);

  // Both the working address and the monitor community string are required. Without either one,
  // the exception makes the calling check return false.
  if ( ( deviceIpAddress == null ) ||
       ( deviceCommunityString == null ) ) {
    throw new Exception("not configured for SNMP");
  }

  reqObj = new SnmpRequest( device ) ;
  
} // end initSnmpRequest()

} // CommonClusterIdentification
