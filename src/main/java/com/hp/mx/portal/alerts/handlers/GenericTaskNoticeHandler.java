package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.controllers.MxJobController;
import com.hp.mx.core.controllers.MxToolController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.jobmanager.MxBaseJobFormatter;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;

import java.io.Writer;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

/**
 *
 * Handler for Generic Task events.
 * Output is delegated to the display handler of the tool that ran the related job.
 * 
 */
public class GenericTaskNoticeHandler extends GenericNoticeHandler {

    /**
     * Helper method to get the job from the notice
     * @param notice - notice that's being acted upon
     * @param user - the MxUser for this request
     * @return job from notice
     */
    private static MxJob getJobFromNotice(AlertObject notice, MxUser user) {
        // Returns null on any failure, including a null user or a missing job; callers must accept
        // a null job.
        MxJob job = null;

        try {
            String jobId = notice.getRelatedJobId();
            MxCoreTransaction coreTransaction = new MxCoreTransaction(user.getObjectID());
            job = MxJobController.getDefaultController().getJob(coreTransaction, jobId);

        } catch (Throwable e) {
            myDebug.error("Error retrieving job from notice: " + e);
            myDebug.exception(e);
        }

        return job;
    }

    /**
     * Helper method to get the display handler from a job
     * @param job
     * @param user
     * @return MxBaseJobFormatter
     */
    private static MxBaseJobFormatter getHandlerFromJob(MxJob job, MxUser user) {

        MxBaseJobFormatter handler = null;

        try {
            // retrieve display handler
            String toolName = job.getToolName();
            MxToolName mxToolName = new MxToolName(toolName);
            MxObjectID objId = new MxObjectID(mxToolName);
            MxCoreTransaction coreTransaction = new MxCoreTransaction(user.getObjectID());
            MxTool tool = MxToolController.getDefaultController().getTool(coreTransaction,objId);
            // The display handler class is named by the tool and created reflectively, so it must
            // have a public no-argument constructor and extend MxBaseJobFormatter.
            Class c = Class.forName(tool.getDisplayHandler());
            handler = (MxBaseJobFormatter) c.newInstance();
        } catch (Throwable e) {
            myDebug.warning("Exception retrieving handler from job: " + e);
            myDebug.exception(e);
        }

        return handler;
    }

    /**
     * returns the HTML of the executed task
     */
    public void getHTML(AlertObject notice, Writer output, Locale locale, TimeZone tz, MxUser user, int msgType) throws NullPointerException {

        super.getHTML(notice, output, locale, tz, user, msgType);

        MxJob job = getJobFromNotice(notice, user);
        // A null job makes getHandlerFromJob fail inside its own catch, so the job output is
        // silently omitted.
        MxBaseJobFormatter handler = getHandlerFromJob(job, user);

        // output results
        if (handler != null) {
            // The handler is newly created each time, so the locale preference has to be copied to
            // it before rendering.
            handler.setLocalePreferred(myLocalePreferred);
            handler.getHTML(job, output, locale, tz, user, msgType);
        }
    }


    /**
     * Override getEmailText
     */
    public void getEmailText(AlertObject notice, Writer output, Locale locale, MxUser user) {
        super.getEmailText(notice, output, locale, user);

        MxJob job = getJobFromNotice(notice, user);
        MxBaseJobFormatter handler = getHandlerFromJob(job, user);

        // output results
        if (handler != null) {
            // A null time zone is passed; the formatter must handle it, because email text has no
            // per-user zone here.
            handler.getFormattedText(job, output, locale, null, user);
        }

    }
    /**
     * Paging text, followed by the paging text of the job's display handler
     */
    public void getPagingText(AlertObject notice, Writer output, int maxLength, Locale locale, MxUser user) {

        super.getPagingText(notice, output, maxLength, locale, user);

        MxJob job = getJobFromNotice(notice, user);
        MxBaseJobFormatter handler = getHandlerFromJob(job, user);

        // output results
        if (handler != null) {
            // The job handler's paging text follows the parent's directly on the same writer,
            // sharing maxLength rather than splitting it.
            handler.getPagingText(job, output, maxLength, locale, null, user);
        }

    }

    /**
     * Get a hashtable of the raw data
     * @param notice - notice to read
     * @param raw    - Hashtable of raw data
     */
    public void getRaw(AlertObject notice, Hashtable raw) {
        super.getRaw(notice, raw);
    }

    /**
     * Incoming notices of this type need to delete associated generic notices data.
     * @param noticeId      The noticeId that is the key between the generic notice handler and the specialized one
     */
    public void deleteNotices(int noticeId) {
        super.deleteNotices(noticeId);
    }
}
