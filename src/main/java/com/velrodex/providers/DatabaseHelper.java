/*
 * Opens a SQLite database with a single table, timing_backup_log, whose columns match
 * TIMING_BACKUP_COLUMNS. getInstance hands out one shared helper per process. onCreate builds the
 * table when the file is first made. onUpgrade is empty, so nothing changes on upgrade and the
 * schema stays as version 1 built it.
 */
package com.velrodex.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrodex.nextsms.views.hcautz;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	private static DatabaseHelper sInstance = null;
	
	public static final String DATABASE_NAME = hcautz.getInstance().a1("7C41E8E793443E9D5950376BDC052002");
	static final int DATABASE_VERSION = 1;

	public static final String[] TIMING_BACKUP_COLUMNS = new String[] {
		"_id", "type", "run_type", "plan_time","run_time", "status", "memo"
	};
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Synchronized so two threads calling at once cannot each build a helper. The first caller's
	 * Context is kept, and Contexts passed on later calls are ignored.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DatabaseHelper(context);
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTimingBackupLogTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	private void createTimingBackupLogTable(SQLiteDatabase db) {
		// The statement is joined from hcautz results and literal column names, in the same order
		// as TIMING_BACKUP_COLUMNS. Keep the two in step when a column is added or moved.
		db.execSQL(hcautz.getInstance().a1("989CDC13846262299882ED0EF33C4923") + "timing_backup_log (_id" + 
				hcautz.getInstance().a1("DEA8A2EDED4B4D0D0108D9CCB7739F76D755DCF61D014723") + "type" + 
				hcautz.getInstance().a1("6588463B70B8EB62") + "run_type" + 
				hcautz.getInstance().a1("DEA82CEDED4B4D0D245742FBCE0107BE") + "plan_time" + 
				hcautz.getInstance().a1("DEA82CEDED4B4D0D245742FBCE0107BE") + "run_time" + 
				hcautz.getInstance().a1("DEA82CEDED4B4D0D245742FBCE0107BE") + "status" + 
				hcautz.getInstance().a1("DEA82CEDED4B4D0D245742FBCE0107BE") + "memo" + 
				hcautz.getInstance().a1("AEE82495B6FC6B61"));
	}
   
	
}
