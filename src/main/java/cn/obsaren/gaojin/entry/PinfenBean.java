/*
 * Maps one scoring entry: its numeric Score and TypeValue plus the type's id and label text;
 * missing numbers read as 0.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

public class PinfenBean {
    @SerializedName("Score")
    public int Score;
    @SerializedName("ScoreTypeId")
    public String ScoreTypeId;
    @SerializedName("TypeText")
    public String TypeText;
    @SerializedName("TypeValue")
    public int TypeValue;
}
