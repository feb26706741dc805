package at.bellador.android.service;

import at.bellador.android.config.Preferences;
import at.bellador.android.model.CurrentMenu;
import at.bellador.android.model.Menu;
import at.bellador.android.rx.CacheService;
import at.bellador.android.rx.LunchService;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Gives access to different ways of getting data {@link #getCurrentMenu(double, double)}.
 */
public class ServiceHelper {

    /**
     * Created eagerly; the menu it keeps in memory lives as long as the process.
     */
    private static ServiceHelper ourInstance = new ServiceHelper();
    private LunchService mLunchService = new LunchService();
    private CurrentMenu mCurrentMenu;

    private ServiceHelper() {
    }

    public static ServiceHelper getInstance() {
        return ourInstance;
    }

    /**
     * Every menu from the API is remembered, so a later call with the same position and filter is
     * answered from memory.
     */
    private Observable<CurrentMenu> getCurrentMenuFromAPI(double longitude, double latitude, String filter) {
        return mLunchService.getMenus(longitude, latitude, filter)
                .doOnNext(currentMenu -> mCurrentMenu = currentMenu);
    }

    private Observable<CurrentMenu> getCurrentMenuFromDisk(double longitude, double latitude, String filter) {
        CurrentMenu currentMenu = CacheService.loadCurrentMenu(latitude, longitude);
        // Empty means a miss. Coordinates must match exactly, and a stored filter, when set, must
        // equal the requested one; a stored null filter matches any request.
        if (currentMenu == null || currentMenu.getLatitude() != latitude || currentMenu.getLongitude() != longitude || (currentMenu.getFilter() != null && !currentMenu.getFilter().equals(filter))) {
            return Observable.empty();
        }
        return Observable.just(currentMenu);
    }

    private Observable<CurrentMenu> getCurrentMenuFromMemory(double longitude, double latitude, String filter) {
        // Same matching rule as the disk lookup, applied to the last API result.
        if (mCurrentMenu == null || mCurrentMenu.getLatitude() != latitude || mCurrentMenu.getLongitude() != longitude || (mCurrentMenu.getFilter() != null && !mCurrentMenu.getFilter().equals(filter))) {
            return Observable.empty();
        }
        return Observable.just(mCurrentMenu);
    }

    /**
     * Uses the first request available in the following order: memory, disk, API request.
     * If a request for the API fails new tokens are requested and the request is tried again.
     *
     * @param longitude longitude of the position
     * @param latitude  latitude of the position
     * @return the current menu
     */
    public Observable<CurrentMenu> getCurrentMenu(double longitude, double latitude) {
        AccessToken accessToken = Preferences.getAccessToken();
        // "logged_in" only for a logged-in token; anonymous or absent tokens use "".
        String filter = accessToken != null && accessToken.isLoggedIn() ? "logged_in" : "";

        // The memory and disk lookups run now, at call time. concat tries the sources in order and
        // firstOrError keeps the first item, so a memory hit skips disk and API; if all are empty
        // it fails with NoSuchElementException.
        Observable<CurrentMenu> currentMenuObservable = Observable.concat(
                getCurrentMenuFromMemory(longitude, latitude, filter),
                getCurrentMenuFromDisk(longitude, latitude, filter),
                getCurrentMenuFromAPI(longitude, latitude, filter))
                .firstOrError()
                .toObservable();

        // Any failure, a miss included, gets a new token and then re-subscribes the same chain
        // once; a second failure reaches the subscriber.
        return currentMenuObservable.onErrorResumeNext((Throwable error) -> {
            Timber.w(error);
            Observable<AccessToken> tokenObservable;
            // Only a logged-in token with a refresh token is refreshed; otherwise an anonymous
            // token is requested.
            if (accessToken != null && accessToken.isLoggedIn() && accessToken.getRefreshToken() != null) {
                tokenObservable = getRefreshToken(accessToken.getRefreshToken());
            } else {
                tokenObservable = getToken();
            }
            return tokenObservable.flatMap((AccessToken newToken) -> currentMenuObservable);
        });
    }

    public Observable<Success> addFavorite(String id) {
        return mLunchService.addFavorite(id);
    }

    public Observable<Success> deleteFavorite(String id) {
        return mLunchService.deleteFavorite(id);
    }

    /**
     * After the request is finished the {@link AccessToken} is saved to Preferences.
     * If the request fails a token for anonymous user is requested and the request is run again.
     *
     * @param code Code generated for the oauth/authorize request
     * @return the access token
     */
    public Observable<AccessToken> getAuthToken(String code) {
        Observable<AccessToken> accessTokenObservable = mLunchService.getAuthToken(code)
                .doOnNext(token -> {
                    if (token != null) {
                        // Marked logged in before saving, so the next menu request uses the
                        // "logged_in" filter and the refresh path.
                        token.setLoggedIn(true);
                        Preferences.saveAccessToken(token);
                    }
                })
                .subscribeOn(Schedulers.newThread());

        // On failure an anonymous token is fetched and the code exchange is retried once; a second
        // error propagates.
        return accessTokenObservable.onErrorResumeNext((Throwable error) -> getToken().flatMap((AccessToken anonymousToken) -> accessTokenObservable));
    }

    /**
     * After the request is finished the {@link AccessToken} is saved to Preferences.
     * If the request fails a token for anonymous user is requested and the request is run again.
     *
     * @param refreshToken Refresh token generated in the getAuthToken() request
     * @return the access token
     */
    public Observable<AccessToken> getRefreshToken(String refreshToken) {
        Observable<AccessToken> accessTokenObservable = mLunchService.getRefreshToken(refreshToken)
                .doOnNext(token -> {
                    if (token != null) {
                        token.setLoggedIn(true);
                        Preferences.saveAccessToken(token);
                    }
                })
                .subscribeOn(Schedulers.newThread());

        return accessTokenObservable.onErrorResumeNext((Throwable error) -> getToken().flatMap((AccessToken anonymousToken) -> accessTokenObservable));
    }

    /**
     * After the request is finished the {@link AccessToken} is saved to Preferences.
     *
     * @return the access token for an anonymous user
     */
    public Observable<AccessToken> getToken() {
        return mLunchService.getToken()
                .doOnNext(token -> {
                    if (token != null) {
                        // Saved as not logged in, so a later menu failure requests another
                        // anonymous token instead of refreshing.
                        token.setLoggedIn(false);
                        Preferences.saveAccessToken(token);
                    }
                })
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Searches only the last menu loaded from the API; empty when none is loaded or no restaurant
     * has this id. Entries without a restaurant are skipped.
     */
    public Observable<Menu> getMenuForRestaurantId(String restaurantId) {
        if (mCurrentMenu != null) {
            return Observable.just(mCurrentMenu)
                    .flatMap(new Function<CurrentMenu, Observable<Menu>>() {
                        @Override
                        public Observable<Menu> apply(CurrentMenu currentMenu) throws Exception {
                            for (Menu menu : currentMenu.getMenus()) {
                                if (menu.getRestaurant() != null && menu.getRestaurant().getId().equals(restaurantId)) {
                                    return Observable.just(menu);
                                }
                            }
                            return Observable.empty();
                        }
                    });
        }
        return Observable.empty();
    }
}
