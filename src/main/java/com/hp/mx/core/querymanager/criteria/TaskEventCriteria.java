/*
 * Filters notices by the operation of their job. The constructor adds a join from Notices to jobs,
 * and the selected values, held as Integer operation ids, become tests on jobs.operationId.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;

import java.util.Locale;

public class TaskEventCriteria extends CriteriaDataObject 
   	implements ListCriteriaDataObject  {

    protected String toStringText = new String("task events");
    
	static final long serialVersionUID = 8586134478776672614L;

	public TaskEventCriteria()
	{
		setServerSideQueryData();
	}
	
	public void setServerSideQueryData()
	{
		// need to join to the jobs table since operationid is stored there, not on Notices
		addJoinDataObject(new JoinDataObject("JOIN", "jobs", "Notices.noticeId = jobs.noticeId")); 
	}

	public void getData()
	{
		
	}

    public String toString()
    {
        return toStringText;
    }
    
    public void setToString(String text)
    {
        toStringText = text;
    }
	
	public String getIncludeWhereString(Locale localeToUse) 
	{
		StringBuffer sb = new StringBuffer(250);
        
		// The first id opens a parenthesis that is closed only when something was written. Ids 5
		// and 7 give " ( jobs.operationId = 5 OR  jobs.operationId = 7 ) ", and an empty list
		// gives an empty string.
		for (int x=0;x<myCriteriaDataValueList.size(); ++x) {
			Integer opid = (Integer) myCriteriaDataValueList.elementAt(x);
			if (x > 0) {
				sb.append(" OR ");
			} else {
				sb.append(" (");
			}
			sb.append(" jobs.operationId = ");
			sb.append(opid);
		}
		if (sb.length() > 0) {
			sb.append(" ) ");
		}
		
		return sb.toString();
	}

	public String getExcludeWhereString(Locale localeToUse) 
	{
		StringBuffer sb = new StringBuffer(250);
		// Exclusions are joined with AND and are not wrapped in parentheses.
		for (int x=0;x<myCriteriaDataValueList.size(); ++x) {
			Integer opid = (Integer) myCriteriaDataValueList.elementAt(x);
			if (x > 0) {
				sb.append(" AND ");
			}
			sb.append(" jobs.operationId != ");
			sb.append(opid);
		}
		return sb.toString();
	} 
	
}
