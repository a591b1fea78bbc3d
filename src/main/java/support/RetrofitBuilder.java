package support;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instances for WebApi. Callbacks are delivered on the main thread, as the
 * callers expect (they update views there), also where Retrofit does not detect Android.
 */
public class RetrofitBuilder {

    private static RetrofitBuilder instance;
    private OkHttpClient okHttpClient = new OkHttpClient();
    private Executor mainThreadExecutor = new Executor() {
        Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    };

    public static synchronized RetrofitBuilder getInstance() {
        if (instance == null) {
            instance = new RetrofitBuilder();
        }
        return instance;
    }

    /**
     * baseUrl must end with "/"; WebApi's paths are relative to it.
     */
    public Retrofit getRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .callbackExecutor(mainThreadExecutor)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
