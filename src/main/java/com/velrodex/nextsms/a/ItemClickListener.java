/*
 * Forwards a click to the OnItemClickListener currently set on the owning MenuViewBuilder, passing
 * the stored number, which MenuViewBuilder fills with the item key; clicks are dropped while no
 * listener is set.
 */
package com.velrodex.nextsms.a;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	private int position;

	final MenuViewBuilder builder;

	public ItemClickListener(MenuViewBuilder builder2, int position) {
		this.builder = builder2;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (this.builder.clickListener != null) {
			this.builder.clickListener.onItemClick(this.position);
		}

	}

}
