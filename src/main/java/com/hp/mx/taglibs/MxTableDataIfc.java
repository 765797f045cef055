package com.hp.mx.taglibs;

/**
 * The data behind a table written by MxTableTag: MxTableTag.MxTableHandleSort tells it the
 * column (by id) and direction the user asked to sort by.
 */
public interface MxTableDataIfc
{
    /**
     * szId is the column id. bSortUp carries the direction the user chose.
     */
    public void MxTableSort(String szId, boolean bSortUp);
}
