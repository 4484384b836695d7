/*
 * Callback through which CommodityAdapter reports the position of a clicked row.
 */
package com.velrodex.member.service;

public interface CommodityClickListener {
  void onItemClick(int position);

}
