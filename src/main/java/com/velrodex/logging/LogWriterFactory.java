package com.velrodex.logging;

public class LogWriterFactory {
    public static LogWriter getLogWriter() {
        return new LogWriter();
    }
}
