package at.bellador.android.util;

/**
 * Callbacks fired when a favourite is added or removed, identified by its query string.
 */
public interface ListActionListener {
    void favoriteAdded(final String query);

    void favoriteDeleted(final String query);
}
