// Stand-in for com.hp.wbemutil.CIMUtil, a WBEM helper library outside this tree (no registry serves it).
package com.hp.wbemutil;

import java.util.Enumeration;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.client.CIMClient;

/**
 * Helpers for CIM operations the client exposes only in part.
 */
public final class CIMUtil {

    private CIMUtil() {
    }

    /**
     * The names of the objects associated with the given object through assocClass, of
     * resultClass, with the given roles (null: any), as the CIM server's AssociatorNames returns
     * them.
     */
    public static Enumeration associatorNames(CIMClient client, CIMObjectPath path, String assocClass,
            String resultClass, String role, String resultRole) throws CIMException {
        return client.associatorNames(path, assocClass, resultClass, role, resultRole);
    }
}
