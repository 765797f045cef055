/*
 * Creates, deletes and lists CIM indication subscriptions on a CIMOM through the supplied
 * CIMOMHandle, using one handler per indication type and destination host. Creation first builds
 * the handler instance. Then, for each filter query, it builds a filter instance and a
 * subscription that ties that filter to the handler, and it treats CIM_ERR_ALREADY_EXISTS as a
 * reason to reuse the existing instance. Deletion and listing both enumerate subscription names in
 * the interop namespace and resolve each one's Filter and Handler references. Both act only on
 * subscriptions whose handler Name matches one of three names built from the destination host. No
 * state is kept between calls; each method works only on its arguments and the class-name
 * constants.
 */
package com.hp.mx.core.jigsaw;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.CIMOMHandle;

/**
 * Holds only constant class names, so one instance can serve any number of callers and target
 * nodes.
 */
public class IndicationSubscriptionNSK implements IndicationSubscriptionIF {
    /**
     * Handler class used when the class in HCXML_PRE2_8 cannot be fetched; it then also becomes
     * the reference type of the subscription's Handler property.
     */
    static final String HCXML = "CIM_ListenerDestinationCIMXML";
    /**
     * Handler class tried first in createSubscriptions and the starting value of handlerClassname.
     */
    static final String HCXML_PRE2_8 = "CIM_IndicationHandlerXMLHTTP";
    static final String FCCN = "CIM_IndicationFilter";
    static final String SCCN = "CIM_IndicationSubscription";
    /**
     * Written as SystemCreationClassName on both the handler and the filter, paired with
     * targetNodeId as SystemName.
     */
    static final String SCCCN = "CIM_ComputerSystem";

    /**
     * Returns true once the handler and one filter plus one subscription per entry of filters
     * exist, whether created now or already present. It returns false on the first failure and
     * leaves instances made earlier in place. With an empty filters array only the handler is
     * made. Example: type 3 and host "mgr" give handler Name "HPSIM_TYPE_3_mgr", and two queries
     * give filters "HPSIM_TYPE_3_mgr_0" and "HPSIM_TYPE_3_mgr_1".
     */
    @Override
    public boolean createSubscriptions(int indicationType, CIMOMHandle cc, String targetNodeId, String[] filters, String destHostname, String namespace, String handlerDestURL) {
        CIMClass IndFltr;
        CIMClass IndSubscrp;
        CIMObjectPath subscrpCop = null;
        CIMObjectPath filterCop = null;
        CIMObjectPath filterCop2 = null;
        CIMObjectPath filterCop3 = null;
        CIMObjectPath handlerCop = null;
        CIMObjectPath handlerCop2 = null;
        CIMObjectPath handlerCop3 = null;
        CIMObjectPath filterCopRef = null;
        CIMObjectPath handlerCopRef = null;
        // Must name the class actually fetched, because it is reused for the handler path, its
        // CreationClassName and the subscription's Handler data type.
        String handlerClassname = HCXML_PRE2_8;
        try {
            CIMClass indHdlr = null;
            try {
                indHdlr = cc.getClass(new CIMObjectPath(HCXML_PRE2_8), false, true, false, null);
            } catch (CIMException ce) {
                // Older handler class is not available; fall back to the listener destination class
                IndicationSubscriptionUtil.out(ce.toString());
                // Switched before the second getClass so that every later step uses the class that
                // was found.
                handlerClassname = HCXML;
                try {
                    indHdlr = cc.getClass(new CIMObjectPath(HCXML), false, true, true, null);
                } catch (CIMException cex) {
                    IndicationSubscriptionUtil.myDebug.error("Tryed to getClass CIM_IndicationHandlerXMLHTTP.  That failed... Now tryed to getClass CIM_ListenerDestinationCIMXML.  That failed with " + cex.getMessage());
                    return false;
                }
            }
            CIMInstance ciHandler = indHdlr.newInstance();
            ciHandler.setProperty("SystemCreationClassName", new CIMValue(SCCCN));
            ciHandler.setProperty("SystemName", new CIMValue(targetNodeId));
            ciHandler.setProperty("CreationClassName", new CIMValue(handlerClassname));
            // This Name makes the handler key unique per indication type and destination host, and
            // the delete and list methods match on it later.
            ciHandler.setProperty("Name", new CIMValue("HPSIM_TYPE_" + indicationType + "_" + destHostname));
            ciHandler.setProperty("Destination", new CIMValue(handlerDestURL));
            // The path is built from the key properties before createInstance, so if creation
            // throws, handlerCopRef still points at the handler the subscriptions should
            // reference.
            handlerCopRef = new CIMObjectPath(handlerClassname, ciHandler.getKeyValuePairs());
            handlerCop = new CIMObjectPath(handlerClassname, ciHandler.getKeyValuePairs());
            handlerCop2 = new CIMObjectPath(handlerClassname, ciHandler.getKeyValuePairs());
            // A non-null returned path replaces the locally built one, since it is the path the
            // CIMOM reports for the new instance.
            handlerCop3 = cc.createInstance(handlerCop, ciHandler);
            if (handlerCop3 != null) {
                handlerCopRef = handlerCop3;
            }
        } catch (CIMException e) {
            // Any error other than CIM_ERR_ALREADY_EXISTS is checked by reading the handler back;
            // if that read succeeds, the method carries on with the handler already present.
            if (!e.getID().equals("CIM_ERR_ALREADY_EXISTS")) {
                e.printStackTrace();
                try {
                    // handlerCop2 is still null when the exception came before the key path was
                    // built, so there is nothing to read back.
                    if (handlerCop2 == null) {
                        e.printStackTrace();
                        return false;
                    }
                    cc.getInstance(handlerCop2, true, false, false, null);
                } catch (CIMException ce2) {
                    IndicationSubscriptionUtil.myDebug.error("\"Create handler instance failed: " + ce2);
                    ce2.printStackTrace();
                    return false;
                }
            }
            IndicationSubscriptionUtil.myDebug.important("\"Handler instance already exists.  Continuing with that one.");
        }
        // Each filter index gets its own filter and subscription, and all of them share the single
        // handler set up above.
        for (int i = 0; i < filters.length; i++) {
            String filter = filters[i];
            try {
                // The filter class is fetched again on every pass, so a failure here affects only
                // the filter error handling for this index.
                IndFltr = cc.getClass(new CIMObjectPath(FCCN), false, true, true, null);
                CIMInstance ciFilter = IndFltr.newInstance();
                ciFilter.setProperty("SystemCreationClassName", new CIMValue(SCCCN));
                ciFilter.setProperty("SystemName", new CIMValue(targetNodeId));
                ciFilter.setProperty("CreationClassName", new CIMValue(FCCN));
                // The index suffix keeps filter keys distinct for the same type and host;
                // reordering the filters array changes which query gets which name.
                ciFilter.setProperty("Name", new CIMValue("HPSIM_TYPE_" + indicationType + "_" + destHostname + "_" + i));
                ciFilter.setProperty("Query", new CIMValue(filter));
                // Every query is registered as WQL, so callers must pass WQL text.
                ciFilter.setProperty("QueryLanguage", new CIMValue("WQL"));
                ciFilter.setProperty("SourceNamespace", new CIMValue(namespace));
                // As with the handler, the path is built before createInstance so that
                // filterCopRef is usable when the filter already exists.
                filterCopRef = new CIMObjectPath(FCCN, ciFilter.getKeyValuePairs());
                filterCop = new CIMObjectPath(FCCN, ciFilter.getKeyValuePairs());
                filterCop2 = new CIMObjectPath(FCCN, ciFilter.getKeyValuePairs());
                filterCop3 = cc.createInstance(filterCop, ciFilter);
                if (filterCop3 != null) {
                    filterCopRef = filterCop3;
                }
            } catch (CIMException e2) {
                // Same recovery as for the handler: errors other than CIM_ERR_ALREADY_EXISTS pass
                // only if the filter can be read back.
                if (!e2.getID().equals("CIM_ERR_ALREADY_EXISTS")) {
                    e2.printStackTrace();
                    try {
                        if (filterCop2 == null) {
                            e2.printStackTrace();
                            return false;
                        }
                        cc.getInstance(filterCop2, true, false, false, null);
                    } catch (CIMException ce3) {
                        IndicationSubscriptionUtil.myDebug.error("\"Create filter instance failed: " + ce3);
                        ce3.printStackTrace();
                        return false;
                    }
                }
                IndicationSubscriptionUtil.myDebug.important("\"Filter instance already exists.  Continuing with that one.");
            }
            try {
                IndSubscrp = cc.getClass(new CIMObjectPath(SCCN), false, true, true, null);
                CIMInstance ciSubscrp = IndSubscrp.newInstance();
                // The reference data types name the filter class and the chosen handler class, so
                // both references are typed to match the instances set up above.
                CIMDataType filterDT = new CIMDataType(FCCN);
                CIMDataType handlerDT = new CIMDataType(handlerClassname);
                ciSubscrp.setProperty("Filter", new CIMValue(filterCopRef, filterDT));
                ciSubscrp.setProperty("Handler", new CIMValue(handlerCopRef, handlerDT));
                // SubscriptionState is set to 2, typed with CIMDataType code 3.
                ciSubscrp.setProperty("SubscriptionState", new CIMValue(new Integer(2), new CIMDataType(3)));
                subscrpCop = new CIMObjectPath(SCCN, ciSubscrp.getKeyValuePairs());
                cc.createInstance(subscrpCop, ciSubscrp);
            } catch (CIMException e3) {
                // An existing subscription counts as success; any other error ends the method with
                // false, even after earlier filters succeeded.
                if (!e3.getID().equals("CIM_ERR_ALREADY_EXISTS")) {
                    e3.printStackTrace();
                    IndicationSubscriptionUtil.myDebug.error("\"Create subscription instance failed: " + e3);
                    return false;
                }
                IndicationSubscriptionUtil.out("\"Subscription instance already exists.");
            }
        }
        return true;
    }

    /**
     * Removes every subscription in interopNamespace whose handler Name matches one of the three
     * names for destHostname, together with its filter, and deletes the handlers afterwards.
     * Returns false only when a CIMException escapes from enumerating, reading or deleting a
     * subscription. Deletions made before that exception stay done. Failures to delete filters or
     * handlers are ignored.
     */
    @Override
    public boolean deleteSubscriptions(int indicationType, CIMOMHandle cc, String targetNodeId, String destHostname, String interopNamespace) {
        boolean returnbool = true;
        // The path names only the subscription class and namespace, so enumeration lists every
        // subscription there, not just those made by createSubscriptions.
        CIMObjectPath cop = new CIMObjectPath(SCCN, interopNamespace);
        try {
            CIMInstance handlerInstance = null;
            CIMObjectPath filterCop = null;
            CIMObjectPath handlerCop = null;
            List handlersToDelete = new ArrayList();
            Enumeration subscriptions = cc.enumerateInstanceNames(cop);
            while (subscriptions.hasMoreElements()) {
                CIMObjectPath subscription = (CIMObjectPath) subscriptions.nextElement();
                // The full instance is read because its Filter and Handler properties hold the
                // references to the other two instances.
                CIMInstance subscrpInstance = cc.getInstance(subscription, false, false, false, null);
                Vector keyVec = subscrpInstance.getProperties();
                for (int j = 0; j < keyVec.size(); j++) {
                    CIMProperty key = (CIMProperty) keyVec.elementAt(j);
                    CIMValue keyValue = key.getValue();
                    if (key.getName().equals("Filter")) {
                        Object tempValue = keyValue.getValue();
                        IndicationSubscriptionUtil.myDebug.fine("filter=" + tempValue);
                        // Both a path object and its string form are accepted; any other value
                        // type skips just this property via continue.
                        if (tempValue instanceof CIMObjectPath) {
                            IndicationSubscriptionUtil.myDebug.fine("\nGot a CIMObject path from \"Filter\" property value");
                            filterCop = (CIMObjectPath) tempValue;
                        } else if (tempValue instanceof String) {
                            IndicationSubscriptionUtil.myDebug.fine("\nGot a String from \"Filter\" property value");
                            CIMObjectPath tempOp = new CIMObjectPath();
                            tempOp.parse((String) tempValue);
                            filterCop = tempOp;
                        } else {
                            IndicationSubscriptionUtil.myDebug.important("EEEK key we got was not CIMObjectPath or String.");
                            IndicationSubscriptionUtil.myDebug.important("Its a " + tempValue.getClass().getName());
                            continue;
                        }
                        // The namespace is forced to interopNamespace so the later filter delete
                        // is sent to that namespace.
                        filterCop.setNameSpace(interopNamespace);
                    }
                    if (key.getName().equals("Handler")) {
                        Object tempValue2 = keyValue.getValue();
                        IndicationSubscriptionUtil.myDebug.fine("handler=" + tempValue2);
                        if (tempValue2 instanceof CIMObjectPath) {
                            IndicationSubscriptionUtil.myDebug.important("\nGot a CIMObject path from \"Handler\" property value");
                            handlerCop = (CIMObjectPath) tempValue2;
                        } else if (tempValue2 instanceof String) {
                            IndicationSubscriptionUtil.myDebug.fine("\nGot a String from \"Handler\" property value");
                            CIMObjectPath tempOp2 = new CIMObjectPath();
                            tempOp2.parse((String) tempValue2);
                            handlerCop = tempOp2;
                        } else {
                            IndicationSubscriptionUtil.myDebug.important("EEEK key we got was not CIMObjectPath or String.");
                            IndicationSubscriptionUtil.myDebug.important("Its a " + tempValue2.getClass().getName());
                            continue;
                        }
                        handlerCop.setNameSpace(interopNamespace);
                        // Only the handler is read, because its Name decides whether this
                        // subscription is removed.
                        handlerInstance = cc.getInstance(handlerCop, false, false, false, null);
                    }
                }
                if (handlerInstance != null) {
                    CIMProperty handlerName = handlerInstance.getProperty("Name");
                    CIMValue handlerNameVal = handlerName.getValue();
                    String handlerNameStr = handlerNameVal.toString().trim();
                    // Matching is case-insensitive after trimming. With type 5 and host "mgr", the
                    // names "HPSIM_mgr", "HPSIM_TYPE_5_mgr" and "Nimbus_mgr" all match.
                    if (handlerNameStr.equalsIgnoreCase("HPSIM_" + destHostname) || handlerNameStr.equalsIgnoreCase("HPSIM_TYPE_" + indicationType + "_" + destHostname) || handlerNameStr.equalsIgnoreCase("Nimbus_" + destHostname)) {
                        // The subscription goes first, then its filter. A failing filter delete is
                        // swallowed so the loop moves on to the next subscription.
                        cc.deleteInstance(subscription);
                        try {
                            cc.deleteInstance(filterCop);
                        } catch (CIMException e) {
                        }
                        // One handler is shared by all subscriptions of the same type and host,
                        // so handlers are deleted only after every subscription has been handled.
                        handlersToDelete.add(handlerCop);
                    }
                }
            }
            // The list can hold the same handler path more than once when several subscriptions
            // share it; the repeated delete then fails and is ignored.
            for (int k = 0; k < handlersToDelete.size(); k++) {
                try {
                    // Failure is ignored because the handler may already be gone.
                    cc.deleteInstance((CIMObjectPath) handlersToDelete.get(k));
                } catch (CIMException e2) {
                }
            }
        } catch (CIMException cex) {
            IndicationSubscriptionUtil.myDebug.error("CIM Exception thrown: " + cex.toString());
            IndicationSubscriptionUtil.myDebug.exception(cex);
            returnbool = false;
        }
        return returnbool;
    }

    /**
     * Builds one three-line text entry for each subscription whose handler Name matches the same
     * three names used by deleteSubscriptions. An error on one subscription is printed and
     * skipped. If enumeration fails, the list is returned as collected so far, which is empty at
     * that point.
     */
    @Override
    public List listSubscriptions(int indicationType, CIMOMHandle cc, String destHostname, String interopNamespace) {
        CIMObjectPath cop = new CIMObjectPath(SCCN, interopNamespace);
        ArrayList filters = new ArrayList();
        try {
            CIMInstance filterInstance = null;
            CIMInstance handlerInstance = null;
            String filterLabel = "Filter Name: ";
            String queryLabel = "Query: ";
            String destinationLabel = "Destination: ";
            Enumeration subscriptions = cc.enumerateInstanceNames(cop);
            while (subscriptions.hasMoreElements()) {
                CIMObjectPath subscription = (CIMObjectPath) subscriptions.nextElement();
                try {
                    // Reads the key properties of the enumerated path itself and fetches no
                    // subscription instance. A key named Filter is read as the filter reference,
                    // and every other key is read as a handler reference.
                    Vector keyVec = subscription.getKeys();
                    for (int j = 0; j < keyVec.size(); j++) {
                        CIMProperty key = (CIMProperty) keyVec.elementAt(j);
                        CIMValue keyValue = key.getValue();
                        if (key.getName().equals("Filter")) {
                            CIMObjectPath filterCop = null;
                            Object tempFilterValue = keyValue.getValue();
                            if (tempFilterValue instanceof CIMObjectPath) {
                                IndicationSubscriptionUtil.myDebug.fine("\nGot a CIMObject path from \"Filter\" property value");
                                filterCop = (CIMObjectPath) tempFilterValue;
                            } else if (tempFilterValue instanceof String) {
                                IndicationSubscriptionUtil.myDebug.fine("\nGot a String from \"Filter\" property value");
                                CIMObjectPath tempOp = new CIMObjectPath();
                                tempOp.parse((String) tempFilterValue);
                                filterCop = tempOp;
                            } else {
                                IndicationSubscriptionUtil.myDebug.important("EEEK key we got was not CIMObjectPath or String.");
                                IndicationSubscriptionUtil.myDebug.important("Its a " + tempFilterValue.getClass().getName());
                                continue;
                            }
                            // The filter instance supplies the Name and Query shown in the entry.
                            filterInstance = cc.getInstance(filterCop, false, false, false, null);
                        } else {
                            CIMObjectPath handlerCop = null;
                            Object tempHandlerValue = keyValue.getValue();
                            if (tempHandlerValue instanceof CIMObjectPath) {
                                IndicationSubscriptionUtil.myDebug.fine("\nGot a CIMObject path from \"Handler\" property value");
                                handlerCop = (CIMObjectPath) tempHandlerValue;
                            } else if (tempHandlerValue instanceof String) {
                                IndicationSubscriptionUtil.myDebug.fine("\nGot a String from \"Handler\" property value");
                                CIMObjectPath tempOp2 = new CIMObjectPath();
                                tempOp2.parse((String) tempHandlerValue);
                                handlerCop = tempOp2;
                                // The namespace is set here only for a handler path parsed from a
                                // string.
                                handlerCop.setNameSpace(interopNamespace);
                            } else {
                                IndicationSubscriptionUtil.myDebug.important("EEEK key we got was not CIMObjectPath or String.");
                                IndicationSubscriptionUtil.myDebug.important("Its a " + tempHandlerValue.getClass().getName());
                                continue;
                            }
                            handlerInstance = cc.getInstance(handlerCop, false, false, false, null);
                        }
                    }
                    if (handlerInstance != null) {
                        CIMProperty dest = handlerInstance.getProperty("Destination");
                        CIMProperty handlerName = handlerInstance.getProperty("Name");
                        CIMValue destVal = dest.getValue();
                        CIMValue handlerNameVal = handlerName.getValue();
                        String handlerNameStr = handlerNameVal.toString().trim();
                        if (handlerNameStr.equalsIgnoreCase("HPSIM_" + destHostname) || handlerNameStr.equalsIgnoreCase("HPSIM_TYPE_" + indicationType + "_" + destHostname) || handlerNameStr.equalsIgnoreCase("Nimbus_" + destHostname)) {
                            // Uses the filter instance read from this subscription's Filter key in
                            // the loop above.
                            CIMValue filterNameVal = filterInstance.getProperty("Name").getValue();
                            CIMValue queryVal = filterInstance.getProperty("Query").getValue();
                            // Example entry: "Filter Name: HPSIM_TYPE_3_mgr_0", then the Query
                            // line and the Destination line, joined by newline characters; the
                            // label strings are written inline here.
                            String toAdd = "Filter Name: " + filterNameVal.toString() + '\n' + "Query: " + queryVal.toString() + '\n' + "Destination: " + destVal.toString();
                            filters.add(toAdd);
                        }
                    }
                } catch (Exception ex) {
                    IndicationSubscriptionUtil.err("");
                    ex.printStackTrace();
                    IndicationSubscriptionUtil.err("");
                }
            }
        } catch (CIMException cex) {
            // An enumeration failure is printed, and the method still returns the list rather than
            // throwing.
            cex.printStackTrace();
        }
        return filters;
    }
}
