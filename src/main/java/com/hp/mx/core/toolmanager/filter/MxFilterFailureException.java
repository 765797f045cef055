package com.hp.mx.core.toolmanager.filter;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A filter failure exception is thrown if the selected tool node
 * does not satisfy the filters that describe which devices
 * it can be run on.
 */
public class MxFilterFailureException extends MxException
{
    private static final String TRACER_NAME = "MxFilter";
    private static final MxTracer DEBUG = new MxTracer( MxFilterFailureException.class );

    /* Default values to show when resource cannot be loaded */
    private static final String DEFAULT_CONDITION_LT_MESSAGE = "less than";
    private static final String DEFAULT_CONDITION_GE_MESSAGE = "greater than or equal to";
    private static final String DEFAULT_CONDITION_EQ_MESSAGE = "equal";


    //The first part of the message
    private static final String DEFAULT_MESSAGE1 = "This tool cannot run on";

    //Middle string
    private static final String DEFAULT_MESSAGE2 = "as it does not pass the conditions required for running it.";

    //The second part of the message
    private static final String DEFAULT_MESSAGE3 = "The properties that";

    //The third part of the message
    private static final String DEFAULT_MESSAGE4 = "has for the failing conditions";

    /* Default values to show when resources cannot be loaded */
    private static final String DEFAULT_TOOL_FILTER_FAILURE_CAPITAL_AND = "AND";
    private static final String DEFAULT_TOOL_FILTER_FAILURE_CAPITAL_OR = "OR";
    private static final String DEFAULT_TOOL_FILTER_FAILURE_AND = "and";
    private static final String DEFAULT_TOOL_FILTER_FAILURE_OR = "or";
    private static final String DEFAULT_TOOL_FILTER_FAILURE_EQ = "must";
    private static final String DEFAULT_TOOL_FILTER_FAILURE_GE_LT = "must be";
    private static final String DEFAULT_TOOL_FILTER_FAILURE_NEQ = "must not equal";
    private static final String DEFAULT_TOOL_FILTER_FAILURE_CT = "must contain";
    private static final String DEFAULT_TOOL_FILTER_FAILURE_NCT = "must not contain";

    private Hashtable deviceAttributes;
    private ResourceBundle resourceBundle;
    private ResourceBundle localResourceBundle;
    private MxObjectID myNodeID;

    /**
     * Create an MxException with the default message and example translated message.
     */
    public MxFilterFailureException(MxObjectID nodeID, List andClauses)
    {
        super(
            "TOOL_FILTER_FAILURE_DEFAULT_MESSAGE",
            "TOOL_FILTER_FAILURE_MESSAGE0",
            7
            );
        final String METHOD_NAME = "MxFilterFailureException(MxObjectID, List)";
        DEBUG.enter( METHOD_NAME );

        myNodeID = nodeID;
        resourceBundle = getResourceBundle();
        localResourceBundle = ResourceBundle.getBundle("com.hp.mx.core.toolmanager.toolmanager", Locale.getDefault());

        StringBuffer sbConditions = new StringBuffer();
        deviceAttributes = new Hashtable();
        MxNode theNode = null;
        String name = "the selected system";

        try
        {
            theNode = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(myNodeID);
            name = theNode.getNameString();
        }
        catch (MxUndefinedNodeException ex)
        {
            //don't do anything
        }

        sbConditions.append(getString("TOOL_FILTER_FAILURE_DEFAULT_MESSAGE1", DEFAULT_MESSAGE1));
        sbConditions.append(" ");
        sbConditions.append(name);
        sbConditions.append(" ");
        sbConditions.append(getString("TOOL_FILTER_FAILURE_DEFAULT_MESSAGE2", DEFAULT_MESSAGE2));
        sbConditions.append("\\n\\n");

        //Below part decides the message to be built(in case of nested levels with 'AND' clause
        //or at most only one level with 'AND' clause)
        boolean isThereAnyInnerAndClauses = false;

        Iterator i = andClauses.iterator();
        while (i.hasNext())
        {
            List failedExpressions = (List) i.next();
            if (failedExpressions.size() > 1)
            {
                isThereAnyInnerAndClauses = true;
                break;
            }
        }

        if (isThereAnyInnerAndClauses)
        {
            sbConditions.append(buildErrorMessageWithInnerAndClause(andClauses));
        }
        else
        {
            sbConditions.append(buildErrorMessageWithoutInnerAndClause(andClauses));
        }

        sbConditions.append("\\n\\n\\n\\n");
        sbConditions.append(getString("TOOL_FILTER_FAILURE_DEFAULT_MESSAGE3", DEFAULT_MESSAGE3));
        sbConditions.append(" ");
        sbConditions.append(name);
        sbConditions.append(" ");
        sbConditions.append(getString("TOOL_FILTER_FAILURE_DEFAULT_MESSAGE4", DEFAULT_MESSAGE4));
        sbConditions.append(" :");

        //sort Keys first
        java.util.Vector v = new Vector(deviceAttributes.keySet());
        Collections.sort(v);
        Enumeration e = v.elements();

        while (e.hasMoreElements())
        {
            String attributeName = (String) e.nextElement();
            //For all properties of the node
            if (theNode != null)
            {
                sbConditions.append("\\n");
                sbConditions.append(MxNode.getLocalizedAttributeName(attributeName, Locale.getDefault()));
                sbConditions.append(": ");
                if (MxNode.isProtocol(attributeName) &&
                    (null == theNode.getAttribute(attributeName)))
                {
                    if (attributeName.equalsIgnoreCase(MgmtProtoType_t.SSH_PROTO.toString()))
                    {
                        sbConditions.append(localResourceBundle.getString("NotInstalledSSH"));
                    }
                    else
                    {
                        sbConditions.append(localResourceBundle.getString("NotInstalled"));
                    }
                }
                else
                {
                    sbConditions.append(theNode.getAttribute(attributeName));
                }
            }

        }


        setMessageParameterList(new String[] { sbConditions.toString() });
    DEBUG.exit( METHOD_NAME );

    }

    private String buildErrorMessageWithInnerAndClause(List andClauses)
    {
        final String METHOD_NAME = "buildErrorMessageWithInnerAndClause(List)";
        DEBUG.enter( METHOD_NAME );
        Iterator i = andClauses.iterator();
        int iNum = 0;
        StringBuffer previousConditions = new StringBuffer();
        StringBuffer sbConditions = new StringBuffer();

        while (i.hasNext())
        {
            List failedExpressions = (List) i.next();

            Iterator m = failedExpressions.iterator();
            int mNum = 0;

            while (m.hasNext())
            {
                // gone thru each ANDs

                MxNameValueOperator nvo = (MxNameValueOperator) m.next();

                if (previousConditions.toString().indexOf(nvo.getFilterType().toString()) == -1)
                {
                    // it the lowest condition in a set
                    if (iNum != 0)
                    {
                        sbConditions.append("\\n\\n ");
                        sbConditions.append(getString("TOOL_FILTER_FAILURE_CAPITAL_AND", DEFAULT_TOOL_FILTER_FAILURE_CAPITAL_AND));
                        sbConditions.append(" \\n\\n");
                    }
                }
                else
                {
                    // the condiion is in the form of YYY or XXX
                    if (mNum != 0)
                    {
                        // it is subsequent condition in a set
                        sbConditions.append(" ");
                        sbConditions.append(getString("TOOL_FILTER_FAILURE_AND", DEFAULT_TOOL_FILTER_FAILURE_AND));
                        sbConditions.append(" ");
                    }
                    else
                    {
                        //it is the first condition in a set
                        sbConditions.append(" ");
                        sbConditions.append(getString("TOOL_FILTER_FAILURE_CAPITAL_OR", DEFAULT_TOOL_FILTER_FAILURE_CAPITAL_OR));
                        sbConditions.append(" \\n");
                    }
                }


                sbConditions.append(MxNode.getLocalizedAttributeName(nvo.getName(), Locale.getDefault()));
                sbConditions.append(operatorToString(nvo.getOperator()));
                sbConditions.append(" ");
                sbConditions.append(MxNode.getLocalizedAttributeValue(nvo.getName(), nvo.getValue(), Locale.getDefault()));


                previousConditions.append(nvo.getFilterType().toString());
                deviceAttributes.put(nvo.getName(), nvo.getName());

                if (m.hasNext())
                {
                    mNum++;
                }
            }
            iNum++;

            DEBUG.log("SB CONDITIONS : " + sbConditions.toString());

        }
        DEBUG.exit( METHOD_NAME );


        return sbConditions.toString();
    }

    private String buildErrorMessageWithoutInnerAndClause(List andClauses)
    {
        final String METHOD_NAME = "buildErrorMessageWithoutInnerAndClause(List)";
        DEBUG.enter( METHOD_NAME );

        Iterator i = andClauses.iterator();
        int iNum = 0;
        StringBuffer sbConditions = new StringBuffer();
        Hashtable attributeNamesHash = new Hashtable();


        while (i.hasNext())
        {
            List failedExpressions = (List) i.next();

            Iterator m = failedExpressions.iterator();

            String attributeName;
            while (m.hasNext())
            {
                // gone thru each ANDs

                MxNameValueOperator nvo = (MxNameValueOperator) m.next();
                attributeName = nvo.getName();
                DEBUG.log("The attribute name   : " + attributeName);
                if (attributeNamesHash.isEmpty())
                {
                    Hashtable listOfOperators = (Hashtable) attributeNamesHash.get(attributeName);

                    if ((listOfOperators != null) && (!listOfOperators.isEmpty()))
                    {
                        DEBUG.log("SHOULD NEVER GET HERE");
                    }
                    else
                    {
                        listOfOperators = new Hashtable();
                        ArrayList listOfValues = new ArrayList();
                        listOfValues.add(nvo.getValue());
                        listOfOperators.put(nvo.getOperator(), listOfValues);
                        attributeNamesHash.put(nvo.getName(), listOfOperators);
                        deviceAttributes.put(nvo.getName(), nvo.getName());
                        DEBUG.log("Added the first value for this attribute : " + nvo.getOperator().toString() + " " + nvo.getValue());
                    }
                }
                else
                {
                    Hashtable listOfOperators = (Hashtable) attributeNamesHash.get(attributeName);
                    if ((listOfOperators != null) && (!listOfOperators.isEmpty()))
                    {
                        ArrayList listOfValues = (ArrayList) listOfOperators.get(nvo.getOperator());
                        if ((listOfValues != null) && (!listOfValues.isEmpty()))
                        {
                            if (!listOfValues.contains(nvo.getValue()))
                            {
                                listOfValues.add(nvo.getValue());
                                listOfOperators.put(nvo.getOperator(), listOfValues);
                                attributeNamesHash.put(nvo.getName(), listOfOperators);
                                DEBUG.log("The attribute and operator already existed but this value did not " + nvo.getOperator() + " " + nvo.getValue());
                            }
                        }
                        else
                        {
                            listOfValues = new ArrayList();
                            listOfValues.add(nvo.getValue());
                            listOfOperators.put(nvo.getOperator(), listOfValues);
                            attributeNamesHash.put(nvo.getName(), listOfOperators);
                            DEBUG.log("The attribute existed but the operator did not so added operator+value " + nvo.getOperator() + " " + nvo.getValue());
                        }
                    }
                    else
                    {
                        ArrayList listOfValues = new ArrayList();
                        listOfOperators = new Hashtable();
                        listOfValues.add(nvo.getValue());
                        listOfOperators.put(nvo.getOperator(), listOfValues);
                        attributeNamesHash.put(nvo.getName(), listOfOperators);
                        deviceAttributes.put(nvo.getName(), nvo.getName());
                        DEBUG.log("The attribute existed but the operator did not so added operator+value " + nvo.getOperator() + " " + nvo.getValue());
                    }
                }

            }
        }

        Enumeration enumAttributeValues = attributeNamesHash.elements();
        Enumeration enumAttributeNames = attributeNamesHash.keys();

        String tempAttributeName;
        Hashtable operators;
        ArrayList valuesList;
        while (enumAttributeNames.hasMoreElements())
        {

            tempAttributeName = (String) enumAttributeNames.nextElement();
            operators = (Hashtable) enumAttributeValues.nextElement();
            sbConditions.append(MxNode.getLocalizedAttributeName(tempAttributeName, Locale.getDefault()));
            sbConditions.append(" ");

            Enumeration enumOperators = operators.keys();
            Enumeration enumOperatorValues = operators.elements();

            while (enumOperators.hasMoreElements())
            {
                sbConditions.append(operatorToString((MxFilterOperator_t) enumOperators.nextElement()));
                sbConditions.append(" : ");

                valuesList = (ArrayList) enumOperatorValues.nextElement();
                String value;
                Iterator iter = valuesList.iterator();

                iNum = 0;
                while (iter.hasNext())
                {
                    value = (String) iter.next();

                    if (iter.hasNext())
                    {
                        sbConditions.append(value);
                        sbConditions.append(", ");
                    }
                    else
                    {
                        if ((!iter.hasNext()) && (iNum > 0))
                        {
                            sbConditions.append(getString("TOOL_FILTER_FAILURE_OR", DEFAULT_TOOL_FILTER_FAILURE_OR));
                            sbConditions.append(" ");
                            sbConditions.append(value);
                        }
                        else
                        {
                            sbConditions.append(value);
                        }
                    }
                    iNum++;
                }
                if (enumOperators.hasMoreElements())
                {
                    sbConditions.append(" ");
                    sbConditions.append(getString("TOOL_FILTER_FAILURE_CAPITAL_OR", DEFAULT_TOOL_FILTER_FAILURE_CAPITAL_OR));
                    sbConditions.append("\\n\\n");
                    sbConditions.append(MxNode.getLocalizedAttributeName(tempAttributeName, Locale.getDefault()));
                    sbConditions.append(" ");
                }
            }
            if (enumAttributeNames.hasMoreElements())
            {
                sbConditions.append("\\n\\n ");
                sbConditions.append(getString("TOOL_FILTER_FAILURE_CAPITAL_AND", DEFAULT_TOOL_FILTER_FAILURE_CAPITAL_AND));
                sbConditions.append(" \\n\\n");
            }
        }



        DEBUG.exit( METHOD_NAME );
        return sbConditions.toString();
    }


    private String operatorToString(MxFilterOperator_t operator)
    {
        final String METHOD_NAME = "operatorToString(MxFilterOperator_t)";
        DEBUG.enter( METHOD_NAME );
        StringBuffer operatorBuffer = new StringBuffer();

        operatorBuffer.append(" ");

        if (operator == MxFilterOperator_t.OPERATOR_CONTAINS)
        {
            operatorBuffer.append(
                getString("TOOL_FILTER_FAILURE_CT",
                          DEFAULT_TOOL_FILTER_FAILURE_CT)
                );
            operatorBuffer.append(" ");

        }
        else if (operator == MxFilterOperator_t.OPERATOR_EQ)
        {
            operatorBuffer.append(
                getString("TOOL_FILTER_FAILURE_EQ",
                          DEFAULT_TOOL_FILTER_FAILURE_EQ)
                );
            operatorBuffer.append(" ");
            operatorBuffer.append(relationToString(operator));


        }
        else if (operator == MxFilterOperator_t.OPERATOR_GE)
        {
            operatorBuffer.append(
                getString("TOOL_FILTER_FAILURE_GE_LT",
                          DEFAULT_TOOL_FILTER_FAILURE_GE_LT)
                );
            operatorBuffer.append(" ");
            operatorBuffer.append(relationToString(operator));

        }
        else if (operator == MxFilterOperator_t.OPERATOR_LT)
        {
            operatorBuffer.append(
                getString("TOOL_FILTER_FAILURE_GE_LT",
                          DEFAULT_TOOL_FILTER_FAILURE_GE_LT)
                );
            operatorBuffer.append(" ");
            operatorBuffer.append(relationToString(operator));

        }
        else if (operator == MxFilterOperator_t.OPERATOR_NEQ)
        {
            operatorBuffer.append(
                getString("TOOL_FILTER_FAILURE_NEQ",
                          DEFAULT_TOOL_FILTER_FAILURE_NEQ)
                );
            operatorBuffer.append(" ");

        }
        else if (operator == MxFilterOperator_t.OPERATOR_NOT_CONTAINS)
        {
            operatorBuffer.append(
                getString("TOOL_FILTER_FAILURE_NCT",
                          DEFAULT_TOOL_FILTER_FAILURE_NCT)
                );
            operatorBuffer.append(" ");

        }
        else
        {
            return ("");
        }
        DEBUG.exit( METHOD_NAME );
        return operatorBuffer.toString();
    }

    private String getString(String stringKey, String defaultString)
    {
        final String METHOD_NAME = "getString(String, String)";
        DEBUG.enter( METHOD_NAME );
        String returnString;
        try
        {
            returnString = resourceBundle.getString(stringKey);
        }
        catch (MissingResourceException e)
        {
            returnString = defaultString;
        }
        DEBUG.exit( METHOD_NAME );
        return returnString;
    }

    public String getLocalizedMessage()
    {
        final String METHOD_NAME = "getLocalizedMessage()";
        DEBUG.enter( METHOD_NAME );
        StringBuffer msgTextBuffer = new StringBuffer();

        String msgText = super.getLocalizedMessage();
        msgText = msgText.replace("\\n", "\n");
        msgTextBuffer.append(msgText);
        DEBUG.exit( METHOD_NAME );
        return msgTextBuffer.toString();
    }

    public String getLocalizedMessageWithJavascript()
    {
        final String METHOD_NAME = "getLocalizedMessage()";
        DEBUG.enter( METHOD_NAME );
        StringBuffer msgTextBuffer = new StringBuffer();

        String msgText = super.getLocalizedMessage();
        msgText = msgText.replace("\\n", "\n");
        msgTextBuffer.append("<a href=\"javascript:alert(\'");
        msgTextBuffer.append(escapeJavascriptString(msgText));
        String viewDetails = localResourceBundle.getString("ViewDetails");
        StringBuffer sb = new StringBuffer("\')\">");
        sb.append(viewDetails);
        sb.append("</a>");
        msgTextBuffer.append(sb.toString());

        DEBUG.exit( METHOD_NAME );
        return msgTextBuffer.toString();
    }

    private static String escapeJavascriptString(String text)
    {
        StringBuffer sb = new StringBuffer(text.length());
        for (int k = 0; k < text.length(); k++)
        {
            char c = text.charAt(k);
            if (c == '\n')
            {
                sb.append("\\n");
            }
            else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                     || c == ' ' || c == ',' || c == '.' || c == ':' || c == '-')
            {
                sb.append(c);
            }
            else
            {
                String hex = Integer.toHexString(c);
                sb.append("\\u0000".substring(0, 6 - hex.length()));
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    private String relationToString(MxFilterOperator_t operator)
    {
        final String METHOD_NAME = "relationToString(MxFilterOperator_t)";
        DEBUG.enter( METHOD_NAME );
        String relation;
        String relKey = "unknown";
        String defaultStr = null;

        if (operator.equals(MxFilterOperator_t.OPERATOR_EQ))
        {
            relKey = "TOOL_FILTER_CONDITION_EQ";
            defaultStr = DEFAULT_CONDITION_EQ_MESSAGE;

        }
        else if (operator.equals(MxFilterOperator_t.OPERATOR_GE))
        {
            relKey = "TOOL_FILTER_CONDITION_GE";
            defaultStr = DEFAULT_CONDITION_GE_MESSAGE;
        }
        else if (operator.equals(MxFilterOperator_t.OPERATOR_LT))
        {
            relKey = "TOOL_FILTER_CONDITION_LT";
            defaultStr = DEFAULT_CONDITION_LT_MESSAGE;
        }

        relation = getString(relKey, defaultStr);
        DEBUG.exit( METHOD_NAME );
        return relation;
    }


    public MxObjectID getNodeID()
    {
        return myNodeID;
    }

}
