package com.hp.mx.core.authorizationmanager;

import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.subjects.usermanager.MxUserName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The authorizations of one user as a table: for each node the user is authorized on, the set
 * of toolbox GUIDs the user holds there. Built by MxAuthInfoQueryEngine, which synchronizes all
 * access.
 */
public class MxNodeToToolBoxSetTableForUser {

    private MxUserName myUserName;

    /** MxNodeName to the Set of MxGUID of the toolboxes, in the order added. */
    private Map myNodeToToolBoxSet = new LinkedHashMap();

    /**
     * @param userName the user this table is for.
     */
    public MxNodeToToolBoxSetTableForUser(MxUserName userName) {
        myUserName = userName;
    }

    /**
     * Records that the user holds the toolbox on the node.
     */
    public void add(MxNodeName nodeName, MxGUID toolboxGUID) {
        // A node gets its set only with its first toolbox, so every key in the map has at least
        // one toolbox. The HashSet keeps a GUID added twice for the same node only once.
        Set toolboxes = (Set) myNodeToToolBoxSet.get(nodeName);
        if (null == toolboxes) {
            toolboxes = new HashSet();
            myNodeToToolBoxSet.put(nodeName, toolboxes);
        }
        toolboxes.add(toolboxGUID);
    }

    /**
     * @return the nodes the user holds any toolbox on (MxNodeName).
     */
    public List getNodeList() {
        // This is a copy in the order nodes were first added, so changing the list leaves the
        // table alone.
        return new ArrayList(myNodeToToolBoxSet.keySet());
    }

    /**
     * @return the nodes the user holds the toolbox on (MxNodeName).
     */
    public List listNodesWithToolBox(MxGUID toolboxGUID) {
        List nodes = new ArrayList();
        for (Iterator iter = myNodeToToolBoxSet.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (((Set) entry.getValue()).contains(toolboxGUID)) {
                nodes.add(entry.getKey());
            }
        }
        return nodes;
    }

    /**
     * @return every toolbox the user holds on any node, once each (MxGUID).
     */
    public List listToolBoxs() {
        // A toolbox held on several nodes is listed once. For example, A {t1, t2} and B {t2} give
        // two entries. Nodes are walked in insertion order, but order within one node's HashSet is
        // unspecified.
        Set toolboxes = new LinkedHashSet();
        for (Iterator iter = myNodeToToolBoxSet.values().iterator(); iter.hasNext();) {
            toolboxes.addAll((Set) iter.next());
        }
        return new ArrayList(toolboxes);
    }

    /**
     * @return the toolboxes the user holds on the node (MxGUID); empty for a node the user has
     *         no authorization on.
     */
    public List getToolBoxList(MxNodeName nodeName) {
        Set toolboxes = (Set) myNodeToToolBoxSet.get(nodeName);
        // A copy is returned, so callers cannot change the table through it.
        return (null == toolboxes) ? new ArrayList() : new ArrayList(toolboxes);
    }

    /**
     * Whether the user may use any of the toolboxes on the node: a tool may be run when the user
     * holds at least one of the toolboxes the tool belongs to.
     *
     * @param nodeName the node.
     * @param toolboxGUIDList the toolboxes (MxGUID).
     * @return true if the user holds at least one of the toolboxes on the node.
     */
    public boolean isAuthorized(MxNodeName nodeName, List toolboxGUIDList) {
        Set toolboxes = (Set) myNodeToToolBoxSet.get(nodeName);
        boolean authorized = false;
        if (null != toolboxes) {
            // Stops at the first toolbox held. An empty list or an unknown node gives false.
            for (Iterator iter = toolboxGUIDList.iterator(); !authorized && iter.hasNext();) {
                authorized = toolboxes.contains(iter.next());
            }
        }
        return authorized;
    }

    public String toString() {
        return myUserName + ": " + myNodeToToolBoxSet;
    }
}
