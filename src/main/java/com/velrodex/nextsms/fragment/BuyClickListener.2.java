package com.velrodex.nextsms.fragment;

import android.content.Intent;
import android.view.View;

import com.velrodex.member.service.BuyHcServiceActivity;
import com.velrodex.sms.ui.ServiceActivity;

/**
 * Opens the purchase screen through the host activity with request code 1.
 * OrderListFragment.onActivityResult checks for that code to reload the orders.
 */
class BuyClickListener implements View.OnClickListener {
    final OrderListFragment fragment;

    BuyClickListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        Intent mIntent = new Intent(fragment.getHostActivity(), BuyHcServiceActivity.class);
        mIntent.putExtra("INTENT_KEY_FROM_FULL_CLASS_NAME",
                ServiceActivity.class.getName());
        fragment.getHostActivity().startActivityForResult(mIntent, 1);

    }
}
