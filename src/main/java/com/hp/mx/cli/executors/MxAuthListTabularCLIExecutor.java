package com.hp.mx.cli.executors;

import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.authorizationmanager.MxAuthorization;
import com.hp.mx.core.authorizationmanager.MxNodeAuthorization;
import com.hp.mx.core.authorizationmanager.MxNodeGroupAuthorization;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Iterator;
import java.util.List;

/**
 * <p/>
 * The MXAUTH list tabular CLI Executor: lists the authorizations in which the user was granted permission to access the toolbox on node or nodegroup to in the specified format.
 */
public class MxAuthListTabularCLIExecutor extends MxAuthListCLIExecutor implements MxCLIMsgBundleKeys {
    /**
     * Define tracer constants
     */
    private static final String TRACER_NAME = "MxAuthListTabularCLIExecutor";
    private static final MxTracer DEBUG = new MxTracer( MxAuthListTabularCLIExecutor.class );

    private static final String USER_NAME_HEADING = "USER";
    private static final String TOOLBOX_NAME_HEADING = "TOOLBOX";
    private static final String NODE_NAME_HEADING = "NODE/NODEGROUP";
    private static final String NODE_UPPERCASEWORD_AUTO_HEADING = "AUTO";
    private static final String DEFAULT_MXAUTH_NORMALWORD_AUTO = "Auto";
    /*
     * The Resource Bean to hold the bundle strings
     */
    private MxResourceBean myResBean = null;

    /**
     * Manipulate and output the contents of the authorization list to the specified output stream.
     *
     * @param theAuthorizationList the list containing all authorization information on the envsrvice
     */
    protected void formatAndOutputList( List theAuthorizationList) {
        final String METHOD_NAME = "formatAndOutputList(List)";
        final String METHOD_NAME_LOCATION = "[" + METHOD_NAME + " IN " + TRACER_NAME + ".java] ";
        DEBUG.enter( METHOD_NAME_LOCATION );

        //Create the Resource Bean to hold all the bundle strings
        myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

        //Get the strings from the bundle into String objects
        String userNameHeading = myResBean.getString("MXAUTH_USER_NAME_HEADING", USER_NAME_HEADING);
        String toolboxNameHeading = myResBean.getString("MXAUTH_TOOLBOX_NAME_HEADING", TOOLBOX_NAME_HEADING);
        String nodeNameHeading = myResBean.getString("MXAUTH_NODE_NODE_GROUP_NAME_HEADING", NODE_NAME_HEADING);
        String nodeAutoHeading = myResBean.getString("MXAUTH_UPPERCASEWORD_AUTO", NODE_UPPERCASEWORD_AUTO_HEADING);
        String normalword_auto = myResBean.getString("MXAUTH_NORMALWORD_AUTO", DEFAULT_MXAUTH_NORMALWORD_AUTO);

        /* Initialize collection and temp variables. */

        //the individual strings for each of the columns
        String[] userNameList;
        String[] toolboxNameList;
        String[] nodeNameList;
        String[] nodeAutoList;

        //the lengths of the individual columns
        int userNameLength = 0;
        int toolboxNameLength = 0;
        int nodeNameLength = 0;

        //the maximum lengths of each of the individual columns
        int maxUserNameLength = userNameHeading.length();
        int maxToolBoxNameLength = toolboxNameHeading.length();
        int maxNodeNameLength = nodeNameHeading.length();

        // Row 0 of every column array holds the heading, so each array gets one slot more than the
        // list size; an empty list still prints the heading row.
        int aNamesLength = theAuthorizationList.size();

        DEBUG.log("Read " + aNamesLength + " authorization names. ");

        /* +1 for the headings */
        userNameList = new String[aNamesLength + 1];
        toolboxNameList = new String[aNamesLength + 1];
        nodeNameList = new String[aNamesLength + 1];
        nodeAutoList = new String[aNamesLength + 1];

        userNameList[0] = userNameHeading;
        toolboxNameList[0] = toolboxNameHeading;
        nodeNameList[0] = nodeNameHeading;
        nodeAutoList[0] = nodeAutoHeading;

        /* Initialize temporary variables. */
        int i = 0;
        for (Iterator iter = theAuthorizationList.iterator();
            iter.hasNext();) {

            MxAuthorization auth = (MxAuthorization) iter.next();

            // Column arrays are filled at index i + 1 because index 0 is the heading; i counts
            // only the entries read so far.
            userNameList[i + 1] = auth.getUserName().toString();
            userNameLength = userNameList[i + 1].length();
            // Each column width starts at its heading length, so a heading longer than every value
            // still sets the width.
            maxUserNameLength = Math.max(maxUserNameLength, userNameLength);

            toolboxNameList[i + 1] = auth.getToolBoxName().toString();
            toolboxNameLength = toolboxNameList[i + 1].length();
            maxToolBoxNameLength = Math.max(maxToolBoxNameLength, toolboxNameLength);

            // Any entry that is not a node authorization is cast as a node group authorization; an
            // entry of some third type would throw ClassCastException here.
            if (auth instanceof MxNodeAuthorization) {
                MxNodeAuthorization nodeAuth = (MxNodeAuthorization) auth;
                nodeNameList[i + 1] = nodeAuth.getNodeName().toString();
                nodeNameLength = nodeNameList[i + 1].length();
                maxNodeNameLength = Math.max(maxNodeNameLength, nodeNameLength);
            } else {
                MxNodeGroupAuthorization nodeAuth = (MxNodeGroupAuthorization) auth;
                // Node group names get a "g:" prefix so they can be told apart from node names,
                // and the prefix counts toward the column width.
                nodeNameList[i + 1] = "g:" + nodeAuth.getNodeGroupName().toString();
                nodeNameLength = nodeNameList[i + 1].length();
                maxNodeNameLength = Math.max(maxNodeNameLength, nodeNameLength);
                
                //Now find the "AutoUpdate" flag and set the appropriate mark in the nodeAutoList
                MxObjectID nodeGroupID = nodeAuth.getNodeGroupID();
                // The AUTO column is only filled for node group entries with a known ID; node
                // entries, and groups whose lookup fails, leave their slot null, which the output
                // loop skips.
                if (nodeGroupID != null) {
                    // Any failure while looking up the group or its flag is logged and swallowed,
                    // so one bad group never stops the listing.
                    try {
                        DEBUG.fine("Getting Node Group for this Authorization.");
                        MxNodeGroup nodeGroup = myNodeGroupClient.getNodeGroup(nodeGroupID);
                        DEBUG.fine("DONE - Getting Node Group for this Authorization.");
                        DEBUG.fine("Getting AutoUpdate flag for Node Group: " + nodeAuth.getNodeGroupName());
                        int iAutoUpdateFlag = nodeGroup.getAutoUpdate();
                        DEBUG.fine("DONE - Getting AutoUpdate flag (flag=" + iAutoUpdateFlag + ")");
                        // a flag value of 1 means the node group updates automatically
                        if (iAutoUpdateFlag == 1) {
                            nodeAutoList[i + 1] = normalword_auto;
                        }
                        else {
                            nodeAutoList[i + 1] = "";
                        }
                    } catch (Exception e) {
                        DEBUG.fine("ERROR - Getting Node Group for this Authorization.");
                        // a missing Auto flag is not treated as an error.
                    }
                } //end if (nodeGroupID != null)
            } // end if(auth instanceof MxNodeAuthorization) {...} else {...}

            i++;
        } // end for loop

        /* Calculate the number of times a printed string must be padded
         * with white space to line up with the longest string in the column.
         */
        int maxTempLength = Math.max(maxUserNameLength, maxToolBoxNameLength);
        // One pad array sized to the widest column serves all three columns.
        int maxCharPadArrayLength = Math.max(maxTempLength, maxNodeNameLength);

        /* Note the "+ 1" in the following statement, the code that adds the padding
         * works wrong if the length of the char[] array maxCharPadArray is too small!
         */
        char maxCharPadArray[] = new char[maxCharPadArrayLength + 1];
        // The extra slot allows for the single separating space, so padSize (width minus length
        // plus one) never runs past the array; e.g. widths 6 and a value of length 6 give padSize
        // 1.
        for (int j = 0; j < maxCharPadArray.length; j++) {
            maxCharPadArray[j] = ' ';
        }

        /* Process the columns, and build the output one row at a time. */
        for (int j = 0; j < userNameList.length; j++) {
            StringBuffer outBuffer = new StringBuffer(userNameList[j]);
            // assuming that there's a spaces between the columns
            int padSize = maxUserNameLength - userNameList[j].length() + 1;
            outBuffer.append(maxCharPadArray, 0, padSize);
            outBuffer.append(toolboxNameList[j]);
            // reserve enough space between the columns
            padSize = maxToolBoxNameLength - toolboxNameList[j].length() + 1;
            outBuffer.append(maxCharPadArray, 0, padSize);
            outBuffer.append(nodeNameList[j]);
            // reserve enough space between the columns
            padSize = maxNodeNameLength - nodeNameList[j].length() + 1;
            outBuffer.append(maxCharPadArray, 0, padSize);
            // The AUTO column is last and is not padded, and null slots append nothing.
            if (nodeAutoList[j] != null) {
                outBuffer.append(nodeAutoList[j]);
            }
            // write the row to output with a line break
            myOutPrintWriter.println(outBuffer.toString());
        }

        DEBUG.exit( METHOD_NAME_LOCATION );
    }
}
