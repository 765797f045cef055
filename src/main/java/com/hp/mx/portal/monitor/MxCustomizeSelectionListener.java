package com.hp.mx.portal.monitor;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.portal.core.MxCollectionEnumerationProcessor;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.portal.utilities.MxCollectionUIUtil;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

/**
 * Fills up the HTML select object option entries while enumerating all the
 * collection members' entries.
 */
public class MxCustomizeSelectionListener
		implements MxCollectionEnumerationProcessor, MxCollectionConstants_t
{
	private static final DebugSubsystem m_debug = new DebugSubsystem(MxCustomizeSelectionListener.class, "UINavigation");
	public static final String URL_PARAM_SEPARATOR = ";";
	/**
	 * A default initial capacity for the option buffers.
	 */
	private static final int BASE_STRINGBUFFER_SIZE = 150;

	/**
	 * String used to indent an option by one tree level.
	 */
	private static final String INDENT_SPACE = "&nbsp;&nbsp;&nbsp;&nbsp;";

	private static final int INDENT_START  = 3;

	private MxLoginBean  m_loginBean = null;
	private MxQueryClient m_QueryClient = null;
	private MxCollectionClient m_CollClient = null;

	private JspWriter m_out = null;
	private int m_currentLevel = 0;
	private String m_currentLevelPath = "0";
	/** Indicates wheterh or not to show only collections. */
	private boolean m_showOnlyCollections = false;

	private boolean m_showQueries = false;
	/**
	 * The id of the member to be pre-selected.
	 */
	private String m_selectedId = null;

	/** The start type to be pre-selected. */
	private String m_selectedType = null;

	/** The initial tree level to start from. */
	private int m_startLevel = INDENT_START;

	/**
	 * Holds the full option value strings of collections to hide, not bare names;
	 * isOkayToAddCollection parses the name back out of each one.
	 */
	private List m_membersToOmit =new Vector();

	private MxCollectionUIUtil m_collUIUtil = null;

	/**
	 * Public constructor.
	 *
	 * @param bean
	 *            login bean supplying the clients.
	 * @param out
	 *            writer the options are printed to.
	 */
	public MxCustomizeSelectionListener(MxLoginBean bean, JspWriter out)
	{
		m_loginBean = bean;
		m_QueryClient = m_loginBean.getQueryClient();
		m_CollClient = m_loginBean.getCollectionClient();
		m_out = out;
		m_collUIUtil= new MxCollectionUIUtil(m_loginBean);
	}


	/**
	 * Sets whether or not to only show collections.
	 *
	 * @param set
	 *            true if show only collections
	 */
	public void setShowOnlyCollections(boolean set)
	{
		m_showOnlyCollections = set;
	}

	/**
	 * Sets the id of the selected item.
	 *
	 * @param id
	 *            the ID
	 */
	public void setSelectedId(String id)
	{
		m_selectedId = id;
	}

	/**
	 * Sets the level to begin.
	 *
	 * @param level
	 *            integer representing the level at which to begin displaying
	 */
	public void setStartLevel(int level)
	{
		m_startLevel = level;
	}

	/**
	 * Sets the type of the selected item.
	 *
	 * @param type
	 *            of the selected item, for example "collection" or "query"
	 */
	public void setSelectedType(String type)
	{
		m_selectedType = type;
	}



	/**
	 * Sets whether or not to show event queries in this view. Event queries are
	 * hidden by default.
	 *
	 * @param set
	 *            if true will show event queries, if false will not show them
	 */
	public void setShowQueries(boolean set)
	{
		m_showQueries = set;
	}

	/**
	 * Keeps only those entries whose "type=" value is "collection", ignoring case. Each entry is
	 * expected to be an option value built by dumpCollectionOption, for example
	 * "collectionID=..;collectionName=Foo;contextPath=0.3;type=COLLECTION;..", where the third
	 * field, index 2, holds the type.
	 */
	public void setMembersToOmit(List members)
	{
		m_membersToOmit.clear();
		if (members!=null && members.size()>0)
			for (int i=0;i<members.size();i++)
			{
				String currMember=(String)members.get(i);
				String [] propString=currMember.split(URL_PARAM_SEPARATOR);
				String typeName=null;
				if (propString !=null && propString.length >0)
				{
					// The third field must exist and must contain "=", or this throws; an entry
					// with fewer than three fields is not tolerated.
					String [] typeString=propString[2].split("=");
					if (typeString !=null && typeString.length>0)
						typeName=typeString[1];

				}
				//Populates membersToOmit Vector only with the information about collection
				if (typeName.equalsIgnoreCase("collection"))
				{
					m_membersToOmit.add(members.get(i));
				}

			}

	}
	/**
	 * Builds the path of the parents of the current tree level so we can show
	 * the full context when an item is selected.
	 *
	 * @param treeLevel
	 *            the curent level of the tree
	 */
	private void buildCurrentLevelPath(int treeLevel)
	{
		if(treeLevel > m_currentLevel)
		{
			m_currentLevel = treeLevel;
			// A jump of several levels at once still appends only the new level number, not one
			// segment for each level skipped.
			m_currentLevelPath = m_currentLevelPath + "." + m_currentLevel;
		}
		else if(treeLevel < m_currentLevel)
		{
			int dif = m_currentLevel - treeLevel;
	        int index = 0;
			m_currentLevel = treeLevel;
			for(int i=0; i < dif; i++)
			{
				index = m_currentLevelPath.lastIndexOf(".");
				// Stripping stops at the root segment, so the path never goes below "0".
				if(index != -1)
				{
					m_currentLevelPath = m_currentLevelPath.substring(0, index);
				}
			}
		}
	}


	/**
	 * Enumerates the specific member by looking at its type.
	 *
	 * @param member
	 *            collection member
	 * @param treeLevel
	 *            the level in the tree of the current member
	 * @return true if should continue, false if should stop
	 */
	public boolean processCollectionMember(MxCollectionMember member, int treeLevel)
			throws IOException
	{
		final String METHOD_NAME = "MxCustomizeSelectionListener:processCollectionMember()";
		boolean cont = true;
		// The path is updated before the start-level check, so members above the start level still
		// shape the contextPath of those shown later.
		buildCurrentLevelPath(treeLevel);
		if (treeLevel < m_startLevel)
			return cont;

		if (member.getObjectType().equalsIgnoreCase("COLLECTION"))
		{
			m_debug.fine(     "     <---> in customizeselectionlistener;collection="+member.getMemberObjectName());
			if (m_showOnlyCollections) {
				// The shared system and event list collections are offered only to users with
				// public list modify privilege. Returning false for anyone else stops the
				// traversal at that point rather than just hiding the one entry.
				if (member.getMemberObjectName().equals(MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION)
						|| member.getMemberObjectName().equals(MxCollectionConstants_t.EVLISTS_SHARED_COLLECTION)) {
					// Check if the user has 'publiclist modify' rights
					m_debug.fine("MxCustomizeSelectionListener:Show Only Collections" );
					if (MxMonitorCommon.hasPubListModPriv(m_loginBean.getMxUser()))
						cont = dumpCollectionOption(member, treeLevel);
					else {
						cont = false;
						m_debug.fine("MxCustomizeSelectionListener:User does not have privilege" );
					}
				}
				else
					cont = dumpCollectionOption(member, treeLevel);
			}
			else
				cont = dumpCollectionOption(member, treeLevel);
		}
		else if (!m_showOnlyCollections && member.getObjectType().equalsIgnoreCase("QUERY"))
		{
			cont = dumpQueryOption(member, treeLevel);
		}
		else if (!m_showOnlyCollections && member.getObjectType().equalsIgnoreCase("NODE"))
		{
			cont = dumpNodeOption(member, treeLevel);
		}


		return cont;
	}

	/**
	 * Writes out a collection option, unless the collection is one of the members
	 * to omit.
	 *
	 * @param member
	 *            the collection member
	 * @param treeLevel
	 *            level in the tree of the member
	 * @return true if should continue, false if should stop
	 */
	private boolean dumpCollectionOption(MxCollectionMember member, int treeLevel)
	{
		boolean cont = true;
		StringBuffer buf = new StringBuffer(BASE_STRINGBUFFER_SIZE); //$NON-NLS-1$
		String name = m_collUIUtil.getMemberObjectDisplayName(member);

		// Omitted collections are matched by display name, not by id, so two collections with the
		// same display name are both hidden.
		if(!isOkayToAddCollection(member))
			return cont;

		MxCollection aColl = null;
		try
		{
			// If the collection cannot be fetched, nothing is written but the traversal continues,
			// because cont is still true.
			aColl = m_CollClient.getCollection(member.getMemberObjectID());
			m_debug.fine("COLLECTION LUID FOR " + member.getMemberObjectName() + " =" + aColl.getObjectID().getGUID().getLUID());
			m_debug.fine("COLLECTION DISPLAY NAME FOR " + member.getMemberObjectName() + " =" + name );
		}catch(Exception e)
		{
			m_debug.error("Exception in MxCollectionSelectionBoxListener.dumpCollectionOption: " + e); //$NON-NLS-1$
			m_debug.exception(e);
			return cont;

		}

		String collId = member.getMemberObjectID().toString();

		buf.append("<option value='collectionID="); //$NON-NLS-1$
		buf.append(collId);
		buf.append(URL_PARAM_SEPARATOR);
		buf.append("collectionName="); //$NON-NLS-1$
		buf.append(escapeHtml(name));
		buf.append(URL_PARAM_SEPARATOR);
		buf.append("contextPath="); //$NON-NLS-1$
		buf.append(m_currentLevelPath);
		buf.append(URL_PARAM_SEPARATOR);
		buf.append("type="); //$NON-NLS-1$
		buf.append(member.getObjectType());
		// The collection type lets the selection be matched by type, not only by id.
		buf.append(URL_PARAM_SEPARATOR);
		buf.append("colltype="); //$NON-NLS-1$
		// Adds the collection type to the option value so that a selection can be matched by type
		// as well as by id.
		buf.append(aColl.getTypeString(aColl.getType()));
		buf.append("' "); //$NON-NLS-1$

		// Preselection compares the member id's string form, ignoring case.
		if (m_selectedId != null && m_selectedId.equalsIgnoreCase(collId))
			buf.append("SELECTED");

		buf.append(">"); //$NON-NLS-1$

		addIndent(buf, treeLevel);

		buf.append(escapeHtml(name));
		buf.append("</option>"); //$NON-NLS-1$

		try
		{
		m_out.println(buf.toString());
		} catch (Throwable e)
		{
			m_debug.fine("dumpCollectionOption() --> " + e);
		}

		return cont;
	}

	public boolean isOkayToAddCollection(MxCollectionMember member)
	{
			m_debug.finest("MxCustomizeSelectionListener:inside isOkaytoAdd");

		String name = m_collUIUtil.getMemberObjectDisplayName(member);
		boolean foundOmittingMember=false;
		Iterator it=m_membersToOmit.iterator();
		m_debug.finest("MxCustomizeSelectionListener:Current member Name"+name);
		while (!foundOmittingMember && it.hasNext())
		{
			String currMember=(String)it.next();
			m_debug.finest("currMember = " + currMember);
			String [] propString=currMember.split(URL_PARAM_SEPARATOR);
			String memName="";
			// Assumes each entry has a second ";" field of the form "collectionName=<name>". That
			// name was HTML-escaped when the option was written, so a name containing &, <, >,
			// quote or apostrophe will not equal the unescaped display name it is compared with.
			if (propString !=null && propString.length >0)
			{
				String [] nameString=propString[1].split("=");
				if (nameString !=null && nameString.length >0)
					memName=nameString[1];
			}
			m_debug.finest("CurrMemberName"+memName);
			m_debug.finest("Collection Name"+name);
			if (memName.equals(name))
			{
				foundOmittingMember=true;
			}
		}
		m_debug.finest("=============================");
		return !foundOmittingMember;
	}


	/**
	 * Adds in indenting for the given level.
	 *
	 * @param buf
	 *            buffer we are in the process of building
	 * @param treeLevel
	 *            the level in the tree we are at
	 */
	private void addIndent(StringBuffer buf, int treeLevel)
	{
		// The indent counts from m_startLevel, so members at the start level get no indent and
		// each level below adds four non-breaking spaces. For example, with a start level of 3, a
		// member at level 5 gets 8 spaces.
		for (int i = m_startLevel; i < treeLevel; i++)
			buf.append(INDENT_SPACE);
	}

	/**
	 * Encodes text for use in HTML element content and attribute values.
	 *
	 * @param text
	 *            the text to encode
	 * @return the encoded text
	 */
	private static String escapeHtml(String text)
	{
		// Returns null for null input, so a null name appends the text "null" to the buffer.
		if (text == null)
			return null;
		// Both the value attribute and the visible text use this, which keeps quotes in a name
		// from ending the single-quoted attribute early.
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}


	/**
	 * Writes out a query option.
	 *
	 * @param member
	 *            the query member
	 * @param treeLevel
	 *            level in the tree of the member
	 * @return true if should continue, false if should stop
	 */
	private boolean dumpQueryOption(MxCollectionMember member, int treeLevel)
	{
		boolean cont = true;
		StringBuffer buf = new StringBuffer(BASE_STRINGBUFFER_SIZE); //$NON-NLS-1$
		String name = null;
		Query query = null;

		try {
			query = m_QueryClient.getQuery(member.getMemberObjectID());
			// A query type of 2 marks an event query. These are hidden unless setShowQueries(true)
			// has been called.
			if(!m_showQueries)
			{
				int queryType = query.getQueryTypeInt();
				// 2 is the event query type
				if( queryType == 2)
				{
						m_debug.fine("Query Type is Event so, ignoring it");
						return cont;
				}
			}

			name = query.getDisplayName(m_loginBean.getLocale());
		}
		catch (Throwable e) {
			m_debug.fine("dumpQueryOption() --> "+e);
			return cont;
		}

		int qId = query.getQueryId();
        String strQueryId = Integer.toString(qId);

		buf.append("<option value='"); //$NON-NLS-1$
		buf.append("queryID="); //$NON-NLS-1$
        buf.append(query.getQueryId());
        buf.append(URL_PARAM_SEPARATOR);
		buf.append("queryName="); //$NON-NLS-1$
		buf.append(escapeHtml(name));
		buf.append(URL_PARAM_SEPARATOR);
        buf.append("queryType="); //$NON-NLS-1$
        buf.append(query.getQueryType());
        buf.append(URL_PARAM_SEPARATOR);
        buf.append("type="); //$NON-NLS-1$
		buf.append(member.getObjectType());
        buf.append(URL_PARAM_SEPARATOR);
        buf.append("collectionID=");
        buf.append(member.getMemberObjectID().toString());
        buf.append("' ");
        // Preselection matches on the member object id, not on the query id written into queryID.
        if (m_selectedId != null &&
        		m_selectedId.equalsIgnoreCase(member.getMemberObjectID().toString()))
				buf.append("SELECTED");

        buf.append(">");
		addIndent(buf, treeLevel);

		buf.append(escapeHtml(name));
		buf.append("</option>"); //$NON-NLS-1$

		try
		{
		m_out.println(buf.toString());
		} catch (Throwable e)
		{
			m_debug.fine("dumpQueryOption() --> " + e);
		}

		return cont;
	}


	/**
	 * Nodes are not written out; the traversal always continues.
	 *
	 * @param member
	 *            the node member
	 * @param treeLevel
	 *            level in the tree of the memebr
	 * @return always true
	 */
	private boolean dumpNodeOption(MxCollectionMember member, int treeLevel)
	{

		return true;
	}

	public String getSelectedId() {
		return m_selectedId;
	}

	public String getSelectedType() {
		return m_selectedType;
	}

}
