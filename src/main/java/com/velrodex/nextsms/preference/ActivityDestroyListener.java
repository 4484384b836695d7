/*
 * Declares one no-argument callback, onActivityDestroy, for implementers to supply.
 */
package com.velrodex.nextsms.preference;

public interface ActivityDestroyListener {
  void onActivityDestroy();
}
