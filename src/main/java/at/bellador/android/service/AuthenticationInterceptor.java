package at.bellador.android.service;

import at.bellador.android.config.Preferences;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the saved token as "Authorization: Bearer TOKEN"; without a saved token the request goes
 * out unchanged.
 */
public class AuthenticationInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        AccessToken accessToken = Preferences.getAccessToken();
        if (accessToken != null && accessToken.getAccessToken() != null) {
            request = request.newBuilder()
                    .header("Authorization", "Bearer " + accessToken.getAccessToken())
                    .build();
        }
        return chain.proceed(request);
    }
}
