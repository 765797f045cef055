package com.hp.mx.core.tools.swmaintenance;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.receivers.SWComponentEventHandler;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxToolController;
import com.hp.mx.core.controllers.TaskController;
import com.hp.mx.core.controllers.VCRepositoryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.components.SWTreeEventData;
import com.hp.mx.core.querymanager.criteria.SWComponentObject;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.taskmanager.CommandToolParameters;
import com.hp.mx.core.taskmanager.MxInvalidRunnableTaskException;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.MxRunnableTaskFactory;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxNodeSecurityHandler;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Runs the Switch Firmware Upgrade tool
 */
class SwitchFWDeployment {
    
    /**
     * Debug object
     */
    private  static DebugSubsystem myDebug = new DebugSubsystem(SwitchFWDeployment.class);
    
    /**
     *  text of user readable strings from the resource bundle
     */
     private static ResourceBundle rbTranslatedText = null;
    
    /**
     * Set by retrieveSwitchComponent and read afterwards by runSwitchComponent and
     * getLogFileLocation, so one instance holds the state of a single deployment and retrieval
     * must run before the tool is launched.
     */
    String fullPath = null;
    String fullDirPath = null;
    String logFilePath = null;
    
    /**
     * Start deployment of the switch component
     * @param swDeploymentDataModel - data selected from the wizard  
     * @param switchList - list of switch targets found for the repository component 
     * @param myTaskNotice - object to update status on
     * @param taskUser - user running the task
     * @param taskName - task name used for naming folder in which component is stored  
     * @return errCode - error code (int) indicating whether following completion of function:
     *                   0 - IGNORE - no install attempted - logged error
     *                   1 - SUCCESS
     *                   200 - FAILURE - too many components selected (0 or >1)
     *                   201 - FAILURE - selected component is not a switch component
     *                   202 - FAILURE - error retrieving switch component
     *                   
     */
    public int startSwitchDeployment(SWDeploymentDataModel swDeploymentDataModel, List switchList, 
                                     AlertObject myTaskNotice, 
                                     MxUser taskUser, 
                                     String taskName) {

        int errCode = 0;
        String componentPath = null;
        boolean retval = false;
        

        try {
            // This is a static field, so every call reloads it for all instances. A missing bundle
            // is only logged.
            rbTranslatedText = ResourceBundle.getBundle("com.hp.mx.core.tools.swmaintenance.swmaintenance",Locale.getDefault());
        } catch (MissingResourceException mre) {
            myDebug.exception("\nERROR In SwitchFWDeployment - Could not get ResourceBundle containing translated text! \n" + mre);
        }
        
        try {
            
            // the repository is given either by device name or by device key
            Object obj = swDeploymentDataModel.getRepository();
            // Stays -1 when the device name is unknown. The repository lookups then find no node,
            // and the component is rejected as not being a switch component.
            int vcRepository = -1;
            if (obj instanceof String) {
                 MxNode dev = MxNodeController.getDefaultControllerNoEx().getDeviceByName((String)obj);
                 if (dev != null) {
                     vcRepository = dev.getDeviceKey();
                 }
            } else {
                // Any value that is not a String is taken to be an Integer device key.
                vcRepository = ((Integer)obj).intValue();
            }
            
            Vector componentVector = swDeploymentDataModel.getComponentList();
    
            // Exactly one component is supported. An empty list and a list of two or more both
            // give 200.
            if (componentVector.size() == 1) {             
                String component = (String)componentVector.get(0);
    
                if (isSwitchComponent(component, vcRepository, taskUser)) {
                    
                    // retrieve the switch component in the local file system
                    componentPath = retrieveSwitchComponent(component, vcRepository, taskUser, taskName);
                    if (componentPath != null) {
                        // run the Switch Firmware Upgrade tool against target switches
                        retval = runSwitchComponent(component, taskUser, switchList, Boolean.toString(swDeploymentDataModel.getForce()), myTaskNotice.getRelatedJobId());
                        if (retval) {
                            errCode = 1;
                        }
                    } else {
                        errCode = 202;
                        if (myDebug.check(5)) {
                            myDebug.error("*** in SwitchFWDeployment.startSwitchDeployment() - error retrieving component");
                        }
                    }
    
                } else {
                    errCode = 201;
                    if (myDebug.check(5)) {
                        myDebug.error("*** in SwitchFWDeployment.startSwitchDeployment() - not a switch component");
                    }
                }
            } else {
                errCode = 200;
                if (myDebug.check(5)) {
                    myDebug.error("*** in SwitchFWDeployment.startSwitchDeployment() - too many components specified; only 1 supported");
                }
            }

        } catch (Exception e) {
            myDebug.exception("in SwitchFWDeployment.startSwitchDeployment - " + e);
            // Returns whatever code was set before the exception (often 0, IGNORE). The finally
            // block still updates target status before this return takes effect.
            return errCode;
        } finally {
            // Runs on every exit path, including exceptions and the 200/201/202 outcomes. Every
            // listed switch is marked FAILED unless the tool task was actually queued, so no
            // target is left without a final state.
            MxTargetState_t status = MxTargetState_t.FAILED;
            if (retval)  {
                status = MxTargetState_t.COMPLETE;
            }
            updateTargetJobStatus(switchList, myTaskNotice.getRelatedJobId(), status, myTaskNotice);       
        }
        
        return errCode;
    }


    /**
     * Run the Switch Firmware Upgrade tool
     * @param component - component to be deployed
     * @param taskUser - user running the task
     * @param switchList - list of switch targets found for the repository component 
     * @param force - whether to force the deployment on targets where version of target != version of component
     * @param jobId - ID of job in DTF database
     * 
     * @return true - component was successfully run
     *         false - component was not successfully run 
     * @throws MxException 
     */
    private boolean runSwitchComponent(String component,
                                       MxUser taskUser,
                                       List switchList,
                                       String force, 
                                       String jobId )  throws MxException {
        
         boolean retval = false;
         MxRunnableTask runTool = null;        
         MxToolName toolName = new MxToolName("Switch Firmware Upgrade");
         MxTool tool = MxToolController.getDefaultController().getTool(new MxObjectID(toolName));
         
         try {
             runTool = MxRunnableTaskFactory.getInstance(tool);
         } catch (MxUndefinedToolException udft) {
             myDebug.exception("*** in SwitchFWDeployment.runSwitchComponent() - error creating MxRunnableTaskFactory for tool " + toolName.toString());
             myDebug.exception(udft);
             MxInvalidRunnableTaskException e = new MxInvalidRunnableTaskException(
                                                           3, 
                                                           tool.getToolType(), 
                                                           udft);
             throw e;
         }
         
         
         // set the target to the CMS 
         MxNode cms = DiscoverTheCMSLocalHost.getTheXeDevice();
         runTool.addRawTarget(cms.getObjectID());
         
         // set the tool parameters
         CommandToolParameters toolParams = new CommandToolParameters();

         // update parm designating component
         StringBuffer sb = new StringBuffer("\"");
         // fullPath is only valid after retrieveSwitchComponent returned non-null, which
         // startSwitchDeployment checks before calling here. The quotes keep a path containing
         // spaces as one argument.
         sb.append(fullPath);
         sb.append("\" /s" );
         toolParams.addArgumentValue(sb.toString());

         // update parm designating log file location
         sb = new StringBuffer("c:\\hpsim_switchfw_logs");
         String dirStr = sb.toString();
         File file = new File(dirStr);
         if (!file.exists()) {
             try {
                file.mkdirs();
             } catch(Exception e) {
                 myDebug.exception("*** in SwitchFWDeployment.runSwitchDeployment() - error creating log directory" + e);
                 e.printStackTrace();
             }
         }
         sb = new StringBuffer("");
         sb.append(dirStr);
         sb.append("\\");
         sb.append(jobId);
         sb.append(".log");
         // The log name is keyed by the related job id, for example job "1234" gives
         // c:\hpsim_switchfw_logs\1234.log. getLogFileLocation returns this value only after this
         // method has run.
         logFilePath = sb.toString();
         toolParams.addArgumentValue("/l " + logFilePath);


         // update parm designating targets
         StringBuffer strBuf = new StringBuffer("");
         for (int i=0; i<switchList.size(); i++) {
                MxNode dev = (MxNode)switchList.get(i);
                strBuf.append(" /c " + MxNodeSecurityHandler.getSnmpControlCommunityString(dev));
                strBuf.append(" /i " + dev.getIPAddress(0));   
        }
         toolParams.addArgumentValue(strBuf.toString());

         // force comes from Boolean.toString, so only the exact lowercase "true" turns on the /f
         // flag.
         if (force.equals("true")) {
             toolParams.addArgumentValue(" /f ");
         }
         
         
         // add the parameters to the task
         runTool.setToolParameters(toolParams);
         
 
         // create the transaction for MxUser
         MxCoreTransaction coreTransaction = new MxCoreTransaction(taskUser.getObjectID());
         runTool.setTransaction(coreTransaction);
 
         // set the "CreatedBy" string for the task history
         runTool.setCreatedBy(taskUser.getNameString());
 
         // now add the task to the TaskController
         String newJobId = null;
         try {
             newJobId = TaskController.getDefaultController().addRunNowTask(coreTransaction, runTool);
         } catch (Throwable e) {
             myDebug.exception("*** in SwitchFWDeployment.runSwitchDeployment() - error adding runNow task" + e);
         }

         // Success here means the run-now task was accepted and given a job id. It says nothing
         // about whether the firmware upgrade itself succeeded on the switches.
         if ((newJobId != null) && (!newJobId.equals("")) ) {
             retval = true;
         }
         
         return retval;
    }

    
    /**
     * Retrieve the component via an HTTP request  
     * @param component - component to retrieve
     * @param vcRepository - device key of the repository node
     * @param taskUser - user running the task
     * @param taskName - name of deploy task - this is used in naming the
     *                   folder in which the component is stored. 
     * @return path to the retrieved component in the local file system,
     *         or null if it could not be retrieved
     */
    private String retrieveSwitchComponent(String component, int vcRepository, MxUser taskUser, String taskName) {
        
        int reqStat = 0;
        int respLen = 0;
        
        
        String baseDir = MxPathProperty.getExpandedPath("MX_BASE_DIR").toString();
        // Taking the substring over the full length returns the same text, so baseDir is
        // unchanged.
        baseDir = baseDir.substring(0, baseDir.length());
        

        //taskName will be passed in from the calling function
        taskName = SWDeploymentComponent.createFolderNameFromTaskName(taskName);
        StringBuffer sb = new StringBuffer(baseDir);
        sb.append("\\");
        sb.append("swmaint");
        sb.append("\\");
        sb.append(taskName);
        fullDirPath = sb.toString();

        if (myDebug.check(20)) {
            myDebug.finer("SwitchFWDeployment.retrieveSwitchComponent - pathName: " + fullDirPath);
        }
        
        // check whether component exists in location 
        fullPath = fullDirPath + "\\" + component;
        File file1 = new File(fullPath);

        // Both paths are made canonical before comparing them, so a component name that climbs out
        // with ".." or an absolute path is refused before anything is downloaded or written.
        if (!isInsideDirectory(new File(fullDirPath), file1)) {
            myDebug.error("SwitchFWDeployment.retrieveSwitchComponent - component path is outside of folder " + fullDirPath);
            fullPath = null;
            return fullPath;
        }

        // A file already present from an earlier run of the same task folder is reused as is, and
        // no request is made.
        if (!file1.exists()) {
            // make the http request
            SWMgrXMLHelper.HTTPResponseData respData = null;
            SWMgrXMLHelper xmlHelper = new SWMgrXMLHelper();
            MxNode device = MxNodeController.getDefaultControllerNoEx().getNodeByKey(new Integer(vcRepository));
            respData = xmlHelper.newPostSWDRequest("GET", 
                                                              device, 
                                                              "vcrepository/repository?file=" + component, 
                                                              "", 
                                                              taskUser);
    
            if (respData != null) {
                reqStat = respData.getOpStatus();
                respLen = respData.getRespLen();
            }
            
            // Only statuses 1 to 299 with a non-empty body count as a download. A null response
            // leaves both values at 0 and so is treated as a failure.
            if ((reqStat > 0) && (reqStat < 300) && (respLen > 0))  {
        
                try {
                    // store in file system
                    File file = new File(fullDirPath);
                    file.mkdirs();
                    file = new File(fullPath + ".part");
                    file.createNewFile();
                    
                    FileOutputStream fileOutStream = new FileOutputStream(file);
                    try {
                        fileOutStream.write(respData.getRespBuffer()); 
                    } finally {
                        fileOutStream.close();
                    }
                    if (!file.renameTo(file1)) {
                        file.delete();
                        throw new IOException("could not rename " + file);
                    }

                } catch (Exception e) {
                    myDebug.exception("SwitchFWDeployment.retrieveSwitchComponent - error processing component " + e);
                    // A null return tells startSwitchDeployment to report 202 and not to launch
                    // the tool.
                    fullPath = null;
                }
                
            } else {
                myDebug.error("SwitchFWDeployment.retrieveSwitchComponent - error retrieving component - error code: " + reqStat);
                fullPath = null;
            }
        
        } 
        
        return fullPath; 
    }

    /**
     * Check whether a file lies within the given directory
     * @param dir - directory that must contain the file
     * @param file - file to check
     * @return true if the file is located below the directory
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator keeps a sibling such as "...\swmaint\task2" from matching the
            // directory "...\swmaint\task". A file path equal to the directory itself also fails
            // this test.
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            myDebug.exception("SwitchFWDeployment.isInsideDirectory - error resolving path " + e);
            // A path that cannot be resolved is treated as outside the directory, so retrieval
            // stops.
            return false;
        }
    }

   

    
    /**
     * Determine whether the component is a switch component
     * @param component - component to check
     * @param vcRepository - device key of the node in which repository is located
     * @param taskUser - user running the task
     * @return true - component is a switch component
     *              - components having category codes of 44 or 2900217 are switch components
     *         false - not a switch component
     */ 
    private static boolean isSwitchComponent(String component, int vcRepository, MxUser taskUser) {

        boolean retval = false;
        MxNode node = null;
        SWTreeEventData swEventData = null;
        MxCoreTransaction coreTransaction = null;
        
        try {
            coreTransaction = new MxCoreTransaction(taskUser.getObjectID());
            // A node that cannot be found leaves node null, which makes the result false without
            // any further lookup.
            node =  MxNodeController.getDefaultController().getNodeByKey(coreTransaction, vcRepository, false);
        } catch (Throwable e) {
            myDebug.exception("in SwitchFWDeployment.isSwitchComponent - error finding node for repository name string: " + vcRepository);
        }
 
        if (node != null) {
            try {
                VCRepositoryController vcrController = VCRepositoryController.getDefaultController();
                // A fresh transaction is used for the repository query, separate from the one used
                // for the node lookup.
                coreTransaction = new MxCoreTransaction(taskUser.getObjectID());
                swEventData = vcrController.getRepositoryDataForUser(coreTransaction, node, true, 0, null);
            } catch (Throwable e) {
                myDebug.exception("in SwitchFWDeployment.isSwitchComponent - error retrieving repository controller: " + e);
            } 
            
            if (swEventData != null) {
                SWComponentObject swObj = swEventData.findComponent(component); 
                if (swObj != null) {
                    String categoryKey = swObj.getCategoryKey();
                    // Only category keys "44" and "2900217" mark a switch component. A null
                    // category key would throw here and be handled as an error by the caller's
                    // catch.
                    if (categoryKey.equals("44") || categoryKey.equals("2900217")) {
                        retval = true;
                    }
                } else {
                    if (myDebug.check(5)) {
                        myDebug.error("in SwitchFWDeployment.isSwitchComponent - component not found in repository: " + component);
                    }
                }
            }
        }
        
        // will return false if any of the functions performed have failed 
        return retval;
    }
    
   /**
    * Update the status of the target jobs
    * @param switchList - list of targeted switches 
    * @param jobId - job ID of the task
    * @param status - status to use in the update
    * @param notice - the alert object contains the dtf controller
    *                 that is required in order to perform the update
    * */
    private static void updateTargetJobStatus(List switchList, String jobId, MxTargetState_t status, AlertObject notice)  {
        // The same status is applied to every switch in the list for the given job.
        for (int i=0; i<switchList.size(); i++) {
            SWComponentEventHandler.updateTargetJobStatus(jobId, (MxNode)switchList.get(i), status, notice);           
       }
    }
    
    
    public String getLogFileLocation() {
        return logFilePath;
    }

    
}
