package cn.obsaren.gaojin.db;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * Local table row for a chat user, also filled by Gson. The JSON keys HXUserID and HeadImg fill
 * IMID and VipAvatarUrl.
 */
public class IMUser implements Serializable {
	
	/**
	 * id is the table key and has no getter or setter. Only DataDbUtils.saveIMUser sets it, to the
	 * id of the row already saved for the same VipID; lookups go by VipID or IMID.
	 */
	@Id
	int id;
	
	private String VipID ; //用户vipId
	
	/**
	 * queryIMUserByIMID looks rows up by this value.
	 */
	@SerializedName("HXUserID")
	private String IMID ; //用户的环信ID
	
	private String VipName ; //用户的名字
	
	private String VipNick ; //用户的昵称
	
	@SerializedName("HeadImg")
	private String VipAvatarUrl ; //用户的头像
	
	private String Company ; //公司名
	
	private String Position ; //公司的职位
	
	private String EXT1 ;
	
	private String EXT2 ;
	
	private String EXT3 ;

	public String getVipID() {
		return VipID;
	}

	public void setVipID(String vipID) {
		VipID = vipID;
	}

	public String getIMID() {
		return IMID;
	}

	public void setIMID(String iMID) {
		IMID = iMID;
	}

	public String getVipName() {
		return VipName;
	}

	public void setVipName(String vipName) {
		VipName = vipName;
	}

	public String getVipNick() {
		return VipNick;
	}

	public void setVipNick(String vipNick) {
		VipNick = vipNick;
	}

	public String getVipAvatarUrl() {
		return VipAvatarUrl;
	}

	public void setVipAvatarUrl(String vipAvatarUrl) {
		VipAvatarUrl = vipAvatarUrl;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getPosition() {
		return Position;
	}

	public void setPosition(String position) {
		Position = position;
	}

	public String getEXT1() {
		return EXT1;
	}

	public void setEXT1(String eXT1) {
		EXT1 = eXT1;
	}

	public String getEXT2() {
		return EXT2;
	}

	public void setEXT2(String eXT2) {
		EXT2 = eXT2;
	}

	public String getEXT3() {
		return EXT3;
	}

	public void setEXT3(String eXT3) {
		EXT3 = eXT3;
	}

	/**
	 * Company and Position are not printed.
	 */
	@Override
	public String toString() {
		return "IMUser [VipID=" + VipID + ", IMID=" + IMID + ", VipName="
				+ VipName + ", VipNick=" + VipNick + ", VipAvatarUrl="
				+ VipAvatarUrl + ", EXT1=" + EXT1 + ", EXT2=" + EXT2 + ", EXT3="
				+ EXT3 + "]";
	}
	
	

}
