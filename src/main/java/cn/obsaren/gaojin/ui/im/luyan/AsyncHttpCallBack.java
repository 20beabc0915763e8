/*
 * Receives a request's response body or failure message, tagged with its action.
 */
package cn.obsaren.gaojin.ui.im.luyan;

public interface AsyncHttpCallBack {
	public void onSuccess(NetWorkAction action, String result);

	public void onFail(NetWorkAction action, String result);
}
