package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.client.MxAuthClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeIsLockedException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.tools.groupconfiguration.GCTaskModel;
import com.hp.mx.core.tools.groupconfiguration.GroupConfigGetXmlComponent;
import com.hp.mx.core.tools.groupconfiguration.GroupConfigTreeData;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.html.table.MxDefaultTableSelectionModel;
import com.hp.mx.portal.settings.DeviceTrustTable;
import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.security.DetermineTrustStatus;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxStringFormatter;
import com.hp.mx.utilities.ObjectArraySorter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Bean Class for Replicate Agent Settings task
 *
 */
public class GroupCfgBean extends MxBean implements Cloneable {

    private static final DebugSubsystem myDebug = new DebugSubsystem(GroupCfgBean.class, 
            "Debug setting for the Replicate Agent Settings JavaBean");
    public int NO_SRC_DEVICE = GCTaskModel.NO_SRC_SYSTEM_KEY;
    private MxToolClient myToolClient;
    private MxNodeClient myNodeClient;
    private MxAuthClient myAuthClient;
    private boolean dataValid = false; //this is a flag used to
    //control flow
    private DeviceTrustTable myDeviceTrustTable = null;
    private GCTaskModel myTaskModel = null;
    private boolean editMode = false;
    private boolean refreshMode = false;

    public boolean isDataValid() {
        return dataValid;
    }

    public void setDataValid(boolean value) {
        dataValid = value;
    }

    ////////Source Device
    /**
     * Returns a key for the source device currently held by the bean
     * @return <code>int</code> -- device key of source system currently set
     */
    public int getSourceSystemId() {
        // NO_SRC_DEVICE is returned when the model has no selected key; the model itself must be
        // non-null, or this throws.
        int retVal = NO_SRC_DEVICE;
        if (myTaskModel.getSelectedDeviceKey() != null) {
            retVal = myTaskModel.getSelectedDeviceKey();
        }
        return retVal;
    }

    /**
     * This fires the validation logic for a device that is
     * passed to this method.  If successful, the source
     * system is set accordingly (by key).
     * @param id    device key of source system to be set
     *       
     */
    public void setSourceSystemId(int id) {

        // The reset comes before the key is stored, so errors and validity left over from an
        // earlier attempt never mix with this one. It also turns editMode off.
        resetBean(true);
        // The key is stored before validation, so the model keeps the requested key even when
        // validation fails and dataValid is left false.
        myTaskModel.setSelectedDeviceKey(new Integer(id));
        try {
            myDebug.finer("[GroupCfgBean] Attempting to set source system ID: {0}",
                    Integer.toString(id));
            // Validation order is: node exists, then supports CIMOM, then is trusted, then the
            // user may run the tool on it. Only the first failing check adds its error message.
            MxNode candidateNode = myNodeClient.getNodeByKey(id, false);
            if (candidateNode != null) {
                if (nodeSupportsCimom(candidateNode)) {
                    // now check for trust
                    if (candidateNode.getTrustStatus()) {
                        // Trusted!
                        // Now check for authorization
                        if (userAuthorizedForNode(candidateNode)) {
                            dataValid = true;
                            myDebug.finer("[GroupCfgBean] " +
                                    "SUCCESSFULLY set system by id (User is authorized): {0}",
                                    Integer.toString(id));
                        } else {
                            // User is NOT authorized for this node
                            dataValid = false;
                            addErrorMessage(getResourceString("GCSourceError.notAuthorized"));
                            myDebug.finer("[GroupCfgBean] FAILURE " +
                                    "setting system id (Not authorized): {0}",
                                    Integer.toString(id));
                        }
                    } else {
                        // Although this node supports CIMOM it is NOT trusted
                        dataValid = false;
                        addErrorMessage(getResourceString("GCSourceError.NoTrust") +
                                " " + candidateNode.getNameString());
                        myDebug.finer("[GroupCfgBean] FAILURE " +
                                "setting system id (it IS NOT trusted): {0}",
                                Integer.toString(id));
                    }
                } else {
                    // Specified node does not have CIMOM agent
                    // installed

                    dataValid = false;
                    addErrorMessage(getResourceString("GCSourceError.NoAgents"));
                    myDebug.finer("[GroupCfgBean] FAILURE setting system id (No agents): {0}",
                            Integer.toString(id));
                }
            } else {
                // If we get here, the node was not found.

                dataValid = false;
                addErrorMessage(getResourceString("GCSourceError.CantFindSysByID") + ": " + id);
                myDebug.finer("[GroupCfgBean] FAILURE " +
                        "setting system ID (Can't find node by ID): {0}",
                        Integer.toString(id));
            }
        } catch (Throwable e) {
            // The node could not be looked up; it may have been removed
            dataValid = false;
            addErrorMessage(getResourceString("GCSourceError.CantFindSysByIDDeleted"));
            myDebug.finer("[GroupCfgBean] FAILURE " +
                    "setting system ID (Can't find node by ID, may have been deleted): ID={0}",
                    Integer.toString(id));
        }
    }

    /**
     * Gives caller the name of the source device currently set
     * in the bean.
     * @return <code>String</code> -- name of device currently set in bean
     */
    public String getSourceSystemName() {
        return htmlSafe(myTaskModel.getSelectedDeviceName());
    }

    /**
     * This fires the validation logic for a device that is
     * passed to this method.  If successful, the source
     * system is set accordingly (by name).
     * @param name    device name of source system to be set
     *      
     */
    public void setSourceSystemName(String name) {
        // Same reset-then-store order as setSourceSystemId; the name is kept in the model even if
        // it cannot be validated.
        resetBean(true);

        myTaskModel.setSelectedDeviceName(name);
        try {
            myDebug.finer("[GroupCfgBean] Attempting to validate " +
                    "source system name: {0}", name);
            // Matches on either node name or host name. The empty string sent for an unknown
            // nameMethod simply fails to resolve.
            MxNode candidateNode = myNodeClient.getNodeByNodeOrHostName(name, false);
            if (candidateNode != null) {
                if (nodeSupportsCimom(candidateNode)) {
                    // now check for trust
                    if (candidateNode.getTrustStatus()) {
                        // Trusted!
                        // Now check for authorization
                        if (userAuthorizedForNode(candidateNode)) {
                            dataValid = true;
                            myDebug.finer("[GroupCfgBean] " +
                                    "SUCCESSFULLY set system by name (User is authorized): {0}",
                                    name);
                        } else {
                            // User is NOT authorized for this node
                            dataValid = false;
                            addErrorMessage(getResourceString("GCSourceError.notAuthorized"));
                            myDebug.finer("[GroupCfgBean] FAILURE " +
                                    "setting system name (Not authorized): {0}",
                                    name);
                        }
                    } else {
                        // Although this node supports CIMOM it is NOT trusted
                        dataValid = false;
                        addErrorMessage(getResourceString("GCSourceError.NoTrust") +
                                " " + name);
                        myDebug.finer("[GroupCfgBean] FAILURE " +
                                "setting system name (it IS NOT trusted): {0}",
                                name);
                    }
                } else {
                    // Specified node does not have CIMOM agent
                    // installed

                    dataValid = false;
                    addErrorMessage(getResourceString("GCSourceError.NoAgents"));
                    myDebug.finer("[GroupCfgBean] FAILURE setting system name (No agents): {0}",
                            name);
                }
            } else {
                // If we get here, the node was not found.

                dataValid = false;
                addErrorMessage(getResourceString("GCSourceError.CantFindSysByName") +
                        ": " + name);
                myDebug.finer("[GroupCfgBean] FAILURE setting system name: " + name);
            }
        } catch (Throwable e) {
            // The node could not be looked up by name

            dataValid = false;
            addErrorMessage(getResourceString("GCSourceError.CantFindSysByName") +
                    ": " + name);
            myDebug.exception("[GroupCfgBean] FAILURE setting system name: " + name);
            myDebug.exception(e);
        }
    }

    /**
     * This returns the underlying task
     * construct in case it is desired to
     * bypass the wrapper methods in the bean.
     * @return <code>GCTaskModel</code> -- source task model
     */
    public GCTaskModel getGcTaskModel() {
        return myTaskModel;
    }

    /**
     * Allows a task model to be set into the bean.  This
     * could be used to transfer from one step to another
     * within a new task wizard, or when going into or out
     * of edit mode.
     * @param theModel  task model to be set in bean
     */
    public void setGcTaskModel(GCTaskModel theModel) {
        // The model is kept by reference (not cloned) so the
        // calling task sees the changes; the source system is
        // validated again by name, or by key if no name is set
        myTaskModel = theModel;
        if (theModel != null) {
            String srcSystemName = theModel.getSelectedDeviceName();
            if ((srcSystemName == null) || (srcSystemName.length() == 0)) {
                // Since name is null or null string, set by ID
                Integer dvcKey = theModel.getSelectedDeviceKey();
                if (dvcKey == null) {
                    // If we get here, user has not set source system,
                    // or there are no valid GC source systems
                    setSourceSystemId(NO_SRC_DEVICE);
                } else {
                    setSourceSystemId(dvcKey.intValue());
                }
            } else {
                // populate model from the set source system name
                setSourceSystemName(srcSystemName);
            }
        } else {
            // A null model is still stored in myTaskModel, so later getters that dereference it
            // without a check will throw.
            myDebug.fine("[GroupCfgBean] ERROR! Trying to setGcTaskModel(), but theModel is NULL");
        }
    }

    /**
     * Allows code to set the boolean value for
     * edit mode.  This makes it so that the task
     * can determine what button to display, if 
     * any, as well as where to go
     * @param newEditModeSetting    the new value for the bean
     */
    public void setEditMode(boolean newEditModeSetting) {
        editMode = newEditModeSetting;
    }

    /**
     * gives the caller the flag value as to
     * whether we are in edit mode or not
     * @return <code>boolean</code> value for edit mode
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Handles the refresh mode bean variable
     * @param newRefreshModeSetting    the new value for the bean
     */
    public void setRefreshMode(boolean newRefreshModeSetting) {
        refreshMode = newRefreshModeSetting;
    }

    /**
     * gives the caller the flag value as to
     * whether we are in refresh mode or not
     * @return <code>boolean</code> value for refresh mode
     */
    public boolean isRefreshMode() {
        return refreshMode;
    }

    /**
     * Returns the table model used in the JSP to populate
     * the list of GC-Trusted devices
     * @return  <code>AbstractTableModel</code> of GC-Trusted devices
     */
    public AbstractTableModel getGcDevsTableModel() {
        return myDeviceTrustTable.getTrustedDevsTableModel();
    }

    /**
     * Sets task model value for wake system after execution
     * @param flag  boolean indicating parameter to set in bean model
     */
    public void setWakeSystem(boolean flag) {
        if (myTaskModel != null) {
            myTaskModel.setWakeDevice(flag);
        }
    }

    /**
     * Returns task model value for wake system after execution
     * @return flag     boolean indicating parameter to get from bean model
     */
    public boolean getWakeSystem() {
        return myTaskModel.getWakeDevice();
    }

    /**
     * Nice method to allow one to get the path of whether it is
     * manual or list
     * @return String indicating path is either list or entry
     */
    public String getEntryOrList() {
        return myTaskModel.getEntryOrList();
    }

    public void setEntryOrList(String entryOrList) {
        myTaskModel.setEntryOrList(entryOrList);
    }

    public String getRefreshDate() {
        MxDateAndTime mxdate = new MxDateAndTime(myLoginBean.getLocalePreferred(), myLoginBean.getTimeZone());

        return mxdate.getDateTimeStringSIMFormat(myTaskModel.getRefreshTime());
    }

    /**
     * Inits the bean with the loginBean and
     * the HMMO tree settings from the client.
     * 
     * @param loginBean     the MxLoginBean used to log in to the 
     * portal app.
     * @param gcTaskModel   task model to be set in the bean, or
     * <code>null</code> to start with a new one
     * @return <code>false</code> if no trusted devices could be found,
     * <code>true</code> otherwise
     */
    public boolean initialize(MxLoginBean loginBean, GCTaskModel gcTaskModel) {

        final String METHOD_NAME = "[GroupCfgBean] initialize()";
        myDebug.enter("[GroupCfgBean] initialize()");

        // Errors are kept here, since only the flags are reset; resetBean(true) is what clears the
        // message list.
        resetBean(false);

        boolean retval = false;
        // Sets myLoginBean in the superclass; the client lookups below depend on it having been
        // set.
        initialize(loginBean, "ReplicateAgentSettings");
        myDeviceTrustTable = new DeviceTrustTable(loginBean);

        
        try {
            // Clients are fetched only once per bean, so a re-initialised bean keeps the clients
            // it already has.
            if (myToolClient == null) {
                myToolClient = myLoginBean.getToolClient();
            }   
            if (myNodeClient == null) {
                myNodeClient = myLoginBean.getNodeClient();
            }
            if (myAuthClient == null) {
                myAuthClient = myLoginBean.getAuthClient();
            }
        } catch (Throwable e) {
            myDebug.exception("GroupCfgBean: Failed to get all Controllers/Clients");
            myDebug.exception(e);
            
        }
        // True is returned only when at least one CIMOM-capable node is found; on an empty or
        // failed list the trust table is left unpopulated.
        List gcSourceSystems = populateGcSrcDvcList();
        if (gcSourceSystems != null && gcSourceSystems.size() > 0) {
            myDeviceTrustTable.populateDeviceTrustTable(gcSourceSystems);
            retval = true;
        }
        // A model that is passed in is validated through setGcTaskModel, which clears the error
        // list. A new model starts with no source system and dataValid false.
        if (gcTaskModel != null) {
            setGcTaskModel(gcTaskModel);
        } else {
            myTaskModel = new GCTaskModel();
        }
        myDebug.finer("[GroupCfgBean] initialize(): myTaskModel.entryOrList = {0}", 
                myTaskModel.getEntryOrList());

        myDebug.exit("[GroupCfgBean] initialize()");
        return retval;
    }

    /**
     * Resets the bean to its initial state
     * @param clearErrors has value of true if you want to clear
     * the error message list, otherwise false.
     */
    public void resetBean(boolean clearErrors) {
        final String METHOD_NAME = "[GroupCfgBean] resetBean()";
        myDebug.enter("[GroupCfgBean] resetBean()");

        dataValid = false;
        editMode = false;

        if (clearErrors) {
            clearAllErrorMessages();
        }

        myDebug.exit("[GroupCfgBean] resetBean()");
    }

    /**
     * Processes a post to the source system wizard step.  The
     * JSP only has to call this method passing in the
     * <CODE>JspWriter</CODE> for output (this output normally is the
     * JavaScript code that does the branching - a fact which makes
     * this code specific to the Wizard framework)
     * @param request   <CODE>HttpServletRequest</CODE> describing the
     * request to which this is repsonding, used for name/value pairs
     * @param out       <CODE>JspWriter</CODE> for client response output
     * @param gcTableSelectionModel currently selected row in the table
     * @param tableModel    model used to populate the table with
     */
    public void processPost(HttpServletRequest request,
            JspWriter out, MxDefaultTableSelectionModel gcTableSelectionModel,
            AbstractTableModel tableModel) {
        myDebug.finer("[GroupCfgBean] PROCESSING HTTP POST");
        // Only "true" in any letter case takes the refresh branch; any other value, including
        // "false", is treated as a NEXT press. The parameter must be present, because a missing
        // one makes getParameter return null and equalsIgnoreCase is then called on null.
        if (request.getParameter("updateTable").equalsIgnoreCase("true")) {
            // Refresh of the GC-Trusted devices list: the trust
            // status of the given node is requested again
            myDebug.finer("[GroupCfgBean] Refresh list...");
            setEntryOrList("list");
            String strDeviceIdToUpdate = request.getParameter("deviceIdToUpdate");
            if (strDeviceIdToUpdate != null) {
                myDebug.finer("[GroupCfgBean] Updating trust status for system id {0} " +
                        "in database",strDeviceIdToUpdate);
                MxNode aNode = null;
                try {
                    // Any lookup failure, including a non-numeric id, is swallowed and leaves
                    // aNode null, so makeTrustRequest is still called, possibly with null.
                    aNode = myNodeClient.getNodeByKey(Integer.parseInt(strDeviceIdToUpdate), false);
                } catch (NumberFormatException e) {
                } catch (MxNodeIsLockedException e) {
                } catch (MxUndefinedNodeException e) {
                } catch (MxInvalidTransactionException e) {
                } catch (MxFailedAuthenticationException e) {
                }
                // The trust request is made even if the lookup failed; nothing in this branch
                // writes wizard script to out, so the page is not moved forward or back.
                DetermineTrustStatus.makeTrustRequest(aNode);
            }
        } else {

            // If we get here, user has hit the NEXT button
            // so process the contents of the Wizard form
            myDebug.finer("[GroupCfgBean] Process NEXT button press...");
            String srcSystemName = "";
            // Both the "entry" and "list" branches require nameMethod to be present; a missing
            // parameter throws before either branch runs. An unknown value leaves srcSystemName as
            // "", so the name lookup below fails and the current step is shown again.
            if (request.getParameter("nameMethod").equalsIgnoreCase("entry")) {
                // we are on entry view
                srcSystemName = request.getParameter("sourceSystemName");
                myDebug.finer("    nameMethod=entry, srcSystemName={0}",
                        srcSystemName);
                setEntryOrList("entry");
            } else if (request.getParameter("nameMethod").equalsIgnoreCase("list")) {
                // we are on table view
                int[] tableModelIndices = gcTableSelectionModel.getSelectedIndices();
                // Only the first selected row is used. An empty selection throws
                // ArrayIndexOutOfBoundsException here, and nothing in this method catches it.
                int tableModelIndex = tableModelIndices[0];
                // Column 0 of the table model is taken to hold the device name; the device is then
                // found again by name rather than by key.
                srcSystemName = (String) tableModel.getValueAt(tableModelIndex, 0);
                myDebug.finer("    nameMethod=list, srcSystemName={0}, " +
                        "tableModelIndex={1}", srcSystemName,
                        Integer.toString(tableModelIndex));
                setEntryOrList("list");
            } else {
                myDebug.fine("    nameMethod=UNKNOWN!!!!, srcSystemName={0}",
                        srcSystemName);
            }
            // setSourceSystemName resets the bean and clears earlier errors first, so the
            // dataValid tested next reflects only this submission.
            setSourceSystemName(srcSystemName);
            StringBuffer sbHtml = new StringBuffer();
            // The script written here decides the wizard's branching: a valid source moves on to
            // the next step, anything else reloads the current step, where the error messages
            // added during validation are shown.
            if (this.isDataValid()) {
                myDebug.fine("[GroupCfgBean] data valid - loadWizardNextStep()");
                sbHtml.append("<script language=\"JavaScript\" type=\"text/javascript\"" +
                        ">loadWizardNextStep();</script>");
            } else {
                myDebug.fine("[GroupCfgBean] data invalid - loadWizardCurrentStep()");
                sbHtml.append("<script language=\"JavaScript\" type=\"text/javascript" +
                        "\">loadWizardCurrentStep();</script>");
            }
            try {
                out.println(sbHtml.toString());
            } catch (IOException ex) {
                this.addErrorMessage(getResourceString("GCSourceError.postProcessing"));
                myDebug.exception(getResourceString("GCSourceError.postProcessing"));
                myDebug.exception(ex);
            }
        }
        myDebug.finer("[GroupCfgBean] ...DONE PROCESSING POST");
    }

    /**
     * Allows the user to select the specific row (that is,
     * the specific device by ID) from a GC-trusted source
     * system table.
     * @param rowNum  the row number to select
     */
    public void selectSourceSystemRow(int rowNum) {
        final String METHOD_NAME = "selectSourceSystemRow()";
        myDebug.enter("selectSourceSystemRow()");
        myDeviceTrustTable.setCurrentRow(rowNum);
        myDebug.exit("selectSourceSystemRow()");
    }

    /**
     * Returns the number of devices placed into the
     * GC-Trusted source system table.
     * @return  <code>int</code> -- the number of devices
     * in the GC-Trusted source system table
     */
    public int getNumSourceSystems() {
        return myDeviceTrustTable.getNumDevs();
    }

    /**
     * Gives the caller the name of the selected row.
     * This is a convenience method which queries the
     * Device Trust Table and returns the name
     * associated with it.
     * @return <code>String</code>      the name of the
     * currently selected row.
     */
    public String getSelectedRowName() {
        return myDeviceTrustTable.getCurrRowName();
    }

    /**
     * Gives the caller the row index of the
     * selected row.  Returns zero instead of a
     * negative value when no row is selected.
     *
     * @return  <code>int</code> -- the row ID of the currently
     * selected row in the html table containing the
     * Source System data for selection.
     */
    public int getSelectedRowIndex() {
        int rowIdx = myDeviceTrustTable.getCurrentRowId();
        // The trust table can report a negative id when no row is selected; this clamps it so the
        // JSP always gets a usable index, and row 0 is shown as selected.
        rowIdx = Math.max(rowIdx, 0);
        return rowIdx;
    }

    /**
     * Gives the caller the device key of the
     * selected row.
     * @return  <code>int</code> -- the device key of the currently
     * selected row in the html table containing the
     * Source System data for selection.
     */
    public int getSelectedDeviceKey() {
        return myDeviceTrustTable.getCurrRowDeviceKey();
    }

    /**
     * This selects the source system row and stores the
     * device key of that row in the task model.
     * @param rowNum  the row number that is selected in the
     * table on Step 1
     */
    public void selectSourceDeviceRow(int rowNum) {
        selectSourceSystemRow(rowNum);
        if (myTaskModel != null) {
            myDebug.fine("[GroupCfgBean] selectSourceDeviceRow() " +
                    "setting to {0}",Integer.toString(rowNum));
            // Stores the key of the row the trust table now has as current, which may differ from
            // rowNum if the table rejects or adjusts that row.
            myTaskModel.setSelectedDeviceKey(new Integer(
                    myDeviceTrustTable.getCurrRowDeviceKey()));
        }
    }

    /**
     * Gives the index from device key
     */
    public int getIndexFromDeviceKey(int devKey) {
        return myDeviceTrustTable.getIndexFromDeviceKey(devKey);
    }

    /**
     * Gives the index from device name
     */
    public int getIndexFromDeviceName(String devName) {
        return myDeviceTrustTable.getIndexFromName(devName);
    }


    ///////////////////////////////////////////
    //
    //   UI TREE METHODS
    //
    ///////////////////////////////////////////
    /**
     * gets the XML Tree of the settings selected
     * into a TreeNode that can be displayed in
     * a TreeModel. It first consults with the task
     * model and finds out if it is in edit mode AND
     * that it has source XML data.
     * If so, then it merely passes this to the task
     * model to build the tree.
     *
     * @returns DefaultMutableTreeNode   <root> node for the tree.
     * This consists of a collection of DefaultMutableTreeNode nodes,
     * each with a name of the HMMO having the GroupConfigTreeData
     * models tying objects to the UI tree itself.
     */
    public DefaultMutableTreeNode getXmlTreeForNode() {
        DefaultMutableTreeNode theRoot = null;

        MxUser myUser = myLoginBean.getMxUser();
        // Determine if we need to retrieve UI tree
        // from the HMMO via its Agent
        if (refreshMode || !(editMode) ||
                myTaskModel.getXmlSourceData() == null) {
            // If we get here, we need to contact the HMMOs for tree data
            myDebug.fine("[GroupCfgBean] getXmlTreeForNode: Refreshing the HMMO data");

            GroupConfigGetXmlComponent gcXml =
                    new GroupConfigGetXmlComponent();
            // NOTE: this returns a new task model
            GCTaskModel newTaskModel = gcXml.getXmlTreeForAllHmmos(
                    myTaskModel.getSelectedDeviceKey(),myUser,
                    myLoginBean.getLocale().getLanguage());

            // Carry over the entry/list state from the current model
            newTaskModel.setEntryOrList(
                    myTaskModel.getEntryOrList());
            
            // Transfer the persistent elements from the original model
        newTaskModel.setSelectionData(myTaskModel.getSelectionData());
        newTaskModel.setWakeDevice(myTaskModel.getWakeDevice());       
            // setGcTaskModel validates the source system again and resets the bean. That clears
            // errors, sets dataValid from this validation, and turns editMode off, so a second
            // call afterwards takes the refresh branch.
            setGcTaskModel(newTaskModel);
        } else {
            // We already have the XML source data, so build the tree from it
            myTaskModel.buildUiTreeFromXml(myUser);
        }

        // currentModel is never read; the checks below go through myTaskModel directly.
        GCTaskModel currentModel = this.myTaskModel;
        // This method now will assist in building the UI Tree
        // from the selection data coming back for the Models
        if (myTaskModel != null) {
            if (myTaskModel.getErrorCode() == GCTaskModel.NO_ERROR) {
                Hashtable ht = myTaskModel.getXmlTreeRoots();
                if (ht != null) {
                    // get the enumeration from the hashtable
                    Enumeration e = ht.keys();
                    // The HMMO ids are sorted so the tree roots appear in a stable, alphabetical
                    // order instead of the Hashtable's arbitrary key order.
                    ObjectArraySorter mySorter =
                            new ObjectArraySorter(e, new treeSortCompare());
                    Enumeration sortedEnum = mySorter.getSortedElements();
                    theRoot = new DefaultMutableTreeNode("root");
                    // now add each one of our own nodes to
                    // this tree node (theRoot)
                    while (sortedEnum.hasMoreElements()) {
                        String hmmoId = (String) sortedEnum.nextElement();
                        DefaultMutableTreeNode hmmoRoot =
                                (DefaultMutableTreeNode) ht.get(hmmoId);
                        theRoot.add(hmmoRoot);
                        myDebug.fine("[GroupCfgBean]         hmmoId = {0}",
                                hmmoId);
                    }
                } else { // no roots were found - display error
                    addErrorMessage(getResourceString("treeError.agents.missing") +
                            ": " + myTaskModel.getSelectedDeviceName());
                    myDebug.fine("[GroupCfgBean] FAILURE: gcTaskModel.getXmlTreeRoots() " +
                            "returned null - No HMMOs!");
                    dataValid = false;
                }
            } else {
                // There was an error getting the XML
                // NOTE: Convert the ErrorCode into Localized error message
                int errorCode = myTaskModel.getErrorCode();
                dataValid = false;
                if (errorCode == GCTaskModel.ERR_DEVICE_REMOVED) {
                    addErrorMessage(getResourceString("treeError.systemDeleted"));
                } else if (errorCode == GCTaskModel.ERR_DEVICE_NOT_RESPONDING) {
                    addErrorMessage(getResourceString("treeError.systemUnresponsive"));
                } else if (errorCode == GCTaskModel.ERR_AGENT_NOT_RESPONDING) {
                    addErrorMessage(getResourceString("treeError.agents.noResponse"));
                } else if (errorCode == GCTaskModel.ERR_NO_HMMOS) {
                    addErrorMessage(getResourceString("treeError.agents.removed"));
                } else if (errorCode == GCTaskModel.ERR_NO_CFG_AGENT) {
                    addErrorMessage(getResourceString("treeError.agents.missing"));
                } else if ((errorCode == GCTaskModel.ERR_UNAUTHORIZED) ||
                        (errorCode == GCTaskModel.ERR_UNAUTHORIZED_INXE)) {
                    addErrorMessage(getResourceString("treeError.authorization"));
                } else if (errorCode == GCTaskModel.ERR_UNAUTHORIZED_INXE) {
                    addErrorMessage(getResourceString("treeError.XXX"));
                } else if (errorCode == GCTaskModel.ERR_ENUM_INST) {
                    addErrorMessage(getResourceString("treeError.sourceSystemError"));
                } else if (errorCode == GCTaskModel.ERR_AGENT_ELM_ERROR) {
                    addErrorMessage(getResourceString("treeError.agents.generalError"));
                } else if (errorCode == GCTaskModel.ERR_CERT_EXPIRED_ERROR) {
                    addErrorMessage(getResourceString("treeError.cert.expired"));
                } else if (errorCode == GCTaskModel.ERR_CERT_UNTRUSTED_ERROR) {
                    addErrorMessage(getResourceString("treeError.cert.untrusted"));
                } else {
                    addErrorMessage(getResourceString("treeError.unknown"));
                }
            }
        } else {
            addErrorMessage(getResourceString("treeError.getXmlError"));
            dataValid = false;
        }
        return theRoot;
    }

    /**
     * Figures out, from the tree path selection provided, what
     * the selection data was, and stores it in the internal task
     * model thereby isolating the UI tree from what is actually
     * done within the task.
     *
     * @param tp  TreePath[] array of selected objects
     *
     * @return   boolean indicating success or failure
     */
    public boolean setParamSelectionFromUiTree(TreePath[] tp) {
        boolean retVal = false;
        // A null or empty selection leaves the task model's previous selection data in place and
        // reports an error instead.
        if (tp != null && tp.length > 0) {
            Vector xmlSelections = new Vector();
            for (int i = 0; i < tp.length; i++) {
                DefaultMutableTreeNode node =
                        (DefaultMutableTreeNode) tp[i].getLastPathComponent();
                // Every selected tree node must carry GroupConfigTreeData as its user object. The
                // synthetic "root" node built by getXmlTreeForNode holds a String, so selecting it
                // would throw ClassCastException.
                GroupConfigTreeData treeData =
                        (GroupConfigTreeData) node.getUserObject();
                myDebug.finer("[GroupCfgBean] {0}",treeData.getSettingId());
                xmlSelections.add(treeData.getSettingId());
            }
            myTaskModel.setSelectionData(xmlSelections);
            retVal = true;
        }
        if (!retVal) {
            dataValid = false;
            addErrorMessage(getResourceString("treeError.selection"));
            myDebug.finer("[GroupCfgBean] FAILURE in setParamSelectionFromUiTree()" +
                    " method");
        }
        return retVal;
    }
    
    ///////////////////////////////////////////
    //
    // GETTERS AND SETTERS -- simple/convenience methods
    //
    ///////////////////////////////////////////
    
    /**
     * Gets the SelectionData Vector from our task model
     * so that a calling class can get the XML settings
     * keys that have been selected by the UI.  The Vector
     * that is returned should be cast into a Vector
     * containing String objects.
     */
    public Vector getTreeSelectionData() {
        if (myTaskModel != null) {
            return myTaskModel.getSelectionData();
        }
        return null;
    }

    public void displayBeanPropsHtml(JspWriter out) throws IOException {
        StringBuffer sb = new StringBuffer();
        Iterator i = errorMessageList.iterator();
        while (i.hasNext()) {
            // Messages are escaped before they are written, so any markup inside a message is
            // shown as text.
            sb.append("<LI>" + htmlSafe((String) i.next()) + "<BR>");
        }
        debugTableStart(out, "BEAN PROPERTIES FOR GroupCfgBean");
        displayDebugTableRow(out, "errorMessageList", fixBlankHtmlString(sb.toString()));
        displayDebugTableRow(out, "dataValid", fixBlankHtmlString("" + dataValid));
        displayDebugTableRow(out, "editMode", fixBlankHtmlString("" + editMode));
        debugTableFinish(out);
    }
    
    
   ///////////////////////////////////////////////////
   //
   // Utility and Helper methods
   //
   ///////////////////////////////////////////////////

    /**
     * Returns a <code>List</code>
     * representing the session user's nodes that support CIMOM,
     * sorted by name; <code>null</code> if the list could not be
     * retrieved
     */
    
    private List populateGcSrcDvcList() {
        final String METHOD_NAME  = "getGcSourceDevs()";
 
        myDebug.enter("getGcSourceDevs()");
        
        // Check the compaq.cimom.supported attribute
        // of the current user's systems


        List gcSrcList = null;
        try {
            // The returned list is sorted and then has items removed in place, so it must be
            // mutable; if it is not, the catch leaves whatever was done so far and returns it.
            gcSrcList = myNodeClient.getNodesForSessionUser(); //returns the systems of the session user

            // Now we sort the list so that it is easier to read
            Collections.sort(gcSrcList, new nodeComparator());
            Iterator i = gcSrcList.listIterator();

            while (i.hasNext()) {
                MxNode node = (MxNode) i.next();
                String cimomSupported = node.getClientAttribute("compaq.cimom.supported");
                myDebug.finest("{0} {1}", 
                               MxStringFormatter.pad("[" + node.getNameString() + "]", 22) +
                               MxStringFormatter.pad(" cimomSupported = " + cimomSupported, 25));
                // Nodes without the attribute, or with "false", are dropped. Any other value,
                // including text other than "true", is kept, which is looser than the "true"-only
                // test in nodeSupportsCimom.
                if ((null == cimomSupported) || (cimomSupported.equalsIgnoreCase("false"))) {
                    i.remove();
                }
            }
        } catch (Throwable e) {
            myDebug.exception("GroupCfgBean: Failed to get the list of source systems");
            myDebug.exception(e);
        }

        myDebug.finest("gcSrcList is {0}", (null == gcSrcList) ? "null" : "not null");
        myDebug.finest("gcSrcList is {0}", ((null != gcSrcList) && (gcSrcList.size() != 0)) ?
                "not empty" : "empty");
        myDebug.exit("getGcSourceDevs()");
        return gcSrcList;
    }

    /**
     * Comparator class for the nodes that are sorted
     * To sort a list just call Collections.sort(list, new nodeComparator());
     * and the list is sorted by alphabetical order using this ordering
     */
    public class nodeComparator implements Comparator {

        /**
         * Compares two nodes by ordering them
         * based on the lower-cased node name
         */
        public int compare(Object object1, Object object2) {
            // Comparing anything that is not a pair of MxNode objects returns -1 both ways round,
            // which breaks the comparator contract. The list is expected to hold only nodes.
            if (object1 instanceof MxNode && object2 instanceof MxNode) {
                String nodeName1 = ((MxNode) object1).getNameString().toLowerCase();
                String nodeName2 = ((MxNode) object2).getNameString().toLowerCase();
                // Comparison uses the lower-cased name, so names differing only in case sort as
                // equal. For example, "Alpha" and "alpha" compare as 0.
                return nodeName1.compareTo(nodeName2);
            } else {
                return -1;
            }
        }
    }

    private boolean nodeSupportsCimom(MxNode node) {
        boolean rVal = false;
        // Only the value "true", in any case, counts as support; a missing attribute means no
        // support.
        String propertyValue = node.getClientAttribute("compaq.cimom.supported");
        if (propertyValue != null) {
            rVal = propertyValue.equalsIgnoreCase("true");
        }
        return rVal;
    }

    /**
     * Determines if user would be authorized to run RAS on the candidate 
     * node.
     * @param candidateNode Node running the Rep Agent
     * @return boolean stating whether user is authorized for this node.
     */
    private boolean userAuthorizedForNode(MxNode candidateNode) {
        boolean retVal = false;
        // Tool authorization is asked for this single node, identified by its object id.
        ArrayList myNodeList = new ArrayList();
        myNodeList.add(candidateNode.getObjectID());
        List authorizedTools = null;
        try {
            // Any failure is swallowed and leaves the list null, which is read below as not
            // authorized.
            authorizedTools = myToolClient.getToolsForSessionUserAndNodes(myNodeList);
        } catch (MxInvalidTransactionException e) {
        } catch (MxFailedAuthenticationException e) {
        } catch (Exception e) {
        }
        if (authorizedTools != null && authorizedTools.size() > 0) {
            for (Iterator i = authorizedTools.iterator(); i.hasNext();) {
                MxTool tool = (MxTool) i.next();
                myDebug.finer("[GroupCfgBean] Authorized Tool: {0}", tool.getName().toString());
                String toolId = tool.getClientAttribute("tool-id");
                if (toolId != null) {
                    // Authorization requires a tool whose "tool-id" attribute matches exactly,
                    // including case; the tool's display name is not used.
                    if (toolId.equals("REPLICATE_AGENT_SETTINGS")) {
                        myDebug.finer("               User IS authorized to run RAS " +
                                "on this node!");
                        retVal = true;
                        break;
                    }
                }
            }
        }
        return retVal;
    }
    
    // Simple class to sort two objects
    public class treeSortCompare implements ObjectArraySorter.SorterCompare {

        public int compare(Object object1, Object object2) {
            // Same as nodeComparator: mixing in a non-String returns -1 either way. The tree root
            // keys are expected to be String HMMO ids compared case-sensitively.
            if (object1 instanceof String && object2 instanceof String) {
                return ((String)object1).compareTo((String)object2);
            } else {
                return -1;
            } 
        }
    }

}
