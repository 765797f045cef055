package com.hp.mx.cli.utilities;

/**
 * Constants interface defining getopt() short-option values.
 *
 * <p>
 * The intended purpose of this interface is to centrally define the short 
 * options.
 * </p>
 * <p>
 * The interface also provides some of the properties associated with the
 * GNU java implementation of {@link gnu.getopt.Getopt} arguments and constants
 * for common CLI argument processing.
 * </p>
 *
 * @see gnu.getopt.Getopt
 */

public interface MxCLIOptions {

  /**
   * Define the short-option value of ARGVALUE.
   */
  static final char OPTION_ARGVALUE = 'A';

  /**
   * Define the short-option value of ADD.
   */
  static final char OPTION_ADD = 'a';

  /**
   * Define the short-option value of ACTION.
   */
  static final char OPTION_ACTION = 'a';

  /**
   * Define the short-option value of ENCODING.
   */
  static final char OPTION_ENCODING = 'b';

  /**
   * Define the short-option value of ADD_EDITFILE.
   */
  static final char OPTION_ADD_EDITFILE = 'C';

  /**
   * Define the short-option value of DUPLICATE.
   */
  static final char OPTION_DUPLICATE = 'C';

  /**
   * Define the short-option value of CATEGORY.
   */
  static final char OPTION_CATEGORY = 'c';

  /**
   * Define the short-option value of CHECK.
   */
  static final char OPTION_CHECK = 'c';

  /**
   * Define the short-option value of CREATE.
   */
  static final char OPTION_CREATE = 'c';

  /**
   * Define the short-option value of CREDENTIAL.
   */
  static final char OPTION_CREDENTIAL = 'c';

  /**
   * Define the short-option value of FIX.
   */
  static final char OPTION_FIX = 'f';

  /**
   * Define the short-option value of CREATE_EDITFILE.
   */
  static final char OPTION_CREATE_EDITFILE = 'g';

  /**
   * Define the short-option value of START.
   */
  static final char OPTION_START = 's';

  /**
   * Define the short-option value of STOP.
   */
  static final char OPTION_STOP = 'x';

  /**
   * Define the short-option value of PORT definition.
   */
  static final char OPTION_PORT = 'p';

  /**
   * Define the short-option value of CANCEL.
   */
  static final char OPTION_CANCEL = 'c';

  /**
   * Define the short-option value of CLUSTER_NAME.
   */
  static final char OPTION_CLUSTER_NAME = 'c';

  /**
   * Define the short-option value of CREATE_MODE.
   */
  static final char OPTION_CREATE_MODE = 'c';

  /**
   * Define the short-option value of USERNAME_PASSWORD.
   */
  static final char OPTION_USERNAME_PASSWORD = 'c';

  /**
   * Define a short-option value of DESCRIPTION.
   */
  static final char OPTION_DESCRIPTION = 'd';

  /**
   * Define a short-option value of UPDATE.
   */
  static final char OPTION_UPDATE = 'u';

  /**
   * Define a short-option value of DELETE_MIB.
   */
  static final char OPTION_DELETE_MIB = 'd';

  /**
   * Define a short-option value of DATE.
   */
  static final char OPTION_DATE = 'd';

  /**
   * Define the short-option value of ENABLEMENT.
   */
  static final char OPTION_ENABLEMENT = 'e';

  /**
   * Define the short-option value of EVENT.
   */
  static final char OPTION_EVENT = 'e';

  /**
   * Define the short-option value of ENCRYPT.
   */
  static final char OPTION_ENCRYPT = 'e';

  /**
   * Define the short-option value of EXECUTE.
   */
  static final char OPTION_EXECUTE = 'e';

  /**
   * Define the short-option value of FILE.
   */
  static final char OPTION_FILE = 'f';

  /**
   * Define the short-option value of PROCESS_MIBLIST.
   */
  static final char OPTION_PROCESS_MIBLIST = 'f';

  /**
   * Define the short-option value of FORCE.
   */
  static final char OPTION_FORCE = 'F';

  /**
   * Define the short-option value of GROUPNAME.
   */
  static final char OPTION_GROUPNAME = 'g';

  /**
   * Define a short-option value of ADDGROUP.
   */
  static final char OPTION_ADDGROUP = 'g';

  /**
   * Define the short-option value of GUI.
   */
  static final char OPTION_GUI = 'g';

  /**
   * Define the short-option header used to display column header.
   */
  static final char OPTION_HEADER = 'h';

  /**
   * Define the short-option value of IGNORE_TOOLBOXES.
   */
  static final char OPTION_IGNORE_TOOLBOXES = 'i';

  /**
   * Define the short-option value of IDENTIFY.
   */
  static final char OPTION_IDENTIFY = 'i';

  /**
   * Define the short-option value of INITIALIZE.
   */
  static final char OPTION_INITIALIZE = 'I';

  /**
   * Define the short-option value of INFILE.
   */
  static final char OPTION_INFILE = 'I';

  /**
   * Define the short-option value of ITEMLIST.
   */
  static final char OPTION_ITEMLIST = 'i';

  /**
   * Define the short-option value used for TASK properties.
   */
  static final char OPTION_TASK = 'i';

  /**
   * Define a short-option value of TIMEFILTERNAME.
   */
  static final char OPTION_TIMEFILTERNAME = 'i';

  /**
   * Define the short-option value of JOB.
   */
  static final char OPTION_JOB = 'j';

  /**
   * Define the short-option value of SECRET_KEY.
   */
  static final char OPTION_SECRET_KEY = 'k';

  /**
   * Define the short-option value of  KILL.
   */
  static final char OPTION_KILL = 'k';

  /**
   * Define the short-option value of LIST.
   */
  static final char OPTION_LIST = 'l';

  /**
   * Define the short-option value of LOG.
   */
  static final char OPTION_LOG = 'l';

  /**
   * Define the short-option value of LEVEL.
   */
  static final char OPTION_LEVEL = 'L';

  /**
   * Define the short-option value of MODIFY.
   */
  static final char OPTION_MODIFY = 'm';

  /**
   * Define the short-option value of MESSAGE.
   */
  static final char OPTION_MESSAGE = 'm';

  /**
   * Define the short-option value of NEW_NAME.
   */
  static final char OPTION_NEW_NAME = 'N';

  /**
   * Define the short-option value of MEMBER.
   */
  static final char OPTION_MEMBER = 'n';

  /**
   * Define a short-option value of ADD_NOTICEHANDLER.
   */
  static final char OPTION_ADD_NOTICEHANDLER = 'n';

  /**
   * Define a short-option value of TYPENAME.
   */
  static final char OPTION_TYPENAME = 'n';

  /**
   * Define the short-option value of NEW_CERTIFICATE.
   */
  static final char OPTION_NEW_CERTIFICATE = 'n';

  /**
   * Define the short-option value of NODE.
   */
  static final char OPTION_NODE = 'n';

  /**
   * Define the short-option value of PRODUCT_NAME.
   */
  static final char OPTION_PRODUCT_NAME = 'n';

  /**
   * Define the short-option value of OUTFILE.
   */
  static final char OPTION_OUTFILE = 'O';

  /**
   * Define the short-option value of OUTDIR.
   */
  static final char OPTION_OUTDIR = 'o';

  /**
   * Define a short-option value of TYPE.
   */
  static final char OPTION_TYPE = 'o';

  /**
   * Define the short-option value of OWNER.
   */
  static final char OPTION_OWNER = 'o';

  /**
   * Define the short-option value of PASSWORD.
   */
  static final char OPTION_PASSWORD = 'p';

  /**
   * Define a short-option value of PRIVILEGE.
   */
  static final char OPTION_PRIVILEGE = 'p';

  /**
   * Define a short-option value of PROTOCOL.
   */
  static final char OPTION_PROTOCOL = 'p';

  /**
   * Define a short-option value of PREVIEW.
   */
  static final char OPTION_PREVIEW = 'p';

  /**
   * Define a short-option value of STM_PROTOCOL.
   */
  static final char OPTION_STM_PROTOCOL = 'p';

  /**
   * Define a short-option value of PRUNE.
   */
  static final char OPTION_PRUNE = 'p';

  /**
   * Define the short-option value of QUERY.
   */
  static final char OPTION_QUERY = 'q';

  /**
   * Define a short-option value of QUIET.
   */
  static final char OPTION_QUIET = 'q';

  /**
   * Define the short-option value of QUERYNAME.
   */
  static final char OPTION_QUERYNAME = 'q';

  /**
   * Define the short-option value of TOOLBOX.
   */
  static final char OPTION_TOOLBOX = 'R';

  /**
   * Define the short-option value of REMOVE.
   */
  static final char OPTION_REMOVE = 'r';

  /**
   * Define the short-option value of REMOVE_UPPERCASE.
   */
  static final char OPTION_REMOVE_UPPERCASE = 'R';

  /**
   * Define a short-option value of RESULT.
   */
  static final char OPTION_RESULT = 'r';

  /**
   * Define the short-option value of RUN.
   */
  static final char OPTION_RUN = 'r';

  /**
   * Define the short-option value of SCAN.
   */
  static final char OPTION_SCAN = 's';

  /**
   * Define the short-option value of SESSIONID.
   */
  static final char OPTION_SESSIONID = 's';

  /**
   * Define the short-option value of SETUP.
   */
  static final char OPTION_SETUP = 's';

  /**
   * Define a short-option value of ENCODEDPW.
   */
  static final char OPTION_ENCODEDPW = 's';

  /**
   * Define the short-option value of TRANSACTIONID.
   */
  static final char OPTION_TRANSACTIONID = 't';

  /**
   * Define the short-option value of TRAP_LIST.
   */
  static final char OPTION_TRAP_LIST = 't';

  /**
   * Define the short-option value of TOOLNAME.
   */
  static final char OPTION_TOOLNAME = 't';

  /**
   * Define a short-option value of TYPEINDICATION.
   */
  static final char OPTION_TYPEINDICATION = 't';

  /**
   * Define the short-option value of USER.
   */
  static final char OPTION_USER = 'u';


  /**
   * Define a short-option value of UPGRADE_KEYSTORE.
   */
  static final char OPTION_UPGRADE_KEYSTORE = 'u';

  /**
   * Define the short-option value of UNSETUP.
   */
  static final char OPTION_UNSETUP = 'u';

  /**
   * Define the short-option for defining the verbosity threshold of messages
   */
  static final char OPTION_VERBOSITY = 'v';

  /**
   * Define the short-option value of VIEWOPTION.
   */
  static final char OPTION_VIEWOPTION = 'v';

  /**
   * Define the short-option value of SCHEDULE.
   */
  static final char OPTION_SCHEDULE = 'w';

  /**
   * Define the short-option value of WAIT.
   */
  static final char OPTION_WAIT = 'w';

  /**
   * Define the short-option value of EXTENDED_ARGS.
   */
  static final char OPTION_EXTENDED_ARGS = 'x';

  /**
   * Define the short-option value of IGNORE_REPOSITORY.
   */
  static final char OPTION_IGNORE_REPOSITORY = 'z';

  /**
   * Define the add-object specific argument string used to force the add.
   */
  static final String ADD_ARGUMENT_FORCE = "force";

  /**
   * Define the list argument used to specify a query.
   */
  static final String LIST_ARGUMENT_QUERY = "query";

  /**
   * Define the argument used to specify a category of object to return.
   */
  static final String LIST_ARGUMENT_CATEGORY = "cat";

  /**
   * Define the argument used to specify a criteria
   */
  static final String LIST_ARGUMENT_CRITERIA = "crit";

  /**
   * Define the argument used to specify a name of criteria
   */
  static final String LIST_ARGUMENT_CRITERIA_NAME = "c";

  /**
   * Define the argument used to specify a mode of criteria
   */
  static final String LIST_ARGUMENT_CRITERIA_MODE = "mode";

  /**
   * Define the argument used to specify a value of criteria
   */
  static final String LIST_ARGUMENT_CRITERIA_VALUE = "val";

  /**
   * Define the list argument used to return the name of the objects.
   */
  static final String LIST_ARGUMENT_NAMES = "n";

  /**
   * Define the list argument used to return the names of the groups.
   */
  static final String LIST_GROUP_ARGUMENT_NAMES = "ng";

  /**
   * Define the list argument used to return the tabular information for
   * the objects..
   */
  static final String LIST_ARGUMENT_TABULAR = "t";

  /**
   * Define the list argument used to return the tabular information for
   * the groups.
   */
  static final String LIST_GROUP_ARGUMENT_TABULAR = "tg";

  /**
   * Define the list argument used to return the detailed information for
   * the objects.
   */
  static final String LIST_ARGUMENT_DETAILED = "d";

  /**
   * Define the list argument used to return the detailed information for
   * the groups.
   */
  static final String LIST_GROUP_ARGUMENT_DETAILED = "dg";

  /**
   * Define the list argument used to return the information of the objects
   * in the file form.
   */
  static final String LIST_ARGUMENT_FILE = "f";

  /**
   * Define the list argument used to return the information of the groups
   * in the file form.
   */
  static final String LIST_GROUP_ARGUMENT_FILE = "fg";

  /**
   * Define the list argument used to return the member  or
   * constraint information.
   */
  static final String LIST_ARGUMENT_MEMBERS = "m";

  /**
   * Define the list argument used to return the mpo information.
   */
  static final String LIST_ARGUMENT_MPO = "mpo";

  /**
   * Define the list argument used to specify that the alert
   * query should be completed.
   */
  static final String OPTION_ARGUMENT_ALERT = "alert";

  /**
   * Define the list argument used to specify that the health
   * query should be completed.
   */
  static final String OPTION_ARGUMENT_HEALTH = "health";

  /**
   * Define the list argument used to specify that the configuration change
   * query should be completed.
   */
  static final String OPTION_ARGUMENT_CONFIGCHANGE = "config";

  /**
   * Define the query arguments.
   */
  static final String QUERY_ARGUMENT_XML = "xml";

  /**
   * Define the java getopt() GNU implementation property "posixly_correct".
   * This system property changes the behavior of the
   * {@link gnu.getopt.Getopt}.
   */
  static final String GETOPT_POSIX_PROPERTY = "gnu.posixly_correct";

  /**
   * Define getopt() string used to ensure all args are returned in order
   * of processing.
   */
  static final String GETOPT_OPTION_RETURN_IN_ORDER = "-";

  /**
   * Define the getopt character returned for non option args.
   */
  static final char GETOPT_RETURN_CHAR_FOR_NON_OPTION = ':';

  /**
   * Define the designator to be used by getopt for designating if an option
   * takes an argument.
   */
  static final String GETOPT_ARGUMENT_DESIGNATOR = ":";

  /**
   * Define the designator to be used by getopt for designating if an option
   * takes an optional argument.
   */
  static final String GETOPT_OPTIONAL_ARGUMENT_DESIGNATOR = "::";

  /**
   * Define the getopt value for when all options have been parsed.
   */
  static final int GETOPT_END_PARSING = -1;

  /**
   * Define the getopt value for when a non-option argument has been found.
   */
  static final int GETOPT_NON_OPTION = 1;

  /**
   * Define the getopt value for an invalid option.
   */
  static final int GETOPT_INVALID_OPTION = '?';

  /**
   * Define the getopt value for when an argument is expected for an option
   * but none is provided.
   */
  static final char GETOPT_MISSING_ARG_VALUE = ':';

  /**
   * Define the getopt parsing interrupt designator.  This
   * argument instructs getopt to stop parsing for arguments.
   */
  static final String GETOPT_PARSING_INTERRUPT = "--";
}
