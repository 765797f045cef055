package com.hp.mx.core.querymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.mx.config.MxLogger;
import com.hp.mx.core.controllers.MxNodeGroupController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.querymanager.criteria.BasicAttributeSearchCriteria;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.DeviceComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.OSNameComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.OperatingSystemCriteria;
import com.hp.mx.core.repository.ScratchRepository;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.devtool.dbinit.InitQueryInfo;
import com.hp.mx.devtool.dbinit.InitUsers;
import com.hp.mx.portal.applet.querywizard.criteria.ComparisonDataModel;
import com.hp.mx.portal.applet.querywizard.criteria.InstanceDefinitionObject;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A system query as the query controller keeps and runs it: an "operating system name contains"
 * criteria, set up the way the standard queries are (InitQueryInfo), is stored with the query,
 * turned into SQL by the query's FilterBuilder and run on PostgreSQL for the administrator; of two
 * managed systems in All Managed Systems, only the one whose OS name matches is listed.
 */
public class SystemQueryTest
{
    private static ScratchRepository ourRepository;

    @BeforeClass
    public static void registerCriteriaAndSystems() throws Exception
    {
        ourRepository = ScratchRepository.get();
        Connection c = DatabaseManager.getDefaultDatabase().getConnection("SystemQueryTest");
        try {
            InitUsers.addUsers(c, true, MxLogger.getLogger("SystemQueryTest"));
            new InitQueryInfo().registerFilterCriteria(c);
        } finally {
            DatabaseManager.getDefaultDatabase().releaseConnection(c);
        }
        long allSystems = MxNodeGroupController.getDefaultController()
            .getAllNodesGroupID(new MxCoreTransaction()).getGUID().getLUID();
        addSystem(9001, "qt-winsrv", "Microsoft Windows Server 2003", allSystems);
        addSystem(9002, "qt-hpux", "HP-UX B.11.31", allSystems);
        // group membership changed: the query's authorization join is rebuilt on the next run
        MxQueryController.getDefaultController().setNeedToUpdateQueryAuthTable();
    }

    @AfterClass
    public static void releaseRepository() throws Exception
    {
        ScratchRepository.release();
    }

    /** A discovered system (it has its discovered-device event, type 1) in the group. */
    private static void addSystem(int key, String name, String osName, long group) throws Exception
    {
        Integer id = new Integer(key);
        String guid = new MxGUID(key, 3).toString();
        ourRepository.update("insert into devices (deviceKey, name, guid, productTypeStr, fullDnsName, mxGuid)"
            + " values (?, ?, '', 'Server', ?, ?)", new Object[] {id, name, name + ".example.com", guid});
        ourRepository.update("insert into notices (noticeId, noticeType, deviceKey) values (?, 1, ?)",
            new Object[] {id, id});
        ourRepository.update("insert into DB_DeviceInfoEx (deviceKey, OSName, OSDescription) values (?, ?, 'Server')",
            new Object[] {id, osName});
        ourRepository.update("insert into hpmxNodeGroupObjects (NodeGroupLUID, NodeID) values (?, ?)",
            new Object[] {new Long(group), guid});
    }

    /** A saved operating system value (name|description) excluded: that system is left out. */
    @Test(timeout = 120000)
    public void operatingSystemExcludeOfASavedValueLeavesThatSystemOut() throws Exception
    {
        MxQueryController controller = MxQueryController.getDefaultController();
        MxCoreTransaction transaction = new MxCoreTransaction();
        OperatingSystemCriteria criteria = (OperatingSystemCriteria) controller
            .getCriteriaFactory(transaction).getObject("CriteriaByOperatingSystem");
        Vector saved = new Vector();
        saved.add("HP-UX B.11.31|Server");
        criteria.setSavedObjects(saved);
        criteria.setExcludeCriteriaFlag();
        Vector criteriaList = new Vector();
        criteriaList.add(new InstanceDefinitionObject("Systems but HP-UX", String.valueOf(criteria.getCriteriaId()),
            false, criteria));
        controller.addQuery(transaction, new Query("Systems but HP-UX", "DeviceViews", criteriaList), Locale.ENGLISH);

        List listed = listedNames(controller.executeQuery(transaction, "Systems but HP-UX"));
        assertTrue(listed.toString(), listed.contains("qt-winsrv"));
        assertFalse(listed.toString(), listed.contains("qt-hpux"));
    }

    @Test(timeout = 120000)
    public void osNameCriteriaSelectsOnlyTheMatchingSystem() throws Exception
    {
        MxQueryController controller = MxQueryController.getDefaultController();
        MxCoreTransaction transaction = new MxCoreTransaction();
        OSNameComparisonCriteria criteria = (OSNameComparisonCriteria) controller
            .getCriteriaFactory(transaction).getObject("CriteriaByOSNameComparison");
        Vector osNames = new Vector();
        osNames.add("hp-ux");
        FilterApi.addOSNameComparison(osNames, criteria);
        Vector criteriaList = new Vector();
        criteriaList.add(new InstanceDefinitionObject("HP-UX systems", String.valueOf(criteria.getCriteriaId()),
            true, criteria));
        controller.addQuery(transaction, new Query("HP-UX systems", "DeviceViews", criteriaList), Locale.ENGLISH);

        List listed = listedNames(controller.executeQuery(transaction, "HP-UX systems"));
        assertEquals("[qt-hpux]", listed.toString());
    }

    /**
     * An OS name include and an include of its sibling, the operating system criteria, with an
     * exclude of another criteria between them list the systems of either.
     */
    @Test(timeout = 120000)
    public void siblingIncludesAroundAnExcludeListTheSystemsOfEither() throws Exception
    {
        MxQueryController controller = MxQueryController.getDefaultController();
        MxCoreTransaction transaction = new MxCoreTransaction();
        CriteriaDataObjectFactory factory = controller.getCriteriaFactory(transaction);
        OSNameComparisonCriteria osName = (OSNameComparisonCriteria) factory.getObject("CriteriaByOSNameComparison");
        Vector osNames = new Vector();
        osNames.add("hp-ux");
        FilterApi.addOSNameComparison(osNames, osName);
        DeviceComparisonCriteria exclude = (DeviceComparisonCriteria) factory.getObject("CriteriaByNameComparison");
        Vector names = new Vector();
        names.add(new ComparisonDataModel("qt-linux", 3));
        exclude.addNewCriteria(names);
        exclude.setExcludeCriteriaFlag();
        OperatingSystemCriteria os = (OperatingSystemCriteria) factory.getObject("CriteriaByOperatingSystem");
        Vector saved = new Vector();
        saved.add("Microsoft Windows Server 2003|Server");
        os.setSavedObjects(saved);
        Vector criteriaList = new Vector();
        criteriaList.add(new InstanceDefinitionObject("HP-UX or Windows", String.valueOf(osName.getCriteriaId()), true,
            osName));
        criteriaList.add(new InstanceDefinitionObject("HP-UX or Windows", String.valueOf(exclude.getCriteriaId()), false,
            exclude));
        criteriaList.add(new InstanceDefinitionObject("HP-UX or Windows", String.valueOf(os.getCriteriaId()), true, os));
        controller.addQuery(transaction, new Query("HP-UX or Windows", "DeviceViews", criteriaList), Locale.ENGLISH);

        List listed = listedNames(controller.executeQuery(transaction, "HP-UX or Windows"));
        assertTrue(listed.toString(), listed.contains("qt-hpux") && listed.contains("qt-winsrv"));
    }

    /**
     * A criteria name registered with two criteria types keeps one row per type: registering it
     * again with one of the types changes only that type's row.
     */
    @Test(timeout = 120000)
    public void registeringACriteriaAgainChangesOnlyTheRowOfItsType() throws Exception
    {
        FilterApi.insertCriteria("qt-two-types", null, "qt.DeviceCriteria", 1);
        FilterApi.insertCriteria("qt-two-types", null, "qt.EventCriteria", 2);
        FilterApi.insertCriteria("qt-two-types", null, "qt.EventCriteria2", 2);
        FilterApi.insertCriteria("qt-two-types", null, "qt.DeviceCriteria2", 1);

        assertEquals(Arrays.asList(new String[] {"1|qt.DeviceCriteria2", "2|qt.EventCriteria2"}), ourRepository.query(
            "select criteria_type, criteria_data_object_name from filterCriteria where criteria_name = 'qt-two-types'"
            + " order by criteria_type, criteria_id", null));
    }

    /** The systems search's common attributes criteria finds systems that have no property rows. */
    @Test(timeout = 120000)
    public void commonAttributesSearchListsSystemsWithoutPropertyRows() throws Exception
    {
        assertEquals("[qt-hpux]", commonAttributesSearch("HP-UX anywhere", "hp-ux", 2).toString());
    }

    /** The same search in the ends-with mode. */
    @Test(timeout = 120000)
    public void commonAttributesEndsWithSearchListsTheMatchingSystem() throws Exception
    {
        assertEquals("[qt-hpux]", commonAttributesSearch("Ends with 11.31", "11.31", 6).toString());
    }

    /** Runs a stored query with one common attributes value, as the systems search makes it. */
    private static List commonAttributesSearch(String queryName, String text, int mode) throws Exception
    {
        MxQueryController controller = MxQueryController.getDefaultController();
        MxCoreTransaction transaction = new MxCoreTransaction();
        BasicAttributeSearchCriteria criteria = (BasicAttributeSearchCriteria) controller
            .getCriteriaFactory(transaction).getObject("BasicAttributeSearchCriteria");
        criteria.addCriteriaValue(text, mode);
        Vector criteriaList = new Vector();
        criteriaList.add(new InstanceDefinitionObject(queryName, String.valueOf(criteria.getCriteriaId()), true,
            criteria));
        controller.addQuery(transaction, new Query(queryName, "DeviceViews", criteriaList), Locale.ENGLISH);

        return listedNames(controller.executeQuery(transaction, queryName));
    }

    /** The system names of a query's result rows (the first row names the columns). */
    private static List listedNames(List rows)
    {
        int nameColumn = ((List) rows.get(0)).indexOf("DeviceName");
        List listed = new ArrayList();
        for (int i = 1; i < rows.size(); i++) {
            listed.add(((List) rows.get(i)).get(nameColumn));
        }
        return listed;
    }
}
