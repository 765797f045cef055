/*
 * Abstract base for the task executors: it holds the option flags and values that task subclasses
 * fill in, the keywords and error codes used to read them, and the remote clients used to act on
 * them. execute() first runs the parent's execute(), then builds the localized extended usage text
 * from the resource bundle for myLocale, then fetches six remote clients from the session client.
 * The boolean flags belong to each instance, but most value fields and the usage text are static,
 * so they are shared by every instance in the JVM and keep their last value from one executor to
 * the next.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxJobClient;
import com.hp.mx.core.client.MxNodeGroupClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;

/**
 * This CLI Executor is a super class common to all classes that handles the 
 * Task Command Line Arguments.
 * 
 */
public abstract class MxTaskCLIExecutor extends MxCoreCLIExecutor 
  implements MxJobState_t.Values, MxCLIMsgBundleKeys
{
  private static final String TRACER_NAME = "MxTaskCLIExecutor";

  /**
   * Null until execute() builds it from myLocale, so code that reads it before execute() runs gets
   * null.
   */
  protected MxResourceBean myResBean = null;
    
  private static final MxTracer DEBUG = new MxTracer(MxTaskCLIExecutor.class);

  /**
   * Full date with long time, built in the JVM default locale rather than myLocale. DateFormat is
   * not synchronized, so this shared static instance needs outside locking if several threads use
   * it.
   */
  protected static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
  /**
   * Short date and short time in the JVM default locale, so the pattern users must type follows
   * that locale, not myLocale. The same locking rule applies as for DATE_FORMAT.
   */
  protected static final DateFormat DATE_INPUT_FORMAT = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
  
  /**
   * All six clients stay null until execute() fetches them. If one lookup fails, the clients after
   * it in fetch order stay null.
   */
  protected TaskClient myTaskClient = null;
  protected MxJobClient myJobClient = null;
  protected MxQueryClient myQueryClient = null;
  protected MxToolClient myToolClient = null;
  protected MxCollectionClient myCollectionClient = null;
  protected MxNodeGroupClient myNodeGroupClient = null;
  
  /**
   * A raw, untyped collection that starts empty for each new instance.
   */
  protected Collection myTaskNames = new ArrayList();
  
  protected static final String MY_ARG_SEPARATOR_CHAR = "\\x2E"; 
  
  // flag for Detailed Task List Options
  protected boolean myDetailedFlag;
  /**
   * Like every boolean flag here, these start false on each new instance because no initializer
   * sets them.
   */
  protected boolean myTabularFlag;
  protected boolean myListToXMLfileFlag;
  
  // ---- flag for universal task options
  protected boolean myTasknameFlag;
  protected boolean myTaskOwnerFlag;
  protected boolean myTimeFilterNameFlag;
  
  // ---- flag for Task Create options
  protected boolean myCreateFromXMLfileFlag;
  
  // ---- values of Taskname, task owner and time filter name
  protected static String myTaskname;
  /**
   * Static, so a value set by one executor is still present in the next instance unless something
   * resets it. The per-instance flags do start false again, so check a value's flag rather than
   * testing the value for null.
   */
  protected static String myTaskOwner;
  protected static String myTimeFilterName;
  
  // ---- flag for Output file name and value of Output file name
  protected boolean myOutputToFileFlag;
  /**
   * The flag is per instance, but the file name is static and outlives it.
   */
  protected static String myOutputFilename;
  
  // ---- flag for Queryname and value of Queryname
  protected boolean myQuerynameFlag;
  protected static String myQueryname;
  /**
   * Static int that defaults to 0 until it is set.
   */
  protected static int myQueryID;
  
  // ---- flag and name of tool
  protected boolean myToolnameFlag;
  protected static String myToolname;
  
  // ---- flag for schedule field of options and value of schedule field
  protected boolean myScheduleFlag;
  protected static String mySchedule;
  /**
   * Error flag (per instance) paired with the offending text (static), so a failure can be
   * reported with the input that caused it. The task type and interval pairs below follow the same
   * pattern.
   */
  protected boolean myScheduleUnknownParameterCharError;
  protected static String myScheduleUnknownParameterChar;
  
  // ---- flag and value for Adding/Removing Task/Time filter to a schedule
  protected boolean myTaskTypeFlag;
  protected static String myTaskType;
  protected boolean myTaskTypeUnknownError;
  protected static String myTaskTypeUnknown;

  // ---- flag and value for schedule time interval
  protected boolean myScheduleIntervalFlag;
  protected static String myScheduleInterval;
  protected boolean myScheduleIntervalUnknownError;
  protected static String myScheduleIntervalUnknown;

  // ---- flag and value for schedule time periodic
  protected boolean mySchedulePeriodicFlag;
  protected static String mySchedulePeriodic;
  /**
   * The raw periodic text is kept in mySchedulePeriodic, and its number is kept here as a static
   * int that defaults to 0.
   */
  protected static int mySchedulePeriodicValue;

  // ---- flag and value for schedule time (hour and minute)
  protected boolean myScheduleTimeFlag;
  protected static String myScheduleTime;
  /**
   * Per-instance hour and minute values. Both default to 0.
   */
  protected int myScheduleTimeHourValue;
  protected int myScheduleTimeMinuteValue;

  /**
   * Year, month and day parts of a schedule date. They default to 0 and have no flag of their own.
   */
  protected int myScheduleDateYearValue;
  protected int myScheduleDateMonthValue;
  protected int myScheduleDateDayValue;
      
  // ---- flag and value for schedule week day
  protected boolean myScheduleDayDateFlag;
  protected static String myScheduleDayDate;
  /**
   * Per-instance day value that goes with the myScheduleDayDate text.
   */
  protected int myScheduleDayValue;

  // ---- flags for the schedule task types
  protected boolean myTaskTypeAddFlag;
  protected boolean myTaskTypeRemoveFlag;
  protected boolean myTaskTypeManualFlag;
  protected boolean myTaskTypeScheduleFlag;
  
  // ---- flags for the schedule intervals
  protected boolean myScheduleIntervalMinutesFlag;
  protected boolean myScheduleIntervalHoursFlag;
  protected boolean myScheduleIntervalDaysFlag;
  protected boolean myScheduleIntervalWeeksFlag;
  protected boolean myScheduleIntervalMonthsFlag;
  protected boolean myScheduleIntervalDailyFlag;
  protected boolean myScheduleIntervalRunOnceFlag;
  
  // ---- flags and values for the argument string and the input file
  protected boolean myArgStringFlag;
  /**
   * Set to false explicitly, which is the same value the other booleans get by default.
   */
  protected boolean myTasknameAbnormalFlag = false;
  protected static String myArgString;
  protected boolean myInputFilenameFlag;
  protected static String myInputFilename;
      
  /**
   * One-letter keys for the schedule sub-options, held as Strings so they can be compared with
   * String.equals against parsed text.
   */
  protected static final String SCHEDULE_OPTION_TYPE = "t";
  protected static final String SCHEDULE_OPTION_INTERVAL = "i";
  protected static final String SCHEDULE_OPTION_PERIODIC = "p";
  protected static final String SCHEDULE_OPTION_TIME = "m";
  protected static final String SCHEDULE_OPTION_DAY = "d";

  /**
   * Keywords for the task type sub-option, all lower case. The add, remove, manual and schedule
   * flags above record which keyword was given.
   */
  protected static final String MY_SCHEDULE_TYPE_ADD = "add";
  protected static final String MY_SCHEDULE_TYPE_REMOVE = "remove";
  protected static final String MY_SCHEDULE_TYPE_MANUAL = "manual";
  protected static final String MY_SCHEDULE_TYPE_SCHEDULE = "schedule";

  /**
   * Keywords for the interval sub-option, one for each myScheduleInterval...Flag above.
   */
  protected static final String MY_SCHEDULE_INTERVAL_MINUTES = "minutes";
  protected static final String MY_SCHEDULE_INTERVAL_HOURS = "hours";
  protected static final String MY_SCHEDULE_INTERVAL_DAYS = "days";
  protected static final String MY_SCHEDULE_INTERVAL_WEEKS = "weeks";
  protected static final String MY_SCHEDULE_INTERVAL_MONTHS = "months";
  protected static final String MY_SCHEDULE_INTERVAL_DAILY = "daily";
  protected static final String MY_SCHEDULE_INTERVAL_RUNONCE = "runonce";

  /**
   * Day names in lower case, for the day sub-option.
   */
  protected static final String MY_DAY_SUNDAY = "sunday";
  protected static final String MY_DAY_MONDAY = "monday";
  protected static final String MY_DAY_TUESDAY = "tuesday";
  protected static final String MY_DAY_WEDNESDAY = "wednesday";
  protected static final String MY_DAY_THURSDAY = "thursday";
  protected static final String MY_DAY_FRIDAY = "friday";
  protected static final String MY_DAY_SATURDAY = "saturday";
  
  /**
   * Ten distinct codes from 0 to 9, where 0 means no error. The rest separate an invalid entry
   * from a missing one, at each of four levels: option, option value, schedule parameter and
   * schedule parameter value.
   */
  protected static final int MY_ERRCODE_NO_ERROR = 0;
  protected static final int MY_ERRCODE_INVALID_OPTION = 1;
  protected static final int MY_ERRCODE_INVALID_ARGUMENT = 2;
  protected static final int MY_ERRCODE_INVALID_OPTION_VALUE = 3;
  protected static final int MY_ERRCODE_INVALID_SCHEDULE_OPTION_PARAMETER = 4;
  protected static final int MY_ERRCODE_INVALID_SCHEDULE_OPTION_PARAMETER_VALUE = 5;
  protected static final int MY_ERRCODE_MISSING_OPTION = 6;
  protected static final int MY_ERRCODE_MISSING_OPTION_VALUE = 7;
  protected static final int MY_ERRCODE_MISSING_SCHEDULE_OPTION_PARAMETER = 8;
  protected static final int MY_ERRCODE_MISSING_SCHEDULE_OPTION_PARAMETER_VALUE = 9;

  protected boolean myUsageHelpFlag;
  /**
   * Static and empty until some instance runs execute(). Each run replaces it for every instance,
   * so the text is in the locale of the last executor that ran.
   */
  protected static String[] extendedUsageHelp = {};

  /**
   * Execute method
   */
  public void execute() throws MxException
  {
    final String METHOD_NAME = "execute()";
      
    DEBUG.enter(METHOD_NAME);
    
    // Runs first, so if the parent's execute() throws, the bundle and usage text are not built and
    // no clients are fetched.
    super.execute();

    // myLocale must already be set here, because the bundle's language follows it.
    myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

    // Each element is one output line, and the " " entries print blank separator lines. Option
    // letters are char literals joined after String operands, so they are appended as characters,
    // not added as numbers. For example, "    " + X + " -" + 'l' + "d" + Y yields the line "    X
    // -ldY", an indented example showing the -ld option.
    extendedUsageHelp = new String [] {    
      myResBean.getString("MXTASK_USAGE_26"),
      " ",
      myResBean.getString("MXTASK_USAGE_28"),
      "    " + myResBean.getString("MXTASK_USAGE_30") + " -" + 'l' + "t",
      " ",
      myResBean.getString("MXTASK_USAGE_34"),
      "    " + myResBean.getString("MXTASK_USAGE_36") + " -" + 'l' + "d" + myResBean.getString("MXTASK_USAGE_39"),
      " ",
      myResBean.getString("MXTASK_USAGE_41"),
      "    " + myResBean.getString("MXTASK_USAGE_43") + " -" + 'l' + "f" + myResBean.getString("MXTASK_USAGE_46"),
      "    " + myResBean.getString("MXTASK_USAGE_48") + " -" + 'l' + "f" + myResBean.getString("MXTASK_USAGE_51"),
      myResBean.getString("MXTASK_USAGE_52"),
      myResBean.getString("MXTASK_USAGE_53"),
      myResBean.getString("MXTASK_USAGE_54"),
      myResBean.getString("MXTASK_USAGE_55"),
      myResBean.getString("MXTASK_USAGE_56"),
      myResBean.getString("MXTASK_USAGE_57"),
      myResBean.getString("MXTASK_USAGE_58"),
      myResBean.getString("MXTASK_USAGE_59"),
      myResBean.getString("MXTASK_USAGE_60"),
      myResBean.getString("MXTASK_USAGE_61"),
      myResBean.getString("MXTASK_USAGE_62"),
      myResBean.getString("MXTASK_USAGE_63"),
      myResBean.getString("MXTASK_USAGE_64"),
      myResBean.getString("MXTASK_USAGE_65"),
      " ",
      myResBean.getString("MXTASK_USAGE_67"),
      "    " + myResBean.getString("MXTASK_USAGE_69") + " -" + 'e' + myResBean.getString("MXTASK_USAGE_71"),
      " ",
      myResBean.getString("MXTASK_USAGE_73"),
      "    " + myResBean.getString("MXTASK_USAGE_75") + " -" + 'r' + myResBean.getString("MXTASK_USAGE_77"),
      " ",
      myResBean.getString("MXTASK_USAGE_79"),
      "    " + myResBean.getString("MXTASK_USAGE_81") + " -" + 'o' + myResBean.getString("MXTASK_USAGE_83"),
      myResBean.getString("MXTASK_USAGE_84"),
      myResBean.getString("MXTASK_USAGE_85"),
      myResBean.getString("MXTASK_USAGE_86"),
      " ",
      myResBean.getString("MXTASK_USAGE_88"),
      "    " + myResBean.getString("MXTASK_USAGE_90")
        + " -" + 'c' + myResBean.getString("MXTASK_USAGE_92")
        + " -" + 'q' + myResBean.getString("MXTASK_USAGE_94")
        + " -" + 'w' + myResBean.getString("MXTASK_USAGE_96")
        + " -" + 't' + myResBean.getString("MXTASK_USAGE_98")
        + " [-" + 'A' + myResBean.getString("MXTASK_USAGE_100")
        + " -" + 'f' + myResBean.getString("MXTASK_USAGE_102")
        + " [-" + 'o' + myResBean.getString("MXTASK_USAGE_104")
        + " [-" + 'i' + myResBean.getString("MXTASK_USAGE_106"),
      myResBean.getString("MXTASK_USAGE_107"),
      myResBean.getString("MXTASK_USAGE_108"),
      myResBean.getString("MXTASK_USAGE_109"),
      myResBean.getString("MXTASK_USAGE_110"),
      myResBean.getString("MXTASK_USAGE_111"),
      myResBean.getString("MXTASK_USAGE_112"),
      myResBean.getString("MXTASK_USAGE_113"),
      myResBean.getString("MXTASK_USAGE_114"),
      myResBean.getString("MXTASK_USAGE_115"),
      myResBean.getString("MXTASK_USAGE_116"),
      myResBean.getString("MXTASK_USAGE_117"),
      myResBean.getString("MXTASK_USAGE_118"),
      myResBean.getString("MXTASK_USAGE_119"),
      myResBean.getString("MXTASK_USAGE_120"),
      myResBean.getString("MXTASK_USAGE_121"),
      myResBean.getString("MXTASK_USAGE_122"),
      myResBean.getString("MXTASK_USAGE_123"),
      myResBean.getString("MXTASK_USAGE_124"),
      myResBean.getString("MXTASK_USAGE_125"),
      myResBean.getString("MXTASK_USAGE_126"),
      myResBean.getString("MXTASK_USAGE_127"),
      myResBean.getString("MXTASK_USAGE_128"),
      myResBean.getString("MXTASK_USAGE_129"),
      myResBean.getString("MXTASK_USAGE_130"),
      myResBean.getString("MXTASK_USAGE_131"),
      myResBean.getString("MXTASK_USAGE_132"),
      myResBean.getString("MXTASK_USAGE_133"),
      myResBean.getString("MXTASK_USAGE_134"),
      myResBean.getString("MXTASK_USAGE_135"),
      myResBean.getString("MXTASK_USAGE_136"),
      myResBean.getString("MXTASK_USAGE_137"),
      myResBean.getString("MXTASK_USAGE_138"),
      myResBean.getString("MXTASK_USAGE_139"),
      " ",
      myResBean.getString("MXTASK_USAGE_141"),
      "    " + myResBean.getString("MXTASK_USAGE_143") + " -" + 'c' + "f" + myResBean.getString("MXTASK_USAGE_146"),
      myResBean.getString("MXTASK_USAGE_147"),
      myResBean.getString("MXTASK_USAGE_148"),
      " ",
      myResBean.getString("MXTASK_USAGE_150"),
      " ",
      myResBean.getString("MXTASK_USAGE_152"),
      myResBean.getString("MXTASK_USAGE_153"),
      myResBean.getString("MXTASK_USAGE_154"),
      myResBean.getString("MXTASK_USAGE_155"),
      myResBean.getString("MXTASK_USAGE_156"),
      myResBean.getString("MXTASK_USAGE_157"),
      myResBean.getString("MXTASK_USAGE_158"),
      myResBean.getString("MXTASK_USAGE_159"),
      myResBean.getString("MXTASK_USAGE_160"),
      myResBean.getString("MXTASK_USAGE_161"),
      myResBean.getString("MXTASK_USAGE_162"),
      myResBean.getString("MXTASK_USAGE_163"),
      myResBean.getString("MXTASK_USAGE_164"),
      myResBean.getString("MXTASK_USAGE_165"),
      myResBean.getString("MXTASK_USAGE_166"),
      myResBean.getString("MXTASK_USAGE_167"),
      myResBean.getString("MXTASK_USAGE_168"),
      myResBean.getString("MXTASK_USAGE_169"),
      myResBean.getString("MXTASK_USAGE_170"),
      myResBean.getString("MXTASK_USAGE_171"),
      myResBean.getString("MXTASK_USAGE_172"),
      myResBean.getString("MXTASK_USAGE_173"),
      myResBean.getString("MXTASK_USAGE_174"),
      myResBean.getString("MXTASK_USAGE_175"),
      myResBean.getString("MXTASK_USAGE_176"),
      myResBean.getString("MXTASK_USAGE_177"),
      myResBean.getString("MXTASK_USAGE_178"),
      myResBean.getString("MXTASK_USAGE_179"),
      myResBean.getString("MXTASK_USAGE_180"),
      myResBean.getString("MXTASK_USAGE_181"),
      myResBean.getString("MXTASK_USAGE_182"),
      myResBean.getString("MXTASK_USAGE_183"),
      myResBean.getString("MXTASK_USAGE_184"),
      myResBean.getString("MXTASK_USAGE_185"),
      myResBean.getString("MXTASK_USAGE_186"),
      " ",
      myResBean.getString("MXTASK_USAGE_188"),
      " ",
      myResBean.getString("MXTASK_USAGE_190"),
      myResBean.getString("MXTASK_USAGE_191"),
      myResBean.getString("MXTASK_USAGE_192"),
      myResBean.getString("MXTASK_USAGE_193"),
      myResBean.getString("MXTASK_USAGE_194"),
      myResBean.getString("MXTASK_USAGE_195"),
      myResBean.getString("MXTASK_USAGE_196"),
      myResBean.getString("MXTASK_USAGE_197"),
      myResBean.getString("MXTASK_USAGE_198"),
      myResBean.getString("MXTASK_USAGE_199"),
      myResBean.getString("MXTASK_USAGE_200"),
      myResBean.getString("MXTASK_USAGE_201"),
      myResBean.getString("MXTASK_USAGE_202"),
      myResBean.getString("MXTASK_USAGE_203"),
      myResBean.getString("MXTASK_USAGE_204")
      };

    // Each lookup calls getSessionClient() again. They run in a fixed order, and the first failure
    // ends the block.
    try
    {
      DEBUG.log("Attempting Connection to remote Task Client.");
      myTaskClient = getSessionClient().getTaskClient();
      
      DEBUG.log("Attempting Connection to remote Job Client.");
      myJobClient = getSessionClient().getJobClient();
      
      DEBUG.log("Attempting Connection to remote Query Client.");
      myQueryClient = getSessionClient().getQueryClient();
      
      DEBUG.log("Attempting Connection to remote Tool Client.");
      myToolClient = getSessionClient().getToolClient();
      
      DEBUG.log("Attempting Connection to remote NodeGroup Client.");
      myNodeGroupClient = getSessionClient().getNodeGroupClient();
      
      DEBUG.log("Attempting Connection to remote Collection Client.");
      myCollectionClient = getSessionClient().getCollectionClient();
    }
    catch ( MxException e )
    {
      // The same exception is rethrown after the trace exit is logged. By then the usage text has
      // already been rebuilt, even though some clients may still be null.
      DEBUG.log("*** ERROR - Could not connect to one of the remote Clients ***");
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }

    // Reached only when all six clients were fetched.
    DEBUG.exit(METHOD_NAME);
  }
}
