package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.core.querymanager.datamodel.WbemTableModel;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.table.MxTableCellRenderer;
import com.hp.mx.html.table.MxTableCellSorter;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.portal.ui.MxLoginBean;

import java.util.Calendar;
import java.util.Date;

import javax.swing.table.TableModel;

/**
 * This class translates a Date into a localized string.
 */
public class DateRenderer implements MxTableCellRenderer, MxTableCellSorter
{
    /**
     * A single formatter is shared by every call and changed on each one, so concurrent renders
     * can mix up each other's locale and date.
     */
    private MxDateAndTime nimbusDT = new MxDateAndTime();

    /**
     * Convenience method to acquire the nimbus date and time format.
     * 
     * @param theDate
     *            the date to format
     * @param loginBean
     *            the login bean supplying locale and time zone, may be null
     * @return String
     */
    private String getNimbusDateAndTimeFormat(Date theDate,
            MxLoginBean loginBean)
    {
        // Without a login bean, the formatter keeps whatever locale and time zone an earlier call
        // left on it.
        if (loginBean != null)
        {
            nimbusDT.setLocale(loginBean.getLocalePreferred());
            nimbusDT.setTimeZone(loginBean.getTimeZone());
        }
        nimbusDT.setDate(theDate);
        return nimbusDT.getDateAndTimeFormatString(3);
    }

    public MxTag getAsMxTag(TableModel tm, int row, int col,
            boolean bSuppressLinks)
    {
        MxLoginBean myLoginBean = null;
        MxTag tag = new MxDefaultTag();
        String szDateRendererText = "";
        Object value = null;

        value = tm.getValueAt(row, col);

        if (tm instanceof WbemTableModel)
        {
            WbemTableModel wbemTableModel = (WbemTableModel) tm;
            myLoginBean = wbemTableModel.getLoginBean();
        }

        if (value instanceof Long)
        {
            Long lValue = (Long) value;
            long lVal = lValue.longValue();
            // A value of 0 means no date. It gets an empty label and no sort-key.
            if (lVal == 0)
            {
                // null date, don't set sort-key
            }
            else
            {
                tag.setAttr("sort-key", lValue);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(lVal);
                szDateRendererText = getNimbusDateAndTimeFormat(cal.getTime(),
                        myLoginBean);
            }
        }
        else if (value != null)
        {
            // Values that are neither Long nor null are shown as their toString, with no sort-key.
            szDateRendererText = value.toString();
        }
        tag.setAttr("align", "left");
        tag.setAttr("label", szDateRendererText);
        return tag;
    }

    /**
     * Anything that is not a Long sorts as 0, alongside the empty dates.
     */
    public Object getSortValue(TableModel tm, int row, int col)
    {
        // return value of date, need this for SORTING
        Object value = tm.getValueAt(row, col);
        if (value instanceof Long)
        {
            return (Long) value;
        }
        else
            return new Long(0);
    }
}
