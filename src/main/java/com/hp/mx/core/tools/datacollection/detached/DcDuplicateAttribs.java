package com.hp.mx.core.tools.datacollection.detached;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class handles duplicate ({@code #}) MIB attrib entries.
 *
 * Attribute names of the form "name#N" are duplicates of "name". All of the duplicates are removed from the
 * list and replaced by one representative attribute named "name", which records the names of the duplicates.
 */
@SuppressWarnings({"ForLoopReplaceableByForEach"})
public class DcDuplicateAttribs {
	public static DebugSubsystem dbg=DcGlobals.dcDebug;

	/**
	 * Finds all duplicate attributes (with a "#N" suffix), and replaces them with a representative item
	 * (with the "#N" suffix trimmed).
	 *
	 * @param dcAttrList the original DcAttribute list which has duplicates
	 */
	public static void replaceDupAttrsWithRepAttrInList(ArrayList dcAttrList) {
		boolean trFiner=dbg.check(20);
		// The buffer is only the log prefix; it is null when finer tracing is off and then never
		// read.
		StringBuffer sb;	// only used at debug
		if (trFiner) {
			sb=new StringBuffer("   DcDuplicateAttribs.replaceDupAttrsWithRepAttrInList(dcAttrList)-- ");
			dbg.finer("{0}dcAttrList={1}", sb, DcAllAttribCats.printAttrList(dcAttrList));
		} else {
			sb=null;
		}
		/*
		 * Duplicates are first identified (they contain '#' but not '['), and then used to
		 * create "representative" attribs with the '#x' trimmed off.  The names of all of
		 * the '#x' duplicates are then added to the 'representative' attribute.
		 */
		HashMap repAttrMap=new HashMap();
		ArrayList dupAttrList=new ArrayList();		// list of duplicate attributes
		// The count is taken once; the list is not changed inside this loop, so it stays valid.
		int count=dcAttrList.size();
		for (int i=0; i<count; i++) {
			// iterate thru all of the attributes
			DcAttribute dcAttr=(DcAttribute)dcAttrList.get(i);
			String attrName=dcAttr.getAttribName();		// the MIB/WMI OID/attribute name

			// skip indexed attributes (names containing '[')
			if (-1>=attrName.indexOf('[')) {

				// if this is an attribute with duplicates (a name with "#N" suffix)
				int p=attrName.indexOf('#');
				// Only the first '#' splits the name, so "a#1#2" goes under representative "a" and
				// "#a" under the empty name.
				if (-1<p
					// (this isn't one that we've found before)
					&& !dupAttrList.contains(dcAttr)
					) {
					// save this duplicate
					dupAttrList.add(dcAttr);

					// Find or create the "representative" attrib with the '#n' portion trimmed off,
					//   then record the full '#n' name on it.

					String repName=attrName.substring(0, p);
					// One representative per trimmed name: "ifSpeed#1" and "ifSpeed#2" both add
					// their full names to the same "ifSpeed" entry.
					DcAttribute repAttr=(DcAttribute)repAttrMap.get(repName);
					if (null==repAttr) {
						// create a new "representative" entry
						repAttr=new DcAttribute(repName, dcAttr);
						repAttrMap.put(repName, repAttr);
					}
					// add this name to the dupList
					repAttr.addDupAttrName(attrName);
				}
			}
		}

		if (trFiner)
			dbg.finer("{0}dupAttrList={1}", sb, DcAllAttribCats.printAttrList(dupAttrList));

		// remove all of the duplicate attributes in the dcAttrList
		count=dupAttrList.size();
		for (int i=0; i<count; i++) {
			// Removal happens after the scan so the indexes used above stay valid; remove() drops
			// only the first entry equal to each duplicate.
			dcAttrList.remove(dupAttrList.get(i));
		}
		if (trFiner)
			dbg.finer("{0}dcAttrList-dupAttrList={1}", sb, DcAllAttribCats.printAttrList(dcAttrList));

		ArrayList repAttrList;
		// The map gives no set order, so representatives are appended in no fixed order.
		repAttrList=new ArrayList(repAttrMap.values());
		if (trFiner)
			dbg.finer("{0}repAttrList={1}", sb, DcAllAttribCats.printAttrList(repAttrList));

		// add each one of the 'representative' items to the attribute list
		count=repAttrList.size();
		for (int i=0; i<count; i++) {
			DcAttribute repAttr=(DcAttribute)repAttrList.get(i);
			// Skips a representative the list already holds by equals(), so an existing entry is
			// not doubled.
			if (!dcAttrList.contains(repAttr)) {
				dcAttrList.add(repAttr);
			}
		}
		if (trFiner)
			dbg.finer("{0}dcAttrList+repAttrList={1}", sb, DcAllAttribCats.printAttrList(dcAttrList));
	}


}
