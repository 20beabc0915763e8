/*
 * Opens a chat screen for a user, found either by their IM id or by a member id. open looks the
 * member up in the local IMUser cache and, when the row is missing or has no IM id, fetches basic
 * info from the gateway, caches it and then calls openConversation; call first pulls the member id
 * out of a URL. openConversation fills a ChatActivity intent and hands it to
 * loadUserBasicInfoByHXUserId, which starts the activity at once if the IM id is cached, and
 * otherwise only after a lookup by IM id has answered. All network work is asynchronous, so the
 * activity may start in a later callback.
 */
package cn.obsaren.gaojin.ui.im.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.obsaren.gaojin.db.DataDbUtils;
import cn.obsaren.gaojin.db.IMUser;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.im.activity.ChatActivity;

import com.ex.lib.core.callback.ExRequestCallback;
import com.ex.lib.core.exception.ExException;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.utils.Json2Bean;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChatUtils {
    /**
     * Type 2 stores the id as groupId and any other type stores it as userId; type 3 gets both a
     * groupId and, from the else branch below, a userId. msg may be null and is passed on as
     * msg_key unchanged.
     */
    public static void openConversation(Context context, String chatUserId,
            int chatType, String msg) {
        String st = context.getResources().getString(
                R.string.Cant_chat_with_yourself);
        String hxUserId = chatUserId; // 对方环信ID
        Intent intent = new Intent(context, ChatActivity.class);
        if (chatType == 3) {
            intent.putExtra("chatType", 3);
            intent.putExtra("groupId", hxUserId);
        }

        if (chatType == 2) {
            intent.putExtra("chatType", 2);
            intent.putExtra("groupId", hxUserId);
        } else {
            intent.putExtra("userId", hxUserId);
        }

        intent.putExtra("msg_key", msg);
        // The chat starts once the user is cached (at once when they already are), so it opens
        // under their name.
        loadUserBasicInfoByHXUserId(context, hxUserId, intent);
    }

    /**
     * Same as the four-argument form with no message, so msg_key is put as null.
     */
    public static void openConversation(Context context, String chatUserId,
            int chatType) {
        openConversation(context, chatUserId, chatType, null);
    }

    /**
     * The member id is the text after the first '=' following the last '?', e.g. "...?id=42"
     * splits into "?id" and "42", giving "42". A URL without '?' makes substring get -1 and throw,
     * and one without '=' after it leaves a single split part; either exception is caught and its
     * message shown as a toast.
     */
    public static void call(Context context,String url){
        try {
            String vipId = url.substring(url.lastIndexOf('?')).split("=")[1];
            open(context,vipId);
        }  catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    
    /**
     * A cached user with a non-empty IM id opens straight away; otherwise the chat opens only when
     * the reply succeeds with resultCode 0 and its Data object maps to an IMUser, and nothing
     * opens on error.
     */
    public static void open(final Context context,String vipId) {

        IMUser iMUser = DataDbUtils.getInstance().queryIMUser(vipId);
        if (iMUser == null || TextUtils.isEmpty(iMUser.getIMID())) {
            ExRequestCallback callBack = new ExRequestCallback() {

                @Override
                public void onSuccess(InputStream inStream,
                        HashMap<String, String> headers) {
                    String json = "";
                    if (inStream != null) {
                        json = Ex.T().getInStream2Str(inStream);
                    }

                    ResultNet resultNet = Ex.T().getString2Cls(json,
                            ResultNet.class);
                    if (resultNet.isSuccess && resultNet.resultCode == 0) {
                        JSONObject jsonOb;
                        try {
                            jsonOb = new JSONObject(json);
                            JSONObject data = jsonOb.getJSONObject("Data");
                            IMUser user = Json2Bean.getT(data.toString(), IMUser.class);

                            if (user != null) {
                                // The user is saved before the chat opens, so the IM-id lookup in
                                // loadUserBasicInfoByHXUserId can find them without a second
                                // request.
                                DataDbUtils.getInstance().saveIMUser(user);
                                openConversation(context, user.getIMID(), ChatActivity.CHATTYPE_SINGLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("ExRequestCallback", json);

                    }
                }

                @Override
                public void onError(int statusCode, ExException error) {
                    Log.e("onError", "onErroronError");
                }
            };
            // Parameters for this member id come from MgrNet; the reply arrives on callBack.
            Map<String, String> param = MgrNet.User().getUserBasicInfo(vipId);
            Ex.Net(context)
                    .sendAsyncGet(
                            "http://gateway.example/ApplicationInterface/Product/ThirdParty/ThirdPartyGateway.ashx",
                            param, callBack);
        } else {
            openConversation(context,iMUser.getIMID(),ChatActivity.CHATTYPE_SINGLE);
        }

    }

    /**
     * 通过环信ID获取用户基本信息
     * 
     * @param hxUserId
     * @param chat started when the lookup answers, whatever it answers
     */
    public static void loadUserBasicInfoByHXUserId(final Context context,
            String hxUserId, final Intent chat) {
        // Only a missing row triggers a fetch here; unlike open, a cached row with an empty IM id
        // still starts the chat at once.
        IMUser iMUser = DataDbUtils.getInstance().queryIMUserByIMID(hxUserId);
        if (iMUser == null) {
            ExRequestCallback callBack = new ExRequestCallback() {

                @Override
                public void onSuccess(InputStream inStream,
                        HashMap<String, String> headers) {
                    String json = "";
                    if (inStream != null) {
                        json = Ex.T().getInStream2Str(inStream);
                    }

                    ResultNet resultNet = Ex.T().getString2Cls(json,
                            ResultNet.class);
                    if (resultNet.isSuccess && resultNet.resultCode == 0) {
                        JSONObject jsonOb;
                        try {
                            jsonOb = new JSONObject(json);
                            JSONObject data = jsonOb.getJSONObject("Data");
                            IMUser user = Json2Bean.getT(data.toString(), IMUser.class);

                            if (user != null) {
                                // The saved row only serves later lookups; the intent already
                                // holds its extras and is not changed by the reply.
                                DataDbUtils.getInstance().saveIMUser(user);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("ExRequestCallback", json);

                    }
                    // Reached for failed and unparsable replies too, so the chat opens even when
                    // the user stays uncached.
                    context.startActivity(chat);
                }

                @Override
                public void onError(int statusCode, ExException error) {
                    Log.e("onError", "onErroronError");
                    context.startActivity(chat);
                }
            };
            Map<String, String> param = MgrNet.User()
                    .getUserBasicInfoByHXUserId(hxUserId);
            Ex.Net(context)
                    .sendAsyncGet(
                            "http://gateway.example/ApplicationInterface/Product/ThirdParty/ThirdPartyGateway.ashx",
                            param, callBack);
        } else {
            context.startActivity(chat);
        }

    }

}
