// Stand-in for org.snia.wbem.client.CIMOMHandle of the SNIA WBEM client library (no registry serves it).
package org.snia.wbem.client;

import java.util.Enumeration;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;

/**
 * The CIM operations (DSP0200 intrinsic methods) on one CIM server. A path without a namespace is
 * taken in the handle's own namespace.
 */
public interface CIMOMHandle {

    /** Instances of the path's class (and its subclasses if deep), limited to propertyList if not null. */
    Enumeration enumerateInstances(CIMObjectPath path, boolean deep, boolean localOnly,
            boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList)
            throws CIMException;

    /** The names (CIMObjectPath) of the instances of the path's class. */
    Enumeration enumerateInstanceNames(CIMObjectPath path) throws CIMException;

    CIMInstance getInstance(CIMObjectPath path, boolean localOnly, boolean includeQualifiers,
            boolean includeClassOrigin, String[] propertyList) throws CIMException;

    CIMClass getClass(CIMObjectPath path, boolean localOnly, boolean includeQualifiers,
            boolean includeClassOrigin, String[] propertyList) throws CIMException;

    /** Creates the instance in the path's namespace; returns the new instance's name. */
    CIMObjectPath createInstance(CIMObjectPath path, CIMInstance instance) throws CIMException;

    void deleteInstance(CIMObjectPath path) throws CIMException;

    /** Creates the class in the path's namespace. */
    void createClass(CIMObjectPath path, CIMClass cls) throws CIMException;

    /** The names of the associations (of resultClass, if given) that refer to the object in role. */
    Enumeration referenceNames(CIMObjectPath path, String resultClass, String role) throws CIMException;
}
