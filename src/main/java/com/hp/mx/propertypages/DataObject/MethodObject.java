/*
 * Records a method target as a name plus the namespace, access, access type and reference fields
 * of WBEMObject, which are either copied from a template object or passed in directly. Parameters
 * are kept as two parallel Vectors, one of values and one of type strings. doGet, doPost and
 * compose do no work and return only empty results.
 */
package com.hp.mx.propertypages.DataObject;

import com.hp.mx.propertypages.utility.datapresentationlist;

import java.util.Vector;

/**********************************************************************
 *
 *   This class contains the information for a single method: its
 *   name, its namespace, its access and its parameters.
 *
 * *********************************************************************
 */

public class MethodObject extends WBEMObject
{

    String method;
    Vector parameters = new Vector();
    Vector types = new Vector();

    public MethodObject()
    {

        super();
    }

    /**
     * Copies the connection fields from the template, including the reference to the template's
     * own reference object; the template itself is not kept.
     */
    public MethodObject(String method, WBEMObject template)
    {

        this.method = method;
        this.namespace = template.namespace;
        this.access = template.access;
        this.accessType = template.accessType;
        this.reference = template.reference;
    }

    public MethodObject(String method,
                        String namespace,
                        String access)
    {

        this.method = method;
        this.namespace = namespace;
        this.access = access;
    }

    public MethodObject(String method,
                        String namespace,
                        String access,
                        String accessType)
    {

        this.method = method;
        this.namespace = namespace;
        this.access = access;
        this.accessType = accessType;
    }

    public MethodObject(String method,
                        String namespace,
                        String access,
                        String accessType,
                        WBEMObject reference)
    {

        this.method = method;
        this.namespace = namespace;
        this.access = access;
        this.accessType = accessType;
        this.reference = reference;
    }

    /**
     * Inserts at the same position in both Vectors so each value and its type stay at matching
     * indices. insertElementAt shifts later entries up and throws ArrayIndexOutOfBoundsException
     * if position is greater than the current size.
     */
    void setParameter(int position, String type, DataObject value)
    {

        parameters.insertElementAt(value, position);
        types.insertElementAt(type, position);
    }

    public Vector doGet()
    {

        return new Vector();
    }

    public String doPost(int element)
    {

        return new String("");
    }

    public void compose(datapresentationlist value)
    {

        return;
    }
}
