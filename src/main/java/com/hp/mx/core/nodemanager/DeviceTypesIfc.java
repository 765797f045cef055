/*
 * Shared set of product type and subtype codes for devices. Older types come as int and string
 * pairs, while later types and most subtypes exist only as strings, so code that compares strings
 * covers every entry but code that switches on ints does not. As interface fields they are
 * implicitly public, static and final. DeviceAssociationObject reads the None subtype string as
 * its default.
 */
package com.hp.mx.core.nodemanager;

/**
 * The purpose of this class is to hold the TYPE constants that we use for
 * devices. One of the areas they are used in the most is in the JSPs where
 * the Device class has code that will assign an image/text description based 
 * on the productType and productSubType.
 */
public interface DeviceTypesIfc
{

    // ----------------------------------------
    // GENERAL PRODUCT TYPES ...
    int DEVICE_PRODUCTTYPE_UNMANAGED = 0;
    /**
     * The string forms are the values compared and stored; the int codes for product types run
     * from 0 to 18 without gaps.
     */
    String DEVICE_PRODUCTTYPE_UNMANAGED_STR = "Unmanaged";

    int DEVICE_PRODUCTTYPE_SERVER = 1;
    String DEVICE_PRODUCTTYPE_SERVER_STR = "Server";

    int DEVICE_PRODUCTTYPE_DESKTOP = 2;
    String DEVICE_PRODUCTTYPE_DESKTOP_STR = "Desktop";

    int DEVICE_PRODUCTTYPE_WORKSTATION = 3;
    String DEVICE_PRODUCTTYPE_WORKSTATION_STR = "Workstation";

    int DEVICE_PRODUCTTYPE_PORTABLE = 4;
    String DEVICE_PRODUCTTYPE_PORTABLE_STR = "Portable";

    int DEVICE_PRODUCTTYPE_ROUTER = 5;
    String DEVICE_PRODUCTTYPE_ROUTER_STR = "Router";

    int DEVICE_PRODUCTTYPE_CLUSTER = 6;
    String DEVICE_PRODUCTTYPE_CLUSTER_STR = "Cluster";

    int DEVICE_PRODUCTTYPE_PRINTER = 7;
    String DEVICE_PRODUCTTYPE_PRINTER_STR = "Printer";

    int DEVICE_PRODUCTTYPE_SWITCH = 8;
    String DEVICE_PRODUCTTYPE_SWITCH_STR = "Switch";

    int DEVICE_PRODUCTTYPE_REPEATER = 9;
    /**
     * The string here is Hub, not the constant's name, so match on the constant rather than on a
     * literal built from its name.
     */
    String DEVICE_PRODUCTTYPE_REPEATER_STR = "Hub";

    int DEVICE_PRODUCTTYPE_REMOTEACCESSDEVICE = 10;
    String DEVICE_PRODUCTTYPE_REMOTEACCESSDEVICE_STR = "RAS";

    /**
     * Unknown is 11, not 0; code 0 means Unmanaged, so an int left at zero reads as Unmanaged.
     */
    int DEVICE_PRODUCTTYPE_UNKNOWN = 11;
    String DEVICE_PRODUCTTYPE_UNKNOWN_STR = "Unknown";

    int DEVICE_PRODUCTTYPE_MGMT_PROC = 12;
    String DEVICE_PRODUCTTYPE_MGMT_PROC_STR = "MgmtProc";

    int DEVICE_PRODUCTTYPE_RACK = 13;
    String DEVICE_PRODUCTTYPE_RACK_STR = "Rack";

    int DEVICE_PRODUCTTYPE_ENCLOSURE = 14;
    String DEVICE_PRODUCTTYPE_ENCLOSURE_STR = "Enclosure";
    
    int DEVICE_PRODUCTTYPE_KVM_SWITCH = 15;
    String DEVICE_PRODUCTTYPE_KVM_SWITCH_STR = "KVM";
    
    int DEVICE_PRODUCTTYPE_UPS = 16;
    String DEVICE_PRODUCTTYPE_UPS_STR = "UPS";
    
    int DEVICE_PRODUCTTYPE_POWER_DIST_UNIT = 17;
    String DEVICE_PRODUCTTYPE_POWER_DIST_UNIT_STR = "PDU";
    
    int DEVICE_PRODUCTTYPE_ENV_MON = 18;
    String DEVICE_PRODUCTTYPE_ENV_MON_STR = "Env";

    // Product types that have only a string form
    String DEVICE_PRODUCTTYPE_COMPLEX_STR = "Complex";
    /**
     * These string-only types have no int code, so nothing in the 0 to 18 range maps to them.
     */
    String DEVICE_PRODUCTTYPE_HANDHELD_STR = "Handheld";
    String DEVICE_PRODUCTTYPE_PARTITION_STR = "Partition";
    String DEVICE_PRODUCTTYPE_POWERSUPPLY_STR = "PowerSupply";
    String DEVICE_PRODUCTTYPE_THINCLIENT_STR = "ThinClient";
    //======  ======  ======  ======  ======  ======  ======  ======  ======  =
    // CAPTION: STORAGE PRODUCT TYPES
    //======  ======  ======  ======  ======  ======  ======  ======  ======  =    
    String DEVICE_PRODUCTTYPE_STORAGE_STR = "Storage";    
    // Host Bus Adaptor
    String DEVICE_PRODUCTTYPE_HBA_STR = "HBA";    
    /**
     * The storage product types, including the host bus adaptor and tape library, are string-only
     * as well.
     */
    String DEVICE_PRODUCTTYPE_TAPE_LIBRARY_STR = "TapeLibrary";
     //======  ======  ======  ======  ======  ======  ======  ======  ======  =
    String DEVICE_PRODUCTTYPE_SRD_STR = "SRD";
    //======  ======  ======  ======  ======  ======  ======  ======  ======  =
    String DEVICE_PRODUCTTYPE_RESPAR_STR = "RESPAR";

    //======  ======  ======  ======  ======  ======  ======  ======  ======  =
    // CAPTION: generic application type


    /**
     * Generic type for managed applications
     */
    String DEVICE_PRODUCTTYPE_GENERIC_APPLICATION_STR = "Application";


    // ----------------------------------------
    // GENERAL PRODUCT SUB_TYPES
    int DEVICE_PRODUCTSUBTYPE_NONE = 1;
    /**
     * Subtype codes start at 1; no subtype constant uses 0.
     */
    String DEVICE_PRODUCTSUBTYPE_NONE_STR = "None";

    int DEVICE_PRODUCTSUBTYPE_SERVERENCL = 2;
    String DEVICE_PRODUCTSUBTYPE_SERVERENCL_STR = "ServerEnc";

    int DEVICE_PRODUCTSUBTYPE_POWERENCL = 3;
    String DEVICE_PRODUCTSUBTYPE_POWERENCL_STR = "PowerEnc";


    /**
     * Cluster subtype strings; some contain spaces or hyphens, so they must be compared whole.
     */
    String DEVICE_PRODUCTSUBTYPE_CL_HAA_STR     = "HighAvailabilityArray";
    String DEVICE_PRODUCTSUBTYPE_CL_HAC_STR     = "HighAvailabilityCluster";
    String DEVICE_PRODUCTSUBTYPE_CL_MSCS_STR    = "MSCS";
    String DEVICE_PRODUCTSUBTYPE_SERVICEGUARD_STR = "HP Serviceguard";    
    String DEVICE_PRODUCTSUBTYPE_CL_TRUCLUSTER_STR = "HP Tru-cluster";

    String DEVICE_PRODUCTSUBTYPE_SMI_STR               = "SMI";

	/**
	 * Storage is also the value of DEVICE_PRODUCTTYPE_STORAGE_STR, so the string alone does not
	 * show whether it came from the type field or the subtype field.
	 */
	String DEVICE_PRODUCTSUBTYPE_STORAGE_STR           = "Storage";    
	String DEVICE_PRODUCTSUBTYPE_NPAR_STR              = "nPar";
	String DEVICE_PRODUCTSUBTYPE_VPAR_STR              = "vPar";
	String DEVICE_PRODUCTSUBTYPE_STORAGE_ESSENTIALS_STR= "StorageEssentials";

	
}
