/*
 * One part in MimeTreeBuilder's list: type, fields, open flag (1/0).
 */
package com.velrodex.mime;

import java.util.ArrayList;

public class MimeNode {
	public ArrayList<MimeField> fields = new ArrayList<MimeField>();
	public String name;
	public int open = 1;
}
