package com.velrodex.sms.ui.msgitem;

import android.content.Intent;
import android.view.View;

import com.velrodex.sms.ui.myhc.HcFileBrowser;

import java.io.File;

class MsgItem_MmsPlus$2
  implements View.OnClickListener
{
  final MsgItem_MmsPlus msgItem;

  MsgItem_MmsPlus$2(MsgItem_MmsPlus paramMsgItem_MmsPlus)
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
