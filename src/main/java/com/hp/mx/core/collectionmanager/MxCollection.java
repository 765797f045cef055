/*
 * A named group in the "collections" category that holds collection members along with a type, a
 * default view, a hidden flag, edit flags and two luid values. The short constructors chain into
 * the five-argument one, which picks the default view from the type, and setDefaultView keeps
 * event and tools collections at "none" afterwards. Members live in the inherited myMemberObjects.
 * getMembers and getMember hand out clones read under a lock on that collection, while
 * getCollectionMember returns the stored instances. setMembers, setMemberObjects and the
 * add/remove wrappers change the list, and getPersistentAttrs lists the fields to be stored.
 */
package com.hp.mx.core.collectionmanager;

import com.hp.mx.core.group.MxGroup;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public class MxCollection extends MxGroup implements MxCollectionConstants_t
{
	/**
	 * Extends the interface's type codes 1 to 4; validate accepts it, the five-argument
	 * constructor gives it the "none" view, and getTypeString reports it as "system".
	 */
	public static final int TYPE_INTERNAL_COLLECTION = -1;
	
	private static final DebugSubsystem DEBUG =
		new DebugSubsystem(MxCollection.class);

    private String myName;
    private String myDefaultView;
    private boolean myIsHidden;
    private int myEditFlags;
    private int myType;
	private long mySystemCollLuid;
	private long myEventCollLuid;

    /**
     * getPersistentAttrs returns this same static array instance to every caller.
     */
    private final static String [] PERSISTENT_ATTRIBUTES =
    {
		"Name",
		"DefaultView",
		"IsHidden",
		"EditFlags",
		"Type",
		"SystemCollLuid",
		"EventCollLuid",
        "Members"
    };

    private final static String CATEGORY_NAME = "collections";
    
    public MxCollection()
    {
        // A null name becomes "" in the five-argument constructor, and the system type gives the
        // "treeview" default view.
        this(null, TYPE_SYSTEM_COLLECTION);
    }

    public MxCollection(MxGroupName theName, int theType)
    {
    		this(theName, COLLECTION_DEFAULT_VIEW, false, COLLECTION_EDIT_FLAG_NO_MASK, theType);
    }
     
	public MxCollection(MxGroupName name, String defaultView, boolean isHidden, int editFlags, int theType)
    {
		super(name, CATEGORY_NAME);
		// These defaults are all overwritten below.
		myDefaultView = COLLECTION_TABLE_VIEW;
		myIsHidden = false;
		myEditFlags = 0;
		myType = TYPE_SYSTEM_COLLECTION;
		mySystemCollLuid = 0l;
		myEventCollLuid = 0l;
		
		
        if (name == null)
            myName = "";
        else
            myName = name.toString();
        
        // The defaultView argument only matters for system collections. Combo always gets
        // "tableview", and every other type, including -1 and unknown codes, gets "none".
        if (theType == TYPE_COMBO_COLLECTION)
        {
        	myDefaultView = COLLECTION_TABLE_VIEW;
        }
        else if (theType == TYPE_SYSTEM_COLLECTION)
        {
	        	if (null == defaultView)
	        			myDefaultView = COLLECTION_DEFAULT_VIEW;
	        	else
	        		myDefaultView = defaultView;
        }
        else
        	// we do not assign any default view for an event or a tools branch collection
        	// because by default the drilldown behavior is "none"
        	// and hence we are passing "none" for default view.
        	myDefaultView = COLLECTION_NO_DRILLDOWN;
        
        myIsHidden = isHidden;
        myEditFlags = editFlags;
        myType = theType;
        setObjectType(2);
        setSpecificationManner(1);
    }
    
    public void setName(String name)
    {
        assert name != null;

        myName = name;
        // The description is kept equal to the name.
        setDescription(name);
        
        // If MxGroupName rejects the string, the inherited object name stays unchanged while
        // myName and the description already hold the new value.
        try	{ super.setObjectName(new MxGroupName(name)); }
        catch (MxInvalidObjectNameException e)
        {
        	// ignored: the name is kept in myName regardless
        }
    }

    public String getName()
    {
        return myName;
    }

    public String getDisplayName(Locale curLocale)
	{
    		MxResourceBean theResourceBean = new MxResourceBean(curLocale, COLLECTION_BUNDLE_FILE);
    		String displayName = null;
    		
    		// The prefixes are matched anywhere in the name, so "SYSPRIVATE--x" and "EVPRIVATE--x"
    		// both resolve through the "Private" key. Any other name is looked up in the bundle as
    		// itself.
    		if (myName.indexOf(SYS_PRIVATE_FOR_USER) != -1)
    			displayName = theResourceBean.getDisplayName(PRIVATE_STR);
    		else if (myName.indexOf(EV_PRIVATE_FOR_USER) != -1)
    			displayName = theResourceBean.getDisplayName(PRIVATE_STR);
    		else
    			displayName = theResourceBean.getDisplayName(myName);
    			
    		return displayName;
	}
    
    public void setDefaultView(String defaultView)
    {
        assert defaultView != null;

    	// Event and tools collections are forced to "none" whatever is passed. Other types store
    	// the argument as given.
    	if ((myType == TYPE_EVENT_COLLECTION) ||
    		(myType == TYPE_TOOLS_COLLECTION))
    		{
    			// we do not allow any mode except no drill down for event
    			// or tools branch collections.
    			myDefaultView = MEMBER_NO_DRILLDOWN;
    		}
    	else
    	{
   		myDefaultView = defaultView;
    	}
    }

    public String getDefaultView()
    {
        return myDefaultView;
    }

    public boolean getIsHidden()
    {
        return myIsHidden;
    }

    public void setIsHidden(boolean isHidden)
    {
        myIsHidden = isHidden;
    }

    public int getEditFlags()
    {
        return myEditFlags;
    }

    public void setEditFlags(int editFlags)
    {
        myEditFlags = editFlags;
    }

	public int getType()
	{
		return myType;
	}

   public String getTypeString(int typeInt)
	{
		String typeStr = new String();
		// Unknown codes, including -1, fall back to "system", so the string form does not
		// round-trip the internal type.
		switch (typeInt)
		{
			case TYPE_SYSTEM_COLLECTION :
				typeStr = TYPE_SYSTEM_STRING;
				break;
			case TYPE_EVENT_COLLECTION :
				typeStr = TYPE_EVENT_STRING;
				break;
			case TYPE_TOOLS_COLLECTION :
				typeStr = TYPE_TOOLS_STRING;
				break;
			case TYPE_COMBO_COLLECTION :
				typeStr = TYPE_COMBO_STRING;
				break;
			default :
				typeStr = TYPE_SYSTEM_STRING;
		}

		return typeStr;

	}
	
	public void setType(int collType)
	{
	    // No range check is done here; an out-of-range code is only caught by validate.
	    myType = collType;
	}

	public void setType(String collTypeStr)
	{
	    assert collTypeStr != null;
		
		// Matching is exact and case-sensitive; "System" or an unknown string yields the system
		// type.
		if (collTypeStr.equals(TYPE_SYSTEM_STRING))
		{
			myType = TYPE_SYSTEM_COLLECTION;
		}
		else if (collTypeStr.equals(TYPE_EVENT_STRING))
		{
			myType = TYPE_EVENT_COLLECTION;
		}
        else if (collTypeStr.equals(TYPE_TOOLS_STRING))
        {
            myType = TYPE_TOOLS_COLLECTION;
        }
		else if (collTypeStr.equals(TYPE_COMBO_STRING))
		{
			myType = TYPE_COMBO_COLLECTION;
		}
		else
		    myType = TYPE_SYSTEM_COLLECTION;
	}

    public void addMemberObject(MxCollectionMember newMember)
    {
        super.addMemberObject(newMember);
    }
    
	public long getSystemCollLuid()
	{
	    return(mySystemCollLuid);
	}
	
	public void setSystemCollLuid(long sysCollLuid)
	{
	    mySystemCollLuid = sysCollLuid;
	}

	public long getEventCollLuid()
	{
	    return(myEventCollLuid);
	}
	
	
	public void setEventCollLuid(long evCollLuid)
	{
	    myEventCollLuid = evCollLuid;
	}
	
    public void removeMemberObject(MxCollectionMember member)
    {
        super.removeMemberObject(member);
    }
    
    public int getClassID()
    {
        return 541;
    }

    public String getClassIndexId()
    {
        return "MxCollection";
    }

    public String [] getPersistentAttrs()
    {
        return PERSISTENT_ATTRIBUTES;
    }

    public String getCategoryName()
    {
        return CATEGORY_NAME;
    }
    
    public String [] getAdditionalData()
    {
 		// Copies the inherited additional-data list into a new String array.
 		String [] additionalDataArray = (String[]) myAdditionalData.toArray(new String[0]);
        return additionalDataArray;   
    }

    public void setAdditionalData(String [] additionalData)
    {
        assert additionalData != null;

        // Replaces all existing entries, adding each element through addAdditionalData in array
        // order.
        myAdditionalData.clear();
        
        for (int i = 0; i < additionalData.length; i++)
            addAdditionalData(additionalData[i]);
    }


    public String getAttribute(String attribute)
    {
    	final String METHOD_NAME = "getAttribute";
		// Traces entry and exit with the argument, then reads through the client attribute store.
		DEBUG.enter(METHOD_NAME + "('" + attribute + "')");

        String value = getClientAttribute(attribute);

        DEBUG.exit(METHOD_NAME);

        return value;
    }
    
    public void setAttribute(String attribute, String value)
    {
    	final String METHOD_NAME = "setAttribute";
		DEBUG.enter(METHOD_NAME + "('" + attribute + "', '" + value + "')");

        // The value is logged in the trace before it is stored as a client attribute.
        setClientAttribute(attribute, value);
        
        DEBUG.exit(METHOD_NAME);
    }

    /**
    * This method validates the collection object.
    * It returns nothing but throws an exception when the collection is invalid.
    */
    public void validate() throws MxInvalidCollectionException
    {
        if (getName() == null)
        	throw new MxInvalidCollectionException (myName);
        
        // Any code outside the five known values fails. For example, setType(7) is accepted but
        // makes validate throw.
        int type = getType();
        if (!(type == TYPE_INTERNAL_COLLECTION || //internal
              type == TYPE_SYSTEM_COLLECTION   || //system
              type == TYPE_EVENT_COLLECTION    || //event
              type == TYPE_COMBO_COLLECTION    || //combo
              type == TYPE_TOOLS_COLLECTION))     //tools
        	throw new MxInvalidCollectionException (myName);
    }
    
    protected void setMemberObjects(Collection memberObjects)
    {
        assert memberObjects != null;

        // Replaces the whole list under the same lock that getMembers uses. Elements are added
        // directly rather than through addMemberObject.
        synchronized (myMemberObjects)
        {
            myMemberObjects.clear();
            myMemberObjects.addAll(memberObjects);
        }        
    }

    public MxCollectionMember getMember( MxObjectID memObjID )
    {
        MxCollectionMember retMember = null; 
        
        // Searches the cloned array from getMembers, so a match is a copy and changing it does not
        // touch the stored member.
        MxCollectionMember [] members = getMembers() ;

        DEBUG.finer("   MxCollection:getMember() - member length = " + Integer.toString(members.length));
        
        // The first member whose object ID equals memObjID wins; null is returned when none
        // matches.
        for ( int i=0; i < members.length; i++ )
            if ( members[i].getMemberObjectID().equals( memObjID ) )
            {
                retMember = members[i];
                break;
            } // end if member
            
        return retMember;

    } // end method getMember
    
    public MxCollectionMember[] getMembers()
    {
    		// must create a copy of the collection before passing it out
        int memberListSize = myMemberObjects.size() ;

		   DEBUG.fine("   MxCollection:getMembers() - member size = " + Integer.toString(memberListSize));

        // The array is sized from the count read before the lock is taken.
        MxCollectionMember [] memberList = new MxCollectionMember[memberListSize];

        int curr = 0;   

        // must synchronize when iterating
	synchronized (myMemberObjects)
        {
            Iterator itr = myMemberObjects.iterator();
            while (itr.hasNext())
            {
                MxCollectionMember tmpMember = (MxCollectionMember) itr.next();
                // Each member is cloned so callers cannot change the stored instances through the
                // returned array.
                MxCollectionMember clonedMember = (MxCollectionMember)tmpMember.clone();
                DEBUG.finer("   MxCollection:getMembers() - member = " + tmpMember.getMemberObjectID().toString() + " type=" + tmpMember.getObjectType());
                memberList[curr++] = clonedMember;
            } 
        }
        
        return memberList;
    }    
    
    /**
     * Locks this object rather than myMemberObjects. The list is cleared and then refilled member
     * by member through addMemberObject, so it ends up holding exactly the given array's members.
     */
    public synchronized void setMembers(MxCollectionMember[] memberObjects)
    {
        assert memberObjects != null;

        myMemberObjects.clear();
        
        for (int i = 0; i < memberObjects.length; i++)
        {
            MxCollectionMember member = memberObjects[i];
          
            addMemberObject(member);
        }
    }

    protected void addCollectionMember(MxCollectionMember member)
    	throws MxCollectionMemberAddException
    {
    	// Looks up the live list by member object ID to detect a duplicate before insertion.
    	MxCollectionMember tmpMember = getCollectionMember(member.getMemberObjectID());

    	// Returns normally when no member with that ID is present. Otherwise it throws
    	// MxCollectionMemberAddException with code 1, logging it first when debug level 8 is
    	// enabled.
    	if (tmpMember == null)
    	{
    		// no member in the collection, can add the new member.
    		return;
    	}
    	else
    	{
    		// member is already in the collection
    		MxCollectionMemberAddException e =
    		    new MxCollectionMemberAddException (1);
            if (DEBUG.check(8))
            	DEBUG.exception(e);
    	throw e;
    	}
    }

   protected MxCollectionMember getCollectionMember( MxObjectID memberId)
   {
        MxCollectionMember retMember = null; 
		int curr = 0;
		MxCollectionMember tmpMember;

        DEBUG.finer("   MxCollection:getCollectionMember, memberObjectID=" + memberId.toString() );

        // Iterates the live list without taking the lock on myMemberObjects and returns the stored
        // instance itself, not a clone.
        Iterator itr = myMemberObjects.iterator();

        while (itr.hasNext())
        {
            tmpMember = (MxCollectionMember) itr.next();
    
            DEBUG.finer( "   MxCollection:getCollectionMember, myMemberObjects memberObjectID=" + tmpMember.getMemberObjectID().toString() );
            // Equality of member object IDs decides the match; the loop stops at the first hit.
            if (tmpMember.getMemberObjectID().equals(memberId))
            {
		    retMember = tmpMember;
		    break;
            }
           curr++;// member is not found in the collection
        }
	return retMember;
    }

}
