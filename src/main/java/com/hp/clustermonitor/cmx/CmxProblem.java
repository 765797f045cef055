package com.hp.clustermonitor.cmx;

import com.hp.mx.core.nodemanager.DeviceStatusType;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A problem a CMX found on one resource of a device, at the time of the data it was found in.
 * Its text is a pattern of the CMX's labels bundle, named by the problem's key: argument {0} is
 * the time, the problem's parameters follow; its MORE_PROBLEMS pattern counts the problems of a
 * tool tip. The same key names the event text pattern in the CM
 * notice labels bundle, whose arguments are the parameters alone.
 * Two problems are the same problem when they are of the same kind, key and resource, so a
 * problem that persists from poll to poll is not new.
 */
public abstract class CmxProblem implements Serializable, Cloneable
{
    protected int myStatus;
    protected GregorianCalendar myDate;
    protected String myDeviceName;
    protected Locale myLocale;

    /**
     * @param status the status the problem gives its resource
     * @param date   the time of the data the problem was found in
     * @param req    the request of the view; its node (or its cluster, for a cluster CMX) is the
     *               device, and its locale the language of the texts
     */
    protected CmxProblem(int status, GregorianCalendar date, CmxRequest req)
    {
        myStatus = status;
        // A missing date falls back to now, so isLatest, sameTime and the {0} time argument never
        // see null.
        myDate = (date == null) ? new GregorianCalendar() : date;
        // A cluster CMX request has no node, so the problem is named after the cluster; this name
        // is the first text parameter of CpuProblem and EnvProblem.
        myDeviceName = (req.getNodeName() != null) ? req.getNodeName() : req.getClusterName();
        // Never null: CmxRequest falls back to the default locale.
        myLocale = req.getLocale();
    }

    /** @return the resource of the device the problem is about ("" for the whole device) */
    protected abstract String getResourceName();

    /** @return the key of the problem's text patterns */
    protected abstract String getProblemKey();

    /** @return the String parameters of the problem's texts (at most five) */
    protected abstract Vector getParameters();

    /** @return the name of the bundle holding the problem's tool tip, dialog and data viewer texts */
    public abstract String getResourceBundleName();

    public int getStatus()
    {
        return myStatus;
    }

    public String getFormatOfToolTipText()
    {
        return getProblemKey();
    }

    /**
     * @return the tool tip arguments: the time of the problem (a Date), then its parameters
     */
    public Vector getListOfParamtersForToolTip()
    {
        Vector list = new Vector();
        // This element is a Date here; getText replaces it with the formatted time in the reader's
        // locale.
        list.addElement(myDate.getTime());
        list.addAll(getParameters());
        return list;
    }

    public String getEventDesc()
    {
        return getProblemKey();
    }

    public Vector getListOfParametersForEvent()
    {
        return getParameters();
    }

    /**
     * @param numberOfProblems the number of problems of the resource, 0 when this is the only one
     */
    public String toolTipText(int numberOfProblems)
    {
        String text = getText(myLocale);
        // 0 means this is the only problem, so MORE_PROBLEMS is added only when there are others;
        // 3 formats MORE_PROBLEMS with "3".
        if (numberOfProblems > 0)
        {
            ResourceBundle labels = ResourceBundle.getBundle(getResourceBundleName(), myLocale);
            text += " " + MessageFormat.format(labels.getString("MORE_PROBLEMS"),
                new Object[] {String.valueOf(numberOfProblems)});
        }
        return text;
    }

    public String dialogBoxString()
    {
        return getText(myLocale);
    }

    public String dataViewerString()
    {
        return getText(myLocale);
    }

    /**
     * Ranks by severity: critical above major above minor above warning above unknown above
     * normal.
     */
    public boolean isMoreCritical(CmxProblem other)
    {
        return rank(myStatus) > rank(other.myStatus);
    }

    public boolean isLatest(CmxProblem other)
    {
        // Strictly after, so two problems of the same time give false both ways.
        return myDate.after(other.myDate);
    }

    public boolean sameTime(CmxProblem other)
    {
        // Compares the instants only; Calendar.equals would also compare time zone and other
        // settings.
        return myDate.getTime().equals(other.myDate.getTime());
    }

    public boolean equals(Object obj)
    {
        // Exact class match, so a CpuProblem never equals an EnvProblem with the same key and
        // resource.
        if (obj == null || obj.getClass() != getClass())
            return false;
        CmxProblem other = (CmxProblem) obj;
        // Time, status and parameters are left out so the same problem found at the next poll is
        // not new; fillUnreadableStatus relies on this through contains().
        return getProblemKey().equals(other.getProblemKey())
            && getResourceName().equals(other.getResourceName());
    }

    public int hashCode()
    {
        // Uses the same two fields as equals, so equal problems hash alike.
        return getProblemKey().hashCode() ^ getResourceName().hashCode();
    }

    public Object clone()
    {
        try
        {
            // Shallow copy: the date, locale and subclass fields are shared with the original.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }

    public String toString()
    {
        return getProblemKey() + " " + getParameters() + " status = " + myStatus;
    }

    /**
     * Fills the texts of a status whose data could not be read and whose status the CMX set to
     * UNKNOWN. The problem is new unless the old status already had it.
     */
    public static void cmxStatusUnknown(CmxStatus newStatus, CmxStatus oldStatus, CmxProblem problem, Locale locale)
    {
        fillUnreadableStatus(newStatus, oldStatus, problem, locale);
    }

    /**
     * Fills the texts of a status whose data could not be read and whose status the CMX set to
     * CRITICAL. The problem is new unless the old status already had it.
     */
    public static void cmxStatusCritical(CmxStatus newStatus, CmxStatus oldStatus, CmxProblem problem, Locale locale)
    {
        fillUnreadableStatus(newStatus, oldStatus, problem, locale);
    }

    private static void fillUnreadableStatus(CmxStatus newStatus, CmxStatus oldStatus, CmxProblem problem, Locale locale)
    {
        // The unreadable data leaves this problem as the status's only problem.
        Vector current = new Vector();
        current.addElement(problem);
        Vector fresh = new Vector();
        // A null old status is the first poll, so the problem is new; a problem the old status
        // already had is not sent again as an event.
        if (oldStatus == null || !oldStatus.getProbObjectVector().contains(problem))
            fresh.addElement(problem);
        String text = problem.getText(locale);
        newStatus.setToolTipText(text);
        newStatus.setFormatOfToolTipText(problem.getFormatOfToolTipText());
        newStatus.setResourceBundleName(problem.getResourceBundleName());
        newStatus.setListOfParametersForToolTip(problem.getListOfParamtersForToolTip());
        newStatus.setProblemVector(CmxProblemUtil.dlgBoxProblemData(current));
        newStatus.setNewProblemVector(CmxProblemUtil.dlgBoxProblemData(fresh));
        newStatus.setListOfEventDesc(CmxProblemUtil.EventProblemData(fresh));
        newStatus.addDataViewerDesc(text);
    }

    private String getText(Locale locale)
    {
        ResourceBundle labels = ResourceBundle.getBundle(getResourceBundleName(), locale);
        Vector args = getListOfParamtersForToolTip();
        // Element 0 is the Date added by getListOfParamtersForToolTip; that list is new on each
        // call, so replacing it with the trimmed time text leaves the problem unchanged.
        args.setElementAt(ClusterCmx.getCurrentTimeDate(myDate, locale).trim(), 0);
        // The locale is set before applyPattern so that number and date formats in the pattern use
        // it.
        MessageFormat formatter = new MessageFormat("");
        formatter.setLocale(locale);
        formatter.applyPattern(labels.getString(getProblemKey()));
        return formatter.format(args.toArray());
    }

    private static int rank(int status)
    {
        // UNKNOWN ranks just above NORMAL and below every higher status. Doubling keeps the order
        // of the other status numbers and leaves the odd slot free: if NORMAL is n, UNKNOWN ranks
        // 2n+1, between 2n and 2(n+1).
        if (status == DeviceStatusType.UNKNOWN_INT_VAL)
            return 2 * DeviceStatusType.NORMAL_INT_VAL + 1;
        return 2 * status;
    }
}
