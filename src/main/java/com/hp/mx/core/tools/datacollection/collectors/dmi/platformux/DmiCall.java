/*
 * Wraps one Dmisp instance per DmiCall to query a remote node's DMI instrumentation for component
 * and group tables. registerDmi sets the node on that shared instance and registers with it, and
 * unregisterDmi tears it down, so queries made through getInformation run against the node last
 * given to registerDmi. The name-based getInformation resolves the component and group by name and
 * then delegates to the object-based overload, which fetches the group's table. Dmisp failures are
 * logged and rethrown as CollectorException, except that a connection failure in registerDmi is
 * reported as a false return.
 */
package com.hp.mx.core.tools.datacollection.collectors.dmi.platformux;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.CollectorException;
import com.hp.mx.utilities.DebugSubsystem;

/** 
 * Queries remote DMI instrumentation to collect various pieces of data
 * as defined by the DMI SP MIF.
 */


public class DmiCall {

    private Dmisp dmisp = new Dmisp();
    
    public static DebugSubsystem dbg = DcGlobals.detDbug;

    /**
      * Retrieves DMI information from the target node
      */
    public DmiTable getInformation(Component component, Group group) throws CollectorException {
        // Passes null attrids, which callers in this package use to request the group's attributes
        // without a filter.
        return getInformation(component, group, null);
    }

    /**
      * Retrieves DMI information from the target node based on the attrids that <br>
      * are passed in for the given Group. <br><br>
      * <b>Note:</b>
      * <ul>
      * <li>If one or many attrids are not found they will not be part of the returned table</li>
      * </ul>        
      */
    public DmiTable getInformation(Component component, Group group, int[] attrids) throws CollectorException {    
        dbg.finest("entered DmiCall.getInformation()");
        DmiTable table = null;
        // Null arguments are rejected with a CollectorException rather than left to fail inside
        // dmisp, so callers only have to handle one checked exception type.
        if (component == null) {
            dbg.error("exited DmiCall.getInformation() -- INETERNAL ERROR: The component object is null!");
            throw new CollectorException("Internal Error: the component object is null");
        }
        if (group == null) {
            dbg.error("exited DmiCall.getInformation() -- INETERNAL ERROR: The group object is null!");
            throw new CollectorException("Internal Error: the group object is null");
        }
        try {
            // The table comes straight from dmisp; attrids that the node does not report are
            // simply absent from it, not an error.
            table = dmisp.listDmiTableForGroup(component, group , attrids);
            dbg.finest(" DmiCall.getInformation() -- Got the table");        
        } catch (DmispConnectionException e) {
            dbg.error("exited DmiCall.getInformation() -- DmispConnectionException!");
            throw new CollectorException(e);
        } catch (DmispMissingLibraryException e) {
            dbg.error("exited DmiCall.getInformation() -- DmispMissingLibraryException!");
            throw new CollectorException(e);
        } catch (DmispInvalidNodeException e) {
            dbg.error("exited DmiCall.getInformation() -- DmispInvalidNodeException!");
            throw new CollectorException(e);
        } catch (DmispMemoryException e) {
            dbg.error("exited DmiCall.getInformation() -- DmispMemoryException!");
            throw new CollectorException(e);
        } catch (DmispSecurityException e) {
            dbg.error("exited DmiCall.getInformation() -- DmispSecurityException!");
            throw new CollectorException(e);
        } catch (DmispException e) {
            dbg.error("exited DmiCall.getInformation() -- DmispException!");
            throw new CollectorException(e);
        }
        
        dbg.finest("exited  DmiCall.getInformation()");
        
        return table;
    }

    public DmiTable getInformation(String componentName, String groupName) throws CollectorException {
        return getInformation(componentName, groupName, null);
    }

    /**
     * Both names must be non-null; the lookups below happen only after those checks pass.
     */
    public DmiTable getInformation(String componentName, String groupName, int[] attrids) throws CollectorException {
        dbg.finest("entered DmiCall.getInformation()");
        Component component = null;
        Group group = null;

        if (componentName == null) {
            dbg.error("exited DmiCall.getInformation() -- INETERNAL ERROR: The componentName is null!");
            throw new CollectorException("Internal Error: the following method parameter was unset: componentName");
        }

        if (groupName == null) {
            dbg.error("exited DmiCall.getInformation() -- INETERNAL ERROR: The groupName is null!");
            throw new CollectorException("Internal Error: the following method parameter was unset: groupName");
        }

        try {
            // The component is resolved first because the group lookup is scoped to it.
            component = dmisp.listComponentByName(componentName);
            group = dmisp.listGroupByName(component, groupName);
        } catch (DmispConnectionException e) {
            dbg.error("exited DmiCall.getInformation() -- DmispConnectionException!");
            throw new CollectorException(e);            
        } catch (DmispMissingLibraryException e) {
            dbg.error("exited DmiCall.getInformation() -- DmispMissingLibraryException!");
            throw new CollectorException(e);
        } catch (DmispInvalidNodeException e) {
            dbg.error("exited DmiCall.getInformation() -- DmispInvalidNodeException!");
            throw new CollectorException(e);
        } catch (DmispMemoryException e) {
            dbg.error("exited DmiCall.getInformation() -- DmispMemoryException!");
            throw new CollectorException(e);
        } catch (DmispException e) {
            dbg.error("exited DmiCall.getInformation() -- DmispException!");
            throw new CollectorException(e);
        }

       dbg.finest("exited  DmiCall.getInformation()");
        
        // If either lookup returned null, the object-based overload throws its "object is null"
        // CollectorException, so a name unknown on the node surfaces as that internal error.
        return getInformation(component, group, attrids);
    }
    

    /**
     * Returns true only when dmispRegister completes; an unreachable host gives false so the
     * caller can skip the node, while library, node, memory and other Dmisp failures throw.
     */
    public boolean registerDmi(String hostname) throws CollectorException{
      
         dbg.finest("entered DmiCall.registerDmi()");
      
        // The node is set before registering because dmispRegister acts on whatever node the
        // shared Dmisp instance holds.
        dmisp.setNode(hostname);    
        
        boolean returnVal = false;

        try {
            dmisp.dmispRegister();
            returnVal = true;
        } catch (DmispConnectionException e) {
            dbg.error("exited DmiCall.registerDmi() -- DmispConnectionException (DMI ping failed to connect to {0})!", hostname);
            returnVal = false;
        } catch (DmispMissingLibraryException e) {
            dbg.error("exited DmiCall.registerDmi() -- DmispMissingLibraryException!");
            throw new CollectorException(e);
        } catch (DmispInvalidNodeException e) {
            dbg.error("exited DmiCall.registerDmi() -- DmispInvalidNodeException!");
            throw new CollectorException(e);
        } catch (DmispMemoryException e) {
            dbg.error("exited DmiCall.registerDmi() -- DmispMemoryException!");
            throw new CollectorException(e);
        } catch (DmispException e) {
            dbg.error("exited DmiCall.registerDmi() -- DmispException!");
            throw new CollectorException(e);
        }

       dbg.finest("exited  DmiCall.registerDmi()");
        
        return returnVal;
    }

    /**
     * Cleanup runs before unregistering; any exception is logged as a warning and swallowed, so if
     * cleanup throws, dmispUnregister is not reached and the caller is never told.
     */
    public void unregisterDmi() {       
        try {
            dmisp.cleanup();
            dmisp.dmispUnregister();
            dbg.finest("DmiCall.unregisterDmi() -- DMI Unregister Sucessful");
        } catch (Exception e) {            
            dbg.warning("DmiCall.unregisterDmi() -- Failure while calling dmispUnregister: {0} -- ignorable!", e.getMessage());
        }        
    }
}
