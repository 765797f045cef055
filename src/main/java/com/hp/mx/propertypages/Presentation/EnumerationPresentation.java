/*
 * Builds named lookup tables that turn raw enumeration codes into display text, and applies them
 * to values. To build a table, callers call createNewEnumeration, then addDiscreteValue or
 * addRangeValue for each entry, then endEnumeration, which appends the table to a static registry.
 * The table being filled and the registry are static, so every instance and caller shares them.
 * translateEnumeration rewrites a vector of values in place. Names that begin with two underscores
 * get special formatting, and all other names are looked up in the registry.
 */
package com.hp.mx.propertypages.Presentation;

import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.Discrete;
import com.hp.mx.propertypages.utility.Range;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class EnumerationPresentation extends Presentation {
    /**
     * Matched by exact string comparison in translateEnumeration.
     */
    String sName;
    /**
     * Discrete entries, each an integer code with display text, tried in insertion order before
     * any range.
     */
    Vector sDiscretes;
    /**
     * Range entries with float bounds, both ends inclusive, tried in insertion order.
     */
    Vector sRanges;

    /**
     * Finished tables. Lookups stop at the first entry with a matching name, so if a name is
     * registered twice, the earlier table stays in effect.
     */
    private static Vector vEnumerations = new Vector();
    /**
     * Table that the static add methods fill. Every constructor reassigns this to the new
     * instance, so constructing any EnumerationPresentation redirects later add calls to it.
     */
    private static EnumerationPresentation currentEnumeration = new
            EnumerationPresentation();

    public EnumerationPresentation() {
        logger log = new logger();
        log.debug("EnumerationPresentation::EMPTY constructor", "");
        setName("");
        sDiscretes = new Vector();
        sRanges = new Vector();
        currentEnumeration = this;
    }

    public EnumerationPresentation(int inType, String inData, String
    inPresOrigin, Hashtable inAttrs) {
        super(inType, inData, inPresOrigin, inAttrs);
        logger log = new logger();
        log.debug("EnumerationPresentation::constructor",
                (String) super.m_attributes.get("name"));
        // The table name comes from the "name" entry of the attribute table held by the
        // superclass.
        setName((String) super.m_attributes.get("name"));
        sDiscretes = new Vector();
        sRanges = new Vector();
        currentEnumeration = this;
    }

    public static void createNewEnumeration(Hashtable attributes) {
        synchronized (currentEnumeration) {
            // A name equal to the current table's name keeps appending to that table instead of
            // starting a new one. The attributes must hold a "name", because comparing against
            // null throws NullPointerException.
            if (currentEnumeration.sName.compareTo((String) attributes.get
            ("name")) != 0) {
                currentEnumeration = new EnumerationPresentation();
                currentEnumeration.setName((String) attributes.get("name"));
            }
        }
    }

    public static void addDiscreteValue(Hashtable attributes, String value) {
        try {
            // The "value" attribute is the integer code, and the value argument becomes its
            // display text. A non-integer code throws NumberFormatException and the entry is
            // silently dropped.
            Integer itemValue = new Integer((String) attributes.get("value"));
            synchronized (currentEnumeration) {
                currentEnumeration.sDiscretes.addElement(new Discrete(itemValue,
                        value));
            }
        } catch (NumberFormatException x) {

            return;
        }
    }

    public static void addRangeValue(Hashtable attributes, String value) {
        try {
            // Both bounds must parse as floats. If either parse throws NumberFormatException, no
            // range is added.
            Float minValue = new Float((String) attributes.get("min"));
            Float maxValue = new Float((String) attributes.get("max"));
            synchronized (currentEnumeration) {
                currentEnumeration.sRanges.addElement(new Range(minValue,
                        maxValue, value));
            }
        } catch (NumberFormatException x) {
            return;
        }
    }

    public static void endEnumeration() {
        logger log = new logger();
        log.debug("*** Adding New Enumeration: ", currentEnumeration.sName);
        synchronized (vEnumerations) {
            // No duplicate check is made, so calling this twice without a new table in between
            // registers the same object twice.
            vEnumerations.addElement(currentEnumeration);
        }
    }

    /**
     * Any new special cases code handling code should be handled here
     *
     * @param	value values to translate/modify
     * @param	name name of enumeration
     * @return	vector of modified strings
     */
    private static Vector SpecialCases(Vector value, String name) {
        // Only "__TIMEUS" is transformed, and any other double-underscore name returns the vector
        // unchanged. Each element must be at least 14 characters long, or substring throws
        // StringIndexOutOfBoundsException, which is not caught here.
        if (name.compareTo("__TIMEUS") == 0) {
            // need to do unique processing for __TIMEUS
            String sTimeUS = "";
            // format: YYYYMMDDHHMMSS    ex: 20030224111733
            for (int i = 0; i < value.size(); i++) {
                String Year = ((String) value.elementAt(i)).substring(0, 4);
                String Month = ((String) value.elementAt(i)).substring(4, 6);
                String Day = ((String) value.elementAt(i)).substring(6, 8);
                String Hour = ((String) value.elementAt(i)).substring(8, 10);
                String Minute = ((String) value.elementAt(i)).substring(10, 12);
                String Second = ((String) value.elementAt(i)).substring(12, 14);

                // Reorders the fields into time first, then month/day/year: "20030224111733"
                // becomes "11:17:33 02/24/2003".
                sTimeUS = Hour + ":" + Minute + ":" + Second + " " + Month +
                        "/" + Day + "/" + Year;
                value.setElementAt(sTimeUS, i);
            }
        }
        return value;
    }

    /**
     * Translates enumeration code to a readable string.  This function
     * also supported multiple element vectors.
     *
     * @param	value - enumeration values
     * @param	name - string name of enumeration.
     * example : __TIMEUS will convert the enumeration to readable timestamp
     * @return	vector of translated strings, or the given values if no
     * enumeration matched
     */
    public static Vector translateEnumeration(Vector value, String name) {
        if (name.startsWith("__")) {
            // if this is an enumeration from a special case, we need to handle
            // is as such
            return SpecialCases(value, name);
        } else {
            // A linear scan of the registry. If no table name matches, the vector is returned
            // untouched.
            Enumeration iter = vEnumerations.elements();
            while (iter.hasMoreElements()) {
                EnumerationPresentation item = (EnumerationPresentation) iter
                        .nextElement();
                logger log = new logger();
                log.debug("EnumerationPresentation::Name: ", item.sName);
                if (item.sName.compareTo(name) == 0) {
                    if (value != null && value.size() > 0) {
                        for (int i = 0; i < value.size(); i++) {
                            try {
                                boolean altered = false;
                                // Only token 0 is looked up: "[3, 7]" parses to "3" and " 7", and
                                // only "3" is translated.
                                Vector targetStrings = parseArray((String) value.elementAt(i));
                                String composite = "";
                                for (int j = 0; j < 1; j++) { // forcing single item instance having multiple elements to first element
                                    Enumeration dscrtIter = item.sDiscretes
                                            .elements();
                                    while (dscrtIter.hasMoreElements()) {
                                        // The integer parse sits inside the discrete loop, so a
                                        // non-numeric token throws only when the table has at
                                        // least one discrete. In that case setElementAt is skipped
                                        // and the element keeps its original text.
                                        Integer iTestValue = new Integer(((String) targetStrings.elementAt(j)).trim());
                                        Discrete disElement = (Discrete)
                                                dscrtIter.nextElement();
                                        if (disElement.getValue() == iTestValue
                                                .intValue()) {
                                            composite += disElement.getName();
                                            altered = true;
                                            break;
                                        }
                                    }
                                }
                                // This is overwritten before the range check. With no discrete
                                // match, the element becomes "", and the range lookup below then
                                // parses the original first token.
                                value.setElementAt(composite, i);
                                if (!altered) {
                                    Enumeration rangeIter = item.sRanges
                                            .elements();
                                    String element = (String) targetStrings
                                            .elementAt(0);
                                    while (rangeIter.hasMoreElements()) {
                                        float fTestValue = (new Float(element))
                                                .floatValue();

                                        Range rangeElement = (Range)
                                                rangeIter.nextElement();
                                        // The first range containing the number wins. With ranges
                                        // [0,10] "Low" and [5,20] "Mid", an unmatched "7" becomes
                                        // "Low".
                                        if (rangeElement.getMin() <=
                                                fTestValue) {

                                            if (rangeElement.getMax() >=
                                                    fTestValue) {

                                                value.setElementAt(
                                                        rangeElement.getName(),
                                                        i);
                                                altered = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            catch (NumberFormatException x) {
                                // After a failure the element keeps whatever was last written.
                                // That is its original text if the integer parse failed, or "" if
                                // the float parse of the range lookup failed.
                                log.debug("301002", x.toString());
                                continue;
                            }
                        }
                    } else {
                        // A matching table with null or empty input yields a vector holding a
                        // single empty string.
                        if (value == null)
                            value = new Vector();
                        value.addElement("");
                    }
                    break;
                }
            }
        }
        return value;
    }

    public void setName(String value) {
        sName = value;
    }

    /**
     * Allows for multiple element results.
     */
    public static Vector parseArray(String value) {
        // Text starting with "[" has its first and last characters removed and is split on commas
        // without trimming. So "[1,2]" gives "1" and "2", and "[]" gives one empty string. Any
        // other text becomes a one-element vector. The value must be non-null.
        Vector substrings = new Vector();
        if (value.startsWith("[")) {
            String[] subs = value.substring(1, value.length() - 1).split(",");
            if (subs.length > 0) {
                for (int i = 0; i < subs.length; i++) {
                    String subValue = subs[i];
                    substrings.addElement(subValue);
                }
            }
        } else {
            substrings.addElement(value);
        }
        return substrings;
    }
}
