/*
 * Describes a collection sent over SOAP as a serializable bean. The full constructor keeps only
 * creator, name and type from its caller: the type is narrowed to system or event, while view,
 * edit flags and hidden get fixed values whatever is passed. The setters afterwards store any
 * value unchecked.
 */
package com.hp.mx.soap.v5_0_2.server;

import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;

public class MxpiCollection implements Serializable {

	private static final DebugSubsystem DEBUG = new DebugSubsystem(MxpiCollection.class);

    private long m_creatorLUID;
    private String m_name;
    private String m_defaultView;
    private boolean m_isHidden = false;
    private int m_editFlags = 0;
    private String m_collTypeStr;

    /**
     * Defaults to creator -1, no name and type system.
     */
    public MxpiCollection() {
        this(-1, null, null, false, 0, "system");
    }

    public MxpiCollection(long creatorLUID, String name, String collType) {
        this(creatorLUID, name, "treeview", false, 0, collType);
    }

    /**
     * Example: (5, "c", "listview", true, 3, "report") yields view treeview, hidden false, edit
     * flags 0 and type system.
     */
    public MxpiCollection(long creatorLUID, String name, String defaultView, boolean isHidden, int editFlags, String collType) {
        m_creatorLUID = creatorLUID; 
        m_name = name;


        // Null or any text other than system or event, matched ignoring case, becomes "system"; an
        // accepted value keeps its case, so "EVENT" stays "EVENT".
        if(collType == null) {
    		m_collTypeStr = "system";
        }
        else if(collType.equalsIgnoreCase("system") || collType.equalsIgnoreCase("event"))
        {
    	    m_collTypeStr = collType;
        }
        else
        {
    	    m_collTypeStr = "system";
        }
        
        /* Currently, all collections have treeview and not hidden, so set this, ignoring the caller parms */
        m_defaultView = "treeview";
        
        /* Currently, all collections have edit flags of 0, so set this, ignoring the caller parms */
        m_editFlags = 0;
        
        /* Currently, no collections have hidden flag set, so for now ignore caller parms */
        m_isHidden = false;
    }

    public long getCreatorLUID() {
        return m_creatorLUID;
    }
    
    public void setCreatorLUID (long creatorLUID) {
        m_creatorLUID = creatorLUID;
    }
    
    public void setName (String name) {
        m_name = name;
    }
    
    public String getName() {
        return m_name;
    }
    
    public void setDefaultView(String defaultView) {
        m_defaultView = defaultView;
    }
    
    public String getDefaultView() {
        return m_defaultView;
    }
    
    public int getEditFlags() {
        return m_editFlags;
    }
    
    public void setEditFlags(int editFlags) {
        m_editFlags = editFlags;
    }
    
    public String getCollTypeStr() {
        return m_collTypeStr;
    }
    
    public void setCollTypeStr(String type) {
        m_collTypeStr = type;
    }
    
    public boolean getIsHidden() {
        return m_isHidden;
    }
    
    public void setIsHidden(boolean isHidden) {
        m_isHidden = isHidden;
    }
    
}
