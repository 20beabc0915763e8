/*
 * Model of one lecturer Q&A message that Gson fills from JSON. DataDbUtils stores these messages
 * with saveOrUpdateAll and reads them back by LectureId and VipId.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;

/**
 * 
 *功能描述:讲师问答消息
 *
 */
public class LectureBean {
	/**
	 * Id is both the JSON key and the table key, so saving a message whose Id is already stored
	 * replaces that row.
	 */
	@Id
	@SerializedName("Id")
	public String Id ;
	
	@SerializedName("MessageId")
	public String MessageId ; //消息ID
	
	@SerializedName("LectureId")
	public String LectureId ;//讲师即HuanXinID
	
	@SerializedName("CustomerId")
	public String CustomerId ;
	
	/**
	 * queryLectureCache filters on VipId together with LectureId, so VipId must be set before
	 * saving or the row will not be found for that user.
	 */
	public String VipId ;
	
	@SerializedName("Company")
	public String Company ;
	
	@SerializedName("Position")
	public String Position ;
	
	@SerializedName("HeadImg")
	public String HeadImg ;
	
	@SerializedName("MessageContent")
	public String MessageContent ;
	
	@SerializedName("ContentType")
	public int ContentType ;
	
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
	
	@SerializedName("AttachmentLength")
	public int AttachmentLength ;
	
	/**
	 * IsRead has no SerializedName, so Gson reads it under the key IsRead and leaves it 0 when the
	 * key is absent.
	 */
	public int IsRead ; //是否已读
	
}
