package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxStatusIcon;

import java.util.Locale;

/**
 * The status text of jobs and job targets in the task and job tables: the localized state,
 * after its status icon when images are wanted (as "&lt;html&gt;" text, which the tables show as
 * HTML).
 */
public class MxStatus
{
    private MxTaskAndJobResourceBundle myRB;
    private Locale myLocale;

    public MxStatus(Locale locale)
    {
        // A null locale falls back to the JVM default, so the job labels and the bundle for target
        // labels always use the same locale.
        myLocale = locale == null ? Locale.getDefault() : locale;
        myRB = new MxTaskAndJobResourceBundle(myLocale);
    }

    /** The status of a job; "" for no state. */
    public String getJobStatus(MxJobState_t state, boolean bImages)
    {
        if (state == null)
            return "";
        return format(state.getIcon(), state.getLabel(myLocale), bImages);
    }

    /** The status of a target of a job; "" for no state. */
    public String getTargetStatus(MxTargetState_t state, boolean bImages)
    {
        if (state == null)
            return "";
        // The key is "STATUS_" plus the state's text in upper case. A key missing from the bundle
        // comes back as the key itself.
        String szLabel = myRB.getString("STATUS_" + state.toString().toUpperCase());
        return format(getTargetIcon(state).getIcon(), szLabel, bImages);
    }

    /** Normal while running or done, informational when skipped or cancelled, critical when failed. */
    static MxStatusIcon getTargetIcon(MxTargetState_t state)
    {
        // Failed, killed and aborted targets share the critical icon. Every state not named in
        // this method gets the normal icon.
        if (state.equals(MxTargetState_t.FAILED) || state.equals(MxTargetState_t.KILLED)
                || state.equals(MxTargetState_t.ABORTED))
            return MxStatusIcon.CRITICAL;
        if (state.equals(MxTargetState_t.CANCELLED) || state.equals(MxTargetState_t.SKIPPED))
            return MxStatusIcon.INFORMATIONAL;
        return MxStatusIcon.NORMAL;
    }

    private static String format(String szIcon, String szLabel, boolean bImages)
    {
        // Without images the label is returned unencoded, as plain text.
        if (!bImages)
            return szLabel;
        // The label is entity-encoded because the tables show this string as HTML.
        return "<html><img src='" + szIcon + "' border='0' align='middle'>&nbsp;"
                + MxHtmlUtil.encodeHtmlEntities(szLabel) + "</html>";
    }
}
