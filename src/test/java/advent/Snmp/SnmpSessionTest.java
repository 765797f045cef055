package advent.Snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * SNMPv1 requests through SnmpSession to the agent on 127.0.0.1:161
 * (community public, e.g. Debian's snmpd with its default configuration).
 * Skipped when no agent answers there.
 */
public class SnmpSessionTest {

  private static final String SYS_DESCR = ".1.3.6.1.2.1.1.1.0";
  private static final String SYS_OBJECT_ID = ".1.3.6.1.2.1.1.2.0";

  private SnmpSession mySession;
  private SnmpVar myDescr;

  @Before
  public void openSession() throws Exception {
    SnmpAPI api = new SnmpAPI();
    // Daemon threads let the JVM exit when a skipped test never closes the session.
    api.setDaemon(true);
    api.start();
    mySession = new SnmpSession(api);
    mySession.setDaemon(true);
    mySession.peername = "127.0.0.1";
    mySession.community = "public";
    // A short timeout and a single retry keep the wait brief when no agent answers.
    mySession.timeout = 1000;
    mySession.retries = 1;
    mySession.open();

    myDescr = mySession.get(SYS_DESCR);
    // A null reply means nothing answered, so every test is skipped instead of failed.
    Assume.assumeTrue("no SNMP agent answers on 127.0.0.1:161", myDescr != null);
  }

  @After
  public void closeSession() {
    // Closing wakes the receiver with a request to the agent, so it is done only when one answered.
    if (myDescr != null) {
      mySession.close();
    }
  }

  @Test(timeout = 20000)
  public void getDecodesStringAndOidValues() throws Exception {
    assertEquals(SnmpAPI.STRING, myDescr.Type);
    // A local agent's sysDescr begins with the operating system name, which os.name gives.
    assertTrue(myDescr.toString(), myDescr.toString().startsWith(System.getProperty("os.name")));

    SnmpVar id = mySession.get(SYS_OBJECT_ID);
    assertEquals(SnmpAPI.OBJID, id.Type);
    assertTrue(id.toString(), id.toString().startsWith(".1.3.6.1.4.1."));
  }

  @Test(timeout = 20000)
  public void agentErrorStatusIsThrown() throws Exception {
    try {
      // Instance .99 does not exist, so an SNMPv1 agent answers with the error status noSuchName.
      mySession.get(".1.3.6.1.2.1.1.1.99");
      fail("GET of a missing instance returned a value");
    } catch (SnmpException e) {
      assertTrue(e.getMessage(), e.getMessage().indexOf("noSuchName") >= 0);
    }
  }
}
