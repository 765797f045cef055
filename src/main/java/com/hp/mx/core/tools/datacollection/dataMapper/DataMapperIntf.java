package com.hp.mx.core.tools.datacollection.dataMapper;

import java.util.Collection;

/**
 * The public Data Parsing and Mapping services: each maps raw agent values of an attribute
 * into ParsedDetachedData objects, one for each CIM table entry of the attribute (with an error
 * code set when the value could not be parsed).
 */
public interface DataMapperIntf
{
    /** Maps a single-valued attribute. */
    public Collection parseValue(String catName, String attrName, String rawAttrVal);

    /** Maps a multi-valued attribute, merging its values. */
    public Collection parseValueCollection(String catName, String attrName, Collection rawAttrVals);

    /** Maps a set of raw precursor values into the ingredients of an attribute set. */
    public Collection parseMergeSetValues(String catName, String attrName, Collection rawPrecursorAttrVals);

    /** Maps a temporary ingredient of a partial attribute set. */
    public Collection parseTmpSetIngrValue(String catName, String tmpAttrName, String rawTmpAttrVal);

    /** @return the cohort attribute names of an attribute, or null if it is unknown */
    public Collection getSetIngrAttrNames(String catName, String attrName);
}
