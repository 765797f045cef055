/*
 * Node of a tree built from parsed layout elements. It wraps one mxElement, keeps its child nodes
 * in insertion order, and carries an aggregate status string that is null until set.
 */
package com.hp.mx.propertypages.mxManager;

import com.hp.mx.propertypages.mxParser.mxElement;

import java.util.Vector;

public class mxCIMStructure {
	mxElement m_me;
	Vector m_cimVector;
	String m_aggregateStatus;	
		
	public mxCIMStructure(mxElement mxe) {
		m_me = mxe;
		m_cimVector = new Vector();
	}
	
	public void addCIMElement(mxCIMStructure mxcs)
		{m_cimVector.addElement(mxcs);}
	public Vector getCIMSubordinates()
		{return m_cimVector;}
	
	public void setElement(mxElement mxe)
		{m_me=mxe;}
	
	public mxElement getElement()
		{return m_me;}
	public void setAggregateStatus(String aggregateStatus)
		{m_aggregateStatus=aggregateStatus;}
	public String getAggregateStatus()
		{return m_aggregateStatus;}
}
