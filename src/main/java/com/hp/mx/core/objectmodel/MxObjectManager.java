package com.hp.mx.core.objectmodel;

import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxEventNotifier;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.event.MxThreadedEventSupport;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.core.repository.MxPersistentDataManager;
import com.hp.mx.core.repository.MxPersistentDataManagerIfc;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This object manager contains the skeleton operations for add, modify,
 * delete, and so forth. It also caches the objects. There are then subclasses
 * for each kind of object it manages. Those subclasses contain the specific
 * logic necessary for operating only on those kinds of objects. For example,
 * the user manager would extend this and add functionality for managing users.
 */
public abstract class MxObjectManager implements MxEventNotifier, MxEventType_t.Values {

	private static final String TRACER_NAME = "MxObjectManager";
	private static final MxTracer DEBUG =
		new MxTracer(MxObjectManager.class);

	/**
	 * This map is static, so it is shared by every manager subclass and maps GUIDs from all of
	 * them to object IDs. It is filled by initialize and addToLocalCache and emptied by
	 * removeFromLocalCache.
	 */
	private static Map ourObjectIDMap= new Hashtable();
	protected static boolean ourDebugRepositoryDisabled=false;
	protected MxPersistentDataManagerIfc myRepository;
	protected MxObjectCache myObjectCache;
	private MxThreadedEventSupport myEventDispatcher= new MxThreadedEventSupport();
    
	static{
		initializeRepositoryFlag();
	}
    /**
     * Return the object ID for the given GUID. Return null if no object ID for the
     * GUID could be found.
     * @param guid The GUID to look for
     * @return The found object ID, null if no such object was found
     */
    public static MxObjectID getObjectID(MxGUID guid) {
        // Unlike getObjectName, this read does not lock the map. It relies on the Hashtable
        // synchronizing each call on its own.
        assert guid != null;
        return (MxObjectID)ourObjectIDMap.get(guid);
    }
    public static MxObjectName getObjectName(MxGUID guid) {
        final String METHOD_NAME="getObjectName(MxGUID)";
        DEBUG.enter(METHOD_NAME);
        assert guid != null;
        MxObjectName objectName =null;
        // The lock keeps the lookup and the read of the name together as one step with respect to
        // other code that locks the map.
        synchronized (ourObjectIDMap){
            MxObjectID objectID =(MxObjectID)ourObjectIDMap.get(guid);
            if (objectID!=null){
                objectName =objectID.getObjectName();
            }
        }
        DEBUG.exit(METHOD_NAME);
        return objectName;
    }

	/**
	 * Add a change listener.
	 * @param listener The listener
	 */
	public void addListener(MxEventListener listener) {
		final String METHOD_NAME= "addListener(MxEventListener)";
		DEBUG.enter(METHOD_NAME);
		assert listener != null;
		myEventDispatcher.addListener(listener);
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Remove a change listener
	 * @param listener The listener to remove
	 */
	public void removeListener(MxEventListener listener) {
		final String METHOD_NAME= "removeListener(MxEventListener)";
		DEBUG.enter(METHOD_NAME);
		assert listener != null;
		myEventDispatcher.removeListener(listener);
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Listeners are notified through the threaded dispatcher first. The same event is then
	 * published on the JMS topic, but only if a topic was configured.
	 */
	protected void dispatchEvent(MxEventType_t eventType, Object payload) {
		final String METHOD_NAME= "dispatchEvent(MxEventType_t,Object)";
		DEBUG.enter(METHOD_NAME);
        MxEvent event = new MxEvent(this, eventType, payload);
		myEventDispatcher.dispatchEvent(event);
        sendAyncJMSMxEvent(event);
		DEBUG.exit(METHOD_NAME);
	}
		
    
    private TopicConnection jmsConnection=null;
    private TopicSession session = null;
    private Topic topic          = null;
    private boolean topicSetup =false;
    private boolean jmsConfigured = false;
    private String topicName=null;
    
    /**
     * The topic name and the configured flag are stored before any lookup. If the lookup or
     * connection fails, later sends retry the setup with the same name, because topicSetup stays
     * false until the very last step; a retry first closes the connection the failed setup left.
     */
    protected synchronized void setupJMSTopicPublisher(String jmsTopic)
                                      throws JMSException, NamingException{
                                          
        this.topicName = jmsTopic;  
        this.jmsConfigured =true;
        InitialContext     iniCtx  = new InitialContext();
        // The connection factory is always looked up under this fixed JNDI name. Only the topic
        // name comes from the caller.
        TopicConnectionFactory tcf = (TopicConnectionFactory) iniCtx.lookup("java:/ConnectionFactory");
        if (jmsConnection != null) {
            jmsConnection.close();
        }
        jmsConnection = tcf.createTopicConnection();
        jmsConnection.setExceptionListener(new JMSExceptionListener());
        session = jmsConnection.createTopicSession(false,Session.AUTO_ACKNOWLEDGE);
       
        this.topic   = (Topic) iniCtx.lookup(jmsTopic);
        
        this.topicSetup =true;
    }
    /**
     * On a JMS connection error the connection reference is dropped and the error is logged. The
     * topicSetup flag is cleared, so the next send sets the topic up again.
     */
    private class JMSExceptionListener implements ExceptionListener {
        public void onException(JMSException e){
            DEBUG.exception(e);
            jmsConnection = null;
            topicSetup = false;
        }
    }
    /**
     * Returns at once unless setupJMSTopicPublisher has been called at least once. All exceptions
     * are logged and swallowed, so a JMS failure never fails add, modify or remove. A new
     * publisher is created for each message.
     */
    protected synchronized void sendAyncJMSMxEvent(MxEvent msgBody){
        if (!this.jmsConfigured){
            return;     //exit        
        }
        try{
            if (!this.topicSetup){
                if (this.topicName==null)
                    return;              //exit    
                setupJMSTopicPublisher(this.topicName);
            }
            TopicPublisher publisher = session.createPublisher(this.topic);
            try {
                ObjectMessage tm = session.createObjectMessage(msgBody);
                publisher.publish(tm);
            } finally {
                publisher.close();
            }
        } catch (NamingException ex) {
           DEBUG.exception(ex);
        }catch (JMSException ex) {
            DEBUG.exception(ex);
        }catch (Exception ex) {
            DEBUG.exception(ex);
        }
    }
    /**
     * Fixed for the life of the class, because it is read only once when the class loads.
     */
    protected static boolean isDebugRepositoryDisabled(){
		return ourDebugRepositoryDisabled;
	}
	/**
	 * Runs once, when the class loads. The flag is set only when the property value is exactly
	 * "1". A missing property or a failed read leaves it false.
	 */
	private static void initializeRepositoryFlag(){
		final String METHOD_NAME="initializeRepositoryFlag";
		DEBUG.enter(METHOD_NAME);
		ourDebugRepositoryDisabled=false;
		try{
            MxServerProperty properties = new MxServerProperty();
            String value=properties.getProperty("MX_DEBUG_REPOSITORY_DISABLED");
            if(value!=null && value.equals("1")) {
                ourDebugRepositoryDisabled =true;
            }
		}catch(Exception e){
			DEBUG.log("Could not read properties file");
			DEBUG.exception(e);
		}
		DEBUG.log("DEBUG_REPOSITORY_FLAG: "+ourDebugRepositoryDisabled);
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Add an object to this manager. Do NOT use this method to modify an object
	 * that already exists.
	 * @param obj the object to add
	 * @exception MxDuplicateObjectException thrown if there is already an object by
	 * that name.
	 * @exception MxPersistentDataException Thrown if there is a problem persisting
	 * the object.
	 */
	public void add(MxObject obj) 
		throws MxDuplicateObjectException, MxPersistentDataException {

		final String METHOD_NAME= "add(MxObject)";
		DEBUG.enter(METHOD_NAME);

		assert obj != null;
		assert myObjectCache != null;		

		DEBUG.log("Adding object named: "+obj.getObjectName());

		// The duplicate-name check and the GUID assignment happen before the lock is taken. Two
		// concurrent adds with the same name can both pass this check before either one reaches
		// the repository.
		prepareForAdd(obj);
		// Prevent race condition, must add to repository and cache as atomic operation.
		synchronized(myObjectCache) {	
			addToRepository(obj);
			addToLocalCache(obj);
		}// end synchronized block 
		dispatchEvent(OBJECT_ADDED_EVENT, obj);
        
        
		DEBUG.exit(METHOD_NAME);
		
	}	
	
	/**
	 * Modifies an object in the objectcache. Note: updates members of the
	 * object <code>obj</code> with values from local cache and the repository.
	 * @param obj the object to modify.
	 * @exception MxUndefinedObjectException Thrown if the object does not exist, and
	 * hence cannot be modified.
	 * @exception MxInvalidObjectException Thrown if the given object has neither
	 * a GUID nor an object name.
	 * @exception MxPersistentDataException Thrown if there is a problem persisting
	 * the object.
	 * @exception MxInvalidOperationException Thrown if the object cannot be modified at this time.
	 */
	public void modify(MxObject obj)
		throws
		MxUndefinedObjectException,
		MxInvalidObjectException,
		MxInvalidOperationException,
		MxPersistentDataException {

		final String METHOD_NAME= "modify()";
		DEBUG.enter(METHOD_NAME);

		assert obj != null;
		assert myObjectCache != null;		
		
		DEBUG.log("Modifying object : "+obj.getObjectName());
		// Prevent race condition where another copy would be applied after this
		// call to the cache, but before ours to the repository.
		synchronized(myObjectCache) {	
			// prepareForModify runs inside the lock so the old object it reads cannot be replaced
			// by a concurrent modify before the repository and cache are updated. The event is
			// sent after the lock is released, so listeners never run while it is held.
			MxObject oldObject = prepareForModify(obj);
			verifyModifyable(oldObject.getObjectID());
			modifyInRepository(obj);
			MxObjectID oldID = oldObject.getObjectID();
			modifyInLocalCache(obj,oldID);
		}
		dispatchEvent(OBJECT_MODIFIED_EVENT, obj);
		
		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * Forces any modifications to the object to take effect, without
	 * checking whether the object may be modified.
	 * @param obj the object to modify.
	 * @exception MxUndefinedObjectException Thrown if the object does not exist, and
	 * hence cannot be modified.
	 * @exception MxInvalidObjectException Thrown if the given object has neither
	 * a GUID nor an object name.
	 * @exception MxPersistentDataException Thrown if there is a problem persisting the object.
	 */	
	
	public void unconditionallyModify(MxObject obj)
	throws
	MxUndefinedObjectException,
	MxInvalidObjectException,
	MxPersistentDataException {
		
		final String METHOD_NAME= "unconditionalModify()";
		DEBUG.enter(METHOD_NAME);
		
		assert obj != null;
		assert myObjectCache != null;		
		
		DEBUG.log("Modifying object : "+obj.getObjectName());
		// Prevent race condition where another copy would be applied after this
		// call to the cache, but before ours to the repository.
		synchronized(myObjectCache) {	
			MxObject oldObject = prepareForModify(obj);
			modifyInRepository(obj);
			MxObjectID oldID = oldObject.getObjectID();
			modifyInLocalCache(obj,oldID);
		}
		dispatchEvent(OBJECT_MODIFIED_EVENT, obj);
		
		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * Read the object with the given name. Will return null if a matching object
	 * is not found.
	 * @param name The name of the object to read.
	 * @return The object, or null if an object with the given name was not found
	 */	
	public MxObject readObject(MxObjectName name) {
		final String METHOD_NAME= "read(MxObjectName)";
		DEBUG.enter(METHOD_NAME);
		assert name != null;
		assert myObjectCache != null;
		DEBUG.log("Reading object: "+name);
		MxObject object;
		// This is the cache's get, which the companion method distinguishes from getReadOnly as
		// the cloning read.
		synchronized (myObjectCache) {
		    object = myObjectCache.get(name);
		}
		DEBUG.exit(METHOD_NAME);
		return object;
	}
	/**
	 * Read the object with the given name. Will return null if a matching object
	 * is not found. This method does not return a cloned object but the cached object.
	 * @param name The name of the object to read.
	 * @return The object, or null if an object with the given name was not found
	 */	
	public MxObject readObjectNoClone(MxObjectName name) {
	    final String METHOD_NAME= "read(MxObjectName)";
	    DEBUG.enter(METHOD_NAME);
	    assert name != null;
	    assert myObjectCache != null;
	    DEBUG.log("Reading object: "+name);
		MxObject object;
		synchronized (myObjectCache) {
		    object = myObjectCache.getReadOnly(name);
		}
	    DEBUG.exit(METHOD_NAME);
	    return object;

		
	}
	
	/**
	 * Read the object with the given GUID. Will return null if a matching object
	 * is not found.
	 * @param guid The GUID of the object to read.
	 * @return The object, or null if an object with the given guid was not found
	 */	
	public MxObject readObject(MxGUID guid) {
		final String METHOD_NAME= "readObject(MxGUID)";
		DEBUG.enter(METHOD_NAME);
		assert guid != null;
		assert myObjectCache != null;
        MxObject object;
		synchronized (myObjectCache) {
            object = myObjectCache.get(guid);
		}
	    
		DEBUG.exit(METHOD_NAME);
		return object;
	}
	/**
	 * Read the object with the given GUID. Will return null if a matching object
	 * is not found. This method does not return a cloned object but the actual object
	 * @param guid The GUID of the object to read.
	 * @return The object, or null if an object with the given guid was not found
	 */ 
    public MxObject readObjectNoClone(MxGUID guid) {
        final String METHOD_NAME= "readObjectNoClone(MxGUID)";
        DEBUG.enter(METHOD_NAME);
        assert guid != null;
        assert myObjectCache != null;
        MxObject object;
        synchronized (myObjectCache) {
            object = myObjectCache.getReadOnly(guid);
        }
	    DEBUG.exit(METHOD_NAME);
	    return object;
    }
	/**
	 * Read an object via its object ID. This call will seek out the object using
	 * its name or GUID as necessary to fulfill the request.
	 * @param objectID the ID of the object to read.
	 * @return The object
	 * @exception MxUndefinedObjectException Thrown if the object cannot be found.
	 */	
	public MxObject readObject(MxObjectID objectID) throws MxUndefinedObjectException {
		// A GUID, when present, is the only lookup path, so the name is never tried as a fallback
		// when a GUID lookup misses. An ID with neither GUID nor name always throws.
		final String METHOD_NAME= "readObject(MxObjectID)";
		DEBUG.enter(METHOD_NAME);
		assert objectID != null;
		
		MxObject object= null;
		
		// Try to read first via the GUID, then name
		MxGUID guid = objectID.getGUID();
		if (null != guid)   // if it has a GUID, read via the GUID.
			object=readObject(guid);
		else {
			MxObjectName objectName= objectID.getObjectName();
			if (null != objectName) {
			  object=readObject(objectName);
			}
		}
		
		if (null == object) {
			MxUndefinedObjectException e= new MxUndefinedObjectException(objectID);
			DEBUG.warning("object was not found " + objectID.logString());
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		
		DEBUG.exit(METHOD_NAME);
		return object;
	}	
    /**
     * Read an object via its object ID. This call will seek out the object using
     * its name or GUID as necessary to fulfill the request. The returned object
     * is not a clone of the internal object.
     * @param objectID the ID of the object to read.
     * @return The object
     * @exception MxUndefinedObjectException Thrown if the object cannot be found.
     */ 
	public MxObject readObjectNoClone(MxObjectID objectID) throws MxUndefinedObjectException {
	    // Same lookup order as readObject(MxObjectID), but the result is the cached instance
	    // itself, so changes made to it act on the cache directly.
	    final String METHOD_NAME= "readObjectNoClone(MxObjectID)";
	    DEBUG.enter(METHOD_NAME);
	    assert objectID != null;
	    
	    MxObject object= null;
	    
	    // Try to read first via the GUID, then name
	    MxGUID guid = objectID.getGUID();
	    if (null != guid)   // if it has a GUID, read via the GUID.
	    	object=readObjectNoClone(guid);
	    else {
	    	MxObjectName objectName= objectID.getObjectName();
	    	if (null != objectName) {
	    		object=readObjectNoClone(objectName);
	    	}
		}
	    
	    if (null == object) {
	    	MxUndefinedObjectException e= new MxUndefinedObjectException(objectID);
	    	DEBUG.warning("Object not found {0}", objectID.logString());
	    	DEBUG.exit(METHOD_NAME);
	    	throw e;
			}
			
	    DEBUG.exit(METHOD_NAME);
	    return object;
	}
	
	/**
	 * The GUID is derived from the given object and key, and the object is looked up only by that
	 * GUID. The parameter is then reused for the result, so the object passed in is not what is
	 * returned.
	 */
	public MxObject readObject(MxObject object,int key) throws MxUndefinedObjectException {
	

	    final String METHOD_NAME= "readObject(MxObject,int)";
	    DEBUG.enter(METHOD_NAME);
	    assert object != null;
	    
	   
	   
	    MxGUID guid = MxGUID.getNewInstance(object,key);
	    object=readObject(guid);
	   
	    if (null == object) {
	    	MxUndefinedObjectException e= new MxUndefinedObjectException();
		    DEBUG.exception(e);
		    DEBUG.exit(METHOD_NAME);
		    throw e;
	    }
	   
	    DEBUG.exit(METHOD_NAME);
	    return object;
	}
	
	/**
	 * Determine whether an object with the given name exists.
	 * @param name The object name
	 * @return true if the object exists, false if it doesn't
	 */	
	public boolean isDefined(MxObjectName name) {
		final String METHOD_NAME= "isDefined(MxObjectName)";
		DEBUG.enter(METHOD_NAME);
		assert name != null;
		assert myObjectCache != null;
		boolean result;
		synchronized(myObjectCache) {
		  result=myObjectCache.isDefined(name);
		}
		DEBUG.exit(METHOD_NAME);
		return result;
	}	
		
	/**
	 * Determine whether an object with the given GUID exists.
	 * @param guid The object GUID
	 * @return true if the object exists, false if it doesn't
	 */
	public boolean isDefined(MxGUID guid) {
		final String METHOD_NAME= "isDefined(MxGUID)";
		DEBUG.enter(METHOD_NAME);
		assert guid != null;
		assert myObjectCache != null;
		boolean result;
		synchronized(myObjectCache) {
		  result=this.myObjectCache.isDefined(guid);
	    }
		DEBUG.exit(METHOD_NAME);
		return result;
	}

	/**
	 * This method supports removing MxObjects by their name. Throws an
	 * MxUndefinedObjectException if there is no such named object.
	 * 
	 * @param name The name of the object to be removed.
	 * @exception MxUndefinedObjectException Thrown if the object does not exist.
	 * @exception MxPersistentDataException Thrown if there is a problem persisting
	 * the object.
	 */	
	public void remove(MxObjectName name) throws MxUndefinedObjectException,
	                                             MxPersistentDataException,
	                                             MxInvalidOperationException {
		final String METHOD_NAME= "remove(MxObjectName)";
		DEBUG.enter(METHOD_NAME);
	
		assert name != null;
		assert myObjectCache != null;
		
		DEBUG.log("Removing: "+name);

		MxObject object= readObject(name);
	
		if (null != object) {
			remove(object);
		}
		else {
			MxUndefinedObjectException e= new MxUndefinedObjectException();
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		DEBUG.exit(METHOD_NAME);
	}
	
	
	/**
	 * This method supports removing MxObjects by their GUID. Throws an
	 * MxUndefinedObjectException if there is no such object with the given GUID.
	 * @param guid The GUID of the object to be removed
	 * @exception MxUndefinedObjectException Thrown if the object does not exist.
	 * @exception MxPersistentDataException Thrown if there is a problem persisting
	 * the object.
	 */	
	public void remove(MxGUID guid) throws MxUndefinedObjectException, MxPersistentDataException, MxInvalidOperationException {
		final String METHOD_NAME= "remove(MxGUID)";
		DEBUG.enter(METHOD_NAME);
	
		assert guid != null;
		assert myObjectCache != null;		
		
		DEBUG.log("Removing: "+guid);

		MxObject object= readObject(guid);
	
		if (null != object) {
			remove(object);
		}
		else {
			MxUndefinedObjectException e= new MxUndefinedObjectException();
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * This method provides a common remove that looks for objects by GUID first,
	 * then by name second.
	 * 
	 * @param objectID The objectID to remove.
	 * @exception MxUndefinedObjectException Thrown if the object does not exist.
	 * @exception MxPersistentDataException Thrown if there is a problem persisting
	 * the object.
	 */	
	public void remove(MxObjectID objectID) throws MxUndefinedObjectException, MxPersistentDataException, MxInvalidOperationException {
		// A GUID takes precedence. If the GUID is not found, the name is not tried.
		final String METHOD_NAME= "remove(MxObjectID)";
		DEBUG.enter(METHOD_NAME);
	
		assert objectID != null;
	
		MxGUID guid = objectID.getGUID();
	
		if (null != guid) {
			remove(guid);
		}
		else {
			MxObjectName objectName = objectID.getObjectName();
			if (null == objectName) {
				MxUndefinedObjectException e= new MxUndefinedObjectException();
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}
			remove(objectName);
		}
	
		DEBUG.exit(METHOD_NAME);
	}
	  

	
	public void remove(MxObject object)
		throws MxPersistentDataException, MxInvalidOperationException {
		final String METHOD_NAME= "remove(MxObject)";
		DEBUG.enter(METHOD_NAME);
		
		// The removal check runs before the lock and before any state changes. Throwing here
		// leaves both the repository and the cache untouched.
		verifyRemovable(object.getObjectID());
		// Prevent race condition, must remove from repository and cache as atomic operation.
		synchronized(myObjectCache) {
		    removeFromRepository(object);
		    removeFromLocalCache(object);
		}	
		dispatchEvent(OBJECT_REMOVED_EVENT,object);
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Returns all managed objects
	 * @return the list of objects
	 */
	public List listObjects() {
		final String METHOD_NAME= "listObjects()";
		DEBUG.enter(METHOD_NAME);
		assert myObjectCache != null;
		List objectList;
		synchronized(myObjectCache) {
			objectList = myObjectCache.listObjects();
		}
		DEBUG.exit(METHOD_NAME);
		return objectList;
	}	
	
	/**
	 * Returns the object IDs of all managed objects
	 * @return the list of object IDs
	 */
	public List listObjectIDs() {
		final String METHOD_NAME= "listObjectIDs()";
		DEBUG.enter(METHOD_NAME);
		List objectList;
		synchronized(myObjectCache) {
            objectList = myObjectCache.listObjects();
        }
		// The snapshot is taken under the lock, and the IDs are collected outside it.
		List objectIDList= new ArrayList(objectList.size());
		Iterator iter= objectList.iterator();
		MxObject object;
		while (iter.hasNext()) {
			object= (MxObject)iter.next();
			objectIDList.add(object.getObjectID());
		}
		DEBUG.exit(METHOD_NAME);
		return objectIDList;
	}

	/**
	 * Returns a list of objects based on the list of MxObjectNames passed in.
	 * Duplicate names are looked up only once, and only objects with names
	 * found in the object cache will be returned.
	 * @param objectNameList collection of names of objects to return
	 * @param getReadOnlyObject set to true to return the cached objects, if false will return clones
	 * @return the list of found objects
	 */
	public List listObjectsByName(Collection objectNameList, boolean getReadOnlyObject) {
		final String METHOD_NAME= "listObjectsByName(Collection)";
		DEBUG.enter(METHOD_NAME);
		assert objectNameList != null;
		List objectList = new ArrayList();
        // Copying into a HashSet drops duplicate names but loses the input order, so the result
        // order is not tied to the order of the names given.
        Collection uniqueNameList = new HashSet(objectNameList);
		Iterator iter = uniqueNameList.iterator();
		while (iter.hasNext()) {
			MxObjectName name = (MxObjectName) iter.next();
			MxObject object =null;
			// Passing false returns clones, and passing true returns the cached instances
			// themselves.
			if (!getReadOnlyObject){
			    object = readObject(name);
			}else{
			    object = readObjectNoClone(name);
			}
			if (null != object) {
				objectList.add(object);
			}
		}
		DEBUG.exit(METHOD_NAME);
		return objectList;
	}

	/**
	 * Returns a list of objects based on the list of MxObjectIDs passed in.
	 * The returned list will have at most the length of objectIDList, as
	 * only objects found in the object cache will be returned.
	 * @param objectIDList collection of IDs of objects (MxObjectID) to return
	 * @return the list of found objects (MxObjects)
	 */	
	public List listObjectsByID(Collection objectIDList) {
		final String METHOD_NAME= "listObjectsByID(Collection)";
		DEBUG.enter(METHOD_NAME);
		assert objectIDList != null;
		// A HashSet drops objects that compare equal, so two IDs that lead to the same object add
		// it only once. The result order is not the input order.
		Collection objectList = new HashSet();
		Iterator iter = objectIDList.iterator();
		while (iter.hasNext()) {
			MxObjectID id= (MxObjectID)iter.next();
			MxObject object = null;
			try {
				object=readObject(id);
            } catch (MxUndefinedObjectException e) {
				// objects that are not found are skipped
			}
			if (null != object)
				objectList.add(object);
		}
		DEBUG.exit(METHOD_NAME);
		return new ArrayList(objectList);
	}
	
	
	/**
	 * Returns the names of all managed objects
	 * @return the list of object names
	 */
	public List listNames() {

		final String METHOD_NAME= "listNames()";

		DEBUG.enter(METHOD_NAME);
		assert myObjectCache != null;

		List nameList;
		synchronized(myObjectCache) {
		  nameList = this.myObjectCache.listObjectNames();
		}
		DEBUG.exit(METHOD_NAME);
		return nameList;
	}

	/**
	 * Get the current count of objects being managed.
	 * @return count of managed objects, zero or more
	 */
	public int getObjectCount() {
		assert myObjectCache != null;
		int objectCount;
		synchronized(myObjectCache) {
			objectCount = myObjectCache.count();
		}
		return objectCount;
	}	
	
	/**
	 * Resolves an object ID that carries a GUID or only a name to the
	 * full object ID of the managed object.
	 * @param objectID the ID to resolve
	 * @return the resolved object ID
	 * @exception MxUndefinedObjectException Thrown if the object cannot be found.
	 */
	public MxObjectID resolveObjectID(MxObjectID objectID) throws MxUndefinedObjectException {
		final String METHOD_NAME= "resolveObjectID(MxObjectID)";
		DEBUG.enter(METHOD_NAME);
		assert objectID != null;
		MxObjectID resolvedObject = null;
		MxGUID guid = objectID.getGUID();
		// GUID resolution uses the static ourObjectIDMap and not this manager's cache, so a GUID
		// registered by another manager also resolves here.
		if (guid != null) {
			DEBUG.log("Resolving object ID with GUID.");
			resolvedObject = getObjectID(guid);			
		}
		else {
			DEBUG.log("Resolving object ID with name.");
			MxObjectName objectName = objectID.getObjectName();
			if (objectName != null) {
				MxObject object =readObject(objectName);
				if (object != null)
					resolvedObject=object.getObjectID();
			}
		}
		if (null == resolvedObject) {
			DEBUG.log("ObjectID NOT found " + objectID.logString());
			MxUndefinedObjectException e= new MxUndefinedObjectException(objectID);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		
		DEBUG.log("Resolved name: "+resolvedObject.getObjectName());
		DEBUG.exit(METHOD_NAME);			
		return resolvedObject;
	}
		

	/**
	 * Initialization that occurs on startup. Does not inform listeners or
	 * dispatch events, as it is only run on startup. This method should only
	 * be run once and only on startup.
	 *
	 * @param object   Used to retrieve object list for the manager.
	 * @param size     The number of items expected to be managed.
	 * @exception MxPersistentDataException if the objects cannot be read from the repository.
	 */
	protected void initialize(MxObject object, int size)
		throws MxPersistentDataException {
		
		final String METHOD_NAME= "initialize(MxObject,int)";
		DEBUG.enter(METHOD_NAME);
		
		if (!isDebugRepositoryDisabled()){
			try{

				// An existing repository or cache, for example one a subclass set before calling
				// this, is kept and not replaced.
				if (null == myRepository)
					myRepository= MxPersistentDataManager.getInstance();
				
				// get the list of objects from the repo
				DEBUG.log("Getting the list of objects from the repository");
				List objectList = myRepository.getObjectList(object);
				int objectListSize = objectList.size();
				int localCacheSize = Math.max(objectListSize,size);
				
				if (null == myObjectCache)
					myObjectCache = new MxObjectCache(localCacheSize);
	
				// prevents a race, make the interim list and refresh inside a synch block
				synchronized(myObjectCache) {	
					// Objects go straight into the cache and ourObjectIDMap, without events and
					// without the repository write that add performs.
					for (int i= 0; i < objectListSize; i++) {
						object   = (MxObject)objectList.get(i);					
						// local adds without event dispatch in initialize
						myObjectCache.add(object);
						MxObjectID objectID = object.getObjectID();
					    ourObjectIDMap.put(objectID.getGUID(),objectID);
					}
				}// end synchronized block	
			}
			catch (MxPersistentDataException e) {
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}finally{
				// the manager must have a cache even if loading from the
				// repository failed
				if (null==myObjectCache){
					myObjectCache=new MxObjectCache(size);
				}
			}
		} else{ //if debug repository is set
			// With the debug repository flag set, the repository is never contacted and the
			// manager always starts with an empty cache.
			myObjectCache = new MxObjectCache(size);
		}
		DEBUG.exit(METHOD_NAME);
	}
	
	
	/**
	 * Creator and modifier are both the default full-rights user, and both times come from the
	 * same clock reading, so the created and modified times of a default object are equal.
	 */
	protected MxObject initializeDefaultObject(MxObject defaultObject, String nonLocalizedName,String description)
		throws MxObjectException
	{
		
		defaultObject.setPersistedName(nonLocalizedName);
		
		long currentTime = System.currentTimeMillis();
		defaultObject.setCreatedBy(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
		defaultObject.setCreatedTime(currentTime);
		defaultObject.setModifiedBy(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
		defaultObject.setModifiedTime(currentTime);
		defaultObject.setDescription(description);
		
		return defaultObject;
	}

    /**
     * Duplicates are detected only by name, and only against the cache. Created and modified times
     * are set to the same clock reading before the new GUID is made.
     */
    protected void prepareForAdd(MxObject obj) throws MxDuplicateObjectException{
        
        final String METHOD_NAME= "prepareForAdd(MxObject)";
        DEBUG.enter(METHOD_NAME);
        
        
        if (isDefined(obj.getObjectName())) {
            MxDuplicateObjectException e= new MxDuplicateObjectException();
            DEBUG.warning("duplicate found {0}", obj.getObjectID().logString());
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        
        // Just in case, always use the local System clock
        long currentTimeMillis= System.currentTimeMillis();
        obj.setCreatedTime(currentTimeMillis);
        obj.setModifiedTime(currentTimeMillis);
        // The GUID is created after the timestamps are set, so any state it reads from the object
        // already includes them.
        obj.setGUID(MxGUID.getNewInstance(obj));
        
        DEBUG.exit(METHOD_NAME);
    }
	
    protected MxObject prepareForModify(MxObject obj) throws MxInvalidObjectException,
                                                             MxUndefinedObjectException{


        final String METHOD_NAME= "prepareForModify(MxObject)";
        DEBUG.enter(METHOD_NAME);

        // Get the old object and set the MxGUID in the new one.
        MxObject oldObject  = null;
       
        // The GUID takes precedence over the name. An object with a GUID is looked up only by
        // GUID, even when its name would match a different cached object. With neither GUID nor
        // name it is rejected as invalid.
        if (obj.getGUID()!=null){
            oldObject=myObjectCache.get(obj.getGUID());
        }else{
            if (obj.getObjectName()==null){
                MxInvalidObjectException e= new MxInvalidObjectException();
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
            }
            oldObject = myObjectCache.get(obj.getObjectName());
        }

        
        if (null == oldObject) {
            MxUndefinedObjectException e= new MxUndefinedObjectException();
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        // Retain the old GUID for the modified object
        obj.setGUID(oldObject.getGUID());
        obj.setCreatedBy(oldObject.getCreatedBy());
        obj.setCreatedTime(oldObject.getCreatedTime());    
	        
        // Just in case, always use the local System clock
        obj.setModifiedTime(System.currentTimeMillis());
        DEBUG.exit(METHOD_NAME);
        return oldObject;
    }
	
	


    /**
	 * This routine provides a chance for any common constraints to be checked
	 * before allowing an object to be removed.
	 * 
	 * @param objectID The ID to be removed.
	 * @exception MxInvalidOperationException Thrown if the object is not
	 * valid for removal.
	 */	
	protected void verifyRemovable(MxObjectID objectID) throws MxInvalidOperationException {
		// No behavior as of yet, please override in subclasses
	}
	
	/**
	 * This routine provides a chance for any common constraints to be checked
	 * before allowing an object to be modified.
	 * 
	 * @param objectID The ID to modify.
	 * @exception MxInvalidOperationException Thrown if the object is not
	 * valid for modification.
	 */	
	protected void verifyModifyable(MxObjectID objectID) throws MxInvalidOperationException {
		// No behavior as of yet, please override in subclasses
	}
	
	// Following are the methods for the template steps in add, modify and
	// remove. May be overridden by subclasses.

	protected void addToRepository(MxObject obj) throws MxPersistentDataException {

		final String METHOD_NAME= "addToRepository(MxObject)";
		DEBUG.enter(METHOD_NAME);

		if (!isDebugRepositoryDisabled()){
			try {
				DEBUG.log("Adding object to repository");
	
				myRepository.addObject(obj);
	
			} catch (MxPersistentDataException e) {
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}
		}else {
			DEBUG.log("isDebugRepositoryDisable is true");
		}	
		DEBUG.exit(METHOD_NAME);
	}

	protected void addToLocalCache(MxObject obj) {
		final String METHOD_NAME= "addToLocalCache(MxObject)";
		DEBUG.enter(METHOD_NAME);
		
		// Important that this be done immediately after an addToRepository
		// inside a synchronized block
		myObjectCache.add(obj);
		MxObjectID objectID = obj.getObjectID();
        ourObjectIDMap.put(objectID.getGUID(),objectID);
										
		DEBUG.exit(METHOD_NAME);
	}
					
	protected void modifyInRepository(MxObject obj) throws MxPersistentDataException {
		final String METHOD_NAME= "modifyInRepository(MxObject)";
		DEBUG.enter(METHOD_NAME);

		// With the debug repository flag set, the repository is skipped and only the cache
		// changes. The same rule applies to add and remove.
		if (!isDebugRepositoryDisabled()){
			try {
				DEBUG.log("Modifying the object in the repository.");

				myRepository.modifyObject(obj);
			} catch (MxPersistentDataException e) {
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}
		}else {
			DEBUG.log("isDebugRepositoryDisable is true");
		}
		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * The cache is updated first, then the ID. oldID must carry a non-null name, or the comparison
	 * fails.
	 */
	protected void modifyInLocalCache(MxObject obj,MxObjectID oldID) {
	    final String METHOD_NAME= "modifyInLocalCache(MxObject)";
	    DEBUG.enter(METHOD_NAME);
	    // Important that this be done immediately after an
	    // modifyInRepository inside a synchronized block
	    myObjectCache.modify(obj);
	    // The ID object taken from the old cached object is reused, so after a rename the shared
	    // ID carries the new name. The entry in ourObjectIDMap for this GUID points at the same ID
	    // object and sees the new name without a separate update.
	    if (!oldID.getObjectName().equals(obj.getObjectName())){
	        oldID.setObjectName(obj.getObjectName());
	    }
	    // The modified object takes over the old ID instance rather than keeping its own. Later
	    // lookups through getObjectID(guid) and this object therefore share one ID.
	    obj.setObjectID(oldID);
	    DEBUG.exit(METHOD_NAME);
	}
	
	protected void removeFromRepository(MxObject obj) throws MxPersistentDataException {
		final String METHOD_NAME= "removeFromRepository(MxObject)";
		DEBUG.enter(METHOD_NAME);
		if (!isDebugRepositoryDisabled()){
			try {
				myRepository.deleteObject(obj);
			} catch (MxPersistentDataException e) {
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}
		}else {
			DEBUG.log("isDebugRepositoryDisable is true");
		}
		DEBUG.exit(METHOD_NAME);		
	}
	protected static void validateCaller(String[] validCallerStrings)
	throws MxInvalidOperationException{
		boolean callerIsOk=false;
		// This exception is built only to capture the current call stack. The same instance is
		// thrown when the check fails, so the thrown trace starts here.
		MxInvalidOperationException exForStack =new MxInvalidOperationException(0);
		StringWriter err =new StringWriter();
	    PrintWriter out = new PrintWriter(err);
	    exForStack.printStackTrace(out);
	    String val=err.toString();
	    for (int i=0;i<validCallerStrings.length && !callerIsOk;i++){
	    	// A caller passes if any of the given strings, or the text ".Test", appears anywhere
	    	// in the printed stack trace of the current thread, so a match in any frame counts,
	    	// not only in the direct caller. An empty array lets no caller pass, because the loop
	    	// never runs.
	    	if (val.indexOf(validCallerStrings[i])!=-1||(val.indexOf(".Test")!=-1)){
	    		callerIsOk=true;
	    	}
	    }
	    if (!callerIsOk){
		    DEBUG.panic("Invalid caller to the manager. Trace= " + val);
		    throw exForStack;
	    }

	}

	protected void removeFromLocalCache(MxObject obj) {
		final String METHOD_NAME= "removeFromLocalCache(MxObject)";
		DEBUG.enter(METHOD_NAME);
		// Important that this be done immediately after an removeFromRepository
		// inside a synchronized block
		myObjectCache.remove(obj);
		MxObjectID objectID = obj.getObjectID();
		// Objects loaded or added are keyed by GUID in ourObjectIDMap, so with no GUID there is no
		// entry to remove.
		if (objectID.getGUID() !=null) {
            ourObjectIDMap.remove(objectID.getGUID());
		}
		
		DEBUG.exit(METHOD_NAME);		
	}
	
}
