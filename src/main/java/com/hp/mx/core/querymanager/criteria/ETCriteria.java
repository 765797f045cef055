package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.portal.applet.querywizard.criteria.ScheduleRange;
import com.hp.mx.portal.ui.MxDateAndTime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Used as a parameter in QueryParams objects.  Stores the event
 * generation time range list to be used in a query.  
 */
public class ETCriteria extends CriteriaDataObject
{

	/**
	 * DF criteria static string information
	 */
	protected static String dfString = "Event date-time selection";
	
	/**
	 * DF criteria string information
	 */
	protected String toStringText = dfString;
	
	/** 
	 * Serialization version id for the object
	 */
	static final long serialVersionUID = -4249422941931930609L;
	
	
	/**
	 * Constructor
	 */
	public ETCriteria()
	{
		super();
		myInputType = CriteriaInputType.TIME;
	}

	
	/**
	 * To get the data for the criteria.
	 * ETCriteria doesn't need to get data, so it does nothing.
	 * 
	 */
	public void	getData(){	}
	
	
/**
 *  Returns the text of all criteria ranges, separated by "; ".
 */
public String toString(TimeZone tz, Locale loc)
{
	// With no values the last text is kept: dfString at first, or the text built by an earlier
	// call.
	if (!myCriteriaDataValueList.isEmpty())
	{
		int count = myCriteriaDataValueList.size();		
		toStringText = new String();
		for (int i=0; i<count;++i )
		{
			ScheduleRange sr = (ScheduleRange)myCriteriaDataValueList.elementAt(i);
			// Each range formats itself for the given zone and locale; "; " goes between ranges,
			// not after the last one.
			toStringText += sr.toString(tz, loc);
			if (i < count-1)
				toStringText += "; ";
		}
	}
	
	return toStringText;
	
}

public String toString()
{
	// Uses the JVM's default zone with US formatting.
	return toString(TimeZone.getDefault(), Locale.US);
}

	/**
	 * Returns the include where string for the time criteria.
	 * notices.Generated >= fromMillis AND notices.Generated < toMillis
	 * @return the include where string for this criteria
	 */
	public String getIncludeWhereString(Locale localeToUse)
	{
		
		StringBuffer sb = new StringBuffer(512);

		int option = 0;
		boolean isFirst = true;
		Enumeration e = myCriteriaDataValueList.elements();
		while (e.hasMoreElements())
		{		
			String fromString, toString;
			ScheduleRange sr = (ScheduleRange) e.nextElement();
			option = sr.getSelectedDataMode();

			if (isFirst) 
			{
				// The first range opens the group and later ones are OR'd; with no ranges the
				// result is only " )", whose parenthesis is never opened.
				sb.append(" (");
				isFirst = false;
			}
			else 
			{
				sb.append(" OR ");
			}	

			// Mode 16 is a half-open range: from inclusive, to exclusive, both in epoch
			// milliseconds.
			if(option ==16){
				sb.append("(notices.Generated >= ");
				fromString = Long.toString(sr.getFromDate().getTime());
				sb.append(fromString);
				sb.append(" AND notices.Generated < ");
				toString = Long.toString(sr.getToDate().getTime());
				sb.append(toString);
				sb.append(")");
			}

			else if(option ==10){
				sb.append("(notices.Generated >= ");
				sb.append(getDBInputMillis(sr));
				sb.append(" AND notices.Generated < ");
				toString = Long.toString(sr.getFromDate().getTime()+1000);
				sb.append(toString);
				sb.append(")");
			}

			else if(option ==11){
				sb.append("(notices.Generated < ");
				sb.append(getDBInputMillis(sr));
				sb.append(" OR notices.Generated >= ");
				toString = Long.toString(sr.getFromDate().getTime()+1000);
				sb.append(toString);
				sb.append(")");
			}

			else if(option ==12){
				sb.append("(notices.Generated > ");
				sb.append(getDBInputMillis(sr));
				sb.append(")");
			}

			else if(option ==13){
				sb.append("(notices.Generated < ");
				sb.append(getDBInputMillis(sr));
				sb.append(")");
			}

			else if(option ==14){
				sb.append("(notices.Generated >= ");
				sb.append(getDBInputMillis(sr));
				sb.append(")");
			}

			else if(option ==15){
				sb.append("(notices.Generated <= ");
				sb.append(getDBInputMillis(sr));
				sb.append(")");
			}

			else if(option ==17){
				sb.append("(notices.Generated  < ");
				long days = Long.parseLong(sr.getLTAge()); 
				Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				sb.append(now.getTimeInMillis()-(days*24*60*60*1000));
				sb.append(")");
			}	

			else if(option==18) {
                // Mode 18 means newer than N days, using the same days-to-milliseconds step as
                // mode 17.
                sb.append("(notices.generated >"); 
				long days = Long.parseLong(sr.getGTAge());
				Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				sb.append(now.getTimeInMillis()-(days*24*60*60*1000));
				sb.append(")"); 
			}
        }



		sb.append(" )");

		return sb.toString();


	}
	

	/**
	 * Returns the exclude where string for the ET criteria.
	 * ( notices.Generated <> <criteriavalue1> AND notices.Generated <> <criteriavalue2> )
	 * @return result - the exclude where string for the event generation time criteria.
	 */
	public String	getExcludeWhereString (Locale localeToUse)
	{
		Enumeration e = myCriteriaDataValueList.elements();
		StringBuffer sb = new StringBuffer(256);
		ScheduleRange d = null;
		int option = 0;
		boolean firstItem = true;

        // Only mode 11 adds a condition, and " AND " goes only between the conditions it adds;
        // with none, the string is empty.
        sb.append("( ");
		while (e.hasMoreElements())
		{
			d = (ScheduleRange) e.nextElement();

			option = d.getSelectedDataMode();

			if (option == 11)
			{
				if (!firstItem) 
					sb.append(" AND ");

				firstItem = false;
				sb.append("(notices.Generated <> ");
				sb.append(getDBInputMillis(d));
				sb.append(")");
			}
		}
		if (firstItem)
			return "";
		
		sb.append(") ");

		return sb.toString();

	}
	
	
	private static long getDBInputMillis(ScheduleRange sr) {
		// Throws NumberFormatException if the DB input text is not a whole number after trimming.
		return Long.parseLong(sr.getDBInputText().trim());
	}
	
	/**
	 * Rewrites equals as a one-second range (mode 16, to = from + 1000 ms), so later where strings
	 * use range operators. Not-equals stays mode 11, which the where strings handle directly.
	 */
	private void modifyEqualsCriteria() {
		Enumeration e = myCriteriaDataValueList.elements();
		int option = 0;
		
		while(e.hasMoreElements()){
			ScheduleRange sr = (ScheduleRange) e.nextElement();		
			option = sr.getSelectedDataMode();
			
			if (option == 10) {
				sr.setSelectedDataMode(16);
				Date toDate = new Date(sr.getFromDate().getTime() + 1000);
				sr.setToDate(toDate);
				
			}
		}
	}
	
	public void setCriteriaDataValues(CriteriaDataObject criteriaData) {
		super.setCriteriaDataValues(criteriaData);
		
		// convert the equals operator to a range operator
	    modifyEqualsCriteria();
	}
	
	public void setCriteriaDataValues(Object criteriaData) {
		super.setCriteriaDataValues(criteriaData);
		
		// convert the equals operator to a range operator
	    modifyEqualsCriteria();
	}

	/**
	 * With no mode given, a value without "-" fails when dataMode.getID() is called on null.
	 */
	public void addCriteriaValue(String criteriaValue){
		addCriteriaValue(criteriaValue, null);
	}
	
	public void addCriteriaValue(String criteriaValue, OperationMode dataMode){
		if(criteriaValue!=null){
			ScheduleRange timeRange;
			// A "-" marks a range, split at the first two parts. Each side is tried as epoch
			// millis, then in the default DateFormat, then kept as raw text.
			if(criteriaValue.indexOf("-") >=0){//Time Range
				String[] valueList = criteriaValue.split("-");
				String fromRange = valueList[0];
				String toRange = valueList[1];
				try{
					long fromMillis = Long.parseLong(fromRange);
					long toMillis = Long.parseLong(toRange);
					timeRange = new ScheduleRange(fromMillis, toMillis, 16);

				} catch (NumberFormatException e){
					DateFormat formatter = SimpleDateFormat.getInstance();
					try{
						long fromMillis = formatter.parse(fromRange).getTime();
						long toMillis = formatter.parse(toRange).getTime();
						timeRange = new ScheduleRange(fromMillis, toMillis, 16);

					} catch (ParseException ex){
						timeRange = new ScheduleRange(fromRange, toRange, 16);
					}
				}
			} else {//no time range
				int modeID = dataMode.getID();

				try{
					// For modes 17 and 18 the value is kept as text, since it holds a number of
					// days, not a time.
					if(modeID == 17 || modeID == 18){
						timeRange = new ScheduleRange(criteriaValue,modeID);
					} else {
						long fromMillis = Long.parseLong(criteriaValue);
						timeRange = new ScheduleRange(fromMillis, modeID);
					}

				} catch (NumberFormatException e){
					// When the value is not a number it is parsed as a date-time string by
					// MxDateAndTime.
					MxDateAndTime dateTime = new MxDateAndTime();
					dateTime.checkDateTime(criteriaValue);
					long lDateTime = dateTime.getTimeInMillis();
					timeRange = new ScheduleRange(lDateTime, modeID);
				}
			}
			
			if (null == myUnresolvedCriteriaValueList) {
				myUnresolvedCriteriaValueList = new Vector();
			}

			// New values wait in the unresolved list, and myResolved is cleared so they are
			// resolved before use.
			myUnresolvedCriteriaValueList.add(timeRange);
			myResolved = false;
		}	
	}
	
	public void setOperationModeMap(Locale aLocale){
		// The map leaves out the equals operators, matching the conversion done in
		// modifyEqualsCriteria.
		myOperationModeMap = OperationMode.getTimeRangeNoEqualsOperationMap(aLocale);
	}
}	// end of ETCriteria
