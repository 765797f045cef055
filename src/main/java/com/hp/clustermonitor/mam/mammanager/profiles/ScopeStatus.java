package com.hp.clustermonitor.mam.mammanager.profiles;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class is used to represent the status of a cluster scope.
 */
public class ScopeStatus implements Serializable {

    /**
     * savScope is only stored here; nothing in this class reads it back.
     */
    String scopeName = null;
    Vector clusterStatusList=null;
    ClusterScopeProfile savScope = null;

    /**
     * Get scope name
     * @return the name of scope
     */
   public String getName() {
       return scopeName;
   }

    public void setName(String name) {
        scopeName = name;
    }

    /**
     * Get cluster status list
     * @return the status info
     */
    public synchronized Vector getClusterStatusList() {
        // The lock only guards the field assignment; the returned vector is the same instance, not
        // a copy.
        return clusterStatusList;
    }

    /**
     * Set cluster status list in scope status.
     */
    public synchronized void setClusterStatusList(Vector list) {
       clusterStatusList = list;
    }

    /**
     * Keep the original scope profile.
     */
    public void setScopeProfile(ClusterScopeProfile scope) {
      savScope = scope;
    }
}
