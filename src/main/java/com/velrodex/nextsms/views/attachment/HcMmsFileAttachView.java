/*
 * Shows a file sent as a download link instead of inline content: setMmsFileDetail stores name,
 * size, link and code and writes the name and formatted size into the text view, and
 * buildDownloadMessage turns the stored link and code into message text. The remove and replace
 * buttons get their skin images and click listeners only when their setters are called.
 */
package com.velrodex.nextsms.views.attachment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.HttpHelper;

public class HcMmsFileAttachView extends LinearLayout {

	private TextView contentView;
	private String downloadCode;
	private String downloadLink;
	private String fileSize;
	private String fileName;

	public HcMmsFileAttachView(Context context) {
		this(context, null);

	}

	public HcMmsFileAttachView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.mmsfile_attachment_view,
				this);
		contentView = (TextView) findViewById(R.id.file_content);

		setBackgroundDrawable(SenderUtils.getSkinDrawable( "stab_bg"));
	}

	/*
	 * remove button click listener
	 */
	public void setRemoveBtnOnClickListener(OnClickListener l) {
		ImageView deleteBtn = (ImageView) findViewById(R.id.remove_file_button);
		deleteBtn.setImageDrawable(SenderUtils.getSkinDrawable( "ic_slideshow_delete"));
		deleteBtn.setOnClickListener(l);
	}

	/*
	 * replace button click listener
	 */
	public void setReplaceBtnOnClickListener(OnClickListener l) {
		ImageView replaceBtn = (ImageView) findViewById(R.id.replace_file_button);
		replaceBtn.setImageDrawable(SenderUtils.getSkinDrawable( "ic_slide_replace"));
		replaceBtn.setOnClickListener(l);
	}

	/**
	 * The single setters only store a value; the text on screen changes only through
	 * setMmsFileDetail.
	 */
	public void setFileName(String name) {
		fileName = name;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;

	}

	public void setDownloadLink(String link) {
		this.downloadLink = link;
	}

	public void setDownloadCode(String code) {
		this.downloadCode = code;
	}
	
	public void setMmsFileDetail(String fileName,String fileSize,String link,String code){
		this.fileName=fileName;
		this.fileSize=fileSize;
		this.downloadLink=link;
		this.downloadCode=code;
		contentView.setText("file name:"+fileName+"\n"+"size:"+SenderUtils.formatFileSize( fileSize));
	}
	
	public String buildDownloadMessage(){
		// Fills the mmsattach_template string: every "%s" becomes the download base address plus
		// the files path carrying the link as a query value, and every "%d" becomes the download
		// code, by plain text replacement rather than formatting.
		return this.getContext().getString(R.string.mmsattach_template).replace("%s", HttpHelper.downloadBaseUrl+"/files?link="+this.downloadLink).replace("%d", downloadCode);
	}
	

}
