/*
 * Shows the current menus of nearby restaurants, with favorites first and then the rest ordered by
 * distance. A load first asks the hosting MainActivity for fine location permission. If location
 * services are on, it takes one location fix and stores it, fetches the current menu for that
 * position, and rebuilds the adapter. updateViewWithLocation skips the permission and fix steps
 * and loads from a position it is given. Four views (location progress, download progress,
 * no-location message, and the list's refresh layout) are all hidden by hideAllViews, then shown
 * one at a time. Every subscription goes into one CompositeDisposable that is cleared on detach.
 */
package at.bellador.android.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.bellador.android.DetailActivity;
import at.bellador.android.MainActivity;
import at.bellador.android.R;
import at.bellador.android.adapter.HeaderItem;
import at.bellador.android.adapter.MenuItem;
import at.bellador.android.adapter.ReboundItemAnimator;
import at.bellador.android.config.Preferences;
import at.bellador.android.model.CurrentMenu;
import at.bellador.android.model.Menu;
import at.bellador.android.service.ServiceHelper;
import at.bellador.android.util.CommonUtils;
import at.bellador.android.util.ListActionListener;

import com.google.android.gms.location.LocationRequest;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.iconics.view.IconicsImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;

import timber.log.Timber;

/**
 * A {@link Fragment} subclass.
 * Activities that contain this fragment must implement
 * the {@link MenuFragment.MenuFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MenuFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MenuFragment extends Fragment implements ListActionListener {
    public static final String TAG = MenuFragment.class.getSimpleName();
    /**
     * Holds MenuItem and HeaderItem rows. Its item count decides, on error, whether the list stays
     * visible or the no-location message replaces it.
     */
    private FastItemAdapter mAdapter;
    private MenuFragmentInteractionListener mListener;
    private Button mEnterLocationButton;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private IconicsImageView mLocationImage;
    private RecyclerView mRecyclerView;
    /**
     * Last menu passed to setAdapterData. changeFavorite edits this menu and renders it again.
     */
    private CurrentMenu mCurrentMenu;
    private IconicsImageView mDownloadImage;
    private LinearLayout downloadContainer;
    private LinearLayout locationOnContainer;
    private LinearLayout locationOffContainer;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    public MenuFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        locationOnContainer = view.findViewById(R.id.fetch_location_container);
        locationOffContainer = view.findViewById(R.id.no_location_container);
        downloadContainer = view.findViewById(R.id.download_menu_container);
        mEnterLocationButton = view.findViewById(R.id.enter_location_button);
        // mListener is set in onAttach, which runs before the view is created.
        mEnterLocationButton.setOnClickListener(v -> mListener.onSearchClicked());
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
        // A pull-down reloads with isPullDown true, so the current rows stay on screen and only
        // the refresh spinner shows progress.
        mSwipeRefreshLayout.setOnRefreshListener(() -> updateView(true));
        mLocationImage = view.findViewById(R.id.location_icon);
        mDownloadImage = view.findViewById(R.id.download_icon);
        // One Animation instance drives the rotation of both icons.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.do_rotate);
        mLocationImage.startAnimation(anim);
        mDownloadImage.startAnimation(anim);
        mRecyclerView = view.findViewById(R.id.menu_list);
        // Width in dp picks the column count, for example 800 dp gives 3 columns, 600 gives 2 and
        // 400 gives 1.
        int width = getWidth();
        if(width >= 720) {
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        }else if(width >= 480) {
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        }else {
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        }
        mRecyclerView.setItemAnimator(new ReboundItemAnimator());
        mAdapter = new FastItemAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.withSelectable(true);
        // A tap opens DetailActivity with the restaurant id. On API 16 and above, the row fades
        // over 200 ms and becomes the shared "background" element of the scene transition.
        // Returning true consumes the click.
        mAdapter.withOnClickListener((FastAdapter.OnClickListener<MenuItem>) (v, adapter, item, position) -> {
            final Menu menu = item.menu;
            Intent i = new Intent(getActivity(), DetailActivity.class);
            i.putExtra("restaurant_id", menu.getRestaurant().getId());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Animation fadeOut = new AlphaAnimation(1.0f, 0.00f );
                fadeOut.setInterpolator(new DecelerateInterpolator());
                fadeOut.setDuration(200);
                fadeOut.setStartOffset(10);
                v.startAnimation(fadeOut);

                Pair<View,String> sharedElement = Pair.create(v, "background");
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),sharedElement);
                // Started through the activity so the transition options bundle goes with the
                // intent.
                getActivity().startActivity(i,optionsCompat.toBundle());
            }else {
                startActivity(i);
            }
            return true;
        });

        // First load, not a pull-down, so the progress views may show.
        updateMenus();
    }


    public void updateMenus() {
        updateView(false);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the listener, or attaching fails with a ClassCastException
            // that names the activity.
            mListener = (MenuFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MenuFragmentInteractionListener");
        }
    }

    private void updateView(boolean isPullDown) {
        // Needs a MainActivity host for its permission helper. When permission is denied, only the
        // no-location message is shown, with its button to enter a place.
        mDisposables.add(((MainActivity) getActivity()).getRxPermission().request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(
                granted -> {
                    if(granted) {
                        updateViewWithoutLocation(isPullDown);
                    }else {
                        hideAllViews();
                        locationOffContainer.setVisibility(View.VISIBLE);
                    }
                }));
    }

    /**
     * Takes one acceptable fix, saves it, then loads the menu for that spot. With isPullDown true,
     * existing rows and view states are kept and only the spinner marks progress.
     */
    private void updateViewWithoutLocation(boolean isPullDown) {
        // With location services off, nothing loads: a pull-down's spinner stops and no progress
        // view appears.
        if(!CommonUtils.isLocationEnabled(getActivity())) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // The spinner turns on only for a pull-down, and a first load turns it off.
        mSwipeRefreshLayout.setRefreshing(isPullDown);
        // Balanced accuracy, with updates requested every second until a usable fix passes the
        // filter.
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(1000);
        // The location progress view appears only on a first load with an empty list.
        if(!isPullDown) {
            if(mAdapter == null || mAdapter.getItemCount() == 0) {
                locationOnContainer.setVisibility(View.VISIBLE);
            }
        }
        ReactiveLocationProvider provider = new ReactiveLocationProvider(getActivity());
        mDisposables.add(provider.getUpdatedLocation(request)
                .filter(location -> {
                    Timber.i("accuracy: " + location.getAccuracy());
                    // Fixes whose accuracy radius is 2000 m or more are dropped. For example, a
                    // 2500 m fix is skipped and the next update is awaited.
                    return location.getAccuracy() < 2000;
                })
                .firstOrError()
                .toObservable()
                .timeout(5, TimeUnit.SECONDS, AndroidSchedulers.mainThread(), provider.getLastKnownLocation())
                .doOnNext(Preferences.saveLocation())
                .flatMap(location -> {
                    // On a first load, location progress gives way to download progress. A
                    // pull-down leaves the views as they are.
                    if(!isPullDown) {
                        hideAllViews();
                    }
                    double lon = location.getLongitude();
                    double lat = location.getLatitude();
                    if(!isPullDown) {
                        downloadContainer.setVisibility(View.VISIBLE);
                    }
                    return ServiceHelper.getInstance().getCurrentMenu(lon, lat);
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(currentMenu -> {
                    // A first load that finds rows already present only redraws the existing rows.
                    // Any other case rebuilds the list from the fetched menu.
                    if(!isPullDown && mAdapter.getItemCount() > 0) {
                        mAdapter.notifyDataSetChanged();
                    }else {
                        setAdapterData(currentMenu, null);
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    // A failed pull-down or an empty list shows the no-location message, and
                    // otherwise the existing list is kept visible.
                    if(isPullDown || mAdapter.getItemCount() == 0) {
                        hideAllViews();
                        locationOffContainer.setVisibility(View.VISIBLE);
                    } else {
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                }, () -> {
                    // On completion, the progress views go, the spinner stops and the list is
                    // shown.
                    hideAllViews();
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                }));

    }

    /**
     * Loads menus for a given position without asking for permission or a fix. The position is
     * stored first so the distance sort in setAdapterData uses it.
     */
    public void updateViewWithLocation(double lat, double lon) {
        hideAllViews();

        downloadContainer.setVisibility(View.VISIBLE);

        Preferences.saveLocation(lat, lon);

        mDisposables.add(ServiceHelper.getInstance().getCurrentMenu(lon, lat).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        currentMenu -> {
                            setAdapterData(currentMenu, null);
                        },
                        throwable -> {
                            Timber.e(throwable, "error fetching data");
                            // The progress view goes. The no-location message, with its button to
                            // enter a place, replaces it when nothing is listed.
                            hideAllViews();
                            if(mAdapter.getItemCount() == 0) {
                                locationOffContainer.setVisibility(View.VISIBLE);
                            } else {
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            }
                            mSwipeRefreshLayout.setRefreshing(false);
                        }, () -> {
                            hideAllViews();
                            mSwipeRefreshLayout.setRefreshing(false);
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getRxPermission().isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any pull-down spinner when the fragment leaves the foreground.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Requests still running end here, so their results never reach the detached fragment.
        mDisposables.clear();
    }

    @Override
    public void favoriteAdded(String restaurantId) {
        changeFavorite(restaurantId, true);
    }

    @Override
    public void favoriteDeleted(String restaurantId) {
        changeFavorite(restaurantId, false);
    }

    /**
     * Marks every menu of that restaurant and rebuilds the list. Only an added favorite passes its
     * id, so the list scrolls to it.
     */
    private void changeFavorite(String restaurantId, boolean favorite) {
        for (Menu menu : mCurrentMenu.getMenus()) {
            if(menu.getRestaurant().getId().equals(restaurantId)) {
                menu.getRestaurant().setFavorite(favorite);
            }
        }
        setAdapterData(mCurrentMenu, favorite ? restaurantId : null);
    }

    public interface MenuFragmentInteractionListener {
        void onSetTitle(String date);
        void onSearchClicked();
    }

    private void hideAllViews() {
        downloadContainer.setVisibility(View.GONE);
        locationOnContainer.setVisibility(View.GONE);
        locationOffContainer.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds all rows from a menu. It sorts favorites first and then by distance from the stored
     * position, and inserts section headers. It posts the new rows after 50 ms and an optional
     * scroll after 300 ms, updates the title and keeps the menu for changeFavorite.
     */
    private void setAdapterData(CurrentMenu currentMenu, String scrollId) {
        mAdapter.clear();

        // Reads the stored coordinates, with 0 used for a key that was never saved.
        final double lat = Preferences.getConfig().getFloat("latitude", 0);
        final double lon = Preferences.getConfig().getFloat("longitude", 0);
        ArrayList<Menu> menus = currentMenu.getMenus();
        // Sorts the menu's own list in place, so mCurrentMenu afterwards holds it in this order.
        Collections.sort(menus, new Comparator<Menu>() {
            @Override
            public int compare(Menu lhs, Menu rhs) {
                if (lhs.getRestaurant().isFavorite() == rhs.getRestaurant().isFavorite()) {
                    // Same favorite state compares by the integer difference of distances. For
                    // example, 300 against 1200 gives -900, so the nearer one comes first.
                    return CommonUtils.getDistance(lat, lon, lhs.getRestaurant().getLat(), lhs.getRestaurant().getLon())
                            - CommonUtils.getDistance(lat, lon, rhs.getRestaurant().getLat(), rhs.getRestaurant().getLon());
                } else {
                    if (lhs.getRestaurant().isFavorite())
                        return -1;
                    return 1;
                }
            }
        });
        List items = new ArrayList<>();
        // Favorites sort first, so a favorite in the first row means at least one exists and the
        // favorites header goes on top.
        if(menus.size() > 0 && menus.get(0).getRestaurant().isFavorite()) {
            items.add(new HeaderItem(getString(R.string.headline_favorites)));
        }
        int restaurantIndex = 0;

        for(int i = 0; i < menus.size(); i++) {
            Menu menu = menus.get(i);
            // scrollId is non-null only after a favorite is added. The index is the item's position
            // among the rows, headers included, and stays 0 when the id is not found.
            if(scrollId != null && menu.getRestaurant().getId().equals(scrollId)) {
                restaurantIndex = items.size();
            }

            items.add(new MenuItem(menu, this));
            // The "others" header goes after the last favorite, only when a non-favorite follows.
            // For [F1, F2, N], rows become header, F1, F2, header, N, and scrolling to F2 gives
            // index 2.
            if(menu.getRestaurant().isFavorite() && i + 1 < menus.size() &&
                    !menus.get(i+1).getRestaurant().isFavorite()) {
                items.add(new HeaderItem(getString(R.string.headline_others)));
            }
        }

        // clear above empties the list at once, and the new rows are set 50 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.set(items);
            }
        }, 50);

        final int finalRestaurantIndex = restaurantIndex;
        // Index 0 means no scroll. A scroll target is always a favorite, so the favorites header
        // already sits at 0.
        if(finalRestaurantIndex > 0) {
            // The 300 ms delay comes after the 50 ms fill, so the target row exists when the
            // scroll runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(finalRestaurantIndex);
                }
            }, 300);
        }

        // mListener is null after onDetach, so the title update is skipped then.
        if(mListener != null) {
            mListener.onSetTitle(CommonUtils.formatDate(currentMenu.getCallDate()));
        }
        mCurrentMenu = currentMenu;
    }

    private int getWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        // Pixels divided by density give dp, for example 1080 px at density 3.0 is 360 dp, which
        // gives one column.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        return (int) dpWidth;
    }
}
