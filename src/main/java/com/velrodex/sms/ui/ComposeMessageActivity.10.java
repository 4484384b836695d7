package com.velrodex.sms.ui;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.common.MultiSelectBase;
import com.velrodex.common.NameValuePair;
import com.velrodex.im.providers.MsgTable;
import com.velrodex.im.util.RosterCache;
import com.velrodex.mms.storage.MmsHelper;
import com.velrodex.mms.storage.PduLoader;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.a.MenuItem2;
import com.velrodex.nextsms.a.MenuViewBuilder;
import com.velrodex.nextsms.views.MessageListView;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.MessageTextFactory;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.ui.msgitem.BaseMsgItem;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;
import com.velrodex.sms.util.StringUtils2;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ComposeMessageActivity extends MultiSelectBase implements
		SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, ComposeCallbacks {

	MessageListView messageList;

	ContactCursorAdapter messageAdapter;

	public String address;
	RecipientList recipientList;
	EditText messageEditor;

	boolean batchModeOn = false;
	boolean isGroup;

	private ArrayList<NameValuePair> attachedItems;
	private boolean alwaysBackToMain = true;

	private String subject;
	long threadId;
	ArrayList<Uri> selectedUris = new ArrayList<Uri>();
	PduPersister pduPersister;
	Uri draftUri;
	ContentResolver mContentResolver;

	// Message still waiting to be highlighted once it appears in the list.
	boolean pendingHighlight = false;
	private Uri pendingMessageUri = null;

	private View rootView;

	/**
	 * Returns true only once per pending message: a match clears both the flag and the URI, so
	 * later calls return false. The URI's last path segment must be numeric, or Long.parseLong
	 * throws NumberFormatException.
	 */
	public boolean clearPendingFor(long messageId) {
		if (pendingMessageUri != null) {
			long id = Long.parseLong(pendingMessageUri.getLastPathSegment());
			if (pendingHighlight && messageId == id) {
				pendingHighlight = false;
				pendingMessageUri = null;
				return true;
			}
		}
		return false;
	}

	/**
	 * Fills location with the editor's window coordinates and InAndOut with its width and height,
	 * in that order.
	 */
	public void getEditorLocation(int[] location, int[] InAndOut) {
		findViewById(R.id.embedded_text_editor).getLocationInWindow(location);
		InAndOut[0] = findViewById(R.id.embedded_text_editor).getWidth();
		InAndOut[1] = findViewById(R.id.embedded_text_editor).getHeight();

	}

	/**
	 * getChildAt takes an index among attached children, not an adapter position. With first
	 * visible 10 and last visible 14, child 4 is the last visible row. location is left unchanged
	 * if that row is not a BaseMsgItem.
	 */
	private void locateLastItem(int[] location) {
		if (messageList != null) {
			int startIndex = messageList.getFirstVisiblePosition();
			int endIndex = messageList.getLastVisiblePosition();
			View item = messageList.getChildAt(endIndex - startIndex);
			if (item != null && item instanceof BaseMsgItem) {
				((BaseMsgItem) item).getBodyLocation(location);
			}

		}

	}

	private void showBodyOfCurrentItem() {
		if (messageList != null && currentItemView != null
				&& currentItemView instanceof BaseMsgItem) {
			((BaseMsgItem) currentItemView).setBodyVisible();
		}

	}

	/**
	 * Same child-index arithmetic as locateLastItem. Returns null when the last visible row is not
	 * a BaseMsgItem.
	 */
	private Bitmap captureLastItemBitmap() {
		if (messageList != null) {
			int startIndex = messageList.getFirstVisiblePosition();
			int endIndex = messageList.getLastVisiblePosition();
			View item = messageList.getChildAt(endIndex - startIndex);
			if (item != null && item instanceof BaseMsgItem) {
				return ((BaseMsgItem) item).getBodyBitmap();
			}

		}
		return null;
	}

	private View currentItemView = null;

	public void setCurrentItemView(View item) {
		currentItemView = item;
	}

	/**
	 * The view is placed over the last message, and the translation starts at the editor's offset
	 * and ends at 0. So the copy appears at the editor and slides back onto the message.
	 */
	public void animateComposeIn() {
		int[] location = new int[2];
		locateLastItem(location);
		// Adjust x,y according to status bar.
		int x = location[0];
		int y = location[1];
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		// The margin is applied inside the content area, so the status bar height is taken off the
		// window y. toX and toY use the unadjusted y, which is fine because both ends are window
		// coordinates.
		y = y - statusBarHeight;
		View animationView = findViewById(R.id.animationContent);
		findViewById(R.id.animationLL).setVisibility(View.VISIBLE);

		int[] inOurto = new int[2];
		getEditorLocation(inOurto, new int[2]);
		int toX = inOurto[0] - location[0];
		int toY = inOurto[1] - location[1];
		Animation animation = createSlideAnimation(toX, toY);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		animationView.setLayoutParams(lp);

		Bitmap animationBitmap = captureLastItemBitmap();
		if (animationBitmap != null && !animationBitmap.isRecycled()) {
			WeakReference<Bitmap> copyRef = new WeakReference<Bitmap>(
					Bitmap.createBitmap(animationBitmap, 0, 0,
							animationBitmap.getWidth(),
							animationBitmap.getHeight(), null, true));
			((ImageView) animationView).setImageBitmap(copyRef.get());
			animationView.startAnimation(animation);
		} else {
			// With no bitmap to animate, the panel is closed at once. This still restores the item
			// body and editor focus.
			hideAnimationPanel();
		}

	}

	/**
	 * Runs both at animation end and when no animation can start. The current item's body is shown
	 * again here.
	 */
	public void hideAnimationPanel() {
		findViewById(R.id.animationLL).setVisibility(View.GONE);
		showBodyOfCurrentItem();
		messageEditor.requestFocus();
	}

	/**
	 * TranslateAnimation(fromX, toX, fromY, toY): moves from (x, y) back to the view's own
	 * position over 500 ms.
	 */
	private Animation createSlideAnimation(int x, int y) {
		Animation animation = new TranslateAnimation(x, 0, y, 0);
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				hideAnimationPanel();

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				findViewById(R.id.animationLL).setVisibility(View.VISIBLE);

			}
		});

		animation.setRepeatCount(0);
		return animation;

	}

	final void exitCompose() {
		finish();
		SenderUtils.doBackAnim(this);
		// Despite its name, saveDraftIfNeeded only opens the conversation list, and only when no
		// ConversationExList instance is running and alwaysBackToMain is set.
		saveDraftIfNeeded();
	}

	/**
	 * Only the vertical axis is compared, against the target's top on screen. The variable named x
	 * holds the touch Y.
	 */
	private boolean isTouchAboveView(MotionEvent event, View target) {
		final int x = (int) event.getY();
		int[] loc = new int[2];
		target.getLocationOnScreen(loc);
		if (x < loc[1]) {
			return true;
		}

		return false;

	}

	/**
	 * True when the touch Y is above the target's top or below its bottom. Horizontal position is
	 * ignored.
	 */
	private boolean isTouchOutsideView(MotionEvent event, View target) {
		final int x = (int) event.getY();
		int[] loc = new int[2];
		target.getLocationOnScreen(loc);
		if (x < loc[1] || x > loc[1] + target.getHeight()) {
			return true;
		}

		return false;

	}

	/**
	 * The head icon is shown only for a single, non-empty recipient in a non-group thread that
	 * SenderConfig allows. Every other case hides it.
	 */
	private void updateHeadIcon(boolean isTouch) {
		ImageView view = (ImageView) findViewById(R.id.topbar_head_icon);
		if (!isTouch) {
			view.setVisibility(View.GONE);
			return;
		}
		if (isGroup) {
			view.setVisibility(View.GONE);
			return;
		}

		if (recipientList == null) {
			view.setVisibility(View.GONE);
			return;
		}
		if (!SenderConfig.supportHeadview(getApplicationContext(), address)) {
			view.setVisibility(View.GONE);
			return;

		}

		String[] adds = recipientList.getToAddresses();
		if (adds == null || adds.length == 0) {
			view.setVisibility(View.GONE);
			return;
		}
		if (adds.length > 1) {
			view.setVisibility(View.GONE);
			return;
		}
		if (TextUtils.isEmpty(adds[0])) {
			view.setVisibility(View.GONE);
			return;
		}
		String add = adds[0];
		// Addresses on the IM service take their picture from the roster cache. Other addresses
		// use the contact cache. Both fall back to "ic_head".
		if (add.endsWith("my.im-service.example")) {
			Bitmap noteBitMap = RosterCache.getInstance().getContactBitmap(
					add);

			if (noteBitMap != null) {
				view.setImageBitmap(noteBitMap);
				view.setVisibility(View.VISIBLE);
			} else {
				view.setImageDrawable(getDrawable("ic_head"));
				view.setVisibility(View.VISIBLE);
			}

			return;
		}
		ContactInfo cinfo = ContactCache.getInstance().findContactInfo(
				getApplicationContext(), add);
		if (cinfo == null || cinfo.getBitmap() == null) {
			view.setImageDrawable(getDrawable("ic_head"));
			view.setVisibility(View.VISIBLE);

		} else {
			view.setImageBitmap(cinfo.getBitmap());
			view.setVisibility(View.VISIBLE);
		}

	}

	/*
	 * For update selected attache item.
	 */
	public ArrayList<NameValuePair> getSelectedItems() {
		if (attachedItems == null)
			attachedItems = new ArrayList<NameValuePair>();

		return attachedItems;
	}

	/**
	 * The store type picks the writer: 1 is MmsHelper, 2 is PduLoader, anything else is
	 * PduPersister through reflection. Any exception ends the save with no signal to the caller.
	 */
	private void saveMessageBody(SlideshowModel slideModel) {
		try {
			PduBody pb = slideModel.toPduBody();

			int mmsType = SenderUtils.getMessageStoreType(draftUri);
			PduPersister pduPersister = null;
			MmsHelper mmsHelper = null;
			PduLoader pduLoader = null;
			if (mmsType == 1) {
				mmsHelper = MmsHelper.getInstance(this);
				mmsHelper.updateParts(draftUri, pb);

			} else if (mmsType == 2) {
				pduLoader = PduLoader.getInstance(this);
				pduLoader.updateParts(draftUri, pb);

			} else {
				pduPersister = PduPersister.getPduPersister(this);
				MessageTextFactory.updatePartsReflect(pduPersister, draftUri, pb);
			}
			// Refreshes the model from the body just written, so it reflects what the store now
			// holds.
			slideModel.updateFromPduBody(pb);

			if (pduPersister != null) {
				pduPersister.release();
			}
			if (mmsHelper != null) {
				mmsHelper.release();
			}
			if (pduLoader != null) {
				pduLoader.release();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * MMS rows get READ set to 0, and SEEN too where supported. SMS rows use the "readstate"
	 * column and then refresh the notification.
	 */
	public void markMessageRead(Uri msgUri, boolean isSms) {

		if (!isSms) {
			if (SenderUtils.supportsSeenFlag()) {
				ContentValues values = new ContentValues(2);
				values.put(Telephony.Mms.READ, 0);
				values.put(Telephony.Mms.SEEN, 0);
				getContentResolver().update(msgUri, values, null, null);
			} else {
				ContentValues values = new ContentValues(1);
				values.put(Telephony.Mms.READ, 0);
				getContentResolver().update(msgUri, values, null, null);
			}

		} else {
			ContentValues values = new ContentValues(1);
			values.put("readstate", 0);
			getContentResolver().update(msgUri, values, null, null);
			ConversationIntents.updateNotification(getApplicationContext());
		}

	}

	/**
	 * Splits selected URIs by prefix into comma-separated id lists under "sms", "mms" and "im".
	 * For example, SMS ids 5 and 9 give "5,9". A kind with no selection maps to "".
	 */
	public Hashtable<String, String> getMessageIdsByType() {
		String hg = "";
		String em = "";
		String im = "";
		for (int i = 0; i < selectedUris.size(); i++) {
			Uri u = selectedUris.get(i);
			if (u.toString().startsWith(Telephony.Sms.CONTENT_URI.toString())) {
				hg += String.valueOf(MessageTextFactory.parseMessageId(u)) + ",";
			} else if (u.toString().startsWith(Telephony.Mms.CONTENT_URI.toString())) {
				em += String.valueOf(MessageTextFactory.parseMessageId(u)) + ",";
			} else {
				im += String.valueOf(MessageTextFactory.parseMessageId(u)) + ",";
			}
		}

		if (hg.length() > 0)
			hg = hg.substring(0, hg.length() - 1);
		if (em.length() > 0)
			em = em.substring(0, em.length() - 1);
		if (im.length() > 0)
			im = im.substring(0, im.length() - 1);

		Hashtable<String, String> hash = new Hashtable<String, String>();
		hash.put("sms", hg);
		hash.put("mms", em);
		hash.put("im", im);

		return hash;
	}

	public boolean getBatchMode() {

		return batchModeOn;
	}

	@Override
	public void resetSelection(Context context) {
		super.resetSelection(context);
		View scrollBottom = findViewById(R.id.scroll_bottom);
		Object obj = scrollBottom.getTag();
		if (obj != null) {
			// The tag holds a saved visibility constant as a string. Without a tag the button is
			// shown.
			scrollBottom.setVisibility(Integer.valueOf(obj.toString()));
		} else {
			scrollBottom.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.bottom_panel).setVisibility(View.VISIBLE);

		updateTitle2();
		messageAdapter.setBatchMode(isBatchMode());
		messageAdapter.notifyDataSetChanged();

	}

	@Override
	public void enterSelection(Context context) {
		super.enterSelection(context);
		findViewById(R.id.bottom_panel).setVisibility(View.GONE);
		updateSelectionUi();
		setSummaryText("");
	}

	@Override
	public List<View> buildViews(Context context, View footBar) {
		List<View> views = new ArrayList<View>();
		MenuViewBuilder mViewBuilder = new MenuViewBuilder(context,
				(ViewGroup) footBar);
		Drawable dr = getSkinDrawable(R.string.dr_foot_btn_line);
		// Ids 0 (delete) and 1 (forward) are the indices that updateDeleteButton and
		// updateSendButtonState use on footerItems. Keep this order.
		views.add(mViewBuilder.createView(new MenuItem2(0,
				R.string.dr_xml_foot_baritem_del, getString(R.string.menu_delete_batch))));
		mViewBuilder.createDivider(0, dr);
		views.add(mViewBuilder.createView(new MenuItem2(1,
				R.string.dr_xml_foot_baritem_forward, getString(R.string.menu_forward))));
		mViewBuilder.setClickListener(new MenuViewBuilder.OnClickListener() {

			public void onClick(MenuItem2 item) {

				switch (item.getId()) {

				case 0:
					deleteSelectedMessages();
					break;
				case 1:
					forwardMessages();
					break;

				}

			}
		});
		return views;
	}

	final void deleteSelectedMessages() {
		ArrayList<String> sms = new ArrayList<String>();
		ArrayList<String> mms = new ArrayList<String>();
		ArrayList<String> mim = new ArrayList<String>();
		String reString = "";
		String reStringmms = "";
		String reStringmim = "";
		SparseArray<Integer> ids = getSelectedMessageIds();

		// Each key ends with a digit telling the message kind: 3 = IM, 2 = SMS, else MMS.
		for (int j = 0; j < ids.size(); j++) {
			String ttype = String.valueOf(ids.keyAt(j));
			String type = ttype.substring(ttype.length() - 1);
			String info = ttype.substring(0, ttype.length() - 1);
			if (type.equalsIgnoreCase("3")) {
				reStringmim += "'" + info + "',";
				mim.add(info);

			} else if (type.equalsIgnoreCase("2")) {
				reString += "'" + info + "',";
				sms.add(info);
			} else {
				reStringmms += "'" + info + "',";
				mms.add(info);
			}

		}
		if (reStringmim.length() > 0)
			reStringmim = reStringmim.substring(0, reStringmim.length() - 1);
		if (reString.length() > 0)
			reString = reString.substring(0, reString.length() - 1);
		if (reStringmms.length() > 0)
			reStringmms = reStringmms.substring(0, reStringmms.length() - 1);

		if (SenderUtils.supportsLockedMessages()) {
			int locks = 0;
			if (reString.length() > 0) {
				Cursor cursor = SqliteWrapper.query(getApplicationContext(), mContentResolver,
						Telephony.Sms.CONTENT_URI, new String[] { "count(*)" }, String.format(
								"_id in (%s) and locked=1", reString), null, null);
				try {
					if (cursor.moveToFirst()) {
						locks = cursor.getInt(0);
					}

				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}

			int locksmms = 0;
			if (reStringmms.length() > 0) {
				Cursor cursor = SqliteWrapper.query(getApplicationContext(), mContentResolver,
						Telephony.Mms.CONTENT_URI, new String[] { "count(*)" }, String.format(
								"_id in (%s) and locked=1", reStringmms), null, null);

				try {
					if (cursor.moveToFirst()) {
						locksmms = cursor.getInt(0);
					}

				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			// A selection holding any locked SMS or MMS gets the confirm dialog without the extra
			// flag that the plain delete confirm receives.
			if ((locks + locksmms) > 0) {
				showConfirmDialog(new DeleteConfirmListener(this, Telephony.Sms.CONTENT_URI, sms,
						Telephony.Mms.CONTENT_URI, mms, MsgTable.CONTENT_URI, mim));
			} else {
				showDeleteConfirm(new DeleteConfirmListener(this, Telephony.Sms.CONTENT_URI, sms,
						Telephony.Mms.CONTENT_URI, mms, MsgTable.CONTENT_URI, mim), true);
			}
		} else {
			showDeleteConfirm(new DeleteConfirmListener(this, Telephony.Sms.CONTENT_URI, sms,
					Telephony.Mms.CONTENT_URI, mms, MsgTable.CONTENT_URI, mim), true);

		}
		// The listener already holds its own id lists, so the selection can be reset before the
		// user answers.
		resetSelection(activityContext);
	}

	/**
	 * Forward rules: several messages including any MMS are refused, a single MMS is copied into a
	 * new draft, and SMS-only selections are joined as text.
	 */
	final void forwardMessages() {
		String re = "";
		MessageRecord rec = null;
		int size = 0;
		boolean isMms = false;
		if (messageAdapter != null) {
			Cursor cursor = messageAdapter.getCursor();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Once an MMS is seen and more than one message is counted, the outcome is
					// fixed, so the scan stops early.
					if (isMms && size > 1) {
						break;
					}
					int id = messageAdapter.getCursorItemId(cursor);

					if (isSelectAll()) {
						if (getExcludedSet().get(id) == null) {

							rec = messageAdapter.getItem(messageAdapter.getMsgKind(cursor),
									(int) cursor.getLong(1), cursor);
							re += "\n\n" + rec.previewText;
							if (!isMms) {
								isMms = messageAdapter.isMmsCursor(cursor);
							}
							size++;
						}

					} else {
						if (getSelectedSet().get(id) != null) {
							rec = messageAdapter.getItem(messageAdapter.getMsgKind(cursor),
									(int) cursor.getLong(1), cursor);
							re += "\n\n" + rec.previewText;
							if (!isMms) {
								isMms = messageAdapter.isMmsCursor(cursor);
							}
							size++;
						}

					}

				} while (cursor.moveToNext());

			}

		}

		if (isMms && size > 1) {
			Toast.makeText(activityContext, "test", Toast.LENGTH_SHORT).show();
			new AlertDialogBuilder(this).setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(R.string.much_forward_msg)
					.setPositiveButton(R.string.yes, null).show();
		} else if (isMms && size == 1) {
			Intent msg = new Intent(this, ComposeMessageActivity.class);
			msg.putExtra("compose_mode", true);

			SendReq req = new SendReq();

			String subject = getString(R.string.forward_prefix);
			if (rec.subjectText != null) {
				subject += rec.subjectText;
			}
			req.setSubject(new EncodedStringValue(subject));

			// The copy is persisted as an MMS draft so the new compose screen opens it by URI with
			// a prefixed subject.
			req.setBody(rec.loadModel(false).buildPduBody(this));
			Uri uri;

			try {
				uri = MessageTextFactory.persistPduReflect(pduPersister, req, Telephony.Mms.Draft.CONTENT_URI);
			} catch (MmsException e) {
				AppLogger.logErrorThrowable("", "Failed to copy message: " + rec.contentUri, e);

				Toast.makeText(this, R.string.cannot_save_message, Toast.LENGTH_SHORT).show();
				return;
			}

			resetSelection(activityContext);
			msg.putExtra("msg_uri", uri);
			msg.putExtra("subject", subject);

			startActivity(msg);
		} else {

			if (!StringUtils2.isEmpty(re)) {
				if (re.length() > 2) {
					// Each preview is prefixed with "\n\n". Dropping the first two characters
					// removes the leading separator, so "\n\na\n\nb" becomes "a\n\nb".
					re = re.substring(2);
				}
				Intent sms = new Intent(this, ComposeMessageActivity.class);
				sms.putExtra("compose_mode", true);
				sms.putExtra("exit_on_sent", true);
				sms.putExtra("sms_body", re);
				showConfirmDialog(new ForwardConfirmListener(this, sms));

				resetSelection(activityContext);
			}

		}

	}

	/**
	 * numHostInstance of 0 means no conversation list is running to return to.
	 */
	final void saveDraftIfNeeded() {
		int numHostInstance = SenderUtils.getActivityInstanceCount(ConversationExList.class.getName());

		if (numHostInstance <= 0 && alwaysBackToMain) {

			openConversationList();
		}

	}

	public void setSummaryText(String text) {
		TextView summary = (TextView) findViewById(R.id.topbar_summary);
		summary.setLines(1);

		if (summary != null) {
			if (TextUtils.isEmpty(text)) {
				if (summary.getVisibility() == View.VISIBLE) {
					summary.setVisibility(View.GONE);
				}
			} else {
				if (summary.getVisibility() == View.GONE) {
					summary.setVisibility(View.VISIBLE);
				}
				summary.setText(text);

			}

		}

	}

	@Override
	public void refresh2() {
	}

	@Override
	public List<View> buildBatchTopMenu(ViewGroup group, final Context context) {
		List<View> viewList = new ArrayList<View>();
		MenuViewBuilder mViewBuilder = new MenuViewBuilder(context, group);
		viewList.add(mViewBuilder.createView(new MenuItem2(0, getString(R.string.key_checkall))));
		mViewBuilder.setClickListener(new MenuViewBuilder.OnClickListener() {
			public void onClick(MenuItem2 item) {

				if (item.getId() == 0) {
					if (selectAll) {
						unselectAllItem();
					} else {
						selectAllItem();
					}

				}

			}
		});
		return viewList;
	}

	@Override
	protected void updateSelectionUi() {
		super.updateSelectionUi();
		if (isBatchMode()) {
			updateDeleteButton();
			updateSendButtonState();
		}

		if (!isBatchMode()) {
			updateTitle2();
		}

	}

	/**
	 * Forward allows at most 5 messages. With select-all on 8 rows, 3 excluded leaves 5 and is
	 * enabled, while 2 excluded leaves 6 and is disabled.
	 */
	protected void updateSendButtonState() {
		boolean enabled = false;
		if (selectAll) {
			if (getTotalCount() > 5) {
				if ((getTotalCount() - getExcludedSet().size()) <= 5)
					enabled = true;
			} else {
				if (getTotalCount() <= 0) {
					enabled = false;
				} else if (getExcludedSet().size() < getTotalCount())
					enabled = true;
			}

		} else {

			if (getSelectedSet().size() > 5 || getSelectedSet().size() == 0) {
				enabled = false;

			} else {
				enabled = true;
			}

		}
		footerItems.get(1).setEnabled(enabled);

	}

	/**
	 * Under select-all, delete is disabled only when the exclusions cover every row.
	 */
	private void updateDeleteButton() {

		if (isSelectAll()) {
			if (getExcludedSet().size() > 0 && getExcludedSet().size() >= getTotalCount()) {
				footerItems.get(0).setEnabled(false);
			} else {
				footerItems.get(0).setEnabled(true);
			}

		} else {
			if (getSelectedSet().size() > 0) {
				footerItems.get(0).setEnabled(true);
			} else {
				footerItems.get(0).setEnabled(false);
			}
		}

	}

	@Override
	public List<View> buildBatchSideMenu(ViewGroup group, Context context) {
		return null;
	}

	@Override
	public List<View> buildSideMenu(ViewGroup group, Context context) {
		return null;
	}

	@Override
	public List<View> buildTopMenu(final ViewGroup group, Context context) {
		List<View> viewList = new ArrayList<View>();
		MenuViewBuilder mViewBuilder = new MenuViewBuilder(context, group);
		// threadId > 0 marks an existing thread. Only then are the details and call items
		// meaningful.
		if (threadId > 0) {

			if (isGroup) {
				viewList.add(mViewBuilder.createView(new MenuItem2(0, R.string.dr_ic_talk_group)));
			} else {
				viewList.add(mViewBuilder.createView(new MenuItem2(0, R.string.dr_ic_more)));
				viewList.add(mViewBuilder.createView(new MenuItem2(1, R.string.dr_ic_call)));

			}
		} else {
			viewList.add(mViewBuilder.createView(new MenuItem2(0, R.string.dr_ic_more)));

		}
		mViewBuilder.setClickListener(new MenuViewBuilder.OnClickListener() {
			public void onClick(MenuItem2 item) {
				switch (item.getId()) {
				case 0:
					if (threadId > 0) {
						Intent intent = new Intent(getApplicationContext(), ComposeMessageDetail.class);
						intent.putExtra(Util.THREAD_KEY, threadId);
						intent.putExtra(IS_GROUP, isGroup);
						intent.putExtra(SHOW_IM_GROUP, isImAccess());
						intent.putExtra("DELETE_SMS", ConversationIntents.getDeletePreferences(
								getApplicationContext(), threadId));
						intent.putExtra(ALWAYS_DELETE,
								ConversationIntents.getSmsPrefer(getApplicationContext(), threadId));

						startActivityForResult(intent, DETIAL_INTENT);
						animationPushLeftIn(ComposeMessageActivity.this);
					}

					break;
				case 1:

					int[] items = new int[2];
					HcHeaderToolbar.getSecondReflect(ComposeMessageActivity.this, items);

					InviteUtils.showEmptyMenu(ComposeMessageActivity.this, items[0], items[1],
							handler);

					break;
				}

				// The menu is cleared after every click, whatever the item.
				clearAndHideMenuView((ViewGroup) findViewById(R.id.toolsLayout), (ViewGroup) group
						.findViewById(R.id.topmenuLayout));
			}
		});

		return viewList;
	}

	/**
	 * Falls back to rootView for ids the activity's own hierarchy lacks. rootView must be set
	 * before such a lookup, or a NullPointerException follows.
	 */
	@Override
	public View findViewById(int id) {
		View view = super.findViewById(id);
		if (view == null) {

			return rootView.findViewById(id);
		}
		return view;
	}

	@Override
	public int getTotalCount() {
		if (messageAdapter != null) {
			return messageAdapter.getCount();
		}
		return 0;
	}

	@Override
	public int getSelectAllButtonId() {
		return 0;
	}

	/**
	 * Under select-all, the set is rebuilt from every cursor row not excluded, with key and value
	 * both the id. deleteSelectedMessages reads the kind from the key's last digit.
	 */
	public SparseArray<Integer> getSelectedMessageIds() {
		SparseArray<Integer> re = new SparseArray<Integer>();
		if (isSelectAll()) {
			Cursor cursor = null;
			if (messageAdapter != null) {
				cursor = messageAdapter.getCursor();
			}
			// The cursor is re-read from the adapter here, so messageAdapter must not be null
			// under select-all.
			if (messageAdapter.getCursor() != null && messageAdapter.getCursor().moveToFirst()) {
				do {

					int id = messageAdapter.getCursorItemId(cursor);
					if (getExcludedSet().get(id) == null) {
						re.put(id, id);
					}
				} while (cursor.moveToNext());

			}

		} else {
			re = getSelectedSet();
		}

		return re;
	}

	@Override
	public void toggleItem(int position) {
		super.toggleItem(position);
		// Toggling changes the count, so the forward button's 5-message limit is checked again.
		updateSendButtonState();
	}

}
