package com.hp.mx.core.nodegroupmanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * A member Group of a MxObject Group.
 * @see com.hp.mx.core.group.MxGroup
 *
 * 
 */
public class MxMemberGroup
extends MxObject {
    /** 
     * The name of object key of the member group object.
     */
    private static final String KEY_NAME = "NodeGroupLUID";
    
    /** 
     * The names of all persistent attributes of the MxMemberGroup objects.
     */
    private static String[] PERSISTENT_ATTRS = {
        "ObjectID",
        "ObjectName"
    };
        
    /** 
     * The name of the MxMemberGroup objects category.
     */
    private static final String CATEGORY_NAME = "hpmxNodeGroupSubGroups";
    
    /**
     * The object ID of the member group object.
     */
    private MxObjectID myGroupObjectID = new MxObjectID();
    
    /** 
     * tracer name
     */
    private static final String TRACER_NAME = "MxMemberGroup";   
    
    /** 
     * tracer used for debugging in this class
     */
    private static final MxTracer DEBUG =  new MxTracer( MxMemberGroup.class );

    /**
     * Constructor with group object ID.
     * @param objectID MxObjectID of the group object.
     */
    public MxMemberGroup ( MxObjectID objectID ) {
        final String METHOD_NAME = "MxMemberGroup(MxObjectID)";
        DEBUG.enter ( METHOD_NAME );
        // The member group has no identity of its own; its name and ID both come from this object
        // ID.
        myGroupObjectID = objectID;
        DEBUG.exit ( METHOD_NAME );
    }
    
    /**
     * Default constructor.
     */
    public MxMemberGroup () {
        final String METHOD_NAME = "MxMemberGroup()";
        DEBUG.enter ( METHOD_NAME );
        DEBUG.exit ( METHOD_NAME );
    }
    
    /**
     * @see MxObject#getClassID()
     */
    public int getClassID(){
        // Class IDs elsewhere in this package are 6 for MxMemberNode and 2 for MxNodeGroup.
        return 7;
    }
    
    /**
     * @see MxObject#getClassIndexId()
     */
    public String getClassIndexId() {
        return "MxMemberGroup";
    }
    
    /**
     * @see MxObject#getPersistentAttrs()
     */
    public String[] getPersistentAttrs (){
        return PERSISTENT_ATTRS;
    }
    
    /**
     * @see MxObject#getCategoryName()
     */
    public String getCategoryName(){
        return CATEGORY_NAME;
    }
    
    /**
     * @see MxObject#getKeyName()
     */
    public String getKeyName(){
        return KEY_NAME;
    }
    
    /**
     * Return the object name of the group object.
     * @return MxObjectName.
     */
    public MxObjectName getObjectName() {
        // If null was passed to the constructor or to setObjectID, this throws
        // NullPointerException.
        return myGroupObjectID.getObjectName();
    }
    
    /**
     * Does nothing; the name comes from the group object ID.
     * @see com.hp.mx.core.objectmodel.MxObject#setObjectName(MxObjectName)
     */
    public void setObjectName ( MxObjectName name ) {
        // Ignored on purpose, so the name always follows myGroupObjectID.
        return;
    }
    
    /**
     * Return the object ID of the group object.
     * @return MxObjectID.
     */
    public MxObjectID getObjectID() {
        return myGroupObjectID;
    }
    
    /**
     * Set the object ID of the group object.
     * @param groupObjectID the group object ID
     */
    public void setObjectID( MxObjectID groupObjectID ) {
        // This replaces the object that was created with the field default.
        myGroupObjectID = groupObjectID;
    }
}
