/*
 * Builds each cell of the skin grid: preview image, name, recommend badge and an action button
 * whose label and look follow a status code (0 not downloaded, 1 downloading, 2 downloaded, 3 in
 * use). createItemView works out the status from the three built-in ids or from the installed
 * package version. It then fills the preview from the item's cached bitmap, a local cache file, or
 * an async load when online. A button click starts a download through SkinLoadService, asks the
 * host activity to load the skin, or forwards the click with a mode. It then redraws the button
 * through updateDownloadUI, which the fragment also calls on broadcasts. The state setters write
 * the status back into the item, so later clicks and redraws read the state last shown.
 */
package com.velrodex.sms.ui.myhc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.common.BitmapCallback;
import com.velrodex.common.Logger;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.HcSkin;
import com.velrodex.sms.transaction.SkinLoadService;
import com.velrodex.sms.util.SkinManager;

import java.io.File;

public class SkinListAdapter extends DataListAdapter<HcSkin> {
	private final LayoutInflater inflater2;

	private com.velrodex.common.ImageLoader imageLoader = null;

	private Context mContext;

	/**
	 * Chooses remote preview loading and the mode passed to onSkinClick: 2 when online, 1
	 * otherwise.
	 */
	boolean online = false;

	public boolean isOnline() {
		return online;
	}

	SkinSettingActivity settingActivity;

	public SkinListAdapter(Activity activity, AbsListView listView, View emptyView, boolean online) {
		super(activity, listView, emptyView);
		this.online = online;
		this.mContext = activity;
		// The cast throws ClassCastException unless the hosting activity is a SkinSettingActivity;
		// the click handling and every state setter depend on it.
		settingActivity = (SkinSettingActivity) activity;
		inflater2 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new com.velrodex.common.ImageLoader();
	}

	@Override
	public View createItemView(int position, View convertView, ViewGroup parent) {
		final HcSkin item = (HcSkin) getItem(position);
		boolean highlight = item.isHighlight();
		final String id = item.getId();
		// Read on every bind so a skin change is reflected; it is compared only against the
		// built-in ids.
		final String currentSkinId = SenderConfig.getCurrentSkinId(activity);
		final SkinViewHolder holder;
		// A recycled cell reuses the holder kept in its tag; updateDownloadUI and the fragment's
		// refreshSkinItem cast that tag back to SkinViewHolder.
		if (convertView == null) {
			holder = new SkinViewHolder(this);
			convertView = inflater2.inflate(R.layout.skinview, parent, false);
			holder.itemBg = convertView.findViewById(R.id.ll_item_bg);
			holder.previewImage = (ImageView) convertView.findViewById(R.id.iv_preimageview);
			holder.highlightImage = (ImageView) convertView.findViewById(R.id.iv_highlight);
			holder.usingImage = (ImageView) convertView.findViewById(R.id.iv_useing);
			holder.nameText = (TextView) convertView.findViewById(R.id.skinname);
			holder.actionButton = (Button) convertView.findViewById(R.id.btn_download);
			convertView.setTag(holder);
		} else {
			holder = (SkinViewHolder) convertView.getTag();
		}
		// Reapplied on every bind so recycled cells pick up the current skin's selector.
		holder.itemBg.setBackgroundDrawable(SenderUtils.getSkinDrawable(activity.getString(R.string.dr_xml_list_selector)));
		final View itemView = convertView;
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Status 1 restarts the download only while no progress has arrived, so a click
				// during a running download changes nothing. startDownload resets the status to 0,
				// so the redraw below shows the normal state until progress broadcasts come in.
				// Status 0 and 3 both fall to the default.
				switch (item.getStatus()) {
				case 1: // downloading
					if (item.getProgress() == 0) {
						startDownload(item);
					}
					break;
				case 2: // downloaded, not in use
					settingActivity.loadSkin(item);
					break;
				default:
					if (online) {
						settingActivity.onSkinClick(item, 2);
					} else {
						settingActivity.onSkinClick(item, 1);
					}
					break;
				}
				updateDownloadUI(item, itemView);
			}
		};
		holder.actionButton.setOnClickListener(listener);
		holder.nameText.setText(item.getName());
		Bitmap previewBmp = null;

		if (online) {
			// The URL is kept as the image tag so the async callback can check that the view still
			// belongs to this item; the tag is set only when online, which is the only case that
			// reads it.
			String previewUrl = HcSkin.webPreviewBaseUrl + item.getPackageName() + HcSkin.webPreviewSuffix;
			holder.previewImage.setTag(previewUrl);
			if (id.equals("blue") || id.equals("black") || id.equals("iphone")) {

			} else if (TextUtils.isEmpty(item.getLastModified())) {

			} else {

			}
		}
		// The built-in skins have no package version; they show as in use when their id matches
		// the current skin id, otherwise as downloaded.
		if (id.equals("blue") || id.equals("black") || id.equals("iphone")) {
			if (id.equals(currentSkinId)) {
				setInUseState(holder, item);
			} else {
				setActiveState(holder, item);
			}
		} else {
			// For other skins a null installed version means not installed, so a status of 1 keeps
			// the loading look and anything else shows as not downloaded.
			String skinName = SkinManager.getSkinBaseName(item.getFilename());
			String version = SkinManager.getPackageVersion(skinName);
			if (version == null) {
				if (item.getStatus() == 1) {
					setLoadingState(holder, item);
				} else {
					setNormalState(holder, item);

				}
			} else {
				// An installed skin is in use only when its base name equals the current skin
				// package.
				if (skinName.equals(SenderConfig.getCurrentSkinPackage(activity))) {
					setInUseState(holder, item);
				} else {
					setActiveState(holder, item);
				}
			}
		}
		if (highlight) {
			holder.highlightImage.setVisibility(View.VISIBLE);
			holder.highlightImage.setBackgroundDrawable(SenderUtils.getSkinDrawable("ic_skin_recommend"));
		} else {
			holder.highlightImage.setVisibility(View.INVISIBLE);
		}
		// 从item高速缓存中获取bitmap，取到直接放入previewImage
		previewBmp = item.getPreview();
		if (previewBmp == null) {
			// Empty when the package name lacks the skin prefix, in which case the preview is
			// cleared.
			String name = packageToSkinName(item.getPackageName());
			if (!TextUtils.isEmpty(name)) {

				// For example, the skin name "abc" gives the file "/abc.jpg" under the ".skins"
				// cache directory.
				String path = SenderUtils.getCacheFilePath(".skins", "/" + name + ".jpg");
				if (SenderUtils.fileExists(path)) {
					// 从本地库中获取bitmap放入item高速缓存以及previewImage中
					previewBmp = SenderUtils.decodeBitmapFile(path);
					if (previewBmp != null) {
						item.setPreview(previewBmp);
					}
					// Set even when decoding returned null, so a recycled cell never keeps another
					// skin's picture.
					holder.previewImage.setImageBitmap(previewBmp);
				} else {
					// Cleared first so a recycled cell shows no stale preview while the remote
					// load runs.
					holder.previewImage.setImageBitmap(null);
					if (online) {
						// Built-in names return a bitmap at once; other names get whatever
						// loadBitmapAsync returns, and a null result leaves the callback to fill
						// the view later.
						Bitmap bitmap = loadBitmap(holder.previewImage, position, holder.previewImage.getTag().toString(),
								name);
						if (bitmap == null) {
							holder.previewImage.setImageDrawable(null);
						} else {
							holder.previewImage.setImageBitmap(bitmap);
						}
					}
				}
			} else {
				holder.previewImage.setImageBitmap(null);
			}
		} else {
			holder.previewImage.setImageBitmap(previewBmp);
		}
		return convertView;
	}

	/**
	 * Strips the prefix length from the front when the name contains the prefix, e.g.
	 * "com.velrodex.sms.skin.abc" gives "abc". It returns "" for an empty name or no prefix.
	 */
	private String packageToSkinName(String name) {
		String skinPrefix = "com.velrodex.sms.skin.";
		if (!TextUtils.isEmpty(name) && name.indexOf(skinPrefix) != -1) {
			return name.substring(skinPrefix.length());
		}
		return "";
	}

	/**
	 * packageName here is the short skin name. The three built-in names load a bundled preview,
	 * save it to the ".skins" cache and store it in the item; any other name goes through the
	 * image loader.
	 */
	private Bitmap loadBitmap(ImageView imageView, final int position, String url, final String packageName) {
		final HcSkin item = (HcSkin) getItem(position);
		Bitmap bitmap = null;
		if (packageName.equals("blue")) {
			bitmap = HcSkin.loadDefaultPreview(mContext);
			if (bitmap != null) {
				SenderUtils.saveBitmap(bitmap, ".skins", packageName);
				item.setPreview(bitmap);
			}
		} else if (packageName.equals("black")) {
			bitmap = HcSkin.loadBlackPreview(mContext);
			if (bitmap != null) {
				SenderUtils.saveBitmap(bitmap, ".skins", packageName);
				item.setPreview(bitmap);
			}
		} else if (packageName.equals("iphone")) {

			bitmap = HcSkin.loadFallbackPreview(mContext);
			if (bitmap != null) {
				SenderUtils.saveBitmap(bitmap, ".skins", packageName);
				item.setPreview(bitmap);
			}

		} else {
			bitmap = imageLoader.loadBitmapAsync(imageView, position, url, new BitmapCallback() {

				@Override
				public void onBitmapLoaded(ImageView imageView, Bitmap bitmap, String under) {
					// The image is set only while the view's tag still equals the callback's under
					// string, so a view already rebound to another item keeps its own image. The
					// item still receives the bitmap, and only a non-null bitmap is written to the
					// cache.
					if (imageView.getTag().toString().equals(under)) {
						imageView.setImageBitmap(bitmap);
					}
					item.setPreview(bitmap);
					if (bitmap != null) {
						// 存入bitmap到本地库中
						SenderUtils.saveBitmap(bitmap, ".skins", packageName);
					}
				}
			});
		}
		return bitmap;
	}

	/**
	 * Maps the item's status to a state setter for the cell whose tag holds the holder. An unknown
	 * status falls to the normal state, which also resets the status to 0.
	 */
	public void updateDownloadUI(final HcSkin item, View convertView) {
		Logger.error("updateDownLoadUI", item.getName() + "我改变了");
		switch (item.getStatus()) {
		case 3: // in use
			setInUseState((SkinViewHolder) convertView.getTag(), item);
			break;
		case 1: // downloading
			setLoadingState((SkinViewHolder) convertView.getTag(), item);
			break;
		case 2: // downloaded, not in use
			setActiveState((SkinViewHolder) convertView.getTag(), item);
			break;
		default:
			setNormalState((SkinViewHolder) convertView.getTag(), item);
			break;
		}
	}

	/**
	 * Shows the download label with the normal colours and removes the in-use mark.
	 */
	private void setNormalState(SkinViewHolder holder, HcSkin item) {
		item.setStatus(0);
		holder.actionButton.setText(R.string.download);
		holder.actionButton
				.setTextColor(settingActivity.getColorResource("skin_btn_normal_text"));
		holder.actionButton.setShadowLayer(3f, 1, 1,
				settingActivity.getColorResource("skin_btn_normal_text_sd"));

		holder.actionButton.setBackgroundDrawable(SenderUtils
				.getSkinDrawable("btn_skin_pressed_selector"));
		// View.setAlpha exists only from API 11, so older devices keep the default opacity.
		if (Build.VERSION.SDK_INT >= 11)
			holder.actionButton.setAlpha(1);

		holder.usingImage.setVisibility(View.GONE);
	}

	/**
	 * Status 2 means downloaded but not applied, so the button offers to activate the skin.
	 */
	private void setActiveState(SkinViewHolder holder, HcSkin item) {
		item.setStatus(2);
		// already downloaded
		holder.actionButton.setText(R.string.active);
		holder.actionButton
				.setTextColor(settingActivity.getColorResource("skin_btn_unused_text"));
		holder.actionButton.setShadowLayer(3f, 1, 1,
				settingActivity.getColorResource("skin_btn_unused_text_sd"));

		holder.actionButton.setBackgroundDrawable(SenderUtils
				.getSkinDrawable("btn_skin_pressed_selector"));
		if (Build.VERSION.SDK_INT >= 11)
			holder.actionButton.setAlpha(1);

		holder.usingImage.setVisibility(View.GONE);
	}

	/**
	 * A progress of 0 shows the prepare label and any other value shows the started label; the
	 * alpha of 0.9 slightly dims the button.
	 */
	private void setLoadingState(SkinViewHolder holder, HcSkin item) {
		item.setStatus(1);
		if (item.getProgress() == 0)
			holder.actionButton
					.setText(R.string.skin_prepare_download);
		else {
			holder.actionButton.setText(R.string.skin_start_download);

		}
		holder.actionButton
				.setTextColor(settingActivity.getColorResource("skin_btn_loading_text"));
		holder.actionButton.setShadowLayer(3f, 1, 1,
				settingActivity.getColorResource("skin_btn_loading_text"));

		holder.actionButton.setBackgroundDrawable(SenderUtils
				.getSkinDrawable("btn_skin_pressed_selector"));
		if (Build.VERSION.SDK_INT >= 11)
			holder.actionButton.setAlpha(0.9f);

		holder.usingImage.setVisibility(View.GONE);
	}

	/**
	 * The only state that shows the in-use mark, with its own button background and no text
	 * shadow.
	 */
	private void setInUseState(SkinViewHolder holder, HcSkin item) {
		item.setStatus(3);
		holder.usingImage.setVisibility(View.VISIBLE);
		holder.usingImage.setBackgroundDrawable(SenderUtils
				.getSkinDrawable("ic_skin_suc"));
		holder.actionButton.setText(R.string.onuse);
		if (Build.VERSION.SDK_INT >= 11)
			holder.actionButton.setAlpha(1);

		holder.actionButton
				.setTextColor(settingActivity.getColorResource("skin_btn_inuse_text"));
		holder.actionButton.setShadowLayer(0f, 0, 0, 0);
		holder.actionButton.setBackgroundDrawable(SenderUtils
				.getSkinDrawable("btn_skin_inuse"));

	}

	/**
	 * Resets the status and progress to 0 and asks SkinLoadService, with command 22, to fetch the
	 * skin, passing id, position, file name, size as a string, package name and the item itself.
	 * It then deletes any skin file already at the item's path.
	 */
	final void startDownload(HcSkin item) {
		item.setStatus(0);
		item.setProgress(0);
		Intent service = new Intent();
		String sid = item.getId();
		int position = item.getPosition();
		String filename = item.getFilename();
		String szfilesize = "" + item.getFileSize();
		service.putExtra("cmd", 22);
		service.putExtra("id", sid);
		service.putExtra("position", position);
		service.putExtra("filename", filename);
		service.putExtra("filesize", szfilesize);
		service.putExtra("packagename", item.getPackageName());
		// putExtra with an object needs HcSkin to be Parcelable or Serializable.
		service.putExtra("detail", item);
		service.setClass(activity, SkinLoadService.class);
		activity.startService(service);
		deleteSkinFile(filename);
	}

	/**
	 * Returns true only when the file existed and File.delete succeeded, and false when no file
	 * was there.
	 */
	private boolean deleteSkinFile(String filename) {
		String fname = HcSkin.buildSkinPath(filename);
		if (SenderUtils.fileExists(fname)) {
			File file = new File(fname);
			return file.delete();
		}
		return false;
	}

}
