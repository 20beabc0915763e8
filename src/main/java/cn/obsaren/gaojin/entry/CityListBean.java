package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper that reads the Citys array into a list of CityBean; the list stays null when the
 * key is absent.
 */
public class CityListBean {
	@SerializedName("Citys")
	public List<CityBean> Citys ;
	
	

	public CityListBean() {

	}
	
}
