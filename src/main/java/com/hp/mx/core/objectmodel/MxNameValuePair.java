/*
 * Holds a name, a string value and an integer index as a serializable, sortable record. The
 * MxPersistentObjectIfc accessors describe how it is stored: a fixed attribute list, a category,
 * an application name and a key name. Equality, hashing and ordering all use name and value only,
 * so the index never affects comparisons. The no-argument constructor leaves both strings null and
 * the index 0, so name and value must be set before equals or compareTo is called.
 */
package com.hp.mx.core.objectmodel;

import com.hp.mx.core.repository.MxPersistentObjectIfc;

import java.io.Serializable;

/** 
 * A name value pair that can be stored in the Mx persistence store.
 */ 

public class MxNameValuePair implements Serializable, Comparable, MxPersistentObjectIfc 
{
    //////////////////////////////////////////////////////////////////////////////////////////////
    // Data members ////////////////////////////////////////////////////////////////////////////// 
    //////////////////////////////////////////////////////////////////////////////////////////////
    
    /**
     *  Serialization version id of this class.
     */
    static final long serialVersionUID = 5616312633678037712L;

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Constants                  //////////////////////////////////////////////////////////////// 
    //////////////////////////////////////////////////////////////////////////////////////////////
    private static final String KEY_NAME = "ObjectLUID";
    /**
     * Persisted fields in the order Name, Value, Index; getPersistentAttrs returns this one array
     * itself to every instance.
     */
    private static String[] PERSISTENT_ATTRS = { "Name", "Value", "Index"};
    private static String myCategory = "hpmxClientAttributes";

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Member variables
    //////////////////////////////////////////////////////////////////////////////////////////////
    private String myName;
    private String myValue;
    private int myIndex;
    /**
     * The same constant for every instance, so getApplicationName never varies between pairs.
     */
    private final String myApplication = "mxcoredb";

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Public methods             //////////////////////////////////////////////////////////////// 
    //////////////////////////////////////////////////////////////////////////////////////////////

    public MxNameValuePair()
    {
    }

    /**
     * The index keeps its default of 0 with this constructor.
     */
    public MxNameValuePair(String theName, String theValue)
    {
        myName = theName;
        myValue = theValue;
    }

    public MxNameValuePair(String theName, String theValue, int theIndex)
    {
        myName = theName;
        myValue = theValue;
        myIndex = theIndex;
    }

    public String[] getPersistentAttrs()
    {
        return PERSISTENT_ATTRS;
    }

    public String getCategoryName()
    {
        return myCategory;
    }

    public String getApplicationName()
    {
        return myApplication;
    }

    public String getKeyName()
    {
        return KEY_NAME;
    }

    public String getName()
    {
        return myName;
    }

    public void setName(String theName)
    {
        myName = theName;
    }

    public int getIndex()
    {
        return myIndex;
    }

    public void setIndex(int theIndex)
    {
        myIndex = theIndex;
    }

    public String getValue()
    {
        return myValue;
    }

    public void setValue(String theValue)
    {
        myValue = theValue;
    }

    @Override
    public boolean equals(Object theObject)
    {
        // Requires the exact same runtime class, so a subclass instance never equals a plain pair,
        // although compareTo accepts subclasses through isInstance.
        if (theObject == null || getClass() != theObject.getClass())
        {
            return false;
        }

        MxNameValuePair specifiedObject = (MxNameValuePair)theObject;
        // Compares name and value only; the index is ignored, so pairs differing only in index are
        // equal. A null name or value in this object throws NullPointerException. hashCode uses
        // the same two fields, so equal pairs land in the same hash bucket.
        return (getName().equals(specifiedObject.getName()) 
            && (getValue().equals(specifiedObject.getValue())));
    }

    @Override
    public int hashCode()
    {
        // Null-safe, unlike equals; with name "a" and a null value the result is 31 * 97 + 0 =
        // 3007.
        int result = (myName == null) ? 0 : myName.hashCode();
        return 31 * result + ((myValue == null) ? 0 : myValue.hashCode());
    }

    /**
     * Orders by name, then by value, and reduces each String.compareTo result to -1, 0 or 1.
     * Values compare as text, so value "2" sorts after "10": '2' - '1' is positive and the method
     * returns 1.
     */
    public int compareTo(Object o) throws ClassCastException, NullPointerException
    {
        if (o == null)
        {
            throw new NullPointerException("null");
        }

        if (!getClass().isInstance(o))
        {
            throw new ClassCastException(getClass().getName());
        }

        MxNameValuePair specifiedObject = (MxNameValuePair)o;
        // A null name on either side throws NullPointerException here; the same holds for values
        // at the next comparison.
        int nameComparison = getName().compareTo(specifiedObject.getName());
        if (nameComparison < 0)
        {
            return -1;
        }
        else if (nameComparison == 0)
        {
            int valueComparison = getValue().compareTo(specifiedObject.getValue());
            if (valueComparison < 0)
            {
                return -1;
            }
            else if (valueComparison == 0)
            {
                // Reached only when both name and value match, which is the same condition under
                // which equals returns true.
                return 0;
            }
            else
            {
                return 1;
            }
        }
        else
        {
            return 1;
        }
    }
}
