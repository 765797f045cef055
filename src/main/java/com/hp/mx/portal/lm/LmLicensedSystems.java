/*
 * Builds the rows of a licensed-systems table from license certificate records that the lmBean
 * helper reads for the product and version codes held by LmLicenseManager. processRecords turns
 * each record into a display row, setting a status for host mismatch, seat overuse and expiry and
 * replacing daysUsed with the days left. refreshLicensedSystems clears the table, collects
 * distinct node names from those rows, asks lmIsLicensed (and checkForAssign) for each node's
 * state, and adds the rows whose license key matches the returned key. When the product code is
 * "1", rows from processILOv0Records are added after them. setLmBean and setLM must both be called
 * first, since lm and LmLM are used without null checks.
 */
package com.hp.mx.portal.lm;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class LmLicensedSystems {

    /**
     * Helper that reads certificate rows, checks licensing and resolves resource strings; every
     * method below dereferences it.
     */
    public lmBean lm;
    public void setLmBean(lmBean bean) {
        this.lm = bean;
    }

    //----------------------------------------
    //     lmLicenseManager MxBean Property 'LM'
    //----------------------------------------

    public LmLicenseManager LmLM = null;
    /**
     * LmLM supplies the product and version codes that select records and the key source text, and
     * must be set before processRecords or refreshLicensedSystems run.
     */
    public void setLM( LmLicenseManager bean ) {
        this.LmLM = bean;
    }


    //----------------------------------------
    //     LmCertRow MxBean Property 'CR'
    //----------------------------------------

    public LmCertRow LmCR = null;
    public void setCR(LmCertRow bean) {
        this.LmCR = bean;
    }


    /**
     * Constructor
     */
    public LmLicensedSystems() {
        // lm starts null, so setLmBean has to be called before any processing method.
        lm = null;
    }

    /**
     * Static, so every instance logs through the same subsystem, which is registered against the
     * lmBean class.
     */
    static public DebugSubsystem LmLSdebugSubsystem =
            new DebugSubsystem(com.hp.mx.portal.lm.lmBean.class, "LmLicensedSystems");

    /**
     *  process the search result
     */
    public List processRecords() {
        // Returns one row per certificate read for LmLM's product and version codes, with status,
        // daysMax and daysUsed rewritten for display, or null when nothing is read.
        List certList = new Vector();
        LmCertRow certrow= new LmCertRow();
        LmLSdebugSubsystem.enter("LmLM processRecords: " + " pCode " +
                                 LmLM.getPCode() + " vCode " + LmLM.getVCode());
        List keysListView = new Vector();
        int rtr = 0;
        int rtru = 0;
        int trtr = 0; // total number of seats used
        int day = 0;
        int daysusedmax = 0;
        int count = 0;
        int expire = 0;
        String key = "";

        /*****************************************************
         *  get data
         ******************************************************/
        keysListView = lm.readCertListRow(LmLM.getPCode(), LmLM.getVCode(), 10);

        // Callers get null rather than an empty list here, so both refreshLicensedSystems and any
        // other caller must test for null.
        if (null == keysListView || keysListView.isEmpty()) {
            LmLSdebugSubsystem.fine("LmLM processRecords: No license records");
            return null;
        }

        /*****************************************************
         *       fill the display data
         * keysListView is a List which contains a LmCertRow
         * object for each row of data.
         ******************************************************/
        boolean seatsUsed = false;
        String hashKey = "";
        Hashtable hash = new Hashtable(200);

        ListIterator li = keysListView.listIterator();

        count = 0;
        for (int i = 0; li.hasNext(); i++) {

            //****************************
            //  generate display row
            //****************************

            LmCertRow cert = (LmCertRow) li.next();

            LmCertRow out = new LmCertRow();

            key = cert.licenseKey.trim();
            hashKey = cert.nodeName.trim();

            // out is the same object as cert, so every field set on out below also changes cert
            // and the element of keysListView.
            out = cert;

            //**************************************************************************
            // The following is just a list of errary cases where a new status has been invented.
            //**************************************************************************

            String displayStatus = cert.status;

            // Codes 2 and 3 compare the stored device serial with the serial of the managed node
            // found by name; code 1 compares the certificate serial with the stored device serial;
            // any other code skips host checks.
            int pMgmtCode = lm.getProductMgmtCode(cert.productCode);
            if (3 == pMgmtCode || 2 == pMgmtCode) {
                // deviceSN is trimmed before nodeName is tested, so a row needs a non-empty device
                // serial and node name before a node lookup is tried.
                if (0 != cert.deviceSN.trim().length() && null != cert.nodeName && 0 != cert.nodeName.length()) {
                    MxNode theDevice = null;
                    // If no node matches the name, the MxException is caught and the status stays
                    // as read; an empty node serial also leaves it unchanged.
                    try {
                        // then we have a live node (could be checked for reachability later)
                        theDevice = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName(cert.nodeName);
                        String hpsimdevicesn = theDevice.getSerialNumber().trim();
                        if (null != hpsimdevicesn
                                && 0 != hpsimdevicesn.length()) {
                            // Case is ignored, so "abc123" and "ABC123" count as the same host.
                            if (!cert.deviceSN.trim().equalsIgnoreCase(hpsimdevicesn)) {
                                displayStatus = lm.redFlag("STATUS_BAD_HOST", "_Wrong Host Equipment.");
                                LmLSdebugSubsystem.finer("LmLM processRecords: device SN mismatch: " +
                                        cert.deviceSN.trim() + " " + hpsimdevicesn);
                            }
                        }
                    } // end of try
                    catch (MxException e) {
                        // then there is ultimately no device that can be matched to the license in the database
                        LmLSdebugSubsystem.finest("LmLM processRecords: unknown device");
                    }
                }
            } else if (1 == pMgmtCode) {
                // the certificate serial number must match the device it is installed on
                if (0 != cert.certificateSN.trim().length()
                        && !cert.certificateSN.trim().equals(cert.deviceSN.trim())) {
                    // This comparison is case-sensitive, unlike the node check above, and an empty
                    // certificate serial skips it.
                    displayStatus = lm.redFlag("STATUS_BAD_HOST", "_Wrong Host Equipment.");
                }
            }

            String nodeserialnumber = cert.deviceSN.trim();

            if (0 == nodeserialnumber.length()) {
                //**************************************************************************
                // This is not really a great strategy in the long term for ILOv1...
                //**************************************************************************

                if (0 != cert.certificateSN.trim().length()) {
                    nodeserialnumber = cert.certificateSN.trim();
                }
            }

            // Only rtru is reset per row; if parsing fails it stays 0 for the logging and day
            // logic below.
            rtru = 0;
            try {
                rtr = Integer.parseInt(cert.seatMax.trim());
                rtru = Integer.parseInt(cert.seatsUsed.trim());
                // The total only counts rows whose seat maximum and seats used both parse.
                trtr += rtru;

                /*
                   0 is allowed for time based certificates
                   demos should never be overused
                   subscriptions can have 0 seats
                 */
                if (rtr < rtru && 0 < cert.licenseKey.length() &&
                    !((cert.licenseTypeCode).equalsIgnoreCase("3"))) {
                    // Because && binds tighter than ||, this reads (not 2 and not 8) or (8 with a
                    // nonzero maximum): type "1" with max 5 and used 7 is flagged, type "8" with
                    // max 0 and used 3 is not, and type "2" never is.
                    if (!cert.licenseTypeCode.equalsIgnoreCase("2") && !cert.licenseTypeCode.equalsIgnoreCase("8") ||
                        (cert.licenseTypeCode.equalsIgnoreCase("8")) && 0 != rtr) {
                        displayStatus = lm.redFlag("STATUS_OVERUSE", "_License is over subscribed.");
                    }
                }
            } catch (NumberFormatException ntr) {
                // A non-numeric seat field leaves the status as it was, with no overuse flag.
                LmLSdebugSubsystem.finest("LmLM processRecords: rtr, rtru, non-integer");
            }

            LmLSdebugSubsystem.finest("LmLM processRecords: rtr=" + rtr + "  rtru=" + rtru);

            // Types 4, 8, 2 and 3 are time based and get days computed; all others get blank day
            // columns.
            if (cert.licenseTypeCode.equalsIgnoreCase("4") || cert.licenseTypeCode.equalsIgnoreCase("8") ||
                cert.licenseTypeCode.equalsIgnoreCase("2") || cert.licenseTypeCode.equalsIgnoreCase("3")) {
                int maxdays = 0;

                try {
                    // daysMax is not trimmed, so a padded value throws and both day counts fall
                    // back to 0.
                    maxdays = Integer.parseInt(cert.daysMax);
                    daysusedmax = lm.SIMdatedif(cert);
                    LmLSdebugSubsystem.finest("LmLM processRecords: days max,used: " +
                                              maxdays + "," + daysusedmax + "," +
                                              cert.licenseTypeCode);
                } catch (NumberFormatException dtr) {
                    maxdays = 0;
                    daysusedmax = 0;
                    LmLSdebugSubsystem.fine("LmLM processRecords: rtr, rtru, non-integer");
                }

                // The expiry check runs for any time type when seats are in use; with none in use
                // only type 3 is checked.
                if (rtru > 0) {
                    // Type 8 gets the subscription message, type 3 the time message, and types 2
                    // and 4 the trial message.
                    if (daysusedmax > maxdays) {
                        if (cert.licenseTypeCode.equalsIgnoreCase("8")) {
                            displayStatus = lm.redFlag("STATUS_SUBS_EXPIRED",
                                                                "_License subscription period has expired.");
                        } else if (cert.licenseTypeCode.equalsIgnoreCase("3")) {
                            displayStatus = lm.redFlag("STATUS_EXPIRED_TIME",
                                                                "_License time period has expired.");
                        } else {
                            displayStatus = lm.redFlag("STATUS_EXPIRED",
                                                                "_License trial period has expired.");
                        }
                        expire = 1;
                    } else if (0 > daysusedmax) {
                        // A negative day count from SIMdatedif marks the certificate invalid
                        // instead of expired.
                        displayStatus = lm.redFlag("STATUS_INVALID",
                                                            "_Invalid license certificate.");
                    }
                    String smaxdaysused = lm.getResString("MSG_UNKNOWN", "_Unknown");
                    if (daysusedmax >= 0) {
                        smaxdaysused = Integer.toString(daysusedmax);
                    }

                    // daysUsed ends up holding days left: max 60 and 45 used gives "15", while 70
                    // used gives -10 and so "0".
                    int days = maxdays - daysusedmax;
                    if (days > 0) {
                        out.daysUsed = Integer.toString(days);
                    } else {
                        out.daysUsed = "0";
                    }
                } else {
                    // Type 3 is checked for expiry and given days left even when no seats are
                    // used.
                    if (cert.licenseTypeCode.equalsIgnoreCase("3")) {
                        if (daysusedmax > maxdays) {
                            displayStatus = lm.redFlag("STATUS_EXPIRED_TIME",
                                                                "_License time period has expired.");
                        } else if (0 > daysusedmax) {
                            displayStatus = lm.redFlag("STATUS_INVALID",
                                                                "_Invalid license certificate.");
                        }
                        int days = maxdays - daysusedmax;
                        if (days > 0) {
                            out.daysUsed = Integer.toString(days);
                        } else {
                            out.daysUsed = "0";
                        }
                    } else {
                        // Unused time-limited licenses of other types show their full period as
                        // the days left.
                        out.daysUsed = out.daysMax;
                    }
                }
            } else {
                // Day fields are blanked so the table shows empty cells for non-time licenses.
                out.daysMax = "";
                out.daysUsed = "";
            }
            out.status = displayStatus;

            // Since cert and out are one object, this reads the displayStatus just stored, so an
            // empty status is shown as the OK string.
            if (0 == cert.status.length()) {
                out.status = lm.getResString("STATUS_OK", "_OK");
            }

            count++;
            certList.add(out);

        }

        LmLSdebugSubsystem.finest("LmLM processRecords: number of rows: " + count + " number of seats: " +
                                  trtr);

        // The list holds the same row objects read from lm, now changed in place.
        return certList;
    }

    /**
     *  process the search result forILO v0 only
     */
    public List processILOv0Records() {
        // Reads product code "900" rows and keeps the first row for each distinct non-blank node
        // name, unchanged, or returns null when nothing is read.
        List certList = new Vector();
        LmCertRow certrow = new LmCertRow();

        LmLSdebugSubsystem.enter("LmLM processILOv0Records: " + " pCode=900");
        List keysListViewILO = new Vector();

        keysListViewILO = lm.readCertListRow("900", 3);
        // As in processRecords, no records gives null, which refreshLicensedSystems tests for.
        if (null == keysListViewILO || keysListViewILO.isEmpty()) {
            LmLSdebugSubsystem.fine("LmLM processILOv0Records: No license records");
            return null;
        }

        /**
         * +++++++++++++++++++++++++++++++++++++++++++++++++
         *       fill the display data
         * keysListViewILO is a List which contains a LmCertRow
         * object for each row of data.  Only ILOv0 products
         * will have data.
         * +++++++++++++++++++++++++++++++++++++++++++++++++
         */

        boolean seatsUsed = false;
        String key = "";
        String hashKey = "";
        Hashtable hash = new Hashtable(200);

        ListIterator li = keysListViewILO.listIterator();
        int count = 0;
        for (int i = 0; li.hasNext(); i++) {
            LmCertRow cert = (LmCertRow) li.next();

            hashKey = cert.nodeName.trim();

            String nodeserialnumber = cert.deviceSN.trim();

            if (0 == nodeserialnumber.length()) {
                //**************************************************************************
                // This is not really a great strategy in the long term for ILOv1...
                //**************************************************************************

                if (0 != cert.certificateSN.trim().length()) {
                    nodeserialnumber = cert.certificateSN.trim();
                }
            }
            String nodename = cert.nodeName.trim();

            // only the first row for each distinct node name is kept
            if (0 < nodename.length() && !hash.containsKey(nodename)) {
                // hashKey and nodename both hold the trimmed node name, so the containsKey check
                // and this put use the same key and later rows for that node are dropped.
                hash.put(hashKey, nodename);
                count++;

                // Rows are added as read, with no status or day processing.
                certList.add(cert);
            }
        }
        LmLSdebugSubsystem.finest("LmLM processILOv0Records: number of rows: " +
                                  count);
        return certList;
    }

    private class keyListRow {
        public String productCode = "0";
        public String productName = "";
        public String productVersion = "";
        public String licenseTypeCode = "0";
        public String licenseType = "0";
        public String seatsPermitted = "0";
        public String seatsUsed = "0";
        public String daysPermitted = "0";
        public String daysUsed = "0";
        public String licenseKey = "0";
        public String keyver = "0";
        public String status = "";
        public String certificateDate = "";
        public String collectDate = "";
        public int systemCount = 1;
    }

    //***************************************************************
    //       configure the table title columns
    //***************************************************************

    public void getLicensedSystemsColumnNames(DefaultTableModel tableModel) {

        // Clearing both counts removes old columns and rows before the headers are added again.
        tableModel.setColumnCount(0);
        tableModel.setRowCount(0);

        // The seven headers are in the same order as the seven values each row gets in
        // refreshLicensedSystems; the "Days remaining" column shows daysUsed, which processRecords
        // set to days left.
        tableModel.addColumn(lm.getResString(
                "HEADER_SYSTEM_NAME", "_System"));
        tableModel.addColumn(lm.getResString(
                "HEADER_SERIAL_NUMBER", "_Serial Number"));
        tableModel.addColumn(lm.getResString(
                "HEADER_LICENSE_TYPE", "_License"));
        tableModel.addColumn(lm.getResString(
                "HEADER_LICENSE_SOURCE", "_License Source"));
        tableModel.addColumn(lm.getResString(
                "HEADER_DAYS_PERMIT", "_Days permitted"));
        tableModel.addColumn(lm.getResString(
                "HEADER_DAYS_REMAIN", "_Days remaining"));
        tableModel.addColumn(lm.getResString(
                "HEADER_STATUS", "_Status"));

    }

    //********************************************************************
    //	      refresh the licensed systems data view
    //********************************************************************
    public void refreshLicensedSystems(DefaultTableModel tableModel) {
        LmLSdebugSubsystem.enter("LmLS refreshLicensedSystems");

        // Rows are cleared and listeners told before rebuilding, so a failed lookup leaves an
        // empty table, not stale rows.
        tableModel.setRowCount(0);
        tableModel.fireTableDataChanged();

        List keysListView = new Vector();
        LmCertRow certrow= new LmCertRow();
        // certrow is only used for the log line below.
        certrow.productCode=LmLM.getPCode();
        certrow.productVcode=LmLM.getVCode();

        LmLSdebugSubsystem.fine("LmLS refreshLicensedSystems:  pCode " +
                                certrow.productCode + " vCode " + certrow.productVcode);

        // processRecords may return null, which sends control straight to the ILOv0 step.
        keysListView = processRecords();
        List keyListViewILO = new Vector();
        if (null != keysListView && !keysListView.isEmpty()) {

            //*****************************************************************
            //       fill the display data
            //*****************************************************************

            String hashKey = "";
            String nodeName;
            Hashtable hash = new Hashtable(200);

            ListIterator li = keysListView.listIterator();
            int count = 0;
            for (int i = 0; li.hasNext(); i++) {
                LmCertRow cert = (LmCertRow) li.next();

                // Blank node names are skipped, so their rows never reach the table.
                if (0 != cert.nodeName.trim().length()) {
                    nodeName = cert.nodeName.trim();

                    hashKey = nodeName;
                    if (0 < nodeName.length() && !hash.containsKey(hashKey)) {
                        hash.put(hashKey, nodeName);
                    }
                }
            }

            // Returning here also skips the ILOv0 rows, even when the product code is "1".
            if (hash.isEmpty()) {
                LmLSdebugSubsystem.fine("LmLS refreshLicensedSystems: No licensed systems");
                return;
            }

            // Hashtable order is unspecified, so the order of nodes in the table is not fixed.
            Enumeration e = hash.elements();
            boolean licensed = false;
            String sNodeName = "";
            while (e.hasMoreElements()) {
                sNodeName = (String) e.nextElement();

                //*************************************************
                // call lmIsLicensed to update License Status
                //*************************************************
                String sUseSeats = "0"; // check license does not use seats
                String sKeyDisp = "3";
                String sAcceptKeyType = "1";
                String sPCode = LmLM.getPCode();
                String sPVCode = LmLM.getVCode();
                String sPName = "";
                String sPVName = "";
                String sNodeSN = "";
                String sLock = "";
                String[] result;
                sLock = "0";
                // Seats are not used by this check; result[0] is parsed as a state and result[1]
                // is used later as the key that selects this node's rows.
                result = lm.lmIsLicensed(sNodeName, sNodeSN, sPCode, sPVCode,
                                         sPName, sPVName, sUseSeats, sKeyDisp, sLock,
                                         sAcceptKeyType);

                String stateMsg = "";
                try {
                    int state = Integer.parseInt(result[0]);
                    // The assignment lookup runs only for states outside 31 to 39; states in that
                    // range leave stateMsg empty and the rows keep their own status.
                    if (state <= 30 || state >= 40) {
                        LmCertRow cert = new LmCertRow();
                        cert.nodeName = sNodeName;
                        cert.deviceSN = sNodeSN;
                        cert.productCode = sPCode;
                        cert.productVcode = sPVCode;

                        String deviceSN=" ";

                        int rState = state;
                        List certListA = lm.readCertListRow(cert, 8);
                        if (null != certListA && !certListA.isEmpty() ) {
                            // result is replaced here, so result[1] later comes from
                            // checkForAssign whenever assigned certificates were found.
                            result=lm.checkForAssign(certListA);
                            state=Integer.parseInt(result[0]);
                            // Only an assignment state from 51 to 59 is kept; anything else
                            // restores the state from lmIsLicensed.
                            if (state <= 50 || state >= 60) {
                                state=rState;
                            }

                            // map the license state to a status message
                            switch (state) {
                            // States 42 to 48 are shown in red as expired, 51 to 58 as assigned.
                            case 42:
                            case 43:
                            case 44: {
                                stateMsg = lm.redFlag("MSG_STATE_DEMO_EXPIRED", "_expired demo license");
                                break;
                            }
                            case 48: {
                                stateMsg = lm.redFlag("MSG_STATE_SL_EXPIRED", "_expired subscription license");
                                break;
                            }
                            case 51:
                            case 55:
                            case 57: {
                                stateMsg = lm.getResString("MSG_STATE_ASSIGNED", "_Assigned permanent license");
                                break;
                            }
                            case 52:
                            case 53:
                            case 54: {
                                stateMsg = lm.getResString("MSG_STATE_DEMO_ASSIGNED", "_Assigned demo license");
                                break;
                            }
                            case 58: {
                                stateMsg = lm.getResString("MSG_STATE_SL_ASSIGNED",
                                        "_Assigned subscription license");
                                break;
                            }
                            default: {
                                stateMsg = lm.redFlag("MSG_STATE_UNKNOWN", "_Unknown license state");
                                // continue moves to the next node name, so a node with an unmapped
                                // state adds no rows at all.
                                continue;
                            }
                            } // end of switch
                        } // end of check for valid data
                    }
                } catch (NumberFormatException f) {
                    // A non-numeric state also skips the node without adding rows.
                    LmLSdebugSubsystem.fine("mLS refreshLicensedSystems: invalid return code from lmIsLicensed, " + f);
                    continue;
                }

                //***********************************************
                //  get license cert(s) for this node
                //*************************************************
                li = keysListView.listIterator();
                count = 0;
                String licensingKey = result[1];
                for (int i = 0; li.hasNext(); i++) {
                    LmCertRow datacert = (LmCertRow) li.next();
                    // sNodeName is trimmed but datacert.nodeName is compared as stored, so only
                    // exact matches count; each matching row must also carry the returned license
                    // key.
                    if (sNodeName.equals(datacert.nodeName)) {
                        if (licensingKey.equals(datacert.licenseKey)) {
                            Vector rowData = new Vector();
                            rowData.add(datacert.nodeName);
                            rowData.add(datacert.deviceSN);
                            rowData.add(datacert.licenseType);
                            rowData.add(LmLM.getKeySource(licensingKey));
                            rowData.add(datacert.daysMax);
                            rowData.add(datacert.daysUsed);
                            // An empty stateMsg means no state message was mapped, so the row's
                            // own status from processRecords is shown.
                            if (0 == stateMsg.length()) {
                                rowData.add(datacert.status);
                            } else {
                                rowData.add(stateMsg);
                            }
                            tableModel.addRow(rowData);
                        }
                    }
                } // end of for

            }
        }

        // The ILOv0 rows are added after the per-node rows and carry no day values.
        if (LmLM.getPCode().equals("1")) { //ILOv0 only
            keyListViewILO = processILOv0Records();
            if (null == keyListViewILO || keyListViewILO.isEmpty()) {
                return;
            }

            //*****************************************************************
            //       fill the display data
            //*****************************************************************

            ListIterator li = keyListViewILO.listIterator();
            int count = 0;
            for (int i = 0; li.hasNext(); i++) {
                LmCertRow datacert = (LmCertRow) li.next();
                Vector rowData = new Vector();
                rowData.add(datacert.nodeName);
                rowData.add(datacert.deviceSN);
                rowData.add(datacert.licenseType);
                // The source column shows the raw license key, where other rows show LmLM's key
                // source text.
                rowData.add(datacert.licenseKey); //source
                rowData.add("");
                rowData.add("");
                rowData.add(datacert.status);
                tableModel.addRow(rowData);
            }
        }
    }
}
