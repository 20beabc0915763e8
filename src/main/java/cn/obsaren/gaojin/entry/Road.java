/*
 * Unwraps the "RoadShowDetail" object into a single RoadDeatilBean, which is null if the key is
 * absent.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

public class Road {
    //单个路演的详情
    @SerializedName("RoadShowDetail")
    public RoadDeatilBean road;
}
