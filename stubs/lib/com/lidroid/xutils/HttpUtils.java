// Replacement (xUtils 2): HTTP client over java.net.HttpURLConnection (honours http.proxyHost/http.proxyPort),
// written from the app's callers. Work runs on a shared background executor; callbacks run on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.FileUploadEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    static final ExecutorService EXECUTOR = pool("xutils-http", 3);
    private static Handler mainHandler;
    private final int timeout;

    private interface Task<T> {
        ResponseInfo<T> call() throws Exception;
    }

    /** Progress of a read or copy; total is always > 0. */
    interface Progress {
        void update(long total, long current);
    }

    public HttpUtils() {
        this(15 * 1000);
    }

    public HttpUtils(int connTimeoutMs) {
        timeout = connTimeoutMs > 0 ? connTimeoutMs : 15 * 1000;
    }

    /** POST sends the body entity if set, otherwise the URL-encoded form body parameters; query parameters go in the URL. */
    public HttpHandler<String> send(final HttpRequest.HttpMethod method, final String url, RequestParams params,
                                    final RequestCallBack<String> cb) {
        final RequestParams p = params != null ? params : new RequestParams();
        run(cb, () -> {
            HttpURLConnection c = open(withQuery(url, p.getQueryStringParams()), timeout);
            try {
                c.setRequestMethod(method == HttpRequest.HttpMethod.POST ? "POST" : "GET");
                if (method == HttpRequest.HttpMethod.POST) writeBody(c, p, cb);
                int code = c.getResponseCode();
                check(c, code);
                byte[] body = read(c.getInputStream(), contentLength(c), progress(cb, false));
                return new ResponseInfo<>(new String(body, charset(c.getContentType())), code);
            } finally {
                c.disconnect();
            }
        });
        return new HttpHandler<>();
    }

    /**
     * Downloads url into target (parent dirs are created). Data goes to target + ".part" first and is moved
     * to target when complete; autoResume continues an existing ".part" with a Range request; autoRename
     * uses the file name from a Content-Disposition header (same directory) when the server sends one.
     */
    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      final boolean autoRename, final RequestCallBack<File> cb) {
        run(cb, () -> {
            File dest = new File(target).getAbsoluteFile();
            File dir = dest.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File part = new File(dest.getPath() + ".part");
            long have = autoResume && part.isFile() ? part.length() : 0;
            HttpURLConnection c = open(url, timeout);
            try {
                if (have > 0) c.setRequestProperty("Range", "bytes=" + have + "-");
                int code = c.getResponseCode();
                if (code == 416 && have > 0) { // stale partial file: start over
                    c.disconnect();
                    have = 0;
                    c = open(url, timeout);
                    code = c.getResponseCode();
                }
                check(c, code);
                if (code != 206) have = 0;
                long len = contentLength(c);
                String name = autoRename ? fileName(c.getHeaderField("Content-Disposition")) : null;
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part, have > 0)) {
                    copy(in, out, len >= 0 ? have + len : -1, have, progress(cb, false));
                }
                if (name != null && dir != null) dest = new File(dir, name);
                if (dest.exists() && !dest.delete()) throw new IOException("cannot replace " + dest);
                if (!part.renameTo(dest)) throw new IOException("cannot move " + part + " to " + dest);
                return new ResponseInfo<>(dest, code);
            } finally {
                c.disconnect();
            }
        });
        return new HttpHandler<>();
    }

    // ---- shared helpers (also used by BitmapUtils and com.ex.lib) ----

    /** A connection to url with both timeouts set. */
    public static HttpURLConnection open(String url, int timeout) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        c.setInstanceFollowRedirects(true);
        return c;
    }

    /** Reads in to its end and closes it. */
    public static byte[] read(InputStream in) throws IOException {
        return read(in, -1, null);
    }

    static byte[] read(InputStream input, long total, Progress progress) throws IOException {
        try (InputStream in = input) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out, total, 0, progress);
            return out.toByteArray();
        }
    }

    public static String withQuery(String url, Collection<? extends Map.Entry<String, String>> params) {
        if (params.isEmpty()) return url;
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + encode(params);
    }

    /** name=value pairs joined by '&', URL-encoded as UTF-8; a null value is sent empty. */
    public static String encode(Collection<? extends Map.Entry<String, String>> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    static ExecutorService pool(final String name, int threads) {
        return Executors.newFixedThreadPool(threads, r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }

    static void post(Runnable r) {
        synchronized (HttpUtils.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    static long contentLength(HttpURLConnection c) {
        try {
            String v = c.getHeaderField("Content-Length");
            return v == null ? -1 : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- internals ----

    private <T> void run(final RequestCallBack<T> cb, final Task<T> task) {
        if (Looper.myLooper() == Looper.getMainLooper()) cb.onStart(); else post(cb::onStart);
        EXECUTOR.execute(() -> {
            try {
                final ResponseInfo<T> r = task.call();
                post(() -> cb.onSuccess(r));
            } catch (Exception e) {
                final HttpException he;
                if (e instanceof HttpException) {
                    he = (HttpException) e;
                } else {
                    he = new HttpException(0, e.getMessage() != null ? e.getMessage() : e.toString());
                    he.initCause(e);
                }
                post(() -> cb.onFailure(he, he.getMessage()));
            }
        });
    }

    private static void check(HttpURLConnection c, int code) throws IOException, HttpException {
        if (code < 200 || code >= 300) {
            String msg = c.getResponseMessage();
            throw new HttpException(code, msg != null && !msg.isEmpty() ? msg : "HTTP " + code);
        }
    }

    private static <T> void writeBody(HttpURLConnection c, RequestParams p, RequestCallBack<T> cb) throws IOException {
        c.setDoOutput(true);
        FileUploadEntity entity = p.getBodyEntity();
        if (entity != null) {
            String type = entity.getContentType() != null ? entity.getContentType() : p.getContentType();
            if (type != null) c.setRequestProperty("Content-Type", type);
            File f = entity.getFile();
            try (InputStream in = new FileInputStream(f)) {
                long len = f.length();
                c.setFixedLengthStreamingMode(len);
                try (OutputStream out = c.getOutputStream()) {
                    copy(in, out, len, 0, progress(cb, true));
                }
            }
        } else {
            byte[] body = encode(p.getBodyParams()).getBytes(StandardCharsets.UTF_8);
            c.setRequestProperty("Content-Type", p.getContentType() != null ? p.getContentType()
                    : "application/x-www-form-urlencoded; charset=UTF-8");
            c.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
    }

    /** Copies in to out, reporting progress (if any) at most every 100 ms (and once at the end) while total is known. */
    private static void copy(InputStream in, OutputStream out, long total, long done, Progress progress)
            throws IOException {
        byte[] buf = new byte[8192];
        long last = 0;
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
            done += n;
            long now = SystemClock.uptimeMillis();
            if (progress != null && total > 0 && now - last >= 100) {
                last = now;
                progress.update(total, done);
            }
        }
        long t = total > 0 ? total : done;
        if (progress != null && t > 0) progress.update(t, done);
    }

    private static Progress progress(final RequestCallBack<?> cb, final boolean uploading) {
        return (total, current) -> post(() -> cb.onLoading(total, current, uploading));
    }

    private static Charset charset(String contentType) {
        if (contentType != null) {
            int i = contentType.toLowerCase(Locale.ROOT).indexOf("charset=");
            if (i >= 0) {
                String cs = contentType.substring(i + 8).split(";")[0].trim().replace("\"", "");
                try {
                    return Charset.forName(cs);
                } catch (RuntimeException ignored) {
                    // unknown charset: fall back to UTF-8
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    /** File name from a Content-Disposition header; null if absent. */
    private static String fileName(String disposition) {
        if (disposition == null) return null;
        int i = disposition.toLowerCase(Locale.ROOT).indexOf("filename=");
        if (i < 0) return null;
        return disposition.substring(i + 9).split(";")[0].trim().replace("\"", "");
    }
}
