/*
 * Wraps a single profile name string as an MxObject for persistence. CIMOMMAO and CIMOMMRO build
 * one for each entry of their profile lists in getProfiles, and read the names back through
 * getProfileName in setProfiles. It uses the same key name as MgmtPathFuncProfile but has its own
 * secondary key, category and attribute name.
 */
package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.utilities.DebugSubsystem;

public class MgmtPathProfile extends MxObject
 {
    // Index attributes
    private static final String KEY_NAME = "mpoLUID";  
    private static final String SECONDARY_KEY_NAME = "profileName";
    
    /**
     * The single entry matches the getProfileName and setProfileName pair by name.
     */
    private static String[] PERSISTENT_ATTRS = {
                                  "ProfileName",
                                 };

    private static final String CATEGORY_NAME = "hpmxMpoProfile";

    private String profile;

    private static final DebugSubsystem debugLogger = new DebugSubsystem(MgmtPathProfile.class);

    public MgmtPathProfile(String profile)
    {
      final String METHOD_NAME = "MgmtPathProfile(String)";
      debugLogger.enter(METHOD_NAME);

      this.profile = profile;

      debugLogger.exit(METHOD_NAME);
    }

    /**
     * Leaves the name null until setProfileName is called.
     */
    public MgmtPathProfile()
    {
      final String METHOD_NAME = "MgmtPathProfile()";
      debugLogger.enter(METHOD_NAME);
      /* nothing to do */
      debugLogger.exit(METHOD_NAME);      
    }

    public String[] getPersistentAttrs()
    {
      return PERSISTENT_ATTRS;
    }

    public int getClassID()
    {
      return 0;
    }

    public String getClassIndexId()
    {
      return "";
    }

    public String getCategoryName()
    {
      return MgmtPathProfile.CATEGORY_NAME;
    }

    public String getKeyName()
    {
      return MgmtPathProfile.KEY_NAME;
    }

    public String getProfileName()
    {
      return this.profile;
    }

    public void setProfileName(String profile) 
    {
      this.profile = profile;
    }

    public static String getSecondaryKeyName()
    {
      return MgmtPathProfile.SECONDARY_KEY_NAME;
    }

}
