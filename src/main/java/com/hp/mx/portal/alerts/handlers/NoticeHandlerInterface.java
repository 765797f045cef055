package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.subjects.usermanager.MxUser;

import java.io.Writer;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The handler of an alert type (named by the type's handler class): it formats the type's
 * alerts for the browser, email, pagers and application launch, keeps the data of an alert
 * that does not fit the alert table, and forwards alerts as SNMP traps.
 */
public interface NoticeHandlerInterface
{
    /** Writes the alert's details as HTML (msgType: GenericNoticeHandler.HTML_MSG_BROWSER_LINKS or HTML_MSG_EMAIL_LINKS). */
    public void getHTML(AlertObject notice, Writer output, Locale locale, TimeZone tz, MxUser user, int msgType)
            throws NullPointerException;

    /** Writes the text of an email about the alert. */
    public void getEmailText(AlertObject notice, Writer output, Locale locale, MxUser user);

    /** The former form of getEmailText, by language name; it writes nothing. */
    public void getEmailText(AlertObject notice, Writer output, int theSizeLimit, String language, MxUser user);

    /** Writes a pager message about the alert of at most about maxLength characters. */
    public void getPagingText(AlertObject notice, Writer output, int maxLength, Locale locale, MxUser user);

    /** The former form of getPagingText, by language name; it writes nothing. */
    public void getPagingText(AlertObject notice, Writer output, int maxLength, String language, MxUser user);

    /** Puts the alert's data into raw, by name (NOTICE_ID, DEVICE, GENERATED, ...). */
    public void getRaw(AlertObject notice, Hashtable raw);

    /** True when the alert may be deleted now. */
    public boolean canAlertBeRemoved(AlertObject notice);

    /** Deletes the handler's own data of an alert being deleted. */
    public void deleteNotices(int noticeId);

    /** Stores the handler's own data of a new alert. */
    public void insertAlertExtraData(AlertObject alert);

    /** Loads the handler's own data of an alert into it. */
    public void loadAlertExtraData(AlertObject alert);

    /** Stores the handler's own data of a changed alert. */
    public void modifyAlertExtraData(AlertObject alert);

    /** Sends the alert as an SNMP trap to each destination; true when all were sent. */
    public boolean forwardAlertAsTrap(AlertObject alert, List destinationList, Locale locale, MxUser user);
}
