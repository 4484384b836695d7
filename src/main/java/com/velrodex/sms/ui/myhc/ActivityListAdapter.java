/*
 * Binds activity rows from a Cursor into list items. newView inflates a row and stores its child
 * views in a SkinRowHolder on the row's tag. bindView, called for each cursor position, reads that
 * holder back, fills the title and body text, and starts an asynchronous image load through the
 * shared ImageCache. It then applies skin colours and a background looked up by resource-named
 * keys. The image view's tag carries the URL the row currently wants, and the load listener checks
 * it before drawing.
 */
package com.velrodex.sms.ui.myhc;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.common.ImageCache;
import com.velrodex.common.ImageListener;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.HcActivitysModel;

public class ActivityListAdapter extends CursorAdapter {

    /**
     * Built once from the constructor's context and reused for every inflation in newView.
     */
    private LayoutInflater inflater;

    public ActivityListAdapter(Context context, Cursor c, int flags) {
	super(context, c, flags);
	inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
	// Columns are looked up by name on each bind, so the cursor must expose activity_id, body,
	// title and sale_tatus.
	int aid = cursor.getInt(cursor.getColumnIndex("activity_id"));

	String summary = cursor.getString(cursor.getColumnIndex("body"));

	String title = cursor.getString(cursor.getColumnIndex("title"));

	int status = cursor.getInt(cursor.getColumnIndex("sale_tatus"));
	// The holder was attached in newView, and bindView only receives views that newView created.
	SkinRowHolder holder = (SkinRowHolder) view.getTag();

	holder.titleText.setText(title);
	holder.summaryText.setText(summary);

	String servertUrl = HcActivitysModel.getRequestImgUrl(aid);

	String sdcartUrl = HcActivitysModel.getSdCardImgUrl(aid);
	// The image view is tagged with the URL it now wants. If the row is recycled and retagged for
	// another activity, the listener below can reject a bitmap that arrives late.
	holder.iconImage.setTag(servertUrl);
	ImageCache.getInstance().display(holder.iconImage, servertUrl, sdcartUrl, new ImageListener() {
	    private String loadingUrl;

	    @Override
	    public Bitmap process(Bitmap orignalBitmap) {
		return orignalBitmap;
	    }

	    @Override
	    public void onLoadStart(String url, String sdcardUrl, ImageView target) {
		// Records which URL this particular request is for, so onImageLoaded can compare it with
		// the view's current tag.
		this.loadingUrl = url;
	    }

	    @Override
	    public void onImageLoaded(ImageView sourceView, Bitmap loadedBitmap) {
		String tag = (String) sourceView.getTag();
		// Draws only when the view still wants this URL and the load produced a bitmap; otherwise
		// the view keeps what it already shows.
		if (TextUtils.equals(loadingUrl, tag) && loadedBitmap != null) {
		    sourceView.setImageBitmap(loadedBitmap);
		}
	    }

	});
	Resources resources = mContext.getResources();
	// Status 1 and status 2 show the label with the same skin colour and a 3-pixel shadow and
	// differ only in text. Status 0 hides the label, so its space collapses.
	if (status == 1) {
	    holder.statusText.setVisibility(View.VISIBLE);
	    holder.statusText.setText(resources.getString(R.string.notimanage_act_onsale));
	    holder.statusText.setTextColor(SenderUtils.getSkinColor(resources.getString(R.string.col_notimanage_subject_text)));
	    holder.statusText.setShadowLayer(3, 0, 0, SenderUtils.getSkinColor(resources.getString(R.string.col_notimanage_subject_text_sd)));
	} else if (status == 2) {

	    holder.statusText.setVisibility(View.VISIBLE);
	    holder.statusText.setText(resources.getString(R.string.notimanage_act_news));
	    holder.statusText.setTextColor(SenderUtils.getSkinColor(resources.getString(R.string.col_notimanage_subject_text)));
	    holder.statusText.setShadowLayer(3, 0, 0, SenderUtils.getSkinColor(resources.getString(R.string.col_notimanage_subject_text_sd)));
	} else if (status == 0) {
	    holder.statusText.setVisibility(View.GONE);

	}

	holder.summaryText.setTextColor(SenderUtils.getSkinColor(resources.getString(R.string.col_notimanage_content_summary_text)));
	holder.titleText.setTextColor(SenderUtils.getSkinColor(resources.getString(R.string.col_notimanage_title_text)));
	holder.itemView.setBackgroundDrawable(SenderUtils.getSkinDrawable(resources.getString(R.string.dr_noti_bg)));

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
	SkinRowHolder holder = new SkinRowHolder(this);
	// Inflated with a null parent, so the layout root's own layout parameters are not resolved
	// against the list.
	View view = inflater.inflate(R.layout.activty_lv_item, null);
	holder.itemView = view.findViewById(R.id.ll_item);
	holder.statusText = (TextView) view.findViewById(R.id.tv_sale_status);
	holder.iconImage = (ImageView) view.findViewById(R.id.iv_act);
	holder.summaryText = (TextView) view.findViewById(R.id.tv_content);
	holder.titleText = (TextView) view.findViewById(R.id.tv_title);

	// bindView relies on this tag to reach the child views without calling findViewById again.
	view.setTag(holder);

	return view;
    }

}
