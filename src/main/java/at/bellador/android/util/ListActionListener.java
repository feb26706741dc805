package at.bellador.android.util;

/**
 * Callbacks fired when a favourite is added or removed, identified by the restaurant's id.
 */
public interface ListActionListener {
    void favoriteAdded(final String restaurantId);

    void favoriteDeleted(final String restaurantId);
}
