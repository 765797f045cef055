package com.hp.mx.core.nodemanager;

/**
 * Marks the node manager as the owner of the node custom (user defined) fields. The field ids
 * ("FIELD1" to "FIELD20") and their plug-in registrations are kept by MxNodeManager itself, so
 * the interface adds no members of its own.
 */
public interface MxNodeUserFields_t
{
}
