/*
 * Gson model of one answer message: the poster's details, the message text, and the attachment's
 * name, extension and length.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

public class AnswerBean {
	@SerializedName("Id")
	public String Id ;
	
	@SerializedName("LectureId")
	public String LectureId ;
	
	@SerializedName("CustomerId")
	public String CustomerId ;
	
	@SerializedName("AnswerId")
	public String AnswerId ;
	
	@SerializedName("Company")
	public String Company ;
	
	@SerializedName("HeadImg")
	public String HeadImg ;
	
	@SerializedName("MessageContent")
	public String MessageContent ;
	
	@SerializedName("Poster")
	public String Poster ;
	
	@SerializedName("PostTime")
	public String PostTime ;
	
	@SerializedName("VipName")
	public String VipName ;
	
	@SerializedName("AttachmentName")
	public String AttachmentName ;
	
	@SerializedName("AttachmentExt")
	public String AttachmentExt ;
	
	/**
	 * AttachmentLength and ContentType are ints, so they read as 0 when the JSON omits them.
	 */
	@SerializedName("AttachmentLength")
	public int AttachmentLength ;
	
	@SerializedName("ContentType")
	public int ContentType ;
	
}
