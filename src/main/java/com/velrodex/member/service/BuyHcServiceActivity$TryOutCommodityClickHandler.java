package com.velrodex.member.service;

/**
 * Same as the main-list listener, but the position indexes tryOutCommodities.
 */
class BuyHcServiceActivity$TryOutCommodityClickHandler implements CommodityClickListener {
  final BuyHcServiceActivity activity;

  BuyHcServiceActivity$TryOutCommodityClickHandler(BuyHcServiceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(int position) {
    if (this.activity.canBuy()) {
      // position must index tryOutCommodities, not notTryOutCommodities.
      Commodity commodity = this.activity.tryOutCommodities.get(position);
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
