/*
 * Lists the repository devices in a table for a portal settings page, tracks which row is
 * selected, saves a default repository and fetches the selected repository's software tree.
 * initialize must run first: it stores the login bean, builds the DeviceTrustTable, gets the
 * default VCRepositoryController if none is held, and fills the table, and later methods use these
 * fields without null checks. Each controller call gets a new MxCoreTransaction built from the
 * logged-in user's object ID. The selection lives in the table's current row, and getRepository
 * caches its last non-null result for returnSelectedRepository and getTagIdFromComponent. Most
 * controller failures are printed to standard output and turned into null, zero or failure codes.
 */
package com.hp.mx.portal.settings;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.VCRepositoryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.querymanager.components.SWTreeEventData;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

public class VCRepositorySetup {
    /**
     * A Debug variable for this class
     */
    private static final DebugSubsystem myDebug = new DebugSubsystem(
            VCRepositorySetup.class,
            "This debug level is for the Task/Job Status UI");

    /**
     * Set on the first initialize and kept by later ones, because of the null check there.
     */
    private VCRepositoryController  myVCRepositoryController;

    /**
     * Rebuilt on every initialize; it holds the device rows and the current-row selection that
     * most methods read.
     */
    private DeviceTrustTable myDeviceTrustTable = null;

    /**
     * Holds null when the controller lookup failed.
     */
    private List		myReposDevs = null;
    private MxLoginBean		myUser = null;
    /**
     * Last non-null tree from getRepository. It is null until the first successful fetch, and a
     * failed fetch leaves the previous tree in place.
     */
    private SWTreeEventData    swTreeData = null;
    private	List	selectedComponents = new Vector(1);
    private	List	selectedComponentVersions = new Vector(1);
  
    /**
     * Needs initialize first, since the table is created there.
     */
    public AbstractTableModel getVCRDevsTableModel()
    {
        return myDeviceTrustTable.getTrustedDevsTableModel();
    }


    /**
     * Returns STATUS_OKAY or STATUS_NO_DEVICES. A null or empty defaultRepository leaves the
     * table's current row as the table set it.
     */
    public int initialize(MxLoginBean loginBean, 
	    String defaultRepository)
    {
        final String METHOD_NAME = "initialize()";
        myDebug.enter( METHOD_NAME);
        int retval = STATUS_OKAY;


        //set up the user
        myUser = loginBean;

        //set up the table
        myDeviceTrustTable = new DeviceTrustTable(false, myUser);
	try
	{

	    // If getDefaultController throws, the field stays null. getRepositoryDevs then catches the
	    // resulting exception and returns null, so initialize returns STATUS_NO_DEVICES.
	    if( myVCRepositoryController == null )
		myVCRepositoryController = VCRepositoryController.getDefaultController();
	}
	catch( java.lang.Throwable e )
	{
	    System.out.println("Failed to get all Controllers/Clients: " + e);
	    e.printStackTrace( );
	}

	retval = populateRepositoryDevsTable (defaultRepository);

	myDebug.exit( METHOD_NAME);
	return retval;
    }
     
    /**
     * Passes null, so no repository name is preselected.
     */
    public int initialize(MxLoginBean loginBean)
    {
        return initialize(loginBean, null);
    }

    /**
     * Overloads select by row index, by name or by device key. An int argument binds here, not to
     * the Integer overload.
     */
    public void selectRepositoryDeviceRow(int rowNum)
    {
        final String METHOD_NAME = "selectRepositoryDeviceRow()";
        myDebug.enter( METHOD_NAME);

       myDeviceTrustTable.setCurrentRow(rowNum);

        myDebug.exit( METHOD_NAME);
    }
    public void selectRepositoryDeviceRow(String name)
    {
        final String METHOD_NAME = "selectRepositoryDeviceRow()";
        myDebug.enter( METHOD_NAME);

       myDeviceTrustTable.setCurrentRow(name);

        myDebug.exit( METHOD_NAME);
    }
    public void selectRepositoryDeviceRow(Integer deviceKey)
    {
        final String METHOD_NAME = "selectRepositoryDeviceRow()";
        myDebug.enter( METHOD_NAME);

       myDeviceTrustTable.setCurrentRow(deviceKey);

        myDebug.exit( METHOD_NAME);
    }

     /**
      * Returns REPOSITORY_SAVE_FAIL unless the save runs and returns its own code.
      */
     public int saveDefaultRepository(int rowNum)
     {
        int retval = VCRepositoryController.REPOSITORY_SAVE_FAIL;

	 final String METHOD_NAME = "saveDefaultRepository()";
	 myDebug.enter( METHOD_NAME );

         MxCoreTransaction coreTransaction = new MxCoreTransaction(myUser.getMxUser().getObjectID());

	 try
	 {

	     // The row saved is the table's current row, whatever the argument was.
	     rowNum = myDeviceTrustTable.getCurrentRowId();

	     // A current row that is negative or not below getNumDevs() skips the save, so the fail
	     // code is returned.
	     if( rowNum >= 0 && rowNum < myDeviceTrustTable.getNumDevs()) {
		 retval =
                     myVCRepositoryController.saveDefaultRepository(coreTransaction,
					myDeviceTrustTable.getNode(rowNum), myUser.getLocale());
		 }
	 }
	 catch( java.lang.Throwable e )
	 {
	     System.out.println("myVCRepositoryController.getVCRMDevInfo() failed "  + e);
	     e.getStackTrace();
	 }

	myDebug.exit( METHOD_NAME );

        return retval;
    }


    /**
     * A null or empty device list leaves the table unpopulated and gives STATUS_NO_DEVICES.
     */
    private int populateRepositoryDevsTable(String defaultRepository)
    {
        final String METHOD_NAME = "populateAllTasksTable()";
        myDebug.enter( METHOD_NAME );
        int retval = STATUS_OKAY;

        //set up a 'core' transaction
        MxCoreTransaction coreTransaction = new MxCoreTransaction(myUser.getMxUser().getObjectID());

	myReposDevs = getRepositoryDevs();
	if (myReposDevs != null && myReposDevs.size() > 0 )
	{
	    myDeviceTrustTable.populateDeviceTrustTable(myReposDevs);
	    // An empty name is treated the same as null.
	    if (defaultRepository != null && !defaultRepository.equals(""))
		myDeviceTrustTable.setCurrentRow(defaultRepository);
	}
	else
	{
	    retval = STATUS_NO_DEVICES;
	}

        myDebug.exit( METHOD_NAME );

        return retval;
    }

    /**
     * Returns null if the controller call throws anything, including when the controller itself is
     * null.
     */
    private List getRepositoryDevs()
    {
	final String METHOD_NAME = "getRepositoryDevs()";
	myDebug.enter( METHOD_NAME );
	List vcrmList = null;

	MxCoreTransaction coreTransaction = new MxCoreTransaction(myUser.getMxUser().getObjectID());

	try
	{

            vcrmList  = myVCRepositoryController.getVCRMDevInfo(coreTransaction);
	}
	catch( java.lang.Throwable e )
	{
            System.out.println("myVCRepositoryController.getVCRMDevInfo() failed "  + e);
            e.getStackTrace();
	}

	myDebug.exit( METHOD_NAME );

        return vcrmList;
    }

    public int getNumDevs()
    {
	return myDeviceTrustTable.getNumDevs();
    }

    /**
     * Works out the row of the default repository, selects it and returns its index. If there is
     * no default node or the lookup fails, dev stays null and row 0 is selected and returned. Only
     * MxInvalidTransactionException is caught here.
     */
    public int getDefaultSelectRowIndex()
    {
	int index = 0;
	MxNode dev = null;
        MxCoreTransaction coreTransaction = new MxCoreTransaction(myUser.getMxUser().getObjectID());

	try
	{
	    dev  = myVCRepositoryController.getDefaultRepositoryNode(coreTransaction,
		false, myUser.getLocale());
	}
	catch( MxInvalidTransactionException e )
	{
            System.out.println("in VCRepositorySetup.getRepository - getDefaultREpositoryNode() failed "
		+ e);
            e.getStackTrace();
	}

	// The row index comes from the table unchanged and is passed as is to
	// selectRepositoryDeviceRow(int).
	if (dev != null)
	    index = myDeviceTrustTable.getNodeRowIndex(dev);

	selectRepositoryDeviceRow(index);
	return index;
    }

    public int getIndexFromName( String name )
    {
	return myDeviceTrustTable.getIndexFromName(name);
    }
    public int getIndexFromDeviceKey( int devKey )
    {
	return myDeviceTrustTable.getIndexFromDeviceKey(devKey);
    }
    /**
     * A negative row returns null without calling the controller. The version is fetched only when
     * getVersion is true.
     */
    private SWTreeEventData getRepository(int row, int treeType, boolean getVersion)
    {
	SWTreeEventData swTreeEventData = null;

	if (row >= 0)
	{
	    MxNode node = myDeviceTrustTable.getNode(row);
            MxCoreTransaction coreTransaction = new MxCoreTransaction(myUser.getMxUser().getObjectID());

	    try
	    {
		swTreeEventData = myVCRepositoryController.getRepositoryDataForUser(coreTransaction, 
                    node, true, treeType, myUser.getLocale());

		if (getVersion)
		{
		    String version = myVCRepositoryController.getRepositoryVersion(coreTransaction,
			node.getNameString());
		    swTreeEventData.setRepositoryVersion(version);
		}
	    }
	    catch( MxInvalidTransactionException e )
	    {
		System.out.println("in VCRepositorySetup.getRepository - getDefaultREpositoryNode() failed "
		+ e);
		e.getStackTrace();
	    }
	}
        // Only a non-null result replaces the cache, so later tag-id lookups keep using the last
        // good tree.
        if (swTreeEventData != null)
            swTreeData = swTreeEventData;
	return swTreeEventData;
    }

    public int getSelectedRowNum()
    {
        return myDeviceTrustTable.getCurrentRowId();
    }

    public int getSelectedRowDeviceKey()
    {
        return myDeviceTrustTable.getCurrentRowDeviceKey();
    }

    /**
     * Uses the table's current row, so select a row before calling this.
     */
    public SWTreeEventData getSelectedRepository(int treeType)
    {
        return getRepository(myDeviceTrustTable.getCurrentRowId(), treeType, false);
    }

    public SWTreeEventData getSelectedRepository(int treeType, boolean getVersion)
    {
        return getRepository(myDeviceTrustTable.getCurrentRowId(), treeType, getVersion);
    }

    /**
     * Returns the cached tree from the last successful getRepository and does no fetch.
     */
    public SWTreeEventData returnSelectedRepository()
    {
        return swTreeData;
    }

    public String getSelectedRowName()
    {
        return myDeviceTrustTable.getCurrRowName();
    }
    public int getSelectedDeviceKey()
    {
        return myDeviceTrustTable.getCurrRowDeviceKey();
    }
    
    /**
     * Gets the name of the component given the components tree jtree path.
     * @param selectionPath the selecteed tree path as a TreePath Object.
     * @return The component name as a string.
     */    
    public String getComponentNameFromTreePath(TreePath selectionPath)
    {
        // Stays null if either exception is caught.
        String componentName = null;
        try {
            MxCoreTransaction coreTransaction = 
                new MxCoreTransaction(myUser.getMxUser().getObjectID());
            componentName = 
                myVCRepositoryController.getComponentNameFromTreePath(coreTransaction, selectionPath);   
        } catch (MxInvalidTransactionException e) {
            System.out.println("In VCRepositorySetup.getComponentNameFromTreePath - invalid transaction exception: " + e);
        } catch (Throwable e) {
            System.out.println("In VCRepositorySetup.getComponentNameFromTreePath - error retrieving component name from tree path: " + e);
        }   
        
        return componentName;
    }
    
    /**
     * Gets the tag Id of the specified component/os/division combo from the
     * Component tree cache.
     * @param componentName name of the selected component.
     * @param os the operating system this component is related to.
     * @param division the division this component is related to.
     * @return the tag Id of the component specified.
     */    
    public String getTagIdFromComponent(String componentName, String os, String division)
    {
        String id = null;
        try {
            MxCoreTransaction coreTransaction = 
                new MxCoreTransaction(myUser.getMxUser().getObjectID());
            // Passes the cached tree, so a getSelectedRepository call must come first. Before any
            // fetch, null is passed.
            id = myVCRepositoryController.getTagIdFromComponent(coreTransaction, componentName, 
                                                                   os, division, swTreeData);
        } catch (MxInvalidTransactionException e) {
            System.out.println("In VCRepositorySetup.getTagIdFromComponent - invalid transaction exception: " + e);
        } catch (Throwable e) {
            System.out.println("In VCRepositorySetup.getTagIdFromComponent - error retrieving Tag Id from component: " + componentName + " - exception: " + e);
        }
        return id;
    }
    
        
    /**
     * Looks up the node by device key, then asks the controller to update it. Failures are only
     * printed, and the caller gets no result.
     */
    public void forceRepositoryUpdate(int devKey)
    {
        MxCoreTransaction coreTransaction =
                new MxCoreTransaction(myUser.getMxUser().getObjectID());
        
        try {
            MxNode node = MxNodeController.getDefaultController().getNodeByKey(coreTransaction, 
                    devKey, false);

            myVCRepositoryController.forceRepositoryUpdate(coreTransaction, node, myUser.getLocale());
        } catch (MxInvalidTransactionException e) {
            System.out.println("In VCRepositorySetup.forceRepositoryUpdate - invalid transaction exception: " + e);
        } catch (Throwable e) {
            System.out.println("In VCRepositorySetup.forceRepositoryUpdate - error updating repository devKey: " + devKey + " error: " + e);        
        }
    }
  
  
    /**
     * return true if user has the given privilege
     */
    private boolean userHasPrivilege(MxUser user, MxSubjectPrivilege priv)
    {
    	return user.hasPrivilege(priv);
    }

    /**
     * Status codes returned by initialize and populateRepositoryDevsTable.
     */
    public static final int  STATUS_OKAY = 0;    
    public static final int  STATUS_NO_DEVICES = 1;

}
