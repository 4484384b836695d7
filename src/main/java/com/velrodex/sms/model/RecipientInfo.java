/*
 * Read-only serializable recipient record, turned into a JSON object by a static helper.
 */
package com.velrodex.sms.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RecipientInfo implements Serializable {
	private int id;
	private int msgId;
	private int contactId;
	private String address;
	private int type;
	private int charset;

	/**
	 * Returns null for a null info. The JSON keys msg_id and chset differ from the field names. A
	 * contactId of 0 omits contact_id altogether, so info with contactId 0 and address "x" gives
	 * only id, msg_id, address, type and chset.
	 */
	public static JSONObject toJson(RecipientInfo info) throws JSONException {
		JSONObject jo = null;
		if (info != null) {
			jo = new JSONObject();
			jo.put("id", info.getId());
			jo.put("msg_id", info.getMsgId());
			if (info.getContactId() != 0) {
				jo.put("contact_id", info.getContactId());
			}
			// org.json removes the key when put gets a null value, so a null address leaves no
			// address key.
			jo.put("address", info.getAddress());
			jo.put("type", info.getType());
			jo.put("chset", info.getCharset());

		}
		return jo;
	}

	public int getId() {
		return id;
	}

	public int getMsgId() {
		return msgId;
	}

	public int getContactId() {
		return contactId;
	}

	public String getAddress() {
		return address;
	}

	public int getType() {
		return type;
	}

	public int getCharset() {
		return charset;
	}

}
