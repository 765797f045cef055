package com.hp.mx.core.objectmodel;

import java.io.Serializable;

/**
 *  An MxObjectName is a name whose value can be localized.  The
 *  non-localized form of the name is kept alongside it.
 * 
 */
public class MxObjectName implements Serializable, Comparable {

    /**
     * Fixed so that instances serialized earlier can still be read back; changing it breaks
     * deserialization of those stored forms.
     */
    static final long serialVersionUID = -2381732441224209902L;
    
    private String myName;
    private String myNonlocalizedName;

    public MxObjectName(String name) {
        myName = name;
        // A name built from one string uses that string as its non-localized form until
        // setNonlocalizedName is called.
        myNonlocalizedName = name;
    }

    /**
     * Copy constructor.
     */
    public MxObjectName(MxObjectName name) {
        myName = name.myName;
        myNonlocalizedName = name.myNonlocalizedName;
    }

    /**
     * Returns a lower case version of this name.
     */
    public MxObjectName toLowerCase() {
        // The result's non-localized name is the lowered display name, not this object's
        // non-localized name. Contrast toUpperCase, which copies it.
        return new MxObjectName(myName.toLowerCase());
    }

    /**
     * Sets the non-localized name.
     */
    public void setNonlocalizedName(String name) {
        myNonlocalizedName = name;
    }

    /**
     * Returns the non-localized name.
     */
    public String getNonlocalizedName() {
        return myNonlocalizedName;
    }

    /**
     * Returns the string value of this object as a string.
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return myName;
    }

    /**
     * Returns the length of the name.
     */
    public int length() {
        return myName.length();
    }

    /**
     * Returns true if the specified string has the same name as this object.  The
     * comparison is case insensitive.
     * @param aString string to compare.
     * @return true if the names are the same; false otherwise.
     */
    public boolean equalsIgnoreCase(String aString) {
        return myName.equalsIgnoreCase(aString);
    }

    /** 
     * Compares this MxObjectName to the specified string.  The comparison is performed
     * by converting each name to all uppercase and then to all lowercase.  This allows for
     * sorting of names in a case-insensitive fashion that is still consistent with 
     * the sort order.  
     * 
     * @param aName the name to be compared.
     * @return the value 0 if this String is equal to the argument String (ignoring case); a value less than 0 if
     *          this String is lexicographically less than the other string; and a value greater than 0 if this
     * String is lexicographically greater than the string argument. 
    */
    public int compareToIgnoreCase(String aName) {
        // Upper-casing before lower-casing folds characters that expand when upper-cased. For
        // example "ß" becomes "SS" and then "ss", so "ß" compares equal to "ss".
        return myName.toUpperCase().toLowerCase().compareTo(aName.toUpperCase().toLowerCase());
    }
    
     /**
     * Returns a new MxObjectName with all uppercase letters.  Also, the non-localized name is copied.
     */
    public MxObjectName toUpperCase() {
        MxObjectName result = new MxObjectName(myName.toUpperCase());
        result.setNonlocalizedName(myNonlocalizedName);
        return result;
    }
    
    /** 
     * Compares this MxObjectName to the specified name.  The comparison is performed
     * by converting each name to all uppercase and then to all lowercase.  This allows for
     * sorting of names in a case-insensitive fashion that is still consistent with 
     * the sort order.  
     * 
     * @param aName the name to be compared.
     * @return the value 0 if this name is equal to the argument name (ignoring case); a value less than 0 if
     *          this name is lexicographically less than the other name; and a value greater than 0 if this
     * name is lexicographically greater than the name argument. 
    */
    public int compareToIgnoreCase(MxObjectName aName) {
        return myName.toUpperCase().toLowerCase().compareTo(aName.myName.toUpperCase().toLowerCase());
    }
    
    /**
     *  Returns true if this name starts with the specified aString.
     */
    public boolean startsWith(String aString) {
        // A null argument throws NullPointerException here.
        return myName.startsWith(aString.toString());
    }

    /**
     * Returns a trimmed version of this name.
     */
    public MxObjectName trim() {
        return new MxObjectName(myName.trim());
    }

    /**
     * Determine if two objects are equal.
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // A String matches only the display name, ignoring case. Another MxObjectName matches when
        // either display name equals the other's display or non-localized name. Two non-localized
        // names are never compared with each other. For example "Drucker" with non-localized
        // "Printer" equals "Printer".
        boolean result = false;
        if (obj != null) {
            // If obj is a String, compare the string values
            if (obj instanceof String) {
                String str = obj.toString();
                result = myName.equalsIgnoreCase(str);
            }
            // If obj is an MxObjectName, compare the names, also against the non-localized names
            else if (obj instanceof MxObjectName) {
                MxObjectName other = (MxObjectName) obj;
                result = myName.equalsIgnoreCase(other.myName)
                      || ((myNonlocalizedName != null)
                           && myNonlocalizedName.equalsIgnoreCase(other.myName))
                      || ((other.myNonlocalizedName != null)
                           && other.myNonlocalizedName.equalsIgnoreCase(myName));
            }
        }
        return result;
    }

    /**
     * Generate and retrieve hashcode.
     *
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // equals links display and non-localized names across objects, so names that compare equal
        // can share no field value; a constant hash is the only one consistent with equals.
        return 0;
    }

    /**
     * Allow comparison of names.
     *
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object obj) {
        // Accepts instances of this object's runtime class and Strings, and compares them
        // case-sensitively by display name. Null throws NullPointerException and any other type
        // throws ClassCastException, as Comparable expects.
        if (!getClass().isInstance(obj) && !(obj instanceof String)) {
            if (null == obj) {
                throw new NullPointerException("null");
            }
            else {
                throw new ClassCastException("Expecting: " + getClass().getName() + " but got: " + obj.getClass().getName());
            }
        }
        // case-sensitive comparison
        return myName.compareTo(obj.toString());
    }

}
