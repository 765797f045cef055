/*
 * Wraps a single functional profile name string as an MxObject so it can be persisted. CIMOMMAO
 * builds one of these for each entry of its functional profile list in getFunctionalProfiles, and
 * reads the names back through getFuncProfileName in setFunctionalProfiles. The persistent
 * attribute list holds only the name, while the primary and secondary key names are fixed
 * constants returned by getKeyName and the static getSecondaryKeyName.
 */
package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.utilities.DebugSubsystem;

public class MgmtPathFuncProfile extends MxObject
 {
    // Index attributes
    private static final String KEY_NAME = "mpoLUID";  
    private static final String SECONDARY_KEY_NAME = "funcProfileName";
    
    /**
     * The single entry matches the getFuncProfileName and setFuncProfileName pair by name.
     */
    private static String[] PERSISTENT_ATTRS = {
                                  "FuncProfileName",
                                 };

    private static final String CATEGORY_NAME = "hpmxMpoFuncProfile";

    private String functionalProfile;

    private static final DebugSubsystem debugLogger = new DebugSubsystem(MgmtPathFuncProfile.class);

    /**
     * The name is stored as given without any check, so a null passed here comes back from
     * getFuncProfileName.
     */
    public MgmtPathFuncProfile(String profile)
    {
      final String METHOD_NAME = "MgmtPathFuncProfile(String)";
      debugLogger.enter(METHOD_NAME);

      this.functionalProfile = profile;

      debugLogger.exit(METHOD_NAME);
    }

    public MgmtPathFuncProfile()
    {
      final String METHOD_NAME = "MgmtPathFuncProfile()";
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
      return MgmtPathFuncProfile.CATEGORY_NAME;
    }

    public String getKeyName()
    {
      return MgmtPathFuncProfile.KEY_NAME;
    }

    public String getFuncProfileName()
    {
      return this.functionalProfile;
    }

    public void setFuncProfileName(String profile) 
    {
      this.functionalProfile = profile;
    }

    public static String getSecondaryKeyName()
    {
      return MgmtPathFuncProfile.SECONDARY_KEY_NAME;
    }

}
