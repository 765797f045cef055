/*
 * Pairs a cache name with a key object so that entries of several named caches can share one map.
 */
package com.hp.mx.portal.applet.baseapplet;

import java.io.Serializable;

public class AppletCacheKeyObj implements Serializable {


    String cacheName;
    Object objkey;
    
    public AppletCacheKeyObj(String cacheName, Object objkey) {
        this.cacheName = cacheName;
        this.objkey = objkey;
    }
    
    public String getCacheName() {
        return cacheName;
    }
    
    public Object getKey() {
        return objkey;
    }
    
    @Override
    public int hashCode() {
        // Adds both hash codes, so both fields must be non-null.
        return cacheName.hashCode() + objkey.hashCode();
    }
    
    
    @Override
    public boolean equals(Object o) {
        // Comparing with any object that is not this type throws ClassCastException.
        AppletCacheKeyObj appKeyObj = (AppletCacheKeyObj)o;
        if (appKeyObj.getCacheName().equals(getCacheName()) && appKeyObj.getKey().equals(getKey())) {
            return true;
        }
        return false;
    }
    
}
