package com.hp.mx.devtool.dbinit;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxGroupController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.group.MxDuplicateGroupException;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.core.querymanager.View;
import com.hp.mx.core.querymanager.ViewCategory;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.exceptions.MxException;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Turns each view category in the all-views tree into a collection. Category paths join their
 * levels with "|2|", and every name comparison ignores case.
 */
public class InitQueryInfo {

    static ResourceBundle res = ResourceBundle.getBundle("com.hp.mx.core.res.InitMessages");
	
	private static MxCollectionController collectionController = null;
	private static MxGroupController groupController  = null;
	private static MxUserController userController = null;
	private static MxCoreTransaction coreTran = null;	
	
	/**
	 * These listed paths are never turned into new collections. Keep this list in step with the
	 * two name-mapping methods below, or a category could be skipped without any collection to map
	 * to.
	 */
	private static boolean isStandardCategory(String catName){
		boolean retval = false;
		if(catName.equalsIgnoreCase("DeviceViews") ||
		   catName.equalsIgnoreCase("DeviceViews|2|PublicViews") ||
		   
		   catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|DevicesByStatus") ||
		   catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|DevicesByType") ||
		   catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|DevicesByOperatingSystem") ||
		   catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|ClustersByType") ||
		   catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|ClustersByStatus") ||
		   
		   catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|SystemFunctions") ||
		   catName.equalsIgnoreCase("EventViews") ||
		   
		   catName.equalsIgnoreCase("EventViews|2|PublicViews") ||
		   catName.equalsIgnoreCase("EventViews|2|PublicViews|2|EventsBySeverity") ||
		   
		   catName.equalsIgnoreCase("EventViews|2|PublicViews|2|EventSystemFunctions") ||
		   catName.equalsIgnoreCase("ToolsViews") ||
		   
		   catName.equalsIgnoreCase("ToolsViews|2|PublicViews") ||
		   catName.equalsIgnoreCase("ToolsViews|2|PublicViews|2|Hidden Queries")){

			retval = true;
		}

		return retval;
	}
	
	
	/**
	 * Only the leaf standard categories map here. Top-level and "PublicViews" paths, and any
	 * unlisted name, return null so the caller falls back to the public/private mapping.
	 */
	public static String mapCategoryNameToStandardCollectionName(String catName){
		
		System.out.println(res.getString("INIT_1445")+catName);
		String collectionName = null;
		
		if(catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|DevicesByType")){
			collectionName = MxCollectionConstants_t.SYSTEMS_BY_TYPE;
		} else if(catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|DevicesByStatus")){
			collectionName = MxCollectionConstants_t.SYSTEMS_BY_STATUS;
		} else if(catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|DevicesByOperatingSystem")){
			collectionName = MxCollectionConstants_t.SYSTEMS_BY_OS;
		} else if(catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|ClustersByType")){
			collectionName = MxCollectionConstants_t.CLUSTERS_BY_TYPE;
		} else if(catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|ClustersByStatus")){
			collectionName = MxCollectionConstants_t.CLUSTERS_BY_STATUS;
		} else if(catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|SystemFunctions")){
			collectionName = MxCollectionConstants_t.SYSTEMS_FUNCTIONS;
		} else if(catName.equalsIgnoreCase("EventViews|2|PublicViews|2|EventsBySeverity")){
			collectionName = MxCollectionConstants_t.EVENTS_BY_SEVERITY;
		} else if(catName.equalsIgnoreCase("EventViews|2|PublicViews|2|EventSystemFunctions")){
			collectionName = MxCollectionConstants_t.LOGIN_EVENTS;
		} else if(catName.equalsIgnoreCase("ToolsViews|2|PublicViews|2|Hidden Queries")){
			collectionName = MxCollectionConstants_t.TOOLS_COLLECTION;
		} 
				
		if(collectionName != null)
			System.out.println(res.getString("INIT_1455")+collectionName);
		else
			System.out.println(res.getString("INIT_1456"));
		
		return collectionName;
	}
  
	/**
	 * Returns null for any path not listed. "Hidden Queries" maps to the tools collection only
	 * when getPublic is true; in the private branch it gives null.
	 */
	public static String getPublicOrPrivateCollectionNameFromCategory(String fullCatName, boolean getPublic){
		
		System.out.println(res.getString("INIT_1457")+fullCatName);
		String collectionName = null;
		
		if(getPublic){
			if(fullCatName.equalsIgnoreCase("DeviceViews") ||
			   fullCatName.equalsIgnoreCase("DeviceViews|2|PublicViews")){
				 
				collectionName = MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION;
			} else if(fullCatName.equalsIgnoreCase("EventViews") ||
					  fullCatName.equalsIgnoreCase("EventViews|2|PublicViews")){
				
				collectionName = MxCollectionConstants_t.EVLISTS_SHARED_COLLECTION;
			} else if(fullCatName.equalsIgnoreCase("ToolsViews") ||
					  fullCatName.equalsIgnoreCase("ToolsViews|2|PublicViews") ||
					  fullCatName.equalsIgnoreCase("ToolsViews|2|PublicViews|2|Hidden Queries")){
	
				collectionName = MxCollectionConstants_t.TOOLS_COLLECTION;
			}

			System.out.println(res.getString("INIT_1465")+collectionName);
			
		} else {
			
			if(fullCatName.equalsIgnoreCase("DeviceViews") ||
			   fullCatName.equalsIgnoreCase("DeviceViews|2|PublicViews")){
				 
				collectionName = MxCollectionConstants_t.SYSLISTS_PRIVATE_COLLECTION;
			} else if(fullCatName.equalsIgnoreCase("EventViews") ||
					  fullCatName.equalsIgnoreCase("EventViews|2|PublicViews")){
				
				collectionName = MxCollectionConstants_t.EVLISTS_PRIVATE_COLLECTION;
			} else if(fullCatName.equalsIgnoreCase("ToolsViews") ||
					  fullCatName.equalsIgnoreCase("ToolsViews|2|PublicViews")){
	
				collectionName = MxCollectionConstants_t.TOOLS_COLLECTION;
			} 
			
			System.out.println(res.getString("INIT_1472")+collectionName);
			
		}
		
		return collectionName;
	}

	/**
	 * The type numbers match the query types used when creating collections: 1 device, 2 event, 3
	 * tools. Device and event collections match only if their creator resolves to the category's
	 * user. Tools collections match on type alone. A failed user lookup counts as no match.
	 */
	private static boolean doesCollectionMatchCategory(MxCollection collection, ViewCategory category){
		
		boolean retval = false;
		
		if((collection != null) && (category != null)){
			
			String fullCatName = category.toString();
			MxUser categoryUser = category.getUser();

			System.out.println(res.getString("INIT_1473") );
			System.out.println(res.getString("INIT_1474")+fullCatName);
			System.out.println(res.getString("INIT_1475")+new Integer(collection.getType()).toString());
			
			// startsWith tests the whole path, so any nested category under a root is checked
			// against that root's type.
			if((fullCatName.startsWith("DeviceViews") && collection.getType() == 1) ||
			   (fullCatName.startsWith("EventViews") && collection.getType() == 2) ){
				
        System.out.println(res.getString("INIT_1478"));
				String collectionUserString = collection.getCreatedBy();
				MxUser collectionUser = null;

				try {
					MxUserName uName = new MxUserName(collectionUserString);
					MxObjectID uID = new MxObjectID(uName);
					collectionUser = userController.getUser(uID);

          System.out.println(res.getString("INIT_1479")+categoryUser.getNameString());
          System.out.println(res.getString("INIT_1480")+collectionUser.getNameString());
				
					if(collectionUser.equals(categoryUser)){
            System.out.println(res.getString("INIT_1481"));
						retval = true;
					}
				} catch (MxException e) {
          System.out.println(res.getString("INIT_1482"));
				}
				
			} else if((fullCatName.startsWith("ToolsViews") && collection.getType() == 3)){

				retval = true;
			}  
			
		}

		return retval;
	}
	
	/**
	 * Resolution order: first the fixed standard mapping, then an existing collection with the
	 * category's own name that passes the owner/type check, then the shared public or private
	 * collection for the path. The result can still be null.
	 */
	public static String getCollectionFromCategory(MxTransaction trans, ViewCategory category, boolean getPublic){
		
		String catName = category.toString();
		System.out.println(res.getString("INIT_1483")+catName);
		String collectionName = InitQueryInfo.mapCategoryNameToStandardCollectionName(catName);
		
		// A lookup exception leaves collection null, so it falls through to the public/private
		// fallback rather than failing.
		if(collectionName == null){
			
			MxCollection collection = null;
			 
			try {
				System.out.println(res.getString("INIT_1484")+category.getCategoryName());
				collection = collectionController.getCollection(trans, category.getCategoryName());
				
				if(collection != null){
					if(doesCollectionMatchCategory(collection, category) == false){
            System.out.println(res.getString("INIT_1485") );
						collection = null;
					}
				}
				
      } catch (MxUndefinedCollectionException e) {
				
        System.out.println(res.getString("INIT_1486")+e);
				
      } catch (MxInvalidTransactionException e) {
				
        System.out.println(res.getString("INIT_1487")+e);
			}

			if(collection != null){
				collectionName = category.getCategoryName();
        System.out.println(res.getString("INIT_1488") +collectionName);
			} else {
				collectionName = InitQueryInfo.getPublicOrPrivateCollectionNameFromCategory(category.toString(), getPublic);
			}
			
		}
		
		return collectionName;
	}

  /**
   * Appends the owner's numeric key to a prefix. For example, key 42 gives SYS_PRIVATE_FOR_USER +
   * "42". Paths outside the device and event PublicViews return null.
   */
  private static String getTopLevelPrivateCollectionFromCategory(ViewCategory category){

    String collectionName = null;
    String fullCatName = category.toString();
    MxUser viewCreator = category.getUser();
    int userIdInt = viewCreator.getKey();
    String userIdStr = new Integer(userIdInt).toString();
    if(fullCatName.startsWith("DeviceViews|2|PublicViews")){
      collectionName = MxCollectionConstants_t.SYS_PRIVATE_FOR_USER + userIdStr;
    } else if(fullCatName.startsWith("EventViews|2|PublicViews")){
      collectionName = MxCollectionConstants_t.EV_PRIVATE_FOR_USER + userIdStr;
    }
    return collectionName;
  }
	
	/**
	 * Creates the collection for one category, recursing to create missing parents first. Returns
	 * null for standard categories, for categories that already resolve to an existing collection,
	 * and on any failure.
	 */
	private static MxCollection moveCategoryToCollection(ViewCategory category){
		
		MxCollection newCollection = null;

		// This gate also stops recursion at the standard roots.
		if(isStandardCategory(category.toString()) == false){
		
			 String collectionName = getCollectionFromCategory(InitQueryInfo.coreTran, category, category.getIsPublic());
			 MxCollection collection = null;
			 if(collectionName != null){
				 
				 try {
						collection = collectionController.getCollection(InitQueryInfo.coreTran, collectionName);
				 } catch (MxUndefinedCollectionException e) {
				 } catch (MxInvalidTransactionException e) {
				 }
			 }
			 
			 boolean isNameValid = true;
			 
			 // The name is checked only when no collection exists yet. A duplicate group or a
			 // reserved collection name marks it invalid so a unique name is generated later.
			 if(collection == null){
				
				try {
									
          System.out.println(res.getString("INIT_1491") + category.getCategoryName() + res.getString("INIT_1492") );
					
					try {
						isNameValid = groupController.isNewGroupValid(InitQueryInfo.coreTran, category.getCategoryName());
						if(isNameValid == true && collectionController.isReservedCollectionName(InitQueryInfo.coreTran, category.getCategoryName()) == true){
							isNameValid = false;
						} 
					} catch (MxDuplicateGroupException e) {
						isNameValid = false;
            System.out.println(res.getString("INIT_1493") );
					}
					
				} catch (MxInvalidGroupNameException e) {
				} catch (MxInvalidTransactionException e) {
          System.out.println(res.getString("INIT_1494") );
				}

			}
			
			if(collection == null){

        // We need to create a collection for this category.  See if the category already has a parent.
        System.out.println(res.getString("INIT_1495")+category);

				MxCollection parentCollection = null;
				ViewCategory parentCategory = category.getParent();
				String parentCollName = null;
				// The child's public flag is passed for the parent too, so a private view is
				// placed in the private hierarchy even when its parent category is public.
				parentCollName = getCollectionFromCategory(InitQueryInfo.coreTran, parentCategory, category.getIsPublic() );

				// If the parent collection was found, get it.
				if(parentCollName != null){

          System.out.println(res.getString("INIT_1496")+parentCollName );
					
					try {
                        parentCollection = collectionController.getCollection(InitQueryInfo.coreTran, parentCollName);
                        System.out.println(res.getString("INIT_1497")+parentCollection.getName() );
					} catch (MxUndefinedCollectionException e1) {
          } catch (MxInvalidTransactionException e1) {
					}
				}
				
        // If the parent collection wasn't found, we need to create it.
				if(parentCollection == null){
					System.out.println(res.getString("INIT_1498")+parentCategory );
					if(isStandardCategory(parentCategory.toString()) == false){
						// Recursion here means an unvisited parent is created before the child.
						// The parent's own later visit then finds its collection and stops.
						parentCollection = InitQueryInfo.moveCategoryToCollection(parentCategory);
					}
				}
				
				if(parentCollection != null){

          // Actually create the new collection/view.
          String catName = category.getCategoryName();
          QueryType queryType = QueryType.getByLabel(category.getQueryType());
          int collectionQueryType;
          if(queryType.equals(QueryType.DEVICE)){
						collectionQueryType = 1;

						// If the parent collection was the general parent collection for private device
            // views, then create a parent collection specific to this viewuser.
            if(parentCollection.getName().equalsIgnoreCase(MxCollectionConstants_t.SYSLISTS_PRIVATE_COLLECTION)){

              String parentCollectionName = getTopLevelPrivateCollectionFromCategory(category);
              MxCollection tmpParentCollection = null;
              try {
                tmpParentCollection = collectionController.getCollection(InitQueryInfo.coreTran, parentCollectionName);
              } catch(MxException e){
                System.out.println(res.getString("INIT_1499") +parentCollectionName);
                MxUser categoryOwner = category.getUser();
                // The per-user parent is added in a transaction under the category owner's ID, not
                // the core transaction.
                MxCoreTransaction userTrans = new MxCoreTransaction(categoryOwner.getObjectID());
                try {
                  tmpParentCollection = new MxCollection(new MxGroupName(parentCollectionName), 1);
                  tmpParentCollection.setDefaultView("none");
                  collectionController.addCollection(userTrans, parentCollection.getObjectID(), tmpParentCollection);
                } catch (MxException e1) {
                  System.out.println(res.getString("INIT_1500") +parentCollectionName);
                  e1.printStackTrace();
                }
              }

              // If creating the per-user parent failed, the view falls back to the shared private
              // root.
              if(tmpParentCollection != null)
                parentCollection = tmpParentCollection;
            }

          } else if(queryType.equals(QueryType.EVENT)){
						collectionQueryType = 2;

						// If the parent collection was the general parent collection for private event
            // views, then create a parent collection specific to this viewuser.
            if(parentCollection.getName().equalsIgnoreCase(MxCollectionConstants_t.EVLISTS_PRIVATE_COLLECTION)){

              String parentCollectionName = getTopLevelPrivateCollectionFromCategory(category);
              MxCollection tmpParentCollection = null;
              try {
                tmpParentCollection = collectionController.getCollection(InitQueryInfo.coreTran, parentCollectionName);
              } catch(MxException e){
                MxUser categoryOwner = category.getUser();
                MxCoreTransaction userTrans = new MxCoreTransaction(categoryOwner.getObjectID());
                try {
                  tmpParentCollection = new MxCollection(new MxGroupName(parentCollectionName), 2);
                  collectionController.addCollection(userTrans, parentCollection.getObjectID(), tmpParentCollection);
                } catch (MxException e1) {
                  System.out.println(res.getString("INIT_1501") +parentCollectionName);
                  e1.printStackTrace();
                }
              }

              if(tmpParentCollection != null)
                parentCollection = tmpParentCollection;
            }
          } else {
            collectionQueryType = 3;
          }

          // Views are added in the owner's transaction. This ties the created-by value to the
          // owner, which doesCollectionMatchCategory compares on later runs.
          MxUser categoryOwner = category.getUser();
          MxCoreTransaction transaction = new MxCoreTransaction(categoryOwner.getObjectID());

          if(isNameValid == false){
            catName = createUniqueCategoryName(catName);
            System.out.println(res.getString("INIT_1502")+catName);
          }

          // Event collections get no default view; device and tools collections open as a tree.
          String viewType = "treeview";
          if(collectionQueryType == 2){
            viewType = "none";
          }

          try {

            newCollection = new MxCollection(new MxGroupName(catName), viewType, false, 0, collectionQueryType);

            System.out.println(res.getString("INIT_1503") +newCollection.getName() + res.getString("INIT_1504") +parentCollection.getName() );
            System.out.println(res.getString("INIT_1505") +new Integer(newCollection.getType()) + res.getString("INIT_1506") +new Integer(parentCollection.getType()) );

            collectionController.addCollection(transaction, parentCollection.getObjectID(), newCollection);

          } catch (MxException e) {
            System.out.println(res.getString("INIT_1507") +e );
            e.printStackTrace();
          }

        }
			}
		}
		
		return newCollection;
	}
	
	public static void moveCategoriesToCollections(){
		DefaultTreeModel tm = View.allViewsTree();

		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tm.getRoot();

		// Walk the whole category tree depth first.
		Enumeration treeEnum = root.depthFirstEnumeration();

		while (treeEnum.hasMoreElements()) {
			DefaultMutableTreeNode tempNode = (DefaultMutableTreeNode) treeEnum.nextElement();
			Object tempObject = tempNode.getUserObject();
			// Nodes whose user object is not a ViewCategory, such as the root placeholder, are
			// ignored.
			if (tempObject instanceof ViewCategory) {
				ViewCategory tempViewCategory = (ViewCategory) tempObject;
				moveCategoryToCollection(tempViewCategory);
			}
		}
	}
}
