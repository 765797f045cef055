package com.hp.mx.core.jobmanager;

import com.hp.mx.core.subjects.usermanager.MxUser;

import java.io.Writer;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Abstraction for control of job output for specific job types: a formatter writes the
 * results of a job as HTML (job pages, e-mail), as plain text, or as a short paging text.
 * MxBaseJobFormatter is the base the formatters extend.
 */
public interface MxJobFormatterInterface
{
    /**
     * Writes the job's results as HTML.
     *
     * @param msgType the kind of page the HTML is for
     */
    public void getHTML(MxJob theJob, Writer output, Locale locale, TimeZone tz,
                        MxUser user, int msgType);

    /**
     * Writes the job's results as plain text.
     */
    public void getFormattedText(MxJob theJob, Writer output, Locale locale, TimeZone tz,
                                 MxUser user);

    /**
     * Writes a summary of the job's results of at most maxLength characters.
     */
    public void getPagingText(MxJob theJob, Writer output, int maxLength, Locale locale,
                              TimeZone tz, MxUser user);
}
