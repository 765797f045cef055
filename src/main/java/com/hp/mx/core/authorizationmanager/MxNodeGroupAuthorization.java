package com.hp.mx.core.authorizationmanager;

import com.hp.mx.core.nodegroupmanager.MxNodeGroupName;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * MxNodeGroupAuthorization is an authorization on a Node Group.
 */

public class MxNodeGroupAuthorization extends MxAuthorization {

    private static final String TRACER_NAME = "MxNodeGroupAuthorization";
    private static final MxTracer DEBUG =
            new MxTracer(MxNodeGroupAuthorization.class);

    private static final String CATEGORY_NAME = "hpmxNodeGroupAuthorization";
	private static final String PERSISTENT_ATTRIBUTES[] = { "NodeGroupID", "NodeGroupLUID" };
	static final long serialVersionUID = -8573172581234742426L;
	
	private MxObjectID myNodeGroupID;

	/**
     * Constructor MxNodeGroupAuthorization
     */
    public MxNodeGroupAuthorization() {
    	// Leaves myNodeGroupID null; the null checks in the getters, equals and hashCode cover
    	// objects built this way.
    	super();
    }
    
    /**
     * Constructor MxNodeGroupAuthorization
     */
    public MxNodeGroupAuthorization(MxObjectID theUserID, MxObjectID thetoolboxID, 
    			MxObjectID theNodeGroupID){
    	super(theUserID, thetoolboxID);
    	// Goes through the setter, so a null group ID trips its assertion.
    	setNodeGroupID(theNodeGroupID);
    }
    
    /**
     * getNodeGroupID
     */
    public MxObjectID getNodeGroupID() {
        return myNodeGroupID;
    }
    
    /**
     * getNodeGroupLUID
     */
    public long getNodeGroupLUID( ) {
        // Returns 0 when there is no group ID or the ID has no GUID, rather than throwing.
        if ( (myNodeGroupID == null) || (myNodeGroupID.getGUID() == null) ) {
            return 0;
        }
        return myNodeGroupID.getGUID().getLUID();
    }
    
    /** 
     * setNodeGroupLUID is a stub to satisfy the bean standards.  The only
     * permitted call to set takes an MxObjectID.
     */
    public void setNodeGroupLUID(long theLUID) { }
    
    /**
     * get the MxNodeGroupName
     */
    public MxNodeGroupName getNodeGroupName() {
    	MxNodeGroupName aName;
    	if (myNodeGroupID != null) {
    		// The cast assumes the group ID's object name is an MxNodeGroupName.
    		aName = (MxNodeGroupName) myNodeGroupID.getObjectName();
    	} else {
    		aName = null;
    	}
    	return aName;
    }
    
    /**
     * Set the node Group ID
     * @param theNodeGroupID the MxObjectID of the node group
     */
    public void setNodeGroupID(MxObjectID theNodeGroupID) {
        final String METHOD_NAME = "setNodeGroupID(MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        assert (theNodeGroupID != null);

        myNodeGroupID = theNodeGroupID;

        DEBUG.exit(METHOD_NAME);
        return;
    }
	
	/* (non-Javadoc)
	 * @see com.hp.mx.core.objectmodel.MxObject#getNameString()
	 */
	public String getNameString() {
        return toString();
	}
	
    /**
     * Returns the name of this authorization.  It consists of the string
     * representation of the base authorization and the node group name,
     * separated by a colon.
     * 
     * @return the name of this authorization.
     */
    public String getName() {
        return toString();
    }

   /**
     * Compares the specified object with this authorization for node group
     * equality.  Returns true if the specified object is also a
     * MxNodeGroupAuthorization and has the same values for userID, toolboxID
     * and nodeGroupID.
     *
     * @param obj the Object to be compared for equality with this authorization
     *
     * @return true if the specified Object is equal to this authorization
     */
    public boolean isEquivalent(MxObject obj) {
        final String METHOD_NAME = "isEquivalent(MxObject)";
        DEBUG.enter(METHOD_NAME);

        // Equivalence here is full equality, including the node group ID.
        boolean results = this.equals(obj);

        DEBUG.exit(METHOD_NAME);
        return results;
    }

	/**
     * Compares the specified object with this authorization for node group
     * equality.  Returns true if the specified object is also a
     * MxNodeGroupAuthorization and has the same values for userID, toolboxID
     * and nodeGroupID.
     *
     * @param obj the Object to be compared for equality with this authorization
     *
     * @return true if the specified Object is equal to this authorization
     */
    public boolean equals(Object obj) {
        boolean result = super.equals(obj);
        if (result) {
            // The cast is only reached when super.equals returned true for obj.
            MxNodeGroupAuthorization auth = (MxNodeGroupAuthorization) obj;
            // Two authorizations with null group IDs compare equal on this field.
            result = (myNodeGroupID == null)
                    ? (auth.myNodeGroupID == null)
                    : myNodeGroupID.equals(auth.myNodeGroupID);
        }
        
        return result;
    }

    /**
     * Returns the hashcode value for this object.
     *
     */
    public int hashCode() {
        int hashCode = super.hashCode();
        // Mixes in the group ID the same way equals compares it, so equal objects hash alike. For
        // example, a base hash of 7 and a group hash of 3 give 31 * 7 + 3 = 220; a null group
        // contributes 0.
        hashCode = 31 * hashCode + (myNodeGroupID == null ? 0 : myNodeGroupID.hashCode());
        return hashCode;
    }

	/**
	 * toString method.
	 */
	public String toString() {
	    final String METHOD_NAME = "toString()";
		DEBUG.enter(METHOD_NAME);
		
		StringBuffer sb = new StringBuffer();
		// The result takes the form "base:groupName", or "base:null" when there is no group ID;
		// getName and getNameString both return it.
		sb.append(super.toString());
		sb.append(":");
		if (getNodeGroupName() != null) {
			sb.append(getNodeGroupName().toString());
		} else {
			sb.append("null");
		}
		
		DEBUG.log("MxNodeGroupAuthorization.toString = " + sb.toString());
		DEBUG.exit(METHOD_NAME);
		
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see com.hp.mx.core.objectmodel.MxPersistentObject#getPersistentAttrs()
	 */
	public String[] getPersistentAttrs() {
		// The returned array is the shared static one, not a copy.
		return PERSISTENT_ATTRIBUTES;
	}

	/* (non-Javadoc)
	 * @see com.hp.mx.core.objectmodel.MxPersistentObject#getCategoryName()
	 */
	public String getCategoryName() {
		return CATEGORY_NAME;
	}

}
