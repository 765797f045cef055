package com.hp.mx.core.objectmodel;

import java.io.Serializable;

/**
 * <p>
 * The MxClientAttributeName class ignores case when testing for equality.
 *  This class also guarantees that the lowercase version of two identical
 *  strings will have the same hash code; the MxClientAttributesMap class uses
 *  this class as a key to ensure case-insensitive equality and hashing, but at
 *  the same time, can display attribute names in their original case.
 *  Additionally, this class can test itself for equality against strings.
 * </p>
 */
public class MxClientAttributeName implements Serializable
{
/*------------------------------------------------------------------------------*\
                                    I N V A R I A N T S
\*------------------------------------------------------------------------------*/
  private String value;
  /**
   * Cached at set time from the lowercased name, so two names differing only in case hash alike,
   * as HashMap keys require.
   */
  private int hashcode;
/*------------------------------------------------------------------------------*\
                                C O N S T R U C T O R S
\*------------------------------------------------------------------------------*/

  /**
   * Constructor.
   * 
   * @param name The name to store.
   */
  protected MxClientAttributeName(String name)
  {
    setName(name);
  }

/*------------------------------------------------------------------------------*\
                                M E T H O D  S E C T I O N
\*------------------------------------------------------------------------------*/
  /**
   * Sets the name for this MxClientAttributeName instance.
   * 
   * @param name The name to set.
   */
  protected void setName(String name)
  {
    value = name;
    // A null name throws NullPointerException here, so a null key can never be built. Lowercasing
    // with the default locale can differ from equalsIgnoreCase for some characters.
    hashcode = name.toLowerCase().hashCode();
  }


  /**
   * Returns the name captured in this MxClientAttributeName instance.
   * 
   * @return java.lang.String the name stored in this MxClientAttributeName instance.
   */
  protected String getName()
  {
    return value;
  }


  /**
   * Indicates whether the values of the two attribute names are the same,
   * regardless of case. This method is capable of testing both strings or
   * MxClientAttributeName instances against this MxClientAttributeName
   * instance.
   * 
   * @param obj Object|null The object to be used for comparison.
   * @return boolean Whether the two objects are equal.
   */
  public boolean equals(Object obj)
  {
    if (obj == null)
    {
      return false;
    }
    else if (obj instanceof String)
    {
      // Comparing against a raw String works one way only: String.equals never matches an
      // MxClientAttributeName, so the two kinds of key must not be mixed in one collection.
      return value.equalsIgnoreCase((String)obj);
    }
    else if (obj instanceof MxClientAttributeName)
    {
      return value.equalsIgnoreCase(((MxClientAttributeName)obj).value);
    }
    // Any other type is unequal, even one whose toString matches.
    return false;
  }


  /**
   * Returns a hash code value for this object. Two objects of this type
   * that are tested for equality are guaranteed to return the same hash
   * code.
   * 
   * @return int A hash code value for this MxClientAttributeName instance.
   */
  public int hashCode()
  {
    return hashcode;
  }


  /**
   * Compares this name with the given String for lexical precedence. The
   * comparison is case-sensitive.
   * 
   * @param obj Object The String to be compared.
   * @return int A negative number, zero, or a positive number depending on 
   * whether this object is less than, equal to, or greater than the one passed
   * in.
   */
  public int compareTo(Object obj)
  {
    // Case-sensitive, unlike equals, so compareTo can be nonzero for names that are equal. The
    // argument must be a String; passing an MxClientAttributeName throws ClassCastException.
    return value.compareTo((String)obj);
  }


  /**
   * Returns the String form of this object.
   * 
   * @return String This object in String form.
   */
  public String toString()
  {
    // Returns the name in its original case, which the map uses when writing names back out.
    return value.toString();
  }
}
