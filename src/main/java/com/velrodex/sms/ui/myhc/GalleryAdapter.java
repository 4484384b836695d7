/*
 * Supplies the rows of the online gallery's category list, each showing a short name, a
 * description and a preview image taken from one map in the shared item list. getView inflates the
 * row layout only when no recycled view is offered, keeps the row's child views in a
 * GalleryViewHolder stored as the view's tag, and rebinds text and image on every call. The
 * preview URL is built by OnlineThemeApi; ImageLoader either returns a cached bitmap at once or
 * delivers one later through the callback, and a placeholder drawable fills the gap meanwhile.
 */
package com.velrodex.sms.ui.myhc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.common.ImageCallback;
import com.velrodex.common.ImageLoader;
import com.velrodex.nextsms.R;
import com.velrodex.sms.model.OnlineThemeApi;

import java.util.HashMap;
import java.util.List;

class GalleryAdapter extends BaseAdapter
{
	final HcGalleryOnlineActivity activity;

    /**
     * Each map is read for "iconPath", "shortName" and "categoryDesc"; the list is held by
     * reference, so getCount and getView see any later changes made to it.
     */
    private List<HashMap<String, Object>> items;
    LayoutInflater inflater;
    private ImageLoader imageLoader = null;

    GalleryAdapter(HcGalleryOnlineActivity ctx, Context context, List list)
    {
        super();
        activity = ctx;
        inflater = LayoutInflater.from(context);
        items = list;
        imageLoader = new ImageLoader();
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int position)
    {
        return items.get(position);
    }

    /**
     * The position doubles as the id, so an id names the same item only while the list order stays
     * the same.
     */
    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        GalleryViewHolder holder;
        if (convertView == null)
        {
			holder = new GalleryViewHolder(activity);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.hc_gallery_online_list_item, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageview);
            holder.description = (TextView) convertView.findViewById(R.id.desc);
			holder.shortName = (TextView) convertView
					.findViewById(R.id.shortname);
            // Colours depend only on the theme and not on the item, so they are set once when the
            // row is created rather than on each rebind.
            holder.shortName.setTextColor(activity.getColorResource("listview_item_title_text_color"));
            holder.description.setTextColor(activity.getColorResource("listview_item_summary_text_color"));
            convertView.setTag(holder);
        }
        else
        {
            holder = (GalleryViewHolder) convertView.getTag();
        }

        // If building the URL throws, imageUrl stays null and that null is still set as the tag
        // and passed to the loader.
        String imageUrl = null;
        try
        {
			imageUrl = OnlineThemeApi.buildPreviewUrl(activity
					.getApplicationContext(), (String) items.get(position).get(
					"iconPath"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        holder.shortName.setText((String) items.get(position).get("shortName"));
        holder.description.setText((String) items.get(position).get(
                "categoryDesc"));
        // The tag is overwritten on every bind, so a recycled row always carries the URL of the
        // item it now shows.
        holder.imageView.setTag(imageUrl);
        Bitmap cachedImage = imageLoader.displayImage(holder.imageView,
                imageUrl, new ImageCallback()
                {
                    public void onImageLoaded(ImageView imageView,
                            Bitmap imageBitmap)
                    {
                        imageView.setImageBitmap(imageBitmap);
                    }
                });
        // A null result means the image is not cached yet: the placeholder shows until the
        // callback sets the downloaded bitmap.
        if (cachedImage == null)
        {
			holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.load_preview));
        }
        else
        {
            holder.imageView.setImageBitmap(cachedImage);
        }
        return convertView;
    }
}
