/*
 * Shows one menu entry in a FastAdapter list: the restaurant name, menu text and a distance from
 * the stored user position. A "more" icon opens a popup with per-restaurant actions. The actions
 * are favorite toggling, dialing, opening a map, sharing and reporting. Which actions appear
 * depends on login state, whether a phone number exists and whether the coordinates are non-zero.
 * Favorite changes go through ServiceHelper on a background thread, update the shared Menu's
 * restaurant flag and notify the optional listener.
 */
package at.bellador.android.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import at.bellador.android.R;
import at.bellador.android.config.Preferences;
import at.bellador.android.model.Menu;
import at.bellador.android.service.AccessToken;
import at.bellador.android.service.ServiceHelper;
import at.bellador.android.service.Success;
import at.bellador.android.util.CommonUtils;
import at.bellador.android.util.ListActionListener;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.utils.ViewHolderFactory;
import com.mikepenz.iconics.view.IconicsImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Holds a reference to the Menu model, so favorite changes made here are visible to every other
 * holder of that Menu.
 */
public class MenuItem extends AbstractItem<MenuItem, MenuItem.MenuItemHolder> {

  /**
   * May be null; every callback checks before use.
   */
  private ListActionListener mListener;

  public Menu menu;

  /**
   * Copied from preferences once in the constructor, so the distance reflects the position saved
   * when the item was built. Both values are 0 when nothing is stored.
   */
  private double latitude;
  private double longitude;

  public MenuItem(Menu menu, ListActionListener listener) {
    this.menu = menu;
    mListener = listener;

    latitude = Preferences.getConfig().getFloat("latitude", 0);
    longitude = Preferences.getConfig().getFloat("longitude", 0);
  }

  @Override
  public void bindView(MenuItemHolder holder, List<Object> payloads) {
    super.bindView(holder, payloads);

    holder.restaurant.setText(menu.getRestaurant().getName());
    holder.menu.setText(menu.getMenu());
    // Passes the user position first and the restaurant position second; formatting of the result
    // is left to CommonUtils.
    holder.distance.setText(
        CommonUtils.formatDistance(latitude, longitude,
                                   menu.getRestaurant().getLat(),
                                   menu.getRestaurant().getLon()));

    // A fresh popup and content view are built on every tap, so each action's visibility reflects
    // the Menu's state at that moment.
    holder.more.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        final View contentView = LayoutInflater.from(view.getContext())
            .inflate(R.layout.layout_context_menu, null);

        final PopupWindow popupWindow = new PopupWindow(
            contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together with a background drawable let a touch outside
        // or the back key close the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // favorite
        updateFavorite(popupWindow, contentView, menu);

        final View call = contentView.findViewById(R.id.call);
        // The call row is shown only when there is a restaurant with a non-null telephone string.
        if (menu.getRestaurant() != null && menu.getRestaurant().getTelephone() != null) {
          call.setVisibility(View.VISIBLE);
          call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              try {
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer prefilled with the number and does not place the
                // call. If no dialer exists, the error is logged and the popup still closes.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + menu.getRestaurant().getTelephone()));
                view.getContext().startActivity(intent);
              } catch (ActivityNotFoundException ex) {
                Timber.e(ex, "open dialer failed");
              }

              popupWindow.dismiss();
            }
          });
        } else {
          call.setVisibility(View.GONE);
        }

        final View map = contentView.findViewById(R.id.map);
        // Exact zero for either coordinate counts as "no location", matching the 0 default used
        // for missing data.
        if (menu.getRestaurant() != null && menu.getRestaurant().getLat() != 0 &&
            menu.getRestaurant().getLon() != 0) {
          map.setVisibility(View.VISIBLE);
          map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              try {
                // Locale.ENGLISH forces a dot as the decimal separator. For example, 48.2, 16.37
                // and the name "Cafe" yield "geo:0,0?q=48.200000,16.370000 (Cafe)".
                String url = String.format(
                    Locale.ENGLISH,
                    "geo:0,0?q=%f,%f (%s)",
                    menu.getRestaurant().getLat(),
                    menu.getRestaurant().getLon(),
                    menu.getRestaurant().getName());

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
              } catch (ActivityNotFoundException ex) {
                Timber.e(ex, "open maps failed");
              }

              popupWindow.dismiss();
            }
          });
        } else {
          map.setVisibility(View.GONE);
        }

        final View share = contentView.findViewById(R.id.share);
        final View report = contentView.findViewById(R.id.report);

        share.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Context context = view.getContext();
            popupWindow.dismiss();
            CommonUtils.shareMenu(context, menu);
          }
        });

        report.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            CommonUtils.reportMenu(v.getContext(), menu);
            popupWindow.dismiss();
          }
        });

        // Places the popup's top-left corner 10 dp above and left of the icon's on-screen
        // position. For example, with the icon at (500, 300) and dpToPx(10) returning 30, the
        // popup lands at (470, 270).
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.showAtLocation(
            view, Gravity.NO_GRAVITY,
            location[0] - CommonUtils.dpToPx(10), location[1] - CommonUtils.dpToPx(10));
      }
    });
  }

  /**
   * Wires the add and remove buttons and sets their visibility. It runs when the popup opens and
   * again after each successful toggle.
   */
  private void updateFavorite(final PopupWindow popupWindow,
                              final View contentView, final Menu menu) {
    // On the first call the popup is not yet shown, so this has no visible effect. On a re-call
    // from a success callback, it closes the popup after the favorite changes.
    popupWindow.dismiss();

    final View addFavorite = contentView.findViewById(R.id.add_favorite);
    final View removeFavorite = contentView.findViewById(R.id.remove_favorite);

    addFavorite.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The request runs on a new thread, and its result is delivered on the main thread, so the
        // view updates below happen on the UI thread.
        ServiceHelper.getInstance().addFavorite(menu.getRestaurant().getId())
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Success>() {
              @Override
              public void accept(Success success) throws Exception {
                // The local flag is set only after the server reports success. On error the state
                // stays unchanged and the throwable is only logged.
                menu.getRestaurant().setFavorite(true);
                updateFavorite(popupWindow, contentView, menu);

                if (mListener != null) {
                  mListener.favoriteAdded(menu.getRestaurant().getId());
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                Timber.e(throwable);
              }
            });
      }
    });

    removeFavorite.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ServiceHelper.getInstance().deleteFavorite(menu.getRestaurant().getId())
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Success>() {
              @Override
              public void accept(Success success) throws Exception {
                menu.getRestaurant().setFavorite(false);
                updateFavorite(popupWindow, contentView, menu);

                if (mListener != null) {
                  mListener.favoriteDeleted(menu.getRestaurant().getId());
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                Timber.e(throwable);
              }
            });
      }
    });

    // Favorite buttons require a logged-in access token. Without one, both are hidden. With one,
    // exactly one of them is shown, depending on the current flag.
    AccessToken accessToken = Preferences.getAccessToken();
    if (accessToken != null && accessToken.isLoggedIn()) {
      if (menu.getRestaurant().isFavorite()) {
        addFavorite.setVisibility(View.GONE);
        removeFavorite.setVisibility(View.VISIBLE);
      } else {
        addFavorite.setVisibility(View.VISIBLE);
        removeFavorite.setVisibility(View.GONE);
      }
    } else {
      addFavorite.setVisibility(View.GONE);
      removeFavorite.setVisibility(View.GONE);
    }
  }

  @Override
  public void unbindView(MenuItemHolder holder) {
    super.unbindView(holder);
  }

  @Override
  public ViewHolderFactory<? extends MenuItemHolder> getFactory() {
    return FACTORY;
  }

  @Override
  public int getType() {
    // Gives menu rows their own view type, separate from header rows.
    return R.id.menu_item;
  }

  @Override
  @LayoutRes
  public int getLayoutRes() {
    return R.layout.item_menu;
  }


  /**
   * One stateless factory instance serves every menu item.
   */
  private static final ViewHolderFactory<? extends MenuItemHolder> FACTORY = new ItemFactory();

  protected static class MenuItemHolder extends RecyclerView.ViewHolder {

    public TextView restaurant;
    public TextView menu;
    public TextView distance;
    public IconicsImageView more;

    public MenuItemHolder(View view) {
      super(view);

      // Resolves all four views once per holder so that bindView can reuse them.
      restaurant = view.findViewById(R.id.restaurant);
      menu = view.findViewById(R.id.menu);
      distance = view.findViewById(R.id.distance);
      more = view.findViewById(R.id.more);
    }
  }

  protected static class ItemFactory implements ViewHolderFactory<MenuItemHolder> {

    public MenuItemHolder create(View v) {
      return new MenuItemHolder(v);
    }
  }
}
