package com.hp.mx.core.tools.reporting.handler;

import java.util.Locale;

/**
 * A report column handler: it turns the raw value of a view column into the text shown in the
 * report, and may rename the column header. The report generator creates the handler class named
 * for a report item (public no-argument constructor) and calls it for every value of that column.
 */
public interface mappingIfc
{
    /**
     * @param colName the view column being shown
     * @param locale the locale of the report
     * @param defaultDispName the header the item defines
     * @return the column header to show
     */
    String getDisplayName(String colName, Locale locale, String defaultDispName);

    /**
     * @param colName the view column of the value
     * @param key the raw value
     * @param locale the locale of the report
     * @return the localized text for the value
     */
    String mapping(String colName, String key, Locale locale);

    /**
     * Same as mapping(colName, key, locale), using the mapping table named by the item's column tag.
     */
    String mapping(String colName, String key, String mapTableName, Locale locale);
}
