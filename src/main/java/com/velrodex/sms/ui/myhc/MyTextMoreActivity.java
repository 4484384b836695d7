/*
 * Shows one saved text template with its save time and lets the user send, copy to quick texts,
 * delete or return it. onCreate reads content, addTime, mid and mMode from the starting intent,
 * builds the views through setViewSkin, and in MODE_SELECT hides copy, delete and the top-bar send
 * icon in favour of a send button. Deleting goes through confirmDelete, which starts a
 * MyTextMoreTask. Selecting goes through returnSelected, which hands the text back to the list
 * screen with result code 3. Copying opens an editable dialog that stores the text with
 * SenderUtils.addQuickTextIfAbsent.
 */
package com.velrodex.sms.ui.myhc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.PluginViewFactory;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.AreaData;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.util.StringUtils2;

public class MyTextMoreActivity extends TopBarActivity2 {
    /**
     * Same values as MyTextMainActivity's mode constants; the mode arrives here as the "mMode"
     * extra.
     */
    public static int MODE_NORMAL = 1;
    public static int MODE_SELECT = 2;
    ImageView divider;
    LoadingDialog progressDialog;
    Button copyButton;
    Button shareButton;
    Button deleteButton;
    Button sendButton;

    TextView timeView;
    TextView contentView;
    MyTextMoreTask deleteTask;
    /**
     * Id of the template shown, from the "mid" extra; 0 when that extra is missing.
     */
    int messageId;

    private LinearLayout footer;

    private int mode = MODE_SELECT;

    /**
     * RESULT_DELETED, RESULT_EMPTY and RESULT_SELECTED share the values 0, 2 and 3 with the list
     * screen, which branches on them after request code 1.
     */
    int STATUS_OK = 0;
    int RESULT_DELETED = 0;
    int RESULT_EDITED = 1;
    int RESULT_EMPTY = 2;
    private int RESULT_SELECTED = 3;
    private int RESULT_CANCELED = 4;
    private int STATUS_PENDING = 1;
    int STATUS_EXISTS = 3;
    private int STATUS_UNKNOWN = 99;

    /* package */ String emptyText = "";
    private AreaData queryParams = new AreaData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hc_mymessage_more);
        // Must run before the mode check below, because setViewSkin is where the button and text
        // fields are looked up; until then they are null.
        setViewSkin();


        final Intent intent = getIntent();

        // Missing extras fall back to MODE_NORMAL, a time of 0 and an id of 0.
        mode = intent.getIntExtra("mMode", MODE_NORMAL);
        final String content = intent.getStringExtra("content");
        long time = intent.getLongExtra("addTime", 0);
        messageId = intent.getIntExtra("mid", 0);

        // The top-bar icon opens the compose screen filled with this text and asks it to close
        // after sending; this path sets no result for the list screen.
        setTopBarImage1("ic_scrawl_send", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyTextMoreActivity.this, ComposeMessageActivity.class);
                i.putExtra("compose_mode", true);
                i.putExtra("exit_on_sent", true);
                i.putExtra("sms_body", content);
                startActivity(i);
            }
        });

        // In select mode the text can only be picked, so copy, delete and the top-bar icon are
        // hidden and the send button is shown; the share button stays as it is.
        if (mode == MODE_SELECT) {
            copyButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            setTopBarImage1Visibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }

        // When a plugin view factory exists, smiley codes in the text are rendered as image spans;
        // otherwise the raw text is shown.
        if (PluginViewFactory.getInstance(getApplicationContext()) != null) {
            contentView.setText(PluginViewFactory.getInstance(getApplicationContext()).addSmileySpans(content));
        } else {
            contentView.setText(content);
        }
        // The time is formatted by ComposeLauncher.getFormattedDate and prefixed with a label
        // string.
        timeView.setText(getString(R.string.confirm_save_button_title) + " " + ComposeLauncher.getFormattedDate(getApplicationContext(), time));

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddQuickTextDialog(content);

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelected(content);
            }
        });

        if (!hcautz.getInstance().checkAppAUTZ(this, "1")) {
            SenderUtils.showInMobiBanner(this, R.id.mainlinearlayout);
        }

    }

    /**
     * Nothing happens until the user confirms. OK shows a progress dialog and starts a
     * MyTextMoreTask with DELETE_MYTEXT, and Cancel just closes the dialog. progressDialog is kept
     * in a field rather than a local, so code outside this listener can reach it.
     */
    final void confirmDelete() {

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.confirm_dialog_title);
        builder.setMessage(R.string.confirm_delete_message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                progressDialog = SenderUtils.showMessageDialog(MyTextMoreActivity.this, getApplicationContext().getString(R.string.delete_quicktext_online_title), getApplicationContext().getString(R.string.conversation_list_deleting));

                // A new task is built for each confirmation, since an AsyncTask instance can be
                // executed only once.
                deleteTask = new MyTextMoreTask(MyTextMoreActivity.this);
                deleteTask.execute(new MyTextMoreOperation[]{MyTextMoreOperation.DELETE_MYTEXT});
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();

    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();

        setTopBarTitleRes(R.string.online_text_detailinformation);

        footer = (LinearLayout) findViewById(R.id.rl);
        // Each view below is looked up and styled from named skin resources, and the code in
        // onCreate depends on these lookups having run.
        footer.setBackgroundDrawable(getDrawable("foot_bg"));

        divider = (ImageView) findViewById(R.id.dt);
        divider.setBackgroundDrawable(getDrawable("divider"));

        timeView = (TextView) findViewById(R.id.uptime);
        timeView.setTextColor(getSkinColor("onlinetext_textview_text_value_color"));

        contentView = (TextView) findViewById(R.id.morecontent);
        contentView.setBackgroundDrawable(getDrawable("mybackup_information_bg"));
        contentView.setTextColor(getSkinColor("onlinetext_textview_text_color"));

        copyButton = (Button) findViewById(R.id.copytext);
        copyButton.setBackgroundDrawable(getDrawable("btn3_bg"));
        copyButton.setTextColor(SenderUtils.getColorByName("activity_btn3_text_color"));
        copyButton.setText(getString(R.string.menu_add_to_quickText));

        shareButton = (Button) findViewById(R.id.callcontact);
        shareButton.setText(getString(R.string.share_btn_title));
        shareButton.setBackgroundDrawable(getDrawable("btn3_bg"));
        shareButton.setTextColor(getSkinColor("activity_btn3_text_color"));

        deleteButton = (Button) findViewById(R.id.deletetext);
        deleteButton.setBackgroundDrawable(getDrawable("btn2_bg"));
        deleteButton.setTextColor(SenderUtils.getColorByName("activity_btn2_text_color"));
        deleteButton.setText(getString(R.string.menu_delete));

        sendButton = (Button) findViewById(R.id.select);
        sendButton.setBackgroundDrawable(getDrawable("btn3_bg"));
        sendButton.setTextColor(SenderUtils.getColorByName("activity_btn3_text_color"));
        sendButton.setText(getString(R.string.send));
    }

    final void showAddQuickTextDialog(String content) {
        // When StringUtils2.isEmpty reports the content as empty, no dialog is shown.
        if (!StringUtils2.isEmpty(content)) {
            LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = factory.inflate(R.layout.custom_dialog, null);
            final View view = dialogView.findViewById(R.id.edEdit);
            final View title = dialogView.findViewById(R.id.tvTitle);

            AlertDialogBuilder builder = new AlertDialogBuilder(
                    this);
            builder.setTitle((R.string.confirm));
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setCancelable(true);

            builder.setView(dialogView);

            // The text field is filled in but stays editable, so the stored quick text is whatever
            // the field holds when Yes is pressed, which may differ from the original content.
            if (view != null) {
                ((EditText) view).setText(content);
            }

            if (title != null) {
                ((TextView) title)
                        .setText(getString(R.string.quick_text_confirm));
            }

            builder.setCancelable(true);
            builder.setPositiveButton(R.string.word_yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Return values: -1 shows a failure toast. 1 means the text already existed
                    // and 0 means it was added; both also call onQuickTextAdded(2). Any other
                    // value only calls onQuickTextAdded.
                    int result = SenderUtils.addQuickTextIfAbsent(
                            MyTextMoreActivity.this, ((EditText) view)
                                    .getText().toString());
                    if (result == -1) {
                        Toast.makeText(MyTextMoreActivity.this,
                                getString(R.string.send_report_status_fail),
                                Toast.LENGTH_LONG).show();
                    } else {
                        onQuickTextAdded(2);
                        
                        if (result == 1) {
                            Toast.makeText(
                                            MyTextMoreActivity.this,
                                            getString(R.string.quick_text_existed),
                                            Toast.LENGTH_LONG).show();
                        } else if (result == 0) {
                            Toast.makeText(
                                            MyTextMoreActivity.this,
                                            getString(R.string.quick_text_added),
                                            Toast.LENGTH_LONG).show();
                        }

                    }

                }
            });
            // No needs no listener; pressing it just closes the dialog.
            builder.setNegativeButton(R.string.word_no, null);
            builder.show();
        }
    }

    final void onQuickTextAdded(int status) {
        

    }

    /**
     * Closing the error dialog with OK also closes this screen.
     */
    final void showErrorDialog(String error) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setIcon(R.drawable.ic_sms_error);
        builder.setTitle(R.string.unknown_error_dialog_title);
        builder.setMessageText(error);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MyTextMoreActivity.this.finish();
                    }
                });
        builder.show();
    }

    /**
     * Result code 3 matches the list screen's RESULT_SELECTED, which reads "selected_content" and
     * forwards it to its own caller; setResult has to come before finish for the result to be
     * delivered.
     */
    final void returnSelected(String content) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("selected_content", content);
        setResult(RESULT_SELECTED, resultIntent);
        finish();
    }


}
