// Replacement (helper library): Ex utilities, written from the app's callers.
package com.ex.lib.core.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.ex.lib.core.callback.ExLoadImageCallback;
import com.ex.lib.core.callback.ExRequestCallback;
import com.ex.lib.core.exception.ExException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Static factories of small helpers: Ex.Perference(ctx).getString("k"), Ex.Toast(ctx).show("..."), ... */
public final class Ex {
    static final String PRE_MAIN = "EX_PRE_MAIN";
    private static final int TIMEOUT_MS = 15000;
    private static final Gson GSON = new Gson();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Ex-bg");
            t.setDaemon(true);
            return t;
        }
    });

    private Ex() {
    }

    public static PerferenceUtil Perference(Context context) { return new PerferenceUtil(context); }
    public static ActivityUtil Activity(Context context) { return new ActivityUtil(context); }
    public static ToastUtil Toast(Context context) { return new ToastUtil(context); }
    public static TUtil T() { return new TUtil(); }
    public static LogUtil Log() { return new LogUtil(); }
    public static StringUtil String() { return new StringUtil(); }
    public static AndroidUtil Android(Context context) { return new AndroidUtil(context); }
    public static DialogUtil Dialog(Context context) { return new DialogUtil(context); }
    public static ImageUtil Image(Context context) { return new ImageUtil(context); }
    public static NetUtil Net(Context context) { return new NetUtil(context); }

    static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    static void runOnMain(Runnable r) {
        if (isMainThread()) r.run(); else new Handler(Looper.getMainLooper()).post(r);
    }

    /** SharedPreferences in the file "EX_PRE_MAIN"; writes commit at once. */
    public static final class PerferenceUtil {
        private final Context context;

        PerferenceUtil(Context context) { this.context = context; }

        private SharedPreferences pre() { return context.getSharedPreferences(PRE_MAIN, Context.MODE_PRIVATE); }

        public boolean getBoolean(String key) { return pre().getBoolean(key, false); }
        public String getString(String key) { return pre().getString(key, null); }
        public int getInt(String key) { return pre().getInt(key, 0); }
        public void putBoolean(String key, boolean value) { pre().edit().putBoolean(key, value).commit(); }
        public void putString(String key, String value) { pre().edit().putString(key, value).commit(); }
        public void putInt(String key, int value) { pre().edit().putInt(key, value).commit(); }

        /** Clears every value of the named preferences file. */
        public void clearByPre(String fileName) {
            context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    /** Starts activities and keeps the list of live ones. */
    public static final class ActivityUtil {
        private static final List<Activity> ACTIVITIES = new ArrayList<Activity>();
        private final Context context;

        ActivityUtil(Context context) { this.context = context; }

        public void add(Activity activity) {
            synchronized (ACTIVITIES) {
                if (activity != null && !ACTIVITIES.contains(activity)) ACTIVITIES.add(activity);
            }
        }

        public void remove(Activity activity) {
            synchronized (ACTIVITIES) { ACTIVITIES.remove(activity); }
        }

        public void finishAll() {
            List<Activity> copy;
            synchronized (ACTIVITIES) {
                copy = new ArrayList<Activity>(ACTIVITIES);
                ACTIVITIES.clear();
            }
            for (Activity a : copy) if (!a.isFinishing()) a.finish();
        }

        public void start(Class<?> cls) { start(cls, null); }

        public void start(Class<?> cls, Bundle bundle) {
            Intent intent = new Intent(context, cls);
            if (bundle != null) intent.putExtras(bundle);
            start(intent);
        }

        public void start(Intent intent) {
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        public void startForResult(Class<?> cls, Bundle bundle, int requestCode) {
            if (!(context instanceof Activity)) throw new IllegalStateException("startForResult needs an Activity context");
            Intent intent = new Intent(context, cls);
            if (bundle != null) intent.putExtras(bundle);
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /** Short toasts, posted to the main thread when needed. */
    public static final class ToastUtil {
        private final Context context;

        ToastUtil(Context context) { this.context = context; }

        public void show(final String text) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /** Type conversions. */
    public static final class TUtil {
        TUtil() {
        }

        /** Gson parse; null for null or unparsable text. */
        public <T> T getString2Cls(String json, Class<T> cls) {
            if (json == null) return null;
            try {
                return GSON.fromJson(json, cls);
            } catch (RuntimeException e) {
                android.util.Log.e("Ex", "getString2Cls: " + e);
                return null;
            }
        }

        /** Gson parse of a JSON array; null for null or unparsable text. */
        @SuppressWarnings("unchecked")
        public <T> List<T> getString2List(String json, Class<T> cls) {
            if (json == null) return null;
            try {
                return (List<T>) GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
            } catch (RuntimeException e) {
                android.util.Log.e("Ex", "getString2List: " + e);
                return null;
            }
        }

        public int getDip2Px(Context context, float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        /** Reads the whole stream as UTF-8 and closes it; null on an I/O error. */
        public String getInStream2Str(InputStream in) {
            if (in == null) return null;
            try {
                return new String(HttpUtils.read(in), "UTF-8");
            } catch (java.io.IOException e) {
                android.util.Log.e("Ex", "getInStream2Str: " + e);
                return null;
            }
        }
    }

    public static final class LogUtil {
        LogUtil() {
        }

        public void e(String tag, String msg) { android.util.Log.e(tag, java.lang.String.valueOf(msg)); }
    }

    public static final class StringUtil {
        StringUtil() {
        }

        public boolean isEmpty(String s) { return s == null || s.length() == 0; }
    }

    public static final class AndroidUtil {
        private final Context context;

        AndroidUtil(Context context) { this.context = context; }

        public String string(int resId) { return context.getString(resId); }

        /** View-holder cache: a SparseArray of child views kept in convertView's tag. */
        @SuppressWarnings("unchecked")
        public <T extends View> T getViewHolder(View convertView, int id) {
            Object tag = convertView.getTag();
            SparseArray<View> holder;
            if (tag instanceof SparseArray) {
                holder = (SparseArray<View>) tag;
            } else {
                holder = new SparseArray<View>();
                convertView.setTag(holder);
            }
            View child = holder.get(id);
            if (child == null) {
                child = convertView.findViewById(id);
                holder.put(id, child);
            }
            return (T) child;
        }
    }

    /** One shared progress dialog, since each Ex.Dialog(ctx) call makes a new helper. */
    public static final class DialogUtil {
        private static ProgressDialog sDialog;
        private final Context context;

        DialogUtil(Context context) { this.context = context; }

        public void showProgressDialog(final String title, final String msg) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    if (context instanceof Activity && ((Activity) context).isFinishing()) return;
                    try {
                        ProgressDialog d = new ProgressDialog(context);
                        if (title != null && title.length() > 0) d.setTitle(title);
                        d.setMessage(msg);
                        d.setIndeterminate(true);
                        d.show();
                        sDialog = d;
                    } catch (Exception e) {
                        sDialog = null;
                    }
                }
            });
        }

        public void dismissProgressDialog() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }

        private static void dismiss() {
            ProgressDialog d = sDialog;
            sDialog = null;
            try {
                if (d != null && d.isShowing()) d.dismiss();
            } catch (Exception ignored) {
                // the window is already gone
            }
        }
    }

    /** Loads bitmaps through a BitmapUtils of their own, so every load calls back. */
    public static final class ImageUtil {
        ImageUtil(Context context) {
        }

        public void loadBitMap(ImageView imageView, String url, final ExLoadImageCallback cb) {
            new BitmapUtils(imageView.getContext()).display(imageView, url, null, new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView view, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                            BitmapLoadFrom from) {
                    cb.onPostExecute(0, view, bitmap);
                }

                @Override
                public void onLoadFailed(ImageView view, String uri, Drawable drawable) {
                    cb.onPostExecute(-1, view, null);
                }
            });
        }
    }

    /** Asynchronous GET; the body is read in the background and handed over on the main thread. */
    public static final class NetUtil {
        NetUtil(Context context) {
        }

        public void sendAsyncGet(final String url, final Map<String, String> params, final ExRequestCallback cb) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    int code = -1;
                    byte[] body = null;
                    String message = null;
                    HashMap<String, String> headers = new HashMap<String, String>();
                    HttpURLConnection c = null;
                    try {
                        c = HttpUtils.open(HttpUtils.withQuery(url, params.entrySet()), TIMEOUT_MS);
                        code = c.getResponseCode();
                        for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
                            if (h.getKey() != null && h.getValue() != null) headers.put(h.getKey(), join(h.getValue()));
                        }
                        if (code == HttpURLConnection.HTTP_OK) body = HttpUtils.read(c.getInputStream());
                        else message = c.getResponseMessage();
                    } catch (Exception e) {
                        code = -1;
                        message = e.toString();
                    } finally {
                        if (c != null) c.disconnect();
                    }
                    final int fCode = code;
                    final byte[] fBody = body;
                    final String fMessage = message;
                    final HashMap<String, String> fHeaders = headers;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (cb == null) return;
                            if (fCode == HttpURLConnection.HTTP_OK) cb.onSuccess(new ByteArrayInputStream(fBody), fHeaders);
                            else cb.onError(fCode, new ExException(fMessage));
                        }
                    });
                }
            });
        }

        private static String join(List<String> values) {
            StringBuilder sb = new StringBuilder();
            for (String v : values) {
                if (sb.length() > 0) sb.append(", ");
                sb.append(v);
            }
            return sb.toString();
        }
    }
}
