/*
 * Seeds the cluster monitor's database lookup rows and device URL types, in steps meant to be
 * called by version. init_40 runs the table seeding through the private init helpers and then the
 * URL registration, initialize_41 adds the Serviceguard rows, and initialize_50 registers the
 * cluster monitor URL type again with an MSCS page path. initialize_51 walks every managed node
 * and removes that URL from any node that is not an MSCS cluster. Each row insert swallows its own
 * exception, so one failed row never stops the rows after it.
 */
package com.hp.clustermonitor.install;

import com.hp.clustermonitor.database.ClusterAlgorithm;
import com.hp.clustermonitor.database.ClusterType;
import com.hp.clustermonitor.database.CmxType;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.DeviceUrlBuilderCmDV;
import com.hp.mx.core.nodemanager.DeviceUrlBuilderLocal;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;

import java.util.List;

public class AddClusterMonitor
{
    /**
     * Tables are seeded before the URL types are registered; the CMX rows name URL types such as
     * "compaq.hmma.mscsCmxDv" that registerRedwoodURLs registers afterwards.
     */
    public static void init_40()
    {
        addTableInits() ;
        registerRedwoodURLs() ;
        registerAssociationInfo() ;
    }

    public static void initialize_41()
    {
        // Uses the same sequence, class name and cluster type values that addTableInits inserts,
        // so the Serviceguard rows are attempted again on a system that already ran init_40; any
        // insert exception is ignored by the helpers.
        initAlgorithm(3, "com.hp.clustermonitor.identification.ServiceguardIdentification") ;

        initClusterType(1101, "", "HP Serviceguard", "HP Serviceguard",
            "Hewlett-Packard", "HP Serviceguard Cluster",  ""); 
    }

    public static void initialize_50()
    {
        // Registers under the same name, "compaq.hmma.CLUSTER_MONITOR", that registerRedwoodURLs
        // uses, but with the MSCS page path and a "ClusterName=" parameter instead of
        // "clusterName=".
        DeviceUrlType u = null ; 

        // Register all the new URL types

        u = NodeUrlTypeManager
            .getDefaultManager()
            .registerUrlType("compaq.hmma.CLUSTER_MONITOR",
                             2,
                             null,
                             "/mxportal/clustermonitor/CmMSCS.jsp?ClusterName=",
                             DeviceUrlBuilderLocal.class.getName(),
                             null) ;
        u.setUrlLinkDisplay("en", "Cluster Monitor") ;
    }

    public static void initialize_51() {
        MxNodeController nodeController;
        try {
            // If the node controller cannot be obtained, the method returns without touching any
            // device.
            nodeController = MxNodeController.getDefaultController();
        } catch (Exception ex) {
            return;
        } 

        List deviceList = nodeController.getNodes();
        if(deviceList!=null) {
            for (int i = 0; i < deviceList.size(); i++) {
                // The cast assumes that getNodes returns only MxNode objects; any other element
                // would throw a ClassCastException outside the inner try blocks.
                MxNode device = (MxNode)deviceList.get(i);
    
                try {
                    // Remove the cluster monitor URL from every device that is not an MSCS cluster
                    if(!(device.getDeviceSubTypes().contains(NodeSubTypeMapper.MSCS_SUBTYPE.toString())
                        && device.getDeviceType().equals("Cluster"))) {            
                        try {
                            // The URL type is looked up again for each device. A failed lookup or
                            // removal is ignored, and the loop goes on to the next device.
                            DeviceUrlType cmUrlType = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName("compaq.hmma.CLUSTER_MONITOR");
                            NodeUrlManager.getDefaultManager().removeDeviceUrl(device.getDeviceKey(), cmUrlType);
                        } catch (Exception de) {
                        }
                    }  
                } catch (Exception ex) {
            
                }
            }
        }
    }

    private static void addTableInits()
    {
        // Identification algorithm classes get the sequence numbers 1 to 3.
        initAlgorithm(1, "com.hp.clustermonitor.identification.CommonClusterIdentification") ;
        initAlgorithm(2, "com.hp.clustermonitor.identification.CpqClusterIdentification") ;
        initAlgorithm(3, "com.hp.clustermonitor.identification.ServiceguardIdentification") ;
        
        // Arguments after the three names are: device type, cluster type, status property,
        // property applet, data viewer URL type, aggregation applet, support class, then the
        // global and nodal property flags. CMX types 1, 5 and 6 are the same MSCS row except for
        // the cluster type (23200, 23201, 4), which matches the three MSCS cluster type codes
        // inserted below.
        initCmxType(1, "MSCS", "MSCS", "MSCS", 6, 23200,
            2, "ui/jsp/XeHdr.jsp?PageName=MscsCmxPropertySheet", "compaq.hmma.mscsCmxDv",
            "", "com.hp.clustermonitor.cmx.mscscmx.MSCScmx", 1, 0);

        // Disk and CPU use device type 1, cluster type 0, an aggregation applet and both property
        // flags set. MSCS and System set only the global flag.
        initCmxType(2, "Disk", "Disk", "Disk", 1, 0,
            2, "ui/jsp/XeHdr.jsp?PageName=DiskCmxPropertySheet", "compaq.hmma.diskCmxDv",
            "ui/AggrDiskCmxDataViewer", "com.hp.clustermonitor.cmx.diskcmx.DiskCmx", 1, 1);

        initCmxType(3, "CPU", "CPU", "CPU", 1, 0, 2,
            "ui/jsp/XeHdr.jsp?PageName=CpuCmxPropertySheet", "compaq.hmma.cpuCmxDv",
            "ui/AggrCpuCmxDataViewer", "com.hp.clustermonitor.cmx.cpucmx.CpuCmx", 1, 1);

        initCmxType(4, "System", "System", "System", 1, 0, 2,
            "ui/jsp/XeHdr.jsp?PageName=EnvCmxPropertySheet", "compaq.hmmo.WEBAGENT",
            "", "com.hp.clustermonitor.cmx.envcmx.EnvCmx", 1, 0);

        initCmxType(5, "MSCS", "MSCS", "MSCS", 6, 23201,
            2, "ui/jsp/XeHdr.jsp?PageName=MscsCmxPropertySheet", "compaq.hmma.mscsCmxDv",
            "", "com.hp.clustermonitor.cmx.mscscmx.MSCScmx", 1, 0);

        initCmxType(6, "MSCS", "MSCS", "MSCS", 6, 4,
            2, "ui/jsp/XeHdr.jsp?PageName=MscsCmxPropertySheet", "compaq.hmma.mscsCmxDv",
            "", "com.hp.clustermonitor.cmx.mscscmx.MSCScmx", 1, 0);

        // Some product ids are given to more than one cluster type code: MSCS to 23200, 4 and
        // 23201, OVMS to 7 and 3604, and TCR_PS to 6 and 3602. Each call also passes its product
        // id to addPersistedMap, so a repeated id is passed more than once. Every row leaves both
        // data viewer URL types empty.
        initClusterType(23200, "", "MSCS", "Microsoft Cluster Service",
            "Microsoft", "Microsoft Cluster Service",  ""); 

        initClusterType(4, "", "MSCS", "Microsoft Cluster Service",
            "Microsoft", "Microsoft Cluster Service",  ""); 

        initClusterType(23201, "", "MSCS", "Microsoft Cluster Service",
            "Microsoft", "Microsoft Cluster Service",  ""); 

        initClusterType(7, "", "OVMS", "OpenVMS",
            "Hewlett-Packard", "OpenVMS Cluster system",  ""); 

        initClusterType(3604, "", "OVMS", "OpenVMS",
            "Hewlett-Packard", "OpenVMS Cluster system",  ""); 

        initClusterType(16909, "", "NSCUW7", "SCO UnixWare7 NonStop Clusters",
            "Hewlett-Packard", "HP SCO UnixWare7 NonStop Clusters",  ""); 

        initClusterType(6, "", "TCR_PS", "TruCluster Production Server",
            "Hewlett-Packard", "HP TruCluster Production Server",  ""); 

        initClusterType(3602, "", "TCR_PS", "TruCluster Production Server",
            "Hewlett-Packard", "HP TruCluster Production Server",  ""); 

        initClusterType(3603, "", "TruCluster", "TruCluster Server",
            "Hewlett-Packard", "HP TruCluster Server",  ""); 

        initClusterType(23299, "", "RAC", "Oracle RAC Cluster",
            "Hewlett-Packard", "Oracle RAC Cluster",  ""); 

        initClusterType(1101, "", "HP Serviceguard", "HP Serviceguard",
            "Hewlett-Packard", "HP Serviceguard Cluster",  ""); 
    }

    private static void initAlgorithm(int sequence,
        String className)
    {
        ClusterAlgorithm clusAl = new ClusterAlgorithm() ;

        // The int is boxed because the row setters take Integer.
        clusAl.setSequence(new Integer(sequence)) ;
        clusAl.setClusterAlgorithmClassName(className) ;
        try {
            clusAl.insert() ;
        } catch (Exception e) {
            // Insert failures are ignored
        }
    }

    /**
     * Builds one cluster type row and inserts it. After that, it registers the product id with the
     * subtype mapper.
     */
    private static void initClusterType(int clusterType, String clusterDvURLType,
        String clusterProdID, String clusterProdName, String clusterVendor,
        String description, String nodeDvURLType)
    {
         ClusterType ct = new ClusterType() ;

         ct.setClusterType(new Integer(clusterType)) ;
         ct.setClusterDvUrlType(clusterDvURLType) ;
         ct.setClusterProdId(clusterProdID) ;
         ct.setClusterProdName(clusterProdName) ;
         ct.setClusterVendor(clusterVendor) ;
         ct.setDescription(description) ;
         ct.setNodeDvUrlType(nodeDvURLType) ;
         try { 
             ct.insert() ;
         } catch (Exception e) {
             // Insert failures are ignored
         }
         // Runs whether or not the insert threw, so the subtype mapping for the product id is
         // added even when the row was not written.
         NodeSubTypeMapper.getDefaultMapper().addPersistedMap(clusterProdID);  
    }

    private static void initCmxType(int cmxType, String cmxName,
        String cmxAlias, String description, int deviceType, int clusterType,
        int statusProp, String propertyApplet, String dataViewerApplet,
        String aggregationApplet, String supportClass, int hasGlobalProperties,
        int hasNodalProperties)
    {
        // Every int argument is boxed to Integer for its setter. hasGlobalProperties and
        // hasNodalProperties are passed as 0 or 1 by the callers shown.
        CmxType ct = new CmxType() ;

        ct.setCMXType(new Integer(cmxType)) ;
        ct.setCMXName(cmxName) ;
        ct.setAlias(cmxAlias) ;
        ct.setDescription(description) ;
        ct.setDeviceType(new Integer(deviceType)) ;
        ct.setClusterType(new Integer(clusterType)) ;
        ct.setStatusProp(new Integer(statusProp)) ;
        ct.setPropertyApplet(propertyApplet) ;
        ct.setDataViewerApplet(dataViewerApplet) ;
        ct.setAggregationApplet(aggregationApplet) ;
        ct.setDeviceSupportClass(supportClass) ;
        ct.setHasGlobalProperties(new Integer(hasGlobalProperties)) ;
        ct.setHasNodalProperties(new Integer(hasNodalProperties)) ;

        try {
            ct.insert() ;
        } catch (Exception e) {
            // Insert failures are ignored
        }
    }

    private static void registerRedwoodURLs()
    {
        // Six URL types are registered in turn, each followed by an English link label. Only the
        // first uses DeviceUrlBuilderLocal, with a base path ending in "clusterName=". The other
        // five use DeviceUrlBuilderCmDV with paths ending in "&". The names
        // "compaq.hmma.mscsCmxDv", "compaq.hmma.cpuCmxDv" and "compaq.hmma.diskCmxDv" are the data
        // viewer URL types stored in the CMX rows.
        DeviceUrlType u = null ; 

        // Register all the new URL types

          u = NodeUrlTypeManager
            .getDefaultManager()
            .registerUrlType("compaq.hmma.CLUSTER_MONITOR",
                             2,
                             null,
                             "/ui/jsp/CMLdrAplt.jsp?PageName=CMLdrAplt&viewid=0&clusterName=",
                             DeviceUrlBuilderLocal.class.getName(),
                             null) ;
        u.setUrlLinkDisplay("en", "Cluster Monitor") ;

        // The cluster and cluster node data viewer types differ only in the PageName value and the
        // label.
        u = NodeUrlTypeManager
            .getDefaultManager()
            .registerUrlType("compaq.hmma.clusterDv",
                             2,
                             null,
                             "/ui/jsp/XeHdr.jsp?PageName=CmClusterDV&",
                             DeviceUrlBuilderCmDV.class.getName(),
                             null) ;
        u.setUrlLinkDisplay("en", "Cluster") ;
        
        u = NodeUrlTypeManager
            .getDefaultManager()
            .registerUrlType("compaq.hmma.clusterNodeDv",
                             2,
                             null,
                             "/ui/jsp/XeHdr.jsp?PageName=CmNodeDV&",
                             DeviceUrlBuilderCmDV.class.getName(),
                             null) ;
        u.setUrlLinkDisplay("en", "Cluster Node") ;

        u = NodeUrlTypeManager
            .getDefaultManager()
            .registerUrlType("compaq.hmma.mscsCmxDv",
                             2,
                             null,
                             "/ui/jsp/XeHdr.jsp?PageName=CmMscsDV&",
                             DeviceUrlBuilderCmDV.class.getName(),
                             null) ;
        u.setUrlLinkDisplay("en", "MSCS") ;

        u = NodeUrlTypeManager
            .getDefaultManager()
            .registerUrlType("compaq.hmma.cpuCmxDv",
                             2,
                             null,
                             "/ui/jsp/XeHdr.jsp?PageName=CmNodeCpuDV&",
                             DeviceUrlBuilderCmDV.class.getName(),
                             null) ;
        u.setUrlLinkDisplay("en", "CPU") ;

        u = NodeUrlTypeManager
            .getDefaultManager()
            .registerUrlType("compaq.hmma.diskCmxDv",
                             2,
                             null,
                             "/ui/jsp/XeHdr.jsp?PageName=CmNodeDiskDV&",
                             DeviceUrlBuilderCmDV.class.getName(),
                             null) ;
        u.setUrlLinkDisplay("en", "Disk") ;
    }

    private static void registerAssociationInfo()
    {
    }
}
