package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.datamodel.WbemViewModel;
import com.hp.mx.portal.applet.utilities.resources.UIBundle;
import com.hp.mx.portal.res.MxResourceBean;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class StatusRenderer extends HotLinkedCell implements Cim7ViewValueMapper
{
	private MxResourceBean myResourceBean = null;

	protected UIBundle dsBundle = null;
	protected ResourceBundle rbDsBundle = null;
	/**
	 * These bundles load lazily and stay null if loading fails; callers check before use.
	 */
	protected ResourceBundle rb = null;

	public void initViewModelWorks()
	{
	    initializeResourceBundles();
	    
	    WbemViewModel viewModel = getViewModel();
	    
		if(viewModel != null )
			dsBundle = viewModel.getResourceBundle("com.hp.mx.portal.applet.view.tableview.MapleTable");
	}

	protected String getFirstPartOfToolTip(ColumnDataObject colDo)
	{
		String toolTipStartText = null;
		
		// dsBundle comes from the view model, with rbDsBundle as the fallback when that gives
		// none.
		if(dsBundle == null) initViewModelWorks();
		
		if (colDo != null)
		{
			if(dsBundle != null)
				toolTipStartText = colDo.getHeaderToolTipString(dsBundle);
			else
				toolTipStartText = colDo.getHeaderToolTipString(rbDsBundle);
			if (toolTipStartText == null)
			{
				toolTipStartText = "";
			}
		}
		// Returns null when colDo is null, so the caller's concatenation yields the text null.
		return toolTipStartText;
	}
	
	/**
	 * Tooltip = getFirstPartOfToolTip + ": " + convertToRenderedData((Integer) value) + rb.getString("clickForDetails");
	 */
	protected String getStatusToolTip(Object value, ColumnDataObject colDo)
	{
		String wholeToolTipText = null;
		if (rb == null)
			initializeResourceBundles();
		if (value instanceof Integer)
		{
			wholeToolTipText = getFirstPartOfToolTip(colDo);
			wholeToolTipText = wholeToolTipText + ": " + convertToRenderedData((Integer) value);
			// rb can still be null if its bundle was missing, which throws NullPointerException
			// here.
			wholeToolTipText = wholeToolTipText + rb.getString("clickForDetails");
		}
		return wholeToolTipText;
	}

	protected void initializeResourceBundles()
	{
		if (myResourceBean == null)
		{
			// get the UI bundle for all the rendering of the contents in the table.
			myResourceBean = new MxResourceBean(Locale.getDefault(), "DeviceStatusType");
		}

		// A constructor never returns null, so this message is never printed.
		if (myResourceBean == null)
			System.out.println("Did not get the device status  UI bundle.");

		if (rb == null)
		{
			try {
				rb = ResourceBundle.getBundle(
						"com.hp.mx.portal.applet.view.tableview.SoftwareStatusRenderer",
						Locale.getDefault());
			} catch (MissingResourceException e) {
				System.out
						.println("\nERROR in SoftwareStatusRenderer - Could not get ResourceBundle com.hp.mx.portal.applet.view.tableview.SoftwareStatusRenderer properties\n"
								+ e);
			}
		}

		if (rbDsBundle == null)
		{
			try {
				rbDsBundle = ResourceBundle.getBundle(
						"com.hp.mx.portal.applet.view.tableview.MapleTable",
						Locale.getDefault());
			} catch (MissingResourceException e) {
				System.out
						.println("\nERROR in SoftwareStatusRenderer - Could not get ResourceBundle com.hp.mx.portal.applet.view.tableview.SoftwareStatusRenderer properties\n"
								+ e);
			}
		}
	}
	
	/**
	 * Sort keys: null gives 100; status 0..8 gives 100 - 10*s, for example 2 gives 80 and 0 gives
	 * 100; 9 gives 95; 10 and up gives 10*s + 10, for example 12 gives 130.
	 */
	public Object getMappedValueForSort(Integer iNum)
	{
		if (iNum == null)
			return (new Integer(100));
		
		// Very large values overflow when multiplied by 10.
		int intStatus = iNum.intValue() * 10;

		if (intStatus == 90)
		{
			// status 9 sorts at 95
			return new Integer(95);
		}
		else if (intStatus < 100)
		{
			return new Integer(100 - intStatus);
		}
		else
		{
			// statuses of 10 and above sort after all lower ones
			return new Integer(intStatus + 10);
		}
	}
	
	/**
	 * Gets the renderer data for the provided unrendered data. In this case, it is a text string if the input is not null
	 * 
	 * @param unrenderedData - The non-renderable data, an Integer value.
	 * 
	 * @return The renderable data - an empty string if null, the Integer value as a string if no resource bean is available, or the localized display name of the value. 
	 */
	public String convertToRenderedData(Integer unrenderedData)
	{
		if(unrenderedData == null)
			return "";
		
		if(myResourceBean == null) // couldn't get the bundle for the DeviceStatusType
			return unrenderedData.toString();
		else
			return myResourceBean.getString(unrenderedData.toString(), unrenderedData.toString());
	}
	

}
