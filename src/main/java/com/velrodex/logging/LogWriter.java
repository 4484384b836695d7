package com.velrodex.logging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Hands each message at or above its level to all of its outputs. */
public class LogWriter {
    private final List<LogOutput> outputs = new ArrayList<LogOutput>();
    private LogLevel level = LogLevel.DEBUG;

    public void addOutput(LogOutput output) {
        outputs.add(output);
    }

    public void removeAllOutputs() {
        for (LogOutput o : outputs) o.close();
        outputs.clear();
    }

    public void open() throws IOException {
        for (LogOutput o : outputs) o.open();
    }

    public LogLevel getLevel() {
        return level;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public void log(LogLevel level, String message) {
        log(level, message, null);
    }

    public void log(LogLevel level, String message, Throwable t) {
        if (this.level == LogLevel.OFF || level.ordinal() < this.level.ordinal()) return;
        for (LogOutput o : outputs) o.write(level, message, t);
    }
}
