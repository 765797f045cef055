/*
 * Prints a multi-line, human-readable report for each node group in the given collection, writing
 * through the inherited print writer. Each label is looked up in the CLI message bundle for
 * myLocale, paired with the English constant of the same meaning declared here. For each group it
 * prints the name, description, member nodes, creation and modification times and users, and the
 * automatic-update flag. A blank line follows each group.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class MxNodeGroupListDetailCLIExecutor extends MxNodeGroupListCLIExecutor implements MxCLIMsgBundleKeys {

	private static final String TRACER_NAME = "MxNodeGroupListDetailCLIExecutor";
	private static final MxTracer DEBUG = new MxTracer(MxNodeGroupListDetailCLIExecutor.class);

	

	/**
	 * The labels are padded to one common width so that values line up in a column. EMPTY_LABEL is
	 * blanks of that width, and it indents the second and later member names under the first one.
	 */
	private static final String NAME_LABEL = "Node group name:        ";
	private static final String DESCRIPTION_LABEL = "Description:            ";
	private static final String MEMBER_NODES_LABEL = "Member nodes:           ";
	private static final String MEMBER_GROUPS_LABEL = "Member groups:          ";
	private static final String EMPTY_LABEL = "                        ";
	private static final String CREATEDTIME_LABEL = "Creation time:          ";
	private static final String CREATEDBY_LABEL = "Created by user:        ";
	private static final String MODIFIEDTIME_LABEL = "Last modification time: ";
	private static final String MODIFIEDBY_LABEL = "Last modified by user:  ";
	private static final String AUTO_UPDATE_LABEL = "Automatic Update:       ";	
	private static final String VALUE_NONE_LABEL = "<none>";
	private static final String VALUE_UNKNOWN_LABEL = "<unknown>";

	/**
	 * Built anew on each call to formatAndOutputList and kept in a field so that the True/False
	 * lookups inside the loop can reuse it.
	 */
	private MxResourceBean myResBean = null;

	protected void formatAndOutputList(Collection nodeGroupList) {
		final String METHOD_NAME = "formatAndOutputList(Collection)";
		DEBUG.enter(METHOD_NAME);
		
		myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");
		String nameLabel = myResBean.getString("MXNGROUP_NAME_LABEL", NAME_LABEL);
		String descriptionLabel = myResBean.getString("MXNGROUP_DESCRIPTION_LABEL", DESCRIPTION_LABEL);
		String memberNodesLabel = myResBean.getString("MXNGROUP_MEMBER_NODES_LABEL", MEMBER_NODES_LABEL);
		String memberGroupsLabel = myResBean.getString("MXNGROUP_MEMBER_GROUPS_LABEL", MEMBER_GROUPS_LABEL);
		String emptyLabel = myResBean.getString("MXNGROUP_EMPTY_LABEL", EMPTY_LABEL);
		String createdTimeLabel = myResBean.getString("MXNGROUP_CREATEDTIME_LABEL", CREATEDTIME_LABEL);
		String createdByLabel = myResBean.getString("MXNGROUP_CREATEDBY_LABEL", CREATEDBY_LABEL);
		String modifiedTimeLabel = myResBean.getString("MXNGROUP_MODIFIEDTIME_LABEL", MODIFIEDTIME_LABEL);
		String modifiedByLabel = myResBean.getString("MXNGROUP_MODIFIEDBY_LABEL", MODIFIEDBY_LABEL);
		String valueNoneLabel = myResBean.getString("MXNGROUP_VALUE_NONE_LABEL", VALUE_NONE_LABEL);
		String valueUnknownLabel = myResBean.getString("MXNGROUP_VALUE_UNKNOWN_LABEL", VALUE_UNKNOWN_LABEL);
		String autoUpdateLabel = myResBean.getString("MXNGROUP_AUTO_UPDATE_LABEL", AUTO_UPDATE_LABEL);
		
		MxNodeGroup nextGroup = null;
		Iterator itr = null;
		long createdTime = (long)0;
		long modifiedTime = (long)0;
		String createdByName = null;
		String modifiedByName = null;
		Collection memberList = null;
		// getDateTimeInstance() uses the JVM's default locale and style, not myLocale. One
		// instance formats both timestamps of every group.
		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		// Each node group is printed as a block of labelled lines (name,
		// description, member nodes, creation time, creator, modification
		// time, modifier, automatic update) followed by a blank line.
		assert(nodeGroupList != null);
		Iterator listIter = nodeGroupList.iterator();
		while (listIter.hasNext()) {
			nextGroup = (MxNodeGroup) listIter.next();
			// Output node group name.
			myOutPrintWriter.print(nameLabel);
			myOutPrintWriter.println(nextGroup.getName());
			// Output node group description.
			myOutPrintWriter.print(descriptionLabel);
			myOutPrintWriter.println(nextGroup.getDescription());
			// Output names of all member nodes.
			myOutPrintWriter.print(memberNodesLabel);
			memberList = nextGroup.getMemberObjectList();
			assert(memberList != null);
			// With no members, the none label goes on the same line as the member-nodes label.
			// Otherwise the first name goes on that line and each later name gets its own indented
			// line. For example, members A, B and C give one labelled line for A and two
			// blank-indented lines for B and C.
			if (0 == memberList.size()) {
				myOutPrintWriter.println(valueNoneLabel);
			} else {
				itr = memberList.iterator();
				// Calling next without hasNext is sound here because the size was just checked to
				// be non-zero.
				MxObjectID objectID = (MxObjectID) itr.next();
				myOutPrintWriter.println(objectID.getObjectName());
				while (itr.hasNext()) {
					objectID = (MxObjectID) itr.next();
					myOutPrintWriter.print(emptyLabel);
					myOutPrintWriter.println(objectID.getObjectName());
				}
			}
	
			// Output the created on date.
			myOutPrintWriter.print(createdTimeLabel);
			createdTime = nextGroup.getCreatedTime();
			assert(createdTime >= 0L);
			// The stored value is taken as milliseconds since the epoch, so 0 would print the
			// epoch instant in the default time zone.
			myOutPrintWriter.println(dateFormat.format(new Date(createdTime)));

			// Output who the group was created by
			
			myOutPrintWriter.print(createdByLabel);
			createdByName = nextGroup.getCreatedBy();
			// PrintWriter.println prints a null name as the text "null".
			myOutPrintWriter.println(createdByName);

			// Output the last modified date.
			myOutPrintWriter.print(modifiedTimeLabel);
			modifiedTime = nextGroup.getModifiedTime();
			assert(modifiedTime >= 0L);
			myOutPrintWriter.println(dateFormat.format(new Date(modifiedTime)));

			// Output who last modified the group
			myOutPrintWriter.print(modifiedByLabel);
			modifiedByName = nextGroup.getModifiedBy();
			myOutPrintWriter.println(modifiedByName);

			// Output the AutoUpdate flag
			myOutPrintWriter.print(autoUpdateLabel);
			// Only the exact value 1 counts as enabled; 0 or any other value prints the bundle's
			// False text.
			if ( nextGroup.getAutoUpdate() == 1 )
			{
				myOutPrintWriter.println(myResBean.getString("MXNGROUPLIST_TRUE", "True"));
			}
			else
			{
				myOutPrintWriter.println(myResBean.getString("MXNGROUPLIST_FALSE", "False"));
			}
			
			// Print a blank line.
			myOutPrintWriter.println();
		}

		DEBUG.exit(METHOD_NAME);
	}

}
