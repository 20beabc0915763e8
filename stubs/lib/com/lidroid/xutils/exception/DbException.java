// Replacement (xUtils 2): database failure thrown by DbUtils, written from the app's callers.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
