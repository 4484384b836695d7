/*
 * An ImageView that carries the metadata of one online gallery thumbnail: its pixel size, id,
 * paths, uploader name, modification stamp, a mark, its grid position and a checked flag. setData
 * writes the metadata in a single call and the getters return it unchanged. getBitmap2 takes back
 * the displayed bitmap when the current drawable is a BitmapDrawable. The bodies of init and
 * onClick contain no statements.
 */
package com.velrodex.sms.ui.myhc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

class GalleryItemView extends ImageView implements View.OnClickListener
{
	final HcGalleryOnlineActivity activity;

    private String id;
    private String path;
    private String fileSaveName;
    private String thumbPath;
    private String userName;
    private String lastModified;

    private int position;

    private int imageWidth;
    private int imageHeight;
    /**
     * Written only by setData and read through getMark; this class never interprets the value.
     */
    private int mark;

    private boolean checked = false;
    Context context;

    public GalleryItemView(HcGalleryOnlineActivity ctx, Context context)
    {
        super(context);
        activity = ctx;
        this.context = context;
        init();
    }

    public int getMark()
    {
        return mark;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    private void init()
    {
    }

    public void onClick(View v)
    {
    }

    /**
     * Returns null when no drawable is set or when the drawable is of another kind, such as a
     * colour drawable, since only a BitmapDrawable exposes a bitmap.
     */
    public Bitmap getBitmap2()
    {
    	
        Bitmap bitmap = null;
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable)
        {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        return bitmap;
    }

    public String getItemId()
    {
        return id;
    }

    public String getPath()
    {
        return path;
    }

    public String getFileSaveName()
    {
        return fileSaveName;
    }

    public String getThumbPath()
    {
        return thumbPath;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getLastModified()
    {
        return lastModified;
    }

    public int getImageWidth()
    {
        return imageWidth;
    }

    public int getImageHeight()
    {
        return imageHeight;
    }

	/**
	 * All nine metadata fields are replaced together; position and checked are not touched here
	 * and keep their earlier values.
	 */
	public void setData(int imageWidth, int imageHeight, String id, String path,
			String fileSaveName, String thumbPath, String userName,
			String lastModified, int mark)
	{
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.id = id;
        this.path = path;
        this.fileSaveName = fileSaveName;
        this.thumbPath = thumbPath;
        this.userName = userName;
        this.lastModified = lastModified;
        this.mark = mark;
    }

    public void setChecked(boolean flag)
    {
        checked = flag;
    }

    public boolean isChecked()
    {
        return checked;
    }

}
