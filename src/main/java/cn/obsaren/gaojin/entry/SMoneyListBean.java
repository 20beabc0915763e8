/*
 * Wraps the "Amouents" array into SMoneyBean entries; the list is null when the key is missing.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SMoneyListBean {
    //添加路演的时候意向金额
    @SerializedName("Amouents")
    public List<SMoneyBean> Amouents;
}
