/*
 * Callback with no arguments, called when a scan completes.
 */
package com.velrodex.sender;

public interface ScanCompleteListener {
  public void onComplete();
}
