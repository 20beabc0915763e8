/*
 * Pairs an option's display text with its integer value, as listed in a round list.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

public class RoundBean {

    @SerializedName("OptionText")
    public String OptionText;
    @SerializedName("OptionValue")
    public int OptionValue;
}
