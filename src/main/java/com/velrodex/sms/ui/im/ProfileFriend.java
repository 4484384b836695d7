/*
 * Shows the profile card for one IM contact and offers the actions that fit the relationship:
 * chat, block or unblock, delete, accept or decline a request, or add as a friend. onCreate reads
 * the mode, jid and optional SearchCache from the intent, and loadProfile fills the header and the
 * phone, email and id rows from either RosterCache (mode 1) or the passed SearchCache (mode 2).
 * loadProfile then picks a button set through bindButtons. The refresh action, onNewIntent and a
 * broadcast receiver all rewrite the shared personMode, jid and userInfo fields and call
 * loadProfile or refreshButtons again. The receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package com.velrodex.sms.ui.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodex.common.RequestTaskManager;
import com.velrodex.common.TaskCallback;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.RosterContact;
import com.velrodex.im.util.SearchCache;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.HcMyInfoView;
import com.velrodex.nextsms.views.HcSexImage;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.ImageLoader;
import com.velrodex.widget.ToastHelper;
import com.velrodex.xmpp.BlockContactEvent;
import com.velrodex.xmpp.util.XMPPStringUtils;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;

/**
 * Profile screen whose state lives in personMode, jid and userInfo; every reload path reads these
 * three fields.
 */
public class ProfileFriend extends  TopBarActivity2 {
    Context mContext;
    /**
     * 1 means the contact comes from the local roster cache, and 2 means a search result carried
     * in userInfo; other values make loadProfile show an error and finish.
     */
    int personMode =  1;
    /**
     * Used only in mode 2. The refresh task also replaces it with data fetched from the server,
     * and its type drives the add-friend buttons.
     */
    SearchCache userInfo =  null;
    /**
     * loadProfile overwrites this from its argument (mode 1) or from userInfo's keyword (mode 2),
     * so receivers and listeners always act on the jid last shown.
     */
    String jid =  null;
    private LinearLayout infoFrame;
    private RelativeLayout bkgLayout;
    private Button loginButton;
    private HcSexImage headImage;
    private TextView nameText;
    private TextView ageText;
    private TextView signText;

    private HcMyInfoView phoneInfo;
    private HcMyInfoView emailInfo;
    private HcMyInfoView idInfo;

    private LinearLayout buttonLayout;
    private Button blockButton;
    private Button chatButton;
    private Button deleteButton;
    /**
     * Captured in onCreate before setViewSkin replaces the button backgrounds, so the original
     * left padding can be put back on all four sides.
     */
    private int buttonPadding;
    private TextView tipsText;
    /**
     * Kept so onDestroy can unregister the same instance.
     */
    private BroadcastReceiver presenceReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_friend);

        mContext = this;
        // Defaults to 1 here, while onNewIntent defaults to 0, which ends in the error path.
        personMode = getIntent().getIntExtra("key_personmode", 1);
        jid = getIntent().getStringExtra("key_personjid");
        userInfo = getIntent().getParcelableExtra("key_userinfo");

        infoFrame = (LinearLayout) findViewById(R.id.profile_info_frame);
        bkgLayout = (RelativeLayout) findViewById(R.id.profile_bkg);
        loginButton = (Button) findViewById(R.id.profile_btn_login);
        headImage = (HcSexImage) findViewById(R.id.profile_head);
        nameText = (TextView) findViewById(R.id.profile_txt_name);
        ageText = (TextView) findViewById(R.id.profile_txt_age);
        signText = (TextView) findViewById(R.id.profile_txt_sign);
        tipsText = (TextView) findViewById(R.id.profile_txt_tips);

        buttonLayout = (LinearLayout) findViewById(R.id.profile_lin_button);

        blockButton = (Button) findViewById(R.id.profile_lin_button_block);
        chatButton = (Button) findViewById(R.id.profile_lin_button_chat);
        deleteButton = (Button) findViewById(R.id.profile_lin_button_delete);
        // Read here because setViewSkin runs later and changes the backgrounds; a background
        // drawable with its own padding would otherwise replace this value.
        buttonPadding = blockButton.getPaddingLeft();

        // Refresh button: reloads the contact from the server in the background and redraws the
        // card only when the fetch succeeds.
        setTopBarImage1("ic_refresh", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestTaskManager.getInstance().executeTaskNoCancel(ProfileFriend.this, new TaskCallback<Integer>() {
                    @Override
                    public Integer doInBackground(Object... params) {
                        // Mode 1 asks ImDataHelper to fetch the roster entry and store it, and
                        // loadProfile later reads it back from RosterCache. The task returns 1 on
                        // success and 0 on failure.
                        if (personMode == 1) {
                            if (ImDataHelper.fetchAndSaveRoster(mContext, jid)) {
                                return 1;
                            } else {
                                return 0;
                            }
                        } else if (personMode == 2) {
                            try {
                                // Mode 2 fetches the profile by the jid with its domain stripped
                                // and maps the JSON into a new SearchCache.
                                JSONObject item = ImDataHelper.fetchProfileByJid(mContext,
                                        ImDataHelper.stripDomain(jid));
                                if (item == null) {
                                    return 0;
                                } else {
                                    SearchCache info = new SearchCache();
                                    info.setKeyword(jid);
                                    info.setTitle(item.getString("nickname"));
                                    info.setSubtitle(item.getString("signature"));
                                    info.setExtra(item.getString("avatar"));
                                    // The field mapping here matches what loadProfile reads back:
                                    // getJid holds the bound phone and getAvatarUrl holds the
                                    // email, both still in their stored form.
                                    info.setJid(item.getString("bindPhoneNumber"));
                                    info.setAvatarUrl(item.getString("email"));
                                    info.setCount(item.getInt("allowQuery"));

                                    String sub = item.getString("sub");
                                    String ask = item.getString("ask");

                                    // sub and ask become the relationship type; bindAddButtons
                                    // treats 0 as not yet added and a positive value as waiting
                                    // for approval.
                                    info.setTypeFromCodes(sub, ask);
                                    // Assigned from the background thread; onPostExecute then
                                    // passes it to loadProfile.
                                    userInfo = info;
                                    return 1;
                                }

                            } catch (Exception e) {
                                // Any missing JSON key throws, so a partial profile counts as a
                                // failed refresh and the old card stays.
                                return 0;
                            }
                        }

                        return 0;
                    }

                    @Override
                    public void onPostExecute(Integer result) {
                        // Only a result of 1 redraws; 0 leaves the screen unchanged with no
                        // message.
                        if (result > 0) {
                            loadProfile(personMode, jid, userInfo);
                        }
                    }
                }, new Object[0]);
            }
        });

        // loadProfile runs before setViewSkin, so buttons are bound and texts set before the skin
        // colours and padding are applied.
        loadProfile(personMode, jid, userInfo);
        setViewSkin();
        setTopBarTitleRes(R.string.key_personinfo);
        registerPresenceReceiver();

    }


    /**
     * Button set for an existing roster contact. A contact whose state is 0 is redirected to the
     * request buttons instead.
     */
    private void bindRosterButtons() {
        RosterContact contact = RosterCache.getInstance().getContact(jid);
        if (contact != null && contact.getState() == 0) {
            bindRequestButtons();
        } else {


            chatButton.setText(getString(R.string.send_message_via_velrodex_hint));
            deleteButton.setText(getString(R.string.menu_delete_roster));

            // isRosterMember decides the blocked branch here. A contact missing from the cache
            // counts as not blocked and still gets chat and delete actions.
            boolean isblocked;
            if (contact == null) {
                isblocked = false;
            } else {
                isblocked = RosterCache.getInstance().getContact(jid).isRosterMember();
            }
            // When blocked, chat is hidden and the block button sends "allow"; otherwise it sends
            // "deny". Both go through checkSendPermissions with the jid.
            if (isblocked) {
                chatButton.setVisibility(View.GONE);
                blockButton.setText(getString(R.string.unblock));
                blockButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestTaskManager.getInstance().checkSendPermissions(
                                mContext, jid, BlockContactEvent.Item.BlockAction.allow.toString());
                    }
                });
            } else {
                chatButton.setVisibility(View.VISIBLE);
                blockButton.setText(getString(R.string.block));
                blockButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestTaskManager.getInstance().checkSendPermissions(
                                mContext, jid, BlockContactEvent.Item.BlockAction.deny.toString());
                    }
                });
            }


            // Delete asks for confirmation first; only the positive button starts the request,
            // with an empty third argument.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfirmDialog(R.string.menu_delete_roster, R.string.dialog_msg_deleteroster, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RequestTaskManager.getInstance().checkCameraPermissions(
                                    mContext, jid, "");
                        }
                    });

                }
            });

            chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example trace: jump is 2, so startChat puts imThreadId as thread_id and jid
                    // as address; -1 and null skip the search extras.
                    long threadId = ImDataHelper.getThreadId(mContext, jid);
                    startChat(1, 2, 0L, threadId, null, jid, -1, null);
                }
            });
        }
    }

    /**
     * Button set for a pending friend request: block becomes "agree", chat becomes "decline" and
     * delete toggles block state. The agree and decline actions use the packet id from the current
     * intent.
     */
    private void bindRequestButtons() {


        RosterContact f = RosterCache.getInstance().getContact(jid);

        // Without a cached contact there is nothing to answer, so the screen closes. Callers
        // continue after this returns, so loadProfile may still try to fill the card and then show
        // its own error.
        if (f == null) {
            finish();
            return;
        }
        blockButton.setText(getString(R.string.button_agree));
        chatButton.setText(getString(R.string.button_deline));

        // A contact for which isRosterMember is true only gets the unblock action; agree and
        // decline are hidden but keep their listeners below.
        if (f.isRosterMember()) {
            blockButton.setVisibility(View.GONE);
            chatButton.setVisibility(View.GONE);
            deleteButton.setText(getString(R.string.unblock));
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestTaskManager.getInstance().checkSendPermissions(
                            mContext, jid, BlockContactEvent.Item.BlockAction.allow.toString());
                }
            });
        } else {
            blockButton.setVisibility(View.VISIBLE);
            chatButton.setVisibility(View.VISIBLE);
            deleteButton.setText(getString(R.string.block));
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestTaskManager.getInstance().checkSendPermissions(
                            mContext, jid, BlockContactEvent.Item.BlockAction.deny.toString());
                }
            });
        }

        // These listeners are set in both branches above, so they exist even when the buttons are
        // hidden.
        blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //同意
                RequestTaskManager.getInstance()
                        .checkContactPermissions(mContext, getIntent().getStringExtra("com.velrodex.packetid"), jid);
            }
        });
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拒绝
                RequestTaskManager.getInstance()
                        .checkAllPermissions(mContext, getIntent().getStringExtra("com.velrodex.packetid"), jid);

            }
        });
    }

    /**
     * Button set for a stranger from search: one "add friend" button, with tips and delete used
     * only while a request is pending.
     */
    private void bindAddButtons() {
        chatButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        blockButton.setText(getString(R.string.key_addfriend));
        // With no userInfo the button keeps its label but gets no new listener, so any listener
        // from an earlier binding remains.
        if (userInfo == null) {
            return;
        }
        int type = userInfo.getType();
        // Type 0 means not added yet, so a click sends the add request. A negative type only gets
        // the hidden buttons and label above.
        if (type == 0) {
            blockButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RequestTaskManager.getInstance().checkPhonePermissions(mContext, jid, "");
                }
            });

        } else if (type > 0) {
            // A positive type means a request was already sent: the tip is shown and a click only
            // repeats it as a toast.
            tipsText.setText(getString(R.string.waiting_agree));
            blockButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ToastHelper.showFailRes(mContext, R.string.waiting_agree);
                }
            });
            // Delete is shown again here, but this method sets no listener on it, so it keeps
            // whatever an earlier binding attached.
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setText(getString("menu_delete_roster"));
        }

    }

    /**
     * Dispatches on button mode, not person mode: 0 roster, 1 request, 2 add; any other value
     * binds nothing.
     */
    public void bindButtons(int personalMode) {
        if (personalMode == 0) {
            bindRosterButtons();
        } else if (personalMode == 1) {
            bindRequestButtons();
        } else if (personalMode == 2) {
            bindAddButtons();
        }
    }


    /**
     * Yes/no dialog; the negative button has no listener, so it only closes the dialog, as does
     * cancelling.
     */
    final void showConfirmDialog(int titleRes, int messageRes, DialogInterface.OnClickListener confirm) {

        AlertDialogBuilder builder = new AlertDialogBuilder(mContext);
        builder.setTitle(titleRes);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, confirm);
        builder.setNegativeButton(R.string.no, null);
        builder.setMessage(messageRes);
        builder.show();
    }


    /**
     * Builds the extras for ComposeMessageActivity. jump 1 selects the stock thread id and
     * address; any other value selects the IM thread id and jid.
     */
    private void startChat(int callType, int jump, long id, long imThreadId, String stockAddress, String jid, long searchMessageId, String searchMessageType) {

        Intent intent = new Intent(mContext, ComposeMessageActivity.class);
        intent.putExtra("thread_type", callType);
        intent.putExtra("thread_id", jump == 1 ? id : imThreadId);
        // Negative ids mean no message to scroll to, so the extra is left out.
        if (searchMessageId >= 0) {
            intent.putExtra("search_message_id", searchMessageId);
        }

        if (!TextUtils.isEmpty(searchMessageType)) {
            intent.putExtra("search_message_type", searchMessageType);
        }

        String sAddress = jump == 1 ? stockAddress : jid;
        if (!TextUtils.isEmpty(sAddress)) {
            intent.putExtra("address", sAddress);
            // Group jids get an extra flag so the compose screen opens in group mode.
            if (ImDataHelper.isGroupJid(sAddress)) {
                intent.putExtra("isgroup", true);
            }
        }

        // The raw ids and addresses are also passed under their own keys whichever jump was
        // chosen.
        intent.putExtra("stockThreadId", id);
        intent.putExtra("imThreadId", imThreadId);
        intent.putExtra("stockAddress", stockAddress);
        intent.putExtra("jid", jid);

        mContext.startActivity(intent);
    }


    /**
     * Reuses the running screen for a new contact; setIntent makes later getIntent reads, such as
     * the packet id and request flag, see the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // Default 0 here means an intent without the mode extra makes loadProfile show an error
        // and close.
        personMode = getIntent().getIntExtra("key_personmode", 0);
        jid = getIntent().getStringExtra("key_personjid");
        userInfo = getIntent().getParcelableExtra("key_userinfo");

        loadProfile(personMode, jid, userInfo);
    }

    /**
     * Shared exit for a missing contact, missing userInfo or an unknown mode.
     */
    public void showErrorAndFinish() {
        ToastHelper.showFailRes(this, R.string.error_info);
        finish();
    }

    /**
     * Maps person mode to button mode after a broadcast: mode 1 gets the roster buttons, any other
     * mode the add buttons. The request flag is not checked here, but roster buttons still switch
     * to request buttons for a contact in state 0.
     */
    final void refreshButtons(int personalMode) {

        int buttonMode = 2;

        if (personalMode == 1) {
            buttonMode = 0;
        }
        bindButtons(buttonMode);
    }


    /**
     * 加载名片：模式 1 读取本地好友缓存，模式 2 使用传入的用户信息
     */
    private void loadProfile(int personalMode, String jid, SearchCache userInfo) {

        // Starts at roster buttons; see the mapping below.
        int buttonMode = 0;

        // The three info rows are created once and reused, so repeated reloads from refresh,
        // onNewIntent or broadcasts do not stack duplicate rows. Order is phone, divider, email,
        // divider, id.
        if (phoneInfo == null) {
            phoneInfo = new HcMyInfoView(this);
            infoFrame.addView(phoneInfo);
            infoFrame.addView(createDivider());
        }

        if (emailInfo == null) {
            emailInfo = new HcMyInfoView(this);
            infoFrame.addView(emailInfo);
            infoFrame.addView(createDivider());
        }


        if (idInfo == null) {
            idInfo = new HcMyInfoView(this);
            infoFrame.addView(idInfo);
        }

        // Mode 1 with key_request_add_roster set gives the request buttons (1), mode 1 without it
        // the roster buttons (0), and every other mode the add buttons (2).
        if (personalMode == 1) {
            if (getIntent().getBooleanExtra("key_request_add_roster", false)) {
                buttonMode = 1;
            }
        } else {
            buttonMode = 2;
        }

        // Buttons are bound before the data checks below, so they change even when the screen then
        // closes on an error.
        bindButtons(buttonMode);

        if (personalMode == 1) {
            RosterContact info = RosterCache.getInstance().getContact(jid);
            if (info == null) {
                showErrorAndFinish();
                return;
            }

            // Stores the jid the card shows so listeners, the refresh task and the receiver use
            // it.
            this.jid = jid;
            nameText.setText(info.getDisplayName());
            signText.setText(info.getSignature());
            ageText.setText("");
            // Falls back to the default head drawable when the cached contact has no avatar
            // bitmap.
            Bitmap bitmap = info.loadAvatar();
            if (bitmap != null) {
                headImage.setHeaderImage(bitmap);
            } else {
                headImage.setHeaderImage(getDrawable("ic_head"));
            }

            String phone = info.getPhoneWithPlus();
            // Skips empty phones and any value that is a suffix of the text "null". The number
            // itself is shown only when a local contact matches it with pid above 0; otherwise the
            // "security" string hides it.
            if (!TextUtils.isEmpty(phone) && !"null".endsWith(phone)) {
                if (ContactCache.getInstance().findContactInfo(mContext, phone).pid > 0) {
                    phoneInfo.setPhoneType(phone, null);
                } else {
                    phoneInfo.setPhoneType(getString("security"), null);
                }
            } else {
                phoneInfo.setPhoneType(getString("key_nobindtel"), null);
            }

            String email = info.email;
            if (!TextUtils.isEmpty(email)) {
                if (ContactCache.getInstance().findContactInfo(mContext, email).pid > 0) {
                    emailInfo.setEmailType(email, null);
                } else {
                    emailInfo.setEmailType(getString("security"), null);
                }
            } else {
                emailInfo.setEmailType(getString("key_nobindemail"), null);
            }

            // The id row shows the part of the jid before the "@", as parsed by Smack's parseName.
            idInfo.setIdType(StringUtils.parseName(this.jid));
        } else if (personalMode == 2) {

            if (userInfo == null) {
                showErrorAndFinish();
                return;
            }

            // In mode 2 the jid comes from the SearchCache keyword, which the refresh task sets to
            // the jid it fetched.
            this.jid = userInfo.getKeyword();
            nameText.setText(userInfo.getTitle());
            signText.setText(userInfo.getSubtitle());
            ageText.setText("");
            // The avatar loads asynchronously into the header's image view from a URL built from
            // the stored avatar field.
            ImageLoader.getInstance().loadAvatar(headImage.getHeaderImage(),
                    ImDataHelper.buildAvatarUrl(userInfo.getExtra()), null, 120, 14400);


            String phone = userInfo.getJid();
            if (!TextUtils.isEmpty(phone) && !"null".endsWith(phone)) {
                // The stored phone is decoded first, so the contact lookup and the displayed text
                // both use the decoded value.
                phone = hcautz.getInstance().decrpytByKey(phone, SenderConfig.DECRYPT_KEY);


                if (ContactCache.getInstance().findContactInfo(mContext, phone).pid > 0) {
                    phoneInfo.setPhoneType(phone, null);
                } else {
                    phoneInfo.setPhoneType(getString("security"), null);
                }
            } else {
                phoneInfo.setPhoneType(getString("key_nobindtel"), null);
            }

            // getAvatarUrl holds the email in this mapping, and it is decoded the same way before
            // the lookup.
            String email = userInfo.getAvatarUrl();
            if (!TextUtils.isEmpty(email)) {
                email = hcautz.getInstance().decrpytByKey(email, SenderConfig.DECRYPT_KEY);

                if (ContactCache.getInstance().findContactInfo(mContext, email).pid > 0) {
                    emailInfo.setEmailType(email, null);
                } else {
                    emailInfo.setEmailType(getString("security"), null);
                }
            } else {
                emailInfo.setEmailType(getString("key_nobindemail"), null);
            }
            idInfo.setIdType(StringUtils.parseName(this.jid));
        } else {
            // Any mode other than 1 or 2 ends here, for example an intent handled by onNewIntent
            // without the mode extra.
            showErrorAndFinish();
            return;
        }
    }


    /**
     * Thin separator between info rows; with WRAP_CONTENT height its thickness comes from the
     * "qam_line" background drawable.
     */
    private View createDivider() {
        View view = new View(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        view.setLayoutParams(param);
        view.setBackgroundDrawable(getDrawable("qam_line"));
        return view;
    }

    /**
     * Applies skin backgrounds and colours to the header, the lock area and the three buttons.
     */
    @Override
    protected void setViewSkin() {
        super.setViewSkin();

        bkgLayout.setBackgroundDrawable(this.getSkinDrawable(R.string.dr_personal_info_title_bg));
        findViewById(R.id.profile_lin_lock).setBackgroundDrawable(getDrawable("ic_show_bg"));
        loginButton.setBackgroundDrawable(getDrawable("login_information_bg"));
        blockButton.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_btn_personalinfo_modify));
        chatButton.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_btn_personalinfo_modify));
        deleteButton.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_btn_personalinfo_modify));

        chatButton.setTextColor(getSkinColorStateList(getString(R.string.col_personal_information_btn_pressed_text_color), getString(R.string.col_personal_information_btn_normal_text_color)));
        blockButton.setTextColor(getSkinColorStateList(getString(R.string.col_personal_information_btn_pressed_text_color), getString(R.string.col_personal_information_btn_normal_text_color)));
        deleteButton.setTextColor(getSkinColorStateList(getString(R.string.col_personal_information_btn_pressed_text_color), getString(R.string.col_personal_information_btn_normal_text_color)));
        nameText.setTextColor(getSkinColor(R.string.col_personal_information_name_text_color));
        signText.setTextColor(getSkinColor(R.string.col_personal_information_name_text_color));

        // Restores the padding read in onCreate, since setting the new backgrounds can replace it
        // with the drawables' own padding.
        blockButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        chatButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        deleteButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
    }

    /**
     * Listens for three app broadcasts that change this contact and redraws the card or buttons,
     * then ends the pending task spinner through complete().
     */
    public void registerPresenceReceiver() {
        presenceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.velrodex.im.presence_changed".equals(intent.getAction())) {
                    // Profile info changes reload the card only for the jid shown.
                    if (intent.getBooleanExtra("infochange", false)
                        && jid.equals(intent.getStringExtra("jid"))) {
                        loadProfile(personMode, jid, userInfo);
                        RequestTaskManager.getInstance().complete();
                    }
                } else if ("action_broadcast_myaction".equals(intent.getAction())
                           && XMPPStringUtils.isSameJid(jid,
                        intent.getStringExtra("key_personjid"))) {
                    // For broadcasts about this jid, key_type defaults to 3. Types 3 and 1 refresh
                    // the buttons, type 2 only confirms, type 4 closes the screen and other values
                    // do nothing.
                    int type = intent.getIntExtra("key_type", 3);
                    // Type 3 marks a search result as pending (type 1), so the add buttons switch
                    // to the waiting state.
                    if (type == 3) {
                        if (userInfo != null) {
                            userInfo.setType(1);
                        }
                        refreshButtons(personMode);
                        RequestTaskManager.getInstance().complete();
                        ToastHelper.showSuccess(mContext, getResources().getString(R.string.key_sucess));
                    } else if (type == 1) {
                        // Type 1 waits 5000 ms before rebinding, on a Handler of the thread that
                        // runs onReceive, which is the main thread for a receiver registered this
                        // way.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshButtons(personMode);
                                RequestTaskManager.getInstance().complete();
                                ToastHelper.showSuccess(mContext, getResources().getString(R.string.key_sucess));
                            }
                        }, 5000);

                    } else if (type == 2) {
                        RequestTaskManager.getInstance().complete();
                        ToastHelper.showSuccess(mContext, getResources().getString(R.string.key_sucess));
                    } else if (type == 4) {
                        finish();
                    }
                }

                // Checked apart from the chain above, with no jid match, so every
                // add_member_action moves the screen to the pending state.
                if (!TextUtils.isEmpty(intent.getAction())
                    && intent.getAction().equalsIgnoreCase("add_member_action")) {
                    if (userInfo != null) {
                        userInfo.setType(1);
                    }
                    refreshButtons(personMode);
                    RequestTaskManager.getInstance().complete();
                    ToastHelper.showSuccess(mContext, getResources().getString(R.string.key_sucess));
                }
            }
        };

        IntentFilter filter = new IntentFilter("com.velrodex.im.presence_changed");
        filter.addAction("action_broadcast_myaction");
        filter.addAction("add_member_action");
        // From API 33 on, the flag keeps the receiver from getting these actions from other apps;
        // older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(presenceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(presenceReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mContext is this activity, so unregistering on the activity matches the registration
        // made in registerPresenceReceiver.
        if (presenceReceiver != null) {
            unregisterReceiver(presenceReceiver);
        }
    }
}
