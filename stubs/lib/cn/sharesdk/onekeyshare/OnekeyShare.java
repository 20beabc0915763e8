// Plain stand-in for the sharing SDK, written from the app's callers: shares title + url through the
// system chooser (ACTION_SEND, text/plain); the other settings are not used.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OnekeyShare {
    private String title;
    private String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setSilent(boolean silent) {
    }

    public void disableSSOWhenAuthorize() {
    }

    /**
     * Sends title and url through the system chooser instead of OnekeyShare's platform list. Text,
     * image and title url are ignored.
     */
    public void show(Context context) {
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
