package com.hp.mx.core.utilities.wbem;

/**
 * This class contains some constants that are 
 * used by the classes in this package.
 * 
 *
 * 
 */
public interface MxWBEMConstants_t {
	
	/** This defines the wbem version that this library is implementing */
	public final static String WBEMVERSION = "1.0";
	
	/** The default port for receiving non ssl wbem requests */
	public final static int WBEM_DEFAULT_NONSSLPORT = 5988;
	
	/** The default port for receiving ssl wbem requests */
	public final static int WBEM_DEFAULT_SSLPORT = 5989;
	
	/** The root namespace */           
	public final static String ROOT_NAMESPACE = "root";
	
	/** The root/cimv2 namespace and namespaces below it */
	public final static String ROOT_CIMV2_NAMESPACE = "root/cimv2";
	/**
	 * Sub-namespaces sit under root/cimv2, and SGCLUSTER_NAMESPACE is root/cimv2 itself.
	 */
	public final static String NPAR_NAMESPACE = "root/cimv2/npar";
	public final static String VPAR_NAMESPACE = "root/cimv2/vpar";
	public final static String HPVM_NAMESPACE = "root/cimv2/hpvm";
	public final static String SGCLUSTER_NAMESPACE = "root/cimv2";
	
	/** Definitions of the protocol strings */
	public final static String SSL_PROTOCOL = "https";
	/**
	 * Used with WBEM_DEFAULT_NONSSLPORT 5988; SSL_PROTOCOL pairs with 5989.
	 */
	public final static String NON_SSL_PROTOCOL = "http";
	
	/** CIM class and property names */
	public final static String CIM_OPERATINGSYSTEM = "CIM_OperatingSystem";
	public final static String CIM_COMPUTERSYSTEM = "CIM_ComputerSystem";
	public final static String PG_COMPUTERSYSTEM = "PG_ComputerSystem";
	public final static String WIN32_COMPUTERSYSTEM = "Win32_ComputerSystem";
	public final static String NSK_COMPUTERSYSTEM = "NSK_ComputerSystem";
	public final static String CIM_REGISTEREDPROFILE = "CIM_RegisteredProfile";
	/**
	 * The constant's name says "SubProfileRegisteredProfile" but its value is
	 * CIM_SubProfileRequiresProfile, and the value is what goes on the wire.
	 */
	public final static String CIM_SUBPROFILEREGISTEREDPROFILE = "CIM_SubProfileRequiresProfile";
	public final static String REGISTEREDNAME = "RegisteredName";
	public final static String NAME_PROPERTY = "Name";
	public final static String CIM_NAMESPACEINMANAGER = "CIM_NamespaceInManager";
	public final static String CIM_NAMESPACE = "CIM_Namespace";
	public final static String HP_SGNODEIDENTITY = "HP_SGNodeIdentity";
	public final static String HP_RESPARSERVICE = "HP_ResParService";
	
	// Method names
	public final static String ENUMERATE_CIMCS_INSTANCES = "enumerateCIMCSInstances";
	public final static String ENUMERATE_CLASSNAMES      = "enumerateClassNames";
	public final static String CHECK_AUTHORIZATION       = "checkAuthorization";

	/** Key store names */
    public final static String KEY_STORE_NAME	= "hp.keystore";
    /**
     * Key store and trust store are the same file.
     */
    public final static String TRUST_STORE_NAME	= "hp.keystore";
    public final static String CIM_PROPERTIES_NAME = "cimclient.properties";
    public final static String HPSIMWBEM_KEY_STORE_NAME = "hpsimwbem.keystore";

	/** These are the various error conditions */
	public final static int CIM_NO_ERROR = 0;
	/**
	 * Error codes are negative and CIM_NO_ERROR is zero, so callers can treat any value below zero
	 * as failure.
	 */
	public final static int CIM_ERR_ACCESS_DENIED = -1;
	public final static int CIMCLIENT_ERR_CONNECTION_FAILED = -2;
	public final static int CIMCLIENT_ERR_TIMED_OUT = -3;
	public final static int CIMCLIENT_ERR_SSL_HANDSHAKE_FAILED = -4;
	public final static int CIMCLIENT_ERR_HTTP_ERROR = -5;
	public final static int CIM_ERR_SSL_NONSSL = -6;
	public final static int CIMCLIENT_NO_CERTIFICATE_ERROR = -7;
	public final static int CIMCLIENT_ERR_INVALID_NAMESPACE = -8;
	public final static int CIM_ERR_INVALID_CLASS = -9;
	public final static int CIM_ERR_NOT_SUPPORTED = -10;
	
	/**
	 * Codes from -89 down sit in a separate block from the -1 to -10 series.
	 */
	public final static int CIMCLIENT_INVALID_CERTIFICATE_ERROR = -89;
	public final static int CIMCLIENT_ERR_OTHERS = -90;
    public final static int WBEM_NONSSL_NOT_ALLOWED = -91;     
    public final static int WBEM_REQUIRED_FIELD_NULL = -92;

    // SLP property names
    public final static String SLP_PROTOCOL_VERSION = "ProtocolVersion";
    public final static String SLP_REGISTERED_PROFILESSUPPORTED = "RegisteredProfilesSupported";
    public final static String SLP_FUNCTIONALPROFILESSUPPORTED = "FunctionalProfilesSupported";
    public final static String SLP_INTEROP_NAMESPACE = "InteropSchemaNamespace";
 }
