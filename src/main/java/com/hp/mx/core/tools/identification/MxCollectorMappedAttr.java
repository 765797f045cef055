/*
 * Groups node attributes under one matched value. Given a value returned by WBEM, it emits an
 * MxIDNodeData for every grouped attribute when that value contains the matched text. The results
 * are appended to a CopyOnWriteArrayList supplied by the caller. clone makes a deep copy by
 * cloning each node attribute.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class MxCollectorMappedAttr implements Cloneable {
	// -------------------------------------------------------------------------
	// Debug
	// -------------------------------------------------------------------------
	private final static DebugSubsystem DEBUG = 
		new DebugSubsystem(MxCollectorMappedAttr.class);
	// -------------------------------------------------------------------------

	private String m_matchedValue = "";

	private ArrayList<MxCollectorNodeAttr> m_nodeAttrs = null;

	public MxCollectorMappedAttr() {
		m_matchedValue = "";
		m_nodeAttrs = new ArrayList<MxCollectorNodeAttr>();
	}

	public String getMatchedValue() {
		return m_matchedValue;
	}	

	public void setMatchedValue(String mvalue) {
		m_matchedValue = mvalue;
	}	
	
	public ArrayList<MxCollectorNodeAttr> getNodeAttrs() {
		return m_nodeAttrs;
	}

	public void addNodeAttr(MxCollectorNodeAttr nodeattr) {
		m_nodeAttrs.add(nodeattr);
	}

	public void getAndSetMatchedNodeAttrAndValue(String wbemValue, 
			CopyOnWriteArrayList<MxIDNodeData> idNodes) {
		
		if (wbemValue == null) {
			return;
		}

		// Both sides are lower-cased and trimmed, so matching ignores case and surrounding blanks:
		// a wbemValue of " HP-UX B.11.31" contains the matched value "hp-ux".
		String lowerWbemValue = wbemValue.toLowerCase().trim();
		String lowerMatchedValue = m_matchedValue.toLowerCase().trim();
		
		// An empty matched value acts as a wildcard. Each node attribute receives the original,
		// untrimmed wbemValue, not the lower-cased one.
		if (m_matchedValue.equals("") ||
				lowerWbemValue.indexOf(lowerMatchedValue) != -1) {
			
			for (MxCollectorNodeAttr curNodeAttr : m_nodeAttrs) {
				MxIDNodeData idData = curNodeAttr.getAndSetFinalNodeAttrValue(wbemValue);
				idNodes.add(idData);
				DEBUG.fine("   ------> added nodeAttr=" +  idData.getAttrName() +
									", attr value=" + idData.getAttrValue());
			}
		} else {
			DEBUG.fine("   ------> no node attribute and value have added");
		}
	}

	/**
	 * Deep copy: each node attribute is cloned, so editing the copy's list or its attributes
	 * leaves this object unchanged.
	 */
	public Object clone() {				
		MxCollectorMappedAttr theCopy = new MxCollectorMappedAttr();
		theCopy.m_matchedValue = this.m_matchedValue;
		
		Iterator<MxCollectorNodeAttr> it = m_nodeAttrs.iterator();
		while (it.hasNext()) {
			MxCollectorNodeAttr nattr = it.next();
			MxCollectorNodeAttr copiedNodeAttr = null;
			copiedNodeAttr = (MxCollectorNodeAttr)nattr.clone();
			theCopy.addNodeAttr(copiedNodeAttr);
		}
		return theCopy;
	}

	public void dump() {
		DEBUG.fine("   <-> for each matchedvalue='" + m_matchedValue + "'");
		Iterator<MxCollectorNodeAttr> it = m_nodeAttrs.iterator();
		while (it.hasNext()) {
			MxCollectorNodeAttr nattr = it.next();
			nattr.dump();
		}
	}

}
