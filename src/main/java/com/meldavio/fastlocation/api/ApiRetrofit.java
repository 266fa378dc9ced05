/*
 * Lazily builds one shared Retrofit client and hands out the ApiService proxy it creates, so
 * callers go through getInstance().getApiService(). The constructor first builds an OkHttp client
 * that carries the cache interceptor and 20-second connect and read timeouts. It then builds a
 * Retrofit instance on that client, with its base URL passed through address(). The interceptor
 * rewrites Cache-Control headers according to whether the device reports a network at the moment
 * of each call.
 */
package com.meldavio.fastlocation.api;

import com.google.gson.GsonBuilder;
import com.meldavio.fastlocation.AppContext;
import com.meldavio.fastlocation.utils.NetWorkUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiRetrofit {

    private String TAG = "ApiRetrofit";

    /**
     * Volatile so that a thread reading a non-null value in the unsynchronized first check sees a
     * fully constructed instance.
     */
    private static volatile ApiRetrofit mApiRetrofit;
    private final Retrofit mRetrofit;
    private ApiService mApiService;
    private OkHttpClient mClient;

    public static ApiRetrofit getInstance() {
        if (mApiRetrofit == null) {
            synchronized (Object.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building a client.
                if (mApiRetrofit == null) {
                    mApiRetrofit = new ApiRetrofit();
                }
            }
        }
        return mApiRetrofit;
    }

    // Serves cached responses when offline, fresh ones when online
    private Interceptor mCacheInterceptor = chain -> {
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        cacheBuilder.maxAge(0, TimeUnit.SECONDS);
        cacheBuilder.maxStale(365, TimeUnit.DAYS);
        CacheControl cacheControl = cacheBuilder.build();
        Request request = chain.request();
        // Offline, the request asks for a cached copy that may be up to a year old, because
        // max-age is 0 and max-stale is 365 days.
        if (!NetWorkUtils.isNetworkAvailable(AppContext.getContext())) {
            request = request.newBuilder()
                    .cacheControl(cacheControl)
                    .build();
        }
        Response originalResponse = chain.proceed(request);
        if (NetWorkUtils.isNetworkAvailable(AppContext.getContext())) {
            int maxAge = 0;
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public ,max-age=" + maxAge)
                    .build();
        } else {
            // 60*60*24*28 = 2,419,200 seconds, which is 28 days.
            int maxStale = 60 * 60 * 24 * 28;
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .build();
        }

    };

    /**
     * The one setting for the server: the system property "fastlocation.server" (a base URL ending
     * in "/") stands in for the host of an address as written; unset, the address stays as written.
     */
    public static String address(String written) {
        String server = System.getProperty("fastlocation.server");
        // The regex matches the scheme, the host and the first slash after it, so a written
        // address whose path is v1/users keeps v1/users after the new base. An address without an
        // http or https scheme is returned unchanged. The property value is used as a regex
        // replacement, so a $ or backslash in it is read specially.
        return server == null ? written : written.replaceFirst("^https?://[^/]+/", server);
    }

    public ApiService getApiService() {
        return mApiService;
    }


    public ApiRetrofit() {

        // The interceptor is added both as an application interceptor and as a network
        // interceptor. It therefore runs once per call and again on each request that actually
        // goes out to the network.
        mClient = new OkHttpClient.Builder()
                .addInterceptor(mCacheInterceptor)
                .addNetworkInterceptor(mCacheInterceptor)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        // Converter order matters because Retrofit uses the first converter that accepts a type:
        // String and primitive bodies go through the scalars converter, and other types go through
        // Gson. The RxJava call adapter lets ApiService methods return RxJava observables.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(address("https://api.service.example/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                                .create()
                        )
                )
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(mClient)
                .build();

        // The proxy is created once here, so getApiService() returns the same proxy for the life
        // of this instance.
        mApiService = mRetrofit.create(ApiService.class);

    }


}
