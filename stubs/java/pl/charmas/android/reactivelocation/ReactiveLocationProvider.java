// Stand-in written for this project (see README.md, "Stand-ins"), not the published library.
package pl.charmas.android.reactivelocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import java.io.IOException;
import java.util.List;

import rx.Emitter;
import rx.Observable;

/**
 * Stand-in for android-reactive-location (RxJava 1), which is not published here: it asks the
 * platform's Geocoder, the device's geocoding service.
 */
public class ReactiveLocationProvider {

    private final Geocoder geocoder;

    public ReactiveLocationProvider(Context context) {
        geocoder = new Geocoder(context);
    }

    /**
     * Up to maxResults addresses for the name, as one list.
     */
    public Observable<List<Address>> getGeocodeObservable(String locationName, int maxResults) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return Observable.fromCallable(() -> geocoder.getFromLocationName(locationName, maxResults));
        }
        return Observable.create(emitter -> geocoder.getFromLocationName(locationName, maxResults,
                new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        emitter.onNext(addresses);
                        emitter.onCompleted();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        emitter.onError(new IOException(errorMessage));
                    }
                }), Emitter.BackpressureMode.BUFFER);
    }
}
