/*
 * Column names for SysDbHelper's schedules table, plus alias names that copy those strings when
 * the class loads.
 */
package com.velrodex.providers;

public class TaskColumns {
    public static String _ID = "_id";
    public static String TASK_TYPE = "task_type";
    public static String RUN_TYPE = "run_type";
    public static String DATE = "date";
    public static String CONTACT_IDS = "contact_ids";
    public static String SUBJECT = "subject";
    public static String AT_TIME = "at_time";
    public static String END_TIME = "end_time";
    public static String REPEATS = "repeats";
    public static String LAST_RUN_TIME = "last_run_time";
    public static String NEXT_RUN_TIME = "next_run_time";
    public static String LAST_MODIFIED = "last_modified";
    public static String STATUS = "status";
    public static String SYNC = "sync";
    public static String RELATE_ID = "relate_id";
    // The names the schedule screens and ScheduleManager use for the same columns. The message text
    // is in SUBJECT and the repeat rule ("kind@rule") in REPEATS.
    public static String ADDRESS = CONTACT_IDS;
    public static String RECIEVER_NUM = CONTACT_IDS;
    public static String DRAFT_DATA = SUBJECT;
    public static String SEND_COUNT = REPEATS;
    public static String REPEAT_TYPE = RUN_TYPE;
    /**
     * Several aliases share one column. BODY and TYPE both name task_type, planTime and
     * REPEAT_INTERVAL both name at_time, and nextRunTime and RUN_TIME both name next_run_time. A
     * write through either name of a pair lands in the same column.
     */
    public static String BODY = TASK_TYPE;
    public static String TYPE = TASK_TYPE;
    public static String planTime = AT_TIME;
    public static String REPEAT_INTERVAL = AT_TIME;
    public static String intervalTime = END_TIME;
    public static String nextRunTime = NEXT_RUN_TIME;
    public static String RUN_TIME = NEXT_RUN_TIME;
    public static String lastSentTime = LAST_RUN_TIME;
    public static String CREATED = LAST_MODIFIED;
    /**
     * IS_DELETED names status, an INTEGER DEFAULT 0 column, so a new row reads 0 there unless a
     * value is given.
     */
    public static String IS_DELETED = STATUS;
}
