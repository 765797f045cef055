package com.hp.mx.core.authorizationmanager;

import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Objects;

/**
 * This class is used to specify authorization relating
 * users with toolbox instances on a particular host system.
 */
public class MxNodeAuthorization
    extends MxAuthorization
{
    public static final String TRACER_NAME = "MxNodeAuthorization";
    private static final MxTracer DEBUG = new MxTracer(MxNodeAuthorization.class);

    /**
     * Null after the no-argument constructor until setNodeID is called, and then getNodeName
     * returns null.
     */
    private MxObjectID myNodeID = null;

    private static String CATEGORY_NAME = "hpmxNodeAuthorization";

    private static String [] PERSISTENT_ATTRIBUTES =
    {
        "NodeID",
    };

    static final long serialVersionUID = 4400834514443043485L;

    /**
     * Constructor
     */
    public MxNodeAuthorization() {
        super();
    }

    /**
     * Constructor
     *
     * @param theUserID reference to the user object id for which to set the permission to use the toolbox interface
     * @param thetoolboxID reference to the toolbox interface that the user needs permission to use
     * @param theNodeID reference to the node to which this permission applies
     */
    public MxNodeAuthorization(
        MxObjectID theUserID,
        MxObjectID thetoolboxID,
        MxObjectID theNodeID) {

        super(theUserID, thetoolboxID);
        setNodeID(theNodeID);
    }

    /**
     * This method permits the authorization of the user to use the
     * toolbox interface to be associated with a particular node.
     *
     * @param theNodeID reference to the node to which this permission applies
     */
    public void setNodeID(MxObjectID theNodeID)
    {
        final String METHOD_NAME = "setNodeID(MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        // Null is rejected only when assertions are enabled; otherwise a null ID is stored.
        assert(theNodeID != null);

        myNodeID = theNodeID;

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * This method is a convenience method for obtaining the human-readable
     * node name to which this authorization is applicable. If no node
     * is set, then it will return null.
     * It will return the name of the MxNode instance to which this authorization
     * is applicable.
     */
    public MxNodeName getNodeName()
    {
        MxNodeName name;
        if (myNodeID != null) {
            name = (MxNodeName) myNodeID.getObjectName();
        } else {
            name = null;
        }

        return name;
    }

    /**
     * This method is a convenience method for obtaining the object ID
     * of the node instance to which this authorization is applicable.
     * It will return the reference to the object ID of
     * the MxNode instance to which this authorization is applicable.
     */
    public MxObjectID getNodeID()
    {
        return myNodeID;
    }

    /**
     * This method returns a string that is the name of this object.
     * @return nameString the string which indicates the name of the
     * object
     */
    public String getNameString()
    {
        return toString();
    }

    /**
     * This method returns the name string
     */
    public String getName()
    {
        return toString();
    }

    /**
     * This method indicates whether this authorization instance
     * is equivalent to another authorization object.
     * @param MxObject the object to compare to
     * @return boolean whether they are considered to be equivalent objects
     */
    public boolean isEquivalent(MxObject obj)
    {
        final String METHOD_NAME = "isEquivalent(MxObject)";
        DEBUG.enter(METHOD_NAME);

        boolean results = equals(obj);

        DEBUG.exit(METHOD_NAME);
        return results;
    }

    /**
     * This method overrides MxAuthorization.equals.
     */
    @Override
    public boolean equals(Object obj)
    {
        // The superclass check already proves obj has this exact class, so the cast below cannot
        // fail.
        boolean result = super.equals(obj);

        if (result) {
            MxNodeAuthorization auth = (MxNodeAuthorization) obj;

            result = (
                Objects.equals(myNodeID, auth.myNodeID));
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        // Extends the superclass hash with the node ID so objects equal here hash alike.
        int hashCode = super.hashCode();
        hashCode = 31*hashCode + (myNodeID == null ? 0 : myNodeID.hashCode());
        return hashCode;
    }

    /**
     * Yields "user:toolbox:node", for example "alice:tools:host1"; getName and getNameString
     * return this same text.
     */
    public String toString()
    {
        final String METHOD_NAME = "toString()";
        DEBUG.enter(METHOD_NAME);

        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());

        sb.append(FIELD_DELIMITER);

        MxNodeName nodeName = getNodeName();
        if (nodeName != null) {
            sb.append(getNodeName().toString());
        } else {
            sb.append("null");
        }

        DEBUG.log("MxNodeAuthorization.toString = " + sb.toString());

        DEBUG.exit(METHOD_NAME);
        return sb.toString();
    }

    public String[] getPersistentAttrs()
    {
        return PERSISTENT_ATTRIBUTES;
    }

    public String getCategoryName()
    {
        return CATEGORY_NAME;
    }
}
