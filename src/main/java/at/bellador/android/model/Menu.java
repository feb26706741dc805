/*
 * One menu entry as parsed by Gson: the menu text, a distance and the restaurant serving it.
 * DetailViewPresenter keeps one and reads the restaurant's address and open times from it.
 */
package at.bellador.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Menu {

    @SerializedName("distance")
    @Expose
    private Double distance;
    @SerializedName("menu")
    @Expose
    private String menu;
    @SerializedName("restaurant")
    @Expose
    private Restaurant restaurant;

    /**
     *
     * @return
     * The menu
     */
    public String getMenu() {
        return menu;
    }

    /**
     *
     * @return
     * The restaurant
     */
    public Restaurant getRestaurant() {
        return restaurant;
    }

}
