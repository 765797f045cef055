package com.hp.mx.core.tools.datacollection.collectors;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class NodeCollector {
    private Collector currentCollector;
    // message IDs gathered from the collector during the last collection
    private List myMessageIDs = null;
    private List tmpMessageIDs = null; // temporarily holds the message IDs reported by the collector
    private static DebugSubsystem dbg = DcGlobals.detDbug;
    private CIMOMMRO mro = null;

    /**
     * Creates the right collector, determines the platform and runs the collection.
     * 
     * @param ctls the controls for this collection
     * @return the return code of the collection
     */
    public int startCollection(CollectorControls ctls) {
        // Return codes: 9 means neither collection type was requested, 3 means the collector could
        // not be created or run, otherwise the collector's own code.
        dbg.enter("NodeCollector.startCollection() ");

        mro = ctls.getCimomMro();
        String path = " ";
        String prof = " ";
        prof = ctls.getCimomProfile();

        // reset the message IDs before each collection
        myMessageIDs = null;

        if (mro != null) {
            String cspath = mro.getCimCSPath();
            String[] perAttrs = mro.getPersistentAttrs();
            dbg.fine("NodeCollector.startCollection: Prof, Path,  etc  $$$$$$$ " + prof + " " + cspath + " " + perAttrs);
        } else {
            dbg.fine("no  mro $$$");
        }

        try {
            // WBEM takes precedence when both flags are set; TRUE selects the WBEM collector,
            // FALSE the HP-UX DMI one.
            if (ctls.getCollectWbem()) {
                currentCollector = CollectorFactory.createCollector(Boolean.TRUE, prof);
            } else if (ctls.getCollectHpuxDmi()) {
                currentCollector = CollectorFactory.createCollector(Boolean.FALSE, prof);
            } else {
                dbg.warning("NodeCollector.startCollection() EXIT-- neither collectWbem nor collectHpuxDmi was specified!!");
                return 9;
            }
        } catch (CollectorException collectorException) {
            dbg.severe("NodeCollector.startCollection() EXIT -- CollectorException encountered when attempting to create collector!!");
            dbg.exception(collectorException);
            return 3;
        } catch (Exception exception) {
            dbg.severe("NodeCollector.startCollection() EXIT -- {0} encountered when attempting to create collector!!", exception);
            dbg.exception(exception);
            return 3;
        }

        if (currentCollector == null) {
            dbg.severe("NodeCollector.startCollection() EXIT -- Collector was NULL. This should never happen.!!");
            return 3;
        }

        // The platform must be known before performCollection, which depends on it.
        try {
            currentCollector.determinePlatform(prof);
        } catch (Exception ex) {
            dbg.severe("NodeCollector.startCollection() EXIT -- {0} -- platform should be available. This should never happen.", ex);
            return 3;
        }

        int retVal = currentCollector.performCollection(ctls);

        // A null list means the collector reported no messages, and myMessageIDs then stays null.
        if (currentCollector.getMessageIDs() != null) {
            // for the first time just move whatever comes to myMessageIDs.
            if (myMessageIDs == null) {
                // The collector's list object is kept as is, not copied.
                myMessageIDs = currentCollector.getMessageIDs();
                dbg.fine("NodeColletor get MessagesIDs0 + move " + myMessageIDs + " " + tmpMessageIDs);
            } else {
                // now check if any messages in collector
                // are
                // already in MyMessageIDs
                // if not add it into.
                tmpMessageIDs = currentCollector.getMessageIDs();
                dbg.fine("NodeCollector get MessagesIDs1, ids to add " + myMessageIDs + " " + tmpMessageIDs);
                Iterator iter = tmpMessageIDs.iterator();
                while (iter.hasNext()) {
                    String it = (String) iter.next();
                    // if message exists in myMessageIDs. don't then add it in.
                    if (myMessageIDs.contains(it)) {
                        dbg.fine("NodeCollector get MessagesID2 Don't add " + it + " " + myMessageIDs);
                    }
                    else {
                        myMessageIDs.add(iter.next());
                        dbg.fine("NodeCollector get MessagesID3 add it, result= " + myMessageIDs);
                    }
                }
            }
        }

        dbg.exit("NodeCollector.startCollection()");
        return retVal;
    }

    /**
     * Requires a prior startCollection that created a collector; cleanup failures are swallowed so
     * callers can always continue.
     */
    public void cleanUp() {
        try {
            currentCollector.cleanUp();
        } catch (CollectorException ex) {
            // ignored, keep going
        }
    }

    /**
     * Delegates to the current collector, so startCollection must have created one first.
     */
    public Collection getUncollectedList() {
        return currentCollector.getUncollectedList();
    }

    public List getMessageIDs() {
        return myMessageIDs;
    }

}
