/*
 * Wraps the "RoadShowList" array so Gson turns each element into a LoadShowBean.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoadShowList {
    @SerializedName("RoadShowList")
    public List<LoadShowBean> RoadShowList;
}
