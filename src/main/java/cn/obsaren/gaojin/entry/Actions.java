/*
 * Gson model of one event, reading the same JSON keys into the same field types as BaseEvent.
 * SignUpCount and BeginPersonCount are ints that default to 0 when missing.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

public class Actions {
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
	
	@SerializedName("BeginTime")
	public String BeginTime ;
	
	@SerializedName("Address")
	public String Address ;
	
	@SerializedName("EventStatus")
	public String EventStatus ;
	
	/**
	 * BrowseCount is kept as a String, unlike the int counts above, so it must be parsed before
	 * any arithmetic.
	 */
	@SerializedName("BrowseCount")
	public String BrowseCount ;
	
	@SerializedName("Sponsor")
	public String Sponsor ;
	
	@SerializedName("TypeTitle")
	public String TypeTitle ;
	
}
