package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.g;

/**
 * The shrunk names of Glide that the older home calls, over Glide 3: a(context) is Glide itself and
 * f() clears its memory; b(context) starts a request: a(url) loads, a() as a bitmap, b/d/c placeholder,
 * error and fallback pictures, a(transformations), a(view) shows it.
 */
public class e_2 {
    private Glide glide;
    private RequestManager manager;
    private GenericRequestBuilder builder;

    public static e_2 a(Context context) {
        e_2 e = new e_2();
        e.glide = Glide.get(context);
        return e;
    }

    public void f() {
        glide.clearMemory();
    }

    public static e_2 b(Context context) {
        e_2 e = new e_2();
        e.manager = Glide.with(context);
        return e;
    }

    public e_2 a(String url) {
        builder = manager.load(url);
        return this;
    }

    public e_2 a() {
        builder = ((DrawableTypeRequest) builder).asBitmap();
        return this;
    }

    public e_2 b(int res) {
        builder.placeholder(res);
        return this;
    }

    public e_2 d(int res) {
        builder.error(res);
        return this;
    }

    public e_2 c(int res) {
        builder.fallback(res);
        return this;
    }

    public e_2 a(g[] transformations) {
        builder.transform((Transformation[]) transformations);
        return this;
    }

    public void a(ImageView view) {
        builder.into(view);
    }
}
