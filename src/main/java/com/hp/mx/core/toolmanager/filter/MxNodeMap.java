package com.hp.mx.core.toolmanager.filter;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Collects every value each filterable attribute has across a set of nodes; a filter then tests
 * the whole set of values, not one node at a time.
 */
public class MxNodeMap implements MxAttributeValue {
    /**
     * Class specific (static) Debug Subsystem
     */
    private static final DebugSubsystem DEBUG = new DebugSubsystem(MxNodeMap.class);

    private Map myAttributeValues;
    private Map myProtocolSupportValues;
    private static Comparator ourVersionComparator = new MxVersionComparator();

    /**
      * Constructor
      * Creates a representation of the specified nodes' attributes as a collection
      * of TreeSets. Each such TreeSet reflects all values that occur in some node
      * for a specific attribute. A map of such TreeSets is created and maintained 
      * indexed by the name of the attribute.
      * @param nodes - a collection of nodes from which the data will be collected for each attribute.
      */
    public MxNodeMap(Collection nodes) {
        final String METHOD_NAME = "MxNodeMap(Collection)";
        DEBUG.enter(METHOD_NAME);

        boolean isFirstNode = true;

        //create the attribute value map
        List filterableAttributes = MxNode.getFilterableAttributes();

        int numFilterAttr = filterableAttributes.size();
        // Version-ness is computed once per attribute, not once per node, because it depends only
        // on the attribute name.
        boolean isVersion[] = new boolean[numFilterAttr];
        for (int i = 0; i < numFilterAttr; i++) {
            String attribute = (String)filterableAttributes.get(i);
            isVersion[i] = MxNode.isVersion(attribute);
        }

        myAttributeValues = new HashMap();
        myProtocolSupportValues = new HashMap();

        Iterator nodeIter = nodes.iterator();

        while (nodeIter.hasNext()) {
            MxNode node = (MxNode)nodeIter.next();

            int numAttr = filterableAttributes.size();

            DEBUG.finer("node: {0} ", node.getNameString());
            for (int attrNo = 0; attrNo < numAttr; attrNo++) {
                String attribute = (String)filterableAttributes.get(attrNo);
                boolean version = isVersion[attrNo];
                Object attrObj = node.getAttribute(attribute);

                // An attribute is either a single String or a List of Strings; empty strings are
                // skipped so they never satisfy EQ or CONTAINS. Any other type throws
                // ClassCastException.
                if (attrObj instanceof String) {
                    String value = (String)attrObj;
                    if (value.length() > 0) {
                        //add to the map
                        add(myAttributeValues, attribute, value, version);
                    }
                } else {
                    List attrList = (List)attrObj;
                    if (attrList != null) {
                        Iterator attrValIter = attrList.iterator();
                        while (attrValIter.hasNext()) {
                            String value = (String)attrValIter.next();
                            if (value.length() > 0) {
                                //add to the map
                                add(myAttributeValues, attribute, value, version);
                            }
                        }
                    }
                }

            }

            //deal with the protocol-revision pairs
            addProtocolAttributes(node, isFirstNode, true);

            isFirstNode = false;

        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
      * Query method for this node map's attribute mappings
      * @return a map of the attribute values stored here
      */
    public Map getMyAttributeValues() {
        return myAttributeValues;
    }

    /**
      * method that builds a list of all protocol:revision pairs by protocol
      * turning this into a list of all protocols with a Set (stored in a Map)
      * which contains all revisions of that protocol.
      * @param node - the node from which the data is being collected
      * @param isFirstNode - a flag indicating if this is the first node in the collection; if so, the protocols are stored.
      * @param isVersion - a flag noting if the attr we're about to add a value to is a version or not. 
      */
    private void addProtocolAttributes(MxNode node, boolean isFirstNode, boolean isVersion) {
        final String METHOD_NAME = "addProtocolAttributes(MxNode,boolean,boolean)";
        DEBUG.enter(METHOD_NAME);
        //extract all protocol revisions

        List protocolSupport = node.getProtocolSupportList();
        Collection nodeProtocols = new ArrayList();

        Iterator protoIter = protocolSupport.iterator();
        DEBUG.finer("Protocols supported:  " + protocolSupport.size());
        while (protoIter.hasNext()) {
            //parse the string into a map of protocols and possible revisions
            StringTokenizer tokenizer = new StringTokenizer((String)protoIter.next(), ":");

            String protocol = null;
            String revision = null;

            //get the first token of this string and assign it as the protocol
            if (tokenizer.hasMoreTokens()) {
                protocol = tokenizer.nextToken();
            }

            //get the second token of this string and assign it as the revision
            if (tokenizer.hasMoreTokens()) {
                revision = tokenizer.nextToken();
            }

            DEBUG.finer("protocol: {0} revision {1} ", protocol, revision);

            // An entry with no colon or with an empty part is ignored and does not count toward
            // the node's protocols.
            if ((protocol != null)
                && (protocol.length() > 0)
                && ((revision != null) && (revision.length() > 0))) {
                if (isFirstNode) {
                    // Only the first node seeds protocols, and later nodes add revisions only to
                    // protocols already present. Together with retainAll, the map keeps only
                    // protocols every node supports. For example, nodes with {a:1, b:2} and {a:3}
                    // leave a = {1, 3}.
                    add(myProtocolSupportValues, protocol, revision, isVersion);
                }

                //if it is not the first node, check to see if the protocol
                //exists already
                else {
                    if (myProtocolSupportValues.containsKey(protocol)) {
                        add(myProtocolSupportValues, protocol, revision, isVersion);
                    }
                }

                nodeProtocols.add(protocol);
            }
        }

        // This runs even when the node lists no protocols, in which case every protocol is
        // dropped.
        myProtocolSupportValues.keySet().retainAll(nodeProtocols);

        DEBUG.exit(METHOD_NAME);
    }

    /**
      * Adds the collected values for each attribute into a collection that is indexed
      * by the name of the attribute.
      * @param map - the map into which the data is collected and sorted
      * @param attribute - the name of the attribute
      * @param value - the value that is being added to the map
      * @param isVersion - a flag indicating whether this attribute is a version or not
      */
    public void add(Map map, String attribute, String value, boolean isVersion) {
        final String METHOD_NAME = "add(Map,String,String,boolean)";

        TreeSet valueSet = (TreeSet)map.get(attribute);

        if (null == valueSet) {
            if (isVersion) {
                // The comparator is chosen only when the set is first created, so an attribute's
                // set keeps the ordering from its first add.
                valueSet = new TreeSet(ourVersionComparator);
            } else {
                valueSet = new TreeSet();
            }

            map.put(attribute.intern(), valueSet);
        }

        //add to valueSet        
        DEBUG.finer("add {0} = {1}", attribute, value);
        valueSet.add(value.intern());
    }

    /**
     * 
     * @param attribute -  name of the attribute to check
     * @param operator -  operator used for comparison
     * @param expectedValue  -  value for comparison 
     * @param valueRequired - a flag to indicate whether the value is required or not.
     * @return boolean result of checking this filter against the attribute values
     */
    public boolean passes(
        String attribute,
        MxFilterOperator_t operator,
        String expectedValue,
        boolean valueRequired) {
        final String METHOD_NAME = "passes(String,MxFilterOperator_t,String,boolean)";

        DEBUG.enter(METHOD_NAME);

        // With no collected values, the result depends only on whether a value is required.
        boolean result = !valueRequired;

        TreeSet valueSet = (TreeSet)myAttributeValues.get(attribute);

        if (null == valueSet) {
            valueSet = (TreeSet)myProtocolSupportValues.get(attribute);
        }

        if (null != valueSet) {
            if (operator == MxFilterOperator_t.OPERATOR_EQ) {
                result = (valueSet.size() > 0) && equals(valueSet, expectedValue);
                //to prevent a filter of an empty value from being valid
            } else if (operator == MxFilterOperator_t.OPERATOR_GE) {
                assert valueSet.comparator().equals(ourVersionComparator);
                String leastValue = (String)valueSet.first();
                // GE needs every value at or above expectedValue, so only the smallest is checked.
                // For example, {2.0, 3.1} >= 2.5 fails on 2.0.
                result = ourVersionComparator.compare(leastValue, expectedValue) >= 0;
            } else if (operator == MxFilterOperator_t.OPERATOR_LT) {
                assert valueSet.comparator().equals(ourVersionComparator);
                String greatestValue = (String)valueSet.last();
                // LT needs every value below expectedValue, so only the largest is checked.
                result = ourVersionComparator.compare(greatestValue, expectedValue) < 0;
            } else if (operator == MxFilterOperator_t.OPERATOR_CONTAINS) {
                Iterator iter = valueSet.iterator();
                String valueRetrieved = "";
                // CONTAINS and NOT_CONTAINS must hold for every value, case-insensitively; because
                // the set is non-null here, it has at least one element.
                result = true;
                String expectedValueLowerCase = expectedValue.toLowerCase();
                while (iter.hasNext()) {
                    valueRetrieved = ((String)iter.next()).toLowerCase();
                    result &= (valueRetrieved.indexOf(expectedValueLowerCase) > -1);
                }
            } else if (operator == MxFilterOperator_t.OPERATOR_NEQ) {
                // NEQ fails if any node value matches, ignoring case.
                result = (valueSet.size() > 0) && notEquals(valueSet, expectedValue);
                //to prevent a filter of an empty value from being valid
            } else if (operator == MxFilterOperator_t.OPERATOR_NOT_CONTAINS) {
                Iterator iter = valueSet.iterator();
                String valueRetrieved = "";
                result = true;
                String expectedValueLowerCase = expectedValue.toLowerCase();
                while (iter.hasNext()) {
                    valueRetrieved = ((String)iter.next()).toLowerCase();
                    result &= (valueRetrieved.indexOf(expectedValueLowerCase) == -1);
                    // it is true if valueRetrieved does not contain the value to filter
                }
            } else {
                DEBUG.log("Unknown operator: " + operator.toString());
            }
        }

        if (!result) {
            DEBUG.finer("tool filter check failed");
        }

        DEBUG.exit(METHOD_NAME);
        return result;
    }

    public boolean equals(TreeSet valueSet, String expectedValue) {
        final String METHOD_NAME = "contains(TreeSet,String)";
        DEBUG.enter(METHOD_NAME);
        boolean result = true;
        Iterator iter = valueSet.iterator();
        String valueRetrieved = "";
        while (iter.hasNext()) {
            valueRetrieved = (String)iter.next();

            if (valueRetrieved.equalsIgnoreCase(expectedValue)) {
                result &= true;
                // Returns on the first case-insensitive match, skipping DEBUG.exit.
                return result;
            }

        }
        result &= false;
        DEBUG.exit(METHOD_NAME);
        return result;
    }

    public boolean notEquals(TreeSet valueSet, String expectedValue) {
        final String METHOD_NAME = "contains(TreeSet,String)";
        DEBUG.enter(METHOD_NAME);
        boolean result = true;
        Iterator iter = valueSet.iterator();
        String valueRetrieved = "";
        while (iter.hasNext()) {
            valueRetrieved = (String)iter.next();

            if (valueRetrieved.equalsIgnoreCase(expectedValue)) {
                result &= false;
                return result;
            }
        }
        result &= true;
        DEBUG.exit(METHOD_NAME);
        return result;
    }

    /*
     * (non-Javadoc)
     * @see com.hp.mx.core.toolmanager.filter.MxAttributeValue#isDefined(java.lang.String)
     */
    public boolean isDefined(String attribute) {
        // Always returns false, whatever the attribute.
        return false;
    }

}
