// Stand-in for the helper library's ExException, written from the app's callers (the original is not available).
package com.ex.lib.core.exception;

public class ExException extends Exception {
    public ExException(String message) {
        super(message);
    }
}
