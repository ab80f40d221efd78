/*
 * Glide transformation that draws the source bitmap through a clamped BitmapShader into a rounded
 * rectangle on a pooled bitmap of the same size, leaving the corners transparent. equals, hashCode
 * and the disk cache key all come from the one ID constant. Because of that, Glide treats every
 * instance as the same transformation when it caches results in memory and on disk.
 */
package transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation for the countdown avatar: rounded corners with a radius of a sixth of the
 * width, as the countdown widget draws it.
 */
public class ImageTransform extends BitmapTransformation {
    private static final String ID = "transform.ImageTransform";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result takes the source bitmap's width and height.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Clearing to transparent makes sure the corners cut off by the arcs hold no earlier
        // pixels from the pool.
        result.eraseColor(0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For example, a 120 px wide bitmap gets corners with a radius of 20 px.
        float radius = width / 6f;
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // These bytes form part of Glide's disk cache key. Changing ID leaves results stored under
        // the old key unused.
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
