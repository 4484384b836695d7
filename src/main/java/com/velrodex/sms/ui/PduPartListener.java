/*
 * Single callback that receives a PduPart once it is ready.
 */
package com.velrodex.sms.ui;

import com.google.android.mms.pdu.PduPart;

public abstract interface PduPartListener
{
  public abstract void onPartReady(PduPart part);
}
