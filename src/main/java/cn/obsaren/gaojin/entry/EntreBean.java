package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper that reads poineeringList into a list of CompanyInfoBean summaries.
 */
public class EntreBean {
	@SerializedName("poineeringList")
	public List<CompanyInfoBean> poineeringList;
	
	public EntreBean(){
		
	}
	
}
