/*
 * Caches the child views of one inflated drawer row, so MenuAdapter can restyle a recycled row
 * without looking them up again.
 */
package com.velrodex.nextsms.a;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder {
	public ImageView iconView;// item 图标

	public ImageView versionBadge;// 版本标记

	public TextView nameView;// item 名称

	ViewGroup container;
	
	final MenuAdapter adapter;

	ItemHolder(MenuAdapter adapter) {
		
		this.adapter = adapter;
	}

}
