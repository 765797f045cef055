/*
 * Keeps a process-wide cache of DMI attribute records mirrored from the DC_DMIVars table, keyed by
 * integer MIF id. The static initializer loads every row into the cache and seeds the id counter
 * from the table's highest id before any instance can be built. The full constructor takes an id
 * from getNextMaxId, inserts a row, then caches the new object. clearUnusedMifItems deletes rows
 * whose ids DCPolledItems no longer reports as in use. Equality and hashing rest on the MIF id
 * alone.
 */
package com.hp.mx.core.tools.datacollection;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * class DCPolledDMIItem describes one polled DMI attribute.<br>
 * All of these items are stored in the DC_DMIVars database table and
 * cached by their MIF id.
 */

public class DCPolledDMIItem
{
   /**
    * Cache of items keyed by Integer MIF id, filled by initialize and by the full constructor;
    * getNextMaxId reads it to find free ids once the counter reaches 999.
    */
   private static Hashtable allDMIItems;

   private int		dataType;
   private int		MIFid;
   private String	PrefMifName;
   private String	DefiningBody;
   private String	GroupName;
   private String	SameGroupName;
   private int		AttributeId;
   private String       AttributeStr;
   private String	AttributeValue;
   private int		IndexInfo;
   private String	Version;

   /**
    * Counter behind new ids; getNextMaxId increments it before returning, so after initialize sets
    * it to max+1 the first new id is max+2 (table max 5 gives MaxId 6, first new id 7).
    */
   private static int	MaxId = 0;

   /**
    * Static initializers run in textual order, so this must stay above the static block or
    * initialize would log through a null dbg.
    */
   static private DebugSubsystem dbg = TopLevelDataCollector.dataCollectionDebug;

   static
      {
      initialize();
      }

/**
 * Builds an item that is neither stored nor cached; initialize uses it and fills the fields
 * through the setters.
 */
public DCPolledDMIItem()
   {
   }

   /**
    * Failures are logged, not thrown, so the caller always gets an object; if the insert fails,
    * its fields keep their defaults (MIFid 0) and it is not cached. The row's Version is always
    * the literal '*', while this object's Version field is not set.
    */
   public DCPolledDMIItem(String prefName,
                          String definingBody,
                          String group,
                          String sameGroup,
                          String attributeStr,
                          int attributeId,
                          String attributeValue,
                          int indexInfo) throws ExceptionInInitializerError
      {
      dbg.fine("Create New DMI Polled Item");

      Connection myConnection = null;
      PreparedStatement stmt = null;
      try
         {
         myConnection = DatabaseManager.getDefaultDatabase().getConnection("dataCollection.DCPolledDMIItem:new");

         stmt = myConnection.prepareStatement("insert into DC_DMIVars  " +
                               "(MifId, PrefMifName, DefiningBody, GroupName, SameGroupName, Version, AttributeId, AttributeStr, AttributeVal, IndexInfo)   values (" +
                               "?, ?, ?, ?, ?, '*', ?, ?, ?, ? )");

         if (allDMIItems == null)
            allDMIItems = new Hashtable();

         // The id comes from a separately synchronized static method; the lock below only
         // serialises the insert and the cache update.
         int nextId = getNextMaxId();
         synchronized (allDMIItems)
            {
            // Version is a literal rather than a placeholder, so AttributeId is parameter 6 and
            // the nine indexes run in column order without it.
            stmt.setInt(1, nextId);
            stmt.setString(2, prefName);
            stmt.setString(3, definingBody);
            stmt.setString(4, group);
            stmt.setString(5, sameGroup);
            stmt.setInt(6, attributeId);
            stmt.setString(7, attributeStr);
            stmt.setString(8, attributeValue);
            stmt.setInt(9, indexInfo);
            stmt.executeUpdate();

            // Fields are assigned only after executeUpdate returns, so a failed insert leaves
            // nothing cached under the new id.
            MIFid		= nextId;
            PrefMifName		= prefName;
            DefiningBody	= definingBody;
            GroupName 		= group;
            SameGroupName       = sameGroup;
            AttributeId		= attributeId;
            AttributeStr	= attributeStr;
            IndexInfo           = indexInfo;
            AttributeValue	= attributeValue;

            allDMIItems.put(new Integer(MIFid), this);
            }

         }
      catch (SQLException sqle)
         {
         dbg.error("DC:PIC: SQL Exception " + sqle);
         }
      catch (Exception sqle)
         {
         dbg.error("DC:PIC: Exception " + sqle);
         }
      finally
         {
         try
            {
            if (stmt != null)
               {
               stmt.close();
               stmt = null;
               }
            }
         catch (SQLException sqle)
            {
            dbg.severe("DatabaseError:Data Collection polled items() create  " + sqle); 
            }

         try
            {
            // Runs even when getConnection failed and myConnection is still null; any SQLException
            // from releasing is ignored.
            DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            }
         catch (SQLException sqle)
            {
            }
         }
      }


   /**
    * Ids are collected first and deleted only after the query's result set and statement are
    * closed, one delete statement per id. An exception stops the remaining deletes, but deletes
    * already run stay done.
    */
   public static void clearUnusedMifItems()
      {
      Connection myConnection = null;
      Statement stmt = null;
      ResultSet rSet = null;

      Vector itemsInUse = DCPolledItems.getAllMiffIdsInUse();
      String tmpLookup;
      Vector itemsToDelete = new Vector(100);


      try
         {
         myConnection = DatabaseManager.getDefaultDatabase().getConnection("dataCollection.DCPolledItems");

         stmt = myConnection.createStatement();

         rSet = stmt.executeQuery("select MifId  from DC_DMIVars");

         while (rSet.next())
            {
            int mifId = rSet.getInt("MifId");

            // The in-use Vector is searched with a decimal string, so it must hold Strings such as
            // "7"; an Integer 7 would never match.
            tmpLookup = "" + mifId;

            if (! itemsInUse.contains(tmpLookup))
               itemsToDelete.addElement(tmpLookup);
            }

         rSet.close();
         rSet = null;
         stmt.close();
         stmt = null;

         Enumeration e = itemsToDelete.elements();
	
         while (e.hasMoreElements())
            {
            String delItem = (String)e.nextElement();

            stmt = myConnection.createStatement();

            // delItem was built from getInt, so the concatenated value is only digits.
            stmt.executeUpdate("delete from DC_DMIVars where MifId =" + delItem);
            stmt.close();
            stmt = null;
            }

         }
      catch (SQLException sqle)
         {
         dbg.error("DC:DMI: SQL Exception " + sqle);
         }
      catch (Exception sqle)
         {
         dbg.error("DC:DMI: Exception " + sqle);
         }
      finally
         {
         // Closes whatever was still open when an exception cut the work short.
         try
            {
            if (rSet != null)
               {
               rSet.close();
               rSet = null;
               }
            if (stmt != null)
               {
               stmt.close();
               stmt = null;
               }
            }
         catch (SQLException sqle)
            {
            dbg.severe("DatabaseError:Data Collection dmi items()  " + sqle);
            }

         try
            {
            DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            }
         catch (SQLException sqle)
            {
            }

         }
      }

   /**
    * Setters change only this object, not its row. Changing the MIF id of a cached item also
    * changes its hashCode while the item stays under its old cache key.
    */
   public void setMIFId(int mifId)
      {
      MIFid = mifId;
      }
   public int getMIFId()
      {
      return MIFid;
      }

   public void setAttributeId(int AttributeId)
      {
      this.AttributeId = AttributeId;
      }
   public int getAttributeId()
      {
      return AttributeId;
      }

   public void setAttributeStr(String AttributeStr)
      {
      this.AttributeStr = AttributeStr;
      }
   public String getAttributeStr()
      {
      return AttributeStr;
      }

   public void setAttributeValue(String AttributeStr)
      {
      this.AttributeValue = AttributeStr;
      }
   public String getAttributeValue()
      {
      return AttributeValue;
      }

   public void setIndexInfo(int IndexInfo)
      {
      this.IndexInfo = IndexInfo;
      }
   public int getIndexInfo()
      {
      return IndexInfo;
      }

   public void setPrefMifName(String PrefMifName)
      {
      this.PrefMifName = PrefMifName;
      }
   public String getPrefMifName()
      {
      return PrefMifName;
      }

   public void setDefiningBody(String DefiningBody)
      {
      this.DefiningBody = DefiningBody;
      }
   public String getDefiningBody()
      {
      return DefiningBody;
      }

   public void setGroupName(String GroupName)
      {
      this.GroupName = GroupName;
      }
   public String getGroupName()
      {
      return GroupName;
      }

   public void setSameGroupName(String GroupName)
      {
      this.SameGroupName = GroupName;
      }
   public String getSameGroupName()
      {
      return SameGroupName;
      }

   public void setVersion(String Version)
      {
      this.Version = Version;
      }
   public String getVersion()
      {
      return Version;
      }

   /**
    * Below 999 this simply increments MaxId, so 998 yields 999. From 999 on it returns the lowest
    * id from 1 to 999 with no cached item, leaving MaxId unchanged. It checks only the cache, not
    * the table.
    */
   private static synchronized int getNextMaxId()
      {
      if (MaxId >= 999)
         {
         /* we need to find a free MIF id */
         for (int pos = 1; pos < 1000; pos++)
            {
            if (getDMIItem(new Integer(pos)) == null)
               return pos;
               // no dmi item => this is our next mif id
            }
   
         // If dbg.panic returns, the code below still hands out MaxId + 1, which is above 999.
         dbg.panic("DCPolledDMIItem: Warning - got past max MIF ID allowed!!!!");
         }
         
      /* we can safely use the id without interfering with any currently in use id */
      MaxId ++;
      return MaxId;
      }

   private static void initialize()
      {
      Connection myConnection = null;
      Statement stmt = null;
      ResultSet rSet = null;

      // The cache is replaced before any database work, so after a failed load it is empty but not
      // null.
      allDMIItems = new Hashtable();

      try
         {
         myConnection = DatabaseManager.getDefaultDatabase().getConnection("dataCollection.DCPolledItems");

         stmt = myConnection.createStatement();

	    /* find out what is the current maxId */
	    /* this is needed to assign ids safely */
         rSet = stmt.executeQuery("select max(MifId) from DC_DMIVars");
         if (rSet != null)
            {
            // max() gives one row even on an empty table; getInt then reads its NULL as 0, so
            // MaxId becomes 1 and the first new id is 2.
            if (rSet.next())
               MaxId = rSet.getInt(1) + 1;
            else
               MaxId = 1;
            }
         else
            MaxId = 1;

         rSet.close();
         rSet = null;
         stmt.close();
         stmt = null;

         stmt = myConnection.createStatement();

         rSet = stmt.executeQuery("select MifId, PrefMifName, DefiningBody, GroupName, SameGroupName, Version, AttributeId, AttributeStr, AttributeVal, IndexInfo  from DC_DMIVars");
	    
         // Rows are built with the no-arg constructor, so loading writes nothing back. A NULL in
         // any trimmed text column makes trim throw; the catch below logs it, and only the rows
         // read so far stay cached.
         while (rSet.next())
            {
            DCPolledDMIItem dmiEntry = new DCPolledDMIItem();

            dmiEntry.setMIFId(rSet.getInt("MifId"));
            dmiEntry.setPrefMifName(rSet.getString("PrefMifName").trim());
            dmiEntry.setDefiningBody(rSet.getString("DefiningBody").trim());
            dmiEntry.setGroupName(rSet.getString("GroupName").trim());
            dmiEntry.setSameGroupName(rSet.getString("SameGroupName").trim());
            dmiEntry.setVersion(rSet.getString("Version").trim());
            dmiEntry.setAttributeId(rSet.getInt("AttributeId"));
            dmiEntry.setAttributeStr(rSet.getString("AttributeStr").trim());
            dmiEntry.setAttributeValue(rSet.getString("AttributeVal").trim());
            dmiEntry.setIndexInfo(rSet.getInt("IndexInfo"));

            allDMIItems.put(new Integer(dmiEntry.getMIFId()), dmiEntry);
            }
         }
      catch (SQLException sqle)
         {
         dbg.error("DC:DMI: SQL Exception " + sqle);
         }
      catch (Exception sqle)
         {
         dbg.error("DC:DMI: Exception " + sqle);
         }
      finally
         {
         try
            {
            if (rSet != null)
               {
               rSet.close();
               rSet = null;
               }
            if (stmt != null)
               {
               stmt.close();
               stmt = null;
               }
            }
         catch (SQLException sqle)
            {
            dbg.severe("DatabaseError:Data Collection dmi items()  " + sqle);
            }

         try
            {
            DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            }
         catch (SQLException sqle)
            {
            }
         }
      }

   /**
    * Two items are equal whenever their MIF ids match, whatever their other fields, which matches
    * hashCode returning that id.
    */
   public boolean equals(Object obj)
      {
      if (obj instanceof DCPolledDMIItem)
         {
         DCPolledDMIItem cmp = (DCPolledDMIItem)obj;

         if (cmp.getMIFId() == MIFid)
            return true;
         }

      return false;
      }


   public int hashCode()
      {
      return MIFid;
      }


   public String toString()
      {
      // An item with id 7, body B, group G, same group S and attribute 3 gives " ID 7  B|G,S|*.3".
      return " ID "+ MIFid + "  " + 
         DefiningBody + "|" +
         GroupName + "," + 
         SameGroupName + "|*." + 
         AttributeId;
      }

   /**
    * Returns null when no cached item has this id; the key must be an Integer, matching how
    * entries are stored.
    */
   public static DCPolledDMIItem getDMIItem(Integer dmiId)
      {
      return (DCPolledDMIItem)allDMIItems.get(dmiId);
      }
}
