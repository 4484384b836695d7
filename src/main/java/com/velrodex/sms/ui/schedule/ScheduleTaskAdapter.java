/*
 * Binds rows of scheduled tasks from a cursor to list items and keeps a batch-mode selection over
 * them. For each row, bindView copies the cursor values into an ItemTag on the view, then uses
 * them to set the contact photo, display name, subject styling, status icon and run-type label.
 * The selection lives in two sparse arrays keyed by task id cast to int. In select-all mode
 * excludedPositions holds the unchecked ids; otherwise selectedPositions holds the checked ones.
 * Each selection change goes through refreshList to ConversationExList when that was the
 * construction context, and getSelectedIds turns the current mode into a set of ids.
 */
package com.velrodex.sms.ui.schedule;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.providers.TaskColumns;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ConversationExList;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ScheduleTaskAdapter extends CursorAdapter {
    /**
     * Column order matters because bindView and readId read by index: id must stay at 0, address
     * 1, subject 2, last run 3, next run 4, status 5 and run type 7.
     */
    public static final String[] PROJECTION;
    /**
     * When true, every row counts as checked except ids in excludedPositions; when false, only ids
     * in selectedPositions are checked.
     */
    protected boolean selectAllMode;
    /**
     * Controls whether bindView shows the per-row checkbox.
     */
    private boolean batchMode = false;
    private final LayoutInflater inflater;
    private List<Long> selectedIds;

    /**
     * Key and value are both the task id cast to int, as passed in from bindView and the click
     * listener.
     */
    SparseArray excludedPositions = new SparseArray();
    SparseArray selectedPositions = new SparseArray();
    private ConversationExList conversationList;

    public boolean getSelectAllMode() {
        return selectAllMode;
    }

    public void setSelectAllMode(boolean mode) {
        selectAllMode = mode;
    }

    /**
     * True when the id has an entry in selectedPositions; the stored value itself is never read.
     */
    protected boolean isIncludedPosition(int pos) {
        if (selectedPositions.get(pos) != null) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean isExcludedPosition(int pos) {
        if (excludedPositions.get(pos) != null) {
            return true;
        } else {
            return false;
        }
    }

    public SparseArray getSelectedPositions() {
        return selectedPositions;
    }

    public SparseArray getExcludedPositions() {
        return excludedPositions;
    }

    /**
     * An id in select-all mode is checked unless it is excluded; in normal mode it is checked only
     * if it is included. The inner ternaries always give that result for the branch they sit in.
     */
    public boolean isItemChecked(int pos) {
        boolean check = true;
        if (selectAllMode) {
            if (isExcludedPosition(pos)) {
                check = selectAllMode ? false : true;
            } else {
                check = selectAllMode ? true : false;
            }
        } else {
            if (isIncludedPosition(pos)) {
                check = selectAllMode ? false : true;
            } else {
                check = selectAllMode ? true : false;
            }
        }

        return check;
    }

    /**
     * Flips one id in the set that belongs to the current mode and removes it from the other set,
     * so after a toggle no id is in both arrays. Example: in select-all mode, toggling 5 twice
     * first puts it into excludedPositions and then takes it out again.
     */
    public void toggleItem(int pos) {
        if (selectAllMode) {
            selectedPositions.delete(pos);
            if (!isExcludedPosition(pos)) {
                excludedPositions.put(pos, pos);
            } else {
                excludedPositions.delete(pos);
            }
        } else {
            excludedPositions.delete(pos);
            if (!isIncludedPosition(pos)) {
                selectedPositions.put(pos, pos);
            } else {
                selectedPositions.delete(pos);
            }
        }
        refreshList();
    }

    /**
     * Starts from an empty exclusion list, so every row reads as checked.
     */
    public void selectAll() {
        excludedPositions.clear();
        selectedPositions.clear();
        selectAllMode = true;
        refreshList();
    }

    /**
     * Keeps select-all mode only if some ids were excluded, then drops both sets. With 2 excluded
     * ids the adapter ends in select-all with no exclusions, so those 2 become checked again; with
     * none excluded, every row ends unchecked.
     */
    public void normalizeSelection() {
        if (excludedPositions.size() > 0) {
            selectAllMode = true;
        } else {
            selectAllMode = false;
        }
        selectedPositions.clear();
        excludedPositions.clear();
        refreshList();
    }

    /**
     * Notifies only when the adapter was created from ConversationExList; otherwise changes are
     * silent and callers read the selection themselves.
     */
    private void refreshList() {
        if (conversationList != null)
            conversationList.onSelectionChanged();
    }

    /**
     * The caller supplies total as the row count. In select-all mode, total 10 with 3 excluded
     * gives 7; in normal mode the count is the number of included ids, whatever total is.
     */
    public int getCheckedCount(int total) {
        int count = 0;
        if (selectAllMode) {
            count = total - excludedPositions.size();
        } else {
            count = selectedPositions.size();
        }
        return count;
    }

    static {
        PROJECTION = new String[]{TaskColumns._ID, TaskColumns.ADDRESS, TaskColumns.SUBJECT, TaskColumns.LAST_RUN_TIME, TaskColumns.NEXT_RUN_TIME,
                TaskColumns.STATUS, TaskColumns.CREATED, TaskColumns.RUN_TYPE, TaskColumns.BODY, TaskColumns.REPEAT_INTERVAL, TaskColumns.SEND_COUNT};
    }


    public ScheduleTaskAdapter(Context context, Cursor c) {
        super(context, c);
        inflater = LayoutInflater.from(context);
        // On the main screen refreshList reports every selection change to ConversationExList;
        // ScheduleTaskList reads the selection when its batch buttons are pressed.
        if (context instanceof ConversationExList)
            conversationList = (ConversationExList) context;
        // Cleared again each time setBatchMode is called.
        selectedIds = new ArrayList();

    }

    /**
     * Switching batch mode clears selectedIds but leaves both selection sparse arrays as they are.
     */
    public void setBatchMode(boolean b) {
        this.batchMode = b;
        this.selectedIds.clear();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Only LinearLayout rows are bound; any other view is left untouched.
        if (view instanceof LinearLayout) {

            TextView displayName = (TextView) view.findViewById(R.id.displayName);
            displayName.setTextColor(SenderUtils.getThemeColor("listview_item_title_text_color"));

            TextView subject = (TextView) view.findViewById(R.id.subject);
            subject.setTextColor(SenderUtils.getThemeColor("listview_item_summary_text_color"));

            ImageView photo = (ImageView) view.findViewById(R.id.contact_photo);
            TextView lastRunTime = ((TextView) view.findViewById(R.id.lastRunTime));
            lastRunTime.setTextColor(SenderUtils.getThemeColor("listview_item_date_text_color"));

            TextView nextRunTime = ((TextView) view.findViewById(R.id.nextRunTime));
            nextRunTime.setTextColor(SenderUtils.getThemeColor("listview_item_date_text_color"));

            ImageView iv = (ImageView) view.findViewById(R.id.statusInd);
            CheckBox checked = (CheckBox) view.findViewById(R.id.itemCkb);
            // The checkbox drawable is taken from the theme on every bind.
            checked.setCompoundDrawablesWithIntrinsicBounds(SenderUtils.getThemeDrawable(R.string.dr_chk_batchmode), null,
                    null, null);

            // Indices follow PROJECTION; index 6 (created) is not read here.
            final long taskid = cursor.getLong(0);
            final String address = cursor.getString(1);
            final String subjectStr = cursor.getString(2);
            final long lastRunTimeVal = cursor.getLong(3);
            final long nextRunTimeVal = cursor.getLong(4);
            final int runType = cursor.getInt(7);
            final int statusVal = cursor.getInt(5);

            // A new tag is made on each bind, so a recycled view never keeps an earlier row's
            // values.
            final ItemTag tag = new ItemTag(this, context);
            tag.taskId = taskid;
            tag.address = address;
            tag.subject = subjectStr;
            tag.lastRunTime = lastRunTimeVal;
            tag.nextRunTime = nextRunTimeVal;
            tag.status = statusVal;
            view.setTag(tag);

            try {
                // Reflection replaces the photo view's private badge background fields with a
                // transparent drawable. Any failure, such as the runtime class lacking those
                // fields, is ignored and binding continues.
                final Drawable dw = context.getResources().getDrawable(R.drawable.transparent_background);
                Field field = photo.getClass().getDeclaredField("mNoBadgeBackground");
                field.setAccessible(true);
                field.set(photo, dw);
                Field bbgf = photo.getClass().getDeclaredField("mBadgeBackground");
                bbgf.setAccessible(true);
                bbgf.set(photo, dw);
            } catch (Exception ex) {
            }

            // no address or several recipients: no single contact to show
            if (tag.address == null || tag.address.indexOf(";") >= 0) {
                // With no single contact, the badge gets a null contact uri when the assign method
                // exists; failures are ignored.
                if (SenderUtils.hasContactBadgeMethod()) {
                    Method m = SenderUtils.getAssignContactMethod();

                    try {
                        m.invoke(photo, null, true);
                    } catch (Exception ex) {
                    }

                }
                photo.setImageDrawable(SenderUtils.getDefaultGroupPhoto());
                // formatRecipients receives the raw address, which here is either null or a
                // semicolon-separated list.
                displayName.setText(ContactCache.getInstance().formatRecipients(context, tag.address));
            } else {

                // For a single address, the badge is given the looked-up contact uri; reflection
                // errors are swallowed so the photo and name are still set.
                if (SenderUtils.hasContactBadgeMethod()) {
                    Method m = SenderUtils.getAssignContactMethod();
                    try {
                        SenderUtils.prepareContactBadge(photo);
                        m.invoke(photo, SenderUtils.lookupContactUri(context, tag.address), true);
                    } catch (Exception ex) {
                    }
                }

                // Uses the cached contact lookup: its bitmap when present, otherwise a default
                // photo chosen from the task id.
                ContactInfo contactInfo = ContactCache.getInstance().findContactInfo(context,
                        tag.address);
                if (contactInfo != null && contactInfo.getBitmap() != null) {
                    photo.setImageBitmap(contactInfo.getBitmap());
                } else {
                    photo.setImageDrawable(SenderUtils.getDefaultContactPhoto(taskid));
                }

                displayName.setText(contactInfo.name);
            }

            // A null or empty subject falls back to the no_subject string.
            SpannableString ss = new SpannableString(TextUtils.isEmpty(tag.subject)
                    ? context.getString(R.string.no_subject) : tag.subject);

            if (tag.status == 0) {
                // stopped tasks are struck through in red
                ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.RED), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Status 2 shows the pause icon, 0 the stop icon and 1 the running icon; any other
            // value sets no icon.
            if (tag.status == 2) {
                iv.setImageResource(R.drawable.ic_sms_timer_pause);
            } else if (tag.status == 0) {
                iv.setImageResource(R.drawable.ic_sms_timer_stop);
            } else if (tag.status == 1) {
                iv.setImageResource(R.drawable.ic_sms_timer_running);
            }
            subject.setText(ss);

            // The date format preference falls back to "default" when unset.
            final String dateFormat = SenderUtils.getDefaultPreferences(context).getString("pkey_date_format", "default");

            // The lastRunTime view shows the run-type label, 1 for one-time and 2 for repeating;
            // the stored last run time is not displayed.
            if (runType == 1) {
                lastRunTime.setText(R.string.schedule_runtype_onetime_title);
            } else if (runType == 2) {
                lastRunTime.setText(R.string.schedule_runtype_repeat_title);
            }
            nextRunTime.setText(SenderUtils.formatDate(context, tag.nextRunTime, dateFormat));

            // In batch mode the checkbox carries the task id as its tag, and its state comes from
            // isItemChecked with that id cast to int.
            if (batchMode == true) {
                checked.setTag(tag.taskId);
                checked.setVisibility(View.VISIBLE);
                checked.setChecked(isItemChecked((int) tag.taskId));
                checked.setOnClickListener(checkClickListener);
            } else {
                // Outside batch mode the checkbox is hidden so the row shows none.
                checked.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Unboxes the task id from the checkbox tag and toggles it, which in turn calls refreshList.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            long id = (long)v.getTag();
            toggleItem((int)id);
        }

    };

    /**
     * Inflated without attaching to the parent; bindView fills it in.
     */
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.schedule_task_item, parent, false);
    }

    /**
     * In select-all mode, walks the whole cursor and returns a new array of every id not excluded,
     * which moves the cursor position. Otherwise it returns the selectedPositions array itself, so
     * changes to the result change the adapter's selection.
     */
    public SparseArray<Integer> getSelectedIds() {

        boolean all = getSelectAllMode();
        SparseArray result = new SparseArray();

        if (all) {
            if (getCursor().moveToFirst()) {
                do {
                    int id = readId(getCursor()); // task id from column 0
                    // Exclusions are looked up by task id, matching how toggleItem stored them.
                    if (getExcludedPositions().get(id) == null) {
                        result.put(id, id);
                    }
                } while (getCursor().moveToNext());
            }
        } else {
            result = getSelectedPositions();
        }

        return result;
    }

    /**
     * Reads column 0 as the task id and narrows it to int, like the selection keys.
     */
    private int readId(Cursor cursor) {
        return (int) cursor.getLong(0);
    }
}
