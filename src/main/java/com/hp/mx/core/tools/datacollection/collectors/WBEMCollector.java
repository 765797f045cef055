package com.hp.mx.core.tools.datacollection.collectors;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.wbem.CollectionList;
import com.hp.mx.core.tools.datacollection.collectors.wbem.CollectionListElement;
import com.hp.mx.core.tools.datacollection.collectors.wbem.CollectionListElementContent;
import com.hp.mx.core.tools.datacollection.collectors.wbem.CollectionTable;
import com.hp.mx.core.tools.datacollection.collectors.wbem.WbemConstants;
import com.hp.mx.core.tools.datacollection.collectors.wbem.WbemGatherData;
import com.hp.mx.core.tools.datacollection.collectors.wbem.WbemWriteDatabase;
import com.hp.mx.core.tools.datacollection.dataMapper.DataMapper;
import com.hp.mx.core.tools.datacollection.rmi.DcController;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.core.utilities.wbem.MxWBEMUtils;
import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This is the base class for a specific WBEM DC class.
 */

public abstract class WBEMCollector implements Collector, CollectorConstants, WbemConstants {

    // platform that we are doing the data collection for i.e. platform type
    protected int platformType;
    
    // the type of platform to be used to map our columns
    protected int mapperPlatform;
    
    // the list of uncollected data
    protected ArrayList uncollectedAttributes = new ArrayList();
    protected DataMapper dataMapper;
    protected List myMessageIDs = null;
    protected int returnCode = 0;

    public static DebugSubsystem dbg = DcGlobals.detDbug;

    /**
     * Perform the collection: connects to the WBEM provider, gathers the instances of each class
     * in the collection list and writes them to the database.
     */
    public int performCollection(CollectorControls collectorControl) {
        String namespace = "root/cimv2";
        CollectorControls myCollectorControl = collectorControl;

        // create the collection list to collect, one object for each unique
        // class
        CollectionList collectionList = new CollectionList();
        ArrayList collectionArray = collectionList.create(myCollectorControl, CollectionTable.getInstance(), platformType);

        dbg.fine(" NParWbemCollector.performCollection() -- collectionArray.size()={0}", new Integer(collectionArray.size()));

        MxNode dev = myCollectorControl.getDev();
        dev.getWorkingAddress();

        CIMOMMRO cimommro = myCollectorControl.getCimomMro();
        CIMOMMAO cimommao = (CIMOMMAO) cimommro.getMao();
        String deviceName = dev.getDeviceNameStandard();
        MxWBEMConnect wbemConnect = new MxWBEMConnect();

        try {

            boolean isConnected;
            isConnected = MxWBEMUtils.setupConnectionForDC(dev, cimommao, cimommro, wbemConnect);
            dbg.fine(" WBEMCollector.performCollection() --isConnected " + isConnected);

            // Without a connection nothing can be gathered, so every attribute of every class is
            // marked uncollected before returning 5.
            if (!isConnected) {
                Vector uncollectedList = null;
                CollectionListElement collectionListElement = null;
                Iterator it = collectionArray.iterator();

                // when connection failed, we put all the atttributes into the uncollected list.
                // it's simple because we don't have to worry about whether
                // the namespace is correct or not.
                while (it.hasNext()) {
                    CollectionListElement clElement = (CollectionListElement) it.next();
                    List content = clElement.getElementContent();
                    CollectionListElementContent clec = (CollectionListElementContent) content.get(0);
                    Iterator itElement = clElement.getElementContent().iterator();
                    while (itElement.hasNext()) {
                        CollectionListElementContent cleContent = (CollectionListElementContent) itElement.next();
                        addUncollectedAttributesWithCheck(cleContent.getOriginalAttributes());
                    }
                }
                // Only -2 (access denied), -7 (no trusted certificate) and -3 (no response) add a
                // message; any other code still returns 5 with no message. Each has a proxy and a
                // direct variant.
                int error = wbemConnect.getWBEMErrorCode();
                dbg.fine("Connection Error " + error);
                if (error == -2) {
                    dbg.fine("Connection Failed " + error);
                    if (wbemConnect.getIsTrueProxy()) {
                        addMessageID("detachedDc.AccessDenied");
                    } else {
                        addMessageID("detachedDc.AccessDeniedDirect");
                    }
                }
                if (error == -7) {
                    dbg.fine("No trusted certificate " + error);
                    if (wbemConnect.getIsTrueProxy()) {
                        addMessageID("detachedDc.CertificateProblem");
                    } else {
                        addMessageID("detachedDc.CertificateProblemDirect");
                    }
                }
                if (error == -3) {
                    dbg.fine("No Response " + error);
                    if (wbemConnect.getIsTrueProxy()) {
                        addMessageID("detachedDc.NoResponse");
                    } else {
                        addMessageID("detachedDc.NoResponseDirect");
                    }
                }
                return 5;
            }

            // put all the uncollected instances into the uncollected
            // attributes
            if (collectionList.getUncollectedList() != null) {
                addUncollectedAttributesWithCheck(collectionList.getUncollectedList());
                dbg.fine(" NParWbemCollector.performCollection() -- uncollected item count = {0}",
                        new Integer(collectionList.getUncollectedList().size()));
            }

            DcController dcController = myCollectorControl.getDcController();
            namespace = cimommro.getNameSpace();
            // The DataMapper needs an int node ID, so the device key goes through Long.intValue().
            Long nodeID = new Long(myCollectorControl.getDevKey());
            Long snapshotID = new Long(myCollectorControl.getSnapShotId());
            dataMapper = new DataMapper(nodeID.intValue(), mapperPlatform, myCollectorControl.getUserStorage(), myCollectorControl.getUpdateObjList());
            dataMapper.setDevName(deviceName);
            dbg.finest(" WBEMCollector.performCollection() -- initializted DataMapper for platform \"{0}\"", new Integer(mapperPlatform));

            dbg.fine(" WBEMCollector.performCollection() -- collectionArray.size()={0}", new Integer(collectionArray.size()));
            // put all the uncollected instances into the uncollected
            // attributes
            if (collectionList.getUncollectedList() != null) {
                // put all the non-existing instances into the uncollected
                // attributes
                addUncollectedAttributesWithCheck(collectionList.getUncollectedList());
                dbg.fine(" WBEMCollector.performCollection() -- uncollected item count = {0}",
                        new Integer(collectionList.getUncollectedList().size()));
            }

            // the object that places all the wbem calls
            WbemGatherData gatherData = new WbemGatherData();
            dbg.finest(" WBEMCollector.performCollection() -- get an instance of the wbemgather data class "
                    + "that will place all the wbem calls");

            // now that the preliminaries are done, it's time to
            // start the process of retrieving all the data
            Iterator it = collectionArray.iterator();
            while (it.hasNext()) {
                CollectionListElement clElement = (CollectionListElement) it.next();
                List content = clElement.getElementContent();
                // All contents of one element share a class, so the first content supplies the
                // namespace.
                CollectionListElementContent clec = (CollectionListElementContent) content.get(0);
                namespace = clec.getCollectionAttribute().getNamespace();

                //alter the namespace if using proxy
                if (wbemConnect.getIsTrueProxy()) {
                    MxWBEMUtils util = new MxWBEMUtils();
                    namespace = util.getNameSpaceWithProxy(wbemConnect.getManagedSystem(), namespace, wbemConnect.getProxy());
                    dbg.fine("Modified the namespace because using proxy: " + namespace);
                }
                // A null namespace or a missing class marks every original attribute of the
                // element uncollected, including computed ones, and moves on to the next element.
                if (namespace == null) {
                    dbg.warning(" WBEMCollector.performCollection() -- Warning: name space is null: \"{0}\"", namespace);
                    // we'd like to put all the attributes including computed
                    // into uncollected list when namespace is wrong.
                    Iterator itElement = clElement.getElementContent().iterator();
                    while (itElement.hasNext()) {
                        CollectionListElementContent cleContent = (CollectionListElementContent) itElement.next();
                        addUncollectedAttributesWithCheck(cleContent.getOriginalAttributes());
                    }
                    continue; // go to next CollectionListElement
                } else if (!gatherData.doesClassExist(wbemConnect.getConnectHandle(), namespace, clElement.getSourceClassName())) {
                    dbg.warning(" WBEMCollector.performCollection() -- Warning: CIMOM class does not exist: \"{0}\"", clElement
                            .getSourceClassName());
                    // we'd like to put all the attributes including computed
                    // into uncollected list when source class name is wrong.
                    Iterator itElement = clElement.getElementContent().iterator();
                    while (itElement.hasNext()) {
                        CollectionListElementContent cleContent = (CollectionListElementContent) itElement.next();
                        addUncollectedAttributesWithCheck(cleContent.getOriginalAttributes());
                    }
                    continue;
                }

                dbg.finest(" WBEMCollector.performCollection() -- calling "
                    + "gatherData.getPropertyMultiValue() to get class instance values");

                // Abandonment and deletion are checked once per class before the expensive
                // instance query, so a long run can stop between classes.
                if (dcController.isDcAbandonned(deviceName)) {
                    // the DC has been abandoned, stop here
                    wbemConnect.disconnect();
                    return 3;
                }

                if (dcController.isNodeDeleted(deviceName)) {
                    // the device in question has been deleted, abort this dc altogether
                    wbemConnect.disconnect();
                    return 3;
                }

                Vector myInstances = gatherData.getPropertyMultiValue(wbemConnect.getConnectHandle(), namespace, clElement.getSourceClassName());
                dbg.finer(" WBEMCollector.performCollection() -- retrieved" + " class instance values");
                WbemWriteDatabase writeDatabase = new WbemWriteDatabase(nodeID, snapshotID
                    , myCollectorControl.getUpdateCimTables());
                writeDatabase.setDataMapper(dataMapper);
                writeDatabase.populateAndStoreCIMData(myInstances, clElement, wbemConnect);
                // Attributes the writer could not fill are added to the uncollected list too.
                if (writeDatabase.getMissedAttributes() != null && writeDatabase.getMissedAttributes().size() > 0) {
                    addUncollectedAttributesWithCheck(writeDatabase.getMissedAttributes());
                }

            } // of the actual retrieving all data
            dbg.exit("WBEMCollector.performCollection()");
            returnCode = 0;
        } catch (Exception ex) {
            dbg.error("WBEM Collection Exception caught:  " + ex);
            dbg.exception(ex);
            returnCode = 3;
        } catch (OutOfMemoryError ot) {
            dbg.error("WBEM Collection OutOfMemory Exception caught:  " + ot);
            dbg.exception(ot);
            addMessageID("detachedDc.WBEM.OutOfMemory");
            returnCode = 3;
        } finally { // clean up if we need to
        
            if(wbemConnect != null){
                wbemConnect.disconnect();
            }
        }

        return returnCode;

    } // performCollection

    /*
     * This will collect a list of uncollected attributes
     */

    public Collection getUncollectedList() {
        return uncollectedAttributes;
    }

    /**
     * adds a single string to the uncollected list if it isn't already present.
     * 
     * @param originalAttribute -
     *            attribute to add if it doesn't already exist
     */

    private void addUncollectedAttributeWithCheck(String originalAttribute) {
        if (!uncollectedAttributes.contains(originalAttribute)) {
            uncollectedAttributes.add(originalAttribute);
            dbg.fine(" WBEMCollector.addUncollectedAttributeWithCheck() -- \"{0}\" added to uncollected list", originalAttribute);
        }
    }

    /**
     * adds a list of strings to the uncollected list if it isn't already present.
     * 
     * @param list -
     *            String list to add if they don't already exist
     */

    private void addUncollectedAttributesWithCheck(Collection list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            addUncollectedAttributeWithCheck((String) it.next());
        }
    }

    /**
     * translate the name to what is needed in the calls
     */

    private String translateName(String address) {
        StringBuffer resolvedAddress = new StringBuffer(16);
        int count = 0;

        String[] splitAdrress = address.split("\\.");

        for (int i = 0; i < splitAdrress.length; i++) {
            if (!splitAdrress[i].matches("\\d*")) {
                count = 1;
                break;
            }

        }

        // all parts are numeric: prefix each part with an underscore.
        // in both cases the parts are joined with '/'
        if (count == 0) {
            for (int i = 0; i < splitAdrress.length; i++) {
                resolvedAddress.append("_");
                resolvedAddress.append(splitAdrress[i]);
                if (i != splitAdrress.length - 1)
                    resolvedAddress.append("/");
            }
        } else {
            for (int i = 0; i < splitAdrress.length; i++) {
                resolvedAddress.append(splitAdrress[i]);
                if (i != splitAdrress.length - 1)
                    resolvedAddress.append("/");
            }
        }

        dbg.finer(" WBEMCollector.translateName() -- the address \"{0}\" is resolved to \"{1}\"", address, resolvedAddress.toString());

        return resolvedAddress.toString();
    }
    
    /**
     * 
     * @return the list of messageIDs
     */
    public List getMessageIDs() {
        return myMessageIDs;
    }
    
    /**
     * Add the resourceID to the list of message IDs to be returned
     * 
     * @param resID -
     *            the resourceID to add to the list
     */
    protected void addMessageID(String resID) {
        // check for null and create
        if (myMessageIDs == null) {
            myMessageIDs = new ArrayList();
        }
        myMessageIDs.add("detachedDc.WBEM");
        myMessageIDs.add(resID);
    }

}
