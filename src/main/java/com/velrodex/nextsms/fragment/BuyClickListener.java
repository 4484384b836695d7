/*
 * Click listener for buy buttons that starts the purchase activity from the owning fragment's host
 * activity and passes ServiceActivity's class name as an extra.
 */
package com.velrodex.nextsms.fragment;

import android.content.Intent;
import android.view.View;

import com.velrodex.member.service.BuyHcServiceActivity;
import com.velrodex.sms.ui.ServiceActivity;
import com.velrodex.sms.ui.myhc.BaseFragment;

/**
 * Opens the purchase screen with request code 1, which ServiceFragment.onActivityResult and
 * OrderListFragment.onActivityResult check before reloading.
 */
class BuyClickListener implements View.OnClickListener{
    final BaseFragment owner;
    BuyClickListener(BaseFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.getHostActivity(), BuyHcServiceActivity.class);
        intent.putExtra("INTENT_KEY_FROM_FULL_CLASS_NAME", ServiceActivity.class.getName());
        // The request is started on the activity, so its result reaches the host activity's
        // onActivityResult first.
        owner.getHostActivity().startActivityForResult(intent, 1);
    }
}
