/*
 * Loads setup data into the database from XML files in the SETUP and REMOVE directories, and does
 * the same for string-table property files and alert .dat files. convertXMLToObjectLists parses
 * each XML file and picks its format from the root element name. It then appends the bound objects
 * to a list indexed by that format's ordinal. setupXmlFiles hands each list to an add or remove
 * method, which calls the matching controller or manager with one shared transaction. Work is
 * split by phase, and call order matters: objects that later entries name (nodes, users, tool
 * boxes, report categories, time filters) are installed before the entries that resolve them. Many
 * of the add and remove methods catch and log each object's failure, so the remaining entries are
 * still processed.
 */
package com.hp.mx.config;

import com.hp.mx.cli.utilities.MxQueueNode;
import com.hp.mx.core.authorizationmanager.MxAuthorization;
import com.hp.mx.core.authorizationmanager.MxNodeAuthorization;
import com.hp.mx.core.authorizationmanager.MxNodeGroupAuthorization;
import com.hp.mx.core.client.MxSessionClosedException;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.controllers.DiscoveryController;
import com.hp.mx.core.controllers.MxAuthController;
import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxNodeGroupController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.controllers.MxReportController;
import com.hp.mx.core.controllers.MxToolBoxController;
import com.hp.mx.core.controllers.MxToolController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.controllers.TaskController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodegroupmanager.MxMemberNode;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.nodegroupmanager.MxNodeGroupName;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeIsLockedException;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.persistence.DBExtensionObject;
import com.hp.mx.core.persistence.dataaccess.DBExtensionInstallerIfc;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.reportmanager.MxCategory;
import com.hp.mx.core.reportmanager.MxReport;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserGroup;
import com.hp.mx.core.subjects.usermanager.MxUserGroupManager;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.TimeFilter;
import com.hp.mx.core.toolboxmanager.MxToolBox;
import com.hp.mx.core.toolboxmanager.MxToolBoxManager;
import com.hp.mx.core.toolboxmanager.MxToolBoxName;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.utilities.resourcestring.ResourceStringObj;
import com.hp.mx.core.utilities.resourcestring.langList;
import com.hp.mx.devtool.dbinit.RegisterDatNotices;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.ApiUtility;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxFile;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxSuffixFilter;
import com.hp.mx.utilities.xml.MxXMLFileHandler;
import com.hp.mx.utilities.xml.MxXMLFileProcessingException;
import com.hp.mx.utilities.xml.MxXMLFormat;
import com.hp.mx.utilities.xml.MxXMLObjectBinder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
  * This class runs through the setup + update process and
  * stores the setup data found in the setup and remove
  * directories in the DB.
  *
  */
public class MxDBPopulationStrategy {

    /** package name prefix */
    public static final String PACKAGE = "com.hp.mx.config.";
    /** static field DEBUG */
    private static DebugSubsystem DEBUG = new DebugSubsystem(MxDBPopulationStrategy.class);
    /**
     * Initial capacity for each per-format list built in convertXMLToObjectLists; it only sizes
     * the backing arrays, and a list grows past it when more objects arrive.
     */
    private static final int EXPECTEDFILECOUNT = 25;

    /**
     * Takes a list of files, reads them and parses them into object lists.
     * @param xmlFiles the files (normally to be) read.
     * @param formatFilter any xmlformat object to be limits to process xml files for.
     * @param messages a list of error messsages for clients to consume later.
     * @return a List of format lists for random access (i.e. get Tools list back with X formatfilter)
     */
    public static List[] convertXMLToObjectLists(File[] xmlFiles, List formatFilter, List messages)
    {
        // The returned array has one slot per entry of MxXMLFormat.FORMATS, and callers index it
        // with a format's getOrdinal(). Failures are reported in two ways. A parse or binding
        // exception becomes an MxXMLFileProcessingException in messages, and the file's array
        // entry is set to null. An unknown root element or a null object list is only logged.
        // messages must therefore be non-null whenever a file can fail.
        int fileCount = xmlFiles.length;
        // One parser is reused for every file in this call, with its features set once before the
        // loop.
        SAXBuilder builder = new SAXBuilder();
        // These three features turn off loading of an external DTD and resolution of external
        // general and parameter entities for every file parsed with this builder.
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // create list of document arrays
        int listLen = MxXMLFormat.FORMATS.length;
        // Every slot is filled up front, so a format with no matching files yields an empty list
        // rather than null, and callers can pass any slot straight to an add or remove method.
        ArrayList[] docList = new ArrayList[listLen];
        for (int i = 0; i < listLen; i++) {
            docList[i] = new ArrayList(EXPECTEDFILECOUNT);
        }

        // determine the type of xml file we got in.
        fileCount = xmlFiles.length; // the number of xml files to process
        for (int i = 0; i < fileCount; i++) { //for each file loop through and add data if able.

            DEBUG.log("Reading file : " + xmlFiles[i]);

            try {
                // Null entries are skipped. A failing file is set to null in the caller's array
                // below, so later calls given the same array do not parse it again; the three
                // phase-2 passes in setupXmlFiles are such calls.
                if (xmlFiles[i] != null) { //if need to read the file

                    InputStream inStream = new BufferedInputStream(new FileInputStream(xmlFiles[i]));

                    Document doc;
                    try {
                        doc = builder.build(inStream);                          //build a document
                    } finally {
                        // Closed in finally so the stream is released even when build throws; that
                        // exception then reaches the outer catch.
                        inStream.close();
                    }
                    Element rootElement = doc.getRootElement();                 //get root element
                    String element = rootElement.getName();                     //get element name
                    // The root element name alone picks the format; a name that getFormat does not
                    // recognise gives null, and the file is logged and left in the array.
                    MxXMLFormat format = MxXMLFormat.getFormat(element);        //get file format
                    if (format == null) {
                        DEBUG.error("Error processing file, wrong format " + xmlFiles[i]);
                    } else {
                        // A null filter accepts every format, as the REMOVE pass in setupXmlFiles
                        // uses. Otherwise a file whose format is not listed is skipped, though it
                        // has already been fully parsed.
                        if ((formatFilter != null) && !formatFilter.contains(format)) {
                            DEBUG.warning("skipping file, not in format filter " + xmlFiles[i]);
                        } else {

                            List list = null;                                           //create temp object list
                            /* here we look for a special case.  Timefilters have a library that is of type tasks.  So we
                               pass the task binder along in its place to handle it special (add it to the
                               tasks list).  This code is just above where standard library + binder resolved. */
                            if (format.equals(MxXMLFormat.MXTASKSTIMEFILT)) {
                                // A time-filter file is first bound with the tasks binder, and its
                                // objects are appended to the MXTASKS slot. Execution then
                                // continues below, where the same document is bound again with the
                                // time-filter binder into its own slot, so one file feeds both
                                // lists.
                                MxXMLObjectBinder binder = MxXMLFormat.MXTASKS.getBinder();   //get a binder

                                // setDocType returns the document to use; because of the
                                // reassignment, the second binding below starts from the document
                                // this binder returned.
                                doc = binder.setDocType(doc);                               //set doc type
                                MxXMLFileHandler handler = new MxXMLFileHandler(binder);    //create file handler
                                list = handler.docToObjectList(doc);                        //process the doc
                                // A null list from the handler is only logged; nothing is added to
                                // the tasks slot, and the second binding below still runs.
                                if (list == null) {
                                    DEBUG.panic("error processing file " + xmlFiles[i]);  //Panic if no new list
                                } else {
                                    docList[MxXMLFormat.MXTASKS.getOrdinal()].addAll(list);  //store in doc list array
                                }

                            }

                            MxXMLObjectBinder binder = format.getBinder();            //get a binder
                            list = null;
                            // For a binder flagged as clif, the File itself is stored instead of
                            // parsed objects, so that format's slot holds File entries and its
                            // consumer must treat them as files.
                            if (binder.getIsClifXML()) { //a clif object is passed on as the file itself
                                list = new ArrayList();
                                list.add(xmlFiles[i]);
                            } else { //not a clif object, so process normally...

                                doc = binder.setDocType(doc);                               //set doc type
                                MxXMLFileHandler handler = new MxXMLFileHandler(binder);    //create file handler
                                list = handler.docToObjectList(doc);                        //process the doc
                            }

                            // A null list is logged at panic level, but the file stays in the
                            // array and is not reported in messages.
                            if (list == null) {
                                DEBUG.panic("error processing file " + xmlFiles[i]);  //Panic if no new list
                            } else {
                                // Objects from several files of the same format accumulate in one
                                // slot, in file order.
                                docList[format.getOrdinal()].addAll(list);  //add the defined list to the doc list
                                // file size is correct based on ordinal within docList
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from reading, parsing or binding lands here. The panic log is
                // followed by a wrapped exception naming the file, which is what callers see in
                // messages.
                DEBUG.panic("Error processing file " + xmlFiles[i] + " " + e.getMessage());

                //create user friendly error message and attach it to return list
                MxXMLFileProcessingException ex = new MxXMLFileProcessingException(e, xmlFiles[i].getName());
                messages.add(ex);                           //add a conversion message
                DEBUG.exception(ex);  //log it
                // Clearing the entry is the only change made to the caller's array; files with an
                // unknown format or a null object list are left in place.
                xmlFiles[i] = null;      //flag file as not to process further
            }
        }


        return docList;
    }

    /**
     * Returns one entry per criterion in list order: a success String or the exception that
     * stopped it, with a RemoteException replaced by a new MxSessionClosedException. An
     * MxException from getting the default controller is logged, and an empty list is returned.
     * forceFlag is passed unchanged to the controller.
     */
    protected static List addCriteria(List list, boolean forceFlag, MxTransaction transaction)
    throws MxException {
       DEBUG.fine("Adding {0} Criteria...", list.size());

       // Holds a mix of String and exception entries; setupXmlFiles appends them to its own
       // messages after the removal results.
       List messages = new ArrayList();

       if (!list.isEmpty()) {
            try {

                Iterator iter = list.iterator();

                MxQueryController queryCtr = MxQueryController.getDefaultController();

                while (iter.hasNext()) {
                   CriteriaDataObject criteria = null;
                   criteria = (CriteriaDataObject) iter.next();

                   try {
                      DEBUG.fine("Adding Criteria..."+criteria.getName());
                      queryCtr.addCriteria(transaction, criteria, forceFlag);
                      messages.add("Criteria \""+criteria.getName()+"\" added successfully");
                   }
                   catch (MxException e){
                       DEBUG.exception(e);
                       messages.add(e);
                   }
                   catch (RemoteException e){
                       DEBUG.exception(e);
                       MxSessionClosedException ex = new MxSessionClosedException();
                       messages.add(ex);
                   }
                }

            } catch (MxException e) {
                DEBUG.exception(e);
            }
       }

       return messages;
    }
    /**
     * Attempts to iterate the MxToolBox list and install in the DB.
     *
     *
     * @param list the List to iterate.
     * @param transaction the transaction.
     */
    protected static void addToolBoxes(List list, MxTransaction transaction) {
        // Each tool box is added through the tool box manager. A duplicate is skipped without any
        // log; any other failure is logged and the loop moves to the next entry. The cast to
        // MxToolBox sits outside the per-entry try, so an entry of another type reaches the outer
        // catch and ends the whole pass.
        DEBUG.fine("Adding {0} ToolBoxes...", list.size());

        if (!list.isEmpty()) {
            try {

                MxToolBoxManager toolboxMgr = MxToolBoxManager.getDefaultManager();

                Iterator iter = list.iterator();

                while (iter.hasNext()) {
                    MxToolBox object = (MxToolBox) iter.next();

                    try {
                        toolboxMgr.add(object);
                        DEBUG.log("Added to DB : " + object);
                    } catch (MxDuplicateObjectException e) {
                    } catch (Exception e) {
                        DEBUG.exception(e);
                    }
                }

            } catch (Exception e) {
                DEBUG.exception(e);
            }
        }

    }

    /**
     * Attempts to iterate the MxUser list and install in the DB.
     *
     *
     * @param list the List to iterate.
     * @param transaction the transaction.
     */
    protected static void addUsers(List list, MxTransaction transaction) {
        // Users are added one by one through the user manager. A duplicate is logged as a warning
        // and skipped, so an entry already present does not stop the pass. Other per-user failures
        // are logged while the rest continue.
        DEBUG.fine("Adding {0} Users...", list.size());

        if (!list.isEmpty()) {
            try {

                MxUserManager userMgr = MxUserManager.getDefaultManager();

                Iterator iter = list.iterator();

                while (iter.hasNext()) {
                    MxUser object = (MxUser) iter.next();

                    try {
                        userMgr.add(object);
                        DEBUG.log("Added to DB : " + object);
                    } catch (MxDuplicateObjectException e) {
                        DEBUG.warning("Init process has duplicate user, skipped");
                    } catch (Exception e) {
                        DEBUG.exception(e);
                    }
                }

            } catch (Exception e) {
                DEBUG.exception(e);
            }
        }

    }

    /**
     * Attempts to iterate the List and install the MxUserGroup in the DB.
     *
     *
     * @param list the List to iterate.
     * @param transaction the transaction.
     */
    protected static void addUserGroups(List list, MxTransaction transaction) {
        // Same pattern as addUsers but for user groups through the user group manager; a duplicate
        // group is logged and skipped, and other failures are logged per group.
        DEBUG.fine("Adding {0} User Groups...", list.size());

        if (!list.isEmpty()) {
            try {

                MxUserGroupManager userMgr = MxUserGroupManager.getDefaultManager();

                Iterator iter = list.iterator();

                while (iter.hasNext()) {
                    MxUserGroup object = (MxUserGroup) iter.next();

                    try {
                        userMgr.add(object);
                        DEBUG.log("Added to DB : " + object);
                    } catch (MxDuplicateObjectException e) {
                        DEBUG.warning("Init process has duplicate user groups, skipped");
                    } catch (Exception e) {
                        DEBUG.exception(e);
                    }
                }

            } catch (Exception e) {
                DEBUG.exception(e);
            }
        }

    }

    /**
     * Attempts to iterate the List and install the MxNodes in the DB.
     *
     *
     * @param list the List to iterate.
     * @param transaction the transaction.
     */
    protected static void addNodes(List list, MxTransaction transaction) {
        // Each parsed MxNode is wrapped in an MxQueueNode, and the node returned by its
        // getMxNode() is the one passed to discoverASystem with the string "setup". A failure on
        // one node is logged and the next is tried. addNodeGroups and listToAuthArray later look
        // nodes up by name, so this must run before them.
        DEBUG.fine("Adding {0} Nodes...", list.size());
        if (!list.isEmpty()) {
            try {

                DiscoveryController discControl = DiscoveryController.getDefaultController();

                Iterator iter = list.iterator();

                while (iter.hasNext()) {
                    MxNode partial_object = (MxNode) iter.next();

                    try {
                        MxQueueNode queueNode = new MxQueueNode(partial_object);
                        MxNode object = queueNode.getMxNode();
                        discControl.discoverASystem(transaction, object, false, "setup", true);
                        DEBUG.log("Added to DB : " + object.getHostName());
                    } catch (Exception e) {
                        DEBUG.exception(e);
                    }
                }

            } catch (Exception e) {
                DEBUG.exception(e);
            }
        }

    }

    /**
     * Attempts to iterate the List and install the MxNodeGroup in the DB.
     *
     *
     * @param list the List to iterate.
     * @param transaction the transaction.
     */
    protected static void addNodeGroups(List list, MxTransaction transaction) {
        // For each group, the member node names are resolved to object IDs and set on the group
        // before it is added. The nodes must therefore already exist; setupXmlFiles ensures this
        // by calling addNodes first. resolveNodeNames runs outside the per-group try, so an
        // exception from it reaches the outer catch and stops the remaining groups. Duplicates
        // from addNodeGroup are ignored without a log.
        DEBUG.fine("Adding {0} Node Groups...", list.size());

        if (!list.isEmpty()) {
            try {

                MxNodeGroupController nodeGroupMgr = MxNodeGroupController.getDefaultController();

                /* iterate through list of MxNodeGroups */
                Iterator iter = list.iterator();
                while (iter.hasNext()) {
                    MxNodeGroup object = (MxNodeGroup) iter.next();

                    /* resolve the member node name to objects before injecting into new group */
                    MxMemberNode[] nodeList = object.getMemberNodes();

                    // One name per member, in member order, so the IDs returned by
                    // resolveNodeNames line up with getMemberNodes().
                    MxNodeName[] nameList = new MxNodeName[nodeList.length];
                    for (int i = 0; i < nodeList.length; i++) {
                        MxMemberNode node = nodeList[i];
                        // getNodeName() is cast to MxNodeName; a member whose name has another
                        // type throws ClassCastException here, which ends the pass for all
                        // remaining groups.
                        MxNodeName name = (MxNodeName) node.getNodeName();
                        nameList[i] = name;
                    }

                    Collection objectIDList = null;
                    objectIDList = resolveNodeNames(nameList);

                    // The resolved IDs replace the group's member objects before the add.
                    object.setMemberObjects(objectIDList);

                    try {
                        nodeGroupMgr.addNodeGroup(transaction, object);
                        DEBUG.log("Added to DB : " + object);
                    } catch (MxDuplicateObjectException e) {
                    } catch (Exception e) {
                        DEBUG.exception(e);
                    }
                }

            } catch (Exception e) {
                DEBUG.exception(e);
            }
        }

    }

    /**
     * Resolves a MxNodeName[] to a List of corresponding ObjectIDs
     *
     * @param nodeNameArray an array of the node names to be resolved.
     * @return the List of object IDs.
     * @exception com.hp.mx.exceptions.MxException this should never occur.
     */
    private static List resolveNodeNames(MxNodeName[] nodeNameArray)
    throws MxException {
        // Looks up each name with its own new MxCoreTransaction rather than a caller's. While the
        // node is undefined it retries, up to six attempts with a 10 second sleep after each miss,
        // so a single name can wait about a minute. For example, a node that appears on the third
        // attempt costs about 20 seconds before its ID is added. The returned IDs are in input
        // order, and other MxExceptions are rethrown to the caller.
        final String METHOD_NAME = "resolveNodeNames(MxNodeName[])";
        DEBUG.enter(METHOD_NAME);

        MxTransaction transaction = null;
        MxNodeController nodeControl = null;
        try {
            transaction = new MxCoreTransaction();
            nodeControl = MxNodeController.getDefaultController();
        } catch (Exception e) {
            DEBUG.exception(e);
        }

        List returnList = new ArrayList(nodeNameArray.length);
        // Maximum number of lookup attempts per name.
        int waitLoop = 6;
        try {

            int j = 0;
            MxNode node = null;
            for (int i = 0; i < nodeNameArray.length; i++) {
                node = null;
                // The attempt counter and the found node are reset for every name, so each name
                // gets its own full set of retries.
                j = 0;
                //handle the case where discovery is still running: retry a few times.
                while (j < waitLoop) {
                    try {
                        // The boolean argument is false, the same value listToAuthArray uses for
                        // this lookup.
                        node = nodeControl.getNodeByNodeOrHostName(transaction, nodeNameArray[i].toString(), false);
                    } catch (MxUndefinedObjectException waitEx) {
                        DEBUG.log("MISSED.");

                        try {
                            // Waits 10 seconds before the next attempt; an interruption of the
                            // sleep is ignored, and the retry goes ahead.
                            Thread.sleep(10000);
                        } catch (Exception t) {
                        }

                        j++;
                        continue;
                    }


                    // A lookup that returns without throwing ends the retries for this name.
                    break;
                }


                returnList.add(node.getObjectID());
            }


        } catch (MxException e) { //this should never happen
            // The exit is logged before rethrowing, so each enter log is matched by an exit on
            // this path too.
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
        return returnList;
    }

    /**
     * Attempts to iterate the MxTool list and install in the DB.
     *
     *
     * @param list the List to iterate.
     * @param transaction the transaction.
     */
    protected static void addTools(List list, MxTransaction transaction) {
        // Adds each tool whose name is not yet defined and upgrades one that is; a failure on one
        // tool is logged by name and the next is tried. A second pass then runs over every tool
        // the controller returns, not just those in list. It runs even when list is empty, since
        // only the first loop is guarded by the isEmpty check.
        DEBUG.fine("Adding {0} Tools...", list.size());

        try {

            MxToolController toolCtlr = MxToolController.getDefaultController();
            if (!list.isEmpty()) {

                Iterator iter = list.iterator();

                while (iter.hasNext()) {
                    MxTool tool = (MxTool) iter.next();

                    try {
                        if (!toolCtlr.isDefinedToolName(transaction, tool.getName())) {
                            toolCtlr.addTool(transaction, tool);
                            DEBUG.log("Added to DB : " + tool.getNameString());
                        } else {
                            // A tool whose name is already defined goes to upgradeTool instead of
                            // addTool, so it does not fail as a second add of the same name.
                            toolCtlr.upgradeTool(transaction, tool, false, false);
                            DEBUG.log("Modifed in DB : " + tool.getNameString());
                        }
                    } catch (Exception e) {
                        DEBUG.error("Could not add / modify tool " + tool.getNameString());
                        DEBUG.exception(e);
                    }
                }
            }
            //move command line / custom command tools into the custom tools menu path and group.
            List allTools = toolCtlr.getTools(transaction);
            Iterator iter = allTools.iterator();

            while (iter.hasNext()) {

                MxTool theTool = (MxTool) iter.next();
                String menuPath = theTool.getClientAttribute("menu-path");
                // Matches a menu path equal to either marker ignoring case, or one containing the
                // text Custom Commands with exact case. For example, "Tools/Custom Commands/Ping"
                // matches, while "tools/custom commands" passes neither test. A null menu path
                // never matches.
                if ((null != menuPath )&& (menuPath.equalsIgnoreCase("@MENU_PATH_COMMAND_LINE_TOOLS") || menuPath.equalsIgnoreCase("@CUSTOM_COMMANDS")
                                                                                                || menuPath.contains("Custom Commands"))) {
                    // When the attribute holds several values the whole list is removed, otherwise
                    // the single value, so no old menu path is left before the new one is added.
                    if (theTool.getClientAttributeList("menu-path").size() > 1) {
                        theTool.removeClientAttributeList("menu-path");
                    } else {
                        theTool.removeClientAttribute("menu-path");
                    }
                    // The sort key is cleared the same way, so the tool ends up with only the 600
                    // key added below.
                    if (theTool.getClientAttributeList("menu-sort-key").size() > 1) {
                        theTool.removeClientAttributeList("menu-sort-key");
                    } else {
                        theTool.removeClientAttribute("menu-sort-key");
                    }
                    theTool.addClientAttribute("menu-path", "@MENU_PATH_TOOLS_CUSTOM");
                    theTool.addClientAttribute("menu-sort-key", "600");
                    theTool.addClientAttribute("ui-editable", "true");
                    theTool.setToolGroup("Custom Tools");
                }
            }

        } catch (Exception e) {
            DEBUG.exception(e);
        }
    }

    /**
     * Attempts to iterate the MxCriteria list and remove in the DB.
     *
     *
     * @param list the List to iterate.
     * @param forceFlag the value of forceFlag.
     * @param transaction the transaction.
     * @return a list of success messages and exceptions for each criteria.
     * @throws MxException when removing fails.
     */
    protected static List removeCriteria(List list, boolean forceFlag, MxTransaction transaction)
    throws MxException{
        // Removes each criterion by its name, passing true to the controller, and collects a
        // success String or the caught exception per criterion; a RemoteException is replaced by
        // MxSessionClosedException. Unlike addCriteria, getting the default controller is outside
        // any try here, so its MxException propagates to setupXmlFiles.
        DEBUG.fine("Removing {0} criteria...", list.size());

        List messages = new ArrayList();

        if (!list.isEmpty()) {

            Iterator iter = list.iterator();
            MxQueryController queryCtr = MxQueryController.getDefaultController();

            while (iter.hasNext()) {

                CriteriaDataObject criteria = (CriteriaDataObject) iter.next();
                String criteriaName = criteria.getName();

                try {

                    DEBUG.fine("Removing {0} criteria", criteriaName);

                    queryCtr.removeCriteria(transaction, criteriaName, true);
                    messages.add("Criteria \""+criteriaName+"\" deleted successfully");

                } catch (MxException e) {
                    DEBUG.exception("Exception in Removing criteria" + e);
                    messages.add(e);
                } catch (RemoteException e){
                    DEBUG.exception(e);
                    messages.add(new MxSessionClosedException());
                }
            }
        }
        return messages;
    }

    /**
     * Entries are JDOM Elements; each source is deregistered by its name attribute and the trimmed
     * text of its dbview_table child. There is no try here, so a runtime exception from one entry
     * ends the loop and leaves setupXmlFiles, and the phase 1 steps after this call do not run.
     */
    protected static void removeStatusSource(List ssList, MxTransaction transaction) {
        DEBUG.fine("Removing {0} StatusSource...", ssList.size());

        NodeStatusSourceManager nodeStatusSourceMgr = NodeStatusSourceManager.getDefaultManager();
        for(int i=0;i<ssList.size();i++){
            Element oneSS = (Element)ssList.get(i);
            String ssName = oneSS.getAttributeValue("name");
            nodeStatusSourceMgr.deRegisterDeviceStatusSource(ssName, oneSS.getChildTextTrim("dbview_table"));

        }
    }

    /**
     * Attempts to iterate the MxTool list and remove in the DB.
     *
     *
     * @param list the List to iterate.
     * @param transaction the transaction.
     */
    protected static void removeTools(List list, MxTransaction transaction) {
        // Only tools whose name is already defined are deleted, so a name missing from the
        // database is passed over silently. Each delete uses the object ID read after the GUID
        // handling, and a failure on one tool is logged while the rest continue.
        DEBUG.fine("Removing {0} Tools...", list.size());

        if (!list.isEmpty()) {
            try {

                MxToolController toolCtlr = MxToolController.getDefaultController();

                Iterator iter = list.iterator();

                while (iter.hasNext()) {
                    MxTool tool = (MxTool) iter.next();

                    try {
                        if (toolCtlr.isDefinedToolName(transaction, tool.getName())) {
                            // remove the GUID as the name, so that it can be deleted
                            if( tool.getName() != null &&
                                tool.getName().toString().length() > 0) {
                                tool.setGUID(null);
                            }
                            toolCtlr.deleteTool(transaction, tool.getObjectID());
                            DEBUG.log("Removed from DB : " + tool.getNameString());
                        }
                    } catch (Exception e) {
                        DEBUG.exception(e);
                    }
                }

            } catch (Exception e) {
                DEBUG.exception(e);
            }
        }
    }

    /**
     * Entries are JDOM Elements. orginizeSSList first merges same-named sources and orders them by
     * column position. writeToDatabase then registers each survivor. An empty list skips both
     * steps.
     */
    protected static void addStatusSources(List list, MxTransaction transaction) {
        DEBUG.fine("Add {0} StatusSource...", list.size());

        if (!list.isEmpty()) {
            // for the situation that multiple status sources for the same device (same system name)
            List finalStatusSourceList = orginizeSSList(list);
            writeToDatabase(finalStatusSourceList);
        }
    }


    /*
        STM rules are not processed; the list is ignored.
    */
    protected static void addStmRules(List list, MxTransaction transaction) {

        DEBUG.log("Adding STM rules...");

        if (!list.isEmpty()) {
        }
    }

    /**
     * Attempts to iterate the Specified list and install in the DB.
     *
     *
     * @param list the List to iterate.
     * @param transaction the transaction.
     */
    protected static void addQueries(List list, MxTransaction transaction) {
        // Each query is flagged as standard and added under the collection named by its category,
        // or with a null parent collection when it has no category. A duplicate turns into a
        // modification: the stored query's GUID is copied onto the parsed one, and modifyQuery is
        // called with the default locale. A failure of that modification is dropped without a log.
        // Other failures are logged, and the next query is tried.
        DEBUG.fine("Adding {0} Queries...", list.size());

        if (!list.isEmpty()) {
            try {

                MxQueryController queryCtr = MxQueryController.getDefaultController();

                Iterator iter = list.iterator();

                while (iter.hasNext()) {
                    Query query = (Query) iter.next();
                    // Set before the add, so both the add path and the duplicate-modify path carry
                    // the standard flag.
                    query.setIsStandardQuery(true);
                    try {
                        /* get the category object */
                        String category = query.getCategoryString();
                        MxCollection parentCollection = null;
                        if (category!=null){
                            /* get the category object id using the category name */
                            parentCollection = MxCollectionController.getDefaultCollectionController().getCollection(transaction, category);
                        }
                        queryCtr.addQuery(transaction, query, parentCollection);
                        DEBUG.log("Added to DB : " + query);
                    } catch (MxDuplicateObjectException e) {
                        DEBUG.warning("Init process has duplicate user queries, try modify");
                        try {
                            Query tmp = queryCtr.getQuery(transaction, query.getNameString());
                            query.setGUID(tmp.getGUID());
                            queryCtr.modifyQuery(transaction, query, Locale.getDefault());
                            DEBUG.log("Modified query in DB : " + query);
                        } catch (MxException ex) {
                            // no reason to continue.
                        }
                    } catch (Exception e) {
                        DEBUG.exception(e);
                    }
                }

            } catch (Exception e) {
                DEBUG.exception(e);
            }
        }

    }

    /**
     * Attempts to iterate the Specified list and remove in the DB.
     *
     *
     * @param list the List to iterate.
     * @param transaction the transaction.
     */
    protected static void removeQueries(List list, MxTransaction transaction) {
        // Each query is removed by name with the default locale. An UndefinedQueryException is
        // logged as a warning and skipped, and any other failure is logged before the next query.
        DEBUG.fine("Removing {0} Queries...", list.size());

        if (!list.isEmpty()) {
            try {

                MxQueryController queryCtr = MxQueryController.getDefaultController();

                Iterator iter = list.iterator();

                while (iter.hasNext()) {
                    Query query = (Query) iter.next();

                    try {
                        queryCtr.removeQuery(transaction, query.getName(), Locale.getDefault());
                        DEBUG.log("remove to DB : " + query);
                    } catch (UndefinedQueryException e) {
                        DEBUG.warning("Init process has missing user queries, ignore ");
                    } catch (Exception e) {
                        DEBUG.exception(e);
                    }
                }

            } catch (Exception e) {
                DEBUG.exception(e);
            }
        }

    }

    /**
     * Iterates the collection files; collections are not added from the setup dir.
     *
     *
     * @param list the List to iterate.
     * @param transaction the transaction.
     */
    protected static void addCollections(List list, MxTransaction transaction) {
        DEBUG.fine("Adding {0} Collection files...", list.size());
        if (!list.isEmpty()) {
            DEBUG.warning("note, setup dir does not support collections being added");
            try {
                Iterator iter = list.iterator();

                while (iter.hasNext()) {
                    File collectionXMLFile = (File) iter.next();
                }

            } catch (Exception e) {
                DEBUG.exception(e);
            }
        }

    }

    /**
     * Attempts to iterate the list and install in the DB.
     *
     *
     * @param list the List to iterate.
     * @param transaction the transaction.
     */
    protected static void addReports(List list, MxTransaction transaction) {
        // Reports are added one at a time; duplicates are logged and skipped, and other failures
        // are logged while the rest continue. setupXmlFiles calls addReportCategories before this.
        DEBUG.fine("Adding {0} Reports...", list.size());

        if (!list.isEmpty()) {
            try {

                MxReportController repCtrl = MxReportController.getDefaultController();

                Iterator iter = list.iterator();

                while (iter.hasNext()) {
                    MxReport object = (MxReport) iter.next();

                    try {
                        repCtrl.addReport(transaction, object);
                        DEBUG.log("Report Added to DB : " + object);
                    } catch (MxDuplicateObjectException e) {
                        DEBUG.warning("Init process has duplicate report, skipped");
                    } catch (Exception e) {
                        DEBUG.exception(e);
                    }
                }

            } catch (Exception e) {
                DEBUG.exception(e);
            }
        }

    }

    /**
     * Attempts to iterate the list and install in the DB.
     *
     *
     * @param list the List to iterate.
     * @param transaction the transaction.
     */
    protected static void addReportCategories(List list, MxTransaction transaction) {
        // Report categories are added one at a time; a duplicate is logged with its name and
        // skipped, and other failures are logged while the rest continue.
        DEBUG.fine("Adding {0} Report Categories...", list.size());

        if (!list.isEmpty()) {
            try {

                MxReportController repCtrl = MxReportController.getDefaultController();

                Iterator iter = list.iterator();

                while (iter.hasNext()) {
                    MxCategory object = (MxCategory) iter.next();

                    try {
                        repCtrl.addCategory(transaction, object);
                        DEBUG.log("Report category Added to DB : " + object);
                    } catch (MxDuplicateObjectException e) {
                        DEBUG.warning("Init process has duplicate report category, skipped "+object.getNameString());
                    } catch (Exception e) {
                        DEBUG.exception(e);
                    }
                }

            } catch (Exception e) {
                DEBUG.exception(e);
            }
        }

    }

    /**
     * Attempts to iterate the specified list and install in the DB.
     *
     *
     * @param list the List to iterate.
     * @param transaction the transaction.
     */
    protected static void addTaskTimeFilters(List list, MxTransaction transaction) {
        // Time filters with a blank name are skipped, and a leading "x1x" is removed from the name
        // before the add. For example, "x1xNightly" is stored as "Nightly", while "Nightly" is
        // unchanged. Duplicates are logged and skipped. setupXmlFiles calls this before addTasks.
        DEBUG.fine("Adding {0} tasks time filters...", list.size());

        if (!list.isEmpty()) {
            try {

                TaskController tskCtrl = TaskController.getDefaultController();

                Iterator iter = list.iterator();

                while (iter.hasNext()) {
                    TimeFilter timeFilt = (TimeFilter) iter.next();

                    /* skip time filters without a name */
                    if (timeFilt.getName().trim().length() == 0) {
                        continue;
                    }

                    /* strip the "x1x" prefix from the name */
                    if (timeFilt.getName().startsWith("x1x")) {
                        // The prefix is removed only once; for example, "x1xx1xA" becomes "x1xA".
                        String realName = timeFilt.getName().substring("x1x".length());
                        timeFilt.setName(realName);
                    }


                    try {
                        tskCtrl.addTimeFilter(transaction, timeFilt);
                        DEBUG.finer("Task time filter Added to DB : " + timeFilt);
                    } catch (MxDuplicateObjectException e) {
                        DEBUG.warning("Init process has duplicate task time filter, skipped");
                    } catch (Exception e) {
                        DEBUG.exception(e);
                    }
                }

            } catch (Exception e) {
                DEBUG.exception(e);
            }
        }

    }

    /**
     * Attempts to install tasks int the DB.
     *
     *
     * @param list the List to iterate.
     * @param transaction the transaction.
     */
    protected static void addTasks(List list, MxTransaction transaction) {
        // Each task is added as a scheduled task and run at once when its schedule says
        // execute-now. On a duplicate, the stored task with the same object ID is fetched and
        // given the new tool parameters, schedule and group LUID. It is then modified and run at
        // once under the same condition. That handling sits inside a catch block, so an exception
        // thrown there skips the sibling catch and reaches the outer catch, ending the loop for
        // the remaining tasks.
        DEBUG.fine("Adding {0} tasks...", list.size());

        if (!list.isEmpty()) {
            try {

                TaskController tskCtrl = TaskController.getDefaultController();

                Iterator iter = list.iterator();

                while (iter.hasNext()) {
                    TaskObject task = (TaskObject) iter.next();
                    try {
                        tskCtrl.addScheduledTask(transaction, task);
                        DEBUG.finer("Task Added to DB : " + task);
                        // A task with no schedule is never run here; getExecuteNow is read only
                        // after the null check.
                        if (task.getSchedule() != null && task.getSchedule().getExecuteNow()) {
                            tskCtrl.manuallyRunTask(transaction, task.getObjectID());
                        }
                    } catch (MxDuplicateObjectException e) {
                        DEBUG.warning("Init process has duplicate task, skipped");
                        // Only these three fields are copied onto the stored task; its other
                        // settings are left as fetched.
                        TaskObject curTask = tskCtrl.getTask(transaction, task.getObjectID());
                        curTask.setToolParameters(task.getToolParameters());
                        curTask.setSchedule(task.getSchedule());
                        curTask.setGroupLUID(task.getGroupLUID());
                        tskCtrl.modifyScheduledTask(transaction, curTask);
                        if (task.getSchedule() != null && task.getSchedule().getExecuteNow()) {
                            tskCtrl.manuallyRunTask(transaction, task.getObjectID());
                        }
                    } catch (Exception e) {
                        DEBUG.exception(e);
                    }
                }

            } catch (Exception e) {
                DEBUG.exception(e);
            }
        }

    }

    /**
     * Attempts to delete tasks from the DB.
     *
     *
     * @param list the List to iterate.
     * @param transaction the transaction.
     */
    protected static void removeTasks(List list, MxTransaction transaction) {
        // For each task, the GUID is cleared when the task has a non-empty name, and the stored
        // task is fetched by the resulting object ID. That stored task's own ID is then used for
        // the delete. A task that cannot be found is logged as a warning and skipped; other
        // failures are logged while the rest continue.
        DEBUG.fine("Removing {0} tasks...", list.size());

        if (!list.isEmpty()) {
            try {

                TaskController tskCtrl = TaskController.getDefaultController();

                Iterator iter = list.iterator();

                while (iter.hasNext()) {
                    TaskObject task = (TaskObject) iter.next();
                    TaskObject curTask;
                    try {
                        if( task.getName() != null &&
                            task.getName().toString().length() > 0) {
                            task.setGUID( null );
                        }
                        curTask = tskCtrl.getTask(transaction, task.getObjectID());
                        tskCtrl.deleteTask(transaction, curTask.getObjectID());
                        DEBUG.finer("Task removed from DB : " + curTask);
                    } catch (MxUndefinedObjectException e) {
                        DEBUG.warning("Init process has missing remove task, skipped");
                    } catch (Exception e) {
                        DEBUG.exception(e);
                    }
                }

            } catch (Exception e) {
                DEBUG.exception(e);
            }
        }

    }

    /**
     * Attempts to iterate the ResourceStringObj list and install in the DB.
     *
     *
     * @param list the List to iterate.
     * @param transaction the transaction.
     */
    protected static void addResourceStrings(List list, MxTransaction transaction) {
        // Each ResourceStringObj may carry one value per language. Every non-null language entry
        // is added through ApiUtility with the object's class, subclass and resource name. An
        // object with a null or empty language list adds nothing. The try surrounds the whole
        // loop, so one failure stops the remaining objects.
        DEBUG.log("Adding ResourceStrings...");
        if (!list.isEmpty()) {
            try {

                Iterator iter = list.iterator();


                while (iter.hasNext()) {
                    ResourceStringObj rObj = (ResourceStringObj) iter.next();
                    String locale = new String("en");
                    if (rObj.getLocoList() != null) {
                        ArrayList tempList = rObj.getLocoList();
                        int size = tempList.size();
                        if (size > 0) {
                            for (int i = 0; i <= size - 1; i++) {
                                langList ltemp = (langList) tempList.get(i);
                                if (ltemp != null) {

                                    ApiUtility.addResourceString(rObj.getResourceClass(), rObj.getSubClass(), rObj.getResourceName(), ltemp.getLanguage(), ltemp.getValue(), null);
                                }
                            }
                        }

                    }

                }
            } catch (Exception e) {
                DEBUG.exception(e);
            }

        }

    }

    /**
     * Adds or removes the string-table entries listed in one property file, as addEntries selects.
     * The language is the part of the file name after the first underscore, up to its first dot,
     * or en when there is no underscore. For example, "strings_fr.properties" gives fr,
     * "strings.properties" gives en, and "a_b_c.properties" gives b. Keys must have the form
     * stringtable.class.subclass.name; other keys are logged and skipped.
     */
    protected static void updateResourceStringsFromProp(File file, boolean addEntries) {
        DEBUG.log("Adding ResourceStrings from prop...");
        StringResourceProperty pf = new StringResourceProperty(file);
        pf.load();
        Set allKeys = pf.keySet();
        Iterator iter = allKeys.iterator();
        String fileName = file.getName();
        String fileNameSplit[] = fileName.split("_");
        String curFileLang = "en";
        if (fileNameSplit.length > 1) {
            String langExtStr = fileNameSplit[1];
            String langExtStrOnly[] = langExtStr.split("[.]");
            if (langExtStrOnly.length > 1) {
                curFileLang = langExtStrOnly[0];
            } else {
                curFileLang = langExtStr;
            }
        }


        while (iter.hasNext()) {
            String keyStr = (String) iter.next();
            String valStr = pf.getProperty(keyStr);
            int strTableCount = 0;
            String resName = null;
            String resClass = null;
            String ressubClass = null;
            String strTokens[] = keyStr.split("[.]");
            // At least four dot-separated tokens are required: the stringtable marker plus one
            // token each for class, subclass and name.
            if (strTokens.length >= 4) {
                String first = strTokens[0];
                if (first.equals("stringtable")) {
                    StringBuffer concatStr = new StringBuffer();
                    // Walks the tokens after the marker and joins them into three parts. An empty
                    // token comes from two dots in a row and stands for a literal dot inside a
                    // part. For example, "stringtable.a..b.c.d" gives class "a.b", subclass "c"
                    // and name "d".
                    for (int pos = 1; pos < strTokens.length; pos++) {
                        // Tokens after the third part are ignored; for example,
                        // "stringtable.x.y.z.w" uses name z and drops w.
                        if (strTableCount >= 3) {
                            break;
                        }
                        String curStr = strTokens[pos];
                        concatStr.append(curStr);
                        if ((pos + 1 < strTokens.length) && strTokens[pos + 1].length() == 0) {
                            concatStr.append(".");
                            // Skips the empty token, so the next loop step appends the token after
                            // it to the same part.
                            pos++;
                        } else {
                            // Each completed part advances the counter, and the add or remove call
                            // happens only when the third part, the name, completes. So a key such
                            // as "stringtable.a..b.c", which yields just two parts, changes
                            // nothing.
                            switch (++strTableCount) {
                                case 1:
                                    resClass = concatStr.toString();
                                    break;
                                case 2:
                                    ressubClass = concatStr.toString();
                                    break;
                                case 3:
                                    resName = concatStr.toString();
                                    if (addEntries) {
                                        ApiUtility.addResourceString(resClass, ressubClass, resName, curFileLang, valStr, null);
                                    } else {
                                        ApiUtility.removeString(resClass, ressubClass, resName, curFileLang, null);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Clears the buffer so the next part starts empty.
                            concatStr.setLength(0);
                        }
                    }


                } else {

                    DEBUG.fine("In process string resource files for apiutility, missing default stringtable. start of line for {0}", keyStr);
                }



            } else {
                DEBUG.warning("In process string resource files for apiutility, bad line for {0}", keyStr);
            }
        }

    }

    /**
     * All authorizations are resolved first, then added in one addAuthorizations call. If
     * resolving any entry fails, the exception is logged and none of the list is added.
     */
    protected static void addAuths(List list, MxTransaction transaction) {
        DEBUG.log("Adding Auths...");
        if (!list.isEmpty()) {
            try {
                MxAuthController authControl = MxAuthController.getDefaultController();

                MxAuthorization[] authList = listToAuthArray(transaction, list);

                authControl.addAuthorizations(transaction, authList);
            } catch (Exception e) {
                DEBUG.exception(e);
            }
        }
    }

    /**
     * Fills in the IDs each authorization needs: the user ID from its user name, the tool box ID
     * from its tool box name, and either a node ID or a node group ID. The array holds the same
     * objects as the list, in list order, each changed in place. Every referenced user, tool box,
     * node and group must already exist. setupXmlFiles adds users and tool boxes in phase 1, and
     * calls this after addNodes and addNodeGroups in phase 2.
     */
    private static MxAuthorization[] listToAuthArray(MxTransaction transaction, List authList)
    throws MxException {
        final String METHOD_NAME = "listToAuthArray()";
        DEBUG.enter(METHOD_NAME);

        MxNodeController nodeControl = MxNodeController.getDefaultController();
        MxNodeGroupController ngrpControl = MxNodeGroupController.getDefaultController();
        MxToolBoxController tboxControl = MxToolBoxController.getDefaultController();
        MxUserController userControl = MxUserController.getDefaultController();

        int listSize = authList.size();
        MxAuthorization[] authArray = new MxAuthorization[listSize];
        MxAuthorization auth = null;

        for (int i = 0; i < listSize; i++) {
            auth = (MxAuthorization) authList.get(i);

            // get the user's object id
            MxUserName userName = auth.getUserName();
            // The user is looked up without the transaction, unlike the tool box, node and group
            // lookups below.
            MxObjectID objectID = new MxObjectID(userName);
            MxUser user = userControl.getUser(objectID);
            auth.setUserID(user.getObjectID());

            // get the tool box id
            MxToolBoxName toolboxName = auth.getToolBoxName();
            objectID = new MxObjectID(toolboxName);
            MxToolBox toolbox = tboxControl.getToolBox(transaction, objectID);
            auth.setToolBoxID(toolbox.getObjectID());

            // get the node id
            if (auth instanceof MxNodeAuthorization) {
                MxNodeAuthorization nodeAuth = (MxNodeAuthorization) auth;
                MxNodeName nodeName = nodeAuth.getNodeName();

                // A locked node is logged, and its authorization still goes into the array without
                // a node ID being set here.
                try {
                    MxNode node = nodeControl.getNodeByNodeOrHostName(transaction, nodeName.toString(), false);
                    nodeAuth.setNodeID(node.getObjectID());
                } catch (MxNodeIsLockedException e) {
                    // could not have happened
                    DEBUG.log("Caught an unexpected MxNodeIsLockedException.");
                    DEBUG.exception(e);
                }

            } else { // it is a MxNodeGroupAuthorization
                // Every authorization that is not a node authorization is cast to a node group
                // authorization; any other subtype throws ClassCastException, which stops the
                // whole conversion and so the whole add.
                MxNodeGroupAuthorization groupAuth = (MxNodeGroupAuthorization) auth;
                MxNodeGroupName nodeGroupName = groupAuth.getNodeGroupName();

                objectID = new MxObjectID(nodeGroupName);

                MxNodeGroup nodeGroup = ngrpControl.getNodeGroup(transaction, objectID);
                groupAuth.setNodeGroupID(nodeGroup.getObjectID());

            }

            authArray[i] = auth;
        }

        DEBUG.exit(METHOD_NAME);
        return authArray;
    }

    /**
     * For each entry, the named init class is loaded by name, created through its no-argument
     * constructor and cast to DBExtensionInstallerIfc, and its addTables() is called. All entries
     * share one try, so a failure on any entry is logged and the entries after it are not
     * processed.
     */
    protected static void addDBExtensions(List list, MxTransaction transaction) {
        if (!list.isEmpty()) {
            try {

                Iterator iter = list.iterator();

                while (iter.hasNext()) {
                    DBExtensionObject aDBext = (DBExtensionObject) iter.next();
                    String dbExtClassName = null;
                    dbExtClassName = aDBext.getInitClass().toString();

                    if (dbExtClassName != null) {
                        Class t = Class.forName(aDBext.getInitClass().toString());
                        DEBUG.fine("addDBExtensions - " + aDBext.getInitClass().toString());
                        DBExtensionInstallerIfc tmpDBinstaller = (DBExtensionInstallerIfc) t.newInstance();
                        if (tmpDBinstaller != null) {
                            tmpDBinstaller.addTables();
                            DEBUG.fine("addDBExtensions - tmpDBinstaller.removeTables ");
                        }

                    }               //if dbExtClassName ...
                }               //while( iter.hasNext()

            } //try
            catch (IllegalAccessException iaEx) {
                DEBUG.exception(iaEx);
            } catch (InstantiationException iEx) {
                DEBUG.exception(iEx);
            } catch (ClassNotFoundException cnfe) {
                DEBUG.exception(cnfe);
            } catch (Exception e) {
                DEBUG.exception(e);
            }
        }
    }

    /**
     * Mirror of addDBExtensions that calls removeTables() on each installer; one failure likewise
     * stops the entries after it.
     */
    protected static void removeDBExtensions(List list, MxTransaction transaction) {
        if (!list.isEmpty()) {
            try {

                Iterator iter = list.iterator();

                while (iter.hasNext()) {
                    DBExtensionObject aDBext = (DBExtensionObject) iter.next();
                    String dbExtClassName = null;
                    dbExtClassName = aDBext.getInitClass().toString();

                    if (dbExtClassName != null) {
                        Class t = Class.forName(aDBext.getInitClass().toString());
                        DEBUG.fine("removeDBExtensions - " + aDBext.getInitClass().toString());
                        DBExtensionInstallerIfc tmpDBinstaller = (DBExtensionInstallerIfc) t.newInstance();
                        if (tmpDBinstaller != null) {
                            tmpDBinstaller.removeTables();
                            DEBUG.fine("removeDBExtensions - tmpDBinstaller.removeTables ");
                        }

                    }               //if dbExtClassName ...
                }               //while( iter.hasNext()

            } //try
            catch (IllegalAccessException iaEx) {
                DEBUG.exception(iaEx);
            } catch (InstantiationException iEx) {
                DEBUG.exception(iEx);
            } catch (ClassNotFoundException cnfe) {
                DEBUG.exception(cnfe);
            } catch (Exception e) {
                DEBUG.exception(e);
            }
        }
    }

    /**
     * Initializes the MX Manager Object Tree.
     * Top-level routine to convert the XML Setup Files into the Manager objects
     * and install them into the database.
     *
     * @param phase the phase to work with.
     * @param forceFlag the forceFlag value.
     * @param tranToUse the transaction to use.
     * @exception com.hp.mx.exceptions.MxException when there it cannot run the strategy business logic.
     * @return a list of informational messages about any setup failures.
     */
    public static synchronized List setupXmlFiles(int phase, boolean forceFlag, MxTransaction tranToUse)
    throws MxException {
        // Phase 1 applies the REMOVE files and installs the base objects. Phase 2 installs nodes,
        // groups, authorizations, queries, reports and tasks. Any other phase deletes every file
        // the XML filter found in both directories. Because the method is static synchronized, it
        // locks on the class, so two calls never overlap. The returned list holds parse errors
        // from every pass plus, in phase 1, the criteria messages, removals first. A null
        // transaction is replaced by a new MxCoreTransaction, which every step of the call then
        // shares.
        File setupDir = MxPathProperty.getExpandedPath("SETUP");
        File[] xmlFiles = MxFile.getFilesByExt(setupDir, MxSuffixFilter.XMLFILEFILTER);

        /* files describing objects to remove */
        File removeDir = MxPathProperty.getExpandedPath("REMOVE");
        File[] removeFiles = MxFile.getFilesByExt(removeDir, MxSuffixFilter.XMLFILEFILTER);

        DEBUG.fine("Setup - load XML files called with phase {0}",phase);
        List messages = new ArrayList();

        if (tranToUse == null) {
            tranToUse = new MxCoreTransaction();
        }
        // Phase 1 keeps only the formats its methods consume; other setup files are parsed, then
        // skipped by the filter until phase 2.
        if (phase ==1){
            ArrayList formatFilter = new ArrayList();
            formatFilter.add(MxXMLFormat.MXTOOL);
            formatFilter.add(MxXMLFormat.MXTOOLBOX);
            formatFilter.add(MxXMLFormat.MXUSER);
            formatFilter.add(MxXMLFormat.MXUSERGRP);
            formatFilter.add(MxXMLFormat.MXRESOURCESTRING);
            formatFilter.add(MxXMLFormat.MXSYSTYPE);
            formatFilter.add(MxXMLFormat.MXSTATUSSOURCE);
            formatFilter.add(MxXMLFormat.MXCRITERIA);
            formatFilter.add(MxXMLFormat.MXDBEXTENSION);
            List[] docList = convertXMLToObjectLists(xmlFiles, formatFilter, messages);


            // convert removes to java objects
            List[] removeList = convertXMLToObjectLists(removeFiles, null, messages);


            // Remove the objects listed in the remove files.
            DEBUG.log("Remove unused XML files from older versions.");

            // The REMOVE files are parsed with no filter, so every format is available here.
            // Removal of tasks, tools, status sources, queries and criteria runs before any add in
            // this phase.
            removeTasks (removeList[MxXMLFormat.MXTASKS.getOrdinal()], tranToUse);
            removeTools (removeList[MxXMLFormat.MXTOOL.getOrdinal()], tranToUse);
            removeStatusSource (removeList[MxXMLFormat.MXSTATUSSOURCE.getOrdinal()], tranToUse);
            removeQueries (removeList[MxXMLFormat.MXQUERYS.getOrdinal()], tranToUse);

	    //criteria messages list
            List criteriaRemoveMessages = new ArrayList();
            // The initial empty list is replaced by the returned one, whose entries are merged
            // into messages further down.
            criteriaRemoveMessages =removeCriteria (removeList[MxXMLFormat.MXCRITERIA.getOrdinal()], forceFlag, tranToUse);

            //Install the useful of the new data files.
            DEBUG.log("XML setup: tool boxes, users, tools, and resource strings.");
            // Tool boxes and users are installed in this phase; phase 2's authorizations look them
            // up by name.
            addToolBoxes( docList[MxXMLFormat.MXTOOLBOX.getOrdinal()], tranToUse);
            addUsers( docList[MxXMLFormat.MXUSER.getOrdinal()], tranToUse);
            addUserGroups( docList[MxXMLFormat.MXUSERGRP.getOrdinal()], tranToUse);
            addTools( docList[MxXMLFormat.MXTOOL.getOrdinal()], tranToUse);
            addResourceStrings( docList[MxXMLFormat.MXRESOURCESTRING.getOrdinal()], tranToUse);
            addStmRules( docList[MxXMLFormat.MXSYSTYPE.getOrdinal()], tranToUse);
            addStatusSources( docList[MxXMLFormat.MXSTATUSSOURCE.getOrdinal()], tranToUse);

	    //criteria messages list
	    List criteriaAddMessages = new ArrayList();
            criteriaAddMessages = addCriteria( docList[MxXMLFormat.MXCRITERIA.getOrdinal()], forceFlag, tranToUse);

	    /* collect all the criteria messages with remove messages first */
	    int criteriaRemoveMessageSize = criteriaRemoveMessages.size();
	    // Removal messages are copied first, so callers see the criteria results in
	    // remove-then-add order.
	    if(criteriaRemoveMessageSize > 0){
		for (int i = 0; i < criteriaRemoveMessageSize; i++){
		    messages.add(criteriaRemoveMessages.get(i));
		}
	    }

	    int criteriaAddMessageSize = criteriaAddMessages.size();
	    if(criteriaAddMessageSize > 0){
		for (int i = 0; i < criteriaAddMessageSize; i++){
		    messages.add(criteriaAddMessages.get(i));
		}
	    }

            // DB extensions add or remove extra tables.
            removeDBExtensions(removeList[MxXMLFormat.MXDBEXTENSION.getOrdinal()], tranToUse);
            // An extension listed in both directories is removed and then added again, because the
            // remove call comes first.
            addDBExtensions(docList[MxXMLFormat.MXDBEXTENSION.getOrdinal()], tranToUse);
	} 
	else
	    if (phase == 2) {
	    // nodes, node groups and authorizations
	    ArrayList formatFilter = new ArrayList();
	    // Phase 2 reads the setup files three times with different filters. Each pass parses every
	    // remaining file again and keeps only the formats it needs.
	    formatFilter.add(MxXMLFormat.MXNODE);
	    formatFilter.add(MxXMLFormat.MXNGROUP);
	    formatFilter.add(MxXMLFormat.MXAUTH);
	    List[] docList = convertXMLToObjectLists(xmlFiles, formatFilter, messages);

	    DEBUG.log("XML setup: nodes, node groups, and authorizations.");
	    //        Install the useful of the new data files.
	    addNodes( docList[MxXMLFormat.MXNODE.getOrdinal()], tranToUse);
	    // Groups follow addNodes because their member names are resolved to existing nodes.
	    // Authorizations come last because they resolve users, tool boxes, nodes and groups.
	    addNodeGroups( docList[MxXMLFormat.MXNGROUP.getOrdinal()], tranToUse);
	    addAuths( docList[MxXMLFormat.MXAUTH.getOrdinal()], tranToUse);

	    // read in collection/Queries here.
	    formatFilter.clear();
	    formatFilter.add(MxXMLFormat.MXCOLLECTION);
	    formatFilter.add(MxXMLFormat.MXQUERYS);
	    docList = convertXMLToObjectLists(xmlFiles, formatFilter, messages);

	    // add the collections and queries.
	    addCollections( docList[MxXMLFormat.MXCOLLECTION.getOrdinal()], tranToUse);
	    // Queries follow collections from the same pass; addQueries looks up each query's parent
	    // collection by category name.
	    addQueries( docList[MxXMLFormat.MXQUERYS.getOrdinal()], tranToUse);

	    // read in reports and tasks now. (Categories first)
	    formatFilter.clear();
            formatFilter.add(MxXMLFormat.MXREPORTS);
	    formatFilter.add(MxXMLFormat.MXREPORTCATEGORY);
            // Including the time-filter format also feeds time-filter files into the tasks slot,
            // because convertXMLToObjectLists binds them with the tasks binder too.
            formatFilter.add(MxXMLFormat.MXTASKSTIMEFILT);
            formatFilter.add(MxXMLFormat.MXTASKS);

	    docList = convertXMLToObjectLists(xmlFiles, formatFilter, messages);


	    // Install the new data files into the DB.

	    // add the report categories first, and then the reports themselves.
	    addReportCategories( docList[MxXMLFormat.MXREPORTCATEGORY.getOrdinal()], tranToUse);
            // Reports follow the report categories added just before them.
            addReports( docList[MxXMLFormat.MXREPORTS.getOrdinal()], tranToUse);

	    // finally pick up the tasks.
            addTaskTimeFilters( docList[MxXMLFormat.MXTASKSTIMEFILT.getOrdinal()], tranToUse);
            // Tasks come after the time filters added just before them.
            addTasks( docList[MxXMLFormat.MXTASKS.getOrdinal()], tranToUse);
 	} else {//delete the setup and remove files
            // Any phase other than 1 or 2, including 0, deletes the files. The arrays come from
            // this call's own directory listing, so files that failed to parse in earlier calls
            // are deleted too.
            int fileCount = xmlFiles.length;
            DEBUG.log("Deleting " + fileCount + " xml files.");

            for (int i = 0; i < fileCount; i++) { //for each file... if need to read the file

                if (xmlFiles[i] != null) {

                    DEBUG.log("Deleting file : " + xmlFiles[i].getName());
                    xmlFiles[i].delete();
                }
            }
            //as we're quiting, lets attempt and delete any remove files
            for (int i = 0; i < removeFiles.length; i++) { //for each file... if need to read the file

                if (removeFiles[i] != null) {

                    DEBUG.log("Deleting file : " + removeFiles[i].getName());
                    removeFiles[i].delete();
                }
            }
        }

        return messages;
    }

    /**
     * Convenience overload that passes false as forceFlag.
     */
    public static List setupXmlFiles(int phase, MxTransaction tranToUse) throws MxException{
        return setupXmlFiles(phase, false, tranToUse);
    }

    /**
     * Builds and registers one DeviceStatusSource per element. An element without a name,
     * dbview_table or dbview_column is skipped. A missing status_rule or show_status becomes none,
     * weight becomes 0 and column_position becomes append. A registration failure is logged for
     * that element, and the next one is tried.
     */
    private static void writeToDatabase(List finalSSList){
        NodeStatusSourceManager nodeStatusSourceMgr = NodeStatusSourceManager.getDefaultManager();

        String ssNameList[] = new String[finalSSList.size()];
        for(int i=0;i<finalSSList.size();i++){
            Element oneSS = (Element)finalSSList.get(i);
            String name = oneSS.getAttributeValue("name");
            if(name == null){
                continue;
            }
            ssNameList[i] = name;

            String statusRule = oneSS.getChildTextTrim("status_rule");

            if(statusRule == null){
                statusRule = "none";
            }

            String showStatus = oneSS.getChildTextTrim("show_status");

            if(showStatus == null){
                showStatus = "none";
            }

            List drilldowns = null;
            String listDrilldowns = null;
            // Drilldown tool texts are joined with semicolons in document order. For example, A
            // and B give "A;B", and an element with no drilldown_tool leaves the value null.
            drilldowns = oneSS.getChildren("drilldown_tool");

            for(int j=0;j<drilldowns.size();j++){
                Element oneDrilldown = (Element)drilldowns.get(j);
                String szDrilldown = oneDrilldown.getTextTrim();

                if(j==0){
                    listDrilldowns = szDrilldown;
                }
                else{
                    listDrilldowns = listDrilldowns + ";" + szDrilldown;
                }
            }

            String dbview_table = oneSS.getChildTextTrim("dbview_table");

            String dbview_column = oneSS.getChildTextTrim("dbview_column");

            if(dbview_table == null || dbview_column == null){
                continue;
            }

            String weight = oneSS.getChildTextTrim("weight");

            if(weight == null){
                weight = "0";
            }

            String colPos = oneSS.getChildTextTrim("column_position");

            if(colPos == null){
                colPos = "append";
            }

            DeviceStatusSource deviceStatusSource = new DeviceStatusSource(null, name, statusRule,showStatus,listDrilldowns,
                                                dbview_table,dbview_column,weight,colPos);
            try{
                nodeStatusSourceMgr.registerDeviceStatusSource(deviceStatusSource);
                
		// The legacy text is read untrimmed, and a view is created when it is missing or exactly
		// no; so " no " with spaces does not count as no, and no view is created for it.
		String szLegacy = oneSS.getChildText("legacy");
                if (szLegacy == null) {
                    szLegacy = "no";
                }

		if(szLegacy.equals("no")){
                    // The view is created only after registration succeeded, since a persistence
                    // failure jumps straight to the catch.
                    nodeStatusSourceMgr.createStatusSourceView(dbview_table,dbview_column,name);
                }
	    }
            catch(NodeStatusPersistenceException e){
                DEBUG.error("MxDBPopulationStrategy::writeToDatabase " + e.getLocalizedMessage());
                DEBUG.exception(e);
            }
        }

    }

    /**
     * Returns the status source elements with same-named entries merged and the result ordered by
     * column_position. In the first pass, a later element that shares a name with one already kept
     * is compared by weight, where a missing weight counts as 0. The heavier element survives, or
     * the kept one on a tie. The survivor receives a copy of the other's first drilldown_tool and
     * moves to the end of the kept list.
     */
    private static List orginizeSSList(List ssList){

        List tempList = new ArrayList();
        List returnList = new ArrayList();

        for(int i=0;i<ssList.size();i++){
            Element tempSS = (Element)ssList.get(i);

            // The first element is kept without comparison.
            if(i==0){
                tempList.add(ssList.get(0));
            }
            else{
                boolean findDuplication = false;

                for(int j=0;j<tempList.size();j++){
                    Element oneSS = (Element)tempList.get(j);

                    // Assumes every element has a name attribute; a missing one throws
                    // NullPointerException.
                    if(oneSS.getAttributeValue("name").equals(tempSS.getAttributeValue("name"))){
                            int weight1,weight2;

                            if(oneSS.getChildTextTrim("weight") != null){
                                weight1 = Integer.parseInt(oneSS.getChildTextTrim("weight"));
                            }
                            else{
                                weight1 = 0;
                            }

                            if(tempSS.getChildTextTrim("weight") != null){
                                weight2 = Integer.parseInt(tempSS.getChildTextTrim("weight"));
                            }
                            else{
                                weight2 = 0;
                            }

                            // For example, with kept weight 2 and new weight 5, the new element
                            // wins and gains the old one's first drilldown_tool; with weights 5
                            // and 5, the kept element wins instead.
                            if(weight1 < weight2){
                                Element drilldown = oneSS.getChild("drilldown_tool");
                                tempSS.addContent((Element)drilldown.clone());

                                // Removing at j and appending keeps the list size unchanged, so
                                // the loop continues at the next index with the winner now at the
                                // end.
                                tempList.remove(j);
                                tempList.add(tempSS);
                            }
                            else{
                                Element drilldown = tempSS.getChild("drilldown_tool");
                                oneSS.addContent((Element)drilldown.clone());

                                tempList.remove(j);
                                tempList.add(oneSS);
                            }

                            findDuplication = true;
                        }
                    }

               // An element whose name matched nothing is kept as is.
               if(!findDuplication){
                    tempList.add(tempSS);
               }
            }
        }

        // Second pass: rebuilds the order from the merged list.
        for(int i=0;i<tempList.size();i++){

            Element tempSS = (Element)tempList.get(i);

            // The first merged element goes in first, whatever its own column_position.
            if(i == 0){
                returnList.add(tempSS);
            }
            else{

                String colPosition = tempSS.getChildTextTrim("column_position");
                if(colPosition == null){
                    colPosition = "append";
                }

                // Append, or a missing position, always goes to the current end.
                if(colPosition.compareToIgnoreCase("append") == 0){
                    returnList.add(tempSS);
                }
                else{
                    // Any other value must parse as an int; a non-numeric position throws
                    // NumberFormatException, and addStatusSources does not catch it.
                    int order = Integer.parseInt(colPosition);
                    boolean inserted = false;

                    // Scans for the insert point: before the first append entry, before the first
                    // entry with a larger position, or next to an entry with an equal position.
                    // For example, with positions [1, append], a new 3 passes 1 and goes before
                    // append, giving [1, 3, append].
                    for(int j=0;j<returnList.size();j++){
                        Element oneSS = (Element)returnList.get(j);
                        String cp = oneSS.getChildTextTrim("column_position");

                        if(cp == null || cp.compareToIgnoreCase("append")==0){
                            returnList.add(j,tempSS);
                            inserted = true;
                            break;
                        }

                        // An existing entry's position is parsed too, so it must also be numeric
                        // unless it is missing or append.
                        int tempOrder = Integer.parseInt(cp);

                        if(order > tempOrder){
                            continue;
                        }

                        if(order < tempOrder){
                            returnList.add(j,tempSS);
                            inserted = true;
                            break;
                        }

                        // On equal positions the heavier element goes first. For example, with an
                        // existing weight of 5, a new weight of 7 places the new element just
                        // before it, while 1, or an equal 5, places it just after.
                        if(order == tempOrder){
                            int weight1,weight2;

                            if(tempSS.getChild("weight") != null){
                                String szWeight1 = tempSS.getChild("weight").getTextTrim();
                                weight1 = Integer.parseInt(szWeight1);
                            }
                            else{
                                weight1 = 0;
                            }

                            if(oneSS.getChild("weight") != null){
                                String szWeight2 = oneSS.getChild("weight").getTextTrim();
                                weight2 = Integer.parseInt(szWeight2);
                            }
                            else{
                                weight2 = 0;
                            }

                            inserted = true;
                            if(weight1 > weight2){
                                returnList.add(j,tempSS);
                                break;
                            }
                            else{
                                returnList.add(j+1,tempSS);
                                break;
                            }
            	        }
                    }

                    // a position after all existing entries goes at the end
                    if(!inserted){
                        returnList.add(tempSS);
                    }
                }
            }
        }
        return returnList;
    }

    /**
     * Handles string-table property files with its own phase numbering. Phase 0 removes the
     * entries listed in the REMOVE files, phase 1 adds those in the SETUP files, and any other
     * phase deletes the files in both directories. A failure on one file is logged, and the next
     * file is still processed.
     */
    public static void setupStringTablePropertyFiles(int phase) {
        File setupDir = MxPathProperty.getExpandedPath("SETUP");
        File[] setupFiles = MxFile.getFilesByExt(setupDir, MxSuffixFilter.PROPERTYFILEFILTER);

        File removeDir = MxPathProperty.getExpandedPath("REMOVE");
        File[] removeFiles = MxFile.getFilesByExt(removeDir, MxSuffixFilter.PROPERTYFILEFILTER);
        if (phase == 0) {
            //remove the strings listed in the remove files
            for (int filePos = 0; filePos < removeFiles.length; filePos++) { //for each file
                try {
                    updateResourceStringsFromProp(removeFiles[filePos], false);
                } catch (Exception ex) {
                    DEBUG.exception(ex);
                }
            }
        } else if (phase == 1) {

            //add the setup files
            for (int filePos = 0; filePos < setupFiles.length; filePos++) { //for each file
                try {
                    updateResourceStringsFromProp(setupFiles[filePos], true);
                } catch (Exception ex) {
                    DEBUG.exception(ex);
                }
            }
        } else { //Delete the files in the setup / remove directory
            //delete the setup files
            int fileCount = setupFiles.length;
            DEBUG.log("Deleting " + fileCount + " string property files.");

            for (int i = 0; i < fileCount; i++) { //for each file... if need to read the file

                if (setupFiles[i] != null) {

                    DEBUG.log("Deleting file : " + setupFiles[i].getName());
                    setupFiles[i].delete();
                }
            }
            //delete the remove files
            fileCount = removeFiles.length;
            DEBUG.log("Deleting " + fileCount + " remove string property files.");

            for (int i = 0; i < fileCount; i++) { //for each file... if need to read the file
                if (removeFiles[i] != null) {
                    DEBUG.log("Deleting file : " + removeFiles[i].getName());
                    removeFiles[i].delete();
                }
            }
        }

    }

    /**
     * Same phase scheme as setupStringTablePropertyFiles, for alert .dat files. Phase 0 passes
     * each REMOVE file to a new RegisterDatNotices with false, phase 1 passes each SETUP file with
     * true, and any other phase deletes the files. Each file gets its own processor, and a failure
     * on one file does not stop the others.
     */
    public static void setupAlertTypeDatFiles(int phase) {
        File setupDir = MxPathProperty.getExpandedPath("SETUP");
        File[] setupFiles = MxFile.getFilesByExt(setupDir, MxSuffixFilter.DATFILEFILTER);
        File removeDir = MxPathProperty.getExpandedPath("REMOVE");
        File[] removeFiles = MxFile.getFilesByExt(removeDir, MxSuffixFilter.DATFILEFILTER);
        if (phase == 0) {
            //unregister the notices in the remove files
            for (int filePos = 0; filePos < removeFiles.length; filePos++) {
                try {
                    RegisterDatNotices myAlertTypeProcessor = new RegisterDatNotices();
                    myAlertTypeProcessor.buildNotices(removeFiles[filePos], false);
                } catch (Exception ex) {
                    DEBUG.exception(ex);
                }
            }
        } else if (phase == 1) {
            // add setup files
            for (int filePos = 0; filePos < setupFiles.length; filePos++) {
                try {
                    RegisterDatNotices myAlertTypeProcessor = new RegisterDatNotices();
                    myAlertTypeProcessor.buildNotices(setupFiles[filePos], true);
                } catch (Exception ex) {
                    DEBUG.exception(ex);
                }
            }
        } else { //Delete the files in the setup / remove directory
            //delete the setup files
            int fileCount = setupFiles.length;
            DEBUG.log("Deleting " + fileCount + "  alert data files.");
            for (int i = 0; i < fileCount; i++) {
                if (setupFiles[i] != null) {
                    DEBUG.log("Deleting file : " + setupFiles[i].getName());
                    setupFiles[i].delete();
                }
            }
            //delete the remove files
            fileCount = removeFiles.length;
            DEBUG.log("Deleting " + fileCount + " remove alert data files.");
            for (int i = 0; i < fileCount; i++) { //for each file... if need to read the file
                if (removeFiles[i] != null) {
                    DEBUG.log("Deleting file : " + removeFiles[i].getName());
                    removeFiles[i].delete();
                }
            }
        }
    }
}
