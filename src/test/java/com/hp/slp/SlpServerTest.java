package com.hp.slp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hp.mx.core.daemon.RunningInstall;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the SLP directory agent on loopback (TCP 127.0.0.1:427, multicast
 * kept on lo through net.slp.interfaces): services registered over SLP are
 * found by Probe, and deregistration removes them.
 */
public class SlpServerTest {

  private static final String TYPE = "service:wbem";
  private static SlpServer ourServer;

  @BeforeClass
  public static void startServer() throws Exception {
    // Set before the server is created, so it is in place when the server starts.
    System.setProperty("net.slp.interfaces", "127.0.0.1");
    ourServer = SlpServer.createInstance();
  }

  @AfterClass
  public static void stopServer() {
    // Null when createInstance threw, so there is nothing to stop.
    if (ourServer != null) {
      ourServer.stopServer();
    }
  }

  @Test(timeout = 30000)
  public void registeredServiceIsFoundByProbe() throws Exception {
    // Each test uses its own port in the URL (5989, 15989, 25989). The server is shared and
    // registrations live 300 seconds, so services from other tests never match.
    Service svc = new Service(300, "en", "service:wbem:https://127.0.0.1:5989", TYPE,
        "DEFAULT", "(InteropSchemaNamespace=root/PG_InterOp),(CommunicationMechanism=CIM-XML)",
        "127.0.0.1");
    // 5 is the function id of the ack reply.
    assertEquals(5, send(svc, true));

    ArrayList found = new Probe(TYPE).probe("127.0.0.1");

    Service s = find(found, svc.getURL());
    assertNotNull("registered service not found: " + found, s);
    assertEquals("root/PG_InterOp", s.getAttributes().getAttribute("InteropSchemaNamespace"));
  }

  @Test(timeout = 30000)
  public void deregistrationNotifiesListenerAndHidesService() throws Exception {
    // The listener is called from the server, so events pass through a queue. poll gives null
    // after 10 seconds when none came, and the assert then fails.
    final LinkedBlockingQueue events = new LinkedBlockingQueue();
    SlpServiceListener listener = new SlpServiceListener() {
      public void serviceUpdate(boolean added, Service service) {
        events.add((added ? "+" : "-") + service.getURL());
      }
    };
    ourServer.addServiceListener(listener);
    try {
      Service svc = new Service(300, "en", "service:wbem:https://127.0.0.1:15989", TYPE,
          "DEFAULT", "(InteropSchemaNamespace=interop)", "127.0.0.1");
      send(svc, true);
      assertEquals("+" + svc.getURL(), events.poll(10, TimeUnit.SECONDS));
      assertNotNull(find(new Probe(TYPE).probe("127.0.0.1"), svc.getURL()));

      assertEquals(5, send(svc, false));
      assertEquals("-" + svc.getURL(), events.poll(10, TimeUnit.SECONDS));
      assertEquals(null, find(new Probe(TYPE).probe("127.0.0.1"), svc.getURL()));
    } finally {
      // Removed so the registrations of later tests do not reach this queue.
      ourServer.removeServiceListener(listener);
    }
  }

  /**
   * Probe run as the README has it, from an install folder whose config/SLP.cfg keeps SLP on
   * loopback: with no address it asks by multicast and writes the report; with -ip it asks the
   * server over TCP and prints the services with the lifetime, agent address and attributes of
   * the answer (an escaped ')' in a value included); -ip without its value is answered with the
   * usage.
   */
  @Test(timeout = 120000)
  public void probeFindsTheServerByMulticastAndPrintsTheAnswer() throws Exception {
    Service svc = new Service(300, "en", "service:wbem:https://127.0.0.1:25989", TYPE,
        "DEFAULT", "(InteropSchemaNamespace=interop),(cred=a\\29b)", "127.0.0.1");
    assertEquals(5, send(svc, true));
    RunningInstall install = new RunningInstall();

    RunningInstall.Result r = install.runJava("com.hp.slp.Probe", new String[0]);
    // With no address, Probe writes its report to SlpTestResults.html in the install folder.
    String report = new String(Files.readAllBytes(new File(install.getHome(), "SlpTestResults.html").toPath()));
    assertTrue(r + report, report.indexOf("URL: " + svc.getURL()) >= 0);

    r = install.runJava("com.hp.slp.Probe", new String[] {"-ip", "127.0.0.1"});
    int at = r.output.indexOf("url=\"" + svc.getURL() + "\"");
    assertTrue(r.toString(), at >= 0);
    // Cuts out the element of this service, from its url to the next "/>". If "/>" is missing,
    // this throws.
    String printed = r.output.substring(at, r.output.indexOf("/>", at));
    assertTrue(printed, printed.indexOf("lifetime=\"300\"") > 0 && printed.indexOf("sa_ip=\"127.0.0.1\"") > 0
        && printed.indexOf("(cred=a\\29b)") > 0);

    r = install.runJava("com.hp.slp.Probe", new String[] {"-ip"});
    assertTrue(r.toString(), r.output.startsWith("Usage: Probe"));
  }

  /**
   * The self-tests of the attribute parser and of the service: a value with an escaped ')'
   * is printed escaped, and the agent address is the SLP address of config/SLP.cfg.
   */
  @Test(timeout = 60000)
  public void selfTestsPrintEscapedValuesAndTheConfiguredAddress() throws Exception {
    RunningInstall install = new RunningInstall();
    RunningInstall.Result r = install.runJava("com.hp.slp.Regress", new String[0]);
    assertTrue(r.toString(), r.output.indexOf("(auth-cred=a\\29ny)") > 0);
    r = install.runJava("com.hp.slp.Service", new String[0]);
    assertTrue(r.toString(), r.output.indexOf("sa_ip=\"127.0.0.1\"") > 0);
  }

  /** A wildcard needs the text after it beyond what the part before it has matched. */
  @Test(timeout = 10000)
  public void wildcardDoesNotMatchAValueShorterThanThePattern() throws Exception {
    Attributes att = new Attributes("(alias=abb)");
    // "ab" takes two characters of "abb", leaving "b". That is shorter than "bb", so there is no
    // match. "ab*b" matches with an empty wildcard.
    assertFalse(att.hasAttributes("(alias=ab*bb)"));
    assertTrue(att.hasAttributes("(alias=ab*b)"));
  }

  /**
   * The attributes of all services merged by tag, as an attribute request without URL has them:
   * a service giving the tag as a bare keyword keeps the other's value.
   */
  @Test(timeout = 10000)
  public void mergeKeepsTheValueOfATagAnotherServiceGivesBare() throws Exception {
    Attributes att = new Attributes("(x-printer=lp1)");
    // The service with the value is merged first. The bare keyword of the second must not clear
    // it.
    HashMap result = att.merge(new HashMap(), att.getTagList("x-*"));
    att.merge(result, new Attributes("x-printer").getTagList("x-*"));
    assertEquals("(x-printer=lp1)", Attributes.toString(result));
  }

  /** A service reply over TCP larger than a UDP packet carries every service. */
  @Test(timeout = 10000)
  public void tcpServiceReplyCarriesEveryService() throws Exception {
    Service[] list = new Service[30];
    for (int i = 0; i < list.length; i++) {
      list[i] = new Service(300, "en", "service:wbem:https://127.0.0.1:" + (30000 + i) + "/cimom/interop",
          TYPE, "DEFAULT", "", "127.0.0.1");
    }
    Packet reply = new Packet();
    reply.composeServiceReply(0, "TCP", list);
    Packet parsed = new Packet();
    // The reply is parsed back from its raw bytes, as a receiver gets it.
    parsed.setRawBuffer(reply.getRawBuffer(), reply.getRawBuffer().length);
    parsed.parseBytes();
    assertEquals(30, parsed.getInt(Packet.URLCOUNT));
  }

  /**
   * Sends a fresh registration (or a deregistration) of the service to the
   * server over TCP and returns the function id of the reply (5 = ack).
   */
  private static int send(Service svc, boolean register) throws Exception {
    // A new connection for each call, closed in finally even when the send or the parse throws.
    TcpHandler handler = new TcpHandler();
    try {
      Packet p = new Packet();
      p.put("XID", new Integer(42));
      p.put("LANG", svc.getLanguage());
      p.put("PEERIP", "127.0.0.1");
      p.put("PEERPORT", new Integer(SlpServer.PORT));
      p.put("PROTOCOL", handler.getProtocol());
      if (register) {
        // F_FLAG marks the registration as fresh.
        p.composeRegistration(Packet.F_FLAG, svc.getURL(), svc.getLifetime(), svc.getType(),
            svc.getScope(), svc.getAttributeString());
      } else {
        p.composeDeregistration(0, svc.getURL(), svc.getScope());
      }
      handler.send(p);
      Packet reply = handler.receive();
      reply.parseBytes();
      return reply.getInt("FUNCID");
    } finally {
      handler.close();
    }
  }

  private static Service find(ArrayList list, String url) {
    // A null list means the probe failed, not that nothing was found.
    assertNotNull("probe failed", list);
    for (int i = 0; i < list.size(); i++) {
      Service s = (Service) list.get(i);
      if (s.getURL().equals(url)) {
        return s;
      }
    }
    return null;
  }
}
