/*
 * Holds the settings of a software deployment task: reboot, wake and force flags, a repository,
 * and parallel vectors that describe each chosen component or bundle by index. initialize builds a
 * software catalog with SWTreeGenerator and keeps its event data and default repository. It also
 * stores the catalog's leaf hashtable in a static table that getLongNamesFromPkgNames reads. The
 * add, find and move methods keep the parallel vectors aligned, and the settings are written to
 * and read back from XeXml under matching property names. A static initializer sets the debug
 * subsystem and the maintenance directory under which cleanupForDeleteTask removes per-task files.
 */
package com.hp.mx.core.tools.swmaintenance;

import com.hp.mx.core.querymanager.components.SWDeploymentTreeNode;
import com.hp.mx.core.querymanager.components.SWTreeEventData;
import com.hp.mx.core.querymanager.components.SWTreeGenerator;
import com.hp.mx.core.querymanager.criteria.SWComponentObject;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

public class SWDeploymentDataModel extends TaskUserParameters {
	/**
	 * Transient, so it is not part of Java serialization; initialize creates a new one on each
	 * call.
	 */
	transient SWTreeGenerator swTreeGenerator;
	boolean bReboot = true;
	boolean bWakeUp = true;
    boolean force = false;
    SWTreeEventData swEventData = null;
    /**
     * componentList, bundleList, nameList, osList and divisionList are parallel: index i of each
     * describes the same item, and the add and move methods change all five together. versionList
     * starts null and those methods do not keep it in step.
     */
    Vector componentList = new Vector(1);
    Vector bundleList = new Vector(1);
    Vector nameList = new Vector(1);
	Vector osList = new Vector(1);
	Vector divisionList = new Vector(1);
	Vector versionList;
    /**
     * Replaced by the catalog's default repository whenever initialize runs.
     */
    String sRepository = new String("");
    /**
     * -1 means no device key; getRepository returns the key only when it is positive.
     */
    int repositoryDeviceKey = -1;

    /**
     * Static, so every initialize call overwrites it and all instances and callers of
     * getLongNamesFromPkgNames see the table from the most recent call.
     */
    public static Hashtable SWDataTable = null;
    
    public static final String dirName="swmaint";
    /**
     * Set once in the static initializer below and used as the root for per-task folders.
     */
    public static String swMaintDir = null;
    

	/**
	 * A non-empty inRep is handed to the generator before the tree is built. This must run before
	 * getCatalogData returns anything but null and before getObjectFromName, which dereferences
	 * swEventData.
	 */
	public void initialize (String inRep, MxUser user)
	{
		swTreeGenerator = new SWTreeGenerator();
		
		if ((inRep != null) && (!inRep.equals("")))
			swTreeGenerator.setEventData(inRep);

		swTreeGenerator.buildTreeAndList("", user, false);
		swEventData=swTreeGenerator.getSWEventData();
		sRepository = swEventData.getDefaultRepository();
		SWDataTable = swEventData.getHashTable();
    }  
    
    /**
     * A null session gives a null user. Any exception is logged and swallowed, so after a failure
     * the catalog fields may still be unset.
     */
    public void initialize (String inRep, UserSession session){
    	MxUser user = null;
        try{
            if (session != null) { user = session.getUser(); }

            initialize(inRep,user);

        }catch(Exception e){
            debug.exception("Error initializing SWDeploymentDataModel - "+e);
            e.printStackTrace();
        }
    }

	/**
	 * versionList is null-checked because it stays null until setVersionList or readXeXmlData
	 * assigns it.
	 */
	public void clearComponentList() {
		if (componentList != null)
			componentList.clear();
		if (bundleList != null)
			bundleList.clear();
		if (osList != null)
			osList.clear();
		if (divisionList != null)
			divisionList.clear();
		if (versionList != null)		
			versionList.clear();
		if (nameList != null)		
			nameList.clear();
	}

	/**
	 * Clears the same six lists as clearComponentList.
	 */
	public void clearBundleList() {
		if (componentList != null)
			componentList.clear();
		if (bundleList != null)
			bundleList.clear();
		if (osList != null)
			osList.clear();
		if (divisionList != null)
			divisionList.clear();
		if (versionList != null)		
			versionList.clear();
		if (nameList != null)		
			nameList.clear();
	}
    
	public SWTreeEventData getCatalogData() {
		return swEventData;
    }

    public boolean getForce() {
        return force;
    }
    
    public void setForce(boolean inForce) {
        this.force = inForce;
    }
    
    public Vector getComponentList() {
        return componentList;
    }
    
    public void setComponentList(Vector inComponentList) {
        this.componentList = inComponentList;
    }
    
    /**
     * Linear search that returns the first index, or -1. An entry matches when the name is equal
     * and the stored OS and division each equal either the object's key or its display name. Since
     * the add methods store keys, a lookup with the same swObj matches on the keys. osList and
     * divisionList must be at least as long as componentList.
     */
    public int findComponentInList(String component, SWComponentObject swObj) {

    	int retval = -1;
    	for (int i = 0; i < componentList.size(); i++) {
    		String componentName = (String)componentList.get(i);
    		String os = (String)osList.get(i);
    		String division = (String)divisionList.get(i);
    		if ((componentName.equals(component)) &&
    			(os.equals((swObj.getOsKey())) || os.equals(swObj.getOSName())) &&
    			(division.equals(swObj.getDivisionKey()) || division.equals(swObj.getDivision()))){
   				retval = i;
    			break;
    		}
    	}
    	return retval;
    }

    /**
     * Returns false and adds nothing for a duplicate. The bundle slot gets "" so the lists stay
     * aligned for a plain component.
     */
    public boolean addComponentToList(String component, SWComponentObject swObj) {
    	
    	boolean retval = false;

		if (findComponentInList(component, swObj) < 0) {
			componentList.add(component);
			bundleList.add("");
			nameList.add(swObj.getSWName());
			osList.add(swObj.getOsKey());
			divisionList.add(swObj.getDivisionKey());
			retval = true;
		}
    	return retval;
    }

    public Vector getBundleList() {
        return bundleList;
    }
    
    public void setBundleList(Vector inBundleList) {
        this.bundleList = inBundleList;
    }

    /**
     * Same duplicate check as addComponentToList, but the bundle slot holds the bundle's component
     * string.
     */
    public boolean addBundleToList(String bundleName, String bundleComponents, SWComponentObject swObj) {

    	boolean retval = false;

		if (findComponentInList(bundleName, swObj) < 0) {
	    	bundleList.add(bundleComponents);
			componentList.add(bundleName);
			nameList.add(swObj.getSWName());
			osList.add(swObj.getOsKey());
			divisionList.add(swObj.getDivisionKey());
			retval = true;
		}
    	return retval;
    }

    public void setNameList(Vector inNameList) {
        this.nameList = inNameList;
    }
        
    public Vector getNameList() {
        return nameList;
    }
        
    public Vector getVersionList() {
        return versionList;
    }
    
    public void setVersionList(Vector inVersionList) {
        this.versionList = inVersionList;
    }

	public Vector getOSList() {
        return osList;
    }
    
	public Vector getDivisionList() {
        return divisionList;
    }

    /**
     * Returns an Integer when the device key is positive, otherwise the repository string, so
     * callers must test the type. A key of 0 or -1 falls back to the string.
     */
    public Object getRepository() {
		if (repositoryDeviceKey > 0) {
			return new Integer(repositoryDeviceKey);
		} else {
        	return sRepository;
        }
    }

    public void setRepository(String inRepository) {
        this.sRepository = inRepository;
    }
    
    /**
     * Setting the string form does not reset this key, so a positive key keeps precedence over a
     * later string.
     */
    public void setRepository(int inRepository) {
		this.repositoryDeviceKey = inRepository;
    }
    
    public boolean getWakeUp() {
        return bWakeUp;
    }

    public void setWakeUp(boolean inWakeUp) {
        this.bWakeUp = inWakeUp;
    }
    

    public boolean getReboot() {
        return bReboot;
    }

    public void setReboot(boolean inReboot) {
        this.bReboot = inReboot;
    }

    /**
     * Unlike findComponentInList, this compares the OS and division display names, not keys. It
     * returns the first match in the hashtable's enumeration order, or null when there is no match
     * or no table.
     */
    public SWComponentObject getObjectFromName(String name, String os, String division) {
        Hashtable leafHash = swEventData.getHashTable();
        SWComponentObject retObj = null;
        if (leafHash != null) {
            boolean found = false;
            Enumeration componentKeyEnum = leafHash.keys();
            Object userObjectKey;
            SWDeploymentTreeNode tempNode =null;
            SWComponentObject tempObject;
            while (componentKeyEnum.hasMoreElements()&&(!found)){
                userObjectKey=componentKeyEnum.nextElement();
                tempNode=(SWDeploymentTreeNode)leafHash.get(userObjectKey);
                tempObject=(SWComponentObject)tempNode.getNodeId();
                if ((tempObject.findPkgName(name) >= 0) && 
					tempObject.getOSName().equals(os) && 
					tempObject.getDivision().equals(division))  {
                    retObj = tempObject;
                    found = true;
                }				
            }
        }
        else {
            retObj = null;
        }
        return retObj;
    }
   
    /**
     * When the static table is null, it builds a throwaway model whose initialize fills the table.
     * Each package name maps to the long name of the first catalog object containing it, or to
     * itself. For example, ["a","b"] with only "a" known gives [long name of a, "b"]. If the table
     * is still null, it returns a clone of the input.
     */
    public static Vector getLongNamesFromPkgNames(Vector componentList, MxUser user) {
    	
    	Vector swNameVector = new Vector(1);

    	if (SWDataTable == null) {
	   	
    		SWDeploymentDataModel swData = new SWDeploymentDataModel();
    		swData.initialize("", user);
    	}	

		if (SWDataTable != null) {
       	 	
	       	String sIn = null;
	    	SWComponentObject matchedObj = null;
			for (int i = 0; i < componentList.size(); i++) {
				sIn = (String)componentList.get(i);
				boolean found = false;
		        Enumeration componentKeyEnum = SWDataTable.keys();
		        Object userObjectKey;
		        SWDeploymentTreeNode tempNode =null;
		        SWComponentObject tempObject;
				matchedObj = null;
			    while (componentKeyEnum.hasMoreElements()) {
			        userObjectKey=componentKeyEnum.nextElement();
			        tempNode=(SWDeploymentTreeNode)SWDataTable.get(userObjectKey);
			        tempObject=(SWComponentObject)tempNode.getNodeId();
			                if (tempObject.findPkgName(sIn) >= 0) {
			            		matchedObj = tempObject;
			            		break;
			            }	                
			    }
			    if (matchedObj != null) 
					swNameVector.add(matchedObj.getSWName());
				else 	  
					swNameVector.add(sIn);
                   
			}
    	} else {
    		swNameVector = (Vector)componentList.clone();
    	}    		  

    	return swNameVector;
    }
    
    /**
     * The result is the position within swObj's package list of the first componentList entry that
     * swObj knows, not an index into componentList. It is -1 when none match or the list is null.
     */
    public int getSelVersionFromName(SWComponentObject swObj) {

    	int index = -1;
    	if (componentList != null) {
        	String sListName = null;
        	for (int i = 0; i < componentList.size(); i++) {
        		sListName = (String)componentList.get(i);
        		index = swObj.findPkgName(sListName);
        		if (index >= 0)
        			break;
        	}
        } 
        return index;
    }

    /**
     * All five values are read before the bounds check, so an out-of-range index throws. At either
     * end, or for any direction other than "up" or "down", nothing moves and index is returned.
     * Example: size 3, index 1, "down": after removal the size is 2, the item is inserted at 2,
     * and 2 is returned.
     */
    public int moveComponent(int index, String direction) {

		int retval = index;
		String component = (String)componentList.get(index);
		String bundleComponents = (String)bundleList.get(index);
		String name = (String)nameList.get(index);
		String os = (String)osList.get(index);
		String division = (String)divisionList.get(index);
		if (direction.equals("up") && index > 0) {
			componentList.remove(index);
			bundleList.remove(index);
			nameList.remove(index);
			osList.remove(index);
			divisionList.remove(index);
			componentList.insertElementAt(component,index - 1);
			bundleList.insertElementAt(bundleComponents,index - 1);
			nameList.insertElementAt(name,index - 1);
			osList.insertElementAt(os,index - 1);
			divisionList.insertElementAt(division,index - 1);
			retval = index - 1;
		} else if (direction.equals("down") && index < componentList.size() - 1) {
			componentList.remove(index);
			bundleList.remove(index);
			nameList.remove(index);
			osList.remove(index);
			divisionList.remove(index);
			componentList.insertElementAt(component,index + 1);
			bundleList.insertElementAt(bundleComponents,index + 1);
			nameList.insertElementAt(name,index + 1);
			osList.insertElementAt(os,index + 1);
			divisionList.insertElementAt(division,index + 1);
			retval = index + 1;
		}
		return retval;
    }
	static {
	  debug=new DebugSubsystem(SWDeploymentDataModel.class);
	  // Resolves the MX_BASE_DIR path property.
	  String baseDir = MxPathProperty.getExpandedPath("MX_BASE_DIR").toString();
	  // The result ends in a backslash so a folder name can be appended directly.
	  swMaintDir = baseDir.substring(0,baseDir.length())+"\\"+dirName+"\\";
	}

	/**
	 * Assigned in the static initializer above.
	 */
	static public DebugSubsystem debug;


    /**
     * The folder comes from the task name under swMaintDir. Its .log files are deleted, then the
     * file named after the first componentList entry, then the folder, which File.delete removes
     * only if it is empty. An empty componentList makes get(0) throw; the catch absorbs it and
     * leaves the folder.
     */
    private void deleteSwitchTaskFiles(String nameString){

	    File directoryFile = null;
	    File file1 = null;
	    File file2= null;
		String fullPath = null;
		StringBuffer sb = null;
	    String ssoUrl = null;
		String location = SWDeploymentComponent.createFolderNameFromTaskName(nameString);

		sb = new StringBuffer(swMaintDir);
		sb.append(location);
		fullPath = sb.toString();

		try{
			directoryFile = new File(fullPath);
			if (directoryFile.exists()){
				String[] fileList = directoryFile.list();
				for (int i=0; i<fileList.length; i++){
					String file = fileList[i];
					if (file.endsWith(".log")){
						sb = new StringBuffer(fullPath);
						sb.append("/"); sb.append(file);
						file1 = new File(sb.toString());
						if (file1.exists()) file1.delete();
					}
				}
				sb = new StringBuffer(fullPath);
				sb.append("/"); sb.append((String) componentList.get(0));
				file1 = new File(sb.toString());
				if (file1.exists()) file1.delete();

				directoryFile.delete();

			}
		} catch (Throwable e){
			System.out.println("VCRepositoryController.getSupportPackComponents - error: "+e);
			e.printStackTrace();
		}
    }

    /**
     * Exceptions are printed and not rethrown, so task deletion goes on even if file cleanup
     * fails.
     */
    public void cleanupForDeleteTask(TaskObject task){
		try{
			deleteSwitchTaskFiles(task.getNameString());
		}catch(Exception e){
			System.out.println("in InitialPSPInstallCommandToolParameters.cleanupForDeleteTask - error deleting task parameters: "+e);
			e.printStackTrace();
		}
	}
    
    
	/**
	 * Writes class version "2.0" and wraps the superclass data before this class's properties. The
	 * property names must match those read in readXeXmlData. Any exception makes the method return
	 * null.
	 */
	public String writeXeXmlDataString(){
        try{
            StringBuffer sb = new StringBuffer("");
            sb.append(XeXmlHelper.classHeader(this.getClass().getName(), "2.0"));
            sb.append(XeXmlHelper.superClassWrapper(super.writeXeXmlDataString()));
            
            sb.append(XeXmlHelper.simpleBooleanProperty("rebootDevice",bReboot));
            sb.append(XeXmlHelper.simpleBooleanProperty("wakeDevice", bWakeUp));
            sb.append(XeXmlHelper.simpleBooleanProperty("force", force));
            sb.append(XeXmlHelper.stringVectorProperty("componentList", componentList));
            sb.append(XeXmlHelper.stringVectorProperty("bundleList", bundleList));
            sb.append(XeXmlHelper.simpleStringProperty("repository", sRepository));
            sb.append(XeXmlHelper.stringVectorProperty("nameList", nameList));
			sb.append(XeXmlHelper.stringVectorProperty("versionList", versionList));
			sb.append(XeXmlHelper.stringVectorProperty("osList", osList));
			sb.append(XeXmlHelper.stringVectorProperty("divisionList", divisionList));
			sb.append(XeXmlHelper.simpleIntegerProperty("repositoryDeviceKey", new Integer(repositoryDeviceKey)));
			sb.append(XeXmlHelper.classTrailer());
            return sb.toString();
        }catch(Exception e){
            System.out.println("in SWDeploymentDataModel.writeXeXmlDataString() - error creating xml: "+e);
            e.printStackTrace();
        }

        return null;
    }


    /**
     * The classVersion attribute is read but not used. Each property replaces its field.
     * repositoryDeviceKey is kept when the property is absent. An exception is printed and
     * swallowed, so fields read before the failure hold new values and the rest keep their old
     * ones.
     */
    public void readXeXmlData(Node parent) throws XeXmlException{
        try{
            XeXmlHelper.getAttribute("classVersion",parent);

            //get class specific properties
            bReboot = XeXmlHelper.getSimplebooleanPropertyByName("rebootDevice", parent);
            bWakeUp = XeXmlHelper.getSimplebooleanPropertyByName("wakeDevice", parent);
            force = XeXmlHelper.getSimplebooleanPropertyByName("force", parent);
            componentList = XeXmlHelper.getStringVectorByName("componentList", parent);
            bundleList = XeXmlHelper.getStringVectorByName("bundleList", parent);
            sRepository = XeXmlHelper.getSimplePropertyByName("repository", parent);
            nameList = XeXmlHelper.getStringVectorByName("nameList", parent);
            versionList = XeXmlHelper.getStringVectorByName("versionList", parent);
            osList = XeXmlHelper.getStringVectorByName("osList", parent);
            divisionList = XeXmlHelper.getStringVectorByName("divisionList", parent);
            Integer iValue = XeXmlHelper.getSimpleIntegerPropertyByName("repositoryDeviceKey", parent);
			if (iValue != null)
				repositoryDeviceKey = iValue.intValue();

        }catch(Exception e){
            System.out.println("In SWDeploymentDataModel.readXeXmlData - error retrieving data."+e);
        }
    }


}
