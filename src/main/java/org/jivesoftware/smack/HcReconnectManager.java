package org.jivesoftware.smack;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Reconnects a lost connection in place of Smack's own reconnection, which the connection
 * configuration switches off. startReconnecting starts the attempts, stopReconnecting stops them
 * and setEnabled allows or forbids them. The connection's listeners hear reconnectingIn each
 * second before an attempt and reconnectionFailed after a failed one; the connection itself logs
 * in again on success.
 */
public class HcReconnectManager
{
  private static final Map<XMPPConnection, HcReconnectManager> instances = new WeakHashMap<XMPPConnection, HcReconnectManager>();
  
  private final WeakReference<XMPPConnection> connection;
  private boolean enabled = true;
  private Thread reconnectionThread;
  
  private HcReconnectManager(XMPPConnection connection)
  {
    this.connection = new WeakReference<XMPPConnection>(connection);
  }
  
  /**
   * One manager a connection, made on first use.
   */
  public static synchronized HcReconnectManager getInstanceFor(XMPPConnection connection)
  {
    HcReconnectManager manager = instances.get(connection);
    if (manager == null)
    {
      manager = new HcReconnectManager(connection);
      instances.put(connection, manager);
    }
    return manager;
  }
  
  /**
   * Allows or forbids reconnecting; forbidding also stops the attempts under way.
   */
  public synchronized void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
    if (!enabled) {
      stopReconnecting();
    }
  }
  
  /**
   * Stops the attempts under way.
   */
  public synchronized void stopReconnecting()
  {
    if (this.reconnectionThread != null)
    {
      this.reconnectionThread.interrupt();
      this.reconnectionThread = null;
    }
  }
  
  /**
   * Starts reconnecting, unless it is forbidden or already under way. A connection that still
   * counts as connected is taken down first, since the caller found it not working.
   */
  public synchronized void startReconnecting()
  {
    if ((this.connection.get() == null) || (!this.enabled) || ((this.reconnectionThread != null) && (this.reconnectionThread.isAlive()))) {
      return;
    }
    this.reconnectionThread = new Thread("Hc Reconnection Manager")
    {
      @Override
      public void run()
      {
        reconnect(this);
      }
    };
    this.reconnectionThread.setDaemon(true);
    this.reconnectionThread.start();
  }
  
  private synchronized boolean isCurrent(Thread thread)
  {
    return (this.enabled) && (this.reconnectionThread == thread);
  }
  
  private void reconnect(Thread thread)
  {
    XMPPConnection connection = this.connection.get();
    if (connection == null) {
      return;
    }
    if (connection.isConnected()) {
      try
      {
        connection.disconnect();
      }
      catch (SmackException.NotConnectedException e) {}
    }
    int attempts = 0;
    while ((isCurrent(thread)) && (!connection.isConnected()))
    {
      attempts++;
      try
      {
        for (int remaining = delay(attempts); remaining > 0; remaining--)
        {
          for (ConnectionListener listener : connection.getConnectionListeners()) {
            listener.reconnectingIn(remaining);
          }
          Thread.sleep(1000);
        }
        if (!isCurrent(thread)) {
          return;
        }
        connection.connect();
      }
      catch (InterruptedException e)
      {
        return;
      }
      catch (Exception e)
      {
        for (ConnectionListener listener : connection.getConnectionListeners()) {
          listener.reconnectionFailed(e);
        }
      }
    }
  }
  
  /**
   * Seconds to wait before the given attempt: 10 for the first seven, then a minute, then five.
   */
  private static int delay(int attempt)
  {
    if (attempt > 13) {
      return 300;
    }
    if (attempt > 7) {
      return 60;
    }
    return 10;
  }
}
