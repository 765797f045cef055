package com.hp.mx.portal.applet.querywizard.criteria;

import com.hp.mx.core.utilities.EnvironmentContext;
import com.hp.mx.portal.applet.utilities.BrowserMapleTimeDifference;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class models a range of scheduling times
 */
public class ScheduleRange extends BaseSRDataModel implements com.hp.mx.core.querymanager.criteria.CriteriaValue
{

    /**
     * The from date of the range
     */
    public Date srFrom;

    /**
     * The date corresponding to 'newer/older than'
     */
    public Date srInput;

    /**
     * The ages in days corresponding to 'older/newer than'
     */
    
	public String srGTAge;
	public String srLTAge;
	

    /**
     * The to date of the range
     */
    public Date srTo;

    /** Serialization Version UID */
    static final long serialVersionUID = 6962374338350000669L;

    /**
     * The time zone taken from the "timedifference" context info, or the default time zone if there is none.
     */
    private java.util.TimeZone mapleTimeZone = null;
    
    /**
     * Points at one of the shared static formats, so every instance built with the same
     * constructor kind shares one formatter and its time zone setting.
     */
    private SimpleDateFormat dFormat;
    
    /**
     * Format without the time zone, used by the constructors that take no time zone.
     */
    static SimpleDateFormat dNoZFormat = new SimpleDateFormat("hh:mm a, MM/dd/yyyy", Locale.US);
    
    /**
     * Format with the time zone, used by the constructors that take a time zone.
     */
    static SimpleDateFormat dZFormat = new SimpleDateFormat("hh:mm a z, MM/dd/yyyy", Locale.US);
    
    /**
     * Format used to convert the from date to its DB value.  The date is formatted in the maple time zone.
     */
    static SimpleDateFormat cFormat = new SimpleDateFormat("yyyy.MM.dd hh:mma", Locale.US);

    static {
        // Only the formats without a zone and the DB format get the default zone here; the zoned
        // format keeps whatever zone it was created with.
        dNoZFormat.setTimeZone(java.util.TimeZone.getDefault());
        cFormat.setTimeZone(java.util.TimeZone.getDefault());
    }

    /**
     * Constructor for the range from a single date in milliseconds.
     * @param from
     * @param dMode
     */
    public ScheduleRange ( long from, int dMode ) {
        srFrom = new Date( from );
        // The input date is the same Date object as the from date, so changing one through setTime
        // changes the other.
        srInput = srFrom;
        dFormat = dNoZFormat;
        setSelectedDataMode( dMode );
    }

    /**
     * Constructor for the range from two dates in milliseconds.
     * @param from
     * @param to
     * @param dMode
     */
    public ScheduleRange( long from, long to, int dMode ) {
        srFrom = new Date( from );
        srTo = new Date( to );
        dFormat = dNoZFormat;
        setSelectedDataMode( dMode );
    }

    /**
     * Constructor for the range from text without time zone info.
     * @param from
     * @param to
     * @param dMode
     */
    public ScheduleRange(String from, String to, int dMode) 
    {
        // The parsed text must match "hh:mm a, MM/dd/yyyy", for example "09:30 AM, 01/15/2024".
        dFormat = dNoZFormat;
        initialize(from, to, dMode);
    } 

    /**
     * Constructor for the range from text that contains time zone info.
     * @param from
     * @param to
     * @param dMode
     * @param timezone  not used; only selects the format with the time zone.
     */
    public ScheduleRange(String from, String to, int dMode, java.util.TimeZone timezone) 
    {
        dFormat = dZFormat;
        initialize(from, to, dMode);
    } 

    /**
     * Initialize the values based on the text fields.
     *
     * @param from      The text in the From text field.
     * @param to        The text in the To text field.
     * @param dMode        The data mode that's selected (newer,older, between).
     */
    protected void initialize(String from, String to, int dMode)
    {
        // The maple time zone is only used later by getDBFromText, which formats the from date in
        // that zone.
        BrowserMapleTimeDifference bd = 
            (BrowserMapleTimeDifference)EnvironmentContext.getContextInfo("timedifference");
        if(bd != null){
            mapleTimeZone = bd.getMapleTimeZone();
        }
        else{
            mapleTimeZone = java.util.TimeZone.getDefault();
        }      
		// A parse that fails returns null rather than throwing, so a bad from or to text leaves
		// that date null and the later getters and checks will fail on it.
		if (dFormat != null) {
			Date userDate = null;
			try
			{
				 userDate = dFormat.parse(from, new ParsePosition(0));
			} catch ( NullPointerException e)
			{
                   //if we can't parse bad string, then userDate will be null which will cause error below.
			}
			// The parsed Date is stored directly, with no copy.
			setFromDate( userDate );
			try
			{
				userDate = dFormat.parse( to, new ParsePosition(0) );
			} catch ( NullPointerException e)
			{
				//if we can't parse bad string, then userDate will be null which will cause error below.
			}
			setToDate( userDate );
		}

		// The data mode is set last, after the dates, for every constructor that reaches this
		// method.
		setSelectedDataMode( dMode );
    }


    /**
     * Constructor for the range from input text without time zone info.
     * @param inputText  the text to parse into a date or an age in days.
     * @param dMode
     */
     public ScheduleRange(String inputText, int dMode) 
     {
     	dFormat = dNoZFormat;     
        initialize(inputText, dMode);
     }
 
     /**
      * Constructor for the range from input text that contains time zone info.
      * @param inputText the text to parse into a date or an age in days.
      * @param dMode
      * @param timezone  not used; only selects the format with the time zone.
      */
     public ScheduleRange(String inputText, int dMode, java.util.TimeZone timezone) 
     {
     	dFormat = dZFormat;     
        initialize(inputText, dMode);
     }
 
     /**
      * Initialize the values based on the inputText fields.
      *
      * @param inputText  The text in the Input text field.  If it parses as an integer, it is normalized
      * to the integer's string form.  Otherwise, it will be left as text.
      * @param dMode        The data mode that's selected (newer,older, between).
      */
     protected void initialize(String inputText, int dMode)
     {
         BrowserMapleTimeDifference bd = 
             (BrowserMapleTimeDifference)EnvironmentContext.getContextInfo("timedifference");
         if(bd != null){
             mapleTimeZone = bd.getMapleTimeZone();
         }
         else{
             mapleTimeZone = java.util.TimeZone.getDefault();
         }      

        // An integer text is normalized, so "007" becomes "7", before it is stored as an age or
        // parsed as a date; any other text, including "7.5", is kept as typed.
        try {
            int i = (new Integer(inputText));
            inputText = new Integer(i).toString();  //NOTE: this will strip off leading zeros.
        } catch (java.lang.NumberFormatException e) {
            //leave as string.
         }
         
		// Mode 18 stores the text as the "older than" age and mode 17 as the "newer than" age;
		// every other mode parses it as a date into the input date.
		if ( dMode == 18 ){
            setGTAge(inputText);
		}
		else if ( dMode == 17 ){
            setLTAge(inputText);
		}
		else {
			// dFormat is always set by the constructors that reach here, so this check never skips
			// the parse.
			if (dFormat != null) {
				Date userDate = null;
				try
				{
					 userDate = dFormat.parse(inputText, new ParsePosition(0));
				} catch (NullPointerException e)
				{
                    //userDate stays null.
				}
				setInputDate( userDate );
			}
		}
         setSelectedDataMode( dMode );
     }
 
    /**
     *
     * @return false  no child instances for this type.
     */
	public boolean getIsParent()
	{
		return false;
	}
	
    /**
     *
     * @return The description of this range
     */
    @Override
    public String toString()
    {
        return toString(java.util.TimeZone.getDefault(), Locale.US);
    }

    public String toString(java.util.TimeZone timezone, java.util.Locale loc ) {
        String ts = null;
        // Mode 16 is the between range, 12 is newer than a date, 13 is older than a date; any
        // other mode returns null.
        if (getSelectedDataMode() == 16) {
            // Equal from and to dates are shown as a single event time rather than a range.
            if ( getFromDate().equals(getToDate()) ) {
                ts = new String("Event time = " + getFromField(timezone, loc));
			}
            else {
                ts = new String("Event time from ") + getFromField(timezone, loc) + " to " + getToField(timezone, loc);
            }
        }
        else if (getSelectedDataMode() == 12){
            ts = new String("Event time newer than " + getInputField(timezone, loc) );
        } else if (getSelectedDataMode() == 13) {
            ts = new String("Event time older than " + getInputField(timezone, loc) );
        }else if (getSelectedDataMode() == 18) {
            ts = new String("Event age older than " + srGTAge + " days");
        }else if (getSelectedDataMode() == 17) {
            ts = new String("Event age newer than " + srLTAge + " days");
        }
       return ts;
    }

    /**
     * Set the date range limit.   Note:  this method has to be used with caution because the method does not change the left operand.
     *
     * @param d    The <c>Date</c> to use as the new "from" range.
     */
    public void setFromDate(Date d) {
        if (d != null) {
            // Setting the time to its own value leaves the Date unchanged, and the caller's object
            // is kept, not copied.
            d.setTime(d.getTime());
        }
        srFrom = d;
    }

    /**
     *
     * @return the from <code>Date</code>
     */
    public Date getFromDate() {
        return srFrom;
    }

    /**
     * Set the date range limit.  Note:  this method has to be used with caution because the method does not change the left operand.
     *
     * @param d    The <c>Date</c> to use as the new "to" range.
     */
    public void setToDate(Date d) {
        if (d != null) {
            d.setTime(d.getTime());
        }
        srTo = d;
    }

    /**
     *
     * @return the to <code>Date</code>
     */
    public Date getToDate() {
        return srTo;
    }

    /**
     *
     * @param d    The <c>Date</c> to use as the new input date.
     */
    public void setInputDate(Date d) {
        if (d != null) {
            d.setTime(d.getTime());
        }
        srInput = d;
    }

    /**
     *
     * @return the input <code>Date</code> (used for new/older modes)
     */
    public Date getInputDate() {
        return srInput;
    }


    /**
     *
     * @return the formatted date string for the from field
     */
    public String getFromField() {
        return getFromField(java.util.TimeZone.getDefault(), Locale.US);
    }

    /**
     *
     * @return the formatted date string for the from field
     */
    public String getFromField( java.util.TimeZone timezone, java.util.Locale loc ) {
    	Date fromDate = getFromDate();
		//the format method uses the timezone attribute on the SimpleDateFormat so we have to set that.
		SimpleDateFormat f = (SimpleDateFormat) dFormat.clone();
		f.setTimeZone( timezone );
        // Throws if the from date is null, which happens when the text could not be parsed.
        return f.format( fromDate );
   }

    /**
     *
     * @return the formatted date string for the to field
     */
    public String getToField() {
        return getToField(java.util.TimeZone.getDefault(), Locale.US);
    }

    /**
     *
     * @return the formatted date string for the to field
     */
    public String getToField(java.util.TimeZone timezone, java.util.Locale loc ) {
        Date toDate = getToDate();
        // the format method uses the timezone attribute on the SimpleDateFormat so we have to set that.
        SimpleDateFormat f = (SimpleDateFormat) dFormat.clone();
        f.setTimeZone( timezone );
        return f.format(toDate);
    }

    /**
     *
     * @return the formatted date string for the input field
     */
    public String getInputField() {
        return getInputField(java.util.TimeZone.getDefault(), Locale.US);
    }

    /**
     *
     * @return the formatted date string for the input field
     */
    public String getInputField(java.util.TimeZone timezone, java.util.Locale loc ) {
        Date inputDate = getInputDate();
        // the format method uses the timezone attribute on the SimpleDateFormat so we have to set that.
        SimpleDateFormat f = (SimpleDateFormat) dFormat.clone();
        f.setTimeZone( timezone );
        return f.format(inputDate);
    }

    /**
     *
     * @return the formatted string for the greater than <code>Age</code>
     */
    public String getGTAge() {
        return srGTAge;
    }

    /**
     * @param Age  sets the string for the greater than fields.
     */
    public void setGTAge(String Age) {
        // A null age is ignored, so the earlier age value is kept.
        if (Age != null) {
        	srGTAge=Age;
    	}
    }

    /**
     *
     * @return the formatted string for the Less than <code>Age</code>
     */
    public String getLTAge() {
        return srLTAge;
    }

    /**
     * @param Age  sets the string for the less than fields.
     */
    public void setLTAge(String Age) {
        if (Age != null) {
        	srLTAge=Age;
    	}
    }
    
    /**
     *
     * @return the formatted date string for the from field in DB format
     */
    public String getDBFromText() {
        String d = null;
        if (cFormat != null) {
        	TimeZone browserTZ = TimeZone.getDefault();
            // The shared DB format is switched to the maple zone for this one format call and then
            // put back to the default zone, which is the zone the static block gave it.
            cFormat.setTimeZone(mapleTimeZone);
        	// Example: 14:05 in the maple zone gives "2024.01.15 02:05PM".
        	d = cFormat.format( getFromDate() );
        	cFormat.setTimeZone(browserTZ);
        }
        return d;
    }
    
    /**
     *
     * @return the to date plus one minute, in milliseconds, as a string
     */
    public String getDBToText() {
        java.util.Calendar tc = java.util.Calendar.getInstance();
    	tc.setTime( getToDate() );
    	// One minute is added so that events later in the same minute as the to date are still
    	// inside the range; for example 10:30 becomes 10:31.
    	tc.add(java.util.Calendar.MINUTE, 1);
        return tc.getTimeInMillis() + "";
    }
    
    /**
     *
     * @return the input date plus one minute, in milliseconds, as a string
     */
    public String getDBInputText() {
        java.util.Calendar tc = java.util.Calendar.getInstance();
        tc.setTime( getInputDate() );
        tc.add(java.util.Calendar.MINUTE, 1);
        return tc.getTimeInMillis() + "";
    }

    /**
     * Used to determine if the date range is valid
     *
     * @return true if valid, false otherwise
     */
    @Override
    public boolean isRangeValid() {
        if (getSelectedDataMode() == 16) {
            Date tempTo = getToDate();
			// Equal dates count as a valid range, so a single point in time passes; any mode other
			// than 16 is always valid.
			if( tempTo.equals(getFromDate()) ) {
	            return true;
            }
            return tempTo.after(getFromDate());
        }
        return true;
    }

    /**
     * Verifies the validity of the input for this <code>DataModel</code>
     *
     * @return  The result identifying any errors found with the input
     */
    @Override
    public int isInputOK() {
        if ((getSelectedDataMode() == 12) || (getSelectedDataMode() == 13)) {

            // A missing date fails; otherwise the date is formatted and then parsed again with the
            // same format, so this only fails if the format cannot read its own output.
            if (getInputDate() == null || !verifyDate(getInputField( java.util.TimeZone.getDefault(), Locale.US ))) {
                return -1;
            }
        }
		
		if (getSelectedDataMode() == 18 ){
			if (! verifyAge ( getGTAge() )){
				return -1;
			}
		}

		if (getSelectedDataMode() == 17 ){
			if (! verifyAge ( getLTAge() )){
				return -1;
			}
		}

		// The to date is checked before the from date, so when both are bad -4 is returned rather
		// than -3.
		if (getSelectedDataMode() == 16) {

	        if (getToDate() == null || !verifyDate(getToField( java.util.TimeZone.getDefault(), Locale.US ))) {
		    	return -4;
			}
	        if (getFromDate() == null || !verifyDate(getFromField( java.util.TimeZone.getDefault(), Locale.US ))) {
	            return -3;
	        }
        }

        return 0;        
    }

    /**
     * Determine if the date is a valid <code>Date</code> object.
     *
     * @param   dateField   The date string to be tested
     * @return  true if the date is valid, false otherwise
     */
    protected boolean verifyDate(String dateField) {

        String originalDString = dateField;
		Date userDate = null;
		
        if ( dFormat == null ) {
            return false;
        }
		try {
			userDate = dFormat.parse(dateField, new ParsePosition(0));
        } catch ( java.lang.NullPointerException e) {
            System.out.println("Parse dateField Exception:"+dateField);
            return false;
        }

		if (userDate == null) {
            System.out.println("Invalid date field");
            return false;
        }

        return true;
    }

    /**
     * Determine if the age is a valid number anywhere between 1 and 65535.
     *
     * @param   ageInput   The age string to be tested
     * @return  true if the age is valid, false otherwise
     */
    protected boolean verifyAge(String ageInput) {

        Integer ageField;
        try {
            ageField = new Integer(ageInput);
        } catch (NumberFormatException nfe) {
            return false;
        }
        int age = ageField.intValue();
        // Ages from 1 to 65535 pass; for example "0" and "70000" fail, and a null text fails
        // because it does not parse.
        if(age > 0 && age <=65535) {
			return true;
		}
		return false;
    }

    /**
     * Interface Method
     * @return the formatted string for the range
     */

    public String getValueString() {
        return getValueString(java.util.TimeZone.getDefault(), Locale.US);
    }
	
    @Override
    public boolean hasMode() {
        return super.hasMode();
    }

    public int getMode() {
        return getSelectedDataMode();
    }

    @Override
    public String getModeString() {
        return super.getModeString();
    }

    /**
     * Interface Method
     * @return the formatted string for the range
     */

    public String getValueString(java.util.TimeZone timezone, java.util.Locale loc) {
        long millis = 0;
        String ts = null;
        // Mode 16 gives "from-to" in epoch milliseconds, for example "1000-2000", or a single
        // value when the dates are equal; the age modes give the day text; every other mode gives
        // the from date in milliseconds.
        if (getSelectedDataMode() == 16){
            if ( getFromDate().equals(getToDate()) ) {
                millis = (srFrom.getTime());
				ts = Long.toString(millis);
			}else{
				millis = (srFrom.getTime());
				StringBuffer timeRange = new StringBuffer( Long.toString(millis) );
				timeRange.append("-");
				timeRange.append( Long.toString(srTo.getTime()));
				ts = timeRange.toString();
			}
        } else if (getSelectedDataMode() == 18){
        	ts=srGTAge;
        } else if (getSelectedDataMode() == 17) {
            ts=srLTAge;
        } else {
            // For the newer and older modes this reads the input date, or srFrom when no input
            // date was set.
            millis = ((srInput != null ? srInput : srFrom).getTime());
            ts = Long.toString(millis);
        }
        return ts;
    }

}
