package com.hp.mx.devtool.dbinit;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.exceptions.MxException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class InitQueryInfo
{

    static ResourceBundle res =
        ResourceBundle.getBundle("com.hp.mx.core.res.InitMessages");



    /**
     * Every query update in addQueryGroupsToCollections goes through this controller, so it must
     * be assigned before that method runs.
     */
    private static MxQueryController queryController = null;

    /**
     * Every controller call below passes this transaction, and the locale for query updates is
     * read from it, so it must be assigned before addQueryGroupsToCollections runs.
     */
    private static MxCoreTransaction coreTran = null;

    /**
     * Creates the system, event and query collections and links their standard queries into them.
     */
    public static void addQueryGroupsToCollections()
    {

        MxCollection coll = null;
        MxCollection parentcoll = null;
        MxCollectionMember memOfColl = null;


        Query query = null;

        // Scratch list of the children for the parent currently being filled. resetAllMembers
        // replaces a parent's whole child list with it, so it must hold every child of that parent
        // and be cleared right after each reset. Otherwise the next parent also receives the
        // previous parent's children.
        List members = new ArrayList();
        // Set when the BladeSystem collection already existed before this run. Only then is it
        // detached from the root collection at the end.
        boolean hpbladesysExists = false;
        MxCollection hpBladeSysColl = null;

        try
        {

            /******** System and Event lists **************/
            MxCollectionController cc = MxCollectionController.getDefaultCollectionController();
            // The root collection gets exactly two children from the next reset: the
            // system-and-event lists and the tools collection. Any other children it had are
            // replaced.
            parentcoll   = cc.getCollection(coreTran,MxCollectionConstants_t.ROOT_COLLECTION);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.SYSANDEVLISTS_COLLECTION, "none",false, 15, -1 );

            System.out.println(res.getString("INIT_1508"));
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");

            System.out.println(res.getString("INIT_1509"));
            members.add(memOfColl);

	    coll = cc.addCollection(coreTran, MxCollectionConstants_t.TOOLS_COLLECTION, "none",true, 15, 3);

            System.out.println(res.getString("INIT_1510"));
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            System.out.println(res.getString("INIT_1511"));
            members.add(memOfColl);

            // Parent-child links only take effect here. The later getCollection calls on these
            // children depend on the collections having been added above.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            System.out.println(res.getString("INIT_1512"));
            members.clear();

            // Fetched again by constant rather than reusing the object returned by addCollection.
            // Each parent below is loaded the same way after its own parent's reset.
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.SYSANDEVLISTS_COLLECTION);

            System.out.println(res.getString("INIT_1513"));
            coll = cc.addCollection(coreTran, MxCollectionConstants_t.SYSLISTS_COLLECTION, "none",false, 15, 1);

            System.out.println(res.getString("INIT_1514"));
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");

            System.out.println(res.getString("INIT_1515"));
            members.add(memOfColl);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.EVLISTS_COLLECTION, "none",false, 15, 2);

            System.out.println(res.getString("INIT_1516"));
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");

            System.out.println(res.getString("INIT_1517"));
            members.add(memOfColl);



            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            System.out.println(res.getString("INIT_1518"));
            members.clear();

            // Create System list collections
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.SYSLISTS_COLLECTION);

            System.out.println(res.getString("INIT_1519"));
            coll = cc.addCollection(coreTran, MxCollectionConstants_t.SYSLISTS_PRIVATE_COLLECTION, "none",false, 15, 1);

            System.out.println(res.getString("INIT_1520"));

            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION, "none",false, 15, 1);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            // Create System list sub collections
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION);
            // These six collections become the only children of the shared system-lists
            // collection. The sections below fill them in the same order they are fetched.
            coll = cc.addCollection(coreTran, MxCollectionConstants_t.SYSTEMS_BY_TYPE, "treeview",false, 7, 1);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.SYSTEMS_BY_STATUS, "treeview",false, 7, 1);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.SYSTEMS_BY_OS, "treeview",false, 7, 1);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.CLUSTERS_BY_TYPE, "treeview",false, 7, 1);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.CLUSTERS_BY_STATUS, "treeview",false, 7, 1);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);


            coll = cc.addCollection(coreTran, MxCollectionConstants_t.SYSTEMS_FUNCTIONS, "treeview",false, 7, 1);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();


            // Create Event List collections

            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.EVLISTS_COLLECTION);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.EVLISTS_PRIVATE_COLLECTION, "none",false, 15, 2);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.EVLISTS_SHARED_COLLECTION, "none",false, 15, 2);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();


            // Create Event List sub collections
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.EVLISTS_SHARED_COLLECTION);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.EVENTS_BY_SEVERITY, "none",false, 15, 2);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.LOGIN_EVENTS, "none",false, 15, 2);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.SERVICE_EVENTS, "none",false, 15, 2);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            /******* System collections ***********/
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.SYSTEMS_BY_TYPE);

            // A query that cannot be found is skipped without error, and the collection simply
            // lacks that entry. The same rule holds for every lookup below.
            query = getQueryObj(new MxObjectID(new MxGroupName("All Systems")));
            if (null != query)
            {
                // The query is marked standard and saved through the query controller before it is
                // linked. The link and the stored query therefore agree even if a later step
                // fails.
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                // This first entry gets edit flags 3, while the other entries in this collection
                // get 2. The same split is used for All Events further down.
                memOfColl.setEditFlags(3);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("All Servers")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            // The child collections are added to the same members list as the queries. One reset
            // therefore gives SYSTEMS_BY_TYPE queries and sub-collections together, in this order.
            coll = cc.addCollection(coreTran, MxCollectionConstants_t.HPVSE, "treeview",false, 7, 1);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            // An existing BladeSystem collection is reused rather than created twice. It is
            // remembered so its old link under the root collection can be removed after it has
            // been linked here.
            hpBladeSysColl = getCollectionObj(new MxObjectID(new MxGroupName(MxCollectionConstants_t.HP_BLADESYSTEM)));
            if(hpBladeSysColl == null)
            {
                hpBladeSysColl = cc.addCollection(coreTran, MxCollectionConstants_t.HP_BLADESYSTEM, "treeview",false, 7, 1);
            }
            else
            {
                hpbladesysExists = true;
            }
            memOfColl = new MxCollectionMember(parentcoll, hpBladeSysColl, "COLLECTION");
            members.add(memOfColl);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.STORAGE_SYS, "treeview",false, 7, 1);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            query = getQueryObj(new MxObjectID(new MxGroupName("All Racks")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("All Enclosures")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("All Clients")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("All Networking Devices")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("All Printers")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("All Management Processors")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            // This reset is what links HPVSE, BladeSystem and STORAGE_SYS under SYSTEMS_BY_TYPE.
            // The getCollection calls for those three below depend on it.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.HPVSE);
            query = getQueryObj(new MxObjectID(new MxGroupName("All nPartition Servers")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                // Entries under HPVSE carry their own "treeview" default view. Members of the
                // other system collections keep whatever default the member has.
                memOfColl.setDefaultView("treeview");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            query = getQueryObj(new MxObjectID(new MxGroupName("All HP Integrity Virtual Machines")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setDefaultView("treeview");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            query = getQueryObj(new MxObjectID(new MxGroupName("All Virtual Partition Servers")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setDefaultView("treeview");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
             query = getQueryObj(new MxObjectID(new MxGroupName("All Resource Partitions")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setDefaultView("treeview");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            query = getQueryObj(new MxObjectID(new MxGroupName("All Shared Resource Domains")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setDefaultView("treeview");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            query = getQueryObj(new MxObjectID(new MxGroupName("All HP Serviceguard Clusters")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setDefaultView("treeview");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            query = getQueryObj(new MxObjectID(new MxGroupName("All Standalone Servers")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setDefaultView("treeview");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            // BladeSystem is filled with addMemberToCollection instead of a reset. Members it
            // already had, for example when it existed before this run, are kept rather than
            // replaced. The members list stays empty through this block.
            hpBladeSysColl = cc.getCollection(coreTran, MxCollectionConstants_t.HP_BLADESYSTEM);
            // The edit flags and default view are set on the loaded object only. This method has
            // no call that saves them back.
            hpBladeSysColl.setEditFlags(7);
            hpBladeSysColl.setDefaultView("treeview");
            query = getQueryObj(new MxObjectID(new MxGroupName("All p-Class Racks")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setDefaultView("treeview");
                memOfColl.setEditFlags(2);
                cc.addMemberToCollection(coreTran,hpBladeSysColl.getObjectID(),memOfColl,query);
            }
            query = getQueryObj(new MxObjectID(new MxGroupName("All e-Class Enclosures")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setDefaultView("treeview");
                memOfColl.setEditFlags(2);
                cc.addMemberToCollection(coreTran,hpBladeSysColl.getObjectID(),memOfColl,query);
            }
            // The spare and maintenance collections are created and linked only when absent. A
            // repeated run therefore does not add them a second time.
            coll = getCollectionObj(new MxObjectID(new MxGroupName(MxCollectionConstants_t.CAYENNE_GLOBAL_SPARE)));
            if(coll == null)
            {
                coll = cc.addCollection(coreTran, MxCollectionConstants_t.CAYENNE_GLOBAL_SPARE, "treeview",false, 7, 1);
                memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
                memOfColl.setEditFlags(2);
                cc.addMemberToCollection(coreTran,hpBladeSysColl.getObjectID(),memOfColl,coll);
            }
            coll = getCollectionObj(new MxObjectID(new MxGroupName(MxCollectionConstants_t.CAYENNE_MAINTENANCE)));
            if(coll == null)
            {
                coll = cc.addCollection(coreTran, MxCollectionConstants_t.CAYENNE_MAINTENANCE, "treeview",false, 7, 1);
                memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
                memOfColl.setEditFlags(2);
                cc.addMemberToCollection(coreTran,hpBladeSysColl.getObjectID(),memOfColl,coll);
            }

            // Fetched again because the parent variable still refers to HPVSE at this point. The
            // storage queries must go under STORAGE_SYS.
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.STORAGE_SYS);
            query = getQueryObj(new MxObjectID(new MxGroupName("All Storage Systems")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("All Storage Hosts")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("All Storage Switches")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("All Storage Arrays")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            query = getQueryObj(new MxObjectID(new MxGroupName("All Tape Libraries")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            // As with every reset, the list given here becomes the complete child list of
            // STORAGE_SYS. A query missing at lookup time drops out of it.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.SYSTEMS_BY_STATUS);

            query = getQueryObj(new MxObjectID(new MxGroupName("Critical Systems")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Major Systems")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Minor Systems")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Normal Systems")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Disabled Systems")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.SYSTEMS_BY_OS);

            query = getQueryObj(new MxObjectID(new MxGroupName("HP-UX")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Microsoft Windows Server 2003")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Microsoft Windows 2000")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Microsoft Windows NT")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Novell NetWare")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("SCO Unix")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Microsoft Windows XP")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Microsoft Windows 95, 98, Me")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("HP Tru64 UNIX")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("HP OpenVMS")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Red Hat Linux")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("SuSE Linux")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Linux")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("HP NonStop Server")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Undeployed")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            // Every query not found above is absent from SYSTEMS_BY_OS after this reset. Even if
            // every lookup failed, the reset still runs, with an empty list.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            // Cluster Queries
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.CLUSTERS_BY_TYPE);

            query = getQueryObj(new MxObjectID(new MxGroupName("All Clusters")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("MSCS Clusters")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("OpenVMS Clusters")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("HP TruClusters")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("HP Serviceguard")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.CLUSTERS_BY_STATUS);

            query = getQueryObj(new MxObjectID(new MxGroupName("Critical Clusters")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Major Clusters")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Minor Clusters")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Normal Clusters")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Unknown Clusters")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.SYSTEMS_FUNCTIONS);

            query = getQueryObj(new MxObjectID(new MxGroupName("Data Collection List")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Status Polling List")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Server Status Polling List")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Non Server Status Polling List")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            //Events collections
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.EVENTS_BY_SEVERITY);
            // All Events gets edit flags 3, while the other severity queries get 2. This matches
            // the All Systems entry above.
            query = getQueryObj(new MxObjectID(new MxGroupName("All Events")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(3);
                members.add(memOfColl);
            }
            query = getQueryObj(new MxObjectID(new MxGroupName("Important Events")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Important Uncleared Events")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            query = getQueryObj(new MxObjectID(new MxGroupName("Informational Events")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.LOGIN_EVENTS);
            query = getQueryObj(new MxObjectID(new MxGroupName("All Login and Logout Events")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            query = getQueryObj(new MxObjectID(new MxGroupName("All Failed Login Events")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.SERVICE_EVENTS);
            query = getQueryObj(new MxObjectID(new MxGroupName("All HP Service Events")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            // move the queries from system categories to the new collections
            moveCategoriesToCollections();
            // an already existing BladeSystem collection is removed from the root collection
            if(hpbladesysExists )
            {
               // A failure in this block is caught locally. It only prints a message and does not
               // reach the outer handler, which reports a general failure.
               try
               {
                parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.ROOT_COLLECTION);
                coll = cc.getCollection(coreTran, MxCollectionConstants_t.HP_BLADESYSTEM);
					 // This lookup acts as the membership check. If BladeSystem is not a child of
					 // the root, it throws and the removal is skipped. The returned member is not
					 // used.
					 cc.getCollectionMember(coreTran,parentcoll.getObjectID(),coll.getObjectID());
					 // BladeSystem stays linked under SYSTEMS_BY_TYPE. Only its link from the root
					 // collection is removed.
					 cc.removeMemberFromCollection(coreTran,parentcoll.getObjectID(),coll.getObjectID());
					 System.out.println(res.getString("INIT_1570"));
               }
               catch (MxException me)
               {
					System.out.println(res.getString("INIT_1571"));
               }
            }
         }
         catch (MxException e)
         {
				 // The exception is appended to the localized message. The rest of the tree,
				 // including the category move, is then not built in this run.
				 System.out.println(res.getString("INIT_1572")+e);
				e.printStackTrace();
         }
	}
}
