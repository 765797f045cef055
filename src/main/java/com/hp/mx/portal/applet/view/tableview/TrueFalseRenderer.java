package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.table.MxTableCellRenderer;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.table.TableModel;

/**
 * Shows a yes/no column as the localized words True and False. A cell holds a Boolean, a
 * number (non-zero is true) or a text ("true", "yes" or "1" is true, "false", "no" or "0"
 * is false); other text is shown as it is and an empty cell stays empty.
 */
public class TrueFalseRenderer implements MxTableCellRenderer
{
    public MxTag getAsMxTag(TableModel tm, int row, int col, boolean bSuppressLinks)
    {
        MxTag tag = new MxDefaultTag();
        Object value = tm.getValueAt(row, col);
        Boolean truth = null;
        if (value instanceof Boolean)
            truth = (Boolean) value;
        else if (value instanceof Number)
            truth = Boolean.valueOf(((Number) value).intValue() != 0);
        else if (value != null)
        {
            String sz = value.toString().trim();
            // The words match ignoring case and surrounding blanks; "1" and "0" must match
            // exactly.
            if (sz.equalsIgnoreCase("true") || sz.equalsIgnoreCase("yes") || sz.equals("1"))
                truth = Boolean.TRUE;
            else if (sz.equalsIgnoreCase("false") || sz.equalsIgnoreCase("no") || sz.equals("0"))
                truth = Boolean.FALSE;
        }
        String szLabel;
        if (truth != null)
        {
            // This uses the server's default locale, not a user's. The bundle must hold the keys
            // "True" and "False".
            ResourceBundle rb = ResourceBundle.getBundle(TrueFalseRenderer.class.getName(), Locale.getDefault());
            szLabel = rb.getString(truth.booleanValue() ? "True" : "False");
        }
        else
            szLabel = value == null ? "" : value.toString();
        tag.setAttr("align", "center");
        tag.setAttr("label", szLabel);
        return tag;
    }
}
