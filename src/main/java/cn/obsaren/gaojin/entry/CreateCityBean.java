package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one city option as an ID and Text pair, both strings.
 */
public class CreateCityBean {
	
	@SerializedName("ID")
	public String ID ;
	
	@SerializedName("Text")
	public String Text ;
	
}
