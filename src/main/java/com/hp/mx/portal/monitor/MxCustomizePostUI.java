package com.hp.mx.portal.monitor;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxGroupClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.collectionmanager.MxCollectionMemberAddException;
import com.hp.mx.core.collectionmanager.MxCollectionMemberDeleteException;
import com.hp.mx.core.group.MxDuplicateGroupException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.portal.core.MxObj;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * This class handles the requests passed on from the Tree and Table Customization Dialogs.
 * The main tasks include CRUD operations on Collection objects.
 */
public class MxCustomizePostUI {
	private final static DebugSubsystem m_debug = new DebugSubsystem(
			MxCustomizePostUI.class, "UINavigation");
	private MxLoginBean m_loginBean = null;
	private MxCollectionClient myCollectionClient = null;
	private MxGroupClient myGroupClient = null;
	private MxQueryClient myQueryClient = null;
	private MxNodeClient myNodeClient = null;
	private boolean m_bFirstTime = true;
	private MxResourceBean m_resBean = null;

	/**
	 * m_command is set to value of the parameter "command" received in the
	 * HttpRequest. Possible values are: addnewcoll, delcol, dellist etc.
	 * refer to the method doDBOperation for details
	 */
	private String m_command = "";
	/**
	 * selectedId is the ID to be selected in the customze dialog after
	 * page get refreshed. this needs to be set after doing an successful
	 * addnewcol or delcol 
	 */
	private String m_selectedId = "";

	/**
	 * returns the command
	 * 
	 * @return this.m_command
	 */
	public String getCommand() {
		return m_command;
	}

	/**
	 * sets the command
	 * 
	 * @param command
	 */
	public void setCommand(String command) {
		m_command = command;
	}

	/**
	 * returns the selectedId
	 * 
	 * @return m_selectedId
	 */
	public String getSelectedId() {
		return m_selectedId;
	}

	/**
	 * sets the selectedId
	 * 
	 * @param selectedId
	 */
	public void setSelectedId(String selectedId) {
		m_selectedId = selectedId;
	}

	/**
	 * returns if it is the first time invocation of this method and then sets
	 * the flag
	 * 
	 * @return
	 */
	public boolean isFirstTime() {
		// This returns true only on the first call for an instance and false on every later call.
		boolean b = m_bFirstTime;
		m_bFirstTime = false;
		return b;
	}

	/**
	 * method used to initialize the Bean
	 * 
	 * @param loginBean
	 */
	public void initBean(MxLoginBean loginBean) {
		final String METHOD_NAME = "MxCustomizePostUI:initBean()";
		m_debug.enter(METHOD_NAME);
		// Only the first login bean is kept, and later calls leave the cached clients unchanged.
		if (m_loginBean == null) {
			m_loginBean = loginBean;
			myCollectionClient = m_loginBean.getCollectionClient();
			myGroupClient = m_loginBean.getGroupClient();
			myQueryClient = m_loginBean.getQueryClient();
			myNodeClient = m_loginBean.getNodeClient();
			// A missing "MxMonitor" bundle is only logged, and m_resBean stays null.
			try {
				m_resBean = new MxResourceBean(loginBean.getLocale(),
				"MxMonitor");
			} catch (MissingResourceException ex) {
				m_debug.exception(ex);
			}
		}
		m_debug.exit(METHOD_NAME);
	}

	/**
	 * method called from the various dialogs. This is used for all kinds of
	 * collection/list CRUD operations <br>
	 * The valid commands are: <br>
	 * addnewcoll - add a new collection <br>
	 * delcol - delete a collection <br>
	 * dellist - delete a list <br>
	 * modifycol - modify a collection properties <br>
	 * editcoll - edit a collection properties <br>
	 * movecol - move a collection <br>
	 * copycol - copy a collection <br>
	 * addnewcombocoll - add a new combo collection <br>
	 * editcombocoll - edit a combo collection <br>
	 * Combo collections are collections created by combining two filters
	 * (an event filter and a system filter).
	 * 
	 * @param request
	 *            - HttpServletResquest contains "command" parameter that
	 *            contains commands. 
	 * @return String
	 *         - Return final result of an action. Return empty String if
	 *         operation is sucessful. 				
	 */
	public String doDBOperation(HttpServletRequest request) throws Exception {

		final String METHOD_NAME = "MxCustomizePostUI:doDBOperation()";
		m_debug.enter(METHOD_NAME);
		String errorMessage = "";
		String command = request.getParameter("command");		
		if (command == null) {
			m_debug.finest("command is null");
			return "command is null";
		} else {
			// The command is stored before dispatch, so getCommand reports the last command tried
			// even when it is unknown or fails. A null command leaves the earlier value.
			m_command = command;
			// Commands are matched case-insensitively, so "DelCol" runs deleteCollection.
			if(command.equalsIgnoreCase("addnewcoll")){
				errorMessage =  addNewCollection(request);
			}
			else if(command.equalsIgnoreCase("dellist")){
				errorMessage = deleteList(request);
			}
			else if(command.equalsIgnoreCase("delcol")){
				errorMessage = deleteCollection(request);
			}
			else if(command.equalsIgnoreCase("modifycol")){
				errorMessage = modifyCollection(request);
			}
			else if(command.equalsIgnoreCase("editcoll")){
				errorMessage = editCollection(request);
			}
			else if(command.equalsIgnoreCase("movecol")){
				errorMessage = moveCollection(request);
			}
			else if(command.equalsIgnoreCase("copycol")){
				errorMessage = copyCollection(request);
			}
			else if(command.equalsIgnoreCase("addnewcombocoll")){
				errorMessage = addNewComboCollection(request);
			}
			else if(command.equalsIgnoreCase("editcombocoll")){
				errorMessage = editComboCollection(request);
			}
			else{
				errorMessage = "Command is not defined"+ command;
			}

			m_debug.exit(METHOD_NAME);
			// Every double quote in the message becomes a single quote so it can sit inside a
			// double-quoted string. Exceptions thrown by a handler leave without this step and
			// without the exit log.
			return errorMessage.replace('"', '\'');

		}

	}

	/**
	 * method to add a new collection.
	 * @param request
	 * @return String - Returns empty String if add is successful
	 * @throws Exception 
	 */
	public String addNewCollection(HttpServletRequest request)throws Exception{

		final String METHOD_NAME = "MxCustomizePostUI:addNewCollection()";
		m_debug.enter(METHOD_NAME);
		String colName = request.getParameter("newCollName");
		String[] selectedMembers = request.getParameterValues("selectedOption");
		String inframe = request.getParameter("inframe");
		boolean createNewParentCol = false;

		String parentChoice = request.getParameter("parentChoice");
		m_debug.fine("--->parentChoice"+parentChoice);
		if(parentChoice!=null && parentChoice.equals("newColl"))
			createNewParentCol = true;

		if(inframe ==null) inframe="";
		// The selection is cleared before any work, so a failure never leaves the previous id
		// selected.
		setSelectedId("");
		MxObjectID parentCollectionID = null;
		MxObjectID newCollId = null;

		try{

			//Could throw exception if no/invalid parent id is returned
			parentCollectionID = parseParentIdFromRequest(request);
		}catch(Exception e){
			m_debug.error(e.getMessage());
			m_debug.exit(METHOD_NAME);
			throw e;
		}
		try{
			m_debug.fine("--->creating new collection");			
			newCollId = createNewCollection(colName,parentCollectionID);
			m_selectedId = newCollId.toString();
			m_debug.fine("--->successfully created new collection"+m_selectedId);
		}catch(Exception e){
			StringBuffer errorString = new StringBuffer(e.getMessage());
			m_debug.error(e.getMessage());
			// Only a parent created by this request is deleted. An existing parent is never
			// touched on failure.
			if(createNewParentCol){
				//delete the newly created parent collection
				m_debug.fine("--->Deleting the newly created parent collection object");
				try{
					myCollectionClient.deleteCollection(parentCollectionID);
				}
				catch(Exception ex){
					// A failed rollback is appended to the returned text and not thrown, so the
					// original creation error stays first in the message.
					errorString.append("Error rolling back newly created parent collection "+ ex.getLocalizedMessage());
				}
			}
			m_debug.exit(METHOD_NAME);
			// A creation failure is returned as a message, while member-adding failures below are
			// thrown.
			return errorString.toString();
		}

		try{
			// Form members take precedence. The selection bean is used only when no selectedOption
			// was posted and inframe is "treeview". In every other case the new collection is
			// created with no members.
			if(selectedMembers!=null){
				addMembersToCollection(selectedMembers, newCollId);

			}else if(selectedMembers==null && inframe.equals("treeview")) {
				addMembersFromSelectionObject(newCollId);
			}
		}catch(Exception e){
			m_debug.error(e.getMessage());
			m_debug.exit(METHOD_NAME);
			throw e;
		}

		m_debug.exit(METHOD_NAME);
		return "";
	}

	/**
	 * Parse parent collection id from the request or create a new collection
	 * @param request
	 * @return MxObjectID
	 * @throws Exception
	 */
	public MxObjectID parseParentIdFromRequest(HttpServletRequest request) throws Exception{
		MxObjectID parentCollectionID = null;
		String parentCol = request.getParameter("parentCollObj");		
		String newParentColName = null;
		String newGParentCol = null;
		String parentChoice = request.getParameter("parentChoice");
		m_debug.fine("--->parentChoice"+parentChoice);
		// With "newColl", a new parent is created under the collection named by newGParentCollObj.
		// Otherwise parentCollObj names an existing parent and nothing is created.
		if(parentChoice!=null && parentChoice.equals("newColl")){

			m_debug.fine("--->Creating a new Parent Collection for the new collection");
			newParentColName = request.getParameter("newParentCollName");
			newGParentCol = request.getParameter("newGParentCollObj");
			MxObjectID grantParentCollectionID = null;
			try{
				grantParentCollectionID = getParentCollectionIdFromString(newGParentCol);
			}catch(Exception e){
				m_debug.error("Grand Parent ID ERROR::"+e.getMessage());
				throw new Exception(m_resBean.getString("customize.invalidparentid"),e);
			}
			try{
				m_debug.fine("--->Creating the new Grand Parent collection");	
				parentCollectionID = createNewCollection(newParentColName,grantParentCollectionID);
				m_debug.fine("--->successfully created new grant Parent collection"+parentCollectionID);
			}catch(Exception e){
				m_debug.error("New Parent Collection error:"+e.getMessage());
				throw new Exception("New Parent Collection creation error: "+e.getMessage(),e);
			}
		}else{
			try{
				m_debug.fine("--->Getting the existing Parent Collection");
				parentCollectionID = getParentCollectionIdFromString(parentCol);				

			}catch(Exception e){
				m_debug.error(e.getMessage());
				throw new Exception(m_resBean.getString("customize.invalidparentid"),e);				
			}
		}		

		return parentCollectionID;		
	}


	/**
	 * This parses "key=value;key=value" and returns the value of the first pair whose key matches
	 * exactly, case-sensitively, or null if no key matches. For example,
	 * "collectionName=Equipment;collectionID=42" with key "collectionID" gives "42". A null input
	 * throws NullPointerException. A matching key with no '=' throws
	 * ArrayIndexOutOfBoundsException, and a value that contains '=' is cut at it, so "a=b=c" gives
	 * "b".
	 */
	private String getValueForKey(String keyValueString,String key )
	{
		m_debug.fine("--->Getting Value for Key="+key+" from the keyValue String"+keyValueString);
		String value = null;
		String[] propString = keyValueString.split(";");
		if(propString!=null && propString.length > 0 )
		{
			for (int i=0; i<propString.length;i++){
				String[] keyValuePair = propString[i].split("=");
				if(keyValuePair!=null && keyValuePair.length > 0 ){
					if(keyValuePair[0].equals(key))
					{
						m_debug.fine("--->Got value for key="+keyValuePair[1]);
						return keyValuePair[1];
					}
				}
			}
		}else{
			return null;
		}
		return value;
	}


	/**
	 * Returns the a collection id from the parentCol string
	 * example of parent col string= domainobject=MX.COLLECTION;collectionName=Equipment;collectionType=Tree;collectionID=<id>;editFlags=0
	 * Errors are logged and null is returned.
	 * @param parentColString
	 * @return
	 * @throws Exception -
	 */
	private MxObjectID getParentCollectionIdFromString(String parentColString) throws Exception{		
		String parentColId = null;
		MxObjectID parentCollectionID = null;

		try{
			if(parentColString == null)
			{
				m_debug.fine("--->Parent Col property string is null");
				// This exception is caught just below, so a null input also ends in a null return.
				throw new Exception("customize.invalidparentid");
			}else{
				m_debug.fine("--->parent Col="+parentColString);
				parentColId = getValueForKey(parentColString,"collectionID");								
				m_debug.fine("--->parent Col Id="+parentColId);				
				parentCollectionID = new MxObjectID(new MxGUID(parentColId));
			}

		}catch(Exception e){
			m_debug.error(e.getMessage());
		}

		return parentCollectionID;
	}
	/**
	 * method to add a new collection
	 * @param colName
	 * @param parentCollectionID
	 * @return MxObjectID - collection id of the newly created collection 
	 */
	private MxObjectID createNewCollection(String colName,
			MxObjectID parentCollectionID)throws Exception {

		MxCollection parentCollObj = null;
		MxCollection newColl = null;
		String collDefaultView = null;
		MxObjectID newCollId = null;
		try{
			parentCollObj = myCollectionClient.getCollection(parentCollectionID);
			int parentCollType = parentCollObj.getType();
			// A parent of type 2 gets default view "none" and any other type gets "treeview". The
			// new collection is created with the parent's type.
			if (parentCollType == 2) {
				collDefaultView = "none";
			} else {
				collDefaultView = "treeview";
			}
			newColl = myCollectionClient.addCollection(colName,
					collDefaultView, false, 0, parentCollType);
			newCollId = newColl.getObjectID();
			m_debug.finest("NewCollectionID is "+newCollId);

		} catch(Exception e){
			m_debug.error(e.getMessage());
			throw e;			
		}

		try{
			// The collection already exists when this link step runs, and a failure here does not
			// delete it.
			myCollectionClient.addMemberToCollection(parentCollectionID,newCollId,"COLLECTION", false, -1,
		    		0, collDefaultView);
			return newCollId;
		}
		catch(Exception e){
			m_debug.error(e.getMessage());
			// MxCollectionMemberAddException passes through unchanged so its own message reaches
			// the user; every other exception is wrapped in the localized message.
			if( e instanceof MxCollectionMemberAddException){
				throw e;
			}else{
			throw new Exception(m_resBean.getString("customize.couldnotaddnewmembertoparentcollection"),e);
			}
		}
	}
	
	/**
	 * method to add a new combo collection
	 * @param colName
	 * @param parentCollectionID
	 * @return MxObjectID - collection id of the newly created collection 
	 */
	private MxObjectID createNewComboCollection(String colName, MxObjectID systemCollectionID, MxObjectID eventCollectionID,MxObjectID parentCollectionID)throws Exception {

		MxCollection parentCollObj = null;
		MxCollection newColl = null;
		String collDefaultView = null;
		MxObjectID newCollId = null;
		try{
			newColl = myCollectionClient.addComboCollection(colName, systemCollectionID, eventCollectionID, parentCollectionID);				
			
			newCollId = newColl.getObjectID();
			
			m_debug.fine(" ---------------->");
			m_debug.finest("--->New Collection ID is "+newCollId);
			m_debug.fine(" ---------------->");
		} catch(Exception e){
			m_debug.error(e.getMessage());
			throw e;			
		}

		return newCollId;
	}


	/**
	 * Each option is a ';'-separated list of key=value fields read by position, not by key: 0 is
	 * the GUID, 1 the name, 2 the type and 5 the default view; fields 3 and 4 are not read here.
	 * An option with fewer than six fields, or a field with no '=', throws, and the error is
	 * wrapped with the member name read so far. The first failing option stops the loop, and the
	 * options before it stay added.
	 */
	private void addMembersToCollection(String[] selectedMembers, MxObjectID newCollId) throws Exception{
		int optionLen = 0;
		if(selectedMembers!=null){
			optionLen= selectedMembers.length;
			m_debug.finest("Total # of members"+optionLen);
		}
		else{
			m_debug.finest("no members are selected");
		}
		for (int i = 0; i < optionLen; i++) {
			String selectedMemberName = "";
			try{
				String objectType = null;
				String defaultView = "treeview";
				int editFlag = 0;
				boolean isPublic = true;
				boolean isHidden = false;
				MxObjectID currMemObjID = null;
				int displayStatusFlag = 0;
				m_debug.finest("Selected Member["+i+"]="+selectedMembers[i]);
				String[] propString = selectedMembers[i].split(";");
				if(propString!=null && propString.length > 0 ){					

					String[] idString = propString[0].split("=");
					if(null != idString && idString.length > 0 )
					{
						currMemObjID = new MxObjectID(new MxGUID(idString[1]));
					}
					String[] nameString = propString[1].split("=");
					if(null != nameString && nameString.length > 0 && nameString[1] != null )
					{						
						selectedMemberName = nameString[1];
					}
					String[] typeString = propString[2].split("=");
					if(null != typeString && typeString.length >0)
					{
						objectType = typeString[1];	
					}
					String[] defaultViewString = propString[5].split("=");
					if(null != defaultViewString && defaultViewString.length >0)
					{
						defaultView = defaultViewString[1];	
					}
									
					
					// The type overrides the posted view. A node always gets "none" and a query
					// "tableview". A collection keeps the posted view but gets display status -1,
					// and any other type keeps the posted view with status 0.
					if(null != objectType ){
						if(objectType.equalsIgnoreCase("collection")){
							displayStatusFlag = -1;
						}
						else {
							if(objectType.equalsIgnoreCase("node"))
								defaultView = "none";
							else if (objectType.equalsIgnoreCase("query"))
								defaultView = "tableview";
						}
					}

				}
				if(null != objectType && null != currMemObjID){
					m_debug.finest("memObjId=" +currMemObjID+ "parentObjId="+newCollId+
							"objectType" + objectType + "isHidden" +isHidden+ 
							"displayStatusFlag"+ displayStatusFlag + "editFlag" + editFlag+
							"defaultView"+defaultView+"isPublic" + isPublic);
					// The type is sent in upper case, so "query" from the form becomes "QUERY".
					MxCollectionMember newMember = myCollectionClient.addMemberToCollection(newCollId,currMemObjID,"" +objectType.toUpperCase(), isHidden, displayStatusFlag,
							editFlag, defaultView);
					if (newMember != null){
						m_debug.finest("New Member Added");
					}else{
						m_debug.fine("--->newMember added is null");
					}
				}else{
					m_debug.fine("--->objectType or ID is null");
				}
			}catch(Exception e){
				m_debug.error("adding members to collection" +e.getMessage());
				// selectedMemberName is still empty when the failure happens before field 1 is
				// read.
				throw new Exception(m_resBean.getString("customize.couldnotaddmembers")+selectedMemberName,e);
			}
		}		

	}

	private void addMembersFromSelectionObject(MxObjectID newCollId) throws Exception{
		MxObjSelections selObj = m_loginBean.getSelectionBean();
		MxObj currObj = null;
		List selectionList = selObj.getObjList().toList();
		Iterator iter = selectionList.iterator();
		// The index only counts iterations; the element comes from the iterator, so both advance
		// together over the same list.
		for (int i = 0; i < selectionList.size(); i++) {
			String selectedMemberName = "";
			currObj =(MxObj)iter.next();
			try{
				String objectType = null;
				String defaultView = "treeview";
				int editFlag = 0;
				boolean isPublic = true;
				boolean isHidden = false;
				MxObjectID currMemObjID = null;
				int displayStatusFlag = 0;
				m_debug.finest("Selected Member["+i+"]="+currObj);

				currMemObjID = new MxObjectID(currObj.getGuidObj());
				selectedMemberName = currObj.getName();

				// object type 5 is a collection, 3 is a query
				if(currObj.getType() == MxObj.TYPE_COLLECTION){
					objectType = "COLLECTION";
				}
				else{
					if(currObj.getType() == MxObj.TYPE_QUERY){
					objectType = "QUERY";
	                    defaultView = "tableview";
	                    // For a query, the member id is rebuilt from the query's numeric id
	                    // through MxGUID.getNewInstance instead of using the selection's GUID.
	                    int queryId  = currObj.getAsId(MxObj.TYPE_QUERY);
	                    currMemObjID = new MxObjectID(
                                MxGUID.getNewInstance(new Query(), queryId));	                    
	                }
					else{
						// Any selected type other than collection or query is added as a NODE.
						objectType = "NODE";
					}
				}

				if(objectType.equalsIgnoreCase("collection")){
					displayStatusFlag = -1;
				}
				else {
					if(objectType.equalsIgnoreCase("node"))
						defaultView = "none";
				}
				if(null != objectType && null != currMemObjID){
					m_debug.finest("memObjId=" +currMemObjID+ "parentObjId="+newCollId+
							"objectType" + objectType + "isHidden" +isHidden+ 
							"displayStatusFlag"+ displayStatusFlag + "editFlag" + editFlag+
							"defaultView"+defaultView+"isPublic" + isPublic);
					MxCollectionMember newMember = myCollectionClient.addMemberToCollection(newCollId,currMemObjID,objectType.toUpperCase(), isHidden, displayStatusFlag,
							editFlag, defaultView);
					if (newMember != null){
						m_debug.finest("New Member Added");
					}else{
						m_debug.fine("--->newMember added is null");
					}
				}else{
					m_debug.fine("--->objectType or ID is null");
				}
			}catch(Exception e){
				m_debug.error("adding members to collection" +e.getMessage());
				throw new Exception(m_resBean.getString("customize.couldnotaddmembers")+selectedMemberName,e);				
			}
		}		

	}
	
	/**
	* method to delete a collection. Empty String is returned if deletion is success.
	* @param 	request
	* @return String
	* @throws Exception
	*/
	public String deleteCollection(HttpServletRequest request)throws Exception{
		final String METHOD_NAME = "MxCustomizePostUI:deleteCollection()";
		m_debug.enter(METHOD_NAME);
		String errorMsg = "";
		String colIdStr = request.getParameter("selColId");
		if(colIdStr!=null){
			m_debug.fine("--->colIdStr= "+colIdStr);
		}
		else{
			m_debug.fine("--->collection id is null");
		}

		try{
			MxObjectID collectionID = null;
			try{
				// A missing selColId makes trim() throw, which lands here, so it is returned as
				// invalid parameters instead of being thrown.
				collectionID = new MxObjectID(new MxGUID(colIdStr.trim()));
				m_debug.fine("--->deleting colIdStr="+collectionID);
			}catch(Exception e){
			errorMsg = m_resBean.getString("customize.invalidparameters");				
			m_debug.exit(METHOD_NAME);
			return errorMsg;
			}
			
			myCollectionClient.deleteCollection(collectionID);
		}catch(Exception ex){
			m_debug.error(ex.getMessage());			
			m_debug.exit(METHOD_NAME);
			throw ex;
		}

		if(errorMsg.equals("")){
			setSelectedId("");
		}
		return errorMsg;				
	}

	/**
	 * Method to modify collection default view and visibility. Empty String is returned
	 * if modification is success.
	 * 
	 * @param request
	 * @return String
	 * @throws Exception 
	 */
	public String modifyCollection(HttpServletRequest request) throws Exception {
		final String METHOD_NAME = "MxCustomizePostUI:modifyCollection()";
		m_debug.enter(METHOD_NAME);

		String errorMsg = "";
		// All six parameters are required. A missing one makes trim() throw NullPointerException
		// before the try block, so it leaves the method as an exception rather than as a message.
		String colIdStr = request.getParameter("selColId").trim();
		String parentIdStr = request.getParameter("selParentId").trim();
		String defaultView = request.getParameter("selDefaultView").trim();
		String displayStatusString = request.getParameter("selStatusFlag").trim();
		String hiddenFlag = request.getParameter("selVisibleFlag").trim();
		String colType = request.getParameter("selColType").trim();
		
		int displayStatus = 0;
		m_debug.fine("--->colIdStr"+colIdStr+ "parIdStr"+parentIdStr+
				"defaultView"+defaultView+"displayStatus"+ displayStatusString
				+ "colType"+colType+"hiddenFlag"+hiddenFlag);
		
		// Boolean.valueOf is true only for "true" in any case; "yes", "1" or "" all give false.
		boolean isHidden = Boolean.valueOf(hiddenFlag);
		m_debug.fine("--->ishidden"+isHidden);
		//Default status is 0
		if (displayStatusString.equals("1")) {
			displayStatus = 1;			
		} else if(colType.equalsIgnoreCase("COLLECTION")){
			displayStatus = -1;
		}

		try {
			// The parent arrives as a numeric LUID and goes through Long.parseLong, while the
			// member arrives as a GUID string. For example, selParentId "17" becomes new
			// MxGUID(17L). The two forms are not interchangeable.
			MxObjectID parentID = new MxObjectID(new MxGUID(Long
					.parseLong(parentIdStr)));
			MxObjectID memberID = new MxObjectID(new MxGUID(colIdStr));
			
			MxCollectionMember collMem = myCollectionClient.getCollectionMember(parentID,memberID);			
			collMem.setDefaultView(defaultView);
			collMem.setDisplayStatusFlag(displayStatus);
			collMem.setIsHidden(isHidden);
			// The member is fetched fresh and all three changes are written by this one
			// setProperties call.
			myCollectionClient.setProperties(collMem);								
			
		} catch (Exception ex) {
			m_debug.error(ex.getMessage());
			errorMsg = m_resBean.getString("customize.setpropertiesfailed")
					+ ex.getMessage();
			throw ex;
		}

		m_debug.exit(METHOD_NAME);
		return errorMsg;
	}	
		
	/**
	 * Method to edit collection name and members. Empty String is
	 * returned if edit was successful
	 * 
	 * @param request
	 * @return String
	 * @throws Exception
	 */
	public String editCollection(HttpServletRequest request)throws Exception{
		final String METHOD_NAME = "MxCustomizePostUI:editCollection()";
		m_debug.enter(METHOD_NAME);
		String errorMsg = "";
		String newColName = request.getParameter("newColName");
		String oldColName = request.getParameter("oldColName");
		String colId = request.getParameter("colId");
		String[] selectedMembers = request.getParameterValues("selectedOption");
		//Create a collection member list for the new members
		List<MxCollectionMember> resetMxCollMembers =  new Vector<MxCollectionMember>();
		StringBuffer errBuffer = new StringBuffer();


		try{			
			MxObjectID collectionID = null;
			MxCollection collToEdit = null;


			try{
			  //Could throw exception for invalid collection id string	
			  collectionID = new MxObjectID(new MxGUID(colId));
			}catch(Exception e){
			  m_debug.error(e.getMessage());	
			  errorMsg = m_resBean.getString("customize.invalidparameters");
			  m_debug.exit(METHOD_NAME);
			  return errorMsg;					
			}
			//Could throw exception if the collection is not found
			try{			  		
			   collToEdit = myCollectionClient.getCollection(collectionID);				
			}catch(Exception e){
			  m_debug.error(e.getMessage());	
			  errorMsg = m_resBean.getString("customize.collectionotfound");
			  m_debug.exit(METHOD_NAME);
			  return errorMsg;
			}

			//If Collection Name has been changed, then validate its permission for changing
			try{
				if (newColName.equals(oldColName)) {
					m_debug.finest("newColName is same as oldColName");
				}else{
					m_debug.finest("Checking permission for changing the collection Name from " + oldColName +" to "+newColName);

					// edit flag 2 forbids renaming
					if((collToEdit.getEditFlags()& 2) !=2){
						m_debug.finest("Okay to change the collection name from "+ oldColName +"to "+newColName);
						myCollectionClient.setCollectionName(collectionID,newColName);
					}
				}
			}catch(Exception e){
				m_debug.error(e.getMessage());	
				m_debug.exit(METHOD_NAME);
				throw e;
			}

			// Entry i is given position i, so the order of the selectedOption values becomes the
			// member order.
			if(selectedMembers !=null && selectedMembers.length > 0){
				for(int i=0; i<selectedMembers.length; i++){
				m_debug.finest("SelectedMemberList length = "+selectedMembers.length);
					try{
						//Can throw Exception if selectedMembers are not valid property Strings
						String[] propString = selectedMembers[i].split(";");

						try{
							// A bad entry only records an error, and the loop goes on so that all
							// entries are checked before deciding whether to reset.
							MxCollectionMember currMem = createMxCollectionMember(collToEdit,propString,i);
							resetMxCollMembers.add(currMem);
							m_debug.finest("Added an MxCollectionMember for selectedMember["+i+"]");
						} catch(Exception e){
							if(propString!= null && propString.length > 0 )
							{
							m_debug.error("Could not getCollection for propString:"+ propString.toString()+"Reason: "+e.getMessage());
							}
							else{
							m_debug.error("Could not getCollection for Reason: NULL PROPERTY STRING PASSED and "+e.getMessage() );	
							}
							errBuffer.append(m_resBean.getString("customize.couldnotaddmembers"));
						}
					}catch(Exception e){
						m_debug.error("Could not add collection in the selectedMemberList"+i + " Reason:"+e.getMessage());
						errBuffer.append(e.getMessage());	
						errBuffer.append(m_resBean.getString("customize.invalidparameters"));						
					}
				}
			}
			//Reset the collection members with the new member list
			try
			{
				// Membership is replaced only if every selected member was built without error, so
				// one bad entry leaves the whole collection unchanged. When no selectedOption
				// values are sent, the list stays empty and resetAllMembers is called with an
				// empty list.
				if(errBuffer.length() == 0)
					myCollectionClient.resetAllMembers(collectionID, resetMxCollMembers);
			}catch(Exception e){
				m_debug.error("Could not Reset Collection Members"+ e.getMessage());				
				errBuffer.append(m_resBean.getString("customize.couldnotresetmembers"));
				errBuffer.append("::: "+e.getMessage());
			}			

		}catch(Exception e){
			m_debug.error("Thrown Exception" +e);
			if(errBuffer.length()>0 )
			{
				m_debug.error("ErrorBuffer"+errBuffer.toString());
			}						
			// A rename failure is rethrown by the inner catch and lands here, so the caller gets
			// the generic "couldnotedit" message instead of an exception.
			return m_resBean.getString("customize.couldnotedit");
		}		
		m_debug.finest("FINALLY AT THE END OF THE EDIT ERROR SIZE= "+errBuffer.length());
		if(errBuffer.length()>0 )
		{
			return errBuffer.toString();
		}

		return "";
	}


	/**
	 * Method to edit combo collection name and its event/system members. Empty String is
	 * returned if edit was successful
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public String editComboCollection(HttpServletRequest request) throws Exception{
		final String METHOD_NAME = "MxCustomizePostUI:editComboCollection()";
		m_debug.enter(METHOD_NAME);
		
		String errorMsg = "";
		String newColName = request.getParameter("newColName");

		String oldColName = request.getParameter("oldColName");
		String colId = request.getParameter("colId");
		String systemCollection = request.getParameter("systemCollection");
		String eventCollection = request.getParameter("eventCollection");
		
		
		StringBuffer errBuffer = new StringBuffer();

		MxObjectID collectionID = null;
		MxCollection collToEdit = null;
		// The -1 values are replaced on every path that reaches the comparison, since both earlier
		// blocks either assign them or leave the method.
		long currentEventLuid = -1, currentSystemLuid = -1;
		long changedEventLuid = -1, changedSystemLuid = -1;
		
		try{
			collectionID = new MxObjectID(new MxGUID(colId));			
			
			// A missing eventCollection or systemCollection parameter, or a bad id, is caught
			// below and reported as invalid parameters.
			String eventCollectionId = getValueForKey(eventCollection,"collectionID");
			String systemCollectionId = getValueForKey(systemCollection,"collectionID");
			//Get the changed Ids from the request. If changed the Id will be different.			
			
			MxGUID changedEvtCol = new MxGUID(eventCollectionId);
			MxGUID changedSysCol = new MxGUID(systemCollectionId);
			
			changedEventLuid = changedEvtCol.getLUID();
			changedSystemLuid = changedSysCol.getLUID();
			
		}catch(Exception e){
			m_debug.error(e.getMessage());	
			errorMsg = m_resBean.getString("customize.invalidparameters");
			m_debug.exit(METHOD_NAME);
			return errorMsg;					
		}

		//Could throw exception if the collection id from the request is not valid						
		try{			  		
			//Get the collection Object
			collToEdit = myCollectionClient.getCollection(collectionID);			
			//Get the Current EVENT and SYSTEM LUIDs
			currentEventLuid = collToEdit.getEventCollLuid();
			currentSystemLuid = collToEdit.getSystemCollLuid();
			
		}catch(Exception e){
			m_debug.error(e.getMessage());	
			m_debug.exit(METHOD_NAME);			
			throw e;
		}
		
		//If Collection Name has been changed, then validate its permission for changing
		try{
			// The rename is saved before the filter check, so if persisting the filter change
			// fails, that exception is thrown after the new name is already stored.
			if (!newColName.equals(oldColName)) {
				m_debug.finest("Checking permission for changing thecollection Name from " + oldColName +" to "+newColName);
				// edit flag 2 forbids renaming
				if((collToEdit.getEditFlags()& 2) !=2){
					m_debug.finest("Okay to change the collection name from "+ oldColName +"to "+newColName);
					myCollectionClient.setCollectionName(collectionID,newColName);
				}
			}
		}catch(Exception e){
			m_debug.error(e.getMessage());	
			m_debug.exit(METHOD_NAME);
			throw e;
		}
		//Check for any changes in the Event or System Combo members
		
		try{
			boolean persistCollection = false;
			//Has event combo member changed ?
			if(currentEventLuid != changedEventLuid){
										
				//Set the new LUID obtained from the request (indicating changed LUID)
				persistCollection = true;
				collToEdit.setEventCollLuid(changedEventLuid);
			}
			//Has system combo member changed
			if(currentSystemLuid != changedSystemLuid){
				//Set the new LUID obtained from the request (indicating changed LUID)
				persistCollection = true;
				collToEdit.setSystemCollLuid(changedSystemLuid);
			}
			
			//If event or system combo member has changed then persist the collection
			if(persistCollection){
				m_debug.fine("--->Changed EVENT/SYSTEM COMBO MEMBERS");
				myCollectionClient.persistCollection(collToEdit);
			}
			else{
				m_debug.fine("--->NO CHANGE IN EVENT/SYSTEM COMBO MEMBERS");
			}
			
		}catch(Exception e){
			m_debug.exit(METHOD_NAME);
			throw e;
		}		
		m_debug.finest("FINALLY AT THE END OF THE EDIT ERROR SIZE= "+errBuffer.length());

		return "";
	}

	/**
	 * Method to move a collection from the current parent to the new parent.
	 * Returns empty String if the collection move is successful.
	 * 
	 * @param request
	 * @return string
	 * @throws Exception
	 */
	public String moveCollection(HttpServletRequest request)throws Exception{
		final String METHOD_NAME = "MxCustomizePostUI:moveColection()";
		m_debug.enter(METHOD_NAME);		
		boolean createNewParentCol = false;
		MxObjectID newParentCollectionID = null;
		String colIdStr = request.getParameter("collId");
		String currParentIdStr = request.getParameter("collParentId");

		String parentChoice = request.getParameter("parentChoice");
		if(parentChoice!=null && parentChoice.equals("newColl"))
			createNewParentCol = true;

		//Could throw exception if the parent id supplied is not valid or 
		//if a new parent could not be created from the information in the request.
		try{
			newParentCollectionID = parseParentIdFromRequest(request);
		}catch(Exception e){
			m_debug.error(e.getMessage());			
			m_debug.exit(METHOD_NAME);
			throw e;
		}

		//Could throw exception if collection id supplied is not valid
		try{
			// As in modifyCollection, the current parent is a numeric LUID and the member a GUID
			// string.
			MxObjectID currentParentID  = new MxObjectID(new MxGUID(Long
					.parseLong(currParentIdStr)));
			MxObjectID memberID = new MxObjectID(new MxGUID(colIdStr));
			m_debug.fine("--->Calling moveCollection with collectionId= "+memberID+" , currentParent Id= "+ currentParentID+" and new Parent Collection Id= "+ newParentCollectionID);
			myCollectionClient.moveCollectionMember(currentParentID, memberID,
					newParentCollectionID);

			m_selectedId = colIdStr;
		} catch(Exception ex){
			m_debug.error("---->"+ex.getMessage());
			// Only a parent created by this request is deleted. A failed rollback is only logged,
			// and the original exception is rethrown.
			if(createNewParentCol){
				StringBuffer errorString = new StringBuffer(ex.getLocalizedMessage());
				m_debug.fine("--->Deleting the newly created parent collection object");
				try{
					myCollectionClient.deleteCollection(newParentCollectionID);
				}
				catch(Exception e){
					errorString.append("Error rolling back newly created parent collection "+ e.getLocalizedMessage());
					m_debug.error(errorString.toString());
				}
				m_debug.exit(METHOD_NAME);			
				throw ex;
			}
			throw ex;
		}
		m_debug.exit(METHOD_NAME);
		return "";
		}

	/**
	 * Method to copy a collection under the new parent.
	 * Returns empty String if the collection copy is successful.
	 * 
	 * @param request
	 * @return string
	 * @throws Exception
	 */
	public String copyCollection(HttpServletRequest request)throws Exception{
		final String METHOD_NAME = "MxCustomizePostUI:copyCollection()";
		m_debug.enter(METHOD_NAME);	
		String colIdStrToCopy = request.getParameter("collId");
		String newColName = request.getParameter("newCollName");
		String inframe = request.getParameter("inframe");
		boolean createNewParentCol = false;

		String parentChoice = request.getParameter("parentChoice");
		m_debug.fine("--->parentChoice"+parentChoice);
		if(parentChoice!=null && parentChoice.equals("newColl"))
			createNewParentCol = true;

		if(inframe ==null) inframe="";
		setSelectedId("");
		MxObjectID parentCollectionID = null;
		MxObjectID newCollId = null;
		MxCollection newColl = null;

		try{

			//Could throw exception if no/invalid parent id is returned
			parentCollectionID = parseParentIdFromRequest(request);
		}catch(Exception e){
			m_debug.error(e.getMessage());
			m_debug.exit(METHOD_NAME);
			throw e;
		}
		try{
			m_debug.fine("--->creating new collection");			
			MxObjectID memberID = new MxObjectID(new MxGUID(colIdStrToCopy));
			newColl = myCollectionClient.copyCollection(memberID,newColName,parentCollectionID);
			newCollId = newColl.getObjectID();
			m_selectedId = newCollId.toString();
			m_debug.fine("--->successfully created new collection"+m_selectedId);
		}catch(Exception e){
			new StringBuffer(e.getMessage());
			m_debug.error(e.getMessage());
			// The parent is removed only if this request created it. A failed rollback is logged,
			// and the copy error is still rethrown.
			if(createNewParentCol){
				//delete the newly created parent collection
				m_debug.fine("--->Deleting the newly created parent collection object");
				try{
					myCollectionClient.deleteCollection(parentCollectionID);
				}
				catch(Exception ex){
					m_debug.error("Error deleting the parent collection "+newColName+
							"Exception is "+e.getMessage());
				}
			}
			m_debug.exit(METHOD_NAME);
			throw e;
		}

		m_debug.exit(METHOD_NAME);		
		return "";
		}



	/**
	 * Check whether the collection name passed in is valid. Empty String is returned
	 * if the name is valid else an error message is returned.
	 * @param colName
	 * @return String
	 */
	public String isColNameValid(String colName) {
		final String METHOD_NAME = "MxCustomizePostUI:isColNameValid()";
		m_debug.enter(METHOD_NAME);		
		boolean isValidName = true;
		String errorMsg = "";
		m_debug.finest("--->inside isColNameValid= " + colName);
		try {
			if (colName != null)
				colName = colName.trim();
			// The name is trimmed first. "private" and "shared" in any case are rejected even when
			// isNewGroupValid accepts them, and the localized message of the thrown exception
			// becomes the result. For example, " Shared " is rejected.
			isValidName = myGroupClient.isNewGroupValid(colName);
			if (isValidName) {
				if (colName.equalsIgnoreCase("private")
						|| colName.equalsIgnoreCase("shared")) {
					MxDuplicateGroupException e = new MxDuplicateGroupException(
							colName);
					throw e;
				}

			}

			if (isValidName == true) {
				m_debug.fine("--->--->colName is valid");
				m_debug.exit(METHOD_NAME);
				return "";
			} else {
				m_debug.fine("--->--->colName is not valid");
				errorMsg = m_resBean.getString("customize.invalidname");
			}
		} catch (Exception e) {
			m_debug.fine("--->--->colName is not valid");
			errorMsg = e.getLocalizedMessage();
		}
		m_debug.exit(METHOD_NAME);
		return errorMsg.replace('"', '\'');

		}

	/**
	 * This is one of the pre-requisite functions to DelList and DelCollection
	 * functions. It checks for whether it is okay to remove (meaning delete or
	 * unassociate) members from a list or collection.<br>
	 * Empty String is returned if it is okay to remove all members. 
	 * @param request
	 * @return String
	 */
	public String isOkayToRemoveMembers(HttpServletRequest request){
		final String METHOD_NAME = "MxCustomizePostUI:isOkayToRemoveMembers()";
		m_debug.enter(METHOD_NAME);		
		boolean canBeDeleted = false;
		String errorMsg = "";
		String[] colIdStr = request.getParameterValues("selColId");
		String[] parIdStr = request.getParameterValues("selParentId");

		String[] parentGUIDStr = request.getParameterValues("selParentGUID");
		String[] colNameStr = request.getParameterValues("selNameString");
		m_debug.fine("--->colIdStr= " + colIdStr);
		if(parIdStr == null){
			m_debug.fine("--->GUID string is " + parentGUIDStr);
		}
		else{
			m_debug.fine("--->parent LUID = " + parIdStr);
		}
		// selColId is required and holds one entry per member to check. selParentId, selParentGUID
		// and selNameString are read at the same index i, so they must be sent in the same order.
		for (int i = 0; i < colIdStr.length; i++) {
			try {
				MxObjectID collectionID = null;
				MxObjectID parentID = null;

				try {
					collectionID = new MxObjectID(new MxGUID(colIdStr[i]));
					//For a collection, parIdStr will be valid and will
					// contain the parent collection ID.
					// For a nodelist parIdStr will be null and parentGUIDStr
					//will be valid
					if (parIdStr == null || parIdStr.equals("")) {
						parentID = new MxObjectID(new MxGUID(
								parentGUIDStr[i]));
					} else {
						parentID = new MxObjectID(new MxGUID(Long
								.parseLong(parIdStr[i])));
					}
					String debugStr = "colIdStr=" + collectionID + " from"
							+ parentID;
					m_debug.fine("--->checking whether it is okay to remove "
							+ debugStr);
				} catch (Throwable e) {
					m_debug.fine(e.getMessage());
					errorMsg = m_resBean.getString("customize.invalidparameters");
					m_debug.exit(METHOD_NAME);
					return errorMsg.replace('"', '\'');
				}

				try {
					canBeDeleted = myCollectionClient.canMemberBeRemoved(
							parentID, collectionID);
					m_debug.fine("--->canBeDeleted" + canBeDeleted);
					// Each member that cannot be removed adds its indented name on a line of its
					// own, so an empty result means every member can be removed.
					if (!canBeDeleted) {
						errorMsg = errorMsg + "        " +colNameStr[i]+"\n";
					}
				} catch (MxCollectionMemberDeleteException e) {
					m_debug.fine(e.getMessage());
					errorMsg = errorMsg+ "        " + colNameStr[i]+"\\n";
				}
			} catch (Exception ex) {
				m_debug.fine(ex.getMessage());
				// Any other failure replaces the names gathered so far with the generic message,
				// and later iterations append to that message.
				errorMsg = m_resBean.getString("customize.checkRemoveMemberFailed");
			}
		}
		m_debug.exit(METHOD_NAME);
		return errorMsg.replace('"', '\'');
		}

	/**
	 * Deletes the query object.	 
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public String deleteList(HttpServletRequest request)throws Exception{

		final String METHOD_NAME = "MxCustomizePostUI:deleteList()";
		m_debug.enter(METHOD_NAME);		
		String errorMsg = "";
		try {
			String queryIdStr = request.getParameter("selColId");			
			// A list is identified by an integer query id, not a GUID, and a non-numeric selColId
			// throws NumberFormatException, which is rethrown.
			int queryId = Integer.parseInt(queryIdStr);
			String debugStr = "queryIdStr=" + queryIdStr+" to be delete!";
			m_debug.finest(debugStr);
			//delete the query
			myQueryClient.removeQuery(queryId,m_loginBean.getLocale());		 


		} catch (Exception ex) {
			m_debug.fine("Exception in deleting the query: "+ ex);			
			m_debug.exit(METHOD_NAME);
			throw ex;
			}

		if (errorMsg.equals("")) {
			setSelectedId("");
		}
		m_debug.exit(METHOD_NAME);
		return errorMsg;
	}


 
	/**
	 * Fields are read by position: 0 GUID, 2 type, 3 hidden, 4 display status, 5 default view, 6
	 * edit flags. Seven fields are needed, or indexing throws. Here a field without a value keeps
	 * its default instead of throwing, and "pos" becomes the member's position.
	 */
	private MxCollectionMember createMxCollectionMember(MxCollection parentCollection, String[] propString, int pos) throws Exception{
		MxCollectionMember newMem = null;
		MxObjectID currMemObjID = null;
		String objectType = null;
		int position = pos;
		boolean hidden = false;
		int displayStatusFlag = 0;
		String defaultView = "treeview";
		int editFlag = 0;
		for (int i=0; i<propString.length;i++){
			m_debug.fine("--->Property String["+i+"]= "+propString[i]);
		}
		if(propString!=null && propString.length > 0 )
		{				
			String[] idString = propString[0].split("=");
			if(null != idString && idString.length > 1 )
			{
				currMemObjID = new MxObjectID(new MxGUID(idString[1]));
			}			
			String[] typeString = propString[2].split("=");
			if(null != typeString && typeString.length >1)
			{
				objectType = typeString[1];	
			}
			String[] hiddenString = propString[3].split("=");
			if(null != hiddenString && hiddenString.length >1)
			{
				String hiddenFlag = hiddenString[1];
				hidden = Boolean.valueOf(hiddenFlag);	
			}
			String[] statusString = propString[4].split("=");
			if(null != statusString && statusString.length >1)
			{
				displayStatusFlag = Integer.parseInt(statusString[1].trim());	
			}
			String[] defaultViewString = propString[5].split("=");
			if(null != defaultViewString && defaultViewString.length >1)
			{
				defaultView = defaultViewString[1];	
			}
			String[] editFlagString = propString[6].split("=");
			if(null != editFlagString && editFlagString.length >1)
			{
				editFlag = Integer.parseInt(editFlagString[1].trim());	
			}			
			MxObject memObj = null;
			
			// Type matching is case-sensitive and expects the upper-case NODE, COLLECTION or QUERY
			// names.
			if (objectType.equals("NODE")){				
				MxNode node = myNodeClient.getNode(currMemObjID,false);
				memObj = (MxObject)node.clone();
			}
			else if (objectType.equals("COLLECTION")){
				MxCollection collection = myCollectionClient.getCollection(currMemObjID);
				memObj = collection;
			}
			else if (objectType.equals("QUERY")){
			    Query query = myQueryClient.getQuery(currMemObjID);
                memObj = query;
			}
			newMem = new MxCollectionMember(parentCollection, memObj, objectType, position,
					hidden, displayStatusFlag, editFlag, defaultView);			
			return newMem;
		}else{
			throw new Exception ("Null Value passed for property String");
		}

	}
	/**
	 * method to add a new combo collection.
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public String addNewComboCollection(HttpServletRequest request)throws Exception{

		final String METHOD_NAME = "MxCustomizePostUI:addNewComboCollection()";
		m_debug.enter(METHOD_NAME);
		String colName = request.getParameter("newCollName");
		String systemCollection = request .getParameter("systemColl");
		String eventCollection = request.getParameter("eventColl");
		String comboType = request.getParameter("comboType");

		String inframe = request.getParameter("inframe");
		boolean createNewParentCol = false;
		MxObjectID eventCollID = null, systemCollID = null;
		
		String parentChoice = request.getParameter("parentChoice");
		m_debug.fine("--->parentChoice" + parentChoice);
		if (parentChoice != null && parentChoice.equals("newColl"))
			createNewParentCol = true;

		if (inframe == null)
			inframe = "";
		setSelectedId("");
		MxObjectID parentCollectionID = null;
		MxObjectID newCollId = null;
		try {

			// Could throw exception if no/invalid parent id is returned
			parentCollectionID = parseParentIdFromRequest(request);
			// This request uses the parameter names eventColl and systemColl, unlike
			// editComboCollection, which reads eventCollection and systemCollection.
			String eventCollectionId = getValueForKey(eventCollection,"collectionID");
			String systemCollectionId = getValueForKey(systemCollection,"collectionID");
			//Get the event and system collection Ids from the request.
			eventCollID = new MxObjectID(new MxGUID(eventCollectionId));
			systemCollID = new MxObjectID(new MxGUID(systemCollectionId));
		}  catch (Exception e) {			
			m_debug.error(e.getMessage());
			m_debug.exit(METHOD_NAME);
			throw e;
		}
		try {
			try {
				m_debug.fine("--->creating new collection");				
				// addComboCollection creates the combo collection and attaches it to the parent in
				// one call, so no separate addMemberToCollection step follows.
				newCollId = createNewComboCollection(colName,systemCollID,eventCollID,parentCollectionID);
				m_selectedId = newCollId.toString();
				m_debug.fine("--->successfully created new collection"
						+ m_selectedId);
			} catch (Exception e) {
				StringBuffer errorString = new StringBuffer(e.getMessage());
				m_debug.error("--->"+e.getMessage());
				if (createNewParentCol) {
					// delete the newly created parent collection
					m_debug.fine("--->Deleting the newly created parent collection object");
					try {
						myCollectionClient.deleteCollection(parentCollectionID);
					} catch (Exception ex) {
						errorString.append("Error rolling back newly created parent collection "+ ex.getLocalizedMessage());
						m_debug.error(errorString.toString());
					}
				}
				m_debug.exit(METHOD_NAME);			
				// This rethrow is caught by the outer handler and becomes the localized
				// "newcollectionfailed" message. Parent-id and filter-id parse failures above are
				// thrown to the caller instead.
				throw e;
			}
		} catch (Exception e) {
			m_debug.error("Exception in MxCustomizePostUI"+e.getMessage());
			m_debug.exit(METHOD_NAME);
			return m_resBean.getString("customize.newcollectionfailed");
		}

		m_debug.exit(METHOD_NAME);
		return "";
		}	
	
	/**
	 * Merges the system and event filters from the request into a dynamic
	 * event or system query, depending on the "comboBranch" parameter, and
	 * returns the key of the combined query.
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public String getComboQueryId(HttpServletRequest request) throws Exception{
		final String METHOD_NAME = "MxCustomizePostUI:getComboQueryId()";
		m_debug.enter(METHOD_NAME);		

		String errorMsg = "";
		String systemCollection = request.getParameter("systemCollection");
		String eventCollection = request.getParameter("eventCollection");
		String eventCollectionId = getValueForKey(eventCollection,"collectionID");
		String systemCollectionId = getValueForKey(systemCollection,"collectionID");
		
		String comboType = request.getParameter("comboBranch");
		try {
			MxObjectID oSysFilterId = null;
			MxObjectID oEvtFilterId = null;
			MxObjectID mergedSystemID = null;
			
			oSysFilterId = new MxObjectID(new MxGUID(systemCollectionId));
			oEvtFilterId = new MxObjectID(new MxGUID(eventCollectionId));
					
			// Only "event" and "system" select a merge, matched case-sensitively. Both merges take
			// the system filter first and the event filter second.
			if (comboType.equals("event")) {				
				mergedSystemID = myQueryClient.mergeQueriesIntoDynamicEventQuery(oSysFilterId,oEvtFilterId);				
			} else if (comboType.equals("system")) {
				
				mergedSystemID = myQueryClient.mergeQueriesIntoDynamicSystemQuery(oSysFilterId,oEvtFilterId);				
			}
			else{
				m_debug.error("NOT SUPPORTED type passed");
			}
			
			Query oCombinedQuery  = myQueryClient.getQuery(mergedSystemID);			
			// The result is the merged query's integer key as a decimal string, not its GUID.
			return Integer.toString(oCombinedQuery.getKey());
		} catch (Exception e) {			
			m_debug.error("combined filter error"+ comboType);
			throw e;
		}
		
	}
	
	/**
	 * Prints the names and values of all request parameters to standard out.
	 * @param request
	 */	 
	public static void enumerateHeaders(HttpServletRequest   request) {

		  // This lists request parameters, not headers. A parameter with several values is printed
		  // one value per line between blank lines.
		  Enumeration       paramNames = request.getParameterNames();

		  while (paramNames.hasMoreElements()) {

		    String        paramName = (String) paramNames.nextElement();
		    System.out.println(paramName);

		    String[]      paramValues = request.getParameterValues(paramName);
		    if (paramValues.length == 1) {

		      String      paramValue = paramValues[0];
		      if (paramValue.length() == 0)
		    	  System.out.print("No Value");
		      else
		        System.out.print(paramValue);
		    }
		    else {
		    	System.out.println();
		    for (int i=0;i<paramValues.length;i++)
		      System.out.println(paramValues[i]);
		    System.out.println();
		    }
		  }
		}
}
