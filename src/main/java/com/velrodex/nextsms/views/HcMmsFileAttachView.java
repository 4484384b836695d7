/*
 * Shows the name and size of a file attached to an MMS, wires its remove and replace buttons, and
 * builds link text from a string template. The inflated layout has to supply file_content and both
 * button ids. onFinishInflate finds the text view, so setMmsFileDetail works only after inflation.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.HttpHelper;

public class HcMmsFileAttachView extends LinearLayout {
    private String fileName;
    private String fileSize;
    private String downloadLink;
    private String downloadCode;
    private TextView fileContentView;

    public HcMmsFileAttachView(Context context) {
        super(context);
    }

    public HcMmsFileAttachView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every "%s" in the template becomes the download URL and every "%d" becomes the code, by
     * plain text replacement. Because "%s" is replaced first, a "%d" inside the link would also be
     * replaced. A null downloadCode makes replace throw NullPointerException. For example, "%s
     * code %d" with link "ab" and code "42" gives "<downloadBaseUrl>/files?link=ab code 42".
     */
    public String getAttachText() {
        return getContext()
                .getString(R.string.mmsattach_template)
                .replace("%s", new StringBuilder()
                        .append(HttpHelper.downloadBaseUrl)
                        .append("/files?link=")
                        .append(this.downloadLink)
                        .toString()).replace("%d", this.downloadCode);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.fileContentView = ((TextView) findViewById(R.id.file_content));
    }

    /**
     * The single setters store a field without refreshing the shown text; only setMmsFileDetail
     * updates it.
     */
    public void setDownloadCode(String downloadCode) {
        this.downloadCode = downloadCode;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setMmsFileDetail(String fileName, String fileSize,
            String downloadLink, String downloadCode) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.downloadLink = downloadLink;
        this.downloadCode = downloadCode;

        // For a file "a.jpg" the text reads "file name:a.jpg", a line break, then "size:" followed
        // by the size string as SenderUtils.formatSize renders it.
        String content = new StringBuilder().append("file name:")
                .append(this.fileName).append("\n").append("size:")
                .append(SenderUtils.formatSize(this.fileSize)).toString();

        this.fileContentView.setText(content);
    }

    /**
     * The button is looked up on each call, so it has to be present in the inflated layout.
     */
    public void setRemoveBtnOnClickListener(View.OnClickListener listener) {
        ((Button) findViewById(R.id.remove_file_button))
                .setOnClickListener(listener);
    }

    public void setReplaceBtnOnClickListener(View.OnClickListener listener) {
        ((Button) findViewById(R.id.replace_file_button))
                .setOnClickListener(listener);
    }
}
