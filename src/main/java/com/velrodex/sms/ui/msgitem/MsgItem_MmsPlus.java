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

import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.transaction.HcMmsPlusDownloadService;
import com.velrodex.sms.ui.MessageItem;
import com.velrodex.sms.ui.myhc.HcFileBrowser;

import java.io.File;

/**
 * Bubble for an MMS Plus message whose media is fetched by HcMmsPlusDownloadService and shown from
 * a cached file. It reuses the msgitem_mms layout.
 */
public class MsgItem_MmsPlus extends BaseMsgItem
{
  private String TAG = "MsgItem_Mms";
  private LinearLayout contentLayout;
  private LinearLayout downloadLayout;
  ImageView downloadIcon;
  TextView downloadText;
  private FrameLayout mmsFrame;
  private ImageView mmsImage;
  String filePath;
  /**
   * Both listeners read filePath at click time, so one instance of each serves every bind.
   */
  private View.OnClickListener playClickListener = new OpenFileClickListener(this);
  private View.OnClickListener browseClickListener = new BrowseFolderClickListener(this);

  public MsgItem_MmsPlus(Context paramContext)
  {
    super(paramContext);
  }

  public MsgItem_MmsPlus(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public MsgItem_MmsPlus(Context paramContext, MessageItem paramMessageRecord)
  {
    super(paramContext, paramMessageRecord);
  }

  @Override
public void bindMessage(MessageItem paramMessageRecord)
  {
    super.bindMessage(paramMessageRecord);
    // Cleared first, so a listener from an earlier bind does not survive a bind that sets none.
    this.downloadLayout.setOnClickListener(null);
    this.mmsFrame.setOnClickListener(null);
    // 130 is the MMS notification type, MESSAGE_TYPE_NOTIFICATION_IND, and always shows the
    // prompt. Every other type goes through bindDownloadState.
    switch (paramMessageRecord.messageType)
    {
    default:
      bindDownloadState(paramMessageRecord);
      return;
    case 130:
    }
    bindDownloadPrompt(paramMessageRecord);
  }

  private void bindDownloadState(final MessageItem paramMessageRecord)
  {
    if (paramMessageRecord.isRetrieveType())
    {
      bindViewState(paramMessageRecord);
      return;
    }
    // Checked before the cache, so a running download shows as downloading even when a cached file
    // exists.
    if (HcMmsPlusDownloadService.containsUrl(paramMessageRecord.buildShareUrl()))
    {
      this.downloadIcon.setImageResource(R.drawable.ic_download);
      this.downloadText.setText(R.string.downloading);
      this.downloadLayout.setVisibility(View.VISIBLE);
      this.mmsFrame.setVisibility(View.GONE);
      return;
    }
    File localFile = paramMessageRecord.findCachedMmsFile();
    if (localFile == null)
    {
      bindDownloadPrompt(paramMessageRecord);
      return;
    }
    this.filePath = localFile.getAbsolutePath();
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
      // A null bitmap gets a placeholder image, and the tap still opens the file.
      Bitmap localBitmap = loadScaledBitmap(240, this.filePath);
      this.mmsFrame.setBackgroundResource(R.drawable.ecard_pic_bg);
      if (localBitmap != null)
      {
        this.mmsImage.setImageBitmap(localBitmap);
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
    this.downloadLayout.setVisibility(View.VISIBLE);
    this.mmsFrame.setVisibility(View.GONE);
    this.downloadIcon.setImageResource(R.drawable.ic_download);
    this.downloadText.setText(R.string.view);
    this.downloadLayout.setOnClickListener(this.browseClickListener);
  }

  private void bindViewState(final MessageItem paramMessageRecord)
  {
    this.downloadIcon.setImageResource(R.drawable.ic_download);
    this.downloadText.setText(R.string.view);
    this.downloadLayout.setVisibility(View.VISIBLE);
    this.mmsFrame.setVisibility(View.GONE);
    this.downloadLayout.setOnClickListener(new MsgItem_MmsPlus$OpenMmsPlusClickListener(this, paramMessageRecord));
  }

  private void bindDownloadPrompt(final MessageItem paramMessageRecord)
  {
    this.downloadIcon.setImageResource(R.drawable.ic_not_download);
    this.downloadText.setText(R.string.download);
    this.downloadLayout.setVisibility(View.VISIBLE);
    this.mmsFrame.setVisibility(View.GONE);
    this.downloadLayout.setOnClickListener(new DownloadClickListener(this, paramMessageRecord));
  }

  @Override
public void initLayout(MessageItem paramMessageRecord)
  {
    super.initLayout(paramMessageRecord);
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

  private void setVideo(String paramString, Uri paramUri)
  {
    this.mmsFrame.setBackgroundResource(R.drawable.ecard_pic_bg);
    MediaMetadataRetriever localMediaMetadataRetriever = new MediaMetadataRetriever();
    // The finally releases the retriever on the success return too. The thumbnail becomes the
    // background, with the play icon drawn over it.
    try
    {
      localMediaMetadataRetriever.setDataSource(this.mContext, paramUri);
      BitmapDrawable localBitmapDrawable = new BitmapDrawable(SenderUtils.getVideoThumbnail(localMediaMetadataRetriever));
      this.mmsImage.setBackgroundDrawable(localBitmapDrawable);
      this.mmsImage.setImageResource(R.drawable.pop_play);
      this.mmsFrame.setVisibility(View.VISIBLE);
      return;
    }
    catch (Exception localException)
    {
      this.mmsFrame.setVisibility(View.GONE);
      AppLogger.logErrorThrowable(this.TAG, "Unexpected IOException.", localException);
    }
    finally
    {
      try {
        localMediaMetadataRetriever.release();
      } catch (Exception ignored) {
      }
    }
  }

  static class OpenFileClickListener
    implements View.OnClickListener
  {
    final MsgItem_MmsPlus msgItem;

    OpenFileClickListener(MsgItem_MmsPlus paramMsgItem_MmsPlus)
    {
      this.msgItem = paramMsgItem_MmsPlus;
    }

    @Override
    public void onClick(View paramView)
    {
      // Opens whatever path the last showLocalMedia call stored in filePath.
      SenderUtils.openFile(this.msgItem.getContext(), this.msgItem.filePath);
    }
  }

  static class BrowseFolderClickListener
    implements View.OnClickListener
  {
    final MsgItem_MmsPlus msgItem;

    BrowseFolderClickListener(MsgItem_MmsPlus paramMsgItem_MmsPlus)
    {
      this.msgItem = paramMsgItem_MmsPlus;
    }

    @Override
    public void onClick(View paramView)
    {
      Intent localIntent = new Intent(this.msgItem.getContext(), HcFileBrowser.class);
      // filePath is absolute, so the browser starts in the directory that holds the cached file.
      localIntent.putExtra("where", new File(this.msgItem.filePath).getParentFile().getAbsolutePath());
      this.msgItem.getContext().startActivity(localIntent);
    }
  }

  static class DownloadClickListener
    implements View.OnClickListener
  {
    final MsgItem_MmsPlus msgItem;
    final MessageItem msgRecord;

    DownloadClickListener(MsgItem_MmsPlus paramMsgItem_MmsPlus, MessageItem paramMessageRecord)
    {
      this.msgItem = paramMsgItem_MmsPlus;
      this.msgRecord = paramMessageRecord;
    }

    @Override
    public void onClick(View paramView)
    {
      // A tap during a running download does nothing. Otherwise the label changes at once, and the
      // service gets the same URL under "download_url".
      if (!HcMmsPlusDownloadService.containsUrl(this.msgRecord.buildShareUrl()))
      {
        this.msgItem.downloadIcon.setImageResource(R.drawable.ic_download);
        this.msgItem.downloadText.setText(R.string.downloading);
        Intent localIntent = new Intent(paramView.getContext(), HcMmsPlusDownloadService.class);
        localIntent.setAction("com.velrodex.sms.mmsplus.DOWNLOAD_MESSAGE");
        localIntent.putExtra("download_url", this.msgRecord.buildShareUrl());
        paramView.getContext().startService(localIntent);
      }
    }
  }
}
