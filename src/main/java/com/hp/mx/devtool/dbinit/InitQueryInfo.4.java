package com.hp.mx.devtool.dbinit;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.FilterApi;
import com.hp.mx.core.querymanager.FilterBuilder;
import com.hp.mx.core.querymanager.GroupObject;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.View;
import com.hp.mx.core.querymanager.criteria.ClientAttributeSearchCriteria;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectManager;
import com.hp.mx.core.querymanager.criteria.DeviceKeyDataObject;
import com.hp.mx.core.querymanager.criteria.EventTypeCriteriaWrapped;
import com.hp.mx.core.querymanager.criteria.EventsModifiedSinceCriteria;
import com.hp.mx.core.querymanager.criteria.NodeGroupComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.OSNameComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.ProductSubTypeCriteria;
import com.hp.mx.core.querymanager.criteria.ProductTypeCriteria;
import com.hp.mx.core.querymanager.criteria.SEClusterByTypeDataObject;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.applet.querywizard.criteria.ComparisonDataModel;
import com.hp.mx.portal.applet.querywizard.criteria.InstanceDefinitionObject;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.MxCMS;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/*
 * Database initialization and upgrade steps for the standard and stored
 * queries, their criteria and their collection memberships.
 */
public class InitQueryInfo
{

    static ResourceBundle res = ResourceBundle.getBundle("com.hp.mx.core.res.InitMessages");
    CriteriaDataObjectManager myCriteriaDataObjectManager;
    CriteriaDataObjectFactory myCriteriaDataObjectFactory;

    private static MxCollectionController       collectionController = null;
    private static MxQueryController            queryController = null;
    private static MxCoreTransaction coreTran = null;


    public void initialize_502( Connection c )
    {

        //update the singleton once
        myCriteriaDataObjectManager = CriteriaDataObjectManager.getInstance();
        // The criteria manager is refreshed before the factory is taken, so criteria added by
        // earlier steps can be resolved by name below.
        myCriteriaDataObjectManager.update();
        myCriteriaDataObjectFactory = myCriteriaDataObjectManager.getObjectFactory();

        //check for the query with name Red Hat Linux, check for the comparison object of OS, look at the value.
        //if it does not equal RedHat, then update.
            try
            {
                // Assumes the "Red Hat Linux" query exists. A null result here throws before the
                // catch below, which only handles MxException.
                Query query = queryController.getQuery(coreTran, "Red Hat Linux");

                boolean found= false;
                List criteriaList =query.getCriteriaList();
                for(int i=0;i<criteriaList.size();i++)
                {
                    Object obj=criteriaList.get(i);
                    if(obj instanceof CriteriaDataObject)
                    {
                        CriteriaDataObject criteria=(CriteriaDataObject)obj;
                        if(criteria.getName().equalsIgnoreCase("CriteriaByOSNameComparison"))
                        {
                            obj=criteria.getCriteriaDataValues();

                            if(obj instanceof Vector)
                            {
                                Vector critVec = (Vector)obj;
                                // Only the first value of the OS name criteria is checked. An
                                // empty vector throws rather than counting as "not found".
                                obj=critVec.get(0);
                                if(obj instanceof ComparisonDataModel)
                                {
                                    ComparisonDataModel osNameCrit = (ComparisonDataModel)obj;
                                    String osName =osNameCrit.getInputField();
                                    // The match ignores case, so "redhat" or "REDHAT" already
                                    // counts as present and no second criteria is added.
                                    if(osName.equalsIgnoreCase("RedHat"))
                                    {
                                        found=true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // The RedHat OS name criteria is added only when no existing OS name criteria on
                // the query already holds it. This keeps the step idempotent across repeated
                // upgrades.
                if(!found)
                {
                    Vector osVect=new Vector();
                    OSNameComparisonCriteria myOSCritObj =(OSNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
                    osVect.addElement("RedHat");
                    FilterApi.addOSNameComparison(osVect,myOSCritObj);
                    query.addCriteriaObject(myOSCritObj,Locale.getDefault());
                    queryController.modifyQuery(coreTran, query,coreTran.getLocale());
                }
            } catch (MxException e)
            {
                System.out.println(res.getString("INIT_1339") + e);
            }

        //add the All c-Class Racks query if it is missing and put it into the HP BladeSystem collection
        try
        {
            Query query = null;
            try
            {
                query = queryController.getQuery(coreTran, "All c-Class Racks");
            }
            catch (MxException e) { }

            if (query == null)
            {
                MxUser adminuser = InitUsers.getAdminUser();
                Vector critVector = new Vector();
                UserSession tmpAdminSession = new UserSession( adminuser, null, null );
                tmpAdminSession.setLanguage("en");
                // The category path is
                // "DeviceViews|<adminKey>|PublicViews|<adminKey>|DevicesByType". This files the
                // query under the admin's public "Devices by type" views.
                String devByTypeCat = new String( "DeviceViews|" + adminuser.getKey() + "|PublicViews|"
                        + adminuser.getKey() + "|DevicesByType" );

                ProductTypeCriteria rackTypeCritObj = (ProductTypeCriteria)myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
                Integer rackTypeCriteria = new Integer(rackTypeCritObj.getCriteriaId());
                // Product type 13 is passed by number here, while the storage queries pass type
                // names.
                FilterApi.addProdType(13,rackTypeCritObj);

                ProductSubTypeCriteria cclassSubtypeCritObj = (ProductSubTypeCriteria)myCriteriaDataObjectFactory.getObject("SubType");
                Integer cclassSubtypeCriteria = new Integer(cclassSubtypeCritObj.getCriteriaId());
                FilterApi.addNodeSubType(NodeSubTypeMapper.CCLASS_SUBTYPE.toString(),cclassSubtypeCritObj,adminuser);

                critVector.addElement( new InstanceDefinitionObject( "All c-Class Racks", rackTypeCriteria.toString(), true, rackTypeCritObj ));
                critVector.addElement( new InstanceDefinitionObject( "All c-Class Racks", cclassSubtypeCriteria.toString(), true, cclassSubtypeCritObj ));
                // The query is registered twice: through FilterApi under the admin session, and
                // through the query controller as a standard query built from the same criteria
                // vector.
                FilterApi.addNewQuery( tmpAdminSession, "All c-Class Racks", devByTypeCat, critVector, "DeviceViews");
                query =  new Query( "All c-Class Racks", "DeviceViews", critVector );
                query.setIsStandardQuery( true );
                queryController.addQuery(coreTran, query, coreTran.getLocale());

                MxCollection bladeSystemCollection = collectionController.getCollection(coreTran, "HP BladeSystem");
                MxCollectionMember memOfColl = new MxCollectionMember(bladeSystemCollection, query, "QUERY");
                memOfColl.setDefaultView("treeview");
                // The collection member gets the default view "treeview" and edit flags 2.
                memOfColl.setEditFlags(2);
                collectionController.addMemberToCollection(coreTran, bladeSystemCollection.getObjectID(), memOfColl, query);
                // The vector is cleared only after both registrations, because both the FilterApi
                // entry and the Query are built from it.
                critVector.removeAllElements();
            }
        }
        catch (MxException e)
        {
            System.out.println(res.getString("INIT_1345") + e);
        }

        //add the SE Cluster type criteria.
        // Don't need to run this for systems that already have this criteria loaded
            int criteriaId = FilterApi.getCriteriaIdFromDataObjectName( SEClusterByTypeDataObject.class.getName() );

            if ( criteriaId < 0 )
            {
                FilterApi.insertCriteria( "SeClusterTypeCriteria",
                                        null,
                                        SEClusterByTypeDataObject.class.getName(),
                                        1
                                        );
                FilterApi.insertStrings( "en", "SeClusterTypeCriteria", "se cluster nodes" );

            }


       //update the All Standalone Servers query: add the HP9000 and HPIntegrity subtypes
        // and remove the product name criteria
        Query sasQuery = null;
        try
        {
            // A missing "All Standalone Servers" query leaves sasQuery null, and the whole update
            // block is skipped.
            sasQuery=getQueryObj(new MxObjectID(new MxGroupName("All Standalone Servers")));
        } catch (MxException e1)
        {
            // no such query, nothing to update
        }

        if(sasQuery!=null)
        {
            //need to remove the product name criteria if its present
            boolean foundPDCriteria=false;
            CriteriaDataObject pdCriteria=null;
            CriteriaDataObject criteria = null;
            sasQuery.getFilterBuilder();
            boolean foundNewSubtype=false;

            List criteriaList =sasQuery.getCriteriaList();
            for(int i=0;i<criteriaList.size();i++)
            {
                Object obj=criteriaList.get(i);
                if(obj instanceof CriteriaDataObject)
                {
                    criteria=(CriteriaDataObject)obj;
                    criteria.getCriteriaId();
                    // If several product name criteria are present, only the last one found is
                    // kept in pdCriteria and removed below.
                    if(criteria.getName().equalsIgnoreCase("ProductNameComparison"))
                    {
                        foundPDCriteria=true;
                        if(foundPDCriteria)
                            System.out.println(res.getString("INIT_1351"));
                        pdCriteria=criteria;
                    }
                    if(criteria.getName().equalsIgnoreCase("SubType"))
                    {
                        Vector values=criteria.getCriteriaDataValueList();
                        Iterator it2=values.iterator();
                        while(it2.hasNext())
                        {
                            Object tmpDefObj = it2.next();
                            if( tmpDefObj instanceof IndexedCheckDataObject)
                            {
                                String subtypeValue=((IndexedCheckDataObject)tmpDefObj).getIndexStr();
                                // Only "HPIntegrity" is tested. If it is already present, neither
                                // HP9000 nor HPIntegrity is added, even when HP9000 is missing.
                                if(subtypeValue.equalsIgnoreCase("HPIntegrity"))
                                {
                                    foundNewSubtype=true;
                                    System.out.println(res.getString("INIT_1353"));
                                }
                            }
                        }
                    }
                }
            }
            // Removal and the subtype addition run in separate try blocks. A failure in one does
            // not stop the other.
            try
            {
                if(foundPDCriteria)
                {
                    sasQuery.removeCriteriaObject(pdCriteria);
                    System.out.println(res.getString("INIT_1354"));
                    queryController.modifyQuery(coreTran,sasQuery,coreTran.getLocale());
                    System.out.print( res.getString("INIT_1355") );
                }
                else
                {
                    System.out.println( res.getString("INIT_1356") );
                }
            }
            catch( MxException e )
            {
                System.out.print( res.getString("INIT_1357") + e.getMessage() );
            }

            try
            {
                if(!foundNewSubtype)
                {
                    MxUser adminuser = InitUsers.getAdminUser();
                    UserSession tmpAdminSession = new UserSession( adminuser, null, null );
                    tmpAdminSession.setLanguage("en");
                    ProductSubTypeCriteria newSubtypeCritObj =
                          (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
                    newSubtypeCritObj.addCriteriaValue("HP9000");
                    newSubtypeCritObj.addCriteriaValue("HPIntegrity");
                    // The primitive form of the new subtype criteria is added, not the criteria
                    // object itself.
                    sasQuery.addCriteriaObject(newSubtypeCritObj.getPrimitiveObject(),coreTran.getLocale());
                    queryController.modifyQuery(coreTran,sasQuery,coreTran.getLocale());
                    System.out.print( res.getString("INIT_1361") );
                }
                else
                    System.out.println( res.getString("INIT_1362") );
            }
            catch( MxException e )
            {
                System.out.println( res.getString("INIT_1363") + e.getMessage() );
            }
		}


        //oracle only
        if(MxCMS.isOracle())
        {
            try
            {
                Statement stmt = c.createStatement();
                ResultSet rs = stmt.executeQuery("SELECT * FROM trapData");
                ResultSetMetaData mRS = rs.getMetaData();
                // if trapData.origtrapData is not LONG we are good.
                String dataType = mRS.getColumnTypeName(5);
                if (dataType.equalsIgnoreCase("long"))
                {
                    changeOrigTrapDataToNCLOB(c);
                }

                // The result set and statement are closed only when no SQLException occurs before
                // these lines.
                rs.close();
                stmt.close();
             }
            catch (SQLException ex)
            {
               System.out.println("Failed trying to update the Oracle Db: " + ex.getMessage());
            }
        }
    }

    /**
     * The steps run in this order: task query ids are migrated first, then the new criteria are
     * registered. The collections and query moves that follow depend on those criteria.
     */
    public void initialize_51(Connection c)
    {
		migrateTaskQueryIdsToLUIDs();
        add_51_criteria();
        add51Collections();
        modify51QueriesToVSECollection();
        migrateEventQueries();
    }


    /************
     *
     *  Drops the old views and groups tables.
     *
     ************/
     private static void deleteViewsAndGroupsTables(Connection c)
     {
        try
        {
            if (c != null)
            {
              Statement s = c.createStatement();
              s.execute("drop table views");
              s.execute("drop table groups");
              s.close();
            }
       }
       catch (SQLException e)
       {
          System.out.println(res.getString("INIT_1366") + e);
       }
     }


    /************
     *
     *  Take non-dynamic views that have no query yet and turn them
     *  into queries, keeping their owner and hidden flag
     *
     ************/
    public static void upgradeExistingQueries()
    {
        Enumeration views = View.allViews();
        try
        {
            while( views.hasMoreElements() )
            {
                View view = (View)views.nextElement();
                System.out.println( "processing view - " + view.toString() );
                coreTran = new MxCoreTransaction(view.getCreatorID());
                if( !view.getIsDynamic() )
                {

                    // skip views that already have a query
                    Query query = null;
                    try
                    {
                        // A lookup failure counts as "no query yet", so a new query is attempted
                        // for that view.
                        query = queryController.getQuery(coreTran, view.getViewId());
                    }
                    catch (MxException e) { }

                    if (query == null)
                    {
                        try
                        {
                            query = new Query(new MxGroupName(view.getViewName()), view.getViewId(), view.getViewTypeInt());
                            System.out.println( "processing query - " + query.getNameString() );
                            query.setDynamic( false );

                            // copy over all the filterBuilder criteria
                            GroupObject group = view.getGroup();
                            FilterBuilder fb = group.getFilterBuilder();
                            Vector criteria = fb.getUserCriteriaDataObjects();
                            query.setCriteriaList(criteria);
                            // The query is replaced by the controller's returned query. This
                            // returned object is then stamped with owner and hidden flag and saved
                            // again.
                            query = queryController.addQuery(coreTran, query, null, true);
                        }
                        catch( Exception e )
                        {
                            System.out.println(res.getString("INIT_1367"));
                            e.printStackTrace();
                        }

                         // This also runs when the view already had a query, so an existing query
                         // gets its owner and hidden flag refreshed as well.
                         if (query != null)
                         {
                            MxObjectID owner = view.getCreatorID();
                            // Views without a creator keep whatever owner the controller assigned.
                            if (owner != null)
                            {
                                query.setCreatedBy(owner.getGUID().toString());
                                query.setModifiedBy(owner.getGUID().toString());

                                query.setHidden( view.isHidden() );

                                try
                                {
                                    queryController.modifyQuery(coreTran, query, coreTran.getLocale(), true);
                                }
                                catch (Exception e)
                                {
                                    System.out.println(res.getString("INIT_1368") +  e);
                                    e.printStackTrace();
                                }
                            }
                       }
                   }
                }
            }
        }
        catch( Exception e )
        {
            System.out.println( "exception turning views into queries - " + e );
            e.printStackTrace();
        }
    } // upgradeExistingQueries()


    /************
     *
     *  Add the standard storage queries: storage systems, hosts,
     *  switches, arrays and tape libraries
     *
     ************/
    private void add_50_storage_queries()
    {

		MxUser adminuser = InitUsers.getAdminUser();

        String cat = new String( "DeviceViews"
                + "|" + adminuser.getKey()
                + "|" + "PublicViews"
                + "|" + adminuser.getKey()
                + "|" + "DevicesByType" );

        UserSession tmpAdminSession = new UserSession( adminuser, null, null );
        tmpAdminSession.setLanguage("en");

        // The vector is reused for every query and cleared after each one. It must be cleared
        // between queries so criteria do not leak into the next definition.
        Vector critVector = new Vector(3);

        //Get Hosts from ProdType and Storage from sub type
        //Add to the all storage systems
        myCriteriaDataObjectManager = CriteriaDataObjectManager.getInstance();
        myCriteriaDataObjectManager.update();
        myCriteriaDataObjectFactory = myCriteriaDataObjectManager.getObjectFactory();

        ProductSubTypeCriteria storageCriteriaObject = (ProductSubTypeCriteria)myCriteriaDataObjectFactory.getObject("SubType");
        ProductTypeCriteria storageHostCriteriaObject = (ProductTypeCriteria)myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
        ProductTypeCriteria storageSwitchCriteriaObject = (ProductTypeCriteria)myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
        ProductTypeCriteria storageStorageCriteriaObject = (ProductTypeCriteria)myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
        ProductTypeCriteria tapeLibraryCriteriaObject = (ProductTypeCriteria)myCriteriaDataObjectFactory.getObject("CriteriaByProductType");

        Integer storageSubtypeCriteria = new Integer(storageCriteriaObject.getCriteriaId());
        Integer storageHostCriteria = new Integer(storageHostCriteriaObject.getCriteriaId());
        Integer storageSwitchCriteria = new Integer(storageSwitchCriteriaObject.getCriteriaId());
        Integer storageStorageCriteria = new Integer(storageStorageCriteriaObject.getCriteriaId());
        Integer tapeLibraryCriteria = new Integer(tapeLibraryCriteriaObject.getCriteriaId());


        FilterApi.addNodeSubType("Storage",storageCriteriaObject,adminuser);
        // The host criteria mixes a numeric type (1) with named types. Together these form a
        // single product type selection for storage hosts.
        FilterApi.addProdType(1,storageHostCriteriaObject);
        FilterApi.addProdType("Workstation",storageHostCriteriaObject);
         FilterApi.addProdType("Desktop",storageHostCriteriaObject);
        FilterApi.addProdType("Unmanaged",storageHostCriteriaObject);
        FilterApi.addProdType("Switch",storageSwitchCriteriaObject);
        FilterApi.addProdType("Storage",storageStorageCriteriaObject);
        FilterApi.addProdType("TapeLibrary",tapeLibraryCriteriaObject);

        try
        {
            critVector.addElement( new InstanceDefinitionObject( "All Storage Systems", storageSubtypeCriteria.toString(), true, storageCriteriaObject ));
            FilterApi.addNewQuery( tmpAdminSession, "All Storage Systems", cat, critVector, "DeviceViews");
            Query query =  new Query( "All Storage Systems", "DeviceViews", critVector );
            query.setIsStandardQuery( true );
            // An exception from any addQuery stops the remaining storage queries, but the ones
            // already added are kept.
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();

            critVector.addElement( new InstanceDefinitionObject( "All Storage Hosts", storageSubtypeCriteria.toString(), true, storageCriteriaObject ));
            critVector.addElement( new InstanceDefinitionObject( "All Storage Hosts", storageHostCriteria.toString(), true, storageHostCriteriaObject ));
            FilterApi.addNewQuery( tmpAdminSession, "All Storage Hosts", cat, critVector, "DeviceViews");
            query =  new Query( "All Storage Hosts", "DeviceViews", critVector );
            query.setIsStandardQuery( true );
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();

            critVector.addElement( new InstanceDefinitionObject( "All Storage Switches", storageSubtypeCriteria.toString(), true, storageCriteriaObject ));
            critVector.addElement( new InstanceDefinitionObject( "All Storage Switches", storageSwitchCriteria.toString(), true, storageSwitchCriteriaObject ));
            FilterApi.addNewQuery( tmpAdminSession, "All Storage Switches", cat, critVector, "DeviceViews");
            query =  new Query( "All Storage Switches", "DeviceViews", critVector );
            query.setIsStandardQuery( true );
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();

            critVector.addElement( new InstanceDefinitionObject( "All Storage Arrays", storageSubtypeCriteria.toString(), true, storageCriteriaObject ));
            critVector.addElement( new InstanceDefinitionObject( "All Storage Arrays", storageStorageCriteria.toString(), true, storageStorageCriteriaObject ));
            FilterApi.addNewQuery( tmpAdminSession, "All Storage Arrays", cat, critVector, "DeviceViews");
            query =  new Query( "All Storage Arrays", "DeviceViews", critVector );
            query.setIsStandardQuery( true );
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();

            critVector.addElement( new InstanceDefinitionObject( "All Tape Libraries", storageSubtypeCriteria.toString(), true, storageCriteriaObject ));
            critVector.addElement( new InstanceDefinitionObject( "All Tape Libraries", tapeLibraryCriteria.toString(), true, tapeLibraryCriteriaObject ));
            FilterApi.addNewQuery( tmpAdminSession, "All Tape Libraries", cat, critVector, "DeviceViews");
            query =  new Query( "All Tape Libraries", "DeviceViews", critVector );
            query.setIsStandardQuery( true );
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();


        }
        catch( MxException e )
        {
             System.out.println( res.getString("INIT_1373") + e );
             e.printStackTrace();
        }
    }


    /**
     * The last argument of insertCriteria is 1 for system criteria and 2 for event criteria.
     */
    public void add_50_criteria()
    {
        //add system group name, system id and event category criteria
        FilterApi.insertCriteria( "CriteriaByNodeGroupNameComparison",
                "",
                NodeGroupComparisonCriteria.class.getName(),
                1
                );
        FilterApi.insertStrings( "en", "CriteriaByNodeGroupNameComparison", "system group name" );

        FilterApi.insertCriteria( "CriteriaByNodeKey",
                "",
                DeviceKeyDataObject.class.getName(),
                1
                );
        FilterApi.insertStrings( "en", "CriteriaByNodeKey", "system id" );

        FilterApi.insertCriteria( "EventByCategorySelection",
                "",
                EventTypeCriteriaWrapped.class.getName(),
                2
                );
        FilterApi.insertStrings( "en", "EventByCategorySelection", "event category selection" );

        // update the SE Cluster criteria
        update_50_ClusterCriteria();


    }

    private void add_51_criteria()
    {
        FilterApi.insertCriteria( "EventModifiedSince",
                "",
                EventsModifiedSinceCriteria.class.getName(),
                2
                );
        FilterApi.insertCriteria( "NodesByClientAttrib",
                "",
                ClientAttributeSearchCriteria.class.getName(),
                1
                );
        // Get the new criteria into the CriteriaDataObjectManager
        myCriteriaDataObjectManager = CriteriaDataObjectManager.getInstance();
        myCriteriaDataObjectManager.update();

    }

}
