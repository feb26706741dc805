/*
 * Lets the user search for a place by text and returns the chosen location to the calling
 * activity. Each text change cancels any pending geocode request. Input under two characters shows
 * saved recent searches. Longer input runs a geocoder lookup off the main thread, and the results
 * are filtered by country code and put in the list. Tapping an entry saves it to the recent
 * searches and finishes with RESULT_OK and the entry in the "location_result" extra. The up button
 * finishes without setting a result.
 */
package at.bellador.locationsearchactivity;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.bellador.locationsearchactivity.adapter.LocationResultItem;
import at.bellador.locationsearchactivity.model.LastSearches;
import at.bellador.locationsearchactivity.model.LocationResult;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import java.util.ArrayList;
import java.util.List;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocationSearchActivity extends AppCompatActivity
        implements TextWatcher {

    private static final String TAG = LocationSearchActivity.class.getSimpleName();

    Toolbar mToolbar;
    EditText mSearchEditText;
    RecyclerView mRecyclerView;
    FastItemAdapter mFastAdapter;
    ReactiveLocationProvider mLocationProvider;
    /**
     * Holds the in-flight geocode request. It is replaced on every text change of two or more
     * characters and cancelled on destroy.
     */
    Subscription mGeocodeSubscription;

    /**
     * Recent searches are read to fill the list for short input and appended to when a result is
     * tapped.
     */
    LastSearches lastSearches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);

        mToolbar = findViewById(R.id.toolbar);
        mSearchEditText = findViewById(R.id.search_text);
        mRecyclerView = findViewById(R.id.recyclerview);
        mLocationProvider = new ReactiveLocationProvider(LocationSearchActivity.this);

        mFastAdapter = new FastItemAdapter();

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Open keyboard on start
        if (mSearchEditText.requestFocus()) {
            // The soft keyboard is forced visible only if the search field actually took focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        mSearchEditText.addTextChangedListener(LocationSearchActivity.this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mFastAdapter);

        mFastAdapter.withSelectable(true);

        mFastAdapter.withOnClickListener(new FastAdapter.OnClickListener<LocationResultItem>() {
            @Override
            public boolean onClick(View v, IAdapter<LocationResultItem> adapter,
                                   LocationResultItem item, int position) {

                // The tapped result is added to the recent searches before the activity finishes,
                // so it is listed the next time the input is short.
                lastSearches.addLocationResult(item.locationResult, getApplicationContext());

                finishWithResult(item.locationResult);
                return true;
            }
        });

        // setLastSearches reads this object, so it must be loaded before the next call.
        lastSearches = LastSearches.load(this);

        setLastSearches();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // A request for earlier text is dropped, so its late answer can't replace the list.
        if (mGeocodeSubscription != null) {
            mGeocodeSubscription.unsubscribe();
        }

        // For example, "B" or an emptied field shows recent searches, while "Be" starts a geocoder
        // lookup. The earlier request has already been cancelled above, so a late answer for the
        // old text can't replace the list.
        if (s.length() < 2) {
            setLastSearches();
            return;
        }

        // Asks for at most 10 addresses. The lookup runs on a new thread and results are delivered
        // on the main thread, where the adapter may be updated.
        mGeocodeSubscription = mLocationProvider.getGeocodeObservable(s.toString(), 10)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Address>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the list keeps whatever it showed before.
                        Log.w(TAG, "error while searching geocode results", e);
                    }

                    @Override
                    public void onNext(List<Address> addresses) {

                        List<LocationResultItem> list = new ArrayList<>();

                        for (Address address : addresses) {
                            LocationResult locationResult = new LocationResult(address);
                            // Addresses without a country code are kept, as are "DE" and "AT". Any
                            // other code, e.g. "CH", is dropped.
                            if (locationResult.getCountryCode() == null || locationResult.getCountryCode().equals("DE") || locationResult.getCountryCode().equals("AT")) {
                                list.add(new LocationResultItem(locationResult));
                            }
                        }

                        // Replaces the whole list with the filtered results, which may be empty.
                        mFastAdapter.set(list);

                    }
                });
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void setLastSearches() {
        List<LocationResultItem> items = new ArrayList<>();

        for (LocationResult result : lastSearches.getLastLocationResults()) {
            items.add(new LocationResultItem(result));
        }

        mFastAdapter.set(items);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending lookup so that no callback updates the adapter after the activity is
        // destroyed.
        if (mGeocodeSubscription != null) {
            mGeocodeSubscription.unsubscribe();
        }
    }

    private void finishWithResult(LocationResult locationResult) {
        Intent returnIntent = new Intent();
        // The caller reads the chosen location back under the key "location_result".
        returnIntent.putExtra("location_result", locationResult);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow enabled in onCreate finishes without calling setResult, so the caller
            // receives RESULT_CANCELED.
            case android.R.id.home:

                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
