package com.hp.mx.core.querymanager.components;

import com.hp.mx.core.querymanager.criteria.SWComponentObject;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.utilities.CloneTree;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class SWTreeEventData implements java.io.Serializable
{
    DefaultMutableTreeNode root = null;
    Vector repositoryList = null;
    String defaultRepository = null;
    String repositoryVersion = null;
    Hashtable leafHash = null;
    int opStat;
    long milliSecOfLastRefresh = 0;  // Assume we've never refreshed
    String language = null;

    public Object clone() {
        // The copy starts from the opStat constructor, so every other field is copied below; a
        // field added later must also be copied here.
        SWTreeEventData copy = new SWTreeEventData(opStat);

        // Since DefaultMutableTreeNode does not properly clone 
        // the node chain, we have to final this in two steps.
        // we need to clone copy, and then the tree structure.
        if(root != null) {
            // DefaultMutableTreeNode.clone makes a shallow copy with no parent or children, so
            // CloneTree rebuilds the child chain under the copied root.
            copy.root = (DefaultMutableTreeNode) root.clone();
            CloneTree.cloneTree(root,copy.root);
        }

        if(repositoryList != null) {
            // The repository Vector and the leaf Hashtable are shallow clones, so their elements
            // are shared with the original.
            copy.repositoryList = (Vector)repositoryList.clone();
        }
        if(defaultRepository != null) {
            copy.defaultRepository = defaultRepository;
        }
        copy.repositoryVersion = repositoryVersion;
        if(leafHash != null) {
            copy.leafHash = (Hashtable) leafHash.clone();
        }
        // The refresh time and language are copied as they are, so a clone never counts as a new
        // refresh.
        copy.milliSecOfLastRefresh = milliSecOfLastRefresh;
        copy.language = language;

        return(copy);
    }

    /**
     * Public constructor.  Requires all parameters to default!!
     * @param root the root node for the supplied criteria
     * @param repositoryList a vector of repository objects
     * @param defaultRepositoryName a string representing the default repository in case others as well..
     * @param leafHash a Hashtable of leaf nodes with keys for
     * @param opStat an operation status
     *
    **/
    public SWTreeEventData (
        DefaultMutableTreeNode root, 
        Vector repositoryList, 
        String defaultRepositoryName,
        Hashtable leafHash,
        int opStat
    )
    {
        this.root = root;
        this.repositoryList = repositoryList;
        this.defaultRepository = defaultRepositoryName;
        this.leafHash = leafHash;
        this.opStat = opStat;
        // Building the object with full data counts as a refresh, so the time is stamped now.
        setTimeOfLastRefresh( System.currentTimeMillis() );
        // The language is taken from the default locale at construction time, not when the object
        // is used.
        language = Locale.getDefault().getLanguage();
    }

    public SWTreeEventData (
        int opStat
    )
    {
        root = null ;
        repositoryList = null;
        defaultRepository = null;
        leafHash = null;
        // This constructor sets no refresh time (it stays 0) and leaves the language null.
        this.opStat = opStat;
    }

    public DefaultMutableTreeNode getRoot() {
        return root;
    }
    public void setRoot( DefaultMutableTreeNode treeRoot ) {
        this.root = treeRoot;
    }
    public Vector getRepositoryList() {
        return repositoryList;
    }
    public int getOpStat() {
        return opStat;
    }
    public String getDefaultRepository() {
        return defaultRepository;
    }
    public void setRepositoryVersion( String inVersion ) {
        this.repositoryVersion = inVersion;
    }
    public String getRepositoryVersion() {
        return this.repositoryVersion;
    }
    
    public Hashtable getHashTable() {
        return leafHash;
    }

     public void setTimeOfLastRefresh( long lastRefresh ) {
        this.milliSecOfLastRefresh = lastRefresh;
    }

    public long getTimeOfLastRefresh() {
        return milliSecOfLastRefresh;
    }

    public void setLanguage( String language ) {
        this.language = language;
    }
    public String getLanguage() {
        return language;
    }

    /**
     * Find a component object by name. If more than one, pick the first.
     * @param component the component name
     * @return the component object or null
     */
    public SWComponentObject findComponent(String component)
    {
        SWComponentObject swObj = null;
        // Passing null os and division means any os and any division will match.
        DefaultMutableTreeNode node = findComponentNode(component,null,null);
        if (node != null)
            swObj =  (SWComponentObject) node.getUserObject();
        return(swObj);
    }
    
    /**
     * Here in lies a bad hack. Hopefully we can replace this some day. 
     * We take a regular expression package name and try to match with
     * an exact string. If we have a match, we consider it a good match.
     * When we have a match, the os and division must match as well if they were given.
     * @param component - component name as a regular expression
     * @param os - the os name or number
     * @param division - the division name or number
     * @return The first object with a match
     */
    public DefaultMutableTreeNode findComponentNode(String component, String os, String division)
    {
        DefaultMutableTreeNode retNode = null;
        SWComponentObject swObj = null;
        DefaultMutableTreeNode root = getRoot();
        // A null root throws NullPointerException. The depth-first walk returns children before
        // their parents, so the deepest match is found first.
        Enumeration enumr = root.depthFirstEnumeration();
        DefaultMutableTreeNode tmpNode;
        Object obj;
        boolean foundIt = false;
        while (!foundIt && enumr.hasMoreElements()) {
            tmpNode = (DefaultMutableTreeNode) enumr.nextElement();
            obj = tmpNode.getUserObject();
            SWComponentObject tmpSWObj = null;
            if (obj == null)
                continue;
            if (obj instanceof MxDefaultTag)
            {
                MxDefaultTag tag = (MxDefaultTag) obj;
                // Tag nodes hold the component under the "SWTREE_OBJ" attribute; any other
                // attribute value is skipped.
                obj = tag.getAttrObject("SWTREE_OBJ");
                if (obj instanceof SWComponentObject) 
                    tmpSWObj = (SWComponentObject) obj;
            }
            else if (obj instanceof SWComponentObject)
                tmpSWObj = (SWComponentObject) obj;
            // findPkgName returns a non-negative value for a match, so -1 means the name did not
            // match.
            if ((tmpSWObj != null) && (tmpSWObj.findPkgName(component) >= 0)) {
                // match os and division if available
                if ((os == null || tmpSWObj.getOsKey().equals(os) || tmpSWObj.getOSName().equals(os))
                     && (division == null || tmpSWObj.getDivisionKey().equals(division) || tmpSWObj.getDivision().equals(division))) {
                    retNode = tmpNode;
                    foundIt = true;
                }
            }
        }
        return(retNode);
    }

    /**
     * Find a swObj based on its key name. 
     * @param keyName the objects keyname, compared ignoring case
     * @param os - operating system 
     * @param division 
     * @return the swObj or null. 
     */
    public SWComponentObject findSWObjFromKeyName(String keyName, String os, String division)
    {
        SWComponentObject swObj = null;
        DefaultMutableTreeNode root = getRoot();
        Enumeration enumr = root.depthFirstEnumeration();
        DefaultMutableTreeNode tmpNode,node = null;
        Object obj;
        boolean foundIt = false;
        while (!foundIt && enumr.hasMoreElements()) {
            tmpNode = (DefaultMutableTreeNode) enumr.nextElement();
            obj = tmpNode.getUserObject();
            SWComponentObject tmpSWObj = null;
            if (obj == null)
                continue;
            if (obj instanceof MxDefaultTag)
            {
                MxDefaultTag tag = (MxDefaultTag) obj;
                obj = tag.getAttrObject("SWTREE_OBJ");
                if (obj instanceof SWComponentObject) 
                    tmpSWObj = (SWComponentObject) obj;
            }
            else if (obj instanceof SWComponentObject)
                tmpSWObj = (SWComponentObject) obj;
            if ((tmpSWObj != null) && (tmpSWObj.getKeyName().equalsIgnoreCase(keyName))) {
                // match os and division if they were passed in
                if  ((os == null || tmpSWObj.getOsKey().equals(os))
                     && (division == null || tmpSWObj.getDivisionKey().equals(division))) {
                    swObj = tmpSWObj;
                    foundIt = true;
                }
            }
        }
        return(swObj);
    }
}
