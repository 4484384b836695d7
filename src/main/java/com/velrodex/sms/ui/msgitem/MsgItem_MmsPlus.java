/*
 * Renders a message whose attachment is downloaded through HcMmsPlusDownloadService into a local
 * file. bindMessage clears both click listeners, then either shows the download prompt for a
 * notification or goes through bindDownloadState. In bindDownloadState, retrieve-type records get
 * a view row, a URL already queued shows the downloading state, a missing cached file shows the
 * prompt, and a cached file is shown according to its type. filePath, taken from the cached file,
 * is shared with the open and browse listeners.
 */
package com.velrodex.sms.ui.msgitem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.mms.pdu.PduHeaders;
import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.transaction.HcMmsPlusDownloadService;
import com.velrodex.sms.ui.MessageItem;
import com.velrodex.sms.ui.myhc.HcFileBrowser;

import java.io.File;

public class MsgItem_MmsPlus extends BaseMsgItem
{
  private String TAG = "MsgItem_Mms";
  private LinearLayout contentLayout;
  private LinearLayout downloadLayout;
  ImageView downloadIcon;
  TextView downloadText;
  private FrameLayout mmsFrame;
  private ImageView mmsImage;
  /**
   * Absolute path of the cached file, set only in bindDownloadState; the open and browse listeners
   * read it at click time.
   */
  String filePath;
  /**
   * Both listeners are created once per item and read filePath when tapped, so they always follow
   * the latest bind.
   */
  private View.OnClickListener playClickListener = new OpenFileClickListener(this);
  private View.OnClickListener browseClickListener = new BrowseFolderClickListener(this);

  public MsgItem_MmsPlus(Context context)
  {
    super(context);
  }

  public MsgItem_MmsPlus(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public MsgItem_MmsPlus(Context context, MessageItem msgRecord)
  {
    super(context, msgRecord);
  }

  @Override
public void bindMessage(MessageItem msgRecord)
  {
    super.bindMessage(msgRecord);
    // Both listeners are cleared first because the branches below attach at most one of them, and
    // the downloading branch attaches none.
    this.downloadLayout.setOnClickListener(null);
    this.mmsFrame.setOnClickListener(null);
    // The default case returns; only a notification leaves the switch and reaches
    // bindDownloadPrompt.
    switch (msgRecord.messageType)
    {
    default:
      bindDownloadState(msgRecord);
      return;
    case PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND:
    }
    bindDownloadPrompt(msgRecord);
  }

  private void bindDownloadState(final MessageItem msgRecord)
  {
    if (msgRecord.isRetrieveType())
    {
      bindViewState(msgRecord);
      return;
    }
    // The share URL is the key of a download in progress; while it is present, no listener is
    // attached.
    if (HcMmsPlusDownloadService.containsUrl(msgRecord.buildShareUrl()))
    {
      this.downloadIcon.setImageResource(R.drawable.ic_download);
      this.downloadText.setText(R.string.downloading);
      this.downloadLayout.setVisibility(View.VISIBLE);
      this.mmsFrame.setVisibility(View.GONE);
      return;
    }
    File cachedFile = msgRecord.findCachedMmsFile();
    if (cachedFile == null)
    {
      bindDownloadPrompt(msgRecord);
      return;
    }
    this.filePath = cachedFile.getAbsolutePath();
    showLocalMedia();
  }

  private void showLocalMedia()
  {
    // The extension lists are tried in the order image, video, audio; an unknown type falls back
    // to the file-browser row.
    this.downloadLayout.setVisibility(View.GONE);
    this.mmsFrame.setVisibility(View.VISIBLE);
    if (SenderUtils.endsWithAny(this.filePath, getResources().getStringArray(R.array.imageEnds)))
    {
      // loadScaledBitmap gets 240 and the path; a null result falls back to a placeholder picture,
      // and a tap opens the file in either case.
      Bitmap bitmap = loadScaledBitmap(240, this.filePath);
      this.mmsFrame.setBackgroundResource(R.drawable.ecard_pic_bg);
      if (bitmap != null)
      {
        this.mmsImage.setImageBitmap(bitmap);
        this.mmsFrame.setOnClickListener(this.playClickListener);
        return;
      }
      this.mmsImage.setImageResource(R.drawable.bubble_btn_pic);
      this.mmsFrame.setOnClickListener(this.playClickListener);
      return;
    }
    if (SenderUtils.endsWithAny(this.filePath, getResources().getStringArray(R.array.videoEnds)))
    {
      setVideo("", Uri.fromFile(new File(this.filePath)));
      this.mmsFrame.setOnClickListener(this.playClickListener);
      return;
    }
    if (SenderUtils.endsWithAny(this.filePath, getResources().getStringArray(R.array.audioEnds)))
    {
      this.mmsFrame.setBackgroundDrawable(null);
      this.mmsImage.setBackgroundDrawable(null);
      if (this.isIncoming)
      {
        this.mmsImage.setImageResource(R.drawable.audio_left_normal);
        this.mmsFrame.setOnClickListener(this.playClickListener);
        return;
      }
      this.mmsImage.setImageResource(R.drawable.audio_right_normal);
      this.mmsFrame.setOnClickListener(this.playClickListener);
      return;
    }
    // For an unknown extension the row offers to view, and a tap opens the file browser in the
    // file's folder.
    this.downloadLayout.setVisibility(View.VISIBLE);
    this.mmsFrame.setVisibility(View.GONE);
    this.downloadIcon.setImageResource(R.drawable.ic_download);
    this.downloadText.setText(R.string.view);
    this.downloadLayout.setOnClickListener(this.browseClickListener);
  }

  /**
   * Retrieve-type records get a view row whose tap opens the MMS-plus screen.
   */
  private void bindViewState(final MessageItem msgRecord)
  {
    this.downloadIcon.setImageResource(R.drawable.ic_download);
    this.downloadText.setText(R.string.view);
    this.downloadLayout.setVisibility(View.VISIBLE);
    this.mmsFrame.setVisibility(View.GONE);
    this.downloadLayout.setOnClickListener(new MsgItem_MmsPlus$OpenMmsPlusClickListener(this, msgRecord));
  }

  private void bindDownloadPrompt(final MessageItem msgRecord)
  {
    this.downloadIcon.setImageResource(R.drawable.ic_not_download);
    this.downloadText.setText(R.string.download);
    this.downloadLayout.setVisibility(View.VISIBLE);
    this.mmsFrame.setVisibility(View.GONE);
    this.downloadLayout.setOnClickListener(new DownloadClickListener(this, msgRecord));
  }

  @Override
public void initLayout(MessageItem msgRecord)
  {
    super.initLayout(msgRecord);
    this.contentLayout = ((LinearLayout)LayoutInflater.from(this.mContext).inflate(R.layout.msgitem_mms, null));
    this.downloadLayout = ((LinearLayout)this.contentLayout.findViewById(R.id.msgitem_mms_lldownload));
    this.mmsFrame = ((FrameLayout)this.contentLayout.findViewById(R.id.msgitem_mms_flmms));
    this.downloadIcon = ((ImageView)this.contentLayout.findViewById(R.id.msgitem_mms_imgdownload));
    this.downloadText = ((TextView)this.contentLayout.findViewById(R.id.msgitem_mms_txtdownload));
    this.mmsImage = ((ImageView)this.contentLayout.findViewById(R.id.msgitem_mms_imgmms));
    this.downloadLayout.setClickable(true);
    this.mmsFrame.setClickable(true);
    addBodyView(this.contentLayout);
  }

  /**
   * The thumbnail goes into the image view's background with a play icon drawn over it; on failure
   * the frame is hidden and the error logged, and the retriever is released either way.
   */
  private void setVideo(String name, Uri video)
  {
    this.mmsFrame.setBackgroundResource(R.drawable.ecard_pic_bg);
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try
    {
      retriever.setDataSource(this.mContext, video);
      BitmapDrawable thumbnail = new BitmapDrawable(SenderUtils.getVideoThumbnail(retriever));
      this.mmsImage.setBackgroundDrawable(thumbnail);
      this.mmsImage.setImageResource(R.drawable.pop_play);
      this.mmsFrame.setVisibility(View.VISIBLE);
      return;
    }
    catch (Exception e)
    {
      this.mmsFrame.setVisibility(View.GONE);
      AppLogger.logErrorThrowable(this.TAG, "Unexpected IOException.", e);
    }
    finally
    {
      try {
        retriever.release();
      } catch (Exception ignored) {
      }
    }
  }

  static class OpenFileClickListener
    implements View.OnClickListener
  {
    final MsgItem_MmsPlus msgItem;

    OpenFileClickListener(MsgItem_MmsPlus item)
    {
      this.msgItem = item;
    }

    @Override
    public void onClick(View v)
    {
      SenderUtils.openFile(this.msgItem.getContext(), this.msgItem.filePath);
    }
  }

  static class BrowseFolderClickListener
    implements View.OnClickListener
  {
    final MsgItem_MmsPlus msgItem;

    BrowseFolderClickListener(MsgItem_MmsPlus item)
    {
      this.msgItem = item;
    }

    @Override
    public void onClick(View v)
    {
      Intent intent = new Intent(this.msgItem.getContext(), HcFileBrowser.class);
      // The parent folder is taken from filePath, which showLocalMedia has already set before
      // attaching this listener.
      intent.putExtra("where", new File(this.msgItem.filePath).getParentFile().getAbsolutePath());
      this.msgItem.getContext().startActivity(intent);
    }
  }

  /**
   * A second tap during a download is ignored through the containsUrl check; otherwise the row
   * shows the downloading state and a service start carries the share URL under download_url with
   * the download action.
   */
  static class DownloadClickListener
    implements View.OnClickListener
  {
    final MsgItem_MmsPlus msgItem;
    final MessageItem msgRecord;

    DownloadClickListener(MsgItem_MmsPlus item, MessageItem record)
    {
      this.msgItem = item;
      this.msgRecord = record;
    }

    @Override
    public void onClick(View v)
    {
      if (!HcMmsPlusDownloadService.containsUrl(this.msgRecord.buildShareUrl()))
      {
        this.msgItem.downloadIcon.setImageResource(R.drawable.ic_download);
        this.msgItem.downloadText.setText(R.string.downloading);
        Intent intent = new Intent(v.getContext(), HcMmsPlusDownloadService.class);
        intent.setAction("com.velrodex.sms.mmsplus.DOWNLOAD_MESSAGE");
        intent.putExtra("download_url", this.msgRecord.buildShareUrl());
        v.getContext().startService(intent);
      }
    }
  }
}
