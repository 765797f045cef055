/*
 * Filters directory listings by file-name ending and offers shared ready-made filters for common
 * extensions; the directory argument is never consulted.
 */
package com.hp.mx.utilities;

import java.io.File;
import java.io.FilenameFilter;

public class MxSuffixFilter implements FilenameFilter {
    // singletons for commonly-used filters
    public static final MxSuffixFilter XMLFILEFILTER = new MxSuffixFilter(".xml");
    public static final MxSuffixFilter PROPERTYFILEFILTER = new MxSuffixFilter(".properties");
    public static final MxSuffixFilter DATFILEFILTER = new MxSuffixFilter(".dat");
    public static final MxSuffixFilter JARFILEFILTER = new MxSuffixFilter(".jar");
    public static final MxSuffixFilter ZIPFILEFILTER = new MxSuffixFilter(".zip");

    private String mySuffix;

    public MxSuffixFilter(String suffix) {
        mySuffix = suffix;
    }

    public boolean accept(File dir, String name) {
        // The match is case-sensitive, so "CONFIG.XML" fails XMLFILEFILTER, and an empty suffix
        // accepts every name.
        return (name.endsWith(mySuffix));
    }
}
