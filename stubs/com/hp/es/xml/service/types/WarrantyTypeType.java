// Stand-in for com.hp.es.xml.service.types.WarrantyTypeType of the entitlement service's XML binding (no registry serves it).
package com.hp.es.xml.service.types;

/**
 * The type of a warranty, as the reply gives it.
 */
public class WarrantyTypeType
{
    private final String myValue;

    private WarrantyTypeType(String szValue)
    {
        myValue = szValue;
    }

    public static WarrantyTypeType valueOf(String szValue)
    {
        return new WarrantyTypeType(szValue);
    }

    public String toString()
    {
        return myValue;
    }
}
