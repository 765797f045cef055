/*
 * Backs the pages that customize monitoring collections. It renders the collection tree, button
 * bars, option boxes and selection lists, and gathers the members a user can move into or out of a
 * collection. initBean must run first, because it takes the collection, group and query clients,
 * the user and the locale from the login bean, and then builds the tree through
 * MxCustomizeTreeTableRender. The refresh methods rebuild the tree model and restore selection and
 * expansion around the shared selected id and branch type. The set...Items methods fill
 * m_availableItems and m_selectedItems, which the dump methods and getSelectedItemsArray then
 * write out as HTML and JavaScript.
 */
package com.hp.mx.portal.monitor;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxGroupClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.html.core.MxButtons;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.core.MxTreeUtil;
import com.hp.mx.html.tree.MxDefaultTreeExpansionModel;
import com.hp.mx.portal.core.MxAction;
import com.hp.mx.portal.core.MxActionMgr;
import com.hp.mx.portal.core.MxCollectionEnumerator;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The MxCustomizeBean class provides data and controls support for customizing collection including
 * moving, copying, editing, setting collection properties on the client. This class also serves as 
 * a Bean to interpret the actions selected from the client side and then call the appropriate 
 * methods on the server side.
 */
public class MxCustomizeBean implements MxCustomizeCollectionConstants_t
{

    private static final DebugSubsystem m_debug = new DebugSubsystem(MxCustomizeBean.class,
    "UINavigation");
    
    /**
     * Stays null until the first initBean call, and that call uses the null check to run only once
     * per bean.
     */
    private MxLoginBean m_loginBean = null;
     
    /**
     * All three clients come from the login bean in initBean, so every server call here fails
     * until initBean has run.
     */
    private MxCollectionClient myCollectionClient = null;
    private MxGroupClient myGroupClient = null;
    private MxQueryClient myQueryClient = null;
    private MxUser m_user = null;
    /**
     * Both flags start true and are cleared by their getters, so each getter reports true exactly
     * once per bean.
     */
    private boolean m_bFirstTime = true;
    private boolean m_FirstTimeForMainUI = true;
    /**
     * Stays null if the "MxMonitor" resource bundle could not be loaded in initBean, yet every
     * localized string here is read from it.
     */
    private MxResourceBean m_resBean = null;
    
    /**
     * Holds "sysbranch" or "evbranch" and picks which collection root the tree and option boxes
     * enumerate; refreshAll resets it to "sysbranch".
     */
    private String m_branchType = "sysbranch";

    
    /**
     * An empty string means nothing is selected (top of tree); otherwise it is a GUID string that
     * setSelectedItems and refreshAdd use to find a collection.
     */
    private String m_selectedId = "";
    
    // For building the CollectionTree
    private TreeModel m_collectionTreeModel=null;
    /**
     * Created once in initBean and kept across tree rebuilds, so expansion and single-path
     * selection survive each new model from the render.
     */
    private MxDefaultTreeExpansionModel m_collectionExpModel = null;
    private DefaultTreeSelectionModel  m_collectionSelModel = null;
    /**
     * Builds the tree model and turns collection members into property strings, so both the tree
     * and the item lists depend on it.
     */
    private MxCustomizeTreeTableRender m_treeTableRender = null;
    private MxCollectionEnumerator m_collectionEnumerator = null;
    /**
     * Replaced on each dumpCollections call, because it wraps the JspWriter of that one request.
     */
    private MxCustomizeSelectionListener m_customizeOptionBox = null;
    
    // For Customizing View Properties
    // Map for sorting out the available Items on the list
    private List m_availableItems = new Vector();
    /**
     * Entries are ';'-separated key=value strings such as
     * "collID=...;collName=...;...;isExistingMember=true;", the format dumpItems parses.
     */
    private List m_selectedItems = new Vector();
    /**
     * Keys are member names compared case-insensitively, so values come out alphabetically and a
     * second member with the same name (ignoring case) replaces the first.
     */
    private Map m_sortedAvailableMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    /**
     * Read from the global setting "Using_Customize_Collection_UI" in initBean, defaulting to
     * "true".
     */
    private String m_usingCollections = "true";
    /**
     * Returns 6 from getSelectionBoxSize until dumpItems first runs and sets it to 20.
     */
    private int m_selectionBoxSize = 6;
        
    /**
     * Gets branch type(sysbranch or evbranch)
     * @return String containing the branch type
     */
    public String getBranchType()
    {
        return m_branchType;
    }

    /**
     * Sets branch type
     * @param bt must be either sysbranch or evbranch
     */   
    public void setBranchType(String bt)
    {
        m_branchType = bt;
    }

    /**
     * Gets the selected collection ID (a string representation of MxGUID)
     * @return the selected collection ID
     */
    public String getSelectedId()
    {
        return m_selectedId;
    }

    /**
     * Sets the selected collection ID
     * @param selectedId the collection ID (a string representation of MxGUID)
     */   
    public void setSelectedId(String selectedId)
    {
        m_selectedId = selectedId;
    }

    /**
     * Test-and-clear under the bean lock: the first call returns true and every later call returns
     * false, even when calls come from parallel requests.
     */
    public synchronized boolean isFirstTime()
    {
        boolean b = m_bFirstTime;
        m_bFirstTime = false;
        return b;
    }

    /**
     * Works like isFirstTime but keeps its own flag, so the main UI and customize page each see
     * their first visit once.
     */
    public synchronized boolean isFirstTimeForMainUI()
    {
        boolean b = m_FirstTimeForMainUI;
        m_FirstTimeForMainUI = false;
        return b;
    }

    /**
     * Gets the locale-specific display name for a query/list
     * @param queryIdStr the numeric query ID in the format of string 
     * @return the locale-specific display name for a given query, or an empty string on failure
     */
    public String getQueryDisplayName(String queryIdStr)
    {
        try
        {
            // Any failure, including a non-numeric id, an unknown query or a bean that is not yet
            // initialized, is caught below and turns into an empty name.
            return myQueryClient.getQuery(Integer.parseInt(queryIdStr)).getDisplayName(m_loginBean.getLocale());
        }
        catch(Throwable e)
        {
            return "";
        }
    }
    
    /**
     * Initializes this bean object
     * @param loginBean the MxLoginBean instance associated with this bean
     */
    public void initBean(MxLoginBean loginBean) throws Exception
    {
        final String METHOD_NAME = "MxCustomizeBean:initBean()";
        m_debug.enter(METHOD_NAME);
        
        // Later calls with a different login bean are ignored; the bean stays tied to the first
        // session state it received.
        if(m_loginBean == null)
        {
            m_loginBean = loginBean;
            myCollectionClient = m_loginBean.getCollectionClient();
            myGroupClient = m_loginBean.getGroupClient();
            myQueryClient = m_loginBean.getQueryClient();
            m_user = m_loginBean.getMxUser();

            try 
            {
                // A missing bundle is only logged, so initialization continues with m_resBean left
                // null.
                m_resBean = new MxResourceBean(m_loginBean.getLocale(),
					                           "MxMonitor");
    		} 
		    catch (MissingResourceException ex)
		    {
		        m_debug.exception(ex);
    			m_debug.exit(METHOD_NAME);
    		}
            
    		m_usingCollections = GlobalSettings.getProperty("Using_Customize_Collection_UI", "true");

            // Must be created before refreshAll, which builds the tree through this render.
            m_treeTableRender = new MxCustomizeTreeTableRender(m_loginBean);
    			
    		try
	        {
                m_collectionSelModel = new DefaultTreeSelectionModel();
                // Single selection keeps getSelectedTreeNodeId and refreshSave working on one
                // path.
                m_collectionSelModel.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
	    		m_collectionExpModel = new MxDefaultTreeExpansionModel();
			    
                // refresh all the models
				refreshAll();
	        }
	    	catch (Exception e)
	        {
	    		m_debug.exception("Exception in setting Collection Tree"+e);
	    		// Rethrown, so the caller sees the failure, but the fields set above stay assigned
	    		// and a retry with initBean does nothing.
	    		throw e;
	    	}
		}
    	
    	m_debug.exit(METHOD_NAME);
    		
    }
    
    
    /**
     * Checks if modification of the list/query if allowed 
     * (i.e. if the user is allowed to modify the list/query and if the list still exists on the server)
     * @param queryIdStr the numeric query ID in string format
     * @return an empty string if the query can be modified, otherwise an error string is returned
     */
    public String canListBeEdited(String queryIdStr)
    {
        final String METHOD_NAME = "MxCustomizeBean:canListBeEdited()";
        m_debug.enter(METHOD_NAME);

        String errorStr = "";
        // Parsed outside the try, so a non-numeric id throws NumberFormatException to the caller
        // instead of returning a message.
        int queryId = Integer.parseInt(queryIdStr);
        boolean hasModPriv = MxMonitorCommon.hasPubListModPriv(m_user);
        
        try
        {
            m_debug.fine("queryId = " + queryId);
            // Called only to confirm the query still exists; an UndefinedQueryException lands in
            // the first catch, so "does not exist" is reported before any privilege check.
            myQueryClient.getQuery(queryId);
            
            // Only reached when the query exists; an empty return means the list may be edited,
            // and for example a user without the privilege gets the "customize.noprivtoedit" text.
            if(!hasModPriv) 
            {
                errorStr = m_resBean.getString("customize.noprivtoedit");
            }
            else
            {
                errorStr = "";
            }
        }
        catch(UndefinedQueryException undefinedex)
        {
            m_debug.error("undefinedex" + undefinedex.toString()); 
            errorStr = m_resBean.getString("customize.listDoesnotExist");
        }
        catch(MxException mxex)
        {
            m_debug.error("mxexception" + mxex.toString());
            // Server-side MxExceptions pass their own localized message through instead of a
            // bundle string.
            errorStr = mxex.getLocalizedMessage();
        }
        catch(Exception ex)
        {
            m_debug.error("general " + ex.toString());
            errorStr = m_resBean.getString("customize.edlistFailed");
        }

        m_debug.exit(METHOD_NAME);
        
        return errorStr;
    }

    /**
     * Checks if user has the privilege to modify a list/query created by another user
     * @return true if the user is allowed to modify a list/query created by another user, otherwise false  
     */
    public boolean hasPubListModPriv()
    {
        return MxMonitorCommon.hasPubListModPriv(m_user);
    }

    
    /**
     * Dumps out the vertical button bar (new, edit, copy, move, delete, set properties) on the Customize page
     * @param out the JspWriter instance to dump the buttons
     * @throws IOException if some I/O errors happen
     */
    public void dumpDefCustomizeBtns(JspWriter out) throws IOException
    {
    	final String METHOD_NAME = "MxCustomizeBean:dumpDefCustomizeBtns()";
    	m_debug.enter(METHOD_NAME);
        
        // Each of the six tags pairs an element id, a localized label and the JavaScript function
        // the page must define to run when it is clicked.
        MxButtons vertButtons = new MxButtons();
        vertButtons.setVerticalAligned(true);
    
        MxTag newBtnTag = new MxDefaultTag("newbtn", m_resBean.getString("customize.newbtn"), "loadNewPage()");
        vertButtons.addMxTag(newBtnTag);
        
        MxTag editBtnTag = new MxDefaultTag("editbtn", m_resBean.getString("customize.editbtn"), "loadEditPage()");
        vertButtons.addMxTag(editBtnTag);
        
        MxTag copyBtnTag = new MxDefaultTag("copybtn", m_resBean.getString("customize.copybtn"), "loadCopyPage()");
        vertButtons.addMxTag(copyBtnTag);
        
        MxTag moveBtnTag = new MxDefaultTag("movebtn", m_resBean.getString("customize.movebtn"), "loadMovePage()");
        vertButtons.addMxTag(moveBtnTag);
         
        MxTag deleteBtnTag = new MxDefaultTag("deletebtn", m_resBean.getString("customize.deletebtn"), "confirmDeletion()");
        vertButtons.addMxTag(deleteBtnTag);
        
        MxTag setPropertiesBtnTag = new MxDefaultTag("setpropertiesbtn", m_resBean.getString("customize.setpropertiesbtn"), "loadSetPropertiesPage()");
        vertButtons.addMxTag(setPropertiesBtnTag);
        
        
        // The fixed-width wrapper keeps the vertical button column a steady size beside the tree.
        out.println("<div style='width:135px; margin-top:15px'>");
        vertButtons.dumpButtons(out);
	    out.println("</div>");
        
        m_debug.exit(METHOD_NAME);
	}

    public TreeModel getCollectionTreeModel()
    {
        return m_collectionTreeModel;
    }
    
    /**
     * Rebuilds the model from the server each time; the render must be told the branch first,
     * since the branch decides which root it builds.
     */
    public void setCollectionTreeModel() throws IOException
    {
        final String METHOD_NAME = "MxCustomize:setCollectionTree_Model()";
        m_debug.enter(METHOD_NAME);

        m_treeTableRender.setBranchType(m_branchType);
        m_collectionTreeModel = m_treeTableRender.setCollectionTreeModel();
        
        // A null model is turned into an IOException so callers such as refreshAll stop before
        // expanding or selecting in a missing model.
        if(m_collectionTreeModel == null)
            throw new IOException("Collection Tree Model not set");

        m_debug.exit("MxCustomize:setCollectionTree_Model()");
    }

    /**
     * Gets the DefaultTreeSelectionModel presently in context
     * @return the <code>DefaultTreeSelectionModel</code> being used
     */    
    public DefaultTreeSelectionModel getSelectionModel()
    {
        return m_collectionSelModel;
    }

    /**
     * Gets the DefaultTreeExpansionModel presently in context
     * @return the <code>DefaultTreeExpansionModel</code> being used
     */       
    public MxDefaultTreeExpansionModel getExpansionModel()
    {
        return m_collectionExpModel;
    }

    /**
     * The path must come from the current model; refreshAdd and refreshSave look it up again after
     * each rebuild.
     */
    public void setSelectionModel(javax.swing.tree.TreePath path)
    {
        m_collectionSelModel.setSelectionPath(path);    
    }

    /**
     * Order matters: refreshSelection builds the new model, and setExpanded then expands paths
     * inside it.
     */
    public void refreshAll() throws IOException
    {
        // refresh the tree starting from the system branch
        setBranchType("sysbranch");
        refreshSelection();
        setExpanded();
    }
    
    /**
     * Clears the selection in the bean, the selection model and the render before rebuilding, so
     * the new model starts with nothing selected.
     */
    public void refreshSelection() throws IOException
    {
        // sets to top of tree
        setSelectedId("");

        //selection model
        getSelectionModel().clearSelection();
    
        //tree table render
        m_treeTableRender.setSelectedId(null);
        
        //setcollection tree model
        setCollectionTreeModel();
    }

    /**
     * Like refreshAll but keeps the current branch type, so a switch to "evbranch" survives the
     * refresh.
     */
    public void refreshBranch() throws IOException
    {
        refreshSelection();
        setExpanded();
    }

    /**
     * Tells the render which collection (m_selectedId) to mark before rebuilding; the render
     * reports the matching tree tag id, which is then selected and expanded to.
     */
    public void refreshAdd() throws IOException
    {
       
        m_debug.enter("refreshAdd()"); 
        m_treeTableRender.setSelectedId(m_selectedId);
        setCollectionTreeModel();

        if(m_treeTableRender.getSelectedTagId() != null)
        {
            m_debug.fine("--->Node selected Id " + m_treeTableRender.getSelectedTagId());
            TreePath newPath = MxTreeUtil.getPathFromId(getCollectionTreeModel(), m_treeTableRender.getSelectedTagId());
            if (newPath != null)
            {
                m_debug.fine("--->RefreshAdd" + newPath.toString());
                setSelectionModel(newPath);
            }
            
            // Expanding to the tag id opens every ancestor so the newly selected node is visible.
            m_collectionExpModel.expandPathToId(m_collectionTreeModel, m_treeTableRender.getSelectedTagId());
        }
        
        m_debug.exit("refreshAdd()");
    }

    /**
     * Reads the selected node's id before rebuilding, because the rebuilt model has new node
     * objects and the old TreePath no longer points into it.
     */
    public void refreshSave() throws Exception
    {
        m_debug.enter("refreshSave()");
        
        String szId = getSelectedTreeNodeId();
        
        if(szId != null)
        {
            m_debug.fine("--->RefreshSave szId" + szId);
        }
        

        //setcollectiontree model
        m_treeTableRender.setSelectedId(null);
        setCollectionTreeModel();

        // The id is looked up in the new model; if no node matches, the selection stays cleared.
        TreePath newPath = MxTreeUtil.getPathFromId(getCollectionTreeModel(), szId);
        if (newPath != null)
        {
            m_debug.fine("--->RefreshSave" + newPath.toString());
            setSelectionModel(newPath);
        }

        m_debug.exit("refreshSave()");
    }

    /**
     * Returns "" when nothing is selected, when the node is not a DefaultMutableTreeNode, or when
     * its user object is not an MxDefaultTag; otherwise it returns the tag's "id" attribute.
     */
    public String getSelectedTreeNodeId() throws Exception 
    {
        String id = "";
        try
        {
            TreePath path = getSelectionModel().getSelectionPath();
            if(path != null)
            {
                Object ob = path.getLastPathComponent();
                if(ob instanceof DefaultMutableTreeNode)
                {
                    DefaultMutableTreeNode tn =
                    (DefaultMutableTreeNode)ob;
                    Object us = tn.getUserObject();
                    if(us!=null)
                    {
                        if(us instanceof MxDefaultTag)
                        {
                            MxDefaultTag tag = (MxDefaultTag)us;
                            id = tag.getAttr("id");
                            
                        }
                    }
                }
            }
            
            return id;
        }
        
        catch(Exception e)
        {
            m_debug.finest("--->Error getting selectedId()" + e);
            throw e;
        }
    }
   
    /**
     * Lists collections and queries from level 2 without the combo pre-selection, exactly as the
     * overload below does with isCombo false.
     */
    public void dumpCollectionsInOptionBox(JspWriter out, String id, String type)
    {
        final String METHOD_NAME = "MxCustomize:dumpCollectionsInOptionBox()";
        m_debug.enter(METHOD_NAME);
        
        boolean colOnly = false;
        dumpCollections(out, id, type, colOnly, 2, false);
        
        m_debug.exit(METHOD_NAME);
    } 
    

    /**
     * With isCombo true, the id names a combo collection whose system or event member is
     * pre-selected in the box.
     */
    public void dumpCollectionsInOptionBox(JspWriter out, String id, String type, boolean isCombo)
    {
        final String METHOD_NAME = "MxCustomize:dumpCollectionsOnlyInOptionBox()";
        m_debug.enter(METHOD_NAME);
        
        dumpCollections(out,id, type, false, 2, isCombo);
        
        m_debug.exit(METHOD_NAME);
    } 
    
    
    

    /**
     * Builds a fresh selection listener that writes options to out, normalizes the branch type,
     * pre-selects a combo member when asked, and then walks the chosen root collection through the
     * enumerator.
     */
    private void dumpCollections(JspWriter out, String id, String type, boolean collOnly, int startLevel, boolean isCombo)
    {
        final String METHOD_NAME = "MxCustomizeBean:dumpCollections()";
        m_debug.enter(METHOD_NAME);
        
        m_customizeOptionBox = new MxCustomizeSelectionListener(m_loginBean, out);
        
        m_customizeOptionBox.setStartLevel(startLevel);
        m_customizeOptionBox.setShowOnlyCollections(collOnly);
        m_customizeOptionBox.setShowQueries(isCombo);
        
        collOnly = true;
        
        if(collOnly)
        {
            m_debug.fine("--->Setting the collOnly members to omit" + m_selectedItems.size());
            // Passes the current m_selectedItems to the listener as members to omit;
            // setSelectedItems should already have filled that list for the page.
            m_customizeOptionBox.setMembersToOmit(m_selectedItems);
        }
        
    	// Normalizes type, so for example "EVBRANCH" passes and picks the event lists below, while
    	// "SYSBRANCH" fails the case-sensitive test and falls back to m_branchType.
    	if(type == null || type.equals(""))
    	{
            m_debug.fine("--->Type was null and is set to the branchTYpe");
			type = m_branchType;
	    }
        else if(!type.trim().equals("sysbranch") && !type.trim().equalsIgnoreCase("evbranch"))
        {
            m_debug.fine("--->Type is passed but not equal to sysbranch or evbranch= " + type);
            type = m_branchType;
        }
        


        // Code for editing a list...
        m_debug.fine("--->Checking whether the collection is combo..  ");
        
        // Pre-selection runs only for combo boxes with a real id; the literal string "null" is
        // treated as no id, as a page may send it.
        if(!isCombo)
        {}
        else if(id == null || id.equals("null"))
        {}
        else
        {
            m_debug.fine("Value of ID is "+ id );

            try
            {
                MxObjectID collectionID = new MxObjectID(new MxGUID(id));
                MxCollection collection = myCollectionClient.getCollection(collectionID);
                long memberId = -1;
             
                if(type.equals("sysbranch"))
                {
                    // A combo collection keeps a numeric id for its system-branch member and one
                    // for its event-branch member; type picks which one becomes the selected
                    // option.
                    memberId = collection.getSystemCollLuid();
                }
                else if(type.equalsIgnoreCase("evbranch"))
                {
                    memberId = collection.getEventCollLuid();
                }

                // The numeric id is wrapped as a GUID and object id so its string form matches the
                // ids the listener writes for options.
                MxObjectID objectId = new MxObjectID(new MxGUID(memberId));
                m_customizeOptionBox.setSelectedId(objectId.toString());
                m_debug.enter("Set selected Id to "+objectId);
            }

            catch(Exception e)
            {
                // A failed lookup is only logged, so the box is still written, just with no
                // pre-selected option.
                m_debug.error("Error getting members of the Combo collection for edit" + e);
            }           
        }

        if(type.equalsIgnoreCase("sysbranch"))
        {
            m_collectionEnumerator = new MxCollectionEnumerator(m_loginBean,
                                                                MxCollectionConstants_t.SYSLISTS_COLLECTION);
        }
        else if(type.equalsIgnoreCase("evbranch"))
        {
            m_collectionEnumerator = new MxCollectionEnumerator(m_loginBean,
                                                                MxCollectionConstants_t.EVLISTS_COLLECTION);
        }
        // Combo collections are kept out of the enumeration, so they never show up as choices
        // here.
        m_collectionEnumerator.setShowComboCollFlag(false);
        m_collectionEnumerator.enumerate(m_customizeOptionBox); 

        m_debug.exit(METHOD_NAME);
    }

    public void dumpCollectionsOnlyInOptionBox(JspWriter out, String id, String type)
    {
        final String METHOD_NAME = "MxCustomize:dumpCollectionsOnlyInOptionBox()";
        m_debug.enter(METHOD_NAME);
        
        // Same as the other entry points but passes collOnly true, so the listener is told to show
        // only collections.
        dumpCollections(out,id, type, true, 2, false);
        
        m_debug.exit(METHOD_NAME);
    }

    /**
     * Writes a script block that declares the JavaScript array selectedItems with one string per
     * selected item, in list order.
     */
    public void getSelectedItemsArray(JspWriter out) 
    {
        final String METHOD_NAME = "MxCustomize:getSelectedItemsArray()";
        m_debug.enter(METHOD_NAME);
 
        StringBuffer s = new StringBuffer(150);
        s.append("<script language='JavaScript' type='text/javascript'>\n");
        s.append("var selectedItems = new Array();\n");


        int size = m_selectedItems.size();
        
        
        for(int i=0; i< size; i++)
        {
            String currProp = (String)m_selectedItems.get(i);
            s.append("selectedItems[");
            s.append(i);
            s.append("] = ");
            s.append("'");
            // Each item is escaped for a single-quoted script string, so for example it's becomes
            // it\'s and the item cannot end the string early.
            s.append(escapeJs(currProp));
            s.append("'");
            s.append(";\n");
        }

        s.append("</script>\n");
    
        try
        {
            // Write failures are logged, not thrown, so the page keeps rendering without the
            // array.
            out.println(s.toString());
            m_debug.fine("DONE SUCCESSFULLY");
        }
        catch(Throwable e)
        {
            m_debug.error(e.toString());
        }
        
        m_debug.exit(METHOD_NAME);
    }

    /**
     * Dumps the available items for selection box(available options) on the page
     * @param out the JspWriter instance to dump the available items
     * @throws IOException if some I/O errors happen
     */
    public void dumpAvailableItems(JspWriter out) throws IOException
    {
        // Expects setAvailableItems to have filled m_availableItems on this bean first.
        final String METHOD_NAME = "MxCustomize:dumpAvailableItems()";
        m_debug.enter(METHOD_NAME);

        // Available Items have the flag 1
        dumpItems(1, out);
        m_debug.exit(METHOD_NAME);  
    }


    /**
     * Dumps the selected items for selection box(selected Options) on the page
     * @param out the JspWriter instance to dump the selected items
     * @throws IOException if some I/O errors happen
     */
    public void dumpSelectedItems(JspWriter out) throws IOException
    {
        // Expects setSelectedItems to have filled m_selectedItems first.
        final String METHOD_NAME = "MxCustomize:dumpSelectedItems()";
        m_debug.enter(METHOD_NAME);

        // Selected Items flag is used as 2
        dumpItems(2,out);
        m_debug.exit(METHOD_NAME);
    }


    /**
     * Dumps out certain properties of a particular item(collection/query) on the client for customization
     * @param itemFlag 1 for available items and 2 for selected(existing members)
     * @param out the JspWriter instance to dump out the properties of the items
     * @throws IOException if some I/O errors happen
     */
    private void dumpItems(int itemFlag, JspWriter out) throws IOException
    {
        final String METHOD_NAME = "MxCustomize:dumpItems()";
        m_debug.enter(METHOD_NAME);

        int size = 0;
        List items = new Vector();
        
        // Fixes the visible height at 20 rows for both boxes, and getSelectionBoxSize then returns
        // 20.
        m_selectionBoxSize = 20;
        
        StringBuffer selectionBuffer = new StringBuffer();
        
        
        selectionBuffer.append("<select size=");
        selectionBuffer.append("'");
        selectionBuffer.append(m_selectionBoxSize);
        selectionBuffer.append("'");
        
        // Flag 1 writes the availableOptions box and flag 2 the selectedOptions box; clicking one
        // clears the other's selection. Any other flag leaves size at 0 and writes an empty
        // select.
        if(itemFlag == 1)
        {   
            size = m_availableItems.size();
            items = m_availableItems;
            selectionBuffer.append("id='availableOptions' name='availableOptions' onClick='clearSelection(document.getElementById(\"selectedOptions\"))' onchange='configBtnsForAvailableOption(this)' style='width:280px' multiple='multiple'>");
        }
        else if(itemFlag == 2)
        {
            size = m_selectedItems.size();
            items = m_selectedItems;
            selectionBuffer.append("id='selectedOptions' name='selectedOptions' onClick='clearSelection(document.getElementById(\"availableOptions\"))' onchange='configBtnsForSelectedOption(this)' style='width:280px' multiple='multiple'>");
        }
            
        StringBuffer buf = new StringBuffer(150);
        m_debug.fine("--->Items size" +items.size());
        
        for(int i = 0; i < size; i++)
        {
            String currProp = (String)items.get(i);
            // Each item is a ';'-separated list of key=value pairs, so propString[1] is taken as
            // the second pair and nameString[1] as its value; a string of the form
            // "collID=g1;collName=Servers;..." shows "Servers". An item with fewer than two pairs,
            // or a second pair with no value, shows an empty name.
            String [] propString = currProp.split(";");
            
            // split always returns at least one element, so this test always passes and every item
            // yields an option.
            if(propString.length > 0)
            {
                String[] nameString = (propString.length > 1) ? propString[1].split("=") : new String[0];
                String name = "";
                
                if( (null != nameString) && (nameString.length > 1) )
                {
                    name = nameString[1];
                }
                
                buf.append("<option value='");
                // The option value carries the whole property string, so the page posts back the
                // same encoded item it received.
                buf.append(escapeHtml(currProp));
                buf.append("'>");
                buf.append(escapeHtml(name));
		        buf.append("</option>");
            }          
        }
        
        // Writes the opening tag, the options and the closing tag in that order; an I/O error is
        // logged rather than thrown.
        try
        {
            out.println(selectionBuffer.toString());
            out.println(buf.toString());
            out.println("</select>");
        }
        catch(Throwable e)
        {
            m_debug.error("---> Exception Caught= "+ e);
        }
        
        
        m_debug.exit(METHOD_NAME);
    }

    // escapes text for use in HTML element content and quoted attributes
    private static String escapeHtml(String s)
    {
        // Null passes through unchanged; otherwise "&" is replaced first so the "&" of entities
        // made by later replacements is not escaped again, for example "a<b" becomes "a&lt;b".
        if(s == null)
            return null;
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    // escapes text for use inside a single-quoted JavaScript string within a script block
    private static String escapeJs(String s)
    {
        // Backslashes are doubled first so those added for quotes stay single; "</" becomes "<\/"
        // so a value cannot close the enclosing script element.
        if(s == null)
            return null;
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("</", "<\\/");
    }

    /**
     * Dumps out default view options for a list
     * @param type not used
     * @param out the JspWriter instance to dump out the default view options for a list 
     * @param defaultView the default view of a list
     * @throws IOException if some I/O errors happen
     */
    public void dumpDefaultViewOptions(String type, JspWriter out, String defaultView) throws IOException
    {
        final String METHOD_NAME = "MxCustomizeBean:dumpDefaultViewOptions()";
        m_debug.enter(METHOD_NAME);

        // Writes the three built-in views first, then one option per plug-in action, with each
        // option marked selected when its value matches defaultView.
        StringBuffer buf = new StringBuffer(500);
       
        addOption(buf, "treeview", "treeview", defaultView);
        addOption(buf, "tableview", "tableview", defaultView);
        addOption(buf, "iconview", "iconview", defaultView);
       
        MxActionMgr actionMgr = m_loginBean.getPortalBean().getActionMgr();
        // Plug-ins are the actions registered under the "plug-ins" menu path; each action id
        // becomes the option value and its name the label.
        List plugInList = actionMgr.getListFromMenuPath("plug-ins");
        
        for(int i=0; i<plugInList.size(); i++)
        {
            MxAction action = (MxAction) plugInList.get(i);
            String actionName = action.getName();
            String actionId = action.getId();

            addOption(buf, actionName, actionId, defaultView);
        }


        try
        {
            out.println(buf.toString());
        }
        catch(Throwable e)
        {
            m_debug.fine("--->Exception caught "+ e);
            
        }
        
        m_debug.exit(METHOD_NAME);
    }

    /**
     * Marks the option selected when value equals defaultView ignoring case, so for example a
     * default "TableView" selects the "tableview" option.
     */
    private void addOption(StringBuffer buf, String name, String value, String defaultView)
    {
        final String METHOD_NAME = "MxCustomize:addOption()";
        m_debug.enter(METHOD_NAME);

       
        String szLocalizedName = getLocalizedView(name);
        
        // getLocalizedView knows only the three built-in views, so plug-in entries keep their
        // action name as the label.
        if(szLocalizedName.equals(""))
        {
            szLocalizedName = name;
        }
        
        buf.append("<option");
        
        if(defaultView.equalsIgnoreCase(value))
        {
            buf.append(" selected");
        }
        
        buf.append(" value='");
        buf.append(value);
        buf.append("'>");

        buf.append(szLocalizedName);
        buf.append("</option>\n");
        m_debug.exit(METHOD_NAME);
    }

    /**
     * Maps the built-in view keys to bundle entries and returns "" for any other name; addOption
     * treats "" as "use the raw name".
     */
    private String getLocalizedView(String szView)
    {
        if(szView.equals("tableview"))
        {
            return m_resBean.get("customize.table");
        }
        else if (szView.equals("iconview"))
        {
            return m_resBean.get("customize.icon");
        }
        else if (szView.equals("treeview"))
        {
            return m_resBean.get("customize.tree");
        }
        else 
            return "";
    }

    /**
     * Rebuilds the available list from scratch: the sorted map is cleared, refilled for flag 1,
     * and its values copied out in case-insensitive name order, for example "beta" and "Alpha"
     * come out as Alpha, beta.
     */
    public void setAvailableItems(String id, String type, String name)
    {
        final String METHOD_NAME = "MxCustomize:setAvailableItems()";
        m_debug.enter(METHOD_NAME);

        m_sortedAvailableMap.clear();

        // existingMember is false here, so every available item ends with
        // "isExistingMember=false;".
        setItems(1, id, type, name, false);
        m_availableItems.clear();
        m_availableItems.addAll(m_sortedAvailableMap.values());
 
        m_debug.exit(METHOD_NAME);
    }

    
    // Sets either available (itemFlag 1) or selected (itemFlag 2) items
    private void setItems(int itemFlag, String id, String type, String name, boolean existingMember)
    {
        final String METHOD_NAME = "MxCustomize:setItems()";
        m_debug.enter(METHOD_NAME);

        // if 'type' is null then do nothing
        if(type != null)
        {
            // type is matched ignoring case, so "COLLECTION" from setSelectedItems takes the
            // collection path.
            m_debug.finest("--->Type passed is "+type);

            // Setting the items if type is "collection"
            if(type.equalsIgnoreCase("collection"))
            {
                MxObjectID collectionID = null;
                
                if(id != null)
                {
                    m_debug.finest("--->Id passed "+id);
                    try
                    {
                        MxGUID gId = new MxGUID(id);
                        collectionID = new MxObjectID(gId);
                        
                        List collMembers = null;
                        
                        // Available items list only the members shown by default, while selected
                        // items also include hidden members, so editing keeps hidden members in
                        // the collection.
                        if(itemFlag == 1)
                        {
                            collMembers = myCollectionClient.getCollectionMembers(collectionID); 
                        }
                        else
                        {
                            collMembers = myCollectionClient.getCollectionMembersShowHidden(collectionID);
                        }
                        
                        for (int i=0; i< collMembers.size(); i++) 
                        {
                            MxCollectionMember currMember = (MxCollectionMember)collMembers.get(i);
                            StringBuffer currProp = new StringBuffer();
                            
                            Properties memProp = new Properties();
                            // The render returns the member's name as the first key and its
                            // pre-built property string as the value; an empty Properties makes
                            // nextElement throw, and the catch below stops the loop.
                            memProp = m_treeTableRender.processCollectionMember(currMember);
                            
                            Enumeration theEnum = memProp.keys();
                            String memName = (String)theEnum.nextElement();
                            String memValue = memProp.getProperty(memName);
                            
                            // The render's string is followed directly by
                            // "isExistingMember=<flag>;", so the flag is always the last pair of
                            // the item.
                            currProp.append(memValue);
                            
                            currProp.append("isExistingMember");
                            currProp.append("=");
                            currProp.append(existingMember);
                            currProp.append(";");
                        
                            if(itemFlag == 1)
                            {
                                // Keyed by member name, so two members whose names differ only in
                                // case keep only the later one.
                                m_sortedAvailableMap.put(memName, currProp.toString());
                            }
                            else if(itemFlag == 2)
                            {
                                m_selectedItems.add(currProp.toString());                 
                            }
                            
                        }
                    }
                    catch(Throwable ex)
                    {
                        // Any failure ends the loop, but items added before it stay in the map or
                        // list.
                        m_debug.error("--->Exception in getting selected Members in collection"+ex.getMessage());
                        
                    }
                }

            }
            // setting the items if type is "query"
            else if(type.equalsIgnoreCase("query"))
            {
                if(name != null)
                {
                    try
                    {
                        // For "query" the name is used as a group name, and each node in that
                        // group becomes an item.
                        Set nodeSet = (HashSet)myGroupClient.getNodes(name.trim());
                            
                        for(java.util.Iterator nIt = nodeSet.iterator(); nIt.hasNext();)
                        {
                            MxNode currNode = (MxNode)nIt.next();  

                            if(currNode  == null)
                                m_debug.fine("--->Node from MXGroupClient MX NODE IS NULL");

                            StringBuffer buf = new StringBuffer();
                            MxGUID guid = currNode.getGUID();

                            // Nodes without a GUID are skipped, since collID must carry the GUID.
                            if(guid == null)
                            {
                                m_debug.fine("--->MxNode GUID is null");
                                continue;
                            }
                            
                                // Builds the same key=value layout as the collection items, with
                                // collName as the second pair, so dumpItems shows the node name as
                                // the label.
                                buf.append("collID");
                                buf.append("=");
                                buf.append(guid.toString());
                                buf.append(";");
                              
                                buf.append("collName");
                                buf.append("=");
                                buf.append(currNode.getNameString());
                                buf.append(";");
                                    

                                buf.append("collType");
                                buf.append("=");
                                buf.append("NODE");
                                buf.append(";");
                              
                                buf.append("isHidden");
                                buf.append("=");
                                buf.append("false");
                                buf.append(";");
                          
                                buf.append("collDisplayFlag");
                                buf.append("=");
                                buf.append(0);
                                buf.append(";");
                             
                                buf.append("collDefaultView");
                                buf.append("=");
                                buf.append("none");
                                buf.append(";");
                         
                                buf.append("collEditFlag");
                                buf.append("=");
                                buf.append(0);
                                buf.append(";");
                            
                                buf.append("isExistingMember");
                                buf.append("=");
                                buf.append(existingMember);
                                buf.append(";");
                            
                            if(itemFlag == 1)
                            {
                                // Keyed by node name, so nodes with the same name (ignoring case)
                                // collapse into one available entry.
                                m_sortedAvailableMap.put(currNode.getNameString(), buf.toString());
                            }
                            else if(itemFlag == 2)
                            {
                                m_selectedItems.add(buf.toString());               
                            }
                              
                        }                    
                    }
                    catch(Throwable ex)
                    {
                        m_debug.error("--->Exception in getting selected Members from query"+ex);
                    }
                }
                else
                {
                    m_debug.error("--->Name is null");
                }
            }
            else
            {
                m_debug.error("--->Error: Type not defined" +type);
            }
        }
        else
        {
            m_debug.fine("--->Type is null");
        }
        
        m_debug.exit(METHOD_NAME);

    }

    /**
     * Always clears first, then fills from one source: the posted list if it is non-empty,
     * otherwise the members of m_selectedId, otherwise nothing.
     */
    public void setSelectedItems(String[] selectedList)
    {
        final String METHOD_NAME = "MxCustomize:setSelectedItems()";
        
        m_debug.enter(METHOD_NAME);

        // Clear the selected Items List to fill from new values
        m_selectedItems.clear();
        
        // if the selectedList is not null,then process each
        if(null != selectedList && (selectedList.length > 0))
        {
            m_debug.fine("--->SelectedList is not null, so setting selected list from it");
            for(int i=0; i <selectedList.length; i++)
            {
                // Posted strings are stored as they arrive; they are expected in the encoded item
                // format that dumpItems wrote as option values.
                m_selectedItems.add(selectedList[i]);
            }            
        }
        else if(m_selectedId == null || m_selectedId.equalsIgnoreCase(""))
        {
            m_debug.fine("--->Selected Id is null, and selected List is null, so no selected Items");
        }
        else
        {
            m_debug.fine("--->Setting it from the selectedId of the bean");
            // Loads the selected collection's members, hidden ones included, and marks them
            // isExistingMember=true so the page can tell them from newly added items.
            setItems(2, m_selectedId, "COLLECTION", null, true);     
        }

        m_debug.exit(METHOD_NAME);
    }
    
    public int getSelectionBoxSize()
    {
        return m_selectionBoxSize;
    }

    /**
     * Expands each tag id the render lists for initial expansion; it needs m_collectionTreeModel
     * already rebuilt, which is why refreshAll and refreshBranch call it last.
     */
    private void setExpanded()
    {
        m_debug.enter("setExpanded()");
        
        List expansionNodes;
        expansionNodes = m_treeTableRender.getInitialExpansionTreeNodes();
        // No list from the render means nothing is expanded; the expansion state stays as it was.
        if(expansionNodes == null)
        {
            return;
        }
        
        m_debug.fine("--->Nodes for expansion set length= "+expansionNodes.size());
        Iterator itr = expansionNodes.iterator();
        while(itr.hasNext())
        {
            String tagId =(String) itr.next();
            m_debug.fine("--->tag Id in expansion model is"+tagId);
            // expandPathToId opens every ancestor of the tag id, so a deep node comes up visible.
            m_collectionExpModel.expandPathToId(m_collectionTreeModel,tagId );
        }

        m_debug.exit("setExpanded()");
    }
    
    
}
