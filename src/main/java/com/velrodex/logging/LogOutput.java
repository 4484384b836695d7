package com.velrodex.logging;

import java.io.IOException;

/** One place that log lines go to. */
public interface LogOutput {
    void open() throws IOException;

    void write(LogLevel level, String message, Throwable t);

    void close();
}
