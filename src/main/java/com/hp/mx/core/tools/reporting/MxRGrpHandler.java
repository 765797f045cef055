package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.nodemanager.MxNode;

/**
 * The handler of a report data conversion group (ReportCategories.xml). MxRDataConversion creates
 * the class the group names (public no-argument constructor), tells it the device and snapshot and
 * lets it convert the collected data of the group's attributes into the report columns.
 */
public interface MxRGrpHandler
{
    /**
     * @param dev the device whose data is converted
     * @param snapshotID the snapshot the data belongs to
     */
    void setup(MxNode dev, long snapshotID);

    /**
     * Converts every attribute of the group.
     *
     * @return true when the converted data was written
     */
    boolean ConvertData(MxRGroup group);

    /**
     * Converts one attribute: fromAttrib of fromClass into toAttrib of toClass, through mapTable
     * when one is named.
     *
     * @return true when the converted data was written
     */
    boolean ConvertData(String fromClass, String toClass, String fromAttrib, String toAttrib, String mapTable);
}
