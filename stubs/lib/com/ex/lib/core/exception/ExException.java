// Replacement (helper library): ExException, written from the app's callers.
package com.ex.lib.core.exception;

public class ExException extends Exception {
    public ExException(String message) {
        super(message);
    }
}
