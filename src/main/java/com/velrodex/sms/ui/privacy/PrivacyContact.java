/*
 * Holds one privacy-box contact row: its id, its address and an optional name, plus a context used
 * to resolve a readable name. PrivacyContactAdapter fills one per row and stores it as the view's
 * tag.
 */
package com.velrodex.sms.ui.privacy;

import android.content.Context;

import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.StringUtils2;

/**
 * Privacy box contact data
 * 
 */
public class PrivacyContact {
	public int contactId;
	public String address;
	public String displayName;
	public Context mContext;
	final PrivacyContactAdapter adapter;

	/**
	 * 构造函数.
	 * 
	 * @param adapter
	 *            保险箱联系人列表.
	 * @param context
	 *            应用上下文.
	 */
	public PrivacyContact(com.velrodex.sms.ui.privacy.PrivacyContactAdapter adapter, Context context) {
		this.adapter = adapter;
		mContext = context;
	}

	/**
	 * 获取联系人显示名称.
	 * 
	 * @return 显示名称.
	 */
	public String getDisplayName() {
		if (!StringUtils2.isEmpty(displayName)) {
			return displayName;
		} else {
			if (!StringUtils2.isEmpty(address)) {
				String name = ContactCache.getInstance().formatRecipients(mContext, address);
				return name;
			} else {
				return "Unknown";
			}
		}
	}
}
