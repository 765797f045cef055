package com.hp.mx.core.tools.datacollection.dataMapper;

import java.util.Collection;

/**
 * A parser named as HANDLER of a DC attribute (DC_attribute.xml). DataPacker and
 * DataMergePacker instantiate it by class name and call the method of the collecting protocol
 * (DC_PROTOCOL_* of DcGlobals: 3 HP-UX DMI, 4 WMI, 5 HP-UX WBEM, 6 Linux WBEM, 7 NonStop WBEM,
 * 8 WBEM). Each method stores its result in parsedData and returns the completion code, 0 when
 * the value was parsed, which becomes the error code of parsedData.
 */
public interface CimParserIntf
{
    /**
     * Parses one raw value.
     *
     * @param catName category name
     * @param attrName attribute name
     * @param rawValue raw value collected for the attribute
     * @param allOps the protocol operations of the attribute, e.g. "#wmi:+5;#wbem:/60"
     * @param last true for the last target entry of the attribute
     * @param parsedData where the parsed value is stored
     * @return completion code, 0 if successful
     */
    public int parseRawWmiData(String catName, String attrName, String rawValue, String allOps,
                               boolean last, ParsedDetachedData parsedData);

    /**
     * Same contract as parseRawWmiData, for values collected over HP-UX WBEM (protocol 5). The
     * caller picks the method by the protocol, so every parser must implement all six. A nonzero
     * return becomes the error code of parsedData.
     */
    public int parseRawHpuxWbemData(String catName, String attrName, String rawValue, String allOps,
                                    boolean last, ParsedDetachedData parsedData);

    /**
     * Same contract as parseRawWmiData, for Linux WBEM (protocol 6).
     */
    public int parseRawLinuxWbemData(String catName, String attrName, String rawValue, String allOps,
                                     boolean last, ParsedDetachedData parsedData);

    /**
     * Same contract as parseRawWmiData, for NonStop WBEM (protocol 7).
     */
    public int parseRawNskWbemData(String catName, String attrName, String rawValue, String allOps,
                                   boolean last, ParsedDetachedData parsedData);

    /**
     * Same contract as parseRawWmiData, for generic WBEM (protocol 8).
     */
    public int parseRawWbemData(String catName, String attrName, String rawValue, String allOps,
                                boolean last, ParsedDetachedData parsedData);

    /**
     * Same contract as parseRawWmiData, for HP-UX DMI (protocol 3).
     */
    public int parseRawHpuxDmiData(String catName, String attrName, String rawValue, String allOps,
                                   boolean last, ParsedDetachedData parsedData);

    /**
     * Merges several raw values (e.g. the elements of an array property) into one parsed value.
     *
     * @param catName category name
     * @param attrName attribute name
     * @param rawValues the raw values, as Strings
     * @param allOps the protocol operations of the attribute
     * @param parsedData where the merged value is stored
     * @return completion code, 0 if successful
     */
    public int mergeRawWmiData(String catName, String attrName, Collection rawValues, String allOps,
                               ParsedDetachedData parsedData);

    /**
     * Same contract as mergeRawWmiData, for HP-UX WBEM (protocol 5). The caller picks the method
     * by the protocol, so every parser must implement all six.
     */
    public int mergeRawHpuxWbemData(String catName, String attrName, Collection rawValues, String allOps,
                                    ParsedDetachedData parsedData);

    /**
     * Same contract as mergeRawWmiData, for Linux WBEM (protocol 6).
     */
    public int mergeRawLinuxWbemData(String catName, String attrName, Collection rawValues, String allOps,
                                     ParsedDetachedData parsedData);

    /**
     * Same contract as mergeRawWmiData, for NonStop WBEM (protocol 7).
     */
    public int mergeRawNskWbemData(String catName, String attrName, Collection rawValues, String allOps,
                                   ParsedDetachedData parsedData);

    /**
     * Same contract as mergeRawWmiData, for generic WBEM (protocol 8).
     */
    public int mergeRawWbemData(String catName, String attrName, Collection rawValues, String allOps,
                                ParsedDetachedData parsedData);

    /**
     * Same contract as mergeRawWmiData, for HP-UX DMI (protocol 3).
     */
    public int mergeRawHpuxDmiData(String catName, String attrName, Collection rawValues, String allOps,
                                   ParsedDetachedData parsedData);
}
