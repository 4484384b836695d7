package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodex.common.AppLog;
import com.velrodex.sender.AccountInfo;
import com.velrodex.sender.AppUtils;
import com.velrodex.sms.model.BlackList;

import java.lang.reflect.Method;

/**
 * The view for a single item in the conversation list.
 */
public class ConversationHeaderView extends RelativeLayout {
    // Debugging.
    private static final String TAG = "ConversationHeaderView";
    private static final boolean DEBUG = false;
    public TextView mSubjectView;
    public TextView mFromView;
    public TextView mSnippetView;
    ImageView mPhotoView;
    ConversationHeader mHeader;
    private View mIconView;
    private View mErrorView;
    private View mSpacerView;
    private String mPicSizeMode = "small";
    private boolean mBatchMode;
    private CheckBox mCheckBox;
    private Context mContext;
    private Handler mHandler = new Handler();
    final Object mLock = new Object();

    private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ConversationExList mCel;
            mCel = ConversationExList.getInstance();
            if (mCel != null) {
                if (isChecked) {
                    mCel.setBatchChecked(Integer.valueOf(buttonView.getTag().toString()));
                } else {
                    mCel.setBatchUnChecked(Integer.valueOf(buttonView.getTag().toString()));
                }
            }
        }

    };

    public ConversationHeaderView(Context context) {
        super(context);
        mContext = context;

    }

    public ConversationHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setBatchMode(boolean v) {
        mBatchMode = v;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFromView = (TextView) findViewById(R.id.from);
        mSubjectView = (TextView) findViewById(R.id.subject);
        mSubjectView.setTransformationMethod(HideReturnsTransformationMethod
                .getInstance());
        mSnippetView = (TextView) findViewById(R.id.snippet);
        mIconView = findViewById(R.id.iconsview);
        mErrorView = findViewById(R.id.error);
        mPhotoView = (ImageView) findViewById(R.id.photo);
        mCheckBox = (CheckBox) findViewById(R.id.ch);
    }

    public ConversationHeader getHeader() {
        synchronized (mLock) {
            return mHeader;
        }
    }

    private void setHeader(ConversationHeader header) {
        synchronized (mLock) {
            mHeader = header;
        }
    }

    /**
     * Build the text for the "from" part of a thread.
     *
     * @param header the header of the thread
     * @return the text
     */
    final CharSequence buildFromText(ConversationHeader header) {
        // When there is no sender name, use '...' as filler temporarily.
        String senderText = header.getFrom();
        senderText = senderText == null ? "..." : senderText;

        SpannableStringBuilder buf = new SpannableStringBuilder(senderText);
        if (AppUtils.getPreferences(mContext).getBoolean("pref_show_threadmessages_counter", true)) {
            // If there are multiple messages, display the message count after
            // the name, e.g. "Bob Smith (12)".
            if (header.getMessageCount() > 1) {
                buf.append(" (");
                buf.append(String.valueOf(header.getMessageCount()));
                buf.append(") ");
            }
        }
        int before = buf.length();

        if (header.hasDraft()) {
            buf.append(" ");
            buf.append(mContext.getResources().getString(R.string.has_draft));
            buf.setSpan(new TextAppearanceSpan(mContext,
                            android.R.style.TextAppearance_Small,
                            8),
                    before, buf.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            buf.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.drawable.drafttext)), before, buf.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return buf;
    }

    public void onHeaderLoaded(final ConversationHeader header) {
        synchronized (mLock) {
            if (mHeader == header) {
                // When the photo, sender's name, or message count changes, update the
                // text.
                mHandler.post(new Runnable() {
                    private final ConversationHeader mHeader = header;
                    ConversationHeaderView view = ConversationHeaderView.this;

                    @Override
                    public void run() {
                        synchronized (mLock) {
                            if (view.mHeader == mHeader) {
                                view.mFromView.setText(buildFromText(mHeader));
                                if (mHeader.getPhoto() != null) {
                                    view.mPhotoView
                                            .setImageBitmap(mHeader.getPhoto());
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    public final void bind(Context context, ConversationHeader header) {
        float sd = AppUtils.getDensity();
        boolean mOldTheme = true;
        String theme = AppUtils.getPreferences(mContext).getString("pkey_theme_type", "light");
        if (mOldTheme) {
            mFromView.setTextColor(AccountInfo.getFromTextColor(mContext));
            mSubjectView.setTextColor(AccountInfo.getSubjectTextColor(mContext));
            mSnippetView.setTextColor(AccountInfo.getSnippetTextColor(mContext));
        } else {
            if (theme.equalsIgnoreCase("black")) {
                mSnippetView.setTextColor(0xffa99a7f);
                mFromView.setTextColor(0xffffffff);
            } else
                mFromView.setTextColor(0xff000000);
        }
        mPicSizeMode = AppUtils.getPreferences(mContext).getString(
                "pkey_disp_pic", "large");
        boolean isBlock = BlackList.getInstance(mContext).isThreadBlocked(header.getThreadId());
        if (isBlock) {
            int pr = getPaddingRight();
            int pl = getPaddingLeft();
            int pt = getPaddingTop();
            int pb = getPaddingBottom();
            AppLog.d("", "pre:" + Integer.toString(pr));
            setBackgroundResource(R.drawable.conversation_bg);
            setPadding(pl, pt, pr, pb);
            AppLog.d("", "after:" + Integer.toString(getPaddingRight()));
        } else {
            setBackgroundDrawable(null);
        }

        setDrawingCacheEnabled(true);
        getHeader();
        setHeader(header);
        if (AppUtils.isNewApi()) {
            Method md = AppUtils.getContactPhotoMethod();
            try {
                md.invoke(mPhotoView, header.getFromAddress(), true);
            } catch (Exception e1) {
            }
        }
        if (mBatchMode) {
            mCheckBox.setVisibility(mBatchMode ? View.VISIBLE : View.GONE);
            mCheckBox.setTag(header.getThreadId());
            ConversationExList mCel;
            mCel = ConversationExList.getInstance();
            boolean selected = false;
            if (mCel != null) {
                selected = mCel.getCheckStats().get((int) header.getThreadId());
            }
            mCheckBox.setChecked(selected);
            mCheckBox.setOnCheckedChangeListener(mCheckListener);
        }
        mSnippetView.setText(header.getSnippet());
        mFromView.setText(buildFromText(header));

        // If the sender name is empty, let the header update this view
        // once the name is known.
        if (header.getFrom() == null) {
            header.setView(this);
        }

        // Unread conversations are bolded.
        final boolean isUnread = !header.isRead();

        if (isUnread) {
            mSnippetView.setTypeface(mSnippetView.getTypeface(),
                    Typeface.BOLD);
            mFromView.setTypeface(mFromView.getTypeface(), Typeface.BOLD);
        }
        if (isBlock) {
            ((ImageView) mIconView).setImageResource(R.drawable.ic_type_selected);
            mIconView.setVisibility(View.VISIBLE);
        } else {
            // Unread conversations have a special "new message" icon.
            ((ImageView) mIconView).setImageResource(R.drawable.ic_type_unread);
            mIconView.setVisibility(isUnread ? View.VISIBLE : View.INVISIBLE);
        }

        if ("no".equalsIgnoreCase(mPicSizeMode)) {
            mPhotoView.setVisibility(View.GONE);
        } else if ("large".equalsIgnoreCase(mPicSizeMode)) {
            int dp = (int) (54 * sd);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp, dp);

            lp.leftMargin = 5;
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            if (isBlock) {
                lp.leftMargin = 2;
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.iconsview);
            } else if (isUnread) {
                lp.leftMargin = 2;
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.iconsview);

            }

            mPhotoView.setLayoutParams(lp);
            if (header.getPhoto() == null)
                mPhotoView.setImageResource(R.drawable.ic_contact_picture);
            else
                mPhotoView.setImageBitmap(header.getPhoto());
            mPhotoView.setVisibility(View.VISIBLE);
        } else {
            int dp = (int) (32 * sd);
            int mi = 0;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp, dp);

            lp.topMargin = mi + 3;
            lp.leftMargin = mi + 3;
            if (isBlock) {
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.iconsview);
            } else if (isUnread) {
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.iconsview);

            }

            mPhotoView.setLayoutParams(lp);
            if (header.getPhoto() == null)
                mPhotoView.setImageResource(R.drawable.ic_contact_picture);
            else
                mPhotoView.setImageBitmap(header.getPhoto());
            mPhotoView.setVisibility(View.VISIBLE);
        }


        mSubjectView.setText(header.getSubject());

        RelativeLayout.LayoutParams lp = null;
        if ("large".equalsIgnoreCase(mPicSizeMode)) {

            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.photo);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.error);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.photo);
            lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.from);
            mSubjectView.setLayoutParams(lp);
        } else if ("small".equalsIgnoreCase(mPicSizeMode)) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.iconsview);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.error);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iconsview);
            lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.photo);
            lp.bottomMargin = 10;
            mSubjectView.setLayoutParams(lp);
        } else {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.iconsview);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.error);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iconsview);
            lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.from);
            lp.bottomMargin = 10;
            mSubjectView.setLayoutParams(lp);
        }

        mErrorView.setVisibility(header.hasError() ? View.VISIBLE : View.GONE);
    }

    // Updates the icon, background and photo layout for the highlighted state.
    public void setHighlighted(boolean highlighted) {
        float sd = AppUtils.getDensity();
        ConversationHeader cfhd = getHeader();
        final boolean isUnread = !cfhd.isRead();
        if (AppUtils.isNewApi()) {
            Method md = AppUtils.getContactPhotoMethod();
            try {
                md.invoke(mPhotoView, cfhd.getFromAddress(), true);
            } catch (Exception e1) {
            }
        }

        if (highlighted) {
            ((ImageView) mIconView).setImageResource(R.drawable.ic_type_selected);
            mIconView.setVisibility(View.VISIBLE);
            int pr = getPaddingRight();
            int pl = getPaddingLeft();
            int pt = getPaddingTop();
            int pb = getPaddingBottom();
            setBackgroundResource(R.drawable.conversation_bg);
            setPadding(pl, pt, pr, pb);
            getPaddingRight();

        } else {
            ((ImageView) mIconView).setImageResource(R.drawable.ic_type_unread);
            mIconView.setVisibility(isUnread ? View.VISIBLE : View.INVISIBLE);
            setBackgroundDrawable(null);
        }
        if ("no".equalsIgnoreCase(mPicSizeMode)) {
            mPhotoView.setVisibility(View.GONE);
        } else if ("large".equalsIgnoreCase(mPicSizeMode)) {
            int dp = (int) (54 * sd);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp, dp);

            lp.leftMargin = 5;
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            if (highlighted) {
                lp.leftMargin = 2;
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.iconsview);

            } else if (isUnread) {
                lp.leftMargin = 2;
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.iconsview);

            }

            mPhotoView.setLayoutParams(lp);
            if (cfhd.getPhoto() == null)
                mPhotoView.setImageResource(R.drawable.ic_contact_picture);
            else
                mPhotoView.setImageBitmap(cfhd.getPhoto());
            mPhotoView.setVisibility(View.VISIBLE);
        } else {
            int dp = (int) (32 * sd);
            int mi = 0;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp, dp);

            lp.topMargin = mi + 3;
            lp.leftMargin = mi + 3;
            if (highlighted) {
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.iconsview);

            } else if (isUnread) {
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.iconsview);
            }

            mPhotoView.setLayoutParams(lp);
            if (cfhd.getPhoto() == null)
                mPhotoView.setImageResource(R.drawable.ic_contact_picture);
            else
                mPhotoView.setImageBitmap(cfhd.getPhoto());
            mPhotoView.setVisibility(View.VISIBLE);
        }
    }

}
