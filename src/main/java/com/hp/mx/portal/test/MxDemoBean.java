/*
 * Builds a demo page for each job. The selected tab for each job id is kept in m_map, and a job
 * with no stored tab falls back to IDENTITY. setSelectedTab and reset write that tab, and
 * dumpMessage reads it through getSelectedTab to pick the text written in the first row of the
 * table from dumpHtmlContent. The second row holds a fixed set of form controls. dumpNodes writes
 * the job's node names, and collate prints collator and String comparisons to the console.
 */
package com.hp.mx.portal.test;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.portal.ui.MxLoginBean;

import com.hp.mx.html.core.MxHtmlUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.jsp.JspWriter;

public class MxDemoBean {

    // tabs
    protected static final String TAB_DEFAULT = "IDENTITY";
    // a map of jobids to strings of selected tabs
    protected Map m_map = new Hashtable();
    
    // constructor
    public MxDemoBean() {
    }
    
    
    /* tab handling */

    public String getSelectedTab(String jobid) {
        
        // Null means no tab is stored yet, and it stays null when jobid is null, so the default is
        // used below.
        String szTab = null;
        
        if (jobid != null) {
            // Hashtable throws NullPointerException on a null key, so the null check above is
            // required before this lookup.
            szTab = (String)m_map.get(jobid);
        }
        
        // Covers both a null jobid and a job with no stored tab, so a call such as
        // getSelectedTab("7") before any set returns "IDENTITY".
        if (szTab == null) {
            // if it does not exist, use the default
            szTab = TAB_DEFAULT;
        }
        
        return szTab;
    }
    
    /**
     * szTab must not be null, because Hashtable.put throws NullPointerException on a null value; a
     * null jobid is silently ignored.
     */
    public void setSelectedTab(String jobid, String szTab) {
        if (jobid != null) {
            m_map.put(jobid,szTab);
        }
    }

    // initializes the page
    public void reset(String jobid) {
        if (jobid != null) {
            setSelectedTab(jobid, TAB_DEFAULT);
        }
    }
    
    /* selection handling (of nodes) */
    
    public String getSelectedNodeName(MxLoginBean loginBean, String jobid) 
    {    
        // Returned as is when the job has no nodes.
        String szName = "unknown";
        
        List nodes = loginBean.getNodesForJob(jobid);
        
        // Only the first node's name is used, so a job with several nodes is shown by one name.
        if (nodes.size() > 0)
        {
            szName = ((MxNode)nodes.get(0)).getNameString();  // just lets get first in the list
        }
        
        return szName;
    }

    /* htmlgeneration etc */
    protected void dumpMessage(String jobid, JspWriter out) throws IOException {
        
        // lets put in a witty phrase based on the tab
        if (getSelectedTab(jobid).equals("IDENTITY")) { out.println("I <a href='MxProperties.jsp?job="+URLEncoder.encode(String.valueOf(jobid), "UTF-8")+"&selection=STATUS'>link</a>, therefore I am.");}
        else if (getSelectedTab(jobid).equals("STATUS")) { out.println("I am an icon -- a status symbol, if you will."); }
        else if (getSelectedTab(jobid).equals("CONFIG")) { out.println("Those who have knowledge of the natural way do not train themselves in cunning, whilst those who use cunning to rule their lives, and the lives of others, are not knowledgeable of the Tao, nor of natural happiness."); }
        else if (getSelectedTab(jobid).equals("REPORTS")) { out.println("Wealth is the parent of luxury and indolence, and poverty of meanness and viciousness, and both of"+
                " discontent."); }
        else if (getSelectedTab(jobid).equals("SUPPORT")) { out.println("If you would be a real seeker after truth, you must at least once in your"+
                " life doubt, as far as possible, all things."); }
    }
 
    /**
     * Writes four copies of each of six control kinds (select, size-2 select, button, radio,
     * checkbox, textarea), with a br after each group, giving 24 controls in total.
     */
    protected void dumpInfo(JspWriter out) throws IOException {
        
        for (int i=0; i < 4; i++)
        {
            out.println("<select>");
            out.println("  <option selected>for testing</option>");
            out.println("  <option>z-order issues</option>");
            out.println("</select>");
        }
        
        out.println("<br>");
        for (int i=0; i < 4; i++)
        {
            out.println("<select size=2>");
            out.println("  <option selected>for testing</option>");
            out.println("  <option>z-order issues</option>");
            out.println("</select>");
        }
        
        out.println("<br>");
        for (int i=0; i < 4; i++)
        {
            out.println("<button>for testing</button>");
        }
        out.println("<br>");
        for (int i=0; i < 4; i++)
        {
            out.println("<input type=radio>radio test</input>");
        }
        out.println("<br>");
        for (int i=0; i < 4; i++)
        {
            out.println("<input type=checkbox>checkbox test</input>");
        }
        out.println("<br>");
        
        for (int i=0; i < 4; i++)
        {
            out.println("<textarea>another test</textarea>");
        }
        out.println("<br>");
    }
    
    public void dumpHtmlContent(String jobid, JspWriter out) throws IOException {
        
        // Writes the tab-dependent message in the first row and the control set in the second row.
        out.println("<table border=0 cellpadding=10 cellspacing=10>");
        out.println("<tr><td>");
        dumpMessage(jobid, out);
        out.println("</td></tr>");
        
        out.println("<tr><td>");
        dumpInfo(out);
        out.println("</td></tr>");
        out.println("</table>");
        
    }
    
    
    public void dumpNodes(MxLoginBean loginBean, String szId, JspWriter out ) throws Exception
    {
        // Walks the whole node list in order, one escaped name per line.
        List nodes = loginBean.getNodesForJob(szId);
        for (int i=0; i < nodes.size(); i++)
        {
            MxNode node = (MxNode)nodes.get(i);
            // Node names are HTML-encoded here, so markup in a name is shown as text rather than
            // rendered.
            out.println(MxHtmlUtil.encodeHtmlEntities(node.getNameString())+"<br>");
        }
    }
    
    public static void collate(MxLoginBean loginBean) 
    {
        // The cast throws ClassCastException if the login locale's collator is not a
        // RuleBasedCollator.
        RuleBasedCollator collator = (RuleBasedCollator)Collator.getInstance(loginBean.getLocale());
        
        // test strings
        String s1 = "ABC2";
        String s2 = "abc1";
        
        System.out.println(s1 + " : " + s2);
        System.out.println("collator : " + collator.compare(s1, s2));
        // compareTo compares UTF-16 code units: the first characters differ as 'A' (65) and 'a'
        // (97), giving 65 - 97 = -32.
        System.out.println("compare : " + s1.compareTo(s2));
        // Ignoring case, the strings differ only at the last character, '2' and '1', giving 1.
        System.out.println("compare : " + s1.compareToIgnoreCase(s2));
        
        s1 = "p\u00e9ch\u00e9";
        s2 = "p\u00eache";
        System.out.println(s1 + " : " + s2);
        System.out.println("collator : " + collator.compare(s1, s2));  // uses the login locale's collator
        // The first difference is at index 1, where the code units are 0xE9 and 0xEA, so compareTo
        // gives -1.
        System.out.println("compare : " + s1.compareTo(s2));
        System.out.println("compare : " + s1.compareToIgnoreCase(s2));
        
        // Compares the same pair again with the French collator, to contrast it with the login
        // locale's result printed above.
        collator = (RuleBasedCollator)Collator.getInstance(new Locale("fr","FR"));
        System.out.println(s1 + " : " + s2);
        System.out.println("collator : " + collator.compare(s1, s2));  
        System.out.println("compare : " + s1.compareTo(s2));
        System.out.println("compare : " + s1.compareToIgnoreCase(s2));
    }

}
