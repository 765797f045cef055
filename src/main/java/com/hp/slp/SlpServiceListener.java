package com.hp.slp;

/**
 * Listener of the services held by the SLP server's cache.
 *
 * Registered with SlpServer.addServiceListener(); the ServiceCache calls it
 * on a notifier thread of its own.
 *
 * @see ServiceCache
 */
public interface SlpServiceListener {

  /**
   * Called when a service is registered, refreshed or removed.
   *
   * @param added {@code true} when the service was added or updated,
   * {@code false} when it was deregistered or expired.
   * @param service The service concerned.
   */
  void serviceUpdate(boolean added, Service service);
}
