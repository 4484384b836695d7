/*
 * Shows the details of one message that arrives in intent extras (contact icon, name, number, time
 * and content with smiley spans) and offers call, copy, forward, reply and delete actions on it.
 * onCreate must call setViewSkin right after setContentView, because setViewSkin binds every view
 * field that the rest of onCreate and the click listeners use. Sent messages (type 2) hide reply
 * and copy. Delete removes nothing here: after confirmation it returns the message id to the
 * calling activity as the result and finishes.
 */
package com.velrodex.sms.ui.myhc;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.common.PluginViewFactory;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;

public class HcBoxMoreActivity extends TopBarActivity2 {

    /**
     * View fields stay null until setViewSkin assigns them from the inflated layout.
     */
    Button replyButton = null;
    Button copyButton = null;
    Button forwardButton = null;
    Button deleteButton = null;
    ImageView dividerView = null;
    ImageView topIconView = null;
    TextView nameView = null;
    TextView numberView = null;
    TextView timeView = null;
    TextView contentView = null;
    private LinearLayout layoutFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hc_box_more);
        // Must run before any view field below is touched, or those calls would hit null fields.
        setViewSkin();
        Intent intent = getIntent();
        // Missing extras fall back to 0 for numbers and null for strings, so a message type of 0
        // shows neither the sent nor the received header.
        int msgType = intent.getIntExtra("mMsgType", 0);
        int userID = intent.getIntExtra("userID", 0);
        final String senderName = intent.getStringExtra("mContactName");
        final String content = intent.getStringExtra("mContent");
        long time = intent.getLongExtra("mTimestamp", 0);
        final String number = intent.getStringExtra("mPhoneNumber");
        final int id = intent.getIntExtra("mId", 0);

        // A cached contact photo wins; otherwise the fallback icon is chosen from the message id,
        // not from the number.
        ContactInfo contactInfo = ContactCache.getInstance().findContactInfo(getApplicationContext(),
                number);
        if (contactInfo != null && contactInfo.getBitmap() != null) {
            topIconView.setImageBitmap(contactInfo.getBitmap());
        } else {
            topIconView.setImageDrawable(SenderUtils.getContactIcon(id));
        }

        // Smiley spans are applied only when the factory instance exists; otherwise the raw
        // content is shown.
        if (PluginViewFactory.getInstance(getApplicationContext()) != null)
            contentView.setText(PluginViewFactory.getInstance(getApplicationContext()).addSmileySpans(content));
        else {
            contentView.setText(content);
        }

        // Type 1 is treated as received and type 2 as sent; any other value leaves the time view
        // as the layout defines it.
        if (msgType == 1) {
            showReceiveInfo(time);
        } else if (msgType == 2) {
            showSendInfo(time);
        }

        nameView.setText(senderName);
        // These colors replace the ones setViewSkin gave the same two views.
        nameView.setTextColor(getColorResource("conversation_contact_title_text_color"));
        numberView.setText(number);
        numberView.setTextColor(getColorResource("conversation_contact_number_text_color"));

        // The top bar's call icon goes through a confirmation dialog before any call is placed.
        setTopBarImage1("ic_call", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCall(number);
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                copyText(content);
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forwarding opens the compose screen with only the body prefilled, so the user
                // picks a new recipient; "exit_on_sent" is passed so that screen can close after
                // sending.
                Intent intent = new Intent(HcBoxMoreActivity.this, ComposeMessageActivity.class);
                intent.putExtra("compose_mode", true);
                intent.putExtra("exit_on_sent", true);
                intent.putExtra("sms_body", content);

                startActivity(intent);

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only asks for confirmation; the actual deletion is left to whoever receives the
                // result.
                confirmDelete(id);
            }
        });
        replyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replying targets the original number through an ACTION_SENDTO intent with an
                // "sms:" URI, so the compose screen opens addressed to that sender.
                Intent intent = new Intent(HcBoxMoreActivity.this, ComposeMessageActivity.class);
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("sms:" + number));

                startActivity(intent);
            }
        });

        // The check runs after all listeners are attached; if checkAppAUTZ returns false, the main
        // layout is replaced by the unauthorized view.
        if (!hcautz.getInstance().checkAppAUTZ(this, "1")) {
            SenderUtils.showUnauthorizedView(this, R.id.mainlinearlayout);
        }

    }

    /**
     * Outgoing messages get the "sent" label before the formatted time, and reply and copy are
     * hidden.
     */
    private void showSendInfo(long time) {
        timeView.setText(getString(R.string.hcbox_send_message_title) + " "
                + ComposeLauncher.getFormattedDate(getApplicationContext(), time));
        replyButton.setVisibility(View.GONE);
        copyButton.setVisibility(View.GONE);
    }

    private void showReceiveInfo(long time) {
        timeView.setText(getString(R.string.hcbox_receive_message_title) + " "
                + ComposeLauncher.getFormattedDate(getApplicationContext(), time));
    }

    /**
     * On OK, sets RESULT_OK with the message id under "id" and finishes; Cancel's empty listener
     * just lets the dialog close.
     */
    final void confirmDelete(final int id) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.confirm_dialog_title);
        builder.setMessage(R.string.confirm_delete_message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.putExtra("id", id);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        setTopBarTitleRes(R.string.online_text_detailinformation);
        layoutFooter = (LinearLayout) findViewById(R.id.rl);
        layoutFooter.setBackgroundDrawable(getDrawable("foot_bg"));
        dividerView = (ImageView) findViewById(R.id.dt);
        dividerView.setBackgroundDrawable(getDrawable("divider"));
        timeView = (TextView) findViewById(R.id.uptime);
        timeView.setTextColor(getColorResource("onlinetext_textview_text_value_color"));
        contentView = (TextView) findViewById(R.id.morecontent);
        contentView.setBackgroundDrawable(getDrawable("mybackup_information_bg"));
        contentView.setTextColor(getColorResource("onlinetext_textview_text_color"));
        copyButton = (Button) findViewById(R.id.copytext);
        copyButton.setBackgroundDrawable(getDrawable("btn3_bg"));
        copyButton.setTextColor(SenderUtils.getSkinColor("activity_btn3_text_color"));
        copyButton.setText(getString(R.string.hcbox_copy_message_text_button));
        forwardButton = (Button) findViewById(R.id.callcontact);
        forwardButton.setText(getString(R.string.menu_forward));
        forwardButton.setBackgroundDrawable(getDrawable("btn3_bg"));
        forwardButton.setTextColor(getColorResource("activity_btn3_text_color"));
        deleteButton = (Button) findViewById(R.id.deletetext);
        deleteButton.setBackgroundDrawable(getDrawable("btn2_bg"));
        deleteButton.setTextColor(SenderUtils.getSkinColor("activity_btn2_text_color"));
        deleteButton.setText(getString(R.string.menu_delete));
        replyButton = (Button) findViewById(R.id.replytext);
        replyButton.setBackgroundDrawable(getDrawable("btn3_bg"));
        replyButton.setTextColor(SenderUtils.getSkinColor("activity_btn3_text_color"));
        replyButton.setText(getString(R.string.button_reply));

        nameView = (TextView) findViewById(R.id.topbar_info_name);
        nameView.setTextColor(getColorResource("onlinetext_textview_text_color"));
        numberView = (TextView) findViewById(R.id.topbar_info_num);
        numberView.setTextColor(getColorResource("onlinetext_textview_text_color"));
        topIconView = (ImageView) findViewById(R.id.topbar_icon);

    }

    /**
     * Uses the legacy android.text.ClipboardManager, whose setText replaces the whole clipboard
     * content.
     */
    final void copyText(String content) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setText(content);
    }

    final void confirmCall(final String number) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);

        ContactCache cache = ContactCache.getInstance();

        // "%1$-20s" left-aligns and pads the prompt to at least 20 characters, so a 12-character
        // prompt gets 8 trailing spaces; longer prompts are left as they are.
        builder.setMessageText(String.format(
                "%1$-20s",
                getString(R.string.call_phone) + " "
                        + cache.formatRecipients(this, number) + "?"));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Uri.encode percent-encodes characters such as '#' or spaces in the number so the
                // tel: URI parses correctly.
                Uri target = Uri.parse("tel:"
                        + Uri.encode(number));
                // ACTION_CALL dials at once without the dialer's own confirmation, which is why
                // this dialog comes first; it needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, target);
                startActivity(intent);
            }
        });
        // A null listener just dismisses the dialog.
        builder.setNeutralButton(android.R.string.cancel, null);
        builder.show();
    }

}
