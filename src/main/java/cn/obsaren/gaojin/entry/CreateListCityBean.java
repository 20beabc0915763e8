package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper that reads the citydt array into a list of CreateCityBean.
 */
public class CreateListCityBean {
	@SerializedName("citydt")
	public List<CreateCityBean> citydt;
	
}
