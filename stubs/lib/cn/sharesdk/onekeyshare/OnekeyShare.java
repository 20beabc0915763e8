// Plain stand-in for the sharing SDK, written from the app's callers: shares title + url through the
// system chooser (ACTION_SEND, text/plain) and records the last share in lastShown.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OnekeyShare {
    /** The OnekeyShare whose show() ran last. */
    public static volatile OnekeyShare lastShown;
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String imageUrl;
    private boolean silent;
    private boolean ssoDisabled;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public void show(Context context) {
        lastShown = this;
        try {
            String body = ((title != null ? title : "") + " " + (url != null ? url : "")).trim();
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, body);
            Intent chooser = Intent.createChooser(send, title);
            if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception e) {
            Log.w("OnekeyShare", "cannot share: " + e);
        }
    }
}
