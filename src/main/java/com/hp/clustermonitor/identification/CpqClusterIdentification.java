package com.hp.clustermonitor.identification;

import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.protocol.snmp.SnmpRequest;
import com.hp.mx.nodesecurity.MxNodeSecurityHandler;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Identifies a device as a cluster or as a cluster member by SNMP polling. Results are kept in
 * instance fields, so one instance handles one device at a time and is not safe to share across
 * threads.
 */
public class CpqClusterIdentification implements CompaqClusterIdentificationAlgorithm
{
    //---------- constants -------------------------//
    public static DebugSubsystem deviceDebug = DebugOutput.getDebugSubsystem("CmIdentification");

    public static final String clusterNameOid     = new String("1.3.6.1.4.1.232.15.2.2.1.0");
    public static final String clusterAddressOid  = new String("1.3.6.1.4.1.232.15.2.2.3.0");
    public static final String memberNameIndexOid = new String("1.3.6.1.4.1.232.15.2.3.1.1.1");
    public static final String memberNameOid      = new String("1.3.6.1.4.1.232.15.2.3.1.1.2");
    public static final String softwareVendorOid  = new String("1.3.6.1.4.1.232.15.2.2.8.0");
    public static final String unixType           = new String("ux");    
    public static final String vmsType            = new String("vms");    
    public static final String tru64Type          = new String("tru64");    

    static {
        DebugOutput.log(deviceDebug, 10, "CpqClusterIdentification.static initializer");
    }

    //--------------------------------------------------------------------
    // Parses one variable binding from the SNMP response buffer.
    //---------------------------------------------------------------------
    class VarBind
    {
        public String oid    = null;
        public String type   = null;
        public String length = null;
        public String value  = null; 

        /**
         * Reads five tokens in order: oid, type, length, one discarded token, then value. The
         * tokenizer splits on '[', ']', '=' and newline, so a response with fewer tokens throws
         * NoSuchElementException.
         */
        public VarBind (StringTokenizer responseBuf)
        {
            oid  = responseBuf.nextToken();
            type = responseBuf.nextToken();
            length = responseBuf.nextToken();
            responseBuf.nextToken();
            value = responseBuf.nextToken();
        }
    }

    //---------- Attributes -------------------------------//
    /**
     * The device in question
     */
    transient MxNode device = null;

    /** 
     * The cluster to which the node belongs
     */
    transient String clusterName = null;

    /** 
     * The ip address of the cluster.
     */
    transient String clusterAddress = null;
    transient Vector     clusterAddresses = null;
    transient Vector     memberNames = null;
    transient Vector     memberAddresses = new Vector();
    transient Integer       clusterType = null;
    transient String        clusterDvUrlType = new String("");
    transient String        clusterProdId = null;
    transient String        clusterProdName = null;  
    transient String        clusterVendor  = null;
    transient String        clusterDescriptor  = null;
    transient String        nodeDvUrlType = new String("");

    // SNMP request used to poll the device.
    private SnmpRequest     reqObj = null;

    /**
     * Constructor
     */
    public CpqClusterIdentification()
    {
        DebugOutput.log(deviceDebug, 10, "CpqClusterIdentification.CpqClusterIdentification()");
    }

    //--------------------------------------------------------------------
    // Attempt to identify the specified device and, if successful, fill 
    // out the descriptor for that device.
    //--------------------------------------------------------------------
    /** 
     * Determine if the device passed in represents a cluster, and if so, get
     * the pertinent information about the cluster.
     * 
     * @param clusterDevice the device which might be a cluster.
     */
    public boolean isThisACluster (MxNode clusterDevice)
    {
        String osType = clusterDevice.getOSType();
        int typeLength = osType.length();    
        // Only SNMP-capable devices are polled. The OS type must be empty or contain none of "ux",
        // "vms" or "tru64", compared case-insensitively, so any name containing "ux" (for example
        // "Linux") is rejected.
        if ((clusterDevice.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO)) &&
            (typeLength == 0 || (typeLength > 0 &&
             osType.toLowerCase().indexOf(unixType) == -1 &&
             osType.toLowerCase().indexOf(vmsType) == -1 &&
             osType.toLowerCase().indexOf(tru64Type) == -1))) 
        {
            boolean foundCluster = false;
            device = clusterDevice;
            // The return value is discarded here; the name is fetched again in the comparison
            // below.
            device.getDeviceName();
            DebugOutput.log(deviceDebug, 10, "CpqClusterIdentification.isThisACluster("+device.getWorkingAddress()+")");
            try
            {
                initSnmpRequest();
                getClusterNameAndAddress();
                // if we get valid results for the cluster name and address, then we are considered to be a 
                // cluster device
                if (clusterName == null || clusterAddress == null)
                {
                    cleanup();
                    return false;
                }
                else if (clusterName.equals(device.getDeviceName()) ||
                         clusterAddress.equals(device.getWorkingAddress())) 
                {
                    foundCluster = true;
                }
                else
                {
                    cleanup();
                    return false;
                }
                // Member and vendor lookups run only after a match. Any exception from them is
                // caught below, and cleanup discards everything gathered so far.
                getClusterMembers();
                getMiscInfo();
            }
            catch(Exception e)
            {
                DebugOutput.log(deviceDebug, 0, "CpqClusterIdentification.isThisACluster exception: "+e);
                // cleanup also drops reqObj, so the next call builds a fresh SNMP request.
                cleanup();
                foundCluster=false;
            }
            return foundCluster;
        }  
        return false;
    }

    //--------------------------------------------------------------------
    // Attempt to identify the specified device as a member of a cluster.
    //--------------------------------------------------------------------
    /** 
     * Determine if the device passed in is a member of a cluster, and if so, get
     * the pertinent information about the cluster.
     * 
     * @param clusterDevice the device which might be a cluster member.
     */
    public boolean isThisAMember (MxNode clusterDevice)
    {
        String osType = clusterDevice.getOSType();
        int typeLength = osType.length();    
        if ((clusterDevice.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO)) &&
            (typeLength == 0 || (typeLength > 0 &&
             osType.toLowerCase().indexOf(unixType) == -1 &&
             osType.toLowerCase().indexOf(vmsType) == -1 &&
             osType.toLowerCase().indexOf(tru64Type) == -1))) 
        {
            boolean foundMember = false;
            device = clusterDevice;
            String deviceName = device.getDeviceName();
            DebugOutput.log(deviceDebug, 10, "CpqClusterIdentification.isThisAMember("+device.getWorkingAddress()+")");
            try
            {
                initSnmpRequest();
                getClusterNameAndAddress();
                // a member must not itself carry the cluster name or address
                if (clusterName == null || clusterAddress == null)
                {
                    cleanup();
                    return false;
                }
                else if (clusterName.equals(device.getDeviceName()) ||
                         clusterAddress.equals(device.getWorkingAddress())) 
                {
                    cleanup();
                    return false;
                }
                getClusterMembers();
                // The name read before polling is compared case-insensitively against the polled
                // member names.
                if (matchNameWithMemberNames(deviceName))
                    foundMember = true;
                if (!foundMember)
                {
                    cleanup();
                    return false;
                }
                else getMiscInfo();
            }
            catch(Exception e)
            {
                DebugOutput.log(deviceDebug, 0, "CpqClusterIdentification.isThisAMember exception: "+e);
                cleanup();
                foundMember = false;
            }   
            return foundMember ;
        }  
        return false;
    }

    /**
     * Get the cluster name for the cluster device being investigated
     * @return clusterName the name of the cluster resource
     */
    public String getClusterName()
    {
        DebugOutput.log(deviceDebug, 10, "CpqClusterIdentification.getClusterName("+clusterName+")");
        return clusterName;
    }

    /**
     * @return the type of cluster.
     */
    public Integer getClusterType()
    {
        DebugOutput.log(deviceDebug, 10, "CpqClusterIdentification.getClusterType("+clusterType+")");
        return clusterType;
    }

    /**
     * These are the IP addresses of the cluster
     * @return clusterAddresses the address vector.
     */
    public Vector getClusterIpAddresses()
    {
        DebugOutput.log(deviceDebug, 10, "CpqClusterIdentification.getClusterIpAddresses()");
        return clusterAddresses;
    }

    /**
     * The vendor responsible for the cluster disocvered.
     * @return clusterVendor the vendor
     */
    public String getClusterVendor()
    {
        DebugOutput.log(deviceDebug, 10, "CpqClusterIdentification.getClusterVendor("+clusterVendor+")");
        return clusterVendor;
    }
    
    /**
     * @return clusterProdName the product description.
     */
    public String getClusterProdName()
    {
        DebugOutput.log(deviceDebug, 10, "CpqClusterIdentification.getProdName("+clusterProdName+")");
        return clusterProdName;
    }

    /**
     * @return clusterDescriptor the product description.
     */
    public String getDescription()
    {
        DebugOutput.log(deviceDebug, 10, "CpqClusterIdentification.getDescription("+clusterDescriptor+")");
        return clusterDescriptor;
    }

    /**
     * @return clusterProdId
     */
    public String getClusterProdId()
    {
        DebugOutput.log(deviceDebug, 10, "CpqClusterIdentification.getClusterProdId("+clusterProdId+")");
        return clusterProdId;
    }

    /**
     * @return clusterDvUrlType
     */
    public String getClusterDvUrlType()
    {
        DebugOutput.log(deviceDebug, 10, "CpqClusterIdentification.getClusterDvUrlType("+clusterDvUrlType+")");
        return clusterDvUrlType;
    }

    /**
     * Starts as an empty string, but becomes null after cleanup until getMiscInfo sets it again.
     */
    public String getNodeDvUrlType()
    {
        DebugOutput.log(deviceDebug, 10, "CpqClusterIdentification.getNodeDvUrlType("+nodeDvUrlType+")");
        return nodeDvUrlType;
    }

    /**
     * Get the names of the members on a cluster
     * 
     * @return memberNames a Vector of Strings representing the cluster 
     * member names.
     */
    public Vector getMemberNames()
    {
        return memberNames;
    }

    /**
     * Get the member addresses 
     * 
     * @param memberName the name of the member whose addresses are desired
     * @return a Vector of Strings, each of which is the ip address of the member
     */
    public Vector getMemberAddresses(String memberName)
    {
        return memberAddresses;
    }

    /**
     * Get all of the member addresses.
     * 
     * @return A Vector of strings which lists all of the member addresses.
     */
    public Vector getAllMemberAddresses()
    {
        return memberAddresses;
    }

    // -------------- Private methods --------------------//
    private boolean getClusterNameAndAddress()
    {
        String snmpResponse = null;
        VarBind vb = null;

        // Both OIDs go in one comma-separated GET, so the response is parsed as two consecutive
        // bindings.
        clusterName = null;
        clusterAddress = null;
        reqObj.setAsn1Numbers(clusterNameOid +","+clusterAddressOid);
        reqObj.SnmpGet();

	if ((snmpResponse = reqObj.getResponseBuffer()) == null)
        {
            DebugOutput.log(deviceDebug,20, "CpqClusterIdentificaion.getClusterNameAndAddress: no response with snmp polling"+device.getDeviceName());
            return false;
        }

        DebugOutput.log(deviceDebug,50, "CpqClusterIdentification.getSvrClusterNameAndAddress: SNMP get response message: "+snmpResponse);

        StringTokenizer myTokenizer = new StringTokenizer(snmpResponse,"[]=\n");
        // A binding that fails to parse is skipped. Both fields are cleared before the request, so
        // a field stays null if its binding is missing.
        for (int i=0; i<2; i++)
        {
            try
            {
                vb = new VarBind(myTokenizer);
                // which oid do we have
                if (vb.oid.equals(clusterNameOid))
                    clusterName = vb.value;
                else if (vb.oid.equals(clusterAddressOid))
                    clusterAddress = vb.value;
                // we did not have strings that matched our OIDs
                else DebugOutput.log(deviceDebug,20, "CpqClusterIdentification.getClusterNameAndAddress: SNMP 'ERROR' response ");
            }
            catch(Exception e) 
            {
                continue;
            }
        }

        if (clusterName == null && clusterAddress == null)
        {
            DebugOutput.log(deviceDebug,20, "CpqClusterIdentification.getClusterNameAndAddress: No values returned for cluster name and address");
            return false;
        }
        else if ((clusterName != null && clusterName.indexOf("ERROR") >= 0) ||
                 (clusterAddress != null && clusterAddress.indexOf("ERROR") >= 0))
        {
                DebugOutput.log(deviceDebug,20, "CpqClusterIdentification.getClusterNameAndAddress: SNMP 'ERROR' response ");
                clusterName = null;
                clusterAddress = null;
                return false;
        }
        // Replaced on every successful call, holding at most the single cluster address.
        clusterAddresses = new Vector();
        if (clusterAddress != null)
            clusterAddresses.addElement(clusterAddress);
        return true;
    }

    private void getClusterMembers()
    {
        String member = null;
        String snmpResponse = null;
        VarBind vb = null;
        // Stays 0 unless the agent returns an index binding.
        Integer index = new Integer(0);

        try
        {
            if (reqObj == null)
                initSnmpRequest();
        } catch (Exception e)
        {
            // set member to null
            memberNames = null;
            return;
        }

        memberNames = new Vector();

        // The first GETNEXT on the bare column OIDs returns the first table row. Each later
        // request continues from the index the agent reported.
        reqObj.setAsn1Numbers(memberNameOid +","+memberNameIndexOid);
        while(true)
        {
            reqObj.SnmpGetNext();

            if ((snmpResponse = reqObj.getResponseBuffer()) == null)
            {
                DebugOutput.log(deviceDebug,20, "CpqClusterIdentification.getClusterMembers: no response polling "+device.getDeviceName());
                // no response: we are done
                return;
            }
            DebugOutput.log(deviceDebug,50, "CpqClusterIdentification.getClusterMembers()SNMP getNext response message: "+snmpResponse);

            StringTokenizer myTokenizer = new StringTokenizer(snmpResponse,"[]=\n");
            for (int i=0; i < 2; i++)
            {
                // Unlike getClusterNameAndAddress, a parse failure here is not caught. It
                // propagates to the caller, which treats the whole identification as failed.
                vb = new VarBind(myTokenizer);
                // which oid do we have
                if (vb.oid.startsWith(memberNameOid))
                     member = vb.value;
                else if (vb.oid.startsWith(memberNameIndexOid))
                {
                    try
                    {
                        index = java.lang.Integer.valueOf(vb.value);
                    }
                    catch (NumberFormatException e)
                    {
                        // a non-numeric index ends the walk
                        return;
                    }
                }
                // we did not have strings that matched our OIDs
                else // something's wrong: quit
                    return;
            }

            // member is null if the response held no name binding, which throws
            // NullPointerException here. Comparing an Integer to a String is always false, so only
            // the member value is checked for "ERROR".
            if (member.indexOf("ERROR") >= 0 || index.equals("ERROR"))
            {
                    DebugOutput.log(deviceDebug,20, "CpqClusterIdentification.getClusterMembers: SNMP 'ERROR' response ");
                    return;
            }
            memberNames.addElement(member);
            //try sending the get next using the instance reported by the agent.
            reqObj.setAsn1Numbers(memberNameOid+"."+index+","+memberNameIndexOid+"."+index);
        }
    }

    //------------------------------------------------------------------------
    // See if the name passed in matches any of the member names we 
    // got from polling the agent.
    //-----------------------------------------------------------------------
    private boolean matchNameWithMemberNames(String name)
    {

        int numOfElements = 0;
        boolean nameFound=false;
        numOfElements = memberNames.size();
        if(numOfElements==0)
            return false;
        try 
        { 
            for (int i=0; i<numOfElements; i++)
            {
                String member = (String) memberNames.elementAt(i);
                if ((member != null) && !name.equals("") && 
                     member.equalsIgnoreCase(name))
                {
                    nameFound = true;
                    break;
                }
            }
        } 
        catch (ArrayIndexOutOfBoundsException exception)
        { 
            nameFound=false;
        } 
        return nameFound;
    }

    private boolean getMiscInfo()
    {
        String snmpResponse = null;
        VarBind vb = null;
        reqObj.setAsn1Numbers(softwareVendorOid);
        reqObj.SnmpGet();
	// A missing response leaves vendor and type fields at their prior values, yet isThisACluster
	// and isThisAMember still report success.
	if ((snmpResponse = reqObj.getResponseBuffer()) == null)
        {
           DebugOutput.log(deviceDebug,20, "CpqClusterIdentification.getMiscInfo: no response polling "+device.getDeviceName());
           return false;
        }
        DebugOutput.log(deviceDebug,50, "CpqClusterIdentification.getMiscInfo: SNMP get response message: "+snmpResponse);
        StringTokenizer myTokenizer = new StringTokenizer(snmpResponse,"[]=\n");
        vb = new VarBind(myTokenizer);
        if (vb.oid.equals(softwareVendorOid))
        {
            clusterVendor = vb.value;
            // Rebuilds clusterAddresses from clusterAddress, which may add a null element if only
            // the name was returned.
            clusterAddresses = new Vector();
            clusterAddresses.addElement(clusterAddress);
            if (clusterVendor.indexOf("ERROR") >= 0)
                clusterVendor = null;
            // A successful vendor read always labels the cluster with these fixed type and product
            // values, whatever the reported vendor. A vendor value containing "ERROR" is cleared,
            // but the type is still set.
            clusterType = new Integer(23200);
            clusterDvUrlType = new String("");
            nodeDvUrlType = new String("");
            clusterProdId = new String("MSCS");
            clusterProdName = new String("Microsoft Cluster Service");
            clusterDescriptor = new String("");
            return true;
        }
        else
        {
            DebugOutput.log(deviceDebug,20, "CpqClusterIdentification.getMiscInfo: SNMP get response content mismatch");
            return false;
        }
    }

    //------------------------------------------------
    private void cleanup()
    {
        device = null;
        clusterName = null;
        clusterAddress = null;
        clusterAddresses = null;
        memberNames = null;
        clusterType = null;
        clusterDvUrlType = null;
        nodeDvUrlType = null;
        clusterProdId = null;
        clusterProdName = null;  
        clusterVendor  = null;
        clusterDescriptor  = null; 
        reqObj = null;
    }

    //--------------------------------------------------
    // Initializes the snmp request object.
    // Checks to make sure we have valid snmp connection information
    // throws an exception if we do not.
    //---------------------------------------------------
    private void initSnmpRequest()
                throws java.lang.Exception
    {
        String deviceIpAddress = device.getWorkingAddress();
        String deviceCommunityString = MxNodeSecurityHandler.getSnmpMonitorCommunityString ( device );
        
        // Throws when the device has no working address or no SNMP monitor community string, so no
        // request is built for an unreachable device.
        if ((deviceIpAddress == null) || 
            (deviceCommunityString == null))
            // we don't have a way to contact the device: 
            throw new Exception("not configured for SNMP");
        reqObj = new SnmpRequest( device );
    }
}
