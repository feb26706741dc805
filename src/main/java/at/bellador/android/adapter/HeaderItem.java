/*
 * Binds a title string into a one-row list header for a FastAdapter list, inflated from
 * item_header. The adapter gets the layout and view-type id from this item, builds the holder
 * through a single shared factory, and then calls bindView to put the text in place.
 */
package at.bellador.android.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import at.bellador.android.R;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.utils.ViewHolderFactory;

import java.util.List;

/**
 * Has no click handling and keeps no state beyond its title.
 */
public class HeaderItem extends AbstractItem<HeaderItem, HeaderItem.HeaderItemHolder> {

  public String mTitle;

  public HeaderItem(String title) {
    mTitle = title;
  }

  @Override
  public void bindView(HeaderItemHolder holder, List<Object> payloads) {
    super.bindView(holder, payloads);

    // Rebinding replaces the text on each bind, so a recycled holder never shows a previous
    // header's title.
    holder.title.setText(mTitle);
  }

  @Override
  public void unbindView(HeaderItemHolder holder) {
    super.unbindView(holder);
  }

  @Override
  public ViewHolderFactory<? extends HeaderItemHolder> getFactory() {
    return FACTORY;
  }

  @Override
  public int getType() {
    // Distinct from the menu row's type, which keeps header holders and menu holders in separate
    // recycling pools.
    return R.id.menu_header_item;
  }

  @Override
  @LayoutRes
  public int getLayoutRes() {
    return R.layout.item_header;
  }


  /**
   * One stateless factory instance serves every header item.
   */
  private static final ViewHolderFactory<? extends HeaderItemHolder> FACTORY = new ItemFactory();

  protected static class HeaderItemHolder extends RecyclerView.ViewHolder {

    public TextView title;

    public HeaderItemHolder(View view) {
      super(view);

      // Looks up the title view once per holder, not on each bind.
      title = view.findViewById(R.id.title);
    }
  }

  protected static class ItemFactory implements ViewHolderFactory<HeaderItemHolder> {

    public HeaderItemHolder create(View v) {
      return new HeaderItemHolder(v);
    }
  }
}
