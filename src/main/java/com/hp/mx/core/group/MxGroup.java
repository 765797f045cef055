package com.hp.mx.core.group;

import com.hp.mx.core.objectmodel.MxLocalizedString;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Group objects are composite container objects.
 * A Group contains a set of member objects, a set of member groups,
 * additional data and a description.
 */
public class MxGroup extends MxObject {

	/** Debugging subsystem for logging/tracing debug output from this class. */
	private static final DebugSubsystem DEBUG = new DebugSubsystem(MxGroup.class);

	/** Constant that indicates the type of object in this group is undefined. */
	public static final int OBJECT_TYPE_UNSET = 0;

	/** Constant that indicates the type of object in this group is a node/pointer. */
	public static final int OBJECT_TYPE_NODE= 1;

	/** Constant that indicates the type of object in this group is a semantic collection member. */
	public static final int OBJECT_TYPE_COLLECTION_MEMBER = 2;
	
	/** Constant that indicates the membership for the group is not set. */
	public static final int SPECIFICATION_MANNER_UNSET = 0;

	/** Constant that indicates the membership for the group is static. */
	public static final int SPECIFICATION_MANNER_ENUMERATION = 1;

	/**
	 * Attribute names returned by getPersistentAttrs; they match the setPersistedDescription and
	 * getAdditionalDataList properties.
	 */
	private static final String[] PERSISTENT_ATTRIBUTES = new String[] {"PersistedDescription", "AdditionalData"};

	/** The category that all groups exist in (actually MxGroup.getCategoryName() */
	protected static final String CATEGORY_NAME = "hpmxGroup"; 


	/**
	 * Version control that may be used to resolve incompatibility issues on
	 * the serialization/deserialization issues.
	 */
	static final long serialVersionUID = -5470943418063806898L;

	/** A set of members in this group. */
	protected Set myMemberObjects;

	/** A set of member groups in this group. */	
	protected Set myMemberGroups;

	/** Additional data held by this group. */	
	protected Collection myAdditionalData;

	/** Indicates the type of objects that belong in this group, eg.: nodes */
	private int myObjectType;

	/** Indicates the methodology in which this group is specified, eg.: enumeration */
	private int mySpecificationManner;

	/** A description of this group. */
	private MxLocalizedString myDescription;



	/**
	 * Simple constructor, with no parameters
	 */
	public MxGroup() {
	}



	/**
	 * Constructs a Group object without a name and with default values.
	 * 
	 *  @param categoryName - is ignored.
	 */
	public MxGroup(String categoryName) {
		// Name is null; the category is ignored because getCategoryName always returns
		// CATEGORY_NAME.
		this(null, categoryName);
	}



	/**
	 * Constructs a Group object with group name and category name.
	 * 
	 * @param groupName - the group name.
	 * @param categoryName - is ignored. Uses CATEGORY_NAME.
	 */
	public MxGroup(MxGroupName groupName, String categoryName) {
		// Construct the base object
		super.setObjectName(groupName);

		// Make a couple data contexts
		myMemberObjects = new TreeSet();
		// TreeSets order their members by natural ordering, so every member must be Comparable
		// with the others or add throws ClassCastException.
		myMemberGroups = new TreeSet();

		// Set the type and manner to unknown
		myObjectType = OBJECT_TYPE_UNSET;
		mySpecificationManner = SPECIFICATION_MANNER_UNSET;

		// Set the description to blank
		myDescription = new MxLocalizedString("");
		
		// A Vector, so duplicate entries are kept and remove deletes only the first match.
		myAdditionalData = new Vector();
	}



	/**
	 * Returns the type of object in this group.
	 * 
	 * @return the object type in the group.
	 */
	public int getObjectType() {
		return myObjectType;
	}



	/**
	 * Returns the group's specification methodology.
	 * 
	 * @return the group's specification methodology.
	 */
	public int getSpecificationManner() {
		return mySpecificationManner;
	}



	/**
	 * Returns the localized description of the group.
	 * 
	 * @return the group's localized description.
	 */
	public String getDescription() {
		// Be null safe
		if (myDescription == null) {
			return null;
		}

		// return the localized description.
		return myDescription.getLocalizedString();
	}



	/**
	 * Sets the non-localized description property of the group.
	 * 
	 * @param description - the description of the group.
	 */
	public void setPersistedDescription(String description) {
		myDescription = new MxLocalizedString(description);
	}



	/**
	 * Gets the non-localized Description property of the group.
	 * 
	 * @return the non-localized description of the group.
	 */
	public String getPersistedDescription() {
		// Be null safe
		if (myDescription == null) {
			return null;
		}

		// Return the non-localized description.
		return myDescription.getNonLocalizedString();
	}



	/**
	 * Returns the list of object members of the group.
	 * The returned list is not a clone of the one held by the object, but 
	 * a direct reference.
	 * 
	 * @return the Collection of group members.
	 */
	public Set getMemberObjectList() 
	{
		// Live set: callers that change it skip the locking done in addMemberObject.
		return myMemberObjects;
	}



	/**
	 * Returns the list of group members of the group.
	 * The returned list is not a clone of the one held by the object, but 
	 * a direct reference.
	 * 
	 * @return the Collection of group members.
	 */
	public Set getMemberGroupList() 
	{
		return myMemberGroups;
	}



	/**
	 * Returns the additional data property of the group.
	 * 
	 * @return the additional data of the Group.
	 */
	public Collection getAdditionalDataList() {
		return myAdditionalData;
	}



	/**
	 * Allows the group's object type to be set.
	 * 
	 * @param objectType - the group's object type.
	 */
	protected void setObjectType(int objectType) {
		myObjectType = objectType;
	}



	/**
	 * Allows the group's specification methodology to be set.
	 * 
	 * @param specificationManner - the group's specification methodology.
	 */
	public void setSpecificationManner(int specificationManner) {
		// Only the enumeration manner is allowed, and only when assertions are on; otherwise any
		// value is stored.
		assert specificationManner == SPECIFICATION_MANNER_ENUMERATION;
		mySpecificationManner = specificationManner;
	}



	/**
	 * Allows the group's description text to be set.
	 * 
	 * @param description - the group's description text.
	 */
	public void setDescription(String description) {
		// A null description throws a NullPointerException at trim when assertions are off.
		assert description != null;

		// Strip off any excpess white space by trimming the passed in description.
		description = description.trim();
		
		// Ensure that the group's description is limited in size.
		if (description.length() <= 1024) {
			myDescription = new MxLocalizedString(description);
		} else {
			// Keeps the first 1024 characters after trimming; setPersistedDescription applies no
			// such limit.
			myDescription = new MxLocalizedString(description.substring(0, 1024));
		}
	}



	/**
	 * Adds an object member ID to the group.
	 * 
	 * @param newMember - the object member to be added.
	 */
	public void addMemberObject(Object newMember) {
		assert newMember != null;

		// Locks the set itself, but removeMemberObject and removeMemberGroup do not, so adds and
		// removes from different threads are not serialized.
		synchronized (myMemberObjects) {
			myMemberObjects.add(newMember);
		}
	}



	/**
	 * Adds an group member ID to the group.
	 * 
	 * @param newMember - the object member to be added.
	 */
	public void addMemberGroup(Object newMember) {
		assert newMember != null;
		
		synchronized (myMemberGroups) {
			myMemberGroups.add(newMember);
		}
	}



	/**
	 * Adds additional data to the data property of the group.
	 * 
	 * @param additionalData - the data to be added.
	 */
	public void addAdditionalData(String additionalData) {
		assert additionalData != null;

		synchronized (myAdditionalData) {
			myAdditionalData.add(additionalData);
		}
	}



	/**
	 * Removes an object member from the group.
	 * 
	 * @param member - the object member to be removed.
	 */
	public void removeMemberObject(Object member) {
		// The contains check only chooses the log message; remove alone would give the same
		// result.
		if(myMemberObjects.contains(member)) {
			myMemberObjects.remove(member);
			DEBUG.finer("  MxGroup:removeMemberObject, member is removed");        		
		} else {
			DEBUG.finer(" MxGroup:removeMemberObject, member is not removed");
		}
	}



	/**
	 * Removes a group member from the group.
	 * 
	 * @param member - the group member to be removed.
	 */
	public void removeMemberGroup(MxObjectID member) {
		myMemberGroups.remove(member);
	}



	/**
	 * Removes additional data from the data property of the group.
	 * 
	 * @param additionalData - the data to be removed.
	 */
	public void removeAdditionalData(String additionalData) {
		myAdditionalData.remove(additionalData);
	}
	
	

	/**
	 * Returns a copy of this group with the description localized to the
	 * given locale, or this group itself if the description is not localizable.
	 */
	public MxGroup getLocalizedCopy(Locale locale) {
		if (myDescription.isLocalizable(locale)) {
			// Copy first, so localizing changes only the copy's description and this group is left
			// as it was.
			MxGroup copy = (MxGroup) clone();
			copy.myDescription.localize(locale);
			return copy;
		} else {
			return this;
		}
	}



    /**
     * Clones this Group object.
     * 
     * @return A clone of this Group object.
     */
    public Object clone() {
		// The base clone shares fields with this group; the steps below replace the shared ones
		// with copies.
		MxGroup theClone = (MxGroup) super.clone();

		String description = getPersistedDescription();
		if (description != null)
			theClone.setPersistedDescription(description);

		// Copy the Set of member objects
		if (myMemberObjects != null) {
			// New TreeSet over the same members: the set is copied but the member objects are
			// shared.
			theClone.myMemberObjects = new TreeSet(myMemberObjects);
		}

		// Copy the Set of member groups
		if (myMemberGroups != null) {
			theClone.myMemberGroups = new TreeSet(myMemberGroups);
		}

		// Copy the Additional Data vector
		if (myAdditionalData != null) {
			// Rebuilt as a Vector whatever type of Collection was stored.
			theClone.myAdditionalData = new Vector(myAdditionalData.size());
			Iterator iter = myAdditionalData.iterator();
			while (iter.hasNext()) {
				theClone.myAdditionalData.add(iter.next());
			}
		}

		return theClone;
    }



    /**
     * Compares the group with the passed-in group.
     * 
     * @param obj - the Group object to compare with.
     * 
     * @return true if the group is equivalent to the passed-in group, else
     *         returns false.
     */
	public boolean isEquivalent(MxObject obj) {
		boolean results = false;

		// Any non-MxGroup argument throws ClassCastException rather than returning false.
		if (this == obj) {
			// Passed in object is this object and therefore is equivalent.
			results = true;
		} else {
			// Cast the passed-in MxObject to MxGroup.
			MxGroup group = (MxGroup)obj;

			//  Need to make sure group names are the same
			if (super.getObjectName().equals(group.getObjectName())) {
				// Need to check that the group members are the same
				if ((this.myMemberObjects.size() == group.myMemberObjects.size()) &&
					(this.myMemberObjects.containsAll(group.myMemberObjects)))
				{
					results = true;
				}
			}
		}
		return results;
	}
    
    /**
     * This method overrides the <code>getPersistentAttrs</code> method in
     * the MxObject class
     * 
     * @return String[] array of the attributes
     */
    public String[] getPersistentAttrs() {
    	return PERSISTENT_ATTRIBUTES;
    }
	
	public String getCategoryName() {
		return CATEGORY_NAME;
	}
}
