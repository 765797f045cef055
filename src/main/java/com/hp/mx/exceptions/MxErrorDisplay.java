package com.hp.mx.exceptions;

import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.portal.res.MxResourceBean;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.text.BreakIterator;
import java.util.Locale;

/**
 * Responsible for displaying error messages to stdout, stderr,
 * javascript alert, or html pages.
 */
public class MxErrorDisplay {

    /**
     * Parameter for one of the dumpScript() methods, specifies
     * that the enclosing <script> tags should be included.
     */
    public static boolean INCLUDE_TAGS = true;
    
    /**
     * Parameter for one of the dumpScript() methods, specifies
     * that the enclosing <script> tags should not be included.
     */
    public static boolean EXCLUDE_TAGS = false;
    
    /**
     * Set this property to limit the character width of output lines.
     */
    protected static int LINE_WRAP = 60;
    
    /**
     * This class is not meant to be instantiated.
     */
    private MxErrorDisplay() {
    }

    /**
     * Returns a formatted message, including the basic error
     * message, the corrective action (if any), and the
     * appropriately prefixed root cause text (if any).
     * 
     * @param szMessage the main message.
     * @param szRootCause the root cause text, if any.
     * @param szCorrectiveAction the corrective action text, if any.
     * @param locale the desired locale.
     * @return the formatted string.
     */
    public static String getCompleteMessage(String szMessage, String szRootCause, String szCorrectiveAction, Locale locale) {
        String s = getMessage(szMessage, locale);
        // Root cause and corrective action are each added only when non-null and non-empty, set
        // off from the message by a blank line.
        if ( (szRootCause != null) && (szRootCause.length() != 0) ) {
            s += "\n\n" + getRootCause(szRootCause, locale);
        }
        if ( (szCorrectiveAction != null) && (szCorrectiveAction.length() != 0) ) {
            s += "\n\n" + getCorrectiveAction(szCorrectiveAction, locale);
        }
        return s;
    }

    /**
     * Returns the error message specified, word wrapped as required.
     * 
     * @param szMessage the main message.
     * @param locale the desired locale.
     * @return the formatted string.
     */
    public static String getMessage(String szMessage, Locale locale) {
        String s = szMessage;
        // A null or empty message is replaced by the localized "error.unknown" text, so the result
        // is never empty because of the input.
        if ( (s == null) || (s.length() == 0) ) {
            MxResourceBean rb = new MxResourceBean(locale, "MxPortal");
            s = rb.get("error.unknown");
            rb = null;
        }
        return getWrappedString(s, LINE_WRAP, "\n", locale);
    }
    
    /**
     * Returns the label for the root cause text, localized to the specified locale.
     * @param locale the desired locale.
     * @return the root cause text label.
     */
    public static String getRootCauseLabel(Locale locale) {
        MxResourceBean rb = new MxResourceBean(locale, "MxPortal");
        return rb.get("error.root-cause");
    }
    
    /**
     * Gets the root cause text, word wrapped and labeled as required.
     * @param szRootCause the exception's root cause text.
     * @param locale the desired locale.
     * @return the formatted string.
     */
    public static String getRootCause(String szRootCause, Locale locale) {
        String s = null;
        // Returns null, not "", when there is no root cause text.
        if ( (szRootCause != null) && (szRootCause.length() != 0) ) {
            s = getRootCauseLabel(locale) + szRootCause;
            s = getWrappedString(s, LINE_WRAP, "\n", locale);
        }
        return s;
    }

    /**
     * Returns the label for the corrective action text, localized to the specified locale.
     * @param locale the desired locale.
     * @return the corrective action text label.
     */
    public static String getCorrectiveActionLabel(Locale locale) {
        MxResourceBean rb = new MxResourceBean(locale, "MxPortal");
        return rb.get("error.corrective-action");
    }
    
    /**
     * Gets the corrective action text, word wrapped and labeled as required.
     * @param szCorrectiveAction the exception's corrective action text.
     * @param locale the desired locale.
     * @return the formatted string.
     */
    public static String getCorrectiveAction(String szCorrectiveAction, Locale locale) {
        String s = null;
        // Returns null, not "", when there is no corrective action text.
        if ( (szCorrectiveAction != null) && (szCorrectiveAction.length() != 0) ) {
            s = getCorrectiveActionLabel(locale) + szCorrectiveAction;
            s = getWrappedString(s, LINE_WRAP, "\n", locale);
        }
        return s;
    }

    /**
     * Write the error message into a Writer
     * as javascript code.  The code is delimited with
     * <script>...</script> tags if the bTags
     * parameter is set to INCLUDE_TAGS.
     *
     * @param out the specified output Writer.
     * @param szMessage the main message.
     * @param szRootCause the root cause text, if any.
     * @param szCorrectiveAction the corrective action text, if any.
     * @param locale the desired locale.
     * @param bTags whether or not to include <script> tags.
     * @throws java.io.IOException
     */
    public static void dumpScript(Writer out, String szMessage, String szRootCause, String szCorrectiveAction, Locale locale, boolean bTags) throws java.io.IOException {
        if (bTags) {
            out.write("<script>");
        }
        String s = getCompleteMessage(szMessage, szRootCause, szCorrectiveAction, locale);
        // The message is escaped for JavaScript because it is embedded in a single-quoted alert
        // string.
        out.write("alert('" + MxHtmlUtil.encodeJScriptEntities(s) + "');");
        if (bTags) {
            out.write("</script>\n");
        } else {
            out.write("\n");
        }
    }
    
    /**
     * Write the error message into a Writer
     * as javascript code.  The code is delimited with
     * <script>...</script> tags if the bTags
     * parameter is set to INCLUDE_TAGS.
     *
     * @param out the specified output Writer.
     * @param msg the object, usually a Throwable, whose text
     *   description will be written into the specified Writer.
     * @param locale the desired locale.
     * @param bTags whether or not to include <script> tags.
     * @throws java.io.IOException
     */
    public static void dumpScript(Writer out, final Object msg, Locale locale, boolean bTags) throws java.io.IOException {
        // A null object still writes an alert, using the localized unknown-error message.
        if (msg == null) {
            dumpScript(out, null, null, null, locale, bTags);
        }
        else if (msg instanceof MxException) {
            final MxException e = (MxException)msg;
            dumpScript(out, e.getLocalizedMessage(locale), e.getRootCauseText(locale), e.getCorrectiveAction(locale), locale, bTags);
        }
        else {
            dumpScript(out, msg.toString(), null, null, locale, bTags);
        }
    }
    
    /**
     * Write the error message into a Writer
     * as html code.
     *
     * @param out the specified output Writer.
     * @param szMessage the main message.
     * @param szRootCause the root cause text, if any.
     * @param szCorrectiveAction the corrective action text, if any.
     * @param locale the desired locale.
     * @throws java.io.IOException
     */
    public static void dumpHtml(Writer out, String szMessage, String szRootCause, String szCorrectiveAction, Locale locale) throws java.io.IOException {
        String s = getCompleteMessage(szMessage, szRootCause, szCorrectiveAction, locale);
        // Newlines become HTML line breaks so the wrapped lines survive in the page.
        out.write(MxHtmlUtil.encodeHtmlEntities(s, MxHtmlUtil.CONVERT_NEWLINES));
    }
    
    /**
     * Write the error message into a Writer as HTML code.
     *
     * @param out the specified output Writer.
     * @param msg the object, usually a Throwable, whose text
     *   description will be written into the specified Writer.
     * @param locale the desired locale.
     * @throws java.io.IOException
     */
    public static void dumpHtml(Writer out, final Object msg, Locale locale) throws java.io.IOException {
        if (msg == null) {
            dumpHtml(out, null, null, null, locale);
        }
        else if (msg instanceof MxException) {
            final MxException e = (MxException)msg;
            dumpHtml(out, e.getLocalizedMessage(locale), e.getRootCauseText(locale), e.getCorrectiveAction(locale), locale);
        }
        else {
            dumpHtml(out, msg.toString(), null, null, locale);
        }
    }
    
    /**
     * Write the error message into a PrintStream.
     *
     * @param out the specified PrintStream.
     * @param szMessage the main message.
     * @param szRootCause the root cause text, if any.
     * @param szCorrectiveAction the corrective action text, if any.
     * @param locale the desired locale.
     */
    public static void print(PrintStream out, String szMessage, String szRootCause, String szCorrectiveAction, Locale locale) {
        // The stream is wrapped in the platform default encoding; the writer is flushed but never
        // closed, so the caller's stream stays open.
        OutputStreamWriter osw = new OutputStreamWriter(out);
        try {
            print(osw, szMessage, szRootCause, szCorrectiveAction, locale);
            osw.flush();
        } catch (Throwable e) {
        }
    }

    /**
     * Write the error message into a PrintStream.
     *
     * @param out the specified PrintStream.
     * @param msg the object, usually a Throwable, whose text
     *   description will be written into the specified Writer.
     * @param locale the desired locale.
     */
    public static void print(PrintStream out, final Object msg, Locale locale) {
        OutputStreamWriter osw = new OutputStreamWriter(out);
        try {
            print(osw, msg, locale);
            osw.flush();
        } catch (Throwable e) {
        }
    }

    /**
     * Write the error message into a Writer.
     *
     * @param out the specified java.io.Writer.
     * @param szMessage the main message.
     * @param szRootCause the root cause text, if any.
     * @param szCorrectiveAction the corrective action text, if any.
     * @param locale the desired locale.
     */
    public static void print(Writer out, String szMessage, String szRootCause, String szCorrectiveAction, Locale locale) throws IOException {
        out.write(getCompleteMessage(szMessage, szRootCause, szCorrectiveAction, locale));
        out.write("\n");
    }
    
    /**
     * Write the error message into a Writer.
     *
     * @param out the specified java.io.Writer.
     * @param msg the object, usually a Throwable, whose text
     *   description will be written into the specified Writer.
     * @param locale the desired locale.
     */
    public static void print(Writer out, final Object msg, Locale locale) throws IOException {
        if (msg == null) {
            print(out, null, null, null, locale);
        }
        else if (msg instanceof MxException) {
            final MxException e = (MxException)msg;
            print(out, e.getLocalizedMessage(locale), e.getRootCauseText(locale), e.getCorrectiveAction(locale), locale);
        }
        else {
            print(out, msg.toString(), null, null, locale);
        }
    }
    
    /**
     * Returns the output character width of the specified character.
     * 
     * @param ch the specified character.
     * @return 2 for double-width characters, 1 for others.
     */
    public static int getCharWidth(char ch) {
        // Everything below U+1100 counts as single width, which skips the range checks for Latin
        // text.
        if (ch < '\u1100') {
            return 1;
        }
        // Double-width ranges cover Hangul Jamo, CJK, Hangul syllables, compatibility ideographs
        // and full-width forms; U+303F is singled out as single width.
        if ( (ch <= '\u115f') || (ch == '\u2329') || (ch == '\u232a') ) {
            return 2;
        }
        if ( (ch >= '\u2e80') && (ch <= '\ua4cf') && (ch != '\u303f') ) {
            return 2;
        }
        if ( (ch >= '\uac00') && (ch <= '\ud7a3') ) {
            return 2;
        }
        if ( (ch >= '\uf900') && (ch <= '\ufaff') ) {
            return 2;
        }
        if ( (ch >= '\ufe30') && (ch <= '\ufe6f') ) {
            return 2;
        }
        if ( (ch >= '\uff00') && (ch <= '\uff60') ) {
            return 2;
        }
        if ( (ch >= '\uffe0') && (ch <= '\uffe6') ) {
            return 2;
        }
        return 1;
    }
    
    /**
     * Returns the number of output characters required by the specified string.
     * 
     * @param s the string for which to get a length.
     * @return the number of output characters.
     */
    public static int getStringWidth(String s) {
        int n = 0;
        // Counts UTF-16 chars, so a surrogate pair counts as 2, one for each half.
        for (int i = 0; i < s.length(); i++) {
            n += getCharWidth(s.charAt(i));
        }
        return n;
    }
    
    /**
     * This method performs simple word wrapping
     *
     * @param text the string to be word wrapped
     * @param width the maximum width of output lines
     * @param newLine the new line separater string (i.e. "\n")
     * @return the wrapped string
     */
    public static String getWrappedString(String text, int width, String newLine, Locale locale) {
        StringBuffer result = new StringBuffer( text.length() );
        BreakIterator iter = BreakIterator.getLineInstance(locale);
        iter.setText(text);

        // i marks the start of the current output line
        int i = 0;
        for (int n = iter.next(); n != BreakIterator.DONE;
             n = iter.next())
        {
            // When the text since the line start reaches the width, the line ends at the previous
            // break point. A single word at least as wide as the width still becomes its own
            // over-long line.
            if (getStringWidth(text.substring(i, n)) >= width) {
                int p = i;
                // previous() steps back to the last break that fits; next() restores the iterator
                // so the loop goes on from n.
                i = iter.previous();
                iter.next();
                
                // A separator goes only between lines, never before the first one.
                if (result.length() > 0) {
                    result.append(newLine);
                }
                result.append(text.substring(p, i).trim());
            }
        }
        if (result.length() > 0) {
            result.append(newLine);
        }
        // The rest after the last break becomes the final line; an empty text gives "".
        result.append( text.substring(i).trim() );
        return result.toString();
    }

}
