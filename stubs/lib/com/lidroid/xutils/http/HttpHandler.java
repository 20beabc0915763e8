// Replacement (xUtils 2): handle of a running request.
package com.lidroid.xutils.http;

/**
 * Unlike xUtils 2's handle, offers no cancel().
 */
public class HttpHandler<T> {
}
