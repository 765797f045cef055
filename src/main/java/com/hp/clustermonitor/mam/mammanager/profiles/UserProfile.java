package com.hp.clustermonitor.mam.mammanager.profiles;

import com.hp.clustermonitor.mam.GlobalSymbols;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class is used to encapsulate profile information about a user.
 */
public class UserProfile implements Serializable {

    String name = null;
    /**
     * Every new profile starts with this permission value until setPermissions changes it.
     */
    int permissions = GlobalSymbols.REDWOODUSER;
    Vector clusterScopeProfileList=null;

    /**
     * Load a profile for the given user.
     *
     * @param userName the user name
     * @return handle to an user profile
     */
    static public UserProfile getProfile (String userName) {
        UserProfile userProfile = new UserProfile();
        ClusterScopeProfile scopeProfile=null;
        userProfile.name = userName;
        // now just pick up one of the clusters associated with the user
        if ((scopeProfile=ClusterScopeProfile.getProfile(userName))!=null) {
            userProfile.clusterScopeProfileList = new Vector();
            userProfile.clusterScopeProfileList.addElement(scopeProfile);
        }

        return(userProfile);
    }

    /**
     * Get user name
     * @return the user name
     */
    public String getName () {
        // Throws if no name was set; a null userName given to getProfile fails here, not at load
        // time.
        return name.trim();
    }

    /**
     * Rename user
     * @param sname the user name
     */
    public void setName (String sname)
    {
        name=sname;
    }

    /**
     * Get permissions
     * @return the user's permissions
     */
    public int getPermissions () {
        return permissions;
    }

    /**
     * Define user's permissions
     * @param p the permissions
     */
    public void setPermissions (int p) {
        permissions=p;
    }

    /**
     * Get cluster profile list
     * @return the cluster handles
     */
    public Vector getClusterList () {
        // The copy is shallow, so the scope profiles are shared with this object.
        return (clusterScopeProfileList!=null) ?
            (Vector)clusterScopeProfileList.clone() :
            null;
    }

    /**
     * To String
     * @return the String
     */
    public String toString () {
        return ("UserProfile");
    }

}
