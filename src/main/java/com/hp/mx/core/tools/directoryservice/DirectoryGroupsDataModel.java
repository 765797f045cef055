package com.hp.mx.core.tools.directoryservice;

import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;

import org.w3c.dom.Node;

/**
 * Task user data holding the directory groups and their search subtree flags
 */
public class DirectoryGroupsDataModel extends TaskUserParameters {
	
	// attribute names
	private static final String XML_PROPERTY_GROUP_DN = "array_group_dn";
	
	private static final String XML_PROPERTY_SEARCH_SUBTREE = "array_search_subtree";
	
	/**
	 * Parallel to searchSubtreeList: entry i of each list describes the same group, and
	 * readXeXmlData rejects data whose lengths differ.
	 */
	private String[] groupDNList = null;
	
	private String[] searchSubtreeList = null;

	public DirectoryGroupsDataModel() {
		super();
	}

	/**
	 * clear the data model
	 *
	 */
	public void clear() {
		groupDNList = null;
		searchSubtreeList = null;
	}
	
	/**
	 * get the number of groups listed on the model data
	 * @return
	 */
	public int getGroupCount() {
		// A null list counts as zero groups, so callers need no null check.
		int count = 0;
		if( groupDNList != null )
			count = groupDNList.length;
		
		return count;	
	}
	
	/**
	 * set the group DN list
	 * @param value
	 */
	public void setGroupDNList( String[] value ) {
		groupDNList = value;
	}
	
	/**
	 * set the search subtree list
	 * @param value
	 */
	public void setSearchSubtreeList( String[] value ) {
		searchSubtreeList = value;
	}
	
	/**
	 * get the group DN list
	 * @return
	 */
	public String[] getGroupDNList() {
		return groupDNList;
	}
	
	/**
	 * get the search subtree list
	 * @return
	 */
	public String[] getSearchSubtreeList() {
		return searchSubtreeList;
	}
	
	/**
	 * Writes both arrays under fixed property names; readXeXmlData reads those same names back, so
	 * renaming a constant breaks loading of saved data.
	 */
	@Override
	public String writeXeXmlDataString() {
		StringBuffer sb = new StringBuffer("");

		// Header
		sb.append( XeXmlHelper.classHeader( this.getClass().getName(), "2.0") );
		
		// Main objects
		sb.append( XeXmlHelper.stringArrayProperty(XML_PROPERTY_GROUP_DN, groupDNList) );
		sb.append( XeXmlHelper.stringArrayProperty(XML_PROPERTY_SEARCH_SUBTREE, searchSubtreeList) );
				
		// Footer
		sb.append( XeXmlHelper.classTrailer() );
		
		return sb.toString();
	}

	@Override
	public void readXeXmlData(Node parent) throws XeXmlException {
		// read the class version
		XeXmlHelper.getAttribute("classVersion", parent);

		groupDNList = XeXmlHelper.getStringArrayByName(XML_PROPERTY_GROUP_DN, parent);
		searchSubtreeList = XeXmlHelper.getStringArrayByName(XML_PROPERTY_SEARCH_SUBTREE, parent);
		
		// The group and subtree lists must pair up one to one; a length mismatch fails the whole
		// load rather than leaving misaligned entries.
		if( groupDNList.length != searchSubtreeList.length  ) {
			throw new XeXmlException("Error loading Directory Groups task data "+ parent.getLocalName());
		}
	}

}
