/*
 * Keeps an in-memory tree of data-collection categories that mirrors the DC_polledDataCategory and
 * DC_CategoryChildren tables. The static initializer loads every category row and its poll ids
 * into the shared allCategories map, keyed by Integer class id, and then links each parent to its
 * children. New ids come from the static MaxCat counter. The constructor inserts or updates a
 * category row and registers the new object in the map, and CreateNewCategoryChild binds a poll id
 * to a category. The static lookups scan the map or recurse down childIdList to find categories by
 * name or by poll id, and to collect DCPolledEntryInfo objects for a set of categories.
 */
package com.hp.mx.core.tools.datacollection;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class DCCategories
{

   // Variables to store the list of categories
   static private Hashtable allCategories;
   /**
    * Guards the static initializer so initialize runs once; it is set before the load starts, so a
    * failed load is not retried.
    */
   static private boolean initialized = false;

   // Variables to store our universal unique Id's and Names
   private int classId;
   /**
    * 0 means top-level; any other value is the classId of the parent entry in allCategories.
    */
   private int parentClassId;
   /**
    * Integer poll ids assigned to this category; on update the replacing object takes over this
    * same list by reference.
    */
   private List pollIdList    = new ArrayList(20);
   /**
    * Integer classIds of direct child categories, filled by addChildCat from the constructor and
    * from recomputeCategoryTree.
    */
   private List childIdList   = new ArrayList(4);
   private String className;
   private boolean hideState;
   private boolean histState;

   // Current greatest Id (so we can add)
   private static int MaxCat  = 0;

   /**
    * Logs through the data collector's shared debug subsystem.
    */
   private static DebugSubsystem dbg = TopLevelDataCollector.dataCollectionDebug;
   
   /**
    * data collection item constructor.  Will create the appropriate database
    * entries to create this ID
    *
    * @param name     String name of this object
    * @param parentCatName  parent if any
    * @param hidden   hidden select box
    * @param histFlag historical report available?
    */
   public DCCategories(String name, String parentCatName, boolean hidden, boolean histFlag)
   {
      dbg.fine("Create New DC Category " + name );
      // Set when the name already exists but its flags or parent differ; it switches the database
      // step from insert to update.
      boolean updateFlag = false;
      int updateClassId = -1;  // Set if we are updating, else -1
      
      // Is this category already in place?
      if (DCCategories.findCategoryByName(name) != null)
      {
         // Are we doing an update or should we just bail?
         DCCategories oldCat = DCCategories.findCategoryByName(name);
         // The existing id is kept so the update targets the same row and the same map key.
         updateClassId = oldCat.getClassId();
         int oldParId = oldCat.getParentClassId();
         // A parent name that matches no category gives 0, the top-level id, for the comparison
         // below.
         DCCategories parCat = DCCategories.findCategoryByName(parentCatName);
         int newParId;
         
         if (parCat == null) {
            newParId = 0;
         } else {
            newParId = parCat.getClassId();
         }
         
         // Any difference in the historical flag, the hidden flag or the parent makes this an
         // update; an identical definition returns without touching the database or the map.
         if ((histFlag != oldCat.getHistState()) ||
                 (hidden != oldCat.getHideState()) ||
                 (newParId != oldParId))
         {
            dbg.fine("Updating DC category " + name);
            updateFlag = true;
         } else {
            dbg.error("Note: the category " + name + " already exists, will not add again");
            return;
         }
      }

      // Check if this object already has a parent, and if that parent is valid
      DCCategories parCategory = null;
      int parCatInt = 0;
      // A null or empty parent means top-level (0); a named parent must already be loaded, or the
      // constructor returns and this object is never registered.
      if ((parentCatName != null) && (parentCatName.length() != 0)) {
         parCategory = DCCategories.findCategoryByName(parentCatName);
         if (parCategory == null) {
            dbg.error("Error the parent category " + parentCatName + " does not exist");
            return;
         }
         parCatInt = parCategory.getClassId();
      }

      // valid category, try and insert into the db
      Connection myConnection = null;
      Statement  stmt = null;

      try {
         myConnection = DatabaseManager.getDefaultDatabase().getConnection("dataCollection.DCCategories:newCategory");

         stmt = myConnection.createStatement();

         // The flag columns are written as 1 or 0 and read back on load with getBoolean.
         int histIntFlag;
         if (histFlag)
         {
            histIntFlag = 1;
         } else {
            histIntFlag = 0;
         }

         int hiddenIntFlag;
         if (hidden)
         {
            hiddenIntFlag = 1;
         }
         else
         {
            hiddenIntFlag = 0;
         }


         // Locking the shared map keeps the read of MaxCat, the insert and the increment together,
         // so two constructors running at once do not take the same id.
         synchronized(allCategories) {
            if (updateFlag)
            {
               // The update changes only the parent and the flags; the name and the id of the row
               // stay as they are.
               stmt.executeUpdate("update DC_polledDataCategory " +
                                  "SET ParentClassId='" + parCatInt + "', "  +
                                  "HistoricalFlag='" + histIntFlag + "', hiddenFlag='" + hiddenIntFlag +
                                  "' WHERE ClassId='" + updateClassId + "'");

               this.classId = updateClassId;
               // This object replaces the old one under the same map key, so the old poll and
               // child lists are carried over by reference.
               DCCategories oldEntry = (DCCategories) allCategories.get(new Integer(updateClassId));
               if (oldEntry != null) {
                  this.pollIdList = oldEntry.getPolledItemList();
                  this.childIdList = oldEntry.getChildCatList();
                  DCCategories oldParent = (DCCategories) allCategories.get(new Integer(oldEntry.getParentClassId()));
                  // When the parent changed, the id is dropped from the old parent's child list,
                  // and the new parent adds it after the try block; moving id 9 from parent 3 to
                  // parent 5 removes 9 from 3's list and adds it to 5's.
                  if ((oldParent != null) && (oldEntry.getParentClassId() != parCatInt)) {
                     oldParent.getChildCatList().remove(new Integer(updateClassId));
                  }
               }
               this.parentClassId = parCatInt;
               this.className = name;
               this.histState = histFlag;
               this.hideState = hidden;
            }
            else
            {
               // The name is bound as a parameter so it cannot alter the statement
               stmt.close();
               // Reassigning stmt lets the finally block close the prepared statement.
               PreparedStatement insertStmt = myConnection.prepareStatement(
                                  "insert into DC_polledDataCategory (ClassId, ParentClassId, Name, " +
                                  "HistoricalFlag, hiddenFlag)  values (?, ?, ?, ?, ?) ");
               stmt = insertStmt;
               // MaxCat is one past the highest id seen; with ids up to 7 the new row gets 8 and
               // MaxCat becomes 9.
               insertStmt.setInt(1, MaxCat);
               insertStmt.setInt(2, parCatInt);
               insertStmt.setString(3, name);
               insertStmt.setInt(4, histIntFlag);
               insertStmt.setInt(5, hiddenIntFlag);
               insertStmt.executeUpdate();

               this.classId = MaxCat;
               this.parentClassId = parCatInt;
               this.className = name;
               this.histState = histFlag;
               this.hideState = hidden;
               // Incremented only after a successful insert, so a failed insert leaves the same id
               // for the next attempt.
               MaxCat++;
            }
         }
         
      } catch (SQLException sqle) {
         // Database failures are logged, and the object is not placed in allCategories.
         dbg.error("DCCategories:AC SQL Exception " + sqle );
         return;
      } catch (Exception sqle) {
         dbg.error("DCCategories:AC Exception " + sqle );
         return;
      } finally {
         // Runs after success and after the early returns in the catch blocks, closing the
         // statement and handing the connection back.
         try {
            if (stmt != null) {
               stmt.close();
               stmt = null;
            }
         } catch (SQLException sqle) {
             dbg.severe("DatabaseError:Data Collection Categories()  " + sqle);
         }
         try {
            DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
         } catch (SQLException sqle) {}
      }

      // Add this entry to our tree in the appropriate way
      if (parCatInt > 0) {
         // parCategory is non-null here, since a nonzero parCatInt only comes from a parent that
         // was found.
         parCategory.addChildCat(this.classId);
      }
      // Registration happens only after the database step succeeded; on update it overwrites the
      // old object under the same key.
      allCategories.put(new Integer(getClassId()), this);

      // Rebuilds the parent-child links now that this entry is in the map.
      recomputeCategoryTree();
   }
   

   /**
    * Assigns a poll id to this category in the database and in pollIdList, and returns false if a
    * database error occurs. A poll id already in this category's list returns true with no
    * database work; the int is autoboxed for the contains check.
    */
   public boolean CreateNewCategoryChild(int pollId) 
   {
      boolean retVal = true;
      Connection myConnection = null;
      Statement  stmt = null;

      if (this.pollIdList.contains(pollId)) {
         return true;
      }
      
      try {
         myConnection = DatabaseManager.getDefaultDatabase().getConnection("dataCollection.DCCategories:newCategoryChild");

         stmt = myConnection.createStatement();
           
         // We can only have one copy of a category child
         stmt.executeUpdate("delete from DC_CategoryChildren where PollId = " +
                            pollId);
         // Each statement is closed before the next is created; the finally block closes the last
         // one.
         stmt.close();
         
         stmt = myConnection.createStatement();
         // After the delete, this row is the only DC_CategoryChildren row for the poll id,
         // whichever category held it before.
         stmt.executeUpdate("insert into DC_CategoryChildren (ClassId, PollId)  values (" +
                            this.getClassId() + ", " + pollId + ") ");

         
         // The in-memory list changes only once both statements have succeeded.
         this.addPolledItem(pollId);
      } catch (SQLException sqle) {
         dbg.error("DCCategories:AC2 SQL Exception " + sqle );
         retVal = false;
      } catch (Exception sqle) {
         dbg.error("DCCategories:AC2 Exception " + sqle );
         retVal = false;
      } finally {
         try {
            if (stmt != null) {
               stmt.close();
               stmt = null;
            }
         } catch (SQLException sqle) {
             dbg.severe("DatabaseError:Data Collection Categories()  " + sqle);
         }
         try {
            DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
         } catch (SQLException sqle) {}
      }

      return retVal;
   }

   
   
   public void setClassId(int id) {
      this.classId = id;
   }

   public int getClassId() {
      return this.classId;
   }

   public void setParentClassId(int id)  {
      this.parentClassId = id;
   }

   public int getParentClassId() {
      return this.parentClassId;
   }

   public void setClassName(String name) {
      this.className = name;
   }

   public String getClassName() {
      return this.className;
   }

   public void setHideState(boolean flag) {
      this.hideState = flag;
   }

   public boolean getHideState() {
      return this.hideState;
   }

   public void setHistState(boolean flag) {
      this.histState = flag;
   }

   public boolean getHistState() {
      return this.histState;
   }


   /**
    * Ids are stored as Integer and duplicates are ignored, so the list behaves like an ordered
    * set; addChildCat keeps child ids the same way.
    */
   public void addPolledItem(int itemId) {
      Integer pid = new Integer(itemId);
      if (!pollIdList.contains(pid)) {
         pollIdList.add(pid);
      }
   }

   public List getPolledItemList() {
      return pollIdList;
   }

   public void addChildCat(int itemId) {
      if (!childIdList.contains(new Integer(itemId))) {
         childIdList.add(new Integer(itemId));
      }
   }

   public List getChildCatList() {
      return childIdList;
   }

   // Default constructor, used when loading categories from the database
   public DCCategories() {
   }
   
   /**
    * initialize
    *
    * grab all of the tree information and store it for later use
    */
   private static void initialize() {

      Connection myConnection = null;
      Statement  stmt = null;
      ResultSet  rSet = null;

      // A fresh map is created before the database is touched, so lookups see an empty tree rather
      // than null if the load fails.
      allCategories = new Hashtable();

      try {
         myConnection = DatabaseManager.getDefaultDatabase().getConnection("dataCollection.DCCategories");

         stmt = myConnection.createStatement();

         // First we need to check our max entry
         rSet = stmt.executeQuery("select max(ClassId) from DC_polledDataCategory");
         
         // max over an empty table yields one row holding NULL, which getInt reads as 0, so MaxCat
         // becomes 1 in that case too; id 0 stays free to mean no parent.
         if ((rSet != null) && (rSet.next())) {
            int index = rSet.getInt(1);
            MaxCat = index + 1;
         } else {
            // NO entry
            MaxCat = 1;
         }
         rSet.close();
         rSet = null;
         stmt.close();
         stmt = null;

         
         stmt = myConnection.createStatement();

         // Fill in our Tree with the contents of the database
         rSet = stmt.executeQuery("select ClassId, ParentClassId, " +
                                  "Name, HistoricalFlag, hiddenFlag from DC_polledDataCategory");

         // Now allocate an entry for each category
         while (rSet.next()) {
            DCCategories dcEntry = new DCCategories();

            dcEntry.setClassId(rSet.getInt("ClassId"));
            dcEntry.setParentClassId(rSet.getInt("ParentClassId"));
            // Names are trimmed, so padded column values still match in findCategoryByName.
            dcEntry.setClassName(rSet.getString("Name").trim());
            dcEntry.setHistState(rSet.getBoolean("HistoricalFlag"));
            dcEntry.setHideState(rSet.getBoolean("hiddenFlag"));


            Connection childConnection = null;
            Statement  childstmt = null;
            ResultSet  childrSet = null;
         
            try {
               // Each category's poll ids are read on a connection of their own; a failure there
               // is logged, and the category is still added with whatever ids were read.
               childConnection = DatabaseManager.getDefaultDatabase().getConnection(
                  "dataCollection.DCCategoryies - children");
               
               childstmt = childConnection.createStatement();

               // Now get all of the children associated with this category
               childrSet = childstmt.executeQuery("select PollId from DC_CategoryChildren " +
                                                  "where ClassId = " + dcEntry.getClassId());

               while (childrSet.next()) {
                  dcEntry.addPolledItem(childrSet.getInt("PollId"));
               }
            } catch (SQLException sqle) {
               dbg.error("DCCategories SQL Exception " + sqle );
            } catch (Exception sqle) {
               dbg.error("DCCategories Exception " + sqle );
            } finally {
               try {
                  if (childrSet != null) {
                     childrSet.close();
                     childrSet = null;
                  }
                  if (childstmt != null) {
                     childstmt.close();
                     childstmt = null;
                  }
               } catch (SQLException sqle) {
                  dbg.severe("DatabaseError:Data Collection Categories()  " + sqle);
               }
               try {
                  DatabaseManager.getDefaultDatabase().releaseConnection(childConnection);
               } catch (SQLException sqle) {}
            }               
            
            allCategories.put(new Integer(dcEntry.getClassId()), dcEntry);
         }
      } catch (SQLException sqle) {
         dbg.error("SQL Exception DCCategories:CAT1 " + sqle );
      } catch (Exception sqle) {
         dbg.error("Exception DCCategories:CAT1 " + sqle );
      } finally {
         try {
            if (rSet != null) {
               rSet.close();
               rSet = null;
            }
            if (stmt != null) {
               stmt.close();
               stmt = null;
            }
         } catch (SQLException sqle) {
             dbg.severe("DatabaseError:Data Collection Categories()  " + sqle);
         }
         try {
            DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
         } catch (SQLException sqle) {}
      }
      
      // Links are built only after every row is in the map, so parent and child rows can arrive in
      // any order.
      recomputeCategoryTree();
   }

   
   // We dynamically add to the tree, so we need to recompute the tree interrelationships
   private static synchronized void recomputeCategoryTree() {
      
      // For each category whose nonzero parent is in the map, its id is added to that parent's
      // child list; addChildCat drops duplicates, so repeated calls leave the lists unchanged, and
      // a parent id missing from the map is skipped.
      Enumeration e = allCategories.elements();
      while(e.hasMoreElements()) {
         DCCategories curCat = (DCCategories) e.nextElement();

         int pc = curCat.getParentClassId();
         if (pc != 0) {
            Integer pcObj = new Integer(pc);
            DCCategories parCat = (DCCategories) allCategories.get(pcObj);
            if (parCat != null) {
               if (!parCat.getChildCatList().contains(pcObj)) {
                  parCat.addChildCat(curCat.getClassId());
               }
            }
         }
      }

      // Debug, print tree 
      if (dbg.check(10)) {
         // Every category is listed only when the debug level check passes.
         e = allCategories.elements();
         while(e.hasMoreElements()) {
            DCCategories curCat = (DCCategories) e.nextElement();

            dbg.finest("done computing cat tree " + curCat);
         }
      }
      
   }

   /**
    * Reports the list sizes rather than their contents.
    */
   public String toString() {
      String ret = " ID " + classId + " Par " + parentClassId +
        " name " + className + " mibItems " + pollIdList.size() +
        " chld " + childIdList.size();

      return ret;
   }
   
   // Traverse the tree and find out if anyone is using this polledId
   public static DCCategories findACategoryWithId(List cats, int pollId) {

      // Depth-first search: each listed id is checked for pollId, then that id's children are
      // searched before the next id, so the first match in that order is returned. Ids not in the
      // map are skipped, and null means no category in the subtree holds the poll id.
      Iterator e = cats.iterator();
      Integer curCatInt;
      Integer srchInt = new Integer(pollId);
      DCCategories curCat;
      
      while(e.hasNext()) {
         curCatInt = (Integer) e.next();
         
         curCat = (DCCategories) allCategories.get(curCatInt);
         
         if ((curCat != null) && cats.contains(curCatInt)) {
            // This should be true
            if (curCat.getPolledItemList().contains(srchInt))
            {
               return curCat;
            }
         }
         
         // Does it have children
         if (curCat != null) {
            DCCategories tmpDc = findACategoryWithId(curCat.getChildCatList(), pollId);
            if (tmpDc != null) {return tmpDc;}
         }
      }
      
      return null;
   }

   public static DCCategories findCategoryByName(String searchName) {

      // Compares case-insensitively and returns the first match in the Hashtable's enumeration
      // order, so the result is not tied to insertion order; a null name matches nothing.
      Enumeration e = allCategories.elements();
   
      while(e.hasMoreElements()) {
         DCCategories curCat = (DCCategories) e.nextElement();
      
         if (curCat.getClassName().equalsIgnoreCase(searchName))
         {
            return curCat;
         }
      }
      
      return null;
   }

   public static List getListOfDCItems(List cat_ids) {

      // One list is threaded through every requested id, so an item reached through several ids is
      // added only once.
      List theList = new ArrayList(20);    
      Iterator e = cat_ids.iterator();
      Integer item;
      while (e.hasNext()) {
         item = (Integer) e.next();
         dbg.finer("Adding poll list for cat " + item);
         theList = getListOfDCItems(item, theList);
      }

      return theList;
   }

   /**
    * get all top level category Ids
    *
    * @return List of top level category Ids
    */
   public static List getListOfTopLevelNonHiddenCats() {
      // A parent id of 0 marks a top-level category.
      List theList = new ArrayList(20);
      Enumeration e = allCategories.elements();
   
      while(e.hasMoreElements()) {
         DCCategories curCat = (DCCategories) e.nextElement();
         
         // Only non-hidden categories are included
         if ((curCat.getParentClassId() == 0) && !curCat.getHideState()) {
            theList.add(new Integer(curCat.getClassId()));
         }
      }

      return theList;
   }

   /**
    * get the string category name for a classId
    *
    * @param classId    Classid we want name for
    * @return           Name of Classid
    */
   public static String getCategoryNameById(Integer classId) {
      // Returns null for an id that is not in the map.
      DCCategories curCat = (DCCategories) allCategories.get(classId);
      if (curCat != null) {
         return curCat.getClassName();
      } else {
         return null;
      }
   }

   /**
    * get the actual category object for a classId
    *
    * @param classId    Classid we want the category for
    * @return           category object
    */
   public static DCCategories getCategoryById(Integer classId) {
      DCCategories curCat = (DCCategories) allCategories.get(classId);
      
      return curCat;
   }

   /**
    * Adds this category's own poll items, then recurses into each child with the same list, so a
    * subtree is flattened depth-first. classId must be present in allCategories, since curCat is
    * used without a null check.
    */
   private static List getListOfDCItems(Integer classId, List thePollIdList) {
      DCCategories curCat = (DCCategories) allCategories.get(classId);
       
      dbg.finer("Working on category " + classId + " it has " +
                        curCat.getPolledItemList().size());
      
      
      // Add all local entries
      Iterator e = curCat.getPolledItemList().iterator();
      while (e.hasNext()) {
         Integer polledItem = (Integer) e.next();

         // Each poll id is wrapped together with the category that holds it, and the wrapper is
         // added only if the list does not already contain an equal entry.
         DCPolledEntryInfo pInfo = new DCPolledEntryInfo(DCPolledItems.getPolledItem(polledItem),
                                                         curCat);
         
         if (!thePollIdList.contains(pInfo)) {
            dbg.finer("Polled Item " + polledItem + " has category of " +
                          curCat.getClassId() + " expected " +
                          classId);
            thePollIdList.add(pInfo);
         }
      }
      
      // Add all childern data
      e = curCat.getChildCatList().iterator();
      while (e.hasNext()) {
         Integer childCat = (Integer) e.next();
         
         thePollIdList = getListOfDCItems(childCat, thePollIdList);
      }
      
      return thePollIdList;
   }
   
   static {
      
      // Runs when the class is first used, so allCategories is loaded before any constructor or
      // static method reads it.
      if (!initialized) {
         initialized = true;
         initialize();
      }
   }
}
