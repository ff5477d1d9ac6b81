package lib.image.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Rounds a picture's corners by the given radius in pixels (the second value is the margin). */
public class ImageTransformation extends BitmapTransformation implements g {
    private final int radius;
    private final int margin;

    public ImageTransformation(Context context, int radius, int margin) {
        super(context);
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(margin, margin, result.getWidth() - margin, result.getHeight() - margin), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        return "ImageTransformation" + radius + "_" + margin;
    }
}
