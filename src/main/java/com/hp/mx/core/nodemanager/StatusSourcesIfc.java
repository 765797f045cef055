/*
 * Declares string identifiers for device status sources as constants; the interface has no
 * methods, so it only gives callers and implementing classes one shared set of these names.
 */
package com.hp.mx.core.nodemanager;

/**
 * Interface fields are implicitly public, static and final, so an implementing class can refer to
 * each constant without the interface name.
 */
public interface StatusSourcesIfc
{

  /**
   * The constants from here through the CMENV one share the compaq.hmma prefix, while the later
   * ones use an hp prefix.
   */
  public static final String DEVICE_STATUS_SOURCE_DMI =
     "compaq.hmma.DMIStatus";

  public static final String DEVICE_STATUS_SOURCE_SNMP =
     "compaq.hmma.SNMPStatus";

  public static final String DEVICE_STATUS_SOURCE_WBEM =
     "compaq.hmma.WBEMStatus";

  public static final String DEVICE_STATUS_SOURCE_INSIGHTAGENT =
     "compaq.hmma.InsightAgentStatus";

  public static final String DEVICE_STATUS_SOURCE_OVERALL =
     "compaq.hmma.OverallStatus";

  public static final String DEVICE_STATUS_SOURCE_CMDISK =
     "compaq.hmma.CM_DISK";

  public static final String DEVICE_STATUS_SOURCE_HTTP =
     "compaq.hmma.HTTPStatus";

  public static final String DEVICE_STATUS_SOURCE_CMCADMIN =
     "compaq.hmma.CM_CLUSTERADMIN";

  public static final String DEVICE_STATUS_SOURCE_SOFTWARE =
     "compaq.hmma.swStatus";

  public static final String DEVICE_STATUS_SOURCE_CMNODE =
     "compaq.hmma.CM_NODE";

  public static final String DEVICE_STATUS_SOURCE_CM =
     "compaq.hmma.CLUSTER_MONITOR";

  public static final String DEVICE_STATUS_SOURCE_PING =
     "compaq.hmma.PingStatus";

  public static final String DEVICE_STATUS_SOURCE_CMMSCS =
     "compaq.hmma.CM_MSCS";

  public static final String DEVICE_STATUS_SOURCE_CMCPU =
     "compaq.hmma.CM_CPU";

  public static final String DEVICE_STATUS_SOURCE_CMENV =
     "compaq.hmma.CM_ENV";

  /**
   * These are compile-time constant strings, so code using them gets the value inlined and must be
   * recompiled if one changes.
   */
  public static final String DEVICE_STATUS_SOURCE_DISABLED =
     "hp.nodedisabled";

  public static final String DEVICE_STATUS_SOURCE_VM =
     "hp.vmstatus";

  public static final String DEVICE_STATUS_SOURCE_PMP =
		     "hp.pmpstatus";
  
  public static final String DEVICE_STATUS_SOURCE_SEC =
      "hp.secstatus";
  
  public static final String DEVICE_STATUS_SOURCE_RDP =
      "hp.rdpstatus";
  
  public static final String DEVICE_STATUS_SOURCE_ALERT_AGGR = 
     "hp.sim.aggr.alerts";
  
  /**
   * All twenty-two values differ, so no two names here stand for the same source string.
   */
  public static final String DEVICE_STATUS_SOURCE_CONTRACT_WARR = 
     "hp.isee.entitlement";
  
}
