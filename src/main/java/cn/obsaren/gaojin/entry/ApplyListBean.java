package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model pairing the audited and unaudited counts with the ApplicationList of ApplyBean
 * entries; the list stays null if its key is missing.
 */
public class ApplyListBean {
	@SerializedName("AuditedCount")
	public int AuditedCount ;
	
	@SerializedName("UnAuditedCount")
	public int UnAuditedCount ;
	
	@SerializedName("ApplicationList")
	public List<ApplyBean> ApplicationList ;
	
}
