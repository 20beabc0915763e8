package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the full record behind a CompanyInfoBean summary, read from EntreDetailBean's
 * poineeringObject key. Besides the summary fields, it carries description, history, team and plan
 * text, financing and stock ranges, location codes, contact fields, and audit stamps for creation
 * and last update.
 */
public class CompanyInfoDetailBean {
	@SerializedName("PoineeringId")
	public String PoineeringId ;
	
	@SerializedName("CustomerId")
	public String CustomerId ;
	
	@SerializedName("Title")
	public String Title ;
	
	@SerializedName("IndustryCode")
	public String IndustryCode ;
	
	@SerializedName("IndustryName")
	public String IndustryName ;

	@SerializedName("RoundCode")
	public String RoundCode ;
	
	@SerializedName("RoundName")
	public String RoundName ;
	
	@SerializedName("Description")
	public String Description ;
	
	@SerializedName("Historys")
	public String Historys ;
	
	@SerializedName("Teams")
	public String Teams ;
	
	/**
	 * The financing bounds are strings, while StockMin and StockMax below are ints that default to
	 * 0, so the two ranges are handled differently.
	 */
	@SerializedName("FinancingAmountMin")
	public String FinancingAmountMin ;
	
	@SerializedName("FinancingAmountMax")
	public String FinancingAmountMax ;
	
	@SerializedName("StartTime")
	public String StartTime ;
	
	@SerializedName("Score")
	public int Score ;
	
	@SerializedName("ProjectPlan")
	public String ProjectPlan ;
	
	@SerializedName("Remark")
	public String Remark ;
	
	@SerializedName("Status")
	public int Status ;
	
	/**
	 * IsDelete and Status are plain ints, so a missing key reads as 0.
	 */
	@SerializedName("IsDelete")
	public int IsDelete ;
	
	@SerializedName("ProvinceCode")
	public String ProvinceCode ;
	
	@SerializedName("CityCode")
	public String CityCode ;
	
	@SerializedName("CityName")
	public String CityName ;
	
	/**
	 * This IMUser is a String value from the JSON key IMUser, not the db.IMUser class.
	 */
	@SerializedName("IMUser")
	public String IMUser ;
	
	@SerializedName("IMPhone")
	public String IMPhone ;
	
	/**
	 * IsShowFree is a boxed Integer, so it stays null when the key is absent, unlike the int
	 * fields, which fall back to 0.
	 */
	@SerializedName("IsShowFree")
	public Integer IsShowFree ;
	
	@SerializedName("StockMin")
	public int StockMin ;
	
	@SerializedName("StockMax")
	public int StockMax ;
	
	@SerializedName("imgUrl")
	public String imgUrl ;
	
	
	@SerializedName("CreateBy")
	public String CreateBy ;
	
	@SerializedName("CreateTime")
	public String CreateTime ;
	
	@SerializedName("LastUpdateBy")
	public String LastUpdateBy ;
	
	@SerializedName("LastUpdateTime")
	public String LastUpdateTime ;
	
}
