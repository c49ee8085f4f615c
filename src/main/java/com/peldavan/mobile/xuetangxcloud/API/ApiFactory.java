/*
 * Builds Retrofit clients for the cloud API and parses JSON bodies with Gson.
 */
package com.peldavan.mobile.xuetangxcloud.API;

import com.peldavan.mobile.xuetangxcloud.API.interceptor.AuthInterceptor;
import com.peldavan.mobile.xuetangxcloud.util.AccountUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class ApiFactory {

    /**
     * The owner is formatted into the host once, at build time, so a later owner change needs a
     * new client. The interceptor adds owner and token headers to every request.
     */
    public static CloudApi createApi() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AuthInterceptor())
                .build();
        return new Retrofit.Builder()
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(client)
                .baseUrl(String.format(UrlsContants.getBase_url(), AccountUtils.getOwner()))
                .build()
                .create(CloudApi.class);
    }

    /**
     * This client has no interceptor, so its requests carry no owner or Authorization header.
     */
    public static CloudApi createMainSiteApi() {

        return new Retrofit.Builder()
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .baseUrl(UrlsContants.base_url_peldavan)
                .build()
                .create(CloudApi.class);
    }
}
