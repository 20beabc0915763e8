/*
 * Maps a paged carousel response; list_img is filled from the "CarouselInfo" key, not from its own
 * name.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Lunbotu {
    @SerializedName("CarouselInfo")
    public List<CarouselInfo> list_img ;
    @SerializedName("PageCount")
    public int PageCount;
    @SerializedName("RowCount")
    public int RowCount;
}
