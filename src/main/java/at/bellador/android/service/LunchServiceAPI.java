/*
 * Retrofit interface for the lunch server's HTTP endpoints: each method returns an RxJava
 * Observable, and the request is sent once it is subscribed. Menus are fetched by position,
 * favorites are added with a form field and removed with a query parameter, and three token calls
 * post form fields to one oauth/token path, differing only in the grant fields they send.
 */
package at.bellador.android.service;

import at.bellador.android.model.CurrentMenu;

import io.reactivex.Observable;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LunchServiceAPI {
    /**
     * The fixed query values in the path are sent together with lon, lat and fields taken from the
     * arguments.
     */
    @GET("api/2/menus?v=android1.6.0&max=50")
    Observable<CurrentMenu> getMenus(@Query("lon") double longitude, @Query("lat") double latitude, @Query("fields") String fields);

    @POST("api/2/fav?v=android1.6.0")
    @FormUrlEncoded
    Observable<Success> addFavorite(@Field("id") String restaurantId);

    /**
     * The id goes in the query string here, whereas addFavorite sends it as a form field.
     */
    @DELETE("api/2/fav?v=android1.6.0")
    Observable<Success> deleteFavorite(@Query("id") String restaurantId);

    @POST("oauth/token")
    @FormUrlEncoded
    Observable<AccessToken> getAccessToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("grant_type") String grantType, @Field("scope") String scope);

    /**
     * This overload adds the authorization code field and is chosen by its argument list.
     */
    @POST("oauth/token")
    @FormUrlEncoded
    Observable<AccessToken> getAccessToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("code") String code, @Field("grant_type") String grantType, @Field("scope") String scope);

    @POST("oauth/token")
    @FormUrlEncoded
    Observable<AccessToken> getRefreshToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("refresh_token") String refreshToken, @Field("grant_type") String grantType, @Field("scope") String scope);
}
