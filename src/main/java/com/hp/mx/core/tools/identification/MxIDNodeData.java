package com.hp.mx.core.tools.identification;

import com.hp.mx.utilities.DebugSubsystem;

/**
 * The result record for one node attribute: its type, its name and its final value.
 */
public class MxIDNodeData {
	// -------------------------------------------------------------------------
	// Debug
	// -------------------------------------------------------------------------
	private final static DebugSubsystem DEBUG = 
		new DebugSubsystem(MxIDNodeData.class);
	// -------------------------------------------------------------------------

	//  Attribute Type.
	// 
    //   A value that defines the 
    //   type of attribute.  For example, a Software Attribute (1) is used to 
    //   define software details; a Hardware Attribute (2) is used to define
    //   an attribute of the hardware.  
	//   
	private int m_attrType = 1;

	// The name of the attribute
	private String m_attrName = "";
	
	// String value of the attribute
	private String m_attrValue = null;

	/**
	 * The name starts as null here, overriding the "" default in its declaration.
	 */
	public MxIDNodeData() {
		m_attrType = 1;
		m_attrName = null;
		m_attrValue = null;
	}

	public int getAttrType() {
		return m_attrType;
	}

	public String getAttrTypeStr() {

		String attrTypeStr = "SW_ATTR";
		// Only 2 reads as hardware; every other code reports as "SW_ATTR".
		if (m_attrType == 2) {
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

	public String getAttrValue() {
		return m_attrValue;
	}

	public void setAttrValue(String attrvalue) {
		m_attrValue = attrvalue;
	}

	/**
	 * Shallow copy is enough because every field is an int or an immutable String.
	 */
	public Object clone() {

		MxIDNodeData copy = new MxIDNodeData();
		copy.m_attrType = this.m_attrType;
		copy.m_attrName = this.m_attrName;
		copy.m_attrValue = this.m_attrValue;

		return copy;
	}

	public void dump() {

		DEBUG.fine("        nodeAttr, type='" + m_attrType + "', name='"
				+ m_attrName + ", value='" + m_attrValue + "'");
	}

}
