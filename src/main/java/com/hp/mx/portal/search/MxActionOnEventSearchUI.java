/*
 * Builds, restores and saves the criteria of an action-on-events search for a web page with an
 * events frame and a systems frame. loadCriteriaLists fills the name, DB-name and prototype-object
 * maps from the criteria factory, event criteria first and then device criteria. The other methods
 * depend on those maps being filled first. loadSearchCriteria turns numbered request parameters
 * into grouped CriteriaDataObject lists and keeps one list per frame. loadSearch and
 * loadCurrentActionOnEvents write JavaScript statements that rebuild the criteria rows in the
 * browser, either from a saved query or from the kept lists. The saveActionOnEventsSearch variants
 * turn the kept lists into a new hidden query or into the criteria of an existing query.
 */
package com.hp.mx.portal.search;

import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.CriteriaValue;
import com.hp.mx.core.querymanager.criteria.OperationMode;
import com.hp.mx.core.querymanager.criteria.SWComponentObject;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.portal.actiononevents.ActionOnEventsUtil;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;
import com.hp.mx.portal.ui.MxDateAndTime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/**
 * Event search UI whose query type is fixed to EVENT. It keeps the criteria of the events frame
 * and the systems frame in two separate lists, so the two frames can be edited, rebuilt and saved
 * on their own.
 */
public class MxActionOnEventSearchUI extends MxEventSearchUI {
	
	/**
	 * DB names of the criteria offered for action on events, set by loadCriteriaLists. loadSearch
	 * uses contains() on it to tell criteria that belong in the events frame from those that
	 * belong in the systems frame.
	 */
	protected List m_ActOnEvtCritList;
	
	/**
	 * Criteria built by loadSearchCriteria when the request's inframe is "events". Null means
	 * nothing has been loaded yet, and loadCurrentActionOnEvents then falls back to the saved
	 * query or to one blank row.
	 */
	protected List m_ActOnEvtEventCriteriaList;

	/**
	 * Criteria built by loadSearchCriteria when inframe is "systems". It is also the source for
	 * the no-argument getNoOfSystemNameValues count.
	 */
	protected List m_ActOnEvtSystemCriteriaList;
	
	/**
	 * Query id exactly as given to setQueryId, stored as a string without being parsed.
	 */
	protected String m_queryId;
	
    /**
     * Constructor
     */
    public MxActionOnEventSearchUI() {
        super();
        // The query type is set after the superclass constructor has run, so this call decides the
        // type of the object.
        super.setQueryType(QueryType.EVENT);
    }
    
    // Set the QueryId
    public int setQueryId(String queryId) {
    	m_queryId = queryId;
    	// Returns 0 whatever the argument is.
    	return 0;
    }
    
    /**
     * Nulling both lists makes the next loadCurrentActionOnEvents call behave as if no current
     * criteria exist: it loads the saved query when editing and writes a blank row otherwise.
     */
    public void resetActOnEvtCriteria() {
		m_ActOnEvtEventCriteriaList = null;
		m_ActOnEvtSystemCriteriaList = null;
		clearEventTypeTrees();
    }	
	
	@Override
	public void dumpInitCriteriaListBox(JspWriter out) {
		try {
			Iterator criteriaIter;
			Object oCritName;
			Object oCritDBName;
			int i = 0;
			
			// Options come out in the order of m_InitCriteriaNameList, which loadCriteriaLists
			// fills with the event criterion names first and the system names after them.
			criteriaIter = m_InitCriteriaNameList.iterator();

			out.print( "<select id='criteria' onClick='javascript:storeClickedCriteria(this);' onChange='updateCompBox(this)'>");
			
			while (criteriaIter.hasNext()) {
				oCritName = criteriaIter.next();
				oCritDBName = m_CritDBNameForNameMap.get(oCritName);
				// A name with no DB name in this map is skipped and does not use up an index, so
				// option values count only the options actually written. Example: with names A, B,
				// C and B unmapped, A gets value 0 and C gets value 1.
				if (oCritDBName != null) {
					out.print("<option value='" + i + "' name='" + oCritDBName + "' id='" + oCritDBName + "'");
					// The event severity criterion is preselected, so it is what the comparator
					// box shows first.
					if (oCritDBName.equals("CriteriaByEventSeverity")) {
						out.print(" SELECTED");
					}
					out.print(">" + oCritName + "</option>");
					i++;
				}
			}
			out.print("</select>");
			
		} catch (Throwable e) {
			System.out.println("dump criteria list error: " + e);
		}
	}
	
	@Override
	protected void loadCriteriaLists(int filtered) {
		CriteriaDataObjectFactory criteriaFactory;
		List criteriaList;
		CriteriaDataObject oCriteria;
		Iterator criteriaIter;
		Object oCrit;
		Object oCritDB;
		int i;
		
		try {
			criteriaFactory = m_queryCtrlr.getCriteriaFactory();
			criteriaList = null;
			
			// get the list of names of the events criteria
			criteriaList = criteriaFactory.getActionOnEventsCriteriaNameList();
			// Kept so that loadSearch can check later whether a saved criterion belongs to the
			// events frame.
			m_ActOnEvtCritList = criteriaList;
			
			// The title table maps each localized display name (key) to its DB name (value), as
			// the loop below reads it. m_CritNameForDBNameMap is the reverse of this map.
			m_CritDBNameForNameMap = m_queryCtrlr.getCriteriaTitleTable(criteriaList, 
																		m_locale);
		
			// fill in the internal array list of names
			i = 0;
			criteriaIter = m_CritDBNameForNameMap.keySet().iterator();
			// The lists and maps are created anew on every call, so entries from an earlier locale
			// or filter setting do not remain.
			m_InitCriteriaDBNameList = new ArrayList();
			m_InitCriteriaNameList = new ArrayList();
			
			m_CritNameForDBNameMap = new HashMap();
			m_CritCoalObjForDBNameMap = new HashMap();
			m_CritObjForDBNameMap = new HashMap();
		
			// Initialize the text and numeric criteria lists
			m_TextCriteriaList = new ArrayList();
			m_NumericCriteriaList = new ArrayList();
			
			while (criteriaIter.hasNext()) {
				oCrit = criteriaIter.next();
				oCritDB = m_CritDBNameForNameMap.get(oCrit);
				m_InitCriteriaNameList.add(oCrit);
				m_InitCriteriaDBNameList.add(oCritDB);
				m_CritNameForDBNameMap.put(oCritDB, oCrit);
				
				// Two prototypes are kept for each criterion, both with their value selection tree
				// set for the locale. The coalesced one is what loadSearchCriteria clones to build
				// request criteria. The plain one goes into m_CritObjForDBNameMap.
				oCriteria = criteriaFactory.getObjectFromCoalesced(oCritDB.toString());
				oCriteria = m_queryCtrlr.setCriteriaValueSelectionTree(oCriteria, m_locale);
				m_CritCoalObjForDBNameMap.put(oCritDB, oCriteria);
				
				oCriteria = criteriaFactory.getObject(oCritDB.toString());
				oCriteria = m_queryCtrlr.setCriteriaValueSelectionTree(oCriteria, m_locale);
				m_CritObjForDBNameMap.put(oCritDB, oCriteria);
			
				getComparatorsForCriteria(oCritDB.toString());
			}
			// now get the list of names of the system criteria
			if (filtered == 0)
				criteriaList = criteriaFactory.getCriteriaNameListByType(QueryType.DEVICE.getOrdinal());
			else
				criteriaList = criteriaFactory.getFilteredNameListByTypeFromCoalesced(QueryType.DEVICE.getOrdinal());
			
			// System titles go into their own map, m_CritDBNameForSysNameMap, but are appended to
			// the same name lists and reverse map as the event criteria.
			m_CritDBNameForSysNameMap = m_queryCtrlr.getCriteriaTitleTable(criteriaList, 
																		m_locale);
		
			i = 0;
			criteriaIter = m_CritDBNameForSysNameMap.keySet().iterator();
			
			// Repeats the event loop's steps, so the shared name lists hold event criteria first
			// and system criteria after them.
			while (criteriaIter.hasNext()) {
				oCrit = criteriaIter.next();
				oCritDB = m_CritDBNameForSysNameMap.get(oCrit);
				m_InitCriteriaNameList.add(oCrit);
				m_InitCriteriaDBNameList.add(oCritDB);
				m_CritNameForDBNameMap.put(oCritDB, oCrit);
				
				oCriteria = criteriaFactory.getObjectFromCoalesced(oCritDB.toString());
				oCriteria = m_queryCtrlr.setCriteriaValueSelectionTree(oCriteria, m_locale);
				m_CritCoalObjForDBNameMap.put(oCritDB, oCriteria);
				
				oCriteria = criteriaFactory.getObject(oCritDB.toString());
				oCriteria = m_queryCtrlr.setCriteriaValueSelectionTree(oCriteria, m_locale);
				m_CritObjForDBNameMap.put(oCritDB, oCriteria);
			
				getComparatorsForCriteria(oCritDB.toString());
			}
			
		} 
		catch (Throwable e) {
			// The maps may be only partly filled if an error stops the loops.
			System.out.println("load criteria error: " + e);
		}
	}
	
	
	/**
	 * loadSearchCriteria
	 * load the criteria[number]. namefield values into the actionOnEvent critiera List
	 * @param request HttpServletRequest 
	 */
	@Override
	public void loadSearchCriteria(HttpServletRequest request) {
		List criteriaListToLoad;
		CriteriaDataObjectFactory criteriaFactory;
		CriteriaDataObject oCriteria;
		CriteriaDataObject oDummyCriteria;
		int iCritNo;
		String sCriteria;
		String sComparator;
		String sValue;
		String sInclude;
		String sLastCriteriaPrimitiveName;
		String sLastInclude;
		OperationMode oComparator;
		OperationMode oLastComparator;
		OperationMode oCurrIncl;
		int queryId;
		boolean bFirst;
		Map modeMap;
		String sCurrIncl;
		String sCriteriaPrimitiveName;


		// Reads rows from the request parameters, merges consecutive rows into
		// CriteriaDataObjects, and stores the resulting list for the frame named by inframe.
		queryId = -1;
		iCritNo = 0;
		oComparator = null;
		oLastComparator = null;		
		modeMap = null;
		bFirst = true;
		
		try {
			criteriaListToLoad = new ArrayList();
			criteriaFactory = m_queryCtrlr.getCriteriaFactory();
			oCriteria = null;
			sCriteria = "";
			sComparator = "";
			sValue = "";
			sInclude = "";
			sLastCriteriaPrimitiveName = "";
			sLastInclude = "";
			
			// if not all criteria 
			if (request.getParameter("isAll") == null) {
				// Rows are read as crit0/comp0/val0/incl0, then crit1 and so on, until the first
				// critN that is absent. Example: with crit0, crit1 and crit3 present, only two
				// rows are read.
				while (request.getParameter("crit" + iCritNo) != null) {
					sCriteria = request.getParameter("crit" + iCritNo);
					sComparator = request.getParameter("comp" + iCritNo);
					sValue = request.getParameter("val" + iCritNo);
					sInclude = request.getParameter("incl" + iCritNo);
					
					
					// Dates typed for the time criterion are turned into epoch-millisecond
					// strings, using the preferred locale and time zone, so the stored value is
					// numeric. loadSearch does the reverse.
					if(sCriteria.equals(m_TimeCriteria)){
						
						
						// A dash after the first character marks a range. Each side is parsed on
						// its own and the two are joined again as "minMillis-maxMillis".
						if(sValue.indexOf("-") > 0){						 
							String[] sTimeRange = sValue.split("-");
							MxDateAndTime minDateTime = new MxDateAndTime(m_localePreferred, m_timeZone); 
							MxDateAndTime maxDateTime = new MxDateAndTime(m_localePreferred, m_timeZone); 
							minDateTime.checkDateTime(sTimeRange[0]);
							maxDateTime.checkDateTime(sTimeRange[1]);
							long lMinDateTime = minDateTime.getTimeInMillis();
							long lMaxDateTime = maxDateTime.getTimeInMillis();
							
							StringBuffer sNewRange = new StringBuffer(Long.toString(lMinDateTime));
							sNewRange.append("-" + Long.toString(lMaxDateTime));
							
							sValue = sNewRange.toString();							
						} else{
							// A single value is converted unless the include parameter is "days",
							// in which case the value is kept exactly as typed.
							if (!sInclude.equals("days")){
								MxDateAndTime dateTime = new MxDateAndTime(m_localePreferred, m_timeZone);
								dateTime.checkDateTime(sValue);
								long lDateTime = dateTime.getTimeInMillis();
								sValue = Long.toString(lDateTime);
							}
						}						
					}						

					
					// This cleared clone holds only the current row's value. It is used to get the
					// primitive name for the grouping test, while the values themselves build up
					// in oCriteria.
					oDummyCriteria = (CriteriaDataObject)((CriteriaDataObject)m_CritCoalObjForDBNameMap.get(sCriteria)).clone();
					oDummyCriteria.clearCriteriaDataValueList();
					
					// With comparator "none" the value is added without a mode, and m_isMode
					// stands in as the comparator so that the include and exclude tests below
					// still have a mode to check.
					if (! sComparator.equals("none") ) {
						oComparator = (OperationMode)m_CompObjForName.get(sComparator);
						oDummyCriteria.addCriteriaValue(sValue, oComparator);
					} else {
						oDummyCriteria.addCriteriaValue(sValue);
						oComparator = m_isMode;
					}

					// On the first row the previous comparator is set to the current one, so the
					// include-state comparison cannot start a new group by itself.
					if (bFirst)
						oLastComparator = oComparator;
					
					// if this is a different criteria than the last one
					//    OR it is the same software component criteria as the last one but the include is different from the last include
					//    OR
					//    its the same as the last one but the comparator indicates a different include state 
					sCriteriaPrimitiveName = oDummyCriteria.getPrimitiveObject().getName();
					// Consecutive rows with the same primitive name and the same include state
					// merge into one object with several values. Example: the rows "severity is
					// critical", "severity is major", "device name is x" produce two objects,
					// severity with two values and device name with one.
					if (   (   !sCriteriaPrimitiveName.equals(sLastCriteriaPrimitiveName)
							|| (    sCriteriaPrimitiveName.equals("CriteriaBySWComponent")
									&&       sLastCriteriaPrimitiveName.equals("CriteriaBySWComponent")
									&& !sInclude.equals(sLastInclude)
								)
							)
						|| (    sCriteriaPrimitiveName.equals(sLastCriteriaPrimitiveName)
								&& oComparator.isInclude() != oLastComparator.isInclude())
						) {
						// save the last one as long as its not the first time through
						if (! bFirst)
							criteriaListToLoad.add(oCriteria);
						else
							bFirst = false;
						// create a new criteria to append to based on the current criteria
						oCriteria = (CriteriaDataObject)((CriteriaDataObject)m_CritCoalObjForDBNameMap.get(sCriteria)).clone();
						oCriteria.clearCriteriaDataValueList();
					}
					
					// add the criteria value to the current criteria
					if (! sComparator.equals("none") )
						oCriteria.addCriteriaValue(sValue, oComparator);
					else
						oCriteria.addCriteriaValue(sValue);
					
					oCurrIncl = null;
					sCurrIncl = "";

					// "none", "", and "days" give no include mode. Any other name is looked up
					// among the comparators, and a name that is not found is kept word for word in
					// sCurrIncl, where it only matters if it equals "is not".
					if (   !sInclude.equals("none") 
						&& !sInclude.equals("") 
						&& !sInclude.equals("days")) {
						oCurrIncl = (OperationMode)m_CompObjForName.get(sInclude);
						
						if(oCurrIncl == null)
							sCurrIncl = sInclude;
						else if (oCurrIncl.isInclude())
							sCurrIncl = "is";
						else sCurrIncl = "is not";				
					}
					
					// these comparator ids mark the criteria as an exclude criteria
					if (   oComparator.getID() == 1
						|| sCurrIncl.equals("is not")
						|| oComparator.getID() == 3
						|| oComparator.getID() == 7
						|| oComparator.getID() == 11
						|| oComparator.getID() == 9
						|| oComparator.getID() == 5
                        ) {
						
						oCriteria.setExcludeCriteriaFlag();
					}
					else
						oCriteria.setIncludeCriteriaFlag();

					iCritNo++;
					
					// Remembered so the next row can be checked against this one by the grouping
					// test.
					sLastCriteriaPrimitiveName = sCriteriaPrimitiveName;
					oLastComparator = oComparator;
					sLastInclude = sInclude;
				}
				// save the last one as long as its not the first time through
				if (oCriteria != null)
					criteriaListToLoad.add(oCriteria);
			} else {
				// With isAll present, a single all-criteria object replaces the rows: all event
				// types, or all devices when inframe is "systems".
				sCriteria = "CriteriaByAllEventTypes";
				if (request.getParameter("inframe") != null)
					if (request.getParameter("inframe").equals("systems"))
						sCriteria = "CriteriaAllDevice";
					
				oCriteria = criteriaFactory.getObject(sCriteria);
				oCriteria = m_queryCtrlr.setCriteriaValueSelectionTree(oCriteria, m_locale);
				criteriaListToLoad.add(oCriteria);
			}
			
			
			
			// The field refers to this same list object, so the event type tree criteria added
			// below also end up in the stored list. An inframe value other than "events" or
			// "systems" leaves both fields unchanged.
			if (request.getParameter("inframe").equals("events")) {
				m_ActOnEvtEventCriteriaList = criteriaListToLoad;
			} else if (request.getParameter("inframe").equals("systems")) {
				m_ActOnEvtSystemCriteriaList = criteriaListToLoad;
			}
			
			// Now, if we are processing the event search criteria, process the
			// Special eventtype, include and exclude trees
			if (m_includeEventTypeSelTree != null
				&& request.getParameter("EventTypeIncludeTree") != null
				&& ! m_includeEventTypeSelTree.isSelectionEmpty()) {
							
				oDummyCriteria = (CriteriaDataObject)((CriteriaDataObject)m_CritCoalObjForDBNameMap.get("CriteriaByEventType")).clone();
				oDummyCriteria.clearCriteriaDataValueList();
				oDummyCriteria.setIncludeCriteriaFlag();
				setCriteriaValuesFromTree(m_includeEventTypeSelTree, oDummyCriteria);
				criteriaListToLoad.add(oDummyCriteria);
			}
			// The exclude tree follows the same rule, with the EventTypeExcludeTree parameter, and
			// adds one EventType criterion with the exclude flag.
			if (m_excludeEventTypeSelTree != null
				&& request.getParameter("EventTypeExcludeTree") != null
				&& ! m_excludeEventTypeSelTree.isSelectionEmpty()) {
				
				oDummyCriteria = (CriteriaDataObject)((CriteriaDataObject)m_CritCoalObjForDBNameMap.get("CriteriaByEventType")).clone();
				oDummyCriteria.clearCriteriaDataValueList();
				oDummyCriteria.setExcludeCriteriaFlag();
				setCriteriaValuesFromTree(m_excludeEventTypeSelTree, oDummyCriteria);
				criteriaListToLoad.add(oDummyCriteria);
			}
		} 
		catch (Throwable e) {
			// If the failure happens before the list is stored, the frame keeps its earlier list.
			System.out.println("load Search error: " + e);
		}
		
	}

	
	public void loadSearch(String critType, String queryId, JspWriter out) {
		
		Query queryToLoad;
		List criteriaList;
		Iterator critIter;
		CriteriaDataObject oCurrCrit;
		Object oCritName;
		CriteriaValue timeObject;
		List tagList;
		Iterator tagIter;
		List values;
		List validCritValues;
		Iterator valueIter;
		Object obj;
		long lDateTime;
		MxDateAndTime dateTime;
		StringBuffer sNewTimeRange;
		String[] sTimeRange;
		Object oValue;
		String sCrit;
		String sLastCrit;
		String sLastComp;
		String sComp;
		String sValue;
		String sEncodedValue;
		String sInclude;
		String sAmpmMin;
		String sAmpmMax;
		boolean bCriteriaOutput;
		boolean bOr;
		boolean isSelect;
		boolean isValueResolvable = false;
		String sCurrCritType;
		int iQueryId;
		boolean bAOECritErr = false;
		int sysCritCount;
		
		try {
			
			// A null id writes an empty line and returns, without the trailing calls to
			// ourButtonManager.init and the others.
			if (queryId == null) {
				out.println("");
				return;
			}
			else
				iQueryId = Integer.parseInt(queryId);
			queryToLoad = m_queryCtrlr.getExpandedQuery(iQueryId);
			criteriaList = queryToLoad.getCriteriaList();
			// The number of system name values in the saved query. Further down it is compared
			// with m_sysCritValCrossOver to decide how system name rows are written.
			sysCritCount = getNoOfSystemNameValues(iQueryId);
			
			critIter = criteriaList.iterator();
			oCritName = null;
			sCrit = "";
			sLastCrit = "";
			sLastComp = "";
			sComp = "";
			sValue = "";
			sEncodedValue = "";
			sAmpmMin = "";
			sAmpmMax = "";
			sInclude = "";
			sCurrCritType = "";
			bCriteriaOutput = false; 
			bOr = false;
			isSelect = false;
			
			if (critType.equals("events"))
				sCurrCritType = QueryType.EVENT.toString();
			else if (critType.equals("systems"))
				sCurrCritType = QueryType.DEVICE.toString();
			
			while(critIter.hasNext()) {
				
				oCurrCrit = (CriteriaDataObject)critIter.next();
				// DB names with no display name give an empty sCrit, and the criterion is then
				// skipped.
				oCritName = m_CritNameForDBNameMap.get(oCurrCrit.getName());
				
				 if (oCritName != null)
				 	sCrit = oCritName.toString();
				 else
				 	sCrit = "";
				 
				 	// The events frame shows only criteria in the action-on-events list, and the
				 	// systems frame only those outside it. An event-type criterion outside the
				 	// list, other than CriteriaByAllEventTypes, sets bAOECritErr, so
				 	// throwBadAOECriteriaMessage is written at the end.
				 	if (! m_ActOnEvtCritList.contains(oCurrCrit.getName())
				 		&& critType.equals("events")) 
				 		{
				 		
				 		sCrit = "";
				 		
				 		if (oCurrCrit.getQueryTypeName().equals(QueryType.EVENT.toString())
				 			&& ! oCurrCrit.getName().toString().equals("CriteriaByAllEventTypes")) {
				 			bAOECritErr = true;
				 		}
				 	} else if (m_ActOnEvtCritList.contains(oCurrCrit.getName())
				 			   && critType.equals("systems")) {
				 			   sCrit = "";
				 			   }
				 	
				 		
				 if (! sCrit.equals("")) {
					 // EventType and system name criteria create their own rows further down,
					 // through a tree row or a conditional addRow, so no row is added for them
					 // here.
					 if (! oCurrCrit.getName().equals("CriteriaByEventType") 
						&& ! oCurrCrit.getName().equals(m_SystemNameCriteria))
						out.println("        var oEditRow = addRow(true, \"\");");
					 bCriteriaOutput = true;
					 
					 // Consecutive criteria with the same display name pass true as the bOr
					 // argument of setRowValues.
					 if (sCrit.equals(sLastCrit))
						 bOr = true;
					 else
						 bOr = false;
					
					 
					 sComp = "";
					 // Only the first value, index 0, is read here. loadCurrentActionOnEvents
					 // instead loops over every value.
					 if (oCurrCrit.isHierarchical()) {
						 values = oCurrCrit.getCriteriaDataValueList();
						 oValue = values.get(0);
						 
						 // The comparator comes from the value's kind: the mode string of a
						 // CriteriaValue; for a SWComponentObject, the label of the
						 // m_CompObjForName entry whose ID matches its selected comparison (the
						 // last match wins); none for other kinds.
						 if (oValue instanceof CriteriaValue) {
						 	sComp = ((CriteriaValue)values.get(0)).getModeString();
							tagList = oCurrCrit.getTagIDListForValue(oValue);
						 } else if (oValue instanceof SWComponentObject) {
						 	
						 	SWComponentObject oCurrSWCrit = (SWComponentObject)oValue;
						 	int iCompID = oCurrSWCrit.getSelectedComparison();
						 	Collection cValues = m_CompObjForName.values();
						 	OperationMode oMode;
						 	Iterator valIter = cValues.iterator();
						 	
						 	while (valIter.hasNext()) {
						 		oMode = (OperationMode)valIter.next();
						 		
						 		if (oMode.getID() == iCompID)
						 			sComp = oMode.getLabel();
						 	}
						 	
						 	oCurrCrit = m_queryCtrlr.setCriteriaValueSelectionTree(oCurrCrit, m_locale);
						 	tagList = oCurrCrit.getTagIDListForValue(oCurrSWCrit);
						 } else {
							sValue = oValue.toString();
							sEncodedValue = MxHtmlUtil.encodeJScriptSafeEntities(sValue);
							tagList = oCurrCrit.getTagIDListForValue(sValue);
						 }
						
						// If no comparator was found, it defaults from the include flag. sInclude
						// always follows the flag.
						if (oCurrCrit.getIsIncludeCriteria()) {
							if (sComp == null || sComp.equals("")) 
								sComp = "is";
							sInclude = "is";
							isSelect = true;
						} else {
							if (sComp == null || sComp.equals("")) 
								sComp = "is not";
							sInclude = "is not";
							isSelect = true;
						}
						
						// Replacing the words with their localized labels comes after the
						// defaulting above, so the default comparators are localized too.
						if (sComp.equals("is"))
							sComp = m_isMode.getLabel();
						
						if (sComp.equals("is not"))
							sComp = m_isNotMode;
						
						if (sInclude.equals("is"))
							sInclude = m_isMode.getLabel();
						
						if (sInclude.equals("is not"))
							sInclude = m_isNotMode;
	
						// The tag list is the chain of hierarchy tags for the value, and it
						// decides how many box arguments are written below.
						int numTags = tagList.size();
						
						tagIter = tagList.iterator();
						// For each tag, the tag and the HTML of the next hierarchy box are
						// written. The leaf flag is "true" only where numTags - i == 4. Example:
						// with 6 tags, i = 2 is the leaf. With exactly 4 tags, an extra empty and
						// "any" pair comes first and i = 0 is the leaf.
						if (oCurrCrit.getName().equals("CriteriaBySWComponent")) {
							out.print("       setSWFWHierarchicalValues(oEditRow, ");
							out.print("\"" + oCurrCrit.getName() + "\", \""+ sCrit + "\", \"" + sComp + "\", \"" + sInclude + "\"");
							String sLeaf = "false";
							// if all hier boxes are selected '<any>' is selected at this level
							if (numTags == 4)
								out.println(", " + "\"\"" + ", \"" + m_rbsearch.getString("any") + "\"");
							
							for ( int i = 0; i < numTags; i++ ) {
					    		out.print(", \"" + MxHtmlUtil.encodeJScriptSafeEntities(tagList.get(i).toString()) + "\"");
								if ( numTags - i == 4 )
									sLeaf = "true";
								else
									sLeaf = "false";
								out.print(", \"" + getNextHierBoxHTML(tagList.get(i).toString(), oCurrCrit.getName(), sLeaf) + "\"");
							}
					 		out.println(");");
						} else if (oCurrCrit.getName().equals("CriteriaByEventType")) {
							
							// The last tag goes into the include or exclude tag list. A new tree
							// row is written only when the display name or the comparator differs
							// from the previous criterion, so consecutive matching values share
							// one tree row.
							boolean isInclude = true;
							
							if (! (sComp.equals("is") ))
								isInclude = false;
							
							if (isInclude)
								m_includeEventTypeTagList.add(tagList.get(tagList.size() - 1));
							else
								m_excludeEventTypeTagList.add(tagList.get(tagList.size() - 1));
							
							if (! sCrit.equals(sLastCrit) 
								|| (sCrit.equals(sLastCrit) && ! sComp.equals(sLastComp))) {
								out.println("       oEditRow = addRow(true, \"\");");
								out.println("       convertToTreeDisplay(oEditRow, \"" + oCurrCrit.getName() + "\", \"" +
										     sCrit + "\", " + isInclude + ", \"" + sComp + "\", true);");
							}
						} else {
							// Every tag is written. With fewer than two tags an empty string fills
							// the second place, and then the next-box HTML for the first tag and
							// the select flag follow.
							out.print("       setSimpleHierarchicalValues(oEditRow, ");
							out.print("\"" + oCurrCrit.getName() + "\", \""+ sCrit + "\", \"" + sComp + "\"");
							while ( tagIter.hasNext() ) {
								out.print(", \"" + MxHtmlUtil.encodeJScriptSafeEntities(tagIter.next().toString()) + "\"");
							}
							if (tagList.size() < 2)
								out.print(", \"\"");
							out.print(", \"" + getNextHierBoxHTML(tagList.get(0).toString(), oCurrCrit.getName(), "true") + "\"");
							if (isSelect)
								out.print(", \"true\"");
							else
								out.print(", \"false\"");
					 		out.println(");");
						}
					 } else {
						 // Non-hierarchical criteria also read only the first value. Indexed check
						 // values give their index string, and their comparator comes from the
						 // include flag.
						 values = oCurrCrit.getCriteriaDataValueList();
						 oValue = values.get(0);
						 if (oValue instanceof CriteriaValue) {
							sValue = ((CriteriaValue)values.get(0)).getValueString();
							sEncodedValue = MxHtmlUtil.encodeJScriptSafeEntities(sValue);
							sComp = ((CriteriaValue)values.get(0)).getModeString();
						 } else if (oValue instanceof IndexedCheckDataObject) {
							 sValue = ((IndexedCheckDataObject)values.get(0)).getIndexStr();
							 sEncodedValue = MxHtmlUtil.encodeJScriptSafeEntities(sValue);
							 
							 if (oCurrCrit.getIsIncludeCriteria()) 
								sComp = "is";
							 else
								sComp = "is not";
						 } else {
							sValue = oValue.toString();
							sEncodedValue = MxHtmlUtil.encodeJScriptSafeEntities(sValue);
							
							if (oCurrCrit.getIsIncludeCriteria()) 
								sComp = "is";
							else
								sComp = "is not";
						 }
						 
						 if (oCurrCrit.getIsIncludeCriteria()) 
								sInclude = "is";
							else
								sInclude = "is not";
						
						// if this is a time criteria then get the date string from the MxDateAndTime 
						// object stored in the CriteriaValue object
						
						if (oCurrCrit.getName().equals(m_TimeCriteria)) {
							   
							if(sValue.indexOf("-") > 0){						 
								sTimeRange = sValue.split("-");
									
								lDateTime = Long.parseLong(sTimeRange[0]);
								dateTime = new MxDateAndTime(m_localePreferred, m_timeZone);
								dateTime.setDate(lDateTime);
								
								sNewTimeRange = new StringBuffer(dateTime.getDateString());
								sNewTimeRange.append(" " + dateTime.getTimeString());
								
								if(dateTime.getUseAMPM()){
									if(dateTime.getIsTimeAM()){
										sAmpmMin = "am";
									}else
										sAmpmMin = "pm";							
								}

								lDateTime = Long.parseLong(sTimeRange[1]);
								dateTime.setDate(lDateTime);
								sNewTimeRange.append("-" + dateTime.getDateString());
								sNewTimeRange.append(" " + dateTime.getTimeString());
								
								if(dateTime.getUseAMPM()){
									if(dateTime.getIsTimeAM()){
										sAmpmMax = "am";
									}else
										sAmpmMax = "pm";							
								}

								
								sValue = sNewTimeRange.toString();
								
								sEncodedValue = MxHtmlUtil.encodeJScriptSafeEntities(sValue);
																						
							} else{
							
								timeObject = (CriteriaValue)oValue;
								// A single value whose mode is 17 or 18 is shown as stored. Any
								// other mode is parsed as milliseconds and formatted.
								if(17 != timeObject.getMode() 
										&& 18 != timeObject.getMode())
								{	
									
									lDateTime = Long.parseLong(sValue);
									dateTime = new MxDateAndTime(m_localePreferred, m_timeZone);
									dateTime.setDate(lDateTime);
									sValue = dateTime.getDateString() + " " + dateTime.getTimeString();
									sEncodedValue = MxHtmlUtil.encodeJScriptSafeEntities(sValue);
									if(dateTime.getUseAMPM()){
										if(dateTime.getIsTimeAM()){
											sAmpmMin = "am";
										}else
											sAmpmMin = "pm";		
										
									}
								}
							}
						}
						
						// An "is" or "is not" value counts as resolvable only if it matches one of
						// getValuesForCriteria: indexed checks by index string, which also swaps
						// in the check's display text, and other values by toString. Any other
						// comparator always counts as resolvable.
						isValueResolvable = false;
						if (sComp.equals("is") || sComp.equals("is not")) {
									
							validCritValues = getValuesForCriteria(oCurrCrit.getName());
						
							valueIter = validCritValues.iterator();
							obj = null;
							while (valueIter.hasNext()) {
								obj = valueIter.next();
								if (obj instanceof IndexedCheckDataObject 
									&& sValue.equals(((IndexedCheckDataObject)obj).getIndexStr())) {
									sEncodedValue = obj.toString();
									isValueResolvable = true;
									break;
								}
								else if (sValue.equals(obj.toString())) {
									isValueResolvable = true;
									break;
								}
							}
						}
						else
							isValueResolvable = true;

						if (sComp.equals("is"))
							sComp = m_isMode.getLabel();
						
						if (sComp.equals("is not"))
							sComp = m_isNotMode;
						
						// These criteria are turned into a non-hierarchical row, and the
						// comparator and value are then set through fixed firstChild/nextSibling
						// paths, so the client-side row layout must match those paths.
						if (m_ActiveCompForHierCritName.containsKey(oCurrCrit.getName())) {
						    out.println("        var oCritBox = oEditRow.firstChild.nextSibling.firstChild;");						
							out.println("        setSelectOption(oCritBox, \"" + sCrit + "\");");
							out.println("        oEditRow = updateCompBox(oCritBox);");
							out.println("        oEditRow = convertToNonHierarchicalDisplay(oEditRow, " +
											"\"" + oCurrCrit.getName() + "\", \"" + sCrit + "\", \"true" + "\");");
							out.println("        setSelectOption(oEditRow.firstChild.nextSibling.nextSibling.firstChild, \"" + sComp + "\");");
							out.println("        oEditRow.firstChild.nextSibling.nextSibling.nextSibling.firstChild.value = \"" + sEncodedValue + "\";");
						} else {
							// A system name "is" row whose saved count is above
							// m_sysCritValCrossOver gets its value through addRow instead of
							// setRowValues. Example: with a crossover of 10 and 12 values,
							// addRow(true, value) is written.
							if (! oCurrCrit.getName().equals(m_SystemNameCriteria)
									|| ! sComp.equals("is")
									|| sysCritCount <= m_sysCritValCrossOver) {
								if (oCurrCrit.getName().equals(m_SystemNameCriteria))
									out.println("        var oEditRow = addRow(true, \"\");");
								out.println("        setRowValues(oEditRow, \"" + sCrit + "\", \"" + sComp + "\", \"" + sEncodedValue + "\", \"" + bOr + "\", \"" + sAmpmMin + "\", \"" + sAmpmMax + "\");");
							}
							// system name criteria with more values than the cross over
							else 
								out.println("        var oEditRow = addRow(true, \"" + sEncodedValue + "\");");
						}
						
						// An unresolved value is reported and also put into the value box with the
						// localized "invalid" prefix.
						if (! isValueResolvable) {
							out.println("throwInvalidValueMessage(\"" + sEncodedValue + "\");");
							out.println("addInvalidValueToValueBox(oEditRow, \"" + m_rbsearch.getString("invalid") + " " + sEncodedValue + "\");");
						}

					}
					
					// The am/pm values are reset so they do not carry over to the next criterion.
					// The last name and comparator feed bOr and the merging of event type tree
					// rows.
					sLastCrit = sCrit;	
					sLastComp = sComp;
					sAmpmMin = "";
					sAmpmMax = "";
				}
			}
			// One blank row with a refreshed comparator box is written when no criterion matched
			// this frame.
			if (! bCriteriaOutput)
			{
				out.println("        var oEditRow = addRow(true, \"\");");
				out.println("        updateCompBox(oEditRow.firstChild.nextSibling.firstChild);");
			}
			// These calls are written after all rows in every path that reaches here.
			out.println("        ourButtonManager.init();");
			out.println("        clearWorkSpace();");
			out.println("        resizeFrame(50);");
			out.println("        checkJoins();");
			if (bAOECritErr) {
				out.println("        throwBadAOECriteriaMessage();");
			}
		} 
		catch (Throwable e) {
			System.out.println("load Search error: " + e);
		}
	}
	
	/**
	 * loadCurrentActionOnEvents
	 * write the JS that rebuilds the criteria rows from the current action on events
	 * criteria list, or load the saved query when editing without a current list. 
	 * 
	 * @param out JspWriter the surrogate writer for the page
	 */
	public int loadCurrentActionOnEvents(String critType, String queryId, String editOrNew, JspWriter out){
		
		
		Iterator critIter;
		CriteriaDataObject oCurrCrit;
		Object oCritName;
		List tagList;
		Iterator tagIter;
		List values;
		List validCritValues;
		Iterator valueIter;
		Object obj;
		long lDateTime;
		MxDateAndTime dateTime;
		StringBuffer sNewTimeRange;
		String[] sTimeRange;
		Object oValue;
		String sCrit;
		String sLastCrit;
		String sComp;
		String sLastComp;
		String sValue;
		String sEncodedValue;
		String sInclude;
		String sAmpmMin;
		String sAmpmMax;
		boolean bOr;
		boolean isSelect;
		boolean isValueResolvable = false;
		int sysCritCount;
		
		try {
			
			critIter = null;
			// The events frame uses the kept event list. If that list is null and the mode is
			// "edit", the saved query is loaded through loadSearch. Otherwise one blank row is
			// written and the method returns.
			if (critType.equals("events")) {
				if (m_ActOnEvtEventCriteriaList != null)
					critIter = m_ActOnEvtEventCriteriaList.iterator();
				else {
					if (m_ActOnEvtEventCriteriaList == null 
						&& editOrNew.equals("edit")) {
							loadSearch("events", queryId, out);
							return 0;
						}
					out.println("        var oEditRow = addRow(false, \"\");");
					out.println("        updateCompBox(oEditRow.firstChild.nextSibling.firstChild);");
					return 0;
				}
			} else {
				// The systems frame follows the same fallback: kept list, then the saved query
				// when editing, then one blank row.
				if (m_ActOnEvtSystemCriteriaList != null)
					critIter = m_ActOnEvtSystemCriteriaList.iterator();
				else {
					if (m_ActOnEvtSystemCriteriaList == null 
						&& editOrNew.equals("edit")) {
							loadSearch("systems", queryId, out);
							return 0;
						}
					out.println("        var oEditRow = addRow(false, \"\");");
					out.println("        updateCompBox(oEditRow.firstChild.nextSibling.firstChild);");
					return 0;
				}
			}
			
			oCritName = null;
			sCrit = "";
			sLastCrit = "";
			sComp = "";
			sLastComp = "";
			sValue = "";
			sEncodedValue = "";
			sAmpmMin = "";
			sAmpmMax = "";
			sInclude = "";
			bOr = false;
			isSelect = false;
			// Counts system name values in the kept system list, not in the saved query.
			sysCritCount = getNoOfSystemNameValues();
						
			while(critIter.hasNext()) {
				
				oCurrCrit = (CriteriaDataObject)critIter.next();
				sCrit = "";
				// For a critType other than "events" or "systems", sCrit stays empty and each
				// criterion only gets a blank row.
				if (critType.equals("events") 
					|| critType.equals("systems")) {
					if (oCurrCrit != null) {
						oCritName = m_CritNameForDBNameMap.get(oCurrCrit.getName());
						if (oCritName != null)
					 		sCrit = oCritName.toString();
					}
				} 
				
				 if (sCrit != "") {
					 
					 if (sCrit.equals(sLastCrit))
						 bOr = true;
					 else
						 bOr = false;
					 
					sComp = "";	 
					 if (oCurrCrit.isHierarchical()) {
					
						 	// Unresolved criteria give their unresolved value list, so values that
						 	// could not be resolved can still be shown.
						 	if(!oCurrCrit.isResolved())
					 			values = oCurrCrit.getUnresolvedCriteriaValueList();
					 		 	else
					 			values = oCurrCrit.getCriteriaDataValueList();
						 	
						 	
				 			// Unlike loadSearch, every value of a hierarchical criterion is
				 			// written, each in its own row except the EventType and system name
				 			// values.
				 			for(int j = 0; j < values.size(); j++){
				 			oValue = values.get(j);
				 			
				 			if (! oCurrCrit.getName().equals("CriteriaByEventType") 
				 				&& ! oCurrCrit.getName().equals(m_SystemNameCriteria))
				 				out.println("        var oEditRow = addRow(true, \"\");");
				 			
				 			
							 if (oValue instanceof CriteriaValue) {
							 	sComp = ((CriteriaValue)values.get(j)).getModeString();
								tagList = oCurrCrit.getTagIDListForValue(oValue);
							 } else if (oValue instanceof SWComponentObject) {
							 	
							 	SWComponentObject oCurrSWCrit = (SWComponentObject)oValue;
							 	int iCompID = oCurrSWCrit.getSelectedComparison();
							 	Collection cValues = m_CompObjForName.values();
							 	OperationMode oMode;
							 	Iterator valIter = cValues.iterator();
							 	
							 	while (valIter.hasNext()) {
							 		oMode = (OperationMode)valIter.next();
							 		
							 		if (oMode.getID() == iCompID)
							 			sComp = oMode.getLabel();
							 	}
							 	
							 	oCurrCrit = m_queryCtrlr.setCriteriaValueSelectionTree(oCurrCrit, m_locale);
							 	tagList = oCurrCrit.getTagIDListForValue(oCurrSWCrit);
							 } else {
								sValue = oValue.toString();
								sEncodedValue = MxHtmlUtil.encodeJScriptSafeEntities(sValue);
								tagList = oCurrCrit.getTagIDListForValue(sValue);
								
								// Plain values set the comparator from the include flag here, so
								// the defaulting just below leaves it as it is.
								if (oCurrCrit.getIsIncludeCriteria()) {
									sComp = "is";
									isSelect = true;
								} else {
									sComp = "is not";
									isSelect = true;
								}
							 }
							
							if (oCurrCrit.getIsIncludeCriteria()) {
								if (sComp == null || sComp.equals("")) 
									sComp = "is";
								sInclude = "is";
								isSelect = true;
							} else {
								if (sComp == null || sComp.equals("")) 
									sComp = "is not";
								sInclude = "is not";
								isSelect = true;
							}
							
							if (sComp.equals("is"))
								sComp = m_isMode.getLabel();
							
							if (sComp.equals("is not"))
								sComp = m_isNotMode;
							
							if (sInclude.equals("is"))
								sInclude = m_isMode.getLabel();
							
							if (sInclude.equals("is not"))
								sInclude = m_isNotMode;
		
							int numTags = tagList.size();
							
							tagIter = tagList.iterator();
							if (oCurrCrit.getName().equals("CriteriaBySWComponent")) {
								out.print("       setSWFWHierarchicalValues(oEditRow, ");
								out.print("\"" + oCurrCrit.getName() + "\", \""+ sCrit + "\", \"" + sComp + "\", \"" + sInclude + "\"");
								String sLeaf = "false";
								// if all hier boxes are selected '<any>' is selected at this level
								if (numTags == 4)
									out.println(", " + "\"\"" + ", \"" + m_rbsearch.getString("any") + "\"");
								
								for ( int i = 0; i < numTags; i++ ) {
						    		out.print(", \"" + MxHtmlUtil.encodeJScriptSafeEntities(tagList.get(i).toString()) + "\"");
									if ( numTags - i == 4 )
										sLeaf = "true";
									else
										sLeaf = "false";
									out.print(", \"" + getNextHierBoxHTML(tagList.get(i).toString(), oCurrCrit.getName(), sLeaf) + "\"");
								}
						 		out.println(");");
							} else if (oCurrCrit.getName().equals("CriteriaByEventType")) {
								
								boolean isInclude = true;
								
								if (! (sComp.equals("is") ))
									isInclude = false;
								
								if (isInclude)
									m_includeEventTypeTagList.add(tagList.get(tagList.size() - 1));
								else
									m_excludeEventTypeTagList.add(tagList.get(tagList.size() - 1));
	
								if (! sCrit.equals(sLastCrit) 
									|| (sCrit.equals(sLastCrit) && ! sComp.equals(sLastComp))) {
									out.println("       oEditRow = addRow(true, \"\");");
									out.println("       convertToTreeDisplay(oEditRow, \"" + oCurrCrit.getName() + "\", \"" +
											     sCrit + "\", " + isInclude + ", \"" + sComp + "\", true);");
								}
								// Updated here as well, so later EventType values in the same
								// criterion are compared with this one and share its tree row.
								sLastCrit = sCrit;										
								sLastComp = sComp;
								
							} else {
								out.print("       setSimpleHierarchicalValues(oEditRow, ");
								out.print("\"" + oCurrCrit.getName() + "\", \""+ sCrit + "\", \"" + sComp + "\"");
								while ( tagIter.hasNext() ) {
									out.print(", \"" + MxHtmlUtil.encodeJScriptSafeEntities(tagIter.next().toString()) + "\"");
								}
								if (tagList.size() < 2)
									out.print(", \"\"");
								out.print(", \"" + getNextHierBoxHTML(tagList.get(0).toString(), oCurrCrit.getName(), "true") + "\"");
								if (isSelect)
									out.print(", \"true\"");
								else
									out.print(", \"false\"");
						 		out.println(");");
							}
	
				 		}
					 } else {
					 		if(!oCurrCrit.isResolved())
						 		values = oCurrCrit.getUnresolvedCriteriaValueList();
						 	else
						 		values = oCurrCrit.getCriteriaDataValueList();
						 	
					 		
					 	// Every non-hierarchical value gets a new row of its own.
					 	for(int i = 0; i < values.size(); i++){	
					 		
					 		oValue = values.get(i);
					 		
							out.println("        var oEditRow = addRow(true, \"\");");
							if (oValue instanceof CriteriaValue) {
							 	
								sValue = ((CriteriaValue)values.get(i)).getValueString();
								sEncodedValue = MxHtmlUtil.encodeJScriptSafeEntities(sValue);
								// The comparator text is looked up in m_compStringForId by the
								// mode ID, falling back to the value's mode string when the ID is
								// not in that map.
								int iComp = ((CriteriaValue)values.get(i)).getMode();
								Object oComp = m_compStringForId.get(new Integer(iComp));
								if(oComp != null)
									sComp = m_compStringForId.get(new Integer(iComp)).toString();
								else
									sComp = ((CriteriaValue)values.get(i)).getModeString();

							} else if (oValue instanceof IndexedCheckDataObject) {
								
								sValue = ((IndexedCheckDataObject) values.get(i)).getIndexStr();
								sEncodedValue = MxHtmlUtil.encodeJScriptSafeEntities(sValue);
								if (oCurrCrit.getIsIncludeCriteria()) {
									sComp = "is";
								} else {
									sComp = "is not";
								}
							} else {
								sValue = oValue.toString();
								sEncodedValue = MxHtmlUtil.encodeJScriptSafeEntities(sValue);
								if (oCurrCrit.getIsIncludeCriteria()) {
									sComp = "is";
								} else {
									sComp = "is not";
								}
							}
	
							if (oCurrCrit.getIsIncludeCriteria()) {
								sInclude = "is";
							} else {
								sInclude = "is not";
							}
							
							// if this is a time criteria then get the date string from the MxDateAndTime 
							// object stored in the CriteriaValue object
							
							if (oCurrCrit.getName().equals(m_TimeCriteria)) {
								   
								if(sValue.indexOf("-") > 0){						 
									sTimeRange = sValue.split("-");
										
									lDateTime = Long.parseLong(sTimeRange[0]);
									dateTime = new MxDateAndTime(m_localePreferred, m_timeZone);
									dateTime.setDate(lDateTime);
									
									sNewTimeRange = new StringBuffer(dateTime.getDateString());
									sNewTimeRange.append(" " + dateTime.getTimeString());
									
									if(dateTime.getUseAMPM()){
										if(dateTime.getIsTimeAM()){
											sAmpmMin = "am";
										}else
											sAmpmMin = "pm";							
									}
	
									lDateTime = Long.parseLong(sTimeRange[1]);
									dateTime.setDate(lDateTime);
									sNewTimeRange.append("-" + dateTime.getDateString());
									sNewTimeRange.append(" " + dateTime.getTimeString());
									
									if(dateTime.getUseAMPM()){
										if(dateTime.getIsTimeAM()){
											sAmpmMax = "am";
										}else
											sAmpmMax = "pm";							
									}
	
									
									sValue = sNewTimeRange.toString();
									
									sEncodedValue = MxHtmlUtil.encodeJScriptSafeEntities(sValue);
																							
								} else if (!(oValue instanceof CriteriaValue)
										|| (17 != ((CriteriaValue)oValue).getMode()
											&& 18 != ((CriteriaValue)oValue).getMode())) {
										lDateTime = Long.parseLong(sValue);
										dateTime = new MxDateAndTime(m_localePreferred, m_timeZone);
										dateTime.setDate(lDateTime);
										sValue = dateTime.getDateString() + " " + dateTime.getTimeString();
										sEncodedValue = MxHtmlUtil.encodeJScriptSafeEntities(sValue);
										if(dateTime.getUseAMPM())
											if(dateTime.getIsTimeAM())
												sAmpmMin = "am";
											else
												sAmpmMin = "pm";							
								}
							}
							
							isValueResolvable = false;
							if (sComp.equals("is") || sComp.equals("is not")) {
										
								validCritValues = getValuesForCriteria(oCurrCrit.getName());
							
								valueIter = validCritValues.iterator();
								obj = null;
								while (valueIter.hasNext()) {
									obj = valueIter.next();
									if (obj instanceof IndexedCheckDataObject 
										&& sValue.equals(((IndexedCheckDataObject)obj).getIndexStr())) {
										sEncodedValue = obj.toString();
										isValueResolvable = true;
										break;
									}
									else if (sValue.equals(obj.toString())) {
										isValueResolvable = true;
										break;
									}
								}
							}
							else
								isValueResolvable = true;
	
							if (sComp.equals("is"))
								sComp = m_isMode.getLabel();
							
							if (sComp.equals("is not"))
								sComp = m_isNotMode;
							
							if (m_ActiveCompForHierCritName.containsKey(oCurrCrit.getName())) {
							    out.println("        var oCritBox = oEditRow.firstChild.nextSibling.firstChild;");						
								out.println("        setSelectOption(oCritBox, \"" + sCrit + "\");");
								out.println("        oEditRow = updateCompBox(oCritBox);");
								out.println("        oEditRow = convertToNonHierarchicalDisplay(oEditRow, " +
												"\"" + oCurrCrit.getName() + "\", \"" + sCrit + "\", \"true" + "\");");
								out.println("        setSelectOption(oEditRow.firstChild.nextSibling.nextSibling.firstChild, \"" + sComp + "\");");
								out.println("        oEditRow.firstChild.nextSibling.nextSibling.nextSibling.firstChild.value = \"" + sEncodedValue + "\";");
							} else {
								if (! oCurrCrit.getName().equals(m_SystemNameCriteria)
										|| ! sComp.equals("is")
										|| sysCritCount <= m_sysCritValCrossOver) {
									if (oCurrCrit.getName().equals(m_SystemNameCriteria))
										out.println("        var oEditRow = addRow(true, \"\");");
									out.println("        setRowValues(oEditRow, \"" + sCrit + "\", \"" + sComp + "\", \"" + sEncodedValue + "\", \"" + bOr + "\", \"" + sAmpmMin + "\", \"" + sAmpmMax + "\");");
								}
								// system name criteria with more values than the cross over
								else 
									out.println("        var oEditRow = addRow(true, \"" + sEncodedValue + "\");");
							}
							
							if (! isValueResolvable) {
								out.println("throwInvalidValueMessage(\"" + sEncodedValue + "\");");
								out.println("addInvalidValueToValueBox(oEditRow, \"" + m_rbsearch.getString("invalid") + " " + sEncodedValue + "\");");
							}
	
						}
					}
					
					sLastCrit = sCrit;	
					sLastComp = sComp;
					sAmpmMin = "";
					sAmpmMax = "";
				}
				 else
				 {
					// A criterion with no display name gets a blank row with a refreshed
					// comparator box.
					out.println("        var oEditRow = addRow(true, \"\");");
					out.println("        updateCompBox(oEditRow.firstChild.nextSibling.firstChild);");
				}
			}
			out.println("        ourButtonManager.init();");
			out.println("        clearWorkSpace();");
			out.println("        resizeFrame(50);");
			out.println("        checkJoins();");
		} 
		catch (Throwable e) {
			System.out.println("load previous action on events search error: " + e);
		}
		// Returns 0 on every path, errors included.
		return 0;
	}
	
	
	
	/**
	 * Creates a hidden query named by ActionOnEventsUtil.getNextAEHQueryName and returns its id.
	 * It returns 0 when the controller rejects the query, storing the rejected value in
	 * m_InvalidValueMsg, and -1 when any other error happens.
	 */
	public int saveActionOnEventsSearch(QueryType type) {
		

		Query newQuery;

		int queryId;
		Iterator critIter;
		
		queryId = -1;
		critIter = null;
		
		try {
			newQuery = new Query(ActionOnEventsUtil.getNextAEHQueryName(m_queryCtrlr, m_loginBean.getCollectionClient()), type.toString());
			newQuery.setHidden(true);

						
			// Only the list that matches the type is added. Any other type, or a null list, saves
			// a query with no criteria.
			if (type.getOrdinal() == QueryType.EVENT.getOrdinal() && m_ActOnEvtEventCriteriaList != null) {
				critIter = m_ActOnEvtEventCriteriaList.iterator();
				
				while (critIter.hasNext())
					newQuery.addCriteriaObject(((CriteriaDataObject)critIter.next()).getPrimitiveObject(), m_locale);
			}
			if (type.getOrdinal() == QueryType.DEVICE.getOrdinal() && m_ActOnEvtSystemCriteriaList != null) {
				critIter = m_ActOnEvtSystemCriteriaList.iterator();
				
				while (critIter.hasNext())
					newQuery.addCriteriaObject(((CriteriaDataObject)critIter.next()).getPrimitiveObject(), m_locale);
			}
			
			try {
				queryId = m_queryCtrlr.addQuery(newQuery, m_locale);
			}
			catch (InvalidQueryException e) {
				System.out.println("save search error: " + e);
				m_InvalidValueMsg = e.getValue();
				return 0;
			}
			
		} catch (Throwable e) {
			System.out.println("Save Action on Events search error: " + e);
		}
		return queryId;
	}
	
	/**
	 * Always saves an EVENT query that holds both lists, event criteria first. The name comes from
	 * the collection controller rather than the login bean's collection client.
	 */
	public int saveActionOnEventsSearch() {
		
		Query newQuery;
		int queryId;
		Iterator critIter;
		
		queryId = -1;
		critIter = null;
		
		try {
			newQuery = new Query(ActionOnEventsUtil.getNextAEHQueryName(m_queryCtrlr, m_collectionCtrlr), QueryType.EVENT.toString());
			newQuery.setHidden(true);

						
			// A null list is skipped, so a query may hold only one kind of criteria or none at
			// all.
			if (m_ActOnEvtEventCriteriaList != null) {
				critIter = m_ActOnEvtEventCriteriaList.iterator();
				
				while (critIter.hasNext())
					newQuery.addCriteriaObject(((CriteriaDataObject)critIter.next()).getPrimitiveObject(), m_locale);
			}
			if (m_ActOnEvtSystemCriteriaList != null) {
				critIter = m_ActOnEvtSystemCriteriaList.iterator();
				
				while (critIter.hasNext())
					newQuery.addCriteriaObject(((CriteriaDataObject)critIter.next()).getPrimitiveObject(), m_locale);
			}
			
			try {
				queryId = m_queryCtrlr.addQuery(newQuery, m_locale);
			}
			catch (InvalidQueryException e) {
				System.out.println("save search error: " + e);
				m_InvalidValueMsg = e.getValue();
				return 0;
			}
			
		} catch (Throwable e) {
			System.out.println("Save Action on Events search error: " + e);
		}
		return queryId;
	}
	
	/**
	 * Replaces the criteria of an existing query with the primitives of the list that matches the
	 * type. An id of 0 returns -1, and a null list leaves the query with an empty criteria list.
	 */
	public int saveActionOnEventsSearch(int iQueryId, QueryType type) {
		

		Query queryToEdit;
		List newCriteriaList;
		Iterator critIter;
		
		critIter = null;
		
		try {
			if (iQueryId == 0)
				return -1;
			
			queryToEdit = m_queryCtrlr.getExpandedQuery(iQueryId);
			newCriteriaList = new ArrayList();
			
			if (type.getOrdinal() == QueryType.EVENT.getOrdinal() && m_ActOnEvtEventCriteriaList != null) {
				critIter = m_ActOnEvtEventCriteriaList.iterator();
				
				while (critIter.hasNext())
					newCriteriaList.add(((CriteriaDataObject)critIter.next()).getPrimitiveObject());
			}
			if (type.getOrdinal() == QueryType.DEVICE.getOrdinal() && m_ActOnEvtSystemCriteriaList != null) {
				critIter = m_ActOnEvtSystemCriteriaList.iterator();
				
				while (critIter.hasNext())
					newCriteriaList.add(((CriteriaDataObject)critIter.next()).getPrimitiveObject());
			}
			
			queryToEdit.setCriteriaList(newCriteriaList);
			try {
				m_queryCtrlr.modifyQuery(queryToEdit, m_locale);
			}
			catch (InvalidQueryException e) {
				System.out.println("save search error: " + e);
				m_InvalidValueMsg = e.getValue();
				// A rejected change returns 0 and stores the rejected value in m_InvalidValueMsg.
				// Any other error is printed and the id is still returned.
				return 0;
			}
			
		} catch (Throwable e) {
			System.out.println("Edit Action on Events search error: " + e);
		}
		return iQueryId;
	}
	
	/**
	 * Returns the kept list itself, so a caller's changes affect what is later saved.
	 */
	public List getEventCriteriaList() {
		return m_ActOnEvtEventCriteriaList;
	}
		
	public List getSystemCriteriaList() {
		return m_ActOnEvtSystemCriteriaList;
	}

	/**
	 * Adds up the value counts of the include system name criteria in the kept system list.
	 * Example: two include criteria with 3 and 2 values give 5. Exclude criteria are not counted,
	 * and a null list gives 0.
	 */
	protected int getNoOfSystemNameValues() {
    	int noOfSysNameValues = 0;
    	Iterator iter;
    	CriteriaDataObject oCriteria;
    	
    	try {
    		if (m_ActOnEvtSystemCriteriaList != null) {
    			iter = m_ActOnEvtSystemCriteriaList.iterator();
    			oCriteria = null;
    			
    			while (iter.hasNext()) {
    				oCriteria = (CriteriaDataObject)iter.next();
    				if (oCriteria.getName().equals(m_SystemNameCriteria)
    					&& oCriteria.getIsIncludeCriteria()) {
    						noOfSysNameValues += oCriteria.getCriteriaDataValueList().size();
    				}
    			}
    		}
    	} catch (Throwable e) {
    		System.out.println("get sys value count error: " + e);
    	}
    	return noOfSysNameValues;
    }
}
