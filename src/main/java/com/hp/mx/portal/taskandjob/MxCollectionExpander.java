package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.portal.core.MxObj;
import com.hp.mx.portal.core.MxObjList;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.portal.utilities.MxCollectionUIUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;


/**
 *
 * This class can be used to access and to retrieve information on
 * a specified Collection.
 */
public class MxCollectionExpander
    implements MxCollectionConstants_t
{
    private MxLoginBean myLoginBean;
    private Locale myLocale;
    private MxCollectionClient myCollectionClient;
    private MxCollection myCollection;
    private MxObjectID myCollectionID;
    private MxCollectionUIUtil myCollUIUtil;


    /**
     * Constructor. Create an instance of MxCollectionExpander
     * and get ready to use the MxCollectionUIUtil object.
     * @param loginBean The MxLoginBean object, which contains the
     * ClientProxy clients for working with MxCollection objects.
     * @throws NullPointerException
     */
    public MxCollectionExpander(MxLoginBean loginBean)
        throws NullPointerException
    {
        myLoginBean = null;
        myLocale = null;
        myCollectionClient = null;
        myCollection = null;
        myCollectionID = null;
        myCollUIUtil = null;

        if (loginBean == null)
        { throw new NullPointerException(); }

        myLoginBean = loginBean;
        myLocale = myLoginBean.getLocale();
        myCollectionClient = myLoginBean.getCollectionClient();
        myCollUIUtil = new MxCollectionUIUtil(myLoginBean);
    }

    /**
     * If the current collection object is in the Tools collection,
     * which makes it a hidden collection, return true. Otherwise,
     * return false.
     * @return True if the current collection object is in the Tools
     * collection, which makes it a hidden collection; false otherwise.
     */
    public boolean isToolsCollection()
    {
        boolean isHidden = false;
        MxCollection toolsColl = null;
        MxCollectionMember collMem = null;

        try
        {
            toolsColl = getMxCollection(TOOLS_COLLECTION);
            collMem = myCollectionClient.getCollectionMember(toolsColl.getObjectID(),
                                                             myCollectionID);
        }
        catch (Exception e) { /* do nothing */ }

        if (collMem != null)
        { isHidden = true; }

        return isHidden;
    }

    /**
     * If the current collection is a combo collection, return true.
     * Otherwise, return false.
     */
    public boolean isComboCollection()
    {
        boolean isCombo = false;

        try
        {
            // type 4 is a combo collection
            if (myCollection.getType() == 4)
            { isCombo = true; }
        }
        catch (Exception e) { /* do nothing */ }

        return isCombo;
    }

    /**
     * Returns the current collection object.
     */
    public MxCollection getCollection()
    {
        return myCollection;
    }

    /**
     * Retrieve the MxCollection object specified by the given collection
     * name or collection object ID.
     * @param nameID The name of the collection, or the collection's
     * MxObjectID.
     * @return The collection object retrieved.
     * @throws Exception
     */
    private MxCollection getMxCollection(Object nameID)
        throws Exception
    {
        MxCollection collection = null;

        if (nameID instanceof String)
        { collection = myCollectionClient.getCollection((String)nameID); }
        else
        { collection = myCollectionClient.getCollection((MxObjectID)nameID); }

        return collection;
    }

    /**
     * Sets the collection represented by the specified ObjectID
     * as the current collection object, which can be retrieved
     * by calling getCollection().
     *
     * @param oID ObjectID of the collection to set as the current
     * collection object.
     * @return True if the current collection object is set successfully;
     * false otherwise.
     */
    public boolean setCollection(MxObjectID oID)
    {
        boolean set = true;

        try
        {
            // If the lookup throws, the previous collection and ID are kept unchanged and false is
            // returned.
            myCollection = getMxCollection(oID);
            myCollectionID = oID;
        }
        catch (Exception e) { set = false; }

        return set;
    }

    /**
     * Sets the collection with the given name as the current collection
     * object, which can be retrieved by calling getCollection().
     *
     * @param name Name of the collection to set as the current
     * collection object.
     * @return True if the current collection object is set successfully;
     * false otherwise.
     */
    public boolean setCollection(String name)
    {
        boolean set = true;

        try
        {
            myCollection = getMxCollection(name);
            // The ID is taken from the fetched collection, so a null result from the client throws
            // here and the method returns false, but myCollection has already been overwritten.
            myCollectionID = myCollection.getObjectID();
        }
        catch (Exception e) { set = false; }

        return set;
    }

    /**
     * Get an MxObjList object that represents a list of Mx objects
     * (systems, queries or collections) that are members of the
     * collection. The collection must be set first.
     *
     * @return MxObjList of members of the collection; null if no
     * collection is set or the collection is a combo collection.
     */
    public MxObjList getCollectionMembersObjList()
    {
        if (myCollectionID == null)
        { return null; }

        // Combo collections are not expanded into members; callers get null, the same as when no
        // collection is set.
        if (isComboCollection())
        { return null; }

        MxObjList oList = new MxObjList();
        List memObjList = myCollUIUtil.getMemberObjectList(myCollectionID);
        MxObject memberObj = null;
        MxObj obj = null;

        Iterator iter = memObjList.iterator();

        while (iter.hasNext())
        {
            memberObj = (MxObject)iter.next();
            obj = null;

            // Members that are not nodes, queries or collections are left out; queries are wrapped
            // by their query ID with type 3 so that the creator's switch can find them.
            if (memberObj instanceof MxNode)
            { obj = new MxObj((MxNode)memberObj); }
            else if (memberObj instanceof Query)
            { obj = new MxObj(((Query)memberObj).getQueryId(), 3); }
            else if (memberObj instanceof MxCollection)
            { obj = new MxObj((MxCollection)memberObj); }
            else
            { continue; }

            oList.add(obj);
        }

        return oList;
    }

    /**
     * Get a list of MxObject objects (systems, queries and collections),
     * which are the members of the current collection.
     * @return List of member objects.
     */
    public List getCollectionMembersList()
    {
        if (myCollectionID == null)
        { return null; }

        return myCollUIUtil.getMemberObjectList(myCollectionID);
    }

    /**
     * Get a list of all the member object names of the current collection.
     * @return List of string member object names of the collection.
     */
    public List getCollectionMembersNames()
    {
        if (myCollectionID == null)
        { return null; }

        return myCollUIUtil.getMembersNames(myCollectionID);
    }
}
