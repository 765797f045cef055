/*
 * Stores task definitions, their schedules and named time filters in the tasks, taskSchedule and
 * timefilter tables, using connections borrowed from the default DatabaseManager database and
 * handed back in finally blocks. loadAllTasks turns each tasks row into a TaskObject: it resolves
 * the tool through a controller fetched on first use, repairs a missing GUID, decodes the
 * configuration XML, and attaches the schedule from readSchedule and any secure objects from
 * getTaskSecureXmlData. insertTask and updateTask write the plain columns and then the schedule on
 * one connection, release it, and only then call writeToolData, which fills the Configuration and
 * SecureDataKeys columns differently for Oracle and other databases. insertTask writes the GUID's
 * key as taskKey, and updates, deletes and schedule lookups all select rows by that key.
 */
package com.hp.mx.core.taskmanager;

import com.hp.mx.core.controllers.MxToolController;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.repository.MxDBOperationFailedException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.DatabaseManagerInfo;
import com.hp.mx.database.MapleConnection;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;
import com.hp.mx.utilities.MxCMS;

import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import oracle.sql.CLOB;

public class TaskRepositoryManager
{

    /**
     * Static logging channel shared by every instance; the panic, error, fine, exception and
     * numbered log calls below all go through it.
     */
    private static final DebugSubsystem myDebug = new DebugSubsystem(TaskRepositoryManager.class);

    /**
     * Null until loadAllTasks resolves its first tool, then kept for every later row and every
     * later load on this instance.
     */
    private MxToolController myToolController = null;


    /**
     * default Constructor
     *
     */

    protected TaskRepositoryManager()
    {
    }

    /**
    * Method loadAllTasks
    *
    *
    * @return List
    *
    * @throws MxDBOperationFailedException
    *
    */
    protected List loadAllTasks() throws MxDBOperationFailedException
    {
        Statement stmt = null;
        ResultSet rs = null;
        Connection dbConn = null;

        List theLoadedTaskList = null;

        // 15 is only the starting capacity; the list grows for any number of rows, and an empty
        // tasks table returns it empty rather than null.
        theLoadedTaskList = new ArrayList(15);

        DatabaseManagerInfo dBInfo = null;
        String charSet = null;
        // Any failure to read the database info falls back to UTF-8, so the MS SQL re-decoding of
        // the configuration XML below still runs in that case.
        try
        {
            dBInfo = DatabaseManager.getDefaultDatabase().getDbManagerInfo();
            charSet = dBInfo.getCharSet();
        }
        catch (Exception e)
        {
            charSet="UTF-8";
        }
        try
        {
            // This one connection carries the whole scan; updateTheGuidOnly, readSchedule and
            // getTaskSecureXmlData, called inside the loop, each borrow and release a connection
            // of their own.
            dbConn = DatabaseManager.getDefaultDatabase().getConnection("TaskRepositoryManager.loadAll()");
            stmt = dbConn.createStatement();
            // RTRIM(GUID) yields an unnamed column, so the GUID is read by its position (2) while
            // all other columns are read by name.
            rs = stmt.executeQuery("select taskKey, RTRIM(GUID), toolKey, Name, configuration, "
                + " createdByUser, modifiedByUser, ownedByUser, createTime, lastEditTime, queryId, groupLUID, "
                + "lastExecutedTime, runCount, sysDefined, languageStr from tasks  ");

            // Each row becomes one TaskObject, except rows whose tool can't be resolved, which are
            // skipped before anything is added to the list.
            while (rs.next())
            {
                TaskObject theLoadedTask = new TaskObject();

                int taskId = rs.getInt("taskKey");


                // read the String form of the GUID from the DB; it is only used
                // if it has the expected length
                String mxGuidString = rs.getString(2);

                // we have a valid guid string ...
                MxGUID theGuid;
                // Only a non-null string whose trimmed length equals MxGUID.MAX_GUID_HEX_DIGITS is
                // parsed; null, blank or wrongly sized values take the repair branch instead.
                if (mxGuidString != null && mxGuidString.trim().length() == MxGUID.MAX_GUID_HEX_DIGITS)
                {
                    theGuid = new MxGUID(mxGuidString);
                    if (myDebug.check(15))
                    {
                        DebugOutput.log(myDebug, 15, "got GUIDString "  + mxGuidString + " taskID from GUID string is " + theGuid.getKey());
                    }
                }
                else
                {
                    // the GUID from the database is missing or invalid:
                    // we'll create a new guid here and store it into the database
                    theGuid = MxGUID.getNewInstance(theLoadedTask, taskId);
                    // The repaired GUID is written straight away on its own connection, so a later
                    // load finds a valid value; a failure here leaves loadAllTasks as
                    // MxDBOperationFailedException.
                    updateTheGuidOnly(taskId, theGuid);
                    DebugOutput.log(myDebug, 5, " created new GUID for task from existing taskId " + theGuid);
                }

                //get the tool
                int toolKey = rs.getInt("toolKey");
                MxTool foundTool = null;
                // Any exception while building the tool ID or looking it up jumps to the continue
                // below, so that task is not returned and its schedule and secure data are never
                // read.
                try
                {
                MxObjectID toolId = new MxObjectID(new MxTool(), toolKey);
                // The controller is fetched here on first need rather than in the constructor, and
                // then reused for every row that follows.
                if (myToolController == null)
                {
                    myToolController = MxToolController.getDefaultController();
                }
                foundTool = myToolController.getTool(toolId);
                theLoadedTask.setMxTool(foundTool);
                }
                catch (Exception ex)
                {
                    DebugOutput.log(myDebug, 5, "ERROR!! Tool not found when loading a task, task is not cached. toolID= " + toolKey);
                    // we'll just skip the task
                    continue;
                }

                //get the taskname
                String taskName = rs.getString("Name").trim();
                // The task's identity is built from the GUID resolved above, not from the taskKey
                // column.
                MxObjectID theObjectId = new MxObjectID();
                theObjectId.setGUID(theGuid);
                try
                {
                    // When TaskName rejects the stored name, a replacement is built from the GUID
                    // key, e.g. key 42 gives "task_42"; if that is rejected as well, the object ID
                    // carries no name.
                    theObjectId.setObjectName(new TaskName(taskName));

                }
                catch (InvalidTaskNameException tne)
                {
                    DebugOutput.log(myDebug, 5, "Task load: Id " + theGuid.getKey() + " task name is bad " + tne);
                    try
                    {
                        theObjectId.setObjectName(new TaskName("task_" + theGuid.getKey()));

                    }
                    catch (InvalidTaskNameException ex1)
                    {
                        //nothing to do but continue
                    }
                }
                // The object ID is set before the configuration is parsed because the error
                // messages below call getObjectID().logString().
                theLoadedTask.setObjectID(theObjectId);

                //get the task data
                try
                {
                    TaskUserParameters userParams = null;
                    Object rawUserConfigData = null;
                    String xmlStr = rs.getString("configuration");
                    // SQL NULL, null or whitespace-only configuration leaves the task with no tool
                    // parameters (the else branch below).
                    if (!rs.wasNull() && xmlStr != null && xmlStr.trim().length() != 0)
                    {
                        // getBytes() encodes with the JVM default charset and the bytes are then
                        // decoded as UTF-8, so the text only changes when that default is not
                        // UTF-8; an encoding error leaves the string as read.
                        if (MxCMS.isMsSQL() && charSet.equals("UTF-8"))
                        {
                            try
                            {
                                xmlStr = new String(xmlStr.getBytes(), "UTF-8");
                            }
                            catch (UnsupportedEncodingException ex2)
                            {}
                        }
                        try
                        {
                            // The deserialized object is used only if it is a TaskUserParameters;
                            // any other class is logged by name and the task keeps null
                            // parameters.
                            rawUserConfigData = XeXmlHelper.XmlTojavaObject(xmlStr);
                            if (rawUserConfigData instanceof TaskUserParameters)
                            {
                                userParams = (TaskUserParameters)rawUserConfigData;
                            }
                            else
                            {
                                myDebug.panic("Task load: Id " + theLoadedTask.getObjectID().logString()
                                  + ", Problem converting configuration data " + rawUserConfigData.getClass().getName());
                                myDebug.fine(xmlStr);
                                userParams = null;
                            }
                            theLoadedTask.setToolParameters(userParams);
                        }
                        catch (XeXmlException e)
                        {
                            myDebug.panic("Task load: Id " + theLoadedTask.getObjectID().logString()
                                + ", Problem reading task configuration data, verify tool parameter XML version " + e);
                            myDebug.fine(xmlStr);
                            myDebug.exception(e);
                            theLoadedTask.setToolParameters(null);
                        }
                        catch (Exception e)
                        {
                            myDebug.panic("Task load: Id " + theLoadedTask.getObjectID().logString()
                                + ", Problem reading task configuration data, verify tool parameter XML version " + e);
                            myDebug.fine(xmlStr);
                            myDebug.exception(e);
                            theLoadedTask.setToolParameters(null);
                        }
                    }
                    else
                    {
                        theLoadedTask.setToolParameters(null);
                    }
                }
                catch (NegativeArraySizeException naes)
                {
                    myDebug.panic("Task load: Id " + theLoadedTask.getObjectID().logString()
                        + ", Problem reading configuration data " + naes);
                    theLoadedTask.setToolParameters(null);
                }


                // Stored user names are trimmed before being put on the task.
                theLoadedTask.setCreatedBy(rs.getString("createdByUser").trim());
                theLoadedTask.setModifiedBy(rs.getString("modifiedByUser").trim());
                theLoadedTask.setTaskOwner(rs.getString("ownedByUser").trim());
                theLoadedTask.setCreatedTime(rs.getLong("createTime"));
                theLoadedTask.setModifiedTime(rs.getLong("lastEditTime"));
                theLoadedTask.setQueryId(rs.getInt("queryId"));
                theLoadedTask.setGroupLUID(rs.getLong("groupLUID"));
                // lastExecutedTime holds epoch milliseconds; it is always wrapped in a GMT
                // Calendar, so a stored 0 becomes a calendar at the epoch instant, never a null.
                long lastRunTimeMilli = rs.getLong("lastExecutedTime");
                Calendar lastRunTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                lastRunTime.setTimeInMillis(lastRunTimeMilli);
                theLoadedTask.setLastRunTime(lastRunTime);
                theLoadedTask.setRunCount(rs.getInt("runCount"));
                int sysDefFlag = rs.getInt("sysDefined");
                // Any positive sysDefined value marks the task system defined; 0 and negative
                // values do not.
                if (sysDefFlag > 0)
                {
                    theLoadedTask.setIsSystemDefined(true);
                }
                else
                {
                    theLoadedTask.setIsSystemDefined(false);
                }

                String taskLangStr = rs.getString("languageStr");
                // languageStr holds a Locale.toString() value as written by insertTask or
                // updateTask, e.g. "en_US" splits into "en" and "US" and gives new Locale("en",
                // "US").
                if (taskLangStr != null && taskLangStr.length() > 0)
                {
                    // StringTokenizer drops empty tokens, so the first, second and third non-empty
                    // pieces are taken as language, country and variant; a fourth piece is
                    // ignored.
                    StringTokenizer strtok = new StringTokenizer(taskLangStr, "_");
                    String  taskLang    = "";
                    String langCountry = "";
                    String langVarient = "";
                    // The default locale is only a starting value; it is replaced as soon as one
                    // token is found.
                    Locale taskLocale = Locale.getDefault();
                    if (strtok.hasMoreElements())
                    {
                        taskLang = strtok.nextToken();
                        taskLocale = new Locale(taskLang);
                    }
                    if (strtok.hasMoreElements())
                    {
                        langCountry = strtok.nextToken();
                        taskLocale = new Locale(taskLang,langCountry);
                    }
                    if (strtok.hasMoreElements())
                    {
                        langVarient = strtok.nextToken();
                        taskLocale = new Locale(taskLang,langCountry,langVarient);
                    }
                    try
                    {
                        // Any exception from setTaskLocale is logged and the task is still loaded.
                        theLoadedTask.setTaskLocale(taskLocale);
                    }
                    catch (Exception ex)
                    {
                        myDebug.exception(ex);
                    }
                }
                else
                {
                    // A null or empty languageStr gives the task the JVM default locale.
                    theLoadedTask.setTaskLocale(Locale.getDefault());
                }
                // The schedule is looked up by GUID key on a separate connection; with no
                // taskSchedule row a fresh, unloaded ScheduleObject is attached.
                ScheduleObject theSchedule = readSchedule(theGuid.getKey());

                theLoadedTask.setSchedule(theSchedule);

                // The task is added before secure data is merged; the merge below replaces
                // parameters on this same object, so the list entry sees the result.
                theLoadedTaskList.add(theLoadedTask);

                // Process secure data to see if there are any secure
                // objects belonging to this task, add them if so:
                String xmlStr = getTaskSecureXmlData(taskId);
                try
                {
                    // Secure objects are merged only when both secure XML and tool parameters
                    // exist; tasks without parameters never get their secure data attached.
                    if (xmlStr!=null && !xmlStr.equals("") && theLoadedTask.getToolParameters()!=null)
                    {
                        TaskUserParameters obj = theLoadedTask.getToolParameters();
                        // XmlTojavaSecureObjectAdd takes the current parameters plus the secure
                        // XML and its result replaces the task's parameters.
                        obj = (TaskUserParameters)XeXmlHelper.XmlTojavaSecureObjectAdd(obj, xmlStr);
                        theLoadedTask.setToolParameters(obj);

                    }
                }
                catch (XeXmlException e)
                {
                    myDebug.panic("XML exception on secure data read: ");
                    myDebug.exception(e);
                }

            }
        }
        catch (SQLException sqle)
        {
            myDebug.error("read/load task  exception is: ");
            myDebug.exception(sqle);
            MxDBOperationFailedException perEx = new MxDBOperationFailedException(5, sqle);
            throw perEx;
        }
        finally
        {
            // The result set is closed before its statement; close errors are ignored so the
            // connection release below still runs.
            try
            {
                if (rs != null)
                {
                    rs.close();
                }

                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (SQLException s)
            {}

            try
            {
                DatabaseManager.getDefaultDatabase().releaseConnection(dbConn);
            }
            catch (SQLException s)
            {}
        }
        return theLoadedTaskList;
    }


    /**
     * Method updateTheGuidOnly
     *
     *
     * @param taskId
     * @param theGuid
     *
     */
    private void updateTheGuidOnly(int taskId, MxGUID theGuid) throws MxDBOperationFailedException
    {
        Connection con = null;
        Statement updateStmt = null;
        try
        {
            // A separate connection from the caller's scan connection is used for this single
            // update.
            con = DatabaseManager.getDefaultDatabase().getConnection("taskRepostitory:updateTheGuidOnly");
            updateStmt = con.createStatement();
            StringBuffer sb = new StringBuffer(512);
            // Produces e.g. UPDATE tasks set GUID = '<GUID text>' WHERE taskKey = 42, with the
            // GUID's toString() inside the quotes and the numeric key unquoted.
            sb.append("UPDATE tasks set GUID = '");
            sb.append(theGuid.toString());
            sb.append("' WHERE taskKey = ");
            sb.append(taskId);
            updateStmt.executeUpdate(sb.toString());
            updateStmt.close();
        }
        catch (SQLException sqle)
        {
            myDebug.error("set task guid exception is: ");
            myDebug.exception(sqle);
            // SQL failures are logged and rethrown wrapped, so loadAllTasks stops on a failed GUID
            // repair.
            MxDBOperationFailedException perEx = new MxDBOperationFailedException(2, sqle);
            throw perEx;
        }
        finally
        {
            // The connection is released only if it was obtained.
            if (con != null)
            {
                try
                {
                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
                }
                catch (SQLException sqle) {}
            }
        }
    }

    /**
    * Method insertTask
    *
    *
    * @param taskToInsert
    *
    */
    protected void insertTask(TaskObject taskToInsert) throws MxPersistentDataException
    {
        Connection dbConn = null;
        Statement dbStmt = null;

        try
        {
            // One INSERT covers all seventeen columns; the values appended below must stay in
            // exactly the order of the column list.
            StringBuffer sb = new StringBuffer(250);

            sb.append("insert into tasks  (taskKey, GUID, toolKey, Name, "
              + "Configuration, SecureDataKeys, createdByUser, modifiedByUser, ownedByUser, "
              + "createTime, lastEditTime, lastExecutedTime, queryId, groupLUID, runCount, sysDefined, languageStr )");
            sb.append(" values (");
            // taskKey is the GUID's key and the GUID column gets the GUID's string form, which is
            // what loadAllTasks later reads back and parses.
            sb.append(taskToInsert.getGUID().getKey() );
            sb.append(", '");
            sb.append(taskToInsert.getGUID());
            sb.append("', ");
            // A task without a tool is stored with toolKey 0; on load such a tool lookup decides
            // whether the row is kept.
            if (taskToInsert.getMxTool() != null)
            {
                sb.append(taskToInsert.getMxTool().getKey());
            }
            else
            {
                sb.append(0);
            }

            sb.append(", '");
            // Every text value passes through InvalidCharCheck.sqlSafeThis before it is placed
            // between single quotes.
            sb.append(InvalidCharCheck.sqlSafeThis(taskToInsert.getNameString()));
            sb.append("', ");

            // Configuration and SecureDataKeys only get placeholders here (EMPTY_CLOB() on Oracle,
            // empty strings elsewhere); their real content is written afterwards by writeToolData.
            if (MxCMS.isOracle())
            {
                sb.append("EMPTY_CLOB(), EMPTY_CLOB() ");
            }
            else
            {
                // other databases get empty strings in these fields
                sb.append("'', ''");
            }

            sb.append(",'");
            // A new task stores its creator in both createdByUser and modifiedByUser.
            sb.append(InvalidCharCheck.sqlSafeThis(taskToInsert.getCreatedBy()));
            sb.append("', '");
            sb.append(InvalidCharCheck.sqlSafeThis(taskToInsert.getCreatedBy()));
            sb.append("', '");
            sb.append(InvalidCharCheck.sqlSafeThis(taskToInsert.getTaskOwner()));
            sb.append("', ");
            sb.append(taskToInsert.getCreatedTime());
            sb.append(", ");
            sb.append(taskToInsert.getModifiedTime());
            // lastExecutedTime and, further on, runCount are always inserted as 0, whatever the
            // task object holds.
            sb.append(", 0, ");
            sb.append(taskToInsert.getQueryId());
            sb.append(", ");
            sb.append(taskToInsert.getGroupLUID());
            sb.append(", 0, ");

            // The boolean becomes 1 or 0, which loadAllTasks reads back as "greater than 0".
            if (taskToInsert.getIsSystemDefined())
            {
                sb.append(" 1 ,'");
            }
            else
            {
                sb.append(" 0 ,'");
            }
            // Locale.toString() form, e.g. "en_US", the same underscore format loadAllTasks
            // splits.
            sb.append(taskToInsert.getTaskLocale().toString());
            sb.append("')");

            // The connection is taken only after the SQL text is fully built.
            dbConn = DatabaseManager.getDefaultDatabase().getConnection("TaskRepositoryManager.insert()");

            dbStmt = dbConn.createStatement();
            dbStmt.executeUpdate(sb.toString());
            dbStmt.close();
            dbStmt = null;

            // The schedule row goes in on the same connection, keyed by the same GUID key; if it
            // fails, the task row already inserted is not removed here.
            insertSchedule(taskToInsert.getSchedule(), taskToInsert.getGUID().getKey(), dbConn);

        }
        catch (SQLException sqle)
        {
            // SQL errors from either insert are logged and rethrown wrapped, and then
            // writeToolData is not reached.
            myDebug.error("insert task exception is: " + sqle);
            MxDBOperationFailedException perEx = new MxDBOperationFailedException(2, sqle);
            throw perEx;
        }
        finally
        {
            try
            {
                if (dbStmt != null)
                {
                    dbStmt.close();
                }
            }
            catch (SQLException sql)
            {}
            try
            {
                DatabaseManager.getDefaultDatabase().releaseConnection(dbConn);
            }
            catch (SQLException sql)
            {}
        }
        // Runs only when both inserts succeeded, after the connection is released; it takes its
        // own connection and logs its failures instead of throwing them.
        writeToolData(taskToInsert);
    }

    /**
     * Method updateTask
     *
     *
     * @param taskToUpdate
     *
     * @throws MxDBOperationFailedException
     *
     */
    protected void updateTask(TaskObject taskToUpdate)
        throws MxDBOperationFailedException
    {
        Connection c = null;
        Statement s = null;
        try
        {
            // The modified time is set to now on the object first, so the object and the row end
            // up with the same lastEditTime value.
            taskToUpdate.setModifiedTime(System.currentTimeMillis());
            StringBuffer sb = new StringBuffer(250);
            sb.append("UPDATE tasks SET Name='");
            sb.append(InvalidCharCheck.sqlSafeThis(taskToUpdate.getNameString()));
            sb.append("' , ownedByUser = '");
            sb.append(InvalidCharCheck.sqlSafeThis(taskToUpdate.getTaskOwner()));
            sb.append("' , modifiedByUser = '");
            sb.append(InvalidCharCheck.sqlSafeThis(taskToUpdate.getModifiedBy()));
            sb.append("' , lastEditTime =");
            sb.append(taskToUpdate.getModifiedTime());
            sb.append(", runCount = ");
            sb.append(taskToUpdate.getRunCount());
            sb.append(", queryId = ");
            sb.append(taskToUpdate.getQueryId());
            sb.append(", groupLUID = ");
            sb.append(taskToUpdate.getGroupLUID());
            sb.append(", lastExecutedTime = ");
            // A task that has never run (null last-run time) stores 0, which loadAllTasks turns
            // back into an epoch-instant calendar.
            if (taskToUpdate.getLastRunTime() == null)
            {
                sb.append(0);
            }
            else
            {
                sb.append(taskToUpdate.getLastRunTime().getTimeInMillis());
            }

            sb.append(", languageStr ='");
            sb.append(taskToUpdate.getTaskLocale().toString());
            sb.append("' ");
            sb.append(" WHERE taskKey = ");
            // The row is matched by GUID key, the same value insertTask wrote into taskKey.
            sb.append(taskToUpdate.getGUID().getKey() );
            c = DatabaseManager.getDefaultDatabase().getConnection("TaskRepositoryManager.updateTask()");
            s = c.createStatement();
            s.executeUpdate(sb.toString());
            s.close();
            s = null;

            // The schedule row is rewritten only when the schedule reports a change; the flag is
            // cleared after updateSchedule returns, using the same connection as the task update.
            if (taskToUpdate.getSchedule().getScheduleHasChanged())
            {
                updateSchedule(taskToUpdate.getSchedule(), taskToUpdate.getGUID().getKey(), c);
                taskToUpdate.getSchedule().setScheduleHasChanged(false);
            }
         }
        catch (SQLException sqle)
        {
            myDebug.error("update task exception is: " + sqle);
            // SQL errors are logged and rethrown wrapped, and in that case writeToolData is not
            // reached.
            MxDBOperationFailedException perEx = new MxDBOperationFailedException(3, sqle);
            throw perEx;
        }
        finally
        {
            try
            {
                if (s != null)
                {
                    s.close();
                }
            }
            catch (SQLException sql)
            {}

            try
            {
                DatabaseManager.getDefaultDatabase().releaseConnection(c);
            }
            catch (SQLException sql)
            {}
        }

        // Configuration and secure data are rewritten on every successful update, after the
        // connection above is released.
        writeToolData(taskToUpdate);
    }


    /**
     * Shared last step of insertTask and updateTask; it picks the database-specific writer and
     * returns normally even if the write fails, since both writers log errors instead of throwing.
     */
    private void writeToolData(TaskObject taskToUpdate)
    {

        if (taskToUpdate.getToolParameters() != null)
        {
            // The parameters are stamped with the task's key before they are serialized.
            taskToUpdate.getToolParameters().setTaskKey(taskToUpdate.getKey());
        }

        // Oracle stores these columns as CLOBs and gets a stream-based writer; every other
        // database gets a plain parameterised UPDATE.
        if (MxCMS.isOracle())
        {
            writeToolDataOracle(taskToUpdate);
        }
        else
        {
            writeToolDataSqlPost(taskToUpdate);
        }
    }

    /*
     * Generic write to db method for non-oracle databases
     */
    private void writeToolDataSqlPost(TaskObject taskToUpdate)
    {
        Connection c = null;
        PreparedStatement prepStmt = null;
        // Both strings start empty so the length log in the catch block works even if the failure
        // happens before serialization.
        String xmlStr = "";
        String secureXmlStr = "";
        try
        {
            c = DatabaseManager.getDefaultDatabase().getConnection("TaskRepositoryManager.writeToolDataSqlPost()");
            // Both XML values are bound as parameters; only the numeric GUID key is concatenated
            // into the statement text.
            prepStmt = c.prepareStatement("UPDATE tasks  SET Configuration=?,SecureDataKeys=?"
                + " WHERE taskKey = " + taskToUpdate.getGUID().getKey() );
            // If serialization throws, xmlStr stays empty and the row is still updated, so the
            // stored configuration becomes an empty string.
            if (taskToUpdate.getToolParameters() != null)
            {
                try
                {
                    xmlStr = XeXmlHelper.javaObjectToXml(taskToUpdate.getToolParameters());
                }
                catch (Exception e)
                {
                    myDebug.error("Tasks:Problem generating configuration data " + e);
                    myDebug.exception(e);
                    // have to save the task anyway !
                }
            }
            // Secure serialization is called even when the parameters are null; a null result is
            // stored as an empty string.
            secureXmlStr = XeXmlHelper.javaSecureObjectToXml(taskToUpdate.getToolParameters());
            if (secureXmlStr == null)
            {
                secureXmlStr = "";
            }
            prepStmt.setString(1, xmlStr);
            prepStmt.setString(2, secureXmlStr);

            prepStmt.executeUpdate();

            prepStmt.clearParameters();
            prepStmt.close();
            prepStmt = null;
        }
        catch (Exception e)
        {
            myDebug.error("Operation:Problem saving task & secure configuration data " + e);
            myDebug.exception(e);
            myDebug.error("config data length " + xmlStr.length() + " secure data " + secureXmlStr.length());
        }
        finally
        {
            try
            {
                if (prepStmt != null)
                {
                    prepStmt.close();
                }
            }
            catch (Exception ex)
            {}
            try
            {
                DatabaseManager.getDefaultDatabase().releaseConnection(c);
            }
            catch (SQLException sql)
            {}
        }
    }

    /*
     * Generic write to db method for oracle databases
     */
    private void writeToolDataOracle(TaskObject taskToUpdate)
    {
        Connection c = null;
        Statement stmt = null;
        PreparedStatement prepStmt = null;
        String xmlStr = "";
        String secureXmlStr = "";
        try
        {
            // This connection is set to manual commit so the reset, the row lock and the stream
            // writes below form one transaction.
            c = DatabaseManager.getDefaultDatabase().getConnection("TaskRepositoryManager.writeToolDataOracle()", true);
            c.setAutoCommit(false);
            // Both columns are first reset to empty CLOBs so the SELECT ... FOR UPDATE below
            // returns fresh locators to write through.
            prepStmt = c.prepareStatement("UPDATE tasks  SET Configuration=EMPTY_CLOB(),"
                + "SecureDataKeys=EMPTY_CLOB() WHERE taskKey = ?");
            prepStmt.setInt(1, taskToUpdate.getGUID().getKey());
            prepStmt.execute();
            if (taskToUpdate.getToolParameters() != null)
            {
                try
                {
                    xmlStr = XeXmlHelper.javaObjectToXml(taskToUpdate.getToolParameters());
                }
                catch (Exception e)
                {
                    myDebug.error("Tasks:Problem generating configuration data " + e);
                    myDebug.exception(e);
                    // have to save the task anyway !
                }
            }
            // As in the non-Oracle writer, secure serialization runs even for null parameters, and
            // a null result becomes an empty string.
            secureXmlStr = XeXmlHelper.javaSecureObjectToXml(taskToUpdate.getToolParameters());
            if (secureXmlStr == null)
            {
                secureXmlStr = "";
            }

            /*
             * a zero length string is written as a single space
             */
            if (xmlStr.length() == 0)
            {
                xmlStr = " ";
            }
            if (secureXmlStr.length() == 0)
            {
                secureXmlStr = " ";
            }


            stmt = c.createStatement();

            // FOR UPDATE locks the task row for the rest of the transaction while the CLOB
            // contents are written.
            ResultSet taskDetails = stmt.executeQuery("select Configuration, SecureDataKeys from tasks "
                + "WHERE taskKey = " + taskToUpdate.getGUID().getKey() + " FOR UPDATE");

            // If no row matches, nothing is written and only the reset above has been executed.
            if (taskDetails.next())
            {
                Clob configClob = taskDetails.getClob(1);
                Clob secClob = taskDetails.getClob(2);

                // The casts require the Oracle driver's CLOB class; its character output streams
                // write the text directly into the locked LOBs.
                Writer configOutputStream = ((CLOB)configClob).getCharacterOutputStream();
                Writer secOutputStream = ((CLOB)secClob).getCharacterOutputStream();
                configOutputStream.write(xmlStr);
                secOutputStream.write(secureXmlStr);

                // The writers are closed before the commit so that their buffered characters reach
                // the CLOBs.
                secOutputStream.close();
                configOutputStream.close();
                taskDetails.close();
                taskDetails = null;
                stmt.close();
                stmt = null;
                prepStmt.close();
                prepStmt = null;
                // Under JDBC, switching auto-commit back on commits the pending transaction, which
                // saves both CLOBs.
                c.setAutoCommit(true);
            }

        }
        catch (Exception e)
        {
            myDebug.error("Operation:Problem saving task & secure configuration data " + e);
            myDebug.exception(e);
            myDebug.error("config data length " + xmlStr.length() + " secure data " + secureXmlStr.length());
        }
        finally
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
                if (prepStmt != null)
                {
                    prepStmt.close();
                }
            }
            catch (Exception ex)
            {}
            // Whether or not the write succeeded, the connection is flagged through
            // MapleConnection.setConnectionDirty before it is released.
            if (c != null)
            {
                try
                {
                    ((MapleConnection)c).setConnectionDirty();
                    DatabaseManager.getDefaultDatabase().releaseConnection(c);
                }
                catch (SQLException sql)
                {}
            }
        }
    }

    /**
     * Method removeTask
     *
     *
     * @param taskToRemove
     *
     * @throws MxPersistentDataException
     *
     */
    public void removeTask(TaskObject taskToRemove) throws MxPersistentDataException
    {
        Connection c = null;
        Statement f = null;

        // The parameters get a chance to clean up for the task before any row is deleted.
        TaskUserParameters taskParams = taskToRemove.getToolParameters();
        if (taskParams != null)
        {
            taskParams.cleanupForDeleteTask(taskToRemove);
        }

        // check for existing secure items for this task and remove
        // them if so
        try
        {
            int taskId = taskToRemove.getKey();

            // The secure XML is read while the tasks row still exists, because it comes from that
            // row and the row is deleted below.
            String xmlStr = getTaskSecureXmlData(taskId);

            if (xmlStr!=null && xmlStr.length() > 0)
            {
                try
                {
                    // A failure to remove the secure objects is logged and the row deletion still
                    // goes ahead.
                    XeXmlHelper.javaRemoveSecureObject(xmlStr);
                }
                catch(XeXmlException ex)
                {
                    myDebug.error("delete task secure data error: ");
                    myDebug.exception(ex);
                }
            }
            // The connection is taken only after the secure-data cleanup, which uses its own
            // connection.
            c = DatabaseManager.getDefaultDatabase().getConnection("TaskRepositoryManager.removeTask()");
            f = c.createStatement();
            // The task row is deleted before its schedule row on the same statement; if the first
            // delete throws, the schedule row is left in place.
            f.executeUpdate("delete from tasks where taskKey =" + taskToRemove.getGUID().getKey() );
            f.executeUpdate("delete from taskSchedule where TaskId=" + taskToRemove.getGUID().getKey() );
         }
        catch (SQLException sqle)
        {
            myDebug.error("delete task exception is: ");
            myDebug.exception(sqle);
            // SQL errors are logged and rethrown wrapped in MxDBOperationFailedException.
            MxDBOperationFailedException perEx = new MxDBOperationFailedException(4, sqle);
            throw perEx;
        }
        finally
        {
            try
            {
                if (f != null)
                {
                    f.close();
                }
            }
            catch (SQLException s)
            {}

            try
            {
                DatabaseManager.getDefaultDatabase().releaseConnection(c);
            }
            catch (SQLException s)
            {}
        }
    }

    /**
     * method to insert a schedule into the db
     *
     * @param theSchedule
     * @param taskId
     * @param c
     *
     * @throws MxPersistentDataException
     *
     */
    private void insertSchedule(ScheduleObject theSchedule, int taskId, Connection c)
        throws MxPersistentDataException
    {
        // The connection belongs to the caller (insertTask); this method closes only its own
        // statement and never releases c.
        PreparedStatement  insertStatement = null;
        try
        {
            // Booleans are stored as 1 or 0; readSchedule reads them back with getBoolean.
            int    IsTimeFilterEnabled   = 0;
            if (theSchedule.getIsTimeFilterEnabled())
            {
                IsTimeFilterEnabled   = 1;
            }
            // TimeFilterChecked is always written as 0.
            int IsTimeFilterChecked   = 0;
            int runOnCMSStart     = 0;
            if (theSchedule.getShouldRunOnStartup())
            {
                runOnCMSStart     = 1;
            }
            int hasRunFlag    = 0;
            if (theSchedule.getHasRunDeltasFlag())
            {
                hasRunFlag    = 1;
            }

            StringBuffer insertScheduleStr = new StringBuffer(250);
            // Fifteen columns; the values appended below must follow this order exactly, and only
            // TimeFilterName is a bound parameter.
            insertScheduleStr.append("insert into taskSchedule (taskId, IntervalType, "
                + "IntervalPeriod, ExecutionDay, ExecutionTime, BaseExecutionTime, ScheduleType, TimeFilterName,"
                + "TimeFilterEnabled,TimeFilterChecked, RunOnStartup, HasRunFlag, MaxRunCount, RunUntilTime, DisabledFlag)"
                + " values( ");
            insertScheduleStr.append(taskId);
            insertScheduleStr.append(",");
            insertScheduleStr.append(theSchedule.getIntervalType());
            insertScheduleStr.append(",");
            insertScheduleStr.append(theSchedule.getInterval());
            insertScheduleStr.append(",");
            insertScheduleStr.append(theSchedule.getExecutionDay());
            insertScheduleStr.append(", ");
            // Null calendars (run time, base time, stop time) are stored as 0, which readSchedule
            // turns back into epoch-instant calendars rather than nulls.
            if (theSchedule.getTimeShouldRunAt() == null)
            {
                insertScheduleStr.append(0);
            }
            else
            {
                insertScheduleStr.append(theSchedule.getTimeShouldRunAt().getTimeInMillis());
            }
            insertScheduleStr.append(", ");
            if (theSchedule.getBaseScheduleTime() == null)
            {
                insertScheduleStr.append(0);
            }
            else
            {
                insertScheduleStr.append(theSchedule.getBaseScheduleTime().getTimeInMillis());
            }
            insertScheduleStr.append(", ");
            insertScheduleStr.append(theSchedule.getScheduleType());
            // the time filter name is bound as a parameter
            insertScheduleStr.append(",?,");
            insertScheduleStr.append(IsTimeFilterEnabled);
            insertScheduleStr.append(",");
            insertScheduleStr.append(IsTimeFilterChecked);
            insertScheduleStr.append(",");
            insertScheduleStr.append(runOnCMSStart);
            insertScheduleStr.append(",");
            insertScheduleStr.append(hasRunFlag);
            insertScheduleStr.append(",");
            insertScheduleStr.append(theSchedule.getMaxRunCount());
            insertScheduleStr.append(",");
            if (theSchedule.getWhenToStop() == null)
            {
                insertScheduleStr.append(0);
            }
            else
            {
                insertScheduleStr.append(theSchedule.getWhenToStop().getTimeInMillis());
            }
            insertScheduleStr.append(",");
            if (theSchedule.getScheduleIsDisabled())
            {
                insertScheduleStr.append(1);
            }
            else
            {
                insertScheduleStr.append(0);
            }
            insertScheduleStr.append(")");
            insertStatement = c.prepareStatement(insertScheduleStr.toString());
            // A missing filter name is bound as an empty string, so readSchedule's trim() gets a
            // value.
            if (theSchedule.getTimeFilterName() == null)
            {
                insertStatement.setString(1, "");
            }
            else
            {
                insertStatement.setString(1, theSchedule.getTimeFilterName());
            }
            insertStatement.executeUpdate();
        }
        catch (SQLException sqle)
        {
            myDebug.error("insert Schedule exception is: ");
            myDebug.exception(sqle);
            MxDBOperationFailedException perEx = new MxDBOperationFailedException(2, sqle);
            throw perEx;
        }
        catch (Exception ex)
        {
            myDebug.error("insert Schedule exception is: ");
            myDebug.exception(ex);
            MxDBOperationFailedException perEx = new MxDBOperationFailedException(2, ex);
            throw perEx;
        }
        finally
        {
            try
            {
                if (insertStatement != null)
                {
                    insertStatement.close();
                }

            }
            catch (SQLException s) {}

        }

    }

    /**
     * method to update a schedule in the db
     *
     * @param theSchedule
     * @param taskId
     * @param c
     *
     */
    private void updateSchedule(ScheduleObject theSchedule, int taskId, Connection c)
    {
        // Like insertSchedule, this uses the caller's connection and never releases it.
        PreparedStatement updateStatement = null;
        try
        {
            int    IsTimeFilterEnabled   = 0;
            if (theSchedule.getIsTimeFilterEnabled())
            {
                IsTimeFilterEnabled   = 1;
            }
            // As on insert, TimeFilterChecked is always written as 0.
            int IsTimeFilterChecked   = 0;
            int runOnXeStart     = 0;
            if (theSchedule.getShouldRunOnStartup())
            {
                runOnXeStart     = 1;
            }
            int hasRunFlag    = 0;
            if (theSchedule.getHasRunDeltasFlag())
            {
                hasRunFlag    = 1;
            }

            StringBuffer updateScheduleStr = new StringBuffer(250);
            // Every schedule column except taskId is rewritten; null calendars become 0 just as on
            // insert.
            updateScheduleStr.append("update taskSchedule set IntervalType = ");
            updateScheduleStr.append(theSchedule.getIntervalType());
            updateScheduleStr.append(", IntervalPeriod = ");
            updateScheduleStr.append(theSchedule.getInterval());
            updateScheduleStr.append(", ExecutionDay = ");
            updateScheduleStr.append(theSchedule.getExecutionDay());
            updateScheduleStr.append(", BaseExecutionTime =");
            if (theSchedule.getBaseScheduleTime() == null)
            {
                updateScheduleStr.append(0);
            }
            else
            {
                updateScheduleStr.append(theSchedule.getBaseScheduleTime().getTimeInMillis());
            }
            updateScheduleStr.append(",  ExecutionTime =");
            if (theSchedule.getTimeShouldRunAt() == null)
            {
                updateScheduleStr.append("0");
            }
            else
            {
                updateScheduleStr.append(theSchedule.getTimeShouldRunAt().getTimeInMillis());
            }
            updateScheduleStr.append(", RunUntilTime = ");
            if (theSchedule.getWhenToStop() == null)
            {
                updateScheduleStr.append(0);
            }
            else
            {
                updateScheduleStr.append(theSchedule.getWhenToStop().getTimeInMillis());
            }
            updateScheduleStr.append(", MaxRunCount = ");
            updateScheduleStr.append(theSchedule.getMaxRunCount());
            updateScheduleStr.append(", ScheduleType = ");
            updateScheduleStr.append(theSchedule.getScheduleType());
            // the time filter name is bound as a parameter
            updateScheduleStr.append(", timeFilterName = ?");
            updateScheduleStr.append(", TimeFilterEnabled = ");
            updateScheduleStr.append(IsTimeFilterEnabled);
            updateScheduleStr.append(", TimeFilterChecked = ");
            updateScheduleStr.append(IsTimeFilterChecked);
            updateScheduleStr.append(", runOnStartup = ");
            updateScheduleStr.append(runOnXeStart);
            updateScheduleStr.append(", hasRunFlag = ");
            updateScheduleStr.append(hasRunFlag);
            updateScheduleStr.append(", DisabledFlag = ");
            if (theSchedule.getScheduleIsDisabled())
            {
                updateScheduleStr.append(1);
            }
            else
            {
                updateScheduleStr.append(0);
            }
            // Only the schedule row of the given task is changed; with no such row the update
            // affects nothing and no error is raised.
            updateScheduleStr.append(" where taskId = ");
            updateScheduleStr.append(taskId);
            updateStatement = c.prepareStatement(updateScheduleStr.toString());
            if (theSchedule.getTimeFilterName() == null)
            {
                updateStatement.setString(1, "");
            }
            else
            {
                updateStatement.setString(1, theSchedule.getTimeFilterName());
            }
            updateStatement.executeUpdate();
        }
        catch (SQLException sqle)
        {
            myDebug.error("Schedule.WriteSchedule " + sqle);
            myDebug.exception(sqle);
        }
        finally
        {
            try
            {
                if (updateStatement != null)
                {
                    updateStatement.close();
                }
            }
            catch (SQLException s)
            {}
        }
    }

    /**
     * method to read a schedule
     *
     * @param taskId
     */
    private ScheduleObject readSchedule(int taskId)
    {
        Connection    c     = null;
        // A fresh schedule is returned even when no row exists or the query fails; only a
        // successfully read row marks it loaded.
        ScheduleObject  thisScheduleModel = new ScheduleObject();
        Statement s = null;
        ResultSet rSet = null;
        try
        {
            // Opens its own connection, separate from the scan connection in loadAllTasks.
            c = DatabaseManager.getDefaultDatabase().getConnection("ScheduleRepositoryManager.readSchedule()");
            s = c.createStatement();
            rSet = s.executeQuery("select IntervalPeriod,IntervalType,ExecutionDay,ExecutionTime,BaseExecutionTime,ScheduleType,TimeFilterName,TimeFilterEnabled,TimeFilterChecked, RunOnStartup, HasRunFlag, MaxRunCount, RunUntilTime, DisabledFlag  from taskSchedule where TaskId = " + taskId);

            if (rSet.next())
            {
                thisScheduleModel.setInterval(rSet.getInt("IntervalPeriod"));
                thisScheduleModel.setIntervalType(rSet.getInt("IntervalType"));
                thisScheduleModel.setExecutionDay(rSet.getInt("ExecutionDay"));
                // Stored milliseconds always become GMT calendars, so a stored 0 gives an
                // epoch-instant calendar rather than null.
                Calendar exeTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                long exeTimeMilli = rSet.getLong("ExecutionTime");
                exeTime.setTimeInMillis(exeTimeMilli);
                if (thisScheduleModel.getIntervalType() != 7
                    && thisScheduleModel.getIntervalType() != 8)
                {
                    thisScheduleModel.setTimeAndDateShouldRunAt(exeTime);
                }
                else
                {
                    thisScheduleModel.setTimeAndDateShouldRunAt(exeTime);
                }
                Calendar baseTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                long baseTimeMilli = rSet.getLong("BaseExecutionTime");
                baseTime.setTimeInMillis(baseTimeMilli);
                thisScheduleModel.setBaseScheduleTime(baseTime);
                thisScheduleModel.setScheduleType(rSet.getInt("ScheduleType"));
                // The stored filter name is trimmed; insert and update write an empty string for a
                // missing name, so the column is expected to hold a value.
                String filterName = rSet.getString("timeFilterName").trim();
                thisScheduleModel.setTimeFilterName(filterName);
                // The flag columns hold 0 or 1, and JDBC's getBoolean maps 0 to false and 1 to
                // true.
                thisScheduleModel.setIsTimeFilterEnabled(rSet.getBoolean("TimeFilterEnabled"));
                thisScheduleModel.setShouldRunOnStartup(rSet.getBoolean("RunOnStartup"));
                thisScheduleModel.setHasRunDeltasFlag(rSet.getBoolean("HasRunFlag"));
                thisScheduleModel.setMaxRunCount(rSet.getInt("MaxRunCount"));
                Calendar runUntilTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                long runUntilTimeMilli = rSet.getLong("RunUntilTime");
                runUntilTime.setTimeInMillis(runUntilTimeMilli);
                thisScheduleModel.setWhenToStop(runUntilTime);

                int disabled = rSet.getInt("DisabledFlag");
                // Any nonzero DisabledFlag counts as disabled.
                if (disabled != 0)
                {
                    thisScheduleModel.setScheduleIsDisabled(true);
                }
                else
                {
                    thisScheduleModel.setScheduleIsDisabled(false);
                }
                // Only reached when a row was read completely, so callers can tell a stored
                // schedule from a default one.
                thisScheduleModel.setIsLoaded();
            }
        }
        catch (SQLException e)
        {
            // The failure is only logged, and the schedule comes back with whatever fields were
            // set before it, without the loaded mark.
            myDebug.log(4, "Schedule.readSchedule exception " + e);
            myDebug.exception(e);
        }
        finally
        {
            try
            {
                if (rSet != null)
                {
                    rSet.close();
                }
                if (s != null)
                {
                    s.close();
                }
            }
            catch (SQLException sql){}
            try
            {
                if (c != null)
                {
                    DatabaseManager.getDefaultDatabase().releaseConnection(c);
                }
            }
            catch (SQLException sql){}
        }
        return  thisScheduleModel;
    }

    /**
     * method to load the time filters
     *
     */

    protected HashMap  loadTimeFilters() throws MxDBOperationFailedException
    {
        // Filters are keyed by trimmed name; if two rows trim to the same name, the later one
        // replaces the earlier.
        HashMap theTimeFilterNameHashMap = new HashMap(10);
        Connection c = null;
        try
        {
            c = DatabaseManager.getDefaultDatabase().getConnection("TaskRepositoryManager.loadTimeFilters");
            Statement f = c.createStatement();
            myDebug.fine("Load time filters");
            ResultSet  rs = f.executeQuery("select name, Mon, Tue, Wed, Thu, Fri, Sat, Sun, IsDeletable  from timefilter");

            while (rs.next())
            {
                TimeFilter template = new TimeFilter();
                template.setName(rs.getString(1).trim());
                int i = 0;
                // Day index i reads result column i + 2, so Mon (column 2) is day 0 and Sun
                // (column 8) is day 6.
                for (i = 0; i < 7; i++)
                {
                    template.setTimeMaskForDayOfWeek(i, rs.getInt(i + 2));
                }
                myDebug.fine("Load time filters : select " + template.getName());
                // After the loop i is 7, so this reads column 9, IsDeletable.
                template.setDeletable(rs.getBoolean(i + 2));
                theTimeFilterNameHashMap.put(template.getName(),template);
            }
            rs.close();
            f.close();
        }
        catch (SQLException sqle)
        {
            myDebug.log(1, "Load time filters error : " + sqle);
            // SQL errors are logged and rethrown wrapped; nothing partly loaded is returned.
            MxDBOperationFailedException perEx = new MxDBOperationFailedException(5, sqle);
            throw perEx;
        }
        finally
        {
            try
            {
                // The connection is released only if it was obtained.
                if (c != null)
                {
                    DatabaseManager.getDefaultDatabase().releaseConnection(c);
                }
            }
            catch (SQLException s)
            {}
        }
        return  theTimeFilterNameHashMap;
    }


    /**
     * method to update a time filter in the db
     *
     * @param updateFilter
     *
     * @throws MxDBOperationFailedException
     *
     */
    public void updateTimeFilter(TimeFilter updateFilter)
        throws MxDBOperationFailedException
        {
        Connection c = null;
        try
        {
            c = DatabaseManager.getDefaultDatabase().getConnection("TaskRepositoryManager.updateTimeFilter");
            int    bDeletable = 0;

            // The deletable flag is stored as 1 or 0, which loadTimeFilters reads back with
            // getBoolean.
            if (updateFilter.isDeletable())
            {
                // cast to int for sql
                bDeletable = 1;
            }
            StringBuffer sb = new StringBuffer(250);
            // Day indexes 0 to 6 map to Mon through Sun, the same mapping loadTimeFilters uses
            // when reading.
            sb.append("update timefilter set Mon=");
            sb.append(updateFilter.getTimeMaskForDayOfWeek(0));
            sb.append(",Tue=");
            sb.append(updateFilter.getTimeMaskForDayOfWeek(1));
            sb.append(",Wed=");
            sb.append(updateFilter.getTimeMaskForDayOfWeek(2));
            sb.append(",Thu=");
            sb.append(updateFilter.getTimeMaskForDayOfWeek(3));
            sb.append(",Fri=");
            sb.append(updateFilter.getTimeMaskForDayOfWeek(4));
            sb.append(",Sat=");
            sb.append(updateFilter.getTimeMaskForDayOfWeek(5));
            sb.append(",Sun=");
            sb.append(updateFilter.getTimeMaskForDayOfWeek(6));
            sb.append(",IsDeletable=");
            sb.append(bDeletable);
            // The name is the only bound parameter; the masks and flag are concatenated into the
            // statement text.
            sb.append(" where Name=?");

            PreparedStatement f = c.prepareStatement(sb.toString());
            // The name is trimmed to match the trimmed names loadTimeFilters returns; with no
            // matching row nothing is updated and no error is raised.
            f.setString(1, updateFilter.getName().trim());
            f.executeUpdate();
            f.close();
        }
        catch (SQLException sqle)
        {
            myDebug.log(1, "update time filters error : " + sqle);
            MxDBOperationFailedException perEx = new MxDBOperationFailedException(3, sqle);
            throw perEx;
        }
        finally
        {
            try
            {
                if (c != null)
                {
                    DatabaseManager.getDefaultDatabase().releaseConnection(c);
                }
            }
            catch (SQLException s)
            {}
        }
    }

    /**
     * method to insert a time filter into the db
     *
     * @param insertFilter
     *
     * @throws MxDBOperationFailedException
     *
     */
    public void addTimeFilter(TimeFilter insertFilter)
        throws MxDBOperationFailedException
        {
        Connection c = null;
        try
        {
            int    bDeletable = 0;

            if (insertFilter.isDeletable())
            {
                // cast to int for sql
                bDeletable = 1;
            }
            c = DatabaseManager.getDefaultDatabase().getConnection("TaskRepositoryManager.addTimeFilter");
            // The seven day masks (Mon to Sun, indexes 0 to 6) and the deletable flag are
            // concatenated into the statement; only the name is bound.
            PreparedStatement  f = c.prepareStatement("insert into timefilter (name, Mon, Tue, Wed, Thu, Fri, Sat, Sun, IsDeletable) values (?," + insertFilter.getTimeMaskForDayOfWeek(0) + "," + insertFilter.getTimeMaskForDayOfWeek(1) + "," + insertFilter.getTimeMaskForDayOfWeek(2) + "," + insertFilter.getTimeMaskForDayOfWeek(3) + "," + insertFilter.getTimeMaskForDayOfWeek(4) + "," + insertFilter.getTimeMaskForDayOfWeek(5) + "," + insertFilter.getTimeMaskForDayOfWeek(6) + "," + bDeletable + ")");
            // The name is stored trimmed, matching how loadTimeFilters keys its map.
            f.setString(1, insertFilter.getName().trim());
            f.executeUpdate();
            f.close();
        }
        catch (SQLException sqle)
        {
            myDebug.log(1, "add time filters error : " + sqle);
            // SQL errors are logged and rethrown wrapped in MxDBOperationFailedException.
            MxDBOperationFailedException perEx = new MxDBOperationFailedException(2, sqle);
            throw perEx;
        }
        finally
        {
            try
            {
                DatabaseManager.getDefaultDatabase().releaseConnection(c);
            }
            catch (SQLException s)
            {}
        }
    }

    /**
     * method to delete a time filter from the db
     *
     * @param delFilter
     *
     * @throws MxDBOperationFailedException
     *
     */
    public void removeTimeFilter(TimeFilter delFilter)
        throws MxDBOperationFailedException
        {
        Connection c = null;
        try
        {
            c = DatabaseManager.getDefaultDatabase().getConnection("TaskRepositoryManager.removedTimeFilter");
            // The row is deleted by name; a name with no matching row deletes nothing and raises
            // no error.
            PreparedStatement f = c.prepareStatement("delete from timefilter where Name=?");
            f.setString(1, delFilter.getName());
            f.executeUpdate();
            f.close();
        }
        catch (SQLException sqle)
        {
            myDebug.log(1, "del time filters error : " + sqle);
            // SQL errors are logged and rethrown wrapped in MxDBOperationFailedException.
            MxDBOperationFailedException perEx = new MxDBOperationFailedException(4, sqle);
            throw perEx;
        }
        finally
        {
            try
            {
                DatabaseManager.getDefaultDatabase().releaseConnection(c);
            }
            catch (SQLException s)
            {}
        }
    }
    /**
     * method to read secure xml data
     * @param taskId
     *
     */

    private String getTaskSecureXmlData(int taskId)
    {
        Connection dbConn = null;
        Statement stmt = null;
        ResultSet rs = null;
        // Stays null when there is no row, the column is NULL, or the read fails; both callers
        // check for null before using it.
        String xmlStr = null;

        DatabaseManagerInfo dBInfo = null;
        String charSet = null;
        try
        {
            dBInfo = DatabaseManager.getDefaultDatabase().getDbManagerInfo();
            charSet = dBInfo.getCharSet();
        }
        catch (Exception e)
        {
            // Same UTF-8 fallback as loadAllTasks when the database info can't be read.
            charSet="UTF-8";
        }


        try
        {
            dbConn = DatabaseManager.getDefaultDatabase().getConnection("TaskRepositoryManager.getTaskSecureXmlData");
            stmt = dbConn.createStatement();

            // The task key is concatenated straight into the query text.
            rs = stmt.executeQuery("select secureDataKeys from tasks where taskKey=" + taskId);

            if(rs != null)
            {
                // If several rows matched, the value from the last one is returned.
                while (rs.next())
                {
                    xmlStr = rs.getString("secureDataKeys");
                    if (!rs.wasNull() && xmlStr != null)
                    {
                        // convert the xml to the correct encoding for MSSQL based on charSet
                        if (MxCMS.isMsSQL() && charSet.equals("UTF-8"))
                        {
                            try
                            {
                                xmlStr = new String(xmlStr.getBytes(), "UTF-8");
                            }
                            catch (UnsupportedEncodingException ex2)
                            {
                            }
                        }
                    }

                }
            }

        }
        catch (SQLException sqle)
        {
            // Errors are logged but not thrown; the caller gets null, or the value read before the
            // failure.
            DebugOutput.log(myDebug, 5, "Error reading secure task data for task - "  + taskId + "exception: " + sqle);
        }
        catch (Exception e)
        {
            DebugOutput.log(myDebug, 5, "Error reading secure task data for task - " + taskId);
        }

        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }

                if (stmt != null)
                {
                    stmt.close();
                }

                // The connection is released in the same try block as the closes, after the result
                // set and statement are closed.
                DatabaseManager.getDefaultDatabase().releaseConnection(dbConn);

            }
            catch (SQLException s)
            {}
        }
        return xmlStr;

    }



}
