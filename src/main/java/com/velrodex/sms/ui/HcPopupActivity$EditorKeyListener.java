/*
 * Watches the editor's keys: on key down it records Alt and turns Enter into a send request posted
 * to the activity's handler, and on key up without Alt it clears the flag.
 */
package com.velrodex.sms.ui;

import android.view.KeyEvent;
import android.view.View;

class HcPopupActivity$EditorKeyListener
  implements View.OnKeyListener {
  final HcPopupActivity activity;

  HcPopupActivity$EditorKeyListener(HcPopupActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event) {
    if(event.getAction() == KeyEvent.ACTION_DOWN) {
      if (event.isAltPressed()) {
        activity.altPressed = true;
      }

      // Enter key
      if ((keyCode == KeyEvent.KEYCODE_ENTER) && 
          (((event.getFlags() & KeyEvent.FLAG_EDITOR_ACTION) != 0) || (activity.isSendKey(
              event, keyCode)))) {
        // Posts message code 100001 to the handler and consumes the key, so the editor never
        // handles this Enter itself.
        activity.handler.sendEmptyMessage(100001);
        return true;
      }
    } else {
      if (event.getAction() == KeyEvent.ACTION_UP && !event.isAltPressed()) {
        activity.altPressed = false;
      }
      
      return false;
    }
    return false;
  }
}
