/*
 * Gson model of one application in ApplyListBean's ApplicationList. It holds the applicant's
 * VipId, name, head image URL, company and position, the industry and round codes with their
 * names, and an introduction.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

public class ApplyBean {
	@SerializedName("VipId")
	public String VipId ;
	
	@SerializedName("VipName")
	public String VipName ;
	
	@SerializedName("HeadImgUrl")
	public String HeadImgUrl ;
	
	@SerializedName("Company")
	public String Company ;
	
	@SerializedName("Position")
	public String Position ;
	
	@SerializedName("IndustryCode")
	public String IndustryCode ;
	
	@SerializedName("IndustryName")
	public String IndustryName ;
	
	@SerializedName("RoundCode")
	public String RoundCode ;
	
	@SerializedName("RoundName")
	public String RoundName ;
	
	@SerializedName("Introduct")
	public String Introduct ;
	
	/**
	 * BPstatus and rownum are ints that stay 0 when their keys are missing.
	 */
	@SerializedName("BPstatus")
	public int BPstatus ;
	
	@SerializedName("rownum")
	public int rownum ;
	
}
