package com.hp.mx.core.collectionmanager;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.utilities.DebugSubsystem;

/**
 *
 * Represents the collection member object
 */
public class MxCollectionMember extends MxObject implements MxCollectionConstants_t, Comparable, Cloneable
{
    private static final DebugSubsystem DEBUG =
	new DebugSubsystem( MxCollectionMember.class );

    private long  myCollectionLUID;
    private MxObjectID myMemberObjectID;
    private String myMemberObjectType;          //type = NODE, COLLECTION, QUERY
    private int myPosition = 0;
    private boolean myIsHidden = false;
    private int myDisplayStatusFlag = 0;
    private int myEditFlags = 0;
    private String myDefaultView = "none";



    private String myFullParentPath = "";
    private int myBranch = 0;

	private String myMemberObjectName = "";

	//separator for creating the non-duplicate member name
	private static final String UNIQUE_MEMBER_NAME_SEPARATOR = "}*^";


    /** The name of the primary key for this object. */
    private static final String KEY_NAME = "CollectionLUID";

    /** The name of the secondary key for this object. */
    private static final String SECONDARY_KEY_NAME = "MemberObjectID";

    /** The name of the sub-category for this object. */
    private static final String CATEGORY_NAME = "collectionMembers";

    /** The names of the persistent attributes. */
    private static final String[] PERSISTENT_ATTRIBUTES =
    {
		KEY_NAME,
		SECONDARY_KEY_NAME,
	"ObjectType",
	"Position",
	"IsHidden",
	"DisplayStatusFlag",
	"EditFlags",
            "DefaultView",
    };

    /**
	* Default constructor for an MxCollectionMember object.
	*/
    public MxCollectionMember()
    {
    }

	/**
	 * Constructor for an MxCollectionMember object that takes a parent collection object and a
	 * member object.
	 */
	public MxCollectionMember( MxCollection parentColl, MxObject memObj, String memObjType )
	{
		String memName = null;

		this.myCollectionLUID = parentColl.getObjectID().getGUID().getLUID();
		this.myMemberObjectID = memObj.getObjectID();
		this.myMemberObjectType = memObjType;

		// Collections of type 2 or 3 get the "none" default view whatever view the collection
		// itself has.
		if( memObjType.equals( "COLLECTION" ) )
		{
			MxCollection memColl = (MxCollection)memObj;
			myDefaultView = memColl.getDefaultView();
			if( ( memColl.getType() == 3 ) ||
				( memColl.getType() == 2 ) )
			{
				myDefaultView = "none";
			}
			myEditFlags = memColl.getEditFlags();
			// -1 marks collection members; queries and nodes use 0.
			myDisplayStatusFlag = -1;
			memName = memColl.getName();
		}
		else if( memObjType.equals( "QUERY" ) )
		{
			Query queryObj = (Query)memObj;
			memName = queryObj.getName();
			myDefaultView = "tableview";
			myDisplayStatusFlag = 0;
			myEditFlags = 0;
		}
		else if( memObjType.equals( "NODE" ) )
		{
			MxNode nodeObj = (MxNode)memObj;
			memName = nodeObj.getNameString();
			myDefaultView = "nodedrilldown";
			myDisplayStatusFlag = 0;
			myEditFlags = 0;
		}

		// For an unrecognized type memName stays null, which is handed to setName; any exception
		// that causes is caught and logged only at debug level 8.
		myMemberObjectName = memName;
		myPosition = 0;
		myIsHidden = false;
		myFullParentPath = "";
		myBranch = 0;


		setName( memName );
	}

	/**
	 * Constructor for an MxCollectionMember object.
         * @param parentColl - MxCollection, collection this is a member of
         * @param memObj - MxObject, object (Collection, Query, or Node) being made a member of the collection
         * @param memObjType - String, the object type "COLLECTION, QUERY, or NODE"
         * @param position - int, position of the member
         * @param hidden - boolean, is this collection member hidden
         * @param displayStatusFlag - int, display status flag
         * @param editFlags - int, edit flags
         * @param defaultView - String, default view for collections/queries; null or empty uses the default
	 */
	public MxCollectionMember( MxCollection parentColl, MxObject memObj, String
			memObjType,int position, boolean hidden, int displayStatusFlag, int editFlags,String defaultView
	)
	{
		String memName = null;

		this.myCollectionLUID = parentColl.getObjectID().getGUID().getLUID();
		this.myMemberObjectID = memObj.getObjectID();
		this.myMemberObjectType = memObjType;
		this.myPosition = position;
		this.myIsHidden = hidden;
		this.myDisplayStatusFlag = displayStatusFlag;
		this.myEditFlags = editFlags;
		this.myFullParentPath = "";
		this.myBranch = 0;

		// Null and empty defaultView are both normalized to "usedefault", which becomes "treeview"
		// for collections and "tableview" for queries.
		if( defaultView == null )
		 defaultView = "usedefault";
		else if( defaultView.equals( "" ) )
		 defaultView = "usedefault";


		if( memObjType.equals( "NODE" ) )
		{
			MxNode node = (MxNode)memObj;
			memName = node.getNameString();

			// Nodes always use "nodedrilldown", whatever defaultView was passed in.
			myDefaultView = "nodedrilldown";
		}
		else if( memObjType.equals( "COLLECTION" ) )
		{
			MxCollection collection = (MxCollection)memObj;
			memName = collection.getName();

			// This overrides the displayStatusFlag argument for collections.
			myDisplayStatusFlag = -1;
			if( ( collection.getType() == 3 ) ||
				( collection.getType() == 2 ) )
			{
				myDefaultView = "none";
			}
			else
			{
				if( defaultView.equals( "usedefault" ) )
					myDefaultView = "treeview";
				else
					myDefaultView = defaultView;
			}
		}
		else if( memObjType.equals( "QUERY" ) )
		{
			Query query = (Query)memObj;
			memName = query.getName();
			if( defaultView.equals( "usedefault" ) )
				 myDefaultView = "tableview";
			else
				 myDefaultView =  defaultView;
		}

		myMemberObjectName = memName;
		setName( memName );
	}


	public Object clone()
	{
		// super.clone() already gives a shallow field copy, so these assignments copy the same
		// references again; myMemberObjectID is shared with the original.
		MxCollectionMember copy = this;
		copy = (MxCollectionMember)super.clone();
		copy.myCollectionLUID = getCollectionLUID();
		copy.myMemberObjectID = getMemberObjectID();
		copy.myMemberObjectType = getObjectType();
		copy.myPosition = getPosition();
		copy.myIsHidden = getIsHidden();
		copy.myDisplayStatusFlag = getDisplayStatusFlag();
		copy.myEditFlags = getEditFlags();
		copy.myDefaultView = getDefaultView();
		copy.myFullParentPath = getFullParentPath();
		copy.myBranch = getBranch();
		copy.myMemberObjectName = getMemberObjectName();

		return copy;
	}

	public void setName( String name )
	{
		try
		{
			super.setObjectName( new MxObjectName( name ) );
		}
		catch( Exception e )
		{
			if( DEBUG.check( 8 ) )
			{
				DEBUG.error( "in MxCollectionMember - error setting name: " + e );
				DEBUG.exception( e );
			}

		}
	}

/**
 * method to set the member object id
 */
	public void setMemberObjectID( MxObjectID objectId )
	{
		myMemberObjectID = objectId;
	}

/**
 * This method returns the collection member object name
 */
	public String getMemberObjectName()
	{
		// When the member name is empty, the member object ID's string form is returned instead;
		// if the name is null, the equals() call throws.
		if( myMemberObjectName.equals( "" ) )
		{
			return myMemberObjectID.toString();
		}
		else
		{
			return myMemberObjectName;
		}
	}

/**
 * This method returns the collection member object ID
 */
    public MxObjectID getMemberObjectID()
	{
       return myMemberObjectID;
    }

/**
 * This method returns an unique name that contains the collection luid and collection member object id
 */
	public String getNameString()
	{
		// For example, LUID 42 and member ID "X" give "42/X". The same object in two different
		// collections therefore gets two different names.
		StringBuffer uniqueNameBuf = new StringBuffer();
		uniqueNameBuf.append( Long.toString( myCollectionLUID ) );
		uniqueNameBuf.append( "/" );
		uniqueNameBuf.append( myMemberObjectID.toString() );
		return uniqueNameBuf.toString();
	}

	public boolean getIsHidden()
	{
		return myIsHidden;
	}

/**
 * This method returns the object type for a collection member
 */
	public String getObjectType()
	{
		return myMemberObjectType;
	}


    public int getPosition()
	{
        return myPosition;
    }

	public void setPosition( int position )
	{
		this.myPosition = position;
	}

	public void setObjectType( String objectType )
	{
		this.myMemberObjectType = objectType;
	}

	public void setIsHidden( boolean hidden )
	{
		this.myIsHidden = hidden;
	}

	public void setMemberObjectName( String memName )
	{
		this.myMemberObjectName = memName;
	}

	public long getCollectionLUID()
	{
		return myCollectionLUID;
	}


	public void setCollectionLUID(long collectionLUID)
	{
		this.myCollectionLUID = collectionLUID;
	}


	public int getDisplayStatusFlag()
	{
		return myDisplayStatusFlag;
	}
	public void setDisplayStatusFlag(int displayStatusFlag)
	{
		this.myDisplayStatusFlag = displayStatusFlag;
	}

	public int getEditFlags()
	{
		return myEditFlags;
	}
	public void setEditFlags(int editFlags)
	{
		this.myEditFlags = editFlags;
	}
	public String getDefaultView()
	{
		return myDefaultView;
	}
	public void setDefaultView(String defaultView)
	{
		this.myDefaultView = defaultView;
	}

	public String getFullParentPath()
	{
		return myFullParentPath;
	}

	public void setFullParentPath(String fullParentPath)
	{
		this.myFullParentPath = fullParentPath;
	}

	public int getBranch()
	{
		return myBranch;
	}

	public void setBranch(int branchInfo)
	{
		this.myBranch = branchInfo;
	}


    /** @see    MxObject#getKeyName */
    public String getKeyName()
    {
	return KEY_NAME;
    }



    public static String getSecondaryKeyName()
    {
    	return SECONDARY_KEY_NAME;
    }

    /** @see    MxObject#getClassID */
    public int getClassID()
    {
	return 542;
   }

    /**  @see   MxPersistent#getClassIndexId */
    public String getClassIndexId()
    {
        return "MxCollectionMember";
    }

    /** @see    MxPersistent#getPersistentAttrs */
    public String[] getPersistentAttrs()
    {
	return PERSISTENT_ATTRIBUTES;
    }

    /** @see    MxPersistent#getCategoryName */
    public String getCategoryName()
    {
	return CATEGORY_NAME;
    }

   /**************************************************

        Comparable Interface

     **************************************************/
    public int compareTo( Object obj )
	{

	int result = 1;
	// Orders members by ascending position. The subtraction can overflow when positions are far
	// apart in sign, for example Integer.MIN_VALUE minus 1.
	result = (this.getPosition()-((MxCollectionMember)obj).getPosition());
    return result;
    }


}
