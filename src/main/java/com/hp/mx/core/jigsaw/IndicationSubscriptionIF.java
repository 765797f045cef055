package com.hp.mx.core.jigsaw;

import java.util.List;

import org.snia.wbem.client.CIMOMHandle;

/**
 * Abstraction for subscribing to indications.
 */
public interface IndicationSubscriptionIF {

    // WBEM Properties of concern
    static final String SYSTEMCREATIONCLASSNAME = "SystemCreationClassName";
    /**
     * These strings are the CIM property names set and read on filter, handler and subscription
     * instances.
     */
    static final String SYSTEMNAME = "SystemName";
    static final String CREATIONCLASSNAME = "CreationClassName";
    static final String NAME = "Name";
    static final String DESTINATION = "Destination";
    static final String FILTER = "Filter";
    static final String HANDLER = "Handler";
    static final String SUBSCRIPTIONSTATE = "SubscriptionState";
    static final String QUERY = "Query";

    // Handler name prefixes
    static final String HANDLR_NAME_PREFIX = "HPSIM_";
    /**
     * Declared here but not used by the implementation.
     */
    static final String HANDLR_TYPE_PREFIX = "TYPE_";
    /**
     * Handlers named with this prefix plus a host are also deleted and listed as belonging to that
     * host.
     */
    static final String NIMBUS_HANDLR_NAME_PREFIX = "Nimbus_";

    /**
     * createSubscriptions sets this property to "WQL" on every filter.
     */
    static final String QUERYLANGUAGE = "QueryLanguage";
    /**
     * Receives the namespace argument of createSubscriptions for each filter.
     */
    static final String SOURCENAMESPACE = "SourceNamespace";

    /**
     * 
     * Adds filters and subscriptions to the server for the specified indication.
     * If filters is null, a default query is used; otherwise, the queries in filters
     * specify the indications to subscribe.
     *
     * @param indicationType type of the indication
     * @param cc the client to use to add the indications
     * @param nodeId id of the managedNode for which we are subscribing the indications
     * @param filters an array of WQL statements (or null) to indentify the indications
     * @param daypfaultHost the host name used in the handler and filter names
     * @param destination the source namespace for the queries
     * @param handlerDestURL the destination URL of the handler
     * @return true if at least one subscription was added or already existed
     * 
     */
    public abstract boolean createSubscriptions(
            int indicationType,
            CIMOMHandle cc,
            String nodeId,
            String[] filters,
            String daypfaultHost,
            String destination,
            String handlerDestURL);

    /**
     * Deletes the subscriptions, filters and handlers that belong to the given host.
     *
     * @param indicationType an <code>int</code> value
     * @param cc a <code>CIMOMHandle</code> value
     * @param nodeId a <code>String</code> value
     * @param daypfaultHost a <code>String</code> value
     * @param interopNamespace a <code>String</code> value
     * @return a <code>boolean</code> value
     */
    public abstract boolean deleteSubscriptions(
            int indicationType,
            CIMOMHandle cc,
            String nodeId,
            String daypfaultHost,
            String interopNamespace);

    /**
     * Gets a list of all the filter and subscriptions set on the CIMOM.
     *
     * @param indicationType an <code>int</code> value
     * @param cc a <code>CIMOMHandle</code> value
     * @param daypfaultHost a <code>String</code> value
     * @param interopNamespace a <code>String</code> value
     */
    public abstract List listSubscriptions(
            int indicationType,
            CIMOMHandle cc,
            String daypfaultHost,
            String interopNamespace);


}
