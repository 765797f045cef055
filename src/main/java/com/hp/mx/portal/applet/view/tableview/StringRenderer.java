/*
 * Renders any table cell value as a left-aligned text label, shortened to a configured length,
 * with the full text kept in the title. The constructor reads the cut-off once, and getAsMxTag
 * turns the cell value into a string (null becomes empty) and passes it through truncateText.
 */
package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.database.GlobalSettings;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.table.MxTableCellRenderer;

import javax.swing.table.TableModel;

/**
 * Class is a System Table Column Renderer for string TableModels.  
 */
public class StringRenderer implements MxTableCellRenderer 
{

	private int cutOff = 0;

//*******************************************************************
	
	/**
	 * StringRenderer constructor
	 */
	public StringRenderer()
	{
		// 22 is passed as the default cut-off for this global setting.
		cutOff = GlobalSettings.getPropertyAsInt("Systems_List_Table-Cut_Off", 22);
	}

//*******************************************************************
	
	private String truncateText(String szText)
	{
		// With cutOff 22, a 30-character string keeps its first 22 characters plus "...", 25 in
		// all; a 22-character string is returned unchanged.
		if(szText.length() > cutOff)
		{
			char cTemp[] = new char[cutOff];
			szText.getChars(0, cutOff, cTemp, 0);
			String szTemp = new String(cTemp);
			szTemp =  szTemp + "...";
			return szTemp;
		}
		else
			return szText;
	}


//*******************************************************************
	
	public MxTag getAsMxTag(TableModel tm, int row, int col, boolean bSuppressLinks)
	{
		MxTag tag = new MxDefaultTag();
		String szStringRendererText = "";

		if (tm.getValueAt(row,col) != null)
		{
			szStringRendererText = tm.getValueAt(row,col).toString();
        }
    
		tag.setAttr("align", "left");
		tag.setAttr("label", truncateText(szStringRendererText));
		// The title holds the untruncated text, so hovering shows what the label cut off.
		tag.setAttr("title", szStringRendererText);
    		
		return tag;
	}

	
}
