package com.velrodex.logging;

/** Log levels from the most to the least detailed; a writer drops what is below its level. */
public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, FATAL, OFF
}
