package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.core.querymanager.datamodel.WbemTableModel;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxStatusIcon;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.table.MxTableCellRenderer;
import com.hp.mx.portal.core.MxDrillDown;

import javax.swing.table.TableModel;

/**
 * Renders a cell by each node's performance status icon type. Tries to set the cell to 
 * sort by its mapped status value
 */
public class PerfStatusRenderer  extends StatusRenderer implements MxTableCellRenderer 
{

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
	
		
		// wbemTableModel stays null for any other TableModel, so the dereference below throws
		// NullPointerException; callers must pass a WbemTableModel.
		if (tm instanceof WbemTableModel)
		{
		   wbemTableModel = (WbemTableModel) tm;
		   Object o = wbemTableModel.getValueAt(row, wbemTableModel.getDeviceKeyCol());
		   // The device key column must hold an Integer, or this cast fails.
		   deviceKey = ((Integer)o).intValue();
		}
		
		if(wbemTableModel.getValueAt(row, col) instanceof Integer)
		{
			Integer value = (Integer)wbemTableModel.getValueAt(row,col);
			MxStatusIcon statusIcon = MxStatusIcon.mapFromNodeStatus(value);
			tag.setAttr("img", statusIcon.getIcon());
			if (!bSuppressLinks)
			{
				String szToolTipText = null;
				szToolTipText = getStatusToolTip(value, wbemTableModel.getColumnDataObject(col));
				if (szToolTipText != null)
				{
					tag.setAttr("title", szToolTipText);
				}
				// The device key from the row goes into the drill-down target.
				tag.setAttr("url", "javascript:MyDrillDown('"+ MxDrillDown.PF_STATUS_DRILL_DOWN +"','"+deviceKey+"')");
			}

			tag.setAttr("align", "center");
			// The sort-key is the mapped value, not the raw status, so ordering follows
			// getMappedValueForSort.
			tag.setAttr("sort-key", getMappedValueForSort(value));
		}
		return tag;
	}
}
