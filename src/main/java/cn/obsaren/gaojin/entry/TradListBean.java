/*
 * Wraps the "historyList" array so Gson builds each entry as a tradInfo.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

 //交易历史List
public class TradListBean {

    @SerializedName("historyList")
    public List<tradInfo> historyList;
}
