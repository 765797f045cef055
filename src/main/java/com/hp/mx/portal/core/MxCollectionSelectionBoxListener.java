package com.hp.mx.portal.core;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.portal.utilities.MxCollectionUIUtil;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * MxCollectionSelectionBoxListener is an implementation of the MxCollectionEnumerationProcessor that
 * walks the collection tree and outputs build options for the Collection selection box.
 * The indenting of each option is used to depict the tree, or branch, to which a leaf belongs.
 * The listener also checks for a current option ID, and if present forces the DHTML option to be selected.
 */
public class MxCollectionSelectionBoxListener implements MxCollectionEnumerationProcessor, MxCollectionConstants_t {

    /** Debug */
    private static final DebugSubsystem m_debug = new DebugSubsystem(MxCollectionSelectionBoxListener.class);

    /** URL parameter separator (version of &amp;) */
    public static final String URL_PARAM_SEPARATOR = ";";

    public static final int ALL_SYSTEMS_QUERY_ID = 11;
    public static final int ALL_EVENTS_QUERY_ID = 42;

    /** Base length of the Stringbuffers used to assemble the HTML option. */
    private static final int BASE_STRINGBUFFER_SIZE = 150;
    /** Text used to indent the DHTML option to represent the tree structure. */
    private static final String INDENT_SPACE = "&nbsp;&nbsp;&nbsp;&nbsp;";
    /**
     * This is the first tree level that is written out as an option. Members shallower than this
     * level are structural only.
     */
    private static final int INDENT_START = 3;

    /** Login bean object: used for manager client/Interface access */
    private MxLoginBean myLoginBean = null;

    /** Handles to Query/Collection utility objects */
    private MxQueryClient myQueryClient = null;
    private MxCollectionClient myCollClient = null;

    /** Query/collection that is to be selected by default */
    private int myQueryid = 0;
    private MxObjectID myOptionID = null;

    /** Flag that is set when the default option is added to the option list */
    private boolean mySelectedOptionAdded = false;

    /** Handle to the jsp writer stream - set by the constructor and required to output the option to the client */
    private JspWriter myOut = null;

    /** Level (depth) of this option within the hierarchy. */
    private int myCurrentLevel = 0;
    /**
     * This is the dotted path of level numbers from the root down to the current member, and it
     * always starts with "0".
     */
    private String myCurrentLevelPath = "0";

    /** Collection utility class. */
    private MxCollectionUIUtil myCollUIUtil = null;

    /** The selection box is filtered so we're filtering out All Systems/Events queries */
    private boolean myIsFilter = false;

    /**
     * This is the 1-based number of the next option to be written.
     */
    private int myOptionNumber = 1;

    /**
     * Constructor.
     *
     * @param loginBean handle to a loginBean, to be used with the manager client objects
     * @param out JspWriter used to output the option for this object
     */
    public MxCollectionSelectionBoxListener(MxLoginBean loginBean,
                                            JspWriter   out)
    {
        myLoginBean = loginBean;

        // Required to output the option to the client
        myOut = out;

        // Get copies of the client handles - required to gather collection/member/object details
        myQueryClient = myLoginBean.getQueryClient();
        myCollClient  = myLoginBean.getCollectionClient();

        // The collection util class is used to gather information for the 'Collections' select box
        myCollUIUtil = new MxCollectionUIUtil(myLoginBean);
    }

    /** Sets the selected option (collection) to be shown by default - set by collection ID. */
    public void setSelectedOption(MxObjectID optionID) {
        myOptionID = optionID;
    }

    /** Sets the selected option (Query) to be shown by default - set by query Qid. */
    public void setSelectedOption(int optionQid) {
        myQueryid = optionQid;
    }

   /**
    * Builds (or destroys) the parent path that demonstrates each collection option is a
    * leaf from its right parent collection.  A collection that is 3 levels deep (starting top-col=0)
    * may look like 0.1.2; for example:
    *           <ul>
    *          <li> Imported Collection (level 0) </li>
    *           <ul>
    *           <li>   Sample Collection (level 1) </li>
    *            <ul>
    *            <li>     Sample Collection A (level 2)</li>
    *              <li> Sample Collection B (level 2) </li>
    *            </ul>
    *          </ul>
    *          </ul>
    * @param treeLevel
    */
    private void buildCurrentLevelPath(int treeLevel) {
        // Going deeper adds exactly one segment holding the new level number, even when the walk
        // jumps more than one level at a time. For example, "0.1" at level 1 followed by level 3
        // gives "0.1.3".
        if(treeLevel > myCurrentLevel) {
            myCurrentLevel = treeLevel;
            myCurrentLevelPath = myCurrentLevelPath + "." + myCurrentLevel;
        } else if(treeLevel < myCurrentLevel) {
            // number of places removed is the difference of levels
            int dif   = myCurrentLevel - treeLevel;
            // Going shallower removes one trailing segment for each level dropped. For example,
            // "0.1.2" at level 2 followed by level 0 removes two segments and leaves "0". Equal
            // levels leave the path unchanged.
            int index = 0;
            myCurrentLevel = treeLevel;
            // for each level, remove some path
            for(int i=0; i < dif; ++i) {
                index = myCurrentLevelPath.lastIndexOf(".");
                // The check keeps the root segment "0" in place: once no "." remains, any further
                // pops are ignored rather than cutting the path down to nothing.
                if(index != -1) {
                    myCurrentLevelPath = myCurrentLevelPath.substring(0, index);
                }
            }
        }
    }

    /**
     * Called for each collection/child within the entire hierarchy - used to build the collection select option.
     *
     * @param member The collection/child itself
     * @param treeLevel The level (depth) in the hierarchy of this member
     */
    public boolean processCollectionMember(MxCollectionMember member, int treeLevel) throws IOException {
        // Continue (or not) processing the hierarchy.
        boolean cont = true;

        // The level path must be updated for every member, including the ones above INDENT_START
        // that produce no output, so that it still tracks the walk when deeper levels are reached.
        buildCurrentLevelPath(treeLevel);

        // Members above INDENT_START are not output
        if (treeLevel >= INDENT_START) {
            // Are we working with a collection?
            if(member.getObjectType().equalsIgnoreCase("COLLECTION")) {
                // process the collection option
                cont = dumpCollectionOption(member, treeLevel);
            } else if(member.getObjectType().equalsIgnoreCase("QUERY")) {
                // process the query option
                cont = dumpQueryOption(member, treeLevel);
            } else if(member.getObjectType().equalsIgnoreCase("NODE")) {
                // process the node option
                cont = dumpNodeOption(member, treeLevel);
            }
        }

        // Every handler shown here returns true, so the walk is never stopped from this listener.
        return cont;
    }

    /**
     * Checks/modifies the collection/query HTML to be selected by default
     *
     * @param option
     * @param memberOID
     */
    private boolean checkSelectionOptionOID(StringBuffer option, MxObjectID memberOID) {
        // Is the provided collection/query selected by default?
        if( (mySelectedOptionAdded == false) &&
            (myOptionID != null) &&
            (myOptionID.equals(memberOID))) {
            // Add the 'selected' to the DHTML option
            option.append("selected ");
            mySelectedOptionAdded = true;
            return true;
        }
        return false;
    }

    /**
     * Checks/modifies the collection/query HTML to be selected by default
     *
     * @param option
     * @param memberid
     */
    private boolean checkSelectionOptionQid(StringBuffer option, int memberid) {
        // Is the provided collection/query selected by default?
        if( (mySelectedOptionAdded == false) &&
            (myQueryid != 0) &&
            (myQueryid == memberid)) {
            // Add the 'selected' to the DHTML option
            option.append("selected ");
            mySelectedOptionAdded = true;
            return true;
        }
        return false;
    }

    /**
     * Callback routine used to output the HTML for a collection.
     *
     * @param member
     * @param treeLevel
     * @return boolean indicating if the caller should continue or not
     */
    private boolean dumpCollectionOption(MxCollectionMember member,
                                         int                treeLevel) {
        boolean cont = true;

        StringBuffer buf = new StringBuffer(150);

        // The display name is escaped because it is written twice: once inside the single-quoted
        // value attribute and once as the option text. Without escaping, a quote or '<' in a name
        // would break the markup.
        String name =  escapeHtml(myCollUIUtil.getMemberObjectDisplayName(member));
        MxCollection aColl = null;
        String parentFullPath = member.getFullParentPath();
        String inBranch = null;

        // Any member whose parent path contains SYSLISTS_COLLECTION is marked as the system
        // branch; every other member is treated as the event branch.
        if (parentFullPath.indexOf(SYSLISTS_COLLECTION)!=-1) {
            inBranch="systembranch";
        } else {
            inBranch="eventbranch";
        }

        // Try to get the collection from the manager
        try {
            aColl  = myCollClient.getCollection(member.getMemberObjectID());
        } catch(Exception e) {
            m_debug.error("Exception in MxCollectionSelectionBoxListener.dumpCollectionOption: " + e);
            m_debug.exception(e);
            return cont;
        }
        // HTML text - start of the collection option
        buf.append("<option ");

        // See if we should default to selected mode
        checkSelectionOptionOID(buf, member.getMemberObjectID());

        buf.append("value='collectionID=");
        buf.append(member.getMemberObjectID().toString());
        // The parameters inside the value are separated by ';' rather than '&', which would
        // otherwise need to be escaped inside the HTML attribute.
        buf.append(URL_PARAM_SEPARATOR);

        buf.append("collectionName=");
        buf.append(name);
        buf.append(URL_PARAM_SEPARATOR);

        // Add the default view name of the collection
        buf.append("defaultView=");
        buf.append(member.getDefaultView());
        buf.append(URL_PARAM_SEPARATOR);

        buf.append("colltype=");
        // aColl is non-null here, because a failed fetch has already returned above.
        buf.append(aColl.getTypeString(aColl.getType()));
        buf.append(URL_PARAM_SEPARATOR);

        buf.append("inbranch=");
        buf.append(inBranch);
        buf.append(URL_PARAM_SEPARATOR);

        // optionNum is the ordinal of the options actually written, starting at 1. It is raised
        // only after println succeeds, so skipped or failed members leave no gaps in the
        // numbering.
        buf.append("optionNum=");
        buf.append(myOptionNumber);

        // End of the 'value'
        buf.append("'>");

        // Add the 'option' name - indent to show the hierarchical level
        addIndent(buf, treeLevel);
        buf.append(name);
        buf.append("</option>");

        try {
            String outStr = buf.toString();
            m_debug.fine("  ->>> selection buffer for col="+outStr);
            myOut.println(outStr);

            // The counter is raised only after the option has been written successfully.
            myOptionNumber++;
        } catch(Exception e) {
            m_debug.panic("Exception in MxCollectionSelectionBoxListener.dumpCollectionOption: " + e);
            m_debug.exception(e);
        }
        return cont;
    }

    /**
     * Adds the visual indentation to the current option.
     *
     * @param buf buffer to be modified - text added, etc.
     * @param treeLevel current level of depth in the collection tree - where the collection is
     */
    private void addIndent(StringBuffer buf, int treeLevel) {
        // The indent counts from INDENT_START, so the shallowest members that are output get no
        // indent. For example, level 3 gives none and level 5 gives two INDENT_SPACE blocks.
        for(int i=INDENT_START; i<treeLevel; ++i) {
            buf.append(INDENT_SPACE);
        }
    }

    /**
     * Encodes plain text for use in HTML element content and quoted attribute values.
     *
     * @param text the text to encode
     * @return the encoded text
     */
    private static String escapeHtml(String text) {
        // Null passes through unchanged, so a null name is later appended as the text "null".
        if (text == null) {
            return null;
        }
        // The extra 16 characters leave room for a few entity expansions before the buffer has to
        // grow.
        StringBuffer out = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            switch (c) {
                case '&':  out.append("&amp;");  break;
                case '<':  out.append("&lt;");   break;
                case '>':  out.append("&gt;");   break;
                case '"':  out.append("&quot;"); break;
                case '\'': out.append("&#39;");  break;
                // Only the five characters listed above are changed; every other character,
                // including non-ASCII, is copied as it is.
                default:   out.append(c);
            }
        }
        return out.toString();
    }

    /** Whether the selection box is filtered or not. */
    public void setIsFilter(boolean set) {
        myIsFilter = set;
    }

    /**
     * Callback routine used to output the HTML for a query.
     *
     * @param member
     * @param treeLevel
     */
    private boolean dumpQueryOption(MxCollectionMember member,
                                   int                treeLevel) {
        boolean cont = true;

        StringBuffer buf = new StringBuffer(150);

        String  name = null;

        // Need to get query name and query type
        Query  query = null;
        try {
            query  = myQueryClient.getQuery(member.getMemberObjectID());
        } catch(Exception e) {
            m_debug.panic("Exception in MxCollectionSelectionBoxListener.dumpQueryOption: " + e);
            m_debug.exception(e);
            return cont;
        }

        // Filter out the All Systems and All Events queries if they're in.
        if (myIsFilter) {
            if ( ((query.getName()).equalsIgnoreCase("All Systems")) ||
                 ((query.getName()).equalsIgnoreCase("All Events")) ) {
                return cont;
            }
        }

        name = escapeHtml(query.getDisplayName(myLoginBean.getLocale()));

        // HTML text - start of the query option
        buf.append("<option ");

        // See if we should default to selected mode
        boolean selected = checkSelectionOptionOID(buf, member.getMemberObjectID());
        // The object-ID match takes priority. The query-id match is tried only when that fails,
        // which keeps 'selected' from being added twice to the same option.
        if(selected == false) {
            checkSelectionOptionQid(buf, query.getQueryId());
        }

        buf.append("value='queryID=");
        buf.append(query.getQueryId());
        buf.append(URL_PARAM_SEPARATOR);
        buf.append("queryName=");
        buf.append(name);
        buf.append(URL_PARAM_SEPARATOR);
        buf.append("queryType=");
        buf.append(query.getQueryType());
        buf.append(URL_PARAM_SEPARATOR);
        buf.append("defaultView=");
        buf.append(member.getDefaultView());
        buf.append(URL_PARAM_SEPARATOR);

        buf.append("queryObjID=");
        buf.append(member.getMemberObjectID().toString());
        buf.append(URL_PARAM_SEPARATOR);

        buf.append("optionNum=");
        buf.append(myOptionNumber);

        // End of the 'value'
        buf.append("'>");

        // Add the 'option' name - indent to show the hierarchical level
        addIndent(buf, treeLevel);
        buf.append(name);
        buf.append("</option>");

        try {
            String outStr = buf.toString();
            m_debug.fine("  ->>> selection buffer for query="+outStr);
            myOut.println(outStr);
            myOptionNumber++;
        } catch(Exception e) {
            m_debug.panic("Exception in MxCollectionSelectionBoxListener.dumpQueryOption: " + e);
            m_debug.exception(e);
        }
        return cont;
    }

    /** Callback for a manager 'node' member - nothing is output. */
    private boolean dumpNodeOption(MxCollectionMember member,
                                   int                treeLevel) {
        // Node members always continue the walk and never produce an option.
        return true;
    }
}
