package com.hp.mx.core.repository;

import java.util.Vector;

/**
 * One persistent attribute of an MxPersistentObjectIfc, as collected by
 * MxPersistentDataManager.getObjectAttrs: the attribute name, the declared
 * type of its accessor and its value(s). A single-valued attribute has one
 * entry in the value vector (possibly null); an array attribute has one entry
 * per element.
 */
class MxAttribute
{
    private String myAttrName;
    private Class myAttrType;
    /**
     * A single-valued attribute always has exactly one entry here, which may be null. An array
     * attribute has one entry per element, so an empty array gives an empty vector.
     */
    private Vector myAttrValue;

    /**
     * @param attrName the attribute name as listed by getPersistentAttrs
     * @param attrType the return type of the attribute's accessor
     * @param attrValue the value(s) of the attribute
     */
    MxAttribute(String attrName, Class attrType, Vector attrValue)
    {
        myAttrName = attrName;
        myAttrType = attrType;
        // The vector is kept as given, not copied, so later changes by the caller show through
        // getAttrValue.
        myAttrValue = attrValue;
    }

    String getAttrName()
    {
        return myAttrName;
    }

    Class getAttrType()
    {
        return myAttrType;
    }

    Vector getAttrValue()
    {
        return myAttrValue;
    }
}
