package com.hp.mx.cli.utilities;

/**
 * The controller callback that an MxCollector hands to each collector instance (MxIdentify)
 * before it identifies a node, so that the collector can report back to the controller that
 * runs it.
 */
public interface MxIdentifyCallback
{
}
