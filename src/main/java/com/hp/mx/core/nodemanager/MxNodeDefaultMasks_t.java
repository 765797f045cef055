package com.hp.mx.core.nodemanager;

/**
 * Bit masks marking which node settings use defaults and which
 * attributes override discovered values.
 */
public interface MxNodeDefaultMasks_t {
   
   /** Marks the node SNMP community string result property to use the default. */
   public static final int USE_DEFAULT_SNMP_READ         = 0x00000001;
   
   /** Marks the node SNMP read-write community string result property to use the default. */
   public static final int USE_DEFAULT_SNMP_WRITE        = 0x00000002;
   
   /** Marks the node SNMP timeout result property to use the default. */
   public static final int USE_DEFAULT_SNMP_TIMEOUT      = 0x00000004;
   
   /** Marks the node SNMP retries to use the default. */
   public static final int USE_DEFAULT_SNMP_RETRIES      = 0x00000008;
   
   /** Marks the node ICMP timeout result property to use the default. */
   public static final int USE_DEFAULT_ICMP_TIMEOUT      = 0x00000010;
   
   /** Marks the node ICMP retries property to use the default. */
   public static final int USE_DEFAULT_ICMP_RETRIES      = 0x00000020;
   
   /** Marks the node WBEM user name property to use the default. */
   public static final int USE_DEFAULT_WBEM_USER         = 0x00000040;
   
   /** Marks the node WBEM password property to use the default. */
   public static final int USE_DEFAULT_WBEM_PASSWORD     = 0x00000080;
   
   /** Marks the node SSH protocol settings to use the default. */
   public static final int USE_DEFAULT_SSH               = 0x00000100;
   
   /** Marks the node product type attribute return value to 
       be overridden by discovered values. */
   public static final int OVERRIDE_DEFAULT_PRODUCT_TYPE     = 0x00001000;
   
   /** Marks the node product sub-type attribute return value to 
       be overridden by discovered values. */
   public static final int OVERRIDE_DEFAULT_PRODUCT_SUBTYPE  = 0x00002000;
   
   /** Marks the node product model attribute return value to 
       be overridden by discovered values. */
   public static final int OVERRIDE_DEFAULT_PRODUCT_MODEL    = 0x00004000;
   
   /** Marks the node hardware serial number attribute return value to 
       be overridden by discovered values. */
   public static final int OVERRIDE_DEFAULT_SERIAL_NUMBER    = 0x00008000;
   
   /** Marks the node OSName attribute return value to 
       be overridden by discovered values. */
   public static final int OVERRIDE_DEFAULT_OS_NAME          = 0x00010000;
   
   /** Marks the node OSDescription attribute return value to 
       be overridden by discovered values. */
   public static final int OVERRIDE_DEFAULT_OS_DESCRIPTION   = 0x00020000;
   
   /** Marks the node OSRevision attribute return value to 
       be overridden by discovered values. */
   public static final int OVERRIDE_DEFAULT_OS_REVISION      = 0x00040000;
   
   /** Marks the node contact facility attribute return value to 
       be overridden by discovered values. */
   public static final int OVERRIDE_DEFAULT_CONTACT      = 0x00080000;
   
   /** Marks the node location attribute return value to 
       be overridden by discovered values. */
   public static final int OVERRIDE_DEFAULT_LOCATION     = 0x00100000;
   
   /** Marks the node assetNumber facility attribute return value to 
       be overridden by discovered values. */
   public static final int OVERRIDE_DEFAULT_ASSET_NUM    = 0x00200000;
   
   /** Marks the node sysDescription attribute return value to 
       be overridden by discovered values. */
   public static final int OVERRIDE_DEFAULT_SYSDESC      = 0x00400000;
   /** Marks the node product Id attribute return value to 
    be overridden by discovered values. */
   public static final int OVERRIDE_DEFAULT_PRODID       = 0x00800000;
   
   /** Marks the node systemName attribute return value to 
       be overridden by discovered values. */
   public static final int OVERRIDE_DEFAULT_SYSNAME      = 0x40000000;
   
   /** Indicates that this mask was set by something other than
       discovery or regeneration. I.e. the CLI, AS, etc. */
   public static final int MASK_WAS_SET_FROMCLI_OR_OTHER = 0x80000000;

   
   /**
    * Covers exactly the nine USE_DEFAULT_* bits, 0x001 through 0x100.
    */
   public static final int PROTOCOL_OVERRIDE_MASK = 0x000001ff;   
   
   /**
    * Combines every OVERRIDE_DEFAULT_* flag except the serial number and system name bits.
    */
   public static final int OVERRIDE_DEFAULT_ALL_IDENTIFICATION = OVERRIDE_DEFAULT_PRODUCT_TYPE    |
                                                                 OVERRIDE_DEFAULT_PRODUCT_SUBTYPE |
                                                                 OVERRIDE_DEFAULT_PRODUCT_MODEL   |
                                                                 OVERRIDE_DEFAULT_SYSDESC         |
                                                                 OVERRIDE_DEFAULT_LOCATION        |
                                                                 OVERRIDE_DEFAULT_CONTACT         |
                                                                 OVERRIDE_DEFAULT_OS_NAME         |
                                                                 OVERRIDE_DEFAULT_OS_DESCRIPTION  |
                                                                 OVERRIDE_DEFAULT_OS_REVISION     |
                                                                 OVERRIDE_DEFAULT_ASSET_NUM       |
                                                                 OVERRIDE_DEFAULT_PRODID;

   /** Mask used to determine which attributes should not be overwritten 
       during node modification */
   public static final int ATTRIBUTE_OVERRIDE_MASK =  OVERRIDE_DEFAULT_ALL_IDENTIFICATION;
   
   /** Mask used to indicate that global protocol settings should be used */
   public static final int USE_GLOBAL_PROTO_SETTINGS = PROTOCOL_OVERRIDE_MASK;
}
