package at.bellador.android.service;

/**
 * Gson model of the server's answer to a favourite change; only its arrival counts.
 */
public class Success {
}
