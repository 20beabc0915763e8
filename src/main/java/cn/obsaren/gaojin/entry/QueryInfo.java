/*
 * Carries five text fields about a member, built either by the constructor in code or by Gson from
 * JSON. Gson does not call this constructor because it takes parameters; it fills the private
 * fields straight from the annotated keys, so any logic added to the constructor is skipped for
 * parsed objects. The getters and setters just read and replace the fields.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

public class QueryInfo {
    public QueryInfo(String VIPID, String HeadImgUrl, String VipName, String CourseInfoName, String Col11) {
        this.VIPID = VIPID;
        this.HeadImgUrl = HeadImgUrl;
        this.VipName = VipName;
        this.CourseInfoName = CourseInfoName;
        this.Col11 = Col11;
    }

    @SerializedName("VIPID")
    private String VIPID;
    @SerializedName("HeadImgUrl")
    private String HeadImgUrl;
    @SerializedName("VipName")
    private String VipName;
    @SerializedName("CourseInfoName")
    private String CourseInfoName;
    @SerializedName("Col11")
    private String Col11;

    public void setVIPID(String VIPID) {
        this.VIPID = VIPID;
    }

    public void setHeadImgUrl(String HeadImgUrl) {
        this.HeadImgUrl = HeadImgUrl;
    }

    public void setVipName(String VipName) {
        this.VipName = VipName;
    }

    public void setCourseInfoName(String CourseInfoName) {
        this.CourseInfoName = CourseInfoName;
    }

    /**
     * Col11 is bound to that exact JSON key, so the Java field can be renamed safely only while
     * the annotation stays unchanged.
     */
    public void setCol11(String Col11) {
        this.Col11 = Col11;
    }

    public String getVIPID() {
        return VIPID;
    }

    public String getHeadImgUrl() {
        return HeadImgUrl;
    }

    public String getVipName() {
        return VipName;
    }

    public String getCourseInfoName() {
        return CourseInfoName;
    }

    public String getCol11() {
        return Col11;

    }
}
