package com.hp.mx.core.nodemanager.components;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxObjectController;
import com.hp.mx.core.daemon.MxSessionManager;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.TreeViewDeviceObject;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The dynamic device status is a method of retrieving dynamic status information on an object,
 * using status handlers configured per device type and subtype.
 */
public class DynamicObjectStatus implements MxEventListener {

	/**
	 * Last session ID seen by GetDynamicStatus. processEvent compares an ended session against
	 * this single value only.
	 */
	private static Long mxSessionId;
	private static DebugSubsystem myDebug = new DebugSubsystem( DynamicObjectStatus.class, "The dynamicobjectstatus debugs " );

	public static String STATUS_CONFIG_PATH = "";
	private static HashMap UserCache;//Keyed by the session user's GUID. Each element is a HashMap holding a DynamicObject (status and timestamp) per device ID. A user's entry is removed when an MxEvent signals that the user's session has ended.
	/**
	 * Maps a session ID (Long) to the user's GUID. An entry is added only when that user's
	 * per-user map is first created, and processEvent reads it to find which UserCache entry to
	 * drop.
	 */
	private static HashMap usertoSessionMap;
	private static MxSessionManager mySessionManager;
	private static MxNodeController myNodeController;
	/**
	 * Built from the config files. Each entry stores a position in handlerObjectList, so that list
	 * may only be appended to, never reordered or trimmed.
	 */
	private static ArrayList typeSubTypeList = null;
	private static ArrayList handlerObjectList = null;
	private static MxObjectController objectController = null;

	static {
		try {
			// Prefers the canonical path and falls back to the absolute path if resolving it
			// throws.
			STATUS_CONFIG_PATH = MxPathProperty.getExpandedPath( "STATUS_CONFIG" ).getCanonicalPath();
		} catch(Exception e) {
			STATUS_CONFIG_PATH = MxPathProperty.getExpandedPath( "STATUS_CONFIG" ).getAbsolutePath();
		}
		try {
			objectController = MxObjectController.getDefaultController();
		} catch(MxException e) {
			myDebug.exception( "Exception retrieving object controller - " + e );
		}
		try {
			mySessionManager = MxSessionManager.getDefaultManager();
		} catch(Exception e) {
			myDebug.exception( "Exception: " + e );
		}
		UserCache = new HashMap();
		usertoSessionMap = new HashMap();
		try {
			myNodeController = MxNodeController.getDefaultController();
		} catch(MxObjectPersistenceException e) {
			//ignored
		}
		// The default handler sits at index 0 and is added before loadConfigFiles, so handlers
		// from the config files get indexes starting at 1.
		handlerObjectList = new ArrayList( 1 );
		HandlerObject handlerObject = new HandlerObject( "com.hp.mx.core.nodemanager.components.MxDefaultDynamicStatusHandler" );
		handlerObjectList.add( handlerObject );
		typeSubTypeList = new ArrayList( 1 );
		// Both lists must already exist here, because loadConfigFiles appends to them.
		loadConfigFiles();
		// This instance exists only to register as a session listener. Its constructor uses
		// mySessionManager, so it must run after that field is set.
		new DynamicObjectStatus();
	}

	public DynamicObjectStatus() {
		try {
			//register for session events
			mySessionManager.addListener( this );
		} catch(Exception ex) {
		}
	}

	/**
	 * getDynamicStatus : retrieves the dynamic status from the mx object passed in
	 * @param transaction MxTransaction : the utils transaction
	 * @param objectId MxObjectID : the mxobjecti.d
	 * @return DeviceStatusType
	 * @see com.hp.mx.core.nodemanager.DeviceStatusType
	 */
	public static DeviceStatusType GetDynamicStatus( MxTransaction transaction, MxObjectID objectId ) {
		MxObjectID sessionUser = null;
		// Returned when the object cannot be loaded, or when it has no handler and is not an
		// MxNode.
		DeviceStatusType status = DeviceStatusType.UNKNOWN;
		sessionUser = transaction.getSessionUserID();
		mxSessionId = new Long( transaction.getSessionID() );
		HashMap perUserMap;
		synchronized(UserCache) {
			perUserMap = ( HashMap ) UserCache.get( sessionUser.getGUID() );
			if(perUserMap != null) {
				if(perUserMap.containsKey( objectId )) {
					DynamicObject dob = ( DynamicObject ) perUserMap.get( objectId );
					//Check the timestamp...
					if(dob.getTimeStamp() + 60001 > System.currentTimeMillis()) {//Cache for 1 minute...
						return dob.getStatus();
					}
				}
			} else {
				// A user's first call creates their map and records which session belongs to them.
				perUserMap = new HashMap();
				UserCache.put( sessionUser.getGUID(), perUserMap );
				usertoSessionMap.put( mxSessionId, sessionUser.getGUID() );
			}
		}
		MxDefaultDynamicStatusHandler handler = null;
		handler = getStatusHandler( objectId );
		MxObject object = null;
		try {
			object = objectController.getMxObject( transaction, objectId.getGUID() );
		} catch(MxException e) {
			myDebug.exception( "DynamicObjectStauts.getDynamicStatus - error retrieving object from id - " + e );
		}
		if(object != null) {
			if(handler != null) {
				// Only handler results are cached. The MxNode fallback below is re-read on every
				// call.
				status = handler.getStatus( transaction, object );
				DynamicObject dob = new DynamicObject( status );
				synchronized(UserCache) {
					perUserMap.put( objectId, dob );
				}
			} else if(object instanceof MxNode) {
				MxNode node = ( MxNode ) object;
				status = node.getOverallStatus();
			}
		}
		return status;
	}

	/**
	 * This method will forcibly invalidate the cached status if the object
	 * or a status on that object has changed.  This is so the status shown
	 * will not be out-of-date and confuse the user
	 */
	public static synchronized void InvalidateDynamicStatus( MxObjectID objectId, MxUser sessionUser ) {
		// Drops every user's cached statuses. Both arguments are ignored.
		synchronized(UserCache) {
			UserCache.clear();
		}
	}

	/**
	 * This method will find a dynamic status by getting a status (or cached status)
	 * of all nodes and attributes under that node.  Gives a node status based on
	 * what children nodes and attributes are beneath it.
	 * @return DeviceStatusType
	 * @param transaction MxTrasnaction
	 * @param dt DefaultMutableTreeNode
	 */
	public static DeviceStatusType getDynamicStatusForTree( MxTransaction transaction, DefaultMutableTreeNode dt ) {
		DeviceStatusType status = DeviceStatusType.UNKNOWN;
		DeviceStatusType tempstatus = DeviceStatusType.UNKNOWN;
		TreeViewDeviceObject tvdo = null;
		// DefaultMutableTreeNode.getFirstChild throws NoSuchElementException when dt has no
		// children.
		DefaultMutableTreeNode tmpNode = dt.getChildCount() > 0 ? ( DefaultMutableTreeNode ) dt.getFirstChild() : null;
		if(tmpNode != null) {
			tvdo = ( TreeViewDeviceObject ) tmpNode.getUserObject();
		}
		if(tvdo != null) {
			// The first child's status comes from the tree object itself. Siblings go through
			// GetDynamicStatus and its cache.
			tempstatus = tvdo.getOverallDeviceStatusType();
			status = tempstatus;
			//get siblings...
			DefaultMutableTreeNode temp = tmpNode.getNextSibling();
			boolean notdone = true;
			try {
				do {
					if(!notdone)
						break;
					tvdo = ( TreeViewDeviceObject ) temp.getUserObject();
					if(tvdo != null) {
						tempstatus = GetDynamicStatus( transaction, tvdo.getObjectID() );
						if(status == null) {
							status = tempstatus;
						} else if(tempstatus.greaterThanBubbleUp( status )) {
							status = tempstatus;
						}
						// Scanning stops at the first CRITICAL sibling.
						if(status == DeviceStatusType.CRITICAL) {
							return status;
						}
					}
					temp = temp.getNextSibling();
				} while(temp != null);
			} catch(Exception e) {
				myDebug.log( 10, "Exception: " + e );
				return status;
			}
			return status;
		}
		return DeviceStatusType.UNKNOWN;
	}

	/**
	 * This function loops through the xml document that was created from the xml file.
	 * It stored the information from the document in the typeSubTypeList and the handlerObjectList.
	 */
	public static void loadConfigFiles() {
		File file = new File( STATUS_CONFIG_PATH );
		Vector files = listAllFiles( file );
		Enumeration enumr = files.elements();
		String fileName = null;
		try {
			while(enumr.hasMoreElements()) {
				fileName = enumr.nextElement().toString();
				File file2 = new File( STATUS_CONFIG_PATH + "/" + fileName );
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// External entities and DTDs are turned off, so parsing reads only the file
				// itself.
				factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
				factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
				factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse( file2 );
				NodeList nodes2 = doc.getElementsByTagName( "dynamicStatusHandler" );
				for(int n = 0; n < nodes2.getLength(); n++) {
					Element element = ( Element ) nodes2.item( n );
					NodeList classname = element.getElementsByTagName( "dynamicStatusHandlerClass" );
					Element line2 = ( Element ) classname.item( 0 );
					String theClassName = getCharacterDataFromElement( line2 );
					HandlerObject handlerObject = new HandlerObject( theClassName );
					handlerObjectList.add( handlerObject );
					// Only the products inside this handler's element are mapped to this handler.
					int handlerIndex = handlerObjectList.size() - 1;
					NodeList nodes = element.getElementsByTagName( "product" );
					for(int i = 0; i < nodes.getLength(); i++) {
						element = ( Element ) nodes.item( i );// at the product node
						NodeList title = element.getElementsByTagName( "type" );// get the elements with the tag name
						Element line = ( Element ) title.item( 0 );
						// Type and subtype are trimmed and lowercased to match the normalisation
						// in getStatusHandler.
						String theType = getCharacterDataFromElement( line ).trim().toLowerCase();
						NodeList subTypes = element.getElementsByTagName( "subtype" );
						for(int j = 0; j < subTypes.getLength(); j++) {
							line = ( Element ) subTypes.item( j );
							String theSubType = getCharacterDataFromElement( line ).trim().toLowerCase();
							TypeSubTypeObject typeSubTypeObject = new TypeSubTypeObject( theType, theSubType );
							typeSubTypeObject.putHandlerIndex( handlerIndex );
							typeSubTypeList.add( typeSubTypeObject );
						}

					}
				}

			}
		} catch(Exception e) {
			myDebug.log( 10, "Exception: " + e );
			e.printStackTrace();
		}
	}

	/**
	 * Loop through the element and return the result
	 * @return String
	 * @param e Element
	 */
	public static synchronized String getCharacterDataFromElement( Element e ) {
		Node child = e.getFirstChild();
		if(child instanceof CharacterData) {
			CharacterData cd = ( CharacterData ) child;
			return cd.getData();
		}
		// Returned when the element's first child is not text, for example an empty element.
		return "?";
	}

	/**
	 * Get all the config files required for the configuration of status lights.
	 * @return Vector
	 * @param directory File
	 */
	private static Vector listAllFiles( File directory ) {

		String[] fileList = null;
		Vector vectList = new Vector();

		if(directory.isDirectory())
			fileList = directory.list();

		if(fileList == null)
			return vectList;

		String path = directory.getAbsolutePath();

		for(int i = 0; i < fileList.length; i++) {

			File f = new File( path + File.separator + fileList[i] );

			if(!f.isDirectory()) {
				// Only .xml files are listed. Names are relative to the given directory, with
				// entries from a subdirectory prefixed by its name, e.g. "sub/x.xml".
				if(f.toString().trim().endsWith( ".xml" )) {
					vectList.addElement( fileList[i] );
				}
			} else {
				Vector subList = listAllFiles( f );
				Enumeration enumr = subList.elements();
				while(enumr.hasMoreElements()) {
					Object temp = enumr.nextElement();
					if(temp.toString().trim().endsWith( ".xml" )) {
						vectList.addElement( fileList[i] + File.separator + temp );
					}
				}
			}
		}

		return vectList;
	}

	/**
	 * The physical device type will be retrieved from the mx object.
	 * Its subtypes will then be found and looped through, trying to find a match
	 * in the typeSubTypeList.
	 * Each object in the list knows where to look in the handlerObjectList for
	 * the correct status handler.
	 * @return MxDefaultDynamicStatusHandler
	 * @param objectId MxObjectID
	 */
	private static synchronized MxDefaultDynamicStatusHandler getStatusHandler( MxObjectID objectId ) {
		MxDefaultDynamicStatusHandler handler = null;
		String findType = null;
		String findSubType = null;
		List subTypes = new ArrayList();
		try {
			MxNode node = myNodeController.getReadOnlyNodeObject( objectId.getKey() );
			findType = node.getDeviceType().trim().toLowerCase();
			subTypes = node.getDeviceSubTypes();
		} catch(Exception e) {
			myDebug.log( 10, "Exception: " + e );
		}

		TypeSubTypeObject tstObj = null;
		// The first device subtype with a configured entry wins. tstObj is overwritten on each
		// pass, so if nothing matches it ends up null and the "all" entry for the type is tried.
		for(int i = 0; i < subTypes.size(); i++) {
			findSubType = ( ( String ) subTypes.get( i ) ).trim().toLowerCase();
			tstObj = getTypeSubTypeObject( findType, findSubType );
			if(tstObj != null && tstObj.getSubType().equalsIgnoreCase( findSubType ))
				break;
		}//end for
		if(tstObj == null) {
			findSubType = new String( "all" );
			tstObj = getTypeSubTypeObject( findType, findSubType );
		}//end if
		if(tstObj != null) {
			// Uses the handler index that was recorded when the config was loaded.
			HandlerObject ho = ( HandlerObject ) handlerObjectList.get( tstObj.getHandlerIndex() );
			handler = ho.getHandlerClassObject();
		}//end if
		return handler;
	}

	/**
	 * returns the TypeSubTypeObject that was set by the config files on status lights and bubble factors.
	 * @return TypeSubTypeObject
	 * @param inType String
	 * @param inSubType String
	 */
	private static TypeSubTypeObject getTypeSubTypeObject( String inType, String inSubType ) {
		TypeSubTypeObject retval = null;
		TypeSubTypeObject typeSubTypeObject = new TypeSubTypeObject( inType, inSubType );
		// Looks up by equality with a freshly built type/subtype key.
		int index = typeSubTypeList.indexOf( typeSubTypeObject );
		if(index >= 0) {
			retval = ( TypeSubTypeObject ) typeSubTypeList.get( index );
		}
		return retval;
	}

	/**
	 * Always returns false.
	 */
	public static boolean getBubbleUp( String findType, String findSubType ) {
		return false;
	}

	/**
	 * This function is called when a event occurs in the mx system.
	 * We must determine if it is a session end event.  Then find the mx object
	 * from the hashMap and remove any cached statuses
	 * @param event MxEvent
	 */
	public void processEvent( MxEvent event )
		throws RemoteException {
		if(event.getEventType().equals( MxEventType_t.Values.SESSION_ENDED_EVENT )) {
			myDebug.warning( "Session ID ended " + event.getPayload() );
			if(event.getPayload() instanceof Long) {
				Long sessId = ( Long ) event.getPayload();
				// Acts only when the ended session is the one last stored in mxSessionId.
				if(mxSessionId != null && mxSessionId.longValue() == sessId.longValue()) {
					synchronized(UserCache) {//Prevent others from looking at the UserCache
						MxGUID removeMe = ( MxGUID ) usertoSessionMap.get( mxSessionId );
						UserCache.remove( removeMe );
					}//Stop preventing others from looking at the cache
				}
			}
		}
	}

}//end class
