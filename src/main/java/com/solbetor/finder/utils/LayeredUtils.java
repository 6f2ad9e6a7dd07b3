package com.solbetor.finder.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/** Drawables put on top of each other. */
public final class LayeredUtils {

    /** The top drawable over the bottom one (just the top when there is no bottom). */
    public static Drawable layer(Drawable bottom, Drawable top) {
        return bottom == null ? top : new LayerDrawable(new Drawable[]{bottom, top});
    }

    /** One bitmap of the base with the overlay drawn over it, at the base's size. */
    public static BitmapDrawable blendLayers(BitmapDrawable base, Drawable overlay, Resources resources) {
        Bitmap source = base.getBitmap();
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);
        overlay.setBounds(0, 0, source.getWidth(), source.getHeight());
        overlay.draw(canvas);
        return new BitmapDrawable(resources, result);
    }
}
