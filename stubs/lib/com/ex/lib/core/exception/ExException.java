// Stand-in for the helper library's ExException, written from the app's callers (the original is not available).
package com.ex.lib.core.exception;

/** An error with a message and an int code (HTTP status, or -1 when no response came). */
public class ExException extends Exception {
    private final int code;

    public ExException(String message) {
        this(-1, message);
    }

    public ExException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
