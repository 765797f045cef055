package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * CIMOM agent record that adds an Interop namespace and two lists of profile name strings to the
 * agent fields.
 */
public class CIMOMMAO extends ManagementAgentObject implements Serializable
{
  static final long serialVersionUID = -1353323620049493106L;

  private static DebugSubsystem myDebugLogger =
    new DebugSubsystem(CIMOMMAO.class);

  /**
    * the Interop namespace of the CIMOM
    */
  private String interopNameSpace = "";

  /**
   * Holds profile names as Strings; the addProfile and removeProfile methods keep at most one copy
   * of each name.
   */
  private List       profiles = new ArrayList();
  private List       functionalProfiles = new ArrayList();

  /**
   * Names the attributes stored for this class, each pairing with a get/set method of the same
   * name.
   */
  private static final String PERSISTENT_ATTRIBUTES[] = {
                                            "InteropNameSpace",
                                            "Profiles",
                                            "FunctionalProfiles"};

  private static final String CATEGORY_NAME = "hpmxCimomMAO";

  public CIMOMMAO()
  {
    super();

    // set wbem as the proposed credential protocol for CIMOM end points
    setNodeCredentialProtocol("wbem");
  }

  public void setInteropNameSpace(String namespace)
  {
	 interopNameSpace = namespace;
  }
  public String getInteropNameSpace()
  {
	  return interopNameSpace;
  }
  /**
   * Returns the live list, so changes made by the caller also change this object.
   */
  public List getProfileList()
  {
    return profiles;
  }
  /**
   * Keeps the caller's list rather than a copy. The null check runs only when assertions are
   * enabled.
   */
  public void setProfileList(List profiles)
  {
    assert profiles != null;
    this.profiles = profiles;
  }
  /**
   * Skips a name already present, so repeated adds leave a single entry.
   */
  public void addProfile(String profileStr)
  {
    if (profiles.contains(profileStr) == false)
    {
      profiles.add(profileStr);
    }
  }
  public void removeProfile(String profileStr)
  {
    if (profiles.contains(profileStr))
    {
      profiles.remove(profileStr);
    }
  }

  /**
   * Builds a new wrapper for each stored name in list order. An empty list gives an empty array.
   */
  public MgmtPathProfile[] getProfiles()
  {
    MgmtPathProfile profileList[] = new MgmtPathProfile[profiles.size()];

    Iterator iter = profiles.iterator();
    for (int i=0; iter.hasNext(); i++)
    {
      profileList[i] = new MgmtPathProfile((String)iter.next());
    }

    return profileList;
  }

  /**
   * Replaces the list with the names taken from the array. A null array or element throws
   * NullPointerException.
   */
  public void setProfiles(MgmtPathProfile[] profileArray)
  {
    profiles = new ArrayList(profileArray.length);
    for (int i=0; i < profileArray.length; i++)
    {
      profiles.add(profileArray[i].getProfileName());
    }
  }

  public List getFunctionalProfileList()
  {
    return functionalProfiles;
  }
  /**
   * Unlike setProfileList, this setter does not assert that the list is non-null.
   */
  public void setFunctionalProfileList(List functionalProfiles)
  {
    this.functionalProfiles = functionalProfiles;
  }
  public void addFunctionalProfile(String profileStr)
  {
    if (functionalProfiles.contains(profileStr) == false)
    {
      functionalProfiles.add(profileStr);
    }
  }
  public void removeFunctionalProfile(String profileStr)
  {
    if (functionalProfiles.contains(profileStr))
    {
      functionalProfiles.remove(profileStr);
    }
  }

  /**
   * Same conversion as getProfiles, but it wraps the functional profile names.
   */
  public MgmtPathFuncProfile[] getFunctionalProfiles()
  {
    final String METHOD_NAME = "getFunctionalProfiles()";
    myDebugLogger.enter(METHOD_NAME);
    // The array length matches the list size, so the loop index cannot run past the end.
    MgmtPathFuncProfile profileList[] = new MgmtPathFuncProfile[functionalProfiles.size()];
    
    Iterator iter = functionalProfiles.iterator();
    for (int i=0; iter.hasNext(); i++)
    { 
      profileList[i] = new MgmtPathFuncProfile((String)iter.next());
    }

    return profileList;
  }

  public void setFunctionalProfiles(MgmtPathFuncProfile[] profileArray)
  {
    final String METHOD_NAME = "setFunctionalProfiles()";
    myDebugLogger.enter(METHOD_NAME);
    functionalProfiles = new ArrayList(profileArray.length);
    for (int i=0; i < profileArray.length; i++)
    { 
      functionalProfiles.add(profileArray[i].getFuncProfileName());
    }
  }


  /**
   * <p>
   * Returns true if the two objects are functionally equivalent;
   * false otherwise.
   *
   * @return true if this object and the given object are equivalent;
   * false otherwise.
   *
   * @exception          ClassCastException if a class derived from <tt>MxObject</tt>
   *                     is not passed as the parameter.
   */
  public boolean isEquivalent(MxObject obj)
  {
      final String METHOD_NAME = "isEquivalent(MxObject)";
      myDebugLogger.enter(METHOD_NAME);

      boolean results = false;

      // If the given object is identically the same object
      // as this one, then return true.
      if (this == obj)
          return true;

      // An argument that is not a CIMOMMAO throws ClassCastException here.
      CIMOMMAO otherObj = (CIMOMMAO) obj;

      // TBD: what else makes this equivalent?

      myDebugLogger.exit(METHOD_NAME);
      // Any object other than this one itself gives false.
      return results;
  }


  /**
   * Returns a string representation of this object.
   *
   * @return     A string representation of this object.
   */
  public String toString()
  {
      // Instantiate a StringBuffer to contain a single line string
      // of the mpo's contents...
      StringBuffer sb = new StringBuffer();

      // Append the attributes specific to the this object
      // to the string buffer.
      sb.append(super.toString());
      sb.append(", interopNameSpace:");
      sb.append(interopNameSpace);

      // Return the string representation of this object.
      return sb.toString();
  }

  /**
   * This method is called by introspectors to validate the internal
   * state of the object.
   */
  public void validate()
  {
    final String METHOD_NAME = "validate()";
    myDebugLogger.enter(METHOD_NAME);

    myDebugLogger.exit(METHOD_NAME);
 }

  /**
   * Returns a copy of <tt>this</tt> object with its own profile lists.
   *
   * @return     A copy of <tt>this</tt> object.
   */
  public Object clone()
  {
      final String METHOD_NAME = "clone()";
      myDebugLogger.enter(METHOD_NAME);

      // The superclass clone would leave the copy sharing these lists, so new lists are built
      // below.
      CIMOMMAO copy = (CIMOMMAO) super.clone();

      // give the copy its own lists, sized to the current contents
      copy.profiles  =  new ArrayList ( this.profiles.size() );
      copy.functionalProfiles =  new ArrayList ( this.functionalProfiles.size() );

      Iterator iter = this.profiles.iterator();
      while (iter.hasNext())
      {
        String profile = (String)iter.next();
        copy.profiles.add(profile);
      }

      iter = this.functionalProfiles.iterator();
      while (iter.hasNext())
      {
        String funcProfile = (String)iter.next();
        copy.functionalProfiles.add(funcProfile);
      }

      return copy;
  }

    /**
     * Property list defined for this class to
     * support the Persistent interface.
     */
    public String[] getPersistentAttrs()
    {
        return PERSISTENT_ATTRIBUTES;
    }

    /**
     * The persistent objects by default will have this category name.
     */
    public String getCategoryName()
    {
        return CATEGORY_NAME;
    }

    /**
     * The class id shared by the management path objects.
     */
    public int getClassID()
    {
        return 22;
    }

    /**
     * Method returns the string representation of the
     * class index id. The Persistent interface uses this
     * as part of the storage and retrieval process.
     *
     * @return        A String representation of the class index id name.
     */
    public String getClassIndexId()
    {
        return "MgmtPath";
    }

}
