/*
 * Turns a user's software tree selections into install lists held by a shared
 * SWDeploymentDataModel (ctp), and keeps a local ordered Vector of the selected components for the
 * on-screen table. initialize must run first, because most methods use ctp, myUser or the
 * repository controller. processPost sets the repository, then either rebuilds both install lists
 * from the selection or reorders the local list to match ctp.
 * setSelectedComponentsTableItems("none") creates the table, and "up" or "down" moves one row in
 * ctp and in the local Vector so the two stay in the same order. The bean also streams log files
 * to a JSP writer.
 */
package com.hp.mx.core.tools.swmaintenance;

import com.hp.mx.core.controllers.VCRepositoryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.querymanager.criteria.SWComponentObject;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class UpdateSystemSoftwareBean
{
  private static final DebugSubsystem myDebug = new DebugSubsystem (UpdateSystemSoftwareBean.class,"This debug level is for Software Deployment");
  private VCRepositoryController myVCRepositoryController ;
  private MxLoginBean myUser = null ;     
  private boolean         firstTime = true;
  /**
   * Shared deployment parameters; null until initialize runs, so every delegating getter and
   * setter depends on that call.
   */
  SWDeploymentDataModel       ctp = null;
  USSComponentsTable   myComponentsTable = null;
  /**
   * Row index i of the table is used both here and in ctp.moveComponent, so this Vector must keep
   * the same order as ctp's component list.
   */
  private Vector myComponentList = new Vector(1);
  
  /**
   * The controller is fetched only when still null, and a null ctp argument gets a fresh model. A
   * failure is only logged, so later calls may meet null fields.
   */
  public void initialize (MxLoginBean loginBean, SWDeploymentDataModel ctp) {
    myUser = loginBean;
    try {
      if (this.myVCRepositoryController == null)
        this.myVCRepositoryController = 
            VCRepositoryController.getDefaultController(); 
	    if (ctp == null) this.ctp = new SWDeploymentDataModel();
	    else this.ctp = ctp;
    } catch (Throwable e) {
            myDebug.exception("Failed to get all Controllers/Clients: "+e);
            e.printStackTrace();
    }
  }
  public boolean isFirstTime()  {
    return firstTime;
  }
  public void setFirstTime(boolean f)  {
    firstTime = f;
  }
  public Object getRepository() { return ctp.getRepository();}
  public void setRepository(String repository) {  ctp.setRepository(repository); }
  public void setRepository(int repository) { ctp.setRepository(repository);   }
  public boolean getForce()  {  return ctp.getForce();  }
  public void setForce(boolean force)  { ctp.setForce(force); }
  public boolean getReboot() {  return ctp.getReboot();}
  public void setReboot(boolean reboot) {  ctp.setReboot(reboot); }
  
  public boolean getWakeUp()                      { return ctp.getWakeUp(); }
  public void setWakeUp(boolean wakeUp)           { ctp.setWakeUp(wakeUp); }
  public SWDeploymentDataModel getTaskUserParameters()   { return ctp; }
//*******************************************//
  public void buildSWObjList(TreePath[] paths) {
    myComponentList = new Vector(paths.length);
    for (int i=0; i<paths.length; i++) {
	    TreePath path = paths[i];
      SWComponentObject swObj = getSWObjFromTreePath(path);
      String component = getComponentNameFromTreePath(path);
	    int index = ctp.findComponentInList(component , swObj);
	    
      // Clamps the index so insertElementAt cannot run past the end. For example, with size 2 and
      // a reported index of 5, the object is appended at position 2.
      if (index >= myComponentList.size() ) index = myComponentList.size();
	    //ensure that object is not in list already
      //AND put objects in vector in selected order
      if (index >= 0 && !isObjInMyComponentList(swObj)) myComponentList.insertElementAt(swObj, index);
    }
  }
  
  /**
   * Both the local list and ctp's component and bundle lists are emptied first, so the result
   * reflects only the current selection.
   */
  public void setComponentsInstallList(TreePath[] paths) {
    myComponentList.clear();
    //reset the task's component and bundle lists
    ctp.clearBundleList();
    ctp.clearComponentList();
    
	  for (int i=0; i<paths.length; i++) addComponentToInstallList(paths[i]);
  }
  public void addComponentToInstallList(TreePath path) {
    String component = getComponentNameFromTreePath(path);
    SWComponentObject swObj = getSWObjFromTreePath(path);
    
    boolean addedToList = false;
    // An object whose deliverable type is 1 goes into ctp's component list, and any other type is
    // added as a bundle together with its package names.
    if (swObj.getDeliverableType() == 1) {
      addedToList = ctp.addComponentToList(component , swObj);
        myDebug.finer("in bean; getting components from client - "+swObj.getSWName());
    }
    else {
      // Joins the bundle's package names with "^" and no trailing delimiter, so packages A, B and
      // C give "A^B^C".
      StringBuffer componentList = new StringBuffer(500);
      SWComponentObject.WeightedVersion wVer = swObj.getVersionFromComponentName(component);
      Vector bundleComponents    = wVer.getBundleComponents() ;
      int listSize = bundleComponents.size();
      for (int i=0; i<listSize; i++) {
        SWComponentObject.BundlePkgObject pkgObj = 
            (SWComponentObject.BundlePkgObject)bundleComponents.get(i);
        componentList.append(pkgObj.getPkgName());
        if (i<listSize-1)
          componentList.append("^");  //delimiter
      }
      
        addedToList = ctp.addBundleToList(component, componentList.toString() , swObj);
    }
    
    // The object is kept locally only when ctp accepted it, which keeps the two lists in step.
    if (addedToList) {
      myComponentList.add(swObj);
    }
    
      
  }
  //the parent node holds the component object, the leaf node holds the selected version
  private  static SWComponentObject getSWObjFromTreePath(TreePath path) {
    // The path needs at least two components. The parent node's tag holds the SWComponentObject
    // under "SWTREE_OBJ", and the leaf's tag holds the version string under the same key. Setting
    // the selected version changes the object held by the tree node.
    DefaultMutableTreeNode node =
                      (DefaultMutableTreeNode)(path.getPathComponent(path.getPathCount()-2));
    MxDefaultTag tag = (MxDefaultTag)node.getUserObject();
    
    SWComponentObject swObj = (SWComponentObject)tag.getAttrObject("SWTREE_OBJ");
    node =
                      (DefaultMutableTreeNode)(path.getPathComponent(path.getPathCount()-1));
    tag = (MxDefaultTag)node.getUserObject();
    String version = tag.getAttr("SWTREE_OBJ");
    swObj.setSelectedVersionFromVersionString(version);
	  return swObj;
  }
  /**
   * Builds a transaction for the logged-in user, so initialize must have set myUser. Any failure
   * is logged and null is returned.
   */
  private String getComponentNameFromTreePath (TreePath path) {
    String component = null;
    MxCoreTransaction coreTransaction = new MxCoreTransaction (myUser.getMxUser().getObjectID());      
    try {
      component = myVCRepositoryController.getComponentNameFromTreePath(coreTransaction, path);
    } 
    catch (MxInvalidTransactionException e) {
      myDebug.exception ("In VCRepositorySetup.getComponentNameFromTreePath - invalid transaction exception: "+ e);
    }
    catch(java.lang.Throwable e) {                      
      myDebug.exception ("In VCRepositorySetup.getComponentNameFromTreePath - error retrieving component name from tree path: "+ e);
    }
    return component;
  }
  //make sure object is not already in list
  private boolean isObjInMyComponentList(SWComponentObject swObj) {
    // Linear scan using equality that also compares versions.
    boolean retval = false;
    for (int i=0; i<myComponentList.size(); i++) {
      SWComponentObject listObj = (SWComponentObject)myComponentList.get(i);
      if (listObj.equalsWithVersionCheck(swObj)) {
        retval = true;
        break;
      }
    }
    return retval;
  }
///  Selected Components Table Model //////////////////////
  public AbstractTableModel getSelectedComponentsTableModel () {
    // myComponentsTable is null until setSelectedComponentsTableItems("none") has been called.
    return myComponentsTable.getUSSComponentsTableModel();
  }
  /**
   *
   * @param direction "none", "up" or "down"
   * @return Returns the index the selected item was moved to
   */
  public int setSelectedComponentsTableItems(String direction) {
    // "none" creates a new table. "up" or "down" asks ctp to move the current row, then mirrors
    // the move locally unless the row is already at that edge. For example, "up" on row 2 puts the
    // element at row 1. The table is repopulated in every case.
    int moved = 0;
    if (direction.equals("none")) {
            myComponentsTable = new USSComponentsTable();
    }
    else {
      moved = myComponentsTable.getCurrentRowIndex();  //current index
      int index = moved;
      moved = ctp.moveComponent(index, direction);  //index moved to
	  // The element is read before removal so it can be reinserted at its new position.
	  SWComponentObject component = (SWComponentObject)myComponentList.get(index);
      //move index for myComponentsTable, which keeps track of order for viewing table
     //onscreen
      if (direction.equals("up") && index>0) {
          myComponentList.remove(index);
          myComponentList.insertElementAt(component,index-1);
      } else if (direction.equals("down") && index<myComponentList.size()-1) {
         myComponentList.remove(index);
        myComponentList.insertElementAt(component,index+1);
      }
    }
    myComponentsTable.populateUSSComponentTable(myComponentList);
    return moved;
  }
  public void selectComponentRow(int row) { myComponentsTable.setCurrentRow( row ); }
  public int getNumComponents () { return ctp.getComponentList().size();}
/************************************************************/

  public Vector getComponentList () {if (ctp != null) return ctp.getComponentList(); return null;}
  public Vector getNameList () {if (ctp != null) return ctp.getNameList(); return null;}
  public Vector getOSList () {if (ctp != null) return ctp.getOSList(); return null;}
  public Vector getDivisionList () {if (ctp != null) return ctp.getDivisionList(); return null;}

  /**
   * Only checks that the path exists; it does not check whether it is a regular or readable file.
   */
  public boolean findLogFile(String fileName) {
    boolean retval = false;
    File logFile = new File (fileName);
    if (logFile.exists()) {
      retval = true;
    }
    return retval;
  }

  /**
   * Flushes the writer, then copies the file in 4096-char chunks. A missing file writes nothing.
   * Read errors are logged by the inner catch, and failures from flush or close reach the outer
   * catch.
   */
  public void readFileData(String fileName, JspWriter out) {

      try {
          out.flush();
          BufferedReader inreader = null;
          try {
              File logFile = new File(fileName);
              if (logFile.exists()) {
                  inreader = new BufferedReader(new FileReader(logFile));
                  int nread;
                  char buf[] = new char[4096];

                  while ((nread = inreader.read(buf)) != -1) {
                     out.write(buf,0,nread);
                  }
              }
          }
          catch(Exception ex) {
              myDebug.exception("in UpdateSystemSoftwareBean - error reading file"+ex);
              ex.printStackTrace();
          }
          finally {
              if (inreader != null) {
                  inreader.close();
              }
          }
      }
      catch(IOException ex) {
        myDebug.exception("in UpdateSystemSoftwareBean - error reading log file: "+ex);
        ex.printStackTrace();
      }
  }


  /**
   * The request must carry treeItemSelected. "true" (in any case) rebuilds the install lists, and
   * any other value only reorders the local list.
   */
  public void processPost (HttpServletRequest request, String repos, DefaultTreeSelectionModel pspSelectionModel) {
    setRepository(repos);

    TreePath [] paths = pspSelectionModel.getSelectionPaths();
    String treeItemSelected = request.getParameter("treeItemSelected");
    if (treeItemSelected.equalsIgnoreCase("true")) {
        setComponentsInstallList(paths);
    } else {
        buildSWObjList(paths);
    }
   
  }
}
