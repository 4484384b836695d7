/*
 * Hands out SSL sockets from a TLS context that is initialized with no key managers, no trust
 * managers and a fresh SecureRandom, so the installed JSSE defaults supply keys and trust. The
 * constructor builds the wrapped factory once. Every createSocket overload and cipher-suite query
 * forwards to that wrapped factory. getDefault gives a new instance, with its own context, on each
 * call.
 */
package org.jivesoftware.smack;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class DummySSLSocketFactory
  extends SSLSocketFactory
{
  /**
   * Set only when context creation and init both succeed; if either throws, the catch blocks just
   * print the stack trace and this stays null.
   */
  private SSLSocketFactory sslSocketFactory;
  
  public DummySSLSocketFactory()
  {
    try
    {
      SSLContext sslContext = SSLContext.getInstance("TLS");
      sslContext.init(null, null, new SecureRandom());
      this.sslSocketFactory = sslContext.getSocketFactory();
      return;
    }
    catch (NoSuchAlgorithmException e)
    {
      e.printStackTrace();
      return;
    }
    catch (KeyManagementException e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Static counterpart of SocketFactory.getDefault; nothing is cached, so each call repeats the
   * TLS context setup.
   */
  public static SocketFactory getDefault()
  {
    return new DummySSLSocketFactory();
  }
  
  /**
   * Layers TLS over a socket that is already connected; autoClose decides whether closing the TLS
   * socket also closes the underlying one.
   */
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
    throws IOException
  {
    return this.sslSocketFactory.createSocket(socket, host, port, autoClose);
  }
  
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
    throws IOException
  {
    return this.sslSocketFactory.createSocket(address, port, localAddress, localPort);
  }
  
  public Socket createSocket(InetAddress address, int port)
    throws IOException
  {
    return this.sslSocketFactory.createSocket(address, port);
  }
  
  public Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
    throws IOException
  {
    return this.sslSocketFactory.createSocket(host, port, localAddress, localPort);
  }
  
  public Socket createSocket(String host, int port)
    throws IOException
  {
    return this.sslSocketFactory.createSocket(host, port);
  }
  
  public String[] getDefaultCipherSuites()
  {
    return this.sslSocketFactory.getSupportedCipherSuites();
  }
  
  public String[] getSupportedCipherSuites()
  {
    return this.sslSocketFactory.getSupportedCipherSuites();
  }
}
