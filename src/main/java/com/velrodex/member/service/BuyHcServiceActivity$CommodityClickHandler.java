package com.velrodex.member.service;

/**
 * Handles taps in the main product list; the sibling listener does the same for
 * tryOutCommodities.
 */
class BuyHcServiceActivity$CommodityClickHandler implements CommodityClickListener {
  final BuyHcServiceActivity activity;

  BuyHcServiceActivity$CommodityClickHandler(BuyHcServiceActivity paramBuyHcServiceActivity) {
    this.activity = paramBuyHcServiceActivity;
  }

  @Override
  public void onItemClick(int paramInt) {
    if (this.activity.canBuy()) {
      // paramInt indexes notTryOutCommodities, so it must match that list's adapter positions.
      Commodity localCommodity = (Commodity) this.activity.notTryOutCommodities.get(paramInt);
      // Only one order task may run at a time
      if (this.activity.orderTask == null) {
        this.activity.orderTask = this.activity.createOrderTask(localCommodity);
        this.activity.orderTask.execute(new String[0]);
      }
      return;
    }
    this.activity.onCannotBuy();
  }
}
