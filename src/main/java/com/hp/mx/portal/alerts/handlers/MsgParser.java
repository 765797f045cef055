package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.portal.ui.MxDateAndTime;

import java.util.Calendar;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Translates one token of an email or pager message (see MsgTokenizer) into its text:
 * <ul>
 * <li>an alert keyword gives "Label: value" for the alert: NOTICE_ID, NOTICE_TYPE_STR,
 * NOTICE_SEVERITY, NOTICE_STATE, DEVICE, GENERATED, FIXED, COMPLETED, ASSIGNED_TO,
 * COMMENTS;</li>
 * <li>for a trap, TRAP_NAME, ENTERPRISE_OID, MIB_NAME and VARBINDS (one "name: value" line
 * each) give the trap's data;</li>
 * <li>any other token is text, in which $1, $2, ... stand for the values of the trap's
 * variable bindings.</li>
 * </ul>
 * A keyword whose value the alert does not have gives "".
 */
public class MsgParser
{
    private static final String BUNDLE = "com.hp.mx.portal.alerts.handlers.MsgParser";

    /**
     * Returns null for a null token and "" for a keyword with no value, so no bare "Label: " is
     * written. VARBINDS comes back without a label because its lines carry their own names. Any
     * other text comes back untrimmed, with $n replaced.
     */
    public String parseToken(String szToken, AlertObject notice, TrapDisplayObject trap, Locale locale)
    {
        if (szToken == null)
            return null;
        // Keywords are matched trimmed and case-sensitively, so " DEVICE " is a keyword but
        // "device" is text.
        String szKey = szToken.trim();
        String szValue = getKeywordValue(szKey, notice, trap, locale);
        // Not a keyword: the original token, spaces included, goes through $n substitution.
        if (szValue == null)
            return substituteVarbinds(szToken, trap);
        if (szValue.length() == 0)
            return "";
        if (szKey.equals("VARBINDS"))
            return szValue;
        return getLabel(szKey, locale) + ": " + szValue;
    }

    /** The value of a keyword ("" when the alert has none), or null when it is no keyword. */
    protected String getKeywordValue(String szKey, AlertObject notice, TrapDisplayObject trap, Locale locale)
    {
        // notice must not be null, because every alert keyword reads from it.
        if (szKey.equals("NOTICE_ID"))
            return notice.getAlertId() == null ? "" : notice.getAlertId().toString();
        if (szKey.equals("NOTICE_TYPE_STR"))
        {
            AlertTypeObject type = notice.getAlertTypeObj();
            return type == null ? "" : nonNull(type.getShortDescription());
        }
        if (szKey.equals("NOTICE_SEVERITY"))
            return notice.getSeverity() == null ? "" : notice.getSeverity().getNoticeSeverityStr(locale);
        if (szKey.equals("NOTICE_STATE"))
            return String.valueOf(notice.getState());
        if (szKey.equals("DEVICE"))
        {
            MxNode device = notice.getDevice();
            return device == null ? "" : nonNull(device.getNetworkName());
        }
        if (szKey.equals("GENERATED"))
            return formatTime(notice.getGenerated(), locale);
        if (szKey.equals("FIXED"))
            return formatTime(notice.getClearedTime(), locale);
        if (szKey.equals("COMPLETED"))
            return formatTime(notice.getCompleted(), locale);
        if (szKey.equals("ASSIGNED_TO"))
            return nonNull(notice.getAssignedTo());
        if (szKey.equals("COMMENTS"))
            return nonNull(notice.getComments());
        // Trap keywords are tried only after the alert keywords, so those work without a trap.
        // With no trap, TRAP_NAME and the rest fall through as plain text.
        if (trap == null)
            return null;
        if (szKey.equals("TRAP_NAME"))
            return nonNull(trap.getTrapName());
        if (szKey.equals("ENTERPRISE_OID"))
            return nonNull(trap.getEnterpriseOid());
        if (szKey.equals("MIB_NAME"))
            return nonNull(trap.getMibName());
        if (szKey.equals("VARBINDS"))
        {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < trap.getTrapVbCount(); i++)
            {
                // The newline goes only between lines: two bindings give "a: 1\nb: 2". No bindings
                // give "", and the token is dropped.
                if (buf.length() > 0)
                    buf.append('\n');
                buf.append(nonNull(trap.getTrapVbName(i))).append(": ").append(nonNull(trap.getTrapVbValue(i)));
            }
            return buf.toString();
        }
        return null;
    }

    /** Replaces $n (n from 1) by the value of the trap's n-th variable binding. */
    protected String substituteVarbinds(String szText, TrapDisplayObject trap)
    {
        if (trap == null || szText.indexOf('$') < 0)
            return szText;
        StringBuffer buf = new StringBuffer();
        int i = 0;
        while (i < szText.length())
        {
            char ch = szText.charAt(i);
            int j = i + 1;
            // All following digits are read, so "$12" means binding 12, not binding 1 followed by
            // "2".
            while (ch == '$' && j < szText.length() && Character.isDigit(szText.charAt(j)))
                j++;
            // An index outside 1..count keeps its text, so "$0", or "$9" with three bindings,
            // stays literal. A "$" with no digits is copied as is.
            if (ch == '$' && j > i + 1)
            {
                int n = Integer.parseInt(szText.substring(i + 1, j));
                buf.append(n >= 1 && n <= trap.getTrapVbCount() ? nonNull(trap.getTrapVbValue(n - 1)) : szText.substring(i, j));
                i = j;
            }
            else
            {
                buf.append(ch);
                i++;
            }
        }
        return buf.toString();
    }

    private String getLabel(String szKey, Locale locale)
    {
        try
        {
            // A missing bundle or key falls back to the keyword itself, as in "DEVICE: host".
            return ResourceBundle.getBundle(BUNDLE, locale == null ? Locale.getDefault() : locale).getString(szKey);
        }
        catch (MissingResourceException e)
        {
            return szKey;
        }
    }

    private static String formatTime(Calendar time, Locale locale)
    {
        if (time == null)
            return "";
        return new MxDateAndTime(locale == null ? Locale.getDefault() : locale, time.getTime()).getDateTimeStringSIMFormat();
    }

    private static String nonNull(String sz)
    {
        return sz == null ? "" : sz;
    }
}
