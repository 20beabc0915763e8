/*
 * Holds one amount option whose code, text and value all stay as strings, so numeric use needs
 * parsing first.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

//单个金额
public class SMoneyBean {

    @SerializedName("amouentCode")
    public String amouentCode;
    @SerializedName("amouentText")
    public String amouentText;
    @SerializedName("amouentVlaue")
    public String amouentVlaue;
}
