/*
 * Cursor adapter for the contact list with fast-scroll sections. Each row is inflated from
 * contactitem, its views are cached in a ContactViewHolder tag, and it is bound from fixed column
 * positions of the roster cursor. The section indexer is built over the sort column and kept in
 * step with the cursor by updateIndexer: a JapaneseIndexer when the default locale is Japan,
 * otherwise an AlphabetIndexer over the fast_scroll_alphabet string. getView binds each row and
 * then shows a section title on the first row of each section. Items are the roster ids from
 * column 1.
 */
package com.velrodex.sms.ui.im;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velrodex.common.JapaneseIndexer;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.RosterContact;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.util.Locale;

import org.jivesoftware.smack.util.StringUtils;

public class IndexedContactAdapter extends ResourceCursorAdapter implements SectionIndexer {
    Context mContext;
    private int sortColumn;
    private String alphabet;
    /**
     * Set in the constructor, then re-pointed or replaced on each changeCursor; bindSectionHeader
     * reads it for every row.
     */
    public SectionIndexer indexer;

    public IndexedContactAdapter(Context context, Cursor c, int sortColumn) {
        super(context, R.layout.contactitem, c, true);
        mContext = context;
        this.sortColumn = sortColumn;

        this.alphabet = context.getString(R.string.fast_scroll_alphabet);
        // Must run after sortColumn and alphabet are assigned, because createIndexer reads both.
        updateIndexer(c);
    }

    public SectionIndexer getIndexer() {
        return indexer;
    }

    /**
     * Matching is exact against Locale.JAPAN (ja_JP): a default locale of ja_JP gives a
     * JapaneseIndexer, while plain ja with no country gets the AlphabetIndexer.
     */
    private SectionIndexer createIndexer(Cursor c) {
        if (Locale.getDefault().equals(Locale.JAPAN)) {
            return new JapaneseIndexer(c, sortColumn);
        } else {
            return new AlphabetIndexer(c, sortColumn, alphabet);
        }
    }

    @Override
    protected void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public Object getItem(int position) {
        return getRosterId(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Adapter positions map one-to-one to cursor rows; bindView reads whatever row the cursor
        // is on, so a failed move throws instead of binding the wrong data.
        if (!getCursor().moveToPosition(toCursorPosition(position))) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        View v;
        // A recycled view already carries the ContactViewHolder tag from newView, which both
        // binding steps below depend on.
        if (view == null) {
            v = newView(mContext, getCursor(), parent);
        } else {
            v = view;
        }
        bindView(v, mContext, getCursor());
        bindSectionHeader(v, position);
        return v;
    }

    // Shows the section title on the first row of a section, otherwise the divider line.
    private void bindSectionHeader(View view, int position) {

        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        holder.titleView.setTextColor(SenderUtils.getThemeColor("activity_section_indexer_text_color"));
        // Example: if section 2 begins at position 10, row 10 shows the title and hides the
        // divider, while rows 11 onward in that section show only the divider.
        int section = indexer.getSectionForPosition(position);
        if (indexer.getPositionForSection(section) == position) {
            String title = (String) indexer.getSections()[section];
            // The two leading spaces indent the title text.
            holder.titleView.setText("  " + title);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        ContactViewHolder holder = new ContactViewHolder(this);
        holder.titleView = (TextView) view.findViewById(R.id.ci_txt_title);
        holder.titleView.setBackgroundDrawable(SenderUtils.getThemeDrawable("yv_bar_expend"));
        holder.nameView = (TextView) view.findViewById(R.id.ci_txt_name);
        holder.signatureView = (TextView) view.findViewById(R.id.ci_txt_signure);
        holder.signView = (ImageView) view.findViewById(R.id.ci_img_sign);
        holder.avatarView = (ImageView) view.findViewById(R.id.ci_img_head);
        holder.dividerView = view.findViewById(R.id.ci_view_line);
        view.setTag(holder);
        return view;
    }

    public Bitmap getAvatar(String jid) {
        RosterContact contact = RosterCache.getInstance().getContact(jid);
        if (contact != null)
            return contact.loadAvatar();
        return null;
    }

    /**
     * Falls back to the local part of the jid, e.g. a null or empty name with jid user@host shows
     * "user".
     */
    public String getDisplayName(String jid, String name) {
        if (TextUtils.isEmpty(name))
            return StringUtils.parseName(jid);
        return name;
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {

        ContactViewHolder holder = (ContactViewHolder) view.getTag();

        holder.nameView.setTextColor(SenderUtils.getThemeColor("listview_item_title_text_color"));

        holder.signatureView.setTextColor(SenderUtils.getThemeColor("listview_item_summary_text_color"));
        holder.dividerView.setBackgroundDrawable(SenderUtils.getThemeDrawable("divider"));

        holder.signView.setVisibility(View.VISIBLE);
        // Column indices follow the order of RosterCursorAdapter.rosterColumns: 0 _id seeds the
        // default avatar, 1 rosterid, 3 name, 5 signature, 8 blocked.
        int id = cursor.getInt(0);

        final String userId = cursor.getString(1);
        String bindTel = cursor.getString(2);

        String signString = cursor.getString(5);
        String nameString = cursor.getString(3);
        String photoId = cursor.getString(7);

        int isShield = cursor.getInt(8);
        // A blocked flag of 1 shows the shield icon instead of the presence icon from RosterCache.
        if (isShield == 1) {
            holder.signView.setImageResource(R.drawable.ic_presence_shield);
        } else {
            holder.signView.setImageResource(RosterCache.getInstance().getStatusIcon(userId));
        }

        holder.nameView.setText(getDisplayName(userId, nameString));
        holder.signatureView.setText(signString);

        // getAvatar returns null when RosterCache has no entry for the user, and the default
        // avatar is then chosen from the row id.
        Bitmap avatar = getAvatar(userId);
        if (avatar == null)
            holder.avatarView.setImageDrawable(SenderUtils.getDefaultAvatar(id));
        else
            holder.avatarView.setImageBitmap(avatar);

        // The listener is set again on every bind, so a recycled row opens the profile of the user
        // it now shows.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ImServiceActions.openProfile(mContext, userId);
            }
        });
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // The indexer is pointed at the new cursor before super.changeCursor swaps cursors and
        // notifies the list.
        updateIndexer(cursor);
        super.changeCursor(cursor);
    }

    /**
     * Keeps the existing indexer and calls setCursor when its type still matches the locale, and
     * rebuilds it when the locale has changed, e.g. an AlphabetIndexer is replaced when the
     * default locale is now ja_JP.
     */
    private void updateIndexer(Cursor cursor) {
        if (indexer == null) {
            indexer = createIndexer(cursor);
        } else {
            if (Locale.getDefault().equals(Locale.JAPAN)) {
                if (indexer instanceof JapaneseIndexer) {
                    ((JapaneseIndexer) indexer).setCursor(cursor);
                } else {
                    indexer = createIndexer(cursor);
                }
            } else {
                if (indexer instanceof AlphabetIndexer) {
                    ((AlphabetIndexer) indexer).setCursor(cursor);
                } else {
                    indexer = createIndexer(cursor);
                }
            }
        }
    }

    /**
     * Builds the indexer lazily from the current cursor if it is null; with no cursor every
     * section maps to position 0.
     */
    public int getPositionForSection(int sectionIndex) {
        if (indexer == null) {
            Cursor cursor = getCursor();
            if (cursor == null) {
                // No cursor, the section doesn't exist so just return 0
                return 0;
            }
            // The indexer needs an update

            indexer = createIndexer(cursor);
        }
        return indexer.getPositionForSection(sectionIndex);
    }

    /**
     * Always reports section 0; bindSectionHeader asks the indexer directly instead of calling
     * this.
     */
    public int getSectionForPosition(int position) {
        return 0;
    }

    public Object[] getSections() {
        return indexer.getSections();
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    private int toCursorPosition(int position) {
        return position;
    }

    /**
     * Returns null when the position is outside the cursor, otherwise the rosterid string from
     * column 1.
     */
    public String getRosterId(int position) {
        if (!getCursor().moveToPosition(toCursorPosition(position)))
            return null;
        return getCursor().getString(1);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(toCursorPosition(position));
    }
}
