package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one entry in EntreBean's poineeringList. It is a summary using the same keys as
 * CompanyInfoDetailBean for id, title, industry, round, score, status, remark, start time and
 * image URL.
 */
public class CompanyInfoBean {
	@SerializedName("PoineeringId")
	public String PoineeringId ;
		
	@SerializedName("RoundCode")
	public String RoundCode ;
		
	@SerializedName("Score")
	public int Score ;
		
	@SerializedName("CaseStatus")
	public String CaseStatus ;
		
	@SerializedName("Title")
	public String Title ;
		
	@SerializedName("IndustryCode")
	public String IndustryCode ;
		
	@SerializedName("Status")
	public int Status ;
		
	@SerializedName("Remark")
	public String Remark ;
	
	@SerializedName("StartTime")
	public String StartTime ;
	
	/**
	 * City reads the key City, whereas the detailed model reads CityName and CityCode instead.
	 */
	@SerializedName("City")
	public String City ;
	
	@SerializedName("IndustryName")
	public String IndustryName ;
	
	@SerializedName("RoundName")
	public String RoundName ;
	
	@SerializedName("imgUrl")
	public String imgUrl ;
	
}
