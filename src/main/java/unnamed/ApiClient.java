package unnamed;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit client of the app. The server's address is a setting: the system
 * property "flipclip.api", by default the production address.
 */
public class ApiClient {

    /**
     * Read once when the class loads. Retrofit requires a base URL ending in "/" so the script
     * names resolve under it.
     */
    public static final String BASE_URL = System.getProperty("flipclip.api", "http://backend.example/Tiktok/API/");

    public static Api api;

    public static Api getApi() {
        // Built on first use; every later call returns the same instance.
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }
}
