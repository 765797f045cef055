/*
 * Builds and searches a per-user menu tree of MxAction entries, in which cascade actions hold
 * nested MxActionList instances. populate clears the list, reloads the portal's action manager and
 * adds its visible actions. It then turns each tool the user may reach, by master toolbox access
 * or an enabled and authorized toolbox, into an action and files it with addRecursive.
 * addRecursive uses blazeTrail and findCascade to find or create the chain of cascades named by
 * the action's menu path. Lookups by id, GUID or name walk the tree depth first, and getTreeModel
 * turns it into Swing tree nodes carrying MxTag attributes for menu display.
 */
package com.hp.mx.portal.core;

import com.hp.mx.core.authorizationmanager.MxAuthUserAndToolBoxFilter;
import com.hp.mx.core.client.MxAuthClient;
import com.hp.mx.core.client.MxToolBoxClient;
import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.toolboxmanager.MxToolBox;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.portal.ui.MxLoginBean;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;

public class MxActionList
{
	/**
	 * Entries in display order; while m_bSorted is true, add keeps them ordered by
	 * MxAction.compareTo.
	 */
	protected List m_list = new Vector();
	/**
	 * Cascades created by blazeTrail copy this flag and m_bExpanded from the list that creates
	 * them.
	 */
	protected boolean m_bSorted = true;
	protected boolean m_bExpanded = false;

	/**
	 * Shallow copy that shares the same MxAction objects; entries are appended directly, keeping
	 * their current order, and the copy starts with the default flags (sorted, not expanded)
	 * rather than this list's.
	 */
	public synchronized MxActionList myClone()
	{
		MxActionList list = new MxActionList();
		for( int i=0; i<size(); i++ )
			list.m_list.add( get(i) );
		return list;
	}

	public synchronized boolean isSorted() { return this.m_bSorted; }
	public synchronized void setSorted( boolean bSorted ) { this.m_bSorted = bSorted; }
	public synchronized boolean isExpanded() { return this.m_bExpanded; }
	public synchronized void setExpanded( boolean bExpanded ) { this.m_bExpanded = bExpanded; }

	public synchronized void clear() { m_list.clear(); }
	public synchronized int size() { return m_list.size(); }

	/**
	 * The new action goes before the first entry it compares strictly less than, so equal entries
	 * keep arrival order; e.g. with entries comparing as 1 and 3, one comparing as 2 is inserted
	 * at index 1. An unsorted list, or an action not less than any entry, is appended.
	 */
	public synchronized void add( MxAction obj )
	{
		if( isSorted() )
		{
			for( int i=0; i<size(); i++ )
			{
				if( obj.compareTo(get(i)) < 0 )
				{
					m_list.add(i, obj);
					return;
				}
			}
		}
		m_list.add( obj );
	}

	/**
	 * Copies the entries, empties the list and re-adds each through add, an insertion sort that is
	 * stable because add places equal entries after existing ones; when sorting is off the order
	 * is left as it is.
	 */
	public synchronized void sort()
	{
		if( isSorted() )
		{
			List list = new Vector();
			for( int i=0; i<size(); i++ )
				list.add(get(i));

			clear();
			for( int i=0; i<list.size(); i++ )
				add((MxAction)list.get(i));
		}
	}

	/**
	 * Only a menu path of exactly "Root Tools" files the action in this top-level list; any other
	 * path is first resolved to its deepest cascade, creating missing levels.
	 */
	public synchronized void addRecursive( MxAction obj )
	{
		if( obj.getMenuPath().equals("Root Tools") )
		{
			add( obj );
		}
		else
		{
			MxAction cascade = blazeTrail( obj.getMenuPath(), obj );

			// A trail blazer only defines the cascade itself and its sort key, so it is not added
			// again inside it.
			if( !obj.isTrailBlazer() )
			{
				cascade.getCascade().add( obj );
			}
		}
	}

	/**
	 * Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0..size()-1.
	 */
	public synchronized MxAction get(int i) throws ArrayIndexOutOfBoundsException
	{
		return (MxAction)m_list.get(i);
	}

	// Falls back to building actions from the user's tools when the id is not cached
	public static synchronized MxAction getByIdEx( MxLoginBean loginBean, String szActionId )
	{
		// If we are pre-cached, just look it up
		MxAction action = loginBean.getPortalBean().getActionMgr().getById(szActionId);
		if( action != null )
			return action;	// Pre-cached

		// Get all tools for this user
		List toolsAll = null;
		try
		{
			// Invisible tools are included here (bVisibleOnly false), so an id can resolve even
			// for a tool that never appears in the menu.
			toolsAll = myGetToolsForSessionUser( loginBean, false );
		}
		catch( Throwable e )
		{
			loginBean.getSessionLog().log(e);
		}
		// Any failure fetching tools leaves toolsAll null, so the lookup reports no match.
		if( toolsAll == null )
			return null;

		// Look through and allocate for the right ID/GUID
		Iterator iter = toolsAll.iterator();
		while( iter.hasNext() )
		{
			try
			{
				MxTool tool = (MxTool)iter.next();

				// Each tool is wrapped in a new MxAction only to compare its id and GUID; the
				// action returned is not added to any list or cache.
				MxAction action2 = new MxAction(tool, loginBean.getLocale());

				// Found a match
				if( action2.getId().equals(szActionId) )		return action2;
				if( action2.getGuid().equals(szActionId) )	return action2;
			}
			catch( Throwable e )
			{
				// A tool that fails to convert is logged and skipped, and the search continues.
				loginBean.getSessionLog().log(e);
			}
		}

		// No match
		return null;
	}

	// Searches only the actions already in the list, recursing into cascades
	protected static MxAction getById( MxActionList list, String szActionId )
	{
		// Pre-order search: an entry's id and GUID are tested before its cascade is searched, and
		// an earlier entry's whole subtree is searched before later siblings.
		for( int i=0; i<list.size(); i++ )
		{
			MxAction action = list.get(i);

			if( action.getId().equals(szActionId) )		return action;
			if( action.getGuid().equals(szActionId) )	return action;

			if( action.isCascade() )
			{
				MxAction action2 = getById( action.getCascade(), szActionId );
				if( action2 != null )
					return action2;
			}
		}

		return null;
	}
	public synchronized MxAction getById( String szActionId )
	{
		return getById( this, szActionId );
	}

	/**
	 * Same depth-first order as getById, matching only the display name, case-sensitively.
	 */
	protected static MxAction getByName( MxActionList list, String szName )
	{
		for( int i=0; i<list.size(); i++ )
		{
			MxAction action = list.get(i);

			if( action.getName().equals( szName ) )
				return action;

			if( action.isCascade() )
			{
				MxAction action2 = getByName( action.getCascade(), szName );
				if( action2 != null )
					return action2;
			}
		}

		return null;
	}
	public synchronized MxAction getByName( String szName )
	{
			return getByName( this, szName );
	}

	/**
	 * Returns a two-element array of the cascade whose menu path matches case-insensitively and
	 * the list that directly holds it, or null. All entries at this level are checked before any
	 * nested level is searched.
	 */
	public Object[] findCascade( String szMenuPath )
	{
		// Search first level
		for( int i=0; i<size(); i++ )
		{
			MxAction action = get(i);
			if( action.isCascade() )
				if( action.getMenuPath().equalsIgnoreCase( szMenuPath ) )
				{
					return new Object[] { action, this };
				}
		}

		// Search nested cascades recursively
		for( int i=0; i<size(); i++ )
		{
			MxAction action = get(i);
			if( action.isCascade() )
			{
				Object[] cascade = action.getCascade().findCascade( szMenuPath );
				if( cascade != null )
					return cascade;
			}
		}

		// Fail
		return null;
	}

	/**
	 * Prints to standard output, indenting two spaces per depth n and prefixing cascades with
	 * "=>"; dashed rules bracket only the top-level call (n == 0).
	 */
	protected static void dumpMenu( MxActionList root, int n )
	{
		if( n == 0 )
			System.out.println("-----------------------------------------------------------------------------");

		for( int i=0; i<root.size(); i++ )
		{
			MxAction action = root.get(i);

			for( int j=0; j<n; j++ )
				System.out.print("  ");

			if( action.isCascade() )
				System.out.print("=>");

			System.out.println( action.getName() + " : " + action.getMenuPath()  + " : " + action.getMenuSortKey() );

			if( action.isCascade() )
				dumpMenu( action.getCascade(), n+1 );
		}

		if( n == 0 )
			System.out.println("-----------------------------------------------------------------------------");
	}

	/**
	 * Walks the menu path level by level, looking up getMenuSubset(i, path) with findCascade and
	 * stopping at the first level that has no cascade. Each remaining level is then created under
	 * the last found or created cascade, or in this list when none was found. The deepest cascade
	 * is returned, or null when the path has no levels.
	 */
	protected MxAction blazeTrail( String szMenuPath, MxAction obj )
	{
		MxAction addPoint = null;
		MxActionList addParent = null;

		int n = MxAction.parseMenuPath( szMenuPath ).length;
		int i = 0;
		for( ; i<n; i++ )
		{
			String szMenuCurrent = MxAction.getMenuSubset( i, szMenuPath );
			Object[] action = findCascade( szMenuCurrent );
			if( action == null )
				break;

			addPoint = (MxAction)action[0];
			addParent = (MxActionList)action[1];
		}

		// Check for duplicates
		if( addPoint != null && i == n && obj.isTrailBlazer() )
		{
			// Every level already exists and the trail blazer names that cascade, so it only
			// adopts the sort key and the list holding it is re-sorted to move it.
			addPoint.setMenuSortKey( obj.getMenuSortKey() );
			addParent.sort();
		}
		
		for( ; i<n; i++ )
		{
			String szMenuCurrent = MxAction.getMenuSubset( i, szMenuPath );

			// Each new cascade takes this list's sorted and expanded flags.
			MxAction cascade = new MxAction( szMenuCurrent, isSorted(), isExpanded() );

			// Only the deepest new cascade, the one the trail blazer names, takes its sort key;
			// intermediate levels get none from it.
			if( i == n-1 )
			{
				if( obj.isTrailBlazer() )
				{
					cascade.setMenuSortKey( obj.getMenuSortKey() );
				}
			}

			if( addPoint == null )
				add( cascade );
			else
				addPoint.getCascade().add( cascade );

			// The cascade just made becomes the parent for the next level.
			addPoint = cascade;
		}

		return addPoint;
	}


	public synchronized void populate( MxLoginBean loginBean )
	{
		// Clearing first leaves a user who is not logged in with an empty list.
		clear();
		if( !loginBean.isLoggedIn() )
			return;

		// Get the tools for this user
		List toolsAll = null;
		try
		{
			// The manager's cached actions are reloaded for this user and filed before any
			// tool-derived actions.
			loginBean.getPortalBean().getActionMgr().init( loginBean );

			loginBean.getPortalBean().getActionMgr().addVisibleActions( this );

			toolsAll = myGetToolsForSessionUser( loginBean, true );
		}
		catch( Throwable e )
		{
			loginBean.getSessionLog().log(e);
		}
		// If fetching fails, the error is logged and actions added so far stay in the list.
		if( toolsAll == null )
			return;

		Iterator iter = toolsAll.iterator();
		while( iter.hasNext() )
		{
			MxTool tool = null;
			try
			{
				tool = (MxTool)iter.next();

				// Process the tool
				MxAction action = new MxAction(tool, loginBean.getLocale());
				action.setActionMgr( loginBean.getPortalBean().getActionMgr() );
				addRecursive( action );
			}
			catch( Throwable e )
			{
				// tool stays null if iter.next() itself threw, so only the exception is logged; a
				// failing tool is skipped and the rest are still processed.
				if( tool != null )
				{
					loginBean.getSessionLog().log("Error processing tool named \"" + tool.getName() + "\"");
				}
				loginBean.getSessionLog().log(e);
			}
		}
	}


	/**
	 * With bVisibleOnly set, invisible tools are dropped first. Master toolbox access then admits
	 * every remaining tool; otherwise a tool needs its toolbox check enabled and at least one of
	 * its toolboxes in the user's enabled, authorized set. A tool with the toolbox check disabled
	 * thus reaches only users with master access.
	 */
	protected static List myGetToolsForSessionUser( MxLoginBean loginBean, boolean bVisibleOnly ) throws Throwable
	{
		MxToolClient tc = loginBean.getToolClient();

		// Get all tools for this user
		List toolsAll = tc.getToolsForSessionUser();

		// Get toolbox list
		List toolboxesAll = myGetToolBoxIDsForSessionUser( loginBean );

		boolean bHasAllTools = checkToolBox( loginBean, loginBean.getToolBoxClient().getMasterToolBoxID() );
		List tools = new Vector();

		// Iterate over tools, giving us the list of tools for this user
		Iterator iter = toolsAll.iterator();
		while( iter.hasNext() )
		{
			MxTool tool = (MxTool)iter.next();

			// Invisible
			if( bVisibleOnly )
				if( !tool.getVisible() )
					continue;

			// User has access to the master toolbox
			if( bHasAllTools )
			{
				tools.add( tool );
				continue;
			}

			// Toolbox Check Disabled
			if( !tool.getToolBoxEnabled() )
				continue;

			// One matching toolbox is enough; break keeps the same tool from being added twice.
			MxObjectID[] ids = tool.getToolBoxes();
			for( int i=0; i<ids.length; i++ )
			{
				if( toolboxesAll.contains(ids[i]) )
				{
					tools.add( tool );
					break;
				}
			}
		}

		return tools;
	}

	/**
	 * Keeps, in the order the toolbox client returns them, only the IDs that pass checkToolBox.
	 */
	protected static List myGetToolBoxIDsForSessionUser( MxLoginBean loginBean ) throws Throwable
	{
		MxToolBoxClient tbc = loginBean.getToolBoxClient();

		// Get all toolboxes for this user
		List toolboxesAll = tbc.getToolBoxIDsForSessionUser();

		List toolboxes = new Vector();

		// Keep only the enabled and authorized toolboxes
		Iterator iter = toolboxesAll.iterator();
		while( iter.hasNext() )
		{
			MxObjectID toolbox = (MxObjectID)iter.next();

			if( checkToolBox( loginBean, toolbox )  )
				toolboxes.add( toolbox );
		}

		return toolboxes;
	}

	/**
	 * Passes only if the toolbox exists, is enabled, and at least one authorization links it to
	 * the logged-in user's object ID; client failures propagate to the caller.
	 */
	protected static boolean checkToolBox( MxLoginBean loginBean, MxObjectID id ) throws Throwable
	{
		MxToolBoxClient tbc = loginBean.getToolBoxClient();

		// Get toolbox to check
		MxToolBox toolbox = tbc.getToolBox(id);
		if( toolbox == null )
			return false;

		// If toolbox disabled, reject
		if( !toolbox.getIsEnabled() )
			return false;

		// Make sure we are authorized
		MxObjectID oidUser = loginBean.getMxUser().getObjectID();
		MxAuthClient ac = loginBean.getAuthClient();
		List auths = ac.getAuthorizations( new MxAuthUserAndToolBoxFilter(oidUser, id) );
		return ( auths.size() > 0 );
	}

	/**
	 * Looks the action up by id or GUID in the given list; an empty string means no such action.
	 */
	public static synchronized String createWorkspacePopup( MxLoginBean loginBean, String szActionId, MxActionList actionList )
	{
		String szUrl = "";

		MxAction action = actionList.getById( szActionId );
		if( action != null )
		{
			szUrl = action.getUrlMain( loginBean );
		}

		return szUrl;
	}

	/**
	 * The root node has no user object; each top-level action is built beneath it with first and
	 * last flags so separators are not emitted at the edges.
	 */
	public synchronized TreeModel getTreeModel( MxLoginBean loginBean )
	{
		MutableTreeNode root = new DefaultMutableTreeNode();
		TreeModel tree = new DefaultTreeModel( root );

		for( int i=0; i<size(); i++ )
			buildTree(root, get(i), (i==0), (i==(size()-1)), loginBean );

		return tree;
	}

	/**
	 * Appends at the end, so child nodes keep the order of the action list.
	 */
	protected static DefaultMutableTreeNode addChild( MxTag tag, MutableTreeNode node )
	{
		DefaultMutableTreeNode child = new DefaultMutableTreeNode( tag );
		node.insert( child, node.getChildCount() );
		return child;
	}

	// This is used for displaying the menu
	protected void buildTree( MutableTreeNode node, MxAction action, boolean bFirst, boolean bLast, MxLoginBean loginBean )
	{
		// Empty cascades produce no node, while bFirst and bLast are list positions that still
		// count such skipped entries.
		if( action.isEmptyCascade() )
			return;

		if( !bFirst )
		{
			// Separators are sibling nodes in the parent: before the item unless it is first, and
			// after it unless it is last.
			if( action.getSeparated() )
			{
				MxTag tag = new MxDefaultTag();
				tag.setAttr( "separator", "true" );
				addChild( tag, node );
			}
		}

		MxTag tag = new MxDefaultTag();
		DefaultMutableTreeNode child = addChild( tag, node );

		tag.setAttr( "label", action.getNameForToolsMenu() );
		tag.setAttr( "id", action.getId() );

		if( action.isCascade() )
		{
			MxActionList list = action.getCascade();
			for( int i=0; i<list.size(); i++ )
				buildTree( child, list.get(i), (i==0), (i==(list.size()-1)), loginBean );
		}
		else
		{
			// Leaves launch through MxToolLaunch with the action id by default. When isTrueTool()
			// is false and a main URL exists, that URL is used instead if it starts with
			// javascript: or the title is hidden; e.g. "page.jsp" with a shown title still goes
			// through MxToolLaunch.
			String szUrl = "javascript:MxToolLaunch('" + action.getId() + "')";
			if( !action.isTrueTool() )
				if( action.getUrlMain(loginBean) != null )
					if( action.getUrlMain(loginBean).toLowerCase().startsWith("javascript:") || !action.getShowTitle() )
						szUrl = action.getUrlMain(loginBean);

			tag.setAttr( "url", szUrl );

			// A target frame is set only for URLs that do not start with javascript:.
			if( action.getTargetFrame() != null )
				if( !szUrl.toLowerCase().startsWith("javascript:") )
					tag.setAttr( "target", action.getTargetFrame() );
		}

		if( !bLast )
		{
			if( action.getSeparatedAfter() )
			{
				tag = new MxDefaultTag();
				tag.setAttr( "separator", "true" );
				addChild( tag, node );
			}
		}
	}
}
