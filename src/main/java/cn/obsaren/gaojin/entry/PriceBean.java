/*
 * Pairs the RaiseTypeID key with its display Title, both kept as text.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

//单个的轮数
public class PriceBean {

    @SerializedName("RaiseTypeID")
    public String RaiseTypeID;
    @SerializedName("Title")
    public String Title;
}
