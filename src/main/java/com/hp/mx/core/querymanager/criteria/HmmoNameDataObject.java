/*
 * Builds a list criteria over device URL types. The selection tree holds one
 * IndexedCheckDataObject per in-use URL type whose name passes a prefix filter; its index string
 * is the type name and its display text is the localized description. Selected values are matched
 * by display text against each type's description in the locale's language or "en". Each match
 * adds a UrlName term to the include or exclude clause. setServerSideQueryData adds a left outer
 * join from devices to deviceUrls. The include clause names UrlName without a table prefix, while
 * the exclude clause uses its own subquery on deviceurls. findObjectInTree maps a stored string
 * back to a tree object by index string or display text.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

public class HmmoNameDataObject extends CriteriaDataObject implements ListCriteriaDataObject
{
    private static DebugSubsystem myDebug = new DebugSubsystem (HmmoNameDataObject.class, "Debug setting for the Web Agent critria");
    
    transient int m_iStatusResponseId;
    transient boolean m_bListenForEvent = true;
    /**
     * A fixed serialization version keeps the Java serialization of this class at one stream
     * version.
     */
    static final long serialVersionUID = 4224312550784587651L;

    public void setServerSideQueryData()
    {
        // Joins deviceUrls on deviceKey, one row per device URL, keeping devices with no URL.
        addJoinDataObject(
            new JoinDataObject ("LEFT OUTER JOIN", 
                                "deviceUrls", 
                                "devices.deviceKey = deviceUrls.deviceKey")
                                );
    }

	public String toString()
    {
        StringBuffer toStringText = new StringBuffer(250);

        String hmmoName = "";

        for(int i=0; i<myCriteriaDataValueList.size(); i++)
        {
            // Every element must be an IndexedCheckDataObject, or this cast throws
            // ClassCastException; the output joins the display texts with ", ".
            IndexedCheckDataObject hmmoObj = (IndexedCheckDataObject) myCriteriaDataValueList.elementAt(i);
            
            if(i > 0)
                toStringText.append(", ");
                
            toStringText.append(hmmoObj.toString());
        }
        
        return toStringText.toString();
    }
    

    public String getIncludeWhereString(Locale localeToUse)
    {
        // Terms are joined with OR and no surrounding parentheses are added. If nothing matches,
        // the result is "". With two matched types named n1 and n2 the result is " UrlName = 'n1'
        // OR  UrlName = 'n2' ".
        StringBuffer sb = new StringBuffer(256);
        IndexedCheckDataObject hObjCurrent;
        boolean foundOne = false;
        
        for(int iSel = 0; iSel < myCriteriaDataValueList.size(); iSel++)
        {
            hObjCurrent = (IndexedCheckDataObject) myCriteriaDataValueList.elementAt(iSel);
            
            // The type list is fetched again for each selected value. One value can match several
            // types, each adding a term, and foundOne spans all values, so every term after the
            // first is preceded by OR.
            List urlTypeList = com.hp.mx.core.nodemanager.NodeUrlTypeManager.getDefaultManager()
                                        .getDeviceUrlTypes();
            
            Iterator iter = urlTypeList.iterator();
            while (iter.hasNext()) 
            {
                com.hp.mx.core.nodemanager.DeviceUrlType dt = (com.hp.mx.core.nodemanager.DeviceUrlType) iter.next();

                // A description that is null is skipped in the comparison.
                if ( (dt.getUrlDescription(localeToUse.getLanguage()) != null && hObjCurrent.toString().trim().equalsIgnoreCase(dt.getUrlDescription(localeToUse.getLanguage()).trim())) ||
                     (dt.getUrlDescription("en") != null && hObjCurrent.toString().trim().equalsIgnoreCase(dt.getUrlDescription("en").trim())))
                { 
                    // The match is trimmed and case-insensitive, tried first against the
                    // locale-language description and then against "en".
                    if (foundOne)
                        sb.append(" OR ");

                    sb.append(" UrlName = '");
                    String urlName = dt.getUrlName();
                    // A null name is appended as the text "null".
                    if (urlName != null) {
                        urlName = urlName.trim();
                    }
                    sb.append(urlName);
                    sb.append("' ");
                    foundOne = true;
                }
            }
        }
            
        return sb.toString();
    }

	
    
    /**
     * Each matching URL type adds "devices.devicekey not in (subquery)". The terms are joined with
     * AND, so a device is kept only when it lacks every one of the matched URL types. Descriptions are
     * compared untrimmed here, unlike the include form.
     */
    public String getExcludeWhereString(Locale localeToUse){

        StringBuffer sb = new StringBuffer(256);
        IndexedCheckDataObject hObjCurrent;
        boolean foundOne = false;
        
            
        for (int iSel = 0; iSel < myCriteriaDataValueList.size(); iSel++) 
        {
            hObjCurrent = (IndexedCheckDataObject) myCriteriaDataValueList.elementAt(iSel);
            
            List urlTypeList = com.hp.mx.core.nodemanager.NodeUrlTypeManager.getDefaultManager()
                                           .getDeviceUrlTypes();
            
            Iterator iter = urlTypeList.iterator();
            while (iter.hasNext()) 
            {
                com.hp.mx.core.nodemanager.DeviceUrlType dt = (com.hp.mx.core.nodemanager.DeviceUrlType) iter.next();
                
                
                // equalsIgnoreCase returns false for a null description, so types without one are
                // never matched.
                if ( hObjCurrent.toString().equalsIgnoreCase(dt.getUrlDescription(localeToUse.getLanguage())) ||
                     hObjCurrent.toString().equalsIgnoreCase(dt.getUrlDescription("en")) ) 
                { 
                    if (foundOne)
                        sb.append(" AND ");
    
                    // Each match yields a term such as " devices.devicekey not in (select
                    // devicekey from deviceurls where UrlName = 'n1') ".
                    sb.append(" devices.devicekey not in ");
                    sb.append("(select devicekey from deviceurls where ");
                    sb.append("UrlName = '");    
                    sb.append(dt.getUrlName());
                    sb.append("') ");
                    foundOne = true;
                }
            }
            
        }
        return sb.toString();
    }

    
    public void setCriteriaValueSelectionTree(Locale locale)
    {
        super.setCriteriaValueSelectionTree(locale);
        List urlTypeList;

        try
        {
            // Replaces any tree set by the superclass call with a new root labelled "hmmos".
            myCriteriaValueSelectionTree = new DefaultMutableTreeNode("hmmos");
            
            urlTypeList = com.hp.mx.core.nodemanager.NodeUrlTypeManager.getDefaultManager()
                                        .getDeviceUrlTypesInUse(false);
    
            Iterator iter = urlTypeList.iterator();
            
            while (iter.hasNext()) 
            {
                com.hp.mx.core.nodemanager.DeviceUrlType curType =
                    (com.hp.mx.core.nodemanager.DeviceUrlType) iter.next();
                // Keeps names that start with any of the three prefixes, ignoring case, except an
                // exact case-insensitive match of the excluded proxy name.
                if ((curType.getUrlName().toLowerCase().startsWith("compaq.hmmo")
                        || curType.getUrlName().toLowerCase().startsWith("compaq.webserver")||
                        curType.getUrlName().toLowerCase().startsWith("compaq.hmmd"))
                    && !curType.getUrlName().equalsIgnoreCase("compaq.hmmo.proxy")) 
                {

                    String desc = curType.getUrlDescription(locale.getLanguage());
                    // Falls back to the trimmed type name when no description exists for the
                    // locale's language.
                    if (desc == null) { desc = curType.getUrlName().trim(); }
                    // Every node uses index 0; the index string is the untrimmed type name, and
                    // the display text is desc.
                    IndexedCheckDataObject hmmoObject = new IndexedCheckDataObject(0, curType.getUrlName(), desc);
                    
                    
                    DefaultMutableTreeNode node = new DefaultMutableTreeNode(hmmoObject);
                    myCriteriaValueSelectionTree.add(node);
                }
            }
        }
        catch (Exception e)
        {
            // An exception stops the loop, but nodes already added stay in the tree.
            myDebug.exception("Query failure inside of HmmoNameDataObject.setCriteriaValueSelectionTree()");
            myDebug.exception(e);
        }
    }
    
    protected Object findObjectInTree(String name, boolean force) throws InvalidQueryException
    {
        // Postorder visits children before the root. A leaf test that also requires a parent skips
        // a root with no children. The first node in this order whose index string matches exactly
        // or whose display text matches ignoring case is returned.
        Enumeration enumr = myCriteriaValueSelectionTree.postorderEnumeration();
        while (enumr.hasMoreElements())
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumr.nextElement();
            if (node.isLeaf() && node.getParent() != null)
            {
                IndexedCheckDataObject obj = (IndexedCheckDataObject) node.getUserObject();
                if (name.equals(obj.getIndexStr()))
                    return obj;
                if (name.equalsIgnoreCase(obj.toString()))
                    return obj;
            }
        }
        // With force, an unmatched name becomes a new object using the name as both index string
        // and display text; otherwise InvalidQueryException is thrown with code 2 and the name.
        if (force)
        {
            return new IndexedCheckDataObject(0, name, name);
        }
        else
        {
            InvalidQueryException e = new InvalidQueryException(2, name);
            throw e;
        }
    }

}
