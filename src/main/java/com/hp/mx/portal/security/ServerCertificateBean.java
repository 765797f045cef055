/*
 * Backs the server-certificate JSP pages. It shows the current certificate's subject or issuer and
 * its validity period, writes an edit form and client-side validation script, and turns submitted
 * form values or an uploaded file into calls on the default MxKeystore. The resource bundle starts
 * null, so a page must call initBean or getResBundles before any method that reads resource
 * strings. Keystore calls return an int that is 0 on success; a nonzero code becomes a localized
 * message, usually with a detail suffix from mapKeystoreError. Error messages are kept through the
 * inherited addErrorMessage and clearAllErrorMessages, and per-field flags are reset by
 * clearAllErrors.
 */
package com.hp.mx.portal.security;

import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxKeystore;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;

public class ServerCertificateBean extends MxBean
{
    /**
     * Selector for showCertificate; any value other than CERT_SUBJECT shows the issuer DN.
     */
    public static final int CERT_SUBJECT = 1;
    public static final int CERT_ISSUER = 2;
   
    /**
     * Character class matching any character outside the allowed set; changeServerCert rejects a
     * field when find() succeeds on it. regex_js differs only in escaping the slash.
     */
    private String regex = "[^A-Za-z0-9+_~.,()/:?' -]";
    public String regex_js = "[^A-Za-z0-9+_~.,()\\/:?' -]";
    
    private static final String RES_FILE = "com/hp/mx/portal/res/ServerCertificate";
    /**
     * Shared by all instances and created once in the static block below.
     */
    private static DebugSubsystem dbg = null;
    /**
     * Loaded once per bean, with the locale of the login bean that calls getResBundles.
     */
    private ResourceBundle resBundle = null;
    
    /**
     * Both are set only by initBean; showValidity reads loginBean for the locale and time zone, so
     * it fails and only logs if initBean was not called.
     */
    private JspWriter out;
    private MxLoginBean loginBean;
    
    // form element identifiers
    private String formIdRoot = "subject";  // id = subject + "CN" (or "O", etc...)
    /**
     * These three arrays are parallel and share one index. Index 0 is CN, which
     * showChangeCertificateForm makes read-only in modify mode. certAttrLengths supplies each
     * input's maxlength, and changeServerCert sets invalidEntry.
     */
    private String[] standardCertNameAttrs = { "CN", "O", "OU", "L", "ST", "C"  };    
    private int[] certAttrLengths = { 255, 64, 64, 128, 128, 2 };
    private boolean[] invalidEntry = { false, false, false, false, false, false };
    
    /**
     * Joins a base message to its detail text, e.g. "<import error>: <detail>".
     */
    private String messageSeparator = ": ";

    
    static
    {
         dbg = new DebugSubsystem(ServerCertificateBean.class, "jsp.serverCert");
    }

    /**
     * The bundle is loaded only on the first call, so a later call with a different login locale
     * keeps the first locale.
     */
    public void getResBundles(MxLoginBean loginBean)
    {
         if (resBundle == null)
         {
             resBundle = ResourceBundle.getBundle(RES_FILE, loginBean.getLocale());
         }
    }
    
    public ServerCertificateBean()
    {
         super();
    }

    /**
     * With showError false, a missing key yields "" rather than marker text.
     */
    public String getResString(String id) { return getResString(id, false); }
    
    /** returns resource string for input message ID; if not found, returns an error text when showError is set, else an empty string */
    public String getResString(String strID, boolean showError)
    {
         // The catch covers only a missing key; if resBundle was never loaded, the lookup throws
         // NullPointerException to the caller. Example: a missing key "x" with showError true
         // returns "string not found: x".
         String str = null;
    
         try
         {
               str = resBundle.getString(strID);
         }
         catch (MissingResourceException e)
         {
               str = (showError ? (("string not found: ") + strID) : "");
         }
    
         return str;
    }

    /**
     * Write failures are logged at level 5 and not rethrown, so a broken writer never aborts the
     * page.
     */
    public void printResString(String strID, JspWriter out, boolean showError)
    {
         String str = getResString(strID, showError);
    
         try 
         {
               out.print(str);
         } 
         catch (Throwable e) 
         {
               DebugOutput.log(dbg, 5, getClass().getName() + 
                                       ".printResString error: " + e);
         }

    }
    
    /**
     * Must run before the other page methods: it stores the writer and login bean and loads the
     * bundle with the login locale.
     */
    public void initBean(JspWriter out, MxLoginBean loginBean)
    {
         this.loginBean = loginBean;
         this.out = out;
         getResBundles(loginBean);
    }
    
    
    /**
     * Clear out any previous invalid input & error messages
     */
    public void clearAllErrors()
    {
        clearAllErrorMessages();
        for (int i = 0; i < invalidEntry.length; i++)
        {
            invalidEntry[i] = false;
        }
    }

    /**
     * Codes 8, 16, 20 and 21 map to localized details. Code 15 returns "", so only the caller's
     * base message shows. Any other code shows the raw number, e.g. 7 gives ": 7". The result
     * always starts with messageSeparator unless empty, so callers append it directly.
     */
    public String mapKeystoreError(int err)
    {
        String msg = "";
        
        switch (err)
        {
            case 8:
                msg = messageSeparator + getResString("servercert.error.keystore.export");
                break;
            case 15:
                break;
            case 16:
                msg = messageSeparator + getResString("servercert.error.keystore.chain");
                break;    
            case 20:
                msg = messageSeparator + getResString("servercert.error.keystore.mismatch");
                break;    
            case 21:
                msg = messageSeparator + getResString("servercert.error.keystore.duplicate");
                break;    
            default:
                msg = messageSeparator + err;
            break;    
        }
        return msg;
    }
    
    /**
     * Import the server certificate by uploading a local file. Every file
     * item of the multi-part form data is imported; a plain form field
     * is treated as a bad form.
     * 
     * @param request   the multi-part upload request
     * @return          an error message, or null on success
     */
    public String importServerCert(HttpServletRequest request)
    {
        // result is assigned only on failure, so it stays null only if every part succeeds. When
        // several parts fail, the last failure's message is returned.
        String result = null;
        DiskFileUpload upload = new DiskFileUpload();

        try
        {   // pull the uploaded file(s) from multi-part form data, extract & process
            List items = upload.parseRequest(request); 
            Iterator i = items.iterator();
            while (i.hasNext())
            {
                FileItem item = (FileItem)i.next();
                // Only uploaded file parts are imported; a plain form field makes the result a
                // bad-form error, but the loop still goes on to the remaining parts.
                if (!item.isFormField())
                {
                    String fieldName = item.getFieldName();
                    String fileContents = item.getString();
                    String fileName = item.getName();
                    DebugOutput.log(dbg, 10, "MULTI-PART FORM DATA (UPLOAD): fieldName=" + fieldName + "\t" + "fileName=" + fileName + "\nfileContents=" + fileContents);
                    // make sure this is a valid certificate
                    CertificateFactory cf = null;
                    // Parsing the text with an X.509 factory checks that it holds at least one
                    // certificate before the keystore sees it. Unparsable content throws, and the
                    // outer catch reports it as an upload error.
                    cf = CertificateFactory.getInstance("X.509");
                    ByteArrayInputStream bais = new ByteArrayInputStream(fileContents.getBytes());
                    BufferedInputStream bis = new BufferedInputStream(bais, 8192);
                    Collection iCert = cf.generateCertificates(bis);
                    if (iCert.isEmpty()) 
                    {
                        result = getResString("servercert.error.importcert");
                    }
                    else
                    {
                        // The keystore receives the original uploaded text, not the parsed
                        // certificates.
                        int r = MxKeystore.getDefaultKeyStore().importServerCert(fileContents);
                        if (r != 0) 
                        {
                            result = getResString("servercert.error.importcert") + mapKeystoreError(r);
                        }
                    }
                }
                else
                {
                    result = getResString("servercert.error.importcert") + messageSeparator + getResString("servercert.error.importcert.badform");
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, from request parsing, certificate parsing or the keystore call, stops
            // the whole loop. Later parts are not processed, and the upload error message replaces
            // any earlier one.
            DebugOutput.log(dbg, 0, "[serverCertificateBean] Error uploading file\n" + e);
            result = getResString("servercert.error.importcert") + messageSeparator + getResString("servercert.error.importcert.fileupload");
        } 
        
        return result;
    }

    /**
     * Masks special keytool characters for use as CN, OU, O, etc... values
     * in certificate DN string creation.
     * 
     * @param dn    the value to mask
     * @return      the value with '+' and ',' escaped
     */
    private String keytoolSafeThis(String dn)
    {
        // The allowed-character regex admits '+' and ',', which would otherwise split or extend
        // the DN. Each one is prefixed with a backslash. Example: "A+B, Inc" becomes "A\+B\, Inc".
        // The replacement strings double the backslash because replaceAll treats a single one as
        // an escape.
        String rx1 = "\\+";
        String rep1 = "\\\\+";
        String rx2 = ",";
        String rep2 = "\\\\,";
        String safe = dn.replaceAll(rx1, rep1);
        safe = safe.replaceAll(rx2, rep2);
        return safe;
    }

    /**
     * Encodes text for output inside HTML element content or quoted attributes.
     */
    private static String escapeHtml(String text)
    {
        // A null value renders as an empty string, so callers need no null check.
        if (text == null)
            return "";
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            switch (ch)
            {
                // Covers the five characters that can end element text or a single- or
                // double-quoted attribute; every other character passes through unchanged.
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(ch);
            }
        }
        return sb.toString();
    }
    
    /**
     * Create a new self-signed certificate or modify an existing self-signed certificate.
     * 
     * @param request       used to extract relevant parameters
     * @param jsp           JspWriter (unused)
     */
    public void changeServerCert(HttpServletRequest request, JspWriter jsp)
    {
        // Resets the flags and messages first, so only this submission's errors are reported.
        clearAllErrors();
        
        StringBuffer subject = new StringBuffer();
        String value;

        boolean badParameter = false;

        // Generate regex pattern
        Pattern pattern = Pattern.compile(regex);
        
        // Extract form element values into attr=value, attr=value, ... certificate string
        for (int c = 0; c < standardCertNameAttrs.length; c++)
        {
            // Field names are "subject" plus the attribute, e.g. "subjectCN". In modify mode CN
            // comes from the hidden input written by showChangeCertificateForm.
            value = request.getParameter(formIdRoot + standardCertNameAttrs[c]);

            // All six fields are required. A missing, blank or whitespace-only value, or one with
            // any character outside the allowed set, flags that field. The loop still checks the
            // remaining fields, so every bad field is marked in one pass.
            if ((value == null) || (value.length() <= 0) || 
                 (value.trim().length() <= 0) ||         pattern.matcher(value).find())
            {
                // Empty string or invalid characters found - Don't accept them
                DebugOutput.log(dbg, 1, "[bean.serverCert] Invalid value for " + standardCertNameAttrs[c]);
                badParameter = true;
                invalidEntry[c] = true;
            }
            else
            {   // Has char(s) but are all valid ones
                subject.append(standardCertNameAttrs[c]).append("=").append(keytoolSafeThis(value)).append(",");
            }
        }
        // The keystore is called only when all fields passed, so a partial DN is never submitted.
        if (badParameter)
        {   // Errors were found parsing the data, generate error message here
            addErrorMessage( getResString("servercert.error.param.invalid") );
        }
        else
        {
            // Example: six valid fields build "CN=host,O=Org,OU=Unit,L=City,ST=State,C=US," and
            // the trailing comma is dropped here.
            if (subject.length() > 0)
            {   // need to trim last comma
                if (subject.charAt(subject.length() - 1) == ',')
                    subject.deleteCharAt(subject.length() - 1);
            }
            // Ask the keystore to modify (or create) the certificate
            int ksResult = 0;
            // A missing or unrecognised changeType counts as modify; only "new" creates a
            // certificate.
            if (isChangeTypeModify(request))
            {
                ksResult = MxKeystore.getDefaultKeyStore().modifyServerCert(subject.toString());
            }
            else
            {
                ksResult = MxKeystore.getDefaultKeyStore().createServerCert(subject.toString(), false);
            }
            if (ksResult != 0)
            {   // Didn't work, add error message
                // Unlike the other keystore callers, this appends the raw result code instead of
                // going through mapKeystoreError.
                addErrorMessage(getResString("servercert.error.keystore") + messageSeparator + ksResult);
            }
        }
    }
    
    /**
     * Generate JavaScript code that validates each form field, gives
     * focus to the first invalid one and returns the error message
     * (or null when all are valid)
     * 
     * @param jsp           JspWriter to print code
     * @param fnValidate    name of function that performs validation
     */
    public void showValidateParams(JspWriter jsp, String fnValidate)
    {
        // The output ends with "return null;", so it must be written inside a JavaScript function
        // body. For each field, the fnValidate function receives the element, and the first
        // failing field gets focus while its message is returned.
        try
        {
            for (int c = 0; c < standardCertNameAttrs.length; c++)
            {
                String param = formIdRoot + standardCertNameAttrs[c];
                jsp.println("param = document.getElementById('" + param + "');");
                // The resource text is placed inside a double-quoted script string as is, without
                // escaping.
                jsp.println("if ( !" + fnValidate +"(param)) { param.focus(); return \"" + 
                            getResString("servercert.error.param.invalid") + "\";}");
            }
            jsp.println("return null;");
        }
        catch(Exception any)
        {
        }
    }
    
    /**
     * Returns null on success, otherwise the localized CSR error plus the mapped code detail.
     */
    public String createCSR()
    {
        String msg = null;
        int result = MxKeystore.getDefaultKeyStore().createCSR(false);
        if (result != 0)
        {
            msg = getResString("servercert.error.createCSR") + mapKeystoreError(result);
        }
        return msg;
    }
    
    /**
     * Same contract as createCSR: null on success, otherwise the export error plus the mapped
     * detail.
     */
    public String export()
    {
        String msg = null;
        int result = MxKeystore.getDefaultKeyStore().exportServerCert();
        if (result != 0)
        {
            msg = getResString("servercert.error.exportcert") + mapKeystoreError(result);
        }
        return msg;
    }
    
    public void showCertificate(int which, JspWriter jsp)
    {
        StringBuffer sb = new StringBuffer();
        String dn = null;
        
        // If no certificate loads, dn stays null. The loop below then throws on dn.length(), which
        // is caught and logged, so no rows are printed.
        X509Certificate serverCert = MxKeystore.getDefaultKeyStore().getServerCertificate(false);
        if (serverCert != null)
        {
            if (which == CERT_SUBJECT) 
                dn = serverCert.getSubjectDN().getName();
            else
                dn = serverCert.getIssuerDN().getName();
            DebugOutput.log(dbg, 10, "[jsp.serverCert] Parsing cert DN: " + dn);
        }
        else
        {
            DebugOutput.log(dbg, 1, "[jsp.serverCert] Failed to load certificate.");
        }
        
        try
        {
            int attrStart = 0;
            int valueStart, valueEnd;
            // Walks the DN one "attr=value" pair at a time. Example: "CN=host, OU=Unit" first
            // takes "CN"; the next '=' is the one after OU, and the last comma before it, at index
            // 7, ends the value "host". attrStart then moves past that comma.
            while (attrStart < dn.length())
            {
                String attr = null;
                String value = "";
                String attrName = "";
                
                valueStart = dn.indexOf('=', attrStart);
                if (valueStart > attrStart)
                {   // isolate the attr= name
                    attr = dn.substring(attrStart, valueStart).trim();
                }
                if ((attr != null) && (attr.length() > 0))
                {   // show this attr, add name
                    // The label is the localized name for the lowercased attribute (empty if the
                    // key is missing) followed by the uppercased attribute in parentheses.
                    attrName = getResString("servercert.cert." + attr.toLowerCase(), false) + " (" + escapeHtml(attr.toUpperCase()) + ")";
                }
                
                valueStart++;
                valueEnd = dn.indexOf('=', valueStart);
                // Skips any '=' that has no comma between it and the value start, so an '=' inside
                // a value such as "a=b" does not cut the value short.
                while ((valueEnd != -1) && (dn.lastIndexOf(',', valueEnd) < valueStart))
                    valueEnd = dn.indexOf('=', valueEnd + 1);
                // When no further '=' exists, this is the last pair, and its value runs to the end
                // of the DN.
                if (valueEnd == -1)
                    valueEnd = dn.length();
                else
                    valueEnd = dn.lastIndexOf(',', valueEnd);
                if (valueEnd > valueStart)
                {   // strip the associated value
                    value = dn.substring(valueStart, valueEnd);
                }
                // Removes one leading and one trailing double quote, which appear around quoted DN
                // values.
                if (value.startsWith("\""))
                {   // squash
                    value = value.substring(1);
                }
                if (value.endsWith("\""))
                {   // squash
                    value = value.substring(0, value.length() - 1);
                }
                sb.append("<tr><td>");
                sb.append(attrName);
                sb.append(":</td><td>");
                sb.append(escapeHtml(value));
                sb.append("</td></tr>\n");
                
                // only show row if value was present
                if ((value != null) && (value.length() > 0))
                {
                    jsp.println(sb.toString());
                }
                sb.delete(0, sb.length());
                // When valueEnd is the DN length, this makes attrStart exceed it and ends the
                // loop.
                attrStart = valueEnd + 1;
            }
        }
        catch(Exception any)
        {
            DebugOutput.log(dbg, 5, "[jsp.serverCert] Error showing certificate data: " + any);
        }
    }

    public void showValidity(JspWriter jsp)
    {
        try
        {
            // Dates are formatted with the login bean's preferred locale and time zone; a missing
            // certificate or login bean is caught and only logged.
            X509Certificate theCert = MxKeystore.getDefaultKeyStore().getServerCertificate(false);
            Date validFrom = theCert.getNotBefore();
            Date validTo = theCert.getNotAfter();
            MxDateAndTime datFrom = new MxDateAndTime(loginBean.getLocalePreferred(), loginBean.getTimeZone(), validFrom);
            MxDateAndTime datTo = new MxDateAndTime(loginBean.getLocalePreferred(), loginBean.getTimeZone(), validTo);

            jsp.println(getResString("servercert.valid", false) + " " + datFrom.getDateAndTimeFormatString(1) + 
                        " " + getResString("servercert.to", false) + " " + datTo.getDateAndTimeFormatString(1));
        }
        catch(Exception any)
        {
            DebugOutput.log(dbg, 5, "[jsp.serverCert] Error showing cert validity period: " + any);
        }
    }

    public boolean isChangeTypeModify(HttpServletRequest req)
    {
        // Defaults to modify. Only a changeType equal to "new", ignoring case, selects creation; a
        // missing parameter is logged, and any other value is treated as modify silently.
        boolean modify = true;
        String type = req.getParameter("changeType");
        if (type != null)
        {
            if (type.equalsIgnoreCase("new"))
            {
                modify = false;
            }
        }
        else
        {
            DebugOutput.log(dbg, 1, "[jsp.serverCert] Invalid change type, defaulting to modify");
        }
        return modify;
    }
    
    /**
     * Both page-text getters follow isChangeTypeModify, so the title and instructions always match
     * the mode the form will submit.
     */
    public String getChangePageTitle(HttpServletRequest req)
    {
        if (isChangeTypeModify(req))
        {
            return getResString("servercert.modify.title");
        }
        return getResString("servercert.new.title");
    }

    public String getChangePageDescription(HttpServletRequest req)
    {
        if (isChangeTypeModify(req))
        {
            return getResString("servercert.modify.instructions");
        }
        return getResString("servercert.new.instructions");
    }

    /**
     * Extract value of certificate attribute
     * 
     * @param attr  the attribute (CN, OU, O, L, ST, C)
     * @param name  the distinguished name to parse
     * @return      the matching value or an empty string
     */   
    public String getCertAttrValue(String attr, String name)
    {
        // Takes the first occurrence of "attr=" anywhere in the name. Example: "CN=host, O=Org,
        // C=US" with attr "O" starts the value at index 11. The next '=' is at 17, and the last
        // comma before it is at 14, giving "Org". For "C" no '=' follows, so the value runs to the
        // end, giving "US".
        String attrValue = "";
        int x = name.indexOf(attr + "=");
        if (x >= 0)
        {
            x += attr.length() + 1;
            int y = name.indexOf('=', x);
            if (y < 0)
                y = name.length();
            else
                y = name.lastIndexOf(',', y);
            attrValue = name.substring(x, y);
            // Strips one surrounding double quote on each side, as showCertificate does; unlike
            // that method, an '=' inside a value is not skipped here.
            if (attrValue.startsWith("\""))
            {   // squash
                attrValue = attrValue.substring(1);
            }
            if (attrValue.endsWith("\""))
            {   // squash
                attrValue = attrValue.substring(0, attrValue.length() - 1);
            }
        }
        return attrValue;
    }

    /**
     * Display the text entry fields for the user to enter or modify values
     * for CN, OU, O, etc...
     * 
     * @param req           used to determine the change type
     * @param jsp           JspWriter to print the form
     * @param fnValidate    the name of the function to validate params
     */
    public void showChangeCertificateForm(HttpServletRequest req, JspWriter jsp, String fnValidate)
    {
        StringBuffer sb = new StringBuffer();
        boolean modify = isChangeTypeModify(req);

        // Runs outside the try block, so a failure to read the current certificate reaches the
        // caller instead of being logged.
        String subject = MxKeystore.getDefaultKeyStore().getServerCertificate(false).getSubjectDN().getName();
        
        try
        {
            // Sends the mode back with the form, so changeServerCert sees the same choice when it
            // is submitted.
            jsp.println("<input type='hidden' name='changeType' value='" + ((modify) ? "modify" : "new") + "'>");

            for (int c = 0; c < standardCertNameAttrs.length; c++)
            {
                // Each field is prefilled from the current subject DN and HTML-escaped, since it
                // is placed inside single-quoted attributes and cell text.
                String value = escapeHtml(getCertAttrValue(standardCertNameAttrs[c], subject));
                String formId = formIdRoot + standardCertNameAttrs[c];
                String attrName = getResString("servercert.cert." + standardCertNameAttrs[c].toLowerCase());
                // In modify mode CN is shown as plain text, and a hidden input with the same name
                // still submits it, so changeServerCert receives all six fields.
                if (modify && (c == 0))     // only hidden field here
                {   // Constructing hidden entry _only_ for CN value
                    sb.append("<input type='hidden' name='").append(formId).append("' id='").append(formId).append("' value='").append(value).append("'>");
                }
                sb.append("<tr><td width='25%' align='left'>").append(attrName).append(" (").append(standardCertNameAttrs[c]).append("):");
                if (modify && (c == 0))     // Can't modify CN, no editable field
                {
                    sb.append("</td><td align='left'>").append(value).append("</td></tr>");
                }
                else
                {
                    sb.append("<span class='required'>*").append("</span></td>");
                    // maxlength comes from certAttrLengths at the same index. The keypress handler
                    // is added only when fnValidate is non-empty, and here that function receives
                    // the key event rather than an element.
                    sb.append("<td align='left'><input text name='").append(formId).append("' id='").append(formId).append("' size=1 style='HEIGHT: 22px; WIDTH: 300px ' title='").append(attrName).append("' maxlength='").append(certAttrLengths[c]).append("' value='").append(value).append("'").append((fnValidate != null)&&(fnValidate.length() > 0) ? (" onKeypress='return "+fnValidate+"(event)'") : "").append("></td></tr>");
                }
                jsp.println(sb.toString());
                sb.delete(0, sb.length());
            }
        }
        catch (Exception any)
        {
            DebugOutput.log(dbg, 1, "[jsp.serverCert] error showing change certificate: " + any);
        }
        
        // Clears errors after rendering, so messages from the previous submission are shown once
        // and then dropped.
        clearAllErrors();
    }

    /**
     * Without a request, the warning defaults to the modify wording.
     */
    public void showWarning(JspWriter jsp)
    {
        showWarning(true, jsp);
    }

    public void showWarning(HttpServletRequest req, JspWriter jsp)
    {
        boolean modify = isChangeTypeModify(req);
        showWarning(modify, jsp);
    }
    
    /**
     * Writes a chain of double-quoted JavaScript string literals joined by '+'. The last piece has
     * no '+', so the output forms one script expression. The "\\n\\n" sequences become newline
     * escapes inside the script string, and the resource text is inserted without escaping.
     */
    public void showWarning(boolean modify, JspWriter jsp)
    {
        try
        {
            if (modify)
            {
                // The modify and new branches differ only in which resource strings are chosen;
                // the shared lines between them keep the same order in both modes.
                jsp.println("\"" + getResString("servercert.warning.modify_cert") + " \"+");
            }
            else
            {
                jsp.println("\"" + getResString("servercert.warning.new_cert") + " \"+");
            }
            jsp.println("\"" + getResString("servercert.warning.will_invalidate_trust") + " \"+");
            if (modify)
            {
                jsp.println("\"" + getResString("servercert.warning.hp_agents_not_affected") + "\\n\\n\"+");
            }
            else
            {
                jsp.println("\"" + getResString("servercert.warning.including_hp_agents") + "\\n\\n\"+");
            }
            jsp.println("\"" + getResString("servercert.warning.apps_using_shared_cert_also_updated") + " \"+");
            if (modify)
            {
                jsp.println("\"" + getResString("servercert.warning.with_mod_cert") + " \"+");
            }
            else
            {
                jsp.println("\"" + getResString("servercert.warning.with_new_cert_key") + " \"+");
            }
            jsp.println("\"" + getResString("servercert.warning.affect_operation") + "\\n\\n\"+");
            jsp.println("\"" + getResString("servercert.warning.restart_sim") + "\\n\\n\"+");
            jsp.println("\"" + getResString("servercert.warning.ok_cancel") + "\"");
        }
        catch(Exception any)
        {
            // Write errors are logged at level 1, which can leave the script expression
            // incomplete.
            DebugOutput.log(dbg, 1, "[jsp.serverCert] error showing warning: " + any);
        }
    }
}
