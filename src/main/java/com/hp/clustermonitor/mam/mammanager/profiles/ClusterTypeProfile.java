package com.hp.clustermonitor.mam.mammanager.profiles;

import com.hp.clustermonitor.database.ClusterType;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * This class is used to encapsulate profile information about a cluster type.
 */
public class ClusterTypeProfile implements Serializable, Cloneable {

    /**
     * Debug sub-system
     */
    public static DebugSubsystem deviceDebug = DebugOutput.getDebugSubsystem("CmProfile");

    /**
     * cluster type
     */
    ClusterType clusType = null;

    /**
     * Load a profile for the given cluster type.
     *
     * @param clusterType cluster type id
     * @return handle to a ClusterTypeProfile, or null on failure
     */
    static public ClusterTypeProfile getClusterType (Integer clusterType) {

        // Any exception from the lookup is swallowed and reported only as a null return; callers
        // must check for null before using the profile.
        ClusterTypeProfile clusTypeProf = new ClusterTypeProfile();
        try {
            clusTypeProf.clusType = ClusterType.getClusterType (clusterType);
        } catch (Exception e) {
            clusTypeProf = null;
        }
        return clusTypeProf;
    }

    /**
     * Get the cluster device url type
     *
     * @return cluster device url type
     */
    public String getClusterDvUrlType () {
        // Every getter below dereferences clusType, so it throws NullPointerException on an
        // instance not built through getClusterType.
        return clusType.getClusterDvUrlType();
    }

    /**
     * Get the cluster product id
     *
     * @return cluster product id
     */
    public String getClusterProdId () {
        return clusType.getClusterProdId();
    }

    /**
     * Get the cluster product name
     *
     * @return cluster product name
     */
    public String getClusterProdName () {
        return clusType.getClusterProdName();
    }

    /**
     * Get the cluster type
     *
     * @return cluster type
     */
    public Integer getClusterType () {
        return clusType.getClusterType();
    }

    /**
     * Get the cluster vendor
     *
     * @return cluster vendor
     */
    public String getClusVendor () {
        return clusType.getClusterVendor();
    }

    /**
     * Get the cluster description
     *
     * @return cluster description
     */
    public String getDescription () {
        return clusType.getDescription();
    }

    /**
     * Get the cluster node device url type
     *
     * @return cluster node device url type
     */
    public String getNodeDvUrlType () {
        return clusType.getNodeDvUrlType();
    }

    /**
     * Get the cluster device url string
     *
     * @param prof cluster profile
     * @return cluster device url
     */
    public String getClusterDvUrlString (ClusterProfile prof) {
        return (prof.ClusterDvUrlString);
    }

    /**
     * The profile is changed in place: a relative URL is rewritten once to an absolute one, so
     * later calls see a string that already starts with http: or https: and return it unchanged.
     */
    public String getClusterDvUrlString (ClusterProfile prof, URL codebase) {
        if (!(prof.ClusterDvUrlString.startsWith("http:") ||
            (prof.ClusterDvUrlString.startsWith("https:")))){
            //Base relative URL for Cluster Device inview.
            String protocol = codebase.getProtocol();
            // The prefix keeps only protocol, host and port from the codebase; its path is
            // dropped, so the stored string must begin with "/".
            String host = codebase.getHost();
            int port = codebase.getPort();
            if (port > 0) host = host + ":" + port;
            prof.ClusterDvUrlString = protocol + "://" + host +
                prof.ClusterDvUrlString;
        }
        return (prof.ClusterDvUrlString);
    }

    /**
     * Get the cluster device url target frame
     *
     * @return cluster device url target frame
     */
    public String getClusterDvTargetFrame (ClusterProfile prof) {
        return (prof.ClusterDvTargetFrame);
    }

    /**
     * Get the node device url string
     *
     * @return node device url string
     */
    public String getMemberDvUrlString (NodeProfile prof) {
        return (prof.NodeDvUrlString);
    }

    /**
     * Same rewrite as the cluster version, applied in place to the node profile's URL string.
     */
    public String getMemberDvUrlString (NodeProfile prof, URL codebase) {
        if (!(prof.NodeDvUrlString.startsWith("http:") ||
            (prof.NodeDvUrlString.startsWith("https:")))) {
            //Base relative URL for Node Device inview.
            String protocol = codebase.getProtocol();
            String host = codebase.getHost();
            int port = codebase.getPort();
            if (port > 0) host = host + ":" + port;
            prof.NodeDvUrlString = protocol + "://" + host +
                prof.NodeDvUrlString;
        }
        return (prof.NodeDvUrlString);
    }

    /**
     * Get the node device url target frame
     *
     * @return node device url target frame
     */
    public String getMemberDvTargetFrame (NodeProfile prof) {
        return (prof.NodeDvTargetFrame);
    }

    /**
     * Derive a Clusterdevice url from the COMPAQ entitiy url symbol provided
     * by the cluster device url type.
     *
     * @param scopeID scope ID
     * @param user user name
     * @param cprof cluster profile
     */
    public void
    deriveClusterDvUrl (String scopeID, String user, ClusterProfile cprof) {

        /*
         * service agent url components
         */
        String host = null;
        String clusterName = null;
        String clusterIP = null;
        String nodeName = null;
        String nodeIP = null;

        // trim runs before the null test, so a null URL type throws here and the null check below
        // never applies; only an empty or all-blank name gets the default.
        String cname = getClusterDvUrlType().trim();
        if (cname.equals("") || cname == null) {
            cname = "compaq.hmma.clusterDv";
        }

        DeviceUrlType clusDut = NodeUrlTypeManager
            .getDefaultManager().getUrlTypeByName(cname);

        if (clusDut == null) {
            DebugOutput.log(deviceDebug, 1,
                            "ClusterTypeProfile.deriveClusterDvUrl: " + cname +
                                " DeviceUrlType not found");
            // With no matching URL type the profile's URL and target frame are left as they were.
            return;
        }
        // Save the target frame attritbute.
        cprof.ClusterDvTargetFrame = clusDut.getTarget();

        // The node is looked up by the cluster profile's id; a null result would throw at the next
        // getSslEnabled call.
        MxNode dev = MxNodeController.getDefaultControllerNoEx()
            .getNodeByKey(cprof.getId());

        // Bind the Cluster Device objectKey to the resource URL.
        cprof.ClusterDvUrlString = clusDut.getUrl(dev, "", dev.getSslEnabled(),false);

        // If arguments build the service agent argument list and append.
        if (cprof.ClusterDvUrlString.endsWith("&")) {

            // Assign components of the Service Agent URL.
            try {
                // The host value is always the local host name with port 280 added; if the local
                // name cannot be resolved the literal "null" goes into the list.
                host = InetAddress.getLocalHost().getHostName() + ":280";
            } catch (UnknownHostException e) {
                host = null;
            }

            clusterName = cprof.getName().trim();

            try {
                // A missing or failing cluster address becomes an empty value rather than aborting
                // the URL.
                clusterIP = cprof.getIPAddress().trim();
            } catch (Exception e) {
                clusterIP = "";
            }

            // The cluster device URL never carries a node, so both node values go out as the
            // literal "null".
            nodeName = null;
            nodeIP = null;
            // Values are concatenated without URL encoding, so names containing "&" or "=" change
            // the parameter list.
            String arglist =
                /*   host address */
                "par=URLsend&value=PostSerializedData&" +
                "par=URLreceive&value=GetSerializedData&" +
                "par=host&value=" + host + "&" +
                /*
                 * scope id
                 */
                "par=scopeId&value=" + scopeID + "&" +
                /*
                 * user name
                 */
                "par=userName&value=" + user + "&" +
                /*
                 * cluster name
                 */
                "par=clusterName&value=" + clusterName + "&" +
                /*
                 * cluster ip address
                 */
                "par=clusterAddress&value=" + clusterIP + "&" +
                /*
                 * node name
                 */
                "par=nodeName&value=" + nodeName + "&" +
                /*
                 * node ip address
                 */
                "par=nodeAddress&value=" + nodeIP;

            // Append the Service Agent URL to the the Cluster Device URL.
            cprof.ClusterDvUrlString = cprof.ClusterDvUrlString + arglist;
        }
    }

    /**
     * Derive a Node device url from the COMPAQ entitiy url symbol provided
     * by the cluster type node url type.
     *
     * @param scopeID scope ID
     * @param user user name
     * @param cprof cluster profile
     * @param nprof node profile
     */
    public void
    deriveNodeDvUrl (String scopeID, String user, ClusterProfile cprof,
                     NodeProfile nprof) {

        /*
         * service agent url components
         */
        String host = null;
        String clusterName = null;
        String clusterIP = null;
        String nodeName = null;
        String nodeIP = null;

        // As in the cluster version, trim precedes the null test, so only empty or blank names
        // fall back to the default.
        String cname = getNodeDvUrlType().trim();
        if (cname.equals("") || cname == null) {
            cname = "compaq.hmma.clusterNodeDv";
        }

        DeviceUrlType nodeDut = NodeUrlTypeManager.getDefaultManager()
            .getUrlTypeByName(cname);
        if (nodeDut == null) {
            DebugOutput.log(deviceDebug, 1,
                            "ClusterTypeProfile.deriveNodeDvUrl: " + cname +
                                " DeviceUrlType not found");
            return;
        }
        // Save the target frame attritbute.
        nprof.NodeDvTargetFrame = nodeDut.getTarget();


        // The node device is found by the node profile's own device key, not the cluster's.
        MxNode dev = MxNodeController.getDefaultControllerNoEx()
            .getNodeByKey(nprof.getNodeDeviceKey());

        //  Bind the Node Device objectKey to the resource URL.
        nprof.NodeDvUrlString = nodeDut.getUrl(dev, "", dev.getSslEnabled());

        // If arguments build the service agent argument list and append.
        if (nprof.NodeDvUrlString.endsWith("&")) {

            // Assign components of the Service Agent URL.
            try {
                host = InetAddress.getLocalHost().getHostName() + ":280";
            } catch (UnknownHostException e) {
                host = null;
            }

            clusterIP = null;
            nodeName = null;
            clusterName = null;
            nodeIP = null;

            // cprof must be non-null here; its name is trimmed without a guard.
            clusterName = cprof.getName().trim();

            try {
                clusterIP = cprof.getIPAddress().trim();
            } catch (Exception e) {
                clusterIP = "";
            }

            nodeName = null;
            nodeIP = null;

            // nprof was already dereferenced above, so this test is always true at this point.
            if (nprof != null) {

                // getNodeName trims already, and gives null if the node name was never loaded.
                nodeName = nprof.getNodeName();

                try {
                    nodeIP = nprof.getIPAddress().trim();
                } catch (Exception e) {
                    nodeIP = "";
                }

            }

            String arglist =
                /*
                 * host address
                 */
                "par=URLsend&value=PostSerializedData&" +
                "par=URLreceive&value=GetSerializedData&" +
                "par=host&value=" + host + "&" +
                /*
                 * scope id
                 */
                "par=scopeId&value=" + scopeID + "&" +
                /*
                 * user name
                 */
                "par=userName&value=" + user + "&" +
                /*
                 * cluster name
                 */
                "par=clusterName&value=" + clusterName + "&" +
                /*
                 * cluster ip address
                 */
                "par=clusterAddress&value=" + clusterIP + "&" +
                /*
                 * node name
                 */
                "par=nodeName&value=" + nodeName + "&" +
                /*
                 * node ip address
                 */
                "par=nodeAddress&value=" + nodeIP;

            // Append the Service Agent URL to the Node Device URL.
            nprof.NodeDvUrlString = nprof.NodeDvUrlString + arglist;
        }
    }

}
