/*
 * Sets up the fixed joins and display columns for the event list in its constructor: one join from
 * notices to noticeType, then a list of columns. Unlike the device list, every position is
 * hard-coded and nothing depends on installed modules or status sources. The remaining overrides
 * keep no state and return null, true or a fixed label.
 */
package com.hp.mx.core.querymanager;

import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.portal.applet.view.tableview.DateRenderer;
import com.hp.mx.portal.applet.view.tableview.DeviceStringRenderer;
import com.hp.mx.portal.applet.view.tableview.EventStateRenderer;
import com.hp.mx.portal.applet.view.tableview.EventStatusRenderer;
import com.hp.mx.portal.applet.view.tableview.NoticeTypeRenderer;
import com.hp.mx.portal.applet.view.tableview.StringRenderer;

import java.util.Locale;
import java.util.Vector;

/**
 **
 ** This class is an implementation of a CriteriaDataObject that defines the
 ** default joins and columns of the event list.
 **
 **/
public class DefaultEventCriteriaDataObject extends CriteriaDataObject
{

    public DefaultEventCriteriaDataObject()
    {

        // The join is a left outer join, so an event whose noticeType has no match is still
        // listed, with a null type string.
        addJoinDataObject( new JoinDataObject( "LEFT OUTER JOIN", "noticeType",
                                               "notices.noticeType = noticeType.noticeType" ) );
        // The positions -2, -1 and 0, a zero width and a false fifth argument match the device
        // list's leading columns. The two timeStamp columns pass null as their last argument.
        addColumnDataObject( new ColumnDataObject( "notices.noticeId", null,
                                                   -2, 0, false, null, "noticeId" ) );
        addColumnDataObject( new ColumnDataObject( "notices.timeStamp", null,
                                                   -1, 0, false, null, null ) );
        addColumnDataObject( new ColumnDataObject( "devices.timeStamp", null,
                                                   -1, 0, false, null, null ) );
        addColumnDataObject( new ColumnDataObject( "devices.deviceKey", null,
                                                   0, 0, false, null, "deviceKey" ) );
        addColumnDataObject( new ColumnDataObject( "devices.fullDNSName", null,
                                                   0, 0, false, null, "fullDNSName" ) );

        // Visible columns hold hard-coded positions 1 to 7, so inserting a column here means
        // renumbering every column after it.
        ColumnDataObject tmpColDo = new ColumnDataObject( "notices.State",
                                                          EventStateRenderer.class.getName(),
                                                          1, 90, true, null, "EventState" );
        tmpColDo.setIsPdaColumn( true );
        addColumnDataObject( tmpColDo );

        tmpColDo = new ColumnDataObject( "notices.NoticeSeverity",
                                         EventStatusRenderer.class.getName(),
                                         2, 60, true /*DEFAULT_VISIBLE*/, null, "EventSeverity" );
        tmpColDo.setIsPdaColumn( true );
        addColumnDataObject( tmpColDo );

        tmpColDo = new ColumnDataObject( "noticeType.typeIdStr",
                                         NoticeTypeRenderer.class.getName(),
                                         3, 120, true, null, "EventType" );
        tmpColDo.setIsPdaColumn( true );
        addColumnDataObject( tmpColDo );

        tmpColDo = new ColumnDataObject( "devices.Name",
                                         DeviceStringRenderer.class.getName(),
                                         4, 120, true, null, "DeviceName" );
        tmpColDo.setIsPdaColumn( true );
        addColumnDataObject( tmpColDo );

        tmpColDo = new ColumnDataObject( "notices.generated",
                                         DateRenderer.class.getName(),
                                         5, 120, true, null, "EventTime" );
        tmpColDo.setIsPdaColumn( true );
        // Only the event time column calls setDefaultSortOrder, passing false; every other column
        // is left at its default.
        tmpColDo.setDefaultSortOrder( false );

        addColumnDataObject( tmpColDo );

        tmpColDo = new ColumnDataObject( "notices.AssignedTo",
                                         StringRenderer.class.getName(),
                                         6, 120, true, null, "AssignedTo" );
        // AssignedTo and Comments are set false for PDA, while the five columns before them are
        // set true.
        tmpColDo.setIsPdaColumn( false );
        addColumnDataObject( tmpColDo );

        tmpColDo = new ColumnDataObject( "notices.Comments",
                                         StringRenderer.class.getName(),
                                         7, 120, true, null, "Comments" );
        tmpColDo.setIsPdaColumn( false );
        addColumnDataObject( tmpColDo );

    }

    /**
     * Both where-string methods return null for every locale.
     */
    @Override
    public String getIncludeWhereString( Locale localeToUse )
    {
        return null;
    }

    @Override
    public String getExcludeWhereString( Locale localeToUse )
    {
        return null;
    }

    @Override
    public String toString()
    {
        return "defult dev cdo";
    }

    /**
     * Reports true whatever the constructor added.
     */
    @Override
    public boolean isEmpty()
    {
        return true;
    }

    private void checkSavedObjects( Vector savedObjs )
    {
    }

    public void getData()
    {
    }

    @Override
    public void reset()
    {
    }

    /**
     * Both overloads ignore their argument, and getCriteriaDataValues returns null.
     */
    @Override
    public void setCriteriaDataValues( Object criteriaData )
    {
    }

    @Override
    public void setCriteriaDataValues( CriteriaDataObject criteriaData )
    {
    }

    @Override
    public Object getCriteriaDataValues()
    {
        return null;
    }

}
