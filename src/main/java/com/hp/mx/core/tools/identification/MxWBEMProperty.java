/*
 * Models one WBEM property to be matched: its name, whether it is multi-valued, an index that
 * stays -1 until it is set, and a list of entries, each keyed by a matched value and holding node
 * attributes. addMappedAttr groups node attributes under their matched value, and findMappedAttr
 * looks an entry up by that value. getMatchedAttrNamesAndValues passes a value read from WBEM to
 * every entry, and the entries write their results into a list the caller supplies. clone copies
 * the scalar fields and puts a clone of each entry into a new list.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class 
MxWBEMProperty implements Cloneable
{
	/*------------------------------------------------------------------------------*\
	 *					  C L A S S A T T R I B U T E S  						   *
	 \*------------------------------------------------------------------------------*/

	private static final DebugSubsystem DEBUG = new DebugSubsystem (MxWBEMProperty.class);

	/*------------------------------------------------------------------------------*\
	 *					  I N S T A N C E A T T R I B U T E S  					   *
	 \*------------------------------------------------------------------------------*/
	private String 				   m_propertyName = null;
	/**
	 * False by default; setMultiValued only turns it on, and nothing here turns it off again.
	 */
	private boolean 			   m_isMultiValued;
	private int 				   m_propertyatindex = -1;
	/**
	 * Created in both constructors, so it is never null; getMappedAttrs returns this live list.
	 */
	private  ArrayList<MxCollectorMappedAttr> m_mappedAttrs;

	public MxWBEMProperty()
	{
		m_propertyName = null;
		m_mappedAttrs = new ArrayList<MxCollectorMappedAttr>();
		m_isMultiValued = false;
	}

	public
	MxWBEMProperty(String propertyName)
	{
		final String METHOD_NAME = "MxWBEMProperty";
		DEBUG.enter(METHOD_NAME);

		m_propertyName = propertyName;
		m_mappedAttrs = new ArrayList<MxCollectorMappedAttr>();
		m_isMultiValued = false;

		DEBUG.exit(METHOD_NAME);
	}

	public boolean isMultiValued () { return m_isMultiValued; };
	public void setMultiValued () { m_isMultiValued = true; };

	public  String getPropertyName()			{ return   m_propertyName;  };
	public void setPropertyName(String propName)	{   m_propertyName = propName; };

	public ArrayList<MxCollectorMappedAttr> getMappedAttrs() { return m_mappedAttrs; };

	public MxCollectorMappedAttr findMappedAttr(String matchedValue)
	{
		final String METHOD_NAME = "MxCollectorElement: findMappedAttr()";
		DEBUG.enter(METHOD_NAME);
		
		Iterator<MxCollectorMappedAttr> itr = m_mappedAttrs.iterator();
		
		while (itr.hasNext())
		{
			MxCollectorMappedAttr mappedattr = itr.next();
			// The first entry whose matched value equals the argument is returned; if none does,
			// the method returns null.
			if (mappedattr.getMatchedValue().equals(matchedValue))
			{
				DEBUG.fine("found match: " + matchedValue);
				DEBUG.exit(METHOD_NAME);
				return mappedattr;
			}
		}
		
		DEBUG.exit(METHOD_NAME);
		return null;
	}
	
	/**
	 * Adds nodeAttr to the entry whose matched value equals matchedValue, or creates a new entry
	 * if there is none. Adding ("A", n1), then ("A", n2), then ("B", n3) leaves two entries: A
	 * holding n1 and n2, and B holding n3.
	 */
	public void addMappedAttr(String matchedValue, MxCollectorNodeAttr nodeAttr)
	{
		final String METHOD_NAME = "MxCollectorElement: addMappedAttr()";
		DEBUG.enter(METHOD_NAME);
		
		boolean foundit = false;
		Iterator itr = m_mappedAttrs.iterator();
		
		while (itr.hasNext())
		{
			MxCollectorMappedAttr mappedattr = (MxCollectorMappedAttr)itr.next();
			String savedvalue = mappedattr.getMatchedValue();
			// Entries with a null matched value are never matched, so each call with a null
			// matchedValue creates another entry.
			if (savedvalue != null) 
			{
				if (savedvalue.equals(matchedValue))
				{
					DEBUG.fine("found match: " + matchedValue);
					mappedattr.addNodeAttr(nodeAttr);
					foundit = true;
					break;
				}
			}
		}
		if (!foundit)
		{
			MxCollectorMappedAttr mappedattr = new MxCollectorMappedAttr();
			DEBUG.fine("create a new MxCollectorMappedAttr object");
			mappedattr.setMatchedValue(matchedValue);
			mappedattr.addNodeAttr(nodeAttr);
			m_mappedAttrs.add(mappedattr);
		}
		
		DEBUG.exit(METHOD_NAME);
		
	}
	public int getPropertyAtIndex() { return   m_propertyatindex;  };
	public void setPropertyAtIndex(int pi)	{   m_propertyatindex = pi; };
	
	public void getMatchedAttrNamesAndValues(String wbemValue, CopyOnWriteArrayList<MxIDNodeData> idNodesAttrs)
	{
		final String METHOD_NAME = "MxCollectorElement: getMatchedAttrNamesAndValues()";
		DEBUG.enter(METHOD_NAME);
		
		// Every entry sees the same wbemValue and writes into the same shared list; which entries
		// add to it is decided inside getAndSetMatchedNodeAttrAndValue.
		for (MxCollectorMappedAttr mappedattr : m_mappedAttrs)
		{
			mappedattr.getAndSetMatchedNodeAttrAndValue(wbemValue, idNodesAttrs);
		}
		DEBUG.exit(METHOD_NAME);        
	}

	/**
	 * Copies the name, the multi-valued flag, the property index and a clone of each mapped
	 * entry.
	 */
	@Override
	public
	Object
	clone()
	{
		MxWBEMProperty theCopy;
		// Starting from the no-argument constructor gives the copy its own empty list, so adding
		// entries to the copy leaves this object's list alone.
		theCopy = new MxWBEMProperty();
		theCopy.m_propertyName = this.m_propertyName;
		theCopy.m_isMultiValued = this.m_isMultiValued;
		theCopy.m_propertyatindex = this.m_propertyatindex;
		
		Iterator<MxCollectorMappedAttr> it = this.m_mappedAttrs.iterator();
		while (it.hasNext())
		{
			MxCollectorMappedAttr mat = it.next();
			// The copy's list holds the objects returned by each entry's clone, not the original
			// entries.
			MxCollectorMappedAttr copiedMatAttr = (MxCollectorMappedAttr)mat.clone();
			theCopy.m_mappedAttrs.add(copiedMatAttr);
		}
		
		
		return theCopy;
	}   

	/*------------------------------------------------------------------------------*\
	 *				   S P E C I A L F U N C T I O N S							  *
	 \*------------------------------------------------------------------------------*/
	public
	void
	dump()
	{
		DEBUG.finer("  <------For each WBEM Property------>");
		if (m_isMultiValued)
		{
			DEBUG.fine("  propertyname=" + m_propertyName + ", size=" + m_mappedAttrs.size() + ", multi-valued" );
		}
		else
			DEBUG.fine("  propertyname=" + m_propertyName + ", size=" + m_mappedAttrs.size() + ", sigle-valued" );

		Iterator<MxCollectorMappedAttr> it = m_mappedAttrs.iterator();
		while (it.hasNext())
		{
			MxCollectorMappedAttr mat = it.next();
			mat.dump();
		}
	}  
}
