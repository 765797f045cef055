package com.hp.mx.core.objectmodel;

import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;

/**
 * The object identifier, MxObjectID, is an object which owns the identity (GUID) and
 * naming (MxObjectName) of an object.
 * <p>
 */
public final class MxObjectID
    implements
    Serializable,
    Comparable {

    // * * * * * * * * * * * * * * *
    // * Public Class Constants *
    // * * * * * * * * * * * * * * *
    public static final int NULL_GUID_KEY_VALUE = -1;


    // * * * * * * * * * * * * * * *
    // * Class Attributes *
    // * * * * * * * * * * * * * * *

    /** Constant used by serialization utilities to track versioning. */
    static final long serialVersionUID = -8800634311164171479L;

    /** The object's GUID */
    private MxGUID myGUID;


    /** The object's name (null if not defined). */
    private MxObjectName myObjectName = null;


    private static final DebugSubsystem ourDebug = new DebugSubsystem(MxObjectID.class);

    // * * * * * * * * * * * * * * *
    // * Constructors *
    // * * * * * * * * * * * * * * *

    /*
     * Default public constructor which leaves the GUID and name unset.
     */
    public MxObjectID() {
    }


    /*
     * Constructor which accepts GUID.
     * @param   guid    The GUID to set
     */
    public MxObjectID (MxGUID guid) {
        myGUID = guid;
    }


    /*
     * Constructor which accepts MxObjectName.
     * @param   name    The MxObjectName to set
     */
    public MxObjectID (MxObjectName name) {
        myObjectName = name;
    }


    /*
     * Constructor which accepts MxObjectName and GUID.
     * @param   name    The MxObjectName to set
     * @param   guid    The GUID to set
     */
    public MxObjectID (MxObjectName name, MxGUID guid) {
        myObjectName = name;
        myGUID = guid;
    }


    /*
     * Constructor which creates a new GUID for the given object and key.
     */
    public MxObjectID (MxIdentifiable obj, int key) {
        // Gets a new GUID from the given object and key; the name stays null.
        myGUID = MxGUID.getNewInstance(obj, key);
    }


    /*
     * Constructor which accepts MxObjectID.
     * @param   id    The MxObjectID to clone
     */
    public MxObjectID (MxObjectID id) {
        this.myObjectName = id.myObjectName;
        // A shallow copy; the GUID and name instances are shared with the source.
        this.myGUID = id.myGUID;
    }


    /**
     * This method returns the MxGUID (global unique identifier) of the object.
     */
    public MxGUID getGUID() {
        return myGUID;
    }

    /**
     * This method sets the MxGUID (global unique identifier) of the object.
     */
    public void setGUID( MxGUID guid) {
        myGUID = guid;
    }

    /**
     * This method returns the MxObjectName for the MxObjectID.
     */
    public MxObjectName getObjectName() {
        return myObjectName;
    }

    /**
     * This method sets the MxObjectName for the MxObjectID.
     */
    public void setObjectName( MxObjectName objectName) {
        // Throws NullPointerException if a name is already set and the new one is null.
        if (null != myObjectName && myObjectName.getClass() != objectName.getClass())
        {
            StringBuffer dbg = new StringBuffer();
            // give some hints as to what exactly has changed.
            dbg.append("Attempt to change object name from ");
            dbg.append(((Object)myObjectName).getClass().toString());
            dbg.append(" to ");
            dbg.append(((Object)objectName).getClass().toString());

            ClassCastException ccx = new ClassCastException(dbg.toString());

            ourDebug.panic(ccx);
            // The exception is only thrown when debug level 100 is active; otherwise it is
            // reported and the name is changed anyway.
            if (ourDebug.check(100))
            {
                // in debug mode this is fatal
                throw ccx;
            }
            // change the name anyway.  this will create an inconsistency
            // between the name representation and the name class but better
            // than losing an i18n name and getting warnings later on
        }
        myObjectName = objectName;
    }

    public boolean equals(Object obj)
    {
        boolean result = true;
        if (null != obj && getClass() ==  obj.getClass())
        {
            MxObjectID objectID = (MxObjectID)obj;
            // When this ID has a GUID, only the GUIDs are compared and names are ignored; the name
            // is used only when neither ID has a GUID.
            if (null != myGUID)
            {
                // look at the guid's first
                if (null != objectID.myGUID)
                {
                    // compare guids
                    result = myGUID.equals(objectID.myGUID);
                }
                else
                {
                    result = false;
                }
            }
            else if (null != myObjectName)
            {
                // now look at the objectname's.

                if (null == objectID.myGUID && null != objectID.myObjectName)
                {
                    result = myObjectName.equals( objectID.myObjectName);
                }
                else
                {
                    result = false;
                }
            }
            else
            {
                // if both of the objects guid's and objectname's are empty,
                // then they are equals.
                result = (null==objectID.myGUID && null==objectID.myObjectName);
            }
        }
        else
            result = false;

        return result;
    }

    public int hashCode()
    {
        int code = 0;
        if (null != myGUID)
        {
            // Follows the same GUID-then-name order as equals, and is 0 when neither is set.
            code = myGUID.hashCode();
        }
        else if (null != myObjectName)
        {
            code = myObjectName.hashCode();
        }

        return code;
    }

    public int compareTo(Object obj)
    {
        if (getClass() !=  obj.getClass())
        {
            throw new ClassCastException();
        }

        MxObjectID objectID = (MxObjectID)obj;
        int result;
        // equals is checked first, so IDs that match by GUID compare as 0 even when their names
        // differ.
        if (this.equals(objectID))
        {
            // they are the same, so return no difference
            result = 0;
        }
        else if (null != myGUID && null != objectID.myGUID)

        {
            result = this.myGUID.compareTo(objectID.myGUID);
        }
        else if (null!= myObjectName && null!= objectID.myObjectName)
        {
            result =  this.myObjectName.compareTo(objectID.myObjectName);
        }
        else
        {
            // Thrown when one side has only a GUID and the other has only a name.
            throw new UnsupportedOperationException(
                "Can't compare MxObjectID objects if one object has a null object name " +
                "and one object has a null GUID.");
        }
        return result;
    }

    public String toString() {

        if (null == myGUID)
            return "";
        else
        return myGUID.toString();
    }

    public String logString () {
        String name;

        // Here the name comes first, unlike toString, which only shows the GUID.
        if (null != myObjectName) {
            name = myObjectName.toString();
        } else if (null != myGUID) {
            name = myGUID.toString();
        } else {
            name = "null";
        }

        return name;
    }

    public int getKey() {
        if ( myGUID != null) {
            return myGUID.getKey();
        } else {
            return NULL_GUID_KEY_VALUE;
        }
    }
}
