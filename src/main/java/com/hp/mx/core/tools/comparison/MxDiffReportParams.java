package com.hp.mx.core.tools.comparison;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * This is a container for the basic parameters by which the Snapshot Engine will output its results:
 * the set of snapshots, output type, and filter.
 */
public class MxDiffReportParams implements Serializable {

    /**
     * List of filter match strings.
     */
    private List myFilter;

    /**
     * Vector of NodeSnapshot objects.
     */
    private List mySnapshots;

    /**
     * One of the OUTPUT_* constants.
     */
    private int myOutputType;

    /**
     * Used for filtering differences by OS; see the OS_* constants.
     */
    private String myOSType;

    /**
     * Defaults to the JVM's locale at construction. The output engine uses it for the header
     * timestamps.
     */
    private Locale myLocale = Locale.getDefault();

    /**
     * Output to text file for command line tool.
     */
    public static final int OUTPUT_TEXT = 1;

    /**
     * Output to HTML format
     */
    public static final int OUTPUT_HTML = 2;

    /**
     * Output to PDF format
     */
    public static final int OUTPUT_PDF = 3;

    /**
     * Output to CSV format
     */
    public static final int OUTPUT_CSV = 4;

    /**
     * Enum constant meaning generate all possible formats
     */
    public static final int OUTPUT_ALL = 10;

    /**
     * Expiration time of report output.
     * 20 minutes * 60 seconds = 1200 seconds.
     */
    public static final int EXPIRE_TIME = 1200;

    /**
     * OS type string constants
     */
    public static final String OS_HP_UX = "HP-UX";
    /**
     * Two spellings of HP-UX are kept as separate constants, so a comparison must check both.
     */
    public static final String OS_HPUX = "HPUX";
    public static final String OS_LINUX = "Linux";
    public static final String OS_TRU64 = "Tru64";
    public static final String OS_WINDOWS2000 = "WINNT";

    // key values used for redirect page for viewing reports
    public static final String DIFF_ENGINE_BUSY = "DIFF_ENGINE_BUSY";
    /**
     * These are key strings for the report redirect page. Some values differ from their names
     * (DIFF_COMPELETED maps to "DIFF_COMELETED"), so compare by the constant, not by typed text.
     */
    public static final String DIFF_ENGINE_START = "DIFF_ENGINE_START";
    public static final String DIFF_NO_CATEGORY = "DIFF_NO_CATEGORY";
    public static final String DIFF_WRONG_NUM_SNAPSHOT = "DIFF_WRONG_NUM_SNAPSHOT";
    public static final String DIFF_TOO_MANY = "DIFF_TOO_MANY";
    public static final String DIFF_NO_OUTPUT = "DIFF_NO_OUTPUT";
    public static final String DIFF_COMPELETED = "DIFF_COMELETED";
    public static final String DIFF_ENGINE_UNKNOWN = "DIFF_ENGINE_UNKNOWN";
    public static final String DIFF_EXCEPTION = "DIFF_EXCEPTION";
    public static final String DIFF_IOEXCEPTION = "DIFF_IOEXCEPTION";
    public static final String DIFF_IOEXCEPTION2 = "DIFF_IOEXCEPTION2";
    public static final String DIFF_IOEXCEPTION2_ROOT_CAUSE = "DIFF_IOEXCEPTION2_ROOT_CAUSE";
    public static final String DIFF_IOEXCEPTION2_CORRECTION = "DIFF_IOEXCEPTION2_CORRECTION";

    /**
     * Holds results for the report; it is not set by the constructor and stays null until set.
     */
    private List reportResultList;

    /*
     * No Params Constructor
     */
    public MxDiffReportParams() {

        super();

        //set default output type to all
        myOutputType = OUTPUT_ALL;
    }

    /**
     * Store the list of match strings for the report.
     *
     * @param vFilter
     */
    public void setFilter(List vFilter) {
        myFilter = vFilter;
    }

    /**
     * Set one of the known OUTPUT_* output types.
     *
     * @param nOutputType
     */
    public void setOutputType(int nOutputType) {
        myOutputType = nOutputType;
    }

    /**
     * Set the vector of NodeSnapshot objects. The vector should have no more
     * than one baseline, and that baseline should be first in the vector.
     *
     * @param vSnapshots
     */
    public void setSnapshots(List vSnapshots) {
        // The output engine treats element 0 as the baseline and labels the others S1..Sn, so the
        // order of this list determines the report labels.
        mySnapshots = vSnapshots;
    }

    /**
     * Set the OS string identifier for filtering differences
     *
     * @param osType
     */
    public void setOSType(String osType) {
        myOSType = osType;
    }

    /**
     * Get the OS string identifier for filtering differences
     *
     * @return String
     */
    public String getOSType() {
        return (myOSType);
    }

    /**
     * Return the list of match strings for the report.
     *
     * @return The list of match strings.
     */
    public List getFilter() {
        return (myFilter);
    }

    /**
     * Set the locale to be used by these parameters.
     *
     * @param locale Locale to be used
     */
    public void setLocale(Locale locale) {
        myLocale = locale;
    }

    /**
     * Get the locale used by these parameters.
     *
     * @return Object referencing our locale.
     */
    public Locale getLocale() {
        return (myLocale);
    }

    /**
     * Get the output type that was set.
     *
     * @return The output type.
     */
    public int getOutputType() {
        return (myOutputType);
    }

    /**
     * Get the vector of NodeSnapshot objects.
     *
     * @return The vector.
     */
    public List getSnapshots() {
        return (mySnapshots);
    }

    public List getReportResultList() {
        return reportResultList;
    }

    public void setReportResultList(List reportResultList) {
        this.reportResultList = reportResultList;
    }

}
