/*
 * Animates a frame stream decoded by AudioFrameSource. The constructor reads the stream and starts
 * a background thread that, until stop is called, requests a redraw and then sleeps for the
 * current delay. Each onDraw paints the current frame with a 10-pixel margin, then fetches the
 * next bitmap and its delay. The view measures itself to the frame size plus that margin on every
 * side.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.velrodex.common.AppLogger;
import com.velrodex.media.frames.AudioFrameSource;

import java.io.InputStream;

public class GIFView extends View implements Runnable
{

  private AudioFrameSource decoder;

  private Bitmap currentFrame;

  private int frameIndex;

  private int frameCount;

  /**
   * Sleep time in milliseconds for the run loop. It starts at 1000 until the first draw reads a
   * frame delay.
   */
  private int delay = 1000;

  Thread animThread = null;

  /**
   * Checked once per loop, so the thread ends within one delay after stop.
   */
  private boolean stopped = false;

  int measuredWidth;

  
  private int backgroundColor;
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    if (currentFrame != null)
    {
      Rect dest=new Rect(10,10,currentFrame.getWidth()+10,currentFrame.getHeight()+10);
      canvas.drawBitmap(currentFrame, null, dest, new Paint());
    }
    // Advancing here ties the frame rate to redraws: the bitmap fetched now is drawn on the next
    // pass, after the run loop's sleep.
    currentFrame = decoder.nextBitmap();
    delay = this.decoder.getDelay(this.decoder.getCurrentFrameIndex());
  }

  public GIFView(Context context, InputStream gif)
  {
    this(context, gif, Color.BLACK);
  }

  public GIFView(Context context, InputStream gif, int backgroundColor)
  {
    super(context);
    this.backgroundColor=backgroundColor;
    decoder = new AudioFrameSource();
    this.decoder.setBackgroundColor(backgroundColor);
    this.decoder.read(gif);
    frameIndex = 0;
    frameCount = decoder.getFrameCount();
    currentFrame = decoder.getFrame(0);
    animThread = new Thread(this);
    animThread.start();
  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
     
    if (currentFrame != null)
    {
       // A 10-pixel margin on each side, matching the offset used in onDraw.
       setMeasuredDimension(currentFrame.getWidth() + 20, currentFrame
          .getHeight() + 20);
    }
    else
    {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  public GIFView(Context context, InputStream gif, View view)
  {
    this(context, gif);
    measuredWidth = view.getMeasuredWidth();
  }

  /**
   * Changes only the decoder's color. backgroundColor keeps the constructor's value, and setSource
   * applies that value to the next stream.
   */
  public void setBackGroundColor(int color){
      if (decoder!=null){
          AppLogger.logMessage("bmb","backgroundColor："+color);
          decoder.setBackgroundColor(color);
      }

  }

  public void setSource(InputStream gif){

      if (decoder!=null){
          decoder=new AudioFrameSource();
      }
      this.decoder.setBackgroundColor(this.backgroundColor);
      this.decoder.read(gif);
      frameIndex = 0;
      frameCount = decoder.getFrameCount();
      currentFrame = decoder.getFrame(0);
      // A thread is started only when none is alive, so replacing the source keeps a single
      // animation loop.
      if (animThread == null || !animThread.isAlive())
      {
        animThread = new Thread(this);
        animThread.start();
      }



  }

  public void run()
  {
    while (true)
    {
      try
      {
        if (stopped)
          break;
        // postInvalidate is used because this runs off the UI thread; onDraw then advances the
        // frame.
        postInvalidate();
        Thread.sleep(delay);
      }
      catch (Exception e)
      {
        // Any exception, including an interrupted sleep, is printed and the loop goes on; only the
        // stopped flag ends it.
        e.printStackTrace();
      }
    }
  }

  /**
   * Frees the current bitmap and the decoder. The thread sees the flag after its current sleep.
   */
  public void stop(){
    this.stopped=true;
    animThread = null;
    if (currentFrame!=null&&!currentFrame.isRecycled()){
      currentFrame.recycle();
      currentFrame=null;
    }
    if (this.decoder!=null){
      this.decoder.release();
    }

  }



}
