/*
 * Checks the menu request for a signed-in user against the local test server. A saved token whose
 * access token the server rejects is refreshed with a real refresh token. A second request for the
 * same place then returns the very same menu object.
 */
package at.bellador.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import at.bellador.android.TestSupport;
import at.bellador.android.config.Preferences;
import at.bellador.android.model.CurrentMenu;

import com.google.gson.Gson;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceHelperTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
    }

    @Test
    public void aRejectedUserTokenIsRefreshedAndTheUsersMenusAskedOnce() throws Exception {
        // The refresh token is real, taken from the server's sign-in flow, while the access token
        // is one the server rejects.
        AccessToken expired = new Gson().fromJson(
                "{\"access_token\": \"expired\", \"refresh_token\": \"" + signedInRefreshToken() + "\"}", AccessToken.class);
        expired.setLoggedIn(true);
        Preferences.saveAccessToken(expired);

        AtomicReference<CurrentMenu> menu = new AtomicReference<>();
        // The result arrives asynchronously; idleUntil runs the main looper until the subscriber
        // has stored it.
        ServiceHelper.getInstance().getCurrentMenu(15.44, 47.07).subscribe(menu::set);
        TestSupport.idleUntil(() -> menu.get() != null);

        assertEquals("Grazer Stub'n", menu.get().getMenus().get(0).getRestaurant().getName());
        AccessToken refreshed = Preferences.getAccessToken();
        // The refresh replaces both tokens, access and refresh token, and the user stays signed
        // in.
        assertTrue(refreshed.isLoggedIn());
        assertNotEquals("expired", refreshed.getAccessToken());
        assertNotEquals(expired.getRefreshToken(), refreshed.getRefreshToken());

        AtomicReference<CurrentMenu> again = new AtomicReference<>();
        ServiceHelper.getInstance().getCurrentMenu(15.44, 47.07).subscribe(again::set);
        TestSupport.idleUntil(() -> again.get() != null);
        // The same instance, not just an equal menu: the second subscription got the kept result
        // rather than a newly parsed response.
        assertSame(menu.get(), again.get());
    }

    /** Signs in at the server as the browser and the app would, and returns the refresh token. */
    private static String signedInRefreshToken() throws Exception {
        // Redirects are not followed, so the Location header can be read; the authorization code
        // is everything after "code=" in it.
        HttpURLConnection authorize = (HttpURLConnection) new URL(ServiceGenerator.API_BASE_URL
                + "oauth/authorize?response_type=code&redirect_uri=lunchmenu://oauth").openConnection();
        authorize.setInstanceFollowRedirects(false);
        String code = authorize.getHeaderField("Location").replaceAll(".*code=", "");
        HttpURLConnection token = (HttpURLConnection) new URL(ServiceGenerator.API_BASE_URL + "oauth/token").openConnection();
        // With setDoOutput the request becomes a POST whose form body exchanges the code for
        // tokens.
        token.setDoOutput(true);
        try (OutputStream body = token.getOutputStream()) {
            body.write(("grant_type=authorization_code&code=" + code).getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // response body.
        try (Scanner answer = new Scanner(token.getInputStream()).useDelimiter("\\A")) {
            return new Gson().fromJson(answer.next(), AccessToken.class).getRefreshToken();
        }
    }
}
