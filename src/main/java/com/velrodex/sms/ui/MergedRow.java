/*
 * Records one message's place in a merged list: its source cursor type, its row position there, a
 * sort date and an id. toString labels the source cursor and prints these fields.
 */
package com.velrodex.sms.ui;

class MergedRow {
	int type;

	long date;

	long id; // type specific ID

	int position; // original position of message in its respective list
	
	/**
	 * Type codes run from 1 to 3, and the merge comparators use their order to break date ties.
	 */
	public static int mmsType=1;
	
	public static int smsType = 2;
	
	public static int imType = 3;

	public MergedRow(int type, int position, long date, long id) {
		this.type = type;
		this.position = position;
		this.date = date;
		this.id = id;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (type == MergedRow.mmsType) {
			sb.append("MMSCursor");
		} else if(type == MergedRow.smsType){
			sb.append("SMSCursor");
		}else {
			sb.append("IMCursor");
		}

		sb.append(" Position:");
		sb.append(position);

		sb.append(" Id:");
		sb.append(id);

		sb.append(" Date:");
		sb.append(date);

		return sb.toString();
	}

}
