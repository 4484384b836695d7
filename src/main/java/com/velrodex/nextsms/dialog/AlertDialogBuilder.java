package com.velrodex.nextsms.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Collects the parts of an alert (title, message, icon, buttons, list or custom view) and creates
 * an HcDialog from them, like AlertDialog.Builder does for the platform dialog.
 */
public class AlertDialogBuilder {
	private final Context mContext;
	private CharSequence title;
	private View customTitleView;
	private CharSequence message;
	private int iconId = -1;
	private Drawable icon;
	private CharSequence positiveText;
	private DialogInterface.OnClickListener positiveListener;
	private CharSequence negativeText;
	private DialogInterface.OnClickListener negativeListener;
	private CharSequence neutralText;
	private DialogInterface.OnClickListener neutralListener;
	private boolean cancelable = true;
	private boolean canceledOnTouchOutside;
	private boolean canceledOnTouchOutsideSet;
	private DialogInterface.OnCancelListener onCancelListener;
	private View view;
	private boolean viewSpacingSpecified;
	private int viewSpacingLeft;
	private int viewSpacingTop;
	private int viewSpacingRight;
	private int viewSpacingBottom;
	private boolean forceInverseBackground;
	private CharSequence[] items;
	private ListAdapter adapter;
	private DialogInterface.OnClickListener itemListener;
	private boolean[] checkedItems;
	private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
	private boolean isMultiChoice;
	private boolean isSingleChoice;
	private int checkedItem = -1;

	public AlertDialogBuilder(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public AlertDialogBuilder setTitle(int titleId) {
		return setTitle(mContext.getText(titleId));
	}

	public AlertDialogBuilder setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	public AlertDialogBuilder setCustomTitle(View customTitleView) {
		this.customTitleView = customTitleView;
		return this;
	}

	public AlertDialogBuilder setMessage(int messageId) {
		return setMessage(mContext.getText(messageId));
	}

	public AlertDialogBuilder setMessage(CharSequence message) {
		this.message = message;
		return this;
	}

	public AlertDialogBuilder setIcon(int iconId) {
		this.iconId = iconId;
		return this;
	}

	public AlertDialogBuilder setIcon(Drawable icon) {
		this.icon = icon;
		return this;
	}

	public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		return setPositiveButton(mContext.getText(textId), listener);
	}

	public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;
		return this;
	}

	public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		return setNegativeButton(mContext.getText(textId), listener);
	}

	public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		negativeText = text;
		negativeListener = listener;
		return this;
	}

	public AlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
		return setNeutralButton(mContext.getText(textId), listener);
	}

	public AlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
		neutralText = text;
		neutralListener = listener;
		return this;
	}

	public AlertDialogBuilder setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
		canceledOnTouchOutside = cancel;
		canceledOnTouchOutsideSet = true;
		return this;
	}

	public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
		return this;
	}

	public AlertDialogBuilder setItems(int itemsId, DialogInterface.OnClickListener listener) {
		return setItems(mContext.getResources().getTextArray(itemsId), listener);
	}

	public AlertDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
		this.items = items;
		itemListener = listener;
		return this;
	}

	public AlertDialogBuilder setItems(ListAdapter adapter, DialogInterface.OnClickListener listener) {
		return setAdapter(adapter, listener);
	}

	public AlertDialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
		this.adapter = adapter;
		itemListener = listener;
		return this;
	}

	public AlertDialogBuilder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
			DialogInterface.OnMultiChoiceClickListener listener) {
		return setMultiChoiceItems(mContext.getResources().getTextArray(itemsId), checkedItems, listener);
	}

	public AlertDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
			DialogInterface.OnMultiChoiceClickListener listener) {
		this.items = items;
		this.checkedItems = checkedItems;
		multiChoiceListener = listener;
		isMultiChoice = true;
		return this;
	}

	public AlertDialogBuilder setSingleChoiceItems(int itemsId, int checkedItem,
			DialogInterface.OnClickListener listener) {
		return setSingleChoiceItems(mContext.getResources().getTextArray(itemsId), checkedItem, listener);
	}

	public AlertDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem,
			DialogInterface.OnClickListener listener) {
		this.items = items;
		return chooseSingle(checkedItem, listener);
	}

	public AlertDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
			DialogInterface.OnClickListener listener) {
		this.adapter = adapter;
		return chooseSingle(checkedItem, listener);
	}

	private AlertDialogBuilder chooseSingle(int checkedItem, DialogInterface.OnClickListener listener) {
		this.checkedItem = checkedItem;
		itemListener = listener;
		isSingleChoice = true;
		return this;
	}

	public AlertDialogBuilder setView(View view) {
		this.view = view;
		viewSpacingSpecified = false;
		return this;
	}

	public AlertDialogBuilder setView(View view, int left, int top, int right, int bottom) {
		this.view = view;
		viewSpacingSpecified = true;
		viewSpacingLeft = left;
		viewSpacingTop = top;
		viewSpacingRight = right;
		viewSpacingBottom = bottom;
		return this;
	}

	/**
	 * true lays the custom view out with no padding, so it fills the dialog's custom frame.
	 */
	public AlertDialogBuilder setFillView(boolean fill) {
		viewSpacingSpecified = fill;
		viewSpacingLeft = viewSpacingTop = viewSpacingRight = viewSpacingBottom = 0;
		return this;
	}

	public AlertDialogBuilder setInverseBackgroundForced(boolean useInverseBackground) {
		forceInverseBackground = useInverseBackground;
		return this;
	}

	public HcDialog create() {
		final HcDialog dialog = new HcDialog(mContext);
		AlertController alert = dialog.mAlert;
		if (customTitleView != null) {
			alert.setCustomTitle(customTitleView);
		} else if (title != null) {
			alert.setTitle(title);
		}
		if (icon != null) {
			alert.setIcon(icon);
		}
		if (iconId >= 0) {
			alert.setIcon(iconId);
		}
		if (message != null) {
			alert.setMessage(message);
		}
		if (positiveText != null) {
			alert.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener, null);
		}
		if (negativeText != null) {
			alert.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener, null);
		}
		if (neutralText != null) {
			alert.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener, null);
		}
		if (forceInverseBackground) {
			alert.setInverseBackgroundForced(true);
		}
		if (items != null || adapter != null) {
			createListView(dialog, alert);
		}
		if (view != null) {
			if (viewSpacingSpecified) {
				alert.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
			} else {
				alert.setView(view);
			}
		}
		dialog.setCancelable(cancelable);
		if (canceledOnTouchOutsideSet) {
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		}
		dialog.setOnCancelListener(onCancelListener);
		return dialog;
	}

	private void createListView(final HcDialog dialog, AlertController alert) {
		final ListView listView = new AlertController.RecycleListView(mContext);
		ListAdapter listAdapter = adapter;
		if (isMultiChoice) {
			listAdapter = new ArrayAdapter<CharSequence>(mContext,
					android.R.layout.select_dialog_multichoice, android.R.id.text1, items) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View row = super.getView(position, convertView, parent);
					if (checkedItems != null && checkedItems[position]) {
						listView.setItemChecked(position, true);
					}
					return row;
				}
			};
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					boolean checked = listView.isItemChecked(position);
					if (checkedItems != null) {
						checkedItems[position] = checked;
					}
					if (multiChoiceListener != null) {
						multiChoiceListener.onClick(dialog, position, checked);
					}
				}
			});
		} else {
			if (listAdapter == null) {
				listAdapter = new ArrayAdapter<CharSequence>(mContext, isSingleChoice
						? android.R.layout.select_dialog_singlechoice : android.R.layout.select_dialog_item,
						android.R.id.text1, items);
			}
			if (isSingleChoice) {
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					if (itemListener != null) {
						itemListener.onClick(dialog, position);
					}
					// A plain item list closes on a choice; a single-choice list waits for a button.
					if (!isSingleChoice) {
						dialog.dismiss();
					}
				}
			});
		}
		alert.listView = listView;
		alert.listAdapter = listAdapter;
		alert.checkedItem = checkedItem;
	}

	public HcDialog show() {
		HcDialog dialog = create();
		dialog.show();
		return dialog;
	}

	// The same setters under the names that other callers use.

	public AlertDialogBuilder setTitleRes(int titleId) {
		return setTitle(titleId);
	}

	public AlertDialogBuilder setTitleResource(int titleId) {
		return setTitle(titleId);
	}

	public AlertDialogBuilder setTitleText(CharSequence title) {
		return setTitle(title);
	}

	public AlertDialogBuilder setDialogTitle(CharSequence title) {
		return setTitle(title);
	}

	public AlertDialogBuilder setMessageRes(int messageId) {
		return setMessage(messageId);
	}

	public AlertDialogBuilder setMessageResource(int messageId) {
		return setMessage(messageId);
	}

	public AlertDialogBuilder setMessageText(CharSequence message) {
		return setMessage(message);
	}

	public AlertDialogBuilder setIconRes(int iconId) {
		return setIcon(iconId);
	}

	public AlertDialogBuilder setIconResource(int iconId) {
		return setIcon(iconId);
	}

	public AlertDialogBuilder setOkButton(CharSequence text, DialogInterface.OnClickListener listener) {
		return setPositiveButton(text, listener);
	}

	public AlertDialogBuilder setConfirmButton(int textId, DialogInterface.OnClickListener listener) {
		return setPositiveButton(textId, listener);
	}

	public AlertDialogBuilder setPositiveButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
		return setPositiveButton(text, listener);
	}

	public AlertDialogBuilder setNegativeButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
		return setNegativeButton(text, listener);
	}

	public AlertDialogBuilder setCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		return setOnCancelListener(onCancelListener);
	}

	public AlertDialogBuilder setDialogItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
		return setItems(items, listener);
	}

	public AlertDialogBuilder setChoiceItems(CharSequence[] items, boolean[] checkedItems,
			DialogInterface.OnMultiChoiceClickListener listener) {
		return setMultiChoiceItems(items, checkedItems, listener);
	}

	public AlertDialogBuilder setSingleChoice(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
		return setSingleChoiceItems(itemsId, checkedItem, listener);
	}

	public AlertDialogBuilder setSingleChoiceAdapter(ListAdapter adapter, int checkedItem,
			DialogInterface.OnClickListener listener) {
		return setSingleChoiceItems(adapter, checkedItem, listener);
	}

	public AlertDialogBuilder setCustomView(View view) {
		return setView(view);
	}

	public AlertDialogBuilder setPaddedView(View view, int left, int top, int right, int bottom) {
		return setView(view, left, top, right, bottom);
	}

	public HcDialog build() {
		return create();
	}

	public HcDialog showDialog() {
		return show();
	}
}
