/*
 * Registers device URL types with the default NodeUrlTypeManager and gives each one an English
 * link label. Each registerUrlType call passes a type key, the number 2, null, a path suffix, the
 * fully qualified name of a builder class as a string, and either a status key or null. The
 * DeviceUrlType that comes back then gets its label through setUrlLinkDisplay. registerUrlTypes
 * registers the full set, registerUrlTypes_41 registers only the REMOTECONSOLE entry again, and
 * the _32 and _40 variants do nothing.
 */
package com.hp.mx.devtool.dbinit;

import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;

import java.util.ResourceBundle;

/**
 * This class registers the device url types.
 */
public class InitUrlTypes
{
    static ResourceBundle res = ResourceBundle.getBundle("com.hp.mx.core.res.InitMessages");

    public static void registerUrlTypes()
    {
        // One local is reused for every entry. Each registration overwrites it, so
        // setUrlLinkDisplay must follow directly after its own registerUrlType call for the label
        // to reach the right type.
        DeviceUrlType u;

        // The builder class is named by a string, so the compiler does not check it; renaming or
        // moving that class will not be caught at build time. This entry passes an empty path
        // suffix.
        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmd.MANAGEMENTPROCESSOR", 
            2, null, "", "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "Remote Insight");

        // In this method, REMOTECONSOLE is the only entry that uses
        // DeviceUrlBuilderFromCompleteUrl, and it also has an empty suffix.
        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmd.REMOTECONSOLE", 
            2, null, "", "com.hp.mx.core.nodemanager.DeviceUrlBuilderFromCompleteUrl", null);
        u.setUrlLinkDisplay("en", "Remote Console");

        // From here on, each entry passes a suffix that begins with ":2301/" and the
        // DeviceUrlBuilderRemote builder name.
        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.SURVEY", 
            2, null, ":2301/SURVEY", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "Configuration History Reports (Survey Utility)");

        // WEBAGENT is one of only three entries here with a non-null last argument; the others are
        // DMIAGENT and vcagent.
        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.WEBAGENT", 
            2, null, ":2301/WEBAGENT/index.tpl", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", "compaq.hmma.InsightAgentStatus");
        u.setUrlLinkDisplay("en", "Insight Management Agents");

        // Uses the same label text as WEBAGENT, so two link types display as "Insight Management
        // Agents".
        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.DMIAGENT", 
            2, null, ":2301/DMIAGENT/index.tpl", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", "compaq.hmma.DMIStatus");
        u.setUrlLinkDisplay("en", "Insight Management Agents");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.cica", 
            2, null, ":2301/CICA/clindex.htm", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "Intelligent Cluster Administrator");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.WEBDMIAG", 
            2, null, ":2301/WEBDMIAG/index.tpl", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "Insight Manager LC");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.WEBDFWAG", 
            2, null, ":2301/WEBDFWAG", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "Diagnostics");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.CPMAGENT", 
            2, null, ":2301/CPMAGENT/FIndex.TPL", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "Power Management Agents");

        // DFW and WEBDFWAG register different keys and different suffixes with different labels.
        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.DFW", 
            2, null, ":2301/DFW", "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "Remote Diagnostics");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.avag", 
            2, null, ":2301/avag", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "Availability Agents");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.SECUREPATH", 
            2, null, ":2301/SECUREPATH/index.tpl", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "SANworks Secure Path Management");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.TSMC", 
            2, null, ":2301/TSMC", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "Tape Storage Management Console");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.swvr", 
            2, null, ":2301/swvr", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "SANworks Virtual Replicator");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.ConfigReport", 
            2, null, ":2301/ConfigReport", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "Tru64 UNIX Configuration Report");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.SysMan_Home_Page", 
            2, null, ":2301/SysMan_Home_Page", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "Tru64 UNIX SysMan");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.GSview", 
            2, null, ":2301/GSview/default.htm", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "GS Platform Discovery");

        // This DCLShow key is registered again at the end of the method with a longer suffix and
        // the same label.
        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.DCLShow", 
            2, null, ":2301/DCLShow", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "OpenVMS DCL Show Commands");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.DCLSet", 
            2, null, ":2301/DCLSet", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "OpenVMS DCL Set Commands");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.XFC", 
            2, null, ":2301/XFC", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "OpenVMS Extended File Cache");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.USB", 
            2, null, ":2301/USB", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "OpenVMS Universal System Bus");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.AM", 
            2, null, ":2301/AM", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "OpenVMS Availability Manager");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.cmdscriptwin", 
            2, null, ":2301/cmdscriptwin/cswdefault.htm", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "SANworks Command Scripter");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.RTR", 
            2, null, ":2301/RTR", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "OpenVMS Reliable Transaction Router");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.Sid", 
            2, null, ":2301/Sid/Partitions.html", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "Server Instance Data");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.Fibre", 
            2, null, ":2301/Fibre", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "StorageWorks SAN Interconnect Management");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.EBS", 
            2, null, ":2301/EBS", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "StorageWorks Tape Controller Management");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.CIPRaM", 
            2, null, ":2301/CIPRaM", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "Intelligent Power and Rack Manager");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.AXL300", 
            2, null, ":2301/AXL300", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "AXL300 Accelerator PCI Card");

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.shc", 
            2, null, ":2301/shc", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "System Healthcheck");

        // Third and last entry with a status key, "compaq.hmma.swStatus".
        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.vcagent", 
            2, null, ":2301/vcagent", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", "compaq.hmma.swStatus");
        u.setUrlLinkDisplay("en", "Version Control Agent");

        // Repeats the DCLShow key from earlier, now with ":2301/DCLShow/eng/dclshow.html". Both
        // calls run in this order, so what remains stored depends on how registerUrlType handles a
        // key it has already seen.
        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmo.DCLShow", 
            2, null, ":2301/DCLShow/eng/dclshow.html", 
            "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
        u.setUrlLinkDisplay("en", "OpenVMS DCL Show Commands");

    }

    /**
     * Registers no URL types.
     */
    public static void registerUrlTypes_32()
    {
        // nothing to do
    }

    public static void registerUrlTypes_40()
    {
        // nothing to do
    }
    
    /**
     * Registers only REMOTECONSOLE again, with the same arguments and label as in
     * registerUrlTypes.
     */
    public static void registerUrlTypes_41()
    {
        DeviceUrlType u;
        

        u = NodeUrlTypeManager.getDefaultManager().registerUrlType("compaq.hmmd.REMOTECONSOLE", 
                2, null, "", "com.hp.mx.core.nodemanager.DeviceUrlBuilderFromCompleteUrl", null);
        u.setUrlLinkDisplay("en", "Remote Console");

    }
}
