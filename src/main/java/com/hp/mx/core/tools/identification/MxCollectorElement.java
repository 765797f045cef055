/*
 * Holds the results of one collector query together with the mapped attributes that turn a matched
 * result into node attributes. Query results are kept as Strings in a Vector. Mapped attributes
 * are grouped by matched value, so each distinct value owns one MxCollectorMappedAttr that can
 * carry any number of node attributes. Callers fill the element through setQueryResult or
 * setQueryResults and addMappedAttr, then look a value up with findMappedAttr. dump walks both
 * lists and hands each mapped attribute to its own dump.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.Vector;

public class MxCollectorElement {

    // -------------------------------------------------------------------------
    // Debug
    // -------------------------------------------------------------------------
    private final static DebugSubsystem DEBUG =
        new DebugSubsystem(MxCollectorElement.class);
    // -------------------------------------------------------------------------


    protected boolean m_isMultiValued = false;

    /**
     * Treated as a list of Strings: getQueryResult and setQueryResults cast each element to
     * String.
     */
    protected Vector m_queryResults;

    /**
     * MxCollectorMappedAttr entries; addMappedAttr keeps at most one entry per non-null matched
     * value.
     */
    protected Vector m_mappedAttrs;


    public MxCollectorElement () {
        final String METHOD_NAME = "MxCollectorElement";
        DEBUG.enter(METHOD_NAME);
        m_queryResults = new Vector();
        m_mappedAttrs = new Vector();
        m_isMultiValued = false;

        DEBUG.exit(METHOD_NAME);
    }


    public boolean isMultiValued() {
        return m_isMultiValued;
    }


    /**
     * Only sets the flag; nothing in this class clears it again after construction.
     */
    public void setMultiValued() {
        m_isMultiValued = true;
    }


    /**
     * Returns the first element, which is the value most recently passed to setQueryResult, or
     * null when there are no results.
     */
    public String getQueryResult() {
    	final String METHOD_NAME = "getQueryResult";
    	DEBUG.enter(METHOD_NAME);
    	
    	String result = null;
    	if (!m_queryResults.isEmpty()) {
    		result = (String ) m_queryResults.firstElement();
    	}
    	
    	DEBUG.fine("return result = " + result);
    	DEBUG.exit(METHOD_NAME);
        return result;
    }
    

    public void setQueryResult(String qresult) {
    	// Inserts at the front instead of replacing, so earlier results stay behind it:
    	// setQueryResult("a") then setQueryResult("b") gives [b, a], and getQueryResult returns
    	// "b".
    	m_queryResults.add(0, qresult);
    }

    /**
     * Returns the live Vector, so changes the caller makes act on this element's results directly.
     */
    public Vector getQueryResults() {
    	return m_queryResults;
    }


    public void setQueryResults(Vector newresults) {
    	final String METHOD_NAME = "setQueryResults";
    	DEBUG.enter(METHOD_NAME);
    	DEBUG.fine("newresults : " + newresults.toString());
    	
    	// The copy is taken before clearing so that passing this element's own Vector (from
    	// getQueryResults) still works; clearing first would empty the source as well.
    	Vector copy = new Vector(newresults);
    	/* clear out old value */
    	m_queryResults.removeAllElements();
    	DEBUG.fine("m_queryResults : " + m_queryResults.toString());
    	
    	synchronized(m_queryResults) {
	    	Iterator itr = copy.iterator();
			while (itr.hasNext()) {
	    		// Every element must be a String; any other type throws ClassCastException part
	    		// way, after the old values are already gone.
	    		String result = (String) itr.next() ;
	    		m_queryResults.add(result);
	    	}
    	}
    	DEBUG.fine("m_queryResults : " + m_queryResults.toString());
    	
    	
    	DEBUG.exit(METHOD_NAME);
    }

    public Vector getMappedAttrs() {
        return m_mappedAttrs;
    }

   
    /**
     * Linear search using exact, case-sensitive equals on the matched value; returns the first
     * match, or null when none matches.
     */
    public MxCollectorMappedAttr findMappedAttr(String matchedValue) {
        final String METHOD_NAME = "MxCollectorElement: findMappedAttr()";
        DEBUG.enter(METHOD_NAME);

        Iterator<MxCollectorMappedAttr> itr = m_mappedAttrs.iterator();
        while (itr.hasNext()) {
            MxCollectorMappedAttr mappedattr  = itr.next();
            if (mappedattr.getMatchedValue().equals(matchedValue)) {
                DEBUG.fine("found match: " + matchedValue);
                DEBUG.exit(METHOD_NAME);
                return mappedattr;
            }
        }

        DEBUG.exit(METHOD_NAME);
        return null;
    }


    public void addMappedAttr(String matchedValue, MxCollectorNodeAttr nodeAttr) {
        final String METHOD_NAME = "MxCollectorElement: addMappedAttr()";
        DEBUG.enter(METHOD_NAME);

        boolean foundit = false;
        Iterator itr = m_mappedAttrs.iterator();
        while (itr.hasNext()) {
            MxCollectorMappedAttr mappedattr = (MxCollectorMappedAttr )itr.next();
            String savedvalue = mappedattr.getMatchedValue();
            // Entries with a null matched value are skipped, so they never receive a new node
            // attribute.
            if (savedvalue != null) {
                if (savedvalue.equals(matchedValue)) {
                    DEBUG.fine("found match: " + matchedValue);
                    mappedattr.addNodeAttr(nodeAttr);
                    foundit = true;
                    break;
                }
            }
        }

        // No existing group matched, so a new one is appended; together with the loop above this
        // keeps a single group per matched value.
        if (foundit != true) {
            MxCollectorMappedAttr mappedattr
                = new MxCollectorMappedAttr();
            DEBUG.fine("create a new MxCollectorMappedAttr object");
            mappedattr.setMatchedValue(matchedValue);
            mappedattr.addNodeAttr(nodeAttr);
            m_mappedAttrs.add(mappedattr);
        }

        DEBUG.exit(METHOD_NAME);
    }


    /**
     * Logs at finer level, while each mapped attribute's dump logs at fine.
     */
    public void  dump() {
        DEBUG.finer("       <------ for each config file ------->");
        if (m_isMultiValued == true) {
            DEBUG.finer("query result is multi-valued");
        } else {
            DEBUG.finer("query result is single-valued");
        }

        Iterator<String> itr = m_queryResults.iterator();
        while (itr.hasNext()) {
            DEBUG.finer("\tquery result = " + itr.next());
        }

        Iterator<MxCollectorMappedAttr> it = m_mappedAttrs.iterator();
        while (it.hasNext()) {
            MxCollectorMappedAttr mat = it.next();
            mat.dump();
        }
    }
}
