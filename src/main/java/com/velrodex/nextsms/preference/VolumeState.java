package com.velrodex.nextsms.preference;

/**
 * A simple holder for backing up the volume state of a preference.
 */
public class VolumeState {
  /**
   * A progress of -1 means nothing was saved, and restoreState then ignores this holder.
   */
  public int progress = -1;
  public int volume = -1;
}
