/*
 * Holds one row of the local file table, which DataDbUtils saves with saveOrUpdate and reads back
 * by fileId. FileId is the @Id, so saving an entry whose FileId matches an existing row replaces
 * that row; the other fields are plain string columns, read and written through getters and
 * setters.
 */
package cn.obsaren.gaojin.db;

import com.lidroid.xutils.db.annotation.Id;

public class FileCache {
	/**
	 * 文件表
	 */
	
	@Id
	private String FileId ;   //文件ID
	
	private String FileRemoteUrl ; //云端地址
	
	private String FileLocalUrl ; //临时文件地址
	
	private String CreateTime ; //文件创建的时刻
	
	/**
	 * VipId is stored as a column, but DataDbUtils looks rows up only by fileId, so it does not
	 * narrow any lookup.
	 */
	private String VipId ;
	
	private String Ext1 ;
	
	private String Ext2 ;
	
	private String Ext3 ;

	public String getFileId() {
		return FileId;
	}

	public void setFileId(String fileId) {
		FileId = fileId;
	}

	public String getFileRemoteUrl() {
		return FileRemoteUrl;
	}

	public void setFileRemoteUrl(String fileRemoteUrl) {
		FileRemoteUrl = fileRemoteUrl;
	}

	public String getFileLocalUrl() {
		return FileLocalUrl;
	}

	public void setFileLocalUrl(String fileLocalUrl) {
		FileLocalUrl = fileLocalUrl;
	}

	public String getVipId() {
		return VipId;
	}

	public void setVipId(String vipId) {
		VipId = vipId;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getExt1() {
		return Ext1;
	}

	public void setExt1(String ext1) {
		Ext1 = ext1;
	}

	public String getExt2() {
		return Ext2;
	}

	public void setExt2(String ext2) {
		Ext2 = ext2;
	}

	public String getExt3() {
		return Ext3;
	}

	public void setExt3(String ext3) {
		Ext3 = ext3;
	}
	
	
}
