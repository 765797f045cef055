package com.hp.mx.html.table;

import com.hp.mx.html.core.MxTag;

import javax.swing.table.TableModel;

/**
 * Turns one cell of a table model into an MxTag that the html table view writes: "label"
 * (HTML when "html" is set), and optionally "img", "url", "title", "align", "bold" and
 * "sort-key" (the value the column sorts by). Row and column are those of the model given;
 * a header renderer is called with row -1.
 */
public interface MxTableCellRenderer
{
    /**
     * The sorting model calls this with bSuppressLinks true when it wants only the "sort-key" of
     * the tag.
     */
    public MxTag getAsMxTag(TableModel tm, int row, int col, boolean bSuppressLinks);
}
