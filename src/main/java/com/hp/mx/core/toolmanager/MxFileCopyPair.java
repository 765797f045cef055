package com.hp.mx.core.toolmanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This class represents a file path pair, which is a pair of source and
 * destination paths, used to store the source and destinations paths of a file
 * copy action.
 * 
 */
public class MxFileCopyPair extends MxObject {

  public static final String TRACER_NAME = "MxFileCopyPair";

  private static MxTracer DEBUG = new MxTracer(MxFileCopyPair.class);

  private static final String[] PERSISTENT_ATTRIBUTES = { "SourcePath",
      "DestinationPath", "Index" };

  private static final String KEY_NAME = "ToolLUID";

  static final long serialVersionUID = -4780589810094321379L;

  private static final String CATEGORY_NAME = "hpmxFileCopyPair";

  private static final String FILE_COPY_PAIR_DELIMITER = ":";

  /** Source Path */
  private String mySourcePath = "";

  /** Destination Path */
  private String myDestinationPath = "";

  /** Index of this particular file copy pair */
  private int myIndex;

  /**
   * Default constructor.
   */
  public MxFileCopyPair() {
  }

  /**
   * Constructor
   * 
   @param CMSsource
   *          source of file copy pair
   @param targetDestination
   *          destination of file copy pair
   @throws MxInvalidFileCopyPairException
   */
  public MxFileCopyPair(String CMSsource, String targetDestination)
      throws MxInvalidFileCopyPairException {
    final String METHOD_NAME = "MxFileCopyPair(String,String)";
    DEBUG.enter(METHOD_NAME);
    // These asserts run only when assertions are enabled; otherwise a null path is caught only
    // later, as a NullPointerException in validate.
    assert null != CMSsource;
    assert null != targetDestination;
    mySourcePath = CMSsource;
    myDestinationPath = targetDestination;
    // Validating in the constructor rejects an empty source or destination at construction.
    validate();
  }

  /**
   * Setter for source path
   * 
   @param sourcePath
   *          source path
   */
  public void setSourcePath(String sourcePath) {
    final String METHOD_NAME = "setSourcePath(String)";
    DEBUG.enter(METHOD_NAME);
    // The setters check only by assertion and do not call validate, so an empty path can be stored
    // when assertions are off.
    assert null != sourcePath;
    assert 0 != sourcePath.length();
    DEBUG.log("sourcePath: " + sourcePath);
    mySourcePath = sourcePath;
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Getter for source path
   * 
   @return The source path
   */
  public String getSourcePath() {
    return mySourcePath;
  }

  /**
   * Setter for destination path
   * 
   @param destinationPath
   *          destination path
   */
  public void setDestinationPath(String destinationPath) {
    final String METHOD_NAME = "setDestinationPath(String)";
    DEBUG.enter(METHOD_NAME);
    assert null != destinationPath;
    assert 0 != destinationPath.length();
    DEBUG.log("destinationPath: " + destinationPath);
    myDestinationPath = destinationPath;
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Getter for destination path
   * 
   @return The destination path
   */
  public String getDestinationPath() {
    return myDestinationPath;
  }

  /**
   * Query the order index of this MxFileCopyPair.
   * 
   @return index
   */
  public int getIndex() {
    return myIndex;
  }

  /**
   * Set the order index of this MxFileCopyPair.
   * 
   @param index
   *          order index
   */
  public void setIndex(int index) {
    myIndex = index;
  }

  /**
   * Compares whether this object is equivalent to another object. Two pairs
   * are equivalent when both their source and destination paths are equal.
   * 
   @param obj
   *          The object with which to compare this object.
   @return true if this object is equivalent to the specified object, false
   *         otherwise.
   */
  public boolean isEquivalent(MxObject obj) {
    boolean result = false;
    // If the object point to the same memory location, then the two objects
    // are equivalent.
    if (this == obj)
      result = true;
    else {
      MxFileCopyPair other = (MxFileCopyPair) obj;

      // Equivalence needs both paths equal, while equals below compares only the destination.
      if (mySourcePath.equals(other.mySourcePath)
          && myDestinationPath.equals(other.myDestinationPath))
        result = true;
    }
    return (result);
  }

  /**
   * Returns a human-readable string representation of this object.
   */
  public String toString() {
    final String METHOD_NAME = "toString()";
    DEBUG.enter(METHOD_NAME);

    DEBUG.exit(METHOD_NAME);
    // Source and destination are joined with ':' and nothing is escaped, so a path containing ':'
    // makes the text ambiguous.
    return (mySourcePath + FILE_COPY_PAIR_DELIMITER + myDestinationPath);
  }

  /**
   * overridden equality method..
   * 
   @return boolean value as to the equality of the two MxFileCopyPair Objects.
   * 
   */
  public boolean equals(Object otherPair) {

    final String METHOD_NAME = "equals(Object)";
    DEBUG.enter(METHOD_NAME);

    boolean results = false;

    // cast the object in the arguments to an MxFileCopyPair object
    MxFileCopyPair tmpPair = (MxFileCopyPair) otherPair;

    // the destination path is the key of a file copy pair
    results = myDestinationPath.equals(tmpPair.myDestinationPath);

    DEBUG.exit(METHOD_NAME);

    return results;

  }

  /**
   * Returns the hashcode of this object
   */

  public int hashCode() {

    final String METHOD_NAME = "hashCode()";
    DEBUG.enter(METHOD_NAME);

    // Hashing only the destination keeps hashCode consistent with equals.
    int hashcode = myDestinationPath.hashCode();

    DEBUG.exit(METHOD_NAME);

    return hashcode;

  }

  /**
   * Returns a string representation of this object.
   */
  public String getNameString() {
    return (toString());
  }

  /**
   * Returns a string representation of this object.
   */
  public String getName() {
    return (toString());
  }

  /**
   * Validates the user input.
   * 
   @throws MxInvalidFileCopyPairException
   */
  public void validate() throws MxInvalidFileCopyPairException {
    final String METHOD_NAME = "validate()";
    DEBUG.enter(METHOD_NAME);
    // Index is not checked, and a null path set through an unchecked path throws
    // NullPointerException here.
    if (0 == mySourcePath.length() || 0 == myDestinationPath.length()) {
      MxInvalidFileCopyPairException e = new MxInvalidFileCopyPairException();
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw (e);
    }
    DEBUG.exit(METHOD_NAME);
    return;
  }

  /**
   * Returns the category name.
   */
  public String getCategoryName() {
    return (CATEGORY_NAME);
  }

  /**
   * Returns an array of the persistent attributes for this class.
   */
  public String[] getPersistentAttrs() {
    return (PERSISTENT_ATTRIBUTES);
  }

  /**
   * Returns the key name.
   */
  public String getKeyName() {
    return (KEY_NAME);
  }

}
