package com.hp.mx.core.logmanager;

import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.subjects.usermanager.MxUser;

import java.io.Serializable;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class is used to hold all of the information for a log entry.
 */
public class MxLog
	implements MxLogMessageCodes, Serializable, Cloneable
{
	/**
	 * Changing this value makes previously serialized entries unreadable by this class.
	 */
	static final long serialVersionUID = 5180858823209914979L;

    //Set up a Date format for storing the time.
    public static final SimpleDateFormat FULL_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");

    // The line separator of the platform.
    protected static final String NEWLINE = System.getProperty("line.separator");
    
	protected long              myTimeStamp;
	protected MxLogCategory_t   myLogCategory;
	protected MxLogResult_t     myLogResult;
	protected MxLogAction_t     myLogAction;
	protected MxLogType_t       myLogType;
	protected String            myTypeName;
	protected MxLogLevel_t      myLogLevel; 
	protected MxUser            myUser;
	protected String            myUserName;
	protected MxTransaction     myTransaction;	
	protected String            mySessionID;
	protected String            myTransactionID;

	protected String		    myMessage;			//The message to be logged
    protected Object[]          myContext;          //To hold any context for the log message.
    /**
     * -1 means no message code; getLocalizedMessage only looks up MESSAGE_KEYS when the code
     * differs from -1.
     */
    protected int               myMessageCode = -1; //The message code pointing to the message

    /**
     * Every line produced by toString starts with this marker, which separates entries from the
     * message lines that follow them.
     */
    protected final String      LOG_ENTRY_KEY = "@!@";
    protected final String      DELIMITER     = ",";

    protected final String      MX_NONE       = "MX_NONE";  

	/**
	 * Constructor that initializes all the fields already defined.
	 * 
	 * @param user The user information on the user who started the log task.
	 * @param trans If a transaction was preformed, this would be the transaction
	 * information on the transaction that was being preformed.
	 * @param logAction The type of action was performed.
	 * @param logType The type of object type that was being worked on.
	 * @param typeName The actual name of the object that was being worked on.
	 */
	public MxLog(
		MxUser		    user,
		MxTransaction	trans,
		MxLogAction_t	logAction,
		MxLogType_t		logType,
		String		    typeName
	)
	{
        //Assert the parameters passed are not null
		assert(user != null);
		assert(trans != null);
		assert(typeName != null);
		assert(typeName.length() > 0);

		// Set the default values.
        setLogResult(MxLogResult_t.MX_SUCCESS);
        setTimeStamp();
        setLogCategory(MxLogCategory_t.MX_CONFIGURATION);
        setLogLevel(MxLogLevel_t.MX_SUMMARY);

        setUser(user);
        setTransaction(trans);
        setLogAction(logAction);
        setLogType(logType);
        setTypeName(typeName);
        // "NONE" is the sentinel for "no message"; getLocalizedMessage and toString both treat it
        // like an empty message.
        setMessage("NONE");
	}
	
 	/**
	 * Constructor that initializes all the fields already defined.
	 * 
	 * @param userName The user name who started the log task.
	 * @param logAction The type of action was performed.
	 * @param logType The type of object type that was being worked on.
	 * @param typeName The actual name of the object that was being worked on.
	 */
	public MxLog(
		String		    userName,
		MxLogAction_t	logAction,
		MxLogType_t		logType,
		String		    typeName
	)
	{
        //Assert the parameters passed are not null
		assert(userName != null);
		assert(userName.length() > 0);
		assert(typeName != null);
		assert(typeName.length() > 0);

		// Set the default values.
        setLogResult(MxLogResult_t.MX_SUCCESS);
        setTimeStamp();
        setLogCategory(MxLogCategory_t.MX_CONFIGURATION);
        setLogLevel(MxLogLevel_t.MX_SUMMARY);

        setUserName(userName);
        setLogAction(logAction);
        setLogType(logType);
        setTypeName(typeName);
        setMessage("NONE");
	}

	/**
	 * Constructor that just takes the user name and type name
	 * 
	 * @param userName The user name who started the log task.
	 * @param typeName The actual name of task that was being worked on.
	 */
	public MxLog(
		String		userName,
		String		typeName
	)
	{
		//Assert the parameters passed are not null
		assert(userName != null);
		assert(userName.length() > 0);
		assert(typeName != null);
                assert(typeName.length() > 0);

		// Set the default values.
        setLogResult(MxLogResult_t.MX_RESULT_NONE);
        setTimeStamp();
        setLogCategory(MxLogCategory_t.MX_TASK);
        setLogLevel(MxLogLevel_t.MX_SUMMARY);

        setUserName(userName);
        setLogAction(MxLogAction_t.MX_RUN);
        setLogType(MxLogType_t.MX_TASK);
        setTypeName(typeName);
        setMessage("NONE");
        // An empty context, not null, so MessageFormat formatting of a message without
        // placeholders still has an argument array.
        setContext(new Object[0]);
	}

	/**
	 * Constructor that just takes the user name, used for login and logout
	 * 
	 * @param userName The user name who started the log task.
	 */
	public MxLog(
		String		userName
	)
	{
		//Assert the parameters passed are not null
		assert(userName != null);
		assert(userName.length() > 0);

		// Set the default values.
        setLogResult(MxLogResult_t.MX_SUCCESS);
        setTimeStamp();
        setLogCategory(MxLogCategory_t.MX_CONFIGURATION);
        setLogLevel(MxLogLevel_t.MX_SUMMARY);

        setUserName(userName);
        setLogAction(MxLogAction_t.MX_RUN);
        setLogType(MxLogType_t.MX_GUI);
        setMessage("NONE");
        setContext(new Object[0]);

        new MxLogBundle_t();
        // The type name is the localized text of MX_TYPE_NONE, so login and logout entries still
        // have a non-null type name for toString.
        setTypeName(MxLogBundle_t.toLocaleMessage(MxLogType_t.MX_TYPE_NONE.toString()));
	}

    /**
     * This constructor is used for logging count data.
     * No time stamp is set for these entries.
     * 
     * @param logCategory
     */
	public MxLog(
	    MxLogCategory_t logCategory
	)
	{
	    assert (logCategory != null);

	    assert (logCategory == MxLogCategory_t.MX_START_COUNT || logCategory == MxLogCategory_t.MX_END_COUNT);

	    // This constructor sets no timestamp, so it stays 0 and toString formats it as the epoch.
	    setLogCategory(logCategory);            
	}

	/**
	 * Sets the category of the log entry.
	 * 
	 * @param logCategory The category variable to set into the entry.
	 */
	public void setLogCategory(MxLogCategory_t logCategory)
	{
		myLogCategory = logCategory;
	}

	/**
	 * Gets the category of the log entry.
	 * 
	 * @return MxLogCategory_t One of the MxLogCategory_t.MX_... values. MX_NONE if it hasn't been set.
     * DEFAULT: MX_NONE
	 */
	public MxLogCategory_t getLogCategory()
	{
		// The getters below return a NONE value instead of null so that toString can always call
		// toString() on the result.
		if (myLogCategory == null)
			return MxLogCategory_t.MX_NONE;
		return myLogCategory;
	}
	
	/**
	 * Sets the loglevel for entry
	 * @param logLevel
	 */
	public void setLogLevel(MxLogLevel_t logLevel)
	{
	    myLogLevel = logLevel;
	}
	
	/**
	 * Gets the loglevel for entry
	 * @return loglevel
     * DEFAULT: MX_NOTE
	 */
	public MxLogLevel_t getLogLevel()
	{
	    if (myLogLevel == null)
	        return MxLogLevel_t.MX_NOTE;
	    return myLogLevel;
	}
	
	/**
	 * Sets the timestamp of when the entry was made.
	 * This time will be the number of milliseconds from January 1, 1970.
	 * 
	 * @param ts The time that that the timestamp should be set to.
	 */
	public void setTimeStamp(long ts)
	{
    	// Zero is rejected because clear() uses 0 to mean "no timestamp"; the check runs only with
    	// assertions enabled.
    	assert(ts != 0);
		myTimeStamp = ts;
	}
	
	/**
	 * This will set the current time into the log entry.
	 * This time will be the number of milliseconds from January 1, 1970.
	 */
	public void setTimeStamp()
	{
		Date tempDate = new Date();
		myTimeStamp = tempDate.getTime();
	}
	
	/**
	 * Gets the timestamp of the log entry.
	 * 
	 * @return long The time that that the timestamp is set to.
	 */
	public long getTimeStamp()
	{
		return myTimeStamp;
	}
	
	/**
	 * Sets the user information into the log entry.
	 * 
	 * @param user The MxUser object to set in.
	 */
	public void setUser(MxUser user)
	{
		myUser = user;
	}
	
	/**
	 * Gets the user object out of the logging object.
	 * 
	 * @return MxUser The user object that is already set in the log entry.
	 */
	public MxUser getUser()
	{
		return myUser;
	}
	
	/**
	 * Sets the user name of the user.
	 * 
	 * @param userName The user name associated with th elog entry.
	 */
	public void setUserName(String userName)
	{
		myUserName = userName;
	}
	
	/**
	 * Gets the user name related to the log entry.
	 * 
	 * @return String The user name of the log entry.
	 */
	public String getUserName()
	{
		return myUserName;
	}

	/**
	 * Sets the MxTransaction object into the log entry.
	 * 
	 * @param trans The MxTransaction object related to the log entry.
	 */
	public void setTransaction(MxTransaction trans)
	{
		myTransaction = trans;
	}
	
	/**
	 * Gets the MxTransaction object that was related the log entry.
	 * 
	 * @return MxTransaction The transaction object related to the entry.
	 * If no transaction was related, this will be null.
	 */
	public MxTransaction getTransaction()
	{
		return myTransaction;
	}

	/**
     * Sets the sessionID for the log entry.  In case the MxTransaction is null.
     */
    public void setSessionID(String sessionID)
    {
            mySessionID = sessionID;
    }

    /**
     * Gets the sessionID from the MxLog.
     *
     */
    public String getSessionID()
    {
            return mySessionID;
    }

    /**
     * Sets the transactionID for the log entry.  In case the MxTransaction is null.
     */
    public void setTransactionID(String transactionID)
    {
            myTransactionID = transactionID;
    }

    /**
     * Gets the TransactionID of the MxLog.
     *
     */
    public String getTransactionID()
    {
            return myTransactionID;
    }

	/**
	 * Sets the kind of action that was taken.
	 * 
	 * @param action The action that was taken. (Run, modify, list...)
	 */
	public void setLogAction(MxLogAction_t action)
	{
		myLogAction = action;
	}
	
	/**
	 * Gets the action taken.
	 * 
	 * @return MxLogAction_t The action that was taken. (Run, modify, list...)
     * DEFAULT: MX_ACTION_NONE 
	 */
	public MxLogAction_t getLogAction()
	{
		if (myLogAction == null)
			return MxLogAction_t.MX_ACTION_NONE;
		return myLogAction;
	}


	/**
	 * Sets the result of the log entry.
	 * 
	 * @param result Sets the result of the log entry
	 */
	public void setLogResult(MxLogResult_t result)
	{
		myLogResult = result;
	}
	
	/**
	 * Gets the result of the log entry.
	 * 
	 * @return MxLogResult_t The result of the log entry.
     * DEFAULT: MX_RESULT_NONE
	 */
	public MxLogResult_t getLogResult()
	{
		if (myLogResult == null)
			return MxLogResult_t.MX_RESULT_NONE;
		return myLogResult;
	}

	/**
	 * Sets the type of log entry that is related to the entry.
	 * 
	 * @param logType
	 */
	public void setLogType(MxLogType_t logType)
	{
		myLogType = logType;
	}
	
	/**
	 * Get the type of entry that is related to this log entry.
	 * 
	 * @return MxLogType_t The type of log entry that is related to this log entry.
     * DEFAULT: MX_NONE
	 */
	public MxLogType_t getLogType()
	{
		if (myLogType == null)
			return MxLogType_t.MX_NONE;
		return myLogType;
	}

	/**
	 * Sets the type name of the object that this log entry belongs to.
	 * 
	 * @param name The name of the entry related to this log entry. This could
	 * be that name of the Server, Profile, MxCron, MxWin, MxMMC task... This
	 * appears in some of the title lines in a flat file.
	 */
	public void setTypeName(String name)
	{
		myTypeName = name;
	}
	
	/**
	 * Gets the type name related to this log entry.
	 * 
	 * @return String The type name that is associated with this log entry.
	 * This type could be the name of the Server, Profile, MxCron, MxWin, MxMMC task...
	 * This appears in some of the title lines in a flat file.
	 */
	public String getTypeName()
	{
		return myTypeName;
	}

	/**
	 * This sets the message that is input into this object. This is typically the
	 * message that is returned by a transaction.
	 * 
	 * @param msg The "raw" message that was returned by a transaction.
	 */
	public void setMessage(String msg)
	{
		myMessage = msg;
	}
	
	/**
	 * This sets the message and the context(if there is any) for this log entry.
	 * 
	 * @param msg
     * @param context
	 */
	public void setMessage(String msg, Object[] context)
	{
		myMessage = msg;
		myContext = context;
	}

	/**
	 * This sets the message and the context(if there is any) for this log entry.
	 * 
	 * @param msg
     * @param context
	 */
	public void setMessage(String msg, String context)
	{
		myMessage = msg;
		myContext = new Object[] { context };		
	}
	
	/**
	 * This is a method that will return the "raw" or original message in the object.
	 * This is typically the message that is returned by a transaction.
	 * 
	 * @return String The "raw" message or original message that was returned by a transaction.
	 */
	public String getMessage()
	{
		return myMessage;
	}

    /**
     * Set the message code specifying the message
     * @param messageCode
     */
    public void setMessageCode(int messageCode)
    {
        myMessageCode = messageCode;
    }

    /**
     * Get the message code
     * @return messagecode
     */
    public int getMessageCode()
    {
        return myMessageCode;
    }

    /**
     * To add a single context element to the list of Objects
     * @param element New element to be added
     */
    public void addContext(String element)
    {
        Object[] newContext;
        
        // The array is replaced by a copy one element longer, so callers holding the old array
        // from getContext do not see the new element.
        if(null == myContext)
        {
            newContext = new Object[1];
        }
        else
        {
            newContext = new Object[myContext.length+1];
            for (int i=0; i<myContext.length; i++)
                newContext[i] = myContext[i];
        }
        newContext[newContext.length-1] = element;
        myContext = newContext;
    }
    
    /**
     * This method sets up the context for the log message.
     * @param cmsg The context for the log message.
     */
    public void setContext(Object[] cmsg)
    {
        myContext = cmsg;
    }
    
    /**
     * Returns the context set for the log entry, or null if none has been set.
     * 
     * @return The message context.
     */
    public Object[] getContext()
    {
        return myContext;
    }

    /**
     * The method takes the localized message and the context supplied and returns
     * the actual message by replacing the place holders in the message with the context elements
     * 
     * @param msg The localized message without the context info filled in.
     * @param context Context holder for the log entry
     * @return The actual message to be displayed to the user.
     */
    public String toContextMessage(String msg, Object[] context)
    {
        return MessageFormat.format(msg, context);
    }

    /**
     * This is the method for getting the localized message.
     * It returns the message in the right locale and applies the context to it.
     * This is used by all the log writers when they write each log entry.
     * 
     * @return String The message string to be logged.
     */
    public String getLocalizedMessage()
    {
        String message = getMessage();
        
        // A message that is null, empty or "NONE" falls back to the message code; with no code set
        // the result is null.
        if(null == message || 0 == message.length() || message.equals("NONE"))
        {
            message = null;
            if(myMessageCode != -1)
            {
                // The code is used directly as an index, so a value outside MESSAGE_KEYS throws
                // ArrayIndexOutOfBoundsException.
                String messageKey = MESSAGE_KEYS[myMessageCode];
                String messageTmp;

                new MxLogMsgBundle_t();
                messageTmp = MxLogMsgBundle_t.toLocaleMessage(messageKey);
                if(null != messageTmp && messageTmp.length() > 0)
                {
                    message = toContextMessage(messageTmp, myContext);
                }
            }
        }
        return message;
        
    }
    
	/**
	 * Resets the result, action, user name, type name, message, context
	 * and timestamp of this log entry.
	 */
	public void clear()
	{
		setLogResult(MxLogResult_t.MX_RESULT_NONE);
		setLogAction(MxLogAction_t.MX_ACTION_NONE);
		myUserName = null;
		myTypeName = null;
		setMessage("NONE");
        // The transaction, user, session ID, transaction ID, category, level and type are left
        // unchanged by clear.
        myContext = new Object[0];
		myTimeStamp = 0;
	}
	
	/**
	 * Copies the MxLog and returns a new object that is a clone.
	 * 
	 * @return Object The new object that is cloned from this object.
	 */
	public Object clone()
	{
		MxLog newlog = null;
		
		try
		{
			// Object.clone already copies every field shallowly, so the setters below reassign the
			// same references; user and transaction are shared with the original.
			newlog = (MxLog) super.clone();
			newlog.setLogResult(myLogResult);
			// setTimeStamp(long) asserts a non-zero value, so cloning a cleared or count entry
			// fails when assertions are enabled.
			newlog.setTimeStamp(myTimeStamp);
			newlog.setLogCategory(myLogCategory);
			newlog.setLogLevel(myLogLevel);
			newlog.setUserName(myUserName);
			newlog.setLogAction(myLogAction);
			newlog.setLogType(myLogType);
			newlog.setTypeName(myTypeName);
			newlog.setMessage(myMessage);
            newlog.setContext(myContext);
		}
		catch (CloneNotSupportedException e)
		{
			assert(false);  // This is a problem.  If this is reached we have a huge problem.
		}
			
		return newlog;
	}
	
	/**
	 * This is the default method to walk to create the log entry.
	 * Each item in the log entry is separated by the
	 * <code>DELIMITER</code>.
	 * 
	 * <p>Each item is delimited in a certain order:
	 * <ul>
	 * <li>Timestamp</li>
	 * <li>Category</li>
	 * <li>Result</li>
	 * <li>Action</li>
	 * <li>Type</li>
	 * <li>Type name</li>
	 * <li>Log Level</li>
	 * <li>User Name</li>
	 * <li>Session ID</li>
	 * <li>Transaction ID</li>
	 * <li>Full User Name</li>
	 * </ul>
	 * 
	 * @return String The string that represents the log entry.
	 */
	public String toString()
	{
        String category;
        String result;
        String action;
        String type;
        String level;

		MxLogBundle_t bundle = new MxLogBundle_t();

        SimpleDateFormat fulldate = (SimpleDateFormat) FULL_DATE_FORMAT.clone();
        String timestamp = fulldate.format(new Date(this.getTimeStamp()));
        
        String userName = "";
        String fullUserName = "";

        // A user object takes priority over the plain user name; the full name comes only from the
        // user object.
        if (null != myUser) {
                userName = myUser.getNameString();
                fullUserName = myUser.getFullName();
        } else if (null != myUserName) {
                userName = myUserName;
        }

        String sessionID = "";
        String transactionID = "";
        
        // Session and transaction IDs come from the transaction when one is attached, otherwise
        // from the separately set string IDs.
        if (null != myTransaction) {
                sessionID = Long.toString(myTransaction.getSessionID());
                transactionID = Long.toString(myTransaction.getTransactionID());
        } else {
                if (null != mySessionID)
                        sessionID = mySessionID;
                if (null != myTransactionID)
                        transactionID = myTransactionID;
        }
    
        category = bundle.toLocaleMessage(getLogCategory().toString());
        result = bundle.toLocaleMessage(getLogResult().toString());
        action = bundle.toLocaleMessage(getLogAction().toString());
        type = bundle.toLocaleMessage(getLogType().toString());
        level = bundle.toLocaleMessage(getLogLevel().toString());

		// The field order here is the column order of the flat log line, and readers split it on
		// DELIMITER, so a comma inside the type name or user name shifts the columns.
		StringBuffer finalMsg = new StringBuffer(LOG_ENTRY_KEY);
        finalMsg.append(DELIMITER).append(timestamp);
        finalMsg.append(DELIMITER).append(category);
        finalMsg.append(DELIMITER).append(result);
        finalMsg.append(DELIMITER).append(action);
        finalMsg.append(DELIMITER).append(type);
        // A null type name is appended as the text "null".
        finalMsg.append(DELIMITER).append(myTypeName);
        finalMsg.append(DELIMITER).append(level);
        finalMsg.append(DELIMITER).append(userName);
        finalMsg.append(DELIMITER).append(sessionID);
        finalMsg.append(DELIMITER).append(transactionID);
        finalMsg.append(DELIMITER);
        if (null != fullUserName)
                finalMsg.append(fullUserName);
        finalMsg.append(NEWLINE);

        String message = getLocalizedMessage();
        // The localized message, when present, goes on its own line after the header line.
        if(null != message && message.length() > 0 && !message.equals("NONE"))
        {
            finalMsg.append(message);
            finalMsg.append(NEWLINE);
        }

        return finalMsg.toString();
    }
}
