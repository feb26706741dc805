package at.bellador.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the menus around one position. The app stamps call time, position, version and
 * filter on it, and the caches compare them before reusing it.
 */
public class CurrentMenu {

    @SerializedName("menus")
    @Expose
    private ArrayList<Menu> menus = new ArrayList<Menu>();

    private long callDate;
    private double latitude;
    private double longitude;
    private int version;
    private String filter;

    public ArrayList<Menu> getMenus() {
        return menus;
    }

    public long getCallDate() {
        return callDate;
    }

    public void setCallDate(long callDate) {
        this.callDate = callDate;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
