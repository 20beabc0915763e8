/*
 * The JSON key is lower-case "teamList", and Gson matches it case-sensitively.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//团队信息列表的实体类
public class TeamList {
    @SerializedName("teamList")
    public List<TeamInfo> teamList;
}
