// Replacement (helper library): ExNetTask, written from the app's callers.
package com.ex.lib.core.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ex.lib.core.ible.ExNetIble;
import com.lidroid.xutils.HttpUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Form POST of {@link ExNetIble#onStart} params; the result goes back to the ible on the main thread. */
public final class ExNetTask {
    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ExNetTask");
            t.setDaemon(true);
            return t;
        }
    });

    private ExNetTask() {
    }

    public static void execute(final Context context, final String url, final int what,
            final ExNetIble ible, boolean showLoading) {
        if (ible == null) return;
        final Map<String, String> params = ible.onStart(what);
        if (params == null) return;
        final Handler main = new Handler(Looper.getMainLooper());
        final Loading loading = new Loading();
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            Runnable show = new Runnable() {
                @Override
                public void run() {
                    loading.show((Activity) context);
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) show.run(); else main.post(show);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body = null, message = null;
                HttpURLConnection c = null;
                try {
                    byte[] form = HttpUtils.encode(params.entrySet()).getBytes("UTF-8");
                    c = HttpUtils.open(url, TIMEOUT_MS);
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setUseCaches(false);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    c.setFixedLengthStreamingMode(form.length);
                    OutputStream os = c.getOutputStream();
                    try {
                        os.write(form);
                    } finally {
                        os.close();
                    }
                    code = c.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) body = new String(HttpUtils.read(c.getInputStream()), "UTF-8");
                    else message = c.getResponseMessage();
                } catch (Exception e) {
                    code = -1;
                    message = e.toString();
                } finally {
                    if (c != null) c.disconnect();
                }
                final int fCode = code;
                final String fBody = body, fMessage = message;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        if (fCode == HttpURLConnection.HTTP_OK) ible.onSuccess(what, fBody, false);
                        else ible.onError(what, fCode, fMessage);
                    }
                });
            }
        });
    }

    /** The "加载中..." dialog of one request; touched on the main thread only. */
    private static final class Loading {
        private ProgressDialog dialog;
        private boolean done;

        void show(Activity activity) {
            if (done || activity.isFinishing()) return;
            try {
                dialog = new ProgressDialog(activity);
                dialog.setMessage("加载中...");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } catch (Exception e) {
                dialog = null;
            }
        }

        void dismiss() {
            done = true;
            try {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
            } catch (Exception ignored) {
                // the window is already gone
            }
            dialog = null;
        }
    }
}
