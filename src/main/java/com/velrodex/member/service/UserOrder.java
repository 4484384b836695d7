/*
 * Holds an order's id and price with getters only; BuyHcServiceTask reads both from the server's
 * order reply.
 */
package com.velrodex.member.service;

class UserOrder {
  private int id;
  private float price;

  public int getId() {
    return id;
  }

  public float getPrice() {
    return price;
  }
}
