package com.seldetec.common.configuration;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.seldetec.up.R;

import java.io.InputStream;

/**
 * Glide setup: picks the bitmap format from memory state and sends fixed headers with string URLs.
 */
public class GlideConfigurationModule implements GlideModule {

    /**
     * Chooses a cheaper bitmap format when the device reports low memory.
     *
     * @param context A context.
     * @param builder The builder that constructs the {@link Glide} instance.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide keeps its request under its own tag id, as the pages tag their views with their items.
        ViewTarget.setTagId(R.id.glide_tag);
        // If the service is unavailable, the builder keeps Glide's default decode format.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Decided once, from the low-memory flag at build time. RGB_565 takes 2 bytes per
            // pixel with no alpha; ARGB_8888 takes 4.
            builder.setDecodeFormat(memoryInfo.lowMemory ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888);
        }
    }

    /**
     * Registers a loader that sends custom headers with string URLs.
     *
     * @param context  A context.
     * @param registry The {@link Glide} instance to register with.
     */
    @Override
    public void registerComponents(Context context, Glide registry) {
        // Every String model loaded as an InputStream goes through this loader, so all string URL
        // requests carry the headers below.
        registry.register(String.class, InputStream.class, new HeadersUrlLoader.HeadersUrlLoaderFactory());
    }

    /**
     * The model string is used unchanged as the URL, so it must be a complete URL. The same header
     * set is sent with every request.
     */
    private static class HeadersUrlLoader extends BaseGlideUrlLoader<String> {

        /* package */ static final Headers HEADERS = new LazyHeaders.Builder()
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.2; rv:2.0.1) Gecko/20100101 Firefox/4.0.1")
                .addHeader("App-Agent", "ExampleApp")
                .build();

        HeadersUrlLoader(Context context) {
            super(context);
        }

        @Override
        protected String getUrl(String model, int width, int height) {
            return model;
        }

        @Override
        protected Headers getHeaders(String model, int width, int height) {
            return HEADERS;
        }

        public static class HeadersUrlLoaderFactory implements ModelLoaderFactory<String, InputStream> {

            @Override
            public StreamModelLoader<String> build(Context context, GenericLoaderFactory multiFactory) {
                return new HeadersUrlLoader(context);
            }

            @Override
            public void teardown() {} // Do nothing.
        }
    }

}
