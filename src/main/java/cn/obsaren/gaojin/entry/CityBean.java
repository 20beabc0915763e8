package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one city name and code; Gson calls the explicit no-argument constructor to create
 * it.
 */
public class CityBean {
	@SerializedName("cityName")
	public String cityName ;
	@SerializedName("cityCode")
	public String cityCode ;
	
	public CityBean(){
		
	}
	
}
