// Stand-in for the application server's server MBean interface (see ServerStandIn).
package org.jboss.system.server;

public interface ServerStandInMBean
{
    boolean isStarted();
}
