/*
 * Shows a help and feedback form, lets the user pick a report type and attach up to three gallery
 * images, and sends it all through an email chooser. A report type picked from a popup menu is
 * stored as an integer tag on typeText (-1 until chosen), and typeSelected gates submission. The
 * pictures map ties each thumbnail in picList to the file path that becomes an email attachment,
 * so adding and deleting must update both. On submit, the type tag decides the subject, the
 * recipient and which files are attached, and sendEmail builds the ACTION_SEND_MULTIPLE intent.
 */
package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.menu.ExpandableMenuItem;
import com.velrodex.nextsms.menu.ExpandableMenuListener;
import com.velrodex.nextsms.menu.ExpandableMenuWindow;
import com.velrodex.nextsms.views.BtnOverImage;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.StringUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Relies on inherited helpers for the top bar title, skin drawables and setViewSkin, none of which
 * are defined here.
 */
public class HelpFeedBackActivity extends TopBarActivity2 {
    private TextView promptText;
    private TextView helpText;
    private TextView problemText;
    private TextView aboveEditPrompt;
    private TextView feedbackPrompt;
    private ScrollView scrollView;
    private View helpView;
    private Button submitButton;
    private View typeView;
    private ImageView helpIcon;
    private ImageButton picButton;
    TextView typeText;
    View feedbackView;
    LinearLayout picList;
    EditText feedbackEdit;
    /**
     * Becomes true only inside the type menu's group click, and submitReport shows the
     * type-missing toast while it is false.
     */
    boolean typeSelected = false;
    /**
     * Keys are file paths read from the MediaStore DATA column, and values are the thumbnail views
     * shown in picList. The key doubles as the duplicate check and the attachment path, and the
     * map's size is what caps images at three.
     */
    HashMap<String, BtnOverImage> pictures = new HashMap<String, BtnOverImage>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, whose findViewById lookups only find views from this layout.
        setContentView(R.layout.help_feedback);
        setTopBarTitleRes(R.string.help_feedback);
        initViews();
        setViewSkin();
    }

    public void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        submitButton = (Button) findViewById(R.id.commitBtn);
        picButton = (ImageButton) findViewById(R.id.picBtn);
        aboveEditPrompt = (TextView) findViewById(R.id.above_et_prompt);
        feedbackEdit = (EditText) findViewById(R.id.feedbackEt);
        typeText = (TextView) findViewById(R.id.typeTV);
        promptText = (TextView) findViewById(R.id.promptTv);
        typeView = findViewById(R.id.typeView);
        helpView = findViewById(R.id.helpView);
        helpText = (TextView) findViewById(R.id.helpTv);
        problemText = (TextView) findViewById(R.id.helpTv1);
        helpIcon = (ImageView) findViewById(R.id.helpIcon);
        feedbackView = findViewById(R.id.feedback_view);
        picList = (LinearLayout) findViewById(R.id.picList);
        feedbackPrompt = (TextView) findViewById(R.id.feedback_prompt);
        promptText.setText(getString(R.string.help_feedback_title_text));
        // getDimension already returns pixels, so the size unit is set to PX to avoid scaling
        // twice.
        promptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.help_feedback_title_text_color));
        promptText.setTextColor(SenderUtils.getThemeColor(R.string.col_help_feedback_title_text_color));
        helpText.setText("?" + getString(R.string.help));
        helpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.help_text));
        problemText.setText(getString(R.string.common_problem_characteristics_text));
        problemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_problem_characteristics_text_color));
        problemText.setTextColor(SenderUtils.getThemeColor(R.string.col_common_problem_characteristics_text_color));
        typeText.setText(getString(R.string.feedback_type_selection_text));
        // -1 means no type chosen yet. Both switches parse this tag as an int, so it must always
        // hold an integer, and -1 falls to their default branches.
        typeText.setTag(-1);
        typeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.feedback_type_selection_text_color));
        typeText.setTextColor(SenderUtils.getThemeColor(R.string.col_feedback_type_selection_text_color));
        aboveEditPrompt.setText(getString(R.string.above_et_text));
        aboveEditPrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.help_feedback_title_text_color));
        aboveEditPrompt.setTextColor(SenderUtils.getThemeColor(R.string.col_help_feedback_title_text_color));
        feedbackEdit.setHint(getString(R.string.toremind_text));
        feedbackEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.toremind_text_color));
        feedbackEdit.setTextColor(SenderUtils.getThemeColor(R.string.col_toremind_text_color));
        feedbackPrompt.setText(getString(R.string.back_et_prompt));
        feedbackPrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.help_feedback_title_text_color));
        feedbackPrompt.setTextColor(SenderUtils.getThemeColor(R.string.col_help_feedback_title_text_color));
        submitButton.setText(getString(R.string.themes_submit_title));
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.commit_text_color));
        submitButton.setTextColor(SenderUtils.getThemeColor(R.string.col_commit_text_color));
        submitButton.setBackgroundDrawable(SenderUtils.getThemeDrawable(R.string.dr_xml_talk_login_bg));
        picButton.setBackgroundDrawable(this.getSkinDrawable(R.string.dr_ic_feedback_screenshot));
        helpIcon.setImageDrawable(this.getSkinDrawable(R.string.dr_ic_about_more));
        // Goes through setViewBackground rather than setBackgroundDrawable directly so the views
        // keep their layout padding.
        setViewBackground(helpView, R.string.dr_square_white_bg);
        setViewBackground(typeView, R.string.dr_btn_triangle);
        setViewBackground(feedbackView, R.string.dr_backup_edt_normal);
        // Moves focus onto the prompt at start-up so the feedback field does not open focused and
        // keeps its normal background.
        focusPrompt();
        typeView.setClickable(true);
        helpView.setClickable(true);
        typeView.setOnClickListener(typeListener);
        helpView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HelpFeedBackActivity.this, WebActivity.class);
                intent.putExtra("type", 1);
                HelpFeedBackActivity.this.startActivity(intent);
            }
        });
        feedbackEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The field's container gets the selected background while the field has focus
                    // and the normal one otherwise.
                    setViewBackground(feedbackView, R.string.dr_backup_edt_selected);
                } else {
                    setViewBackground(feedbackView, R.string.dr_backup_edt_normal);
                }
            }
        });
        picButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps attachments at three distinct images; the toast's literal 3 matches this
                // limit. Request code 0 is what onActivityResult checks for.
                if (pictures.size() < 3) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, 0);
                } else {
                    Toast.makeText(HelpFeedBackActivity.this, getString(R.string.toast_upload_max_text1) + "3" + getString(R.string.toast_upload_max_text2), Toast.LENGTH_SHORT).show();
                }
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the scroll area pulls focus back to the prompt, which unfocuses the
                // feedback field and restores its normal background. Returning false lets the
                // scroll view still handle the touch.
                focusPrompt();
                return false;
            }
        });
        submitButton.setOnClickListener(submitListener);
    }

    /**
     * A blank description (empty or only whitespace after trim) blocks only suggestion (tag 2) and
     * other-question (tag 3) reports. Types 0, 1 and -1 go on to submitReport, which handles the
     * unchosen case itself. For example, "   " with tag 2 shows the edit prompt, while the same
     * text with tag 0 is sent.
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Suggestion and other-question reports need a description
            if (TextUtils.isEmpty(feedbackEdit.getText().toString().trim())) {
                switch (Integer.parseInt(typeText.getTag().toString())) {
                    case 2:
                        Toast.makeText(HelpFeedBackActivity.this, getString(R.string.toast_edit_prompt_text), Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        Toast.makeText(HelpFeedBackActivity.this, getString(R.string.toast_edit_prompt_text), Toast.LENGTH_LONG).show();
                        break;
                    default:
                        submitReport();
                        break;
                }
            } else {
                submitReport();
            }
        }
    };

    /**
     * The prompt is made focusable in touch mode first, because requestFocus fails on a view that
     * cannot take focus while the screen is in touch mode.
     */
    public void focusPrompt() {
        promptText.setFocusable(true);
        promptText.setFocusableInTouchMode(true);
        promptText.requestFocus();
        promptText.requestFocusFromTouch();
    }

    /**
     * Setting a background drawable can replace a view's padding with the drawable's own, so the
     * four paddings are saved first and put back afterwards.
     */
    public void setViewBackground(View v, int resBgDrawable) {
        int padingBottom, paddingTop, paddingRight, paddingLeft;
        padingBottom = v.getPaddingBottom();
        paddingTop = v.getPaddingTop();
        paddingRight = v.getPaddingRight();
        paddingLeft = v.getPaddingLeft();
        v.setBackgroundDrawable(getSkinDrawable(resBgDrawable));
        v.setPadding(paddingLeft, paddingTop, paddingRight, padingBottom);
    }

    /**
     * Opens a popup anchored at the tapped view with four entries, added in the same order as the
     * tags 0 to 3 that the switch below assigns. submitReport relies on that mapping to choose the
     * subject and attachments.
     */
    private OnClickListener typeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ExpandableMenuWindow menu = new ExpandableMenuWindow(HelpFeedBackActivity.this, v);
            menu.addGroup(new ExpandableMenuItem(null, getString(R.string.forceclose_report)));
            menu.addGroup(new ExpandableMenuItem(null, getString(R.string.forceclose_and_wait)));
            menu.addGroup(new ExpandableMenuItem(null, getString(R.string.suggesstion)));
            menu.addGroup(new ExpandableMenuItem(null, getString(R.string.other_question)));
            menu.setListener(new ExpandableMenuListener() {
                @Override
                public void onGroupClick(int groupPosition, int childPosition) {
                    switch (groupPosition) {
                        case 0:
                            typeText.setText(getString(R.string.forceclose_report));
                            typeText.setTag(0);
                            break;
                        case 1:
                            typeText.setText(getString(R.string.forceclose_and_wait));
                            typeText.setTag(1);
                            break;
                        case 2:
                            typeText.setText(getString(R.string.suggesstion));
                            typeText.setTag(2);
                            break;
                        case 3:
                            typeText.setText(getString(R.string.other_question));
                            typeText.setTag(3);
                            break;
                    }
                    // Set for any group position, but only positions 0 to 3 exist, so a selection
                    // always leaves an integer tag from 0 to 3.
                    typeSelected = true;
                }

                @Override
                public void onChildClick(int groupPosition, int childPosition, int clickPosition) {

                }
            });
            menu.setWidthLocked(false);
            menu.show();
        }
    };

    /**
     * Builds one email per report type from the optional version suffix, the description text and
     * the attached image paths. When no type has been chosen, it shows a toast instead.
     */
    final void submitReport() {
        if (typeSelected) {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = null;
            try {
                // Any failure leaves info null, so the subject simply gets no version suffix.
                info = manager.getPackageInfo(this.getPackageName(), 0);
            } catch (Exception e) {
            }
            String version = "";
            if (info != null) {
                // This suffix is appended to every subject, so the version name appears inside the
                // parentheses after the report title.
                version = " version code(" + info.versionName + ")";
            }
            String content = "";
            if (feedbackEdit.getText() != null && !StringUtils2.isEmpty(feedbackEdit.getText().toString())) {
                content = feedbackEdit.getText().toString();
            }
            // Comes from HashMap iteration, so the order of the attached images is not the order
            // in which they were picked.
            ArrayList<String> images = this.getPictureNames();
            switch (Integer.parseInt(typeText.getTag().toString())) {
                case 0:
                    // Attachment slot 0 holds the bug report file and the images follow. With two
                    // images the array has three entries: report, image 0, image 1.
                    String systemInfo = SenderUtils.getBugReportPath();
                    String[] emalis0 = new String[(images.size() + 1)];
                    for (int i = 0; i < images.size() + 1; i++) {
                        if (i == 0) {
                            emalis0[0] = systemInfo;
                        } else {
                            emalis0[i] = images.get(i - 1);
                        }
                    }
                    sendEmail(HelpFeedBackActivity.this, "force close report"
                               + version, content, emalis0, "bugreport@feedback.example");
                    break;
                case 1:

                    // Copies the system ANR traces into the app's traces path with a shell
                    // command. The email is built only if runCommand reports success; otherwise
                    // nothing is sent and no message is shown.
                    String cmd = "cat /data/anr/traces.txt > " + SenderUtils.getTracesFilePath();
                    if (SenderUtils.runCommand(cmd)) {
                        String systemInfo1 = SenderUtils.getTracesFilePath();
                        String[] emails1 = new String[(images.size() + 1)];
                        for (int i = 0; i < images.size() + 1; i++) {
                            if (i == 0) {
                                emails1[0] = systemInfo1;
                            } else {
                                emails1[i] = images.get(i - 1);
                            }
                        }
                        sendEmail(HelpFeedBackActivity.this,
                                "force close & wait report"
                                   + version, content, emails1, "bugreport@feedback.example");
                    }
                    break;
                case 2:
                    // Suggestions attach only the user's images. With none, paths is null, so
                    // sendEmail adds no stream extra.
                    if (pictures.size() > 0) {
                        String[] emails2 = new String[pictures.size()];
                        for (int i = 0; i < pictures.size(); i++) {

                            // images was built from this same map, so its size equals
                            // pictures.size() and every index here is valid.
                            emails2[i] = images.get(i);
                        }
                        sendEmail(HelpFeedBackActivity.this, "suggestion & feature request"
                                   + version, content, emails2, "suggestion@feedback.example");
                    } else {
                        sendEmail(HelpFeedBackActivity.this, "suggestion & feature request"
                                   + version, content, null, "suggestion@feedback.example");
                    }
                    break;
                case 3:
                    // Other-question reports follow the same image-only attachment rule as
                    // suggestions but use the bug report recipient.
                    if (pictures.size() > 0) {
                        String[] emails3 = new String[pictures.size()];
                        for (int i = 0; i < pictures.size(); i++) {
                            emails3[i] = images.get(i);
                        }
                        sendEmail(HelpFeedBackActivity.this, "other issue report"
                                   + version, content, emails3,
                                "bugreport@feedback.example");
                    } else {
                        sendEmail(HelpFeedBackActivity.this, "other issue report"
                                   + version, content, null,
                                "bugreport@feedback.example");
                    }
                    break;

                // Not reachable in practice, because typeSelected becomes true only together with
                // a tag from 0 to 3.
                default:
                    break;
            }
        } else {
            Toast.makeText(HelpFeedBackActivity.this, getString(R.string.feedbackType_null_type), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static so it needs only a Context. The subject and body are added only when non-empty, each
     * path becomes a file URI in EXTRA_STREAM, and the single recipient goes into EXTRA_EMAIL. The
     * user then chooses the sending app from a chooser.
     */
    public static void sendEmail(Context context, String subject, String content,
                                 String[] paths, String email) {
        Intent it = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        it.setType("text/plain");
        if (!StringUtils2.isEmpty(subject)) {
            it.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        }
        if (paths != null) {
            ArrayList<Uri> emailFiles = new ArrayList<Uri>();
            for (int i = 0; i < paths.length; i++) {
                // Each path is wrapped as a file scheme URI. The read-permission flag is added
                // alongside the stream list so the receiving app can read the attachments.
                emailFiles.add(Uri.fromFile(new File(paths[i])));
            }
            if (emailFiles != null) {
                it.putExtra(android.content.Intent.EXTRA_STREAM, emailFiles);
                it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        if (!StringUtils2.isEmpty(content)) {
            it.putExtra(android.content.Intent.EXTRA_TEXT, content);
        }
        it.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
        context.startActivity(Intent.createChooser(it, "Email:"));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to the image picker launched with request code 0 when the user actually
        // picked something; cancelled or other results fall through to super.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            ContentResolver cr = getContentResolver();
            // Resolves the picked content URI to a filesystem path through the MediaStore DATA
            // column. That path is needed both as the duplicate key and as the attachment file.
            Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            // The same file picked twice shows the already-added toast instead of a second
            // thumbnail, so the three-image limit counts distinct files.
            if (!pictures.containsKey(path)) {
                try {
                    // The thumbnail image is decoded from the content stream of the URI rather
                    // than from the path.
                    Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    addPicture(R.dimen.delete_pictures_text_color, getString(R.string.delete_pictures_text), bitmapDrawable, path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // The earlier thumbnail stays as it is; only the toast is shown.
                Toast.makeText(this, getString(R.string.toast_has_added_text), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The thumbnail takes picButton's current size, and its delete overlay is 60 percent of that
     * height, so a 100px-high button gives a 60px overlay. These sizes depend on picButton having
     * been laid out already. The path is stored as the view's tag so the delete listener removes
     * the matching map entry.
     */
    public void addPicture(int textSize, String deleteText, Drawable drawable, String path) {
        final BtnOverImage btnOverImage = new BtnOverImage(this);
        btnOverImage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        btnOverImage.setImageBg(drawable, picButton.getWidth(), picButton.getHeight());
        btnOverImage.setDeleteBtnBg(-1, picButton.getWidth(), (int) (picButton.getHeight() * 0.6));
        btnOverImage.setText(deleteText);
        btnOverImage.setTag(path);
        btnOverImage.setDeleteListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing from both the map and the layout keeps the three-image count, the
                // duplicate check and the attachment list matching what is on screen.
                pictures.remove(btnOverImage.getTag().toString());
                picList.removeView(btnOverImage);
            }
        });
        picList.addView(btnOverImage);
        // Added to the map only after the view is in picList, so both always hold the same set of
        // images.
        pictures.put(path, btnOverImage);
    }

    /**
     * Returns the map's keys, which are the image file paths used as email attachments, in HashMap
     * iteration order. An empty map gives an empty list.
     */
    public ArrayList<String> getPictureNames() {
        ArrayList<String> picNames = new ArrayList<String>();
        Iterator iter = pictures.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String path = entry.getKey().toString();
            picNames.add(path);
        }
        return picNames;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
