/*
 * Maps a person's profile from JSON; every field is text, so keys the response lacks stay null.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

//加入团队的实体类
public class PersonBean {
    @SerializedName("Company")
    public String Company;
    @SerializedName("HeadImgUrl")
    public String HeadImgUrl;
    /**
     * Each code is paired with a name field, and Gson fills them independently without checking
     * that they agree.
     */
    @SerializedName("IndustryCode")
    public String IndustryCode;
    @SerializedName("IndustryName")
    public String IndustryName;
    @SerializedName("Introduct")
    public String Introduct;
    @SerializedName("Position")
    public String Position;
    @SerializedName("RoundCode")
    public String RoundCode;
    @SerializedName("RoundName")
    public String RoundName;
    @SerializedName("Type")
    public String Type;
    @SerializedName("VipId")
    public String VipId;
    @SerializedName("VipName")
    public String VipName;

}
