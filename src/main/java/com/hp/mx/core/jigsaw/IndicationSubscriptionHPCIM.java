package com.hp.mx.core.jigsaw;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.client.CIMClient;
import org.snia.wbem.client.CIMOMHandle;

/**
 * Implements subscribing for indications via CIM_IndicationFilter/Handler/Subscription
 * instances.
 */
public class IndicationSubscriptionHPCIM
        implements IndicationSubscriptionIF {

    static final String HANDLER_CLASSNAME = "CIM_IndicationHandlerCIMXML";
    static final String FILTER_CLASSNAME = "CIM_IndicationFilter";
    static final String SUBSCRIPTION_CLASSNAME = "CIM_IndicationSubscription";
    static final String CIM_COMPUTER_SYSTEM = "CIM_ComputerSystem";
    static final String CIM_UNITARY_COMPUTER_SYSTEM = "CIM_UnitaryComputerSystem";

    /**
     * Adds a handler, filters and subscriptions to the server for the specified indication.
     * The handler is created first; if that fails (other than because it already exists)
     * nothing else is attempted. Then a filter and a subscription are created for each
     * query. If filters is null, a default query is used; otherwise, the queries in filters
     * specify the indications for which to subscribe. Filters configured in the CIMOM's
     * filter metadata are added as well.
     *
     * @param indicationType type of the indication
     * @param cc the client to use to add the indications
     * @param targetNodeId id of the managedNode for which we are subscribing the indications
     * @param filters an array of WQL statements (or null) to indentify the indications
     * @param destHostname the hostname of hpsim
     * @param namespace the source namespace for the filter queries
     * @param handlerDestURL the destination URL of the handler
     * @return true if at least one subscription was added or already existed; false otherwise.
     *
     */
    public boolean createSubscriptions(int indicationType,
            CIMOMHandle cc,
            String targetNodeId,
            String[] filters,
            String destHostname,
            String namespace,
            String handlerDestURL) {
        // Get the name of the CIM_ComputerSystem instance to use in the creation of the handler
        // and the filters
        CIMObjectPath cimUCScop = new CIMObjectPath(CIM_UNITARY_COMPUTER_SYSTEM);
        // Stays null when no CIM_UnitaryComputerSystem instance exists or the enumeration fails;
        // the SystemName property is then left unset on both the handler and the filters.
        String nameStr = null;
        Enumeration theEnum;

        try {
            theEnum = cc.enumerateInstanceNames(cimUCScop);
            // When several systems are enumerated, each pass overwrites nameStr, so the last
            // instance returned wins.
            while (theEnum.hasMoreElements()) {
                CIMObjectPath cs = (CIMObjectPath)theEnum.nextElement();
                // Get the system instance
                CIMInstance csinst = cc.getInstance(cs, false, true, true, null);
                // Get the required properties from the instance
                CIMProperty name = csinst.getProperty(NAME);
                // Throws NullPointerException if the instance has no Name property or the value is
                // null; only CIMException is caught here.
                nameStr = name.getValue().getValue().toString().trim();
            }
        } catch (CIMException e) {
            IndicationSubscriptionUtil.myDebug.finer("Could not get the " +
                    CIM_UNITARY_COMPUTER_SYSTEM + " to grab the name.");
            // Resets nameStr, discarding any name already read before the failing call.
            nameStr = null;
        }

        CIMObjectPath subscrpCop = null;
        CIMObjectPath filterCop = null;
        CIMObjectPath handlerCop = null;
        CIMObjectPath filterCopRef = null;
        CIMObjectPath handlerCopRef = null;

        // Create an instance of the handler
        try {
            CIMClass IndHdlr = cc.getClass(new CIMObjectPath(HANDLER_CLASSNAME),
                    false, true, true,
                    null);

            CIMInstance ciHandler = IndHdlr.newInstance();
            ciHandler.setProperty(SYSTEMCREATIONCLASSNAME,
                    new CIMValue(CIM_COMPUTER_SYSTEM));
            if (nameStr != null)
                ciHandler.setProperty(SYSTEMNAME,
                    new CIMValue(nameStr));
            ciHandler.setProperty(CREATIONCLASSNAME,
                    new CIMValue(HANDLER_CLASSNAME));
            ciHandler.setProperty(NAME,
                    new CIMValue(HANDLR_NAME_PREFIX + destHostname));
            ciHandler.setProperty(DESTINATION, new CIMValue(handlerDestURL));

            // This path is built from the same key values as handlerCop, and is the one the
            // subscription's Handler reference uses later. If handler creation throws
            // ALREADY_EXISTS after this line, the reference still points at the existing handler.
            handlerCopRef = new CIMObjectPath(HANDLER_CLASSNAME,
                    ciHandler.getKeyValuePairs());
            handlerCop = new CIMObjectPath(HANDLER_CLASSNAME,
                    ciHandler.getKeyValuePairs());

            IndicationSubscriptionUtil.myDebug.finer("Creating handler instance");
            // Only the handler is created here, so a failure leaves no filter or subscription
            // behind.
            cc.createInstance(handlerCop, ciHandler);
        } catch (CIMException e) {
            // ALREADY_EXISTS counts as success, which makes repeated calls for the same host
            // idempotent. Any other error aborts the whole method with false.
            if (!e.getID().equals("CIM_ERR_ALREADY_EXISTS")) {
                IndicationSubscriptionUtil.myDebug.error("\"Create handler instance failed: "
                        + e);
                IndicationSubscriptionUtil.myDebug.exception(e);
                // Also reached when getClass fails, before handlerCopRef is assigned.
                return false;
            }
        }

        // use the default filter if no filters are specified
        if (filters == null) {
            filters = new String[1];
            // Replaces only a null array. An empty array is kept and gets only the
            // metadata-configured filters, so it may create no subscriptions at all.
            filters[0] = "SELECT * FROM HP_DeviceIndication";
        }

        //Add the HP MetaData configured filters to the list of indication queries.
        filters = addFilterMetaDataFilters(cc, filters);

        boolean someSubscriptionSucceeded = false;

        // Create the filter instances and subscriptions
        for (int i = 0; i < filters.length; i++) {
            String filter = filters[i];

            // create a filter instance
            boolean thisFilterSucceeded = false;
            try {
                CIMClass IndFltr = cc.getClass(new CIMObjectPath(FILTER_CLASSNAME),
                        false, true, true, null);

                CIMInstance ciFilter = IndFltr.newInstance();
                ciFilter.setProperty(SYSTEMCREATIONCLASSNAME,
                        new CIMValue(CIM_COMPUTER_SYSTEM));
                if (nameStr != null)
                    ciFilter.setProperty(SYSTEMNAME, new CIMValue(nameStr));
                ciFilter.setProperty(CREATIONCLASSNAME,
                        new CIMValue(FILTER_CLASSNAME));
                // The name carries the loop index, e.g. "HPSIM_host_0", "HPSIM_host_1". If the
                // query order changes between calls, an existing filter of the same name holding a
                // different query is reported as ALREADY_EXISTS and reused as is.
                ciFilter.setProperty(NAME,
                        new CIMValue(HANDLR_NAME_PREFIX + destHostname + "_" + i));
                ciFilter.setProperty(QUERY, new CIMValue(filter));
                ciFilter.setProperty(QUERYLANGUAGE, new CIMValue("WQL"));
                ciFilter.setProperty(SOURCENAMESPACE, new CIMValue(namespace));

                // Assigned before createInstance, so an ALREADY_EXISTS failure still leaves the
                // reference pointing at this filter's keys. A failure before this line keeps the
                // previous iteration's path, but that case also marks the filter as failed.
                filterCopRef =
                        new CIMObjectPath(FILTER_CLASSNAME, ciFilter.getKeyValuePairs());
                filterCop = new CIMObjectPath(FILTER_CLASSNAME,
                        ciFilter.getKeyValuePairs());

                IndicationSubscriptionUtil.myDebug.finer("Creating filter instance");
                cc.createInstance(filterCop, ciFilter);
                thisFilterSucceeded = true;
            } catch (CIMException e) {
                if (!e.getID().equals("CIM_ERR_ALREADY_EXISTS")) {
                    IndicationSubscriptionUtil.myDebug.error("\"Create filter instance failed: "
                            + e);
                    IndicationSubscriptionUtil.myDebug.exception(e);
                    thisFilterSucceeded = false;
                } else {
                    // An existing filter is treated as usable, so a subscription is still
                    // attempted for it.
                    thisFilterSucceeded = true;
                }
            }

            if (thisFilterSucceeded) {
                // create a subscription instance
                try {
                    CIMClass IndSubscrp =
                            cc.getClass(new CIMObjectPath(SUBSCRIPTION_CLASSNAME),
                            false, true, true, null);
                    CIMInstance ciSubscrp = IndSubscrp.newInstance();

                    CIMDataType filterDT = new CIMDataType(FILTER_CLASSNAME);
                    CIMDataType handlerDT = new CIMDataType(HANDLER_CLASSNAME);
                    ciSubscrp.setProperty(FILTER, new CIMValue(filterCopRef, filterDT));
                    ciSubscrp.setProperty(HANDLER,
                            new CIMValue(handlerCopRef, handlerDT));
                    // Sets the subscription state to the integer 2 with CIM data type 3, passed as
                    // raw codes.
                    ciSubscrp.setProperty(SUBSCRIPTIONSTATE,
                            new CIMValue(new Integer(2), new CIMDataType(3)));

                    subscrpCop = new CIMObjectPath(SUBSCRIPTION_CLASSNAME,
                            ciSubscrp.getKeyValuePairs());

                    IndicationSubscriptionUtil.myDebug.finer("Creating subscription instance");
                    cc.createInstance(subscrpCop, ciSubscrp);
                    // One successful subscription is enough for the method to return true, even if
                    // other filters failed.
                    someSubscriptionSucceeded = true;
                } catch (CIMException e) {
                    if (!e.getID().equals("CIM_ERR_ALREADY_EXISTS")) {
                        IndicationSubscriptionUtil.myDebug.error("\"Create subscription instance failed: "
                                + e);
                        IndicationSubscriptionUtil.myDebug.exception(e);
                    } else {
                        IndicationSubscriptionUtil.out("Subscription already exists.");
                        // An existing subscription also counts as success for the return value.
                        someSubscriptionSucceeded = true;
                    }
                }
            }
        }

        return someSubscriptionSucceeded;
    }

    /**
     * Get the meta data configured filters and add them to our query filter set
     * @return String array representing the union of the passed in filters and
     * the configured filters.
     */
    private String[] addFilterMetaDataFilters(CIMOMHandle client, String[] filters) {

        Set queryFilterSet = new HashSet();
        List returnList = new ArrayList();

        //First add the passed-in filters.
        for (int index = 0; index < filters.length; index++) {
            // Deduplication is case-insensitive, but the original spelling of each query is kept
            // in returnList. Passed-in duplicates are not removed, because add is called
            // unconditionally.
            queryFilterSet.add(filters[index].toLowerCase());
            returnList.add(filters[index]);
        }

        //Now get all known filters from the CIMOM.
        try {
            // A failure here is logged, and the passed-in filters are still returned unchanged.
            Enumeration knownFilters = client.enumerateInstances(new CIMObjectPath("HP_KnownFilter"), true, true, false, false, null);
            CIMInstance tmpFilter;    //Holder for particular known filter.
            CIMProperty dependent;    //Holder for path to the real filter.
            String filtString;
            CIMObjectPath filtPath;    //Holder for path to the real filter.
            CIMInstance filterInst;    //The real filter.
            UnsignedInt16 type;    //The type of the filter instance.

            //Now, for each of the known filters, get the filter represented by it.
            while (knownFilters.hasMoreElements()) {
                //Get the next possible known filter.
                tmpFilter = (CIMInstance) knownFilters.nextElement();
                // Throws ClassCastException or NullPointerException if FilterType is missing or is
                // not uint16; neither is caught.
                type = (UnsignedInt16) tmpFilter.getProperty("FilterType").getValue().getValue();

                //Only filters of type 2 are added to the set.
                if (type.intValue() == 2) {
                    //Now get the dependent property and extract the query string.
                    dependent = tmpFilter.getProperty("Dependent");
                    filtString = dependent.getValue().getValue().toString();
                    //Make a reference to the real filter.
                    filtPath = new CIMObjectPath("CIM_IndicationFilter");
                    // The Dependent value is parsed as an object path string, then its namespace
                    // and host are replaced with the client's own.
                    filtPath.parse(filtString);
                    // Casts the handle to CIMClient, so a CIMOMHandle of any other type throws
                    // ClassCastException.
                    filtPath.setNameSpace(((CIMClient) client).getNameSpace().getNameSpace());
                    filtPath.setHost(((CIMClient) client).getNameSpace().getHost());
                    // A failure to fetch one known filter is logged and skipped, and the loop
                    // continues with the next one.
                    try {
                        //Now grab the real filter.
                        filterInst = client.getInstance(filtPath, true, false, false, null);
                        //Now get the query string from that filter.
                        String tempQuery = (String) filterInst.getProperty("Query").getValue().getValue();

                        //If its not a duplicate, add it to the filter set.
                        if (queryFilterSet.add(tempQuery.toLowerCase())) {
                            // Metadata queries are appended after the passed-in ones, so the
                            // passed-in filters keep their indexes in the filter names.
                            returnList.add(tempQuery);
                            IndicationSubscriptionUtil.myDebug.fine("Filter metadata added filter " + tempQuery + " to the query filter set.");
                        } else {
                            IndicationSubscriptionUtil.myDebug.fine("A version of the Filter metadata filter " + tempQuery + " was already in our set of query filters.");
                        }
                    } catch (CIMException e) {
                        IndicationSubscriptionUtil.myDebug.error("Failed to get extra configured instances of indication subscription filters from Filter MetaData Provider of HP WBEM Services CIMOM.  Default filters will be " +
                            "used; however, there may be some events not received until this  issue is resolved in the configuration of the CIMOM.  This can happen if hostname of server has changed.");
                    }
                }
            }
        } catch (CIMException e) {
            IndicationSubscriptionUtil.myDebug.error("Failed to get extra configured instances of indication subscription filters from Filter MetaData Provider of HP WBEM Services CIMOM.  Default filters will be " +
                "used; however, there may be some events not received until this  issue is resolved in the configuration of the CIMOM.  This can happen if hostname of server has changed.");
        }

        //Now return the extended list of filters.
        return (String[])returnList.toArray(new String[0]);
    }

    /**
     * Deletes the filters, handlers and subscriptions from the server whose handler
     * name belongs to the given host.
     *
     * @param cc the client to use to delete the indications
     * @param targetNodeId id of the managedNode for which we are subscribing the indications
     * @param destHostname the hostname of hpsim
     * @param interopNamespace the namespace for this CIMOM
     * @return false if an error occurred while processing the requested operation, true otherwise.
     */
    public boolean deleteSubscriptions(int indicationType,
            CIMOMHandle cc,
            String targetNodeId,
            String destHostname,
            String interopNamespace) {

        boolean returnBool = true;
        List handlersToDelete = new ArrayList();

        // Subscriptions are looked up in the interop namespace, and their filter and handler
        // references are read from that same namespace.
        CIMObjectPath cop = new CIMObjectPath(SUBSCRIPTION_CLASSNAME, interopNamespace);

        try {
            // Declared outside the loop, so a subscription lacking a Handler or Filter property
            // reuses the previous subscription's instance and path.
            CIMInstance filterInstance = null;
            CIMInstance handlerInstance = null;
            CIMObjectPath filterCop = null;
            CIMObjectPath handlerCop = null;

            Enumeration subscriptions = cc.enumerateInstanceNames(cop);
            while (subscriptions.hasMoreElements()) {
                CIMObjectPath subscription = (CIMObjectPath)subscriptions.nextElement();
                CIMInstance subscrpInstance = cc.getInstance(subscription, true, false, false, null);
                Vector keyVec = subscrpInstance.getProperties();
                for (int j = 0; j < keyVec.size(); j++) {
                    CIMProperty key = (CIMProperty)keyVec.elementAt(j);
                    CIMValue keyValue = key.getValue();
                    if (key.getName().equals(FILTER)) {
                        filterCop = (CIMObjectPath)keyValue.getValue();
                        // Mutates the path object held in the subscription's value to point at
                        // interopNamespace.
                        filterCop.setNameSpace(interopNamespace);
                        filterInstance = cc.getInstance(filterCop, true, false, false, null);
                    }
                    if (key.getName().equals(HANDLER)) {
                        handlerCop = (CIMObjectPath)keyValue.getValue();
                        handlerCop.setNameSpace(interopNamespace);
                        handlerInstance = cc.getInstance(handlerCop, true, false, false, null);
                    }
                }

                if (handlerInstance != null) {
                    // get the handler name Property for validation
                    CIMProperty handlerName = handlerInstance.getProperty(NAME);
                    CIMValue handlerNameVal = handlerName.getValue();
                    String handlerNameStr = handlerNameVal.toString().trim();

                    // Matches handlers created by createSubscriptions ("HPSIM_" + host) and those
                    // with the "Nimbus_" prefix, ignoring case. Other owners' subscriptions are
                    // left alone.
                    if (handlerNameStr.equalsIgnoreCase(HANDLR_NAME_PREFIX +
                            destHostname) ||
                            handlerNameStr.equalsIgnoreCase(
                            NIMBUS_HANDLR_NAME_PREFIX + destHostname)) {
                        // The subscription is deleted first, because the filter and handler it
                        // references are still in use until then. If this call fails, the
                        // exception ends the whole loop and returns false.
                        cc.deleteInstance(subscription);
                        try {
                            // Failures are ignored, because the filter may already be gone.
                            cc.deleteInstance(filterCop);
                        } catch (CIMException e) {
                            // skip
                        }
                        // The handler is shared by the host's subscriptions, so it is deleted
                        // after the scan.
                        handlersToDelete.add(handlerCop);
                    }
                }
            }
        } catch (CIMException cex) {
            IndicationSubscriptionUtil.myDebug.error("CIM Exception thrown: " + cex.toString());
            // Any CIMException stops processing the remaining subscriptions.
            returnBool = false;
        }
        for (int h = 0; h < handlersToDelete.size(); h++) {
            try {
                cc.deleteInstance((CIMObjectPath)handlersToDelete.get(h));
            } catch (CIMException e) {
                // skip
            }
        }
        return returnBool;
    }

    /**
     * Gets a list of all the filters and subscriptions set in the interop
     * namespace.
     *
     * @param cc the client to use to list the indications
     * @param destHostname the hostname of hpsim
     * @param interopNamespace the interop namespace
     * @return List of Strings representing the filter, query and dest for each
     *          subscriber.
     */
    public List listSubscriptions(int indicationType,
            CIMOMHandle cc,
            String destHostname,
            String interopNamespace) {

        CIMObjectPath cop = new CIMObjectPath(SUBSCRIPTION_CLASSNAME, interopNamespace);
        ArrayList filters = new ArrayList();

        try {
            CIMInstance filterInstance = null;
            CIMInstance handlerInstance = null;
            CIMObjectPath filterCop, handlerCop;

            CIMValue destVal, handlerNameVal, filterNameVal, queryVal;
            String handlerNameStr;
            String filterLabel = "Filter Name: ";
            String queryLabel = "Query: ";
            String destinationLabel = "Destination: ";
            String toAdd;

            Enumeration subscriptions = cc.enumerateInstanceNames(cop);
            while (subscriptions.hasMoreElements()) {
                CIMObjectPath subscription = (CIMObjectPath)subscriptions.nextElement();
                // Unlike deleteSubscriptions, this reads only the object path keys. Any key other
                // than Filter is treated as the handler reference.
                Vector keyVec = subscription.getKeys();
                for (int j = 0; j < keyVec.size(); j++) {
                    CIMProperty key = (CIMProperty)keyVec.elementAt(j);
                    CIMValue keyValue = key.getValue();
                    if (key.getName().equals(FILTER)) {
                        filterCop = (CIMObjectPath)keyValue.getValue();
                        filterCop.setNameSpace(interopNamespace);
                        filterInstance = cc.getInstance(filterCop, true, false, false, null);
                    } else {
                        handlerCop = (CIMObjectPath)keyValue.getValue();
                        handlerCop.setNameSpace(interopNamespace);
                        handlerInstance = cc.getInstance(handlerCop, true, false, false, null);
                    }
                }

                // filterInstance may still be null or stale here if no Filter key was seen, since
                // it carries over from earlier iterations.
                if (handlerInstance != null) {
                    // get the destination Property for validation
                    CIMProperty dest = handlerInstance.getProperty(DESTINATION);

                    // get the handler name Property for validation
                    CIMProperty handlerName = handlerInstance.getProperty(NAME);

                    destVal = dest.getValue();
                    handlerNameVal = handlerName.getValue();
                    handlerNameStr =
                            handlerNameVal.toString().trim();
                    if (handlerNameStr.equalsIgnoreCase(HANDLR_NAME_PREFIX +
                            destHostname) ||
                            handlerNameStr.equalsIgnoreCase(
                            NIMBUS_HANDLR_NAME_PREFIX + destHostname)) {
                        filterNameVal = filterInstance.getProperty(NAME).getValue();
                        queryVal = filterInstance.getProperty(QUERY).getValue();
                        // Each entry is three lines separated by '\n', e.g. "Filter Name:
                        // HPSIM_host_0", then "Query: ...", then "Destination: ...".
                        toAdd = filterLabel + filterNameVal.toString() + '\n' +
                                queryLabel + queryVal.toString() + '\n' +
                                destinationLabel + destVal.toString();
                        filters.add(toAdd);
                    }
                }
            }
        } catch (CIMException cex) {
            // The entries collected before the failure are still returned; errors are never
            // signalled to the caller.
            IndicationSubscriptionUtil.myDebug.error("CIM Exception thrown: " + cex.toString());
            IndicationSubscriptionUtil.myDebug.exception(cex);
        }

        return filters;

    }
}
