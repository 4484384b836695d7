package com.velrodex.sms.ui.timing;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Shows one checkbox per repeat option. labels, values and checked are parallel arrays indexed by
 * position.
 */
class RepeatsAdapter extends BaseAdapter {
    final HcTimingScheduleRepeats repeats;

    public RepeatsAdapter(HcTimingScheduleRepeats hctimingschedulerepeats, Context context, String as[], int ai[],
            boolean aflag[]) {
        super();
        repeats = hctimingschedulerepeats;

        mContext = context;
        labels = as;
        values = ai;
        checked = aflag;
    }

    /**
     * Expects five space-separated cron fields. repeatsType picks the field: 0 hour, 1 day of
     * week, 2 day of month, 3 month. Any other input leaves the selection unchanged.
     */
    public void applyCronExpression(String s) {
        if (TextUtils.isEmpty(s))
            return;
        String as[] = s.split(" ");
        if (as.length != 5)
            return;
        byte byte0;
        String s1;
        if (repeats.repeatsType == 0)
            byte0 = 1;
        else if (repeats.repeatsType == 1)
            byte0 = 4;
        else if (repeats.repeatsType == 2)
            byte0 = 2;
        else if (repeats.repeatsType == 3)
            byte0 = 3;
        else
            return;
        s1 = as[byte0];
        // An empty field or "*" marks nothing.
        if (TextUtils.isEmpty(s1) || "*".equals(s1))
            return;
        as = s1.split(",");
        // Only sets flags and never clears them. With type 1 and "0 8 * * 1,3", the entries whose
        // values are 1 and 3 are checked. Numbers absent from values are ignored.
        for (int i = 0; i < as.length; i++) {
            int j = Integer.parseInt(as[i]);
            for (int k = 0; k < values.length; k++)
                if (j == values[k]) {
                    checked[k] = true;
                    break;
                }

        }

    }

    public int getCount() {
        return labels != null ? labels.length : 0;
    }

    public Object getItem(int i) {
        return checked != null ? Boolean.valueOf(checked[i]) : null;
    }

    public long getItemId(int i) {
        return values != null ? values[i] : null;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        CheckBox checkbox = new CheckBox(mContext);
        checkbox.setText(labels[i]);
        checkbox.setTextColor(0xff000000);
        // Set before the listener is attached, so the initial state does not trigger
        // updateSummary.
        checkbox.setChecked(((Boolean) getItem(i)).booleanValue());
        // The tag carries the position so the listener writes to the matching slot of checked.
        checkbox.setTag(Integer.valueOf(i));
        checkbox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
                int j = ((Integer) compoundbutton.getTag()).intValue();
                checked[j] = flag;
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
