/*
 * Holds one recipient's delivery status and optional date, which DeliveryReportAdapter binds into
 * a list row.
 */
package com.velrodex.sms.ui;

public class DeliveryReportItem {
  String recipient;
  String status;
  /**
   * Stays null unless the three-argument constructor is used.
   */
  String date = null;

  public DeliveryReportItem(String recipient, String status) {
    this.recipient = recipient;
    this.status = status;
  }

  public DeliveryReportItem(String recipient, String status, String date) {
    this.recipient = recipient;
    this.status = status;
    this.date = date;
  }
}
