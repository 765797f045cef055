package com.hp.mx.core.logmanager;

import java.io.Serializable;

/**
 * Enumeration of the log types used by the log objects (MxLog and its
 * derivatives) for logging purposes.
 */
public final class MxLogType_t implements Serializable {
    /** Serial version UID */
    static final long serialVersionUID = 6996264729270101406L;

    /** No log type defined */
    public static final MxLogType_t MX_NONE = new MxLogType_t("MX_NONE");
    /** application user type */
    public static final MxLogType_t MX_USER = new MxLogType_t("MX_USER");
    /** application tool type */
    public static final MxLogType_t MX_TOOL = new MxLogType_t("MX_TOOL");
    /** application task type */
    public static final MxLogType_t MX_TASK = new MxLogType_t("MX_TASK");
    /** application job type */
    public static final MxLogType_t MX_JOB = new MxLogType_t("MX_JOB");
    /** application node type */
    public static final MxLogType_t MX_NODE = new MxLogType_t("MX_NODE");
    /** application nodegroup type */
    public static final MxLogType_t MX_NODE_GROUP =
            new MxLogType_t("MX_NODE_GROUP");
    /** application toolbox type */
    public static final MxLogType_t MX_TOOLBOX = new MxLogType_t("MX_TOOLBOX");
    /** application execution type */
    public static final MxLogType_t MX_EXEC = new MxLogType_t("MX_EXEC");
    /** application repository type */
    public static final MxLogType_t MX_REPOSITORY =
            new MxLogType_t("MX_REPOSITORY");
    /** application CMS type */
    public static final MxLogType_t MX_CMS = new MxLogType_t("MX_CMS");
    /** application Agent type */
    public static final MxLogType_t MX_AGENT = new MxLogType_t("MX_AGENT");

    //define a different 'none' type for error messages and default values
    /** mx log type for invalid logs */
    public static final MxLogType_t MX_TYPE_NONE =
            new MxLogType_t("MX_TYPE_NONE");

    /** mx log type for GUI tool related message */
    public static final MxLogType_t MX_GUI = new MxLogType_t("MX_GUI");
    /** mx log type for web app messages */
    public static final MxLogType_t MX_APPLICATION = new MxLogType_t("MX_APPLICATION");
    /** mx log type for authentication messages */
    public static final MxLogType_t MX_AUTH = new MxLogType_t("MX_AUTH");
    /** mx log type for time filtering */
    public static final MxLogType_t MX_TIME_FILTER =
            new MxLogType_t("MX_TIME_FILTER");
    /** mx log types for general queries */
    public static final MxLogType_t MX_QUERY = new MxLogType_t("MX_QUERY");
    /**
     * MX_CATEGORY through MX_ALERT are grouped under the general query comment above.
     */
    public static final MxLogType_t MX_CATEGORY = new MxLogType_t("MX_CATEGORY");
    public static final MxLogType_t MX_DISCOVERY = new MxLogType_t("MX_DISCOVERY");
    public static final MxLogType_t MX_WMI_PROXY = new MxLogType_t("MX_WMI_PROXY");
    public static final MxLogType_t MX_ALERT = new MxLogType_t("MX_ALERT");
    /** mx log types for report objects */
    public static final MxLogType_t MX_FOLDER = new MxLogType_t("MX_FOLDER");
    /**
     * MX_REPORT through MX_REPORT_ITEM are report object types, like MX_FOLDER.
     */
    public static final MxLogType_t MX_REPORT = new MxLogType_t("MX_REPORT");
    public static final MxLogType_t MX_REPORT_CATEGORY =
            new MxLogType_t("MX_REPORT_CATEGORY");
    public static final MxLogType_t MX_REPORT_ITEM =
            new MxLogType_t("MX_REPORT_ITEM");

    /** mx log types for MPO objects */
    public static final MxLogType_t MX_MPO = new MxLogType_t("MX_MPO");
    /**
     * MX_COLLECTION through MX_CRITERIA are MPO object types, like MX_MPO.
     */
    public static final MxLogType_t MX_COLLECTION =
            new MxLogType_t("MX_COLLECTION");
    public static final MxLogType_t MX_OBJECT = new MxLogType_t("MX_OBJECT");
    public static final MxLogType_t MX_CRITERIA = new MxLogType_t("MX_CRITERIA");

    /** custom log type for logging contact creations */
    public static final MxLogType_t NODE_CONTACT =
            new MxLogType_t("NODE_CONTACT");
    /** custom log type for logging customer creations */
    public static final MxLogType_t NODE_CUSTOMER =
            new MxLogType_t("NODE_CUSTOMER");
    /** custom log type for logging entitlement creations */
    public static final MxLogType_t NODE_ENT =
            new MxLogType_t("NODE_ENTITLEMENT");
    /** custom log type for merchandising entries */
    public static final MxLogType_t MX_MERCHANDISING =
            new MxLogType_t("MX_MERCHANDISING");

    /** custom log type for logging certificates */
     public static final MxLogType_t NODE_CERT =
    		 new MxLogType_t("NODE_CERTIFICATE");

    /**
     * Holds the text that toString returns; each constant's name string is its whole identity, so
     * the text written to log output comes from here.
     */
    private String myName;

    /**
     * Not called by any code in this class; every constant uses the named constructor.
     */
    private MxLogType_t(){
        myName = "";
    }

    /**
     * Private, so the constants declared above are the only instances this class creates.
     */
    private MxLogType_t(String name){
        myName=name;
    }

    /**
     * NODE_ENT returns "NODE_ENTITLEMENT" and NODE_CERT returns "NODE_CERTIFICATE", so the field
     * name and the returned text differ for those two.
     */
    public String toString(){
        return myName;
    }

    /**
     * Returns the matching constant declared above for a deserialized instance.
     */
    private Object readResolve() {
        MxLogType_t[] all = {MX_NONE, MX_USER, MX_TOOL, MX_TASK, MX_JOB, MX_NODE,
                MX_NODE_GROUP, MX_TOOLBOX, MX_EXEC, MX_REPOSITORY, MX_CMS, MX_AGENT,
                MX_TYPE_NONE, MX_GUI, MX_APPLICATION, MX_AUTH, MX_TIME_FILTER, MX_QUERY,
                MX_CATEGORY, MX_DISCOVERY, MX_WMI_PROXY, MX_ALERT, MX_FOLDER, MX_REPORT,
                MX_REPORT_CATEGORY, MX_REPORT_ITEM, MX_MPO, MX_COLLECTION, MX_OBJECT,
                MX_CRITERIA, NODE_CONTACT, NODE_CUSTOMER, NODE_ENT, MX_MERCHANDISING,
                NODE_CERT};
        for (int i = 0; i < all.length; i++) {
            if (all[i].myName.equals(myName)) {
                return all[i];
            }
        }
        return this;
    }
}
