package com.velrodex.logging.output;

import android.content.Context;
import android.util.Log;

import com.velrodex.logging.LogLevel;
import com.velrodex.logging.LogOutput;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/** The outputs a LogWriter can have: logcat, and a file in the app's files folder. */
public class LogOutputs {
    static final String TAG = "velrodex";

    public static LogOutput defaultOutput() {
        return new LogOutput() {
            public void open() {
            }

            public void write(LogLevel level, String message, Throwable t) {
                int priority = level == LogLevel.FATAL ? Log.ASSERT : Log.VERBOSE + Math.min(level.ordinal(), 4);
                Log.println(priority, TAG, message + (t == null ? "" : "\n" + Log.getStackTraceString(t)));
            }

            public void close() {
            }
        };
    }

    public static LogOutput fileOutput(final Context context, final String name) {
        return new LogOutput() {
            PrintWriter writer;

            public void open() throws IOException {
                close();
                writer = new PrintWriter(new FileWriter(new File(context.getFilesDir(), name), true));
            }

            public void write(LogLevel level, String message, Throwable t) {
                if (writer == null) return;
                writer.println(level + " " + message);
                if (t != null) t.printStackTrace(writer);
                writer.flush();
            }

            public void close() {
                if (writer != null) writer.close();
                writer = null;
            }
        };
    }
}
