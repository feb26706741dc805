/*
 * Gson-mapped restaurant record with address, coordinates and contact fields, a favourite flag,
 * and lists of open times, lunch times and prices. Boxed fields stay null when their key is
 * absent, while the primitive favorite falls back to false. The lists start empty, and the getters
 * hand out those same list objects, so DetailViewPresenter sorts and edits the open times in
 * place. @Expose only matters to a Gson built with excludeFieldsWithoutExposeAnnotation; the plain
 * new Gson() in CacheService writes every field either way.
 */
package at.bellador.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Restaurant {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("street")
    @Expose
    private String street;
    @SerializedName("streetNr")
    @Expose
    private String streetNr;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("telephone")
    @Expose
    private String telephone;
    @SerializedName("zipCode")
    @Expose
    private String zipCode;
    @SerializedName("lat")
    @Expose
    private Double lat;
    @SerializedName("lon")
    @Expose
    private Double lon;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("vegetarianOption")
    @Expose
    private Boolean vegetarianOption;
    @SerializedName("info")
    @Expose
    private String info;
    @SerializedName("state")
    @Expose
    private String state;
    /**
     * Primitive, so an absent "fav" key parses as false rather than null; setFavorite changes only
     * this object and makes no request.
     */
    @SerializedName("fav")
    @Expose
    private boolean favorite;

    /**
     * Initialised empty, so when Gson builds the object through the implicit no-arg constructor, a
     * response without this key still gives an empty list.
     */
    @SerializedName("openTimes")
    @Expose
    private List<OpenTime> openTimes = new ArrayList<OpenTime>();

    @SerializedName("lunchTimes")
    @Expose
    private List<LunchTime> lunchTimes = new ArrayList<LunchTime>();

    @SerializedName("prices")
    @Expose
    private List<Price> prices = new ArrayList<Price>();

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @return
     *     The street
     */
    public String getStreet() {
        return street;
    }

    /**
     * 
     * @return
     *     The streetNr
     */
    public String getStreetNr() {
        return streetNr;
    }

    /**
     * 
     * @return
     *     The city
     */
    public String getCity() {
        return city;
    }

    /**
     * 
     * @return
     *     The telephone
     */
    public String getTelephone() {
        return telephone;
    }

    /**
     *
     * @return
     * The vegetarianOption
     */
    public Boolean getVegetarianOption() {
        // Boxed, so it is null when the key is absent; unboxing it to boolean without a check
        // would throw.
        return vegetarianOption;
    }

    /**
     * 
     * @return
     *     The lat
     */
    public Double getLat() {
        return lat;
    }

    /**
     * 
     * @return
     *     The lon
     */
    public Double getLon() {
        return lon;
    }

    /**
     * 
     * @return
     *     The openTimes
     */
    public List<OpenTime> getOpenTimes() {
        return openTimes;
    }

    /**
     *
     * @return
     * The List<Price>
     */
    public List<Price> getPrices() {
        return prices;
    }

    /**
     *
     * @return
     * The url
     */
    public String getUrl() {
        return url;
    }

    /**
     *
     * @return
     * The info
     */
    public String getInfo() {
        return info;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
