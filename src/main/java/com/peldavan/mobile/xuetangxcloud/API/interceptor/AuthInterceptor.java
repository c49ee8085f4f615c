/*
 * Adds owner and bearer-token headers to each outgoing OkHttp request before passing it down the
 * chain.
 */
package com.peldavan.mobile.xuetangxcloud.API.interceptor;

import android.text.TextUtils;

import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.util.AccountUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {
    /**
     * Always false here, so the owner header always comes from AccountUtils.
     */
    private boolean useDevOwner =  false;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        // Request customization: add request headers
        Request.Builder requestBuilder = original.newBuilder();

        if (useDevOwner) {
            //TODO 环境不同切换owner
            requestBuilder.header("owner", "mobile-newcloud-dev");
        } else {
            requestBuilder.header("owner", AccountUtils.getOwner());
        }
        // Prefers the account token and falls back to the one stored in BaseApplication. header()
        // replaces any existing Authorization value rather than adding a second one.
        if (!TextUtils.isEmpty(AccountUtils.getAccessToken())){
            requestBuilder.header("Authorization", "Bearer " + AccountUtils.getAccessToken());
        } else {
            requestBuilder.header("Authorization", "Bearer " + BaseApplication.getAccessToken());
        }

        return chain.proceed(requestBuilder.build());
    }
}
