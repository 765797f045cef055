package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectManager;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class MxItemManager extends MxObjectManager implements reportConstant

{
    // /////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////
    //
    // CLASS VARIABLES
    //
    // /////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////

    public static DebugSubsystem DEBUG = new DebugSubsystem(MxItemManager.class);

    /**
     * Initial cache size passed to the MxObjectManager parent class.
     */
    public static int INITIAL_CACHE_SIZE = 20;

    private static int maxItemId = 0;

    /* lookup tables for the cached items */
    private static Hashtable hItemIDToObject = null;

    private static Hashtable hItemLUIDToObject = null;

    private static Hashtable hItemColToObject = null;

    private static Hashtable hItemOpName = null;

    private static Hashtable hItemOpHandler = null;

    private static Hashtable hIDToViewCol = null;

    private static Hashtable hIDToViewColDispName = null;

    private static MxItemManager myItemManager;

    // ///////////////////////////////////////////////////////////////////////
    // getDefaultManager (static)
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Returns the singleton manager, creating it on first use.
     */
    public synchronized static MxItemManager getDefaultManager() throws MxObjectPersistenceException

    {
        DEBUG.finest("MxItemManager.getDefaultManager()");

        if (null == myItemManager)
        {
            try
            {
                myItemManager = new MxItemManager();
            }
            catch (MxObjectPersistenceException pde)
            {
                myItemManager = null;
                DEBUG.exception(pde);
                throw pde;
            }

            catch (Exception e)
            {
                myItemManager = null;
                DEBUG.exception(e);
                assert false; // never happen
            }
        }

        return myItemManager;
    }

    // ///////////////////////////////////////////////////////////////////////
    // initialize
    // ///////////////////////////////////////////////////////////////////////
    private void initialize() throws MxItemPersistenceException

    {
        // ///////////////////////////////////////////////////////////////////////
        // Init this persistent manager
        // ///////////////////////////////////////////////////////////////////////

        try
        {
            // The base manager is initialized with a fresh MxItem as its prototype and the cache
            // size from INITIAL_CACHE_SIZE; a persistence failure here is rethrown as
            // MxItemPersistenceException with code 0.
            super.initialize(new MxItem(), INITIAL_CACHE_SIZE);

        }
        catch (MxPersistentDataException e)
        {
            MxItemPersistenceException rpe = new MxItemPersistenceException(e, 0);
            throw rpe;
        }
        finally
        {
            // get current max item Id
            maxItemId = reportUtils.getMaxId("hpmxItem", "itemId");
            // Building the tables can raise maxItemId above the stored maximum, because each
            // cached item's id is compared against it while it is indexed.
            InitialHashtables();
        }
    }

    private MxItemManager() throws MxObjectPersistenceException {
      initialize();
    }

    // /////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////
    //
    // CLASS METHODS
    //
    // /////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////

    // ///////////////////////////////////////////////////////////////////////
    // add object
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Write the item data contents to the persistent database.
     * 
     * @param theItem
     *            new item object
     * @exception MxDuplicateItemException
     *                , MxInvalidItemOperationException, MxItemPersistenceException,
     */
    public void add(MxItem theItem) throws MxDuplicateItemException, MxInvalidItemOperationException,
        MxItemPersistenceException, MxUndefinedItemException, MxInvalidItemOperationException, MxInvalidItemException,
        MxDuplicateItemException

    {
        try
        {
            // no two items may be added at the same time
            synchronized (hItemIDToObject)
            {
                // A non-empty replace name sends the item down the modify path, so it keeps its
                // existing id and GUID, and the duplicate-name check below is skipped.
                String name = theItem.getReplaceName();
                if (name != null && name.length() > 0) {
                	this.modify(theItem);
                }
                else
                {
                	DEBUG.finer("add item ="  + theItem.getNameString());
                	// Runs before an id is assigned, so a rejected duplicate name does not use up
                	// a value of maxItemId.
                	validate(theItem);
                	// The id is assigned before the base add, so if the persistent write fails the
                	// counter has still moved and that id is skipped.
                	theItem.setItemId(getNewItemId());
                	super.add(theItem);
                	// The tables are filled only after the base add succeeds, so a failed write
                	// leaves them unchanged.
                	addItem2Hashtables(theItem);
                }
            }
        }
        catch (MxDuplicateObjectException e)
        {
            // convert these exceptions to Item Report exceptions
            DEBUG.log(5, "MxItemManager.add: duplicate item : " + theItem.getNameString());
            MxDuplicateItemException e1 = new MxDuplicateItemException(theItem.getItemName());
            DEBUG.exception(e1);
            throw e1;
        }
        catch (MxPersistentDataException e)
        {
            // convert these exceptions to Item Report exceptions
            DEBUG.log(5, "MxItemManager.add: persistent layer error - " + theItem.getNameString());
            // Code 3 tags a failure on the add path; modify uses 4 and delete uses 5.
            MxItemPersistenceException rpe = new MxItemPersistenceException(e, 3, theItem.getItemName());
            DEBUG.exception(rpe);
            throw rpe;
        }

    }

    // ///////////////////////////////////////////////////////////////////////
    // add object
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Write the item data contents of a list of items to the persistent database.
     * 
     * @param list
     *            list of new item objects
     * @exception MxDuplicateItemException
     *                , MxInvalidItemOperationException, MxItemPersistenceException,
     */
    public void add(List list) throws MxDuplicateItemException, MxInvalidItemOperationException,
        MxItemPersistenceException, MxUndefinedItemException, MxInvalidItemOperationException, MxInvalidItemException,
        MxDuplicateItemException

    {

        Iterator itr = list.iterator();
        List itemAddedList = null;
        // list of added items for possible rollback
        MxItem itemObj = null;
        boolean bAllAdded = false;

        try
        {
            // no two items may be added at the same time
            synchronized (hItemIDToObject)
            {
                while (itr.hasNext())
                {
                    itemObj = (MxItem) itr.next();
                    add(itemObj);
                    if (itemAddedList == null)
                        itemAddedList = new ArrayList();
                    itemAddedList.add(itemObj);
                }
                bAllAdded = true;
            }
        }
        catch (MxDuplicateObjectException e)
        {
            // Rolls back the items added so far when a duplicate is reported. itemObj is the item
            // that was being added when the failure occurred.
            if (itemAddedList != null)
                deleteItemList(itemAddedList);
            MxDuplicateItemException e1 = new MxDuplicateItemException(itemObj.getItemName());
            DEBUG.exception(e1);
            throw e1;

        }
        finally
        {
            // On failure, every item this method added is removed again from the store and the
            // tables before it returns.
            if (itemAddedList != null && !bAllAdded)
            {
                deleteItemList(itemAddedList);
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // modify object
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Write the Item data contents to the persistent database.
     * 
     * @param theItem
     *            Item whose persistent data is being modified
     * @exception MxDuplicateItemException
     * @exception MxInvalidItemException
     * @exception MxInvalidItemOperationException
     * @exception MxItemPersistenceException
     * @exception MxUndefinedItemException
     * 
     */
    public void modify(MxItem theItem) throws MxDuplicateItemException, MxInvalidItemException, MxInvalidItemOperationException, MxItemPersistenceException, MxUndefinedItemException
    {
    	final String METHOD_NAME ="modify(MxItem)";
    	DEBUG.enter (METHOD_NAME);
        try
        {
        	if (null != theItem.getGUID())
        		DEBUG. fine("Modified Item GUID=" + theItem.getGUID().toString());
        	else
        		DEBUG. fine("Modified Item GUID is null");
        	// Reading the current copy first means an unknown object ID surfaces as
        	// MxUndefinedItemException before any comparison is made.
        	MxItem currItem = read(theItem.getObjectID());
        	DEBUG. fine("read current Item=" + currItem.getGUID().toString());
        	synchronized (hItemIDToObject)
        	{
        		// An item with no GUID takes the stored item's GUID, so callers can modify an item
        		// by its object ID alone.
        		if (null == theItem.getGUID())
        		{
        			theItem.setGUID(currItem.getGUID());
        			DEBUG. fine("Assign GUID current" + currItem.getGUID().toString() + "; new = " + theItem.getGUID().toString());
        		}
        		// Changing an item's GUID through modify is refused with operation code 1.
        		if (!theItem.getGUID().equals(currItem.getGUID()))
        		{
        			MxInvalidItemOperationException e = new MxInvalidItemOperationException(1);
        			DEBUG.exception(e);
        			DEBUG. exit (METHOD_NAME);
        			throw e;
        		}
        		// When the name changes, the new name must not resolve to any stored item. A
        		// successful read means the name is taken, so the item is rejected as a duplicate;
        		// a not-found result is the path that continues.
        		if (!theItem.getName().equals(currItem.getName()))
        		{
        			try 
        			{
        				MxItem ItemByName =  read( new MxObjectID(theItem.getName()));
        				MxDuplicateItemException e = new MxDuplicateItemException(ItemByName.getNameString());
        				DEBUG.exception(e);
            			DEBUG. exit (METHOD_NAME);
            			throw e;
        			}
        			catch (MxUndefinedItemException e)
        			{
        				DEBUG. fine("no duplicate Item name = " + theItem.getNameString());
        			}
        		}
        		super.modify(theItem);
        		DEBUG. fine("after modifying Item GUID=" + theItem.getGUID().toString());
           		// now reset the memory structure
        		removeItemFromHashtables(currItem);
        		addItem2Hashtables(theItem);
        	}

        }
        catch (MxUndefinedObjectException e)
        {
            // convert these exceptions to Item Report exceptions

            MxUndefinedItemException e1 = new MxUndefinedItemException(theItem.getNameString());
            DEBUG.exception(e1);
            DEBUG. exit (METHOD_NAME);
            throw e1;
        }
        catch (MxInvalidObjectException e)
        {
            // convert these exceptions to Item Report exceptions

            MxInvalidItemException e1 = new MxInvalidItemException(theItem.getNameString());
            DEBUG.exception(e1);
            DEBUG. exit (METHOD_NAME);
            throw e1;
        }
        catch (MxInvalidOperationException e)
        {
            // convert these exceptions to Item Report exceptions

            MxInvalidItemOperationException e1 = new MxInvalidItemOperationException(1);
            DEBUG.exception(e1);
            DEBUG. exit (METHOD_NAME);
            throw e1;
        }
        catch (MxPersistentDataException e)
        {
            // convert these exceptions to Item Report exceptions

            MxItemPersistenceException rpe = new MxItemPersistenceException(e, 4, theItem.getNameString());
            DEBUG.exception(rpe);
            DEBUG. exit (METHOD_NAME);
            throw rpe;
        }
        DEBUG. exit (METHOD_NAME);
    }

    // ///////////////////////////////////////////////////////////////////////
    // delete object
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Deletes item data based in the persistent database.
     * 
     * @param itemID
     *            item object ID
     * @exception MxUndefinedItemException
     * @exception MxInvalidItemOperationException
     * @exception MxItemPersistenceException
     */
    public synchronized void delete(MxObjectID itemID) throws MxUndefinedItemException, MxInvalidItemOperationException,
        MxItemPersistenceException {
      assert (null != itemID) ;

      DEBUG. log("Deleting MxItem: " + itemID.logString());
      MxObjectID resolvedItemID = null;

      try
      {
        synchronized (hItemIDToObject)
        {
            // The ID is resolved before removal so the GUID is still available for looking up the
            // entry in the LUID table afterwards.
            resolvedItemID = resolveObjectID(itemID);
            MxGUID guid = resolvedItemID.getGUID();
            super.remove(itemID);
            if (guid != null)
            {
              // The tables are cleaned up through the LUID table because the resolved ID gives a
              // GUID, not an item id.
              MxItem itemObj = (MxItem) hItemLUIDToObject.get(new Long(guid.getLUID()));
              if (itemObj != null)
                removeItemFromHashtables(itemObj);

            }
        }
      }
      catch (MxUndefinedObjectException e)
      {
        // convert these exceptions to Item Report exceptions
        MxUndefinedItemException e1 = new MxUndefinedItemException(itemID.logString());
        DEBUG.exception(e1);
        throw e1;

      }

      catch (MxInvalidOperationException e)
      {
        // convert these exceptions to Item Report exceptions
        MxInvalidItemOperationException ure = new MxInvalidItemOperationException(0);
        DEBUG.exception(ure);
        throw ure;
      }

      catch (MxPersistentDataException e)
      {
        // convert these exceptions to Item Report exceptions
        MxItemPersistenceException e1 = new MxItemPersistenceException(e, 5, itemID.logString());
        DEBUG.exception(e1);
        throw e1;
      }
    }

    // ///////////////////////////////////////////////////////////////////////
    // delete object
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Deletes item data based in the persistent database.
     * 
     * @param itemName
     *            item name
     * @exception MxUndefinedItemException
     * @exception MxInvalidItemOperationException
     * @exception MxItemPersistenceException
     * @exception MxInvalidItemNameException
     */
    public synchronized void delete(String itemName) throws MxUndefinedItemException, MxInvalidItemOperationException,
        MxItemPersistenceException, MxInvalidItemNameException

    {
    	final String METHOD_NAME ="delete(String) "+itemName;
    	DEBUG.enter (METHOD_NAME);
        assert null != itemName;

  	MxItemName iName =  new MxItemName(itemName);

  	// Looking an item up by name throws MxUndefinedItemException for an unknown name, so nothing
  	// is deleted in that case.
  	MxItem item = this.read( new MxObjectID(iName));
  	MxObjectID itemId = item.getObjectID();
  	this.delete(itemId);
  	DEBUG.exit (METHOD_NAME);
    }

    // ///////////////////////////////////////////////////////////////////////
    // deleteItemList
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Deletes item items based in the cache. No persistent transaction wrapper. Error
     * exception will not be thrown.
     * 
     * @param list
     *            list of items
     */

    public synchronized void deleteItemList(List list)
    {
        assert null != list;
        Iterator itr = list.iterator();
        MxItem itemObj = null;

        // no two items may be deleted at the same time
        synchronized (hItemIDToObject)
        {
            while (itr.hasNext())
            {
                try
                {
                    // Failures on single items are swallowed so the rest of the list is still
                    // removed; this is what lets the batch add roll back without throwing.
                    itemObj = (MxItem) itr.next();
                    super.remove(itemObj.getObjectID());
                    removeItemFromHashtables(itemObj);

                }
                catch (Exception e)
                {
                    // ignore all
                }
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // deleteItemObject
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Deletes item objects based in the cache. No persistent transaction wrapper. Error
     * exception will not be thrown.
     * 
     * @param list
     *            list of objects
     */

    public synchronized void deleteItemObjects(List list)
    {
        assert null != list;
        Iterator itr = list.iterator();
        MxItem itemObj = null;

        // no two items may be deleted at the same time
        synchronized (hItemIDToObject)
        {
            while (itr.hasNext())
            {
                try
                {
                    itemObj = (MxItem) itr.next();
                    super.remove(itemObj.getObjectID());
                    removeItemFromHashtables(itemObj);

                }
                catch (MxUndefinedItemException e)
                {
                    DEBUG.warning("deleteItemObjects: item is undefined or is deleted.");
                }
                catch (MxInvalidItemOperationException e)
                {
                    DEBUG.warning("deleteItemObjects: operation is invalid on this item.");
                }
                catch (Exception e)
                {
                    // ignore all
                    DEBUG.warning("deleteItemObjects: exception " + e.getMessage());
                }
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // read object
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Reads item data based on an object ID.
     * 
     * @param itemID
     *            item object ID
     * @return MxItem returned object
     * @exception MxUndefinedItemException
     */
    public MxItem read(MxObjectID itemID) throws MxUndefinedItemException

    {
        assert null != itemID;

        MxItem retItemObj = null;
        boolean found = false;

        try
        {
            // read the desired item
            retItemObj = (MxItem) super.readObject(itemID);

            return retItemObj;
        }
        catch (MxUndefinedObjectException e)
        {
            DEBUG.exception(e);
            MxUndefinedItemException e2 = new MxUndefinedItemException(itemID.logString());
            throw e2;
        }
    }

    /**
     * Reads the cached item with the given item id.
     * 
     * @param id
     *            item id
     * @return MxItem returned object, or null
     */
    public MxItem read(long id) throws MxUndefinedItemException

    {
        MxItem obj = null;

        // An id of zero or below returns null instead of raising an exception, and ids are
        // narrowed to int to match the Integer keys in the table.
        if (id > 0)
        {
            // the table is keyed by Integer item ids
            Integer ID = new Integer((int) id);
            obj = (MxItem) hItemIDToObject.get(ID);
        }
        return obj;
    }

    /**
     * Reads the cached item with the given LUID.
     * 
     * @param luid
     *            item LUID
     * @return MxItem returned object, or null
     */
    public MxItem readByLUID(long luid) throws MxUndefinedItemException

    {
        MxItem obj = null;

        // A LUID of zero or below returns null.
        if (luid > 0)
        {
            Long ID = new Long(luid);
            obj = (MxItem) hItemLUIDToObject.get(ID);
        }

        return obj;
    }

    /**
     * get All Items GUID string through cached objects read.
     * 
     * @return String GUID string that are divided by ","
     */
    public String getAllItemsGUID()
    {
        String tmp = null;
        List list = listObjects();
        Iterator itr = list.iterator();
        StringBuffer buf = new StringBuffer("");

        while (itr.hasNext())
        {
            MxItem item = (MxItem) itr.next();
            buf.append(item.getGUID().toString());
            buf.append(",");
        }

        tmp = buf.toString();
        // Strips the trailing comma; an empty cache yields "". For example, ids 3 and 7 give
        // "3,7".
        int index = tmp.lastIndexOf(",");
        if (index != -1)
            tmp = tmp.substring(0, index);

        return tmp;
    }

    /**
     * get All Items ID string through cached objects read.
     * 
     * @return String ID string that are divided by ","
     */
    public String getAllItemsID()
    {

        String tmp = null;
        List list = listObjects();
        Iterator itr = list.iterator();
        StringBuffer buf = new StringBuffer("");

        while (itr.hasNext())
        {
            MxItem item = (MxItem) itr.next();
            buf.append(item.getItemId());
            buf.append(",");
        }

        tmp = buf.toString();
        int index = tmp.lastIndexOf(",");
        if (index != -1)
            tmp = tmp.substring(0, index);

        return tmp;
    }
    
    /**
    * get Item through cached objects read by itemName.
    * 
    * @return MxItem
    * @param itemName
    * @exception MxUndefinedItemException, MxInvalidItemNameException
    */
   
   public MxItem getItemByName ( String itemName ) throws MxUndefinedItemException, MxInvalidItemNameException
   {
   	assert null != itemName;
   	
   	MxItemName iName =  new MxItemName(itemName);
   	return this.read( new MxObjectID(iName));
   }

    /**
     * get Item object list through cached objects read.
     * 
     * @return List
     * @param userPrivilege
     */

    public List getItemList(int userPrivilege)
    {
        return getItemListInCategory(null, null, userPrivilege, 0);
    }

    /**
     * get Item name list through cached objects read.
     * 
     * @return List
     * @param locale
     *            , userPrivilege
     */

    public List getItemNameList(Locale locale, int userPrivilege)
    {
        return getItemListInCategory(null, locale, userPrivilege, 1);
    }

    /**
     * get Item name list in category through cached objects read.
     * 
     * @return List
     * @param cat
     *            , locale, userPrivilege
     */

    public List getItemNameListInCategory(MxCategory cat, Locale locale, int userPrivilege)
    {
        return getItemListInCategory(cat, locale, userPrivilege, 1);
    }

    /**
     * get Item object list in category through cached objects read.
     * 
     * @return List
     * @param cat
     *            , locale, userPrivilege
     */

    public List getItemObjectListInCategory(MxCategory cat, Locale locale, int userPrivilege)
    {
        return getItemListInCategory(cat, locale, userPrivilege, 0);
    }

    /**
     * get Item name or Object list in category through cached objects read.
     * 
     * @return List
     * @param cat
     *            , locale, userPrivilege, type
     */
    public List getItemListInCategory(MxCategory cat, Locale locale, int userPrivilege, int type)
    {
        // get list of all objects
        List list = listObjects(false);
        long catLuid= 0 ; 
        if (cat != null)
        {	
        	catLuid= cat.getLUID();
        }
        list = filterList(list, catLuid,userPrivilege);

        List nameList = new ArrayList();
        // user locale could be null, if front end does not use localization property file
        if (type == 1)
        {
            Iterator itr = list.iterator();
            MxResourceBean res = null;
            if (locale != null) {
                res = new MxResourceBean(locale, "com.hp.mx.core.res.itemName");
            }

            while (itr.hasNext())
            {
                MxItem item = (MxItem) itr.next();
                int itemPrivilege = item.getPrivilege();
                String str = null;

                str = item.getNameString();

                if (locale != null)
                {
                    str = res.getItemDisplayName(str);
                }

                if (cat == null)
                {
                    nameList.add(str);
                }
                else
                    nameList.add(str);
            }
        }
        else
            nameList = list;

        return nameList;
    }

    private List filterList(List list,long luid, int userP)
    {
        List itemList = new ArrayList();

        Iterator itr = list.iterator();
        while (itr.hasNext())
        {
            MxItem item = (MxItem) itr.next();
            int itemPrivilege = item.getPrivilege();
            // same user privilege can access - matched
            if (itemPrivilege <= userP)
            {
                // A category LUID of 0 means no category filter; items are still restricted to
                // those whose privilege is at most userP.
                if (luid == 0)
                {
                    itemList.add(item);
                }
                else if (luid == item.getCategoryLUID())
                {
                    itemList.add(item);
                }
            }
        }

        if (itemList.size() > 0)
            Collections.sort(itemList, new MxItemComparator());

        return itemList;
    }

    /**
     * get Item Object list in category through cached objects read.
     * 
     * @return List
     * @param luid
     *            category LUID
     */

    public List getItemObjectsInCategory(long luid)
    {
        List list = listObjects();

        List objList = new ArrayList();

        Iterator itr = list.iterator();
        while (itr.hasNext())
        {
            MxItem item = (MxItem) itr.next();
            if ( luid == item.getCategoryLUID())
            {
                objList.add(item);
            }
        }
        return objList;
    }

    /**
     * get Item name or Object list in report through cached objects read.
     * 
     * @return List
     * @param report
     *            , locale, userPrivilege
     */
    public List getItemListInReport(MxReport report, Locale locale, int userPrivilege) throws MxUndefinedItemException
    {
        List list = null;
        String itemListStr = report.getItemList();
        int type = report.getItemListType();
        if (itemListStr != null)
        {
            StringTokenizer token = new StringTokenizer(itemListStr, ",");

            list = new ArrayList();
            MxResourceBean res = null;

            if (locale != null)
                res = new MxResourceBean(locale, "com.hp.mx.core.res.itemName");

            while (token.hasMoreTokens())
            {
                String str = token.nextToken();
                MxItem item = null;

                // List type 1 holds column names, 0 holds GUIDs and 2 holds item ids. Any other
                // type leaves item null, so the first token throws.
                if (type == 1)
                {
                    item = (MxItem) hItemColToObject.get(str);
                }
                else if (type == 0)
                {
                    item = (MxItem) this.readObject(new MxGUID(str));
                }
                else if (type == 2)
                {
                    item = (MxItem) hItemIDToObject.get(Integer.valueOf(str));
                }

                if (item == null)
                {
                    MxUndefinedItemException e = new MxUndefinedItemException(str);
                    throw e;
                }

                // Items above the user's privilege are dropped silently, while unknown items abort
                // the whole call.
                if (userPrivilege >= item.getPrivilege())
                {
                    if (locale != null)
                    {
                        String tmp = item.getNameString();
                        list.add(res.getItemDisplayName(tmp));
                    }
                    else
                        list.add(item);
                }
                else
                    DEBUG.finer("acess dennied - user privilege ");

            }
        }

        // Returns null when the report has no item list.
        return list;
    }

    /**
     * get Item operation list in itemList (operation could be null)
     * 
     * @param itemOpList
     *            ";"-separated operations, each "operation,itemOpName,itemOpHandler"
     * @return list
     */
    public List getItemOperation(String itemOpList)
    {
        List list = null;

        if (itemOpList != null && itemOpList.length() > 0)
        {
            list = new ArrayList();
            StringTokenizer token = new StringTokenizer(itemOpList, ";");
            int i = 0;

            while (token.hasMoreTokens())
            {
                String tmpStr = token.nextToken(); // a,b,c
                // Each entry must contain at least three comma-separated parts; fewer makes the
                // array index fail. For example, "run,Run,h1" gives the operation "run", the name
                // "Run" and the handler "h1".
                String[] operation = tmpStr.split(",");
                // item operation : operation, itemOpName and itemOpHandler
                itemOperation itemOp = new itemOperation(operation[0], operation[1], operation[2]);
                list.add(i++, itemOp);
            }
        }
        return list;
    }

    // ///////////////////////////////////////////////////////////////////////
    // listObjects
    // ///////////////////////////////////////////////////////////////////////

    /**
     * List cached objects, sorted.
     * 
     * @return List
     */
    @Override
    public List listObjects()
    {

    	List list = super.listObjects();
        if (list != null)
        {
            Collections.sort(list, new MxItemComparator());
        }
        return list;
    }
    
    public List listObjects( boolean bSort)
    {

       List list = super.listObjects();
        if ( bSort && list != null)
        {
            Collections.sort(list, new MxItemComparator());
        }
        return list;
    }

    private void validate(MxItem theItem) throws MxDuplicateItemException
    {
        boolean bFound = false;
        String name = theItem.getNameString();
        List objList = listObjects(false);

        Iterator iter = objList.iterator();
        while (iter.hasNext())
        {
            MxItem tmpObj = (MxItem) iter.next();

            // The duplicate check ignores case, so "Cpu" and "cpu" clash here, while modify
            // compares names exactly.
            if (name.equalsIgnoreCase(tmpObj.getNameString()))
            {
                bFound = true;
                break;
            }
        }

        if (bFound)
        {
            DEBUG.log(5, "MxItemManager.validated: duplicate item : " + name);
            MxDuplicateItemException e = new MxDuplicateItemException(theItem.getNameString());
            throw e;

        }
    }

    /**
     * check given item name list is valid or not (without itemName resource bundle).
     * 
     * @param strItemList
     *            itemName List, listtype: item column, item id or GUID format
     * @return String
     */

    public String isItemNameListValid(String strItemList, int listType) throws MxUndefinedItemException
    {
        StringBuffer itemGUIDList = new StringBuffer("");
        String strRet = null;

        StringTokenizer token = new StringTokenizer(strItemList, ",");
        String str = "undefined";
        MxItem item = null;

        try
        {
            while (token.hasMoreTokens())
            {
                str = token.nextToken();

                // use hastable to search the item
                item = null;
                if (listType == 1)
                {
                    item = (MxItem) hItemColToObject.get(str);
                }
                else if (listType == 0)
                {
                    item = (MxItem) this.readObject(new MxGUID(str));
                }
                else if (listType == 2)
                {
                    item = (MxItem) hItemIDToObject.get(Integer.valueOf(str));
                }

                // Unknown entries are skipped rather than reported. Only parse or lookup errors,
                // for example a non-numeric id when the type is 2, reach the catch block and
                // throw.
                if (item == null)
                {
                    DEBUG.log(5, "MxItemManager.isItemNameListValid: can't find item : " + str);
                    continue;
                }

                itemGUIDList.append(item.getGUID().toString());
                itemGUIDList.append(",");

            }

			if (itemGUIDList.length() > 0)
			{
				int index = itemGUIDList.toString( ).lastIndexOf( "," ) ;	
				if( index != -1 )
					strRet = itemGUIDList.toString( ).substring( 0, index ) ;
				else
					strRet = itemGUIDList.toString( );
			}
            // Returns null when no entry resolved.
            return strRet;

        }
        catch (Exception e)
        {
            DEBUG.log(5, "MxItemManager.isItemNameListValid: general error on item : " + str);
            MxUndefinedItemException ee = new MxUndefinedItemException(str);
            throw ee;
        }
    }

    /**
     * update item id list based on new attached list and delete list.
     * 
     * @param currList
     *            , addList, delItemList, type
     * @return String
     */
    public String createItemList(List currList , List addList , List delItemList, int type)
    {
        StringBuffer buf = new StringBuffer();
        List list = null;
        String strRet = null;

        // remove from the list
        if (delItemList != null)
        {
            Iterator itr = delItemList.iterator();

            while (itr.hasNext())
            {
                MxItem item = (MxItem) hItemColToObject.get ((String)itr.next());
                if ( item != null)
                {
                    String tmp = Integer.toString(item.getItemId());
                    // The current list holds item ids as decimal strings, so removal matches an
                    // item's id string rather than its column name.
                    if ( currList != null && currList.contains(tmp))
                    {
                        currList.remove(tmp);
                    }

                }
            }
        }

        if ( currList != null)
        {
            list = currList;
        }
        else
            list = new ArrayList();

        // add new attach list!
        if (addList != null)
        {
            Iterator itr = addList.iterator();

            while (itr.hasNext())
            {
                MxItem item = (MxItem) hItemColToObject.get ((String)itr.next());
                if ( item != null)
                {
                	String tmp = Integer.toString(item.getItemId());
                	// Ids already in the current list are not added a second time, and the
                	// caller's current list is edited in place.
                	if ( currList != null && currList.contains(tmp))
                		continue;
                	
                	list.add(tmp);
                }
            }
        }
        
     // merge into a string with comma separating each item name
        Iterator itr = list.iterator();
        while (itr.hasNext())
        {
       	 	String tmp = (String)itr.next();

       	 	buf.append(tmp);
       	 	buf.append(",");
        }

        if( buf.length() > 0 )
        {
		   int index = buf.toString( ).lastIndexOf( "," ) ;

		   if( index != -1 )
		   	strRet = buf.toString( ).substring( 0, index ) ;
		   else 
		   	strRet = buf.toString( ) ;
        }

        // Returns null when the merged list is empty. For example, a current list of 2 and 5, with
        // 5 deleted and 9 added, gives "2,9".
        return strRet;
    }
    
    /**
     * Convert Item List to String (without itemName resource bundle).
     * 
     * @param strItemList , listtype: item column, GUID or display name format
     * @return String
     */
    
    public String convertItemIDsToStringList(String strItemList, int listType) throws MxUndefinedItemException
   {
       StringBuffer strList = new StringBuffer("");
       String strRet = null;

       StringTokenizer token = new StringTokenizer(strItemList, ",");
       String str = "undefined";
       MxItem item = null;

       try
       {
           while (token.hasMoreTokens())
           {
               str = token.nextToken();
               String tmp ="";

               // use hastable to search the item
               item = null;
               if (listType == 1)
               {
               	// Output type 1 maps each id to its view-column string, type 0 to a GUID and type
               	// 3 to a column-name string; an unknown id causes a null dereference, which the
               	// catch block reports as an undefined item.
               	tmp = (String)hIDToViewCol.get(Integer.valueOf(str));
               	if (tmp == null)
               		throw new MxUndefinedItemException(str);
               }
               else if (listType == 0)
               {
               	item = (MxItem) hItemIDToObject.get(Integer.valueOf(str));
               	tmp = item.getGUID().toString();
               }
               else if (listType == 3)
               {
               	item = (MxItem) hItemIDToObject.get(Integer.valueOf(str));
               	tmp = reportUtils.formDBItemColNameString(item);
               }

               strList.append(tmp);
               strList.append(",");

           }

			if (strList.length() > 0)
			{
				int index = strList.toString( ).lastIndexOf( "," ) ;	
				if( index != -1 )
					strRet = strList.toString( ).substring( 0, index ) ;
				else
					strRet = strList.toString( );
			}
           return strRet;

       }
       catch (Exception e)
       {
           DEBUG.log(5, "MxItemManager.isItemNameListValid: general error on item : " + str);
           MxUndefinedItemException ee = new MxUndefinedItemException(str);
           throw ee;
       }
   }
    
 
    
    /**
     * Convert an item list from one list format to another (without itemName resource bundle).
     * 
     * @param strItemList itemName List, inType, outType
     * @return String
     */
    public String convertTypeForItemList(String strItemList, int inType, int outType) throws MxUndefinedItemException
    {
        StringBuffer strList = new StringBuffer("");
        String strRet = null;

        StringTokenizer token = new StringTokenizer(strItemList, ",");
        String str = "undefined";
        MxItem item = null;

        try
        {
        	// When the input and output types match, the input string is returned as is, without
        	// any validation.
        	if (inType == outType)
        		return strItemList;
        	
        	
            while (token.hasMoreTokens())
            {
                str = token.nextToken();

                String tmp = "";
                item = null;

                // use hastable to search the item
                if (inType == 2)
                {
                	item = (MxItem) hItemIDToObject.get(Integer.valueOf(str));
                }
                else if (inType == 0)
                {
                	item = (MxItem) this.readObject(new MxGUID(str));
                	tmp = item.getGUID().toString();
                }
                else if (inType == 1)
                {
                	item = (MxItem) hItemColToObject.get(str);
                	tmp = reportUtils.formDBItemColNameString(item);
                }
                
                // Whatever the input branch computed is overwritten by the output type. An input
                // type outside 0 to 2 leaves item null, so the lookup fails and is reported as an
                // undefined item.
                if (outType == 2)
                {
                	tmp = Integer.toString(item.getItemId());
                }
                else if (outType == 0)
                {
                	tmp = item.getGUID().toString();
                }
                else if (outType == 1)
                {
                	tmp = reportUtils.formDBItemColName(item);
                	
                }
                else if (outType == 3)
                {
                	tmp = reportUtils.formDBItemColNameString(item);
                	
                }

                strList.append(tmp);
                strList.append(",");

            }

			if (strList.length() > 0)
			{
				int index = strList.toString( ).lastIndexOf( "," ) ;	
				if( index != -1 )
					strRet = strList.toString( ).substring( 0, index ) ;
				else
					strRet = strList.toString( );
			}
            return strRet;

        }
        catch (Exception e)
        {
            DEBUG.log(5, "MxItemManager.isItemNameListValid: general error on item : " + str);
            MxUndefinedItemException ee = new MxUndefinedItemException(str);
            throw ee;
        }
    }
    
	/**
	 * Convert from Item GUIDs to item ID string (without itemName resource bundle).
	 * 
	 * @param strItemList
	 *            GUID List
	 * @return String
	 */
	public String convertItemGUIDToIDsString(String strItemList)
			throws MxUndefinedItemException
	{
		StringBuffer strList = new StringBuffer("");
		String strRet = null;

		StringTokenizer token = new StringTokenizer(strItemList, ",");
		String str = "undefined";
		MxItem item = null;

		try
		{
			while (token.hasMoreTokens())
			{
				str = token.nextToken();

				item = null;
				MxGUID guid = new MxGUID(str);
				item = (MxItem) readObject(guid);

				String tmp = Integer.toString(item.getItemId());

				strList.append(tmp);
				strList.append(",");

			}

			if (strList.length() > 0)
			{
				int index = strList.toString().lastIndexOf(",");
				if (index != -1)
					strRet = strList.toString().substring(0, index);
				else
					strRet = strList.toString();
			}
			return strRet;

		}
		catch (Exception e)
		{
			DEBUG
					.log(5,
							"MxItemManager.convertItemGUIDToIDsString: general error on item : "
									+ str);
			MxUndefinedItemException ee = new MxUndefinedItemException(str);
			throw ee;
		}
	}
    
   /**
     * check given item GUID list is valid or not (without itemName resource bundle).
     * 
     * @param strItemList
     *            item GUID List
     * @return String
     */

    public String isItemGUIDListValid(String strItemList,int type) throws MxUndefinedItemException
    {
        StringBuffer itemNameList = new StringBuffer("");
        // Unlike the other converters, an empty input returns "" rather than null.
        String strRet = "";

        StringTokenizer token = new StringTokenizer(strItemList, ",");
        String str = "undefined";

        try
        {
            while (token.hasMoreTokens())
            {
                str = token.nextToken();
                MxGUID guid = new MxGUID(str);
                MxItem item = null;
                item = (MxItem) readObject(guid);

                // A null item is thrown here, and the catch block below then reports it as an
                // undefined item under the same token.
                if (item == null)
                {
                    DEBUG.log(5, "MxItemManager.isItemGUIDListValid: can't find item GUID: " + str);
                    MxUndefinedItemException e = new MxUndefinedItemException(str);
                    throw e;
                }

                if (type == 1)
                	itemNameList.append(reportUtils.formDBItemColName(item));
                else if ( type == 3)
                	itemNameList.append(item.getNameString());
                else
                	itemNameList.append(item.getNameString());
                
                	
              
                itemNameList.append(",");

            }

			if (itemNameList.length() > 0)
			{
				int index = itemNameList.toString( ).lastIndexOf( "," ) ;	
				if( index != -1 )
					strRet = itemNameList.toString( ).substring( 0, index ) ;
				else
					strRet = itemNameList.toString( );
			}
            return strRet;

        }
        catch (Exception e)
        {
            DEBUG.log(5, "MxItemManager.isItemGUIDListValid: general error on item GUID: " + str);
            MxUndefinedItemException ee = new MxUndefinedItemException(str);
            throw ee;
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // InitialHashtables
    // ///////////////////////////////////////////////////////////////////////

    /**
     * initial hashtables.
     * 
     * @return Hashtable hItemIDToObject
     */
    public Hashtable InitialHashtables()
    {
        if (hItemIDToObject == null)
            hItemIDToObject = new Hashtable();
        if (hItemLUIDToObject == null)
            hItemLUIDToObject = new Hashtable();
        if (hItemColToObject == null)
            hItemColToObject = new Hashtable();
        if (hItemOpName == null)
        	hItemOpName = new Hashtable();
        if (hItemOpHandler == null)
        	hItemOpHandler = new Hashtable();
        if (hIDToViewCol == null)
        	hIDToViewCol = new Hashtable();
        if (hIDToViewColDispName == null)
        	hIDToViewColDispName = new Hashtable();

        List objList = listObjects(false);

        Iterator iter = objList.iterator();
        while (iter.hasNext())
        {
        	// Item Object
            MxItem tmpObj = (MxItem) iter.next();
            addItem2Hashtables(tmpObj);

            // Keeps maxItemId at least as large as any cached item id, so that getNewItemId never
            // hands out an id that is already in the table.
            if (maxItemId < tmpObj.getItemId())
                maxItemId = tmpObj.getItemId();
        }

        return hItemIDToObject;

    }

    // ///////////////////////////////////////////////////////////////////////
    // constructOperations
    // ///////////////////////////////////////////////////////////////////////

    /**
     * To construct hashtable for operations.
     * 
     * @param tmpObj
     * @return void
     */
    public void constructOperations(MxItem tmpObj)
    {
        String str = tmpObj.getOperationList();

        // Operation lists and entries of one character or fewer are ignored.
        if (str != null && str.length() > 1)
        {
            StringTokenizer token = new StringTokenizer(str, ";");
            String dbView = tmpObj.getDbViewName();
            String dbCol = tmpObj.getDbViewColName();

            while (token.hasMoreTokens())
            {
                String opStr = token.nextToken(); // a,b,c
                if (opStr != null && opStr.length() > 1)
                {
                    constructOperation(dbView, dbCol, opStr);
                }
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // constructOperation
    // ///////////////////////////////////////////////////////////////////////

    /**
     * To construct hashtable for operation list.
     * 
     * @param dbView
     * @param dbCol
     * @param opStr
     * @return void
     */
    public void constructOperation(String dbView, String dbCol, String opStr)
    {
        StringTokenizer tk = new StringTokenizer(opStr, ",");

        if (tk.hasMoreTokens())
        { // get itemOp
			String op = tk.nextToken();
			// Each key combines the view, the column and the operation; an empty name or handler
			// is not stored.
			if (op != null && op.length() > 0) {
				String itemOpStr = reportUtils
						.formItemOpName(dbView, dbCol, op);

				if (tk.hasMoreTokens()) { // get itemOpName
					String opName = tk.nextToken();
					if (opName != null && opName.length() > 0)
						hItemOpName.put(itemOpStr, opName);

				}
				// get handler
				if (tk.hasMoreTokens()) { // get itemOpHandler
					String opHandler = tk.nextToken();
					if (opHandler != null && opHandler.length() > 0)
						hItemOpHandler.put(itemOpStr, opHandler);
				}
			}
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // removeOperations
    // ///////////////////////////////////////////////////////////////////////

    /**
     * To remove hashtable for operations.
     * 
     * @param tmpObj
     * @return void
     */
    public void removeOperations(MxItem tmpObj)
    {
        String str = tmpObj.getOperationList();

        if (str != null && str.length() > 1)
        {
            String dbView = tmpObj.getDbViewName();
            String dbCol = tmpObj.getDbViewColName();

            StringTokenizer token = new StringTokenizer(str, ";");
            while (token.hasMoreTokens())
            {
                String opStr = token.nextToken(); // a,b,c
                if (opStr != null && opStr.length() > 1)
                {
                    removeOperation(dbView, dbCol, opStr);
                }
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // removeOperation
    // ///////////////////////////////////////////////////////////////////////

    /**
     * To remove hashtable for one operation.
     * 
     * @param opStr
     * @return void
     */
    public void removeOperation(String dbView, String dbCol, String opStr)
    {
        StringTokenizer tk = new StringTokenizer(opStr, ",");
        if (tk.hasMoreTokens())
        {

            String op = tk.nextToken();
            String itemOpStr = reportUtils.formItemOpName(dbView, dbCol, op);

            if (op != null && op.length() > 0)
                hItemOpName.remove(itemOpStr);

            // The handler is removed whenever a second token exists, without checking whether it
            // was empty when it was added.
            if (tk.hasMoreTokens())
            {
                hItemOpHandler.remove(itemOpStr);

            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // getMaxItemId
    // ///////////////////////////////////////////////////////////////////////

    /**
     * get max item id.
     * 
     * @return int
     */
    public static int getMaxItemId()
    {
        return maxItemId;
    }

    // /////////////////////////////////////////////////////////////////////////
    // getNewItemId ()
    // /////////////////////////////////////////////////////////////////////////
    /**
     * Get new Item Id based on current stored maxItemId value.
     * 
     * @return int
     */
    public int getNewItemId()
    {
    	// Not synchronized by itself; add only calls it while holding the hItemIDToObject lock, so
    	// any other caller must hold that lock too or two items can get the same id. For example,
    	// with maxItemId at 41 the next call returns 42.
    	maxItemId++;
    	return maxItemId;
    }

    // ///////////////////////////////////////////////////////////////////////
    // addItem2Hashtables
    // ///////////////////////////////////////////////////////////////////////

    /**
     * add Item Object into hashtables
     * 
     * @param itemObj
     * @return void
     */
    public void addItem2Hashtables(MxItem itemObj)
    {
        // The column-name key has to be computed the same way in removeItemFromHashtables, or
        // entries will be left behind.
        String str = reportUtils.formDBItemColName(itemObj);
        Integer ID = new Integer(itemObj.getItemId());
        hItemIDToObject.put(ID, itemObj);
        // Requires a non-null GUID, so an item must have one before it is indexed.
        hItemLUIDToObject.put( new Long(itemObj.getGUID().getLUID()),itemObj);
        hIDToViewCol.put(ID, str);
        hItemColToObject.put(str, itemObj);

        // construct operations
        constructOperations(itemObj);
    }

    // ///////////////////////////////////////////////////////////////////////
    // removeItemFromHashtables
    // ///////////////////////////////////////////////////////////////////////

    /**
     * remove Item object from hashtables
     * 
     * @param itemObj
     * @return void
     */
    public void removeItemFromHashtables(MxItem itemObj)
    {
        String str = reportUtils.formDBItemColName(itemObj);
        Integer ID = new Integer(itemObj.getItemId());
        hItemIDToObject.remove(ID);
        hIDToViewCol.remove(ID);
        hItemLUIDToObject.remove(new Long(itemObj.getGUID().getLUID()));
        hItemColToObject.remove(str);

        // remove operations
        removeOperations(itemObj);
    }

    // ///////////////////////////////////////////////////////////////////////
    // getHItemIDToObject
    // ///////////////////////////////////////////////////////////////////////

    /**
     * get HItemIDToObject for system component use
     * 
     * @return Hashtable hItemIDToObject
     */
    public static Hashtable getHItemIDToObject()
    {
        // Returns the live table rather than a copy; callers that iterate over it should
        // synchronize on it, as the add and delete paths do.
        return hItemIDToObject;
    }

    // ///////////////////////////////////////////////////////////////////////
    // getHItemLUIDToObject
    // ///////////////////////////////////////////////////////////////////////

    /**
     * get HItemLUIDToObject for system component use
     * 
     * @return Hashtable hItemLUIDToObject
     */
    public static Hashtable getHItemLUIDToObject()
    {
        return hItemLUIDToObject;
    }

    // ///////////////////////////////////////////////////////////////////////
    // getHItemColToObject
    // ///////////////////////////////////////////////////////////////////////

    /**
     * getHItemColToObject HItem Column name to object
     * 
     * @return Hashtable hItemColToObject
     */
    public static Hashtable getHItemColToObject()
    {
        return hItemColToObject;
    }

    // ///////////////////////////////////////////////////////////////////////
    // getHItemOpName
    // ///////////////////////////////////////////////////////////////////////

    /**
     * get operation name hashtables
     * 
     * @return Hashtable hItemOpName
     */
    public static Hashtable getHItemOpName()
    {
        return hItemOpName;
    }

    // ///////////////////////////////////////////////////////////////////////
    // getHItemOpHandler
    // ///////////////////////////////////////////////////////////////////////

    /**
     * get operation handler hashtables
     * 
     * @return Hashtable hItemOpHandler
     */
    public static Hashtable getHItemOpHandler()
    {
        return hItemOpHandler;
    }


	public boolean isItemInCategory( MxItem item, MxCategory currCat) 
	{
		// The category must not be null. Containment uses MxItem's equals method.
		List list = this.getItemObjectsInCategory(currCat.getLUID());
		
		return list.contains(item);	
	}
	
	public boolean isItemExist( MxItem item) 
	{
		List list = super.listObjects();
		
		Iterator itr = list.iterator();
		
		while ( itr.hasNext())
		{
			MxItem obj = ( MxItem ) itr.next();
			// Names are compared with equals, so two equal name objects match.
			if ( obj.getName ( ).equals( item.getName ( )))
				return true;
		}
		
		return false;	
	}


} // of MxItemManager class
