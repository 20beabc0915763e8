/*
 * Wraps the "RaiseType" array so Gson builds a list of PriceBean.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

 //融资轮数
public class PriceTypeBean {
    @SerializedName("RaiseType")
    public List<PriceBean> RaiseType;
}
