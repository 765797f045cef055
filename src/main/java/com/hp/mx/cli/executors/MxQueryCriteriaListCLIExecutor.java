package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.CriteriaInputType;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 * Lists criteria with their query type and input type; TIME criteria also show the current system
 * time.
 */
public class MxQueryCriteriaListCLIExecutor
	extends MxQueryCLIExecutor
	implements MxCLIMsgBundleKeys {

	/** Tracer for logging class messages. */
    private static final MxTracer DEBUG =
        new MxTracer(MxQueryCriteriaListCLIExecutor.class);

    private MxResourceBean myResBean = null;
    private static final String NAME_HEADING = "NAME";
    private static final String QUERY_TYPE_HEADING = "QUERY TYPE";
    private static final String INPUT_TYPE_HEADING = "INPUT TYPE";

    /*************************************************************************
     * Constructor
     *************************************************************************/
    /**
     * Creates a new instance of MxQueryCriteriaListCLIExecutor.
     */
    public MxQueryCriteriaListCLIExecutor() {
    	// Implicit super()
    }

    /**
     * Lists the query criteria.
     * 
     * @throws MxException if there is a problem
     */
    public void execute() throws MxException {

        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
		
        myResBean = new MxResourceBean(
            myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

        super.execute();

        try {
            CriteriaDataObjectFactory factory = myClient.getCriteriaFactory();
            // since no name list use supported names
            if (null == myQueryNameList) {
            	DEBUG.log("Get the list of supported " +
            		       "criteria objects from the factory");
            	  // just limit to supported query types
            	  myQueryNameList = 
            		factory.getFilteredNameListByType(
            		 QueryType.DEVICE.getOrdinal());
            	  myQueryNameList.addAll(factory.getFilteredNameListByType(
         		 QueryType.EVENT.getOrdinal()));
            	  myQueryNameList.addAll(factory.getFilteredNameListByType(
         		 QueryType.CLUSTER.getOrdinal()));
            }
            DEBUG.log("The criteria list contains " + myQueryNameList.size() +
                      " objects.");
            formatAndOutputList(factory, myQueryNameList);
        } catch (MxException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Formats the criteria list with headers and prints it.
     * 
     * @param factory  Criteria data object factory
     * @param list     Criteria name list
     * 
     * @throws MxException  if there is a problem
     */
    protected void formatAndOutputList(CriteriaDataObjectFactory factory, 
                                       Collection list) throws MxException {

        final String METHOD_NAME = "formatAndOutputList(Collection)";
        DEBUG.enter(METHOD_NAME);

        String nameHeading = 
         myResBean.getString("MXQUERY_NAME_HEADING", 
                             NAME_HEADING);
        String queryTypeHeading = 
          myResBean.getString("MXQUERY_TYPE_HEADING", 
                              QUERY_TYPE_HEADING);
        String inputTypeHeading = 
          myResBean.getString("MXQUERY_INPUT_TYPE_HEADING", 
                              INPUT_TYPE_HEADING);
        
        int maxNameWidth = nameHeading.length();
        int maxTypeWidth = queryTypeHeading.length();
        
        // Get the criteria names and types for column formatting
        Iterator iter = list.iterator();
        // Both lists grow in step with the kept names; removing unknown names keeps all three
        // aligned by position.
        Collection queryTypeList = new ArrayList(factory.count());
        Collection inputTypeList = new ArrayList(factory.count());
        while (iter.hasNext()) {
            String criteriaName = (String) iter.next();
            // Create an instance criteria data object and get query type name.
            CriteriaDataObject criteria = factory.getObject(criteriaName);
            if (criteria != null) {
            	String queryTypeName = criteria.getQueryTypeName();
              queryTypeList.add(queryTypeName);
            
	            // Find the length of the longest name string
	            maxNameWidth = Math.max(maxNameWidth, criteriaName.length());
	            // Find the length of the longest query type string
	            maxTypeWidth = Math.max(maxTypeWidth,
		            queryTypeName.length());
		        // Get the criteria input type enumeration
	            CriteriaInputType inputType = criteria.getInputType(null);
		        inputTypeList.add(inputType);
            } else {
            	// unknown criteria names are dropped from the list
            	iter.remove();
            }
        }

        // The input type column comes last and is not padded, so only the first two widths count.
        int maxCharPadLength = Math.max(maxNameWidth, maxTypeWidth);

        // Make an array big enough to be used for padding any string.
        char[] maxCharPadArray = new char[maxCharPadLength + 1];
        for (int i = 0; i < maxCharPadArray.length; i++) {
            maxCharPadArray[i] = ' ';
        }

        StringBuffer outBuffer = new StringBuffer();

        // Create the header with pretty output
        outBuffer.append(nameHeading);
        int padSize = maxNameWidth - nameHeading.length() + 1;
        outBuffer.append(maxCharPadArray, 0, padSize);
        outBuffer.append(queryTypeHeading);
        padSize = maxTypeWidth - queryTypeHeading.length() + 1;
        outBuffer.append(maxCharPadArray, 0, padSize);
        outBuffer.append(inputTypeHeading);

        myOutPrintWriter.println(outBuffer.toString());

        Iterator nameIter = list.iterator();
        Iterator typeIter = queryTypeList.iterator();
        Iterator inputIter = inputTypeList.iterator();

        // Create an output string for each query name and query type.
        while (nameIter.hasNext()) {
            String criteriaName = (String) nameIter.next();
            outBuffer.setLength(0);
            outBuffer.append(criteriaName);
            // The padding is always at least one space, since every width is at least as long as
            // the widest value.
            padSize = maxNameWidth - criteriaName.length() + 1;
            outBuffer.append(maxCharPadArray, 0, padSize);

            String criteriaType = (String) typeIter.next();
            outBuffer.append(criteriaType);
            padSize = maxTypeWidth - criteriaType.length() + 1;
            outBuffer.append(maxCharPadArray, 0, padSize);

            CriteriaInputType inputType =
		        (CriteriaInputType)inputIter.next();
            outBuffer.append(inputType.toString());

            // If the criteria type is TIME, give the system time.
            if (inputType.equals(CriteriaInputType.TIME)) {
	            MxDateAndTime dateTime =
		         new MxDateAndTime(Locale.getDefault(),
		                            System.currentTimeMillis());
	            outBuffer.append("(");
	            outBuffer.append(dateTime.getDateAndTimeString());
	            outBuffer.append(")");
            }
            myOutPrintWriter.println(outBuffer.toString());
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Assigns argument values to the class instance variables.
     * 
     * @param option  Command-line option ('l' adds a criteria name)
     * @param value   Command-line arguments
     * 
     * @throws MxException if there is a problem
     */
    public void assignArgumentValue(int option, String value)
        throws MxException {

        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);

        switch (option) {
            case 'l' :
                // -l may be given many times; names are collected into a sorted, duplicate-free
                // set.
                addQueryName(value);
                break;
            default :
                MxInvalidOptionException e
                    = new MxInvalidOptionException((char) option);
                    DEBUG.exception(e);
                    DEBUG.exit(METHOD_NAME);
                    throw e;
            }
        DEBUG.exit(METHOD_NAME);
    }

} // end class MxQueryCriteriaListCLIExecutor
