/*
 * Holds one roadshow entry as Gson builds it from a JSON object, each field filled from the key
 * named in its annotation. Keys the response lacks leave String fields null and int fields 0, so
 * readers should check before use.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

public class LoadShowBean {
    //孵化器的roadList
    @SerializedName("BeiginTime")
    public String BeiginTime;
    @SerializedName("City")
    public String City;
    /**
     * The begin and end values arrive as JSON numbers, while the related DateDif key below is kept
     * as text.
     */
    @SerializedName("DATEDIFBegin")
    public int DATEDIFBegin;
    @SerializedName("DATEDIFEnd")
    public int DATEDIFEnd;
    @SerializedName("DateDif")
    public String DateDif;
    @SerializedName("EndTime")
    public String EndTime;
    @SerializedName("IndustryCode")
    public String IndustryCode;
    @SerializedName("IndustryName")
    public String IndustryName;
    @SerializedName("PoineeringId")
    public String PoineeringId;
    @SerializedName("Remark")
    public String Remark;
    @SerializedName("RoadShowId")
    public String RoadShowId;
    @SerializedName("RoadShowTitle")
    public String RoadShowTitle;
    @SerializedName("RoundCode")
    public String RoundCode;
    @SerializedName("RoundName")
    public String RoundName;
    @SerializedName("RowNum")
    public int RowNum;
    @SerializedName("TeamVipIds")
    public String TeamVipIds;
    @SerializedName("imgUrl")
    public String imgUrl;
}
