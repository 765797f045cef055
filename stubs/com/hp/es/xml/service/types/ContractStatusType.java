// Stand-in for com.hp.es.xml.service.types.ContractStatusType of the entitlement service's XML binding (no registry serves it).
package com.hp.es.xml.service.types;

/**
 * The status of a service contract, as the reply gives it.
 */
public class ContractStatusType
{
    private final String myValue;

    private ContractStatusType(String szValue)
    {
        myValue = szValue;
    }

    public static ContractStatusType valueOf(String szValue)
    {
        return new ContractStatusType(szValue);
    }

    public String toString()
    {
        return myValue;
    }
}
