package com.hp.mx.core.nodegroupmanager;

import com.hp.mx.core.group.MxGroup;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;

import java.util.Collection;
import java.util.Iterator;

/**
 * MxNodeGroup is used by the Node Group Manager to represent Node Groups.
 * <p>
 * Each Node Group knows its name and what nodes it represents.
 *
 *
 */
public class MxNodeGroup extends MxGroup {

    //Persisted Attributes
    /** The category name of node groups */
    protected static final String CATEGORY_NAME = "hpmxNodeGroup";
    /** Serial version UID */
    static final long serialVersionUID = 934646460797333839L;

    /**
     * The names must match the persisted attribute names the object model uses for this category.
     */
    private static final String[] PERSISTENT_ATTRIBUTES = {
        "PersistedName",
        "MemberNodes",
        "AssocCollLuid",
        "AutoUpdate"
    };

    /** The name of the "All Managed Systems" group  */
    public static final String  ALL_NODES_GROUP_NAME        = "All Managed Systems";
    /** The group description for the "All Managed Systems" group  */
    public static final String  ALL_NODES_GROUP_DESCRIPTION = "All Managed Systems Group";
    /** The name of the CMS group */
    public static final String  CMS_GROUP_NAME              = "CMS";
    /** The group description for the "CMS" group   */
    public static final String  CMS_GROUP_DESCRIPTION       = "Central Management Server System Group";

    /** reference to the associated collection         */
    private long   assocCollLuid  = 0;
    /** the AutoUpdate setting           */
    private int    AutoUpdate     = 0;


    /**
     * Constructs a default MxNodeGroup with null values
     */
    public MxNodeGroup() {
        // A null name leaves the group invalid until a name is set; validate() rejects it.
        this( null );
    }



    /**
     * Constructs an empty MxNodeGroup with the name
     *
     * @param groupName The group name
     */
    public MxNodeGroup( MxNodeGroupName groupName ) {
        //Calls container constructor with name
        super( groupName,
               CATEGORY_NAME );
        //Sets the object type from the container superclass
        setObjectType( 1 );
        //Sets the specification manner of the group
        setSpecificationManner( 1 );
    }


    /**
     * Returns the name of this node group.
     *
     * @return The group name
     */
    public MxNodeGroupName getName() {
        // The cast holds only while the name was set through the MxNodeGroupName overloads.
        return (MxNodeGroupName) super.getObjectName();
    }

    /**
     * Sets the name of this node group from a string.
     *
     * @param newName The group name
     */
    public void setName( String newName ) throws MxInvalidObjectNameException {
        // The string constructor may throw MxInvalidObjectNameException before the name is
        // changed.
        MxNodeGroupName userName = new MxNodeGroupName( newName );
        setName( userName );
    }

    /**
     * Returns the name of this node group as a string.
     *
     * @return The group name string
     */
    public String getNameString() {
        // Unlike getName, this throws NullPointerException when no name is set.
        return super.getObjectName().toString();
    }


    /**
     * Get the list of member nodes.
     * @return MxMemberNode[]
     */
    public MxMemberNode[] getMemberNodes() {
        int memberNodeSize        = myMemberObjects.size();
        MxMemberNode[] memberNodes    = new MxMemberNode[memberNodeSize];

        int curr        = 0;
        Iterator  itr = myMemberObjects.iterator();
        while ( itr.hasNext() ) {
            MxObjectID objectID = (MxObjectID)itr.next() ;
            // The guard drops extra items if the set grows during iteration, so the array cannot
            // overflow; trailing slots may stay null if it shrinks.
            if ( curr < memberNodeSize ) {
                memberNodes[curr] =  new MxMemberNode(objectID);
            }
            curr++;
        }

        return (memberNodes);
    }

    /**
     * Returns an array of Strings representing any additional data
     * currently associated with this node group.
     *
     * @return The additional data for this node group.
     */
    public String[] getAdditionalData() {
        // Every additional data element must be a String, or toArray throws ArrayStoreException.
        String[] additionalDataArray = (String[]) myAdditionalData.toArray(new String[0]);
        return(additionalDataArray);
    }





    /**
     * Sets the display name of this node group.
     *
     * @param groupName The group name
     */
    public synchronized void setName( MxNodeGroupName groupName ) {
        super.setObjectName( groupName );
    }



    /**
     * Sets the member nodes of this node group.
     * <p>
     * Any old member nodes will be replaced with the set array.
     *
     * @param memberObjects The member nodes to set.
     */
    public synchronized void setMemberNodes( MxMemberNode[] memberObjects ) {
        assert memberObjects != null;
        // The old members are cleared before any new node is read, so a null element leaves the
        // group partly filled.
        myMemberObjects.clear();

        for ( int i = 0; i < memberObjects.length; i++) {
            MxObjectID objectID =  memberObjects[i].getNodeID();
            addMemberObject(objectID);
        }
    }

    /**
     * Sets the member objects of this node group.
     * <p>
     * Any old member objects will be replaced with the given collection.
     *
     * @param memberObjects The member objects to set.
     */
    public synchronized void setMemberObjects( Collection memberObjects ){
        assert memberObjects != null;
        myMemberObjects.clear();
        // The elements are used as MxObjectID by getMemberNodes, which casts each one and throws
        // ClassCastException otherwise.
        myMemberObjects.addAll( memberObjects );
    }

  
    
    /**
     * Sets the additional data of this node group.
     *
     * @param additionalData The additional data for this node group.
     */
    public void setAdditionalData( String[] additionalData ) {
        assert additionalData != null;
        // Unlike the member setters, this one is not synchronized.
        myAdditionalData.clear();

        for ( int i = 0; i < additionalData.length; i++) {
            addAdditionalData( additionalData[i] );
        }
    }

    /**
     * Adds the specified node to the member objects.
     * @param newMemberNode the node to add
     */
    public void addMemberObject( MxObjectID newMemberNode )  {
        super.addMemberObject( newMemberNode );
    }

    /**
     * Removes the specified node from the member objects.
     * @param memberNode the node to remove
     */
    public void removeMemberObject( MxObjectID memberNode )  {
        super.removeMemberObject(memberNode);
    }

    /**
     * Validates the node group and throws an exception if
     * the node group is invalid.
     *
     */
    public void validate()
    throws MxInvalidNodeGroupException {
        if ( getName() == null ) {
            throw new MxInvalidNodeGroupException();
        }
    }

    /**
     * Returns true if the two node group are equivalent.
     * @param obj The other node group
     * @return result of comparison
     */
    public boolean isEquivalent( MxObject obj ) {
        // The cast throws ClassCastException for any object that is not a node group, even though
        // the comparison only uses the superclass.
        MxNodeGroup group = (MxNodeGroup)obj;
        boolean results = super.isEquivalent( obj );
        return(results);
    }

    /**
     * Returns a string representation of this node group and its nodes.
     *
     * @return A string representation of this node group
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        //
        // Name
        //
        buffer.append( "    Name:             " );
        buffer.append( getName() );
        buffer.append( "\n" );

        //
        // Description
        //
        buffer.append( "    Description:      " );
        buffer.append( getDescription() );
        buffer.append( "\n" );

        //
        // CreatedTime
        //
        buffer.append( "    CreatedTime:      " );
        buffer.append( getCreatedTime() );
        buffer.append( "\n" );

        //
        // CreatedBy
        //
        buffer.append( "    CreatedBy:        " );
        buffer.append( getCreatedBy() );
        buffer.append( "\n" );

        //
        // ModifiedTime
        //
        buffer.append( "    ModifiedTime:     " );
        buffer.append( getModifiedTime() );
        buffer.append( "\n" );

        //
        // ModifiedBy
        //
        buffer.append( "    ModifiedBy:       " );
        buffer.append( getModifiedBy() );
        buffer.append( "\n" );

        //
        // Members
        //
        buffer.append( "    MemberObjects:    " );
        MxMemberNode[] memberList = getMemberNodes();
        if ( memberList.length == 0 ) {
            buffer.append( "<none>\n" );
        } else {
            buffer.append( memberList[0].getNodeName() );
            for ( int i = 1; i < memberList.length; ++i ) {
                buffer.append( ", ");
                buffer.append( memberList[i].getNodeName() );
            }
            buffer.append( "\n" );
        }
        return buffer.toString();
    }


    public int getClassID(){
        return 2;
    }

    public String getClassIndexId() {
        return "MxNodeGroup";
    }

    public String[] getPersistentAttrs (){
        return PERSISTENT_ATTRIBUTES;
    }


    /**
     * get the category name
     * @return the name of the collection of the object.
     */
    public String getCategoryName() {
        return CATEGORY_NAME;

    }


    /**
     * Set the Collection Luid reference for this Node group.
     * @param assocColLuid The luid of the collection
     */
    public void setAssocCollLuid(long assocColLuid) {
        this.assocCollLuid = assocColLuid;
    }


    /**
     * Return the collection Luid reference for this Node group.
     * @return long  The luid of the collection
     */
    public long getAssocCollLuid() {
        return assocCollLuid;
    }


  

    /**
     * set Automatic updates for this Node group.
     * @param passedAutoUpdate the automatic update setting
     */
    public void setAutoUpdate(int passedAutoUpdate) {
        this.AutoUpdate = passedAutoUpdate;
    }


    /**
     * Return the Automatic update setting for this Node group.
     * @return int the automatic update setting
     *
     */
    public int getAutoUpdate() {
        return AutoUpdate;
    }



}
