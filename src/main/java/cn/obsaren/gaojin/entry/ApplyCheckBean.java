package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of audited and unaudited application counts plus an AuditResult code, all ints that
 * default to 0 when absent.
 */
public class ApplyCheckBean {
	@SerializedName("AuditedCount")
	public int AuditedCount ;
	@SerializedName("UnAuditedCount")
	public int UnAuditedCount ;
	
	@SerializedName("AuditResult")
	public int AuditResult ;
	
}
