package com.hp.mx.core.authorizationmanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.toolboxmanager.MxToolBoxName;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Objects;

/**
 * This class is used to specify authorization relating
 * users with toolbox instances.
 */
public class MxAuthorization
    extends MxObject
    implements Cloneable
{
    private static final String TRACER_NAME = "MxAuthorization";
    private static final MxTracer DEBUG = new MxTracer(MxAuthorization.class);
    /**
     * Separates the user name, toolbox name and, in subclasses, further fields in toString output.
     */
    public final static String FIELD_DELIMITER = ":";
    static final long serialVersionUID = -5058650265031599229L;

    private String myName;
    private MxObjectID myUserID;
    private MxObjectID myToolBoxID;
    private volatile boolean myPermanent;

    private static String CATEGORY_NAME = "hpmxAuthorization";

    /**
     * Names the attributes stored when this object is persisted; subclasses return their own list.
     */
    private static String [] PERSISTENT_ATTRIBUTES =
    {
        "UserID",
        "ToolBoxID",
    };

    /**
     * Constructor
     */
    public MxAuthorization() {
    }

    /**
     * Constructor
     */
    protected MxAuthorization(
        MxObjectID theUserID, MxObjectID theToolBoxID)
    {
        final String METHOD_NAME = "MxAuthorization(MxObjectID,MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        setUserID(theUserID);
        setToolBoxID(theToolBoxID);

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * This method is a convenience method for obtaining
     * the human-readable user name in the authorization.
     * It will return the name of the MxUser instance for which this
     * authorization is targeted.
     */
    public MxUserName getUserName()
    {
        MxUserName name;
        if (myUserID != null) {
            name = (MxUserName) myUserID.getObjectName();
        } else {
            name = null;
        }
        
        return name;
    }

    /**
     * This method is a convenience method for obtaining
     * the object ID of the user in the authorization.
     * It will return the object ID reference for the MxUser instance
     * for which this authorization is targeted.
     */
    public MxObjectID getUserID()
    {
        return myUserID;
    }

    /**
     * This method is a convenience method for obtaining
     * the human-readable toolbox interface name.
     * It will return the name of the MxToolBox instance for which
     * this authorization is targeted.
     */
    public MxToolBoxName getToolBoxName()
    {
        MxToolBoxName name;
        if (myToolBoxID != null) {
            name = (MxToolBoxName) myToolBoxID.getObjectName();
        } else {
            name = null;
        }
        return name;
    }

    /**
     * This method is a convenience method for obtaining
     * the toolbox interface object ID.
     * It will return the object ID reference of the MxToolBox interface
     * instance for which this authorization is targeted.
     */
    public MxObjectID getToolBoxID()
    {
        return myToolBoxID;
    }

    /**
     * Give the user a permission to use the toolbox interface.
     * @param theUserID the reference of the user for which this authorization
     *        will be applicable
     */
    public void setUserID(MxObjectID theUserID)
    {
        myUserID = theUserID;
    }

    /**
     * Give the user a permission to use the toolbox interface.
     * @param theToolBoxID the reference of the toolbox interface that the user
     *        will be given access to
     */
    public void setToolBoxID(MxObjectID theToolBoxID)
    {
        myToolBoxID = theToolBoxID;
    }

    /**
     * This method indicates whether the MxAuthorization
     * instance should be considered permanent.
     */
    public boolean isPermanent()
    {
        return myPermanent;
    }

    /**
     * This method is used to flag whether the authorization instance
     * should be considered permanent or not.
     */
    public void setPermanent(boolean isPermanent)
    {
        myPermanent = isPermanent;
    }

    /*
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
     * This method overrides Object.equals
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = true;

        // The same instance is equal without comparing fields.
        if (this != obj) {
            if (null == obj) {
                result = false;
            } else if (getClass() != obj.getClass()) {
                result = false;
            } else {
                MxAuthorization auth = (MxAuthorization) obj;

                result = (
                    Objects.equals(myUserID, auth.myUserID) &&
                    Objects.equals(myToolBoxID, auth.myToolBoxID));
            }
        }
        return result;
    }

    /**
     * This method overrides Object.hashCode
     */
    @Override
    public int hashCode()
    {
        // Null IDs hash as zero, matching Objects.equals treating two nulls as equal.
        int hashCode = 1;
        hashCode = 31*hashCode + (myUserID == null ? 0 : myUserID.hashCode());
        hashCode = 31*hashCode + (myToolBoxID == null ? 0 : myToolBoxID.hashCode());
        return hashCode;
    }

    /**
     * Ordering is not supported for authorizations.
     * @param obj The object to compare this object with.
     * @exception UnsupportedOperationException always.
     */
    public int compareTo(Object obj)
    {
        throw new UnsupportedOperationException("Authorizations do not currently support the concept of ordering.");
    }

    /**
     * This method returns the descriptive string value for this object:
     * the user name and the toolbox name, separated by the field delimiter.
     * @return the descriptive string value for this object.
     */
    public String toString()
    {
        final String METHOD_NAME = "toString";
        DEBUG.enter(METHOD_NAME);

        StringBuffer sb = new StringBuffer();

        if (getUserName() != null) {
            sb.append(getUserName().toString());
        } else {
            sb.append("null");
        }

        sb.append(FIELD_DELIMITER);

        if (getToolBoxName() != null) {
            sb.append(getToolBoxName().toString());
        } else {
            sb.append("null");
        }

        DEBUG.log("MxAuthorization.toString = " + sb.toString());

        DEBUG.exit(METHOD_NAME);
        return sb.toString();
    }

    public int getClassID()
    {
        return 9;
    }

    public String getClassIndexId()
    {
        return TRACER_NAME;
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
