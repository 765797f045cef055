/*
 * Turns a basic search request (the "search" and "type" parameters) into device query criteria. It
 * either keeps one criteria object in the inherited m_LoadedCriteriaList, or builds a dynamic
 * device query and registers it with m_queryCtrlr. It can also write JavaScript that fills a
 * criteria row on the page with the same search. Every method prints its errors instead of
 * throwing them.
 */
package com.hp.mx.portal.search;

import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

public class MxSystemSearchUI extends MxSearchUI 
{
	public MxSystemSearchUI()
	{
		super();
		// Fixes the inherited query type to DEVICE for every instance.
		super.setQueryType(QueryType.DEVICE);
	}
	
	public void loadBasicSearchCriteria(HttpServletRequest request)
	{
		int queryId = -1;
		
		int iCritNo = 0;
		
		try 
		{
			// The list is replaced on each call, so it holds only this request's criteria; if a
			// later step fails, the list stays empty.
			m_LoadedCriteriaList = new ArrayList();
			
			String sSearchString = request.getParameter("search");
			String sSearchType = request.getParameter("type");

			String sCriteria = "CriteriaByNameComparison";
			
			// Only the exact value "attrs" selects attribute criteria; null or any other type,
			// such as "name", keeps the name comparison.
			if (sSearchType != null && sSearchType.equals("attrs"))
			{
				sCriteria = "BasicAttributeSearchCriteria";
			}
			//otherwise it must be a "name" search
			
			//Create a criteria object that will hold the users system criteria selection
			CriteriaDataObjectFactory criteriaFactory = m_queryCtrlr.getCriteriaFactory();

			CriteriaDataObject oCriteria = criteriaFactory.getObject(sCriteria);

			oCriteria.addCriteriaValue(sSearchString);
			
			m_LoadedCriteriaList.add(oCriteria);
		}
		catch (Throwable e)
		{
			System.out.println("load Basic Search Criteria error: " + e);
		}		
	}

	public void loadFromBasicSearch(String searchString, String searchType, JspWriter out)
	{
		try 
		{
			// The script finds each box by its position next to the previous one in the new row.
			// Each box is looked up only after the update call for the box before it.
			out.println("    var oNewRow = addRow(false, \"\");");

			out.println("    var oCritBox = oNewRow.firstChild.nextSibling.firstChild;");
			
			// A null searchType throws here; the catch below leaves only the lines already
			// written.
			if (searchType.equals("name"))
				out.println("    setSelectOptionById(oCritBox, \"" + this.m_SystemNameCriteria + "\");");
			else
				out.println("    setSelectOptionById(oCritBox, \"" + this.m_CommonAttrsCriteria + "\");");

			out.println("    updateCompBox(oCritBox);");

			out.println("    var oCompBox = oCritBox.parentNode.nextSibling.firstChild;");

			out.println("    setSelectOption(oCompBox, \"" + this.m_containsMode + "\");");			
			
			out.println("    updateValueBox(oCompBox, \"false\");");
			
			out.println("    var oValBox = oCompBox.parentNode.nextSibling.firstChild;");
			out.println("    oValBox.value = \"" + escapeJsString(searchString) + "\";");
		}
		catch (Throwable e)
		{
			System.out.println("load from Basic Search Criteria error: " + e);
		}		
	}

	/**
	 * Escapes a value so it can be placed inside a double-quoted JavaScript string
	 * in a script block. A null value is returned unchanged.
	 */
	private static String escapeJsString(String value)
	{
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char ch = value.charAt(i);
			switch (ch)
			{
				case '\\': sb.append("\\\\"); break;
				case '"': sb.append("\\\""); break;
				case '\'': sb.append("\\'"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	* run query from select criteria online data source
	*/
	public int runBasicSystemSearch(HttpServletRequest request)
	{
	
		int queryId = -1;

		try 
		{		
			String sSearchString = request.getParameter("search");
			String sSearchType = request.getParameter("type");
		
			String sCriteria = "CriteriaByNameComparison";

			// Unlike loadBasicSearchCriteria, a missing type here also selects the attribute
			// search.
			if (sSearchType==null || sSearchType.equals("attrs"))
			{
				sCriteria = "BasicAttributeSearchCriteria";
			}

			//Create a criteria object that will hold the users system criteria selection
			CriteriaDataObjectFactory criteriaFactory = m_queryCtrlr.getCriteriaFactory();

			CriteriaDataObject oCriteria = criteriaFactory.getObject(sCriteria);

			oCriteria.addCriteriaValue(sSearchString);

			Query newQuery = new Query("Dynamic", QueryType.DEVICE.toString());

			newQuery.setDynamic(true);
			newQuery.addCriteriaObject(oCriteria, m_locale);

			try {
				// A successful add returns the new query id. An invalid value returns 0 and stores
				// the offending value in m_InvalidValueMsg. Any other failure returns -1.
				queryId = m_queryCtrlr.addQuery(newQuery, m_locale);
			} catch (InvalidQueryException iqe) {
					System.out.println("save search error: " + iqe);
					m_InvalidValueMsg = iqe.getValue();
					return 0;
			}

		}
		catch (Throwable t) 
		{
			System.out.println("Output error: " + t);
		}

		return queryId;
	}		
}
