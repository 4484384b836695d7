/*
 * Lets the user pick numbers from a recent-calls list and returns the chosen ones to the caller as
 * one comma-separated string. The public addSelected and removeSelected keep a count per number in
 * selectedCounts, under a shared lock. updateConfirmButton turns the number of entries with a
 * positive count into the confirm button's label and enabled state. Confirm finishes with
 * RESULT_OK and the string, and cancel finishes with RESULT_CANCELED.
 */
package com.velrodex.sms.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.StringUtils2;

import java.util.HashMap;

public class CallLogActivity extends TopBarActivity2 {

    private Button confirmButton;
    /**
     * Maps each number to how many times it is currently selected. Numbers that drop to 0 stay in
     * the map but count as unselected.
     */
    HashMap<String, Integer> selectedCounts = new HashMap<String, Integer>();
    Object lock = new Object();
    /**
     * Sent back as group_id only when it is 0 or above; it starts at -1.
     */
    long groupId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactslist);
        setTopBarTitleRes(R.string.from_call_log_title);
        ContactListSubRecent contacts = new ContactListSubRecent(this);
        LinearLayout contactll = (LinearLayout) findViewById(R.id.contactLL);
        contacts.onCreate(savedInstanceState);
        contactll.addView(contacts, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setViewSkin();

        confirmButton = (Button) findViewById(R.id.btn_confirm);

        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton.setTextSize(20);
        int[] colors = new int[] { SenderUtils.getSkinColor("foot_bg_text_disabled"),
                SenderUtils.getSkinColor("foot_bg_text_enabled"),
                SenderUtils.getSkinColor("foot_bg_text_pressed") };
        // The three state sets line up by index with the disabled, enabled and pressed colours.
        // The first two exclude the pressed state, so a pressed button always falls through to the
        // third colour.
        int[][] states = new int[3][];
        states[0] = new int[] { -android.R.attr.state_enabled,
                -android.R.attr.state_pressed };
        states[1] = new int[] { android.R.attr.state_enabled,
                -android.R.attr.state_pressed };
        states[2] = new int[] { android.R.attr.state_pressed };
        ColorStateList cl = new ColorStateList(states, colors);
        // The button starts disabled; updateConfirmButton at the end of onCreate then sets it from
        // the still-empty map.
        confirmButton.setEnabled(false);
        confirmButton.setTextColor(cl);
        confirmButton.setShadowLayer(1, 0, 1,
                 SenderUtils.getSkinColor("foot_bg_text_shadow"));
        confirmButton.setOnClickListener(confirmClickListener);
        cancelButton.setText(R.string.cancel);
        cancelButton.setTextSize(20);
        cancelButton.setTextColor(cl);
        cancelButton.setShadowLayer(1, 0, 1,
                 SenderUtils.getSkinColor("foot_bg_text_shadow"));
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();

            }
        });
        updateConfirmButton();
    }

    public void updateConfirmButton() {
        // Counts distinct numbers with a positive count, not total picks: selecting "123" twice
        // and "456" once shows (2).
        int totalCount = 0;
        for (HashMap.Entry<String, Integer> entry : selectedCounts.entrySet()) {
            int val = entry.getValue().intValue();
            if (val > 0) {
                totalCount++;
            }
        }
        if (totalCount > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setText(getString(R.string.str_contact_selected) + "("
                    + String.valueOf(totalCount) + ")");
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setText(getString(R.string.str_contact_selected));
        }
    }

    public void addSelected(String contact) {
        if (StringUtils2.isEmpty(contact)) {
            return;
        }
        synchronized (lock) {
            String number = contact;
            Integer count = selectedCounts.get(number);
            Integer newCount = null;
            if (count == null) {
                newCount = Integer.valueOf(1);
            } else {
                // Repeated adds of the same number stack, so it stays selected until it has been
                // removed as many times.
                newCount = Integer.valueOf(count.intValue() + 1);
            }
            selectedCounts.put(number, newCount);
            updateConfirmButton();
        }

    }

    public void removeSelected(String contact) {
        if (StringUtils2.isEmpty(contact)) {
            return;
        }
        synchronized (lock) {
            String number = contact;
            Integer count = selectedCounts.get(number);
            Integer newCount = null;
            // Removing a number that is missing or already at 0 stores 0 rather than a negative
            // count.
            if (count == null || count.intValue() <= 0) {
                newCount = Integer.valueOf(0);
            } else {
                newCount = Integer.valueOf(count.intValue() - 1);
            }
            selectedCounts.put(number, newCount);
            updateConfirmButton();
        }

    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The result is each selected number followed by a comma, for example "123,456,", in
            // HashMap iteration order.
            String result = "";

            synchronized (lock) {
                for (HashMap.Entry<String, Integer> entry : selectedCounts
                        .entrySet()) {
                    int val = entry.getValue().intValue();
                    if (val > 0) {
                        if (!StringUtils2.isEmpty(entry.getKey()))
                            result = result + entry.getKey() + ",";
                    }
                }
            }
            // With nothing selected, the click does nothing and the screen stays open.
            if (result.length() > 0) {
                Intent i = new Intent();
                i.putExtra("RES", result);
                if (groupId >= 0) {
                    i.putExtra("group_id", groupId);}
                setResult(RESULT_OK, i);
                finish();
            }

        }
    };

}
