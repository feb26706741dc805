package at.bellador.android.model;

/**
 * Gson model of one opening window, of the same shape as a lunch window; weekday 0 is Monday.
 */
public class OpenTime extends LunchTime {
}
