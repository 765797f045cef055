/*
 * Describes one node attribute, made of a type, a name and a list of defined values, and turns a
 * raw WBEM value into an MxIDNodeData for it. A defined value overrides the raw value. Otherwise,
 * if the inherited post-process class name is set, the value is sent through the inherited
 * postProcessQueryResult. clone and setNodeAttr differ in ownership: clone copies the value list,
 * while setNodeAttr keeps the caller's list.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;

public class MxCollectorNodeAttr extends MxWBEMRunJava implements Cloneable {
	// -------------------------------------------------------------------------
	// Debug
	// -------------------------------------------------------------------------
	private final static DebugSubsystem DEBUG = 
		new DebugSubsystem(MxCollectorNodeAttr.class);
	// -------------------------------------------------------------------------

	public static final int SW_ATTR = 1;

	public static final int HW_ATTR = 2;

	private int m_attrType = SW_ATTR;

	private String m_attrName = "";

	/**
	 * Only the first entry is used by getAttrValue, while dump logs every entry.
	 */
	private ArrayList<String> m_attrValues = null;

	public MxCollectorNodeAttr() {
		m_attrType = SW_ATTR;
		m_attrName = "";
		m_attrValues = new ArrayList<String>();
	}

	public int getAttrType() {
		return m_attrType;
	}

	public String getAttrTypeStr() {

		String attrTypeStr = "SW_ATTR";
		// Any type other than HW_ATTR, including unknown numbers, reports as SW_ATTR.
		if (m_attrType == HW_ATTR) {
			attrTypeStr = "HW_ATTR";
		}
		return attrTypeStr;
	}

	public void setAttrType(int at) {

		m_attrType = at;
	}

	public String getAttrName() {
		return m_attrName;
	}

	public void setAttrName(String atname) {
		m_attrName = atname;
	}

	public ArrayList<String> getAttrValues() {
		return m_attrValues;
	}

	/**
	 * Returns an empty string rather than null when there are no values, which
	 * getAndSetFinalNodeAttrValue treats as "no defined value".
	 */
	public String getAttrValue() {

		if (m_attrValues.size() >= 1) {
			return m_attrValues.get(0);
		} else {
			return "";
		}
	}

	/*
	 * If the node attribute has a value defined, then it will take
	 * precedence over wbem data. Otherwise, execute run java class if
	 * there is a class given. Else, return the original wbem value.
	 */   
	public MxIDNodeData getAndSetFinalNodeAttrValue(String wbemValue) {
		
		String modifiedAttrValue = wbemValue;

		String definedAttrValue = getAttrValue();
		// An empty first value counts as undefined, so values ["", "x"] still fall through to
		// post-processing or the raw value.
		if (!definedAttrValue.equals("")) {
			modifiedAttrValue = definedAttrValue;

		} else if (m_ppClassName != null) {
			
			// The second argument is a fixed placeholder string rather than a host name.
			modifiedAttrValue = postProcessQueryResult(wbemValue, "notbeingpassedin");
			
			DEBUG.fine(" In getAndSetFinalNodeAttrValue, wbemValue=" + wbemValue + 
					", after runPostProcess ID value=" + modifiedAttrValue);
		}

		DEBUG.fine("       ------> node attribute=" + m_attrName
				+ ", modified value=" + modifiedAttrValue);

		// A new object is built on each call; this node attribute itself is not modified.
		MxIDNodeData idData = new MxIDNodeData();
		idData.setAttrName(m_attrName);
		idData.setAttrType(m_attrType);
		idData.setAttrValue(modifiedAttrValue);

		return (idData);
	}

	public void setNodeAttr(int attype, String atname, ArrayList<String> atvalues) {
		final String METHOD_NAME = "setNodeAttr";
		DEBUG.enter(METHOD_NAME);

		m_attrType = attype;
		m_attrName = atname;
		// Keeps the caller's list itself, so later changes to that list show up in getAttrValue
		// and dump.
		m_attrValues = atvalues;
		DEBUG.fine(" Setting attr type=" + m_attrType + " attr name=" + m_attrName
				+ " attr value=" + m_attrValues.toString() + " to MxCollectorNodeAttr");

		DEBUG.exit(METHOD_NAME);
	}

	public Object clone() {

		MxCollectorNodeAttr copy = new MxCollectorNodeAttr();
		copy.m_ppClassName = this.m_ppClassName;
		copy.m_attrType = this.m_attrType;
		copy.m_attrName = this.m_attrName;
		// Values are copied into the copy's own list, so the two objects never share one list.
		copy.m_attrValues.addAll(this.m_attrValues);

		return copy;
	}

	public void dump() {

		// Logs nothing when there are no values.
		Iterator it = m_attrValues.iterator();
		while (it.hasNext()) {
			String curAttrValue = (String) it.next();
			DEBUG.fine("        nodeAttr, type='" + m_attrType + "', name='"
					+ m_attrName + "', runjavaclassname='" + m_ppClassName
					+ ", value='" + curAttrValue + "'");
		}
	}
}
