/*
 * Declares the property names used in path.properties, plus the names of the base directories.
 * Because MxPathProperty implements this interface, these constants are inherited and used
 * unqualified inside its %-delimited path templates.
 */
package com.hp.mx.utilities;

/**
 * Names of the properties contained in the MxPathProperty file.
 */
public interface MxPathPropertyIfc
{
        
    /**
     * Each _EXP value is the key passed to getExpandedPath. The DEFAULT_ template with the same
     * suffix in MxPathProperty shows how that path is built.
     */
    public static final String ACTION_EXP="ACTION";
    public static final String BIN_EXP="BIN";
    public static final String CERTIFICATES_EXP="CERTIFICATES";
    public static final String CERTSTOR_EXP="CERTSTOR";
    public static final String CLUSTERMON_EXP="CLUSTERMON";
    /**
     * Also the key that MxPathProperty expands to locate path.properties itself, so it must
     * resolve before the other keys are read.
     */
    public static final String CONFIG_EXP="CONFIG";
    public static final String CONSTRUCTION_EXP="CONSTRUCTION";
    public static final String CRITERIA_EXP="CRITERIA";
    public static final String DATACOL_EXP="DATACOL";
    public static final String DEBUG_EXP="DEBUG";
    public static final String DISCOVERY_EXP="DISCOVERY";
    public static final String DOC_EXP="DOC";
    public static final String DTD_EXP="DTD";
    public static final String HTTPEVENTS_EXP="HTTPEVENTS";
    public static final String IDENTIFICATION_EXP="IDENTIFICATION";
    public static final String IMAGES_EXP="IMAGES";
    public static final String JBOSS_CONFIG_EXP="JBOSS_CONFIG";
    public static final String JBOSS_CONFIG_TOMCAT_EXP="JBOSS_CONFIG_TOMCAT";
    public static final String JBOSS_DEPLOY_EXP="JBOSS_DEPLOY";
    public static final String JRE_EXP="JRE";
    public static final String LBIN_EXP="LBIN";
    public static final String LIB_EXP="LIB";
    public static final String LOG_EXP="LOG";
    public static final String MERCHANDISING_EXP="MERCHANDISING";
    public static final String MERCHANDISING_STAGED_EXP="MERCHANDISING_STAGED";
    public static final String MIBS_EXP="MIBS";
    public static final String MIBUPLOAD_EXP="MIBUPLOAD";
    public static final String MXNODE_EXP="MXNODE";
    public static final String NAMAZU_CONFIG_EXP="NAMAZU_CONFIG";
    public static final String NEWCONFIGSETUP_EXP="NEWCONFIGSETUP";
    public static final String NODERELATIONSHIP_EXP="NODERELATIONSHIP";
    public static final String OUTPUT_EXP="OUTPUT";
    public static final String PATCH_EXP="PATCH";
    public static final String PLUGIN_EXP="PLUGIN";
    public static final String POLLING_EXP="POLLING";
    public static final String PORTAL_EXP="PORTAL";
    /**
     * The constant name differs from the other _EXP constants, but its value matches the suffix of
     * DEFAULT_PRELOADINSTANCES.
     */
    public static final String PRELOAD_XML_OBJECTS="PRELOADINSTANCES";
    public static final String PRELOADM_EXP="PRELOADM";
    public static final String REMOVE_EXP="REMOVE";
    public static final String REPORTS_EXP="REPORTS";
    public static final String REPORTS_WEBSERVER_EXP="REPORTS_WEBSERVER";
    public static final String REPORTS_XML_EXP="REPORTS_XML";
    public static final String SECURITY_EXP="SECURITY";
    public static final String SETUP_EXP="SETUP";
    public static final String SQL_EXP="SQL";
    public static final String SSHTMP_EXP="SSHTMP";
    public static final String SSHTOOLS_EXP="SSHTOOLS";
    public static final String STATUS_CONFIG_EXP="STATUS_CONFIG";
    public static final String SWMAINT_EXP="SWMAINT";
    public static final String TEMP_EXP="TEMP";
    public static final String TOOL_EXP="TOOL";
    public static final String VCONFIG_EXP="VCONFIG";
    public static final String WEBADMIN_EXP="WEBADMIN";
    public static final String WEBAPP_EXP="WEBAPP";
    public static final String WEBBIN_EXP="WEBBIN";
    public static final String WEBDATA_EXP="WEBDATA";
    public static final String WORKDIR_EXP="WORKDIR";
    /**
     * The constant name has an underscore that its value "XMLRES" lacks, so callers must use the
     * value, not the constant name, as the key.
     */
    public static final String XML_RES_EXP="XMLRES";
    public static final String XSD_EXP ="XSD";
    
    /**
     * Names of the base directories that appear as %-tokens at the front of the MxPathProperty
     * templates, for example "%MX_BASE_DIR%/%MX_BASE_OPT_DIR%".
     */
    public static final String MX_BASE_DIR = "MX_BASE_DIR";
    public static final String MX_BASE_ETC_DIR = "MX_BASE_ETC_DIR";
    public static final String MX_BASE_OPT_DIR = "MX_BASE_OPT_DIR";
    public static final String MX_BASE_SOAPADMIN_DIR = "MX_BASE_SOAPADMIN_DIR";
    public static final String MX_BASE_VAR_DIR = "MX_BASE_VAR_DIR";
    public static final String MX_BASE_WEBADMIN_DIR = "MX_BASE_WEBADMIN_DIR";
}
