package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one event and the element type of ActionListBean's EventListByTypeName; it reads
 * the same keys as Actions. The two sign-up counts are ints, while BrowseCount stays a String.
 */
public class BaseEvent {
	@SerializedName("EventID")
	public String EventID ;
	
	@SerializedName("Title")
	public String Title ;
	
	@SerializedName("ImageURL")
	public String ImageURL ;
	
	@SerializedName("SignUpCount")
	public int SignUpCount ;
	
	@SerializedName("BeginPersonCount")
	public int BeginPersonCount ;
	
	/**
	 * BeginTime is kept as unparsed text, so any date handling is left to whoever reads it.
	 */
	@SerializedName("BeginTime")
	public String BeginTime ;
	
	@SerializedName("Address")
	public String Address ;
	
	@SerializedName("EventStatus")
	public String EventStatus ;
	
	@SerializedName("BrowseCount")
	public String BrowseCount ;
	
	@SerializedName("Sponsor")
	public String Sponsor ;
	
	@SerializedName("TypeTitle")
	public String TypeTitle ;
	
}
