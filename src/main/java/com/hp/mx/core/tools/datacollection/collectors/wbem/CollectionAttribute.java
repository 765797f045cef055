package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * This class implements a Collection Attribute, which is used in the Collection
 * List process. This class stores the namespace, classname and propertyname for
 * the collection list's element content.
 *
 */

public class CollectionAttribute {

    /**
     * All three fields stay null until set; nothing here checks them, so getters can return null.
     */
    private String namespace = null;

    private String classname = null;

    private String propertyname = null;

    public static DebugSubsystem dbg = DcGlobals.detDbug;

    /**
     * Constructor
     */
    public CollectionAttribute() {
        namespace = null;
        classname = null;
        propertyname = null;
    }

    /**
     * Constructor
     */
    public CollectionAttribute(String ns, String cn, String pn) {
        namespace = ns;
        classname = cn;
        propertyname = pn;
        // Only the four-argument constructor logs; the no-argument constructor and the setters are
        // silent.
        dbg.finest("CollectionAttribute() -- namespace={0}, classname={1}, property={2}", namespace, classname,
                propertyname);
    }

    /**
     * Sets namespace, classname and propertyname at once
     */
    public void setCollectionAttribute(String ns, String cn, String pn) {
        namespace = ns;
        classname = cn;
        propertyname = pn;
    }

    /**
     * @return Name of class
     */
    public String getClassname() {
        return classname;
    }

    /**
     * @return Namespace
     */
    public String getNamespace() {
        return namespace;
    }

    /**
     * @return Property Name
     */
    public String getPropertyname() {
        return propertyname;
    }

    /**
     * There is no setNamespace; after construction the namespace can only change through
     * setCollectionAttribute.
     */
    public void setClassname(String classname) {
        this.classname = classname;
    }

    public void setPropertyname(String propertyname) {
        this.propertyname = propertyname;
    }

}
