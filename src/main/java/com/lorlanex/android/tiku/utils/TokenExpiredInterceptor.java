package com.lorlanex.android.tiku.utils;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * An answer 401 says the user's token has expired: the saved user is dropped, so the app counts
 * as logged out. The answer goes on to the caller unchanged.
 */
public class TokenExpiredInterceptor implements Interceptor {

    private final Context context;

    public TokenExpiredInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Only 401 drops the user. Saving null removes the stored user, so isLogined turns false
        // from then on.
        if (response.code() == 401) {
            UserHelper.saveUser(context, null);
        }
        return response;
    }
}
