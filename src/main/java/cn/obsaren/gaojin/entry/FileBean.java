package cn.obsaren.gaojin.entry;

public class FileBean {

	public int Status;
	
	public String MessageId ; //图片消息ID
	
	public String CustomerId ; //Im 的ID
	
	public String MessageContent ; //文件下载的地址
	
	public String VipId ;  //那个会员上传了这个图片
	
	public String AttachmentName ;//文件名称
	
	public String AttachmentExt ; //文件后缀名
	
	public int AttachmentLength ; //图片的大小
	
	public String ProjectId ; //文件所属的项目ID
	
	public int ContentType ;
	
	public boolean isSelect ;
	
}
