package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.persistence.dataaccess.DataAccessException;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_SoftwareIdentity;
import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
* MxCollector DataBean cache.
* 
* Maintains implemented DataBean objects in memory for frequent create/delete/read/write activity
* and provides a mechanism to accumulate DB activity for performance.  Underlying storage is a 
* <CODE>HashMap</CODE>.
*  
*/
public class DataBeanCache {

		// singleton pattern
		private static DataBeanCache instance = null;
		private HashMap ourMap = null;
		private static DataOperations ourDop = null;
		private static DebugSubsystem dbg = null;
	
		private DataBeanCache() {
			if (ourMap == null) {
				ourMap = new HashMap(2000);
				ourDop = new DataOperations();
				dbg = TopLevelDataCollector.dataCollectionDebug;
			}
		}
		
		public static synchronized DataBeanCache getInstance() {
			if (instance == null) { 
				instance = new DataBeanCache();
			}
			return instance;
		}

		/**
		 * Add an object 
		 */
		public synchronized Object put(Object key, DataBean value) {
			return ourMap.put(key, value);
		}
		
		/**
		 * Retrieve by key
		 */
		public synchronized DataBean get(String key) {
			return (DataBean)ourMap.get(key);			
		}
		
		/**
		 * Remove an object with a specific key
		 */
		public synchronized Object remove(Object key) {
			return ourMap.remove(key);			
		}
		
		/**
		 * Request a DataBean object and return an instance whether or not it exists in the database.
		 * If the cache contains the object (return = Get(hashKey)) we get back a non-volatile reference.  If not, we 
		 * then do a dop.ReadArray(impl) call to find any corresponding databeans in the database.
		 * @return A DataBean with the values of the parameter, or if a corresponding DB object was found,
		 * that persistent object.
		 * If an existing database entry is found, AND additional records are found
		 * (which should be impossible!), null is returned and a SEVERE error is logged.
		 */
		public synchronized DataBean getOrLoad(String key, DataBean bean) {
			
			// A cache hit returns the cached instance itself, so later changes by the caller are
			// what flush() writes.
			DataBean cacheValue = (DataBean)ourMap.get(key);
			if (cacheValue == null)
			{
				try {	
					Object[] beans = ourDop.readArray(bean);
					// No row in the database: the caller's bean is cached as is and becomes the
					// instance saved on the next flush.
					if (beans.length == 0)
					{
						cacheValue = bean;
						put(key, cacheValue);
					}
					else if (beans.length == 1)
					{
						cacheValue = (DataBean)beans[0];
						put(key, cacheValue);
					}
					else
					{
						//This shouldn't happen.  We always use GUID or other keys 
						//which force the implementation to be unique or empty.
						dbg.severe("DataBeanCache: non-specific keyset used");
						bean.dumpAttributes(dbg);
						// More than one match is treated as an error; nothing is cached, so the
						// next call for this key reads the database again.
						cacheValue = null;
					}
				}
				catch (Exception e) {
					// On a read failure cacheValue stays null and nothing is cached.
					dbg.severe("DataBeanCache: error in readArray: " + e);
					bean.dumpAttributes(dbg);
				}
			}
			return(cacheValue);
		}
		
		/**
		 * Write values from the cache to the database and clear local members.<BR>
		 * Should be called when a batch of objects (like incoming data from the agents)
		 * have been processed so that data can accumulate for improved performance.  
		 */
		public synchronized void flush() {
			
			flush(null);
		}
		
		/**
		 * Write values from the cache to the database and clear local members.<BR>
		 * Should be called when a batch of objects (like incoming data from the agents)
		 * have been processed so that data can accumulate for improved performance.  
		 */
		public synchronized void flush(Long nodeId) {
			String key;
			
			List keysToRemove = new ArrayList();
			
		    Set entries = ourMap.entrySet();			    
		    Iterator iter = entries.iterator();			    
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry)iter.next();
				Object value = entry.getValue();
				DataBean bean = (DataBean) value;
				// With a null nodeId every entry is written. Otherwise the bean's "nodeID"
				// attribute must be non-null, or this line throws.
				if (nodeId == null || bean.getObjectByAttributeName("nodeID").equals(nodeId))
				{
				    // Keys are gathered here and removed after the loop, because removing from
				    // ourMap while iterating its entry set would break the iterator.
				    keysToRemove.add(entry.getKey());
				
					try {
						ourDop.saveOrUpdate(bean);
					} catch (DataAccessException e) {
						
						// A failed save is only logged; the key is still removed, so that bean's
						// changes are dropped from the cache.
						dbg.error("DataBeanCache.flush.saveOrUpdate exception: " + e);
						bean.dumpAttributes(dbg);
					}			
				}			
			}
			
			Iterator removeIter = keysToRemove.iterator();
			
			while (removeIter.hasNext()) {
			    
				// This cast assumes every key is a String, although put() accepts any Object key.
				key = (String)removeIter.next();
				ourMap.remove(key);
			}
			
			dbg.fine("DataBeanCache: flushed node ID: " + nodeId);
	
		}
		
		/** 
		 * Generate a key for lookup in the Hashmap (key->databeaninstance).
		 */
		public static String generateKey(CIM_SoftwareIdentity bean) {
			// Example: class name "X", node 5, snapshot 2, instance "abc" gives "X.5.2.abc". Two
			// beans with equal parts share one cache slot.
			StringBuffer sb = new StringBuffer();

			//Hand-built key consists of classname.nodeid.snapshotID.compositeid (instanceid in the *.hbm.xml)
			sb.append(bean.getClassName(bean));
			sb.append(".");
			sb.append(bean.getNodeID().toString());
			sb.append(".");
			sb.append(bean.getSnapshotID().toString());
			sb.append(".");
			sb.append(bean.getInstanceID());
			
			return(sb.toString());
		}
		
}
