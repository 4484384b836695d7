package com.velrodex.xmpp.packet;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xdata.packet.DataForm;

/**
 * Presence of the remote SMS link. Its kind ("link", "unlink", "kick", "deny", "rep_ping", ...)
 * travels as the "hctype" field of a jabber:x:data form, where HcRevPacketListener reads it;
 * further fields carry the kind's details.
 */
public class HcPresence extends Presence {

	private DataForm form;

	public HcPresence(Type type) {
		super(type);
	}

	/**
	 * A plain request of the given kind.
	 */
	public void setAction(String action) {
		setFields(action, new String[0]);
	}

	/**
	 * A kind with the sender's name, an optional detail and whether the request is accepted.
	 */
	public void setHcType(String name, String type, String detail, boolean accepted) {
		setFields(type, new String[]{"hcname", name, "hcdetail", detail, "hcaccept", String.valueOf(accepted)});
	}

	/**
	 * Tells a linked client that by replaced it: kind is "kick", owner the account that stays.
	 */
	public void setHcKick(String owner, String kind, String by) {
		setFields(kind, new String[]{"hcname", owner, "hcby", by});
	}

	private void setFields(String type, String[] pairs) {
		if (form != null) {
			removeExtension(form);
		}
		form = new DataForm(Form.TYPE_SUBMIT);
		addField("hctype", type);
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			addField(pairs[i], pairs[i + 1]);
		}
		addExtension(form);
	}

	private void addField(String name, String value) {
		if (value != null) {
			FormField field = new FormField(name);
			field.addValue(value);
			form.addField(field);
		}
	}
}
