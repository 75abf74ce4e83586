/*
 * Registers with Glide a loader that fetches GlideUrl models as InputStreams through the OkHttp
 * client held by the shared HttpClient, replacing Glide's built-in network loader for that model
 * and data pair.
 */
package com.prisario.mix.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import app.glide.BaseGlideModule;
import app.net.HttpClient;

import java.io.InputStream;

public class MyGlideModule extends BaseGlideModule {
    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpClient.getInstance().client));
    }
}
