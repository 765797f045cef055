// Stand-in for the management interface of the remote support software's entitlement proxy service (see
// IseeEntitlementProxy); it is not that software.
package com.hp.isee;

import java.io.IOException;

/** The operation of the entitlement proxy that the contract and warranty tool invokes. */
public interface IseeEntitlementProxyMBean
{
    /** Passes an OOS entitlement request (XML) on to the entitlement service; its reply (XML). */
    String getOOSEntitlementList(String request) throws IOException;
}
