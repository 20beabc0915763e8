/*
 * Runs one HTTP request and reports its outcome. The constructor stores the action, URL, params
 * and listener, and get() or post() passes them to TwitterRestClient with the shared
 * RequestCallBack. That callback passes the response body to the listener on status 200. On
 * failure it logs the error code and message, then calls onFail.
 */
package cn.obsaren.gaojin.ui.im.luyan;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class AsyncHttp {

	private Context context;
	/**
	 * Passed back unchanged in each callback so one listener can tell which request answered.
	 */
	private NetWorkAction action;
	private String url;
	private RequestParams params;
	private boolean isShowloading = true;
	private AsyncHttpCallBack asyncHttpCallBack;

	public AsyncHttp(Context context, NetWorkAction action, String url,
			RequestParams params, AsyncHttpCallBack asyncHttpCallBack) {
		super();
		this.context = context;
		this.action = action;
		this.url = url;
		this.params = params;
		this.asyncHttpCallBack = asyncHttpCallBack;
	}

	public AsyncHttp(Context context, NetWorkAction action, String url,
			RequestParams params, AsyncHttpCallBack asyncHttpCallBack,
			boolean isShowloading) {
		super();
		this.context = context;
		this.action = action;
		this.url = url;
		this.params = params;
		this.asyncHttpCallBack = asyncHttpCallBack;
		this.isShowloading = isShowloading;
	}

	RequestCallBack<String> RequestCallBack = new RequestCallBack<String>() {

		@Override
		public void onStart() {
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Any other status that reaches onSuccess calls nothing, so the listener is told
			// neither success nor failure.
			if (responseInfo.statusCode == 200) { // 请求成功。
				asyncHttpCallBack.onSuccess(action, responseInfo.result);
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			 Log.e("error", error.getExceptionCode() + ":" + msg);
			asyncHttpCallBack.onFail(action, msg);

		}
	};

	public void get() {// 获取网络数据
		TwitterRestClient.get(url, params, RequestCallBack);
	}

	public void post() {// 获取网络数据
		TwitterRestClient.post(url, params, RequestCallBack);
	}
}
