package com.hp.mx.core.toolmanager.filter;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Decides which tools apply to a fixed set of nodes. Tools are checked against each tool's OS,
 * hardware, protocol and "other" include filters. The node collection is kept by reference and
 * wrapped lazily, so changes made to it after the first wrapNodes call are not reflected in the
 * wrapped list.
 */
public class MxNodeToolFilter {

    private Collection myNodes;
    private Collection myWrappedNodes;
    private MxNodeMap myAttributeMap;
    private static final MxTracer DEBUG = new MxTracer(MxNodeToolFilter.class);

    /**
     * Constructor.
     * @param nodes the nodes to do the filtering on.
     */
    public MxNodeToolFilter(Collection nodes) {
        final String METHOD_NAME = "MxNodeToolFilter(Collection)";
        DEBUG.enter(METHOD_NAME);
        myNodes = nodes;
        // The map is built once from the constructor's nodes. filter adds the "other" attributes
        // to it on demand.
        myAttributeMap = new MxNodeMap(nodes);
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Filter a collection of tools.
     * @param tools a <code>Collection</code> containing <code>MxTool</code>s
     *  to filter
     * @return the MxTools that passed the filter.
     */
    public List filter(Collection tools) {
        final String METHOD_NAME = "filter(Collection)";
        DEBUG.enter(METHOD_NAME);

        Iterator toolIter = tools.iterator();
        List filteredTools = new ArrayList(tools.size());

        // the filter with type MxToolFilter.OR is not passes to
        // the attribute filter (or map) and test passed/stopped is done
        // after the normal filter. So the AND-filter tools pass the filter
        // before the OR-filter tools.
        Collection orConditionTools = new ArrayList(tools.size());

        MxTool tool = null;
        while (toolIter.hasNext()) {
            // If a non-MxTool element reaches this with assertions disabled, tool keeps the
            // previous element, or stays null on the first pass and throws NullPointerException
            // when its filters are read.
            try {
                tool = (MxTool)toolIter.next();
            } catch (ClassCastException e) {
                // we should never be here
                assert false;
            }

            MxToolFilter osFilter = tool.getIncludeOSFilter();
            MxToolFilter hwFilter = tool.getIncludeHardwareFilter();
            MxToolFilter protoFilter = tool.getIncludeProtocolFilter();
            MxToolFilter otherFilter = tool.getIncludeOtherFilter();
            // load up the filter with the node's attributes so we can do
            // a lookup for the attribute when using an uncommon attribute
            // name (other than OS, Hardware, or Protocol)
            // first get the complete list of other attributes
            if (otherFilter != null) {
                MxNameValueOperator[] listOfOtherAttributes =
                    otherFilter.asArray();
                int i = 0;
                Object attrObj = null;
                String attribute;
                String value;
                for (i = 0; i < listOfOtherAttributes.length; i++) {
                    attribute = listOfOtherAttributes[i].getName();
                    // now find that attribute for each node and add the value
                    // to an Attribute Map that will be used when checking the
                    // filter
                    Iterator iter = myNodes.iterator();
                    while (iter.hasNext()) {
                        MxNode node = (MxNode)iter.next();
                        attrObj = node.getAttribute(attribute);
                        // The version flag depends only on the attribute name. The same flag is
                        // passed for every value of that attribute.
                        boolean isVersion = MxNode.isVersion(attribute);
                        if (attrObj instanceof String) {
                            // this is a singled string objectid valued
                            // attribute i.e.
                            // system.ipAddres = 10.1.2.3
                            value = (String)attrObj;
                            // Empty strings are skipped, so a node whose value is "" adds nothing,
                            // the same as a missing attribute. Repeated names and values are
                            // passed to add unchanged.
                            if (value.length() > 0) {
                                // don't load up empty strings
                                // can add same attribute name at this
                                // point
                                myAttributeMap.add(
                                    myAttributeMap.getMyAttributeValues(),
                                    attribute, value, isVersion);
                            }
                        } else {
                            // Any non-String attribute value is cast to List. A null result means
                            // the node lacks the attribute and adds nothing. Elements are cast to
                            // String, so a non-String element throws ClassCastException.
                            List attrList = (List)attrObj;
                            if (attrList != null) {
                                // this is an array of string objectid valued
                                // attributes
                                // i.e. system.InstProdKeywordList
                                //   = Microsoft Excel 2000,
                                //     Enterprise Edition;
                                //     Microsoft Internet Explorer
                                Iterator attrValIter = attrList.iterator();
                                while(attrValIter.hasNext()) {
                                    value = (String)attrValIter.next();
                                    if (value.length() > 0) {

                                        // don't load up empty strings
                                        // can add same attribute name at this
                                        // point
                                        myAttributeMap.add(
                                            myAttributeMap
                                                .getMyAttributeValues(),
                                            attribute, value,
                                            isVersion);
                                    }

                                }
                            }
                        }
                    }
                }
            }

            // A tool goes to the OR path if any one of its four include filters is an OR filter,
            // even when the other three are AND filters. Such tools are judged per wrapped node in
            // filterOr, not against the aggregated attribute map.
            if (osFilter != null && osFilter.isOrFilter() ||
                hwFilter != null && hwFilter.isOrFilter() ||
                protoFilter != null && protoFilter.isOrFilter() ||
                otherFilter != null && otherFilter.isOrFilter()) {
                orConditionTools.add(tool);
            } else {
                // all filters must pass against the attribute map
                DEBUG.log("node map filtering " + tool.getNameString());
                // A null result means every non-null filter passed. A tool with no filters at all
                // always passes.
                MxNameValueOperator failExpr =
                    passes(osFilter, hwFilter, protoFilter, otherFilter,
                            myAttributeMap);

                if (failExpr == null) {
                    DEBUG.log("Tool " + tool.getNameString() +
                                       " passed by filter");
                    filteredTools.add(tool);
                } else {
                    DEBUG.log("Tool " + tool.getNameString() +
                                       " stopped by filter");
                }
            }
        }

        // all tools with OR-type are tested after the tools with the
        // and-filter and added here if passes.
        if(!orConditionTools.isEmpty()) {
            // OR-path tools are appended after every AND-path tool that passed, so the result
            // keeps AND tools first and then OR tools, each group in input order.
            filteredTools.addAll(filterOr(orConditionTools));
        }

        DEBUG.exit(METHOD_NAME);
        return filteredTools;
    }

    /**
     * Return a new list of MxTools, which is the same as the input list
     * except with irrelevant MxTools removed. Irrelevant defined as:
     *  The MxTool's include filters do not match any of the MxNodes
     *  applies to software registered
     *   to the nodes, IT environment, technology description
     *  Or in the case of any discovery tool:
     *   may apply to software registered to one of the nodes based
     *   on OS identify,
     *   ITE, Container, or hardware attributes.
     * @param tools the list of tools to filter (remove irrelevant tools)
     *  this input list will not be modified
     * @return a new list of MxTools with irrelevant ones removed. Note
     *  that this list will not contain MxFilterFailureExceptions since
     *  these tools are considered irrelevant and not used.
     */
    public List filterIrrelevant(Collection tools) {
        final String METHOD_NAME = "filterIrrelevant(Collection)";
        DEBUG.enter(METHOD_NAME);

        // The result starts off as a copy of the input list
        List result = new ArrayList(tools);

        // if the nodes have not yet been wrapped, wrap 'em.
        if (null == myWrappedNodes) {
            wrapNodes();
        }

        Iterator toolIter = tools.iterator();

        while (toolIter.hasNext()) {
            // This is reset per tool. With no nodes the inner loop never runs, failExpr stays
            // null, and every tool is kept.
            MxNameValueOperator failExpr = null;
            MxTool tool = (MxTool)toolIter.next();

            MxToolFilter osFilter = tool.getIncludeOSFilter();
            MxToolFilter hwFilter = tool.getIncludeHardwareFilter();
            MxToolFilter protoFilter = tool.getIncludeProtocolFilter();
            MxToolFilter otherFilter = tool.getIncludeOtherFilter();

            Iterator nodeWrapIter = myWrappedNodes.iterator();
            // for each tool check to see
            // if it passes for any of the nodes
            // if it does pass, keep the tool
            // if after traversing all the nodes
            // it never passes, then discard the tool
            while (nodeWrapIter.hasNext()) {
                MxAttributeValueWrapper nodeWrap =
                    (MxAttributeValueWrapper)nodeWrapIter.next();

                failExpr = passes(osFilter, hwFilter, protoFilter,
                            otherFilter, nodeWrap);

                // A tool is relevant if at least one node passes all of its filters, which is an
                // any-node rule.
                if (failExpr == null) {
                    // if it passes for any node then it isn't irrelevant,
                    // so break out of loop
                    break;
                }
            }

            if (failExpr != null) {
                DEBUG.log("Tool " + tool.getNameString() +
                    " discarded as irrelevant");
                // if irrelevant, remove from result list
                result.remove(tool);
            }
        }
        DEBUG.exit(METHOD_NAME);
        return result;
    }

    /**
     * Filter a collection of tools with OR-types.
     * @param tools a <code>Collection</code> containing <code>MxTool</code>s
     *  with OR-types to filter
     * @return the MxTools that passed the filter.
     */
    private List filterOr(Collection tools) {
        final String METHOD_NAME = "filterOr(Collection)";
        DEBUG.enter(METHOD_NAME);

        List result = new ArrayList(tools.size());

        // if the nodes have not yet been wrapped, wrap 'em.
        if (null == myWrappedNodes) {
            wrapNodes();
        }

        Iterator toolIter = tools.iterator();

        while (toolIter.hasNext()) {
            // With no nodes this stays null, so every OR-path tool passes.
            MxNameValueOperator failExpr = null;
            MxTool tool = (MxTool)toolIter.next();

            MxToolFilter osFilter = tool.getIncludeOSFilter();
            MxToolFilter hwFilter = tool.getIncludeHardwareFilter();
            MxToolFilter protoFilter = tool.getIncludeProtocolFilter();
            MxToolFilter otherFilter = tool.getIncludeOtherFilter();

            Iterator nodeWrapIter = myWrappedNodes.iterator();
            // for each tool check every node
            // as soon as it fails for one node, stop and discard the tool
            // the tool is kept only if it passes for all of the nodes
            while (nodeWrapIter.hasNext()) {
                MxAttributeValueWrapper nodeWrap =
                    (MxAttributeValueWrapper)nodeWrapIter.next();

                failExpr = passes(osFilter, hwFilter, protoFilter,
                            otherFilter, nodeWrap);

                if (failExpr != null) {
                    DEBUG.log("Tool " + tool.getNameString() +
                                       " stopped by or-filter");
                    break;
                }
            }

            if (failExpr == null) {
                DEBUG.log("Tool " + tool.getNameString() +
                                   " passed by or-filter");
                result.add(tool);
            }
        }

        DEBUG.exit(METHOD_NAME);

        return result;
    }

    /**
     * Returns an exception object for each tool that is filtered by the
     * filter rule. These types of tools will be removed.
     * @param tools a Collection containing <code>MxTool</code>s to filter
     * @return A list that contains <code>MxFilterFailureException</code>s that
     *  represents the tool that failed the filter
     * when filtering.
     */
    public List getFailureReasons(Collection tools) {
        final String METHOD_NAME = "getFailureReasons(Collection)";
        DEBUG.enter(METHOD_NAME);

        List result = new ArrayList(tools.size());

        // if the nodes have not yet been wrapped, wrap 'em.
        if (null == myWrappedNodes) {
            wrapNodes();
        }

        Iterator toolIter = tools.iterator();

        while (toolIter.hasNext()) {
            // Each filter is checked with passesList, not passes. Unlike passes, every failing
            // filter for a node is collected instead of stopping at the first failure.
            List failExpr = new ArrayList();
            MxToolFilter failFilter = null;
            MxTool tool = (MxTool)toolIter.next();

            MxToolFilter osFilter = tool.getIncludeOSFilter();
            MxToolFilter hwFilter = tool.getIncludeHardwareFilter();
            MxToolFilter protoFilter = tool.getIncludeProtocolFilter();
            MxToolFilter otherFilter = tool.getIncludeOtherFilter();

            Iterator nodeWrapIter = myWrappedNodes.iterator();
            // for each tool check every node
            // if any filter fails for a node, one exception is reported
            // for that node, listing every filter that failed
            while (nodeWrapIter.hasNext()) {
                MxAttributeValueWrapper nodeWrap =
                    (MxAttributeValueWrapper)nodeWrapIter.next();
                failExpr = null;

                List failureReasonsFilter = new ArrayList();

                // try each filter and collect the ones that fail
                if (osFilter != null) {
                    failExpr = osFilter.passesList(nodeWrap);
                    failFilter = osFilter;
                    if (failExpr != null) {
                        failureReasonsFilter.add(failFilter);
                    }
                }

                failExpr = null;

                if (hwFilter != null) {
                    failExpr = hwFilter.passesList(nodeWrap);
                    failFilter = hwFilter;
                    if (failExpr != null) {
                        failureReasonsFilter.add(failFilter);
                    }
                }

                failExpr = null;

                if (protoFilter != null) {
                    failExpr = protoFilter.passesList(nodeWrap);
                    failFilter = protoFilter;
                    if (failExpr != null) {
                        failureReasonsFilter.add(failFilter);
                    }
                }

                failExpr = null;

                if (otherFilter != null) {
                    failExpr = otherFilter.passesList(nodeWrap);
                    failFilter = otherFilter;
                    if (failExpr != null) {
                        failureReasonsFilter.add(failFilter);
                    }
                }

                // A node that passes every filter adds nothing, so an all-passing input gives an
                // empty list.
                if (failureReasonsFilter.size() > 0) {
                    // failure reasons are manifest by a list of filters
                    MxFilterFailureException ex = makeException(nodeWrap,
                        failureReasonsFilter);
                    result.add(ex);
                }
            }
        }

        DEBUG.exit(METHOD_NAME);
        return result;
    }

    /**
     * Returns the first filter expression that fails. The OS, Hardware,
     * Protocol and other filters are checked in that order; null filters
     * are skipped.
     * @param osFilter <code>MxToolFilter</code> the operating system filter for
     *  the tool.
     * @param hardwareFilter <code>MxToolFilter</code> the hardware filter for
     *  the tool.
     * @param protocolFilter <code>MxToolFilter</code> the protocol filter for
     *  the tool.
     * @param otherFilter <code>MxToolFilter</code> the other filter for
     *  the tool.
     * @param nodeWrap <code>MxAttributeValue</code> the current node.
     * @return <code>MxNameValueOperator</code> representing the filter that
     *  failed, or null if all filters pass
     */
    private MxNameValueOperator passes(MxToolFilter osFilter,
                                 MxToolFilter hardwareFilter,
                                 MxToolFilter protocolFilter,
                                 MxToolFilter otherFilter,
                                 MxAttributeValue nodeWrap) {

        final String METHOD_NAME =
            "passes(MxFilter,MxFilter,MxFilter,MxAttributeValueIfc)";
        DEBUG.enter(METHOD_NAME);

        // The first non-null failure short-circuits the later filters, so the returned expression
        // always comes from the earliest failing filter in OS, hardware, protocol, other order.
        MxNameValueOperator passes = null;

        if (osFilter != null) {
            passes = osFilter.passes(nodeWrap);
        }

        if (passes == null &&
            hardwareFilter != null) {
            passes = hardwareFilter.passes(nodeWrap);
        }

        if (passes == null &&
            protocolFilter != null) {
            passes = protocolFilter.passes(nodeWrap);
        }

        if (passes == null &&
            otherFilter != null) {
            passes = otherFilter.passes(nodeWrap);
        }

        DEBUG.exit(METHOD_NAME);

        return passes;
    }

    /**
     * Wrap the nodes in <code>MxAttributeValueWrapper</code> to abstract
     * the petty differences between <code>MxNode</code>s and <code>
     * MxAttributeValueMap</code>s.
     */
    private void wrapNodes() {
        final String METHOD_NAME = "wrapNodes()";
        DEBUG.enter(METHOD_NAME);

        // This runs at most once per instance, on the first call to filterIrrelevant, filterOr or
        // getFailureReasons. All of them then share the same wrapped list.
        Collection result = new ArrayList(myNodes.size());
        Iterator iter = myNodes.iterator();
        while (iter.hasNext()) {
            MxNode node = (MxNode)iter.next();
            result.add(new MxAttributeValueWrapper(node));
        }

        myWrappedNodes = result;

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Create a MxFilterFailureException to indicate that 1 or more filters
     * rendered this node un-runnable with respect to a tool.
     * @param nodeWrap <code>MxAttributeValueWrapper</code> the node which does
     *  not match the tool filter
     * @param filterList a <code>List</code> containing
     *  <code>MxToolFilter</code>s which wholly or partially caused the node
     *  to be inconsistent with the tool
     * @return the MxFilterFailureException that describes the reason
     */
    private MxFilterFailureException makeException(
                                            MxAttributeValueWrapper nodeWrap,
                                            List filterList) {
        MxFilterFailureException result = null;

        List orConditionsList = new ArrayList();

        MxObjectID nodeID = nodeWrap.getNodeID();

        for (Iterator i = filterList.iterator(); i.hasNext();) {
            MxToolFilter filter = (MxToolFilter)i.next();
            // getNumOrConditions gives the highest index, not a count, so the bound is inclusive:
            // a value of 2 reads conditions 0, 1 and 2.
            int lastOrIndex = filter.getNumOrConditions();
            for(int j = 0; j <= lastOrIndex; j++) {
                orConditionsList.add(filter.getOrCondition(j));
            }
        }

        // The exception lists the OR conditions of every failing filter for this node, flattened
        // into one list in filter order.
        result = new MxFilterFailureException(nodeID, orConditionsList);

        return result;
    }

}
