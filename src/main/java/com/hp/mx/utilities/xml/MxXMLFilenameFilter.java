package com.hp.mx.utilities.xml;

import com.hp.mx.utilities.MxSuffixFilter;

/**
 * Accepts XML files, the names ending in ".xml".
 */
public class MxXMLFilenameFilter extends MxSuffixFilter
{
    public MxXMLFilenameFilter()
    {
        // The leading dot means a name like "fooxml" does not match.
        super(".xml");
    }
}
