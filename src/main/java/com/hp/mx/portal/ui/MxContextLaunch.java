package com.hp.mx.portal.ui;

import com.hp.mx.cli.utilities.MxIdentifyUtility;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.portal.core.MxAction;
import com.hp.mx.portal.core.MxActionList;
import com.hp.mx.portal.core.MxActionMgr;
import com.hp.mx.portal.core.MxObjList;

import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * Turns the systems and tool URL parameters into a node selection and selected action, then into a
 * dynamic device query URL.
 */
public class MxContextLaunch
{
    
    
    protected static final String PARAM_SYSTEMS = "systems";
    protected static final String PARAM_TOOL = "tool";
    protected static final String TOOL_DEFAULT = "DEFAULT";
    
    protected MxLoginBean m_loginBean = null;
    
    
    /* constructor */
    
    public MxContextLaunch() {
        
    }
    
    
    /* opaque methods */
    
    // method must be explicitly called before parsing or building a query
    public void setLoginBean(MxLoginBean loginBean) {
        // Must be called before parseUrl or getUrlQuery, which dereference m_loginBean without a
        // check.
        m_loginBean = loginBean;
    }

    // works together to parse supported parameters from the URL
    public void parseUrl(HttpServletRequest request, MxActionList actionList)
    {
        // ensure the client selection lists are clean
        m_loginBean.getSelectionBean().clearEverything();
        
        // extract
        parseSystems(request);
        // Systems are parsed before the tool; each step first clears its own part of the
        // selection.
        parseTool(request, actionList);
    }

    
    
    /* helpers */
    protected void parseSystems(HttpServletRequest request) {
        
        // first, clear the current selection
        m_loginBean.getSelectionBean().clear();
        
        // e.g. ?systems=lx1,lx2,lx3&tool=provision
        String paramSystems = request.getParameter(PARAM_SYSTEMS);
        // No systems parameter leaves the selection cleared and context launching unchanged.
        if (paramSystems == null)
            return;
        
        // Empty tokens are skipped; names that match no node are dropped without notice.
        StringTokenizer t = new StringTokenizer(paramSystems, ",");
        while (t.hasMoreTokens())
        {
            String szSystem = t.nextToken().trim();
            MxNode node = nodeLookup(szSystem);
            if (node != null)
            {
                m_loginBean.getSelectionBean().addNode(node); // adds to the list of objects we want done!
            }
        }
        
        // indicate some data selected
        if (m_loginBean.getSelectionBean().getNodes().size() > 0) {
            // Set only when at least one node resolved.
            m_loginBean.getSelectionBean().setContextLaunching(true);
        }

    }
    
    /**
     * Clears the selected action before parsing, so a missing or unknown tool leaves none.
     */
    protected void parseTool(HttpServletRequest request, MxActionList actionList) {
        
        // first make sure there is no action is selected
        m_loginBean.getSelectionBean().setSelectedAction(null);
        
        // try to parse, if it exists
        String paramTool = request.getParameter(PARAM_TOOL);
        if (paramTool == null) {
            return;
        }
        
        // figure out what tool we want, if "DEFAULT", use the default
        paramTool = paramTool.trim();
        MxAction action = null;
        
        // Matched after trimming and case-sensitively; DEFAULT skips populating the action list.
        if (paramTool.equals("DEFAULT")) {
            action = MxActionMgr.getDefaultAction();
        }
        else {
            // must match against the given list
            actionList.populate(m_loginBean);
            // The list is populated with the login's actions before lookup; an unknown name gives
            // null.
            action = actionList.getByName(paramTool);
        }
        
        if (action != null)
        {
            // we have a launch
            m_loginBean.getSelectionBean().setSelectedAction(action);
            m_loginBean.getSelectionBean().setContextLaunching(true);
        }
    }
    
    /* node lookup */
    
    public MxNode nodeLookup(String szNode) {
        
        // Tries the name first and the address only when the name fails.
        MxNode node = nodeLookupName(szNode);
        if (node == null) {
            node = nodeLookupAddress(szNode);
        }
        return node;
    }
    
    protected MxNode nodeLookupName(String szName) {
        // using name we check against list of nodes
        MxNode node = null;

        try {
            // A node not in the session user's node list is discarded, so unmanaged nodes are
            // never selected.
            node = m_loginBean.getNodeClient().getNodeByNodeOrHostName(szName, false);
            
            // lets make sure we can manage
            List allNodes = m_loginBean.getNodeClient().getNodesForSessionUser();
            if ((allNodes != null) && (allNodes.contains(node))) {
                // it is in the user's ALL list
            }
            else {
                // not managed
                node = null;
            }
        }
        catch (Throwable e) {
            // unsuccessful
        }
        
        return node;
        
    }
    
    protected MxNode nodeLookupAddress(String szAddr) {
        // given an address we have it find name then return name
        try {
            MxNode node = new MxNode();
            // Resolves the address to a host name, then requires the name lookup to find a managed
            // node.
            node.addIPAddress(szAddr);
            MxIdentifyUtility.normalize(node);
            return nodeLookupName(node.getHostName());
        }
        catch (Throwable e) {
            // make sure we catch all errors
        }
        return null;
    }
    
    /* given our state we are to get back a url query */
    public String getUrlQuery()
    {
        // we return a url in the form:
        // /ui/jsp/XeHdr.jsp?PageName=viewContentsDevices&viewid=121&topMenuIndex=1&ViewType=DeviceViews&retainSelection=1
        
        String szUrl = null;
        // One query name per user hash, so each rebuild replaces that user's earlier query; users
        // whose hashes collide share it.
        String szQueryName = "context-launch-" + m_loginBean.getUser().hashCode();

        // remove any prior ones so we can recreate on the fly
        try {
            // Removes the earlier query before adding it again, and ignores a failure such as no
            // earlier query.
            m_loginBean.getQueryClient().removeQuery(szQueryName, m_loginBean.getLocale());
        }
        catch (Throwable e) {
            // we dont particularly care
        }
        
        // create a device query on the fly
        try {
            CriteriaDataObjectFactory criteriaFactory = m_loginBean.getQueryClient()
            .getCriteriaFactory();
            CriteriaDataObject criteria = criteriaFactory.getObject("CriteriaByName");

            // we have all the nodes we want to work with, have to go through list
            MxObjList list = m_loginBean.getSelectionBean().getNodes();
            for (int i=0; i < list.size(); i++) {
                // Criteria match node names; an empty selection adds no values.
                criteria.addCriteriaValue(list.get(i).getName());
            }
            
            Query query = new Query(szQueryName, QueryType.DEVICE.toString());
            query.setDynamic(true);
            query.addCriteriaObject(criteria, m_loginBean.getLocale());
            // The returned id becomes the viewid in the URL.
            int idQuery = m_loginBean.getQueryClient().addQuery(query, m_loginBean.getLocale());
            
            // we want the url pointed with the dynamic device query
            szUrl = "/ui/jsp/XeHdr.jsp?PageName=viewContentsDevices" + 
                "&viewid=" + idQuery + 
                "&topMenuIndex=1" + 
                "&ViewType=DeviceViews" +
                "&retainSelection=1";
            
        }
        catch (Throwable e) {
            // we will just return null
            m_loginBean.getSessionLog().log(e);
        }
        
        // Null whenever query creation fails; the failure is logged to the session log.
        return szUrl;
    }
    

}
