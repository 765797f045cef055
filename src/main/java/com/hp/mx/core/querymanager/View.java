/*
 * Keeps an in-memory registry of saved queries (views), backed by a views table and by a category
 * tree stored through DatabaseTree, and answers lookups, listings, permission checks and edits on
 * them. initializeCache has to run first: it builds the item cache, reads the next free id from
 * the table, loads the category tree and links each view leaf to its parent category. Views enter
 * the item cache and three static hashtables (keyed by name plus creator key, by bare name and by
 * group id), mainly through initView and addNewView. internalRemoveView takes them out of those
 * tables again. Most static entry points hold the shared BusyFlag around their work, log any
 * Throwable and return null or false instead of throwing. Each instance also tracks which user
 * sessions have it open and which session is editing it.
 */
package com.hp.mx.core.querymanager;

import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.controllers.TaskController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.foldermanager.FolderSessionModule;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.tools.reporting.SQLBase;
import com.hp.mx.core.utilities.BusyFlag;
import com.hp.mx.core.utilities.DatabaseTree;
import com.hp.mx.core.utilities.StringTreeElement;
import com.hp.mx.core.utilities.TreeElement;
import com.hp.mx.core.utilities.TreeInitializer;
import com.hp.mx.core.utilities.cache.CacheAll;
import com.hp.mx.core.utilities.cache.ItemCacher;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.DatabaseUtils;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class View implements TreeElement, Comparable
{
    /**
     * Debug channel for every log line and exception report in the class.
     */
    private static final com.hp.mx.utilities.DebugSubsystem viewDebug =
	new DebugSubsystem(View.class, "for details on the queries that are created ");

    /**
     * Resource bundle base name used by getDisplayName and by the permission-message methods to
     * produce localized text.
     */
    private static final String QUERY_BUNDLE_FILE = "com.hp.mx.core.res.DefaultQueryNames";

    /**
     * Process-wide flag guarding the static tables and the category tree. Public static methods
     * take it with getBusyFlag and free it in finally. Some of them, such as addNewView calling
     * getView or checkDuplicateView calling allViews, take it again from inside a method that
     * already holds it.
     */
    private static BusyFlag lock = new BusyFlag();

    /**
     * Label of the category tree's root, and the parent id addNewCategory uses when none is given.
     */
    private static final String ROOT_NAME = "Root";


    // Cached Views
    private static ItemCacher cachedViews;
    

    /**
     * Keyed by makeViewHashName, that is, the view name, a colon and the creator key, for example
     * "Disks:12". This lets two creators own views with the same name.
     */
    private static Hashtable myViewsByName;
    /**
     * Keyed by the bare view name, so a later put with the same name replaces the earlier view;
     * lookups return whichever view was registered last.
     */
    private static Hashtable myViewsByNameNoUser;
    
    /**
     * Keyed by Integer group id. The table created here is replaced by the static block and again
     * by initializeCache.
     */
    private static Hashtable myHashViewsByGroupId = new Hashtable(200);


    /**
     * Makes initializeCache run its body once. It is set before any work, so it stays true even
     * when the work fails.
     */
    private static boolean initialized = false;
    
    /**
     * Id the next persisted view will get. initializeCache sets it to max(ViewId)+1 and addNewView
     * increments it.
     */
    private static int maxViewId = 0;
    /**
     * Dynamic views take ids counting up from 50000, apart from the persisted range; these views
     * are never written to the table.
     */
    private static int maxDynamicViewId = 50000;

    /**
     * Creates the lookup tables at class load, so name lookups made before initializeCache find
     * empty tables instead of null.
     */
    static
    {
		myViewsByName = new Hashtable(200);
		myViewsByNameNoUser = new Hashtable(200);
		myHashViewsByGroupId = new Hashtable(200);
    	}
 
 /**
  * Synchronized on the class and guarded by initialized, so concurrent callers cannot build the
  * caches twice. Steps run in order: cache, user listener, fresh tables, id counter, category
  * tree, view-to-category links.
  */
 public static synchronized void initializeCache()
 {
 	if (!initialized)
 	{
    initialized = true;  
    try {
		// The cache gets its loader, a CacheAll policy and the two expiry-related properties
		// before anything else is registered on it.
		cachedViews = new ItemCacher("OperationalGroup.Views",new ViewsCacheLoader(),new CacheAll());
		cachedViews.changeProperty("max-age","20");
		cachedViews.changeProperty("timer","15");
		cachedViews.addCacheCallback(new ViewObjectCacheCallback());
	    try{
			// A failure to register the user listener is only logged, and initialization carries
			// on.
			MxUserController.getDefaultController().addListener( new UserViewDelete() );
	    	}
	    catch (MxException ex) {
		viewDebug.exception(ex);
		}
		// Recreating the tables drops anything put into them before initialization.
		myViewsByName = new Hashtable(200);
		myViewsByNameNoUser = new Hashtable(200);
		myHashViewsByGroupId = new Hashtable(200);
	    Connection connection = null;
	    Statement statement = null;
	    ResultSet rs = null;
	    try  {
	    	connection = DatabaseManager.getDefaultDatabase().getConnection("OperationalGroup.view.View:203");
	    	statement = connection.createStatement();
	    	
	    	// The next id is the largest stored id plus one; with a largest id of 41, maxViewId
	    	// becomes 42. On an empty table max() is SQL NULL, which getInt reads as 0, giving 1.
	    	rs = statement.executeQuery("select max(ViewId) from views");
			if (rs != null)
            {
				rs.next();
				maxViewId = rs.getInt(1)+1;
			}
			else
				maxViewId = 1;
			}
		catch (SQLException sqle) {
			// If the query fails, numbering starts again at 1.
			maxViewId = 1;
			}
		finally
		{
		    // Errors while closing are ignored. The connection is released in its own try, so a
		    // failed close cannot keep it from being released.
		    try {
		        if (rs != null)
		            rs.close();
		        if (statement != null)
		            statement.close();
		    	}
		    catch (SQLException ex) {
		        }
		    try { DatabaseManager.getDefaultDatabase().releaseConnection(connection); }
		    catch (SQLException ex) {
		    }
		}
		try
		{   
	    	// The tree must be loaded before assignCategoriesToViews walks it. Any error from here
	    	// to the end of the block is logged, and initialization continues without rethrowing.
	    	myCategories = new DatabaseTree("viewCategoriesTree", "ParentId", "ChildId",
					ROOT_NAME);
	
	    	// Kept in a static field because later findNode, writeNodeToDb and removeNodeFromDb
	    	// calls pass the same initializer.
	    	initializer = new ViewCategoryInitializer();
			myCategories.readTreeFromDb(initializer);
	    
	    	assignCategoriesToViews((DefaultTreeModel)myCategories.getModel());
	    	ViewCategory.fixAllCategoriesHash();
		}
		catch (Exception ex)
		{
		    viewDebug.exception(ex);
		}	    
    }
    catch (Throwable tr) {
		// Any Throwable, including Errors, is logged. Because initialized is already true, later
		// calls do not retry.
		viewDebug.exception(tr);
		}
	}
    }

    /**
     * Shared category tree: ViewCategory nodes, with View leaves under them. Every tree method in
     * the class reads or changes it.
     */
    private static DatabaseTree myCategories;
    private static TreeInitializer initializer;


    
    // View Types
    public static final String DEVICE_VIEWS = "DeviceViews";
    /**
     * getViewTypeInt maps only DeviceViews, EventViews and ClusterViews to ids; every other
     * string, including the two combined types below, falls back to DEVICE_VIEWS_ID.
     */
    public static final String EVENT_VIEWS = "EventViews";
    public static final String CLUSTER_VIEWS = "ClusterViews";
    public static final String TOOL_VIEWS = "ToolsViews";
    
    public static final String DEVICE_EVENT_VIEWS = "DeviceEventsViews";
    public static final String CLUSTER_EVENT_VIEWS = "ClusterEventViews";
    
    /**
     * Numeric view type, stored in the aclId column by update and in the fifth column by
     * addNewView.
     */
    public static final int DEVICE_VIEWS_ID = 1;
    public static final int EVENT_VIEWS_ID = 2;
    public static final int CLUSTER_VIEWS_ID = 3;
    public static final int DEVICE_EVENT_VIEWS_ID = 4;
    public static final int CLUSTER_EVENT_VIEWS_ID = 5;
    
    
	/**
	 * Set by removeView and removeViewFromCategory and cleared by addViewToCategory. The
	 * canViewBe... checks refuse a view while it is set.
	 */
	private boolean myViewIsDeleted = false;
	private int myViewId;
	private String myViewName;
	private int myGroupId;					// Filter group to display
	private boolean myIsPublic;
	private boolean myIsDynamic;
    private MxObjectID myCreatorID;
	/**
	 * Maps each UserSession that has the view open to its ViewContext. A non-empty map makes
	 * isOpened true, and that blocks canViewBeDeleted.
	 */
	private Hashtable viewContextHash = new Hashtable();

	/**
	 * Set from FilterApi only when the numeric type is non-zero, so a view built with type 0 keeps
	 * a null string.
	 */
	private String viewType = null;
	private int	viewTypeInt = 0;
	/**
	 * Session holding the edit claim. The first requester keeps it until releaseCurEditor is
	 * called with a session that has the same id.
	 */
	private UserSession curEditor = null;
	/**
	 * Set by assignCategoriesToViews. isHidden and hasModPriv dereference it, so they need it to
	 * be set.
	 */
	private ViewCategory theViewsCategory;
	
	/**
	 * Private so that views are built only through the full constructors.
	 */
	private View()
    {
    }

	/**
	 * creator must not be null, because its object id is read here. A viewTypeInt of 0 leaves
	 * viewType null; any other value is turned into a string by FilterApi.
	 */
	protected View(int viewId, String name, int groupId, 
			boolean bIsPublic, int viewTypeInt, MxUser creator, boolean bDynamic)
	{
		myViewId = viewId;
		myViewName = name;
		myGroupId = groupId;
		myIsPublic = bIsPublic;
		myCreatorID = creator.getObjectID();
    	myIsDynamic = bDynamic;
		this.viewTypeInt = viewTypeInt;
		if (viewTypeInt != 0)
		    viewType = FilterApi.getViewString(viewTypeInt);
	}

	/**
	 * Builds a non-dynamic view.
	 */
	protected View(int viewId, String name, int groupId, boolean bIsPublic, int viewType,
		       MxUser creator) 
	{
	    this(viewId, name, groupId, bIsPublic, viewType, creator, false);
	}
	
	
	/**
	 * The tree identity is the full view name, not the numeric id.
	 */
	public Object getId()
	{
		return myViewName;
	}

	/**
	 * Boxes the creator key so tree code can carry it alongside the node.
	 */
	public Object getExtraData() 
	{
	    return new Integer(myCreatorID.getKey());
	}
	
	
	public boolean isOpened() {
	    // Check if anybody has even opened the view
	    if (viewContextHash.size() == 0)
		    return false;
	    else
		    return true;
	}

	/**
	 * Changes only the in-memory id. The cache and the table keep the old id.
	 */
	public void setViewId(int value)
	{
		myViewId = value;
	}

	public int getViewId()
	{
		return myViewId;
	}

	public void setIsPublic(boolean value)
	{
		myIsPublic = value;
	}

	public boolean getIsPublic() 
	{
		return myIsPublic;
	}

	public void setIsDynamic(boolean value)
	{
    	myIsDynamic = value;
	}
	
	public boolean getIsDynamic() 
	{
		return myIsDynamic;
	}
	
	/**
	 * Stores the string and maps it with getViewTypeInt, writing the row only when the number
	 * changes. For example, "EventViews" on a view of type 1 gives 2 and calls update; an unknown
	 * string maps to 1.
	 */
	public void setViewType(String vType)
	{
		viewType = vType;
		int vTypeInt = getViewTypeInt(vType);
		if (viewTypeInt != vTypeInt) {
	    	viewTypeInt = vTypeInt;
	    	update();
		}
	}

	
	public String getViewType() 
	{
		return viewType;
	}
	
	public int getViewTypeInt() 
	{
		return viewTypeInt;
	}

	public void setViewsCategory(ViewCategory vc)
	{
		theViewsCategory = vc;
	}
	
	public ViewCategory getViewsCategory()
	{
		return theViewsCategory;
	}
	
	/**
	 * Replaces the name with the composite built by buildName, but re-keys neither name table nor
	 * the table row, unlike updateViewName.
	 */
	public void setViewName(String value, MxUser user, String viewCategory)
	{
	    myViewName = buildName(value, user, viewCategory);
	}

	/**
	 * Re-keys both name tables: the entries under the old name are removed and new ones are added.
	 * The group-id table is untouched and nothing is written to the database, so callers such as
	 * userRemoved call update afterwards.
	 */
	public void updateViewName(String viewName)
	{
	 
            if ( ! viewName.equals(myViewName) )
            {
                String myHashName = makeViewHashName(myViewName, myCreatorID);
                myViewsByName.remove(myHashName);
                myViewsByNameNoUser.remove(myViewName);
                
                myViewName = viewName;
                myHashName = makeViewHashName(myViewName, myCreatorID);
                myViewsByName.put(myHashName, this);
                myViewsByNameNoUser.put(myViewName, this);
            }
	}

	public String getViewName() 
	{
		return myViewName;
	}

	/**
	 * Uses the text after the last bar as the bundle key, so "DeviceViews|7|Disks" looks up
	 * "Disks". A name without a bar is looked up whole.
	 */
	public String getDisplayName(java.util.Locale curLocale)
	{
	    int l = myViewName.lastIndexOf("|");
	    String tname;
        if (l == -1)
	        tname = myViewName;
	    else
	        tname = myViewName.substring(l + 1);
	    MxResourceBean theResourceBean =  new MxResourceBean(curLocale, QUERY_BUNDLE_FILE);
	    return theResourceBean.getDisplayName(tname);
	}

     
	/**
	 * Orders by full view name, case-sensitively. Passing an object that is not a View throws
	 * ClassCastException.
	 */
	public int compareTo(Object o)
	{
    	String passedViewName = ((View)o).getViewName();
		return getViewName().compareTo(passedViewName);
	}

	/**
	 * For example, category "DeviceViews", user id "7" and value "Disks" give
	 * "DeviceViews|7|Disks". addNewCategory and checkDuplicateCategoryTree use the same shape to
	 * name categories.
	 */
	public static String buildName(String value, MxUser user, String viewCategory)
	{
	    // format viewCategory | userid | viewName
	    StringBuffer buffer = new StringBuffer();
	    buffer.append(viewCategory);
	    buffer.append("|");
	    buffer.append(user.getUserId());
	    buffer.append("|");
	    buffer.append(value);
	    return buffer.toString();
	}
	
	/**
	 * Only the in-memory id changes; update writes it to the row.
	 */
	public void setGroupId(GroupObject go)
	{
		myGroupId = go.getId();
	}

	public int getGroupId() 
	{
		return myGroupId;
	}
	
	/**
	 * Looks the group up again on every call rather than holding a reference.
	 */
	public GroupObject getGroup()
	{
   		return GroupObject.getGroup(myGroupId);
	}

    public void setCreatorID(MxObjectID creatorID) {
        myCreatorID = creatorID;
    }	
    public MxObjectID getCreatorID() {
        return myCreatorID;
    }
 
    /**
     * Writes the name, group, type and creator of the row with this view id. Only the name is
     * bound as a parameter; the numbers are concatenated into the SQL. When no row has this id,
     * for example a dynamic view, no row changes. SQL errors are logged, not rethrown.
     */
    public void update()
    {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
		    connection = DatabaseManager.getDefaultDatabase().getConnection("OperationalGroup.view.View:452");
		    statement = connection.prepareStatement("update views set " + "ViewName = ?, " + 
			    "GroupId = " + getGroupId() + ", " + 
			    "aclId = " + viewTypeInt + ", " +
                "creatorUserId = " + getCreatorID().getKey() +
			    " where ViewId = " + getViewId());
		    statement.setString(1, getViewName());
		    statement.executeUpdate();
		    } 
		catch (SQLException sqle) {
		    viewDebug.exception(sqle);
		    }
		finally {        	
		    try {
		    	if (statement != null)
		    		statement.close();
		    	}
		    catch (SQLException ex) {
		        }
		    try {
		        DatabaseManager.getDefaultDatabase().releaseConnection(connection);
		        }
		    catch (SQLException ex) {
		    	}
		    }
    }

	/**
	 * Each call creates a new context and stores it under the session, replacing any context
	 * stored earlier for that session. Returns null if the context cannot be built.
	 */
	public synchronized ViewContext openView(UserSession user)
    {
		try {
			ViewContext viewContext = new ViewContext(this);
			viewContextHash.put(user, viewContext);
			return viewContext;
	    	} 
		catch (Exception e) {
		    viewDebug.log(5, "Error loading view context " + e);
		    return null;
	    	}
    }
    
    /**
     * Does nothing for a session with no stored context. Otherwise it removes the context, gives
     * up the edit claim if this session holds it, and closes the context, all under the instance
     * monitor.
     */
    public synchronized void closeView(UserSession user)
    {
	if (viewContextHash.get(user) != null) {
	    ViewContext viewContext = (ViewContext) viewContextHash.remove(user);
	    
	    if (curEditor != null)
	    	releaseCurEditor(user);

	    viewContext.close();
	    viewContext = null;
		}
    }

    /**
     * Same steps as closeView but without taking the instance monitor.
     */
    public void closeViewNoSync(UserSession user )
    {
	if ( viewContextHash.get(user) != null ) {
	    ViewContext viewContext = (ViewContext)viewContextHash.remove(user);
	    
	    if ( curEditor != null )
	    	releaseCurEditor(user);
	    viewContext.close();
	    viewContext = null;
	}
    }

    /**
     * Returns the text before the first bar: "DeviceViews|7|Disks" gives "DeviceViews", and
     * "EventViews" is returned as it is. A null argument throws NullPointerException.
     */
    public static final String getViewType(String category)
    {
		// Get the view type of the category or simply the viewtype if no category name
		String type;
		int firstBar = category.indexOf("|");
		
		if (firstBar != -1)
		    type = category.substring(0, category.indexOf("|"));
		else
		    type = category;
		return type;
    }


    /**
     * Comparison is exact and case-sensitive, so "eventviews" or "ToolsViews" both yield
     * DEVICE_VIEWS_ID. A null argument throws NullPointerException.
     */
    public static final int getViewTypeInt(String vTypeStr)
    {
    	int type=DEVICE_VIEWS_ID;
        
		if (vTypeStr.equals(DEVICE_VIEWS))
		    type = DEVICE_VIEWS_ID;
		else if (vTypeStr.equals(EVENT_VIEWS))
		    type = EVENT_VIEWS_ID;
		else if (vTypeStr.equals(CLUSTER_VIEWS))
		    type = CLUSTER_VIEWS_ID;
		return type;
    }
	
    /**
     * Reads the item cache under the lock. Any Throwable from the cache is logged and gives null.
     */
    public static final View getView(int viewId) 
    {
		lock.getBusyFlag();
		try {
			return (View) cachedViews.getItem(new Integer(viewId));
	    	}
		catch (Throwable t) {
		    viewDebug.exception(t);
		    return null;
			}
		finally {
		    lock.freeBusyFlag();
			}
	}
	
    /**
     * Tries the group-id table first. On a miss it asks the database for the view id and loads it
     * through getView(int), which takes the lock; this method does not take it itself.
     */
    public static final View getViewFromGroupId(int groupId)
    {
        View retView = (View) myHashViewsByGroupId.get(new Integer(groupId));
        if (retView == null)
        {
            int searchViewId = DatabaseUtils.getOneInteger("select viewId from views where groupId = " + groupId);
            retView = getView(searchViewId);
        }
        return retView;
    }
    
    /**
     * A null creator id gives a key like "Disks:NO_USER", so views without a creator share one key
     * per name.
     */
    private static String makeViewHashName(String viewName, MxObjectID viewUserID )
    {
        StringBuffer sb = new StringBuffer(60);
        sb.append(viewName);
        sb.append(":");
        if ( viewUserID != null )
        {
            sb.append(viewUserID.getKey());
        }
        else
        {
            sb.append( "NO_USER" );
        }
        return sb.toString();
    }

    /**
     * Produces the same name:number shape from a raw creator id; initView uses it because it has
     * only the column value.
     */
    private static String makeViewHashName(String viewName, int uid)
    {
        StringBuffer sb = new StringBuffer(60);
        sb.append(viewName);
        sb.append(":");
        sb.append(uid);
        
        return sb.toString();
    }

    
    /**
     * Checks the table first. On a miss it loads the view from the database by name and creator
     * key; initView has already registered it, so the put here repeats the same key. Misses are
     * not remembered, so every lookup of an unknown name queries the database.
     */
    public static final View getView(String viewName, MxUser viewUser)
    {
	    lock.getBusyFlag();
	    try
	    {
	        View view = null;
	        
            String myHashName = makeViewHashName(viewName, viewUser.getObjectID() );
            
	        Object cached = myViewsByName.get(myHashName);
	        if (cached == null) {
	            view = loadView(viewName, viewUser);
	            if (view != null) {
		    		myViewsByName.put(myHashName, view);
				}
	        	} 
	        else {
	            view = (View) cached;
				}
	        
	        return view;
	    	} 
	    catch (Throwable t) {
			viewDebug.exception(t);
			return null;
	    	} 
	    finally {
	        lock.freeBusyFlag();
			}
    }
    
    /**
     * Only the in-memory table is consulted; there is no database fallback, so views not yet
     * loaded give null.
     */
    public static final View getView(String viewName)
    {
	   	lock.getBusyFlag();
	   	try 
	    {
	        View view = null;
	        view = (View) myViewsByNameNoUser.get(viewName);
	        return view;
	    	} 
	    catch (Throwable t) {
			viewDebug.exception(t);
			return null;
			} 
	   	finally {
	        	lock.freeBusyFlag();
			}
    }

    /**
     * Scans all registered views and returns the first one whose localized display name or full
     * name matches, ignoring case. Hashtable order is not defined, so with several matches which
     * one is returned is not fixed.
     */
    public static final View getView(String viewName, java.util.Locale curLocale){
	lock.getBusyFlag();
	try 
	    {
	        View view = null;
		Enumeration enumr = myViewsByNameNoUser.elements();
		while ( enumr.hasMoreElements()) {
		    view = (View)enumr.nextElement();
		    if ( view.getDisplayName(curLocale).equalsIgnoreCase(viewName) || (view.getViewName().equalsIgnoreCase(viewName)) )
			return view;
		}
		return null;
	    } 
	    catch (Throwable t) {
		viewDebug.exception(t);
		return null;
	    } 
	    finally {
		lock.freeBusyFlag();
	    }
    }
    /**
     * Returns an enumeration over the cached items. The lock is freed before the caller iterates
     * it.
     */
    public static final Enumeration allViews()
    {
		lock.getBusyFlag();
		try {
		    return cachedViews.getAllItems().elements();
	    	} 
		catch (Throwable t) {
		    viewDebug.exception(t);
		    return null;
			}
		finally {
		    lock.freeBusyFlag();
			}
    }
    
    /**
     * Returns the model of the shared category tree, or null after logging an error.
     */
    public static final DefaultTreeModel allViewsTree()
    {
	lock.getBusyFlag();
	try {
	    return (DefaultTreeModel)myCategories.getModel();
	} catch (Throwable t) {
	    viewDebug.exception(t);
	    return null;
	} finally {
	    lock.freeBusyFlag();
	}
    }
    
    /**
     * -1 means no view has to be preselected.
     */
    public static final DefaultTreeModel allViewsForUser(MxUser user)
    {
    	return allViewsForUser(user,-1);
    }

    /**
     * Builds a fresh tree holding only the categories and views this user may see. If a
     * preselected id is given and missing from that tree, a "Default Status Queries" category
     * holding just that view is added as the root's first child. That category exists only in the
     * returned tree; addNewCategory is not used.
     */
    public static final DefaultTreeModel allViewsForUser(MxUser user, int preselectedViewID)
    {
		lock.getBusyFlag();
		try {
			StringTreeElement m = new StringTreeElement(ROOT_NAME);
			DefaultTreeModel contents = new DefaultTreeModel(new DefaultMutableTreeNode(m));
	
	    	DefaultTreeModel model = (DefaultTreeModel)myCategories.getModel();
	    	buildUserViews(user, contents, model, (DefaultMutableTreeNode)model.getRoot(), (DefaultMutableTreeNode)contents.getRoot());
	    	if(preselectedViewID != -1 && !isViewIdInTree(contents, preselectedViewID)) {

		    ViewCategory vc = new ViewCategory("Default Status Queries", ViewCategory.PUBLIC, user);
		    DefaultMutableTreeNode newCatNode = new DefaultMutableTreeNode(vc);
		    DebugOutput.log(viewDebug, 10, "   [VIEW] newCatNode = " + newCatNode);

		    View preselectedView = getView(preselectedViewID);
		    if (preselectedView != null)
		    {
		        DefaultMutableTreeNode preselectedViewNode = new DefaultMutableTreeNode(preselectedView);
		        DebugOutput.log(viewDebug, 10, "   [VIEW] preselectedViewNode = " + preselectedViewNode);

		        newCatNode.add(preselectedViewNode);

		        contents.insertNodeInto(newCatNode, (DefaultMutableTreeNode)contents.getRoot(), 0);
		    }
		    else
		    {
		        viewDebug.log(5, "WARNING - Got null preselected view ");
		    }
		    
	    	}
	    	
	    
		return contents;
        
	    }
		catch (Throwable t) {
		    viewDebug.exception(t);
		    return null;
			}
		finally {
		    lock.freeBusyFlag();
			}
    }
    
    /**
     * Walks depth-first and checks only leaves that carry a View, stopping at the first match. A
     * view node that has children is not counted.
     */
    private static boolean isViewIdInTree(DefaultTreeModel treeModel, int targetViewId)
    {
        boolean nodeFound = false;
        
		Enumeration treeEnum = ((DefaultMutableTreeNode)treeModel.getRoot()).depthFirstEnumeration();
		DefaultMutableTreeNode node = null;
		while (treeEnum.hasMoreElements()) {
		    node = (DefaultMutableTreeNode)treeEnum.nextElement();
		    if (node.isLeaf() && node.getUserObject() instanceof View) {
		        View nodeAsView = (View)node.getUserObject();
		        
		        if(nodeAsView.getViewId() == targetViewId) {
		            nodeFound = true;
		            break;
		        }
		    }
		}
		
		return nodeFound;
        
    }
    
    /**
     * Copies the children of parent in oldModel under newParent in model, recursing into the
     * subtree of each node it keeps. A dropped category also drops everything below it.
     */
    private static final void buildUserViews(MxUser user, DefaultTreeModel model, 
    			DefaultTreeModel oldModel, DefaultMutableTreeNode parent, DefaultMutableTreeNode newParent)
    {
		boolean administrator = false;
	
        if(user.hasPrivilege(MxSubjectPrivilege.PUBLIC_LIST_MODIFICATION_PRIVILEGE)) { 
	    	administrator = true;
		}
		
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
		    DefaultMutableTreeNode child = (DefaultMutableTreeNode) oldModel.getChild(parent, i);
		    Object o = child.getUserObject();
	
		    MxUser u=null;
		    boolean isPublic = false;

		    if (o instanceof ViewCategory) {
	  	 		ViewCategory vc = (ViewCategory)o;
	     		u = vc.getUser();
				isPublic = vc.getIsPublic();
		     	int type = vc.getType();
     			
		    	// PUBLIC categories are always kept and ADMIN_ONLY ones only for holders of the
		    	// public-list privilege; for example, an ADMIN_ONLY category and a user without
		    	// the privilege means the whole subtree is skipped.
		    	if (type == ViewCategory.PUBLIC || (type == ViewCategory.ADMIN_ONLY && administrator)) {
					DefaultMutableTreeNode item = new DefaultMutableTreeNode(o);
					model.insertNodeInto(item, newParent, 	newParent.getChildCount());
		  			if (child.getChildCount() > 0) {
		    			buildUserViews(user, model, oldModel, child, item);
		     			}
		     		}
		    	else if (type == ViewCategory.PUBLIC_PRIVATE) {
	     			// A PUBLIC_PRIVATE category is kept only when its owner equals this user.
	     			if (user.equals(u)) {
		    			DefaultMutableTreeNode item = new DefaultMutableTreeNode(o);
		     			model.insertNodeInto(item, newParent, 	newParent.getChildCount());
		     			if (child.getChildCount() > 0) {
		        			buildUserViews(user, model, oldModel, child, item);
		     				}
		     			}
		     		}
		    	else {
	     			// Any other category type is logged and its subtree dropped.
	     			DebugOutput.log(viewDebug, 10, "   should not get here ");
		    		}
		     	}  // end of Category - has to be before test for View
			else if (o instanceof View) {
	     		View view = (View)o;
	     		// Views created by key 0 are shown only to holders of the public-list privilege; a
	     		// view with creator key 12 is shown to everyone who reaches its category.
	     		if (view.getCreatorID().getKey() != 0 || 
	    				user.hasPrivilege( MxSubjectPrivilege.PUBLIC_LIST_MODIFICATION_PRIVILEGE ))
	    		{ 
					DefaultMutableTreeNode item = new DefaultMutableTreeNode(o);
					model.insertNodeInto(item, newParent, newParent.getChildCount());
					if (child.getChildCount() > 0) {
		    			buildUserViews(user, model, oldModel, child, item);
		    			}
	    		}
		    	}
			}
    }

    /**
     * Gives every View leaf its parent's ViewCategory. It relies on every view's parent holding a
     * ViewCategory, since the cast would otherwise fail.
     */
    private static final void assignCategoriesToViews(DefaultTreeModel treeModel)
    {
		Enumeration treeEnum = ((DefaultMutableTreeNode)treeModel.getRoot()).depthFirstEnumeration();
		DefaultMutableTreeNode node = null;
		while (treeEnum.hasMoreElements()) {
		    node = (DefaultMutableTreeNode)treeEnum.nextElement();
		    if (node.isLeaf() && node.getUserObject() instanceof View) {
		        ViewCategory vc = (ViewCategory)((DefaultMutableTreeNode)node.getParent()).getUserObject();
		        View nodeAsView = (View)node.getUserObject();
		        nodeAsView.setViewsCategory(vc);
				nodeAsView.getGroup();

		    }
		}
    }
    
    /**
     * Adds a category under parentCategoryId (ROOT_NAME when null) and returns it, or returns null
     * when the parent node is not found. If a node already exists under the full name built from
     * the parent, creator and name, that existing category is returned instead of adding another.
     */
    public static final ViewCategory addNewCategory(String parentCategoryId, String category, int type, MxUser creator)
    {
    	lock.getBusyFlag();
		
		viewDebug.log(10, "[VIEW] in addNewCategory(), parentCategoryId= " + parentCategoryId + ",  Category Name= " + category );
	
	try {
		if (parentCategoryId == null) {
		    parentCategoryId = ROOT_NAME;
			}
	
		DefaultMutableTreeNode parent = myCategories.findNode(parentCategoryId, initializer);
	
		if (parent == null) {
		    return null;
			}
	
		String fullCatName = View.buildName(category, creator, parentCategoryId);
	
		viewDebug.log(10,"[VIEW] in addNewCategory(), built fullCatName= " + fullCatName);
		DefaultMutableTreeNode findChild = myCategories.findNode(fullCatName, initializer);
		if ( findChild != null )
		    return (ViewCategory)findChild.getUserObject();
		
		DefaultTreeModel model = (DefaultTreeModel)myCategories.getModel();
	
		ViewCategory vc = new ViewCategory(category, type, creator);
		
		// Under the root a category keeps its plain name; deeper ones take the full
		// "parent|userid|name" form.
		if (! parentCategoryId.equals(ROOT_NAME) ) {
		    // This sets the viewname to be the full hierarchy name
		    vc.setViewName(category, creator, parentCategoryId);
			}
	
		// The category is stored and registered before its tree node is created and written, so
		// the node always refers to a registered category.
		ViewCategory.insert(vc);
		ViewCategory.addCategory(vc);
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(vc);
		model.insertNodeInto(node, parent, parent.getChildCount());
		myCategories.writeNodeToDb(initializer, node);
		return vc;
	    	}
		catch (Throwable t) {
		    viewDebug.exception(t);
		    return null;
			}
		finally {
		    lock.freeBusyFlag();
			}
    }
    
    /**
     * Takes the category out of the ViewCategory registry first, even when no tree node is found.
     * removeNodeFromParent then takes the node's whole subtree out of the model.
     */
    public static final void removeCategory(String category)
    {
		lock.getBusyFlag();
		try 
		{		
		    ViewCategory vc = ViewCategory.getCategory(category);
		    if ( vc != null )
			ViewCategory.removeCategory(vc);
	
		    DefaultMutableTreeNode node = myCategories.findNode(category, initializer);
	
		    if (node == null) {
				return;
		    	}
		    viewDebug.log(10, "***** View: removeCategory(), category= " + category);
		    myCategories.removeNodeFromDb(initializer, node);
		    DefaultTreeModel model = (DefaultTreeModel)myCategories.getModel();
		    model.removeNodeFromParent(node);
	    	}
		catch (Throwable t) {
		    viewDebug.exception(t);
			}
		finally {
		    lock.freeBusyFlag();
			}
    }
    
    /**
     * Searches breadth-first, so a match nearer the root wins. Nodes whose user object is not a
     * ViewCategory throw ClassCastException, which is caught so the search skips them.
     */
    private static final DefaultMutableTreeNode getNode(ViewCategory category)
    {
		DefaultTreeModel model = (DefaultTreeModel)myCategories.getModel();
		DefaultMutableTreeNode start = (DefaultMutableTreeNode) model.getRoot();
	
		Enumeration all = start.breadthFirstEnumeration();
	
		DefaultMutableTreeNode parent = null;
	
		while (all.hasMoreElements()) {
	    	DefaultMutableTreeNode node = (DefaultMutableTreeNode) all.nextElement();
	    	try {
				ViewCategory vc = (ViewCategory) node.getUserObject();
				if (vc.equals(category)) {
			    	return node;
		     		}
	    		}
	    	catch (ClassCastException cce) {
			}
		}
		return null;
    }

    /**
     * Clears the deleted flag before taking the lock, so the flag stays cleared even when the
     * category is not found and nothing is added. The view becomes the last child and the node is
     * written to the database.
     */
    public static final void addViewToCategory(String category, View view)
    {
    	view.setViewIsDeleted(false);
		lock.getBusyFlag();
	try {
	    DefaultMutableTreeNode parent = myCategories.findNode(category, initializer);
	
	    if (parent == null) {
			return;
	    	}
	    DefaultTreeModel model = (DefaultTreeModel)myCategories.getModel();
	    DefaultMutableTreeNode node = new DefaultMutableTreeNode(view);
	    model.insertNodeInto(node, parent, parent.getChildCount());
	    myCategories.writeNodeToDb(initializer, node);
	    }
	catch (Throwable t) {
	    viewDebug.exception(t);
	    return;
		}
	finally {
	    lock.freeBusyFlag();
		}
    }
    
    /**
     * Sets the deleted flag first, so it stays set even when the category or the view node is not
     * found. Only direct children of the category are searched, matching by view id.
     */
    public static final void removeViewFromCategory(ViewCategory category, View view)
    {
    	view.setViewIsDeleted(true);
		lock.getBusyFlag();
		try{
		    DefaultTreeModel model = (DefaultTreeModel)myCategories.getModel();
		    DefaultMutableTreeNode parent = getNode(category);
		    if (parent == null) {
			return;
	    	}
		    DefaultMutableTreeNode node = null;
		    int count = parent.getChildCount();
		    for (int i = 0; i < count; i++) {
		    	DefaultMutableTreeNode child = (DefaultMutableTreeNode) model.getChild(parent, i);
		    	if (child.getUserObject() instanceof View) {
		    		View v = (View)child.getUserObject();
		    		if (v.getViewId() == view.getViewId()) {
		    			node = child;
		    			break;
		    		}
		    	}
		    }
	
		    if (node == null) {
		    	return;
			}
		    viewDebug.log(10, "***** View: removeViewFromCategory(), category= " + category + ",  View= " + view + ",  parent= " + parent);
		    myCategories.removeNodeFromDb(initializer, node);
		    model.removeNodeFromParent(node);
		}
		catch (Throwable t) {
		    viewDebug.exception(t);
		    return;
		} finally {
		    lock.freeBusyFlag();
		}
    }

    /**
     * For a public name, any view whose display name or full name matches, ignoring case, counts
     * as a duplicate. For a private name, only the creator's own views and public views count; for
     * example, a private view of creator 5 named "Disks" does not block creator 7.
     */
    public static View checkDuplicateView(String name, boolean isPublic, MxUser creator, java.util.Locale curLocale) {
    	lock.getBusyFlag();
	try {
	    if (isPublic) {
		Enumeration e = allViews();
		while (e.hasMoreElements()) {
				View v = (View)e.nextElement();
				if ( v.getDisplayName(curLocale).equalsIgnoreCase(name) || v.getViewName().equalsIgnoreCase(name) )
				return v;
			}
		} else {
		    	Enumeration e = allViews();
		    	while (e.hasMoreElements()) {
				View v = (View)e.nextElement();
				boolean nameMatch = v.getDisplayName(curLocale).equalsIgnoreCase(name) || v.getViewName().equalsIgnoreCase(name);
				if ( v.getCreatorID().getKey() == creator.getKey() && nameMatch ) {
		    			return v;
		    		}
				else if (v.getIsPublic() == true && nameMatch ) {
			    		return v;
		    		}
			}
		}
		return null;
	}
		
	catch (Throwable t) {
		viewDebug.exception(t);
		return null;
    	}
	finally {
		lock.freeBusyFlag();
	}
    }

    /**
     * Same rules as checkDuplicateView, but curView itself, compared by identity, is never
     * reported. In the private branch getId is used, which is the full name.
     */
    public static View checkDuplicateViewByView(View curView, String name, boolean isPublic, MxUser creator, java.util.Locale curLocale) {
    	lock.getBusyFlag();
	try {
	    if (isPublic) {
		Enumeration e = allViews();
		while (e.hasMoreElements()) {
		    View v = (View)e.nextElement();
		    if ( curView != v && 
			 ( v.getDisplayName(curLocale).equalsIgnoreCase(name) || v.getViewName().equalsIgnoreCase(name) ) )
			return v;
		}
	    } else {
		Enumeration e = allViews();
		while (e.hasMoreElements()) {
		    View v = (View)e.nextElement();
		    boolean nameMatch = v.getDisplayName(curLocale).equalsIgnoreCase(name) || ((String)v.getId()).equalsIgnoreCase(name);			
				if ( curView != v && v.getCreatorID().getKey() == creator.getKey() && nameMatch ) {
		    			return v;
		    		}
		    	else if (  curView != v && v.getIsPublic() == true && nameMatch ) {
			    
					return v;
		    		}
		    }
		}
		
		return null;
    	}
	
	catch (Throwable t) {
	    viewDebug.exception(t);
	    return null;
    	}
	finally {
	    lock.freeBusyFlag();
	}
    }

    /**
     * Looks for a node named "parent|userid|category" in the tree without taking the lock.
     */
    public static boolean checkDuplicateCategoryTree(String parentCategoryId, String category, int type, MxUser creator) {
		// check the category tree for the new category to see if a dup already exists
        String name = View.buildName(category, creator, parentCategoryId);
		DefaultMutableTreeNode findChild = myCategories.findNode(name, View.initializer);
		if ( findChild != null )
		    return true;
		else
		    return false;
    }
    
    /**
     * Special case - check that a category of the same name and user and viewtype exists.  The public Categories only compare to
     * Public both personal and public categories have to match.
     */

    public static boolean checkDuplicateCategory(String viewType, String name, boolean isPublic, MxUser owner, java.util.Locale curLocale) {
	// Public categories are compared only with PUBLIC ones from any owner. Private ones are
	// compared with PUBLIC_PRIVATE categories whose owner is the same MxUser object, compared by
	// reference.
	int type;

	lock.getBusyFlag();
	MxUser validOwner = null;
	if ( isPublic ) {
	    type = ViewCategory.PUBLIC;
	    validOwner = null;
	} else {		// comparing to the views personal categories
	    type = ViewCategory.PUBLIC_PRIVATE;
	    validOwner = owner;
	}
	
	
	try {
	    Enumeration e = ViewCategory.allCategories();
	    while (e.hasMoreElements()) {
		ViewCategory vc = (ViewCategory)e.nextElement();
		//name should be display name for check not view (category) name 
		if ( (vc.getType() == type) && (validOwner == null || vc.getUser() == validOwner)  ) {
		    // The type is the prefix of the category's full name, so "DeviceViews|7|Mine" only
		    // matches a viewType of "DeviceViews", ignoring case.
		    String viewCatType = View.getViewType(vc.getViewName());

		    if ( viewCatType.equalsIgnoreCase(viewType) ) {
		    	if ( vc.getDisplayName(curLocale).equalsIgnoreCase(name) || (vc.getCategoryName().equalsIgnoreCase(name))) {
				return true;
		    	}
		    }
		}
	    }
	    return false;
	}
	
	catch (Throwable t) {
	    viewDebug.exception(t);
	    return false;
	}
	finally {
	    lock.freeBusyFlag();
	}
    }
    /**
     * Creates a non-dynamic view.
     */
    public static final View addNewView(String name, GroupObject group, boolean isPublic, int vTypeInt, MxUser creator) 
    {
		return addNewView(name, group, isPublic, vTypeInt, creator, false);
    }
    
    /**
     * For non-dynamic views, an existing view with the same name and creator, from memory or the
     * database, is returned instead of a new one. Otherwise an id is taken from the proper counter
     * under the lock, and the view is registered in the cache and all three tables before its row
     * is inserted.
     */
    public static final View addNewView(String name, GroupObject group, boolean isPublic, 
		       int vTypeInt, MxUser creator, boolean bIsDynamic)
    {
		lock.getBusyFlag();
		try {
	    
		    View view = null;
		    
		    if (!bIsDynamic)
		        view = getView(name, creator);
		    
		    if (view != null && view.getCreatorID().getKey() == creator.getKey()) {
		        return view;
		    	}
	    
		    int groupId = 0;
		    if (group != null) {
				groupId = group.getId();
			}
	
		    int theViewId = 0;
	    
		    if (bIsDynamic) { 	// dynamic queries take their ids from a separate range
		        theViewId = maxDynamicViewId;
		        // The caller's name is replaced, so the dynamic view with id 50000 is named
		        // "DynamicQuery_50000".
		        name="DynamicQuery_"+theViewId;
		        maxDynamicViewId++;
		    	}
		    else {
				theViewId = maxViewId;
				maxViewId ++;
			}
	    
		    view = new View(theViewId, name, groupId,  isPublic, vTypeInt, creator, bIsDynamic);
		    cachedViews.addItem(new Integer(theViewId), view);
	    
		    String myHashName = makeViewHashName(name, creator.getObjectID() );
	    
		    myViewsByName.put(myHashName, view);

		    myViewsByNameNoUser.put(name, view);
	    
		    // Views without a group get key 0, so among them the latest one registered replaces
		    // the others in this table.
		    myHashViewsByGroupId.put(new Integer(groupId), view);
	    
		    int publicInt = 0;
	            if (isPublic)
		        publicInt = 1;
	    
		    Connection connection = null;
		    PreparedStatement statement = null;
		    // Dynamic views are kept in memory only.
		    if (!view.getIsDynamic())
		    {
		        try {
			    	connection = DatabaseManager.getDefaultDatabase().getConnection("OperationalGroup.view.View:1249");
		            // Column order is id, name, group, creator user id, type and public flag;
		            // initView reads positions 1 to 6 in that order. A failed insert is logged,
		            // and the view stays registered and is still returned.
		            statement = connection.prepareStatement("insert into views values (" + theViewId + ",?"
						+ "," + groupId + "," + creator.getUserId() +"," + vTypeInt + "," + publicInt + ")");
		            statement.setString(1, name);
		            statement.executeUpdate();
		        }
		        catch (SQLException sqle) {
		            viewDebug.exception(sqle);
		        }
		        finally {
			        try {
		            	if (statement != null)
		            		statement.close();
		        	}
		        	catch (SQLException ex) {
		        	}
			        try { DatabaseManager.getDefaultDatabase().releaseConnection(connection); }
			        catch (SQLException ex) { }
		    	}
		    }
		    return view;
			}
		catch (Throwable t) {
		    viewDebug.exception(t);
		    return null;
			}
		finally {
		    lock.freeBusyFlag();
			}
    }
    
    /**
     * A privileged user may list every view. Otherwise dynamic or deleted views are hidden; other
     * views are listed when their creator key is non-zero, and a creator-0 view only when curUser
     * has key 0 as well. For example, a key-0 view and a user with key 5 gives false.
     */
    public static boolean canViewBeListed(View view, MxUser curUser) {
    	if(curUser.hasPrivilege(MxSubjectPrivilege.PUBLIC_LIST_MODIFICATION_PRIVILEGE))
    		return true;

    	boolean result = false;
	if ( !view.getIsDynamic() && !view.isViewDeleted() )
    	{
    	    
        if ( view.getCreatorID().getKey() != 0 )
        {
            result = true;
        	}
    	    else
        	{
            if ( curUser == null 
            		|| (curUser.getKey() == view.getCreatorID().getKey()) )
                {
                	result = true;
            		}
        }
    	}
        return result;
    }

    /**
     * A creator key of 0 marks the view as a hot link view.
     */
    public boolean isHotLinkView() {
    	if ( getCreatorID().getKey() == 0 ) {
	    return true;
    	} else {
	    return false;
    	}
    }

	public boolean isViewDeleted() {
		return myViewIsDeleted;
	}
	
	public void setViewIsDeleted(boolean bDeleted) {
		myViewIsDeleted=bDeleted;
	}
    
  /**
   * hasModPriv must pass first. The rest repeats the listing rules: not dynamic, not deleted, and
   * either a non-zero creator or a matching key.
   */
  public static boolean canViewBeEdited(View view, MxUser curUser){

      if ( ! hasModPriv( view, curUser ) )
      {
          return false;
      }
      boolean result = false;
      if ( !view.getIsDynamic() && !view.isViewDeleted() )
        {
            
            if ( view.getCreatorID().getKey() != 0 )
        	{
            result = true;
        	}
            else {
        	if ( curUser == null  || (curUser.getKey() == view.getCreatorID().getKey()) ) {
                		result = true;
        	}    
        }	
        }
      return result;
  }

  /**
   * Returns null when the view may be edited, or localized text: "ViewIsSystem" for dynamic views
   * or another user's creator-0 view, and "ViewDelete" for a deleted one. hasModPriv is not
   * consulted.
   */
  public static String canViewBeEditedStr(View view, java.util.Locale curLocale, MxUser curUser){
      MxResourceBean theResourceBean =  new MxResourceBean(curLocale, QUERY_BUNDLE_FILE);
    if ( view.getIsDynamic() ) {
	return theResourceBean.getString( "ViewIsSystem" );
    }
    if ( view.getCreatorID().getKey() != 0 || curUser == null  || (curUser.getKey() == view.getCreatorID().getKey()) ) {
		if ( view.isViewDeleted() ) {
			return theResourceBean.getString("ViewDelete");
		} else {
	    	return null;
		}
	}
	return theResourceBean.getString( "ViewIsSystem" );
  }

    /**
     * The first session to ask takes the claim, and later callers get the holder back. A caller
     * learns whether it holds the claim by comparing the result with its own session.
     */
    public UserSession requestForEdit(UserSession editor) {
		if (curEditor == null)
	    	curEditor = editor;

		// Returns the current editor, which may be another session already editing this query.
    	DebugOutput.log(viewDebug, 10, "VIEW.requestForEdit. " + this.getViewName() +" query is currently edited by "+ curEditor.getUser().getNameString());
    	return curEditor;
		

    }

    /**
     * Clears the claim only when the given session has the holder's id. It requires curEditor to
     * be set, which closeView checks before calling.
     */
    public void releaseCurEditor(UserSession user)
    {
		if (this.curEditor.getId() == user.getId()) {
		    this.curEditor = null;

		    DebugOutput.log(viewDebug, 10, "VIEW.releaseCurEditor. " + user.getUser().getNameString() +" finished editing on "+ this.getViewName());
		}

    }
    
     public UserSession getCurrentEditor() {
	return curEditor;
     }

    /**
     * Runs its checks in order and returns the first failing one's localized message; null means
     * the view may be deleted. The order is: system view, modify privilege, open sessions,
     * favorites, deleted flag, current editor, scheduled tasks, report templates.
     */
    public static String canViewBeDeleted(View view, java.util.Locale curLocale, MxUser curUser) {
 
		MxResourceBean theResourceBean =  new MxResourceBean(curLocale, QUERY_BUNDLE_FILE);
	
		// Don't delete if a system Query
	 	if ( view.getCreatorID().getKey() == 0 ) {
	 		if ( curUser != null  && (curUser.getKey() != view.getCreatorID().getKey()) )
	 			return theResourceBean.getString( "ViewIsSystem" );
	 	}

		if ( ! hasModPriv( view, curUser ) ) {
	 		return theResourceBean.getString( "NoPriv" );
		}

 	// Don't delete if someone else has the query open
		if (view.isOpened()) {
	    	return theResourceBean.getString( "ViewOpen" );
		}
		
		// The returned vector is read as Integer user ids of favorites referring to this query; a
		// non-empty vector blocks deletion.
		Vector v = FolderSessionModule.fsm.deleteQuery(view.getViewId());
		
 		if (! v.isEmpty()) {
		    // This query is assigned to one or more favs so don't delete
		    StringBuffer names = new StringBuffer ();
	
			String userName = null;
			for(int index =0; index < v.size(); index++) {
			    // Each id becomes that user's name, or the number itself when the lookup fails or
			    // finds nobody. For example, ids 3 and 9, where 9 is unknown, give "<name of 3>,
			    // 9".
			    int userId = ((Integer)v.elementAt( index )).intValue();
			    
			    MxUser user = null;
			    try {
					MxObjectID uID = new MxObjectID( new MxUser(), userId );
					user = MxUserController.getDefaultController().getUser(uID);
					} 
			    catch (MxException ex) {user = null;}
			    userName = (user != null) ? user.getNameString() : String.valueOf(userId);
				if ( index > 0)
				    names.append(", ");
				names.append( userName );
			}
			// The joined names pass through encodeJScriptEntities before being put into the
			// message.
			return theResourceBean.getPlusOne( "ViewInFav", MxHtmlUtil.encodeJScriptEntities(names.toString()) );
		}
		
			if (view.isViewDeleted()) {
		    return theResourceBean.getString( "ViewDelete" );
		}	
	   
	    UserSession editor = view.getCurrentEditor();
	    if ( editor != null){
		// Formatted as a space, the editor's name and the host in parentheses.
		String editorName=" "+editor.getUser().getNameString()+"("+editor.getLocation().getHostName()+")";
		return theResourceBean.getPlusOne( "ViewEditor",MxHtmlUtil.encodeJScriptEntities(editorName) );
	    }  
			
		view.getGroup();
		
		try {
	    	TaskController myTaskController = TaskController.getDefaultController();
	    
	    	// Any scheduled task whose query id equals this view id blocks deletion.
	    	List allTasks = myTaskController.getScheduledTaskList();
	    	Iterator iter = allTasks.iterator();
	        
		    while (iter.hasNext() ) {
		        TaskObject to = (TaskObject)iter.next();
		        int q = to.getQueryId();
		        if ( q == view.getViewId() ) {
		            return theResourceBean.getString( "ViewHasTask" );
		        }
		    }
		} catch (Exception ex){
	    // Errors while checking tasks are ignored so the remaining checks still run
		}
		// Checked last, after the task scan, which runs even if listing the tasks failed.
		if (  SQLBase.FindViewInTemplates( view.getViewId() ))
	    return theResourceBean.getString( "ViewHasReport" );
		
		return null;
    }
	
    /**
     * An id not found in the cache is ignored.
     */
    public static final void removeView(int viewId) 
    {
		View theView = getView(viewId);
		if (theView != null)
		    removeView(theView);
    }

     /**
      * Marks the view deleted, then removes its criteria, its group and its row, then drops it
      * from the item cache. SQL errors on the delete are ignored and the uncache still runs. Any
      * other Throwable is logged and skips the remaining steps, but the deleted flag stays set.
      */
     public static final void removeView(View view)
     {
	 view.setViewIsDeleted(true);
	 lock.getBusyFlag();
	 Connection connection = null;
	     Statement statement = null;
		 try
		 {
	 FilterCriteriaLoader.removeAllCriteria( view.getViewId() );
		GroupObject.deleteGroup( view.getGroup() );	
		try {
		    connection = DatabaseManager.getDefaultDatabase().getConnection("OperationalGroup.view.View:1444");
		    statement = connection.createStatement();
		    statement.executeUpdate("delete from views where ViewID=" + view.getViewId());
		} catch (SQLException sqle) {
		    // ignored
		}
		finally {
		    try {
		    	if (statement != null)
		    		statement.close();
			}
			catch (SQLException ex) {
			}
		    try { DatabaseManager.getDefaultDatabase().releaseConnection(connection); }
		    catch (SQLException ex) {	
			}
		}
		cachedViews.uncacheItem( new Integer(view.getViewId()) );
	}
	catch (Throwable t) {
	    viewDebug.exception(t);
	    return;
	}
	finally {
	    lock.freeBusyFlag();
		}
    }
    
    /**
     * Removes the view from the three lookup tables and its group from the group cache. The
     * group-id entry is removed whichever view it currently maps to.
     */
    protected static final boolean internalRemoveView(View v)
     {
	    String myHashName = makeViewHashName(v.getViewName(), v.getCreatorID());
	    myViewsByName.remove(myHashName);
	    myViewsByNameNoUser.remove(v.getViewName());
		    
	    myHashViewsByGroupId.remove(new Integer(v.getGroupId()));
	    
	    GroupObject.removeGroupFromCache(new Integer(v.getGroupId() ));
	    return true;
    }
    
    /**
     * Returns null both when no row matches and when the query fails.
     */
    public static final View loadView(int id) 
    {
		View view = null;
	
		Connection connection = null;
		Statement statement = null;
		ResultSet rs = null;
		try {
	    	connection = DatabaseManager.getDefaultDatabase().getConnection("OperationalGroup.view.View:1512");
	    	statement = connection.createStatement();
	    	rs = statement.executeQuery("select * from views where ViewID=" + id);
	    	if ( rs.next() ) 
	        	view = initView(rs);
		} 
	    catch (SQLException sqle) {
			// DO NOTHING; null is returned
		} 
	    finally {
			try 
			{
		    	if (rs != null)
		    		rs.close();
		    	if (statement != null)
		    		statement.close();
			}	
	    	catch (SQLException ex)
	        {
			}
			try 
			{ 
				DatabaseManager.getDefaultDatabase().releaseConnection(connection); 
			}
			catch (SQLException ex) 
			{ 
			}
	    }
		return view;
    }
    
    /**
     * Matches the name exactly and the creator by object key, and returns the first row found or
     * null.
     */
    public static final View loadView(String name, MxUser viewCreator)
    {
	View view = null;
	
	Connection connection = null;
	PreparedStatement statement = null;
	ResultSet rs = null;
	try 
	{
	    connection = DatabaseManager.getDefaultDatabase().getConnection("OperationalGroup.view.View:1552");
		statement = connection.prepareStatement("select * from views where ViewName=?" + 
					" and creatorUserId=" + viewCreator.getObjectID().getKey() );
	    statement.setString(1, name);
	    rs = statement.executeQuery();
	    
	    if ( rs.next() ) 
	        view = initView(rs);
	} 
	catch (SQLException sqle) 
	{
	    // DO NOTHING; null is returned
	} 
	finally 
	{
	    try 
	    {
	        if (rs != null)
	            rs.close();
	        if (statement != null)
	            statement.close();
	    }
	    catch (SQLException ex)
	    {
	    }
	    try 
	    { 
	        DatabaseManager.getDefaultDatabase().releaseConnection(connection); 
	    }
	    catch (SQLException ex) 
	    { 
	    }
	}	
	return view;
    }
    
    
    
    /**
     * Reads columns by position: id, name, group, creator, type and public flag, where any
     * non-zero flag means public. The view is registered in the cache and all three tables before
     * being returned.
     */
    protected static final View initView(ResultSet rs)	throws SQLException
    {
	int viewId = rs.getInt(1);
	// Trimming keeps keys built from the stored name free of trailing blanks.
	String name = rs.getString(2).trim();
	int groupId = rs.getInt(3);
	int creatorId = rs.getInt(4);
	int tmpViewType = rs.getInt(5);
	int ispublic = rs.getInt(6);
	
	boolean isPublic = true;
	if (ispublic == 0)
	    isPublic = false;
	
	MxUser user = null;
	try {
		MxObjectID uID = new MxObjectID( new MxUser(), creatorId );
	    user = MxUserController.getDefaultController().getUser(uID);	
		}
	catch (MxException e) {
	    // A failed creator lookup is logged and a null user is passed to the constructor.
	    viewDebug.log(5, "load view has null user for " + creatorId );
	    viewDebug.exception( e );
	    user = null;
		}
	
	View v = new View(viewId, name, groupId, isPublic, tmpViewType, user);
	cachedViews.addItem(new Integer(viewId), v);

	String myHashName = makeViewHashName(name, creatorId);
	myViewsByName.put(myHashName, v);
	myViewsByNameNoUser.put(name, v);
	
	myHashViewsByGroupId.put(new Integer(groupId), v);
	
	return v;
    }

    /**
     * Hands every view created by the deleted user to the deleting user, renaming on name clashes
     * and persisting each one. Afterwards it moves the deleted user's private categories, and
     * relinks categories to views once the lock is freed.
     */
    public static void userRemoved(MxUser beingDeleted, MxUser whosDeleting)
    {
		lock.getBusyFlag();
		try {
	    	Enumeration e = allViews();
			DebugOutput.log(viewDebug, 5, "*** in userRemoved  beingdeleted user= " + beingDeleted.getKey() + " whoseDeleted user=" + whosDeleting.getKey());
	    	while(e.hasMoreElements()) {
			int cnt = 0;
			View v = (View)e.nextElement();
			if ( v.getCreatorID().equals( beingDeleted.getObjectID() )) {
		    	// Set the view to the new user before we worry about if
		    	// the view needs to be renamed
		    	v.setCreatorID( whosDeleting.getObjectID() );
		    	String vName = v.getViewName();				
		    	
		    	// Retries at most 50 times, checking display names in English. Each pass appends
		    	// the deleted user's key while the name is shorter than 70 characters: "Disks"
		    	// with key 12 becomes "Disks12", then "Disks1212". At 70 characters or more, the
		    	// key is put in front of the original name instead.
		    	while(cnt < 50 && checkDuplicateViewByView(v, vName, v.getIsPublic(), whosDeleting, new java.util.Locale("en")) != null ) 
				{
						cnt++;
						DebugOutput.log(viewDebug, 5, "*** Got duplicate view name " + vName + " usr id is " + beingDeleted.getKey());
						if ( vName.length() < 70 )
			    			vName = vName.concat( "" + beingDeleted.getKey() );
						else {
				    		vName = new String( "" + beingDeleted.getKey() + v.getViewName() );	
						}	
				}
		    	// The tables, the group's name and the group row change only when the name
		    	// actually changed.
		    	if (vName.compareTo( v.getViewName()) != 0) {
					v.updateViewName( vName );
					GroupObject gObj = v.getGroup();
					if (gObj != null) {
			    		gObj.setName(vName);
			    		gObj.update();
					}
		    	}
				// Every reassigned view is written back, so the new creator is persisted even
				// without a rename.
				v.update();
				DebugOutput.log(viewDebug, 5, "*** after view is updated  viewname= " + v.getViewName() + " creator=" + v.getCreatorID().getKey() );
			}
	    }		
	    // Uses the tree as the deleted user saw it. The root and view nodes fail the ViewCategory
	    // cast, and that ClassCastException is logged and skipped.
	    DefaultTreeModel model = allViewsForUser(beingDeleted);
	    DefaultMutableTreeNode start = (DefaultMutableTreeNode) model.getRoot();
		Enumeration all = start.breadthFirstEnumeration();
		
	    while (all.hasMoreElements()) {
	    DefaultMutableTreeNode node = (DefaultMutableTreeNode) all.nextElement();
			try {	
		    	ViewCategory priv = (ViewCategory) node.getUserObject();
			
		    	DebugOutput.log(viewDebug, 5, "handle move view for deleted user " + priv.getViewName());		
					if ( priv.getType() == ViewCategory.PUBLIC_PRIVATE ) {
			    		moveCategories( node, priv, beingDeleted, whosDeleting );
		     		}	
	     		}
	    	catch (ClassCastException cce) {
			DebugOutput.log(viewDebug, 5, "got an exception in UserRemoved() ");
			}
		}
	}
		catch (Throwable t) {
	    	viewDebug.exception(t);
		    }
		finally {
		    lock.freeBusyFlag();
			} 
		assignCategoriesToViews((DefaultTreeModel)myCategories.getModel());
    }

	
    /**
     * Does nothing when vc has no node in the shared tree. Otherwise it walks the subtree at from
     * breadth-first; every category found there is queued for removal, and each view is moved out
     * of the most recently seen category into a category of the same name owned by deletor,
     * created on the first view.
     */
    private static void moveCategories(DefaultMutableTreeNode from, ViewCategory vc, MxUser user, MxUser deletor)
    {
	Enumeration all;
	DebugOutput.log(viewDebug, 5, "Move categories in view for user " + user.getKey() + " to user " + deletor.getKey() );

	DefaultMutableTreeNode to = getNode( vc );

	if ( to == null )
	    return;
	
	all = from.breadthFirstEnumeration();
	ViewCategory workCategory = null;
	ViewCategory toCategory = null;
	Vector categoriesToRemove = new Vector();
	
	while (all.hasMoreElements()) {
	    DefaultMutableTreeNode node = (DefaultMutableTreeNode) all.nextElement();
	    Object uo = node.getUserObject();
	    if ( uo instanceof ViewCategory ) {
		// Remember the category so it can be removed once its views are moved
		workCategory = (ViewCategory)uo;
		String workCategoryName = workCategory.getViewName();		
DebugOutput.log(viewDebug, 5, "*** In move category  workcategory name=" + workCategory.getViewName() + " creator=" + workCategory.getUser().getKey() + " parent=" +  ViewCategory.getParentName(workCategory.getViewName()) ); 	     	     
DebugOutput.log(viewDebug, 5, "*** In move category  vc= " + vc.getViewName() + " creator=" + vc.getUser().getKey() + " parent=" + ViewCategory.getParentName(vc.getViewName()) );

		categoriesToRemove.addElement( workCategoryName );
	    }
	    if ( uo instanceof View ) {
		String parentId = ViewCategory.getParentName(vc.getViewName()); 
		DebugOutput.log(viewDebug, 5, "view cat name=" + vc.getCategoryName() + " parentname for vc= " + parentId ); 
		// addNewCategory returns an existing category when one with that full name already exists
		// under the parent.
		if ( toCategory == null )
		    toCategory = addNewCategory( parentId, vc.getCategoryName(), ViewCategory.PUBLIC_PRIVATE, deletor );
		View v = (View)uo;
		DebugOutput.log(viewDebug, 5, " Remoiving viewname= " + v.getViewName() + " from view CatName= " +  workCategory.getViewName());
		removeViewFromCategory( workCategory, v );
		DebugOutput.log(viewDebug, 5, "Adding viewname=" + v.getViewName() + " to catname=" + toCategory.getViewName() );
		addViewToCategory( toCategory.getViewName(), v );
	    }
	}
	// Categories are removed only after every view has moved, so no view is lost with its old
	// category.
	Enumeration e = categoriesToRemove.elements();
	while(e.hasMoreElements()) {
	    String catName = (String)e.nextElement();
	    removeCategory( catName );
	    ViewCategory.deleteCategory( catName );
	}
    }

    /**
     * Compares the category's full name with the controller's hidden category name. If the
     * controller throws, that name stays null and the result is false. It needs theViewsCategory
     * to be set.
     */
    public boolean isHidden() {
    	String hiddenCategoryName = null;
    	boolean hidden = false;
    	
    	try
    	{
    		MxCoreTransaction transaction = new MxCoreTransaction();
    		hiddenCategoryName = MxQueryController.getDefaultController().getHiddenQueryCategory(transaction);
    		
    	}
    	catch (MxException e)
    	{
    	}

    	String viewCategoryName = theViewsCategory.getViewName(); 
    	if (viewCategoryName.equals(hiddenCategoryName))
    	{
    		hidden = true;
    	}

    	return hidden;
    	
    }

    /**
     * Builds a Query from the group's user criteria, copying owner, category details and access.
     * Without a category, access defaults to PUBLIC. getGroup must return a group, since its
     * filter builder is read.
     */
    public Query buildQueryObject(com.hp.mx.core.objectmodel.MxObjectID userID)
    {
		// load up a query object - used outside the view hierarchy
		// Interfaces will want simple query objects.
		GroupObject groupObject = this.getGroup();
		FilterBuilder builder = groupObject.getFilterBuilder();
		java.util.Vector criteriaList = builder.getUserCriteriaDataObjects();
		Query query = new Query(this.getViewName(), this.getViewId(), viewType, criteriaList);
	
		com.hp.mx.core.objectmodel.MxObjectID creator = this.getCreatorID();
		if(creator != null)
			query.setOwner(creator);
		
		if(theViewsCategory != null)
		{
			String category = theViewsCategory.getViewName();
			query.setCategory(category);
			// The type is the text before the first bar, or the whole name when it has no bar.
			String categoryType = View.getViewType(category);
			query.setCategoryType(categoryType);
			String categoryName = theViewsCategory.getCategoryName();
			query.setCategoryName(categoryName);
			// The category's numeric type is used as the ordinal into QueryAccess.
			query.setQueryAccess(QueryAccess.getByOrdinal(theViewsCategory.getType()));
			this.isHidden();
		}
		else
			query.setQueryAccess(QueryAccess.PUBLIC);
			
		query.setDynamic(this.getIsDynamic());

		return query;
    }
    
    /**
     * Returns the next id to be given out, not the largest used; with rows up to 41 it returns 42.
     */
    public static final int getMaxViewID() {
    	return maxViewId;
    }

    /**
     * A view in the category named "Hidden Queries" may always be modified. Otherwise public views
     * need the public-list privilege and private views need a matching creator key. For example, a
     * private view of creator 7 and a user with key 7 but no privilege gives true. It needs a
     * category and a non-null curUser.
     */
    public static boolean hasModPriv( View view, MxUser curUser )
    {
		boolean hasPubListPriv = false;
		// #1. if not view creator, then false
		// #2. if view is public and not public list mod priv holder, then no modify privilege
	
		String viewCat = view.getViewsCategory().getCategoryName();
		if ( viewCat.equals( "Hidden Queries" ) )
		    return true;
	
		hasPubListPriv = curUser.hasPrivilege( MxSubjectPrivilege.PUBLIC_LIST_MODIFICATION_PRIVILEGE ); 
	
		if ( view.getIsPublic() && !hasPubListPriv )
		    return false;
		if ( ( !view.getIsPublic() ) && ( curUser.getKey() != view.getCreatorID().getKey() ) )
		    return false;
	
		return true;
    }
}
