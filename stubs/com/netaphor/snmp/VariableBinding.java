// Stand-in for the com.netaphor.snmp library (no registry serves it): only the members this project calls; snmp4j does the work.
package com.netaphor.snmp;

/**
 * An OID and its value. A binding without a value (a request, or a NULL/exception answer) has no
 * Variable; getSyntax then gives the received tag (5 NULL, 128-130 for noSuchObject,
 * noSuchInstance, endOfMibView).
 */
public class VariableBinding
{
    private OID myOid;
    private Variable myVariable;
    private int mySyntax = 5;

    public VariableBinding()
    {
    }

    public OID getOid()
    {
        return myOid;
    }

    public void setOid(OID oid)
    {
        myOid = oid;
    }

    public Variable getVariable()
    {
        return myVariable;
    }

    public void setVariable(Variable variable)
    {
        myVariable = variable;
    }

    public int getSyntax()
    {
        return (myVariable != null) ? myVariable.getSyntax() : mySyntax;
    }

    org.snmp4j.smi.VariableBinding toSnmp4j()
    {
        org.snmp4j.smi.OID oid = new org.snmp4j.smi.OID(myOid.getValue());
        if (myVariable == null)
            return new org.snmp4j.smi.VariableBinding(oid);
        return new org.snmp4j.smi.VariableBinding(oid, myVariable.toSnmp4j());
    }

    static VariableBinding fromSnmp4j(org.snmp4j.smi.VariableBinding vb)
    {
        VariableBinding result = new VariableBinding();
        result.myOid = new OID(vb.getOid().getValue());
        result.myVariable = Variable.fromSnmp4j(vb.getVariable());
        result.mySyntax = vb.getVariable().getSyntax();
        return result;
    }
}
