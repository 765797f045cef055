/*
 * Builds a left-aligned cell tag whose label and sort key are the same text. For a numeric cell,
 * that text is the localized display name of the node type with that ordinal. For any other
 * non-null value it is the value's own text.
 */
package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.querymanager.datamodel.WbemTableModel;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.table.MxTableCellRenderer;
import com.hp.mx.utilities.simenum.MxEnum;

import java.util.Locale;

import javax.swing.table.TableModel;

/**
 * Shows the product type of a system (the ordinal of its NodeTypesEnum entry) as the type's
 * display name in the user's language, and sorts by that name.
 */
public class ProductTypeRenderer implements MxTableCellRenderer
{
    public MxTag getAsMxTag(TableModel tm, int row, int col, boolean bSuppressLinks)
    {
        MxTag tag = new MxDefaultTag();
        Object value = tm.getValueAt(row, col);
        String szLabel = "";
        if (value instanceof Number)
        {
            Locale locale = Locale.getDefault();
            // The logged-in user's locale replaces the JVM default only when the model is a
            // WbemTableModel with a login bean.
            if (tm instanceof WbemTableModel && ((WbemTableModel) tm).getLoginBean() != null)
                locale = ((WbemTableModel) tm).getLoginBean().getLocale();
            NodeTypeMapper mapper = NodeTypeMapper.getDefaultMapper();
            MxEnum type = mapper.getByOrdinal(((Number) value).intValue());
            // An ordinal the mapper does not know, say 99, is shown as the digits "99".
            szLabel = type == null ? value.toString() : mapper.getLocalizedDisplayString(type.toString(), locale);
        }
        else if (value != null)
            szLabel = value.toString();
        tag.setAttr("align", "left");
        tag.setAttr("label", szLabel);
        // Because the sort key is the label, types sort alphabetically by their localized names
        // rather than by ordinal.
        tag.setAttr("sort-key", szLabel);
        return tag;
    }
}
