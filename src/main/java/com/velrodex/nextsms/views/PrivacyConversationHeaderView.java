/*
 * Renders one row of the privacy conversation list from a ConversationHeader. After inflation,
 * onFinishInflate looks up the child views. bindHeader then fills them: network badge, colours,
 * contact picture, batch checkbox, sender label, bold or normal weight for unread state, and
 * subject. The bound header is stored under `lock`. onHeaderLoaded can therefore compare it with a
 * header that has just finished loading and post the name and thumbnail update to the handler only
 * while this row still shows that header. In batch mode, a click on the checkbox toggles the row's
 * thread id in the PrivacyConversationList singleton.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.common.PluginViewFactory;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.telephony.SimSupport;
import com.velrodex.sms.ui.privacy.ConversationHeader;
import com.velrodex.sms.ui.privacy.PrivacyConversationList;
import com.velrodex.sms.util.SmileyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PrivacyConversationHeaderView extends LinearLayout {
	private Context mContext;
	public TextView subjectView;
	public TextView fromView;
	public TextView dateView;
	private View unreadIndicator;

	private CheckBox batchCheckBox;
	private boolean batchMode;
	private View errorView;
	private ImageView networkIndicator;
	ImageView photoView;
	/**
	 * Starts as "small", but bindHeader overwrites it from preferences with "large" as the
	 * fallback.
	 */
	private String picDisplayMode = "small";

	/**
	 * The header currently bound to this row; read and written only while holding `lock`, so a
	 * late load result can be matched against it.
	 */
	ConversationHeader header;

	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * constructed the view.
	 */
	private Handler mHandler = new Handler();

	final Object lock = new Object();

	public void setBatchMode(boolean isBatchMode) {
		batchMode = isBatchMode;
	}

	/**
	 * The tag holds the thread id that bindHeader stored, so the singleton list toggles the row
	 * that was clicked; nothing happens when no list instance exists.
	 */
	private OnClickListener batchClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof CheckBox) {
				((CheckBox) v).isChecked();
				PrivacyConversationList list = PrivacyConversationList
						.getInstance();
				if (list != null)
					list.toggleItem(Integer.valueOf(v.getTag().toString()));
			}
		}
	};

	public PrivacyConversationHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public PrivacyConversationHeaderView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		fromView = (TextView) findViewById(R.id.from);

		subjectView = (TextView) findViewById(R.id.subject);
		// Hides carriage returns in the subject text when it is displayed.
		subjectView
				.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
		dateView = (TextView) findViewById(R.id.date);
		unreadIndicator = findViewById(R.id.unread_indicator);
		errorView = findViewById(R.id.error);

		photoView = (ImageView) findViewById(R.id.photo);
		if (photoView != null) {
			// With badge support, the badge's private background fields are overwritten through
			// reflection with a transparent drawable; any failure is swallowed and the default
			// backgrounds stay.
			if (SenderUtils.isQuickContactBadgeSupported()) {
				try {
					Drawable emptyDrawable = getResources().getDrawable(
							R.drawable.transparent_background);
					Field field = photoView.getClass().getDeclaredField(
							"mNoBadgeBackground");
					field.setAccessible(true);

					field.set(photoView, emptyDrawable);

					field = photoView.getClass().getDeclaredField(
							"mBadgeBackground");
					field.setAccessible(true);
					field.set(photoView, emptyDrawable);
				} catch (Exception e) {

				}
			} else {
				// Without badge support, a transparent background on the plain ImageView does the
				// same job.
				Drawable emptyDrawable = getResources().getDrawable(
						R.drawable.transparent_background);
				photoView.setBackgroundDrawable(emptyDrawable);
			}
		}
		batchCheckBox = (CheckBox) findViewById(R.id.checkBatch);
		// The custom batch-mode drawable is placed on the left of the checkbox.
		batchCheckBox.setCompoundDrawablesWithIntrinsicBounds(SenderUtils
				.getCustomDrawable(R.string.dr_chk_batchmode), null, null, null);

		networkIndicator = (ImageView) findViewById(R.id.network_indicator);

	}

	public ConversationHeader getHeader() {
		synchronized (lock) {
			return this.header;
		}
	}

	private void setHeader(ConversationHeader ec) {
		synchronized (lock) {
			this.header = ec;
		}
	}

	/**
	 * Builds the sender label, falling back to "..." when there is no address. When the counter
	 * preference is on (its default) and getFlags() exceeds 1, the value is appended in brackets.
	 * Example: null address with flags 5 gives "... (5) ", and flags 1 adds nothing.
	 */
	final CharSequence buildFromLabel(ConversationHeader header) {
		String fromAddress = header.getFromAddress();
		if (fromAddress == null) {
			fromAddress = "...";
		}
		SpannableStringBuilder messageBuf = new SpannableStringBuilder(
				fromAddress);
		if (SenderUtils.getPreferences(mContext).getBoolean(
				"pref_show_threadmessages_counter", true)
				&& header.getFlags() > 1)
			messageBuf.append(" (" + header.getFlags() + ") ");

		return messageBuf;
	}

	/**
	 * Builds the subject text from two parts. When the header is locked, a prefix is added from
	 * the has_draft string, styled small and red, followed by a space. The subject then goes
	 * through smiley spans and, when the plugin factory exists and the subject is non-null,
	 * through the plugin's smiley spans as well.
	 */
	private CharSequence buildSubjectText(ConversationHeader header) {
		SpannableStringBuilder buf = new SpannableStringBuilder();

		// The buffer is still empty here, so both spans start at 0 and cover only the prefix text.
		int before = buf.length();
		if (header.isLocked()) {
			buf.append(mContext.getResources().getString(R.string.has_draft));
			buf.setSpan(new TextAppearanceSpan(mContext,
					android.R.style.TextAppearance_Small, 8), before,
					buf.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			buf.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(
							R.drawable.text_color_red)), before, buf.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			buf.append(" ");
		}

		CharSequence original = header.getSubject();

		SmileyManager smileyManager = SmileyManager.getInstanceForTheme(
				mContext, null);
		if (smileyManager != null)
			original = smileyManager.addSmileySpans(original);
		buf.append((PluginViewFactory.getInstance(mContext
				.getApplicationContext()) != null)
				&& (header.getSubject() != null) ? PluginViewFactory
				.getInstance(mContext.getApplicationContext()).addSmileySpans(
						original) : original);
		return buf;
	}

	/**
	 * The first identity check skips posting for a header this row no longer shows.
	 */
	public void onHeaderLoaded(final ConversationHeader header) {
		synchronized (lock) {
			if (this.header == header)
				mHandler.post(new Runnable() {
					public void run() {
						// Checked again on the handler's thread, because bindHeader may have
						// rebound the row between the post and this run.
						synchronized (lock) {
							if (PrivacyConversationHeaderView.this.header == header) {
								fromView.setText(buildFromLabel(header));
								if (header.getThumbnail() != null) {
									photoView.setImageBitmap(header
											.getThumbnail());
								}
							}
						}
					}
				});

			return;
		}
	}

	public final void bindHeader(Context context, ConversationHeader header) {
		SenderUtils.getDensity();
		// The value read from getUnreadCount is matched against the network type constants to pick
		// the GSM or CDMA badge. On dual-SIM devices the badge's visibility is left as it was; any
		// other value hides it.
		int simId = header.getUnreadCount();
		if (simId == SenderConfig.NETWORK_TYPE_GSM) {
			if (!SimSupport.getInstance(context).hasDualSimCards()) {
				networkIndicator.setImageResource(R.drawable.ic_gsm);
				networkIndicator.setVisibility(View.VISIBLE);
			}
		} else if (simId == SenderConfig.NETWORK_TYPE_CDMA) {
			if (!SimSupport.getInstance(context).hasDualSimCards()) {
				networkIndicator.setImageResource(R.drawable.ic_cdma);
				networkIndicator.setVisibility(View.VISIBLE);
			}
		} else {
			networkIndicator.setVisibility(View.GONE);
		}

		fromView.setTextColor(SenderConfig.getFromTextColor(this.mContext));
		subjectView.setTextColor(SenderConfig.getSubjectTextColor(this.mContext));
		dateView.setTextColor(SenderConfig.getDateTextColor(this.mContext));
		SharedPreferences sp = SenderUtils.getPreferences(this.mContext);
		// The picture mode chosen here controls how the unread indicator and photo are laid out
		// further down.
		picDisplayMode = sp.getString("pkey_disp_pic", "large");
		// Stored before the badge and label work, so a later onHeaderLoaded for this same header
		// is accepted.
		setHeader(header);
		// The badge assignment method is invoked reflectively with the draft's contact data;
		// exceptions are swallowed, leaving the badge unassigned.
		if (photoView != null && SenderUtils.isQuickContactBadgeSupported()) {
			Method setImageForDraft = SenderUtils.getBadgeAssignMethod();
			try {
				SenderUtils.prepareBadge(photoView);
				setImageForDraft.invoke(photoView,
						SenderUtils.getBadgeContactData(mContext, header.getDraft()), true);
			} catch (Exception e) {

			}

		}

		// The checkbox is shown and set up only in batch mode. Its tag carries the thread id that
		// the click listener reads back.
		batchCheckBox.setVisibility(batchMode ? View.VISIBLE : View.GONE);
		if (batchMode) {
			batchCheckBox.setTag(header.getThreadId());
			PrivacyConversationList list = PrivacyConversationList.getInstance();
			boolean bChecked = false;
			if (list != null) {
				bChecked = list.isItemChecked((int) header.getThreadId());
			}
			batchCheckBox.setChecked(bChecked);
			batchCheckBox.setOnClickListener(this.batchClickListener);
		}

		dateView.setText(header.getSnippet());

		fromView.setText(buildFromLabel(header));
		if (header.getFromAddress() == null) {
		}

		boolean be = header.isRead();
		if (!be) {
			// Unread rows get bold date and sender.
			dateView.setTypeface(dateView.getTypeface(), Typeface.BOLD);
			fromView.setTypeface(fromView.getTypeface(), Typeface.BOLD);
		} else {
			// Typeface.create derives a normal-weight variant. Passing NORMAL alone would keep a
			// bold base typeface left over from an earlier unread binding of this recycled row.
			dateView.setTypeface(Typeface.create(dateView.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
			fromView.setTypeface(Typeface.create(fromView.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
		}

		// In highlight style, unread state is shown by background colour and the photo is always
		// visible, using the thumbnail or a per-thread default drawable.
		if (SenderConfig.isUnreadHighlightStyle()) {
			if (!be) {
				setBackgroundColor(SenderConfig.getUnreadBackgroundColor(getContext()));
			} else {
				setBackgroundDrawable(null);
			}

			if (header.getThumbnail() == null) {
				photoView.setImageDrawable(SenderUtils.getDefaultContactDrawable(header
						.getThreadId()));
			} else {
				photoView.setImageBitmap(header.getThumbnail());
			}
			photoView.setVisibility(View.VISIBLE);

		} else {
			int color = SenderConfig.getUnreadIndicatorColor(this.mContext);
			Drawable nd = mContext.getResources().getDrawable(
					R.drawable.list_new_default);
			// MULTIPLY tints the list_new_default drawable with the configured unread colour.
			nd.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			((ImageView) unreadIndicator).setBackgroundDrawable(nd);

			// In "no" mode, a read row's indicator becomes INVISIBLE and keeps its space; in other
			// modes it becomes GONE.
			if ("no".equalsIgnoreCase(picDisplayMode)) {
				unreadIndicator.setVisibility(be ? View.INVISIBLE
						: View.VISIBLE);
			} else {
				unreadIndicator.setVisibility(be ? View.GONE : View.VISIBLE);
			}
			// "large" and every other value except "no" fill the photo the same way; in "no" mode
			// the photo's visibility is not touched here.
			if (!"no".equalsIgnoreCase(picDisplayMode)) {
				if ("large".equalsIgnoreCase(picDisplayMode)) {
					if (photoView != null) {
						if (header.getThumbnail() == null) {
							photoView.setImageDrawable(SenderUtils
									.getDefaultContactDrawable(header.getThreadId()));
						} else {
							photoView.setImageBitmap(header.getThumbnail());
						}
						photoView.setVisibility(View.VISIBLE);
					}
				} else {
					if (photoView != null) {
						if (header.getThumbnail() == null) {
							photoView.setImageDrawable(SenderUtils
									.getDefaultContactDrawable(header.getThreadId()));
						} else {
							photoView.setImageBitmap(header.getThumbnail());
						}
						photoView.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		subjectView.setText(buildSubjectText(header));
		// The error view's visibility follows hasError on every bind, so a recycled row drops a
		// previous error mark.
		errorView.setVisibility(header.hasError() ? View.VISIBLE : View.GONE);
	}

}
