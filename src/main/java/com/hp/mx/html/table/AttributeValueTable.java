package com.hp.mx.html.table;

import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.util.html.Tag;
import com.hp.util.html.taglib.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A table of attribute names and their values, a given number of name/value pairs to a row,
 * in the order of the map given. Names and values are plain text.
 */
public class AttributeValueTable extends HTMLTable
{
    private int myPairsPerRow;

    public AttributeValueTable(Locale locale, int iPairsPerRow)
    {
        super(locale);
        // At least one pair per row, so i % myPairsPerRow never divides by zero.
        myPairsPerRow = Math.max(1, iPairsPerRow);
    }

    /** Sets the rows from a map of names to values (both shown as text). */
    public void setItems(Map items)
    {
        List rows = new ArrayList();
        String[] row = null;
        int i = 0;
        // i counts entries, and a new row starts at each multiple of the pairs per row. For
        // example, 5 entries at 2 per row give 3 rows of 4 cells.
        for (Iterator it = items.entrySet().iterator(); it.hasNext(); i++)
        {
            Map.Entry entry = (Map.Entry) it.next();
            int iPair = i % myPairsPerRow;
            if (iPair == 0)
            {
                row = new String[2 * myPairsPerRow];
                // Cells are pre-filled, so the unused pairs of the last row show as blank space
                // rather than null.
                for (int j = 0; j < row.length; j++)
                    row[j] = "&nbsp;";
                rows.add(row);
            }
            // Names are trimmed; values are not.
            row[2 * iPair] = MxHtmlUtil.encodeHtmlEntities(String.valueOf(entry.getKey()).trim());
            row[2 * iPair + 1] = MxHtmlUtil.encodeHtmlEntities(String.valueOf(entry.getValue()));
        }
        setRows(rows);
    }

    /** Name cells and value cells get their own style classes. */
    protected Tag getTableCell(String name)
    {
        HashMap attributes = new HashMap();
        // Even columns get the name style and odd ones the value style, matching names at 2 *
        // iPair and values at 2 * iPair + 1 in setItems.
        attributes.put(CLASS, currentColumn % 2 == 0 ? "attribute-name" : "attribute-value");
        return Tag.getTag("td", attributes, name);
    }

    public Tag getHTML()
    {
        Table table = getTable("attribute-value-table");
        table.addAttribute(BORDER, "0");
        table.addAttribute(CELLPADDING, "2");
        table.addAttribute(CELLSPACING, "0");
        table.appendContent(getTableBody());
        return table;
    }
}
