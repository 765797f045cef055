package com.hp.mx.core.foldermanager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 *  This is the FolderValue class
 *  An instance of this class represents a folder name, the owner
 *  of that folder, and the list of queries in the folder.
 *
 */

public class FolderValue implements Serializable, Comparable
{

  private String myName;
  private String myOwner;
  private List   myQueryList;

  public static final String LEVEL_SEPARATOR = "/";
  public static final String ROOT_SEPARATOR = ".";

 /**
  * Constructs a folder value with the given name
  *
  * @param name - the name of this folder
  */
  public FolderValue(String name)
  {
    // These asserts check only when assertions are enabled; otherwise null is accepted.
    assert name != null;
    myName       = name;
    myQueryList  = new ArrayList();
  }

 /**
  * Constructs a folder value with the given name, owner
  *
  * @param name          - the leaf name of this folder
  * @param owner         - the user ID which owns this folder
  */
  public FolderValue(String name, String owner)
	{
		assert name != null;
		assert owner != null;
		myName = name;
    myOwner = owner;
    myQueryList  = new ArrayList();
	}

 /**
  * Constructs a folder value with the given name, owner, and query list
  *
  * @param name          - the leaf name of this folder
  * @param owner         - the user ID which owns this folder
  * @param queryList     - the list of queries in this folder
  */
  public FolderValue(String name, String owner, List queryList)
	{
		assert name != null;
    assert owner != null;
    assert queryList != null;
		myName = name;
    myOwner = owner;
    // The caller's list is kept, not copied, so later changes on either side are seen by both.
    myQueryList = queryList;
  }

 /**
  * This method set myOwner using the parameter owner
  * @param owner - the String value of the user id
  */
  public void setOwner(String owner)
	{
    assert owner != null;
    myOwner = owner;
  }

 /**
  * This method adds a new query to the myQueryList
  * @param queryName - the String value of the query name
  */
  public void addQueryName(String queryName)
  {
    myQueryList.add(queryName);
  }


 /**
  * This method returns myName
  */
  public String getName()
	{
    return myName;
  }

 /**
  * This method returns myOwner
  */
  public String getOwner()
	{
    return myOwner;
  }

 /**
  * This method returns myQueryList
  */
  public List getQueryList()
  {
    // The internal list is returned, so callers can change the folder's queries through it.
    return myQueryList;
  }

 /**
  * This method returns a string representation of the
  * owner and folder name
  */
  public String toString()
	{
    // Equality, hashing and ordering all use owner + "/" + name. A folder named "a" owned by "b/c"
    // equals one named "c/a" owned by "b".
    StringBuffer buffer = new StringBuffer(myOwner);
    buffer.append(LEVEL_SEPARATOR);
    buffer.append(myName);
    return buffer.toString();
  }

 /**
  * Tests this folder value for equality with the given folder value.
  *
  * @return boolean value indicating the equality of the two folder values
  * @param obj           - the object to be compared for equality
  * Checks to see if the object is not null, the class is the same and the
  * String values from the objects are equal
  */
  public boolean equals(Object obj)
	{
    boolean result = false;

    if( null != obj )
		{
      if( getClass() == obj.getClass() )
			{
        result = toString().equals(obj.toString()) ;
      }
    }

    return result;
  }

  /**
   * Generate an integer hash code for this folder
   */
   public int hashCode()
  {
    return toString().hashCode();
  }

 /**
  * Compares this FolderValue with the given object for order.
  *       Returns a negative integer, zero, or a positive integer
  *       as this object is less than, equal to, or greater than
  *       the specified object.
  *
  * @param obj - the object to be compared.
  * @return int - a negative integer, zero, or a positive integer
  *        as this object is less than, equal to, or greater than
  *        the specified object.
  * @throws NullPointerException
  * @throws ClassCastException
  * @see java.lang.Comparable#compareTo(Object)
  */
  public int compareTo(Object obj)
	{
    int result = 0;

    if (null == obj)
        throw new NullPointerException("null");

    // Only exact class matches compare; subclasses throw ClassCastException even though they are
    // FolderValues.
    if (getClass() == obj.getClass())
		{
      result = this.toString().compareTo( obj.toString() );
    }
		else
		{
      throw new ClassCastException(getClass().getName());
    }

    return result;
  }
}
