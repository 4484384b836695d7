/*
 * Flips the expanded flag of one adapter row and redraws the adapter, so getView shows or hides
 * that row's detail view; ServiceListAdapter's constructor stores a flag for every position, so
 * the lookup finds one.
 */
package com.velrodex.nextsms.fragment;

import android.view.View;

class ItemToggleListener implements View.OnClickListener{
    final int position;
    final ServiceListAdapter owner;
    ItemToggleListener(ServiceListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        boolean isexpanded = Boolean.parseBoolean(owner.checkedStates.get(Integer.valueOf(position)).toString());
        owner.checkedStates.put(Integer.valueOf(position), Boolean.valueOf(!isexpanded));
        owner.notifyDataSetChanged();

    }
}
