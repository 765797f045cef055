package com.hp.mx.core.foldermanager;

import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.menu.MenuApi;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;

import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The class encapsulates the functions used to manage the folders in MBWeb.
 * The functions include adding, renaming and deleting folders and queries.
 */
public class FolderConfigurationModule
{
	// Definitions for return code:
	public static final int FolderNoError          =  0;
	/**
	 * Returned by addFolderUser when the user's favorites folder already exists.
	 */
	public static final int FolderTreeAlreadyCreated =  1;
	/**
	 * A folder's label is invalid.
	 */
	public static final int FolderInvalidFormat      =  2;
	/**
	 * A folder is not found or not created.
	 */
	public static final int FolderTreeNotCreated     =  3;
	/**
	 * A folder with the same name exists.
	 */
	public static final int FolderAlreadyCreated     =  4;

	public static final int FolderNoMyFavoritesForUser  = 6;

	/**
	 * Return codes from 10 up are this class's own errors; other methods pass on MenuApi status
	 * values unchanged.
	 */
	public static final int FolderErrorNoUser        = 10;

	public static final int FolderErrorFavorites     = 20;
	public static final int FolderNameError          = 30;
	public static final int FolderRenameError        = 40;
	public static final int FolderAddQueryError      = 50;
        /**
         * At add folder, an userManager cannot add folder for other users
         */
        public static final int FolderWrongUserID        = 60;
        public static final int FolderNameExists         = 70;
        public static final int FolderNotFound           = 80;
        /**
         * When adding sub-folder, the menuID may exceed the SQL field limit of 255 NChars.
         */
        public static final int FolderMenuIDTooLong      = 90;
        /**
         * Longest menu id accepted before any MenuApi add; checked against full path length, not
         * just the new name.
         */
        public final static int DBNcharMax               = 255;
        
	private Locale myLocale = Locale.getDefault();
	
	private static final DebugSubsystem debugFC = new DebugSubsystem(FolderConfigurationModule.class, "Folders");
	/**
	 * Constructor.  This method uses the default locale.
	 */
	public FolderConfigurationModule()
	{
	}
	
	/**
	 * Constructor.
	 *
	 * @param loc The Locale to use.
	 */
	public FolderConfigurationModule(Locale loc)
	{
		myLocale = loc;
	}
	
	/**
	 * Compose user's favorites full folder pathname. 
	 * @param parantFolder, parent folder pathname.
	 * @param folder, folder name
	 * @return folderName, the full pathname of the new folder.
	 */
	private String formSubFolderName(String parantFolder, String folder)
	{
		String folderName = null;
		try
		{
		    // Blank parent or child gives null, which every caller reports as an error code.
		    if ((parantFolder == null) || (parantFolder.trim().equals("")) ||
                 (folder == null) || (folder.trim().equals("")))
            {
                folderName = null;
            }
            else
            {
                // Example: parent "MyFavorites.bob" and folder "Reports" give
                // "MyFavorites.bob/Reports".
                folderName = parantFolder.concat("/").concat(folder);
            }
		}
		catch (NullPointerException e)
		{
			folderName = null;
			DebugOutput.log(debugFC, 50, "Compose sub-folder/query "+folder+" failed, NullPointerException: "+e.toString());
		}
		finally
		{
			return folderName;
		}
	}
	
	/**
	 * Compose user's favorites folder name. 
	 * @param user, a MxUser object
	 * @return folderName, the full pathname of the user's default favorites folder.
	 */
	private static String getFavoritesFolderName(MxUser user)
	{
		String folderName = null;
		// Called before the try, so a null user throws NullPointerException to the caller here,
		// not inside the catch.
		String userName = user.getNameString();
		try
		{
		    if (userName.trim().equals(""))
            {
                folderName = null;
            }
            else
            {
                // Example: user name "bob" gives "MyFavorites.bob", the root of that user's own
                // tree.
                folderName = "MyFavorites".concat(".").concat(userName);
            }
        }
        catch (NullPointerException e)
        {
        	folderName = null;
			DebugOutput.log(debugFC, 50, "Compose MyFavorites folder for user "+user.getNameString()+" failed, NullPointerException: "+e.toString());
        }
        finally
        {
        	return folderName;
        }
	}

	/**
	 * Check whether an use has the default favorites folder.
	 * @param userId, MxUser object's user_ID
	 * @return true, which means the user's default favorites folder exists.
	 */
	private static boolean findMyFavoritesForUser(int userId)
	{
		MxUser user = getUser(userId);
		String folderName = getFavoritesFolderName(user);
		if (folderName == null)
		{
			return false;
		} 
		// A non-null node means the folder exists.
		if (MenuApi.findMenu(folderName) != null)
		{    	   	
			return true;
		} else
		{
			return false;
		}
	} 

	/**
	 * Add default favorites folder for a user
	 * @param user, MxUser
	 * @param locale, Locale
	 * @return int, success or error code
	 */
	public synchronized int addFolderUser(MxUser user, Locale locale)
	{
		int iStatus = FolderNoError;

		if (user == null)
		{
			DebugOutput.log(debugFC, 50, "addFolderUser(), cannot find user");
			return FolderErrorNoUser;
		}

		String folderName = getFavoritesFolderName(user);
		if (folderName == null)
		{
			DebugOutput.log(debugFC, 50, "addFolderUser(), error in forming MyFavorites folder name");
			return FolderErrorFavorites;
		}
		
		// Because SQL chars for names are nchar(255), validate the length of the path:
		if (folderName.length() > DBNcharMax)
		{
		    DebugOutput.log(debugFC, 50, "addFolderUser(), MyFavorites folder name exceeds SQL nchar max. length");
		    return FolderMenuIDTooLong;
		}

		if (MenuApi.findMenu(folderName) != null)
		{  // this folder exists
			DebugOutput.log(debugFC, 50, "addFolderUser(), Folder for user: "+user.getNameString()+" exists.");
			return FolderTreeAlreadyCreated;
		} else
		{
			// The favorites folder is added as a child of the "ManageDevices" menu and owned by
			// this user.
			if (!MenuApi.addBottomMenu("ManageDevices", folderName, user.getUserId()))
			{
				iStatus = FolderTreeNotCreated;
			}
		}
		return iStatus;
	}   

	/**
	 * Delete favorites folder of a user
	 * @param user, MxUser
	 * @param locale, Locale
	 * @return int, success or error code
	 */
	public synchronized int deleteFolderUser(MxUser user, Locale locale)
	{
		int iStatus = FolderNoError;

		if (user == null)
		{
			DebugOutput.log(debugFC, 50, "deleteFolderUser(), cannot find user");
			return FolderErrorNoUser;
		}
		String folderName = getFavoritesFolderName(user);
		if (folderName == null)
		{  // error in forming favorites folder
			return FolderErrorFavorites;
		}
		iStatus = MenuApi.deleteSubMenu(folderName, locale);

		return iStatus;
	}

	/**
	 * Judge whether user action is legal according to right privileges.
	 * @param menuId, the full pathname of the folder/query referred by user.
	 * @param userId, int
	 * @return boolean
	 */
	public static boolean rightOwner(String menuId, int userId)
	{
		// Starts true, so a user holding the modification privilege passes for any menu id.
		boolean bRet = true;
		String userFavorites = null;
		String menuString = menuId;
		
		try
		{ 
			MxUser user = getUser(userId);
			if (user == null)
			{   // the user is not created at present
				bRet = false;
			} else
			{
				if (!user.hasPrivilege(MxSubjectPrivilege.PUBLIC_LIST_MODIFICATION_PRIVILEGE)) // non-admin
				{   // general user
					userFavorites = getFavoritesFolderName(user);
					if (userFavorites == null)
					{
						bRet = false;
					} else
					{
						// Only the first path segment is compared: "MyFavorites.bob/Reports/Q1"
						// becomes "MyFavorites.bob". An id with no "/" is compared whole, so a
						// user may act on their own root folder.
						int index = menuString.indexOf("/");
						if (index > 0)
						{
							menuString = menuString.substring(0, index);
						}
						if (!menuString.equals(userFavorites))
						{
							bRet = false;
						}
					}
				} // end of else (non-admin)
			} // end of else (user != NULL)
		}
		catch (NullPointerException e)
		{
			bRet = false;
			DebugOutput.log(debugFC, 50, "rightOwner() failed, NullPointerException: "+e.toString());
		}
		finally
		{
			return bRet;
		}
	} // function rightOwner

	/**
	 * Add folder.
	 * @param parentMenuId, MenuID.
	 * @param folderName, the label of the folder
	 * @param userId, user Id of the control.
	 * @param locale, Locale
	 * @return int, success or error code
	 */
	public synchronized int addFolder(String parentMenuId, String folderName, int userId, Locale locale)
	{
		int iStatus = FolderNoError;
		String menuid;

		// Ownership is checked on the parent, so a normal user can only add under their own
		// favorites tree.
		if (!rightOwner(parentMenuId, userId))
		{   // Normal user
			DebugOutput.log(debugFC, 50, "addFolder(), wrong user tries to add MyFavorites folder");
			return FolderWrongUserID; 
		}
		// A privileged user who passes rightOwner still needs their own favorites folder to exist
		// before adding.
		if (!findMyFavoritesForUser(userId))
		{   //  the user's MyFavorites folder not created
			DebugOutput.log(debugFC, 50, "addFolder(), wrong user tries to add MyFavorites folder");
			return FolderNoMyFavoritesForUser;
		}
		if (!InvalidCharCheck.checkString(folderName))
		{  // invalid SQL chars in the name
			DebugOutput.log(debugFC, 50, "addFolder(), invalid SQL chars in name");
			return FolderInvalidFormat;
		}
		menuid = formSubFolderName(parentMenuId, folderName);
		if (menuid == null)
		{  // error in forming MyFavorites folder name
			DebugOutput.log(debugFC, 50, "addFolder(), error in forming MyFavorites folder name");
			return FolderNameError;
		}
		
		// Because SQL chars for names are nchar(255), validate the length of the path:
		if (menuid.length() > DBNcharMax)
		{
		    DebugOutput.log(debugFC, 50, "addFolder(), MyFavorites folder name exceeds SQL nchar max. length");
		    return FolderMenuIDTooLong;
		}

		DefaultMutableTreeNode node = MenuApi.findMenu(menuid);
		if (node != null)
		{   // the folder is existing
			DebugOutput.log(debugFC, 50, "addFolder(), folder exists: "+menuid);
			return FolderAlreadyCreated;
		} else
		{
			if (!MenuApi.addBottomMenu(parentMenuId, menuid, userId))
			{	// add menu, label or tootip error
				DebugOutput.log(debugFC, 50, "addFolder(), add menu, label or tootip error");
				iStatus = FolderTreeNotCreated;
			}
		}
		return iStatus;
	}  // end of add folder

	/**
	 * Delete folder/query
	 * @param folderMenuId, MenuID.
	 * @param userId, user Id of the control.
	 * @param locale, Locale
	 * @return int, success or error code
	 */
	public synchronized int deleteFolder(String folderMenuId, int userId, Locale locale)
	{
		if (!rightOwner(folderMenuId, userId))
		{   // Normal user
			return FolderWrongUserID;
		}

		// trying to delete an existing folder
		DefaultMutableTreeNode node = MenuApi.findMenu(folderMenuId);
		if (node == null)
		{	// try to delete a none-existing folder
			// The log text says rename, but this message is written by deleteFolder.
			DebugOutput.log(debugFC, 50, "renameFolder(), try to rename a none-existing folder");
			return FolderNotFound;
		}

		return MenuApi.deleteSubMenu(folderMenuId, locale);
	}

	/**
	 * rename folder
	 * @param folderMenuId, MenuID.
	 * @param newFolderName, the label of a new folder.
	 * @param userId, user Id of the control.
	 * @param locale, Locale
	 * @return int, success or error code
	 */
	public synchronized int renameFolder(String folderMenuId, String newFolderName, int userId, Locale locale)
	{

		int iStatus = FolderNoError;
		DefaultMutableTreeNode node = null;
		DefaultMutableTreeNode parent = null;

		if (!rightOwner(folderMenuId, userId))
		{   // Normal user
			DebugOutput.log(debugFC, 50, "renameFolder(), wrong user tries to rename a folder");
			return FolderWrongUserID; 
		}

		if ((newFolderName == null) || (newFolderName.equals("")))
		{
			DebugOutput.log(debugFC, 50, "renameFolder(), try to rename to an empty string");
			return FolderNameError;
		}
		
		if (!InvalidCharCheck.checkString(newFolderName))
        {  
            DebugOutput.log(debugFC, 50, "addFolder(), invalid SQL chars in name");
            return FolderInvalidFormat;
        }
		
		// trying to rename an existing folder
		node = MenuApi.findMenu(folderMenuId);
		if (node == null)
		{	// try to rename a none-existing folder
			DebugOutput.log(debugFC, 50, "renameFolder(), try to rename a none-existing folder");
			return FolderNotFound;
		}

		// The last segment is replaced: "MyFavorites.bob/A/B" renamed to "C" gives
		// "MyFavorites.bob/A/C". A root id with no "/" cannot be renamed.
		int index = folderMenuId.lastIndexOf("/");
		if (index == -1)
		{
			DebugOutput.log(debugFC, 50, "renameFolder(), illegal format of menu id: "+folderMenuId);
			return FolderNameError;
		}

		try
		{
			String newFolderMenuId = folderMenuId.substring(0, index);
			newFolderMenuId = newFolderMenuId.concat("/").concat(newFolderName);
			
			// Because SQL chars for names are nchar(255), validate the length of the path:
			if (newFolderMenuId.length() > DBNcharMax)
			{
			    DebugOutput.log(debugFC, 50, "renameFolder(), the new folder name exceeds SQL nchar limit");
			    return FolderMenuIDTooLong;
			}
			
			// trying to create a folder with same name
			DefaultMutableTreeNode newNode = MenuApi.findMenu(newFolderMenuId);
			// Renaming onto an existing sibling is refused, so menu ids stay unique.
			if (newNode != null)
			{  // A folder with same name exists, fail to rename
				DebugOutput.log(debugFC, 50, "renameFolder(), the new folder name already exists");
				return FolderNameExists;
			}

			parent = (DefaultMutableTreeNode) node.getParent();
			if (!MenuApi.renameTreeName(node, parent, folderMenuId, newFolderMenuId, newFolderName, locale))
			{  // error in rename
				DebugOutput.log(debugFC, 50, "renameFolder(), MenuApi.renameTreeName() failure");
				iStatus = FolderRenameError;
			}
		}
		catch (NullPointerException e)
		{
			DebugOutput.log(debugFC, 50, "renameFolder(), String.concat() exception: "+e.toString());
			iStatus = FolderRenameError;
		}
		catch (IndexOutOfBoundsException e)
		{
			DebugOutput.log(debugFC, 50, "renameFolder(), String.substring() exception: "+e.toString());
			iStatus = FolderRenameError;
		}
		return iStatus;
	}

	/**
	 * Add a query to MyFavorites/.../folder
	 * @param folderMenuId, MenuID.
	 * @param queryName, the label of an added query.
	 * @param viewId, the view id of the query
	 * @param userId, user Id of the control.
	 * @param locale, Locale
	 * @return int, success or error code
	 */
	public synchronized int addFolderQuery(String folderMenuId, String queryName, int viewId, int userId, Locale locale, int showStatusFlag)
	{
		String queryMenuId;
		int iStatus = FolderNoError;

		if (!rightOwner(folderMenuId, userId))
		{    // wrong user tries to add MyFavorites folder
			DebugOutput.log(debugFC, 50, "addFolderQuery(), wrong user tries to add a query");
			return FolderWrongUserID; 
		}

		if (!findMyFavoritesForUser(userId))
		{   //  the user's MyFavorites folder not created
			DebugOutput.log(debugFC, 50, "addFolder(), wrong user tries to add MyFavorites folder");
			return FolderNoMyFavoritesForUser;
		}

		queryMenuId = formSubFolderName(folderMenuId, queryName);
		// A null or blank folder id or query name takes the else branch and gives
		// FolderAddQueryError.
		if (queryMenuId != null)
		{
			// Because SQL chars for names are nchar(255), validate the length of the path:
			if (queryMenuId.length() > DBNcharMax)
			{
			    DebugOutput.log(debugFC, 50, "addFolderQuery(), the query's menu id  exceeds SQL nchar limit");
				return FolderMenuIDTooLong;
			}

			if (MenuApi.addBottomMenu(folderMenuId, queryMenuId, userId, viewId, showStatusFlag) == false)
			{
				DebugOutput.log(debugFC, 50, "addFolderQuery(), error while adding the query's menu id");
				iStatus = FolderAddQueryError;
			}
		} 
		else
		{
			DebugOutput.log(debugFC, 50, "addFolderQuery(), error in forming the query's menu id");
			iStatus = FolderAddQueryError;
		}

		return iStatus;
	} 

	/**
	 * Delete a query from folder's menu tree.
	 * @param queryMenuId, menu ID of a query.
	 * @param userId, user Id of the control.
	 * @param locale, Locale
	 * @return int, success or error code
	 */
	public synchronized int deleteFolderQuery(String queryMenuId, int userId, Locale locale)
	{
		DefaultMutableTreeNode node;
		int status = FolderNoError;

		if (!rightOwner(queryMenuId, userId))
		{    // wrong user tries to delete a query
			return FolderWrongUserID; 
		}

		node = MenuApi.findMenu(queryMenuId);
		if (node == null)
		{
			DebugOutput.log(debugFC, 50, "deleteFolderQuery(), try to remove a none-existing query");
			return FolderNotFound;
		}

		status = MenuApi.deleteSubMenu(queryMenuId, locale);
		// MenuApi status 10 is turned into FolderNotFound here; all other MenuApi statuses are
		// returned unchanged.
		if (status == 10)
		{   // should not be the case
			status = FolderNotFound;
		}
		return status;
	}

	/**
	 * Get all the queries (viewId) in MyFavorites of the user
	 * @param userId, user ID of the manager 
	 * @return Vector, Integers includes all the viewIDs of the queries.
	 */
	public Vector getQueryList(int userId)
	{
		return MenuApi.getViewIdsForUser(userId);
	}
	
	/**
	 * Remove all the queries with viewId in any of the user's MyFavorites folder from MBWeb.
	 * @param viewId int, viewID of query.
	 * @param locale Locale
	 */
    public synchronized int deleteQueryInAllUserFolders(int viewId, Locale locale)
	{
		return MenuApi.deleteQueryInAllTrees(viewId, locale);
	}

	/**
	 * function findUsersWithViewid: Find all the users which have queries of viewId in MyFavorites
	 * @param viewId int, viewId
	 * @return Vector, contents are userIds
	 */
    public synchronized Vector findUsersWithViewid(int viewId)
	{
		return MenuApi.getUsersWithView(viewId);
	}

	public void setLocale(Locale locale)
	{
		myLocale = locale;
	}

	public Locale getLocale()
	{
		return myLocale;
	}
	
	/**
	 * Get all the administrated queries (viewId) which includes the administered queries and device queries.
	 * @param userId, user ID of the Admin
	 * @return Vector, Integer includes all the viewIDs of the queries in the admin's administrated batch.
	 */
    public synchronized Vector getAdminQueriesForUser(int userId)
	{
		return MenuApi.getAdminQueriesForUser(userId);
	}

	/**
	 * Get MxUser by user Id
	 */
	private static MxUser getUser(int userId)
	{
		MxUser user = null;
		try
		{
			// A blank MxUser is used only to build the object id; any MxException during lookup
			// gives null, which callers treat as an unknown user.
			MxObjectID uID = new MxObjectID(new MxUser(), userId);
			user = MxUserController.getDefaultController().getUser(uID);
		}
		catch(MxException e)
		{
			user = null;
		}
		return user;
	}

	/**
	 * Change the show status flag of a query.
	 *
	 * @param queryMenuStr Full path name of query.
	 * @param newShowStatus The new status.
	 * @param userId used for access control.
	 */
	public synchronized int updateShowStatusFlag(String queryMenuStr, int newShowStatus, int userId)
    {
        int status = FolderNoError;
        // Access is checked before the lookup, so a wrong user gets FolderWrongUserID even when
        // the query does not exist.
        if (!rightOwner(queryMenuStr, userId))
        {    // wrong user tries to update a query
            return FolderWrongUserID; 
        }

        DefaultMutableTreeNode node;
        node = MenuApi.findMenu(queryMenuStr);
        if (node == null)
        {
            DebugOutput.log (debugFC, 50,
                             "updateShowStatusFlag(), try to update showStatus");
            return FolderNotFound;
        }

        status = MenuApi.updateShowStatus(queryMenuStr, newShowStatus);

        if (status == 10)
        {   // should not be the case
            status = FolderNotFound;
        }
        return status;
    }
}
