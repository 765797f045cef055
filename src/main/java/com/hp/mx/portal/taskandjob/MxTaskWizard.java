package com.hp.mx.portal.taskandjob;

import com.hp.mx.portal.core.MxActionList;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portal.ui.MxInstanceRepository;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.portal.ui.MxUserSettings;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * MxTaskWizard keeps the MxTaskWizardInstance objects of a login, one per
 * task wizard timestamp, and the user's task wizard bypass settings.
 */
public class MxTaskWizard extends MxInstanceRepository
   implements MxTaskWizardConstants_t       
{
   private MxLoginBean myLoginBean = null;
   
   private void initialize(MxLoginBean loginBean)
   {
      // Only the first login bean is kept; later calls with another bean are ignored.
      if (myLoginBean == null)
      {
         myLoginBean = loginBean;
         myLoginBean.setTaskWizardBean(this);
      }
      
      return;
   }

   /*
    * getNewTimeStamp checks to see if the timestamp is valid, that is set,
    * not yet in use and numeric.  If it is not valid, it generates a new
    * timestamp.  Otherwise the given timestamp is returned.
    */
   public String getNewTimeStamp(String timestamp)
   {
      boolean validTimestamp = true;
      
      if (timestamp == null)
         validTimestamp = false;
      
      // A timestamp already in use is rejected so that two wizards never share an instance.
      if ( validTimestamp && getInstance(timestamp) != null )
         validTimestamp = false;
      
      if ( validTimestamp )
      {
         try {
            // Only checks that the string parses as a long; the value is thrown away.
            new Long(timestamp);
         } catch (NumberFormatException e) {
            validTimestamp = false;
         }
      }
      // The no-argument getNewTimeStamp() is inherited.
      return validTimestamp ? timestamp : getNewTimeStamp();
   }

   /*
    * initializeEditTask creates the wizard instance for editing the task
    * named by the request and restores the task's saved selections.
    */
   public boolean initializeEditTask(
                                    MxLoginBean loginBean, 
                                    MxObjSelections selectionBean,
                                    MxObjSelections filterBean,
                                    HttpServletRequest request,
                                    String timeStamp)
   {
      boolean success = true;

      initialize(loginBean);
      
      String taskID = request.getParameter("taskID");
      String snapOff = request.getParameter("snapoff");
      
      //
      // Create an instance of the MxTaskWizardInstance object.  This is the object that
      // keeps the states of a task specific task wizard.  For example, one for editing a task and
      // another for creating a new task
      //
      MxObjSelections targetSelection = getInstanceSelectionBean(selectionBean, snapOff);
      MxObjSelections filterSelection = getInstanceSelectionBean(filterBean, snapOff);
      
      MxTaskWizardInstance inst = 
                           new MxTaskWizardInstance (
                                                    loginBean, targetSelection, filterSelection, 
                                                    taskID, timeStamp
                                                    );
      // place the MxTaskWizardInstance in this repository
      putInstance(inst, timeStamp);
      
      // if an error was not produced then the initialize is successful
      success = (inst.getToolError() == null);
      // Saved selections are restored only when the instance was built without a tool error.
      if (success)
         inst.setSavedSelectionsFromTask();
      
      return success;
   }
   
   public boolean initializeNewTask(
                                    MxLoginBean loginBean, 
                                    MxActionList actionList,
                                    MxObjSelections selectionBean,
                                    MxObjSelections filterBean,
                                    HttpServletRequest request,
                                    String timeStamp)
   {
      boolean success = true;
      
      initialize(loginBean);
      
      String toolGUID = request.getParameter("id");
      String snapOff = request.getParameter("snapoff");
      
      //
      // if leaving a selection sheet to the task wizard then the selection
      // bean is snapped off with a copy of the selection bean.  This is so
      // that if more items are selected (or removed) then the object
      // selection made for the task wizard is not changed.
      //
      MxObjSelections targetSelection = getInstanceSelectionBean(selectionBean, snapOff);
      MxObjSelections filterSelection = getInstanceSelectionBean(filterBean, snapOff);
 
      //
      // Create an instance of the MxTaskWizardInstance object.  This is the object that
      // keeps the states of a task specific task wizard.  For example, one for editing a task and
      // another for creating a new task
      //
      MxTaskWizardInstance inst = 
                           new MxTaskWizardInstance (
                                                    loginBean, actionList, targetSelection, filterSelection,
                                                    toolGUID, timeStamp
                                                    );

      // place the MxTaskWizardInstance in this repository
      putInstance(inst, timeStamp);
      
      // if an error was not produced then the initialize is successful
      success = (inst.getToolError() == null);
      
      return success;
   }

   public void initTargetSelection(
                                  MxObjSelections selectionBean, 
                                  MxLoginBean loginBean, 
                                  boolean taskWizard, 
                                  String timeStamp,
                                  int maxTargets,
                                  String snapOff
                                  )
   {
      initTargetSelection(selectionBean, null, loginBean, taskWizard, timeStamp, maxTargets, snapOff);
   }
   
   public void initTargetSelection(
                                  MxObjSelections selectionBean,
                                  MxObjSelections filterBean,
                                  MxLoginBean loginBean, 
                                  boolean taskWizard, 
                                  String timeStamp,
                                  int maxTargets,
                                  String snapOff
                                  )
   {
      MxTaskWizardInstance inst = null;
      
      MxObjSelections targetSelection = getInstanceSelectionBean(selectionBean, snapOff);
      MxObjSelections filterSelection = getInstanceSelectionBean(filterBean, snapOff);
      
      initialize (loginBean);
      
      // Reuses the wizard for this timestamp, or creates a bare one if none exists.
      inst = (MxTaskWizardInstance) getInstance(timeStamp);
      if (inst == null)
      {
         inst = new MxTaskWizardInstance(timeStamp);
         putInstance (inst, timeStamp);
      }
      
      inst.initTargetSelection(targetSelection, filterSelection, loginBean, taskWizard, maxTargets);
      
      return;
   }
   
   /*
    * getInstanceSelectionBean returns a copy of the selection bean when it
    * is to be snapped off, otherwise the given selection bean.
    */
   private MxObjSelections getInstanceSelectionBean(MxObjSelections selectionBean, String snapOff)
   {
      MxObjSelections globalSelection = selectionBean;
      
      // Only the exact text "true", ignoring case, snaps off a copy; a null bean is returned as
      // is.
      if (selectionBean != null  && snapOff != null && snapOff.equalsIgnoreCase("true"))
      {
         globalSelection = new MxObjSelections();
         
         globalSelection.addObjList(selectionBean.getObjListCopy());
      }
      
      return globalSelection;
      
   }
   /*
    * getTaskWizardInstanceGlobalSelection returns the selection bean of the
    * wizard instance with the given timestamp, or null if there is none.
    */
   public MxObjSelections getTaskWizardInstanceGlobalSelection( String timeStamp)
   {
      MxObjSelections globalSelection = null;
      
      MxTaskWizardInstance inst = (MxTaskWizardInstance) getInstance(timeStamp);
      if (inst != null)
         globalSelection = inst.getSelectionBean();
      
      return globalSelection;
   }
   
   public boolean isBypassTurnedOn(MxLoginBean loginBean)
   {
      boolean answer = false;
      if (loginBean == null)
         return answer;
      
      // Assumes getMxUser() is not null when a login bean is given.
      String bypass = loginBean.getMxUser().getClientAttribute("bypassTVP");
      
      if (bypass == null)
          return answer;
      answer = bypass.equalsIgnoreCase("true");
      
      return answer;
   }
   
   public int getBypassAction(MxLoginBean loginBean)
   {
      int opt = 1;
      if (loginBean == null)
         return opt;
      
      String option = loginBean.getMxUser().getClientAttribute("bypassTVPOption");
      
      // A missing option defaults to 1; non-numeric text throws NumberFormatException.
      if (option == null)
          option = "1";
      
      opt = Integer.parseInt(option);
      
      return opt;
   }

   
   public void saveBypassOptions(MxLoginBean loginBean, boolean bypassEnabled, boolean bypassOption)
   {
      Map userSettingsMap = new HashMap();
      
      userSettingsMap.put ("bypassTVP", bypassEnabled);
      // Stored as 1 when bypassOption is true and 2 when false, matching the codes
      // getBypassAction() reads.
      userSettingsMap.put ("bypassTVPOption", (bypassOption ? 1 : 2));
      
      MxUserSettings userSettings = new MxUserSettings ( loginBean );
      userSettings.setClientAttributes ( userSettingsMap );
   }
}
