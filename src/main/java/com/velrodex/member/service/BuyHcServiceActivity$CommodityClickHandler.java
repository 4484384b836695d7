package com.velrodex.member.service;

/**
 * Handles taps in the main product list; the sibling listener does the same for
 * tryOutCommodities.
 */
class BuyHcServiceActivity$CommodityClickHandler implements CommodityClickListener {
  final BuyHcServiceActivity activity;

  BuyHcServiceActivity$CommodityClickHandler(BuyHcServiceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(int position) {
    if (this.activity.canBuy()) {
      // position indexes notTryOutCommodities, so it must match that list's adapter positions.
      Commodity commodity = this.activity.notTryOutCommodities.get(position);
      // Only one order task may run at a time
      if (this.activity.orderTask == null) {
        this.activity.orderTask = this.activity.createOrderTask(commodity);
        this.activity.orderTask.execute(new String[0]);
      }
      return;
    }
    this.activity.onCannotBuy();
  }
}
