package com.prisario.mix.image;

import android.content.Context;

import com.bumptech.glide.c_2;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.k_2;

import app.glide.BaseGlideModule;
import app.net.HttpClient;

/**
 * Glide module that builds its OkHttpUrlLoader factory from the OkHttp client held by the shared
 * HttpClient.
 */
public class MyGlideModule extends BaseGlideModule {
    @Override
    public final void registerComponents(Context context, c_2 glide, k_2 registry) {
        registry.l(new OkHttpUrlLoader.Factory(HttpClient.getInstance().client));
    }
}
