/*
 * Feeds the gallery grid one thumbnail per item map in items. getView reuses recycled views and
 * draws bytes cached under the map's byte key directly. Otherwise it clears the image and asks
 * MyGalleryMainActivity.bitmapCache to load the thumbnail; the callback draws it and stores the
 * bytes back under byte for later redraws. Each view's tag holds its position, so late results for
 * a recycled view are dropped. GalleryMainTask and FileUploadTask reassign items and call
 * notifyDataSetChanged.
 */
package com.velrodex.sms.ui.myhc;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrodex.common.ByteArrayCallback;
import com.velrodex.common.ContentViewHelper;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.HcImageView;
import com.velrodex.sms.model.CloudStorageApi;
import com.velrodex.sms.util.HttpHelper;

import java.util.HashMap;
import java.util.List;

class PictureAdapter extends BaseAdapter {
    final MyGalleryMainActivity activity;
    /**
     * Package-visible so the tasks can swap the list; the keys read here include id, thumbPath,
     * fileSaveName and byte.
     */
    List<HashMap<String,Object>> items;
    private final LayoutInflater inflater;
    private final int itemLayoutId;
    private final Context mContext;

    public PictureAdapter(MyGalleryMainActivity activity, Context context, int resource,
                                List items) {

        this.activity = activity;

        mContext = context;
        itemLayoutId = resource;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }
    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private String buildFileUrl(String id,String fileName){
        return HttpHelper.chatDomainB +CloudStorageApi.filePath + id + "?fn="+fileName;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Create a new view into the list.
            v = inflater.inflate(itemLayoutId, parent, false);
           // Skinning runs only on freshly inflated views, since recycled views already have it.
           ContentViewHelper.applySkin(itemLayoutId, v);
        }
        // Set picture data for the item view.
        HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);

        // A root that is not a LinearLayout is returned without picture data.
        if (v instanceof LinearLayout) {
            HcImageView picture = (HcImageView) v
                    .findViewById(R.id.picture_thumbnail);

            // The tag records which position this view now shows; the load callback compares its
            // position against it.
            picture.setTag(position);
            picture.setScaleType(ImageView.ScaleType.CENTER);
            final String id = (String) item.get("id");
            String lastModifiedTimestamp = (String) item.get("lastModifiedTimestamp");
            String status = (String) item.get("status");
            String thumbPath = (String) item.get("thumbPath");
            String fileSaveName = (String) item.get("fileSaveName");
            String path = (String) item.get("path");
            final byte[] fileData = (byte[]) item.get("byte");
            if (fileData != null) {
                picture.setImageBitmap(BitmapFactory
                        .decodeByteArray(fileData, 0, fileData.length));
            } else {
                // Cleared first so a recycled view does not show the previous item's picture while
                // loading.
                picture.setImageBitmap(null);
                picture.setTag(position);
                final String fs = fileSaveName;
                // The thumbnail URL uses thumbPath plus the saved file name; columnWidth, position
                // and the image view are passed along with it.
                MyGalleryMainActivity.bitmapCache.loadBytes(activity.getApplicationContext(), activity.columnWidth, buildFileUrl(id,thumbPath+fs), position,picture, new ByteArrayCallback() {

                    @Override
                    public void onBytesLoaded(ImageView imageView, byte[] bytes,int postion) {

                        // Only apply the result if the view still shows the same position.
                        if (postion == (Integer)imageView.getTag() && bytes != null&& bytes.length > 0) {
                            imageView.setImageBitmap(BitmapFactory
                                    .decodeByteArray(bytes, 0, bytes.length));
                            // The list may have shrunk or been swapped since the request, so the
                            // bytes are cached only while the position is still in range.
                            if (items.size() - 1 >= postion)
                                items.get(postion).put("byte", bytes);
                        }
                    }

                });
            }

        }

        return v;
    }
}
