package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.utilities.ApiUtility;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A comparison a query criteria value is tested with ("is", "contains", "is between", ...).
 * The ID is what queries store; the label is localized from the "FilterStrings" /
 * "OperationMode" strings of the string table (key = the ID), with the English text as
 * default. The ID also orders the modes for display (sortNamesByWeight).
 * The maps the criteria offer go from label to mode.
 */
public class OperationMode implements Serializable
{
    static final long serialVersionUID = 5507162718920457011L;

    private static final DebugSubsystem myDebug = new DebugSubsystem(OperationMode.class);

    /** English labels, index = mode ID (InitQueryInfo stores 0 to 22) */
    private static final String[] DEFAULT_LABELS = {
        "is",                           // 0
        "is not",                       // 1
        "contains",                     // 2
        "does not contain",             // 3
        "starts with",                  // 4
        "does not start with",          // 5
        "ends with",                    // 6
        "does not end with",            // 7
        "is equal to",                  // 8
        "is not equal to",              // 9
        "equals",                       // 10
        "not equals",                   // 11
        "greater than",                 // 12
        "less than",                    // 13
        "greater than or equal to",     // 14
        "less than or equal to",        // 15
        "is between",                   // 16
        "is older than",                // 17
        "is newer than",                // 18
        "rack",                         // 19
        "enclosure",                    // 20
        "both",                         // 21
        "cluster",                      // 22
        "is within"                     // 23
    };

    /**
     * Each group holds the IDs of one map below; an ID without an entry in DEFAULT_LABELS gets its
     * number as label.
     */
    private static final int[] DEFAULT_MODES = { 0, 1 };
    private static final int[] COMPARISON_MODES = { 2, 3, 4, 5, 6, 7, 8, 9 };
    private static final int[] RANGE_MODES = { 10, 11, 12, 13, 14, 15, 16 };
    private static final int[] RANGE_EQUALS_ONLY_MODES = { 10, 11 };
    private static final int[] TIME_RANGE_NO_EQUALS_MODES = { 12, 13, 16, 17, 18 };
    private static final int[] SW_MODES = { 10, 12, 13, 14, 15 };
    private static final int[] IN_MODES = { 23 };
    private static final int[] CONTAINER_MODES = { 19, 20, 21, 22 };

    private int myID;

    private String myLabel;

    private OperationMode(int id, String label)
    {
        myID = id;
        myLabel = label;
    }

    /**
     * @param id     the mode ID
     * @param locale the language of the label
     * @return the mode with its localized label
     */
    public static OperationMode createOperationMode(int id, Locale locale)
    {
        // IDs outside the table fall back to their number as text, e.g. 30 gives "30".
        String defaultLabel = (id >= 0 && id < DEFAULT_LABELS.length) ? DEFAULT_LABELS[id] : Integer.toString(id);
        String label = defaultLabel;
        // A failing string table lookup leaves the English label, so a mode is always created.
        try {
            label = ApiUtility.getAString("FilterStrings", "OperationMode", Integer.toString(id),
                                          locale, defaultLabel);
        } catch (RuntimeException e) {
            myDebug.log(10, "No string table label for operation mode " + id + ": " + e);
        }
        return new OperationMode(id, label);
    }

    public int getID()
    {
        return myID;
    }

    public String getLabel()
    {
        return myLabel;
    }

    /**
     * @return false for the negated comparisons (is not, does not contain, does not start
     *         with, does not end with, is not equal to, not equals), true for the others
     */
    public boolean isInclude()
    {
        // The negated modes are the odd IDs 1 to 11.
        return !(myID == 1 || myID == 3 || myID == 5 || myID == 7 || myID == 9 || myID == 11);
    }

    /**
     * @return true for the comparisons against a typed text (contains ... is not equal to)
     */
    public boolean isTextFlag()
    {
        // Exactly the IDs of COMPARISON_MODES.
        return myID >= 2 && myID <= 9;
    }

    public String toString()
    {
        return myLabel;
    }

    /** Modes are the same when their IDs are (the criteria find a mode in their maps by it). */
    public boolean equals(Object o)
    {
        // Only the ID counts, so modes whose labels come from different locales are equal.
        return (o instanceof OperationMode) && ((OperationMode) o).myID == myID;
    }

    public int hashCode()
    {
        // The ID, consistent with equals.
        return myID;
    }

    /**
     * @return the English label of the mode, for example "greater than" for 12
     */
    public static String getStringForOption(int option)
    {
        // Goes through the string table with Locale.ENGLISH, so a table entry for English wins
        // over DEFAULT_LABELS.
        return createOperationMode(option, Locale.ENGLISH).getLabel();
    }

    /**
     * @return label to mode, for all modes
     */
    public static Map getAll(Locale locale)
    {
        // IDs 0 to DEFAULT_LABELS.length - 1, that is 0 to 23.
        int[] ids = new int[DEFAULT_LABELS.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i;
        }
        return buildMap(ids, locale);
    }

    /**
     * @return Integer ID to mode, for all modes
     */
    public static Map getAllByID(Locale locale)
    {
        Map map = new HashMap();
        for (int i = 0; i < DEFAULT_LABELS.length; i++) {
            map.put(new Integer(i), createOperationMode(i, locale));
        }
        return map;
    }

    /** is, is not: the default of the list criteria */
    public static Map getDefaultOperationMap(Locale locale)
    {
        return buildMap(DEFAULT_MODES, locale);
    }

    /** the comparisons of a criteria value with a typed text */
    public static Map getComparisonOperationMap(Locale locale)
    {
        return buildMap(COMPARISON_MODES, locale);
    }

    /** the comparisons of a number or address range */
    public static Map getRangeOperationMap(Locale locale)
    {
        return buildMap(RANGE_MODES, locale);
    }

    /** equals, not equals */
    public static Map getRangeOperationMapEqualsOnly(Locale locale)
    {
        return buildMap(RANGE_EQUALS_ONLY_MODES, locale);
    }

    /** the comparisons of a time, without equality */
    public static Map getTimeRangeNoEqualsOperationMap(Locale locale)
    {
        return buildMap(TIME_RANGE_NO_EQUALS_MODES, locale);
    }

    /** the comparisons of a software version */
    public static Map getSWOperationMap(Locale locale)
    {
        return buildMap(SW_MODES, locale);
    }

    /** is within (a number of days from now) */
    public static Map getInOperationMap(Locale locale)
    {
        return buildMap(IN_MODES, locale);
    }

    /** the kinds of container a system is in: rack, enclosure, both, cluster */
    public static Map getContainerModeMap(Locale locale)
    {
        return buildMap(CONTAINER_MODES, locale);
    }

    /**
     * @param modeMap label (or name) to mode
     * @return the keys of the map in the display order of their modes
     */
    public static List sortNamesByWeight(final Map modeMap)
    {
        // The maps are HashMaps and keep no order; sorting by ID restores it, e.g. "equals" (10)
        // before "greater than" (12).
        List names = new ArrayList(modeMap.keySet());
        Collections.sort(names, new Comparator() {
            public int compare(Object a, Object b)
            {
                // Every key must map to an OperationMode, or the cast throws. With IDs 0 to 23 the
                // difference cannot overflow.
                return ((OperationMode) modeMap.get(a)).getID() - ((OperationMode) modeMap.get(b)).getID();
            }
        });
        return names;
    }

    private static Map buildMap(int[] ids, Locale locale)
    {
        Map map = new HashMap();
        for (int i = 0; i < ids.length; i++) {
            OperationMode mode = createOperationMode(ids[i], locale);
            // Keyed by label: two IDs with the same localized label leave only the later one in
            // the map.
            map.put(mode.getLabel(), mode);
        }
        return map;
    }
}
