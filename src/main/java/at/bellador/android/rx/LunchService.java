/*
 * Wraps the LunchServiceAPI proxy built by ServiceGenerator, adding the client id and secret, the
 * grant types of an OAuth flow and a fixed scope, plus menu and favourite calls. An
 * authorization-code sign-in starts at getAuthorizeUrl, whose returned code goes to getAuthToken.
 * getRefreshToken renews a token, and getToken asks for one with client credentials alone. Only
 * getMenus sets its threads; the other calls run wherever the caller subscribes them.
 */
package at.bellador.android.rx;

import at.bellador.android.model.CurrentMenu;
import at.bellador.android.service.AccessToken;
import at.bellador.android.service.LunchServiceAPI;
import at.bellador.android.service.ServiceGenerator;
import at.bellador.android.service.Success;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.HttpUrl;

import timber.log.Timber;

public class LunchService {

    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    private LunchServiceAPI mLunchAPIService;

    public LunchService() {
        mLunchAPIService = ServiceGenerator.createService(LunchServiceAPI.class);
    }

    /**
     * The sign-in page that answers with a redirect to redirectUri carrying the code for
     * getAuthToken.
     */
    public static String getAuthorizeUrl(String redirectUri) {
        // The path is resolved against API_BASE_URL, so whether it lands under the base path
        // depends on that URL ending in a slash; a base that can't be parsed makes HttpUrl.get
        // throw.
        return HttpUrl.get(ServiceGenerator.API_BASE_URL).resolve("oauth/authorize").newBuilder()
                .addQueryParameter("client_id", CLIENT_ID)
                .addQueryParameter("response_type", "code")
                .addQueryParameter("redirect_uri", redirectUri)
                .build().toString();
    }

    /**
     * Exchanges the code from the authorize redirect, using grant type authorization_code.
     */
    public Observable<AccessToken> getAuthToken(String code){
        return mLunchAPIService.getAccessToken(
                CLIENT_ID,
                CLIENT_SECRET,
                code,
                "authorization_code",
                "public+fav+reservation");
    }

    public Observable<AccessToken> getRefreshToken(String refreshToken){
        return mLunchAPIService.getRefreshToken(
                CLIENT_ID,
                CLIENT_SECRET,
                refreshToken,
                "refresh_token",
                "public+fav+reservation");
    }

    /**
     * No user is involved; errors are logged and then still passed on to the subscriber.
     */
    public Observable<AccessToken> getToken() {
        return mLunchAPIService.getAccessToken(
                CLIENT_ID,
                CLIENT_SECRET,
                "client_credentials",
                "public+fav+reservation")
                .doOnError(error -> { Timber.e(error); });
    }

    /**
     * Longitude is passed before latitude. Each result is stamped with call time, position, version
     * 1 and filter so that CacheService and ServiceHelper can check it later. It runs on a new
     * thread and delivers on the main thread.
     */
    public Observable<CurrentMenu> getMenus(double longitude, double latitude, String filter) {
        // The filter is not sent with the request; it is only recorded on the result. doOnNext
        // runs on the new thread before delivery.
        return mLunchAPIService
                .getMenus(longitude, latitude, "address,times,prices")
                .doOnNext(currentMenu -> {
                    currentMenu.setCallDate(System.currentTimeMillis());
                    currentMenu.setLatitude(latitude);
                    currentMenu.setLongitude(longitude);
                    currentMenu.setVersion(1);
                    currentMenu.setFilter(filter);
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Success> addFavorite(String restaurantId) {
        return mLunchAPIService.addFavorite(restaurantId);
    }

    public Observable<Success> deleteFavorite(String restaurantId){
        return mLunchAPIService.deleteFavorite(restaurantId);
    }

}
