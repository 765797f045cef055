package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Route record for a CIMOM endpoint that adds a namespace, a cimCSPath and profile names.
 */
public class CIMOMMRO extends ManagementRouteObject implements Serializable{
    static final long serialVersionUID = 2392231374893543779L;

    /**
     * Logs under the CIMOMMAO class, not this one.
     */
    private static DebugSubsystem myDebugLogger =
    new DebugSubsystem(CIMOMMAO.class);

    /**
   * the namespace that is the communications end point for the agent
   */
  private String nameSpace = "";
  private String cimCSPath = "";

  private List profiles = new ArrayList();

  private static final String PERSISTENT_ATTRIBUTES[] = {
                                            "NameSpace",
                                            "CimCSPath",
                                            "Profiles"};

  private static final String CATEGORY_NAME = "hpmxCimomMro";

  public CIMOMMRO()
  {
    super();

    // set wbem as the proposed credential protocol for CIMOM end points
    setNodeCredentialProtocol("wbem");

  }

  public void setNameSpace(String nameSpace)
  {
    this.nameSpace = nameSpace;
  }
  public void setCimCSPath(String cimCSPath)
  {
     this.cimCSPath = cimCSPath;
  }
  public String getNameSpace()
  {
       return nameSpace;
  }
  public String getCimCSPath()
  {
      return cimCSPath;
  }

  /**
   * Returns the live list, not a copy.
   */
  public List getProfileList()
  {
    return profiles;
  }
  public void setProfileList(List profiles)
  {
    assert profiles != null;
    this.profiles = profiles;
  }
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

  public void setProfiles(MgmtPathProfile[] profileArray)
  {
    profiles = new ArrayList(profileArray.length);
    for (int i=0; i < profileArray.length; i++)
    {
      profiles.add(profileArray[i].getProfileName());
    }
  }

  /**
   * Matches on the MAO LUID and, when both values are set, on cimCSPath. The namespace and
   * profiles play no part.
   */
  public boolean equals(Object someObject)
  {
    // if they point to the same object then there's no comparison.
    if (someObject == this)
    {
        return true;
    }

    // check if the someObject is of the correct class type
    if (!(someObject instanceof CIMOMMRO))
    {
      return false;
    }

    // reference the attributes for comparison
    CIMOMMRO otherObj = (CIMOMMRO)someObject;

    // A route with no MAO reports LUID 0, so two such routes match on this test.
    if (otherObj.getMaoLUID() != this.getMaoLUID())
    {
      return false;
    }

    // the cimCSPath attributes are only compared when both are set
    if ( (otherObj.getCimCSPath() != null) && (this.cimCSPath != null)
         && (otherObj.getCimCSPath().equals(this.cimCSPath) == false) )
    {
      return false;
    }

    // otherwise, don't check anything else
    return true;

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

      boolean results = true;

      // If the given object is identically the same object
      // as this one, then return true.
      if (this == obj)
          return results;

      // A non-CIMOMMRO argument throws ClassCastException. A null cimCSPath, namespace, version or
      // MAO throws NullPointerException.
      CIMOMMRO otherObj = (CIMOMMRO) obj;

        // The checks stop at the first field that differs. The MAO is compared last, through its
        // equals method.
        if (cimCSPath.equals(otherObj.cimCSPath) == false) {
            results = false;
        }
        else if (getNameSpace().equals(otherObj.getNameSpace()) == false) {
            results = false;
        }
        else if (getVersion().equals(otherObj.getVersion()) == false) {
            results = false;
        }
        else if (getMao().equals(otherObj.getMao()) == false) {
            results = false;
        }

      myDebugLogger.exit(METHOD_NAME);

      return results;
  }


  /**
   * Returns a string representation of this object.
   *
   * @return     A string representation of this object.
   */
  public String toString()
  {
      final String METHOD_NAME = "toString()";
      myDebugLogger.enter(METHOD_NAME);
      // Instantiate a StringBuffer to contain a single line string
      // of the mpo's contents...
      StringBuffer sb = new StringBuffer();

      sb.append(super.toString());
      // Append the attributes specific to the this object
      // to the string buffer.
      sb.append(", namespace = ");
      sb.append(nameSpace);
      sb.append(", cim CS path =");
      sb.append(cimCSPath);

      // Return the string representation of this object.
     myDebugLogger.exit(METHOD_NAME);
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
   * Returns a copy of <tt>this</tt> object with its own profile list.
   *
   * @return     A copy of <tt>this</tt> object.
   */
  public Object clone()
  {
      final String METHOD_NAME = "clone()";
      myDebugLogger.enter(METHOD_NAME);

      // New list built below so the copy does not share this one's profile list.
      CIMOMMRO copy = (CIMOMMRO) super.clone();

      // give the copy its own list, sized to the current contents
      copy.profiles  =  new ArrayList ( this.profiles.size() );

      Iterator iter = this.profiles.iterator();
      while (iter.hasNext())
      {
        String profile = (String)iter.next();
        copy.profiles.add(profile);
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
