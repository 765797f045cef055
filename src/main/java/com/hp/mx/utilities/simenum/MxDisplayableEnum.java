package com.hp.mx.utilities.simenum;

/**
 * An enumeration element together with its display string in one locale,
 * as {@link MxDynamicPersistedMap#getLocalizedList} hands them out for
 * selection lists.  Elements sort by display string, ignoring case, so lists
 * read alphabetically in the user's language; equal display strings sort by
 * ordinal.
 */
public class MxDisplayableEnum extends MxEnum implements Comparable
{
    private final String myDisplayStr;

    /**
     * @param label      the element's label, returned by toString().
     * @param displayStr the text to show for the element.
     * @param ordinal    the element's ordinal.
     */
    public MxDisplayableEnum(String label, String displayStr, int ordinal)
    {
        super(label, ordinal);
        myDisplayStr = displayStr;
    }

    /**
     * @return the text to show for this element.
     */
    public String getDisplayStrValue()
    {
        return myDisplayStr;
    }

    public int compareTo(Object obj)
    {
        MxDisplayableEnum other = (MxDisplayableEnum) obj;
        // Case is ignored, so "apple" sorts before "Banana".
        int result = myDisplayStr.compareToIgnoreCase(other.myDisplayStr);
        if (result == 0)
        {
            // The ordinal tie-break keeps two different elements with the same text from comparing
            // as equal, which would merge them in a sorted set.
            result = (getOrdinal() < other.getOrdinal()) ? -1 : ((getOrdinal() == other.getOrdinal()) ? 0 : 1);
        }
        return result;
    }
}
