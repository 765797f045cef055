package com.hp.mx.utilities;

/**
 * Static helpers that make strings safe to embed in HTML, XML or CSV output
 * and tidy user input.
 */
public class MxStringFormatter
{
    private MxStringFormatter()
    {
    }

    /**
     * Converts the characters that HTML treats as markup (&amp; &lt; &gt; " ')
     * into character references, so the text displays as it is.
     *
     * @param s the text; null gives null.
     * @return the HTML-safe text.
     */
    public static String htmlSafe(String s)
    {
        // This uses &#39; rather than &apos;, which HTML 4 does not define.
        return escape(s, "&<>\"'", new String[] { "&amp;", "&lt;", "&gt;", "&quot;", "&#39;" });
    }

    /**
     * Like {@link #htmlSafe} but leaves quotes alone, for a CSV line whose
     * fields are already enclosed in double quotes.
     *
     * @param s the CSV line; null gives null.
     * @return the line with &amp; &lt; &gt; converted.
     */
    public static String htmlSafeForCSV(String s)
    {
        return escape(s, "&<>", new String[] { "&amp;", "&lt;", "&gt;" });
    }

    /**
     * Converts the five characters XML reserves (&amp; &lt; &gt; " ') into
     * its predefined entities, for use as element text or attribute value.
     *
     * @param s the text; null gives null.
     * @return the XML-safe text.
     */
    public static String xmlSafe(String s)
    {
        // XML predefines &apos;, so it is used here instead of a numeric reference.
        return escape(s, "&<>\"'", new String[] { "&amp;", "&lt;", "&gt;", "&quot;", "&apos;" });
    }

    /**
     * Removes carriage returns, spaces and tabs, e.g. from an IP range list
     * typed into a text area; line feeds stay, as they separate entries.
     *
     * @param s the text; null gives null.
     * @return the text without those characters.
     */
    public static String stripCarReturnAndSpace(String s)
    {
        if (s == null)
        {
            return null;
        }
        StringBuffer buf = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // Line feeds are kept, so a CRLF line end becomes a bare LF.
            if ((c != '\r') && (c != ' ') && (c != '\t'))
            {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Pads the text on the right with spaces to the given width, for
     * column-aligned output.  Longer text is returned whole.
     *
     * @param s     the text.
     * @param width the minimum length of the result.
     * @return the padded text.
     */
    public static String pad(String s, int width)
    {
        // String.valueOf turns a null s into "null", which is then padded like any other text. A
        // width of 0 or less returns the text unchanged.
        StringBuffer buf = new StringBuffer(String.valueOf(s));
        while (buf.length() < width)
        {
            buf.append(' ');
        }
        return buf.toString();
    }

    /**
     * Replaces each character of s found in chars by the replacement at the same index.
     */
    private static String escape(String s, String chars, String[] replacements)
    {
        if (s == null)
        {
            return null;
        }
        // The extra 16 leaves room for a few replacements before the buffer has to grow.
        StringBuffer buf = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // chars and replacements are parallel: the character at index i maps to
            // replacements[i], so both must keep the same length and order. Each input character
            // is looked at once, so the & of an inserted entity is never escaped again.
            int index = chars.indexOf(c);
            if (index >= 0)
            {
                buf.append(replacements[index]);
            }
            else
            {
                buf.append(c);
            }
        }
        return buf.toString();
    }
}
