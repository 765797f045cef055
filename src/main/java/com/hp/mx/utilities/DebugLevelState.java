/*
 * Holds one debug subsystem's enabled flag, numeric level, package name and description, plus a
 * log4j logger looked up by package name when the object is built. The setters turn commas into
 * semicolons, and equality compares only the flag and the level.
 */
package com.hp.mx.utilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class DebugLevelState {
    private int  myLevel;
    private boolean  myEnabled = false;
    private String   myDescription;
    private String   myPackageName;
    private Logger   log4Jlogger;
    
    protected DebugLevelState(int level, boolean enabled,  String packageName,  String description) {
        myLevel = level;
        myEnabled = enabled;
        myDescription = description;
        myPackageName = packageName;
        // packageName must be non-null here; an empty name leaves log4Jlogger null.
        if(myPackageName.length() != 0) {
            log4Jlogger = LogManager.getLogger(myPackageName);
        }
    }
    
    protected boolean getEnabledState() {
        return myEnabled;
    }
    
    protected int getLevel() {
        return myLevel;
    }
    
    protected void setEnabledState(boolean enabled) {
        myEnabled = enabled;
    }
    
    protected void setLevel(int level) {
        myLevel = level;
    }
    
    /**
     * Commas become semicolons, so "a,b" is stored as "a;b"; the logger is not rebuilt for the new
     * name.
     */
    protected void setPackageName(String packageName) {
        if(packageName != null && packageName.indexOf(",") != -1 ) {
            packageName = packageName.replace(',',';');
        }
        myPackageName = packageName;
    }
    
    protected String getPackageName() {
        return myPackageName;
    }
    
    protected void setDescription(String description) {
        if(description != null && description.indexOf(",") != -1 ) {
            description = description.replace(',',';');
        }
        myDescription = description;
    }
    
    protected String getDescription() {
        return myDescription;
    }
    
    @Override
    public boolean equals(Object obj) {
         // Package name and description are ignored, so two states enabled at level 5 are equal
         // even with different descriptions.
         if(obj != null && obj instanceof DebugLevelState ) {
            DebugLevelState tmp = (DebugLevelState)obj;
             if(tmp.myEnabled == myEnabled && tmp.myLevel == myLevel) {
                 return true;
             }
             else {
                 return false;
             }
         }
         else {
             return false;
         }
    }
}
