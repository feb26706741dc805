package at.bellador.locationsearchactivity.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.bellador.locationsearchactivity.R;
import at.bellador.locationsearchactivity.model.LocationResult;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.utils.ViewHolderFactory;

import java.util.List;

/**
 * List row for one LocationResult. It shows the name, or falls back to address and city.
 */
public class LocationResultItem extends AbstractItem<LocationResultItem, LocationResultItem.ViewHolder> {

    /**
     * A single factory instance is shared by all items.
     */
    private static final ViewHolderFactory<? extends ViewHolder> FACTORY = new ItemFactory();
    public LocationResult locationResult;

    public LocationResultItem(LocationResult locationResult) {
        this.locationResult = locationResult;
    }

    /**
     * get the type of the item
     *
     * @return the type
     */
    @Override
    public int getType() {
        // This id resource is the view type, so all rows of this kind share recycled holders.
        return R.id.location_result_item_id;
    }

    /**
     * get the layout to inflate for this item
     *
     * @return the layout
     */
    @Override
    public int getLayoutRes() {
        return R.layout.layout_location_result_item;
    }

    /**
     * our ViewHolderFactory implementation
     *
     * @return the ViewHolderFactory implementation for this item
     */
    @Override
    public ViewHolderFactory<? extends ViewHolder> getFactory() {
        return FACTORY;
    }

    /**
     * binds the data of this item onto the viewHolder
     *
     * @param holder the viewHolder of this item
     */
    @Override
    public void bindView(ViewHolder holder, List payloads) {

        super.bindView(holder, payloads);

        String locationText = locationResult.getName();

        // When the name is null or empty, the label becomes "address, city". For example, "Main St
        // 1" and "Vienna" give "Main St 1, Vienna". A missing city leaves a trailing ", ", and
        // missing both gives an empty label.
        if (locationText == null || locationText.length() <= 0) {
            locationText = "";

            if (locationResult.getAddress() != null) {
                locationText += locationResult.getAddress() + ", ";
            }
            if (locationResult.getCity() != null) {
                locationText += locationResult.getCity();
            }
        }


        holder.locationResultText.setText(locationText);

    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        // Clears the text so a recycled holder shows no stale label.
        holder.locationResultText.setText(null);
    }

    /**
     * our ItemFactory implementation which creates the ViewHolder for our adapter.
     */
    protected static class ItemFactory implements ViewHolderFactory<ViewHolder> {
        @Override
        public ViewHolder create(View v) {
            return new ViewHolder(v);
        }
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView locationResultText;

        public ViewHolder(View itemView) {
            super(itemView);

            // The item layout must contain text_location_result. The view is looked up once per
            // holder.
            locationResultText = itemView.findViewById(R.id.text_location_result);

        }
    }

}
