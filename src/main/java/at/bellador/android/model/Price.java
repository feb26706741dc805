package at.bellador.android.model;

/**
 * Gson model of a restaurant's price entry; the app reads none of its fields.
 */
public class Price {
}
