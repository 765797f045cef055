package com.hp.mx.portal.ui;

import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxStringFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.MissingResourceException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * Provides subclasses with methods and objects that can be useful for handling the
 * business logic of the MX Ui.
 */
public class MxBean {
    
    /**
     * Shared debug switch for every MxBean instance.
     */
    private static final DebugSubsystem myDebug = new DebugSubsystem(MxBean.class, "Debug setting for the MxBean");
    /**
     * List of error messages. It is accessed by getErrorMessageList().
     */
    protected ArrayList errorMessageList = new ArrayList();

    
    /**
     * The MxLoginBean is here for subclasses to access
     */
    protected MxLoginBean myLoginBean = null;
    
    /**
     * The MxResourceBean is here to aid subclasses that want to load localized resource strings
     */
    protected MxResourceBean myResourceBean = null;
    
    /**
     * Holds only this class's own strings, so its error texts exist even when the subclass
     * resource file is missing.
     */
    private MxResourceBean myPrivateResourceBean = null;
    

    /**
     * Returns the list of pending error messages.
     */
    public ArrayList getErrorMessageList() { return errorMessageList; }

    /**
     * Replaces the list reference itself; a null argument makes later add, clear and size calls
     * throw.
     */
    public void setErrorMessageList(ArrayList errorMessageList) { this.errorMessageList = errorMessageList; }

    /**
     * Initialize the MxBean and resource bean.
     */
    public void initialize(MxLoginBean loginBean, String resourceFileName) {
        // Brackets the method in debug enter and exit traces.
        final String METHOD_NAME = "[MxBean] initialize()";
        myDebug.enter(METHOD_NAME);

        myLoginBean = loginBean;

        // create the private resource bean, which contains resources for only this MxBean
        try {
            // Loaded first so a missing subclass file below can still be reported with a localized
            // message.
            myPrivateResourceBean = new MxResourceBean();
            myPrivateResourceBean.init(loginBean.getLocale(), "MxBean");
        } catch (MissingResourceException ex) {
            // The MxBean file itself is missing, so the message cannot be localized and is given
            // in English.
            addErrorMessage("MxBean cannot find resource file.");
            System.out.println("[MxBean] initialize() cannot find the MxBean resource file" + ex);
        }

        // Create the resource bean, which contains resources for any descendant MxBeans
        try {
            // A missing file leaves myResourceBean assigned but not initialized; a later
            // getResourceString call then behaves as MxResourceBean does uninitialized.
            myResourceBean = new MxResourceBean();
            myResourceBean.init(loginBean.getLocale(), resourceFileName);
        } catch (MissingResourceException ex) {
            // The private bean object always exists here, but its lookup may fail if its own init
            // failed above.
            if(myPrivateResourceBean != null){
                addErrorMessage(myPrivateResourceBean.getString("bean.error.cannotFindResourceFile"));
            }
            System.out.println("[MxBean] initialize() cannot find the resource file " + resourceFileName + "\n" + ex);
        }

        myDebug.exit(METHOD_NAME);

    }

    /**
     * Initialize the MxBean with an externally supplied MxResourceBean.
     * This avoids instantiating another, redundant, MxResourceBean.
     */
    public void initialize(MxLoginBean loginBean, MxResourceBean resourceBean) {
        // Takes the resource bean as given and does not create the private bean, so errors are not
        // localized through it.
        final String METHOD_NAME = "[MxBean] initialize()";
        myDebug.enter(METHOD_NAME);

        myLoginBean = loginBean;
        myResourceBean = resourceBean;

        myDebug.exit(METHOD_NAME);
    }


    /**
     * Adds a message to the list.
     */
    public void addErrorMessage(String errorMessage) {
        // Messages accumulate until clearAllErrorMessages; duplicates are kept.
        errorMessageList.add(errorMessage);
    }


    /**
     * Clears the error list.
     */
    public void clearAllErrorMessages() { errorMessageList.clear(); }


    /**
     * Dump the list to System.out.
     */
    public void displayErrorMessages() {
        // Writes to System.out rather than the page.
        Iterator i = errorMessageList.iterator();
        while (i.hasNext()) {
            System.out.println((String) i.next());
        }
    }

    /**
     * Test whether the error message list is empty.
     * Return true iff there is at least one error message pending.
     */
    public boolean hasErrorMessages() {
        // True when at least one message is pending.
        return errorMessageList.size() > 0;
    }

    /**
     * Displays error messages in HTML; the style name is ignored.
     * Use displayErrorMessagesInHtml(JspWriter out) instead.
     */
    public void displayErrorMessagesInHtml(JspWriter out, String styleName) {
        // styleName is ignored; output always uses the errorTextBold class.
        displayErrorMessagesInHtml(out);
    }

    /**
     * Displays error messages in HTML.
     * This does NOT maintain the newlines characters in the error message.
     */
    public void displayErrorMessagesInHtml(JspWriter out) {
        // Writes nothing when the list is empty; write failures are logged to System.out and not
        // rethrown.
        try {
            if (hasErrorMessages()) {
                out.println("<div class=\"errorTextBold\"><ul>");
                Iterator i = errorMessageList.iterator();
                while (i.hasNext()) {
                    out.print("<li>");
                    // Each message is HTML-encoded before output.
                    out.print(MxHtmlUtil.encodeHtmlEntities((String) i.next()));
                    out.println("</li>");
                }
                out.println("</ul></div>");
                out.println("<BR>");
            }
        } catch (IOException ex) {
            System.out.println("[MxBean] Error writing error messages to output\n" + ex);
        }
    }

    /**
     * Displays error messages in HTML, maintaining new line charaters in the error message.
     * This method calls MxHtmlUtil.encodeHtmlEntities(String,boolean) with the second argument set to true.
     * @see com.hp.mx.html.core.MxHtmlUtil
     */
    public void displayErrorMessagesInHtmlWithNewLines(JspWriter out) {
        try {
            if (hasErrorMessages()) {
                out.println("<div class=\"errorTextBold\"><ul>");
                Iterator i = errorMessageList.iterator();
                while (i.hasNext()) {
                    out.print("<li>");
                    // The true argument keeps the newlines in each message.
                    out.print(MxHtmlUtil.encodeHtmlEntities((String) i.next(), true));
                    out.println("</li>");
                }
                out.println("</ul></div>");
                out.println("<BR>");
            }
        } catch (IOException ex) {
            System.out.println("[MxBean] Error writing error messages to output\n" + ex);
        }
    }

    /**
     * Convenience method to get a label from the resource bean.
     * The label retrieved is the one associated with the handle in the MxResourceBean's resource bundle.
     * If no such handle is found, the handle is returned as a result.
     */
    public String getResourceString(String resourceLabel) {
        // Falls back to the label itself, so a missing key shows its handle rather than null.
        return myResourceBean.getString(resourceLabel, resourceLabel);
    }

    /**
     * Convenience method to get a label from the resource bean.
     * The label retrieved is the one associated with the handle in the MxResourceBean's resource bundle.
     * If no such handle is found, the defaultRetVal is returned as a result.
     */
    public String getResourceString(String resourceLabel, String defaultRetVal) {
        return myResourceBean.getString(resourceLabel, defaultRetVal);
    }

    /**
     * Get the value stored in a JSP form parameter, or "" if there is none.
     * This method is analogous to request.getParameter()
     */
    public String getParam(HttpServletRequest request, String param) {
        // Maps a missing parameter to "" so JSPs can print or compare without a null check.
        if (request.getParameter(param) == null)
            return "";
        return request.getParameter(param);
    }

    /**
     * Get the values stored in a JSP form parameter (and delimit them by commas if there are multiple values).
     * This method is analogous to request.getParameterValues()
     * @see #getParamValues(HttpServletRequest, String, String)
     */
    public String getParamValues(HttpServletRequest request, String param) {
        return getParamValues(request, param, ", ");
    }

    /**
     * Get the values stored in a JSP form parameter (and delimit them by the supplied delimiter if there are multiple values).
     * This method is analogous to request.getParameterValues()
     * @see #getParamValues(HttpServletRequest, String)
     */
    public String getParamValues(HttpServletRequest request, String param, String delimiter) {

        // Joins values with the delimiter, e.g. a=1&a=2 with ", " yields "1, 2"; a missing
        // parameter yields "".
        String[] values = request.getParameterValues(param);

        if (values == null) {
            return "";
        }

        int listLength = values.length;
        StringBuffer result = new StringBuffer();

        for (int x = 0; x < listLength; x++) {
            result.append(values[x]);
            if (x < (listLength - 1)) {
                result.append(delimiter);    // only add after all but last item
            }

        }
        return result.toString();
    }

    /**
     * Determine if the request contains a parameter:value pair.
     * Returns true iff the parameter, param, has a value equal to test.
     * Used (for example) to see if a select box or set of check boxes has a given value selected.
     */
    public boolean requestContains(HttpServletRequest request, String param, String test) {
        // Matches any one of several values, as for multi-select lists and checkbox groups.
        String[] rp = request.getParameterValues(param);
        if (rp == null) {
            return false;
        }

        for (int i = 0; i < rp.length; i++) {
            // test must not be null; it is the receiver of equals.
            if (test.equals(rp[i])) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns "checked" iff for this request the parameter values contain "test", otherwise "".
     * This method is used on forms, on load.
     */
    public String isChecked(HttpServletRequest request, String param, String test) {
        // Returns an HTML attribute word, so the result can go straight inside an input tag.
        if (requestContains(request, param, test)) {
            return "checked";
        } else {
            return "";
        }
    }


    /**
     * Returns "selected" iff for this request the parameter values contain "test", otherwise "".
     * This method is used on forms, on load.
     */
    public String isSelected(HttpServletRequest request, String param, String test) {
        if (requestContains(request, param, test)) {
            return "selected";
        } else {
            return "";
        }
    }



    /**
     * Peeks at all the parameters of a JSP form and send them to a stream in a formatted HTML table.
     * If multiple values, they are included as comma separated string. This method is meant for debugging only.
     */
    public void displayJspParamsHtml(HttpServletRequest request, JspWriter out) throws IOException {
        
        out.println("<table border=\"0\" cellspacing=\"0\" cellpadding=\"2\" class=\"debugTable\">");
        out.println("<tr>");
        out.println("    <td colspan=\"2\" class=\"debugTableHeader\"><div align=\"center\">JSP PARAMETERS</div></td>");
        out.println("</tr>");

        // Names and values are HTML-encoded; an empty joined value is replaced so the cell keeps
        // its height.
        Enumeration pNames = request.getParameterNames();
        while (pNames.hasMoreElements()) {
            String param = (String) pNames.nextElement();
            out.println("<tr class=\"debugTableRow\">");
            out.println("    <td class=\"debugTablePropertyCell\">" + MxHtmlUtil.encodeHtmlEntities(param) + "</td>");
            out.println("    <td class=\"debugTableValueCell\">" + fixBlankHtmlString(MxHtmlUtil.encodeHtmlEntities(getParamValues(request, param))) + "</td>");
            out.println("</tr>");
        }

        out.println("</table>");
    }


    /**
     * Peeks at all the parameters of a JSP form and send them to System.out.
     * If multiple values, they are included as comma separated string.
     * This method is meant for debugging only.
     */
    public void displayJspParamsToConsole(HttpServletRequest request) {
        System.out.println("JSP PARAMETERS");

        Enumeration pNames = request.getParameterNames();
        while (pNames.hasMoreElements()) {
            String param = (String) pNames.nextElement();
            // Console output is not escaped.
            System.out.println("    " + param + "=" + getParamValues(request, param));
        }
    }


    /**
     * Converts special characters so that they won't appear as HTML markup.
     *
     * This is useful, for example, if you want to display the contents of a string in a web browser, where certain HTML markup characters have special meaning (such as the less-than and greater-than symbols).
     * Delegates to com.hp.mx.utilities.MxStringFormatter
     *
     * @param s the string to make HTML safe
     * @return the HTML-safe version of s
     */
    public String htmlSafe(String s) {
        // turns the given string into an HTML safe version
        return MxStringFormatter.htmlSafe(s);
    }


    /**
     * Utility methods for handling the debug table and debug table rows on the bottom of JSPs
     * Generates the opening line of the table
     * @param out the JspWriter through which the HTML will be sent to the stream.
     * @param tableTitle the title shown in the table header
     */
    public void debugTableStart(JspWriter out, String tableTitle) throws IOException {
        out.println("<table border=\"0\" cellspacing=\"0\" cellpadding=\"2\" class=\"debugTable\">");
        out.println("<tr>");
        // The title and row values are written unescaped, so callers must encode any untrusted
        // text.
        out.println("    <td colspan=\"2\" class=\"debugTableHeader\"><div align=\"center\">" + tableTitle + "</div></td>");
        out.println("</tr>");
    }

    /**
     * Generates each row in the table, most likely called in a loop
     * @param out
     * @param memberName
     * @param memberValue
     */
    public void displayDebugTableRow(JspWriter out, String memberName, String memberValue) throws IOException {
        // memberName and memberValue are written unescaped.
        out.println("<tr class=\"debugTableRow\">");
        out.println("    <td class=\"debugTablePropertyCell\">" + memberName + "</td>");
        out.println("    <td class=\"debugTableValueCell\" style=\"color:red\">" + memberValue + "</td>");
        out.println("</tr>");
    }


    /**
     * Generates the closing line of the table
     * @param out
     */
    public void debugTableFinish(JspWriter out) throws IOException {
        out.println("</table>");
    }


    /**
     * Use this method for handling an exception thrown by someone else.
     * Examine the stack trace to see where the exception is thrown and print it out
     * @param e the caught exception
     * @param theClass the class that caught the exception
     */
    public static void printExceptionInfo(Throwable e, Class theClass) {

        // get some common information, such as the package name and class name
        String szClassName = theClass.getName();
        // The package may be null for classes without one; the +1 also removes the dot, e.g.
        // com.x.Foo becomes Foo.
        Package pkg = theClass.getPackage();
        if (pkg != null && pkg.getName().length() > 0) {
            // This class is in a package.  We actually want to trim off the
            // package name and just keep the class so that the log is more readable.
            // Compute the substring.
            szClassName = szClassName.substring(pkg.getName().length() + 1);
        }
        
        // construct a debug stream
        DebugSubsystem logger = new DebugSubsystem(theClass);
        // always start with an error message
        logger.panic(e.toString());
        // Always logs the exception text first; an empty trace ends there without calling
        // logger.exception.
        StackTraceElement[] stack = e.getStackTrace();
        if (stack.length == 0) {
            return;  // no trace, we are finished
        }
        
        // search for the calling class and method
        String szClass = theClass.getName() + ".";
        boolean bTopPrinted = false;
        // The first frame belonging to theClass is logged as the catch point.
        for (int i = 0; i < stack.length; i++) {
            // first line in stack is where it was thrown, skip until
            // we find class
            String szOne = stack[i].toString();
            if (szOne.indexOf(szClass) >= 0) {
                // this is our class
                logger.panic("  Caught at: " + szOne);
                // If the catch frame is frame 0, a separate throw line would repeat it.
                if (i == 0) {
                    // the catching frame is also the throwing frame
                    bTopPrinted = true;
                }
                break;
            }
        }
        if (!bTopPrinted) {
            // Only printed when frame 0 is not the catching class, or when that class is absent
            // from the trace.
            logger.panic("  Thrown at: " + stack[0]);
        }
        logger.exception(e);
        
    }

    public static void jspInit(HttpServletRequest request, HttpServletResponse response)
    {
        MxHtmlUtil.jspInit(request, response);
    }

    /**
     * Required to prevent null strings from causing HTML spacing anomolies.
     * The string "&nbsp;" replaces null strings and empty strings
     */
    protected String fixBlankHtmlString(String stringToFix) {
        // Replaces null or empty with &nbsp; so an empty table cell does not collapse.
        String newString = stringToFix;
        if (newString == null || newString.equals("")) {
            newString = "&nbsp;";    // replace null strings and empty strings with a blank so html doesn't mess up its resize
        }
        return newString;
    }

}
