/*
 * Holds the assignee name used by the Assign Events task and converts it to and from the XeXml
 * format. writeXeXmlDataString wraps the superclass's serialized parameters and adds an
 * "assignedname" property. readXeXmlData reads that same property name back, so the two names must
 * stay identical.
 */
package com.hp.mx.core.tools.deletealerts;

import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;

import org.w3c.dom.Node;

/**
 * <p>User parameters of the Assign Events task.
 */
public class AssignEventsDataModel extends TaskUserParameters
{
    /**
     * Starts as an empty string, so getAssignedName returns a non-null value before any set or
     * read.
     */
    String sAssignedName = new String("");

    /**
     * Declared as Object, so callers such as AssignEvents cast the result to String.
     */
    public Object getAssignedName()
    {
        return sAssignedName;
    }

    public void setAssignedName(String passedName)
    {
        sAssignedName = passedName;
    }

    public String writeXeXmlDataString()
    {
        try
        {
            StringBuffer sb = new StringBuffer("");
            // The order is header, wrapped superclass data, property, then trailer; any exception
            // makes the method print it and return null instead of throwing.
            sb.append(XeXmlHelper.classHeader(this.getClass().getName(), "2.0"));
            sb.append(XeXmlHelper.superClassWrapper(super.writeXeXmlDataString()));
            sb.append(XeXmlHelper.simpleStringProperty("assignedname", sAssignedName));
            sb.append(XeXmlHelper.classTrailer());
            return sb.toString();
        }
        catch (Exception e)
        {
            System.out.println("in AssignEventsDataModel.writeXeXmlDataString() - error creating xml: " + e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * <p>Interface implementation method.
     * @param parent The Node from which the original data string is parse.
     *
     * @exception XeXmlException
     */
    public void readXeXmlData(Node parent) throws XeXmlException
    {
        try
        {
            // If the helper throws, the exception is printed and swallowed, and the previous name
            // stays in place.
            sAssignedName = XeXmlHelper.getSimplePropertyByName("assignedname", parent);
        }
        catch (Exception e)
        {
            System.out.println("In AssignEventsDataModel.readXeXmlData - error retrieving data." + e);
        }
    }


}
