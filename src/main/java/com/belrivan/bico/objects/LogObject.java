package com.belrivan.bico.objects;

/**
 * One log entry: its time in milliseconds and a message that is already a JSON value.
 */
public class LogObject {

    private final long time;
    private final String message;

    public LogObject(long time, String message) {
        this.time = time;
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }
}
