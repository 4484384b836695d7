package com.velrodex.providers;

/**
 * Column names for schedules. TASK_TYPE and RUN_TYPE default to 1, while the time columns, SYNC,
 * RELATE_ID and STATUS default to 0.
 */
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
}
