package com.hp.clustermonitor.identification;

import com.hp.clustermonitor.cmx.CmxApi;
import com.hp.clustermonitor.database.ClusterAlgorithm;
import com.hp.clustermonitor.database.ClusterDeviceCMX;
import com.hp.clustermonitor.database.ClusterInfo;
import com.hp.clustermonitor.database.ClusterNodeInfo;
import com.hp.clustermonitor.database.ClusterType;
import com.hp.clustermonitor.mam.mammanager.profiles.CMXProfile;
import com.hp.clustermonitor.mam.mammanager.profiles.ClusterTypeProfile;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.DeviceUrl;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodePinger;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.simenum.MxEnum;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Module that identifies nodes as clusters and identifies 
 * a cluster's nodes.
 */
public class ClusterIdentification {
	
	static final long serialVersionUID = 5738092277051910032L;
	
	public static DebugSubsystem deviceDebug = new DebugSubsystem(
			com.hp.clustermonitor.identification.ClusterIdentification.class, 
			"Cluster identification module. Used by discovery and id tasks");
	
	static {
		DebugOutput.log(deviceDebug, 10, "ClusterIdentification.static initializer");
	}

    public static final int CLUSTER_YES = 0;
    public static final int CLUSTER_NO = 1;
    public static final int CLUSTER_INDETERMINATE = 2;

    
    public static final int MEMBER_YES = 0;
    public static final int MEMBER_NO = 1;
    public static final int MEMBER_INDETERMINATE = 2;

    public static final int MscsType = 23200;

    /**
	 * The device that the isThisACluster or isThisAClusterMember method is
	 * called for. 
	 */
	transient MxNode device = null;
	
	/**
	 * The cluster device object if the device being called on is part of a cluster
	 */
	transient MxNode clusterDev = null;
	
	/**
	 * The object from a compaq type that gets the detailed cluster profile. 
	 * It is the same object that is in the node object for a cluster (node case)
	 * or for a cluster (cluster case).
	 */
	transient CompaqClusterIdentificationAlgorithm actualClusterInfo = null;

	/**
	 *  A list of all the compaq algorithm objects needed to do the identification.
	 *  This allows users to add their own algorithms, if needed.
	 */
	transient Vector clusterAlgorithmList  = null;
	
	static Vector AlgorithmList = null;
	
	transient String clusterName = null;
	
	transient String clusterIpAddr = null;
	
	transient String clusterTypeString = new String("");
	
    transient String clusterVendorId = null;
 
    /* initialized to unknown */
    transient int isaCluster = CLUSTER_INDETERMINATE;
    transient int isaMember = MEMBER_INDETERMINATE;

	private static Object lockObj = new Object();
	
	private static Object lockIdentification = new Object();
	
	/**
	 * Empty constructor. It would be used primarily for deletedCluster call.
	 *
	 */
	public ClusterIdentification() {
		DebugOutput.log(deviceDebug, 10, "ClusterIdentification.ClusterIdentification()");
	}
	
	/**
	 * Public constructor, takes the device object the class will be identifying
	 * or determining if its a member of a cluster or not.
	 * @param dev
	 */
	public ClusterIdentification(MxNode dev) {
		DebugOutput.log(deviceDebug, 10, "ClusterIdentification.ClusterIdentification(" + dev.getDeviceName() + ")");
		initialize(dev);  
	}
	
	/**
	 * Initialize this class because it may be reused. The isThisACluster, or
	 * isThisAMember (compaq algorithms), both set the device member, so 
	 * identification can be called if a cluster is found.
	 * @param dev
	 */
	private void initialize(MxNode dev) {
		DebugOutput.log(deviceDebug, 10, "ClusterIdentification.initialize(" + dev.getDeviceName() + ")");
		device = dev;
		clusterDev = null;
		actualClusterInfo = null;
		clusterName = null;
		clusterIpAddr = null;
		clusterVendorId = null;
        isaCluster = CLUSTER_INDETERMINATE;
        isaMember = MEMBER_INDETERMINATE;
		getAllClusterAlgorithms();
	}

	/**
	 * This method is synchronized on the instance, but it writes the static AlgorithmList. Two
	 * instances can therefore fill the cache at the same time.
	 */
	private  synchronized void getAllClusterAlgorithms() {
		Enumeration theEnum = null;
		ClusterAlgorithm clusterAlgorithmFromTableEnumeration = null;
		ClusterAlgorithm clusterAlgorithmFromVector = null;
		CompaqClusterIdentificationAlgorithm className = null;
		CompaqClusterIdentificationAlgorithm clusterAlgorithmClass = null;
		Vector algorithmListFromTable;
		int sequenceFromTable;
		int sequenceFromVector;
		
		clusterAlgorithmList = new Vector();
		// The sorted algorithm rows are cached in the static AlgorithmList and read from the table
		// only once, while it is null or empty. A new instance list of algorithm objects is still
		// built on every call, so each instance owns its own algorithm objects.
		if ((AlgorithmList == null) || AlgorithmList.isEmpty()) {
		    ClusterAlgorithm ca = new ClusterAlgorithm();
		    
			algorithmListFromTable = ca.getAllClusterAlgorithm(); 

			//need to insert into a new vector ordered by the sequence attribute 
			//in the database
			boolean inserted = false;
			int vectorSize = 0;
			int index = 0;
			AlgorithmList = new Vector();
			theEnum = algorithmListFromTable.elements();  
			while (theEnum.hasMoreElements()) {
				clusterAlgorithmFromTableEnumeration = (ClusterAlgorithm) theEnum.nextElement();
				inserted = false;
				vectorSize = AlgorithmList.size();
				try {
					for(int i = 0; (!inserted) && (i < vectorSize); i++) {
						clusterAlgorithmFromVector =(ClusterAlgorithm)  AlgorithmList.elementAt(i);
						sequenceFromTable = clusterAlgorithmFromTableEnumeration.getSequence();
						sequenceFromVector = clusterAlgorithmFromVector.getSequence();
                        // Strictly greater places a new entry after any entries with an equal
                        // sequence. Equal sequences therefore keep the order the table returned
                        // them in, which makes this a stable insertion sort.
                        if (sequenceFromVector > sequenceFromTable) {
                            AlgorithmList.insertElementAt(clusterAlgorithmFromTableEnumeration,i);
                            inserted = true;
                        }
					}
					if (!inserted) {
						AlgorithmList.insertElementAt(clusterAlgorithmFromTableEnumeration,vectorSize);
					}
				}
				catch (Exception e) {
					DebugOutput.log(deviceDebug, 20,"ClusterIdentification.getAllClusterAlgorithms: exception " + e);
				}
		   } //while 	
		} //end if AlgorithmList 
			
		String classString = null;
		Class classObject = null;
		
		theEnum = AlgorithmList.elements();
    
		// A single try surrounds the whole loop, so one class that cannot be loaded or cast stops
		// all later algorithms from being added. Only the ones already instantiated remain.
		try {
			while (theEnum.hasMoreElements()) {
			    DebugOutput.log(deviceDebug,50,"ClusterIdentification.getAllClusterAlgorithms: Getting algorithm class objects from names");
				clusterAlgorithmFromTableEnumeration = (ClusterAlgorithm)theEnum.nextElement();
				if (clusterAlgorithmFromTableEnumeration != null) {
					classString = clusterAlgorithmFromTableEnumeration.getClusterAlgorithmClassName().trim();
                    DebugOutput.log(deviceDebug,50,"ClusterIdentification.getAllClusterAlgorithms: Getting ready to call Class.forName on the Name = " + classString);
					classObject = Class.forName(classString);
					DebugOutput.log(deviceDebug,50,"ClusterIdentification.getAllClusterAlgorithms: Successfully called Class.forName on the Name = " + classString);
					className = (CompaqClusterIdentificationAlgorithm) classObject.newInstance();
					DebugOutput.log(deviceDebug,50,"ClusterIdentification.getAllClusterAlgorithms: Successfully instaniated the object.");
					clusterAlgorithmList.addElement(className);
				}
			}
		} 
		catch (Exception e) {
			DebugOutput.log(deviceDebug, 20,"ClusterIdentification.getAllClusterAlgorithms: exception " + e);
		}
	} //end getAllClusterAlgorithms
		
	/**
	 * Gets the node or device that was the primary one that was looked at
	 * for the cluster or cluster member case.
	 * @return The device object that was set through the constructor, setDevice,
	 * isaCluster or deleteCluster. If none of those was called, this will be null.
	 */
	public MxNode getDevice() {
        DebugOutput.log(deviceDebug,10,"ClusterIdentification.getDevice(" + device.getDeviceName() + ")");
		return (device);
	}

	/**
	 * reinitializes the class when the device of the algorithm needs to change.
	 *
	 */
	public void setDevice(MxNode dev) {
        DebugOutput.log(deviceDebug,10,"ClusterIdentification.setDevice(" + dev.getDeviceName() + ")");
		initialize(dev);
	}

	/**
	 * Gets the vendor identification when a cluster was found on the node
	 * that was looked at. 
	 * @return String containing the cluster vendor identification.
	 */
	public String getClusterVendorId() {
        DebugOutput.log(deviceDebug,10,"ClusterIdentification.getClusterVendorId(" + clusterVendorId + ")");
		return clusterVendorId;
	}

	/**
	 * Gets the cluster product id string that was determined while looking at
	 * a cluster. That clusterType in the ClusterType table will be the same
	 * as this product id.
	 * @return
	 */
	public  String getClusterTypeString() {
        DebugOutput.log(deviceDebug, 10, "ClusterIdentification.getClusterTypeString(" + clusterTypeString + ")");
		return clusterTypeString;
	}

	/**
	 * Gets the ip address of the cluster that was determined while looking at
	 * a cluster or its member. 
	 * @return
	 */
	public String getClusterIpAddr() {
        DebugOutput.log(deviceDebug, 10, "ClusterIdentifation.getClusterIpAddr(" + clusterIpAddr + ")");
		return clusterIpAddr;
	}

	/**
	 * Gets the cluster name of the cluster that was determined while looking 
	 * at a cluster or its member.
	 * @return
	 */
	public  String getClusterName() {
        DebugOutput.log(deviceDebug, 10, "ClusterIdentifation.getClusterName(" + clusterName + ")");
		return clusterName;
	};

	/**
	 * Gets the node records stored for the cluster device that was analyzed.
	 * @return The vector of ClusterNodeInfo objects of the cluster device,
	 * or null if they could not be read.
	 */
	public  Vector getNodeList() {
		Integer deviceKey = null;
		Vector dbNode = null;
		deviceKey = new Integer(this.clusterDev.getDeviceKey());
		try {
			dbNode = ClusterNodeInfo.getClusterNodeInfoList(deviceKey);
		}
		catch (Exception e) {
			dbNode = null;
		} //end try-cathce
		
		return (dbNode);
	}

	public MxNode getClusterDev() {
        DebugOutput.log(deviceDebug,10,"ClusterIdentifation.getClusterDev(" + clusterDev.getDeviceName() + ")");
		return clusterDev;
	};

	/**
	 * Determines if the passed in device is a member of a cluster. If it is,
	 * the cluster device it is a member of is kept and can be fetched
	 * with getClusterDev.
	 * @param memberDevice
	 * @return MEMBER_YES, MEMBER_NO or MEMBER_INDETERMINATE.
	 */
	public int isaClusterMember(MxNode memberDevice) {
		
		boolean found = false;
		Enumeration theEnum = null;
		CompaqClusterIdentificationAlgorithm clusterId = null;
		
		theEnum = clusterAlgorithmList.elements();
		// Algorithms are asked in sequence order, and the first one that answers true decides the
		// cluster. clusterId then keeps that algorithm, and it is read only when found is true.
		while (found == false && theEnum.hasMoreElements()) {
		    clusterId = (CompaqClusterIdentificationAlgorithm) theEnum.nextElement();
			if (clusterId.isThisAMember(memberDevice)) {
				found = true;
			} //end if algorithm returned true
		} //end while Enumerating the vector of Cluster Algorithms
		
		if (found) {
            this.clusterName = clusterId.getClusterName();
			actualClusterInfo = clusterId;
        	this.clusterVendorId=actualClusterInfo.getClusterVendor();
        	try {
				// firstElement throws NoSuchElementException on an empty address vector, and that
				// case leaves the cluster IP unset.
				this.clusterIpAddr= (String) actualClusterInfo.getClusterIpAddresses().firstElement();
			} catch (NoSuchElementException e1) {
				this.clusterIpAddr = null;
			}

        	try {
        		
        		ClusterType ct = new ClusterType();
        		// When the cluster type is not yet in the ClusterType table, a row is built from
        		// the algorithm's values. The product name falls back to "vendor - prodId", and
        		// the description falls back to the product name.
        		ClusterType actualClusterType =
        			ct.getClusterType(actualClusterInfo.getClusterType());
        		if(actualClusterType == null)
        		{
        			actualClusterType = new ClusterType();
        			if(actualClusterInfo.getClusterProdId() != null)
        			{
        				actualClusterType.setClusterProdId(actualClusterInfo.getClusterProdId());
        			}
        			
        			if((actualClusterInfo.getClusterProdName() != null) 
        					&& (!actualClusterInfo.getClusterProdName().equals("")))
        			{
        				actualClusterType.setClusterProdName(actualClusterInfo.getClusterProdName());
        			} else if(actualClusterInfo.getClusterProdId() != null 
        					&& clusterVendorId != null)
        			{
        				actualClusterType.setClusterProdName(clusterVendorId
        						+ " - " + actualClusterInfo.getClusterProdId());
        			}
        			
        			actualClusterType.setClusterType(actualClusterInfo.getClusterType());
        			
        			if(clusterVendorId != null)
        			{
        				actualClusterType.setClusterVendor(clusterVendorId);
        			}
        			
        			if(actualClusterInfo.getDescription() !=null)
        			{
        				actualClusterType.setDescription(actualClusterInfo.getDescription());
        			}
        			else{
        				 actualClusterType.setDescription(actualClusterType.getClusterProdName());                  			
        			}
                    // In this method the subtype map is added before the insert, while isaCluster
                    // adds it after the insert. If the insert fails, the map entry may already
                    // exist.
                    NodeSubTypeMapper.getDefaultMapper().addPersistedMap(actualClusterType.getClusterProdId());
                    actualClusterType.insert();
        		}
        		clusterTypeString = actualClusterType.getClusterProdId();
        	} catch (Exception e) {
		        DebugOutput.log(deviceDebug,5,
		        "ClusterIdentification.isaClusterMember: " + this.device.getDeviceName() + " (inserting ClusterType record into ClusterType Table failed}");
		    } //end try ClusterType
	        try {
	        	// The cluster device is looked up by name first and by IP address only if the name
	        	// finds nothing. A device that is pending or deleted counts as not found.
	        	this.clusterDev = null;
	        	if (this.clusterDev == null && this.clusterName != null) {
	        		this.clusterDev =  MxNodeController.getDefaultControllerNoEx().getDeviceByName(this.clusterName);
	        	}
	        	if (this.clusterDev == null && this.clusterIpAddr != null) {
                    this.clusterDev =  MxNodeController.getDefaultControllerNoEx().getNodeByIPAddress(this.clusterIpAddr);	        		
	        	}
	        	if ( (this.clusterDev != null) && (this.clusterDev.isDevicePending() || this.clusterDev.isDeviceDeleted())) {
	        		//this device has not yet been "Found or ManualAdd" through discovery
	        		this.clusterDev = null;
	        	}
	        	if (this.clusterDev == null) {
		        	isaMember = MEMBER_NO; 
	        	} else {
	        		isaMember = MEMBER_YES;
	        	}
	        } catch (Exception e){
	        	isaMember = MEMBER_INDETERMINATE; 
	        }finally {  
		        DebugOutput.log(deviceDebug,5,
			        "ClusterIdentification.isaClusterMember: " + this.device.getDeviceName() + "("+this.device.getDeviceKey()+")" + (isaMember == CLUSTER_YES ? " yes" : (isaMember == CLUSTER_NO ? " no" : "indeterminate")));
		    } //end try-catch-finally
		    
	        return isaMember;
	    } else {
	        isaMember = MEMBER_NO; 
	    }
		return isaMember;
	} //end isaClusterMember

	/**
	 * Determines if the device is a cluster or not. If it is a cluster,
	 * the device is kept as the cluster device and can be fetched with
	 * getClusterDev.
	 * @param dev
	 * @return CLUSTER_YES, CLUSTER_NO or CLUSTER_INDETERMINATE.
	 */
	public  int isaCluster(MxNode dev) {	    
		
		boolean found = false;
		Enumeration theEnum = null;
		CompaqClusterIdentificationAlgorithm clusterId = null;
		
		try {
		    DebugOutput.log(deviceDebug,5,"ClusterIdentification.isaCluster:" + dev.getDeviceName() + "("+dev.getDeviceKey()+"), IP address " + dev.getWorkingAddress());
			// This resets every result field and rebuilds the algorithm list, so the same instance
			// can be reused for another device.
			initialize(dev);  //need to set members to this node
			theEnum = this.clusterAlgorithmList.elements();
            if(this.clusterAlgorithmList.isEmpty())
                {
                    DebugOutput.log(deviceDebug,5,"ClusterIdentification.isaCluster:" + dev.getDeviceName() + " Cluster algorithm list is empty");
                }                                
			while (!found && theEnum.hasMoreElements()) {
				clusterId = (CompaqClusterIdentificationAlgorithm)theEnum.nextElement();
				if (clusterId.isThisACluster(dev)) {
					found = true;
				} //end if algorithm returned true
			} //end while Enumerating the vector of Cluster Algorithms
			
			if (found) {
				isaCluster = CLUSTER_YES;
                // The client attribute is set on the device as soon as an algorithm matches,
                // before the type lookup, so it stays set even if the ClusterType insert fails.
                dev.setClientAttribute("isThisACluster", "yes");
			    this.clusterDev = this.device;
			    actualClusterInfo = clusterId;
	        	this.clusterName = actualClusterInfo.getClusterName();
	        	try {
					// This catches any exception and not only an empty vector, so a null address
					// vector also leaves the cluster IP unset.
					this.clusterIpAddr= (String) actualClusterInfo.getClusterIpAddresses().firstElement();
				} catch (Exception e1) {
		        	clusterIpAddr = null;
				}
	        	this.clusterVendorId = actualClusterInfo.getClusterVendor();
	        	try {
	        		ClusterType ct = new ClusterType();
	        		ClusterType actualClusterType = ct.getClusterType(actualClusterInfo.getClusterType());
	        		if(actualClusterType == null)
	        		{	        		
	        			actualClusterType = new ClusterType();
	        			if(actualClusterInfo.getClusterProdId() != null)
	        			{
	        				actualClusterType.setClusterProdId(actualClusterInfo.getClusterProdId());
	        			}
	        			
	        			if((actualClusterInfo.getClusterProdName() != null)  && (!actualClusterInfo.getClusterProdName().equals("")))
	        			{
	        				actualClusterType.setClusterProdName(
	        							actualClusterInfo.getClusterProdName());
	        			} else if(actualClusterInfo.getClusterProdId() != null && clusterVendorId != null)
	        			{
	        				actualClusterType.setClusterProdName(clusterVendorId
	        						+ " - " + actualClusterInfo.getClusterProdId());
	        			}
	        			actualClusterType.setClusterType(actualClusterInfo.getClusterType());
	        			
	        			if(clusterVendorId != null)
	        			{
	        				actualClusterType.setClusterVendor(clusterVendorId);
	        			}
	        			
	        			if(actualClusterInfo.getDescription() != null)
	        			{
	        				actualClusterType.setDescription(actualClusterInfo.getDescription());
	        			}
	        			else{
	        				 actualClusterType.setDescription(actualClusterType.getClusterProdName());                  			
	        			}
	        			 
	        			actualClusterType.insert();
	                    NodeSubTypeMapper.getDefaultMapper().addPersistedMap(actualClusterType.getClusterProdId());    		

	        		}
             		clusterTypeString = actualClusterType.getClusterProdId();
	        	} catch (Exception e) {
			        DebugOutput.log(deviceDebug,5,
			        	"ClusterIdentification.isaCluster: " + this.device.getDeviceName() + " (inserting ClusterType record into ClusterType Table failed}");
			    } //end try ClusterType   
			} else {
				isaCluster = CLUSTER_NO;
			    this.clusterDev = null;
			} //end if clusterId
		} catch(Exception e) {
		    DebugOutput.log(deviceDebug,0, "ClusterIdentification:isaCluster: " + this.device.getDeviceName() + "("+this.device.getDeviceKey()+")"+" Exception " + e);
			this.clusterDev = null;
		} finally {  
		    DebugOutput.log(deviceDebug,5,"ClusterIdentification.isaCluster: " + this.device.getDeviceName() + "("+this.device.getDeviceKey()+")"+(isaCluster == CLUSTER_YES ? " yes" : (isaCluster == CLUSTER_NO ? " no" : "indeterminate")));
		} //end try
        return isaCluster;
	} //end isaCluster
	
	/**
	 * Delete the database records for the cluster device passed in and
	 * the ones for any nodes that are specifically related to the cluster.
	 * If the node is also a managed node, it will remove any information
	 * that is specific to being a cluster.
	 * @return
	 */
	public boolean deleteCluster(MxNode dev) {
		// The result is true only when every delete below finished. Any exception is logged and
		// false is returned, and deletes already run on the connection are not undone here.
		boolean result = false;
		int devKey=dev.getDeviceKey();
		Connection con = null;
		Statement s = null;
		ResultSet rSet = null;
		ClusterInfo clusterInfo = null;
		ClusterNodeInfo nodeInfo = null;
			
		Integer clusterKey = null;
		Integer nodeKey = null;
		Vector nodeList = null;
		Enumeration theEnum = null;
		
		try {
			this.device = dev;
		    DebugOutput.log(deviceDebug,5,
		        "ClusterIdentification.deleteCluster:" + this.device.getDeviceName() + "("+this.device.getDeviceKey()+")");
			con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.identification.ClusterIdentification:701");
			s=con.createStatement();
	
			clusterInfo = ClusterInfo.getClusterInfo(new Integer(device.getDeviceKey()));
			// For a cluster, all of its node rows are gathered. If the device is not a cluster,
			// the rows where it appears as a node are gathered instead, so deleting a member
			// removes its memberships.
			if(clusterInfo!=null) {
				nodeList = ClusterNodeInfo.getClusterNodeInfoList(clusterInfo.getClusterDeviceKey());
				clusterInfo.delete(con);
			}
			else {
				nodeList = new Vector();
				rSet=s.executeQuery(
						"select ClusterDeviceKey, NodeDeviceKey " +
						" from clusterNodeInfo " +
						" where NodeDeviceKey = " + devKey);
				while (rSet.next()) {
				    clusterKey=new Integer(rSet.getInt("ClusterDeviceKey"));
				    nodeKey=new Integer(rSet.getInt("NodeDeviceKey"));
					nodeList.addElement(ClusterNodeInfo.getClusterNodeInfo(clusterKey,nodeKey));
				} //end while more nodes
				rSet.close();
				rSet=null;
			} //end if cluster
			
			s.close();
			s=null;
			s=con.createStatement();
			s.executeUpdate("delete from clusterDeviceCmx where DeviceKey = " + devKey);
			s.close();
			s=null;
			  	
			String deviceCmxDeleteStr = "delete from clusterDeviceCmx where DeviceKey = ";
			if (nodeList!=null) {
				theEnum = nodeList.elements();
				while (theEnum.hasMoreElements()) {
					s=con.createStatement();
					nodeInfo = (ClusterNodeInfo)theEnum.nextElement();

					// A node's cmx rows are removed only when no other cluster lists it as a node.
					// A node shared by two clusters keeps its cmx rows until the last membership
					// goes.
					rSet=s.executeQuery("select ClusterDeviceKey from clusterNodeInfo where NodeDeviceKey = " + nodeInfo.getNodeDeviceKey() + 
							"   and ClusterDeviceKey <> " + nodeInfo.getClusterDeviceKey());
					if (!rSet.next()) {
						rSet.close();
						rSet=null;
						s.close();
						s = con.createStatement();
						s.executeUpdate(deviceCmxDeleteStr + nodeInfo.getNodeDeviceKey());
					} //end if nodeInfo

					if (rSet!=null) rSet.close();
					rSet=null;
					s.close();
					s=null;
					
					nodeInfo.delete(con);
				} //end while more nodes
			} //end if nodeList

			result = true;
		} catch(Exception e) {
		    DebugOutput.log(deviceDebug,0, "ClusterIdentification.deleteCluster( " + this.device.getDeviceName() + "," + this.device.getDeviceKey() + "):"+" Exception " + e);
		} finally {
		    DebugOutput.log(deviceDebug,5,"ClusterIdentification.deleteCluster( " + this.device.getDeviceName() + "," + this.device.getDeviceKey() + "):"+ (result ? " delete complete" : " delete failed"));
			try {
				if (rSet!=null) rSet.close();
				if (s!=null) s.close();
				if (con!=null) DatabaseManager.getDefaultDatabase().releaseConnection(con);
			} catch (Exception e) {}
		} //end try
		return(result);
	} //end deleteCluster

	/**
	 * Verifies the cluster and node information for the cluster device
	 * previously identified and for all of its nodes.
	 * @return
	 */
	public boolean identifyCluster() throws Exception {
		MxNode memberDevice = null;
		ClusterInfo dbCluster = null;
		ClusterNodeInfo dbNode = null;
	    ClusterTypeProfile ctp = null;
		Vector dbNodeList = null;
		Integer deviceKey = null;
		boolean nodeFound = false;
		Enumeration theEnum = null;
		Enumeration nodeEnum = null;
		Connection con = null;
		Statement s = null;
		boolean cmxsChanged = false;
		boolean nodesChanged = false;
		boolean newCluster = false;
		boolean result = true;
		boolean nodeflag = false;
		String nodeName = null;
		ClusterConfigChangeObj changeObj;
		GenericEvent event;
		Vector keyList;
		// All identification runs are serialized on one static lock, so concurrent callers compare
		// against and change the node table one at a time.
		synchronized (lockIdentification) {
	    //We assume that the cluster device was previously identified as such a cluster. 
		    DebugOutput.log(deviceDebug,10,"ClusterIdentification.identifyCluster: " + " START examining cluster " + clusterDev.getDeviceName());
		    try {
		        con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.identification.ClusterIdentification:834");
		        deviceKey = new Integer(this.clusterDev.getDeviceKey());
		        dbCluster = ClusterInfo.getClusterInfo(deviceKey);
		        //check if this cluster was already in the database
		        if (dbCluster == null)  {	
		            dbCluster = insertCluster(con);
		            newCluster = true;
		        }
		        //Must find out what cmxs would normally apply of nodes in this cluster, if identify cluster.
		        ctp = ClusterTypeProfile.getClusterType(this.actualClusterInfo.getClusterType());
		        if (ctp != null) {
		        	nodeflag = false;
		        	cmxsChanged = updateCmxList(con,this.clusterDev,ctp,nodeflag);
		        }
		        //Must get the list of all nodes for this cluster and thier keys 
		        //Get Vector of ClusterNodeInfo
		        dbNodeList = ClusterNodeInfo.getClusterNodeInfoList(deviceKey);
		        if (dbNodeList == null) dbNodeList = new Vector();
		
		        //Must get the list of all nodes for this cluster and thier keys
		        //Since we cannot verify the member now, get the vector of keys for all of the
		        //member's devices
		        nodeEnum = getListOfDeviceKeysforMembers(actualClusterInfo);
		        
		        // Each member key that matches a stored node row removes that row from dbNodeList,
		        // so whatever is left after the loop are stale members, and those are deleted
		        // below.
		        while (nodeEnum.hasMoreElements()) {
		            Integer nodeDeviceKey = (Integer)nodeEnum.nextElement();
		            //The node may not be found
		            memberDevice = null;
		            memberDevice =  MxNodeController.getDefaultControllerNoEx().getNodeByKey(nodeDeviceKey);
		            if (memberDevice == null) {
	                    DebugOutput.log(deviceDebug,10,
	                        "ClusterIdentification.identifyCluster: member <" + nodeName + "> not found in device table, skipped");
	                    continue;
	                } else {
		            	//next handle the node
						//base the decision of whether to add/remove a node, upon whether the node
						//was found or not in the clusterNodeInfo table
						theEnum = dbNodeList.elements();
						nodeFound = false;
						dbNode = null;
						while (theEnum.hasMoreElements() && !nodeFound) {
							dbNode = (ClusterNodeInfo) theEnum.nextElement();
							if (memberDevice.getDeviceKey() == dbNode.getNodeDeviceKey().intValue()) {
							    dbNodeList.removeElement(dbNode); 
								nodeFound = true;
		                	    DebugOutput.log(deviceDebug,10,
			                        "ClusterIdentification.identifyCluster: member <" + memberDevice.getDeviceName() + "> found in ClusterNodeInfo table");
							} //end if we found a match
						} //end while enumeration, false means nodefound
		            
						//so if node is not found in the table, add it to the table
						if (!nodeFound) {
						    insertNode(memberDevice,con);
		                    nodesChanged = true;
						} //if memberDevice
	                } //end if MemberDevice == NULL
		            if (ctp != null) {
		    		    nodeflag = true;
		            	// The update is called before the OR, so it runs for every member even
		            	// after a change has already been seen.
		            	cmxsChanged = updateCmxList(con,memberDevice,ctp,nodeflag) ? true : cmxsChanged;
		            }
		        } //end while nodeList has more elements
		
		        //only do a removeNode call if any nodes remain in the ClusterNodeInfo list, after being
		        //removed, if they couldnt be found in the node list for this cluster
		        if (dbNodeList != null) {
		            theEnum = dbNodeList.elements();
					while (theEnum.hasMoreElements()) {
						dbNode = (ClusterNodeInfo)theEnum.nextElement();
		                nodesChanged = true;
                        DebugOutput.log(deviceDebug,10,"ClusterIdentification.identifyCluster: removing member with device key " + dbNode.getNodeDeviceKey());
						s=con.createStatement();
						s.execute("delete from clusterDeviceCmx where DeviceKey = " + dbNode.getNodeDeviceKey());
						s.close();
						s = null;
		                dbNode.delete(con);
		            } //end while dbNodes in file that must be deleted
		        } //end if not null list of nodes from the file not found in managedNode list

		        // No notification for new clusters
		        if (!newCluster && (cmxsChanged || nodesChanged) ) {
					changeObj = new ClusterConfigChangeObj(0);
					keyList = new Vector();
					keyList.addElement(deviceKey);
					changeObj.setChangeList(keyList);
			        event = new GenericEvent(this,"compaq.clustermonitor.configChanged",changeObj);
			        InterconnectEngine.maEngine.fireEvent(event);
			    } //end if something changed
		    }catch (Exception e) { 
                DebugOutput.log(deviceDebug,0,"ClusterIdentification.identifyCluster: exception: " + e);
		    	result = false;
		    	// The exception is rethrown, so result is false only on this path, and the caller
		    	// never sees false as a return value.
		    	throw e;
                
		    } finally {
		        try {
		        	if (s!=null) s.close();
		            if (con != null) {
		                DatabaseManager.getDefaultDatabase().releaseConnection(con);
		                DebugOutput.log(deviceDebug,10,"ClusterIdentification.identifyCluster: DONE examining cluster " + clusterDev.getDeviceName());
		            } //end if con!=null
		        }catch (Exception e){}
		    } //end try-catch
		}
		    
		return(result);
	} //end identifyCluster

	   /**
     * Updates the cluster info specific table for the cluster device
     * that was previously not stored as such. 
     * @param con Database connection. It could be used for a rollback.
     * @throws SQLException
     */
    private  synchronized ClusterInfo insertCluster(Connection con) throws SQLException {
        ClusterInfo clusterInfo = null;
        Statement s = null;
        ResultSet rSet = null;
        String source;
        
        DebugOutput.log(deviceDebug,10,"ClusterIdentification.insertCluster: " + clusterDev.getDeviceName());
		clusterInfo = ClusterInfo.getClusterInfo(new Integer(clusterDev.getDeviceKey()));
		//check if this cluster was already in the database
		if ( clusterInfo != null) {	
	        DebugOutput.log(deviceDebug,10,"ClusterIdentification.insertCluster. Found device in db already. Device name =  " + clusterDev.getDeviceName());      
			return(clusterInfo);
		}
        try {
            clusterInfo = new ClusterInfo();
            clusterInfo.setClusterDeviceKey(clusterDev.getDeviceKey());
            clusterInfo.setClusterType(this.actualClusterInfo.getClusterType());      
            s=con.createStatement();
            rSet=s.executeQuery("select Location, Contact from DB_DeviceInfo where DeviceKey = " + clusterDev.getDeviceKey());
            if (rSet.next()) {
                clusterInfo.setClusterLocation(rSet.getString("Location"));
                clusterInfo.setContactPerson(rSet.getString("Contact"));
            } //end if cluster location
            rSet.close();
            rSet=null;
            clusterInfo.insert(con);
            source = "compaq.hmma.CLUSTER_MONITOR";
            updateStatusSource(clusterDev.getDeviceKey(), source);
            
		} catch (Exception sqle) {
		    // Any insert failure, including a duplicate key, makes this return null and is only
		    // logged.
		    DebugOutput.log(deviceDebug,0,"ClusterIdentification.insertCluster - if duplicate key, don't worry: exception: " + sqle);
			clusterInfo = null;
		} finally {
		    if (rSet!=null) rSet.close();
		    if (s!=null) s.close();
		} //end try-catch
		return(clusterInfo);
    } //end insertCluster

    /**
     * Updates the cluster node info specific table based on the device passed in.
     * That is now a node that was previosly not identified as such. 
     * @param memberDevice The device that is a member of the cluster
     * @param con Database connection. It could be used for a rollback.
     * @throws SQLException
     */
    private void insertNode(MxNode memberDevice, Connection con) 
    	throws SQLException {
        ClusterNodeInfo nodeInfo = null;
        ResultSet rSet = null;
        Statement s = null;        

        DebugOutput.log(deviceDebug,10,"ClusterIdentification.insertNode: (" + clusterDev.getDeviceName() + "," + memberDevice.getDeviceName() + ")");
        try {
            nodeInfo = ClusterNodeInfo.getClusterNodeInfo(con, new Integer(clusterDev.getDeviceKey()), new Integer(memberDevice.getDeviceKey()));
            if (nodeInfo == null) {
                nodeInfo = new ClusterNodeInfo();
                nodeInfo.setNodeDeviceKey(memberDevice.getDeviceKey());
                nodeInfo.setClusterDeviceKey(clusterDev.getDeviceKey());
                s=con.createStatement();
                rSet=s.executeQuery("select Contact from   DB_DeviceInfo where  DeviceKey = " + memberDevice.getDeviceKey());
                if (rSet.next()) {
                    nodeInfo.setContactPerson(rSet.getString("Contact"));
                }
                rSet.close();
                rSet=null;
                nodeInfo.insert(con);
            } //end if nodeInfo=null
            
            // The status source is ensured even when the node row already existed.
            final String source = "compaq.hmma.CM_NODE";
            updateStatusSource(memberDevice.getDeviceKey(), source);
        } catch (SQLException sqle) {
            throw sqle;
        } catch (Exception e) {
            DebugOutput.log(deviceDebug,0,"ClusterIdentification.insertNode: exception " + e);
		} finally {
		    if (rSet!=null) rSet.close();
		    if (s!=null) s.close();
		} //end try
		
    } //end insertNode

	/**
	 * Returns the device keys of all of the members of the cluster that are
	 * found in the database, looked up by name first and then by IP address.
	 * @param clusterInfo The algorithm object of the cluster from where the
	 * node names are found.
	 * @return The enumeration of Integers that represent the device keys of the nodes.
	 */
    public Enumeration getListOfDeviceKeysforMembers(CompaqClusterIdentificationAlgorithm clusterInfo) {
		Vector nodeList = new Vector(); //Vector of Integers containing the device keys
		MxNode dev = null;
		Enumeration nodeEnum = clusterInfo.getMemberNames().elements();
		String nameInfo = null;

		while (nodeEnum.hasMoreElements()) {
		    Enumeration addressEnum;
		    nameInfo = (String)nodeEnum.nextElement();
		    //First try the name
            DebugOutput.log(deviceDebug,50,"ClusterIdentification.getListOfDeviceKeysforMembers: member name =  " + nameInfo);
            dev = MxNodeController.getDefaultControllerNoEx().getDeviceByName(nameInfo);
		    if ((dev!= null) && dev.isDeviceInDB()) {
		        nodeList.add(new Integer(dev.getDeviceKey()));
                DebugOutput.log(deviceDebug,50,"ClusterIdentification.getListOfDeviceKeysforMembers: member name =  " + nameInfo + " Found device object using name");
            }
            else {
                //now if not found, must loop through addresses
		        addressEnum = clusterInfo.getMemberAddresses(nameInfo).elements();
                String addressInfo = null;
                //get the addresses from the object returned, going down the list  
        	    //until a device is found
        	    boolean found = false;
                DebugOutput.log(deviceDebug,50,"ClusterIdentification.getListOfDeviceKeysforMembers: member name =  " + nameInfo + " Did NOT find device object using name");
        	    while ( addressEnum.hasMoreElements() && !found) {
        	        addressInfo = (String)addressEnum.nextElement();
        	        if (addressInfo.compareTo("0.0.0.0") != 0) {
			            try {
			                dev = null;
			                dev =  MxNodeController.getDefaultControllerNoEx().getNodeByIPAddress(addressInfo);
		                    if ((dev != null) && dev.isDeviceInDB()) {
		                        nodeList.add(new Integer(dev.getDeviceKey()));
		                        found = true;
                        	    DebugOutput.log(deviceDebug,50,"ClusterIdentification.getListOfDeviceKeysforMembers: member name =  " + nameInfo + " IP address = " + addressInfo + " Found device using this ip address");
		                    }
		                    else { 
                        	    DebugOutput.log(deviceDebug,10,"ClusterIdentification.getListOfDeviceKeysforMembers: DEVICE NOT FOUND IN DB!!! member name =  " + nameInfo + " IP address = " + addressInfo + " device key = " + (dev != null ? String.valueOf(dev.getDeviceKey()) : "null"));
		                    }
		            }
			        catch(MxUndefinedNodeException ex) {
			            dev = null;
		            } //end try-catch			
        	        }//end if compare
                	else {
                	    DebugOutput.log(deviceDebug,50,"ClusterIdentification.getListOfDeviceKeysforMembers: member name =  " + nameInfo + " IP address = 0.0.0.0");
		            } //end if IP address of 0.0.0.0 - skip, try next item in the vector of addresses
	            } //end while inner loop				
            } //end if outer vector
        } //end while outer loop
        
		return(nodeList.elements());
    } //end getListOfDeviceKeysforMembers

    /**
     * Ensures that the given device has cluster status support.
     */
    private void updateStatusSource(int devicekey, String source) {
		DebugOutput.log(deviceDebug,20,"ClusterIdentification.updateStatusSource: source " + source);        
        try {
	        // Ensures the status value controls are inserted in DeviceStatusValues_db.
        	NodeStatus dStatusValueX = NodeStatusManager.getDefaultManager().getNodeStatus(devicekey, 
        			NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource(source));
	        if (dStatusValueX == null ) {
	        	dStatusValueX = new NodeStatus(devicekey);
	        }
 	        // A status source is added only when the device has no status values at all. A device
 	        // that already has another source does not get this one.
 	        if ((dStatusValueX != null) && dStatusValueX.getStatusValues().isEmpty()) {
				DebugOutput.log(deviceDebug,10,"ClusterIdentification.updateStatusSource: insert " + source);                    
				dStatusValueX.getStatusValues().put(NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource(source),
					DeviceStatusType.UNKNOWN);
				NodeStatusManager.getDefaultManager().update(dStatusValueX);			 	
	        } else {
				DebugOutput.log(deviceDebug,10,"ClusterIdentification.updateStatusSource: already inserted ");                    
	        }//end if
	    } catch (Exception e) {
			DebugOutput.log(deviceDebug,0,"ClusterIdentification.updateStatusSource: exception " + e);            
        } //end try-catch
    } //end updateStatusSource

    /**
     * Ensures that the cmx's are added to the database for this cluster or node. 
     */
    public boolean updateCmxList(Connection con,MxNode dev, ClusterTypeProfile ctp,boolean nodeflag) throws SQLException {
        Vector cmxProfileList;
        Vector cmxSupportList;
        CMXProfile cmx = null;
        Statement s = null;
        Enumeration theEnum = null;
        boolean dbChanged = false;
        boolean first = true;
        
        // A member node that does not answer a ping is left unchanged and reported as not changed.
        if (nodeflag) {
        	if (!isAccessible(dev)) return (dbChanged);
        }
    
        cmxProfileList = CMXProfile.getProfileList(con,new Integer(dev.getDeviceKey()),nodeflag);
        cmxSupportList = supportedCmxList(dev,ctp,nodeflag);

	    DebugOutput.log(deviceDebug,10,"ClusterIdentification.updateCmxList(" + dev.getDeviceName() + "(" + dev.getDeviceKey()+"))");                    
        try {
            //look at all of the profiles and see if they can be reduced to the empty list
            // if the list comes back empty, they were reduced, then no change needs to be made
            if (CMXProfile.reduceProfileLists(cmxSupportList,cmxProfileList)) {
    		    DebugOutput.log(deviceDebug,20, "ClusterIdentification.updateCmxList(: " + dev.getDeviceName() + "): no changes");
    		    return (dbChanged);
    		} else {
				// Stale cmx rows are deleted only when no node row exists with this device's key
				// as both cluster and node. Removing MSCS also removes the cluster monitor URL.
				if(ClusterNodeInfo.getClusterNodeInfo(con, new Integer(dev.getDeviceKey()), new Integer(dev.getDeviceKey())) == null) {
	                s=con.createStatement();
					String deleteStr = "delete from clusterDeviceCmx where DeviceKey = " + dev.getDeviceKey() + " and (";
					// The delete runs only when stored profiles exist, so the statement is never
					// "... and ()".
					if (cmxProfileList!=null && cmxProfileList.size()>0)	{
					    theEnum = cmxProfileList.elements();
					    first = true;
					    while (theEnum.hasMoreElements())	{
						    cmx=(CMXProfile)theEnum.nextElement();
					        deleteStr += (first ? " CMX_Type = " : " or CMX_Type = ") + cmx.getCMXType();
					        if (cmx.getName().trim().equalsIgnoreCase("MSCS")) {
								DeviceUrlType cmUrlType = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName("compaq.hmma.CLUSTER_MONITOR");
	 				            NodeUrlManager.getDefaultManager().removeDeviceUrl(dev.getDeviceKey(),cmUrlType);
					        }
					        first = false;
					    } 
						deleteStr = deleteStr + ")";
						s.executeUpdate(deleteStr);  
						dbChanged = true;
					    
						DebugOutput.log(deviceDebug,20, "ClusterIdentification.updateCmxList(: " + dev.getDeviceName() + "): " + deleteStr);
					}
				}
			} //end if nothing reduced to null

   		    if (cmxSupportList != null && cmxSupportList.size()>0) {
        	    ClusterDeviceCMX cddefault = new ClusterDeviceCMX();
			    theEnum = cmxSupportList.elements();
			    while (theEnum.hasMoreElements()) {
					cmx=(CMXProfile)theEnum.nextElement();
				    if (!ClusterDeviceCMX.isCMXTypeFoundForDevice(con, dev.getDeviceKey(), cmx.getCMXType())) {
					    if (s == null) s = con.createStatement();
					    try {
						    // The insert reuses the statement created for the delete, or one
						    // created here when the delete branch was skipped.
						    s.executeUpdate("insert  into clusterDeviceCmx (CMX_Type,            DeviceKey)          values(              "
						    		   +cmx.getCMXType() + "," + dev.getDeviceKey()  + ")");
					    } catch (SQLException sqlE) {
					        DebugOutput.log(deviceDebug,20,"ClusterIdentification.updateCmxList: If duplicate key exception - ignore. Sql exception = " + sqlE);
					    } //end try - cathc
					    
						DebugOutput.log(deviceDebug,20, "ClusterIdentification.updateCmxList(: " + dev.getDeviceName() + "): inserting " + cmx.getCMXType());

				    }
    			    String source = null;
    			    String cmxname = cmx.getName().trim();
                    DebugOutput.log(deviceDebug,10, "ClusterIdentification.updateCmxList: cmxname = " + cmxname);
                    
				    if (cmxname.equalsIgnoreCase("Disk"))
				        source = "compaq.hmma.CM_DISK";
				    if (cmxname.equalsIgnoreCase("CPU"))
					    source = "compaq.hmma.CM_CPU";
				    if (cmxname.equalsIgnoreCase("ENV"))
					    source = "compaq.hmma.CM_ENV";
				    // System shares the ENV status source.
				    if (cmxname.equalsIgnoreCase("System"))
					    source = "compaq.hmma.CM_ENV";
				    if (cmxname.equalsIgnoreCase("MSCS")) {
                        source = "compaq.hmma.CM_MSCS";
						DeviceUrlType cmUrlType = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName("compaq.hmma.CLUSTER_MONITOR");
						if(dev != null) {
							String url = dev.getDeviceName().trim() + "&ClusterIp=" + dev.getIPAddress(0);
							DeviceUrl newUrl = new DeviceUrl(dev.getDeviceKey(),cmUrlType,url);
							NodeUrlManager.getDefaultManager().addDeviceUrl(newUrl);
				        }
				    }
                    DebugOutput.log(deviceDebug,10, "ClusterIdentification.updateCmxList: source = " + source);                    
				    if(source != null)
				    {
       					updateStatusSource(dev.getDeviceKey(), source);
				    }

			    } //end while enumerate all cmxs from support list
			    // A non-empty support list always reports a change, even when every row already
			    // existed.
			    dbChanged = true;
            } //end if null list of cmxs supported
		} catch (SQLException e) {
			DebugOutput.log(deviceDebug, 0, "ClusterIdentification.updateCmxList: sql exception = " + e);
		    throw e;
		} catch (Exception e){
			DebugOutput.log(deviceDebug, 0, "ClusterIdentification.updateCmxList: exception = " + e);
        } finally {
        	if (s!=null) s.close();
        } //end try-catch
        return (dbChanged);
    } //end updateCmxList

    public Vector supportedCmxList(MxNode dev, ClusterTypeProfile ctp, boolean nodeflag) {
        Vector cmxList = null;      // All Cmx objects for node or cluster
        int cmxIndex = 0;
        Boolean isSupportedObj = null;
        boolean isSupported = false;
        CMXProfile cmx = null;
        CmxApi cmxa = null;
		boolean isaCluster = false;
		Integer clusterType = ctp.getClusterType();
        
        DebugOutput.log(deviceDebug,10, "ClusterIdentification.supportedCmxList( " + dev.getDeviceName() + "(" + dev.getDeviceKey()
        		+ ")): product type=" + dev.getDeviceType() + " nodeflag " + nodeflag);
       	MxEnum devType = NodeTypeMapper.getDefaultMapper().getByLabel(dev.getDeviceType());
        // The device type label is mapped to an ordinal: ordinals 0 to 4 always get the node
        // profile list, and ordinal 6 gets the cluster list only when nodeflag is false. Any other
        // ordinal returns null, and callers then treat the node as supporting no cmx.
        switch (devType.getOrdinal()) {
	        case 0:
	        case 1:
	        case 2:
	        case 3:
	        case 4:
        		cmxList = CMXProfile.getNodeProfileList(clusterType);
		        break;
	        case 6:
	        	if (! nodeflag) {
	        		cmxList = CMXProfile.getClusterProfileList(clusterType);
	        	} else {
	        		cmxList = CMXProfile.getNodeProfileList(clusterType);
	        	}
		        break;
	        
	        default:
	           	return (null);
        } //end switch
       	if (cmxList != null) {
        
            //now must prune the list for those that are not supported on this platform.
            cmxIndex = 0;
            // The index advances only when the entry is kept, because removeElementAt shifts the
            // next entry into the same slot. With three entries where the second is unsupported,
            // the indexes checked are 0, 1, 1, and two entries remain.
            while (cmxIndex < cmxList.size()) {
            	try {
	                cmx = (CMXProfile) cmxList.elementAt(cmxIndex);
						// An empty support class name means the cmx applies to every device of
						// this cluster type, so no class is loaded.
						if((cmx.getDeviceSupportClass()).trim().equals("")) {
	                   isSupported = true;
						}else {
							Class c = Class.forName(cmx.getDeviceSupportClass().trim());
							if(c != null) {
								// fails with an exception if the class has no isDeviceSupported method
								c.getMethod("isDeviceSupported",new Class[] {ClusterTypeProfile.class, CMXProfile.class, MxNode.class});
								cmxa = (CmxApi) c.newInstance();
	               		        isSupported = cmxa.isDeviceSupported(ctp,cmx,dev);
							} //if c
						} //end if
						DebugOutput.log(deviceDebug,20, "ClusterIdentification.supportedCmxList: " + cmx.getCMXType() + (isSupported ? " supported on " : " not supported on") + dev.getDeviceName());
                        if (isSupported)
                            cmxIndex++;
                        else
                            cmxList.removeElementAt(cmxIndex);
                } catch (Exception e) {
                	// catch the exception removng the object from the list
                	cmxList.removeElementAt(cmxIndex);
                } //end try-catch
            } //end while through Vector of CMXProfiles
        } //end if null list of CMXs        
        return (cmxList);
    }

    public boolean isAccessible(MxNode dev) {
    	return(com.hp.mx.core.nodemanager.NodePinger.Ping(dev));
    } //end isAccessible

} //end ClusterIdentification
