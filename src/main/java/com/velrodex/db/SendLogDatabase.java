package com.velrodex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * The send log: one SEND_LOG row per send run (SID is its start time), one SEND_LOG_DETAIL row per
 * recipient of a run with its sent and failed part counts, and the DELIVERY_REPORT time of each
 * delivered message.
 */
public class SendLogDatabase extends SQLiteOpenHelper {
    public static final String SEND_LOG_DB = "send_log.db";

    private static final HashMap<String, SendLogDatabase> helpers = new HashMap<String, SendLogDatabase>();

    private SendLogDatabase(Context context, String name) {
        super(context.getApplicationContext(), name, null, 1);
    }

    public static synchronized SQLiteDatabase getDatabase(String name, Context context) {
        SendLogDatabase helper = helpers.get(name);
        if (helper == null) {
            helper = new SendLogDatabase(context, name);
            helpers.put(name, helper);
        }
        return helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE SEND_LOG (ID INTEGER PRIMARY KEY AUTOINCREMENT, SEND_TYPE INTEGER, SID INTEGER,"
                + " BEGIN_SEND_TIME TEXT, END_SEND_TIME TEXT, SEND_CONTENT TEXT, SENDING_PERSON_NUBER INTEGER,"
                + " SUCCESS_NUMBER INTEGER, FAIL_NUMBER INTEGER)");
        db.execSQL("CREATE TABLE SEND_LOG_DETAIL (ID INTEGER PRIMARY KEY AUTOINCREMENT, SID INTEGER, PID INTEGER,"
                + " BEGIN_SEND_TIME TEXT, END_SEND_TIME TEXT, PERSON_NAME TEXT, PERSON_NUMBER TEXT,"
                + " SENDING_MESSAGE_NUMBER INTEGER, SENT_SUCCESS_NUMBER INTEGER, SENT_FAIL_NUMBER INTEGER)");
        db.execSQL("CREATE TABLE DELIVERY_REPORT (MESSAGE_ID INTEGER UNIQUE, TIMESTAMP INTEGER, UPDATE_TIMESTAMP INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
