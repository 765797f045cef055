package com.hp.mx.core.nodegroupmanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * A member node of a MxNodegroup.
 * @see com.hp.mx.core.group.MxGroup
 *
 * 
 */
public class MxMemberNode
extends MxObject {
    /** 
     * The name of object key of the member node object.
     */
    private static final String KEY_NAME = "NodeGroupLUID";
    
    /**
     * The name of the secondary object key of the member node object.
     */
    private static final String SECONDARY_KEY_NAME = "NodeID";
    
    /** 
     * The names of all persistent attributes of the MxMemberNode objects.
     */
    private static String[] PERSISTENT_ATTRS = {
        "NodeID" /* The node ID of the node in this group. */
    };
        
    /** 
     * The name of the MxMemberNode objects category.
     */
    private static final String CATEGORY_NAME = "hpmxNodeGroupObjects";
    
    /**
     * The object ID of the member node.
     */
    private MxObjectID myNodeObjectID = new MxObjectID();
    
    /** 
     * tracer name
     */
    private static final String TRACER_NAME = "MxMemberNode";   
    
    /** 
     * tracer used for debugging in this class
     */
    private static final MxTracer DEBUG =  new MxTracer( MxMemberNode.class );

    /**
     * Constructor with node object ID.
     * @param objectID MxObjectID of the node object.
     */
    public MxMemberNode ( MxObjectID objectID ) {
        final String METHOD_NAME = "MxMemberNode(MxObjectID)";
        DEBUG.enter ( METHOD_NAME );
        // This object ID is the only state; getNodeName and getNodeID both read it.
        myNodeObjectID = objectID;
        DEBUG.exit ( METHOD_NAME );
    }
    
    /**
     * Default constructor.
     */
    public MxMemberNode () {
        final String METHOD_NAME = "MxMemberNode()";
        DEBUG.enter ( METHOD_NAME );
        DEBUG.exit ( METHOD_NAME );
    }
    
    /**
     * @see MxObject#getPersistentAttrs()
     */
    public String[] getPersistentAttrs (){
        return PERSISTENT_ATTRS;
    }
    
    /**
     * @see MxObject#getClassID()
     */
    public int getClassID(){
        // Class IDs elsewhere in this package are 7 for MxMemberGroup and 2 for MxNodeGroup.
        return 6;
    }
    
    /**
     * @see MxObject#getClassIndexId()
     */
    public String getClassIndexId() {
        return "MxMemberNode";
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
        // The primary key is the group's LUID name, and the node is told apart by the secondary
        // key NodeID.
        return KEY_NAME;
    }
    
    /**
     * Return the object name of the node.
     * @return MxObjectName.
     */
    public MxObjectName getNodeName() {
        // If null was passed as the object ID, this throws NullPointerException.
        return myNodeObjectID.getObjectName();
    }
    
    /**
     * Return the object ID of the node.
     * @return MxObjectID.
     */
    public MxObjectID getNodeID() {
        return myNodeObjectID;
    }
    
    /**
     * Set the object ID of the node object.
     * @param objectID the node object ID
     */
    public void setNodeID( MxObjectID objectID ) {
        myNodeObjectID = objectID;
    }
    
    /**
     * Return the name of the secondary key of the node ID.
     * @return String
     */
    public static String getSecondaryKeyName() {
        return SECONDARY_KEY_NAME;
    }
    
    /**
     * Return the NodeGroupLUID of the object; always 0.
     */
    public long getNodeGroupLUID(){
        // The value is a constant 0 whatever node or group the object holds.
        return 0;
    }
}
