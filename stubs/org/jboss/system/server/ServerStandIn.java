// Stand-in for the application server that hosted the core daemon; it is not that server. It does only
// what the daemon's code waits for from its host: the JMS provider behind the JNDI names the code looks up
// (an embedded ActiveMQ broker, see jndi.properties), the MBean jboss.system:type=Server with its
// "started" notification (listened for by core/jigsaw/ServerInitialization), the JVM's SSL settings from the
// server keystore (MxKeystore.setupSSL, before the daemon exports secureRMI over SSL), the start of the daemon,
// and then the web container that served the portal in the daemon's JVM: embedded Tomcat with the connectors of
// the install's server.xml (JBOSS_CONFIG_TOMCAT) on 127.0.0.1, the realm security/MxOsAuthenticate (OS passwords)
// and the web applications of the install tree (WEBAPP/ROOT, and the property pages' mxpropertypages and
// pageManager), sharing one sign-in; conf/web.xml beside server.xml declares the default and JSP servlets of every
// web application. It also registers the remote support's entitlement proxy MBean
// (com.hp.isee.IseeEntitlementProxy), which the contract and warranty tool calls.
package org.jboss.system.server;

import com.hp.isee.IseeEntitlementProxy;
import com.hp.mx.core.daemon.MxSecureRMIImpl;
import com.hp.mx.security.MxOsAuthenticate;
import com.hp.mx.utilities.MxKeystore;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.Iterator;

import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;
import javax.naming.Context;

import org.apache.activemq.broker.BrokerService;
import org.apache.catalina.Engine;
import org.apache.catalina.Host;
import org.apache.catalina.authenticator.SingleSignOn;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Embedded;
import org.apache.tomcat.util.IntrospectionUtils;
import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ServerStandIn extends NotificationBroadcasterSupport implements ServerStandInMBean
{
    /** Notification type sent once the daemon has started. */
    public static final String START_NOTIFICATION_TYPE = "org.jboss.system.server.started";

    /** Name under which the host's server MBean is registered. */
    public static final String OBJECT_NAME = "jboss.system:type=Server";

    /** System property naming the broker's TCP port for the other processes (default 61616). */
    public static final String JMS_PORT_PROPERTY = "mx.jms.port";

    private boolean myStarted = false;

    public boolean isStarted()
    {
        return myStarted;
    }

    /**
     * Starts the broker, registers the server MBean, runs the daemon's start and then tells the
     * listeners that the server has started.
     */
    public static void main(String[] args) throws Exception
    {
        BrokerService broker = new BrokerService();
        broker.setBrokerName("localhost");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://127.0.0.1:" + System.getProperty(JMS_PORT_PROPERTY, "61616"));
        broker.start();
        // This JVM reaches the broker in-process; other processes use the TCP URL of jndi.properties.
        System.setProperty(Context.PROVIDER_URL, "vm://localhost?create=false");

        ServerStandIn server = new ServerStandIn();
        ObjectName name = new ObjectName(OBJECT_NAME);
        ManagementFactory.getPlatformMBeanServer().registerMBean(server, name);
        ManagementFactory.getPlatformMBeanServer().registerMBean(new IseeEntitlementProxy(),
            new ObjectName(IseeEntitlementProxy.OBJECT_NAME));

        // The SSL RMI socket factories use the JVM's default key and trust stores: CONFIG/certstor/hp.keystore
        // and its password, as the DTF daemon sets them in its own main.
        MxKeystore.setupSSL();
        MxSecureRMIImpl.main(args);
        startWebContainer();

        server.myStarted = true;
        server.sendNotification(new Notification(START_NOTIFICATION_TYPE, name, 1, System.currentTimeMillis()));
    }

    /**
     * Starts embedded Tomcat: the ROOT web application on the connectors of server.xml, each on 127.0.0.1 with
     * the attributes the file gives it (the https one with the keystore MxKeystore writes into it).
     */
    static void startWebContainer() throws Exception
    {
        File config = MxPathProperty.getExpandedPath("JBOSS_CONFIG_TOMCAT");
        Embedded embedded = new Embedded();
        // JNDI stays the JMS provider's (jndi.properties), not Tomcat's naming
        embedded.setUseNaming(false);
        embedded.setCatalinaBase(config.getAbsolutePath());

        // The realm gives its users no roles: "*" in web.xml stands for any user it lets in.
        MxOsAuthenticate realm = new MxOsAuthenticate();
        realm.setAllRolesMode("authOnly");
        Engine engine = embedded.createEngine();
        engine.setName("jboss.web");
        engine.setDefaultHost("localhost");
        engine.setRealm(realm);
        File webapps = MxPathProperty.getExpandedPath("WEBAPP");
        Host host = embedded.createHost("localhost", webapps.getAbsolutePath());
        // each folder of WEBAPP is a web application (ROOT at /, the others under their names); a sign-in to
        // one is a sign-in to all
        host.getPipeline().addValve(new SingleSignOn());
        File[] apps = webapps.listFiles();
        for (int i = 0; i < apps.length; i++)
        {
            if (apps[i].isDirectory())
            {
                String path = apps[i].getName().equals("ROOT") ? "" : "/" + apps[i].getName();
                org.apache.catalina.Context context = embedded.createContext(path, apps[i].getAbsolutePath());
                // the system page (ROOT) shows the property pages' utilization tab from their data (getContext)
                context.setCrossContext(true);
                host.addChild(context);
            }
        }
        engine.addChild(host);
        embedded.addEngine(engine);

        Element service = new SAXBuilder().build(new File(config, "server.xml")).getRootElement().getChild("Service");
        for (Iterator i = service.getChildren("Connector").iterator(); i.hasNext();)
        {
            Element e = (Element) i.next();
            Connector connector = embedded.createConnector("127.0.0.1", Integer.parseInt(e.getAttributeValue("port")),
                "true".equals(e.getAttributeValue("secure")));
            for (Iterator a = e.getAttributes().iterator(); a.hasNext();)
            {
                Attribute attr = (Attribute) a.next();
                if (!attr.getName().equals("port") && !attr.getName().equals("address"))
                {
                    IntrospectionUtils.setProperty(connector, attr.getName(), attr.getValue());
                }
            }
            embedded.addConnector(connector);
        }
        embedded.start();
    }
}
