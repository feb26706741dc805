/*
 * Gson-mapped data for one lunch-serving window: a weekday, open and close hour and minute, and a
 * timezone string. Fields are boxed Integers, so a key missing from the JSON stays null and the
 * getters pass that null on. Timezone is parsed but has no getter, and weekday is the only field
 * that can be changed after parsing.
 */
package at.bellador.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LunchTime {

    @SerializedName("weekday")
    @Expose
    private Integer weekday;
    @SerializedName("openHour")
    @Expose
    private Integer openHour;
    @SerializedName("openMinute")
    @Expose
    private Integer openMinute;
    @SerializedName("closeHour")
    @Expose
    private Integer closeHour;
    @SerializedName("closeMinute")
    @Expose
    private Integer closeMinute;
    @SerializedName("timezone")
    @Expose
    private String timezone;

    public Integer getWeekday() {
        return weekday;
    }

    public void setWeekday(Integer weekday) {
        this.weekday = weekday;
    }

    public Integer getOpenHour() {
        return openHour;
    }

    public Integer getOpenMinute() {
        return openMinute;
    }

    public Integer getCloseHour() {
        return closeHour;
    }

    public Integer getCloseMinute() {
        return closeMinute;
    }
}
