package com.hp.mx.core.client;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.foldermanager.FolderException;
import com.hp.mx.core.foldermanager.FolderValue;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Folder operations for the user of one client session.
 */
public interface FolderClient extends MxClient {

	/**
	 * Adds a folder.
	 */
	void addFolder(FolderValue folderValue, Locale locale)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidObjectNameException, MxUndefinedUserException, FolderException,
			UndefinedQueryException, MxObjectPersistenceException;

	/**
	 * Returns the folders (FolderValue objects) of the session user.
	 */
	Collection getFolderList()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the folders of the user with the given name.
	 */
	Collection getFolderList(String userName)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidObjectNameException, MxUndefinedUserException;

	/**
	 * Returns the folders of all users.
	 */
	Collection getFolderListForAll()
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException;

	/**
	 * Removes the given folders (FolderValue objects).
	 */
	void removeFolder(List folderList, Locale locale)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidObjectNameException, MxUndefinedUserException, FolderException;
}
