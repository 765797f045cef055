// Stand-in for the application server that hosted the core daemon; it is not that server. It does only
// what the daemon's code waits for from its host: the JMS provider behind the JNDI names the code looks up
// (an embedded ActiveMQ broker, see jndi.properties), the MBean jboss.system:type=Server with its
// "started" notification (listened for by core/jigsaw/ServerInitialization), the JVM's SSL settings from the
// server keystore (MxKeystore.setupSSL, before the daemon exports secureRMI over SSL) and the start of the daemon.
package org.jboss.system.server;

import com.hp.mx.core.daemon.MxSecureRMIImpl;
import com.hp.mx.utilities.MxKeystore;

import java.lang.management.ManagementFactory;

import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;
import javax.naming.Context;

import org.apache.activemq.broker.BrokerService;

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

        // The SSL RMI socket factories use the JVM's default key and trust stores: CONFIG/certstor/hp.keystore
        // and its password, as the DTF daemon sets them in its own main.
        MxKeystore.setupSSL();
        MxSecureRMIImpl.main(args);

        server.myStarted = true;
        server.sendNotification(new Notification(START_NOTIFICATION_TYPE, name, 1, System.currentTimeMillis()));
    }
}
