package at.bellador.android.service;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * All services share one static client builder and Retrofit builder, so interceptors added here
 * apply to every service created afterwards.
 */
public class ServiceGenerator {
    /**
     * The server; the system property "lunch.base_url" points the app at another one, such as the
     * stand-in in stubs/ on this machine.
     */
    public static final String API_BASE_URL = System.getProperty("lunch.base_url", "https://www.lunchmenus.example");
    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    /**
     * The RxJava2 adapter lets interface methods return Observable; Gson converts the bodies.
     */
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(API_BASE_URL)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create());
    private static Retrofit retrofit = builder.build();
    /**
     * One instance each, so that every service shares them and each is added to the client once.
     */
    private static AuthenticationInterceptor authInterceptor = new AuthenticationInterceptor();
    // HEADERS logs request and response lines with their headers, not bodies.
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor()
            .setLevel(HttpLoggingInterceptor.Level.HEADERS);

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, null);
    }

    public static <S> S createService(Class<S> serviceClass, String filter) {
        if (!httpClient.interceptors().contains(loggingInterceptor)) {
            httpClient.addInterceptor(loggingInterceptor);
            builder.client(httpClient.build());
            retrofit = builder.build();
        }
        // Application interceptors run in the order added, so logging sees each request before the
        // authentication interceptor does.
        if (!httpClient.interceptors().contains(authInterceptor)) {
            httpClient.addInterceptor(authInterceptor);
            builder.client(httpClient.build());
            retrofit = builder.build();
        }
        return retrofit.create(serviceClass);
    }
}
