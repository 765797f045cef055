package com.hp.mx.portal.custom;

import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.portal.core.MxCollectionEnumerationProcessor;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.portal.utilities.MxCollectionUIUtil;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/************************************************************************
 * <p>Title: MxStatusCollectionListener.java</p>
 * <p>Description: This bean will bring list for Status</p>
 */
public class MxStatusCollectionListener implements MxCollectionEnumerationProcessor, MxCollectionConstants_t
{
	public static final String URL_PARAM_SEPARATOR = ";";
	public static final int ALL_SYSTEMS_QUERY_ID = 11;
	public static final int ALL_EVENTS_QUERY_ID = 42;
	// estimated length of an option string -- for memory 'planning'
	private static final int BASE_STRINGBUFFER_SIZE = 150;
	private static final String INDENT_SPACE = "&nbsp;&nbsp;&nbsp;&nbsp;";
	// Start indenting as soon as we get past the header level
	private static final int INDENT_START = 3;
    private MxLoginBean myLoginBean = null;
    private MxQueryClient myQueryClient = null;
    private int myQueryID = 0;
    private MxObjectID myOptionID = null;
    private boolean mySelectedOptionAdded = false;
    private JspWriter myOut = null;
    private int myCurrentLevel = 0;
    private String myCurrentLevelPath = "0";
    private int myOptionNum = 0;

    /**
     * stores the current selection.
     */
    private String mySelection = null;
    /**
     * The current user
     */
    private MxUser myUser = null;
    private MxCollectionUIUtil myCollUIUtil = null;    
    
    /**
     * Constructs an MxStatusCollectionListener bean.
     * 
     * @param user
     *          the current user
     * @param selection
     *          the LUID of the initially selected collection
     * @param loginBean
     *          MxPortal's main login bean
     * @param out
     *          the writer the option tags are printed to
     */
    public MxStatusCollectionListener (MxUser user, String selection, 
    							 	   MxLoginBean loginBean, JspWriter out)
    {
        myUser = user;
        mySelection = selection;
        myLoginBean = loginBean;
        myOut = out;
        // The login bean must not be null, because its query client and locale are read during
        // every dump.
        myQueryClient = myLoginBean.getQueryClient();
        
        // set the default selection
        long luid = Long.parseLong(mySelection);
        MxGUID guid = new MxGUID(luid);
        MxObjectID objID = new MxObjectID(guid);
        setSelectedOption(objID);
        
		myCollUIUtil = new MxCollectionUIUtil(myLoginBean);
    }
    
    /**
     * Sets the current selected option identified by its Collection MxObjectId.
     * This value is used when building this select list.
     */
    public void setSelectedOption(MxObjectID optionID)
    {
        myOptionID = optionID;
    }
    
    /**
     * Sets the current selected option identified by its queryId.
     * This value is used when building this select list.
     */
    public void setSelectedOption(int optionID)
    {
        myQueryID = optionID;
    }    
    
    /**
     * Keeps myCurrentLevelPath as a dotted string of the levels entered so far, starting from "0".
     * Going deeper appends the new level, e.g. moving from level 0 to level 2 gives "0.2". Going
     * back up removes one ".segment" per level of difference, so moving from 4 to 2 drops two
     * segments. The lastIndexOf guard stops trimming once only "0" is left.
     */
    private void buildCurrentLevelPath(int level)
    {
        if (level > myCurrentLevel)
        {
            myCurrentLevel = level;
            myCurrentLevelPath += "." + myCurrentLevel;
        }
        else if (level < myCurrentLevel)
        {
            int dif = myCurrentLevel - level;
            int index = 0;
            myCurrentLevel = level;
            for (int i=0; i < dif; i++)
            {
                index = myCurrentLevelPath.lastIndexOf(".");
                if (index != -1)
                    myCurrentLevelPath = myCurrentLevelPath.substring(0, index);
            }
        }
    }

    /**
     * For each member pass to this routine, output an HTML <option> tag to 
     * display the collection/query
     * 
     * Returns true -> always continue enumeration.
     */
    public boolean processCollectionMember(MxCollectionMember member, 
                                          int treeLevel) throws IOException
    {
        boolean cont = true;
        
        buildCurrentLevelPath(treeLevel);

        // output any visible collections for the given parent
        if (treeLevel >= INDENT_START)
        {
            // Members of any other type produce no output, and neither do NODE members, since
            // dumpNodeOption writes nothing. Members above INDENT_START are header levels and are
            // skipped entirely.
            if (member.getObjectType().equalsIgnoreCase("COLLECTION"))
                cont = dumpCollectionOption(member, treeLevel);
            else if (member.getObjectType().equalsIgnoreCase("QUERY"))
                cont = dumpQueryOption(member, treeLevel);
            else if (member.getObjectType().equalsIgnoreCase("NODE"))
                cont = dumpNodeOption(member, treeLevel);
        }
        return (cont);
    }
    
    /**
     * <option> helper -- returns true if selected option added
     */
    private boolean checkSelectionOptionOID (StringBuffer option, 
    										 MxObjectID memberOID)
    {
        // Only the first matching member is marked selected. After that the flag blocks every
        // later match, including a query-id match, so the list never holds two selected options.
        if (mySelectedOptionAdded == false && myOptionID != null)
        {
			if (myOptionID.equals (memberOID))
			{
				option.append("selected ");
				mySelectedOptionAdded = true;
				return true;
			}
        }
        return false;
    }
    
    /**
     * <option> helper
     */
    private void checkSelectionOptionQid (StringBuffer option, 
    									 int memberID)
    {
        // A queryId of 0 means no query selection was set, so 0 must never be used as a real query
        // id here.
        if (mySelectedOptionAdded == false && myQueryID != 0)
        {
            if (myQueryID == memberID)
            {
                option.append("selected ");
   	            mySelectedOptionAdded = true;
			}
        }
    }

    /**
     * escapes HTML special characters; null is passed through.
     */
    private static String escapeHtml (String text)
    {
        if (text == null)
            return null;
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '\'': out.append("&#39;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    private boolean dumpCollectionOption(MxCollectionMember member, int treeLevel)
    {
        boolean cont = true;
        StringBuffer buf = new StringBuffer(BASE_STRINGBUFFER_SIZE);
        
        String name = escapeHtml(myCollUIUtil.getMemberObjectDisplayName(member));

		buf.append("<option ");
		checkSelectionOptionOID (buf, member.getMemberObjectID());

		// print value.......
		buf.append("value='collectionID=");
		buf.append(String.valueOf(member.getMemberObjectID().getGUID().getLUID()));
		buf.append(URL_PARAM_SEPARATOR);
		buf.append("collectionName=");
		buf.append(name);
		// close value and option tag
		buf.append("'>");
		
		addIndent(buf, treeLevel);

		// output name
		buf.append(name);
		buf.append("</option>");
		try{
			myOut.println(buf.toString());
		}
		catch(Throwable e){System.out.println("dumpCollectionOption() --> " + e);}
		
        return (cont);
    }

    /**
     * adds indentation spaces, based on the level.
     */
    private void addIndent (StringBuffer buf, int level)
    {
        // subtract the INDENT_START amount because lower layers
        // don't get indented
        for (int i = INDENT_START; i < level; i++)
        	buf.append(INDENT_SPACE);
    }

    private boolean dumpQueryOption(MxCollectionMember member, int treeLevel)
    {
        boolean cont = true;
        StringBuffer buf = new StringBuffer(BASE_STRINGBUFFER_SIZE);
        String name = null;
        Query query = null;
        MxGUID queryGuid = null;
        
        try
        {
            query = myQueryClient.getQuery(member.getMemberObjectID());
        }
        catch(Throwable e){System.out.println("dumpQueryOption(1) --> " + e);return(cont);  }

        name = escapeHtml(query.getDisplayName(myLoginBean.getLocale()));
        // 21 is the object type of a query
        queryGuid = new MxGUID(query.getQueryId(), 21);
        
        // start option tag
		buf.append("<option ");
        
        // if this is the selection option, then add "selected" 
		boolean selected = checkSelectionOptionOID(buf, member.getMemberObjectID());
        // otherwise match on the query id
        if (!selected)
            checkSelectionOptionQid(buf, query.getQueryId());
        
        // print value
        buf.append("value='collectionID=");
		buf.append(queryGuid.getLUID());
		buf.append(URL_PARAM_SEPARATOR);
		buf.append("collectionName=");
		buf.append(name);
		// close value and option tag
		buf.append("'>");

		addIndent(buf, treeLevel);

		// output name
		buf.append(name);
		buf.append("</option>");
        
		try{
			myOut.println(buf.toString());
		}catch(Throwable e){System.out.println("dumpQueryOption(2) --> " + e);}
        
        return (cont);
    }    

    private boolean dumpNodeOption(MxCollectionMember member, int treeLevel)
    {
        boolean cont = true;
        
        return (cont);
    }
}
