package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskName;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.TimeFilter;
import com.hp.mx.exceptions.MxErrorDisplay;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.portal.ui.MxLoginBean;

import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

/**
 * The instance bean that talks to the task server for listing, drawing and manipulating time filters.
 * 	One instance is kept per user and it tracks the filters selected on the select and manage pages.
 * 	There is also a java script method dumpDeletableFilterArray which passes the list of filters that
 * 	can't be deleted over to the java script part.
 */
public class MxTimeFiltersInstance {
	//====================================================== MEMBERS ================================================
	private static final String TIME_FILTER_HELP_ID		= "manageTasks_timeFilters";
	public static final int EDIT_MODE_NEW				= 0;
	public static final int EDIT_MODE_EDIT				= 1;
	public static final int EDIT_MODE_COPY				= 2;
	public static final int HOURS_IN_DAY				= 24;
	public static final int DAYS_IN_WEEK				= 7;
	public static final int BLANK_PAGE					= 0;
	public static final int SELECT_PAGE					= 1;
	public static final int MANAGE_PAGE					= 2;


	private MxTaskAndJobMessages	myMessages					= new MxTaskAndJobMessages();		// the error/info message holder
	private MxLoginBean				myLoginBean					= null;								// the user auth bean for client
	private TaskClient				myTaskClient				= null;								// to talk to the mx server
	private int						mySelectedTimeFilterIndex			= 0;								// to hold which one they have selected
	private String					mySelectedTimeFilterName			= null;								// to hold which one they have selected
	private TimeFilter				mySelectedTimeFilter				= null;								// to hold which one they have selected
	private int						mySelectedManageTimeFilterIndex		= 0;								// to hold which one they have selected
	private String					mySelectedManageTimeFilterName		= null;								// to hold which one they have selected
	private TimeFilter				mySelectedManageTimeFilter			= null;								// to hold which one they have selected
	private List					myTimeFilters				= new Vector();						// list of time filter objects
	private int						myEditMode					= EDIT_MODE_NEW;					// keep track of NEW, EDIT, COPY
	private boolean					mySameTimeZone				= true;								// if server and user have the same time zone
	private MxTaskAndJobResourceBundle	myRB					= null;								// popup resource bundle
	private MxDateAndTime			myDateAndTime				= null;								// localization for date and time formatting

	//====================================================== CONSTRUCTORS ===========================================
	/**
	 * Usual constructor.
	 * @param loginBean - MxLoginBean, the login bean providing the client for connecting to the server
	 */
	public MxTimeFiltersInstance(MxLoginBean loginBean) { 
		myLoginBean = loginBean;
		myTaskClient = myLoginBean.getTaskClient();
		// start out by getting the list of time filters
		myTimeFilters = getTimeFilterList();
		// set up the localization
		myDateAndTime = new MxDateAndTime(myLoginBean.getLocalePreferred(), myLoginBean.getTimeZone());
		// initialize the resource bundle
		myRB = new MxTaskAndJobResourceBundle(myLoginBean.getLocale());
		// set a flag if they are in the same time zone or not
		// if not they will be given extra info on the time filter page
		mySameTimeZone = TimeZone.getDefault().equals(myLoginBean.getTimeZone()); 		
	}

	//====================================================== PUBLIC METHODS =========================================
	/**
	 * Provide the help ID for this module.
	 * @return the help ID string for the time filters.
	 */
	public synchronized String getTimeFilterHelpID() {
		return TIME_FILTER_HELP_ID;
	}

	/**
	 * Provide the message holder from the data object.
	 * @return the messages package built by the instance.  This will either have error or success text.
	 */
	public synchronized MxTaskAndJobMessages getMessages() {
		return myMessages;
	}

	/**
	 * Provide the resource bundle that has all the strings for the popup.
	 * @return the popup resource bundle.
	 */
	public synchronized MxTaskAndJobResourceBundle getRB() {
		return myRB;
	}

	/**
	 * The instance data must know what type of time filter page they are viewing.  They can be making new one,
	 *  editing a selected one, or copying an existing filter into a new record.  The save looks at this mode
	 *  to determine what it will do.
	 * @param editMode - int, one of EDIT_MODE_NEW, EDIT_MODE_EDIT, or EDIT_MODE_COPY
	 */
	public synchronized void setEditMode(int editMode) {
		myEditMode = editMode;
	}
	
	/**
	 * This method takes the selected period, records its index into the list and keeps a reference
	 *  around to it.  It does this so the job page can manipulate the selected time filter by converting
	 *  the index or the name into a displayableName or vice-versa.
	 * @param filterName - String, the name of the filter/period
	 */
	public synchronized void selectTimeFilter(String filterName) {
		// get the one they are selecting and the fields it holds are used
		//  also track the index of the one they selected
		TimeFilter filter = null;
		for (int i = 0; i < myTimeFilters.size(); i++) {
			filter = (TimeFilter)myTimeFilters.get(i);
			// compare the selected one to items in the list
			//  note: it could come in here as either the canonical name of the time filter
			//   or its displayName
			if(filter.getName().equalsIgnoreCase(filterName) ||
				filter.getDisplayName().equalsIgnoreCase(filterName)) {
				mySelectedTimeFilter = filter;
				mySelectedTimeFilterIndex = i;
				mySelectedTimeFilterName = filter.getName();
				// we are done
				break;
			}
		} 		
	}

	/**
	 * This method is called from the selectFilter or manageFilter page.  The two pages can be launched
	 *  from a common page so having the ability to pass in a filterPage makes this more generic.
	 * @param filterIndex - String, the index of the filter/period
	 * @param filterPage - String, the page they launched from - that will tell this what member to fill
	 */
	public synchronized void selectTimeFilter(String filterIndex, String filterPage) {
		// Both strings must parse as ints and the index must be inside the current list, or this
		// throws.
		int index = Integer.parseInt(filterIndex);
		int page = Integer.parseInt(filterPage);
		// get the one they are selecting and the fields it holds are used
		TimeFilter filter = (TimeFilter)myTimeFilters.get(index);
		if (page==SELECT_PAGE) {
			mySelectedTimeFilter = filter;
			mySelectedTimeFilterIndex = index;
			mySelectedTimeFilterName = filter.getName();
		} else {
			mySelectedManageTimeFilter = filter;
			mySelectedManageTimeFilterIndex = index;
			mySelectedManageTimeFilterName = filter.getName();			
		}
	}

	/**
	 * Given a time filter name or display name this method will return true if the filter exists, false if not.
	 * @param name - String, the name or displayName of a time filter.
	 * @return boolean, true if it exists, false if not
	 */
	public synchronized boolean isValidTimeFilter(String name) {
		// get the list of time filters and walk through it to see if it contains the one selected
		return isValidTimeFilter_p(name);
	}

	/**
	 * Private inner method for determinning if a time filter is valid or not.
	 * @param name, String - name or displayName of selected time filter
	 * @return boolean, true if it is known, false if not.
	 */
	private boolean isValidTimeFilter_p(String name) {
		boolean valid = false;
		for (int i = 0; i < myTimeFilters.size(); i++) {
			TimeFilter filter = (TimeFilter)myTimeFilters.get(i);
			// Keeps looping after a match; the result is the same either way.
			if(filter.getName().equalsIgnoreCase(name) ||
				filter.getDisplayName().equalsIgnoreCase(name)) {
				valid = true;
			}
		}
		return valid;			
	}

	/**
	 * Utility method for converting the time filter list into option values with the selected tag in
	 *  the proper place.  This puts out the selected filter so the front end can detect it and
	 *  show the proper grid pattern in the mini-grid.
	 * @param out - JspWriter, the stream to put the options into
	 * @param selectFilterName - String, the name of the filter to look for and mark with the 'selected' tag
	 * @param filterPage - int, whether we are on the select or the manage page
	 * @return String, the filter name - this was done in case they passed in an unknown selectFilterName.
	 */
	public synchronized String dumpTimeFilterList(JspWriter out, String selectFilterName, int filterPage) {
		// for the first one to come back without the selected name need to default
		if( (selectFilterName == null || !isValidTimeFilter_p(selectFilterName)) &&
			(myTimeFilters.size() > 0) ) {
			TimeFilter tf = (TimeFilter)myTimeFilters.get(0);
			selectFilterName = tf.getName();
		}
		// make up the options and put them out to the PW
		StringBuffer buf = new StringBuffer(300);
		for (int i = 0; i < myTimeFilters.size(); i++) {
			// get one of the objects and pull its name off
			TimeFilter filter = (TimeFilter)myTimeFilters.get(i);
			String filterName = filter.getName();
			String filterDisplayName = filter.getDisplayName();
			buf.append("<option ");
			// need to match against the canonical name and the display name
			//  particularly after a selected time filter comes back
			//  will want it highlighted on the job page when they have an existing filter
			if (filterName.equalsIgnoreCase(selectFilterName) ||
				filterDisplayName.equalsIgnoreCase(selectFilterName)) {
				if(filterPage==SELECT_PAGE)	{
					mySelectedTimeFilter = filter;
					mySelectedTimeFilterIndex = i;
					// set the internal selection value - use the canonical name yanked off the filter
					mySelectedTimeFilterName = filterName;					
				} else {
					mySelectedManageTimeFilter = filter;
					mySelectedManageTimeFilterIndex = i;
					// set the internal selection value - use the canonical name yanked off the filter
					mySelectedManageTimeFilterName = filterName;										
				}
				buf.append("selected");
			}
			buf.append(" value='");
			// The option value is the list index, which the two-argument selectTimeFilter later
			// parses back.
			buf.append(i);
			buf.append("'>");
			buf.append(escapeHtml(filterDisplayName)); // use the display name on screen
			buf.append("</option>");
		}
		try {
			out.println(buf.toString());
		} catch(Exception ex) {
		}
		// return the thing they sent in or a substitute value if they didn't send one in
		return selectFilterName;
	}

	/**
	 * Utility method for building the row of AM and PM lables above the hours of the day row
	 * @param out - JspWriter, the stream to put the time into
	 */
	private void drawAM_PM(JspWriter out) {
		StringBuffer buf = new StringBuffer(200);
		buf.append("<tr>");
		if(myDateAndTime.getUseAMPM()) {
			buf.append("<td>&nbsp;</td>");		
			// Each half spans 12 hour columns after the blank cell over the day names, so the two
			// halves line up with hours 0-11 and 12-23.
			buf.append("<td align='center' colspan='12' onClick='toggleTime(");
			buf.append("TIME_AM");
			buf.append(")' style='width:50%'>");
			buf.append(myRB.getString("AM"));
			buf.append("</td>");
			buf.append("<td align='center' colspan='12' onClick='toggleTime(");
			buf.append("TIME_PM");
			buf.append(")' style='width:50%'>");
			buf.append(myRB.getString("PM"));
			buf.append("</td>");
		} else {
			// Without AM/PM a single blank cell spans the day-name column plus all 24 hour
			// columns, so 25 columns in all.
			buf.append("<td align='center' colspan='25' style='width:").append("100").append("%'>&nbsp;</td>");
		}
		buf.append("</tr>");
		try {
			out.println(buf.toString());
		} catch(Exception ex) {
		}
	}

	/**
	 * Utility method for building the int array of hours of the day taking into account the time format.
	 * @return int[], an array of hours of the day
	 */
	private int[] getNumFormat() {
		int numFormat[] = new int[HOURS_IN_DAY];
		int i = 0;
		if(myDateAndTime.getUseAMPM()) {
			// The 12-hour labels run 12,1..11 twice so that column 0 reads 12 (midnight) and
			// column 12 reads 12 (noon), matching the AM and PM halves drawn above.
			numFormat[i++] = 12;
			numFormat[i++] = 1;
			numFormat[i++] = 2;
			numFormat[i++] = 3;
			numFormat[i++] = 4;
			numFormat[i++] = 5;
			numFormat[i++] = 6;
			numFormat[i++] = 7;
			numFormat[i++] = 8;
			numFormat[i++] = 9;
			numFormat[i++] = 10;
			numFormat[i++] = 11;
			numFormat[i++] = 12;
			numFormat[i++] = 1;
			numFormat[i++] = 2;
			numFormat[i++] = 3;
			numFormat[i++] = 4;
			numFormat[i++] = 5;
			numFormat[i++] = 6;
			numFormat[i++] = 7;
			numFormat[i++] = 8;
			numFormat[i++] = 9;
			numFormat[i++] = 10;
			numFormat[i++] = 11;
		} else {
			// Each hour's cell holds its own 0-23 value, so column i reads i; the post-increment
			// runs after the store index is taken.
			while (i < HOURS_IN_DAY) {
				numFormat[i] = i++;
			}
		}
		return numFormat;
	}

	/**
	 * Utility method for building the row of hours of the day.
	 * @param out - JspWriter, the stream to put the time into
	 */
	private void drawHourList(JspWriter out) {
		int numFormat[] = getNumFormat();
		// build a row of html db cells for each hour of the day
		StringBuffer buf = new StringBuffer(200);
		buf.append("<tr>");
		// need to leave blank cell above the day names
		buf.append("<td>&nbsp;</td>");
		for(int i = 0; i < HOURS_IN_DAY; i++) {
			buf.append("<td align='center' onClick='toggleColumn(");
			buf.append(i);
			buf.append(")' style='width:4%'>");
			buf.append(numFormat[i]);
			buf.append("</td>");
		}
		buf.append("</tr>");
		try {
			out.println(buf.toString());
		} catch(Exception ex) {
		}
	}

	/**
	 * Utility method for getting the localized names for the days of the week.
	 * @return String[], an array of all the days of the week
	 */
	private String[] getDayNames() {
		String names[] = new String[DAYS_IN_WEEK];
		int i = 0;
		names[i++] = myRB.getString("SUNDAY");
		names[i++] = myRB.getString("MONDAY");
		names[i++] = myRB.getString("TUESDAY");
		names[i++] = myRB.getString("WEDNESDAY");
		names[i++] = myRB.getString("THURSDAY");
		names[i++] = myRB.getString("FRIDAY");
		names[i++] = myRB.getString("SATURDAY");
		return names;		
	}

	/**
	 * Utility method for creating a time filter with every hour of every day active.
	 * @return TimeFilter
	 */
	private TimeFilter getDefaultTimeFilter() {
		TimeFilter tf = new TimeFilter();
		// An int of -1 has every bit set, so every hour bit of the day reads active.
		int fullDay = -1;
		// have to specify the day of the week
		for (int i = 0; i < DAYS_IN_WEEK; i++) {
			// -1 will set them all to active
			tf.setTimeMaskForDayOfWeek(i+1, fullDay, myLoginBean.getTimeZone());
		}
		return tf;
	}

	/**
	 * Utility method for building the hours of the day/days of the week grid.  Relies on the
	 *  internal members to tell it the selected filter to use.
	 * @param filterPage - int, the page they are on
	 * @param out - JspWriter, the stream to put the time into
	 */
	private void drawFilterConfiguration(int filterPage, JspWriter out) {
		String dayNames[] = getDayNames();
		TimeFilter tf = null;
		switch(filterPage) {
			case SELECT_PAGE:
				tf = mySelectedTimeFilter;
				break;
			case MANAGE_PAGE:
				tf = mySelectedManageTimeFilter;
				break;
		}
		if(tf == null) {
			// if there is no selection default to one that runs all the time
			tf = getDefaultTimeFilter();
		}
		// get the first row of days from the day list and build up a start of a row html
		StringBuffer buf = new StringBuffer(500);
		for (int i = 0; i < DAYS_IN_WEEK; i++) {
			buf.append("<tr>");
			buf.append("<td nowrap onClick='toggleRow(");
			buf.append(i);
			buf.append(")'>&nbsp;");
			buf.append(dayNames[i]);
			buf.append("&nbsp;</td>");
			int filteredDOW  = tf.getTimeMaskForDayOfWeek(i+1, myLoginBean.getTimeZone());
			// Bit j of a day's mask stands for hour j, so bitPoint walks 1, 2, 4 ... up to bit 23;
			// for example, a mask of 0x000F00 paints hours 8 to 11 green.
			int bitPoint = 1; 
			for (int j = 0; j < HOURS_IN_DAY; j++) {
				String color = "white";
				// if it is selected paint it green, else white
				if((filteredDOW & bitPoint) != 0) {
					color = "green";
				}
				buf.append("<td id='");
				buf.append(i);
				buf.append("_");
				buf.append(j);
				buf.append("' style='background:");
				buf.append(color);
				buf.append("' onClick='toggleColor(this)'>&nbsp;</td>");
				bitPoint <<= 1;
			}
			buf.append("</tr>");
		}
		try {
			out.println(buf.toString());
		} catch(Exception ex) {
		}
	}

	/**
	 * This method is called to dump the hours and days grid.
	 * @param filterPage - int, the page they are on
	 * @param out - JspWriter, the stream to put the time into
	 */
	public synchronized void drawTimeFilterFullGrid(int filterPage, JspWriter out) {
		try {
			// build a big table with equal length column cells and 50/50 splits on the AM/PM cells
			out.write("<table id='bigGridTable' border='1' cellspacing='0' cellpadding='0' style='width:100%'>");
			// build the AM and PM row
			drawAM_PM(out);
			// build the row of hours across the top
			drawHourList(out);
			// draw the days down the left and painted up green according to the time filter saved
			drawFilterConfiguration(filterPage, out);
			out.write("</table>");
		} catch(Exception ex) {
		}		
	}

	/**
	 * Save a time filter into the server.
	 * @param name - String, this is the name of the period being saved.
	 * @param days - int[], this is the list of days where each bit point lines up with an hour of the day
	 * @return boolean, true if save was successful, false if the name was a dup, invalid or the server failed
	 */
	public synchronized boolean saveTimeFilter(String name, int[] days) {
		boolean success = true;
		boolean duplicateName = false;
		TimeFilter tf = null;
		name = name.trim();
		switch(myEditMode) {
			case EDIT_MODE_NEW:
			case EDIT_MODE_COPY:
				// A new or copied filter may not reuse any existing name or display name, ignoring
				// case.
				if (isValidTimeFilter_p(name)) {
					success = false;
					duplicateName = true;
				} else {
					// have to make sure there is no length or illegal character problems
					try {
						// The TaskName constructor throws when the name breaks the length or
						// character rules; the object itself is not kept.
						TaskName checkName = new TaskName(name);
					} catch(MxException ex) {
						success = false;
					}
					// start a fresh filter
					tf = new TimeFilter();					
				}
				break;
	 		case EDIT_MODE_EDIT:
	 			// keeping the same name is fine, otherwise the new name must not clash with another filter
	 			if (mySelectedManageTimeFilterName.equals(name)) {
		 			tf = mySelectedManageTimeFilter;
	 			} else if (isValidTimeFilter_p(name)) {
					success = false;
				} else {
					tf = mySelectedManageTimeFilter;
				}
	 			break;
		}
		// Returns before any server call, so the stored list is left unchanged on a rejected name.
		if(!success) {
			// set the type of message
			if (duplicateName) {
				this.myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);			
				StringBuffer msg = new StringBuffer(200);
				msg.append(myRB.getString("ERROR_NAME_1"));
				msg.append(" '");
				msg.append(name);
				msg.append("' ");
				msg.append(myRB.getString("ERROR_NAME_2"));
				msg.append("  ");
				msg.append(myRB.getString("ERROR_NAME_4"));
				this.myMessages.setMessage(msg.toString());
			} else {
				this.myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);			
				StringBuffer msg = new StringBuffer(200);
				msg.append(myRB.getString("ERROR_NAME_1"));
				msg.append(" '");
				msg.append(name);
				msg.append("' ");
				msg.append(myRB.getString("ERROR_NAME_3"));
				msg.append("  ");
				msg.append(myRB.getString("ERROR_NAME_5"));
				this.myMessages.setMessage(msg.toString());				
			}
			return success;
		}
		// if we have made it down here the name is valid and not a dup
		// now we can build up the time filter
		tf.setName(name);
		for (int i = 0; i < DAYS_IN_WEEK; i++) {
			// days must hold at least 7 masks, one per day with Sunday first, or this throws an
			// index error.
			tf.setTimeMaskForDayOfWeek(i+1, days[i], myLoginBean.getTimeZone());
		}
 		try {
 			if(myEditMode==EDIT_MODE_EDIT) {
 				myTaskClient.modifyTimeFilter(tf);
 			} else {
 				myTaskClient.addTimeFilter(tf);
 			}
		} catch (MxException ex) {
			// there was an error so handle it
			this.myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);			
			this.myMessages.setMessage(buildError(ex));
			success = false;
		}
		// if it was a good update then we need to refresh the list
		if (success) {
			// The list is reloaded only after a successful add or modify, so the indexes used on
			// the page stay tied to the list they were drawn from.
			myTimeFilters = getTimeFilterList();
		}
		return success;		
	}

	/**
	 * Simple wrapper to sleep for n number of milliseconds.
	 * @param waitTime - long, the number of milliseconds to wait
	 */
	private void sleep(long waitTime) {
		try {
			Thread.sleep(waitTime);
		} catch (Exception ex) {
		}
	}

	/**
	 * Delete the selected time filter.  Uses a internal method to determine if they are using it or not
	 * @return boolean, true if delete was successful, false if the filter is in use or the server failed
	 */
	public synchronized boolean deleteTimeFilter() {
		boolean success = true;
		// A filter that any visible scheduled task refers to is never sent to the server for
		// deletion.
		boolean inUse = isSelectedTimeFilterInUse_p();
		if (inUse) {
			this.myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);			
			StringBuffer msg = new StringBuffer(200);
			msg.append(myRB.getString("ERROR_IN_USE_1"));
			msg.append(" '");
			msg.append(mySelectedManageTimeFilterName);
			msg.append("' ");
			msg.append(myRB.getString("ERROR_DELETE"));
			this.myMessages.setMessage(msg.toString());
			success = false;
		} else {
			try {
				myTaskClient.deleteTimeFilter(mySelectedManageTimeFilterName);
			} catch (MxException ex) {
				success = false;
				this.myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);			
				this.myMessages.setMessage(buildError(ex));				
			}
			// The 2 second pause comes after the delete call, whether or not it failed, and runs
			// while this instance's lock is held, before the list is reloaded.
			sleep(2000);
		}
		if(success) {
			// refresh the list from the server
			myTimeFilters = getTimeFilterList();
		}
		return success;
	}

	/**
	 * Utility method for building an error from the MxException class.
	 * @param ex - MxException, the exception that was just caught, thrown, and handled.
	 * @return String, the message built from all the parts of a MxException
	 */
	private String buildError(MxException ex) {
		String error = ex.getLocalizedMessage(myLoginBean.getLocalePreferred());
		String cause = ex.getRootCauseText(myLoginBean.getLocalePreferred());
		String action = ex.getCorrectiveAction(myLoginBean.getLocalePreferred());
		return MxErrorDisplay.getCompleteMessage(error, cause, action, myLoginBean.getLocalePreferred());
	}

	/**
	 * Simple accessor to get the flag whether they are in the same time zone or not.  If different
	 *  the jsp might add a little prose to describe what time filters really mean.
	 * @return boolean, true if they are in the same time zone as the server is, false if not.
	 */
	public synchronized boolean inSameTimeZone() {
		return mySameTimeZone;		
	}

	/**
	 * If the flag indicates they are not in the same time zone generate a little html blurb that will
	 *  appear on the time filter page describing why the time filters don't look right.
	 * @param out - JspWriter, the stream to put an '&nbsp;' or the html message into
	 */
	public synchronized void dumpTimeZoneMessage(JspWriter out) {
		StringBuffer msg = new StringBuffer(200);
		if(mySameTimeZone) {
			msg.append("&nbsp;");
		} else {
			msg.append("<b>");
			msg.append(myRB.getString("TF_TZ_MSG_0"));
			msg.append("</b> ");
			msg.append(myRB.getString("TF_TZ_MSG_1"));
			msg.append(TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT, myLoginBean.getLocale()));
			msg.append(myRB.getString("TF_TZ_MSG_2"));
			msg.append(myLoginBean.getTimeZone().getDisplayName(true, TimeZone.SHORT, myLoginBean.getLocale()));
			msg.append(myRB.getString("TF_TZ_MSG_3"));
		}
		try {
			out.println(msg.toString());
		} catch(Exception ex) {
		}
	}

	/**
	 * This method dumps the hours and days grid mini version.
	 * @param filterPage - int, whether this is being called from the select or manage page
	 * @param out - JspWriter, the stream to put the time grid into
	 * @param addToolTip - boolean, true if want tooltip and the popup on click
	 */
	public synchronized void dumpTimeFilterMiniGrid(int filterPage, JspWriter out, boolean addToolTip) {
		// A selection must exist for this page, or reading its display name fails.
		TimeFilter tf = (filterPage==SELECT_PAGE)? mySelectedTimeFilter : mySelectedManageTimeFilter;
		StringBuffer buf = new StringBuffer(500);
		buf.append("<table class='schedule-td' id='miniGrid' border='0' cellpadding='0' cellspacing='0' style='margin-top:5px'");
		if (addToolTip) {
			buf.append(" title='");
			buf.append(myRB.getString("VIEW_FILTER"));
			buf.append("' onClick='displayPopupTimeFilter(");
			buf.append('"');
			// The name is JS-escaped first for the string literal, then HTML-escaped because it
			// sits inside an HTML attribute.
			buf.append(escapeHtml(escapeJsString(tf.getDisplayName())));
			buf.append('"');
			buf.append(")'");
		}
		buf.append(">");
		for (int i = 0; i < DAYS_IN_WEEK; i++) {
			buf.append("<tr>");
			int filteredDOW  = tf.getTimeMaskForDayOfWeek(i+1, myLoginBean.getTimeZone());
			int bitPoint = 1; 
			for (int j = 0; j < HOURS_IN_DAY; j++) {
				String color = "white";
				// if it is selected paint it green, else white
				if((filteredDOW & bitPoint) != 0) {
					color = "green";
				}
				buf.append("<td id='");
				buf.append(i);
				buf.append("_");
				buf.append(j);
				buf.append("' style='width:");
				buf.append("4");
				buf.append("; height:");
				buf.append("4");
				buf.append("; background:");
				buf.append(color);
				buf.append("'></td>");
				bitPoint <<= 1;
			}
			buf.append("</tr>");
		}
		buf.append("</table>");
		try {
			out.println(buf.toString());
		} catch(Exception ex) {
		}		
	}

	/**
	 * Utility method for converting the deletable logic into javascript and dump it.  This
	 *  allows the rendering jsp to control who is deletable.
	 * @param out - JspWriter, the stream to put the javascript array into
	 */
	public synchronized void dumpDeletableFilterArray(JspWriter out) {
		// this will make an array of true or false (true means it can't be deleted)
		String outString1 = "var builtIns = new Array();";
		String outString2 = "builtIns = [";
		for (int i = 0; i < myTimeFilters.size(); i++) {
			// Entries line up by index with the option values from dumpTimeFilterList.
			if(!((TimeFilter)myTimeFilters.get(i)).isDeletable()) {
				outString2 += "true"; 
			} else {
				outString2 += "false";
			}
			// No comma after the last entry; an empty list gives "builtIns = [];".
			if (i != myTimeFilters.size() -1) {
				outString2 += ",";
			}
		}
		outString2 += "];";
		try {
			out.println(outString1);
			out.println(outString2);
		} catch (Exception ex) {
		}
	}

	/**
	 * An external method to see if the filter they have selected is in use or not.
	 * @return boolean, true if the filter is in use, false if not
	 */
	public synchronized boolean isSelectedTimeFilterInUse() {
		return isSelectedTimeFilterInUse_p();
	}

	/**
	 * Figure out if any tasks are using the selected manage time filter.
	 * @return boolean, true if the filter is in use, false if not
	 */
	private boolean isSelectedTimeFilterInUse_p() {
		List tasks = getAllTasks();
		boolean answer = false;
		// walk through the tasks looking at the schedules to pull the time filter name
		ScheduleObject sched;
		for (int i = 0; i < tasks.size(); i++) {
			sched = ((TaskObject)tasks.get(i)).getSchedule();
			if(sched != null) {
				// filter can be null too
				String filter = sched.getTimeFilterName();
				// Task filter names are matched to the selected manage filter ignoring case; this
				// needs a manage selection made first.
				if (filter != null && filter.equalsIgnoreCase(mySelectedManageTimeFilter.getName())) {
					answer = true;
					break;					
				}
			}
		}
		return answer;
	}

	/**
	 * Private utility method to get all visible scheduled tasks from the mxserver.
	 * @return List - of TaskObjects that are on the server
	 */
	private List getAllTasks() {
		List tasks = new Vector();
		// If the server call fails, the empty list stays, so the filter reads as not in use.
		try {
			// set the tasks
			tasks = myTaskClient.getScheduledTaskList();
		} catch (MxException ex) {
			// nothing we can do
		}
		// only keep the tasks whose tool is visible
		List filteredTasks = new Vector();
		TaskObject taskObj;
		for (int i = 0; i < tasks.size(); i++) {
			taskObj = (TaskObject)tasks.get(i);
			// Tasks whose tool is not visible are left out, so they never count as using a filter.
			if(taskObj.getMxTool().getVisible()) {
				filteredTasks.add(taskObj);
			}
		}
		return filteredTasks;
	}

	/**
	 * An external method to allow an outside caller to grab the name of the filter they have selected
	 *  via the select drop down or the manage drop down.
	 * @param filterPage - int, whether this is being called from the select or manage page
	 * @return String, the selected drop down filter name (canonical - unlocalized).
	 */
	public synchronized String getSelectedTimeFilterName(int filterPage) {
		return (filterPage==SELECT_PAGE)? mySelectedTimeFilterName : mySelectedManageTimeFilterName;
	}

	/**
	 * An external method to allow an outside caller to grab the localized displayable name for
	 *  the selected filter.
	 * @param filterPage - int, whether this is being called from the select or manage page
	 * @return String, the selected drop down filter name (localized), used for displaying on the screen. 
	 */
	public synchronized String getDisplayableTimeFilterName(int filterPage) {
		TimeFilter tf = null;
		if(filterPage==SELECT_PAGE) {
			tf = (TimeFilter)myTimeFilters.get(mySelectedTimeFilterIndex);
		} else {
			tf = (TimeFilter)myTimeFilters.get(mySelectedManageTimeFilterIndex);
		}
		return tf.getDisplayName();		
	} 

	/**
	 * An external method to allow an outside caller to grab the index of the filter into the list
	 *  for the time filter they have selected.
	 * @param filterPage - int, whether this is being called from the select or manage page
	 * @return int, the selected drop down filter name index into the list.
	 */
	public synchronized int getSelectedTimeFilterIndex(int filterPage) {
		return (filterPage==SELECT_PAGE)? mySelectedTimeFilterIndex : mySelectedManageTimeFilterIndex;		
	} 

	/**
	 * An external method to find a unique name for a copy of the selected manage filter, built from
	 *  its display name and a number.
	 * @return String, unique name for the copy
	 */
	public synchronized String getUniqueFilterNameForSelected() {
		int num = 1;
		String name = null;
		boolean uniqueFound = false;
		boolean matchFound = false;
		while (!uniqueFound) {
			TimeFilter tf = (TimeFilter)myTimeFilters.get(mySelectedManageTimeFilterIndex);
			name = tf.getDisplayName() + " " + num;
			matchFound = false;
			for (int i = 0; i < myTimeFilters.size(); i++) {
				// Only canonical names are checked against the candidate; the number goes up from
				// 1 until none match, ignoring case.
				if(name.equalsIgnoreCase(((TimeFilter)myTimeFilters.get(i)).getName())) {
					matchFound = true;
				}
			}
			if (!matchFound) {
				uniqueFound = true;;
			}
			++num;
		}
		return name;
	}

	/**
	 * An external method to find a unique name for a new filter.
	 * @return String, unique name built from the localized new filter name and a number
	 */
	public synchronized String getUniqueFilterName() {
		// it bumps the counter and appends it onto the new filter name
		int num = 1;
		String name = null;
		boolean uniqueFound = false;
		boolean matchFound = false;
		while (!uniqueFound) {
			// For example, with "Name 1" and "Name 2" already taken this returns "Name 3".
			name = myRB.getString("NEW_FILTER_NAME") + " " + num;
			matchFound = false;
			for (int i = 0; i < myTimeFilters.size(); i++) {
				if(name.equalsIgnoreCase(((TimeFilter)myTimeFilters.get(i)).getName())) {
					matchFound = true;
				}
			}
			if (!matchFound) {
				uniqueFound = true;;
			}
			++num;
		}
		return name;
	}
	
	//====================================================== PRIVATE METHODS ========================================
	/**
	 * Private utility method to get all time filters from the mxserver.
	 * @return List - of TimeFilters that are on the server
	 */
	private List getTimeFilterList() {
		List filters = new Vector();
		// If the server call fails, this returns an empty list, and the pages then show no
		// filters.
		try {
			// set the list of filters that we have on the server
			filters = myTaskClient.getTimeFilterList();
		} catch (MxException ex) {
			// nothing we can do
		}
		return filters;
	}

	/**
	 * Utility method for escaping text placed into html.
	 * @param text - String, the raw text
	 * @return String, the text with the html special characters replaced by entities
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&':
					buf.append("&amp;");
					break;
				case '<':
					buf.append("&lt;");
					break;
				case '>':
					buf.append("&gt;");
					break;
				case '"':
					buf.append("&quot;");
					break;
				case '\'':
					buf.append("&#39;");
					break;
				default:
					buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Utility method for escaping text placed inside a quoted javascript string.
	 * @param text - String, the raw text
	 * @return String, the text with quotes, backslashes and line breaks escaped
	 */
	private static String escapeJsString(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '\\':
					buf.append("\\\\");
					break;
				case '"':
					buf.append("\\\"");
					break;
				case '\'':
					buf.append("\\'");
					break;
				case '\n':
					buf.append("\\n");
					break;
				case '\r':
					buf.append("\\r");
					break;
				default:
					buf.append(c);
			}
		}
		return buf.toString();
	}
}
