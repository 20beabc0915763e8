/*
 * Maps one financing history entry from JSON: round, investor, amount and valuation, with audit
 * fields.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

public class tradInfo {

    @SerializedName("CreateBy")
    public String CreateBy;
    @SerializedName("CreateTime")
    public String CreateTime;
    @SerializedName("CustomerId")
    public String CustomerId;
    /**
     * FinancingAmount is an int while FinancingValuation is text; a fractional or out-of-range
     * amount in the JSON makes Gson fail, and totals summed past the int range would overflow.
     */
    @SerializedName("FinancingAmount")
    public int FinancingAmount;
    @SerializedName("FinancingValuation")
    public String FinancingValuation;
    @SerializedName("HistoryId")
    public String HistoryId;
    @SerializedName("Investor")
    public String Investor;
    @SerializedName("IsDelete")
    public int IsDelete;
    @SerializedName("LastUpdateBy")
    public String LastUpdateBy;
    @SerializedName("LastUpdateTime")
    public String LastUpdateTime;
    @SerializedName("PoineeringId")
    public String PoineeringId;
    @SerializedName("RoundCode")
    public String RoundCode;
    @SerializedName("RoundName")
    public String RoundName;
    @SerializedName("RoundTime")
    public String RoundTime;

}
