/*
 * Parse with a TypeToken that names T; otherwise Gson turns data into a generic map rather than T.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

//网络访问返回的数据源
public class ResultNet<T> {
	@SerializedName("ResultCode")
	public int resultCode;
	@SerializedName("IsSuccess")
	public boolean isSuccess;
	@SerializedName("Data")
	public T data;
	@SerializedName("Message")
	public String message;
}
