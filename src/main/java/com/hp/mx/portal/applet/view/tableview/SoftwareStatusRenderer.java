package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.datamodel.WbemTableModel;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxStatusIcon;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.table.MxTableCellRenderer;
import com.hp.mx.portal.core.MxDrillDown;

import javax.swing.table.TableModel;

/**
 * Renders a cell by each node's software configuration status icon type. Tries
 * to set the cell to sort by its mapped status value
 */
public class SoftwareStatusRenderer extends StatusRenderer implements
		MxTableCellRenderer {
	/**
	 * Builds "extra: rendered status - resource text"; rb must be loaded, or this throws
	 * NullPointerException.
	 */
	private String getSWToolTipString(String extraToolTip, String resource,
			Integer iNum) {
		StringBuffer buf = new StringBuffer(extraToolTip);
		buf.append(": ");
		buf.append(convertToRenderedData(iNum));
		buf.append(" - ");
		buf.append(rb.getString(resource));
		return buf.toString();
	}

	/**
	 * Returns the tag for the status icon in the specified table cell
	 * 
	 * @param tm
	 *            the TableModel object to render
	 * @param row
	 *            the row in the table
	 * @param col
	 *            the column in the table
	 * @param bSuppressLinks
	 *            if true, hyperlinks are suppressed
	 * 
	 * @return a tag for the status icon in the specified table cell
	 */

	public MxTag getAsMxTag(TableModel tm, int row, int col,
			boolean bSuppressLinks) {
		MxTag tag = new MxDefaultTag();
		int deviceKey = 0;
		WbemTableModel wbemTableModel = null;

		// Loads rb before getSWToolTipString needs it.
		initializeResourceBundles();

		if (tm instanceof WbemTableModel) {
			wbemTableModel = (WbemTableModel) tm;
			Object o = wbemTableModel.getValueAt(row, wbemTableModel
					.getDeviceKeyCol());
			deviceKey = ((Integer) o).intValue();
		}

		// As in the other status renderers, a model that is not a WbemTableModel leaves
		// wbemTableModel null and fails here.
		if (wbemTableModel.getValueAt(row, col) instanceof Integer) {
			Integer value = (Integer) wbemTableModel.getValueAt(row, col);
			MxStatusIcon statusIcon = MxStatusIcon.mapFromNodeStatus(value);
			tag.setAttr("img", statusIcon.getIcon());
			DeviceStatusType status = DeviceStatusType.getStatusTypeByVal(value);
			if (!bSuppressLinks) {
				String szToolTipText = null;
				szToolTipText = getStatusToolTip(value, wbemTableModel
						.getColumnDataObject(col));
				if (szToolTipText != null) {
					tag.setAttr("title", szToolTipText);
				}

				// For UNKNOWN status the generic tooltip set above is replaced by the
				// no-configuration text.
				if (status == DeviceStatusType.UNKNOWN) {
					ColumnDataObject colDo = wbemTableModel
							.getColumnDataObject(col);
					szToolTipText = getFirstPartOfToolTip(colDo);
					szToolTipText = getSWToolTipString(szToolTipText,
							"VCANoConfig", value);
				}

				if (szToolTipText != null) {
					tag.setAttr("title", szToolTipText);
				}

				tag.setAttr("url",
						"javascript:MyDrillDown('"
								+ MxDrillDown.SW_STATUS_DRILL_DOWN + "','"
								+ deviceKey + "')");
			}

			tag.setAttr("align", "center");
			tag.setAttr("sort-key", getMappedValueForSort(value));
		}
		return tag;
	}

}
