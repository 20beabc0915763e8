package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a detail response. The poineeringObject key maps to the cfdb field holding a
 * CompanyInfoDetailBean, alongside an int ApplicationSatus, an HXUserID, and TeamVipIds kept as
 * one string.
 */
public class EntreDetailBean {
	@SerializedName("poineeringObject")
	public CompanyInfoDetailBean cfdb;

	@SerializedName("ApplicationSatus")
	public int ApplicationSatus ;
	
	@SerializedName("HXUserID")
	public String HXUserID ;
	
	@SerializedName("TeamVipIds")
	public String TeamVipIds ;
	
	public EntreDetailBean(){
		
	}
	
}
