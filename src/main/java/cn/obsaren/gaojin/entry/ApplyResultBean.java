package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model holding a single ApplicationResult int code, which is 0 when the key is absent.
 */
public class ApplyResultBean {
	@SerializedName("ApplicationResult")
	public int ApplicationResult ;
	
	
}
