package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.core.querymanager.datamodel.WbemTableModel;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.table.MxTableCellRenderer;
import com.hp.mx.utilities.ApiUtility;

import java.util.Locale;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Renders a cell by each notice's type label. Tries to set the cell to 
 * sort by its localized label text
 */
public class NoticeTypeRenderer  implements MxTableCellRenderer 
{
	/**
	 * Static, so this flag is shared by every instance.
	 */
	static boolean tmpFlag = false;
	protected JTable table;
	
		
	/**
	 * Kept from the last WbemTableModel rendered; for other models the previous value, or null, is
	 * used.
	 */
	private Locale m_locale ;



	  
//*******************************************************************
	
	/**
	 * Returns the tag for the notice type in the specified table cell
	 * 
	 * @param tm the TableModel object to render
	 * @param row the row in the table
	 * @param col the column in the table
	 * @param bSuppressLinks if true, hyperlinks are suppressed
	 *
	 * @return a tag for the notice type in the specified table cell
	 */

	
	public MxTag getAsMxTag(TableModel tm, int row, int col, boolean bSuppressLinks)
	{
		MxTag tag = new MxDefaultTag();
		WbemTableModel wbemTableModel = null;
		Object value = tm.getValueAt(row, col);
		// The sort-key is set only for String values; null and other types get a label but no
		// sort-key.
		String szNoticeTypeText = "";
		Object noticeId = null;
		
		if (tm instanceof WbemTableModel)
		{
		   wbemTableModel = (WbemTableModel) tm;
		   // Column 0 is taken to hold the notice id used in the drill-down link.
		   noticeId = wbemTableModel.getValueAt(row, 0);
           m_locale = wbemTableModel.getLoginBean().getLocale(); 
		}
		
		

		if (value instanceof String)
		{
			String noticeType = (String)value;
			// The notice type string is both the lookup key and the fallback text.
			szNoticeTypeText = ApiUtility.getAString("AlertType","label",noticeType, m_locale,noticeType);
			// A fallback label is made if the lookup still returns null.
			if (szNoticeTypeText == null)
				szNoticeTypeText = new String("New Event Type "+noticeType+" Label ");

			tag.setAttr("sort-key", szNoticeTypeText);
		}
		else if (value == null)
		{
			szNoticeTypeText = "";		
		}
		else
		{
		    szNoticeTypeText = value.toString();
		}
		
		if (!bSuppressLinks)
		{
			tag.setAttr("title", szNoticeTypeText);
			// noticeId is null when the model is not a WbemTableModel, giving the literal text
			// null in the link.
			tag.setAttr("url", "javascript:doEventTypeDrillDown('"+noticeId+"')");
		}
		
		tag.setAttr("align", "left");
		tag.setAttr("label", szNoticeTypeText);
		
		
	
		return tag;
	}

	
}
