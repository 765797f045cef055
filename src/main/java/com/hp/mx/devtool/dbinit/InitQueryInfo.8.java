package com.hp.mx.devtool.dbinit;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxGroupController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.group.MxDuplicateGroupException;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.FilterApi;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.View;
import com.hp.mx.core.querymanager.ViewCategory;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectManager;
import com.hp.mx.core.querymanager.criteria.ProductSubTypeCriteria;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.applet.querywizard.criteria.InstanceDefinitionObject;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;
import com.hp.mx.portal.session.UserSession;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

public class InitQueryInfo {
  static ResourceBundle res = ResourceBundle.getBundle( "com.hp.mx.core.res.InitMessages" );

  CriteriaDataObjectManager  myCriteriaDataObjectManager;
  CriteriaDataObjectFactory  myCriteriaDataObjectFactory;

  private static MxCollectionController collectionController = null;
  private static MxQueryController      queryController      = null;
  private static MxGroupController      groupController      = null;
  private static MxCoreTransaction      coreTran             = null;
  
  
  public void modify51QueriesToVSECollection()
  {
    MxUser                      adminuser = InitUsers.getAdminUser();
    Query                       query     = null;
    MxCollection                vseColl   = null;
    
    
    String devByTypeCat = new String( "DeviceViews|" +
                                            adminuser.getKey() +
                                            "|PublicViews|" + 
                                            adminuser.getKey() +
                                            "|DevicesByType");
    UserSession tmpAdminSession = new UserSession( adminuser, null, null );
    tmpAdminSession.setLanguage( "en" );    
    Vector critVector = new Vector( 10 );
    
    // The criteria manager is set up once per instance. update() runs before the factory is taken
    // from it.
    if( (myCriteriaDataObjectManager == null) || (myCriteriaDataObjectFactory==null) ) 
    {
      myCriteriaDataObjectManager = CriteriaDataObjectManager.getInstance();
      myCriteriaDataObjectManager.update();
      myCriteriaDataObjectFactory = myCriteriaDataObjectManager.getObjectFactory();
    }
    
    Query hpvmguestsQuery = null;
    Query nparsQuery      = null;
    Query vparsQuery      = null;
    Query existingQuery   = null;
    
    try                                
    { 
      // vseColl is null if the VSE collection cannot be read, because getCollectionObj returns
      // null instead of throwing.
      vseColl = getCollectionObj( new MxObjectID( new MxGroupName( MxCollectionConstants_t.HPVSE ) ) );
    }
    catch( MxException e )
    {
      System.out.println(res.getString("INIT_5101"));
      return;
    }

    // create the "All HP Integrity VM Guests" query in the VSE collection if it does not exist
    try {                                 
      // A failed lookup leaves existingQuery null, so the query is then created just as if it were
      // absent.
      existingQuery = getQueryObj( new MxObjectID( new MxGroupName( "All HP Integrity VM Guests") ) );
    }
    catch( MxException e )
    {     
      System.out.println(res.getString("INIT_5102")+"All HP Integrity VM Guests");
    }
    

    if( existingQuery == null  )
    {
      // Each query gets its own SubType criteria object from the factory, with the VM guest
      // subtype added to it.
      ProductSubTypeCriteria  hpVMGuestSubtypeCritObj  = (ProductSubTypeCriteria)myCriteriaDataObjectFactory.getObject("SubType");
      Integer hpVMGuestSubtypeCriteria = new Integer(  hpVMGuestSubtypeCritObj.getCriteriaId() );
      FilterApi.addNodeSubType( NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString(), hpVMGuestSubtypeCritObj, adminuser  );
      critVector.addElement( new InstanceDefinitionObject( "All HP Integrity VM Guests", hpVMGuestSubtypeCriteria.toString(), true, hpVMGuestSubtypeCritObj ) );
      FilterApi.addNewQuery( tmpAdminSession, "All HP Integrity VM Guests",  devByTypeCat, critVector, "DeviceViews" );
      
      // The same criteria vector is passed both to FilterApi.addNewQuery and to the Query object,
      // so it must not be cleared before this point.
      hpvmguestsQuery = new Query( "All HP Integrity VM Guests", "DeviceViews", critVector );
      hpvmguestsQuery.setIsStandardQuery( true );
      
      try
      {
        queryController.addQuery( coreTran, hpvmguestsQuery, vseColl);
        System.out.println(res.getString("INIT_5103")+"All HP Integrity VM Guests" );
      }
      catch( MxException e )
      {
        System.out.println(res.getString("INIT_5104")+"All HP Integrity VM Guests");
      }
      // The shared vector is emptied so the next query does not inherit these criteria. It is
      // cleared only when a query was actually built.
      critVector.removeAllElements();     
    }     

  
    // create the "All nPartitions" query in the VSE collection if it does not exist
    existingQuery = null;;

    try {                                 
      existingQuery = getQueryObj( new MxObjectID( new MxGroupName( "All nPartitions") ) );
    }
    catch( MxException e )
    {     
      System.out.println(res.getString("INIT_5102")+"All nPartitions");
    }
    

    if( existingQuery == null  )
    {
      ProductSubTypeCriteria  nparSubtypeCritObj  = (ProductSubTypeCriteria)myCriteriaDataObjectFactory.getObject("SubType");
      Integer nparSubtypeCriteria = new Integer(  nparSubtypeCritObj.getCriteriaId() );
      FilterApi.addNodeSubType( NodeSubTypeMapper.NPAR_SUBTYPE.toString(), nparSubtypeCritObj, adminuser  );
      critVector.addElement( new InstanceDefinitionObject( "All nPartitions", nparSubtypeCriteria.toString(), true, nparSubtypeCritObj ));
      FilterApi.addNewQuery( tmpAdminSession, "All nPartitions",  devByTypeCat, critVector, "DeviceViews" );
      
      nparsQuery = new Query( "All nPartitions", "DeviceViews", critVector );
      nparsQuery.setIsStandardQuery( true );
            
      try
      {
        queryController.addQuery( coreTran, nparsQuery, vseColl );
        System.out.println(res.getString("INIT_5103")+"All nPartitions" );
      }
      catch( MxException e )
      {
        System.out.println(res.getString("INIT_5104")+"All nPartitions" );
      }
  
      critVector.removeAllElements();        
    }      
    
    // create the "All Virtual Partitions" query in the VSE collection if it does not exist
    existingQuery = null;;

    try {                                 
      existingQuery = getQueryObj( new MxObjectID( new MxGroupName( "All Virtual Partitions") ) );
    }
    catch( MxException e )
    {     
    }
    

    if( existingQuery == null  )
    {
      ProductSubTypeCriteria  vparSubtypeCritObj  = (ProductSubTypeCriteria)myCriteriaDataObjectFactory.getObject("SubType");
      Integer vparSubtypeCriteria = new Integer(  vparSubtypeCritObj.getCriteriaId() );
      FilterApi.addNodeSubType( NodeSubTypeMapper.VPAR_SUBTYPE.toString(), vparSubtypeCritObj, adminuser  );
      critVector.addElement( new InstanceDefinitionObject( "All nPartitions", vparSubtypeCriteria.toString(), true, vparSubtypeCritObj  ));
      FilterApi.addNewQuery( tmpAdminSession, "All Virtual Partitions",  devByTypeCat, critVector, "DeviceViews" );
      
      vparsQuery = new Query( "All Virtual Partitions", "DeviceViews", critVector );
      vparsQuery.setIsStandardQuery( true );
     
      try
      {
        queryController.addQuery( coreTran, vparsQuery, vseColl);
        System.out.println(res.getString("INIT_5103")+"All Virtual Partitions" );
      }
      catch( MxException e )
      {
        System.out.println(res.getString("INIT_5104")+"All Virtual Partitions" );
      }
      
      critVector.removeAllElements();       
    }       
    
    
    // update the criteria of an existing "All Resource Partitions" query
    final String arpQueryName = "All Resource Partitions";
    Query arpQuery = null;
    try
    {
      arpQuery = getQueryObj( new MxObjectID( new MxGroupName( arpQueryName ) ) );
    }
    catch( MxException e )
    {
    }
    
    // The Resource Partitions query is only changed if it already exists. It is never created
    // here.
    if( arpQuery != null )
    {
      // remove the CriteraByProductType="RESPAR" criteria if it exists
      boolean foundTypeCriteria = false;
      CriteriaDataObject typeCriteria  = null;
      CriteriaDataObject criteria      = null;
      
      arpQuery.getFilterBuilder( );
      boolean foundNewSubtype = false;
      List criteriaList = arpQuery.getCriteriaList();
      for ( int i = 0; i < criteriaList.size(); i++ )
      {
        Object obj = criteriaList.get( i );

        if ( obj instanceof CriteriaDataObject )
        {
          criteria = (CriteriaDataObject) obj;
          
          int id = criteria.getCriteriaId();
          String criteriaName = criteria.getName();
          // Criteria names are compared without regard to case. If several product-type criteria
          // hold RESPAR, typeCriteria keeps the last one found.
          if(criteriaName.equalsIgnoreCase( "CriteriaByProductType" ))
          {
            Vector values = criteria.getCriteriaDataValueList();
            Iterator it2 = values.iterator();
            while(it2.hasNext())
            {
              Object tmpDefObj = it2.next();
              if ( tmpDefObj instanceof IndexedCheckDataObject )
              {
                IndexedCheckDataObject indexedCheckDefObject = (IndexedCheckDataObject) tmpDefObj;
                String typeValue = indexedCheckDefObject.getIndexStr();
                if(typeValue.equalsIgnoreCase("RESPAR"))
                {
                  foundTypeCriteria = true;
                  typeCriteria = criteria;
                  System.out.println(res.getString("INIT_5107"));
                }
              }
            }
            
          }
          else if(criteriaName.equalsIgnoreCase( "SubType" ))
          {
            Vector values = criteria.getCriteriaDataValueList();
            Iterator it2 = values.iterator();
            while(it2.hasNext())
            {
              Object tmpDefObj = it2.next();
              if ( tmpDefObj instanceof IndexedCheckDataObject )
              {
                IndexedCheckDataObject indexedCheckDefObject = (IndexedCheckDataObject) tmpDefObj;
                String subtypeValue = indexedCheckDefObject.getIndexStr();
                if(subtypeValue.equalsIgnoreCase(NodeSubTypeMapper.PRM_RESPAR_SUBTYPE.toString()))
                {
                  foundNewSubtype = true;
                  System.out.println(res.getString("INIT_5108"));
                }
              }
            }
            
          }
        }
      }
            
            
      try {
        // Removing the old criterion and adding the new one are saved by two separate modifyQuery
        // calls. A failure in the first does not prevent the second.
        if(foundTypeCriteria)
        {
          arpQuery.removeCriteriaObject(typeCriteria);
          System.out.println(res.getString("INIT_5109"));

          queryController.modifyQuery( coreTran, arpQuery, coreTran.getLocale() );
          System.out.print(res.getString("INIT_5110"));
        }
        else
        {
          System.out.println(res.getString("INIT_5111"));
        }
      }
      catch(MxException e)
      {
        System.out.print(res.getString("INIT_5112") + e.getMessage());
      }
      
      // add the resource partition node subtype criteria
      try {
        if(!foundNewSubtype)
        {
          // One SubType criterion carries all three resource partition subtypes.
          ProductSubTypeCriteria  newSubtypeCritObj = (ProductSubTypeCriteria)myCriteriaDataObjectFactory.getObject("SubType");
          newSubtypeCritObj.addCriteriaValue(NodeSubTypeMapper.PRM_RESPAR_SUBTYPE.toString());
          newSubtypeCritObj.addCriteriaValue(NodeSubTypeMapper.WLM_RESPAR_SUBTYPE.toString());
          newSubtypeCritObj.addCriteriaValue(NodeSubTypeMapper.GWLM_RESPAR_SUBTYPE.toString());
          arpQuery.addCriteriaObject( newSubtypeCritObj.getPrimitiveObject(), coreTran.getLocale() );
          queryController.modifyQuery( coreTran, arpQuery, coreTran.getLocale() );
          System.out.print(res.getString("INIT_5113"));
        }
        else
        {
          System.out.println(res.getString("INIT_5114"));
        }
      }
      catch(MxException e)
      {
        System.out.println(res.getString("INIT_5115") + e.getMessage());
      }
    }
  }  
  
  /**
   * Adds an "EvByTime" collection and makes it a member of the shared event-list collection. Any
   * failure is printed and does not propagate.
   */
  private void add51Collections() {

    MxCollection parentcoll = null;
    MxCollection coll = null;
    MxCollectionMember memOfColl = null;
    
    try {
      MxCollectionController cc =MxCollectionController.getDefaultCollectionController();
      parentcoll = cc.getCollection(coreTran,MxCollectionConstants_t.EVLISTS_SHARED_COLLECTION);
      coll = cc.addCollection(coreTran,"EvByTime", "treeview", false, 7, 2);
      memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
      cc.addMemberToCollection(coreTran,parentcoll.getObjectID(), memOfColl, coll);
     }
    catch (Exception ex) {
      System.out.println(res.getString("INIT_1579") + ex);
      ex.printStackTrace();
    }
  }

  /**
   * Each view is handled in its own try block, so one failing view does not stop the rest.
   */
  public static void assignNonStandardQueriesToCollections() {
    
    Query query = null;
    MxCollection collection = null;
    Set collections = null;
    MxUser categoryUser = null;

    Enumeration views = View.allViews();
    while(views.hasMoreElements()) {
      try {
        View view = (View) views.nextElement();
        query = queryController.getQuery(coreTran, view.getViewId());
        System.out.println(res.getString("INIT_1580") + query.getNameString());
        if(query != null) {
          collections = collectionController.getCollectionsForObject(coreTran,query.getObjectID());
          // Only queries that belong to no collection are assigned. Queries already in some
          // collection are left alone.
          if (collections == null || collections.size() == 0) {
            ViewCategory category = view.getViewsCategory();
            category.toString();
            boolean stop = false;
            String catName = category.getCategoryName();
            String tmpCatName = catName;
            int i=1;
            collection = null;
            categoryUser = category.getUser();

            // look for a collection matching the category, trying numbered upgrade names in turn
            do {
              try {
                System.out.println(res.getString("INIT_1581") + tmpCatName);
                try {
                  collection = collectionController.getCollection(coreTran,tmpCatName);
                }
                catch(MxUndefinedCollectionException e) {
                  System.out.println(res.getString("INIT_1582") + tmpCatName);
                }
                if (collection != null) {
                  if (doesCollectionMatchCategory(collection, category) ) {
                    System.out.println(res.getString("INIT_1583"));
                    break;
                  }
                }
                else {
                  try {
                    // The search ends without a match only on a numbered upgrade name that is
                    // still free. A free bare category name does not end it, so the numbered names
                    // are always tried at least once.
                    if(groupController.isNewGroupValid(coreTran, tmpCatName) && tmpCatName.contains(" HP SIM Upgrade " )) {
                      stop = true;
                    }
                  }
                  catch (MxDuplicateGroupException e) {
                    System.out.println(res.getString("INIT_1584") + tmpCatName);
                  }
                }
              }
              catch(MxException e) {
                // Any other lookup failure abandons the search for this view rather than trying
                // further names.
                stop = true;
                System.out.println(res.getString("INIT_1585") + e);
              }
                // The next candidate is built from the original category name, not the previous
                // candidate. The loop tries "Cat", then "Cat HP SIM Upgrade 1", then "Cat HP SIM
                // Upgrade 2", and so on.
                StringBuffer strBuf = new StringBuffer(catName);
                strBuf.append(" HP SIM Upgrade ");
                strBuf.append(new Integer(i++).toString());
                tmpCatName = strBuf.toString();
                // This reset runs only when the loop goes round again. A break above skips it, so
                // the matching collection survives the loop.
                collection = null;
            } while (stop == false);
                
            // When stop is set, no matching collection was found and the view is left unassigned.
            // Otherwise the loop ended by break with a matching collection.
            if(stop == true) {
              System.out.println(res.getString("INIT_1586"));
              continue;
            }
            else if(collection != null) {
              System.out.println(res.getString("INIT_1587") + collection.getNameString());
              String viewType = "tableview";
              //Add this view to the collection
              MxCoreTransaction trans = new MxCoreTransaction(categoryUser.getObjectID());
              collectionController.addMemberToCollection(trans,collection.getObjectID(),query.getObjectID(), "QUERY", query.isHidden(), 0, 0, viewType);
            }
          }
        }
      }
      catch(MxException e) {
        System.out.println(res.getString("INIT_1588") + e);
        e.printStackTrace();
      }
      catch(Exception e) {
        System.out.println(res.getString("INIT_1589") + e);
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns the first free "<catName> HP SIM Upgrade <n>", starting at n = 1. The bare name is
   * never returned.
   */
  public static String createUniqueCategoryName(String catName) {
    System.out.println(res.getString("INIT_1590") + catName);
    String newName = null;
    int i=1;
    boolean isNameValid = true;
    do {
      StringBuffer strBuf = new StringBuffer(catName);
      strBuf.append(" HP SIM Upgrade ");
      strBuf.append(new Integer(i).toString());
      newName = strBuf.toString();
      System.out.println(res.getString("INIT_1591") + newName);
      try {
        isNameValid = groupController.isNewGroupValid(coreTran, newName);
      }
      catch (MxException e) {
        // A failed validity check counts as "name taken", so the loop moves on to the next number
        // instead of stopping.
        isNameValid = false;
        System.out.println(res.getString("INIT_1592") + e.getMessage());
      }
      i++;
    } while(isNameValid == false);

    System.out.println(res.getString("INIT_1593") + newName + res.getString("INIT_1594"));

    return newName;
  }

  /**
   * A lookup failure yields null, so callers see "query missing" rather than an exception.
   */
  private static Query getQueryObj( MxObjectID qID )
  {
    Query aQuery = null;

    try
    {
       aQuery = queryController.getQuery(coreTran, qID);
    }
    catch( MxException e )
    {
       aQuery = null;
    }

    return aQuery;
  }

  /**
   * Returns null when the collection cannot be read, so callers test for null.
   */
  private static MxCollection getCollectionObj( MxObjectID collID )
  {
    MxCollection aColl = null;

    try
    {
       aColl = collectionController.getCollection( coreTran, collID );
    }
    catch( MxException e )
    {
       aColl = null;
    }

    return aColl;
  }

  /**
   * Rewrites DefaultView, EditFlags and Type for every row of the collections table, then
   * renumbers each collection's members.
   */
  public static void updateExistingCollections()
  {
    // variables for new collection information
    String collDefView = null;
    int collType = 1;
    long collLUID = 0;
    int collEditFlags = 0;
    String collName = null;

    // variables for database access
    Statement queryStmt = null;
    Connection con = null;

    // variables for database access
    PreparedStatement updateStmt = null;
    ResultSet resultSet = null;

    try
    {
      // Create a connection to the database
      con = DatabaseManager.getDefaultDatabase().getConnection( "insight.InitQueryInfo.updateExistingCollections" );

      // Create a statement object needed for the execute call
      queryStmt = con.createStatement();

      // Create the prepared statements
      updateStmt = con.prepareStatement( "update collections set DefaultView=?, EditFLags=?, Type=? "+
                                         "where LUID=?" );

      // execute select query to get all LUID names of collections to modify
      resultSet = queryStmt.executeQuery( "select LUID, Name from collections" );

      // iterate through the resultset, getting collections infor and
      // updating the collections
      while( resultSet.next() )
      {
        System.out.println(res.getString("INIT_1598"));
        collLUID = resultSet.getLong( "LUID" );
        // Names are trimmed before comparison, so padded values still match the known collection
        // names.
        collName = resultSet.getString("Name").trim();

        // Set the default view, edit flags and type to actual values
        // for the known collections
        if( collName.equals( MxCollectionConstants_t.OLD_ROOT_COLLECTION ) ||
            collName.equals( MxCollectionConstants_t.ROOT_COLLECTION ) )
        {
          // The root collection, under either its old or its current name, gets view "none", type
          // -1 and edit flags 15.
          collDefView = "none";
          collType = -1;
          collEditFlags = 15;
        }
        else if( collName.equals( MxCollectionConstants_t.HP_BLADESYSTEM ) )
        {
          // The BladeSystem collection gets edit flags 7. Every other collection gets 0.
          collDefView = "treeview";;
          collType = 1;
          collEditFlags = 7;
        }
        else // default values for other collections
        {
          collDefView = "treeview";
          collType = 1;
          collEditFlags = 0;
        }
        // DefaultView=?, EditFLags=?, Type=? where LUID=?
        updateStmt.setString(1, collDefView);
        updateStmt.setInt(2, collEditFlags);
        updateStmt.setInt(3, collType);
        updateStmt.setLong(4, collLUID);

        // excute update for this collection
        updateStmt.execute();

        // update this collection's members
        updateExistingCollectionMembers( collLUID, con );
      } // while( resultSet.next() )
      
      
     
    } // try
    catch( SQLException e )
    {
      e.printStackTrace();
      System.out.println(res.getString("INIT_1600")+e.getMessage() );
    }
    finally
    {
      // The statements are closed and the connection is released even when the update loop failed
      // part way through.
      try
      {
        if(resultSet!=null)
          resultSet.close();
        if(queryStmt!=null)
          queryStmt.close();
        if(updateStmt!=null)
          updateStmt.close();
        DatabaseManager.getDefaultDatabase().releaseConnection(con);
      }
      catch( SQLException e )
      {
        e.printStackTrace();
        System.out.println(res.getString("INIT_1601")+e.getMessage() );
      }
    }
  } // updateExistingCollections

  private static void updateExistingCollectionMembers( long collLUID, Connection con)
  {
    ResultSet resultSet = null;
    Statement queryStmt = null;

    PreparedStatement  updateStmt = null;

    int numOfRows = 0;
    String memObjType = null;
    String memObjGUIDStr = null;
    String memDefView = null;
    int position = 1;
    int memDispStatus = 0;

    try
    {
      // Create the statement object needed to run the select query
      queryStmt = con.createStatement();

      // Create the prepared statement for the member update
      updateStmt = con.prepareStatement( "update collectionMembers set Position=?, DisplayStatusFlag=?, DefaultView=? " +
                                         "where CollectionLUID=? and MemberObjectID=?");

      // Get all the members for this collection.
      resultSet = queryStmt.executeQuery( "select memberObjectID, objectType from collectionMembers where CollectionLUID=" + collLUID );

      while( resultSet.next() )
      {
          System.out.println(res.getString("INIT_1604") + position);
          memObjGUIDStr = resultSet.getString( "memberObjectID" ).trim();
          memObjType = resultSet.getString("objectType").trim();

          // Use the type to set the defaultView and displayStatusFlag
          if( memObjType.equals( "COLLECTION" ) )
          {
            memDefView = "treeview";
            memDispStatus = -1;
          }
          else if( memObjType.equals( "NODE" ) )
          {
            memDefView = "nodedrilldown";
            memDispStatus = 0;
          }
          else  // other member types get the tree view
          {
            System.out.println(res.getString("INIT_1605"));
            memDefView = "treeview";
            memDispStatus = 0;
          }

          // Position=?, DisplayStatusFlag=?, DefaultView=? where CollectionLUID=? and MemberObjectID=?
          updateStmt.setInt(1, position );   // position
          updateStmt.setInt(2, memDispStatus );   // displayStatusFlag
          updateStmt.setString(3, memDefView );   // defaultView
          updateStmt.setLong(4, collLUID ); // collectionLUID
          updateStmt.setString(5, memObjGUIDStr ); // memberObjectID

          // Now update the member
          updateStmt.execute();

          // Positions advance by two, so members get 1, 3, 5, … in result-set order. A collection
          // with four members ends up at 1, 3, 5 and 7.
          position = position + 2;
      } // while( resultSet.next() )
      // These closes run only on success. After an SQLException, nothing in this method closes the
      // statements.
      if(resultSet!=null)
        resultSet.close();
      if(queryStmt!=null)
        queryStmt.close();
      if(updateStmt!=null)
        updateStmt.close();
    }
    catch( SQLException sqle )
    {
      sqle.printStackTrace();
      System.out.println(res.getString("INIT_1606") + sqle.getMessage() );
    }
  } // updateExistingCollectionMembers
  
  /**
   * Unlike the lazy setup above, this always refreshes the manager and then reloads the criteria
   * XML.
   */
  public void updateCriteriaFromXML()
  {

    myCriteriaDataObjectManager = CriteriaDataObjectManager.getInstance();
    myCriteriaDataObjectManager.update();
    myCriteriaDataObjectManager.loadCriteriaXML();
  }

}
