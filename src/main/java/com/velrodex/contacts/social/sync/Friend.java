/*
 * Holds one friend read from a JSON object (name, uid and two picture URLs), plus local state
 * linked to it: the device contact id, the friend's downloaded photo and the linked contact's
 * photo. Both bitmaps are scaled to SyncDimens.avatarSizePx when set. storePhotoHash and
 * isPhotoUnchanged work as a pair that compares the photo at one moment with a later one, and
 * unlink resets both the contact link and that stored hash. Equality depends on uid alone.
 */
package com.velrodex.contacts.social.sync;

import android.graphics.Bitmap;
import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public class Friend {

    private String name;
    private String uid;
    private Bitmap photo;
    private Bitmap contactPhoto;
    private String picSquare;
    private String picBig;
    private String contactId;

    private int photoHash;

    /**
     * getString throws JSONException when name, pic_square, pic_big or uid is missing, so the
     * constructor never leaves name or uid null.
     */
    public Friend(JSONObject friend) throws JSONException {
        photo = null;
        contactPhoto = null;
        name = friend.getString("name");
        picSquare = friend.getString("pic_square");
        picBig = friend.getString("pic_big");
        uid = friend.getString("uid");
        contactId = null;

    }

    public String getPicBig() {
        return picBig;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactID) {
        this.contactId = contactID;
    }

    public CharSequence getName() {
        return name;
    }

    public String getPicSquare() {
        return picSquare;
    }

    public void setPhoto(Bitmap b) {
        // Scales to a square avatarSizePx on each side whatever the source's aspect ratio, unlike
        // setContactPhoto, which keeps proportions.
        photo = Bitmap.createScaledBitmap(b, SyncDimens.avatarSizePx * 1, SyncDimens.avatarSizePx * 1, true);
    }

    public boolean hasPhoto() {
        return photo != null;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public boolean equals(Object o) {
        Friend f = (Friend) o;
        // Two friends are equal when their uid strings match, whatever their names or links.
        return uid.equals(f.uid);
    }

    public boolean hasContactId() {
        return contactId != null;
    }

    @Override
    public String toString() {
        return "Friend: {" + name + ", " + uid + ", " + contactId + "}";
    }

    public Bitmap getContactPhoto() {
        return contactPhoto;
    }

    public void setContactPhoto(Bitmap bm) {
        if (bm == null)
            this.contactPhoto = null;
        else {
            Pair<Integer, Integer> size = computeScaledSize(bm);
            this.contactPhoto = Bitmap.createScaledBitmap(bm, size.first, size.second, true);
        }
    }

    public boolean hasContactPhoto() {
        return contactPhoto != null;
    }

    // Remembers the current photo so a completed sync can be recognised later
    public void storePhotoHash() {
        // Stores 0 when there is no photo; isPhotoUnchanged still returns false in that case
        // because it requires a photo.
        photoHash = photo != null ? photo.hashCode() : 0;
    }

    public boolean isPhotoUnchanged() {
        // After unlink, the stored value is 0, so the current photo's hash is compared against 0.
        return photo != null && photoHash == photo.hashCode();
    }

    public String getContactIdTag() {
        return "CONTACTID-" + uid;
    }

    public String getPicTag() {
        return "PIC-" + uid;
    }

    /**
     * Fits the longer side to avatarSizePx and scales the shorter side by the same factor,
     * truncating. Example with avatarSizePx 120: a 300×200 bitmap gives factor 0.4 and size (120,
     * 80), a 200×300 one gives (80, 120), and a square gives (120, 120).
     */
    public Pair<Integer, Integer> computeScaledSize(Bitmap bm) {
        double w = bm.getWidth();
        double h = bm.getHeight();
        Pair<Integer, Integer> size;
        if (w > h) {
            double factor = (SyncDimens.avatarSizePx * 1) / w;
            size = new Pair<Integer, Integer>(SyncDimens.avatarSizePx, (int) (factor * h));
        } else if (w < h) {
            double factor = (SyncDimens.avatarSizePx * 1) / h;
            size = new Pair<Integer, Integer>((int) (factor * w), SyncDimens.avatarSizePx);
        } else {
            size = new Pair<Integer, Integer>(SyncDimens.avatarSizePx * 1, SyncDimens.avatarSizePx * 1);
        }
        return size;
    }

    public void unlink() {
        // The downloaded photo and contact photo are kept; only the link and the sync marker are
        // cleared.
        contactId = null;
        photoHash = 0;
    }
}
