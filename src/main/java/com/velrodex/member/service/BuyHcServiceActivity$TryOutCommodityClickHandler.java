package com.velrodex.member.service;

/**
 * Same as the main-list listener, but the position indexes tryOutCommodities.
 */
class BuyHcServiceActivity$TryOutCommodityClickHandler implements CommodityClickListener {
  final BuyHcServiceActivity activity;

  BuyHcServiceActivity$TryOutCommodityClickHandler(BuyHcServiceActivity paramBuyHcServiceActivity) {
    this.activity = paramBuyHcServiceActivity;
  }

  @Override
  public void onItemClick(int paramInt) {
    if (this.activity.canBuy()) {
      // paramInt must be a position in tryOutCommodities, not notTryOutCommodities.
      Commodity localCommodity = (Commodity) this.activity.tryOutCommodities.get(paramInt);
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
