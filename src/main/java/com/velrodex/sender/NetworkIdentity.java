/*
 * Holds a network's MCC, MNC and SIM slot, with -1 meaning unset.
 */
package com.velrodex.sender;

public class NetworkIdentity {
  public int mcc = -1;
  public int mnc = -1;
  public int simSlot = -1;
}
