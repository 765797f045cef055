package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.core.querymanager.datamodel.WbemTableModel;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxStatusIcon;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.table.MxTableCellRenderer;
import com.hp.mx.portal.core.MxDrillDown;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.table.TableModel;

/**
 * Renders a cell by each VMM node's status icon type. Tries to set the cell to 
 * sort by its mapped status value
 */
public class VMMStatusRenderer  extends StatusRenderer implements MxTableCellRenderer 
{


	/**
	 * Loads this class's own bundle into the shared rb field, which then holds it instead of the
	 * status bundle.
	 */
	private void initializeResourceBundle()
	{
		if (rb == null)
		{
			try
			{
				rb = ResourceBundle.getBundle("com.hp.mx.portal.applet.view.tableview.VMMStatusRenderer", Locale.getDefault());
			}
			catch (MissingResourceException e)
			{
				System.out.println("\nERROR in VMMStatusRenderer - Could not get ResourceBundle com.hp.mx.portal.applet.view.tableview.VMMStatusRenderer  properties\n"+e);
			}
		}
	}
	
	/**
	 * Returns the tag for the status icon in the specified table cell
	 * 
	 * @param tm the TableModel object to render
	 * @param row the row in the table
	 * @param col the column in the table
	 * @param bSuppressLinks if true, hyperlinks are suppressed
	 *
	 * @return a tag for the status icon in the specified table cell
	 */

	public MxTag getAsMxTag(TableModel tm, int row, int col, boolean bSuppressLinks)
	{
		MxTag tag = new MxDefaultTag();
		int deviceKey = 0;
		WbemTableModel wbemTableModel = null;


		if (tm instanceof WbemTableModel)
		{
			wbemTableModel = (WbemTableModel) tm;
			Object o = wbemTableModel.getValueAt(row, wbemTableModel
					.getDeviceKeyCol());
			deviceKey = ((Integer) o).intValue();
		}
		
		if(tm.getValueAt(row, col) instanceof Integer)
		{
			Integer value = (Integer)tm.getValueAt(row,col);
			MxStatusIcon statusIcon = MxStatusIcon.mapFromNodeStatus(value);
			tag.setAttr("img", statusIcon.getIcon());
			
			if (!bSuppressLinks)
			{
				initializeResourceBundle();
				// If the bundle is missing, the cell gets no tooltip but still gets its link.
				if (rb != null)
				{
					// Unlike the other status renderers, the tooltip is only the click-for-details
					// text, with no status name.
					tag.setAttr("title", rb.getString("clickForDetails"));
				}

				tag.setAttr("url", "javascript:MyDrillDown('"+ MxDrillDown.VMM_STATUS_DRILL_DOWN +"','"+deviceKey+"')");
			}

			tag.setAttr("align", "center");
			// Sorting uses the same mapping as the other status renderers.
			tag.setAttr("sort-key", getMappedValueForSort(value));
		}
		return tag;
	}

}
