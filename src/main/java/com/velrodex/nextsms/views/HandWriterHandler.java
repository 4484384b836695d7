/*
 * Handles blink ticks for the hand-writer view on the given Looper. An odd what erases the cursor
 * line and an even what draws the cursor, so what 3 erases and what 4 draws.
 */
package com.velrodex.nextsms.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class HandWriterHandler extends Handler {
  public HandWriterHandler(HandWriterView view,Looper loop) {
	    super(loop);
	    this.handWriterView = view;
	  }
	  
	  @Override
	  public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    if (msg.what % 2 == 1) {
	      this.handWriterView.eraseCursorLine();
	    }else{
	      this.handWriterView.drawCursor();
	    } 
	  }
	  
	  final HandWriterView handWriterView;
  
}
