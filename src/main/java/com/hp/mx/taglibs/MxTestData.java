/*
 * Holds a fixed in-memory table of four columns and thirteen rows of strings, writes it out as
 * table markup, and sorts its rows by one column. init fills the column titles, the matching
 * column ids and the rows. MxTableSort records the sort column and direction, then sorts with this
 * object as the Comparator, so compare and dumpAsXml both read those two shared fields. The stored
 * sort state appears as attributes on the header row the next time the table is dumped.
 */
package com.hp.mx.taglibs;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

public class MxTestData 
implements MxTableDataIfc, Comparator {
	
	/**
	 * Id of the column being sorted by; null until a sort is requested. The value "[selection]"
	 * marks a selection sort on the header row and matches no column.
	 */
	public String m_szSortId = null;
	public boolean m_bSortUp = true;
	
	/**
	 * m_cols and m_colIds are parallel lists: index i of each describes the same column, and
	 * compare finds the cell to compare through m_colIds.
	 */
	protected List m_cols = new Vector();
	protected List m_colIds = new Vector();
	protected List m_data = new Vector();

	public MxTestData() {
		init();
	}
	
	/**
	 * Clears each list before filling it, so a repeat call restores the initial row order; the
	 * sort fields are left as they were.
	 */
	public void init() {
		m_cols.clear();
		m_cols.add("column 0");
		m_cols.add("column 1");
		m_cols.add("column 2");
		m_cols.add("column 3");
		
		m_colIds.clear();
		m_colIds.add("COL0");
		m_colIds.add("COL1");
		m_colIds.add("COL2");
		m_colIds.add("COL3");
		
		m_data.clear();
		
		List row = new Vector();
		row.add("Contents 0");
		row.add("Contents 1");
		row.add("Contents 2");
		row.add("Contents 3");
		m_data.add(row);

		row = new Vector();
		row.add("Contents blah 0");
		row.add("Contents yadda 1");
		row.add("Contents 2");
		row.add("Contents pokey 3");
		m_data.add(row);
		
		row = new Vector();
		row.add("telephone Contents 0");
		row.add("antidisestablishmentarianism Contents 1");
		row.add("Contents 2");
		row.add("JBuilder Contents 3");
		m_data.add(row);
		
		row = new Vector();
		row.add("AContents blah 0");
		row.add("XContents yadda 1");
		row.add("JContents 2");
		row.add("KContents pokey 3");
		m_data.add(row);		

		row = new Vector();
		row.add("IContents blah 0");
		row.add("YContents yadda 1");
		row.add("RContents 2");
		row.add("WContents pokey 3");
		m_data.add(row);		

		row = new Vector();
		row.add("PContents blah 0");
		row.add("UContents yadda 1");
		row.add("HContents 2");
		row.add("KContents pokey 3");
		m_data.add(row);		

		row = new Vector();
		row.add("RContents blah 0");
		row.add("FContents yadda 1");
		row.add("DContents 2");
		row.add("9Contents pokey 3");
		m_data.add(row);
		
		row = new Vector();
		row.add("tContents blah 0");
		row.add("gContents yadda 1");
		row.add("hContents 2");
		row.add("oContents pokey 3");
		m_data.add(row);		

		row = new Vector();
		row.add("Contents blah 0");
		row.add("Contents yadda 1");
		row.add("Contents 2");
		row.add("Contents pokey 3");
		m_data.add(row);		

		row = new Vector();
		row.add("Contents blah 0");
		row.add("Contents yadda 1");
		row.add("Contents 2");
		row.add("Contents pokey 3");
		m_data.add(row);
		
		row = new Vector();
		row.add("Contents blah 0");
		row.add("Contents yadda 1");
		row.add("Contents 2");
		row.add("Contents pokey 3");
		m_data.add(row);		

		row = new Vector();
		row.add("Contents blah 0");
		row.add("Contents yadda 1");
		row.add("Contents 2");
		row.add("Contents pokey 3");
		m_data.add(row);

		row = new Vector();
		row.add("Contents blah 0");
		row.add("Contents yadda 1");
		row.add("Contents 2");
		row.add("Contents pokey 3");
		m_data.add(row);
		
		
	}
	
	public void dumpAsXml(JspWriter out) throws IOException {
		int i;
		int j;
		
		out.println("<table>");
		
		// columns...
		//
		if(isSortedBySelection()) {
			out.println("<tr is-header=\"true\" sort-by-selection=\"" + getSortString() + "\">");
		} else {
			out.println("<tr is-header=\"true\">");
		}
		// Loops over m_cols but reads m_colIds at the same index, so both lists must keep the same
		// length.
		for(i = 0; i < m_cols.size(); ++i) {
			String szId = (String) m_colIds.get(i);
			if(isSortedBy(szId)) {
				out.println("<td sorted-by=\"" + getSortString() + "\" id=\"" + szId + "\">" + m_cols.get(i) + "</td>");
			} else {
				out.println("<td id=\"" + szId + "\">" + m_cols.get(i) + "</td>");
			}
		}
		out.println("</tr>");
		
		// data...
		//
		for(i = 0; i < m_data.size(); ++i) {
			List row = (List) m_data.get(i);
			out.println("<tr>");
			for(j = 0; j< row.size(); ++j) {
				out.println("<td>" + row.get(j) + "</td>");
			}
			out.println("</tr>");
		}
		
		out.println("</table>");
	}
	
  public boolean isSortedBySelection() {
  	if(m_szSortId != null) {
  		return (m_szSortId.equals("[selection]"));
  	}
    
    return false;
  }
  
  public boolean isSortedBy(String szId) {
  	if(m_szSortId != null) {
  		return (m_szSortId.equals(szId));
  	}
  	
  	return false;
  }
  
  public String getSortString() {
  	return m_bSortUp ? "up" : "down";
  }
  
  public void MxTableSort(String szId, boolean bSortUp) {
  	// Both fields must be set before Arrays.sort runs, because compare reads them for every pair
  	// of rows.
  	m_szSortId = szId;
  	m_bSortUp = bSortUp;
  	
  	// Sorting runs on a copy; a new Vector of the sorted copy then replaces m_data, so init can
  	// still clear and refill it afterwards.
  	Object[] a = m_data.toArray();
  	Arrays.sort(a, this);
  	m_data = new Vector(Arrays.asList(a));
  }
  
	@Override
	public boolean equals(Object obj) {
	  return false;
  }
  
	public int compare(Object o1, Object o2) {
		// When the sort id names no column (null or "[selection]"), every pair compares equal, and
		// the stable object sort keeps the current order.
		int i = m_colIds.indexOf(m_szSortId);
		
		if(i < 0) {
			return 0;
		}
		
		List row1 = (List) o1;
		List row2 = (List) o2;
		
		// Ignores case: sorting up by COL0, "RContents blah 0" comes before "tContents blah 0"
		// because 'r' is less than 't'.
		int r = ((String)row1.get(i)).compareToIgnoreCase((String)row2.get(i));
		
		// For a descending sort, negating the result reverses the order of every unequal pair.
		if(!m_bSortUp) {
			r *= -1;
		}
		
		return r;
  }
}
