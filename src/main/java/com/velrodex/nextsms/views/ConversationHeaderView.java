package com.velrodex.nextsms.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.Telephony;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.im.util.GroupInfoCache;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.RosterContact;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.fragment.ThreadListFragment;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.BlockedNumbers;
import com.velrodex.sms.observer.ConversationEntry;
import com.velrodex.sms.observer.Recipient;
import com.velrodex.sms.observer.RecipientListener;
import com.velrodex.sms.telephony.SimSupport;
import com.velrodex.sms.ui.ConversationHeader;
import com.velrodex.sms.ui.im.ViewGroupInfo;
import com.velrodex.sms.util.StringUtils2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * List item view showing a single conversation header.
 */
public class ConversationHeaderView extends LinearLayout implements
		RecipientListener {
	ImageView photoView;
	private CheckBox batchCheckBox;
	ThreadListFragment fragment;
	private ImageView networkIndicator;
	public TextView fromView;
	public TextView subjectView;
	public TextView dateView;
	private View unreadIndicator;

	/**
	 * bindHeader overwrites this from the "pkey_disp_pic" preference, defaulting to "large".
	 * Values are compared ignoring case: "no" hides avatars, and any other value shows them.
	 */
	private String dispPicMode = "small";
	private boolean batchMode;
	private boolean searchMode;
	private boolean android40Style = false;

	private ImageView errorIcon;
	private Handler mHandler = new Handler();
	Context mContext;
	public Typeface fromTypeface;
	public Typeface dateTypeface;

	public void setIsAndroid40Style(boolean mode) {
		android40Style = mode;
	}

	public ConversationHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setSearchMessageMode(boolean mode) {
		searchMode = mode;
	}

	public void setBatchMode(boolean mode) {
		batchMode = mode;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		fromView = (TextView) findViewById(R.id.from);
		subjectView = (TextView) findViewById(R.id.subject);
		// Replaces carriage returns in the shown subject so they do not break the line.
		subjectView
				.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
		dateView = (TextView) findViewById(R.id.date);
		unreadIndicator = findViewById(R.id.unread_indicator);
		errorIcon = (ImageView) findViewById(R.id.error);

		photoView = (ImageView) findViewById(R.id.photo);
		if (photoView != null) {
			if (SenderUtils.supportsContactBadge()) {
				// The touch listener forwards to SenderUtils.handleBadgeTouch and returns false,
				// so the badge's own click still fires.
				photoView.setOnTouchListener(touchListener);
				try {
					Drawable d = getResources().getDrawable(
							R.drawable.transparent_background);

					// getDeclaredField only sees fields declared on the view's concrete class, not
					// its superclasses. Any failure here is swallowed and the default badge
					// backgrounds stay.
					Field b = photoView.getClass().getDeclaredField(
							"mNoBadgeBackground");
					b.setAccessible(true);

					b.set(photoView, d);
					b = photoView.getClass().getDeclaredField("mBadgeBackground");
					b.setAccessible(true);
					b.set(photoView, d);
				} catch (Exception e) {
				}

			} else {
				Drawable d = getResources().getDrawable(
						R.drawable.transparent_background);
				photoView.setBackgroundDrawable(d);
			}
		}
		batchCheckBox = (CheckBox) findViewById(R.id.checkBatch);
		// Unlike photoView, the layout must contain this checkbox; it is used without a null
		// check.
		batchCheckBox.setCompoundDrawablesWithIntrinsicBounds(
				SenderUtils.getThemeDrawable(R.string.dr_chk_batchmode), null, null,
				null);
		networkIndicator = (ImageView) findViewById(R.id.network_indicator);

		SenderUtils.applyFont(
				SenderConfig.getFromFont(this.mContext, null),
				fromView, mContext);
		SenderUtils.applyFont(
				SenderConfig.getDateFont(this.mContext, null),
				dateView, mContext);

		SenderUtils.applyFont(
				SenderConfig.getSubjectFont(this.mContext, null),
				subjectView, mContext);
		
		// Saved after applyFont so read rows can return to the configured font after unread rows
		// were made bold. Keep this after the font calls.
		fromTypeface = fromView.getTypeface();
		dateTypeface = dateView.getTypeface();
		
		fromView.setTextColor(SenderConfig.getFromTextColor(this.mContext));
		subjectView.setTextColor(SenderConfig.getSubjectTextColor(this.mContext));
		dateView.setTextColor(SenderConfig.getDateTextColor(this.mContext));

	}

	public ConversationHeaderView(Context context) {
		super(context);
		mContext = context;

		if (context instanceof Activity) {
		}
	}

	public ConversationHeader getHeader() {
		return conversationItem;
	}

	private void setHeader(ConversationHeader header) {
		conversationItem = header;
	}

	/**
	 * The old registration is removed before a new one is added. A null entry only unregisters and
	 * clears the field.
	 */
	public void setConversation(ConversationEntry con) {
		if (con != null) {
			if (conversation != null) {
				Recipient.removeListener(ConversationHeaderView.this);
				conversation = null;
			}
			conversation = con;
			Recipient.addListener(ConversationHeaderView.this);

		} else {
			if (conversation != null) {
				Recipient.removeListener(ConversationHeaderView.this);
				conversation = null;
			}
		}
	}

	/**
	 * A null address shows "..." while the sender is unresolved, and an empty one shows
	 * unknown_sender. The counter needs the preference (default on) and more than one message,
	 * e.g. 5 gives "Name (5) " with a trailing space.
	 */
	final CharSequence buildSenderText(ConversationHeader item) {
		String fromString = item.getFromAddress();
		if (fromString == null) {
			fromString = "...";
		}
		if ("".equals(fromString)) {
			fromString = mContext
					.getString(com.velrodex.nextsms.R.string.unknown_sender);
		}
		SpannableStringBuilder buf = new SpannableStringBuilder(fromString);
		SharedPreferences ps = SenderUtils.getPreferences(mContext);
		if (ps.getBoolean("pref_show_threadmessages_counter", true)) {
			if (item.getMessageCount() > 1) {
				buf.append(" (" + item.getMessageCount() + ") ");
			}
		}
		return buf;
	}

	/**
	 * When hasAttachment is true, the has_draft string is prefixed in small red text, then a
	 * space. INCLUSIVE_EXCLUSIVE spans cover only that prefix, so the appended text is not styled.
	 * The snippet wins; the formatted subject is used only when the snippet is null.
	 */
	private CharSequence buildSubjectText(ConversationHeader item) {
		SpannableStringBuilder buf = new SpannableStringBuilder();
		int start = buf.length();

		boolean hasAttachment = item.hasAttachment();
		if (hasAttachment) {
			buf.append(mContext.getResources().getString(
					com.velrodex.nextsms.R.string.has_draft));
			buf.setSpan(
					new TextAppearanceSpan(mContext,
							android.R.style.TextAppearance_Small, 8), start,
					buf.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			buf.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(
							R.drawable.text_color_red)), start, buf.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			buf.append(" ");
		}

		CharSequence subject = item.getSnippet();

		buf.append(subject != null ? subject : SenderUtils.formatSubject(item
				.getSubject()));

		return buf;
	}

	/**
	 * onHeaderLoaded and the runnable it posts both compare conversationItem under this lock.
	 */
	final Object headerLock = new Object();

	/**
	 * May be called off the UI thread, so the update is posted to mHandler. The identity check
	 * drops loads for a header this recycled row no longer shows.
	 */
	public void onHeaderLoaded(ConversationHeader header) {
		synchronized (headerLock) {
			if (conversationItem == header) {
				mHandler.post(new HeaderLoadedRunnable(this, header));
			}

		}
	}

	public final void bindHeader(Context pContext, ConversationHeader item) {
		// Set first so that header-loaded callbacks compare against the item being bound now.
		setHeader(item);

		int networkType = item.getNetworkType();
		// The GSM/CDMA icon is set only on single-SIM devices. On dual-SIM devices this block
		// leaves the indicator's visibility unchanged.
		if (networkType == SenderConfig.NETWORK_TYPE_GSM) {
			SimSupport ss = SimSupport.getInstance(pContext);
			if (!ss.hasDualSimCards()) {
				networkIndicator.setImageResource(R.drawable.ic_gsm);
				networkIndicator.setVisibility(View.VISIBLE);
			}
		} else if (networkType == SenderConfig.NETWORK_TYPE_CDMA) {
			SimSupport ss = SimSupport.getInstance(pContext);
			if (!ss.hasDualSimCards()) {
				networkIndicator.setImageResource(R.drawable.ic_cdma);
				networkIndicator.setVisibility(View.VISIBLE);
			}
		} else {
			networkIndicator.setVisibility(View.GONE);
		}

		SharedPreferences local_config = SenderUtils.getPreferences(mContext);
		dispPicMode = local_config.getString("pkey_disp_pic", "large");

		boolean isBlackList = BlockedNumbers.getInstance(mContext).containsThread(item.getId());
		if (isBlackList) {
			// Setting a background drawable can replace the view's padding with the drawable's
			// padding, so the padding is saved and restored.
			int r = getPaddingRight();
			int l = getPaddingLeft();
			int t = getPaddingTop();
			int b = getPaddingBottom();
			ColorDrawable cd = new ColorDrawable(Color.DKGRAY);
			int c = SenderUtils.getThemeColor("pressed");
			Drawable d2 = SenderUtils.createPressedDrawable(cd, c);
			this.setBackgroundDrawable(d2);
			this.setPadding(l, t, r, b);
			int right = getPaddingRight();
		} else {
			this.setBackgroundDrawable(null);
		}

		if (item.isGroup()) {
			photoView.setOnClickListener(new GroupPhotoClickListener(this, item));
		} else if (photoView != null && SenderUtils.supportsContactBadge()) {
			// With no phone number and a non-empty, non-email address, the row is treated as an
			// unknown contact: no click and a reset badge. Otherwise photoView itself handles
			// clicks, and any failure in that branch is swallowed.
			if (item.getPhoneNumber() == null
					&& !StringUtils2.isEmpty(item.getFromAddress())
					&& !Telephony.Mms.isEmailAddress(item.getFromAddress())) {
				photoView.setOnClickListener(null);
				SenderUtils.resetBadge(photoView);
			} else {
				try {
					photoView.setOnClickListener((OnClickListener) photoView);
					Method setBadgeIcon = SenderUtils.getSetBadgeIconMethod();
					SenderUtils.resetBadge(photoView);
					setBadgeIcon.invoke(photoView, SenderUtils.getBadgeIcon(
							mContext, item.getAddress()), true);
				} catch (Exception e) {
				}
			}

		}

		if (batchMode) {
			batchCheckBox.setVisibility(batchMode ? View.VISIBLE : View.GONE);

			// Key shared with the fragment's isChecked/toggleChecked, e.g. "12,345".
			String id = item.getRecipientId() + "," + item.getThreadId();

			batchCheckBox.setTag(id);
			boolean isChecked = fragment.isChecked(id);
			batchCheckBox.setChecked(isChecked);
			// A click listener is used rather than a change listener, so the setChecked call above
			// does not toggle the selection.
			batchCheckBox.setOnClickListener(checkListener);
		} else {
			batchCheckBox.setOnCheckedChangeListener(null);
			batchCheckBox.setVisibility(batchMode ? View.VISIBLE : View.GONE);
		}

		dateView.setText(item.getDateText());

		fromView.setText(buildSenderText(item));
		// The item keeps a reference to this view while its sender is still unresolved.
		if (item.getFromAddress() == null) {
			item.setHeaderView(this);
		}

		boolean read = item.isRead();

		// Bold is applied to whatever typeface is current. Read rows restore the saved typefaces
		// so a recycled row does not stay bold.
		if (!read) {
			dateView.setTypeface(dateView.getTypeface(), Typeface.BOLD);
			fromView.setTypeface(fromView.getTypeface(), Typeface.BOLD);
		} else {
			dateView.setTypeface(dateTypeface);
			fromView.setTypeface(fromTypeface);
		}

		// In this style the background shows state: dark gray for blocked rows, taking priority
		// over the unread color. The classic style uses the unread indicator image instead.
		if (android40Style) {
			if (isBlackList) {
				int r = getPaddingRight();
				int l = getPaddingLeft();
				int t = getPaddingTop();
				int b = getPaddingBottom();
				ColorDrawable cd = new ColorDrawable(Color.DKGRAY);
				int c = SenderUtils.getThemeColor("pressed");
				Drawable d2 = SenderUtils.createPressedDrawable(cd, c);
				this.setBackgroundDrawable(d2);
				this.setPadding(l, t, r, b);
			} else if (!read) {
				int r = getPaddingRight();
				int l = getPaddingLeft();
				int t = getPaddingTop();
				int b = getPaddingBottom();
				ColorDrawable cd = new ColorDrawable(
						SenderConfig.getUnreadBackgroundColor(this.getContext()));
				int c = SenderUtils.getThemeColor("pressed");
				Drawable d2 = SenderUtils.createPressedDrawable(cd, c);
				this.setBackgroundDrawable(d2);
				this.setPadding(l, t, r, b);
			} else {
				this.setBackgroundDrawable(null);
			}
			if (!"no".equalsIgnoreCase(dispPicMode)) {

				updateAvatar();
				if (photoView != null) {
					photoView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// For blocked rows in the classic style, the unread indicator is left as it was.
			if (!isBlackList) {
				int c = SenderConfig.getUnreadIndicatorColor(this.mContext);
				Drawable d = mContext.getResources().getDrawable(
						R.drawable.list_new_default);
				// MULTIPLY tints the drawable with the configured indicator color.
				d.setColorFilter(c, PorterDuff.Mode.MULTIPLY);
				((ImageView) unreadIndicator).setBackgroundDrawable(d);

				// In "no" mode INVISIBLE keeps the indicator's space; otherwise GONE releases it.
				if ("no".equalsIgnoreCase(dispPicMode)) {
					unreadIndicator.setVisibility(read ? View.INVISIBLE
							: View.VISIBLE);
				} else {
					unreadIndicator
							.setVisibility(read ? View.GONE : View.VISIBLE);
				}

			}

			if (!"no".equalsIgnoreCase(dispPicMode)) {
				if ("large".equalsIgnoreCase(dispPicMode)) {
					updateAvatar();
					if (photoView != null) {
						photoView.setVisibility(View.VISIBLE);
					}
				} else {
					updateAvatar();
					if (photoView != null) {
						photoView.setVisibility(View.VISIBLE);
					}
				}

			}
		}

		subjectView.setText(buildSubjectText(item));

		if (android40Style || "large".equalsIgnoreCase(dispPicMode)) {

		} else if ("small".equalsIgnoreCase(dispPicMode)) {

		}

		errorIcon
				.setImageDrawable(SenderUtils.getThemeDrawable(R.string.dr_ic_send_fail));
		errorIcon.setVisibility(item.hasError() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Needs a bound header, because getHeader() is dereferenced at once. Refreshes the badge,
	 * background, unread indicator and avatar for the given blocked state.
	 */
	public void setBlackListShow(boolean isBlackList) {

		ConversationHeader conversationHeader = getHeader();
		boolean read = conversationHeader.isRead();
		if (photoView != null) {
			if (SenderUtils.supportsContactBadge()) {
				Method setBadgeIcon = SenderUtils.getSetBadgeIconMethod();
				try {
					SenderUtils.resetBadge(photoView);
					setBadgeIcon.invoke(photoView, SenderUtils.getBadgeIcon(
							mContext, conversationHeader.getAddress()), true);
				} catch (Exception e) {
				}

			}
		}
		if (isBlackList) {
			if (android40Style) {

			} else {

			}
			int r = getPaddingRight();
			int l = getPaddingLeft();
			int t = getPaddingTop();
			int b = getPaddingBottom();
			ColorDrawable cd = new ColorDrawable(Color.DKGRAY);
			int c = SenderUtils.getThemeColor("pressed");
			Drawable d2 = SenderUtils.createPressedDrawable(cd, c);
			this.setBackgroundDrawable(d2);
			this.setPadding(l, t, r, b);
			int right = getPaddingRight();
		} else {
			if (android40Style) {

			} else {
				int c = SenderConfig.getUnreadIndicatorColor(this.mContext);
				Drawable d = mContext.getResources().getDrawable(
						R.drawable.list_new_default);
				d.setColorFilter(c, PorterDuff.Mode.MULTIPLY);
				((ImageView) unreadIndicator).setBackgroundDrawable(d);

				if ("no".equalsIgnoreCase(dispPicMode)) {
					unreadIndicator
							.setVisibility(read ? View.GONE : View.VISIBLE);
				} else {
					unreadIndicator.setVisibility(read ? View.INVISIBLE
							: View.VISIBLE);
				}

			}

			// When unblocked the background is cleared whatever the read state.
			this.setBackgroundDrawable(null);
		}

		if (!"no".equalsIgnoreCase(dispPicMode)) {
			if ("large".equalsIgnoreCase(dispPicMode)) {

				if (conversationHeader.getAvatar() == null) {
					if (conversationHeader.getPhoneNumber() == null
							&& !StringUtils2.isEmpty(conversationHeader
									.getFromAddress())
							&& !Telephony.Mms.isEmailAddress(conversationHeader
									.getFromAddress())) {
						photoView.setImageDrawable(SenderUtils.getUnknownContactPhoto());
					} else {
						photoView.setImageDrawable(SenderUtils
								.getContactPhoto(conversationHeader.getId()));
					}

				} else {
					photoView.setImageBitmap(conversationHeader.getAvatar());
				}

				photoView.setVisibility(View.VISIBLE);
			} else {
				if (conversationHeader.getAvatar() == null) {
					if (conversationHeader.getPhoneNumber() == null
							&& !StringUtils2.isEmpty(conversationHeader
									.getFromAddress())
							&& !Telephony.Mms.isEmailAddress(conversationHeader
									.getFromAddress())) {
						photoView.setImageDrawable(SenderUtils.getUnknownContactPhoto());
					} else {
						photoView.setImageDrawable(SenderUtils
								.getContactPhoto(conversationHeader.getId()));
					}
				} else {
					photoView.setImageBitmap(conversationHeader.getAvatar());
				}

				photoView.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Only removes the listener; the conversation field stays set.
	 */
	public final void unregisterConversation() {
		Recipient.removeListener(ConversationHeaderView.this);
	}

	@Override
	public void onUpdate(Recipient recipient) {
		// May be called on any thread; the refresh runs on mHandler.
		mHandler.post(new RecipientUpdateRunnable(this));
	}

	final void refreshSender() {
		fromView.setText(buildSenderText(conversationItem));
		updateAvatar();

	}

	/**
	 * conversationItem must be set. A cached bitmap wins; numberless, non-email senders get the
	 * unknown-contact photo; others get the contact photo by id.
	 */
	private void updateAvatar() {
		if (photoView != null) {
			if (conversationItem.getAvatar() == null) {
				if (conversationItem.getPhoneNumber() == null
						&& !StringUtils2.isEmpty(conversationItem
								.getFromAddress())
						&& !Telephony.Mms.isEmailAddress(conversationItem
								.getFromAddress())) {
					photoView.setImageDrawable(SenderUtils.getUnknownContactPhoto());
				} else {
					photoView.setImageDrawable(SenderUtils
							.getContactPhoto(conversationItem.getId()));
				}
			} else {
				photoView.setImageBitmap(conversationItem.getAvatar());
			}
		}
	}

	private View.OnClickListener checkListener = new BatchCheckClickListener(this);

	public void setFragment(ThreadListFragment fragment) {
		this.fragment = fragment;
	}

	ConversationHeader conversationItem;

	ConversationEntry conversation;

	private View.OnTouchListener touchListener = new BadgeTouchListener(this);

	static class HeaderLoadedRunnable
		implements Runnable
	{
		final ConversationHeaderView headerView;
		final ConversationHeader localHeader;

		HeaderLoadedRunnable(ConversationHeaderView view, ConversationHeader header)
		{
			this.headerView = view;
			this.localHeader = header;

		}

		@Override
		public void run()
		{
			// Checked again under the lock because the row may have been rebound between post and run.
			synchronized (this.headerView.headerLock)
			{
				if (this.headerView.conversationItem == localHeader)
				{
					this.headerView.fromView.setText(this.headerView.buildSenderText(this.localHeader));
					// A null avatar leaves the current image.
					if ((this.localHeader.getAvatar() != null) && (this.headerView.photoView != null))
					{
						this.headerView.photoView.setImageBitmap(this.localHeader.getAvatar());
					}
				}
			}
		}
	}

	static class BatchCheckClickListener implements View.OnClickListener {
		final ConversationHeaderView headerView;

		BatchCheckClickListener(ConversationHeaderView view) {
			headerView = view;
		}

		@Override
		public void onClick(View v) {

			if (v instanceof CheckBox) {
				// The tag set in bindHeader ("recipientId,threadId") names the row for the fragment.
				headerView.fragment.toggleChecked(v.getTag().toString(), (CheckBox) v);
			}
		}
	}

	static class GroupPhotoClickListener implements View.OnClickListener {
		final ConversationHeaderView headerView;
		final ConversationHeader item;

		GroupPhotoClickListener(ConversationHeaderView view,
				ConversationHeader conversationListItemHeader) {
			this.headerView = view;
			this.item = conversationListItemHeader;
		}

		@Override
		public void onClick(View v) {
			// A group JID opens ViewGroupInfo with a cache filled from the roster entry, which must
			// exist. Any other id opens a profile instead.
			if (ImDataHelper.isGroupJid(item.getGroupId())) {
				Intent intent = new Intent(headerView.mContext, ViewGroupInfo.class);
				GroupInfoCache cache = new GroupInfoCache();
				RosterContact contact = RosterCache.getInstance().getContact(item.getGroupId());
				cache.setGroupJid(item.getGroupId());
				cache.setGroupAvatar(contact.getRoomDescription());
				cache.setGroupName(contact.getDisplayName());
				cache.setMemberCount(1);
				intent.putExtra("viewgroupcache", cache);
				headerView.mContext.startActivity(intent);
			} else {
				ImServiceActions.openProfile(headerView.mContext, item.getGroupId());
			}
		}
	}

	static class BadgeTouchListener implements View.OnTouchListener {
		final ConversationHeaderView headerView;

		BadgeTouchListener(ConversationHeaderView view) {
			headerView = view;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the event unconsumed, so the badge's normal click handling still
			// runs.
			SenderUtils.handleBadgeTouch(v, event);
			return false; // 返回false
		}
	}

	static class RecipientUpdateRunnable implements Runnable {
		final ConversationHeaderView headerView;

		RecipientUpdateRunnable(ConversationHeaderView view) {
			headerView = view;
		}

		@Override
		public void run() {
			// Does nothing while the view is unbound or the recipients are not loaded yet.
			if (headerView.conversationItem == null || headerView.conversation == null) {
				return;
			}
			if (headerView.conversation.getRecipients() == null) {
				return;
			}
			headerView.conversationItem.setFromAddress(headerView.conversation.getRecipients().formatNames(
					", "));
			// Avatar and number are copied only for single-recipient conversations; the others get
			// only the joined names.
			if (headerView.conversation.getRecipients().size() == 1) {
				Recipient recipient = headerView.conversation.getRecipients().get(0);
				headerView.conversationItem.setAvatar(recipient
						.getAvatar(headerView.mContext, null));
				headerView.conversationItem.setPhoneNumber(recipient
						.getNumber());
			}

			headerView.refreshSender();
		}
	}

}
