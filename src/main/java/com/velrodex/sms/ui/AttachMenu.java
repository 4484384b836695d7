/*
 * Builds the item list for an attach menu from a type flag and hands it to IconListAdapter2.
 * createItems picks a fixed set of IconListItem entries (title string, icon, action code) for
 * flags 5, 12 and 10. getTypeTitle separately maps a menu type to the title string shown for that
 * menu.
 */
package com.velrodex.sms.ui;

import android.content.Context;

import com.velrodex.nextsms.R;

import java.util.ArrayList;
import java.util.List;

public class AttachMenu extends IconListAdapter2 {

    private Context mContext;

    public AttachMenu(Context context, int typeFlags) {
        // getItems has to be static because it runs inside the super(...) call, before the
        // instance exists.
        super(context, getItems(typeFlags, context));
        mContext = context;
    }

    protected static List<IconListItem> getItems(int typeFlags, Context mContext) {
        return createItems(typeFlags, mContext);
    }

    /**
     * Any flag other than 5, 12 or 10 leaves items null, and that null is what gets passed to the
     * superclass constructor.
     */
    private static List<IconListItem> createItems(int typeFlags, Context mContext) {
        List<IconListItem> items = null;

        // Flag 5 adds three contact entries: plain SMS (action 19), vCard over MMS (18) and vCard
        // over SMS (20).
        if (typeFlags == 5) {
            items = new ArrayList<IconListItem>(2);
            addItem(items, mContext.getString(R.string.vcard_type_plain_sms), R.drawable.ic_attach_contact, 19);
            addItem(items, mContext.getString(R.string.vcard_type_vcard_mms), R.drawable.ic_attach_contact, 18);
            addItem(items, mContext.getString(R.string.vcard_type_vcard_sms), R.drawable.ic_attach_contact, 20);
        } else if (typeFlags == 12) {
            // Flag 12 gives the same contact entries as flag 5 but without the vCard MMS choice.
            items = new ArrayList<IconListItem>(2);
            addItem(items, mContext.getString(R.string.vcard_type_plain_sms), R.drawable.ic_attach_contact, 19);
            addItem(items, mContext.getString(R.string.vcard_type_vcard_sms), R.drawable.ic_attach_contact, 20);
        } else if (typeFlags == 10) {
            // Flag 10 adds seven media entries in display order: image, photo, sound, recorded
            // sound, video, recorded video and file.
            items = new ArrayList<IconListItem>(6);
            addItem(items, mContext.getString(R.string.attach_image), R.drawable.ic_mms_picture, 0);
            addItem(items, mContext.getString(R.string.attach_take_photo), R.drawable.ic_mms_take_picture, 1);
            addItem(items, mContext.getString(R.string.attach_sound), R.drawable.ic_mms_sound, 3);
            addItem(items, mContext.getString(R.string.attach_record_sound), R.drawable.ic_mms_record_sound, 4);
            addItem(items, mContext.getString(R.string.attach_video), R.drawable.ic_mms_movie, 2);
            addItem(items, mContext.getString(R.string.attach_record_video), R.drawable.ic_mms_video, 24);
            addItem(items, mContext.getString(R.string.select_file_title), R.drawable.ic_mms_file, 27);
        }

        return items;
    }

    protected static void addItem(List<IconListItem> items, String title, int iconId, int action) {
        items.add(new IconListItem(title, iconId, action));
    }

    /**
     * Types 5 and 12 share the contact title. Any type not listed, for example 0 or 7, falls
     * through to the generic add-attachment title.
     */
    public static String getTypeTitle(int type, Context mContext) {
        if (type == 2) {
            return mContext.getString(R.string.attach_sound);
        } else if (type == 3) {
            return mContext.getString(R.string.attach_image);
        } else if (type == 4) {
            return mContext.getString(R.string.menu_velrodex_services);
        } else if (type == 1) {
            return mContext.getString(R.string.menu_quick_action);
        } else if ((type == 5) || (type == 12)) {
            return mContext.getString(R.string.attach_contact);
        } else if (type == 6) {
            return mContext.getString(R.string.menu_smiley);
        }  else if (type == 10) {
            return mContext.getString(R.string.mmsplus_title);	
        } else {
            return mContext.getString(R.string.add_attachment);
        }
    }
}
