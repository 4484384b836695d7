/*
 * Handles a tap on the view row of an MMS-plus message. Nothing happens while that message's share
 * URL is still held by the download service. Otherwise, if the authorization check for "9" passes,
 * HcMmsPlusMainActivity opens in normal mode; if it fails, a dialog with the retry title and the
 * permission-refresh message is shown.
 */
package com.velrodex.sms.ui.msgitem;

import android.content.Intent;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.transaction.HcMmsPlusDownloadService;
import com.velrodex.sms.ui.MessageItem;
import com.velrodex.sms.ui.myhc.HcMmsPlusMainActivity;

class MsgItem_MmsPlus$OpenMmsPlusClickListener
  implements View.OnClickListener
{
  final MsgItem_MmsPlus msgItem;
  final MessageItem msgRecord;

  MsgItem_MmsPlus$OpenMmsPlusClickListener(MsgItem_MmsPlus item, MessageItem record)
  {
    this.msgItem = item;
    this.msgRecord = record;
  }

  @Override
  public void onClick(View v)
  {
    // The share URL is rebuilt on each tap and serves as the key of a queued download.
    if (!HcMmsPlusDownloadService.containsUrl(this.msgRecord.buildShareUrl()))
    {
      if (hcautz.getInstance().checkAppAUTZ(this.msgItem.getContext(), "9"))
      {
        Intent intent = new Intent(this.msgItem.getContext(), HcMmsPlusMainActivity.class);
        intent.putExtra(HcMmsPlusMainActivity.modeExtraKey, HcMmsPlusMainActivity.MODE_NORMAL);
        this.msgItem.getContext().startActivity(intent);
      }
      else
      {
        SenderUtils.showMessageDialog(this.msgItem.getContext(), this.msgItem.getContext().getString(R.string.retry_dialog_title), this.msgItem.getContext().getString(R.string.permission_refresh_dialog_message));
      }
    }
  }
}
