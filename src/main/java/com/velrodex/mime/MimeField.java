package com.velrodex.mime;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One field of a part: its name, its value, the named parameters (params) and the bare or TYPE
 * parameters (flags).
 */
public class MimeField {
	public String name;
	public String value;
	public ContentValues params = new ContentValues();
	public Set<String> flags = new LinkedHashSet<String>();
	public List<String> rawLines = new ArrayList<String>();
	public List<String> decodedValues = new ArrayList<String>();
	public byte[] decodedBytes;
	public String joinedValue;
}
