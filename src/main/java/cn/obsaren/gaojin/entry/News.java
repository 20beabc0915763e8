/*
 * Describes one news item as Gson parses it from JSON. Gson writes the public fields directly
 * through the annotated keys, so the getters and setters serve only other code and read or change
 * the same fields. Missing keys leave text fields null and the three int fields 0.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

/**
 * 新闻的实体类
 * 
 */
public class News {

	@SerializedName("NewsId")
	public String NewsId;

	@SerializedName("NewsType")
	public String NewsType;

	@SerializedName("NewsTitle")
	public String NewsTitle;

	@SerializedName("NewsSubTitle")
	public String NewsSubTitle;

	@SerializedName("Intro")
	public String Intro;

	@SerializedName("Content")
	public String Content;

	/**
	 * PublishTime is kept as the raw server text and nothing here parses it, so any ordering or
	 * formatting must parse it first.
	 */
	@SerializedName("PublishTime")
	public String PublishTime;

	/**
	 * CollCount is text while BrowseCount and PraiseCount below are ints, so summing or comparing
	 * it with them needs Integer.parseInt, which throws on null or non-numeric text.
	 */
	@SerializedName("CollCount")
	public String CollCount;

	@SerializedName("ContentUrl")
	public String ContentUrl;

	@SerializedName("ThumbnailImageUrl")
	public String ThumbnailImageUrl;

	@SerializedName("NewsLevel")
	public String NewsLevel;

	@SerializedName("ParentNewsId")
	public String ParentNewsId;

	/**
	 * The counters have no bounds check, and Gson fails the parse if the JSON value is fractional
	 * or outside the int range.
	 */
	@SerializedName("BrowseCount")
	public int BrowseCount;

	@SerializedName("PraiseCount")
	public int PraiseCount;

	/**
	 * IsDefault is mapped to an int, so the JSON value must be a number; a JSON true or false here
	 * makes the parse fail.
	 */
	@SerializedName("IsDefault")
	public int IsDefault;

	@SerializedName("ImageUrl")
	public String ImageUrl;

	/**
	 * The accessors below only read or replace the matching public field, with no copying or
	 * validation.
	 */
	public String getNewsId() {
		return NewsId;
	}

	public void setNewsId(String newsId) {
		NewsId = newsId;
	}

	public String getNewsType() {
		return NewsType;
	}

	public void setNewsType(String newsType) {
		NewsType = newsType;
	}

	public String getNewsTitle() {
		return NewsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}

	public String getNewsSubTitle() {
		return NewsSubTitle;
	}

	public void setNewsSubTitle(String newsSubTitle) {
		NewsSubTitle = newsSubTitle;
	}

	public String getIntro() {
		return Intro;
	}

	public void setIntro(String intro) {
		Intro = intro;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getPublishTime() {
		return PublishTime;
	}

	public void setPublishTime(String publishTime) {
		PublishTime = publishTime;
	}

	public String getCollCount() {
		return CollCount;
	}

	public void setCollCount(String collCount) {
		CollCount = collCount;
	}

	public String getContentUrl() {
		return ContentUrl;
	}

	public void setContentUrl(String contentUrl) {
		ContentUrl = contentUrl;
	}

	public String getThumbnailImageUrl() {
		return ThumbnailImageUrl;
	}

	public void setThumbnailImageUrl(String thumbnailImageUrl) {
		ThumbnailImageUrl = thumbnailImageUrl;
	}

	public String getNewsLevel() {
		return NewsLevel;
	}

	public void setNewsLevel(String newsLevel) {
		NewsLevel = newsLevel;
	}

	public String getParentNewsId() {
		return ParentNewsId;
	}

	public void setParentNewsId(String parentNewsId) {
		ParentNewsId = parentNewsId;
	}

	public int getBrowseCount() {
		return BrowseCount;
	}

	public void setBrowseCount(int browseCount) {
		BrowseCount = browseCount;
	}

	public int getPraiseCount() {
		return PraiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		PraiseCount = praiseCount;
	}

	public int getIsDefault() {
		return IsDefault;
	}

	public void setIsDefault(int isDefault) {
		IsDefault = isDefault;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

}
