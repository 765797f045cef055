package com.hp.mx.core.objectmodel;

/**
 * Identifies objects that provide a class ID and a class index ID.
 */
public interface MxIdentifiable {
   /**
    * Marks an object whose class ID has not been set; no real class uses 0, so it can serve as a
    * "not yet assigned" test value.
    */
   public static final int UNINITIALIZED_CLASS_ID = 0;
   // MxToolBox object class id
   public static final int TOOLBOX_CLASS_ID = 1;
   /**
    * Each *_STR constant pairs with the int ID above it, but the string is not always the class
    * name: here it is "MxToolBox", while some later ones use another name entirely.
    */
   public static final String TOOLBOX_CLASS_ID_STR = "MxToolBox";
   // MxNodeGroup object class id
   public static final int NODE_GROUP_CLASS_ID = 2;
   public static final String NODE_GROUP_CLASS_STR = "MxNodeGroup";
   // Node object class id
   public static final int NODE_CLASS_ID = 3;
   /**
    * The string for the node class is "DeviceKeys", not a name built from the constant, so lookups
    * by string must use this exact value.
    */
   public static final String NODE_CLASS_ID_STR = "DeviceKeys";
   // MxUser object class id
   public static final int USER_CLASS_ID = 4;
   public static final String USER_CLASS_ID_STR = "MxUser";

   // MxTool class id
   public static final int TOOL_CLASS_ID = 5;
   public static final String TOOL_CLASS_ID_STR = "MxTool";

   // MxMemberNode class id
   public static final int MEMBER_NODE_CLASS_ID = 6;
   public static final String MEMBER_NODE_CLASS_STR = "MxMemberNode";

   // MxMemberGroup class id
   public static final int MEMBER_GROUP_CLASS_ID = 7;
   public static final String MEMBER_GROUP_CLASS_ID_STR = "MxMemberGroup";
   
   // MxHardwareDevice object class id
   public static final int HARDWARE_DEVICE_CLASS_ID = 8;
   public static final String HARDWARE_DEVICE_CLASS_ID_STR = "MxHardwareDevice";
   
   // MxAuthorization object class id
   public static final int AUTHORIZATION_CLASS_ID = 9;
   public static final String AUTHORIZATION_CLASS_ID_STR = "MxAuthorization";

   // Task object class id
   public static final int TASK_CLASS_ID = 10;
   /**
    * The task and event strings use an "...Object" form rather than the Mx prefix the comments
    * mention; match the literal, not the comment.
    */
   public static final String TASK_CLASS_ID_STR = "TaskObject";

   // MxJob object class id
   public static final int JOB_CLASS_ID = 11;
   public static final String JOB_CLASS_ID_STR = "MxJob";
   
   // MxTargetStatus object class id
   public static final int TARGET_STATUS_CLASS_ID = 12;
   public static final String TARGET_STATUS_CLASS_ID_STR = "MxTargetStatus";

   // MxEvent object class id
   public static final int EVENT_CLASS_ID = 13;
   public static final String EVENT_CLASS_ID_STR = "EventObject";

   // Event type object class id
   public static final int EVENT_TYPE_CLASS_ID = 14;
   public static final String EVENT_TYPE_CLASS_ID_STR = "EventTypeObject";

   // WMIProxy object class id
   public static final int WMIPROXY_CLASS_ID = 20;
   /**
    * IDs jump from 14 to 20 here, so 15 through 19 are unassigned; a new core ID can go in that
    * gap without clashing.
    */
   public static final String WMIPROXY_CLASS_ID_STR = "MxWMIProxy";

   // MxQuery object class id
   public static final int MXQUERY_CLASS_ID = 21;
   public static final String MXQUERY_CLASS_ID_STR = "MxQuery";

   // MgmtPath object class id
   public static final int MGMTPATH_CLASS_ID = 22;
   public static final String MGMTPATH_CLASS_ID_STR = "MgmtPath";

   // MxUserGroup object class id
   public static final int USERGROUP_CLASS_ID = 23;
   public static final String USERGROUP_CLASS_ID_STR = "MxUserGroup";

   // CIM ComputerSystem object class id
   public static final int CIM_COMPUTERSYSTEM_CLASS_ID = 501;
   /**
    * The CIM and platform class IDs start at 501, apart from the core IDs below 100, so the two
    * groups can grow without meeting.
    */
   public static final String CIM_COMPUTERSYSTEM_CLASS_ID_STR = "CIM_ComputerSystem";

   // Chassis object class id
   public static final int CIM_CHASSIS_CLASS_ID = 502;
   public static final String CIM_CHASSIS_CLASS_ID_STR = "CIM_Chassis";

   // ConfigurationCapacity object class id
   public static final int CIM_CONFIGURATIONCAPACITY_CLASS_ID = 503;
   public static final String CIM_CONFIGURATIONCAPACITY_CLASS_ID_STR = "CIM_ConfigurationCapacity";

   // Controller object class id
   public static final int CIM_CONTROLLER_CLASS_ID = 504;
   public static final String CIM_CONTROLLER_CLASS_ID_STR = "CIM_Controller";

   // DeviceSoftware object class id
   public static final int CIM_DEVICESOFTWARE_CLASS_ID = 505;
   public static final String CIM_DEVICESOFTWARE_CLASS_ID_STR = "CIM_DeviceSoftware";

   // DiskDrive object class id
   public static final int CIM_DISKDRIVE_CLASS_ID = 506;
   public static final String CIM_DISKDRIVE_CLASS_ID_STR = "CIM_DiskDrive";

   // FileSystem object class id
   public static final int CIM_FILESYSTEM_CLASS_ID = 507;
   public static final String CIM_FILESYSTEM_CLASS_ID_STR = "CIM_FileSystem";

   // IPRoute object class id
   public static final int CIM_IPROUTE_CLASS_ID = 508;
   public static final String CIM_IPROUTE_CLASS_ID_STR = "CIM_IPRoute";

   // LogicalDevice object class id
   public static final int CIM_LOGICALDEVICE_CLASS_ID = 509;
   public static final String CIM_LOGICALDEVICE_CLASS_ID_STR = "CIM_LogicalDevice";

   // LogicalDisk object class id
   public static final int CIM_LOGICALDISK_CLASS_ID = 510;
   /**
    * Unlike its neighbours, this string is all upper case after the prefix; callers comparing
    * strings by case must use it as written.
    */
   public static final String CIM_LOGICALDISK_CLASS_ID_STR = "CIM_LOGICALDISK";

   // MediaAccessDevice object class id
   public static final int CIM_MEDIAACCESSDEVICE_CLASS_ID = 511;
   public static final String CIM_MEDIAACCESSDEVICE_CLASS_ID_STR = "CIM_MediaAccessDevice";

   // Memory object class id
   public static final int CIM_MEMORY_CLASS_ID = 512;
   public static final String CIM_MEMORY_CLASS_ID_STR = "CIM_Memory";

   // NetworkAdapter object class id
   public static final int CIM_NETWORKADAPTER_CLASS_ID = 513;
   public static final String CIM_NETWORKADAPTER_CLASS_ID_STR = "CIM_NetworkAdapter";

   // OperatingSystem object class id
   public static final int CIM_OPERATINGSYSTEM_CLASS_ID = 514;
   public static final String CIM_OPERATINGSYSTEM_CLASS_ID_STR = "CIM_OperatingSystem";

   // PhysicalElement object class id
   public static final int CIM_PHYSICALELEMENT_CLASS_ID = 515;
   public static final String CIM_PHYSICALELEMENT_CLASS_ID_STR = "CIM_PhysicalElement";

   // PhysicalMedia object class id
   public static final int CIM_PHYSICALMEDIA_CLASS_ID = 516;
   public static final String CIM_PHYSICALMEDIA_CLASS_ID_STR = "CIM_PhysicalMedia";

   // PhysicalMemory object class id
   public static final int CIM_PHYSICALMEMORY_CLASS_ID = 517;
   public static final String CIM_PHYSICALMEMORY_CLASS_ID_STR = "CIM_PhysicalMemory";

   // PowerSupply object class id
   public static final int CIM_POWERSUPPLY_CLASS_ID = 518;
   public static final String CIM_POWERSUPPLY_CLASS_ID_STR = "CIM_PowerSupply";

   // Process object class id
   public static final int CIM_PROCESS_CLASS_ID = 519;
   public static final String CIM_PROCESS_CLASS_ID_STR = "CIM_Process";

   // Processor object class id
   public static final int CIM_PROCESSOR_CLASS_ID = 520;
   public static final String CIM_PROCESSOR_CLASS_ID_STR = "CIM_Processor";

   // Rack object class id
   public static final int CIM_Rack_CLASS_ID = 521;
   public static final String CIM_Rack_CLASS_ID_STR = "CIM_Rack";

   // SCSIController object class id
   public static final int CIM_SCSICONTROLLER_CLASS_ID = 522;
   public static final String CIM_SCSICONTROLLER_CLASS_ID_STR = "CIM_SCSIController";

   // Sensor object class id
   public static final int CIM_SENSOR_CLASS_ID = 523;
   public static final String CIM_SENSOR_CLASS_ID_STR = "CIM_Sensor";

   // Slot object class id
   public static final int CIM_SLOT_CLASS_ID = 524;
   public static final String CIM_SLOT_CLASS_ID_STR = "CIM_Slot";

   // SoftwareElement object class id
   public static final int CIM_SOFTWAREELEMENT_CLASS_ID = 525;
   public static final String CIM_SOFTWAREELEMENT_CLASS_ID_STR = "CIM_SoftwareElement";

   // ProliantHost object class id
   public static final int DC_PROLIANTHOST_CLASS_ID = 526;
   public static final String DC_PROLIANTHOST_CLASS_ID_STR = "DC_ProliantHost";

   // HPUX_BaseKernelParameter object class id
   public static final int HPUX_BASEKERNELPARAMETER_CLASS_ID = 527;
   public static final String HPUX_BASEKERNELPARAMETER_CLASS_ID_STR = "HPUX_BaseKernelParameter";

   // HPUX_Bundle object class id
   public static final int HPUX_BUNDLE_CLASS_ID = 528;
   public static final String HPUX_BUNDLE_CLASS_ID_STR = "HPUX_Bundle";

   // HPUX_DNSService object class id
   public static final int HPUX_DNSSERVICE_CLASS_ID = 529;
   public static final String HPUX_DNSSERVICE_CLASS_ID_STR = "HPUX_DNSService";

   // HPUX_Fileset object class id
   public static final int HPUX_FILESET_CLASS_ID = 530;
   public static final String HPUX_FILESET_CLASS_ID_STR = "HPUX_Fileset";

   // HPUX_HFS object class id
   public static final int HPUX_HFS_CLASS_ID = 531;
   /**
    * The constant name drops the CLASS part used by the others, so a search for the usual pattern
    * will miss it.
    */
   public static final String HPUX_HFS_ID_STR = "HPUX_HFS";

   // HPUX_LogicalVolume object class id
   public static final int HPUX_LOGICALVOLUME_CLASS_ID = 532;
   public static final String HPUX_LOGICALVOLUME_CLASS_ID_STR = "HPUX_LogicalVolume";

   // HPUX_NISServerService object class id
   public static final int HPUX_NISSERVERSERVICE_CLASS_ID = 533;
   public static final String HPUX_NISSERVERSERVICE_CLASS_ID_STR = "HPUX_NISServerService";

   // HPUX_NTPService object class id
   public static final int HPUX_NTPSERVICE_CLASS_ID = 534;
   public static final String HPUX_NTPSERVICE_CLASS_ID_STR = "HPUX_NTPService";

   // HPUX_PhysicalVolume object class id
   public static final int HPUX_PHYSICALVOLUME_CLASS_ID = 535;
   public static final String HPUX_PHYSICALVOLUME_CLASS_ID_STR = "HPUX_PhysicalVolume";

   // HPUX_PhysicalVolumeGroup object class id
   public static final int HPUX_PHYSICALVOLUMEGROUP_CLASS_ID = 536;
   public static final String HPUX_PHYSICALVOLUMEGROUP_CLASS_ID_STR = "HPUX_PhysicalVolumeGroup";

   // HPUX_Product object class id
   public static final int HPUX_PRODUCT_CLASS_ID = 537;
   public static final String HPUX_PRODUCT_CLASS_ID_STR = "HPUX_Product";

   // HPUX_VolumeGroup object class id
   public static final int HPUX_VOLUMEGROUP_CLASS_ID = 538;
   public static final String HPUX_VOLUMEGROUP_CLASS_ID_STR = "HPUX_VolumeGroup";

   // NodeSnapshot object class id
   public static final int NODESNAPSHOT_CLASS_ID = 539;
   public static final String NODESNAPSHOT_CLASS_ID_STR = "NodeSnapshot";

   // Snapshot object class id
   public static final int SNAPSHOT_CLASS_ID = 540;
   public static final String SNAPSHOT_CLASS_ID_STR = "Snapshot";

   /**
    * From here to 549 the IDs run on without comments; each new pair takes the next free number so
    * no two classes share an ID.
    */
   public static final int COLLECTION_CLASS_ID = 541;
   public static final String COLLECTION_CLASS_ID_STR = "MxCollection";

   public static final int COLLECTION_MEMBER_CLASS_ID = 542;
   public static final String COLLECTION_MEMBER_CLASS_ID_STR = "MxCollectionMember";

   public static final int HP_NPARCELL_CLASS_ID = 543;
   /**
    * The string is mixed case, which differs from the all-upper HP_ strings further down; keep
    * each literal as it is.
    */
   public static final String HP_NPARCELL_CLASS_ID_STR = "HP_NParCell";

   public static final int HP_NPARIOCHASSISSLOT_CLASS_ID = 544;
   public static final String HP_NPARIOCHASSISSLOT_CLASS_ID_STR = "HP_NParIOChassisSlot";

   public static final int HP_NPARPARTITION_CLASS_ID = 545;
   public static final String HP_NPARPARTITION_CLASS_ID_STR = "HP_NParPartition";

   public static final int HP_NPARCOMPLEX_CLASS_ID = 546;
   public static final String HP_NPARCOMPLEX_CLASS_ID_STR = "HP_NParComplex";
   
   /**
    * 547 sits among the HP_NPAR IDs but belongs to a DC_ class; the numbers follow the order of
    * addition, not a grouping by family.
    */
   public static final int DC_ENCLOSURE_CLASS_ID = 547;
   public static final String DC_ENCLOSURE_CLASS_ID_STR = "DC_Enclosure";

   public static final int HP_NPARCABINET_CLASS_ID = 548;
   public static final String HP_NPARCABINET_CLASS_ID_STR = "HP_NParCabinet";

   public static final int HP_NPARIOCHASSIS_CLASS_ID = 549;
   public static final String HP_NPARIOCHASSIS_CLASS_ID_STR = "HP_NParIOChassis";
   

   // HP_Cluster object class id
   public static final int HP_CLUSTER_CLASS_ID = 550;
   /**
    * 550 and "HP_Cluster" are used by both this constant and HP_NODE_CLASS_ID below, so code that
    * switches on the ID cannot tell the two apart.
    */
   public static final String HP_CLUSTER_CLASS_ID_STR = "HP_Cluster";

   /**
    * Same number and same string as HP_CLUSTER_CLASS_ID; a switch with case labels for both
    * constants would not compile.
    */
   public static final int HP_NODE_CLASS_ID = 550;
   public static final String HP_NODE_CLASS_ID_STR = "HP_Cluster";
   
  // CIM SCSIProtocolController object class id
    public static final int CIM_SCSIPROTOCOLCONTROLLER_CLASS_ID = 580;
    /**
     * IDs 551 to 579 are unassigned; this block starts again at 580.
     */
    public static final String CIM_SCSIPROTOCOLCONTROLLER_CLASS_ID_STR = "CIM_SCSIProtocolController";

   // CIM SoftwareIdentity object class id
    public static final int CIM_SOFTWAREIDENTITY_CLASS_ID = 581;
    public static final String CIM_SOFTWAREIDENTITY_CLASS_ID_STR = "CIM_SoftwareIdentity";

   // CIM ProtocolControllerForUnit object id
    public static final int CIM_PROTOCOLCONTROLLERFORUNIT_CLASS_ID = 582;
    public static final String CIM_PROTOCOLCONTROLLERFORUNIT_CLASS_ID_STR = "CIM_ProtocolControllerForUnit";

   // CIM StorageVolume object class id
    public static final int CIM_STORAGEVOLUME_CLASS_ID = 583;
    public static final String CIM_STORAGEVOLUME_CLASS_ID_STR = "CIM_StorageVolume";

   // CIM SPAllocatedFromStoragePool object class id
    public static final int SPALLOCATEDFROMSTORAGEPOOL_CLASS_ID = 584;
    /**
     * These two strings have no CIM_ prefix though their comments call them CIM; the prefix is not
     * a reliable way to pick out CIM classes.
     */
    public static final String SPALLOCATEDFROMSTORAGEPOOL_CLASS_ID_STR = "SPAllocatedFromStoragePool";

   // CIM SVAllocatedFromStoragePool object class id
    public static final int SVALLOCATEDFROMSTORAGEPOOL_CLASS_ID = 585;
    public static final String SVALLOCATEDFROMSTORAGEPOOL_CLASS_ID_STR = "SVAllocatedFromStoragePool";

   // CIM RemoteServiceAccessPoint object class id
    public static final int CIM_REMOTESERVICEACCESSPOINT_CLASS_ID = 586;
    public static final String CIM_REMOTESERVICEACCESSPOINT_CLASS_ID_STR = "CIM_RemoteServiceAccessPoint";

   // CIM PhysicalPackage object class id
    public static final int CIM_PHYSICALPACKAGE_CLASS_ID = 587;
    public static final String CIM_PHYSICALPACKAGE_CLASS_ID_STR = "CIM_PhysicalPackage";

   // CIM Product object class id
    public static final int CIM_PRODUCT_CLASS_ID = 588;
    public static final String CIM_PRODUCT_CLASS_ID_STR = "CIM_Product";

   // CIM StoragePool object class id
    public static final int CIM_STORAGEPOOL_CLASS_ID = 589;
    public static final String CIM_STORAGEPOOL_CLASS_ID_STR = "CIM_StoragePool";

   // CIM IPProtocolEndpoint object class id
    public static final int CIM_IPPROTOCOLENDPOINT_CLASS_ID = 590;
    public static final String CIM_IPPROTOCOLENDPOINT_CLASS_ID_STR = "CIM_IPProtocolEndpoint";

   // CIM iSCSICapabilities object class id
    public static final int CIM_ISCSICAPABILITIES_CLASS_ID = 591;
    public static final String CIM_ISCSICAPABILITIES_CLASS_ID_STR = "CIM_iSCSICapabilities";

   // CIM iSCSIConnection object id
    public static final int CIM_ISCSICONNECTION_CLASS_ID = 592;
    public static final String CIM_ISCSICONNECTION_CLASS_ID_STR = "CIM_iSCSIConnection";

   // CIM iSCSISession object class id
    public static final int CIM_ISCSISESSION_CLASS_ID = 593;
    public static final String CIM_ISCSISESSION_CLASS_ID_STR = "CIM_iSCSISession";

   // CIM LogicalPortGroup object class id
    public static final int CIM_LOGICALPORTGROUP_CLASS_ID = 594;
    public static final String CIM_LOGICALPORTGROUP_CLASS_ID_STR = "CIM_LogicalPortGroup";

   // CIM NetworkPort object class id
    public static final int CIM_NETWORKPORT_CLASS_ID = 595;
    public static final String CIM_NETWORKPORT_CLASS_ID_STR = "CIM_NetworkPort";

   // CIM PortController object class id
    public static final int CIM_PORTCONTROLLER_CLASS_ID = 596;
    public static final String CIM_PORTCONTROLLER_CLASS_ID_STR = "CIM_PortController";

   // CIM SCSIProtocolEndpoint object class id
    public static final int CIM_SCSIPROTOCOLENDPOINT_CLASS_ID = 597;
    public static final String CIM_SCSIPROTOCOLENDPOINT_CLASS_ID_STR = "CIM_SCSIProtocolEndpoint";

   // CIM TCPProtocolEndpoint object class id
    public static final int CIM_TCPPROTOCOLENDPOINT_CLASS_ID = 598;
    public static final String CIM_TCPPROTOCOLENDPOINT_CLASS_ID_STR = "CIM_TCPProtocolEndpoint";

   // CIM ProtocolControllerAccessesUnit object class id
    public static final int CIM_PROTOCOLCONTROLLERACCESSESUNIT_CLASS_ID = 599;
    public static final String CIM_PROTOCOLCONTROLLERACCESSESUNIT_CLASS_ID_STR = "CIM_ProtocolControllerAccessesUnit";

   // CIM DeviceSAPImplementation object class id
    public static final int CIM_DEVICESAPIMPLEMENTATION_CLASS_ID = 600;
    public static final String CIM_DEVICESAPIMPLEMENTATION_CLASS_ID_STR = "CIM_DeviceSAPImplementation";

    // CIM ProtocolEndpoint object class id
    public static final int CIM_PROTOCOLENDPOINT_CLASS_ID = 601;
    public static final String CIM_PROTOCOLENDPOINT_CLASS_ID_STR = "CIM_ProtocolEndpoint";

    // PlugInInfo object class id
    public static final int PLUGININFO_CLASS_ID = 602;
    public static final String PLUGININFO_CLASS_ID_STR = "PlugInInfo";

    // ChangerDevice object class id
    public static final int CIM_CHANGERDEVICE_CLASS_ID = 603;
    public static final String CIM_CHANGERDEVICE_CLASS_ID_STR = "CIM_ChangerDevice";

    // CIM StorageSetting object class id
    public static final int CIM_STORAGESETTING_CLASS_ID = 604;
    public static final String CIM_STORAGESETTING_CLASS_ID_STR = "CIM_StorageSetting";

    // HP_CELL object class id
    public static final int HP_CELL_CLASS_ID = 605;
    /**
     * The string constants from here use a double underscore after HP, while the matching int
     * constants use one; code refers to each name as spelled.
     */
    public static final String HP__CELL_CLASS_ID_STR = "HP_CELL";

    // HP_FederatedEnvironment object class id
    public static final int HP_FED_CLASS_ID = 606;
    /**
     * The string is an abbreviation, not the full name in the comment above, so it cannot be
     * rebuilt from that comment.
     */
    public static final String HP__FED_CLASS_ID_STR = "HP_FED";

    // HP_VirtualAllocationState object class id
    public static final int HP_VAS_CLASS_ID = 607;
    public static final String HP__VAS_CLASS_ID_STR = "HP_VAS";
    
    // HP_CellPool object class id
    public static final int HP_CELL_POOL_CLASS_ID = 608;
    public static final String HP__CELL_POOL_CLASS_ID_STR = "HP_CELL_POOL";

    // HP_GridComputing object class id
    public static final int HP_GRID_CLASS_ID = 609;
    public static final String HP__GRID_CLASS_ID_STR = "HP_GRID";

    // CIM_Fan object class id
    public static final int CIM_FAN_CLASS_ID = 610;
    public static final String CIM_FAN_CLASS_ID_STR = "CIM_Fan";

    // HPVM_Host class id
    public static final int HPVM_HOST_CLASS_ID = 611;
    /**
     * LUID appears in these string constant names but not in the int names; the strings are
     * "HPVM_HOST" and "HPVM_HPVM_GUEST" exactly.
     */
    public static final String HPVM_HOST_LUID_CLASS_ID_STR = "HPVM_HOST";

    // HPVM_Guest class id
    public static final int HPVM_GUEST_CLASS_ID = 612;
    /**
     * The guest string repeats the HPVM_ prefix; any table keyed on it must use this exact
     * literal.
     */
    public static final String HPVM_GUEST_LUID_CLASS_ID_STR = "HPVM_HPVM_GUEST";

    //////////////////////////////////////////////////////////////////////////////////////////
    /////////// ID ranges for mxreporting ////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    public static final int ALLREPORTS = 700;

    /**
     * Report-related IDs are offsets from ALLREPORTS, so this one is 701 and the block runs up to
     * 709 with SIM_NODECERTIFICATE_CLASS_ID. Moving the base moves every one of them.
     */
    public static final int MXREPORT_CLASS_ID = ALLREPORTS + 1;
    public static final String MXREPORT_CLASS_ID_STR = "MxReport";

    public static final int MXCATEGORY_CLASS_ID = ALLREPORTS + 2;
    public static final String MXCATEGORY_CLASS_ID_STR = "MxCategory";

    public static final int MXITEM_CLASS_ID = ALLREPORTS + 3;
    public static final String MXITEM_CLASS_ID_STR = "MxItem";
    
    public static final int MXREPORTGROUP_CLASS_ID = ALLREPORTS + 4;
    public static final String MXREPORTGROUP_CLASS_ID_STR = "MxReportGroup";

    public static final int MXCATEGORYGROUP_CLASS_ID = ALLREPORTS + 5;
    public static final String MXCATEGORYGROUP_CLASS_ID_STR = "MxCategoryGroup";


    /**
     * The SIM_ classes share the report range, taking offsets 6 to 9 (706 to 709); the next entry
     * here would be ALLREPORTS + 10, 710.
     */
    public static final int SIM_CONTACT_CLASS_ID = ALLREPORTS + 6;
    public static final String SIM_CONTACT_CLASS_ID_STR = "SimContact";

    public static final int SIM_CUSTOMER_CLASS_ID = ALLREPORTS + 7;
    public static final String SIM_CUSTOMER_CLASS_ID_STR = "SimCustomer";

    public static final int SIM_NODEENTITLE_CLASS_ID = ALLREPORTS + 8;
    public static final String SIM_NODEENTITLE_CLASS_ID_STR = "SimNodeEntitle";

    public static final int SIM_NODECERTIFICATE_CLASS_ID = ALLREPORTS + 9;
    public static final String SIM_NODECERTIFICATE_CLASS_ID_STR = "SimNodeCertificate";

    /**
     * Returns one of the int constants above for the implementing object.
     */
    int getClassID();
    /**
     * Returns a string index ID for the object; whether it matches one of the *_STR constants is
     * left to each implementation.
     */
    String getClassIndexId();
}
