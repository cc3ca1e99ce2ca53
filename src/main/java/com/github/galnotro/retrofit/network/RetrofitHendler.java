/*
 * Holds one lazily built Retrofit instance for the process. init stores the Provider and drops any
 * existing instance. getInstance builds the client on first use from the provider's context, so
 * init must run before the first getInstance. Each request passes through an interceptor that adds
 * an Authorization header once setToken has run, and callbacks are posted to the main thread.
 */
package com.github.galnotro.retrofit.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.github.galnotro.retrofit.provider.AuthProvider;
import com.normelor.common.provider.Provider;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app. Its base URL is the manifest setting "base_url" (the
 * backend on this machine); the token given to setToken goes with every request.
 */
public class RetrofitHendler {

    private static Provider provider;
    private static RetrofitHendler instance;

    private final Context context;
    private final Retrofit retrofit;
    private AuthProvider authProvider;

    /**
     * Called when the app starts; the client is made for that application.
     */
    public static synchronized void init(Provider appProvider) {
        provider = appProvider;
        // Clearing instance makes the next getInstance build a client for the new provider.
        instance = null;
    }

    public static synchronized RetrofitHendler getInstance() {
        if (instance == null) {
            // provider must already have been set by init; otherwise this line dereferences null.
            instance = new RetrofitHendler(provider.getApplicationContext());
        }
        return instance;
    }

    private RetrofitHendler(Context context) {
        this.context = context;
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            // The interceptor reads authProvider on every request, so a token set after the client
            // is built still applies to later calls.
            if (authProvider != null && authProvider.getToken() != null) {
                // The header value is the scheme, a single space, then the token.
                request.header("Authorization", authProvider.getScheme() + " " + authProvider.getToken());
            }
            return chain.proceed(request.build());
        }).build();
        Handler main = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl(context))
                .client(client)
                .callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static String baseUrl(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the manifest meta-data entry "base_url". Retrofit's baseUrl rejects a null
            // value and any URL that does not end in "/".
            return info.metaData.getString("base_url");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    public void setToken(final String token) {
        authProvider = new AuthProvider() {
            @Override
            public String getToken() {
                return token;
            }
        };
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // Looks only at the active network, so false means either no network is active or it is
        // not yet connected.
        return network != null && network.isConnected();
    }
}
