/*
 * Keeps every managed node in an in-memory object cache plus a set of identifier indexes, backed
 * by a database repository, and funnels all changes through one lock on myObjectCache.
 * getDefaultManager builds a single instance lazily, which loads all nodes and fills the indexes.
 * add, modify, renameNode and delete check for identifier clashes, write through nodeRepoManager
 * and then refresh or prune the indexes while holding the lock, dispatching their event only after
 * the lock is released. ourClonedNodeByKeyHash holds a copy of each node as last indexed so later
 * updates can find stale entries. It also hands plugin attribute ids a fixed pool of internal
 * field ids and dumps indexes as HTML table rows.
 */
package com.hp.mx.core.nodemanager;

import com.hp.clustermonitor.identification.ClusterIdentification;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.event.MxEventSupport;
import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectCache;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectManager;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.querymanager.TableModelHandler;
import com.hp.mx.core.toolmanager.filter.MxFilterOperator_t;
import com.hp.mx.core.toolmanager.filter.MxNameValueOperator;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.nodesecurity.MxProtocolException;
import com.hp.mx.utilities.MxGetHostName;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.jms.JMSException;
import javax.naming.NamingException;
import javax.servlet.jsp.JspWriter;

public class MxNodeManager extends MxObjectManager
  implements MxNodeUserFields_t
{
  private static final MxTracer ourDebugLogger = new MxTracer(MxNodeManager.class);
  /**
   * The single instance, assigned only by getDefaultManager; it is reset to null when construction
   * fails, so the next call tries again.
   */
  private static MxNodeManager ourNodeManager;
  /**
   * Shared by all instances and created only when still null; it stays null if the factory call
   * throws, because the constructor just logs that failure.
   */
  private static MxNodeAccessController ourNodeAccessController = null;

  /**
   * Maps the boxed node key to a clone of the node as last written by updateCaches. A clone is
   * kept so that in-place edits to the live node do not change the snapshot used to find old index
   * entries.
   */
  private static HashMap ourClonedNodeByKeyHash = null;

  /**
   * Maps the boxed node key to the live cached node; getAllNodeKeys reads it, and findNodeByAnyID
   * tries it first.
   */
  private static HashMap ourNodeByKeyHash = null;

  /**
   * Keyed by getNameString; updateCaches writes this entry even when the name is empty, unlike the
   * other string indexes, which skip empty values.
   */
  private static HashMap ourNodeNameHash = null;

  /**
   * This index and the four string indexes below map a non-empty identifier to the live node; the
   * getNodeBy lookups drop any entry they find pointing at a deleted node.
   */
  private static HashMap ourAgentUUIDHash = null;

  private static HashMap ourHostNameHash = null;

  /**
   * One entry per address in a node's getIPAddressList, so several keys can point at the same
   * node; a later node with the same address overwrites the entry.
   */
  private static HashMap ourIpAddressHash = null;

  private static HashMap ourWorldWideNameHash = null;

  private static HashMap ourDurableNameHash = null;

  private static HashMap ourNormUniqueIdentHash = null;
  /**
   * Plugin attribute id to internal field id; the map built in initializeCache is replaced by the
   * repository's stored mapping once loading ends.
   */
  private static HashMap ourRegisteredUserFields = null;
  /**
   * Pool of twenty internal field ids; registerForCustomerValueId hands out the first one not yet
   * used as a value in ourRegisteredUserFields.
   */
  String[] allInternalFieldIds = { "FIELD1", 
    "FIELD2", "FIELD3", "FIELD4", "FIELD5", "FIELD6", 
    "FIELD7", "FIELD8", "FIELD9", "FIELD10", "FIELD11", 
    "FIELD12", "FIELD13", "FIELD14", "FIELD15", "FIELD16", 
    "FIELD17", "FIELD18", "FIELD19", "FIELD20" };

  /**
   * Every database read and write of this manager goes through this repository handle.
   */
  private MxNodeRepositoryManager nodeRepoManager = null;
  /**
   * Static, yet replaced with a new dispatcher each time the constructor runs.
   */
  protected static MxEventSupport myEventDispatcher;

  /**
   * Builds the repository handle, the shared access controller, the loaded cache, the event
   * dispatcher and the publisher, in that order. Only a failure in initializeCache aborts
   * construction; controller and publisher failures are logged and ignored.
   */
  private MxNodeManager()
    throws MxObjectPersistenceException
  {
    String METHOD_NAME = "MxNodeManager";
    ourDebugLogger.enter("MxNodeManager");
    this.nodeRepoManager = new MxNodeRepositoryManager();
    if (ourNodeAccessController == null) {
      try {
        // A factory instance is created before the static getter is called; the instance itself is
        // not kept.
        new MxNodeAccessControllerFactory();
        ourNodeAccessController = MxNodeAccessControllerFactory.getNodeAccessController();
      } catch (MxProtocolException e) {
        ourDebugLogger.error(" -- no wbem credential defined in the nodesecurity.xml file --\n" + e);
        ourDebugLogger.exception(e);
      } catch (Exception e) {
        ourDebugLogger.error(" -- exception --\n" + e);
        ourDebugLogger.exception(e);
      }
    }
    // Must run before any lookup, since it creates myObjectCache, which every other method locks
    // on.
    initializeCache();
    myEventDispatcher = new MxEventSupport();
    try {
      // A naming or JMS failure here is only logged, so the manager still works without
      // publishing.
      setupJMSTopicPublisher("topic/hpsim/core/node");
    }
    catch (NamingException ex) {
      ourDebugLogger.exception(ex);
    }
    catch (JMSException ex) {
      ourDebugLogger.exception(ex);
    }
    ourDebugLogger.exit("MxNodeManager");
  }

  /**
   * Static and synchronized, so two threads cannot both build an instance. The caller must be
   * accepted by the inherited validateCaller against the listed names before anything is built; a
   * rejection becomes MxInvalidNodeOperationException with code 4.
   */
  public static synchronized MxNodeManager getDefaultManager()
    throws MxObjectPersistenceException, MxInvalidNodeOperationException
  {
    String METHOD_NAME = "getDefaultManager( )";
    ourDebugLogger.enter("getDefaultManager( )");

    String[] validCallers = { 
      "NodeController", 
      "MxAuthorizationManager", 
      "MxToolManager", 
      "MxNodeGroupManager", 
      ".cacheInfo" };
    try	{
    	validateCaller(validCallers);
    } catch (MxInvalidOperationException ex) {
    	throw new MxInvalidNodeOperationException(4);
    }

    // A persistence failure during construction is logged and rethrown, and ourNodeManager stays
    // null so a later call retries the load.
    if (null == ourNodeManager) {
      try {
        ourNodeManager = new MxNodeManager();
      } catch (MxObjectPersistenceException e) {
        ourNodeManager = null;
        ourDebugLogger.exception(e);
        ourDebugLogger.exit("getDefaultManager( )");
        throw e;
      }
    }
    ourDebugLogger.exit("getDefaultManager( )");
    return ourNodeManager;
  }

  /**
   * Loads every node from the database and rebuilds all indexes; any failure is logged and
   * rethrown.
   */
  private void initializeCache()
    throws MxNodePersistenceException
  {
    String METHOD_NAME = "initializeCache()";
    ourDebugLogger.enter("initializeCache()");
    try
    {
      // Start time used only for the load-duration message.
      long st = System.currentTimeMillis();
      List nodeList = this.nodeRepoManager.loadAllNodesFromDB();
      int localCacheSize = nodeList.size();

      ourDebugLogger.fine("Loaded " + localCacheSize + " nodes from db in " + (System.currentTimeMillis() - st));
      // The object cache is created once, sized to the number of loaded nodes; if one already
      // exists it is kept.
      if (null == myObjectCache) {
        myObjectCache = new MxObjectCache(localCacheSize);
      }

      synchronized (myObjectCache)
      {
        // Every index is replaced by a fresh map, so anything indexed before is dropped; the node
        // count is the initial capacity.
        ourNodeByKeyHash = new HashMap(localCacheSize);
        ourNodeNameHash = new HashMap(localCacheSize);
        ourAgentUUIDHash = new HashMap(localCacheSize);
        ourHostNameHash = new HashMap(localCacheSize);
        ourIpAddressHash = new HashMap(localCacheSize);
        ourClonedNodeByKeyHash = new HashMap(localCacheSize);
        ourWorldWideNameHash = new HashMap(localCacheSize);
        ourDurableNameHash = new HashMap(localCacheSize);
        ourNormUniqueIdentHash = new HashMap(localCacheSize);
        ourRegisteredUserFields = new HashMap(30);
        Iterator nodeIter = nodeList.iterator();
        while (nodeIter.hasNext())
        {
          MxNode node = (MxNode)nodeIter.next();
          try
          {
            // Each node is given its discovered-device notice id from the alert controller before
            // indexing; a failure is logged and the node is still indexed.
            int discDevId = AlertController.getDefaultController().getDiscoveredDeviceNotice(node.getKey());
            node.setDiscoveredDeviceEventId(discDevId);
          } catch (MxException ex) {
            ourDebugLogger.exception(ex);
          }

          try
          {
            // The clone index starts empty here, so a node is treated as new unless an earlier
            // node in the same list had the same key.
            updateCaches(node, null);
          } catch (MxDuplicateNodeException ex) {
            ourDebugLogger.error("Error on startup, duplicate node, will remove ");
            ourDebugLogger.exception(ex);
          }
        }
      }
      // Loads the persisted attribute-to-field mapping so registrations from earlier runs keep
      // their field ids.
      ourRegisteredUserFields = this.nodeRepoManager.loadUserDefAttributeMap();
    } catch (Exception ex) {
      ourDebugLogger.exception(ex);
      ourDebugLogger.exit("initializeCache()");
      // Persistence exceptions are rethrown as they are; any other exception is wrapped in
      // RuntimeException, so callers get it unchecked.
      if (ex instanceof MxNodePersistenceException) throw (MxNodePersistenceException)ex;
      throw new RuntimeException(ex);
    }

    ourDebugLogger.exit("initializeCache()");
  }

  /**
   * Inserts or refreshes one node in the object cache and every index. The previous state comes
   * from ourClonedNodeByKeyHash by key, and that lookup replaces whatever the caller passed as
   * origNode. With a previous copy, each identifier that was non-empty and has changed is removed,
   * and addresses gone from the list are dropped; then the current values are written and a fresh
   * clone stored. Example: host name "a" becomes "b" and addresses [x,y] become [y,z]: "a" and x
   * are removed, then "b", y and z are put.
   */
  private void updateCaches(MxNode nodeToAddOrModify, MxNode origNode)
    throws MxDuplicateNodeException
  {
    synchronized (myObjectCache) {
      origNode = (MxNode)ourClonedNodeByKeyHash.get(new Integer(nodeToAddOrModify.getKey()));
      if (origNode == null) {
        ourDebugLogger.fine("Adding node to cache {0}", nodeToAddOrModify);
      } else {
        ourDebugLogger.fine("update node in cache {0} orig node {1} ", nodeToAddOrModify, origNode);
        removeFromLocalCache(origNode);
        // Names are compared as MxNodeName objects but removed by their string form, the same key
        // used when they were put.
        if ((origNode.getName().length() > 0) && (!nodeToAddOrModify.getName().equals(origNode.getName()))) {
          ourNodeNameHash.remove(origNode.getNameString());
        }
        if ((origNode.getHostName().length() > 0) && (!nodeToAddOrModify.getHostName().equals(origNode.getHostName()))) {
          ourHostNameHash.remove(origNode.getHostName());
        }
        if ((origNode.getAgentUUID().length() > 0) && (!nodeToAddOrModify.getAgentUUID().equals(origNode.getAgentUUID()))) {
          ourAgentUUIDHash.remove(origNode.getAgentUUID());
        }
        if ((origNode.getUniqueIdentifier().length() > 0) && (!nodeToAddOrModify.getUniqueIdentifier().equals(origNode.getUniqueIdentifier()))) {
          ourNormUniqueIdentHash.remove(origNode.getUniqueIdentifier());
        }
        if ((origNode.getWorldWideName().length() > 0) && (!nodeToAddOrModify.getWorldWideName().equals(origNode.getWorldWideName()))) {
          ourWorldWideNameHash.remove(origNode.getWorldWideName());
        }

        if ((origNode.getDurableName().length() > 0) && (!nodeToAddOrModify.getDurableName().equals(origNode.getDurableName()))) {
          ourDurableNameHash.remove(origNode.getDurableName());
        }
        // The list is copied so that removing addresses does not alter the stored clone's list;
        // the cast requires an ArrayList.
        List oldIps = origNode.getIPAddressList();
        oldIps = (List)((ArrayList)oldIps).clone();
        Iterator iter = nodeToAddOrModify.getIPAddressList().iterator();
        while (iter.hasNext())
          oldIps.remove(iter.next());
        iter = oldIps.iterator();
        while (iter.hasNext()) {
          ourIpAddressHash.remove(iter.next());
        }

        // Addresses the node recorded as removed, cleared by this call. Each leaves the index only
        // if it still maps to this node, so an address already taken over by another node keeps
        // that node's entry.
        List oldIpsFromNode = nodeToAddOrModify.getAndClearRemovedAddresses();
        if (oldIpsFromNode != null)
        {
          iter = oldIpsFromNode.iterator();
          while (iter.hasNext()) {
            String addr = (String)iter.next();
            MxNode foundAddrNode = (MxNode)ourIpAddressHash.get(addr);
            if ((foundAddrNode != null) && (foundAddrNode.equals(nodeToAddOrModify)))
              ourIpAddressHash.remove(addr);
          }
        }
      }
      addToLocalCache(nodeToAddOrModify);

      ourNodeByKeyHash.put(new Integer(nodeToAddOrModify.getKey()), nodeToAddOrModify);
      // A clone, not the live node, so the next update compares against the state as indexed now.
      ourClonedNodeByKeyHash.put(new Integer(nodeToAddOrModify.getKey()), nodeToAddOrModify.clone());
      ourNodeNameHash.put(nodeToAddOrModify.getNameString(), nodeToAddOrModify);
      if (nodeToAddOrModify.getHostName().length() > 0) {
        ourHostNameHash.put(nodeToAddOrModify.getHostName(), nodeToAddOrModify);
      }
      if (nodeToAddOrModify.getAgentUUID().length() > 0) {
        ourAgentUUIDHash.put(nodeToAddOrModify.getAgentUUID(), nodeToAddOrModify);
      }
      if (nodeToAddOrModify.getUniqueIdentifier().length() > 0) {
        ourNormUniqueIdentHash.put(nodeToAddOrModify.getUniqueIdentifier(), nodeToAddOrModify);
      }
      if (nodeToAddOrModify.getDurableName().length() > 0) {
        ourDurableNameHash.put(nodeToAddOrModify.getDurableName(), nodeToAddOrModify);
      }
      if (nodeToAddOrModify.getWorldWideName().length() > 0) {
        ourWorldWideNameHash.put(nodeToAddOrModify.getWorldWideName(), nodeToAddOrModify);
      }
      // Each current address is pointed at this node, overwriting any other node's entry for the
      // same address.
      Iterator iter = nodeToAddOrModify.getIPAddressList().iterator();
      while (iter.hasNext())
        ourIpAddressHash.put((String)iter.next(), nodeToAddOrModify);
    }
  }

  /**
   * Removes the node under its current identifiers only; entries under values the node held
   * earlier are not reached, which is why delete repeats the removal using findNodeByAnyID.
   */
  private void removeFromCaches(MxNode nodeToRemove)
  {
    synchronized (myObjectCache) {
      removeFromLocalCache(nodeToRemove);
      ourNodeByKeyHash.remove(new Integer(nodeToRemove.getKey()));
      ourNodeNameHash.remove(nodeToRemove.getNameString());
      if (nodeToRemove.getHostName().length() > 0) {
        ourHostNameHash.remove(nodeToRemove.getHostName());
      }
      if (nodeToRemove.getAgentUUID().length() > 0) {
        ourAgentUUIDHash.remove(nodeToRemove.getAgentUUID());
      }
      if (nodeToRemove.getUniqueIdentifier().length() > 0) {
        ourNormUniqueIdentHash.remove(nodeToRemove.getUniqueIdentifier());
      }
      if (nodeToRemove.getWorldWideName().length() > 0) {
        ourWorldWideNameHash.remove(nodeToRemove.getWorldWideName());
      }
      if (nodeToRemove.getDurableName().length() > 0) {
        ourDurableNameHash.remove(nodeToRemove.getDurableName());
      }
      Iterator iter = nodeToRemove.getIPAddressList().iterator();
      while (iter.hasNext())
        ourIpAddressHash.remove((String)iter.next());
    }
  }

  /**
   * Tries identifiers in a fixed order: key if non-zero, name, agent UUID, unique identifier, host
   * name, world-wide name, durable name, then each address in list order, returning the first node
   * found or null. Unlike the getNodeBy methods it neither trims nor skips deleted nodes. Example:
   * key 0 and name not indexed, agent UUID matches, so that node is returned without checking
   * later ids.
   */
  public MxNode findNodeByAnyID(MxNode nodeToFind)
  {
    MxNode foundNode = null;
    synchronized (myObjectCache)
    {
      // A key of 0 means the node has no key yet, so the key index is skipped.
      if ((nodeToFind.getKey() != 0) && 
        ((foundNode = (MxNode)ourNodeByKeyHash.get(new Integer(nodeToFind.getKey()))) != null)) {
        ourDebugLogger.error("Found BY KEY ");

        return foundNode;
      }
      if ((nodeToFind.getNameString() != null) && (nodeToFind.getNameString().length() > 0) && 
        ((foundNode = (MxNode)ourNodeNameHash.get(nodeToFind.getNameString())) != null)) {
        ourDebugLogger.error("Found BY NodeName ");

        return foundNode;
      }
      if ((nodeToFind.getAgentUUID() != null) && (nodeToFind.getAgentUUID().length() > 0) && 
        ((foundNode = (MxNode)ourAgentUUIDHash.get(nodeToFind.getAgentUUID())) != null)) {
        ourDebugLogger.error("Found BY Agent UUID ");

        return foundNode;
      }
      if ((nodeToFind.getUniqueIdentifier() != null) && (nodeToFind.getUniqueIdentifier().length() > 0) && 
        ((foundNode = (MxNode)ourNormUniqueIdentHash.get(nodeToFind.getUniqueIdentifier())) != null)) {
        ourDebugLogger.error("Found BY Unique Identifier ");

        return foundNode;
      }
      if ((nodeToFind.getHostName() != null) && (nodeToFind.getHostName().length() > 0) && 
        ((foundNode = (MxNode)ourHostNameHash.get(nodeToFind.getHostName())) != null)) {
        ourDebugLogger.error("Found BY Agent UUID ");

        return foundNode;
      }
      if ((nodeToFind.getWorldWideName() != null) && (nodeToFind.getWorldWideName().length() > 0) && 
        ((foundNode = (MxNode)ourWorldWideNameHash.get(nodeToFind.getWorldWideName())) != null)) {
        ourDebugLogger.error("Found BY WorldWide Name ");

        return foundNode;
      }
      if ((nodeToFind.getDurableName() != null) && (nodeToFind.getDurableName().length() > 0) && 
        ((foundNode = (MxNode)ourDurableNameHash.get(nodeToFind.getDurableName())) != null)) {
        ourDebugLogger.error("Found BY Durable Name ");

        return foundNode;
      }
      // Returns null once the addresses run out; stops at the first address that maps to a node.
      Iterator iter = nodeToFind.getIPAddressList().iterator();
      String curIP;
      do {
        if (!iter.hasNext()) return null;
        curIP = (String)iter.next(); } while ((foundNode = (MxNode)ourIpAddressHash.get(curIP)) == null);
      ourDebugLogger.error("Found BY Agent IP ");

      return foundNode;
    }
  }

  /**
   * filters is a list of groups, each a list of MxNameValueOperator. Within a group the first
   * condition adds the nodes it matches and each later condition removes the nodes it fails, so a
   * group is an AND; the groups' results are united, an OR. An empty outer list gives an empty
   * result and an empty group adds nothing. Example: [[type EQ server, name CONTAINS web], [name
   * EQ db1]] yields servers whose name contains "web", plus db1.
   */
  public List getFilterNodes(List filters)
  {
    String METHOD_NAME = "getFilterNodes(List)";
    assert (null != filters);
    ourDebugLogger.enter("getFilterNodes(List)");
    ourDebugLogger.fine("Get list allNodes based on filters");
    if (filters.size() == 0) {
      ourDebugLogger.exit("getFilterNodes(List)");
      return new ArrayList();
    }

    // All nodes are listed once and scanned for every condition.
    List allNodes = listObjects();

    HashSet allMatchedNodes = new HashSet();

    for (int listIndex = 0; listIndex < filters.size(); listIndex++)
    {
      HashSet matchedNodes = new HashSet();
      List subFilters = (List)filters.get(listIndex);
      for (int filterIndex = 0; filterIndex < subFilters.size(); filterIndex++)
      {
        MxNameValueOperator filter = (MxNameValueOperator)subFilters.get(filterIndex);

        MxFilterOperator_t filterType = filter.getOperator();
        String filterName = filter.getName();

        // Lower-cased once here; filterMatches lower-cases only the node's value.
        String filterValue = filter.getValue().toLowerCase();

        // Only the first condition of a group may add nodes; later ones may only remove them.
        boolean shouldAdd = filterIndex == 0;
        boolean shouldRemove = filterIndex != 0;

        Iterator nodeIter = allNodes.iterator();
        while (nodeIter.hasNext())
        {
          MxNode node = (MxNode)nodeIter.next();
          // A String is compared directly, a List element by element, and a null or any other type
          // counts as a miss.
          Object nodeValue = node.getAttribute(filterName);
          if ((nodeValue instanceof String)) {
            filterNode(filterType, filterValue, (String)nodeValue, shouldAdd, shouldRemove, matchedNodes, node);
          } else if ((nodeValue instanceof List)) {
            List valueList = (List)nodeValue;
            // An empty list never matches: it is not added by the first condition and is removed
            // by later ones.
            if (valueList.size() == 0) {
              if (shouldRemove) matchedNodes.remove(node);
            }
            else {
              boolean matched = false;
              for (int valueIndex = 0; valueIndex < valueList.size(); valueIndex++)
              {
                Object value = valueList.get(valueIndex);
                if ((value instanceof String)) {
                  // Removal is turned off per element so one non-matching element cannot drop the
                  // node; one matching element is enough, and removal is decided after the loop.
                  matched = filterNode(filterType, filterValue, (String)value, shouldAdd, false, matchedNodes, node);
                }

                if (matched) {
                  break;
                }
              }
              if ((shouldRemove) && (!matched)) matchedNodes.remove(node); 
            }
          } else { if (shouldRemove) matchedNodes.remove(node); }

        }

      }

      allMatchedNodes.addAll(matchedNodes);
    }

    ourDebugLogger.exit("getFilterNodes(List)");
    return new ArrayList(allMatchedNodes);
  }

  /**
   * Applies one comparison to one node: adds it on a match when shouldAdd, removes it on a miss
   * when shouldRemove, and returns the match so list scanning can stop.
   */
  private boolean filterNode(MxFilterOperator_t filterType, String filterValue, String nodeValue, boolean shouldAdd, boolean shouldRemove, HashSet matchedNodes, MxNode node)
  {
    boolean matched = filterMatches(filterType, filterValue, nodeValue);
    if ((shouldAdd) && (matched))
      matchedNodes.add(node);
    else if ((shouldRemove) && (!matched)) {
      matchedNodes.remove(node);
    }
    return matched;
  }

  /**
   * EQ is a case-insensitive whole-string match; INCLUDES and CONTAINS are both a substring test,
   * relying on filterValue being lower-cased already. Any other operator gives false, so it adds
   * nothing as a first condition and removes every node as a later one.
   */
  private boolean filterMatches(MxFilterOperator_t filterType, String filterValue, String nodeValue)
  {
    boolean result = false;
    if (MxFilterOperator_t.OPERATOR_EQ == filterType)
      result = filterValue.equalsIgnoreCase(nodeValue);
    else if ((MxFilterOperator_t.OPERATOR_INCLUDES == filterType) || 
      (MxFilterOperator_t.OPERATOR_CONTAINS == filterType)) {
      result = nodeValue.toLowerCase().indexOf(filterValue) > -1;
    }
    return result;
  }

  /**
   * Only asserts, when assertions are enabled, that both nodes are non-null; it changes no state.
   */
  public void resolveNodeIdentifiers(MxNode nodeToAddOrModify, MxNode origNode)
  {
    assert (origNode != null);
    assert (nodeToAddOrModify != null);
  }


  /**
   * Deleted nodes are skipped. Under the lock the node is prepared, written to the repository,
   * indexed, marked as in the database and given its URLs; the added event is dispatched after the
   * lock is released. Any MxDuplicateObjectException reaching the outer catch is reported as
   * MxDuplicateNodeException carrying the name.
   */
  public void add(MxNode theNode)
    throws MxDuplicateNodeException, MxInvalidNodeNameException, 
    MxObjectPersistenceException
  {
    String METHOD_NAME = "add(MxNode)";
    ourDebugLogger.enter("add(MxNode)");
    MxNodeName theNodeName = theNode.getName();
    String theNameStr = theNodeName.toString();
    ourDebugLogger.fine("Adding node: {0} ", theNameStr);

    if (theNode.isDeviceDeleted()) {
      ourDebugLogger.fine("Deleted node not added {0} ", theNameStr);
      return;
    }
    try {
      synchronized (myObjectCache) {
        try {
          prepareForAdd(theNode);
        } catch (MxDuplicateObjectException ex) {
          // A pending node that clashes goes on to be stored. The duplicate check runs first in
          // prepareForAdd, so in that case the timestamps, GUID and default type and timeouts were
          // not set.
          if (!theNode.isDevicePending())
            throw ex;
        }
        // The state is set before the repository write and replaced by setDeviceInDb only after
        // indexing.
        theNode.setDeviceBeingAddedToDB();
        ourDebugLogger.fine("Adding Node to repository {0} id {1}", theNameStr, theNode.getGUID());
        addToRepository(theNode);
        updateCaches(theNode, null);

        theNode.setDeviceInDb();
        try {
          // A URL insertion failure is logged and the node stays added.
          NodeUrlManager.getDefaultManager().insertAllUrls(theNode.getDeviceKey());
        } catch (Exception x) {
          ourDebugLogger.severe("Error adding the url for node {0} : {1}", theNameStr, x);
          ourDebugLogger.exception(x);
        }
      }
      // Dispatched outside the lock so listeners never run while holding the cache lock.
      dispatchEvent(OBJECT_ADDED_EVENT, theNode);
    } catch (MxDuplicateObjectException e) {
      ourDebugLogger.exception(e);
      MxDuplicateNodeException e1 = new MxDuplicateNodeException(theNameStr);
      ourDebugLogger.exit("add(MxNode)");
      throw e1;
    }
    ourDebugLogger.log("Added node: " + theNode.getName().toString());
    ourDebugLogger.exit("add(MxNode)");
  }

  /**
   * Runs the add-mode duplicate check first, then stamps created and modified time with the same
   * instant. A new GUID is assigned when there is none or the key is 0 or -1. A device type
   * unknown to NodeTypeMapper is set to "Unmanaged" only when empty, and a zero timeout takes the
   * global setting, which defaults to "5".
   */
  @Override
  protected void prepareForAdd(MxObject obj) throws MxDuplicateObjectException
  {
    MxNode theNode = (MxNode)obj;
    checkForDuplicateNode(theNode, true);
    long currentTimeMillis = System.currentTimeMillis();
    obj.setCreatedTime(currentTimeMillis);
    obj.setModifiedTime(currentTimeMillis);

    if ((theNode.getGUID() == null) || (theNode.getKey() == 0) || (theNode.getKey() == -1)) {
      theNode.setGUID(MxGUID.getNewInstance(obj));
    }
    try
    {
      NodeTypeMapper.getDefaultMapper().getByLabel(theNode.getDeviceType());
    }
    catch (Exception ex) {
      ourDebugLogger.exception(ex);
      if (theNode.getDeviceType().length() == 0) {
        ourDebugLogger.error("Did not have a node type set, set to unmanaged");
        theNode.setDeviceType("Unmanaged");
      }
    }
    if (theNode.getIcmpTimeOut() == 0) {
      // new Integer(String) throws NumberFormatException for a non-numeric setting, and nothing
      // here catches it.
      Integer i = new Integer(GlobalSettings.getProperty("IcmpTimeout", "5"));
      theNode.setIcmpTimeOut(i);
    }
    if (theNode.getSnmpTimeOut() == 0) {
      Integer i = new Integer(GlobalSettings.getProperty("NetworkTimeout", "5"));
      theNode.setSnmpTimeOut(i);
    }
  }

  /**
   * For each non-empty identifier (host name, name, agent UUID, unique identifier, durable name,
   * world-wide name) looks up the node already holding it. It throws if that node has another
   * GUID, or, when adding, if it is already in the database even with the same GUID. Not found is
   * ignored and addresses are not checked. Example: a modify whose host name maps back to itself
   * passes; an add that matches an in-database node with the same GUID fails.
   */
  private void checkForDuplicateNode(MxNode theNode, boolean isAdd)
    throws MxDuplicateNodeException
  {
    String hostname = theNode.getHostName();
    if ((null != hostname) && (hostname.length() > 0))
    {
      try
      {
        MxNode nodeByHostname = getNodeByHostname(hostname);
        if ((!nodeByHostname.getGUID().equals(theNode.getGUID())) || ((isAdd) && (nodeByHostname.isDeviceInDB())))
        {
          throw new MxDuplicateNodeException(nodeByHostname.getNameString(), hostname);
        }
      }
      catch (MxUndefinedNodeException e)
      {
      }
    }
    String nodeName = theNode.getNameString();
    if ((null != nodeName) && (nodeName.length() > 0)) {
      try {
        // The name is looked up through the object cache by object id, not through
        // ourNodeNameHash.
        MxObjectID tmpId = new MxObjectID(theNode.getName());
        MxNode nodeByNodename = readNoClone(tmpId);
        if ((!nodeByNodename.getGUID().equals(theNode.getGUID())) || ((isAdd) && (nodeByNodename.isDeviceInDB())))
        {
          throw new MxDuplicateNodeException(nodeByNodename.getNameString(), nodeName);
        }
      }
      catch (MxUndefinedNodeException e) {
      }
    }
    String nodeAgentUUID = theNode.getAgentUUID();
    if ((null != nodeAgentUUID) && (nodeAgentUUID.length() > 0)) {
      try {
        MxNode nodeBySomeId = getNodeByAgentUUID(nodeAgentUUID);
        if (nodeBySomeId != null)
          if ((!nodeBySomeId.getGUID().equals(theNode.getGUID())) || ((isAdd) && (nodeBySomeId.isDeviceInDB())))
          {
            throw new MxDuplicateNodeException(nodeBySomeId.getNameString(), nodeAgentUUID);
          }
      }
      catch (MxUndefinedNodeException ex2) {
      }
    }
    String nodeUniqueIdent = theNode.getUniqueIdentifier();
    if ((null != nodeUniqueIdent) && (nodeUniqueIdent.length() > 0)) {
      try {
        MxNode nodeBySomeId = getNodeByUniqueIdentifier(nodeUniqueIdent);
        if (nodeBySomeId != null)
          if ((!nodeBySomeId.getGUID().equals(theNode.getGUID())) || ((isAdd) && (nodeBySomeId.isDeviceInDB())))
          {
            throw new MxDuplicateNodeException(nodeBySomeId.getNameString(), nodeUniqueIdent);
          }
      }
      catch (MxUndefinedNodeException ex2) {
      }
    }
    String nodeDurableName = theNode.getDurableName();
    if ((null != nodeDurableName) && (nodeDurableName.length() > 0))
    {
      try {
        MxNode nodeBySomeId = getNodeByDurableName(nodeDurableName);
        if (nodeBySomeId != null)
          if ((!nodeBySomeId.getGUID().equals(theNode.getGUID())) || ((isAdd) && (nodeBySomeId.isDeviceInDB())))
          {
            throw new MxDuplicateNodeException(nodeBySomeId.getNameString(), nodeDurableName);
          }
      }
      catch (MxUndefinedNodeException ex1)
      {
      }
    }
    String nodeWWName = theNode.getWorldWideName();
    if ((null != nodeWWName) && (nodeWWName.length() > 0)) {
      try {
        MxNode nodeBySomeId = getNodeByWorldWideName(nodeWWName);
        if (nodeBySomeId != null)
          if ((!nodeBySomeId.getGUID().equals(theNode.getGUID())) || ((isAdd) && (nodeBySomeId.isDeviceInDB())))
          {
            throw new MxDuplicateNodeException(nodeBySomeId.getNameString(), nodeWWName);
          }
      }
      catch (MxUndefinedNodeException ex)
      {
      }
    }
  }

  /**
   * Indexes a node without storing it: it runs prepareForAdd and updateCaches under the lock, but
   * writes nothing to the repository, changes no device state, inserts no URLs and dispatches no
   * event. A clash throws even for a pending node.
   */
  public void addToCachesForDiscovery(MxNode nodeObject)
    throws MxDuplicateNodeException, MxInvalidNodeNameException, 
    MxObjectPersistenceException
  {
    String METHOD_NAME = "addToCachesForDiscovery(MxNode)";
    ourDebugLogger.enter("addToCachesForDiscovery(MxNode)");
    MxNodeName theNodeName = nodeObject.getName();
    String theNameStr = theNodeName.toString();
    ourDebugLogger.fine("Adding node to caches: {0} Id {1}", theNameStr, nodeObject.getGUID());
    try {
      synchronized (myObjectCache)
      {
        prepareForAdd(nodeObject);
        updateCaches(nodeObject, null);
      }
    }
    catch (MxDuplicateObjectException e) {
      ourDebugLogger.exception(e);

      MxDuplicateNodeException e1 = new MxDuplicateNodeException(theNameStr);
      ourDebugLogger.exit("addToCachesForDiscovery(MxNode)");
      throw e1;
    }
    ourDebugLogger.log("Node now in caches: " + nodeObject.getName().toString());
    ourDebugLogger.exit("addToCachesForDiscovery(MxNode)");
  }

  /**
   * This wrapper and the next two touch only the database; callers must update the indexes
   * themselves.
   */
  private void addToRepository(MxNode obj)
  {
    this.nodeRepoManager.add(obj);
  }

  private void modifyInRepository(MxNode obj)
  {
    this.nodeRepoManager.modify(obj);
  }

  private void removeFromRepository(MxNode obj) throws MxNodeDeleteException {
    this.nodeRepoManager.delete(obj);
  }

  /**
   * Only a node already in the database, neither deleted nor pending, is flagged in the
   * repository; any other node is skipped without error.
   */
  public void markDeviceInfoAsChanged(MxNode theNode)
  {
    if ((theNode.isDeviceDeleted()) || (theNode.isDevicePending()))
    {
      return;
    }

    if (!theNode.isDeviceInDB()) return;
    this.nodeRepoManager.markDeviceInfoAsChanged(theNode);
  }

  /**
   * A pending, deleted or unchanged node (no table-changed flags) is skipped with only a warning.
   * Under the lock the current node is found, falling back to findNodeByAnyID, then checked for
   * clashes in modify mode, matched by GUID, prepared, stored and re-indexed. The topology-view
   * notice and modified event follow after the lock. MxInvalidOperationException is only logged,
   * after which the method completes normally.
   */
  public void modify(MxNode nodeToModify)
    throws MxDuplicateNodeException, MxInvalidNodeOperationException, 
    MxUndefinedNodeException, MxObjectPersistenceException
  {
    String METHOD_NAME = "modify(MxNode)";
    ourDebugLogger.enter("modify(MxNode)");
    assert (null != nodeToModify);
    if (nodeToModify.isDevicePending()) {
      ourDebugLogger.warning("Pending node not modified ");
      return;
    }
    if (nodeToModify.isDeviceDeleted()) {
      ourDebugLogger.warning("Deleted node not modified ");
      return;
    }
    assert (null != nodeToModify.getGUID());
    String nameString = nodeToModify.getObjectID().logString();
    if (nodeToModify.getTableChangedFlags() == 0) {
      ourDebugLogger.warning("node was unchanged, will not modify in db " + nameString);
      return;
    }
    ourDebugLogger.log("Modifying node: " + nameString);
    if (nodeToModify.getTableChangedFlag(512)) {
      ourDebugLogger.error("Modifying node with name changed ");
      new MxInvalidNodeOperationException(2);
    }
    try {
      synchronized (myObjectCache)
      {
        MxNode currNode = null;
        try {
          currNode = readNoClone(nodeToModify.getObjectID());
        } catch (MxUndefinedNodeException ex) {
          currNode = findNodeByAnyID(nodeToModify);
          if (currNode == null) throw ex;
          ourDebugLogger.warning("Modifying node found only by other IDs ");
        }

        // Modify mode: a clash with a node of the same GUID is allowed whatever its database
        // state.
        checkForDuplicateNode(nodeToModify, false);

        // A node found only by other identifiers must still carry the same GUID, or the change is
        // rejected with code 2.
        if (!nodeToModify.getGUID().equals(currNode.getGUID())) {
          MxInvalidNodeOperationException e = new MxInvalidNodeOperationException(2);
          ourDebugLogger.exit("modify(MxNode)");
          throw e;
        }
        // Timestamp mismatches are only logged and do not stop the modify.
        if (nodeToModify.getCreatedTime() != currNode.getCreatedTime()) {
          ourDebugLogger.error("Modifying node error create times differ ");
        }
        if (nodeToModify.getModifiedTime() != currNode.getModifiedTime()) {
          ourDebugLogger.error("Modifying node error mod times differ ");
        }
        MxNode oldNode = (MxNode)prepareForModify(nodeToModify);
        modifyInRepository(nodeToModify);

        // updateCaches ignores oldNode and finds the previous state through the stored clone.
        updateCaches(nodeToModify, oldNode);
      }

      TableModelHandler.notifyViewTopoHasChanged();
      dispatchEvent(OBJECT_MODIFIED_EVENT, nodeToModify);
    }
    catch (MxUndefinedObjectException e) {
      ourDebugLogger.exception(e);
      MxInvalidNodeOperationException e1 = new MxInvalidNodeOperationException(2);
      ourDebugLogger.exit("modify(MxNode)");
      throw e1;
    }
    catch (MxInvalidObjectException e) {
      ourDebugLogger.exception(e);
      MxUndefinedNodeException e1 = new MxUndefinedNodeException(nameString);
      ourDebugLogger.exit("modify(MxNode)");
      throw e1;
    }
    catch (MxDuplicateObjectException e) {
      ourDebugLogger.exception(e);
      MxDuplicateNodeException e1 = new MxDuplicateNodeException(nameString);
      ourDebugLogger.exit("modify(MxNode)");
      throw e1;
    }
    catch (MxInvalidOperationException e) {
      ourDebugLogger.exception(e);
    }
    ourDebugLogger.log("Modified node: " + nameString);
    ourDebugLogger.exit("modify(MxNode)");
  }

  /**
   * A pending node is re-indexed only, with no database write or event; a deleted node is left
   * alone. Otherwise the new host name and name are each checked against the host-name index, the
   * GUID must equal origNode's, and the node is prepared, stored and re-indexed, and the renamed
   * event is dispatched. Unlike modify, it has no unchanged-flags check and no
   * checkForDuplicateNode call.
   */
  public void renameNode(MxNode origNode, MxNode nodeToModify)
    throws MxDuplicateNodeException, MxInvalidNodeOperationException, 
    MxUndefinedNodeException, MxObjectPersistenceException
  {
    String METHOD_NAME = "renameNode(MxNode)";
    ourDebugLogger.enter("renameNode(MxNode)");
    assert (null != nodeToModify);
    assert (null != nodeToModify.getGUID());
    String nameString = nodeToModify.getObjectID().logString();
    if (nodeToModify.isDevicePending()) {
      ourDebugLogger.warning("Pending node not renamed, fixup cache though " + nameString);
      // updateCaches takes the lock itself, so this path needs no synchronized block.
      updateCaches(nodeToModify, origNode);

      return;
    }
    if (nodeToModify.isDeviceDeleted()) {
      ourDebugLogger.warning("Deleted node not renamed " + nameString);

      return;
    }

    ourDebugLogger.log("renameNode node: " + nameString);
    try {
      synchronized (myObjectCache)
      {
        String hostname = nodeToModify.getHostName();
        if ((null != hostname) && (hostname.length() > 0))
        {
          try
          {
            MxNode nodeByHostname = getNodeByHostname(hostname);
            if (!nodeByHostname.getGUID().equals(nodeToModify.getGUID()))
            {
              throw new MxDuplicateNodeException(nodeByHostname.getNameString(), hostname);
            }
          }
          catch (MxUndefinedNodeException e)
          {
          }
        }
        String nodeName = nodeToModify.getNameString();
        if ((null != nodeName) && (nodeName.length() > 0)) {
          try {
            // The new name is looked up in the host-name index, so it clashes with another node
            // whose host name equals it.
            MxNode nodeByHostname = getNodeByHostname(nodeName);
            if (!nodeByHostname.getGUID().equals(nodeToModify.getGUID()))
            {
              throw new MxDuplicateNodeException(nodeByHostname.getNameString(), nodeName);
            }
          }
          catch (MxUndefinedNodeException e) {
          }
        }
        MxNode currNode = null;
        try {
          currNode = readNoClone(nodeToModify.getObjectID());
        } catch (MxUndefinedNodeException ex) {
          currNode = findNodeByAnyID(nodeToModify);
          if (currNode == null) throw ex;
          ourDebugLogger.log("Rename node found only by other IDs ");

          resolveNodeIdentifiers(nodeToModify, currNode);
        }
        // The GUID is checked against origNode, while the timestamps below are checked against
        // currNode.
        if (!nodeToModify.getGUID().equals(origNode.getGUID())) {
          MxInvalidNodeOperationException e = new MxInvalidNodeOperationException(2);
          ourDebugLogger.exception(e);
          ourDebugLogger.exit("renameNode(MxNode)");
          throw e;
        }
        if (nodeToModify.getCreatedTime() != currNode.getCreatedTime()) {
          ourDebugLogger.error("Rename node error create times differ ");
        }
        if (nodeToModify.getModifiedTime() != currNode.getModifiedTime()) {
          ourDebugLogger.error("Rename node error mod times differ ");
        }

        prepareForModify(nodeToModify);
        modifyInRepository(nodeToModify);
        updateCaches(nodeToModify, origNode);
      }

      TableModelHandler.notifyViewTopoHasChanged();
      dispatchEvent(OBJECT_RENAMED_EVENT, nodeToModify);
    }
    catch (MxUndefinedObjectException e) {
      ourDebugLogger.exception(e);
      MxInvalidNodeOperationException e1 = new MxInvalidNodeOperationException(2);
      ourDebugLogger.exit("renameNode(MxNode)");
      throw e1;
    }
    catch (MxInvalidObjectException e) {
      ourDebugLogger.exception(e);
      MxUndefinedNodeException e1 = new MxUndefinedNodeException(nameString);
      ourDebugLogger.exit("renameNode(MxNode)");
      throw e1;
    }
    catch (MxDuplicateObjectException e) {
      MxDuplicateNodeException e1 = new MxDuplicateNodeException(nameString);
      ourDebugLogger.exit("renameNode(MxNode)");
      throw e1;
    }
    catch (MxInvalidOperationException e) {
      ourDebugLogger.exception(e);
    }
    ourDebugLogger.log("Renamed node: " + nameString);
    ourDebugLogger.exit("renameNode(MxNode)");
  }

  /**
   * Marks the node deleted first, so the getNodeBy lookups then treat it as absent. Under the lock
   * the cached node must exist; if the node was in the database, it and its cluster are deleted
   * there. Index entries are then removed, and the event is dispatched only for nodes that were in
   * the database. For a node that never reached the database every failure is logged and ignored.
   */
  public void delete(MxNode node)
    throws MxUndefinedNodeException, MxObjectPersistenceException, 
    MxNodeDeleteException
  {
    String METHOD_NAME = "delete(MxObjectID)";
    ourDebugLogger.enter("delete(MxObjectID)");
    assert (node != null);
    ourDebugLogger.fine("Delete node " + node.getDebugString());
    boolean wasNodeInDb = node.isDeviceInDB();
    node.setDeviceDeleted();

    String theNameStr = node.getObjectID().logString();
    try
    {
      synchronized (myObjectCache) {
        MxNode theNode = read(node.getObjectID());
        // The cached node takes the caller's transaction before the repository delete uses it.
        theNode.setTransaction(node.getTransaction());
        if (wasNodeInDb) {
          removeFromRepository(theNode);
          ClusterIdentification clusterIdent = new ClusterIdentification();
          clusterIdent.deleteCluster(node);
        }

        MxNode origNode = null;
        origNode = findNodeByAnyID(node);
        removeFromCaches(node);

        // Keeps removing whatever findNodeByAnyID still finds, at most 20 passes, reaching entries
        // under identifiers the caller's object no longer holds. The first pass logs nothing; each
        // later pass that runs logs a warning.
        for (int cnt = 0; (origNode != null) && (cnt < 20); cnt++) {
          removeFromCaches(origNode);
          origNode = findNodeByAnyID(node);
          if (cnt >  0)
            ourDebugLogger.warning("Got node still is cache on delete " + node.getDebugString());
        }
      }
      if (wasNodeInDb)
        dispatchEvent(OBJECT_REMOVED_EVENT, node);
    } catch (MxUndefinedObjectException e)
    {
      ourDebugLogger.exception(e);
      // The indexes are cleaned even when the object cache had no such node.
      removeFromCaches(node);
      if (!wasNodeInDb) {
        ourDebugLogger.exit("delete(MxObjectID)");
        return;
      }
      MxUndefinedNodeException e1 = new MxUndefinedNodeException(theNameStr);
      ourDebugLogger.exit("delete(MxObjectID)");
      throw e1;
    } catch (Exception e) {
      ourDebugLogger.exception(e);
      if (!wasNodeInDb) {
        ourDebugLogger.exit("delete(MxObjectID)");
        return;
      }
      ourDebugLogger.exit("delete(MxObjectID)");
      // MxNodeDeleteException is rethrown as it is; other failures become RuntimeException.
      if (e instanceof MxNodeDeleteException) throw (MxNodeDeleteException)e;
      throw new RuntimeException(e);
    }
    ourDebugLogger.exit("delete(MxObjectID)");
  }

  /**
   * Delegates to the inherited id-list lookup.
   */
  public Collection listObjects(Collection nodeIDList)
  {
    String METHOD_NAME = "listObjects(Collection)";
    ourDebugLogger.enter("listObjects(Collection)");
    assert (nodeIDList != null);
    Collection objectList = super.listObjectsByID(nodeIDList);
    ourDebugLogger.exit("listObjects(Collection)");
    return objectList;
  }
  /**
   * The list is sized before the lock is taken, so the size is only a capacity hint; the lock here
   * is on myObjectCache, as elsewhere.
   */
  public static List getAllNodeKeys() {
    List allKeysList = new ArrayList(ourNodeByKeyHash.size());
    synchronized (ourNodeManager.myObjectCache) {
      Iterator iter = ourNodeByKeyHash.keySet().iterator();
      while (iter.hasNext())
        allKeysList.add((Integer)iter.next());
    }
    return allKeysList;
  }

  /**
   * Reads through the inherited readObject under the lock. A node marked deleted is still returned
   * and only logged; a missing node, whether reported by exception or by null, becomes
   * MxUndefinedNodeException.
   */
  public MxNode read(MxObjectID nodeID)
    throws MxUndefinedNodeException
  {
    String METHOD_NAME = "read(MxObjectID)";
    ourDebugLogger.enter("read(MxObjectID)");
    assert (nodeID != null);
    MxNode theNode = null;

    try
    {
      synchronized (myObjectCache) {
        theNode = (MxNode)super.readObject(nodeID);
        if (theNode.isDeviceDeleted()) {
          ourDebugLogger.error("Have node by nodeID that was marked as deleted in the cache " + theNode.getDebugString());
        }
      }
    }
    catch (MxUndefinedObjectException e) {
      ourDebugLogger.finer("Node node found " + nodeID.logString());
      MxUndefinedNodeException e2 = new MxUndefinedNodeException(nodeID.logString());
      ourDebugLogger.exit("read(MxObjectID)");
      throw e2;
    }
    if (null == theNode)
    {
      ourDebugLogger.finer("Node node found " + nodeID.logString());
      MxUndefinedNodeException e = new MxUndefinedNodeException(nodeID.logString());
      ourDebugLogger.exit("read(MxObjectID)");
      throw e;
    }
    ourDebugLogger.exit("read(MxObjectID)");
    return theNode;
  }

  /**
   * Same as read but through the inherited readObjectNoClone.
   */
  public MxNode readNoClone(MxObjectID nodeID)
    throws MxUndefinedNodeException
  {
    String METHOD_NAME = "readNoClone(MxObjectID)";
    ourDebugLogger.enter("readNoClone(MxObjectID)");
    assert (nodeID != null);
    MxNode theNode = null;
    try {
      synchronized (myObjectCache) {
        theNode = (MxNode)super.readObjectNoClone(nodeID);
      }
    } catch (MxUndefinedObjectException e) {
      ourDebugLogger.finer("Node not found " + nodeID.logString());
      MxUndefinedNodeException e2 = new MxUndefinedNodeException(nodeID.logString());
      ourDebugLogger.exit("readNoClone(MxObjectID)");
      throw e2;
    }
    if ((theNode != null) && (theNode.isDeviceDeleted())) {
      ourDebugLogger.error("Have node by id that was marked as deleted in the cache " + theNode.getDebugString());
    }
    if (null == theNode)
    {
      ourDebugLogger.finer("Node node found " + nodeID.logString());
      MxUndefinedNodeException e = new MxUndefinedNodeException(nodeID.logString());
      ourDebugLogger.exit("readNoClone(MxObjectID)");
      throw e;
    }
    ourDebugLogger.exit("readNoClone(MxObjectID)");
    return theNode;
  }

  /**
   * Unlike the object-id form, returns null instead of throwing when no node has this GUID.
   */
  public MxNode readNoClone(MxGUID nodeID)
  {
    String METHOD_NAME = "readNoClone(MxGUID)";
    ourDebugLogger.enter("readNoClone(MxGUID)");
    assert (nodeID != null);
    MxNode theNode = null;
    synchronized (myObjectCache) {
      theNode = (MxNode)super.readObjectNoClone(nodeID);
    }
    if ((theNode != null) && (theNode.isDeviceDeleted())) {
      ourDebugLogger.error("Have node by guid that was marked as deleted in the cache " + theNode.getDebugString());
    }
    if (null == theNode)
    {
      ourDebugLogger.finer("Node node found " + nodeID.toString());
    }
    ourDebugLogger.exit("readNoClone(MxGUID)");
    return theNode;
  }

  /**
   * Exact-match host-name lookup. A deleted node's entry is removed from the index and treated as
   * not found; not found throws MxUndefinedNodeException carrying the host name.
   */
  public MxNode getNodeByHostname(String hostname)
    throws MxUndefinedNodeException
  {
    String METHOD_NAME = "getNodeByHostname(String)";
    ourDebugLogger.enter("getNodeByHostname(String)");
    assert (hostname != null);

    MxNode retNode = null;
    ourDebugLogger.finer("Requested Node for hostname: {0}", hostname);
    synchronized (myObjectCache) {
      retNode = (MxNode)ourHostNameHash.get(hostname);
    }
    if ((retNode != null) && (retNode.isDeviceDeleted())) {
      ourDebugLogger.error("Have node by hostname that was marked as deleted in the cache " + retNode.getDebugString());
      ourHostNameHash.remove(hostname);
      retNode = null;
    }
    if (retNode == null)
    {
      MxUndefinedNodeException e = new MxUndefinedNodeException(hostname);
      ourDebugLogger.exit("getNodeByHostname(String)");
      throw e;
    }
    ourDebugLogger.exit("getNodeByHostname(String)");
    return retNode;
  }

  /**
   * Same pattern as getNodeByHostname, on the world-wide-name index.
   */
  public MxNode getNodeByWorldWideName(String wwName)
    throws MxUndefinedNodeException
  {
    String METHOD_NAME = "getNodeByWorldWideName(String)";
    ourDebugLogger.enter("getNodeByWorldWideName(String)");
    assert (wwName != null);

    MxNode retNode = null;
    ourDebugLogger.finer("Requested Node for wwName: {0}", wwName);
    synchronized (myObjectCache) {
      retNode = (MxNode)ourWorldWideNameHash.get(wwName);
    }
    if ((retNode != null) && (retNode.isDeviceDeleted())) {
      ourDebugLogger.error("Have node by ww name that was marked as deleted in the cache " + retNode.getDebugString());
      ourWorldWideNameHash.remove(wwName);
      retNode = null;
    }
    if (retNode == null)
    {
      MxUndefinedNodeException e = new MxUndefinedNodeException(wwName);
      ourDebugLogger.exit("getNodeByWorldWideName(String)");
      throw e;
    }
    ourDebugLogger.exit("getNodeByWorldWideName(String)");
    return retNode;
  }

  /**
   * Same pattern as getNodeByHostname, on the durable-name index.
   */
  public MxNode getNodeByDurableName(String durableName)
    throws MxUndefinedNodeException
  {
    String METHOD_NAME = "getNodeByDurableName(String)";
    ourDebugLogger.enter("getNodeByDurableName(String)");
    assert (durableName != null);

    MxNode retNode = null;
    ourDebugLogger.finer("Requested Node for durable: {0}", durableName);
    synchronized (myObjectCache) {
      retNode = (MxNode)ourDurableNameHash.get(durableName);
    }
    if ((retNode != null) && (retNode.isDeviceDeleted())) {
      ourDebugLogger.error("Have node by durable name that was marked as deleted in the cache " + retNode.getDebugString());
      ourDurableNameHash.remove(durableName);
      retNode = null;
    }
    if (retNode == null)
    {
      MxUndefinedNodeException e = new MxUndefinedNodeException(durableName);
      ourDebugLogger.exit("getNodeByDurableName(String)");
      throw e;
    }
    ourDebugLogger.exit("getNodeByDurableName(String)");
    return retNode;
  }

  public MxNode getNodeByAgentUUID(String agentUUID)
    throws MxUndefinedNodeException
  {
    String METHOD_NAME = "getNodeByAgentUUID(String)";
    ourDebugLogger.enter("getNodeByAgentUUID(String)");
    assert (agentUUID != null);

    MxNode retNode = null;
    ourDebugLogger.fine("Requested Node for UUID: {0}", agentUUID);

    // Trimmed before lookup, so " u1 " finds a node stored under "u1"; keys are stored as
    // getAgentUUID returns them.
    agentUUID = agentUUID.trim();
    synchronized (myObjectCache) {
      retNode = (MxNode)ourAgentUUIDHash.get(agentUUID);
    }
    if ((retNode != null) && (retNode.isDeviceDeleted())) {
      ourDebugLogger.error("Have node by uuid that was marked as deleted in the cache " + retNode.getDebugString());
      ourAgentUUIDHash.remove(agentUUID);
      retNode = null;
    }
    if (retNode == null)
    {
      MxUndefinedNodeException e = new MxUndefinedNodeException(agentUUID);
      ourDebugLogger.exit("getNodeByAgentUUID(String)");
      throw e;
    }
    ourDebugLogger.exit("getNodeByAgentUUID(String)");
    return retNode;
  }

  public MxNode getNodeByUniqueIdentifier(String uniqueIdent)
    throws MxUndefinedNodeException
  {
    String METHOD_NAME = "getNodeByUniqueIdentifier(String)";
    ourDebugLogger.enter("getNodeByUniqueIdentifier(String)");
    assert (uniqueIdent != null);

    MxNode retNode = null;
    ourDebugLogger.fine("Requested Node for unique identifier: {0}", uniqueIdent);

    // Trimmed before lookup, like the agent UUID.
    uniqueIdent = uniqueIdent.trim();
    synchronized (myObjectCache) {
      retNode = (MxNode)ourNormUniqueIdentHash.get(uniqueIdent);
    }
    if ((retNode != null) && (retNode.isDeviceDeleted())) {
      ourDebugLogger.error("Have node by unique identifier that was marked as deleted in the cache " + retNode.getDebugString());
      ourNormUniqueIdentHash.remove(uniqueIdent);
      retNode = null;
    }
    if (retNode == null)
    {
      MxUndefinedNodeException e = new MxUndefinedNodeException(uniqueIdent);
      ourDebugLogger.exit("getNodeByUniqueIdentifier(String)");
      throw e;
    }
    ourDebugLogger.exit("getNodeByUniqueIdentifier(String)");
    return retNode;
  }

  /**
   * Unlike the other getNodeBy methods, a deleted node is only logged; it is still returned and
   * its entry kept.
   */
  public MxNode getNodeByIPAddress(String ipAddress)
    throws MxUndefinedNodeException
  {
    String METHOD_NAME = "getNodeByIPAddress(String)";
    ourDebugLogger.enter("getNodeByIPAddress(String)");
    assert (ipAddress != null);
    MxNode retNode = null;
    ourDebugLogger.fine("Requested Node for IP ADDRESS: {0}", ipAddress);
    synchronized (myObjectCache) {
      retNode = (MxNode)ourIpAddressHash.get(ipAddress);
    }
    if ((retNode != null) && (retNode.isDeviceDeleted())) {
      ourDebugLogger.error("Have node by address that was marked as deleted in the cache " + retNode.getDebugString());
    }
    if (retNode == null)
    {
      MxUndefinedNodeException e = new MxUndefinedNodeException(ipAddress);
      ourDebugLogger.exit("getNodeByIPAddress(String)");
      throw e;
    }
    ourDebugLogger.exit("getNodeByIPAddress(String)");
    return retNode;
  }

  /**
   * Tries the name through the object cache, then the host-name index, then, only if DNS lookup is
   * enabled, the canonical host name from MxGetHostName against the host-name index again. If the
   * canonical form equals the input, the host-name exception is rethrown; otherwise the second
   * lookup throws its own exception when absent.
   */
  public MxNode getNodeByNodeOrHostName(String nodeorhostname, boolean enableDnsLookup)
    throws MxInvalidNodeNameException, MxUndefinedNodeException
  {
    String METHOD_NAME = "getNodeByNodeOrHostName(String)";
    ourDebugLogger.enter("getNodeByNodeOrHostName(String)");
    assert (nodeorhostname != null);
    ourDebugLogger.log("Requested Node for node or hostname: " + nodeorhostname);

    MxNode node = null;
    try
    {
      synchronized (myObjectCache) {
        MxNodeName name = new MxNodeName(nodeorhostname);
        MxObjectID id = new MxObjectID(name);
        node = readNoClone(id);
      }
    } catch (MxUndefinedNodeException e) {
      try {
        node = getNodeByHostname(nodeorhostname);
      } catch (MxUndefinedNodeException e2) {
        if (!enableDnsLookup) {
          ourDebugLogger.exit("getNodeByNodeOrHostName(String)");
          throw e2;
        }
        String canonicalName = MxGetHostName.getHostname(nodeorhostname);
        if (canonicalName.equals(nodeorhostname))
        {
          ourDebugLogger.exit("getNodeByNodeOrHostName(String)");
          throw e2;
        }
        node = getNodeByHostname(canonicalName);
        ourDebugLogger.fine("Found by lookup ");
      }
    }
    ourDebugLogger.exit("getNodeByNodeOrHostName(String)");
    return node;
  }

  /**
   * A static repository query; the caches are not consulted.
   */
  public List getListOfNodesThatHaveThisProperty(String propName, String propVal)
  {
    return MxNodeRepositoryManager.getListOfNodesThatHaveThisProperty(propName, propVal);
  }

  /**
   * Keys changed since the timestamp come from the repository; each is turned into an object id
   * and read from the cache, and keys with no cached node are skipped.
   */
  public List getNodesChangedSince(long timestamp)
  {
    List devKeys = MxNodeRepositoryManager.getNodesChangedSince(timestamp);
    List retNodes = new ArrayList();
    Iterator iter = devKeys.iterator();
    while (iter.hasNext()) {
      Integer nodeKey = (Integer)iter.next();
      try
      {
        MxGUID aGuid = new MxGUID(nodeKey.intValue(), 3);
        MxObjectID objId = new MxObjectID(aGuid);
        MxNode nodeObject = read(objId);
        retNodes.add(nodeObject);
      }
      catch (MxUndefinedObjectException ex) {
      }
    }
    return retNodes;
  }

  /**
   * This method and the three below pass straight through to the repository handle.
   */
  public void verifyNodeDbIntegrity()
  {
    this.nodeRepoManager.verifyNodeDbIntegrity();
  }

  public void saveMagPacData(MxNode theNode, String IpAddr, String MacAddr, String IpSubnetMask, String IfType)
  {
    this.nodeRepoManager.saveMagPacData(theNode, IpAddr, MacAddr, IpSubnetMask, IfType);
  }

  public void getMagPacData(MxNode theNode, Vector MPdat)
  {
    this.nodeRepoManager.getMagPacData(theNode, MPdat);
  }

  public List getMACAddresses(MxNode theNode)
  {
    return this.nodeRepoManager.getMACAddresses(theNode);
  }

  /**
   * Synchronized on this manager, not on myObjectCache. An id already registered gets its existing
   * field back; otherwise the first free field id is stored in the repository and then in the map.
   * Example: FIELD1 and FIELD2 taken gives FIELD3; all twenty taken throws
   * MxInvalidCustomAttributeException.
   */
  public synchronized String registerForCustomerValueId(String pluginAttibuteId)
    throws MxInvalidCustomAttributeException
  {
    String curVal = (String)ourRegisteredUserFields.get(pluginAttibuteId);
    if (curVal != null) return curVal;
    int i = 0;
    boolean found = false;
    for (i = 0; i < this.allInternalFieldIds.length; i++) {
      curVal = this.allInternalFieldIds[i];
      if (!ourRegisteredUserFields.containsValue(curVal)) {
        found = true;

        // Stored before the map is updated, so if the repository call throws the map is unchanged.
        this.nodeRepoManager.addUserDefAttributeMap(pluginAttibuteId, curVal);
        ourRegisteredUserFields.put(pluginAttibuteId, curVal);
        break;
      }
    }
    if (!found) {
      throw new MxInvalidCustomAttributeException();
    }
    return curVal;
  }

  /**
   * Removes the mapping from the in-memory map only and returns the field id it held, which
   * registerForCustomerValueId can then hand out again; an unknown id throws.
   */
  public synchronized String unRegisterForCustomerValueId(String pluginAttibuteId) throws MxInvalidCustomAttributeException
  {
    String curVal = (String)ourRegisteredUserFields.get(pluginAttibuteId);
    if (curVal == null) {
      throw new MxInvalidCustomAttributeException();
    }
    ourRegisteredUserFields.remove(pluginAttibuteId);
    return curVal;
  }

  /**
   * Types 1 and 2 go to the object cache; 3 is agent UUID, 4 name, 5 address, 7 key and 8 host
   * name; 6 and any other value write nothing.
   */
  public void getNodeHash(int type, JspWriter out)
  {
    switch (type) {
    case 1:
    case 2:
      myObjectCache.getNodeHash(type, out);
      break;
    case 3:
      convertHashToHtml(ourAgentUUIDHash, out);
      break;
    case 4:
      convertHashToHtml(ourNodeNameHash, out);
      break;
    case 5:
      convertHashToHtml(ourIpAddressHash, out);
      break;
    case 7:
      convertHashToHtml(ourNodeByKeyHash, out);
      break;
    case 8:
      convertHashToHtml(ourHostNameHash, out);
    case 6:
    }
  }

  /**
   * Uses the same type numbers as getNodeHash; an unmatched type returns 0.
   */
  public int getNodeHashCount(int type) {
    int cnt = 0;
    switch (type) {
    case 1:
    case 2:
      cnt = myObjectCache.count();
      break;
    case 3:
      cnt = ourAgentUUIDHash.size();
      break;
    case 4:
      cnt = ourNodeNameHash.size();
      break;
    case 5:
      cnt = ourIpAddressHash.size();
      break;
    case 7:
      cnt = ourNodeByKeyHash.size();
      break;
    case 8:
      cnt = ourHostNameHash.size();
    case 6:
    }

    return cnt;
  }

  /**
   * Writes a count row and then one row per entry, with the key and the node's debug string both
   * escaped. An IO error on the count row is ignored, and any exception on an entry skips just
   * that row. Every value must be an MxNode.
   */
  protected static void convertHashToHtml(HashMap h, JspWriter out)
  {
    Set hKeys = h.keySet();
    Iterator iter = hKeys.iterator();

    try
    {
      out.write("<tr><td>count is </td><td>");
      out.write("" + h.size());
      out.write("</td></tr>");
    } catch (IOException ex1) {
    }
    while (iter.hasNext()) {
      Object keyObj = iter.next();
      MxNode d = (MxNode)h.get(keyObj);
      try {
        out.write("<tr><td>");
        out.write(escapeHtml(keyObj.toString()));
        out.write("</td><td>");
        out.write(escapeHtml(d.getDebugString()));
        out.write("</td></tr>");
      }
      catch (Exception ex) {
      }
    }
  }

  /**
   * Null is returned as it is; the five HTML-special characters become entities, so a<b&"c"
   * becomes a&lt;b&amp;&quot;c&quot;.
   */
  private static String escapeHtml(String s)
  {
    if (s == null) return s;
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
      case '&': sb.append("&amp;"); break;
      case '<': sb.append("&lt;"); break;
      case '>': sb.append("&gt;"); break;
      case '"': sb.append("&quot;"); break;
      case '\'': sb.append("&#39;"); break;
      default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
