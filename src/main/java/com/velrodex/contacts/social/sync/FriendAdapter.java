/*
 * Shows each Friend in a list row with its own photo, the linked contact's photo and name, and a
 * link status, and offers dialogs to link, unlink or sync a friend. Linking stores the friend in
 * the hosting FriendList activity's pendingFriend field and launches a contact picker; the chosen
 * contact is handled by that activity's result. Syncing packs linked friends into JSON and starts
 * PictureSync with the session's access token. The adapter also acts as a SectionIndexer over the
 * first letters of names, and that index is rebuilt on every data change. The context must be a
 * FriendList activity.
 */
package com.velrodex.contacts.social.sync;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ContactListSubContacts;
import com.velrodex.sms.ui.ContactsListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendAdapter extends ArrayAdapter<Friend> implements Filterable, SectionIndexer {

    final Context context;
    ArrayList<Friend> friends;
    /**
     * Decoded once and scaled to the avatar square; shown for friends without a photo and for rows
     * with no linked contact photo.
     */
    Bitmap defaultPhoto;
    /**
     * Read only by startPictureSync, for the access token and its expiry.
     */
    Facebook fbSession = new Facebook("YOUR_FACEBOOK_APP_ID");
    /**
     * Maps a first letter to the position rebuildSections recorded for it; sections holds the same
     * letters sorted, so a section number indexes sections first and this map second.
     */
    HashMap<Character, Integer> sectionIndex;
    Character[] sections;

    public FriendAdapter(Context context, ArrayList<Friend> friends) {
        // The superclass receives the same list object as friends, so both see changes made to
        // that list.
        super(context, R.layout.fb_list_item_friend, friends);
        this.context = context;
        this.friends = friends;
        defaultPhoto = BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.fb_mr_unknown);
        defaultPhoto = Bitmap.createScaledBitmap(defaultPhoto, SyncDimens.avatarSizePx *
                        1,
                SyncDimens.avatarSizePx *
                        1, true);
        rebuildSections();
    }

    /**
     * Walks the list from the end toward the front, so each letter ends up mapped to the smallest
     * index visited; characters are compared as they are, so 'a' and 'A' form separate sections.
     */
    public void rebuildSections() {
        sectionIndex = new HashMap<Character, Integer>();

        for (int i = friends.size() - 1; i > 0; --i) {
            sectionIndex.put(friends.get(i).getName().charAt(0), i);
        }
        sections = sectionIndex.keySet().toArray(new Character[sectionIndex.size()]);
        // Character sorts by code unit, so digits come before uppercase letters and uppercase
        // before lowercase.
        Arrays.sort(sections);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Rebuilding after the superclass call keeps the section index in step with the rows,
        // which the dialog actions rely on when they call this after unlink or sync.
        rebuildSections();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        // Children are looked up only when no recycled row is offered; the ViewHolder kept as the
        // row tag carries those lookups to later calls that reuse the row.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.fb_list_item_friend, parent, false);
            // configure view holder

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.localName = (TextView) rowView.findViewById(R.id.friend_local_name);

            viewHolder.localName.setTextColor(SenderUtils.getThemeColor("conversation_list_contact_text_color"));
            viewHolder.realName = (TextView) rowView.findViewById(R.id.real_life_name);
            viewHolder.realName.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            viewHolder.realName.setTextColor(SenderUtils.getThemeColor("conversation_list_contact_text_color"));

            viewHolder.matchStatus = (TextView) rowView.findViewById(R.id.friend_contact_match_found);
            viewHolder.profilePicture = (ImageView) rowView.findViewById(R.id.profile_picture);
            viewHolder.contactPicture = (ImageView) rowView.findViewById(R.id.contact_picture);
            viewHolder.bindButton = (Button) rowView.findViewById(R.id.bind_btn);
            viewHolder.editButton = (Button) rowView.findViewById(R.id.bind_btn_2);

            // Button labels are the same for every row, so they are set once at inflation.
            Button b = (Button) rowView.findViewById(R.id.bind_btn);
            b.setText(R.string.fb_btn_set_text);

            b = (Button) rowView.findViewById(R.id.bind_btn_2);
            b.setText(R.string.fb_btn_edit_text);

            (rowView.findViewById(R.id.bind_btn)).setTag(viewHolder);
            (rowView.findViewById(R.id.bind_btn_2)).setTag(viewHolder);
            rowView.setTag(viewHolder);
        }

        // Listeners are set on every call rather than at inflation, because a recycled row's
        // buttons must act on the friend now at this position, which this final local captures.
        final Friend friend = friends.get(position);

        ViewHolder holder = (ViewHolder) rowView.getTag();

        holder.bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogBuilder alertDialog = new AlertDialogBuilder(context);
                alertDialog.setDialogTitle(friend.getName());

                alertDialog.setDialogItems(new String[]{context.getString(R.string.fb_link_friend_text)},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        ((FriendList) context).pendingFriend = friend;
                                        // The friend is stored on the activity before the picker
                                        // starts so the result handler knows which friend the
                                        // chosen contact belongs to; unlinking clears the old
                                        // contact id and sync marker while the picker is open.
                                        pickContact(1004);
                                        friend.unlink();
                                        break;
                                    default:
                                        // This dialog has a single item, so any other index is
                                        // treated as a programming error.
                                        throw new IllegalStateException("illegal item selected");
                                }
                            }
                        });
                alertDialog.showDialog();


            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialogBuilder alertDialog = new AlertDialogBuilder(context);
                alertDialog.setDialogTitle(friend.getName());

                alertDialog.setDialogItems(new String[]{context.getString(R.string.fb_link_friend_text),
                                context.getString(R.string.fb_unlink_friend_text),
                                context.getString(R.string.fb_sync_this_friend)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        ((FriendList) context).pendingFriend = friend;
                                        pickContact(1004);
                                        friend.unlink();
                                        break;
                                    case 1:
                                        // Unlinks only; the refresh then redraws the row in its
                                        // no-match state.
                                        friend.unlink();
                                        FriendAdapter.this.notifyDataSetChanged();
                                        break;
                                    case 2:
                                        // Passes a one-element list; if this friend has no contact
                                        // id, startPictureSync shows a message instead of starting
                                        // a sync.
                                        startPictureSync(new ArrayList<Friend>() {{
                                            add(friend);
                                        }});
                                        FriendAdapter.this.notifyDataSetChanged();
                                        break;
                                    default:
                                        throw new IllegalStateException("illegal item selected");
                                }
                            }
                        }
                );
                alertDialog.showDialog();
            }
        });

        holder.realName.setText(friend.getName());

        if (friend.hasPhoto()) {
            holder.profilePicture.setImageBitmap(friend.getPhoto());
        } else {
            holder.profilePicture.setImageBitmap(defaultPhoto);
        }

        // The contact photo is shown only while the friend is also linked, so a photo left over
        // after unlink is hidden.
        if (friend.hasContactPhoto() && friend.hasContactId()) {
            holder.contactPicture.setImageBitmap(friend.getContactPhoto());
        } else {
            holder.localName.setText(R.string.fb_nobody);
            holder.contactPicture.setImageBitmap(defaultPhoto);
        }

        // Three states are checked in order: synced, where the friend's own photo also replaces
        // the contact picture; linked but not synced; and unlinked. Only the unlinked state shows
        // the bind button, and the other two show edit.
        if (friend.isPhotoUnchanged()) {
            // lookupDisplayName returns null for a contact without phone rows, and TextView then
            // shows empty text.
            holder.localName.setText(lookupDisplayName(friend.getContactId()));
            holder.matchStatus.setText(getContext().getString(R.string.fb_friend_contact_synced));
            holder.matchStatus.setTextColor(0xff00b700);
            holder.contactPicture.setImageBitmap(friend.getPhoto());

            holder.bindButton.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.VISIBLE);

        } else if (friend.hasContactId()) {
            holder.localName.setText(lookupDisplayName(friend.getContactId()));
            holder.matchStatus.setText(getContext().getString(R.string.fb_friend_contact_match_found));
            holder.matchStatus.setTextColor(0xff00b700);

            holder.bindButton.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.VISIBLE);
        } else {
            holder.matchStatus.setText(getContext().getString(R.string.fb_friend_contact_no_match_found));
            holder.matchStatus.setTextColor(0xffb70000);
            holder.editButton.setVisibility(View.GONE);
            holder.bindButton.setVisibility(View.VISIBLE);
        }
        return rowView;
    }

    @Override
    public int getPositionForSection(int section) {
        // section must be below sections.length. The result is the lowest position for that letter.
        Character secChar = sections[section];
        // Every letter in sections is a key of sectionIndex, so the lookup finds a value for any
        // valid section.
        return sectionIndex.get(secChar);
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    /**
     * Only linked friends are sent, each as an object with name, contactID, pic_big and uid, and
     * the array travels as one string extra beside the token and expiry. A friend whose put fails
     * is skipped after its stack trace is printed; when no friend is linked, a message is shown
     * and nothing starts.
     */
    protected void startPictureSync(List<Friend> friends) {
        JSONArray jsonArray = new JSONArray();
        for (Friend friend : friends) {
            if (friend.hasContactId()) {
                try {
                    JSONObject jsonFriend = new JSONObject();
                    jsonFriend.put("name", friend.getName());
                    jsonFriend.put("contactID", friend.getContactId());
                    jsonFriend.put("pic_big", friend.getPicBig());
                    jsonFriend.put("uid", friend.getUid());
                    jsonArray.put(jsonFriend);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (jsonArray.length() < 1) {
            PictureUtil.showMessage(context.getString(R.string.fb_no_friend_selected), context);
        } else {
            Intent intent = new Intent(context, PictureSync.class);
            intent.putExtra("fb_json_friends", jsonArray.toString());
            intent.putExtra("fb_access_token", fbSession.getAccessToken());
            intent.putExtra("fb_access_expires", fbSession.getAccessExpires());
            ((Activity) context).startActivityForResult(intent, 1008);
        }

    }

    /**
     * Reads the name from the contact's phone-number rows, so a contact without any phone number
     * yields null; with several numbers, the first row's display name is used.
     */
    private String lookupDisplayName(String contactId) {
        Uri contactsUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Cursor cursor = null;
        String[] projection = new String[]{
                Phone.DISPLAY_NAME,
                Phone.NUMBER,
                Phone.CONTACT_ID,
                Phone.PHOTO_ID
        };
        String selector = Phone.CONTACT_ID + " = ?";
        String[] selectionArgs = new String[]{contactId};
        try {
            cursor = context.getContentResolver().query(contactsUri, projection, selector, selectionArgs, null);

            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Opens the app's contact list in people mode with the frequent filter; the pick returns to
     * the hosting activity's onActivityResult with request code req, and CLEAR_TOP reuses a list
     * instance already in the task.
     */
    final void pickContact(int req) {
        Intent intent = new Intent(getContext(), ContactsListActivity.class);
        intent.putExtra("STYLE", ContactListSubContacts.MODE_PEOPLE);
        intent.putExtra("ACTION_MODE", ContactListSubContacts.FILTER_FREQUENT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ((Activity) getContext()).startActivityForResult(intent, req);
    }
}
