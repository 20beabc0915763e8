/*
 * Static wrappers that send every request through one shared HttpUtils, so all calls share its
 * settings. Results arrive as strings in the caller's RequestCallBack.
 */
package cn.obsaren.gaojin.ui.im.luyan;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * The HTTP client behind AsyncHttp: GET sends the params' query parameters, POST their form body.
 */
public class TwitterRestClient {
	private static final HttpUtils client = new HttpUtils();

	public static void get(String url, RequestParams params, RequestCallBack<String> callBack) {
		// The handler that send returns is dropped, so callers cannot cancel a request through
		// these wrappers.
		client.send(HttpRequest.HttpMethod.GET, url, params, callBack);
	}

	public static void post(String url, RequestParams params, RequestCallBack<String> callBack) {
		client.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
}
