package com.hp.mx.core.nodemanager;

/**
 * Builds the link URL of one kind of device URL (a DeviceUrlType) for a node. DeviceUrlType
 * loads its builder by class name, so an implementation needs a public constructor without
 * arguments.
 */
public interface DeviceUrlBuilder
{
    /**
     * Returns the link URL for a node.
     *
     * @param d the node the link points to.
     * @param typeInfo the path information of the URL type (for example ":2381/").
     * @param deviceInfo the node specific path information, may be empty or null.
     * @param ssl true for a secure (https) link.
     * @param sso true when the link should use single sign on where the node supports it.
     * @return the URL string.
     */
    public String getUrlString(MxNode d, String typeInfo, String deviceInfo, boolean ssl,
        boolean sso);

    /**
     * Returns the name of the browser frame (such as "_self" or "_blank") the link opens in.
     */
    public String getUrlTarget();
}
