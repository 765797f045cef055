package com.hp.mx.core.taskmanager;

import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * The arguments a command tool task runs with: argument N (counted from 1) is the value
 * for the tool's parameter N, and fills the %N token of the tool's command line.
 * The positions of the arguments whose parameters are private (passwords and the like) are
 * recorded with them.
 * Tools with their own parameter pages extend this class and build the argument list from
 * their own fields.
 */
public class CommandToolParameters extends TaskUserParameters
{
    /**
     * This value is kept fixed so that instances serialized earlier can still be read; changing it
     * makes them unreadable.
     */
    static final long serialVersionUID = 3356719301226340588L;

    /** String argument values, argument 1 first */
    private List myArgumentValues = new ArrayList();

    /** Integer positions (from 0) of the private arguments */
    private List myPrivateArgPositions = new ArrayList();

    public CommandToolParameters()
    {
        super();
    }

    /**
     * @return the argument values, argument 1 first
     */
    public List getArgumentValues()
    {
        return myArgumentValues;
    }

    /**
     * Replaces the argument values.
     *
     * @param argumentValues String values, argument 1 first
     */
    public void setArgumentValues(List argumentValues)
    {
        myArgumentValues = argumentValues;
    }

    /**
     * Appends the next argument value.
     */
    public void addArgumentValue(String value)
    {
        myArgumentValues.add(value);
    }

    /**
     * @param argNo argument number, 1 for the first argument
     * @return the value, or null if there is no such argument
     */
    public String getArgumentValue(int argNo)
    {
        // argNo counts from 1. A value of 0, a negative number, a number past the end or a null
        // list gives null rather than an exception.
        if (myArgumentValues == null || argNo < 1 || argNo > myArgumentValues.size()) {
            return null;
        }
        // Argument N sits at index N-1; for example, %3 reads index 2.
        Object value = myArgumentValues.get(argNo - 1);
        // setArgumentValues accepts any List, so entries that are not Strings are turned into
        // strings here.
        return (value == null) ? null : value.toString();
    }

    /**
     * Records that the argument at this position (from 0) is private.
     */
    public void addPrivateArgPosition(Integer position)
    {
        // A position is stored only once, so the XML lists each private position a single time.
        if (!myPrivateArgPositions.contains(position)) {
            myPrivateArgPositions.add(position);
        }
    }

    /**
     * @return the argument values and the private positions as XeXml
     */
    public String writeXeXmlDataString()
    {
        List values = new ArrayList(myArgumentValues.size());
        for (int i = 0; i < myArgumentValues.size(); i++) {
            Object value = myArgumentValues.get(i);
            // a null value would be left out of the list and shift the later arguments
            values.add(value == null ? "" : value.toString());
        }
        StringBuffer sb = new StringBuffer(250);
        sb.append(XeXmlHelper.classHeader(getClass().getName(), "1.0"));
        sb.append(XeXmlHelper.stringListProperty("argumentValues", values));
        sb.append(XeXmlHelper.integerVectorProperty("privateArgPositions", myPrivateArgPositions));
        sb.append(XeXmlHelper.classTrailer());
        return sb.toString();
    }

    /**
     * Reads what writeXeXmlDataString wrote.
     */
    public void readXeXmlData(Node parent) throws XeXmlException
    {
        // argumentValues must be present; if it is missing, the XeXmlException goes to the caller.
        // Private positions are optional, as handled below.
        myArgumentValues = new ArrayList(XeXmlHelper.getStringListByName("argumentValues", parent));
        try {
            myPrivateArgPositions = new ArrayList(
                XeXmlHelper.getIntegerVectorByName("privateArgPositions", parent));
        } catch (XeXmlException e) {
            // written without private positions
            myPrivateArgPositions = new ArrayList();
        }
    }

    /**
     * @return a copy with its own argument and position lists
     */
    public Object clone()
    {
        // Both lists get new ArrayLists, so adding to the copy leaves this object's lists
        // unchanged. The value objects themselves are shared.
        CommandToolParameters copy = (CommandToolParameters) super.clone();
        if (myArgumentValues != null) {
            copy.myArgumentValues = new ArrayList(myArgumentValues);
        }
        copy.myPrivateArgPositions = new ArrayList(myPrivateArgPositions);
        return copy;
    }
}
