/*
 * Holds one order response: an int status together with the commodity, conversion record and user
 * order it concerns. OK and SUCCESS are the status values 1 and 2; this class itself does not
 * check them.
 */
package com.velrodex.member.service;

import com.velrodex.common.annotation.KeepName;

@KeepName
public class HcOrderRespone
{
  public static final int OK = 1;
  public static final int SUCCESS = 2;
  private Commodity commodity;
  private ConversionRecord conversionRecord;
  /**
   * Primitive, so it reads 0, matching neither OK nor SUCCESS, until setStatus is called.
   */
  private int status;
  private UserOrder userOrder;

  public Commodity getCommodity()
  {
    return this.commodity;
  }

  public void setCommodity(Commodity commodity)
  {
    this.commodity = commodity;
  }

  public ConversionRecord getConversionRecord()
  {
    return this.conversionRecord;
  }

  public void setConversionRecord(ConversionRecord conversionRecord)
  {
    this.conversionRecord = conversionRecord;
  }

  public UserOrder getUserOrder()
  {
    return this.userOrder;
  }

  public void setUserOrder(UserOrder userOrder)
  {
    this.userOrder = userOrder;
  }

  public int getStatus()
  {
    return this.status;
  }

  public void setStatus(int status)
  {
    this.status = status;
  }
}
