package com.velrodex.mime;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact as VCardComposer writes it. Phone and organization types are the legacy Contacts
 * ones; a contact method of kind 1 is an e-mail address, of kind 2 a postal address.
 */
public class ContactRecord {

	public static class Entry {
		public int kind;
		public int type;
		public String data;
		public String label;
		public String title;
		public boolean isPrimary;
	}

	public String name;
	public String company;
	public String title;
	public byte[] photo;
	public String photoFormat;
	public List<Entry> phones = new ArrayList<Entry>();
	public List<Entry> organizations = new ArrayList<Entry>();
	public List<Entry> contactMethods = new ArrayList<Entry>();

	public void addPhone(int type, String number, String label, boolean isPrimary) {
		phones.add(entry(0, type, number, label, isPrimary));
	}

	public void addOrganization(int type, String company, String title, boolean isPrimary) {
		Entry e = entry(0, type, company, null, isPrimary);
		e.title = title;
		organizations.add(e);
	}

	public void addContactMethod(int kind, int type, String data, String label, boolean isPrimary) {
		contactMethods.add(entry(kind, type, data, label, isPrimary));
	}

	private static Entry entry(int kind, int type, String data, String label, boolean isPrimary) {
		Entry e = new Entry();
		e.kind = kind;
		e.type = type;
		e.data = data;
		e.label = label;
		e.isPrimary = isPrimary;
		return e;
	}
}
