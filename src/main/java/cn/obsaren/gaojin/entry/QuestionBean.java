/*
 * Holds one question with its answers and attachment details, mapped from JSON by Gson and also
 * marked for storage through xUtils' database layer.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;

import java.util.List;

//问答查询详情的列表
public class QuestionBean {

    @SerializedName("Id")
    @Id
    public String Id;
    /**
     * VipId and IsRead carry no annotation, so under Gson's default naming they are read from keys
     * spelled exactly like the fields.
     */
    public String VipId;

    @SerializedName("LectureId")
    public String LectureId;

    @SerializedName("MessageContent")
    public String MessageContent;

    @SerializedName("PostTime")
    public String PostTime;

    @SerializedName("QuestionId")
    public String QuestionId;

    @SerializedName("ReplayNum")
    public String ReplayNum;

    @SerializedName("VipName")
    public String VipName;

    /**
     * Each answer is parsed as an AnswerBean; a missing key leaves this null rather than an empty
     * list.
     */
    @SerializedName("AnswerList")
    public List<AnswerBean> AnswerList;
    //是否已读
    public int IsRead;
    @SerializedName("AttachmentExt")
    public String AttachmentExt;
    @SerializedName("AttachmentLength")
    public int AttachmentLength;
    @SerializedName("AttachmentName")
    public String AttachmentName;
    @SerializedName("ContentType")
    public int ContentType;
    @SerializedName("CustomerId")
    public String CustomerId;
    @SerializedName("Company")
    public String Company;
    @SerializedName("Position")
    public String Position;
    @SerializedName("HeadImg")
    public String HeadImg;
    @SerializedName("Poster")
    public String Poster;
}
