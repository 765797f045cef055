package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.taskmanager.ComputeTaskQueryDeltas;

import java.util.Locale;

/**
* This class is used when only events modified since a particular date are to
* be counted or retrieved.  This acts a little differently then a normal range
* of dates because there is no operation of equals permitted for the criteria.
*/
public class EventsModifiedSinceCriteria extends CriteriaDataObject
{

	public String getIncludeWhereString(Locale localeToUse)
	{
		StringBuffer sb = new StringBuffer(512);
		// Only ">=" is generated, matching the operation map that excludes equals.
		sb.append("(notices.LastModified >= ");
		sb.append(ComputeTaskQueryDeltas.getLastRunTime());
		sb.append(" )");

		return sb.toString();
	}
	
  public String getExcludeWhereString(Locale localeToUse)
  {
    // An empty string means no exclude clause is offered.
    return "";
  }

	public void setOperationModeMap(Locale locale)
	{
		this.myOperationModeMap = OperationMode.getTimeRangeNoEqualsOperationMap(locale);
	}

}
