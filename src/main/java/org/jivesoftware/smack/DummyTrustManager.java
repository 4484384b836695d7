/*
 * Implements X509TrustManager with check methods that return without throwing, so any chain
 * passes, and adds two helper checks. isTrusted answers true for every input, while
 * isCertificateValid looks only at the first certificate's validity dates.
 */
package org.jivesoftware.smack;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that accepts every certificate chain without checking it.
 */
class DummyTrustManager
  implements X509TrustManager
{
  public boolean isTrusted(X509Certificate[] chain)
  {
    return true;
  }
  
  /**
   * Only cert[0] is examined: true when the current time lies within its validity period, false
   * when it is expired or not yet valid. An empty array throws ArrayIndexOutOfBoundsException.
   */
  public boolean isCertificateValid(X509Certificate[] cert)
  {
    boolean valid = false;
    try
    {
      cert[0].checkValidity();
      valid = true;
    }
    catch (CertificateExpiredException e) {}catch (CertificateNotYetValidException e) {}
    return valid;
  }
  
  public void checkClientTrusted(X509Certificate[] chain, String authType) {}
  
  public void checkServerTrusted(X509Certificate[] chain, String authType) {}
  
  /**
   * Empty array, so no issuer names are advertised.
   */
  public X509Certificate[] getAcceptedIssuers()
  {
    return new X509Certificate[0];
  }
}
