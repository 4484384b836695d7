/*
 * Owns a SQLite database at schema version 4, shared through one lazily made instance. A fresh
 * install runs the base schema and then the version 3 schema. An upgrade picks its steps by the
 * exact old and new versions, adding network_type to sms and mms_pdu on the way to 4. Any pair not
 * listed runs prepareFallbackUpgrade and then rebuilds both schemas.
 */
package com.velrodex.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrodex.nextsms.views.hcautz;

public class DbHelper extends SQLiteOpenHelper {
    private static DbHelper sInstance = null;
    static final String   DATABASE_NAME                 = hcautz.getInstance().a1("E738058B77F998A6");
    /**
     * Raising this without adding a matching onUpgrade branch sends every existing database down
     * the fallback path.
     */
    static final int      DATABASE_VERSION              = 4;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so concurrent first calls build only one helper; later Contexts are ignored.
     */
    public static synchronized DbHelper getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new DbHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createBaseSchema(db);
        createVersion3Schema(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each branch matches one exact (old, new) pair. For example, 2→4 takes the third branch,
        // while 1→4 matches none and takes the fallback.
        if (oldVersion == 2 && newVersion == 3) {
            createVersion3Schema(db);
        } else if (oldVersion == 3 && newVersion == 4) {
            addSmsNetworkTypeColumn(db);
            addMmsNetworkTypeColumn(db);
        } else if (oldVersion == 2 && newVersion == 4) {
            // ALTER TABLE throws when its table does not exist, so sms and mms_pdu must each exist
            // by the time their column step runs in this sequence.
            addSmsNetworkTypeColumn(db);
            createVersion3Schema(db);
            addMmsNetworkTypeColumn(db);
        } else {
            // Every unmatched pair ends here. The preparation statements run first, then the base
            // and version 3 schemas are built in the same order onCreate uses.
            prepareFallbackUpgrade(db);
            createBaseSchema(db);
            createVersion3Schema(db);
        }
    }

    // Runs before the schema is rebuilt on an unsupported upgrade path
    private void prepareFallbackUpgrade(SQLiteDatabase db) {
        // Each execSQL throws SQLException on failure, which stops the statements after it.
        db.execSQL(hcautz.getInstance().a1("C26C37BB8449B62AAF408C478F04C8D58DBC8032C21E90DE"));
        db.execSQL(hcautz.getInstance().a1("C26C05BB8449B62AAF408C478F04C8D5F9F749CE01F3CA973EECE227F01EC7C6"));
        db.execSQL(hcautz.getInstance().a1("C26CF4BB8449B62AAF408C478F04C8D5F9F749CE01F3CA97FA2F1E8FD51E0E8D"));
        db.execSQL(hcautz.getInstance().a1("C26C75BB8449B62AAF408C478F04C8D5F9F749CE01F3CA971896B2D0801E0D7E"));
    }

    private void createBaseSchema(SQLiteDatabase db) {
        // execSQL runs only one statement, so these joined pieces must form a single complete
        // CREATE statement.
        db.execSQL(hcautz.getInstance().a1("989C2A13846262294225AC3B62F3C11038A2B623723CFE14") + hcautz.getInstance().a1("C5DA305C4BAFD0586CB086E220245BE1D3E0E8E2928FC199")
                + hcautz.getInstance().a1("D8753D638CF938D6882AEF2A3F64099E") + hcautz.getInstance().a1("D100AE0BA8FDFB7C04D565019B221991") + hcautz.getInstance().a1("DE0DE0FD943768244A30E0863C2A4D1B8C9FE719EA1E68A9") + hcautz.getInstance().a1("E178AE16C3B97D3F04D565019B111991")
                + hcautz.getInstance().a1("83CB3DE15EAFED20882AEF2A3FBD099E") + hcautz.getInstance().a1("27ACBB06499A14EC2A67486CBF6CA816") + hcautz.getInstance().a1("5CFC2EACF90CBAFDCD355E03165D511FDE85F65F9F7BE0BF2981450C79A82118DEA801EDED4B4D0D0A7BBB35E74EF76523BA528465F75FA0"));
    }

    // Schema added when upgrading from version 2 to 3
    private void createVersion3Schema(SQLiteDatabase db) {
        // Three separate statements. SQLiteOpenHelper runs onCreate and onUpgrade inside a
        // transaction, so if one of them throws, earlier work in that call is rolled back.
        db.execSQL(hcautz.getInstance().a1("989CE513846262297692EEC79D69E24AC41E948330B9DBE6DEA801EDED4B4D0D0108D9CCB7739F76F6FF1F70321ACED11301F6532408EC9D888D3B9710881D873A3193C3FED6150C28F4EE89DF62371470D02F83D4B044FFE80EA6511F191CFF70D02F83D4B044FFDE0D1EFD943768244A30E0863C2A4D1B499FBA6EA441C9DA5A702C4D4B159AE64C34A37EF4C412E4A28EFA48EDA9E8C8DEA801EDED4B4D0D155FF0DEAE84351FAC4983D3E718FC365D114794C7C18649DEA801EDED4B4D0DC8C21F09EC1D4CC8C3107418B64B733448B9232FC106B2BEA7C41F1EB63F7F81AD991BF41CA193B6ED146211D09CA60E860EDCB84A9C890B70D02F83D4B044FF6B219E311654B5F84E6601A64DF000D5DEA801EDED4B4D0DECD2B0D4CC2FE323DEA801EDED4B4D0DF14FF0324BADEF698C2B92168737EBCEDD6FADCB3D85CDC8F20A5C74169EE12575B287F344CE0D296623A6D8B3CE8E5BB4B700F131FE0502C84BEAA443A2291BDEA801EDED4B4D0D55B813FC5C41F2F9361C2FF05F2DC125057DD79158D356508FDD47CD377CFF63BC0C2837F46BD1DC7E5FF92B8BD11C191B978F1501812D921CDBCA35EEFB763CC7710D03C71DF0A48C99C5CDD6EF5635D9518624655CFDC1760D4B7FB13EEC538EE3308BB9FC9281A071287DEF011BE495D1869ECE0B3F73AC193F7BA562B3A6E1781116C3B97D3F4A30E0863C2A4D1B92834819F13CF1CB"));

        db.execSQL(hcautz.getInstance().a1("989C8C13846262297692EEC79D69E24A37F44CECF8F80BC3134BC42704A35348B99FDD920C1C27059BB3B2234784ABC1134BC42704A35348186973C8741282FB73EA4A04077B9034135BA9A7E598126ECA3C3408B7A3FFA365FB81B9CB2671679ECDC5141BDF5B78EEEAE31FF72BA1AF6296267C3BD296A9E13E05A28EE3B4C04B5F47CAFB3394D210627333C232CB79BF32F10A0626ABD2F998DDAB1ED569EE4B1A2CAFA4D81A8A297DBCB4DF17D7D1315C39537B3036CD18E1B64C1B1EEF65B2D76013FC364860C4E70687AC3CD441"));

        db.execSQL(hcautz.getInstance().a1("989C2613846262297692EEC79D69E24A79E1D0A9399531A1DEA801EDED4B4D0D0108D9CCB7739F767237C3711015C7ABC5DA8F5C4BAFD0581B5C925DAFAD1CEEC4E47FC99640C58C02BD636F18A54787007E57916C4875AFB738B3FCC683A818DEA801EDED4B4D0DAA9FAF29AC6A51EFDEA801EDED4B4D0D1A22A15DCF3CFFD2"));
    }

    private void addSmsNetworkTypeColumn(SQLiteDatabase db) {
        // Existing rows read 0 in the new column because of the DEFAULT. SQLite rejects adding a
        // column that already exists, so this must run only once per database; mms_pdu follows the
        // same rule.
        db.execSQL("ALTER TABLE sms ADD COLUMN network_type INTEGER DEFAULT 0");
    }

    private void addMmsNetworkTypeColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE mms_pdu ADD COLUMN network_type INTEGER DEFAULT 0");
    }
}
