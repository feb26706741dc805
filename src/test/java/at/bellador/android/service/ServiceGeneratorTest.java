/*
 * Calls createService twice, then reads the private static httpClient builder by reflection: it
 * holds two interceptors, so the repeated call added no duplicates.
 */
package at.bellador.android.service;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

import org.junit.Test;

public class ServiceGeneratorTest {

    @Test
    public void servicesShareOneOfEachInterceptor() throws Exception {
        ServiceGenerator.createService(LunchServiceAPI.class);
        ServiceGenerator.createService(LunchServiceAPI.class);

        Field client = ServiceGenerator.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        assertEquals(2, ((OkHttpClient.Builder) client.get(null)).interceptors().size());
    }
}
