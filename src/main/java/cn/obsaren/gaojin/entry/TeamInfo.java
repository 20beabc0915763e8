/*
 * Maps one team member's record from JSON, with ids, name, position and the create and update
 * audit fields.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

public class TeamInfo {
    @SerializedName("CreateBy")
    public String CreateBy;
    @SerializedName("CreateTime")
    public String CreateTime;
    @SerializedName("CustomerId")
    public String CustomerId;
    @SerializedName("HeadImgUrl")
    public String HeadImgUrl;
    /**
     * IsDelete is a number, not a boolean; Gson leaves it 0 when the key is absent and rejects a
     * JSON true or false.
     */
    @SerializedName("IsDelete")
    public int IsDelete;
    @SerializedName("LastUpdateBy")
    public String LastUpdateBy;
    @SerializedName("LastUpdateTime")
    public String LastUpdateTime;
    @SerializedName("Name")
    public String Name;
    @SerializedName("PoineeringId")
    public String PoineeringId;
    @SerializedName("Position")
    public String Position;
    @SerializedName("TeamId")
    public String TeamId;
    @SerializedName("TeamLevel")
    public String TeamLevel;
    @SerializedName("VipId")
    public String VipId;
    @SerializedName("VipRemark")
    public String VipRemark;
}
