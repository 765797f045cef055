/*
 * Upgrades the reporting data one version step at a time. Each static entry point prints localized
 * progress and error text from the InitMessages bundle to standard output and handles its own
 * failures instead of throwing. initialize_41 looks up or adds one report item and appends its id
 * to two existing reports through the shared ReportAPIs and ReportItemObj. Only the constructor
 * assigns those two, so an instance must be created before that step runs. The later steps load
 * XML definition files resolved under the REPORTS_XML path property, adding a group file before
 * its member file and skipping the member file when any group fails to add.
 */
package com.hp.mx.devtool.dbinit;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.reportmanager.MxCategoryGroupManager;
import com.hp.mx.core.reportmanager.MxCategoryManager;
import com.hp.mx.core.reportmanager.MxDuplicateCategoryException;
import com.hp.mx.core.reportmanager.MxDuplicateCategoryGroupException;
import com.hp.mx.core.reportmanager.MxDuplicateDBViewException;
import com.hp.mx.core.reportmanager.MxDuplicateItemException;
import com.hp.mx.core.reportmanager.MxDuplicateReportException;
import com.hp.mx.core.reportmanager.MxDuplicateReportGroupException;
import com.hp.mx.core.reportmanager.MxInvalidCategoryGroupOperationException;
import com.hp.mx.core.reportmanager.MxInvalidCategoryOperationException;
import com.hp.mx.core.reportmanager.MxInvalidDBViewException;
import com.hp.mx.core.reportmanager.MxInvalidItemOperationException;
import com.hp.mx.core.reportmanager.MxInvalidReportGroupOperationException;
import com.hp.mx.core.reportmanager.MxInvalidReportOperationException;
import com.hp.mx.core.reportmanager.MxReportGroupManager;
import com.hp.mx.core.reportmanager.MxReportManager;
import com.hp.mx.core.reportmanager.MxReportPersistenceException;
import com.hp.mx.core.reportmanager.MxUndefinedItemException;
import com.hp.mx.core.reportmanager.reportConstant;
import com.hp.mx.core.reportmanager.reportUtils;
import com.hp.mx.core.tools.reporting.MxReportException;
import com.hp.mx.core.tools.reporting.ReportAPIs;
import com.hp.mx.core.tools.reporting.ReportConfigObj;
import com.hp.mx.core.tools.reporting.ReportInit;
import com.hp.mx.core.tools.reporting.ReportItemObj;
import com.hp.mx.core.tools.reporting.get42UserReports;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.xml.MxXMLFileProcessingException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class InitReportUpgrade implements reportConstant {

    /**
     * Loaded once at class initialization; every message printed below is looked up from it by
     * key.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.hp.mx.core.res.InitMessages");
    /**
     * Static but assigned by the constructor, so each new instance replaces both objects;
     * initialize_41 uses them without a null check.
     */
    private static ReportAPIs rAPI;
    /**
     * Reused item object: initialize_41 sets each field it needs before adding, so values left
     * from earlier use do not leak into the new item.
     */
    private static ReportItemObj iObj;

    public InitReportUpgrade()  {
        rAPI = new ReportAPIs();
        iObj = new ReportItemObj();
    }

    /**
     * Makes sure the Inventory category has a Product ID item, then appends that item's id to the
     * Inventory - Servers and Inventory - Clients reports. A lookup that fails with code 15 leads
     * to adding the item with a US display locale and access privilege 0. Any other lookup
     * failure, or a failed add, prints INIT_9 and returns before either report is touched.
     */
    public static void initialize_41() {

        // Stays 0 if the lookup fails with a code other than 15 or the add fails; the step then
        // prints the error and leaves the reports below unchanged.
        int id=0;
        // Replaced by the getReportInfo result before it is used.
        ReportConfigObj rObj = new ReportConfigObj();

        System.out.println(res.getString("INIT_1") );

        try
        {
          id = rAPI.getReportItemId("Product ID", "Inventory");
        } catch (MxReportException e)
        {
            // error code 15: the report item is not there yet, so add it
            if (e.getErrorCode() == 15)
            {
                try
                {
                    // The new item maps Product ID in the Inventory category to the ProductId
                    // column of the R_Inventory view.
                    iObj.setCategoryName("Inventory");
                    iObj.setItemName("Product ID");
                    iObj.setDbViewName("R_Inventory");
                    iObj.setDbViewColumnName("ProductId");
                    iObj.setItemDisplayName("Product ID");
                    iObj.setItemDisplayNameLocale(Locale.US);
                    iObj.setAccessPrivilege(0);
                    // addReportItem returns the new item's id, which both report updates below
                    // append.
                    id = rAPI.addReportItem(iObj);
                } catch (MxReportException ex)
                {
                    System.out.println( res.getString("INIT_9") + ex.getMessage());
                    return;
                }
            }
            else
            {
                System.out.println( res.getString("INIT_9") + e.getMessage());
                return;
            }
        }

        // Each report is read, changed and written back on its own, so a failure on the Clients
        // report leaves the Servers update already saved.
        try
        {
            rObj = rAPI.getReportInfo("Inventory - Servers");
            // A null result means no such report, and it is skipped without a message.
            if (rObj != null)
            {
                List rList = rObj.getItemList();
                // Only a report that already lists items gets the new id, and an empty list stays
                // empty. For example, items [3, 7] with id 12 become [3, 7, 12].
                if(rList.size()!=0)
                {
                    rList.add(new Integer(id));
                }
                // The report is written back even when its list was left as it was.
                rObj.setItemList(rList);
                rAPI.setReportInfo(rObj);
            }
            rObj = rAPI.getReportInfo("Inventory - Clients");
            if (rObj != null)
            {
                List rList = rObj.getItemList();
                if(rList.size()!=0)
                {
                    rList.add(new Integer(id));
                }
                rObj.setItemList(rList) ;
                rAPI.setReportInfo(rObj);
            }

        } catch (MxReportException e)
        {
        // MxReportException is caught first and prints INIT_12; the general catch below takes
        // every other exception with INIT_13.
        System.out.println( res.getString("INIT_12") + e.getMessage());
        } catch (Exception ex)
        {
            System.out.println( res.getString("INIT_13") + ex.getMessage());
        }

    }

    /**
     * Reruns the standard ReportInit loader on the version-42 files: categories, then items, then
     * reports, with the first two in the en_US locale. All three share one try, so a failure in an
     * earlier file skips the later ones and prints INIT_22 with the exception's message.
     */
    public static void initialize_42() {

        int id=0;
        ReportConfigObj rObj = new ReportConfigObj();

        System.out.println(res.getString("INIT_14"));
        try
        {
            // Run the regular initializer with the 42 files.
            ReportInit rInit = new ReportInit();
            rInit.doReportCategories(new Locale("en", "US"),
                "reportinitcategories_42.xml");
            rInit.doReportItems(new Locale("en", "US"), "reportinititems_42.xml");
            rInit.doReports("reportlist_42.xml");
        } catch (Exception ex)
        {
            System.out.println(res.getString("INIT_22")  + ex.getMessage());
        }
    }

    /**
     * Loads the 5.0 category groups and categories, then the report groups and reports, from
     * REPORTS_XML. A group file must add with no failures before its member file is tried, while
     * the report half runs whatever happened in the category half. Each add returns the entries it
     * could not add, which are printed with dumpList. Missing-file and XML-processing errors are
     * printed per file, and any other exception ends the whole step at the outer catch with
     * INIT_53.
     */
    public static void initialize_50() {

        List failedCatList = null;
        List failedReportList = null;
        List failedCatGrpList = null;
        List failedReportGrpList = null;

        try
        {
            // run the initializer for Category Group and Category Item
            System.out.println(res.getString("INIT_23") );
            System.out.println(res.getString("INIT_24") );
            // Both paths are resolved up front, though the item file is used only after the group
            // add succeeds.
            File categoryGrpFilename = MxPathProperty.getExpandedFilePath("REPORTS_XML",
                "mxcategorygroup.xml");
            File categoryFilename = MxPathProperty.getExpandedFilePath("REPORTS_XML",
                "mxcategoryitem.xml");

            // A null group path skips this whole half without a message, whereas a null item path
            // is reported below with INIT_34.
            if(categoryGrpFilename != null)
            {
                System.out.println(res.getString("INIT_25") + "mxcategorygroup.xml");
                MxCategoryGroupManager catGrpMgr = MxCategoryGroupManager.getDefaultManager();
                try
                {
                    // The failure list may be null; the check treats null the same as empty,
                    // meaning every group was added.
                    failedCatGrpList = catGrpMgr.add(categoryGrpFilename.toString());
                    if (failedCatGrpList != null && failedCatGrpList.size() > 0)
                    {
                        System.out.println(res.getString("INIT_26") );
                        // dumpList puts a comma after each entry, so failures g1 and g2 print as
                        // g1,g2, with a trailing comma.
                        System.out.println(res.getString("INIT_27") + dumpList(failedCatGrpList));
                    }
                    else // if it succeeded without any duplicate category group, add the category items.
                    {
                        if(categoryFilename != null)
                        {
                            System.out.println(res.getString("INIT_28") + "mxcategoryitem.xml");
                            MxCategoryManager catMgr = MxCategoryManager.getDefaultManager();
                            try
                            {
                                failedCatList = catMgr.add(categoryFilename.toString());
                                if (failedCatList != null && failedCatList.size() > 0)
                                {
                                    System.out.println(res.getString("INIT_29")  );
                                    System.out.println(res.getString("INIT_30") +
                                        dumpList(failedCatList) );
                                }
                            }
                            catch(FileNotFoundException e)
                            {
                                System.out.println(res.getString("INIT_31") +
                                        categoryFilename.toString());
                            }
                            // catch the generic unmarshal errors.
                            catch(MxXMLFileProcessingException e)
                            {
                                System.out.println(res.getString("INIT_32") +
                                    categoryFilename.toString() + res.getString("INIT_33") +
                                    reportUtils.getDetailMessage(e, Locale.getDefault()));
                            }
                        }
                        else
                            System.out.println(res.getString("INIT_34") + "mxcategoryitem.xml");
                    }
                }
                catch(FileNotFoundException e)
                {
                    System.out.println(res.getString("INIT_35") +
                        categoryGrpFilename.toString());
                }
                // catch the generic unmarshal errors.
                catch(MxXMLFileProcessingException e)
                {
                    System.out.println(res.getString("INIT_36") +
                        categoryGrpFilename.toString() + res.getString("INIT_37") +
                        reportUtils.getDetailMessage(e, Locale.getDefault()));
                }
            }

            // run the initializer for Report Group and Report

            System.out.println(res.getString("INIT_38")  );

            // Resolved after the category half finishes, whatever its outcome.
            File reportGrpFilename = MxPathProperty.getExpandedFilePath("REPORTS_XML",
                "mxreportgroup.xml");
            File reportFilename = MxPathProperty.getExpandedFilePath("REPORTS_XML",
                "mxreports.xml");
            // A null report-group path skips the reports too, silently; a null reports path alone
            // prints INIT_48.
            if(reportGrpFilename != null)
            {
                System.out.println(res.getString("INIT_39")  + "mxreportgroup.xml");
                MxReportGroupManager reportGrpMgr = MxReportGroupManager.getDefaultManager();
                try
                {
                    // Any listed report-group failure keeps mxreports.xml from being added at all.
                    failedReportGrpList = reportGrpMgr.add(reportGrpFilename.toString());
                    if (failedReportGrpList != null && failedReportGrpList.size() > 0)
                    {
                        System.out.println(res.getString("INIT_40") );
                        System.out.println(res.getString("INIT_41") + dumpList(failedReportGrpList));
                    }
                    else // if it succeeded without any duplicate report group, add  reports.
                    {
                        if(reportFilename != null)
                        {
                            System.out.println(res.getString("INIT_42") + reportFilename.toString());
                            MxReportManager reportMgr = MxReportManager.getDefaultManager();
                            try
                            {
                                failedReportList = reportMgr.add(reportFilename.toString());
                                if (failedReportList != null && failedReportList.size() > 0)
                                {
                                    System.out.println( res.getString("INIT_43") );
                                    System.out.println( res.getString("INIT_44") + dumpList(failedReportList));
                                }
                            }
                            catch(FileNotFoundException e)
                            {
                                System.out.println( res.getString("INIT_45") + reportFilename.toString());
                            }
                            // catch the generic unmarshal errors.
                            catch(MxXMLFileProcessingException e)
                            {
                                System.out.println(res.getString("INIT_46") + reportFilename.toString() +
                                    res.getString("INIT_47") + reportUtils.getDetailMessage(e, Locale.getDefault()));
                            }
                        }
                        else
                            System.out.println(res.getString("INIT_48") + "mxreports.xml");
                    }
                }
                catch(FileNotFoundException e)
                {
                    System.out.println( res.getString("INIT_49") +
                        reportGrpFilename.toString());
                }
                // catch the generic unmarshal errors.
                catch(MxXMLFileProcessingException e)
                {
                    System.out.println( res.getString("INIT_50") +
                        reportGrpFilename.toString() + res.getString("INIT_51") +
                        reportUtils.getDetailMessage(e, Locale.getDefault()));
                }
            }
            // Printed even after a per-file failure above, since those are handled inside; only an
            // exception reaching the outer catch skips it.
            System.out.println(res.getString("INIT_52") );
        } catch (Exception ex)
        {
            System.out.println(res.getString("INIT_53")  + reportUtils.getDetailMessage(ex));
        }

    }

    /**
     * Runs get42UserReports.getUserReports and prints INIT_54 only if it returns without throwing;
     * any exception prints INIT_55 with its message.
     */
    public static void initialize_50_getReports() {

        try{

            get42UserReports getReports = new get42UserReports();
            getReports.getUserReports();
            System.out.println(res.getString("INIT_54"));

        } catch (Exception ex){
            System.out.println(res.getString("INIT_55")
                + ex.getMessage());
        }
    }


    /**
     * Adds the reports in mxreports_42_50.xml and prints a pair of lines for each report the
     * manager could not add. Each known report-manager and file exception gets its own message key
     * and a stack trace. INIT_72 is printed after any of these handled cases, while other
     * exceptions go to the outer catch and skip it.
     */
    public static void initialize_50_phase2() {

        List failedReport42_to_50_List = null;

    try{

        File report_42_50_File = MxPathProperty.getExpandedFilePath("REPORTS_XML",
                                                                    "mxreports_42_50.xml");

        // File.length() is 0 both for an empty file and for one that does not exist, so either
        // case prints INIT_71 instead of trying the add.
        if(report_42_50_File.length() != 0 ){

        System.out.println(res.getString("INIT_56") + report_42_50_File.toString()
                           + " =====");
        // The same default manager used by initialize_50 for mxreports.xml.
        MxReportManager reportMgr_42_50 = MxReportManager.getDefaultManager();

            try
            {
                failedReport42_to_50_List = reportMgr_42_50.add(report_42_50_File.toString());
                if(failedReport42_to_50_List != null && !failedReport42_to_50_List.isEmpty()){

                   // strip the enclosing brackets of the list text and report each failed entry
                   String tmpString = failedReport42_to_50_List.toString();

                   // Relies on the usual bracketed list text: [r1, r2] becomes r1, r2, which the
                   // tokenizer splits on commas into r1 and r2 after trimming.
                   tmpString = tmpString.substring(1, tmpString.length()-1);
                   StringTokenizer st = new StringTokenizer(tmpString.toString(),",") ;

                   // INIT_59 is printed before every entry, so two failures print it twice.
                   while(st.hasMoreTokens()) {
                       System.out.println(res.getString("INIT_59"));
                       System.out.println(res.getString("INIT_60") + (st.nextToken().trim()) + "'");
                   }

                }else{
                    // A null or empty failure list means every report in the file was added.
                    System.out.println(res.getString("INIT_62") + report_42_50_File.toString()
                                       + " =====");
                }
            }
            // Catch UndefinedQueryException Exception
            catch(UndefinedQueryException uqe)
            {
                System.out.println(res.getString("INIT_65".equals("") ? "" : "INIT_64"));
                // Each handler from here on prints its own key and then the stack trace on
                // standard error; control then continues to INIT_72.
                uqe.printStackTrace();
            }
            // Catch undefined item errors.
            catch(MxUndefinedItemException uie)
            {
                System.out.println(res.getString("INIT_65"));
                uie.printStackTrace();
            }
            // Catch persistence errors.
            catch (MxReportPersistenceException rpe)
            {
                System.out.println(res.getString("INIT_66"));
                rpe.printStackTrace();
            }
            // catch the invalid report details
            catch (MxInvalidReportOperationException roe)
            {
                System.out.println(res.getString("INIT_67"));
                roe.printStackTrace();
            }
            // Catch duplicate report.
            catch (MxDuplicateReportException dre){
                System.out.println(res.getString("INIT_68"));
                dre.printStackTrace();
            }
            // Catch generic file not found exception.
            catch (java.io.FileNotFoundException ex)
            {
                System.out.println(res.getString("INIT_69"));
                ex.printStackTrace();
            }
            // Catch other errors
            catch (com.hp.mx.utilities.xml.MxXMLFileProcessingException ex)
            {
                System.out.println(res.getString("INIT_70"));
                ex.printStackTrace();
            }
        } else {

            System.out.println(res.getString("INIT_71"));
        }

        System.out.println(res.getString("INIT_72"));


     } catch (Exception ex){

            System.out.println(res.getString("INIT_73")
                            + ex.getMessage());
     }
    }


    /**
     * Applies the 5.0 to 5.1 category and report definitions by calling the two helpers in order.
     * Each helper handles missing files and XML errors itself. Any other manager exception it
     * declares propagates here, skips the later step and INIT_76, and prints INIT_77 with its
     * detail message.
     */
    public static void initialize_51() {

        List failedCatList = null;
        List failedReportList = null;
        List failedCatGrpList = null;
        List failedReportGrpList = null;

        try
        {
            System.out.println(res.getString("INIT_74") );
            // Java passes these null references by value, so lists the helpers assign to their
            // parameters are not seen here and the locals stay null.
            initCategoryGrpAndCateooryItem(failedCatList, failedCatGrpList);
            System.out.println(res.getString("INIT_75") );
            // Reached only if the category step returned normally.
            initReportGrpAndReport(failedReportList, failedReportGrpList);
            System.out.println(res.getString("INIT_76") );
        } catch (Exception ex)
        {
            System.out.println(res.getString("INIT_77")  + reportUtils.getDetailMessage(ex));
        }

    }

    /**
     * Report-group-then-reports sequence on the _50_51 files: report-group failures keep the
     * reports file from being added, and a null group path skips both without a message.
     * Exceptions other than a missing file or XML processing error leave through the throws clause
     * to initialize_51.
     */
    private static void initReportGrpAndReport(List failedReportList,
        List failedReportGrpList) throws UndefinedQueryException,
        MxUndefinedItemException, MxInvalidReportOperationException,
        MxDuplicateReportException, MxObjectPersistenceException,
        MxInvalidReportGroupOperationException,
        MxDuplicateReportGroupException, MxObjectPersistenceException
    {
        // run the initializer for Report Group and Report

        File reportGrpFilename = MxPathProperty.getExpandedFilePath(
            "REPORTS_XML", "mxreportgroup_50_51.xml");
        // Resolved before the group add, though used only when that add reports no failures.
        File reportFilename = MxPathProperty.getExpandedFilePath("REPORTS_XML",
            "mxreports_50_51.xml");
        if (reportGrpFilename != null)
        {
            System.out.println(res.getString("INIT_78")  + "mxreportgroup_50_51.xml");
            MxReportGroupManager reportGrpMgr = MxReportGroupManager.getDefaultManager();
            try
            {
                failedReportGrpList = reportGrpMgr.add(reportGrpFilename.toString());
                if (failedReportGrpList != null && failedReportGrpList.size() > 0)
                {
                    System.out.println(res.getString("INIT_79") );
                    System.out.println(res.getString("INIT_80") + dumpList(failedReportGrpList));
                }
                else
                // if it succeeded without any duplicate report group, add  reports.
                {
                    // A null reports path prints INIT_87 with the bare file name instead of a
                    // path.
                    if (reportFilename != null)
                    {
                        System.out.println(res.getString("INIT_81") + reportFilename.toString());
                        MxReportManager reportMgr = MxReportManager.getDefaultManager();
                        try
                        {
                            failedReportList = reportMgr.add(reportFilename.toString());
                            if (failedReportList != null && failedReportList.size() > 0)
                            {
                                System.out.println(res.getString("INIT_82")   );
                                System.out.println(res.getString("INIT_83")  + dumpList(failedReportList));
                            }
                        }
                        catch (FileNotFoundException e)
                        {
                            System.out.println(res.getString("INIT_84")  + reportFilename.toString());
                        }
                        // catch the generic unmarshal errors.
                        catch (MxXMLFileProcessingException e)
                        {
                            System.out.println(res.getString("INIT_85")  + reportFilename.toString() + res.getString("INIT_86")
                                + reportUtils.getDetailMessage(e, Locale.getDefault()));
                        }
                    }
                    else
                        System.out.println(res.getString("INIT_87")  + "mxreports_50_51.xml");
                }
            }
            catch (FileNotFoundException e)
            {
                System.out.println(res.getString("INIT_88")  + reportGrpFilename.toString());
            }
            // catch the generic unmarshal errors.
            catch (MxXMLFileProcessingException e)
            {
                System.out.println(res.getString("INIT_89")  + reportGrpFilename.toString() + res.getString("INIT_90")
                    + reportUtils.getDetailMessage(e, Locale.getDefault()));
            }
        }
    }

    /**
     * Category counterpart of initReportGrpAndReport on the _50_51 files, with the same
     * group-first rule and error handling. Unlike initialize_50, it calls the two-argument add on
     * the category manager.
     */
    private static void initCategoryGrpAndCateooryItem(List failedCatList,
        List failedCatGrpList) throws MxInvalidDBViewException,
        MxDuplicateDBViewException, MxInvalidItemOperationException,
        MxDuplicateItemException, MxInvalidCategoryOperationException,
        MxDuplicateCategoryException, MxObjectPersistenceException,
        MxInvalidCategoryGroupOperationException,
        MxDuplicateCategoryGroupException, MxObjectPersistenceException
    {
        File categoryGrpFilename = MxPathProperty.getExpandedFilePath(
            "REPORTS_XML", "mxcategorygroup_50_51.xml");
        File categoryFilename = MxPathProperty.getExpandedFilePath("REPORTS_XML",
            "mxcategoryitem_50_51.xml");

        // A null group path skips both category files without a message.
        if (categoryGrpFilename != null)
        {
            System.out.println(res.getString("INIT_91")  + "mxcategorygroup_50_51.xml");
            MxCategoryGroupManager catGrpMgr = MxCategoryGroupManager.getDefaultManager();
            try
            {
                failedCatGrpList = catGrpMgr.add(categoryGrpFilename.toString());
                if (failedCatGrpList != null && failedCatGrpList.size() > 0)
                {
                    System.out.println(res.getString("INIT_92") );
                    System.out.println(res.getString("INIT_93") + dumpList(failedCatGrpList));
                }
                else
                // if it succeeded without any duplicate category group, add the category items.
                {
                    if (categoryFilename != null)
                    {
                        System.out.println(res.getString("INIT_94")  + "mxcategoryitem_50_51.xml");
                        MxCategoryManager catMgr = MxCategoryManager.getDefaultManager();
                        try
                        {
                            failedCatList = catMgr.add(categoryFilename.toString(), true);
                            if (failedCatList != null && failedCatList.size() > 0)
                            {
                                System.out.println(res.getString("INIT_95")   );
                                System.out.println(res.getString("INIT_96")  + dumpList(failedCatList));
                            }
                        }
                        catch (FileNotFoundException e)
                        {
                            System.out.println(res.getString("INIT_97")  + categoryFilename.toString());
                        }
                        // catch the generic unmarshal errors.
                        catch (MxXMLFileProcessingException e)
                        {
                            System.out.println(res.getString("INIT_98")  + categoryFilename.toString()
                                + res.getString("INIT_99") + reportUtils.getDetailMessage(e, Locale.getDefault()));
                        }
                    }
                    else
                        System.out.println(res.getString("INIT_100")  + "mxcategoryitem_50_51.xml");
                }
            }
            catch (FileNotFoundException e)
            {
                System.out.println(res.getString("INIT_101")  + categoryGrpFilename.toString());
            }
            // catch the generic unmarshal errors.
            catch (MxXMLFileProcessingException e)
            {
                System.out.println(res.getString("INIT_102")  + categoryGrpFilename.toString()
                    + res.getString("INIT_103")+ reportUtils.getDetailMessage(e, Locale.getDefault()));
            }
        }
    }

    /**
     * Joins the entries' string forms with a comma after each one, including the last: [a, b]
     * gives a,b, and an empty list gives an empty string. The list must not be null, and every
     * caller checks that before calling.
     */
    public static String dumpList(List list){
    StringBuffer buf = new StringBuffer("");
    Iterator itr = list.iterator();

        while(itr.hasNext()){
            buf.append(itr.next());
            buf.append(",");
        }

        return buf.toString();
    }

}
