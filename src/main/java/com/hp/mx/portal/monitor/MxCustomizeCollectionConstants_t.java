package com.hp.mx.portal.monitor;

/**
 * This class serves as a definition place for constants to be used in collection
 * customization jsps.
 */
public interface MxCustomizeCollectionConstants_t
{
	/** For collectionMember Level. */
	public static final String TREE_LEVEL = "level";
	/** for collectionMember Object. */
	public static final String COLL_OBJECT = "collObject";
	/** for collection Object Id. */
	public static final String COLL_ID = "collID";
	/** for Collection Member Id. */
	public static final String COLL_MEM_ID = "collMemID";
	/** for Collection's Parent ID. */
	public static final String COLL_PARENT_ID = "collParentID";
	/** for Collection's Display Flag. */
	public static final String COLL_DISPLAY_FLAG = "collDisplayFlag";
	/** for Collection's Visible Flag. */
	public static final String COLL_VISIBLE_FLAG = "collVisibleFlag";
	/** for Collection Name. */
	public static final String COLL_NAME = "collName";
	/** Collection Type. */
	public static final String COLL_TYPE = "collType";
	/** Collection Sub Type. */
	public static final String COLL_SUB_TYPE = "collSubType";
	/** for collection default view. */
	public static final String COLL_DEFAULT_VIEW = "collDefaultView";
	/** for Collection Edit Flag. */
	public static final String COLL_EDIT_FLAG = "collEditFlag";
	/** for Collection Hidden Flag. */
	public static final String COLL_IS_HIDDEN = "isHidden";
	/**Used to identify whether or not this is a already an existing member*/
	public static final String IS_EXISTING_MEMBER = "isExistingMember";
	/**Used to identify whether or not this is an available devices*/
	public final static int SET_AVAILABLE = 1;
	/** Indicates the selected set, sets the text for the selected member box. */
	public final static int SET_SELECTED = 2;
	
}
