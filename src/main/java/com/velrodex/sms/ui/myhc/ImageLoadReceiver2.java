/*
 * Receives broadcasts that carry a downloaded thumbnail and places it into the grid of
 * HcGalleryOnlineActivity. A result is decoded only when its "mark" is accepted by the activity's
 * isModeCode, so thumbnails requested in another mode are ignored. After a thumbnail is applied, a
 * reload message that names a scroll direction frees the bitmap of a child a fixed number of rows
 * away on the opposite side.
 */
package com.velrodex.sms.ui.myhc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

class ImageLoadReceiver2 extends BroadcastReceiver
{
	final HcGalleryOnlineActivity activity;

    ImageLoadReceiver2(HcGalleryOnlineActivity ctx)
    {
        super();
        activity = ctx;
    }

    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getBundleExtra("bundle");
        int mark = bundle.getInt("mark");
        if (activity.isModeCode(mark))
        {
			byte[] bytes = (byte[]) bundle.getSerializable("byte");
			String id = bundle.getString("id");
            int imageViewPosition = bundle.getInt("imageViewPosition");
            int viewInLinear = bundle.getInt("viewInLinear");
            boolean reload = bundle.getBoolean("reload");
            String direction = bundle.getString("direction");
            // decodeByteArray returns null for bytes it cannot decode, and in that case nothing is
            // applied or recycled.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
                    bytes.length);
            if (bitmap != null)
            {
                final Bitmap b = bitmap;

				activity.applyLoadedThumb(b, id, imageViewPosition, viewInLinear);
                if (reload)
                {
                    // The offset uses integer division: with recycleThreshold 12 and 3 columns,
                    // scrolling "up" frees position + 4 and "down" frees position - 4 in the same
                    // container.
                    if ("up".equals(direction))
                    {
						activity.recycleChildBitmap(viewInLinear, imageViewPosition
                                + (activity.recycleThreshold / activity.column));
                    }
                    else if ("down".equals(direction))
                    {
						activity.recycleChildBitmap(viewInLinear, imageViewPosition
                                - (activity.recycleThreshold / activity.column));
                    }
                }
            }
        }
    }


}
