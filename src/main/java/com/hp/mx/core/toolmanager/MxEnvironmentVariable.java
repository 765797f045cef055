package com.hp.mx.core.toolmanager;

import com.hp.mx.core.objectmodel.MxNameValuePair;
import com.hp.mx.core.repository.MxPersistentObjectIfc;

import java.io.Serializable;

/**
 * This class is a wrapper for name value pair implementation.
 */
public class MxEnvironmentVariable implements Serializable, MxPersistentObjectIfc {
  static final long serialVersionUID = 2114943433683601683L;

  /**
   * Unlike tools and file copy pairs, environment variable rows are keyed by ObjectLUID.
   */
  private static final String KEY_NAME = "ObjectLUID";

  /**
   * Index is persisted so the order of the variables can be kept.
   */
  private static String[] PERSISTENT_ATTRS = { "Name", "Value", "Index" };

  private static String myCategory = "hpmxEnvironmentVariable";

  private final String myApplication = "mxcoredb";

  private MxNameValuePair myNameValuePair;

  /**
   * Default Constructor.
   */
  public MxEnvironmentVariable() {
    myNameValuePair = new MxNameValuePair();
  }

  /**
   * Constructor. Creates an MxEnvironmentVariable containing a given name
   * value pair.
   * 
   @param name
   *          The name of the MxEnvironmentVariable.
   @param value
   *          The value of the MxEnvironmentVariable.
   */
  public MxEnvironmentVariable(String name, String value) {
    myNameValuePair = new MxNameValuePair(name, value);
  }

  /**
   * Constructor. Creates an MxEnvironmentVariable containing a given name
   * value pair.
   * 
   @param name
   *          The name of the MxEnvironmentVariable.
   @param value
   *          The value of the MxEnvironmentVariable.
   @param index
   *          The index the MxEnvironmentVariable.
   */
  public MxEnvironmentVariable(String name, String value, int index) {
    myNameValuePair = new MxNameValuePair(name, value, index);
  }

  /**
   * Returns the name of this MxEnvironmentVariable.
   * 
   @return This environment name.
   */
  public String getName() {
    return (myNameValuePair.getName());
  }

  /**
   * Sets the name of this MxEnvironmentVariable.
   * 
   @param name
   *          to set
   */
  public void setName(String name) {
    myNameValuePair.setName(name);
  }

  /**
   * Returns the index of this MxEnvironmentVariable.
   * 
   @return This environment index.
   */
  public int getIndex() {
    return (myNameValuePair.getIndex());
  }

  /**
   * Sets the index of this MxEnvironmentVariable.
   * 
   @param index
   *          to set
   */
  public void setIndex(int index) {
    myNameValuePair.setIndex(index);
  }

  /**
   * Returns the value of this MxEnvironmentVariable.
   * 
   @return This environment value.
   */
  public String getValue() {
    return (myNameValuePair.getValue());
  }

  /**
   * Sets the value of this MxEnvironmentVariable.
   * 
   @param value
   *          to set
   */
  public void setValue(String value) {
    myNameValuePair.setValue(value);
  }

  /**
   * Overrides the superclass' implementation of the equals method
   * 
   @param obj
   *          object to compare to this object instance.
   @return if the object is equal this object instance or not.
   */
  public boolean equals(Object obj) {
    // This delegates to the wrapped pair's equals with the outer obj, not its pair, so the result
    // depends on how MxNameValuePair.equals handles an MxEnvironmentVariable. hashCode is not
    // overridden to match.
    return myNameValuePair.equals(obj);
  }

  /**
   * Returns an array of the persistent attributes for this class.
   */
  public String[] getPersistentAttrs() {
    return (PERSISTENT_ATTRS);
  }

  /**
   * Returns the category name.
   */
  public String getCategoryName() {
    return (myCategory);
  }

  /**
   * This method returns "mxcoredb".
   */
  public String getApplicationName() {
    return (myApplication);
  }

  /**
   * Returns the key name.
   */
  public String getKeyName() {
    return (KEY_NAME);
  }

  /**
   * This delegates to the wrapped pair with the outer obj, so it has the same caveat as equals.
   */
  public int compareTo(Object obj) throws java.lang.ClassCastException,
      java.lang.NullPointerException {

    return myNameValuePair.compareTo(obj);
  }
}
