/*
 * Runs a DMI collection for one device. determinePlatform sets the mapper platform to 3 and loads
 * the shared mapping table when it is empty. performCollection registers with the device by name,
 * builds the per-table list through CollectionListDMI, and hands it with a DataMapper to
 * DMIGatherAndWriteDatabase. It then unregisters. Names that could not be mapped or gathered are
 * merged without duplicates into uncollectedAttributes. If determinePlatform has not run first,
 * the mapper gets platform 0.
 */
package com.hp.mx.core.tools.datacollection.collectors.dmi;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.CollectorConstants;
import com.hp.mx.core.tools.datacollection.collectors.CollectorControls;
import com.hp.mx.core.tools.datacollection.collectors.CollectorException;
import com.hp.mx.core.tools.datacollection.collectors.DMICollector;
import com.hp.mx.core.tools.datacollection.collectors.dmi.platformux.DMIGatherAndWriteDatabase;
import com.hp.mx.core.tools.datacollection.collectors.dmi.platformux.DmiCall;
import com.hp.mx.core.tools.datacollection.dataMapper.DataMapper;
import com.hp.mx.utilities.DebugSubsystem;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class handles the common interface b/w Inventory module and all the UXDMI Gatherer.
 *  It can be easily used on any UXDMI platform without creating sepearte classes per related platform.
 */
public class UXDMICollector extends DMICollector implements CollectorConstants {
	
	private DmiCall dmi ;
    /**
     * Kept across calls on the same instance and never cleared, so a reused collector reports
     * names from earlier passes too.
     */
    protected ArrayList uncollectedAttributes = new ArrayList();  // List of attribute names that could not be collected
    protected DataMapper dataMapper;
    /**
     * Set only by determinePlatform; stays at the int default 0 until then.
     */
    protected int mapperPlatform;

    /**
     * Reset to null at the start of each performCollection; null means no message was recorded.
     */
    private List messageIDs = null;
    public static DebugSubsystem dbg = DcGlobals.detDbug;
	/**
	 * The constructor.
	 */
	public UXDMICollector() {
	    dmi = new DmiCall();
	}
	public boolean connect() throws CollectorException {
		dbg.finest("entered" + " UXDMICollector.connect()" );
        boolean returnVal = false;
        InetAddress localHost = null;
        InetAddress nodeAddress = null;
        String hostname = null;
        if (hostname == null) {
        	dbg.error("exited" + " UXDMICollector.connect() -- Internal Error: the node is not set (NULL)" );
            throw new CollectorException("Node is not set");
        }
        try {
            nodeAddress = InetAddress.getByName(hostname);
        } catch (UnknownHostException e) {
        	dbg.error("exited" + " UXDMICollector.connect() -- Cannot resolve hostname {0} -- {1}",hostname,e.getMessage());
            throw new CollectorException("Cannot resolve hostname" + hostname, e);
        }
        
        try {
            returnVal = dmi.registerDmi(hostname);
        } catch (CollectorException ex) {
        	dbg.error(" UXDMICollector.connect() -- CollectorException, due to {0}", ex.getCause());
        }
        dbg.finest("exited " + " UXDMICollector.connect()" );
        return returnVal;	
	}
	/**
	 * The table is JVM-wide, so the XML is parsed once and reused until DMICollectionTable.reload
	 * empties it.
	 */
	public void determinePlatform(String prof) {
		dbg.finest("entered " + " UXDMICollector.determinePlatform()" );
        mapperPlatform = 3;

         // Populate collection table
		if (DMICollectionTable.getInstance().isUXDMIHashEmpty()) {
			DMICollectorParser parser = new DMICollectorParser();
			parser.loadDMIValues(); 
            dbg.finest(" UXDMICollector.determinePlatform() -- Default DMI values loaded");
		}
		dbg.finest("exited " + " UXDMICollector.determinePlatform()" ); 
    
	}
	public Collection getUncollectedList() {
		return uncollectedAttributes;
	}
	public void cleanUp() {
		dmi.unregisterDmi() ;
	}
	/**
	 * Returns 5 when registration throws or reports false, recording the ConnectFailure message
	 * id, and returns 0 otherwise. A return of 0 does not mean every attribute was collected;
	 * callers read getUncollectedList for that.
	 */
	public int performCollection(CollectorControls collectorControls){
		dbg.finest("entered " + " UXDMICollector.performCollection()" ); 
		boolean retval = false;

	    messageIDs = null;
        String hostname = null;
        hostname = collectorControls.getDevName();
	    
        try {
        	retval = dmi.registerDmi(hostname);
    	} catch (CollectorException ex) {
    		dbg.warning(" UXDMICollector.performCollection() -- Cannot connect using UXDMI to {0}",hostname);
    		addMessageID("taskStatus.UXDMI.ConnectFailure");
             return 5;
    	}
	    
		if (!retval) {
			dbg.warning(" UXDMICollector.performCollection() -- Cannot connect using UXDMI to {0}",hostname);
			addMessageID("taskStatus.UXDMI.ConnectFailure");
			return 5;
		}
		
	    dbg.finer(" UXDMICollector.performCollection() -- connected using UXDMI to {0}", hostname);
        CollectionListDMI dmiCollectionList = new CollectionListDMI();
        // A fresh CollectionListDMI is used per call, so its uncollected list holds only this
        // pass's unmapped names.
        ArrayList collectionArray = dmiCollectionList.create(collectorControls);
        dbg.finer(" UXDMICollector.performCollection() -- generated collectionArray");
        if (dmiCollectionList.getUncollectedList() != null) {
            addUncollectedAttributesWithCheck(dmiCollectionList.getUncollectedList());
            dbg.finer(" UXDMICollector.performCollection() -- the uncollected items are: {0}", dmiCollectionList.getUncollectedList().toString());
        }
        dataMapper = new DataMapper(collectorControls.getDevKey(), mapperPlatform, collectorControls.getUserStorage(),collectorControls.getUpdateObjList());
        dbg.finest(" UXDMICollector.performCollection() -- initializted DataMapper for platform \"{0}\"", new Integer(mapperPlatform));
        dataMapper.setDevName(collectorControls.getDevName());
        Long devKey = new Long(collectorControls.getDevKey());
        dbg.finer(" UXDMICollector.performCollection() -- nodeId (derived from collectorControls) = {0}", devKey);
        // The mapper is attached before collectAndStoreDMIData runs, and the same dmi registration
        // is passed in for the gathering.
        DMIGatherAndWriteDatabase dmiGatherAndWriteDatabase = new DMIGatherAndWriteDatabase(devKey, new Long(collectorControls.getSnapShotId()), collectorControls.getUpdateCimTables());
        dmiGatherAndWriteDatabase.setDataMapper(dataMapper);
        dbg.finest(" UXDMICollector.performCollection() -- returned from dmiGatherandWriteDataBase.setDataMapper()");
        dmiGatherAndWriteDatabase.collectAndStoreDMIData(dmi, collectionArray);
        dbg.finest(" UXDMICollector.performCollection() -- returned from dmiGatherandWriteDataBase.collectAndStoreDMIData()");
        
    	if (dmiGatherAndWriteDatabase.getMissedAttributes() != null) {
        	if (dmiGatherAndWriteDatabase.getMissedAttributes().size() > 0) {
        		// The gatherer's missed names are merged after the unmapped ones; each element is
        		// cast to String, so a non-String entry throws ClassCastException.
        		addUncollectedAttributesWithCheck(dmiGatherAndWriteDatabase.getMissedAttributes());
        	}
        }
    	dbg.finest(" UXDMICollector.performCollection() -- returned from dmiGatherandWriteDataBase.getMissedAttributes()");
	  
    	// Reached only after a successful registration; the early returns above leave this call
    	// out.
    	dmi.unregisterDmi() ;
    	dbg.finest(" UXDMICollector.performCollection() -- returned from dmi.unregisterDmi()");
    	dbg.finest("exited " + " UXDMICollector.performCollection()" ); 
	return 0;
	}

    public List getMessageIDs() {
        return messageIDs;
    }

    private void addMessageID(String messageID) {
        if (messageIDs == null)
            messageIDs = new ArrayList();
        messageIDs.add(messageID);
    }
    /**
     * contains compares with equals, so matching is case-sensitive: "CPU" and "cpu" are both kept.
     */
    private void addUncollectedAttributeWithCheck(String originalAttribute) {
        if (!uncollectedAttributes.contains(originalAttribute)) {
            uncollectedAttributes.add(originalAttribute);
            dbg.fine("UXDMICollector.addUncollectedAttributeWithCheck() -- \"{0}\" added to uncollected list", originalAttribute);
        }
    }
    private void addUncollectedAttributesWithCheck(Collection list) {
        Iterator it = list.iterator();
        while (it.hasNext())
            addUncollectedAttributeWithCheck((String) it.next());
    }

}
