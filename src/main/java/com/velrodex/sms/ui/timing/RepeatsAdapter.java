/*
 * Backs a list of check boxes, one per label, whose checked states live in an array shared by the
 * cron parser and the box listeners. applyCronExpression pre-checks entries from one field of a
 * five-part string. Every toggle writes the array and asks the owner to refresh its summary.
 */
package com.velrodex.sms.ui.timing;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

class RepeatsAdapter extends BaseAdapter {
    final HcTimingScheduleRepeats repeats;

    /**
     * The three arrays are indexed in parallel, so labels, values and checkedStates must be the
     * same length.
     */
    public RepeatsAdapter(HcTimingScheduleRepeats owner, Context context, String optionLabels[], int optionValues[],
            boolean checkedStates[]) {
        super();
        repeats = owner;

        mContext = context;
        labels = optionLabels;
        values = optionValues;
        checked = checkedStates;
    }

    public void applyCronExpression(String cron) {
        if (TextUtils.isEmpty(cron))
            return;
        String parts[] = cron.split(" ");
        if (parts.length != 5)
            return;
        byte fieldIndex;
        String field;
        // repeatsType picks which space-separated part holds the selection: 0 uses index 1, 1 uses
        // 4, 2 uses 2 and 3 uses 3. Any other type leaves the states untouched.
        if (repeats.repeatsType == 0)
            fieldIndex = 1;
        else if (repeats.repeatsType == 1)
            fieldIndex = 4;
        else if (repeats.repeatsType == 2)
            fieldIndex = 2;
        else if (repeats.repeatsType == 3)
            fieldIndex = 3;
        else
            return;
        field = parts[fieldIndex];
        if (TextUtils.isEmpty(field) || "*".equals(field))
            return;
        // Example: with repeatsType 1 and "0 8 * * 1,3" the field is "1,3", so the entries valued
        // 1 and 3 become checked. Unmatched numbers are skipped, a non-numeric part throws
        // NumberFormatException, and nothing is unchecked here.
        parts = field.split(",");
        for (int i = 0; i < parts.length; i++) {
            int value = Integer.parseInt(parts[i]);
            for (int k = 0; k < values.length; k++)
                if (value == values[k]) {
                    checked[k] = true;
                    break;
                }

        }

    }

    public int getCount() {
        return labels != null ? labels.length : 0;
    }

    public Object getItem(int position) {
        return checked != null ? Boolean.valueOf(checked[position]) : null;
    }

    public long getItemId(int position) {
        return values != null ? values[position] : null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new box is built on every call. The position is stored as its tag so the listener can
        // find its slot in checked.
        CheckBox checkbox = new CheckBox(mContext);
        checkbox.setText(labels[position]);
        checkbox.setTextColor(0xff000000);
        checkbox.setChecked(((Boolean) getItem(position)).booleanValue());
        checkbox.setTag(Integer.valueOf(position));
        checkbox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int index = ((Integer) buttonView.getTag()).intValue();
                checked[index] = isChecked;
                repeats.updateSummary();
            }
        });
        return checkbox;
    }

    private Context mContext;
    private String labels[];
    int values[];
    boolean checked[];

}
