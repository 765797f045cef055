/*
 * Keeps a process-wide cache of report categories, keyed by their full delimited name, and mirrors
 * it against the viewCategories and viewCategoriesTree tables. The cache is filled once when the
 * class loads, from every viewCategories row. After that it changes only through addCategory,
 * removeCategory, removeUsersPrivateCategories and fixAllCategoriesHash. insert and deleteCategory
 * touch only the table, so callers keep the two in step themselves. Parsing helpers split the name
 * on DELIMITER: the first segment is the query type, the last is the label shown through a
 * resource bundle, and a parent's name is found by dropping the last two segments.
 */
package com.hp.mx.core.querymanager;

import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.utilities.TreeElement;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A ViewCategory is a String defining a hierarchical way of organizing a bunch of reports.
 * <p>The category must be of the format:</p>
 * <pre>
 * QueryType|UserAdded|catname|catname|...
 * </pre>
 **/
   
public class ViewCategory 
implements TreeElement
{
	static private final DebugSubsystem viewDebug = new DebugSubsystem(ViewCategory.class,"for details on the queries that are created ");

		
	/**
	 * Cache of every known category, keyed by the value of getId (the full delimited name); a
	 * Hashtable, so single lookups, puts and removals are synchronized.
	 */
	private static Hashtable allCategories = new Hashtable(10);
        public static final int PRIVATE	= 0;    // Access flag
	public static final int PUBLIC	= 1;    // Access flag
	public static final int ADMIN_ONLY    = 2;    // Access flag
	/**
	 * Also written to the isPublic column; rows stored with this flag are the ones
	 * removeUsersPrivateCategories treats as a user's private categories.
	 */
	public static final int PUBLIC_PRIVATE    = 3;
        public static final String DELIMITER = "|";
        public static final String HIDDEN_CATEGORY_NAME="Hidden Queries";
        private static final String QUERY_BUNDLE_FILE = "com.hp.mx.core.res.DefaultQueryNames";
        
        
        
        static {
    // Runs once at class load: each viewCategories row becomes a cached category, read as column 1
    // name, column 2 type and column 3 creator user id.
    Connection con = null;
						Statement sql = null;
						ResultSet rs = null;
						try
                        {
                            con = DatabaseManager.getDefaultDatabase().getConnection("OperationalGroup.view.ViewCategory:89");
                            String statement = "select * from viewCategories";
                            sql = con.createStatement();
                            rs = sql.executeQuery(statement);
                            while (rs.next()) {
                                    String name = rs.getString(1).trim();
                                    // The same characters are replaced with '-' as in
                                    // ViewCategoryInitializer.fixup, so cache keys match the names
                                    // the tree loader looks up; e.g. "Disk/Net" becomes
                                    // "Disk-Net".
                                    String newCatName = name.replace('\\', '-');
                                    newCatName = newCatName.replace('#', '-');
                                    newCatName = newCatName.replace('!', '-');
                                    newCatName = newCatName.replace('@', '-');
                                    newCatName = newCatName.replace('?', '-');
                                    newCatName = newCatName.replace('%', '-');
                                    newCatName = newCatName.replace('/', '-');
                                    newCatName = newCatName.replace(';', '-');
                                    newCatName = newCatName.replace('<', '-');
                                    newCatName = newCatName.replace('>', '-');
                                    newCatName = newCatName.replace('\'', '-');
                                    newCatName = newCatName.replace('\"', '-');
                                    newCatName = newCatName.replace('+', '-');
                                    
                                    int type = rs.getInt(2);
                                    int uid = rs.getInt(3);
                                    MxUser user = null;
                                    // A creator that cannot be loaded leaves the category cached
                                    // with a null user; insert and buildCategoryValueObject both
                                    // read the user, so they need a category whose user is set.
                                    try {
                                        MxObjectID uID = new MxObjectID(new MxUser(),uid);
                                        user = MxUserController.getDefaultController().getUser(uID);
                                    } catch (MxException e) {
                                        
                                        user = null;
                                    }

                                    ViewCategory vc = new ViewCategory(newCatName,type,user);
                                    viewDebug.log(10, "[View Category] added to cache = " + newCatName);
                                    allCategories.put(newCatName,vc);
                            }
						} catch (SQLException sqle) {
                            // A SQL failure is only logged, so the cache holds whatever rows were
                            // read before it.
                            viewDebug.exception(sqle);
						} finally {
							// Result set and statement are closed in their own try, so a close
							// failure does not skip releasing the connection.
							try {
								if (rs != null) rs.close();
								if (sql != null) 	sql.close();

							} catch (SQLException s) {
								viewDebug.exception(s);
							}
							try {
								DatabaseManager.getDefaultDatabase().releaseConnection(con);

							} catch (SQLException s) {
								viewDebug.exception(s);
							}
						}
							
                         
                        
    }
       
    /**
     * Full delimited name; it is also the cache key and the id returned by getId.
     */
    String myName;
    MxUser myUser;
	/**
	 * One of the access flags above, though any int read from the table is kept as is.
	 */
	int myType;

	
    public ViewCategory(String name, int type, MxUser user) {
		myName = name;
		myType = type;
		myUser = user;
    }

    public String toString() {
		return myName;
    }
    /**
     * Always -1; ViewCategoryInitializer treats a negative extra value as a category and a
     * non-negative one as a view's creator id.
     */
    public Object getExtraData()  {
        return new Integer(-1);
    }
	
	public Object getId() {
		return myName;
	}
	
	/**
	 * Builds a child name by appending the user's key and the label to the parent, e.g. parent
	 * "Q|5|Reports", key 7 and "Disk" give "Q|5|Reports|7|Disk". The cache is not re-keyed, so an
	 * instance already added stays under its old name.
	 */
	public void setViewName(String value, MxUser user,String parentCategory) {
		myName = parentCategory + DELIMITER + user.getKey() + DELIMITER+ value;
	}
		
	// get the parent of this view category
     public ViewCategory getParent() {
		 
	  ViewCategory parent = null;
      String searchChar = DELIMITER;
	  int index = myName.lastIndexOf(searchChar);
	  if(index == -1)  {   // this is the root category
		  return parent;
	  } else {
		  // Drops the last two segments, undoing setViewName: "Q|5|Reports|7|Disk" is cut at the
		  // delimiter before "7", and "Q|5|Reports" is looked up in the cache, giving null if that
		  // parent is not cached.
		  int   nextIndex = myName.lastIndexOf(searchChar, index-1);
		  String parentString = myName.substring(0, nextIndex);
		  
	      parent = ViewCategory.getCategory(parentString);
	  }
	  return parent;
	
	}
     
         // get the parent name of a view category name
     static public String getParentName(String categoryName) {
		 
	  String parent = null;
      String searchChar = DELIMITER;
	  int index = categoryName.lastIndexOf(searchChar);
	  if(index == -1)  {   // this is the root category
		  return parent;
	  } else {
		  // Same two-segment cut as getParent, but returns the string without a cache lookup.
		  int   nextIndex = categoryName.lastIndexOf(searchChar, index-1);
		  parent = categoryName.substring(0, nextIndex);
	  }
	  return parent;
	
	}
					
	public String getViewName()  {  // this returns the unique id
		return myName;
	}
	
	public void setUser(MxUser value) {
		myUser = value;
	}
	
         public MxUser getUser() {
            return myUser;
        }

	public int getType() {
		return myType;
	}
        
        public String getFriendlyType()  {
            if (myType==PRIVATE)
                return "PRIVATE";
            else if (myType==PUBLIC)
                return "PUBLIC";
            else if (myType==ADMIN_ONLY)
                return "ADMIN_ONLY";
            else if (myType==PUBLIC_PRIVATE)
                return "PUBLIC_PRIVATE";
            // An unknown flag comes back as its number, e.g. 7 gives "7".
            return ""+myType;
        }
	
	/**
	 * Setting false always gives PRIVATE, even for a category that was ADMIN_ONLY or
	 * PUBLIC_PRIVATE.
	 */
	public void setIsPublic(boolean value) {
		if (value) {
			myType = PUBLIC;
		} else {
			myType = PRIVATE;
		}
	}

	public boolean getIsPublic() {
		if (myType == PUBLIC) {
			return true;
		} else {
			return false;
		}
	}
        
	public String getDisplayName(Locale curLocale)  {
		return getDisplayName(myName, curLocale);
	}
	
	
	
	/**
	 * Takes the text after the last delimiter, or the whole name when there is none, and resolves
	 * it through the default query names bundle for the locale; a new MxResourceBean is built on
	 * every call.
	 */
	static public String getDisplayName(String name, Locale curLocale)  {
		int l = name.lastIndexOf(DELIMITER);
		String tname ;
		if (l == -1) {
			tname = name;
			
		} else {
			tname = name.substring(l+1);
		}
	MxResourceBean theResourceBean = new MxResourceBean(curLocale,QUERY_BUNDLE_FILE);
		
		return theResourceBean.getDisplayName(tname);
	}
        
	public String getCategoryName()  {
		return getCategoryName(myName);
	}

        /**
         * Same last-segment split without translation, e.g. "Q|5|Reports" gives "Reports".
         */
        static public String getCategoryName(String catName)  {
		int l = catName.lastIndexOf(DELIMITER);
		String tname ;
		if (l == -1) {
			tname = catName;
			
		} else {
			tname = catName.substring(l+1);
		}
		return tname;
	}
	
	/* returns the query type  - ie first part of name */
	public String getQueryType () {
		// Everything before the first delimiter, e.g. "Q|5|Reports" gives "Q".
		int index = myName.indexOf(DELIMITER);
		return myName.substring(0,index);
	}
	
	
	public CategoryValue buildCategoryValueObject() {
		// Only PUBLIC maps to QueryAccess.PUBLIC; PRIVATE, ADMIN_ONLY and PUBLIC_PRIVATE all map
		// to QueryAccess.PUBLIC_PRIVATE.
		QueryAccess access;
	    if (getIsPublic() == true)  {
	    	 access = QueryAccess.PUBLIC;
		} else {
	         access = QueryAccess.PUBLIC_PRIVATE;
	    }
        // The first segment is resolved as a QueryType label, and the creator's name is read from
        // the user, which must be set.
        int index = myName.indexOf(DELIMITER);
		String queryTypeString = myName.substring(0,index);
		QueryType queryType = QueryType.getByLabel(queryTypeString);
	return new CategoryValue(getCategoryName(), queryType,access,getUser().getName());
	}
		
	
	
	/**
	 * Exact, case-sensitive lookup by full name; null if absent.
	 */
	public static ViewCategory getCategory(String name) {
		return (ViewCategory)allCategories.get(name);
	}
	
	/**
	 * Returns true when a cached name equals the new one ignoring case. It also returns true when
	 * a cached name's label in curLocale matches the new name's label in curLocale or in English,
	 * ignoring case. Each call translates every cached key, so the cost grows with the cache.
	 */
	public static final boolean testDupCategory(String name, Locale curLocale)  {

	// have to check if the existing names and the new name will generate the same printable
	// name in English and in the current locale
	
	String printName = getDisplayName(name,curLocale);
	String printName_en = getDisplayName(name,Locale.ENGLISH);
		Enumeration e = allCategories.keys();
		while (e.hasMoreElements()) {
			String curCatFullName = (String)e.nextElement();
			String curCatPrintName = getDisplayName(curCatFullName, curLocale);
			if ((curCatPrintName.equalsIgnoreCase(printName)) || (curCatPrintName.equalsIgnoreCase(printName_en)) || (curCatFullName.equalsIgnoreCase(name))) {
				return true;
			}
		}
		
		return false;
	}
					
	public static void removeCategoryTree(ViewCategory vc, View vw) {
		Connection con = null;
                PreparedStatement sql = null;
		// Deletes the tree link whose parent is this category's name and whose child is the view's
		// id; the cache is not touched.
		String vcId = (String)vc.getId();
		String vwId =(String)vw.getId();
          
		String query = "delete from viewCategoriesTree where parentid = ? and childid = ?";
		
		try {
			con = DatabaseManager.getDefaultDatabase().getConnection("OperationalGroup.view.ViewCategory:292");
			sql = con.prepareStatement(query);
			sql.setString(1, vcId);
			sql.setString(2, vwId);
			sql.executeUpdate();
		}catch (SQLException sqle) {
			viewDebug.exception(sqle);
			
		}finally {
			try {
				if (sql != null) 
				    sql.close();
			} catch (SQLException s) {
			
			}
			try {
				DatabaseManager.getDefaultDatabase().releaseConnection(con);
			} catch (SQLException s) {
				
			}
		}
	}
	
	/**
	 * Keys by getId at the time of the call, replacing any entry with the same name.
	 */
	public static void addCategory(ViewCategory vc) {
		allCategories.put(vc.getId(), vc);
	}
		/** remove all the private categories for a specific user */
    public static void removeUsersPrivateCategories(int userId) {
       
       	Connection con = null;
						Statement sql = null;
						ResultSet rs = null;
						try
						{
							con = DatabaseManager.getDefaultDatabase().getConnection("OperationalGroup.view.ViewCategory:333");
							// Selects this creator's rows stored with the PUBLIC_PRIVATE flag;
							// each one is dropped from the cache first, and removeCategory ignores
							// names that were never cached.
							String statement = "select Category from viewCategories where creatorUserid="+userId+" and isPublic="+PUBLIC_PRIVATE;
							sql = con.createStatement();
							rs = sql.executeQuery(statement);
							while (rs.next()) {
								String name = rs.getString(1).trim();
								// find the category in hashmap and remove it
								ViewCategory.removeCategory(ViewCategory.getCategory(name));

							}
                                                        // The select statement is closed and its variable
                                                        // cleared before the delete reuses it.
                                                        if (rs != null)
                                                           rs.close();
                                                        sql.close();
                                                        sql = null;
                                                        
                                                         
                                                        // Rows are deleted only after the matching cache
                                                        // entries have been removed.
                                                        String deleteStatement ="delete from viewCategories where creatorUserid = "+userId+" and isPublic=" +PUBLIC_PRIVATE;
                                                        sql = con.createStatement();
                                                        sql.executeUpdate(deleteStatement);
                                                        
                                                        
                                                        sql.close();
							sql = null;
                                                                                                                                                          
						} catch (SQLException sqle) {
					
						} finally {

                                                    
							try {
								if (rs != null) rs.close();
								if (sql != null) 	sql.close();
							} catch (SQLException s) {
								
							}
														
							try {
								DatabaseManager.getDefaultDatabase().releaseConnection(con);

							} catch (SQLException s) {
								
							}
						}       	           
    }
	
	public static void removeCategory(ViewCategory vc) {
		// Removes by the instance's current name; null is ignored, so an unfound lookup can be
		// passed straight in.
		if (vc ==null)
                    return;
		allCategories.remove(vc.getId() );
	}
	
	public static void deleteCategory(String category) {
		Connection con = null;
                PreparedStatement sql = null;
		// Deletes the row by exact name; the cached instance, if any, stays until removeCategory
		// is called.
		String statement = "delete from viewCategories where Category = ?";
	
		try {
			con = DatabaseManager.getDefaultDatabase().getConnection("OperationalGroup.view.ViewCategory:399");
			sql = con.prepareStatement(statement);
			sql.setString(1, category);
			sql.executeUpdate();
		} catch (SQLException sqle) {
			viewDebug.exception(sqle);
		} finally {
			try {
				if (sql != null) sql.close();
			} catch (SQLException s) {
			
			}
			try {
				DatabaseManager.getDefaultDatabase().releaseConnection(con);
			} catch (SQLException s) {
			
			}
		}
		
	}
	
	public static Enumeration allCategories() {
		// Values of the cache, in no defined order.
		return allCategories.elements();
	}
	
    //databaseStuff
    public static void insert(ViewCategory vc) {
	Connection con = null;
						PreparedStatement sql = null;
						try {
							con = DatabaseManager.getDefaultDatabase().getConnection("OperationalGroup.view.ViewCategory:440");		
							// Type and creator key are concatenated into the SQL as numbers; only
							// the name is bound. The new row is not added to the cache;
							// addCategory does that.
							sql = con.prepareStatement("insert into viewCategories values (?," +(vc.getType())+"," +vc.getUser().getKey()+  ")");
							sql.setString(1, vc.getViewName());
							sql.executeUpdate();
						} catch (SQLException sqle) {
							viewDebug.exception(sqle);
						} finally {
							try {
								if (sql != null) sql.close();
							} catch (SQLException s) {
								
							}
							try {
								DatabaseManager.getDefaultDatabase().releaseConnection(con);
							} catch (SQLException s) {
								viewDebug.exception(s);
							}
						}
	}
	
	public static void update(ViewCategory vc) {
	
	}
		
	
	/** return category that is found by searching thru all categories for one with name 'categoryName' */
	public static ViewCategory getCategoryFromCategoryName(String categoryName) {
		// Linear scan comparing only the last segment, ignoring case; with several matches,
		// whichever the Hashtable enumerates first is returned.
		ViewCategory retCategory = null;
		Enumeration categoryEnum= ViewCategory.allCategories();
		while (categoryEnum.hasMoreElements()) {
			ViewCategory tmpCat = (ViewCategory) categoryEnum.nextElement();
			if (categoryName.equalsIgnoreCase(tmpCat.getCategoryName())) {
			retCategory = tmpCat;
			break;
			}
		} // while categoryEnum
		return retCategory;
	
	}
	
	static private ArrayList getViewsForCategory(ViewCategory category) {
		Enumeration views = View.allViews();
		ArrayList categories = new ArrayList(10);

		while (views.hasMoreElements()) {
			View view = (View) views.nextElement();
		  if (view.getViewsCategory().equals(category)) {
			  categories.add(category);
		  }
		}
		return categories;
	}

	
	/**
	 * Prunes the cache to categories present in the view tree: for each cached key it walks the
	 * whole tree depth first and keeps the key only if some ViewCategory node's name equals it
	 * exactly, so the work is keys times nodes.
	 */
	protected static void fixAllCategoriesHash() {
		DefaultTreeModel tm = View.allViewsTree();
	    DefaultMutableTreeNode root = (DefaultMutableTreeNode)tm.getRoot();

		//for each element in allCategories map, look in the tree to find a category.
		//if the category is not found in the tree then remove it

		Enumeration catKeys = allCategories.keys();
		while (catKeys.hasMoreElements()) {
			String key = (String) catKeys.nextElement();
			boolean found = false;
			//search thru the tree for this key
			Enumeration treeEnum = root.depthFirstEnumeration();
			while (treeEnum.hasMoreElements()) {
				DefaultMutableTreeNode tempNode =  (DefaultMutableTreeNode) treeEnum.nextElement();
			    Object tempObject = tempNode.getUserObject();
				// Nodes that are not categories, such as the root string and views, are skipped.
				if ( !(tempObject instanceof ViewCategory)) {
					continue;
				}
				ViewCategory tempViewCategory =  (ViewCategory) tempObject;
				if (key.equals(tempViewCategory.getViewName())) {
					found = true;
					break;
				}

			}  // while treeEnum

		
			//if category is not found then remove it
			if (!found) {
				viewDebug.fine("*!*! in ViewCategory - name " +key+" has no queries - remove it.");
				allCategories.remove(key);
			}
		
		}// while catKeys
		
	} // fixAllCategoriesHash	
	
	
	
    
}
