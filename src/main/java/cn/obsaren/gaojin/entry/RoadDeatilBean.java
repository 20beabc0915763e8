/*
 * Maps the full detail of one roadshow from JSON, adding audit fields, counts and links beyond
 * what LoadShowBean carries per list row. Times stay as raw text and are not parsed here; missing
 * ints read as 0 and missing text as null.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

public class RoadDeatilBean {
    /**
     * ApplicationSatus, AuthCount, PassCount and IsDelete are ints, so a JSON value that is
     * fractional or outside the int range makes Gson fail the parse.
     */
    @SerializedName("ApplicationSatus")
    public int ApplicationSatus;
    @SerializedName("AuthCount")
    public int AuthCount;
    @SerializedName("BeiginTime")
    public String BeiginTime;
    @SerializedName("CreateBy")
    public String CreateBy;
    @SerializedName("CreateTime")
    public String CreateTime;
    @SerializedName("CustomerId")
    public String CustomerId;
    @SerializedName("EndTime")
    public String EndTime;
    @SerializedName("IndustryCode")
    public String IndustryCode;
    @SerializedName("IndustryName")
    public String IndustryName;
    @SerializedName("IsDelete")
    public int IsDelete;
    @SerializedName("LastUpdateBy")
    public String LastUpdateBy;
    @SerializedName("LastUpdateTime")
    public String LastUpdateTime;
    @SerializedName("PassCount")
    public int PassCount;
    @SerializedName("PoineeringId")
    public String PoineeringId;
    @SerializedName("ProjectImg")
    public String ProjectImg;
    @SerializedName("RoadShowDesc")
    public String RoadShowDesc;
    @SerializedName("RoadShowId")
    public String RoadShowId;
    @SerializedName("RoadShowRaiseUrl")
    public String RoadShowRaiseUrl;
    @SerializedName("RoadShowTitle")
    public String RoadShowTitle;
    @SerializedName("RoundCode")
    public String RoundCode;
    @SerializedName("TeamVipIds")
    public String TeamVipIds;
}
