/*
 * Tests the Linux WBEM collection path against a StandInCimom on a free local port. setUp copies
 * the install's datacol base files into a temporary DATACOL directory, reloads the attribute
 * categories and collection table from them, and writes the instance file the CIMOM serves. The
 * main test builds the collection list for the Linux inventory attributes and connects. For each
 * list element it either counts all the element's attributes as uncollected, when the class is
 * absent, or gathers the instances and maps them through one shared DataMapper. The DATACOL
 * property and its cached entry are class-wide state that setUp sets and tearDown clears.
 */
package com.hp.mx.core.tools.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.mx.core.tools.datacollection.collectors.Collector;
import com.hp.mx.core.tools.datacollection.collectors.CollectorConstants;
import com.hp.mx.core.tools.datacollection.collectors.CollectorControls;
import com.hp.mx.core.tools.datacollection.collectors.CollectorFactory;
import com.hp.mx.core.tools.datacollection.collectors.dmi.DMICollectionTable;
import com.hp.mx.core.tools.datacollection.collectors.wbem.CollectionList;
import com.hp.mx.core.tools.datacollection.collectors.wbem.CollectionListElement;
import com.hp.mx.core.tools.datacollection.collectors.wbem.CollectionListElementContent;
import com.hp.mx.core.tools.datacollection.collectors.wbem.CollectionTable;
import com.hp.mx.core.tools.datacollection.collectors.wbem.LinWBEMCollector;
import com.hp.mx.core.tools.datacollection.collectors.wbem.WbemConnect;
import com.hp.mx.core.tools.datacollection.collectors.wbem.WbemGatherData;
import com.hp.mx.core.tools.datacollection.collectors.wbem.WbemWriteDatabase;
import com.hp.mx.core.tools.datacollection.dataMapper.CimBasicParser;
import com.hp.mx.core.tools.datacollection.dataMapper.DataMapper;
import com.hp.mx.core.tools.datacollection.dataMapper.ParsedDetachedData;
import com.hp.mx.core.tools.datacollection.detached.DcAllAttribCats;
import com.hp.mx.core.tools.datacollection.detached.DcAttrUpdateObjEntry;
import com.hp.mx.core.tools.datacollection.plugin.DcPluginSupport;
import com.hp.mx.core.tools.datacollection.rmi.DcSessionManagerImpl;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snia.wbem.client.CIMClient;
import org.snia.wbem.standin.StandInCimom;

/**
 * The Linux WBEM collector of the detached data collection (mxinventory) collecting from the
 * stand-in CIMOM on 127.0.0.1 with the DATACOL files the install ships, as
 * WBEMCollector.performCollection does once it is connected: the collector file maps the
 * attributes to CIM classes, the instances of each class are gathered and mapped by the
 * attributes' parsers, without writing to the database.
 */
public class WbemCollectionTest {

  /**
   * Static so that one server, started in setUp, serves every test and is stopped once in
   * tearDown.
   */
  private static StandInCimom ourCimom;

  @BeforeClass
  public static void setUp() throws Exception {
    // The install's base files, made active as the configuration step does (resetBaseFiles).
    File dataCol = Files.createTempDirectory("datacol").toFile();
    // basedir falls back to the working directory, so the base files are read from
    // install/config/datacol relative to it.
    File[] base = new File(System.getProperty("basedir", "."), "install/config/datacol").listFiles();
    for (int i = 0; i < base.length; i++) {
      // Each base file is copied under its own name into the new, empty temporary directory.
      Files.copy(base[i].toPath(), new File(dataCol, base[i].getName()).toPath());
    }
    System.setProperty("DATACOL", dataCol.getPath());
    // Drops the cached DATACOL entry right after the property changes, the same pairing that
    // tearDown uses when it clears the property.
    MxPathProperty.removeCacheProperty("DATACOL");
    // The base files are made active before anything reloads; the second test later expects
    // collector-uxdmi.xml under DATACOL/active.
    DcPluginSupport.resetBaseFiles();
    DcAllAttribCats.reloadAll();
    CollectionTable.reload();

    // The instance file lives in the temporary DATACOL directory. It serves one CIM_ComputerSystem
    // with no Description and two CIM_Chassis, only the first with a SerialNumber, and these gaps
    // are what the uncollected assertion later lists.
    File data = File.createTempFile("cimom", ".txt", dataCol);
    Writer w = new OutputStreamWriter(new FileOutputStream(data), "UTF-8");
    w.write("[root/cimv2:CIM_ComputerSystem]\n*CreationClassName = CIM_ComputerSystem\n*Name = host1.example\n"
        + "[root/cimv2:CIM_Chassis]\n*CreationClassName = CIM_Chassis\n*Tag = chassis0\nSerialNumber = SGH123X\n"
        + "[root/cimv2:CIM_Chassis]\n*CreationClassName = CIM_Chassis\n*Tag = chassis1\n");
    w.close();
    // The user name and password given here must match the ones the test hands to WbemConnect.
    ourCimom = new StandInCimom(data, "wbemuser", "secret");
    // Port 0 is passed here, and the test later reads the port to connect to through getPort.
    ourCimom.start(0);
  }

  @AfterClass
  public static void tearDown() {
    ourCimom.stop();
    System.clearProperty("DATACOL");
    MxPathProperty.removeCacheProperty("DATACOL");
  }

  @Test
  public void collectsSerialNumberAndReportsValuesTheCimomLacks() throws Exception {
    // The assertion pins that this pair of arguments yields the Linux WBEM collector.
    Collector collector = CollectorFactory.createCollector(Boolean.TRUE, "Linux");
    assertTrue(collector instanceof LinWBEMCollector);
    collector.determinePlatform("Linux");
    CollectorControls ctls = new CollectorControls();
    // The item list is the Inventory category's CIMOM profile attributes for Linux; CollectionList
    // turns them into elements that each name a source class and hold attribute contents.
    ctls.setDcItemList(DcAllAttribCats.getTopCat("Inventory").getCimomProfileAttrList("Linux", false));
    List elements = new CollectionList().create(ctls, CollectionTable.getInstance(),
        CollectorConstants.PLATFORM_LIN_WBEM);

    WbemConnect connect = new WbemConnect();
    connect.setManagedSystem("127.0.0.1");
    connect.setPort(ourCimom.getPort(), false);
    connect.setNamespace("root/cimv2");
    connect.setUser("wbemuser");
    connect.setPasswd("secret");
    // getConnectHandle is only used once connectSystem has reported success.
    assertTrue(connect.connectSystem());
    CIMClient cc = connect.getConnectHandle();

    Vector updates = new Vector();
    // One mapper, with device key 1 and the Linux WBEM protocol, serves every element, so the
    // updates vector gathers results across all classes.
    DataMapper mapper = new DataMapper(1, DcGlobals.DC_PROTOCOL_LINUXWBEM, new Vector(), updates);
    WbemGatherData gather = new WbemGatherData();
    TreeSet uncollected = new TreeSet();
    for (Iterator it = elements.iterator(); it.hasNext();) {
      CollectionListElement element = (CollectionListElement) it.next();
      // The namespace comes from the element's first content only; an element with no content
      // would make get(0) throw.
      String ns = ((CollectionListElementContent) element.getElementContent().get(0))
          .getCollectionAttribute().getNamespace();
      // For a class the CIMOM lacks, every original attribute of every content is counted as
      // uncollected. CIM_OperatingSystem goes this way, adding its Name and Version.
      if (!gather.doesClassExist(cc, ns, element.getSourceClassName())) {
        for (Iterator c = element.getElementContent().iterator(); c.hasNext();) {
          uncollected.addAll(((CollectionListElementContent) c.next()).getOriginalAttributes());
        }
        continue;
      }
      // A new writer per element keeps getMissedAttributes limited to that element's class.
      WbemWriteDatabase writer = new WbemWriteDatabase(Long.valueOf(1), Long.valueOf(-1), false);
      writer.setDataMapper(mapper);
      // All instances of the class go in one call; for CIM_Chassis the second chassis, which has
      // no SerialNumber, is what makes CIM_Chassis.SerialNumber missed.
      writer.populateAndStoreCIMData(gather.getPropertyMultiValue(cc, ns, element.getSourceClassName()),
          element, null);
      uncollected.addAll(writer.getMissedAttributes());
    }
    connect.disconnect();

    // No operating system class, no description of the system, and no serial number on the second chassis.
    assertEquals("[CIM_Chassis.SerialNumber, CIM_ComputerSystem.Description, CIM_OperatingSystem.Name, CIM_OperatingSystem.Version]",
        uncollected.toString());
    // The serial number goes to the core to update the system (DcAid.updateObjs).
    assertEquals(1, updates.size());
    // The only update is the first chassis's serial number.
    DcAttrUpdateObjEntry serial = (DcAttrUpdateObjEntry) updates.get(0);
    assertEquals("SerialNumber", serial.getObjAttrib());
    assertEquals("SGH123X", serial.getObjAttrData().getParsedValue());
    // and each value is mapped to its CIM table column, as the writer stores it.
    ParsedDetachedData tag = (ParsedDetachedData) mapper.parseValue("Chassis", "CIM_Chassis.Tag", "chassis0")
        .iterator().next();
    // Parsing "chassis0" for Chassis and CIM_Chassis.Tag gives table CIM_Chassis, column Tag and
    // value chassis0, so the joined text reads CIM_Chassis.Tag=chassis0.
    assertEquals("CIM_Chassis.Tag=chassis0", tag.getCimTableName() + "." + tag.getCimTableCol() + "="
        + tag.getParsedValue());
  }

  @Test
  public void collectorsWithoutACollectorFileSetUpWithNothingLoaded() throws Exception {
    // An HP server profile has no collector file of its own.
    CollectorFactory.createCollector(Boolean.TRUE, "Server-HP").determinePlatform("Server-HP");
    // The default WBEM table stays empty after determinePlatform because that profile has no
    // collector file.
    assertTrue(CollectionTable.getInstance().isDefaultWbeMHashEmpty());
    // The HP-UX DMI collector while its collector file is missing from the active files.
    File uxdmi = new File(new File(System.getProperty("DATACOL"), "active"), "collector-uxdmi.xml");
    // Renaming to a ".off" name hides the file; the assertion fails the test at once if the rename
    // does not happen.
    File moved = new File(uxdmi.getPath() + ".off");
    assertTrue(uxdmi.renameTo(moved));
    try {
      // The reload must follow the rename so that the DMI table is read without the collector
      // file.
      DMICollectionTable.reload();
      CollectorFactory.createCollector(Boolean.FALSE, null).determinePlatform("HP-UX");
      assertTrue(DMICollectionTable.getInstance().isUXDMIHashEmpty());
    } finally {
      // Restores the file even when the assertion fails, because every test in the class shares
      // the DATACOL directory.
      moved.renameTo(uxdmi);
    }
  }

  @Test
  public void mapperMadeWithoutArgumentsMapsOnceItsSettingsAreSet() {
    // Only the device key and the protocol are set; the expected result is error code 0 and the
    // raw value passed through unchanged.
    DataMapper mapper = new DataMapper();
    mapper.setDevKey(1);
    mapper.setProtocol(DcGlobals.DC_PROTOCOL_LINUXWBEM);
    ParsedDetachedData tag = (ParsedDetachedData) mapper.parseValue("Chassis", "CIM_Chassis.Tag", "chassis0")
        .iterator().next();
    assertEquals(0, tag.getErrorCode());
    assertEquals("chassis0", tag.getParsedValue());
  }

  @Test
  public void appendOperationJoinsTheValuesOfAMultivaluedAttribute() {
    ParsedDetachedData merged = new ParsedDetachedData("vector of rawAttrVals", "CIM_Processor.Name", "Processor",
        DcGlobals.DC_PROTOCOL_LINUXWBEM);
    // The merge returns 0 for the three values under the operation text given, and the merged
    // value joins them with a comma and a space.
    assertEquals(0, new CimBasicParser().mergeRawLinuxWbemData("Processor", "CIM_Processor.Name",
        new Vector(Arrays.asList(new String[] {"cpu0", "cpu1", "cpu2"})), "#linuxwbem:,,", merged));
    assertEquals("cpu0, cpu1, cpu2", merged.getParsedValue());
  }

  @Test
  public void aSessionRenewsItsLease() throws Exception {
    DcSessionManagerImpl manager = new DcSessionManagerImpl("administrator");
    // The test has no assertion; renewing with the session's next transaction only has to return
    // without throwing.
    manager.renewLease(manager.getSession().getNextTransaction());
  }
}
