package com.hp.mx.core.querymanager.criteria;

/**
 *  This class represents a holder for all of the Criteria types.
 */
public class CriteriaDataBuilder {
    /**
     *  Criteria Event by All event Types Name.
     */
    public   static final String EVENT_BY_ALL_EVENT_TYPES_NAME = "CriteriaByAllEventTypes";
    /**
     *  Criteria Event by Cleared Status Name.
     */
    public   static final String EVENT_BY_CLEARED_STATUS_NAME = "CriteriaByClearedStatus";
    /**
     *  Criteria Event by Time Name.
     */
    public   static final String EVENT_BY_TIME_NAME = "CriteriaByEventTime";
    /**
     *  Criteria Event by Severity Name.
     */
    public   static final String EVENT_BY_SEVERITY_NAME = "CriteriaByEventSeverity";
    /**
     *  Criteria Event by Type Name.
     */
    public   static final String EVENT_BY_TYPE_NAME = "CriteriaByEventType";
    /**
     *  Criteria Device by All devices Name.
     */
    public   static final String DEVICES_BY_ALL_DEVICES_NAME = "CriteriaAllDevice";
    /**
     *  Criteria Device by Name Name.
     */
    public   static final String DEVICES_BY_NAME_NAME = "CriteriaByName";
    /**
     *  Criteria Node by Node Key Name.
     */
    public   static final String NODES_BY_KEY_NAME = "CriteriaByNodeKey";
    /**
     *  Criteria Device by Name Comparison.
     */
    public   static final String DEVICES_BY_NAME_COMPARISON_NAME = "CriteriaByNameComparison";
    /**
     *  Criteria Device by IPAddress Name.
     */
    public   static final String DEVICES_BY_IP_ADDRESS_NAME = "CriteriaByIPAddress";
    /**
     *  Criteria Device by Status Type Name.
     */
    public   static final String DEVICES_BY_STATUS_TYPE_NAME = "CriteriaByStatusType";
    /**
     *  Criteria Device by Product Type Name.
     */
    public   static final String DEVICES_BY_PRODUCT_TYPE_NAME = "CriteriaByProductType";
    /**
     *  Criteria Device by Product Sub Type Name.
     */
    public   static final String DEVICES_BY_PRODUCT_SUB_TYPE_NAME = "SubType";
    /**
     *  Criteria Device by Operating System Name.
     */
    public   static final String DEVICES_BY_OPERATING_SYSTEM_NAME = "CriteriaByOperatingSystem";
    /**
     *  Criteria Device by O/S Name Comparison Name.
     */
    public   static final String DEVICES_BY_OS_NAME_COMPARISON_NAME = "CriteriaByOSNameComparison";
    /**
     *  Criteria Device by Memory Range Name.
     */
    public   static final String DEVICES_BY_MEMORY_RANGE_NAME = "CriteriaByMemoryRange";
    /**
     *  Criteria Device by Processor Type Name.
     */
    public   static final String DEVICES_BY_PROCESSOR_TYPE_NAME = "CriteriaByProcessorType";
    /**
     *  Criteria Device by Product Name Name.
     */
    public   static final String DEVICES_BY_PRODUCT_NAME_NAME = "ProductByName";
    /**
     *  Criteria Device by Management Type Name.
     */
    public   static final String DEVICES_BY_MANAGEMENT_TYPE_NAME = "CriteriaByManagmentType";
    /**
     *  Criteria Device by Network Protocol Name.
     */
    public   static final String DEVICES_BY_NETWORK_PROTOCOL_NAME = "CriteriaByNetworkProtocol";
    /**
     *  Criteria Device by Hmmo Name.
     */
    public   static final String DEVICES_BY_HMMO_NAME = "CriteriaByHmmo";
    /**
     *  Criteria Device by Software Component Name.
     */
    public   static final String DEVICES_BY_SOFTWARE_COMPONENT_NAME = "CriteriaBySWComponent";
    /**
     *  Criteria Device by Rack Enclosure Name.
     */
    public   static final String DEVICES_BY_RACK_ENCLOSURE_NAME = "CriteriaByRackEnclosure";
    /**
     *  Criteria Device by Rack Enclosure Name Comparison Name.
     */
    public   static final String DEVICES_BY_RACK_ENCLOSURE_NAME_COMP_NAME = "CriteriaByRackEnclNameComp";
    /**
     *  Criteria Device by Server Role Name.
     */
    public   static final String DEVICES_BY_SERVER_ROLE_NAME = "CriteriaByServerRole";
    /**
     *  Criteria Cluster by All Clusters Name.
     */
    public   static final String CLUSTERS_BY_ALL_NAME = "CriteriaAllClusters";
    /**
     *  Criteria Cluster by Name Name.
     */
    public   static final String CLUSTERS_BY_NAME_NAME = "CriteriaByClusterName";
    /**
     *  Criteria Cluster by IPAddress Name.
     */
    public   static final String CLUSTERS_BY_IP_ADDRESS_NAME = "CriteriaByClusterIPAddress";
    /**
     *  Criteria Cluster by Type Name.
     */
    public   static final String CLUSTERS_BY_TYPE_NAME = "CriteriaByClusterType";
    /**
     *  Criteria Cluster by CMX Type Name.
     */
    public   static final String CLUSTERS_BY_CMX_TYPE_NAME = "CriteriaByCmxType";
    /**
     *  Criteria Cluster by Status Name.
     */
    public   static final String CLUSTERS_BY_STATUS_NAME = "CriteriaByStatusValue";
    /**
     *  Criteria Events by Task Name.
     */
    public   static final String EVENTS_BY_TASK_NAME = "CriteriaTaskEvents";
    /**
     *  Criteria Events by Assignee Name.
     */
    public   static final String EVENTS_BY_ASSIGNEE_NAME = "CriteriaByAssignee";
    /**
     *  Criteria Events by All Service Event Types Name.
     */
    public   static final String  EVENTS_BY_ALL_SERVICE_EVENT_TYPES = "CriteriaByAllServiceEventTypes";
    /**
     *  Criteria Event by Service Status Name.
     */
    public   static final String  EVENTS_BY_SERVICE_STATUS = "CriteriaByServiceStatus";
    /**
     *  Criteria Device by Product NameComparison Name.
     */
    public   static final String DEVICES_BY_PRODUCT_NAME_COMPARISON_NAME = "ProductNameComparison";
    /**
     *  Criteria Device by NodeGroup NameComparison Name.
     */
    public   static final String DEVICES_BY_NODEGROUP_NAME_COMPARISON_NAME = "CriteriaByNodeGroupNameComparison";
    /**
     *  Criteria Event by Category using Compare.
     */
    public   static final String EVENT_BY_CATEGORY_COMPARISON_NAME = "EventByCategoryComp";
    /**
     *  Criteria Event by Category by Name.
     */
    public   static final String EVENT_BY_CATEGORY_SELECTION_NAME = "EventByCategorySelection";
    /**
     *  Criteria Event modified since Name.
     */
    public   static final String EVENT_BY_MODIFIED_SINCE_NAME = "EventModifiedSince";

    /**
     * Criteria for Node by client Attribute
     */
    public static final String NODES_BYCLIENT_ATTRIBUTE_NAME = "NodesByClientAttrib";

    
}
