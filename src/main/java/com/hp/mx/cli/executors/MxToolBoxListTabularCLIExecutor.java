package com.hp.mx.cli.executors;

import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.toolboxmanager.MxToolBox;
import com.hp.mx.core.toolboxmanager.MxToolBoxName;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Collection;
import java.util.Iterator;

/**
 * <b>Purpose:</b>
 * 
 * Allows the user to list the ToolBoxes on the command line in tabular form.
 * 
 * <b>Description:</b>
 * 
 * This object's formatAndOutputList() method is over-ridden so that a tabular 
 * format can be used.  Appropriate headings are applied and data is delimited
 * with padding to get all data to line up.
 */
public class MxToolBoxListTabularCLIExecutor 
  extends MxToolBoxListCLIExecutor
  implements MxCLIMsgBundleKeys
{
    /**
     * Name of the class for tracing.
     */
	private static final String TRACER_NAME = "MxToolBoxListTabularCLIExecutor";

    /**
     * For debugging.
     */
	private static final MxTracer DEBUG = new MxTracer(MxToolBoxListTabularCLIExecutor.class);
 	
 	/**
     * String referencing the NAME column header in tabular form.
     */
    private static final String NAME_HEADING= "NAME";
 	
     /**
     * String referencing the ENABLED? column header in tabular form.
     */
    private static final String ENABLED_HEADING = "ENABLED?";
 	
 	/**
     * String referencing the DESCRIPTION column header in tabular form.
     */
    private static final String DESCRIPTION_HEADING = "DESCRIPTION";
 	
 	/**
 	* A MxResourceBean for retrieval of localized String resources.
 	*/
 	private MxResourceBean myResBean = null;
 	
	/**
	  * Formats and displays the list of toolboxes in tabular form.
	  * 
	  * @param toolboxList_  The collection of toolboxes.
	  */	
	@Override
	protected void formatAndOutputList(Collection toolboxList_)
	{
	    final String METHOD_NAME = "formatAndOutputList(Collection)";
	    DEBUG.enter("formatAndOutputList(Collection)");
	    
 		// Set the resource bean before using it.
 		myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");
 		
 		//get the column headings
 		String toolboxNameHeading = 
 			myResBean.getString("MXTOOLBOX_NAME_HEADING", NAME_HEADING);
 		String toolboxEnabledHeading = 
 			myResBean.getString("MXTOOLBOX_ENABLED_HEADING", ENABLED_HEADING);
 		String toolboxDescriptionHeading = 
 			myResBean.getString("MXTOOLBOX_DESCRIPTION_HEADING", DESCRIPTION_HEADING);
 		
 		//Variables for holding info while we build tabular output
 		int maxNameLength = toolboxNameHeading.length();
 		int maxEnabledLength = toolboxEnabledHeading.length();
 		
 		int toolboxListSize = toolboxList_.size();
 		// One extra slot because row 0 holds the headings; for 3 toolboxes the arrays have 4
 		// entries.
 		String[] toolboxNames = new String[toolboxListSize + 1];
 		String[] enableFlags = new String[toolboxListSize + 1];
 		String[] descriptions = new String[toolboxListSize + 1];

 		// Row 0 holds the headings; the following rows hold the name,
 		// enablement and description of each toolbox.  This loop also
 		// updates the maximum name and enablement lengths encountered.
 		toolboxNames[0] = toolboxNameHeading;
 		enableFlags[0] = toolboxEnabledHeading;
 		descriptions[0] = toolboxDescriptionHeading;
 		
 		int j = 0;
 		Iterator listIter = toolboxList_.iterator();
 		while (listIter.hasNext())
 		{
 			MxToolBox aToolBox = (MxToolBox)listIter.next();
 			
 			MxToolBoxName toolboxName  = aToolBox.getName();
 			// Stored at j+1 so toolbox rows start after the heading row.
 			toolboxNames[j+1] = toolboxName.toString();
 			int toolboxNameLength = toolboxName.toString().length();
 			maxNameLength = Math.max(maxNameLength, toolboxNameLength);
 			
 			Boolean isEnabled = new Boolean(aToolBox.getIsEnabled());
 			// Gives "true" or "false", so the enablement column is at least 5 wide unless the
 			// heading is longer.
 			enableFlags[j+1] = isEnabled.toString();
 			int isEnabledLength = enableFlags[j+1].length();
 			maxEnabledLength = Math.max(maxEnabledLength, isEnabledLength);
 			
 			// May be null; StringBuffer.append then writes "null".
 			descriptions[j+1] = aToolBox.getDescription();
 			
 			j++;
 		}

 		// Create a char array one longer than the longest name or
 		// enablement found.  This is for use in padding our columns.
 		int maxCharPadArrayLength = Math.max(maxNameLength, maxEnabledLength);
 		// The +1 lets every pad slice include at least one separating space. Example: with names
 		// up to 12 and "ENABLED?" at 8, the array is 13 wide.
 		char[] maxCharPadArray = new char[maxCharPadArrayLength + 1];
 		for (int i = 0; i < maxCharPadArray.length; i++)
 		{
 			maxCharPadArray[i] = ' ';
 		}

 		StringBuffer outBuffer = new StringBuffer();
 		for (int i = 0; i < toolboxNames.length; i++)
 		{
 			outBuffer.setLength(0);
 			outBuffer.append(toolboxNames[i]);

 			DEBUG.log("Listing tablular data for toolbox: " + toolboxNames[i]);

 			// Pads to the widest name plus one space; e.g. a 4-char name with maxNameLength 12
 			// gets 9 spaces.
 			int padSize = maxNameLength - toolboxNames[i].length() + 1;
 			// padSize never exceeds the array length, since maxNameLength is at most
 			// maxCharPadArrayLength.
 			outBuffer.append(maxCharPadArray, 0, padSize);

 			outBuffer.append(enableFlags[i]);
 			padSize = maxEnabledLength - enableFlags[i].length() + 1;
 			outBuffer.append(maxCharPadArray, 0, padSize);

 			// The description is last and unpadded, so trailing columns need no alignment.
 			outBuffer.append(descriptions[i]);

 			myOutPrintWriter.println(outBuffer.toString());
 		}
 		
        DEBUG.exit("formatAndOutputList(Collection)");
	}     // end formatAndOutputList(Collection)
}     // end MxToolBoxListTabularCLIExecutor
