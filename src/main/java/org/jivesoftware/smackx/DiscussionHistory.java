/*
 * Collects optional room-history limits for a chat-room join and turns them into the History
 * element of the MUC join presence. -1 and null mean unset. buildHistory copies only the limits
 * that are set and returns null when none is set, so the join then asks for no history.
 */
package org.jivesoftware.smackx;

import java.util.Date;

import org.jivesoftware.smackx.muc.packet.MUCInitialPresence;

public class DiscussionHistory
{
  /**
   * Any value of 0 or above counts as set, so 0 is a real limit; a negative value set later counts
   * as unset again.
   */
  private int maxChars = -1;
  private int maxStanzas = -1;
  private int seconds = -1;
  private Date since;
  
  public int getMaxChars()
  {
    return this.maxChars;
  }
  
  public int getMaxStanzas()
  {
    return this.maxStanzas;
  }
  
  public int getSeconds()
  {
    return this.seconds;
  }
  
  public Date getSince()
  {
    return this.since;
  }
  
  public void setMaxChars(int maxChars)
  {
    this.maxChars = maxChars;
  }
  
  public void setMaxStanzas(int maxStanzas)
  {
    this.maxStanzas = maxStanzas;
  }
  
  public void setSeconds(int seconds)
  {
    this.seconds = seconds;
  }
  
  public void setSince(Date since)
  {
    this.since = since;
  }
  
  private boolean hasAnyLimit()
  {
    return (this.maxChars > -1) || (this.maxStanzas > -1) || (this.seconds > -1) || (this.since != null);
  }
  
  /**
   * Called by the join code. Example: seconds=300 with every other field unset yields a History
   * that has only seconds set; with all fields unset the result is null.
   */
  MUCInitialPresence.History buildHistory()
  {
    if (!hasAnyLimit()) {
      return null;
    }
    MUCInitialPresence.History history = new MUCInitialPresence.History();
    if (this.maxChars > -1) {
      history.setMaxChars(this.maxChars);
    }
    if (this.maxStanzas > -1) {
      history.setMaxStanzas(this.maxStanzas);
    }
    if (this.seconds > -1) {
      history.setSeconds(this.seconds);
    }
    if (this.since != null) {
      history.setSince(this.since);
    }
    return history;
  }
}
