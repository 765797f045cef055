package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.CriteriaValue;
import com.hp.mx.core.querymanager.criteria.SWComponentObject;
import com.hp.mx.core.querymanager.criteria.UndefinedCriteriaException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Returns a List of Values supported by a Query Distribution's criteria.
 *
 */
public class MxQueryCriteriaValueListCLIExecutor extends MxQueryCLIExecutor
    implements MxCLIMsgBundleKeys
{
    /**
     * Platform line separator, so each formatted component block ends lines the way the host
     * system expects.
     */
    public static final String LINE_SEPARATOR= System.getProperty("line.separator");

    //	Strings for Localized Labels
    public static final String DEFAULT_SYSTEM_TYPE_LABEL = "System Type: " ;
    public static final String DEFAULT_OPERATING_SYSTEM_LABEL = "Operating System: " ;
    public static final String DEFAULT_SW_FW_TYPE_LABEL = "SW/FW Type: ";
    public static final String DEFAULT_PACKAGE_NAME_LABEL = "Package Name: ";
    public static final String DEFAULT_PACKAGE_DESCRIPTION_LABEL = "Package Description: ";
    public static final String DEFAULT_VERSION_LABEL = "Version: ";
    public static final String DEFAULT_BUNDLE_LABEL = "Bundle";

    
    /**
     * Instance of tracing object for debugging.
     */
    private static final MxTracer DEBUG =
            new MxTracer(MxQueryCriteriaListCLIExecutor.class);
    
    /**
     * reference to the resource bean
     */
    private MxResourceBean myResBean = null;
    
    /**
     * Localized Strings for Labels
     */
	private static String SYSTEM_TYPE_LABEL;
	/**
	 * These labels are static and are rewritten by every execute call, so all instances share the
	 * locale most recently loaded.
	 */
	private static String OPERATING_SYSTEM_LABEL;
	private static String SW_FW_TYPE_LABEL ;
	private static String PACKAGE_NAME_LABEL;
	private static String VERSION_LABEL;
	private static String BUNDLE_LABEL;
	private static String PACKAGE_DESCRIPTION_LABEL;
    
    /** instance variables */
    
    /**
     * Name of the criteria to list values for
     */
    private String myCriteriaName;
    
    /**
     * Creates a new instance of MxQueryCriteriaValueListCLIExecutor
     */
    public MxQueryCriteriaValueListCLIExecutor()
    {
    }

    /**
     * Initialize the labels for the filter labels
     */
	private void initializeLocalizedLabels(MxResourceBean resBean)
	{
		// Locals keep the static labels from being half-updated: they are copied over together in
		// the finally block.
		String systemTypeLabel = null;
		String operatingSystemLabel = null;
		String sw_fw_typeLabel = null;
		String packageNameLabel = null;
		String versionLabel = null;
		String bundleLabel = null;
		String packageDescriptionLabel = null;
		// Each lookup supplies an English default, which getString uses when the key is not found.
		try
		{
			//	get the information facet label keys
			systemTypeLabel = resBean.getString("MXQUERY_SYSTEM_TYPE_LABEL", DEFAULT_SYSTEM_TYPE_LABEL);
			operatingSystemLabel = resBean.getString("MXQUERY_OPERATING_SYSTEM_LABEL", DEFAULT_OPERATING_SYSTEM_LABEL);
			sw_fw_typeLabel = resBean.getString("MXQUERY_SW_FW_TYPE_LABEL", DEFAULT_SW_FW_TYPE_LABEL);
			packageNameLabel = resBean.getString("MXQUERY_PACKAGE_NAME_LABEL", DEFAULT_PACKAGE_NAME_LABEL);
			versionLabel = resBean.getString("MXQUERY_VERSION_LABEL", DEFAULT_VERSION_LABEL);
			bundleLabel = resBean.getString("MXQUERY_BUNDLE_LABEL", DEFAULT_BUNDLE_LABEL);
			packageDescriptionLabel = resBean.getString("MXQUERY_PACKAGE_DESCRIPTION_LABEL", DEFAULT_PACKAGE_DESCRIPTION_LABEL);
		}
		catch (Throwable e)
		{
			//	assume we could not find the resource bundle ...
			systemTypeLabel = DEFAULT_SYSTEM_TYPE_LABEL ;
			// Any failure at all, including a missing bundle, falls back to the English defaults
			// for every label.
			operatingSystemLabel = DEFAULT_OPERATING_SYSTEM_LABEL;
			sw_fw_typeLabel = DEFAULT_SW_FW_TYPE_LABEL;
			packageNameLabel = DEFAULT_PACKAGE_NAME_LABEL;
			versionLabel = DEFAULT_VERSION_LABEL;
			bundleLabel = DEFAULT_BUNDLE_LABEL;
			packageDescriptionLabel = DEFAULT_PACKAGE_DESCRIPTION_LABEL;
		}
		finally
		{
			// Runs on both paths, so the static labels are never left null after this method
			// returns.
			SYSTEM_TYPE_LABEL = systemTypeLabel;
			OPERATING_SYSTEM_LABEL = operatingSystemLabel;
			SW_FW_TYPE_LABEL = sw_fw_typeLabel;
			PACKAGE_NAME_LABEL = packageNameLabel;
			VERSION_LABEL = versionLabel;
			BUNDLE_LABEL = bundleLabel;
			PACKAGE_DESCRIPTION_LABEL = packageDescriptionLabel;
		}
	}

    /**
     * 1) Gets the criteria data object for the criteria name from the
     *      criteria factory; throws an UndefinedCriteriaException if there
     *      is none
     * 2) Sets its value selection tree and gets its selection list
     * 3) Calls the formatAndOutputList method to output the Criteria Values
     * 4) Any MxException that percolates up from the MxQueryClient or is
     *      generated with throw them up to the Executor calling classes
     */
    public void execute()
        throws MxException
    {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
// load the localized labels
		myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");
		// Labels must be loaded before formatAndOutputList, because format reads the static label
		// fields.
		initializeLocalizedLabels(myResBean);

        super.execute();
        
        try
        {
            // Get the Criteria Data Object
            // from the Query Manager's CriteriaDataObjectFactory
            CriteriaDataObjectFactory factory = myClient.getCriteriaFactory();
            CriteriaDataObject criteriaObject = factory.getObject(myCriteriaName);
            if (criteriaObject == null) {
                UndefinedCriteriaException ex = new UndefinedCriteriaException(myCriteriaName);
                throw ex;
            }
            else {
                // set the value selection list
                criteriaObject = myClient.setCriteriaValueSelectionTree(criteriaObject, java.util.Locale.getDefault());
                // The selection list is read from the object returned by
                // setCriteriaValueSelectionTree, not the one first fetched.
                List criteriaValueList = criteriaObject.getSelectionList();
                this.formatAndOutputList(criteriaValueList);
            }
        }
        catch (MxException e)
        {
            // The exit trace is written here as well because the rethrow skips the exit call at
            // the end of the method.
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        
        DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Outputs the criteria values with the myOutPrintWriter variable
     * @param criteriaValueList is the list of Criteria Value objects the
     *      criteria supports
     */
    protected void formatAndOutputList(List criteriaValueList)
        throws MxException
    {
        final String METHOD_NAME = "formatAndOutputList(List)"; 
        DEBUG.enter(METHOD_NAME);
        
        Iterator iter = criteriaValueList.iterator();
        while (iter.hasNext())
        {
			// Entries may be of mixed types: CriteriaValue prints its value string,
			// SWComponentObject gets a multi-line block, and anything else falls back to toString.
			Object valueObject = iter.next();
			String outputString;
			if (valueObject instanceof CriteriaValue)
			{
				outputString = ((CriteriaValue)valueObject).getValueString();
			}
			else if (valueObject instanceof SWComponentObject)
			{
				SWComponentObject swObject = (SWComponentObject)valueObject;
				outputString = format(swObject);
			}
			else
			{
				//	just go with toString()
				outputString = valueObject.toString();
			}
			// println adds one more line break after a formatted component, whose block already
			// ends with a separator, so blocks are divided by a blank line.
			myOutPrintWriter.println(outputString);
        }
        
        DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Sets the criteria name with the specified argument value.
     * If it is already set, an UnexpectedArgumentException is thrown.
     * @param option is the option
     * @param value is the argument
     * @exception MxException generated by the MxBaseCLIExecutor class if a bad 
     *      arguments was passed to the client
     */
    public void assignArgumentValue(int option, String value)
        throws MxException
    {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);
        
        switch(option)
        {
            case('l'):
                // The -l option may be given only once; a second value raises
                // MxUnexpectedArgumentException instead of replacing the first.
                if (null == myCriteriaName)
                    myCriteriaName = value;
                else
                {
                    MxUnexpectedArgumentException e = 
                        new MxUnexpectedArgumentException(value);
                    DEBUG.exception(e);
                    DEBUG.exit(METHOD_NAME);
                    throw e;
                }
                break;
            default:
                MxInvalidOptionException e = 
                        new MxInvalidOptionException((char) option);
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
        }
        
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * accessor method for the criteria name
     */
    public String getCriteriaName()
    {
        return myCriteriaName;
    }

	/**
	 * Builds a labelled block: system type, OS and SW/FW type, then name, description and one
	 * Version line per entry. With two versions that is 7 lines.
	 */
	private String format(SWComponentObject object)
	{
		StringBuffer buffer = new StringBuffer();
		String division;
		String osName;
		String swType; 
		String packageName;
		String packageDescription;

		division = object.getDivision();
		buffer.append(SYSTEM_TYPE_LABEL);
		buffer.append(division);
		buffer.append(LINE_SEPARATOR);

		osName = object.getOSName();
		buffer.append(OPERATING_SYSTEM_LABEL);
		buffer.append(osName);
		buffer.append(LINE_SEPARATOR);

		swType = object.getSWCategory(); 
		buffer.append(SW_FW_TYPE_LABEL);
		buffer.append(swType);
		buffer.append(LINE_SEPARATOR);

		// deliverable type 2 is a bundle
		if (2 == object.getDeliverableType())
		{
			String bundleName = object.getKeyName(); 
			buffer.append(PACKAGE_NAME_LABEL);
			buffer.append(bundleName);
			buffer.append(LINE_SEPARATOR);

			String bundleDescription = object.getSWName(); 
			buffer.append(PACKAGE_DESCRIPTION_LABEL);
			buffer.append(bundleDescription);
			buffer.append(LINE_SEPARATOR);

			List versionList = object.getVersions();
			// An empty version list prints no Version lines at all.
			int pkgCount = versionList.size();
			for (int i = 0; i < pkgCount; i++)
			{
				SWComponentObject.WeightedVersion version = 
								(SWComponentObject.WeightedVersion) versionList.get(i);
				String versionString = version.getVersion();
				buffer.append(VERSION_LABEL);
				buffer.append(versionString);
				buffer.append(LINE_SEPARATOR);
			}
		}
		else
		{
			packageName = object.getKeyName(); 
			buffer.append(PACKAGE_NAME_LABEL);
			buffer.append(packageName);
			buffer.append(LINE_SEPARATOR);

			packageDescription = object.getSWName(); 
			buffer.append(PACKAGE_DESCRIPTION_LABEL);
			buffer.append(packageDescription);
			buffer.append(LINE_SEPARATOR);


			List versionList = object.getVersions();
			int versionCount = versionList.size();

			for (int i = 0; i < versionCount; i++)
			{
			SWComponentObject.WeightedVersion version = 
			(SWComponentObject.WeightedVersion) versionList.get(i);
				String versionString = version.getVersion();
				buffer.append(VERSION_LABEL);
				buffer.append(versionString);
				buffer.append(LINE_SEPARATOR);
			}
		}
		return buffer.toString();
	}
}
