package com.hp.mx.core.utilities.wbem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMNameSpace;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.client.CIMClient;
import org.snia.wbem.standin.StandInCimom;

/**
 * The CIM calls MxWBEMConnect and the indication subscription code make, sent over CIM-XML/HTTP to
 * the stand-in CIMOM on 127.0.0.1. (MxWBEMConnect itself cannot be built yet: it waits on
 * foundation classes; this test then moves onto MxWBEMConnect.getInstances.)
 */
public class WbemEnumerationTest {

  private static StandInCimom ourCimom;
  private static String ourHostURL;

  @BeforeClass
  public static void startCimom() throws Exception {
    File data = File.createTempFile("cimom", ".txt");
    // The data file is removed when the JVM exits, not when the CIMOM stops.
    data.deleteOnExit();
    Writer w = new OutputStreamWriter(new FileOutputStream(data), "UTF-8");
    w.write("[root/cimv2:CIM_ComputerSystem]\n*CreationClassName = CIM_ComputerSystem\n"
        + "*Name = host1.example\nDedicated:uint16[] = 0,3\nCaption = first\n"
        + "[root/cimv2:HP_Server : CIM_ComputerSystem]\n*CreationClassName = HP_Server\n"
        + "*Name = blade7\nDedicated:uint16[] = 2\n"
        + "[class root/interop:CIM_IndicationFilter]\n*Name\nQuery\n");
    w.close();
    // These credentials are the ones connect passes; giving it another password produces the
    // access-denied case.
    ourCimom = new StandInCimom(data, "wbemuser", "secret");
    // The port is not fixed here: 0 is passed, and the URL is built from getPort afterwards.
    ourCimom.start(0);
    ourHostURL = "http://127.0.0.1:" + ourCimom.getPort();
  }

  @AfterClass
  public static void stopCimom() {
    ourCimom.stop();
  }

  private static CIMClient connect(String nameSpace, String password) throws CIMException {
    CIMClient client = new CIMClient(new CIMNameSpace(ourHostURL, nameSpace), "wbemuser", password, 2);
    client.setTimeout(10000);
    return client;
  }

  @Test
  public void enumeratesInstancesOfClassAndSubclassesWithKeys() throws Exception {
    CIMClient client = connect("root/cimv2", "secret");
    // Deep enumeration returns the HP_Server instance alongside the base-class one, and the
    // property list limits each instance to Name and Dedicated, which is why Caption is expected
    // to be absent below.
    Enumeration e = client.enumerateInstances(new CIMObjectPath("CIM_ComputerSystem",
        client.getNameSpace().getNameSpace()), true, false, false, false, new String[] {"Name", "Dedicated"});
    List names = new ArrayList();
    while (e.hasMoreElements()) {
      CIMInstance inst = (CIMInstance) e.nextElement();
      // The property is looked up as "name" while the data says Name, so the lookup is expected to
      // ignore case.
      names.add(inst.getClassName() + ":" + inst.getProperty("name").getValue().getValue());
      assertEquals(null, inst.getProperty("Caption"));
      // Two key pairs are expected even though CreationClassName was not in the requested property
      // list.
      assertEquals(2, inst.getKeyValuePairs().size());
      Vector dedicated = (Vector) inst.getProperty("Dedicated").getValue().getValue();
      // An array property comes back as a Vector whose elements keep the uint16 type from the data
      // file.
      assertTrue(dedicated.get(0) instanceof UnsignedInt16);
    }
    // The expected order is the order of the instances in the data file.
    assertEquals("[CIM_ComputerSystem:host1.example, HP_Server:blade7]", names.toString());
    client.close();
  }

  @Test
  public void wrongPasswordIsAccessDenied() throws Exception {
    try {
      // The bad password only surfaces when the first request is sent.
      connect("root/cimv2", "wrong").enumerateInstanceNames(new CIMObjectPath("CIM_ComputerSystem"));
      fail("no CIMException");
    } catch (CIMException e) {
      assertEquals("CIM_ERR_ACCESS_DENIED", e.getID());
    }
  }

  @Test
  public void creatingTheSameFilterTwiceIsAlreadyExists() throws Exception {
    CIMClient client = connect("root/interop", "secret");
    // The instance is made from the class fetched from the server, so it carries the Name and
    // Query properties declared in the data file.
    CIMClass cls = client.getClass(new CIMObjectPath("CIM_IndicationFilter"), false, true, false, null);
    CIMInstance filter = cls.newInstance();
    filter.setProperty("Name", new CIMValue("filter1"));
    filter.setProperty("Query", new CIMValue("select * from CIM_AlertIndication"));
    CIMObjectPath created = client.createInstance(
        new CIMObjectPath("CIM_IndicationFilter", filter.getKeyValuePairs()), filter);
    assertEquals("filter1", client.getInstance(created, false, false, false, null)
        .getProperty("Name").getValue().getValue());
    try {
      // The second create passes a path with no keys, so the duplicate must be found from the
      // instance's Name.
      client.createInstance(new CIMObjectPath("CIM_IndicationFilter"), filter);
      fail("no CIMException");
    } catch (CIMException e) {
      assertEquals(CIMException.CIM_ERR_ALREADY_EXISTS, e.getID());
    }
  }
}
