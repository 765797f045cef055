package com.hp.mx.core.tools.datacollection.collectors.wbem;

/**
 * Constants of the WBEM collectors: the namespace and the class probed on connection and the
 * standard CIM-XML ports of a CIM server.
 */
public interface WbemConstants
{
    /** The namespace collected from unless a collector file names another one */
    public static final String ROOT_NAMESPACE = "root/cimv2";

    /** The class fetched to prove that a connection and its credentials work */
    public static final String CIM_COMPUTERSYSTEM = "CIM_ComputerSystem";

    /** CIM-XML over HTTPS */
    public static final int SSL_PORT = 5989;

    /** CIM-XML over plain HTTP, used only when WBEMnonSSLEnabled is set */
    public static final int NONSSL_PORT = 5988;
}
