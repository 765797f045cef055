package com.hp.mx.core.jigsaw;

import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.persistence.dataaccess.DataAccessException;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.util.Iterator;
import java.util.List;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Startup component.  It registers for the JBoss server notifications so it
 * knows exactly when the JBoss instance has been started, and then
 * initializes DataOperations.  The indication listeners are started from
 * determineOutputState.
 */
public class ServerInitialization extends ManagementAutomatableAdapter implements NotificationListener 
{
  static final long serialVersionUID = -3465699270579757376L;

  /**
   * Static, so DataOperations setup runs at most once per class loader, even if the started
   * notification arrives again or there are several instances.
   */
  private static boolean dopInitialized = false;
 public static DebugSubsystem myDebug = new DebugSubsystem(ServerInitialization.class, "indication listener and other startup code ");

    public String ComponentName()
    {
        return new String("ServerInitialization");
    }

    public void destroy()
    {
    }

    public void start()
    {
        super.start();
        try
        {
            // Registers on every MBean server found. A server lacking this MBean throws
            // InstanceNotFoundException, which ends the loop, so servers after it are not
            // registered.
            ObjectName mainService = new ObjectName("jboss.system:type=Server" );
            List mBeanServers = MBeanServerFactory.findMBeanServer(null);
            Iterator iteration = mBeanServers.iterator();
            MBeanServer mbServer = null;

            while ( iteration.hasNext() )
            {
               mbServer = (MBeanServer) iteration.next();
               mbServer.addNotificationListener(mainService, this, null, null );
            }
        }
        catch ( InstanceNotFoundException e )
        {
           myDebug.exception( e );
        }
        catch ( MalformedObjectNameException mfoe )
        {
          myDebug.exception( mfoe );
        }

    }

    /**
     * Our output into the determine status output is simply to start up the
     * indication listener and the JMS health topic listener.
     *
     * @return true always.
     */
    public boolean determineOutputState(boolean comingFromPath)
    {
        // Each call creates and starts a new pair of listeners.
        IndConsumer ti = new IndConsumer();
        IndicationJMSReceiver listenHealth = new IndicationJMSReceiver();

        // Only "true", trimmed and in any case, disables SSL. A missing setting defaults to
        // "false".
        String nonSSL = GlobalSettings.getProperty("WBEMnonSSLEnabled", "false");
        // The port setting is read here only for this log message; receiveIt is not given it.
        myDebug.fine("Starting Indication Listener on port: {0} ssl disabled={1}", 
                      Integer.valueOf(GlobalSettings.getPropertyAsInt("WBEM_Indications_Listener_Port", 50004)),
                      nonSSL);

        // Start the listener without SSL when non-SSL mode is enabled.
        if (nonSSL.trim().equalsIgnoreCase("true"))
            ti.receiveIt("WBEMIndication", false);
        else
            ti.receiveIt("WBEMIndication", true);

        myDebug.fine("Starting JMS Health topic Listener.");
        listenHealth.rxIndicationMsg("topic/lifecycleindicationhealth", new HealthIndicationListener());
        return true;
    }

    /**
     * When the server has started, marks the CMS as fully running and
     * initializes DataOperations once.
     *
     * @param notification The JBoss jmx notification .
     * @param obj Passed back
     */
    public void handleNotification(Notification notification, Object obj)
    {
        if (notification.getType().equals("org.jboss.system.server.started"))
        {
          // Set on every started notification, before the one-time setup.
          MxCMS.setCmsFullyRunning ( true );
          if ( !dopInitialized )
          {
            try
            {
              long start = System.currentTimeMillis();

              // Opening and closing an instance performs the setup; the instance is not kept.
              DataOperations dop = new DataOperations(true);              
              dop.close();
              DataOperations.getDebugSystem().panic( "DataOperations setup complete in: " + ( System.currentTimeMillis() - start ) + " ms" );
            }
            catch ( com.hp.mx.core.persistence.dataaccess.DataAccessException dae )
            {
              DataOperations.getDebugSystem().panic(dae);
              DataOperations.getDebugSystem().panic("Cannot initialized DataOperations");
            }

            // Set even after a DataAccessException, so a failed setup is not retried.
            dopInitialized = true;
          }
        }
    }
}
