/*
 * Builds and caches Retrofit instances for three base URLs, each backed by an OkHttp client with
 * 120-second connect, read and write timeouts and a Gson converter. Each getter creates its
 * instance on the first call and returns that same instance afterwards. All three base URLs pass
 * through host, which can point them at another host through a system property.
 */
package fm.spice.apicall;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {
    /**
     * These finals are computed once when the class loads, so spice.api.host must be set before
     * APIClient is first used; later changes to the property have no effect.
     */
    public static final String BASE_URL = host("https://www.station.example/apifm/");
    public static final String BASE_URL_SPICE = host("https://api.station.example/api/fm/");
    public static final String BASE_URL_SPICE2 = host("https://api.station.example/apifm/");
    /**
     * Null until the matching getter first runs.
     */
    private static Retrofit retrofit = null;
    private static Retrofit retrofitSPICE = null;
    private static Retrofit retrofitSPICE2 = null;

    /**
     * The system property spice.api.host, e.g. "http://127.0.0.1:8080", replaces the scheme and
     * host of all three URLs and keeps their paths. Unset or empty, the URLs stay as written.
     */
    private static String host(String url) {
        String host = System.getProperty("spice.api.host", "");
        return host.isEmpty() ? url : host + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    /**
     * Returns the cached instance for BASE_URL_SPICE, building it on first use.
     */
    public static Retrofit getClientSpice() {
        if (retrofitSPICE == null) {
            // The three timeouts are set here, before build, because the built client cannot be
            // changed afterwards.
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS);

            OkHttpClient client = builder.build();
            retrofitSPICE = new Retrofit.Builder()
                    .baseUrl(BASE_URL_SPICE)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitSPICE;
    }

    /**
     * Same pattern as getClientSpice, but for BASE_URL_SPICE2 with its own cached field.
     */
    public static Retrofit getClientSpice2() {
        if (retrofitSPICE2 == null) {
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS);

            OkHttpClient client = builder.build();
            retrofitSPICE2 = new Retrofit.Builder()
                    .baseUrl(BASE_URL_SPICE2)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitSPICE2;
    }

    /**
     * Same pattern again, for BASE_URL, cached in retrofit.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS);

            // The built client is attached, so its 120-second timeouts apply here too.
            OkHttpClient client = builder.build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
