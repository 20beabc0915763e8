package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one news item: its id, title, full and thumbnail image URLs, and an int
 * BrowseCount. Gson calls the explicit no-argument constructor to create it.
 */
public class Credits {

	@SerializedName("NewsId")
	public String NewsId;
	@SerializedName("NewsTitle")
	public String NewsTitle;
	@SerializedName("ImageUrl")
	public String ImageUrl;
	@SerializedName("ThumbnailImageUrl")
	public String ThumbnailImageUrl;
	@SerializedName("BrowseCount")
	public int BrowseCount;
	
	public Credits(){
		
	}
	
}
