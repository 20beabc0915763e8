/*
 * Wraps the "Rounddt" array; Gson turns each element into a RoundBean.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//融资轮数
public class RoundListBean {
    @SerializedName("Rounddt")
    public List<RoundBean> Rounddt;
}
