package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one carousel item: image URL, title, description, and a LinkType with its LinkUrl,
 * all kept as strings.
 */
public class CarouselInfo {
	@SerializedName("Description")
	public String Description ;
	
	@SerializedName("ImgUrl")
	public String ImgUrl ;
	
	@SerializedName("Title")
	public String Title ;
	
	@SerializedName("LinkType")
	public String LinkType ;
	
	@SerializedName("LinkUrl")
	public String LinkUrl ;
	
}
