package com.hp.clustermonitor.portal;

import java.io.Serializable;

/**
 * Stands for the configuration labels object of the cluster monitor applet, which property files
 * written by that applet may hold. CmxProperties reads such an object into this class; the
 * labels themselves now come from the portal's resource bundles, so nothing of it is kept.
 */
public class ConfigLabels implements Serializable
{
}
