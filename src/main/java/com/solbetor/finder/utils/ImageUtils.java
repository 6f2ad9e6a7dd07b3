/*
 * Helpers for sizing, decoding, scaling, rotating, converting, blurring and Base64-encoding
 * Android bitmaps and drawables. Most methods that produce a new bitmap recycle the one they were
 * given, so callers must switch to the returned bitmap and drop the input. The decode helpers read
 * a resource's bounds first and then choose a power-of-two sample size before scaling to the
 * target size.
 */
package com.solbetor.finder.utils;

import BradeVik.StyledImageView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Base64;
import android.view.View;

import com.solbetor.finder.exceptions.BlurException;

import java.io.ByteArrayOutputStream;

public abstract class ImageUtils {

    /**
     * Controls which scale factors scaleByAspect applies: only shrinking, only enlarging, or any
     * factor.
     */
    public enum AspectScaleType {
        SCALE_DOWN,
        SCALE_UP,
        ALWAYS_SCALE
    }

    /**
     * Reports whether the view's background is larger than the measured space in either dimension.
     * A width spec of 200 against a 400-wide background gives true; if both measured sizes are
     * zero there is no constraint and the result is false.
     */
    public static boolean needsScaling(StyledImageView img, int widthMeasureSpec, int heightMeasureSpec) {
        if (img == null) {
            return false;
        }

        Drawable background = img.getBackground();
        if (background == null) {
            return false;
        } else {
            int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);

            int intWidth = background.getIntrinsicWidth();
            int intHeight = background.getIntrinsicHeight();

            if ((measuredHeight < 1 && measuredWidth < 1)) {
                return false;
            }

            if ((measuredWidth > 0 && measuredWidth < intWidth) || (measuredHeight > 0 && measuredHeight < intHeight)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Shrinks the background's intrinsic size to fit the measured size while keeping its aspect
     * ratio. Width is checked first: a 200 width against a 400x300 background gives ratio 0.5 and
     * a result of 200x150. If neither dimension is too small, or there is no background, the
     * measured sizes come back unchanged.
     */
    public static Point computeScaledSize(StyledImageView img, int widthMeasureSpec, int heightMeasureSpec) {
        Drawable background = img.getBackground();
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        if (background == null) {
            return new Point(measuredWidth, measuredHeight);
        }

        int intWidth = background.getIntrinsicWidth();
        int intHeight = background.getIntrinsicHeight();

        double ratio;
        if (measuredWidth > 0 && measuredWidth < intWidth) {
            ratio = (double)measuredWidth / (double)intWidth;
            measuredHeight = (int)(Math.floor(((double)intHeight) * ratio));
            measuredWidth = (int)(Math.floor(((double)intWidth) * ratio));
        } else if (measuredHeight > 0 && measuredHeight < intHeight) {
            ratio = (double)measuredHeight / (double)intHeight;
            measuredHeight = (int)(Math.floor(((double)intHeight) * ratio));
            measuredWidth = (int)(Math.floor(((double)intWidth) * ratio));
        }

        return new Point(measuredWidth, measuredHeight);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (ImageUtils.isValidBitmap(bitmap)) {
            bitmap.recycle();
        }
    }

    /**
     * A bitmap is usable only when it is non-null and not yet recycled; recycleBitmap relies on
     * this so it can be called with null or twice.
     */
    public static boolean isValidBitmap(Bitmap bitmap) {
        return !(bitmap == null || bitmap.isRecycled());
    }

    /**
     * Decodes a drawable resource at width newWidth, choosing a sample size from how much wider
     * the resource is than the target.
     */
    public static Bitmap decodeScaledResource(int newWidth, int maxHeight, int drawable, Resources resources) {
        Point point = getResourceDimensions(drawable, resources);

        if (point.x == newWidth) {
            return BitmapFactory.decodeResource(resources, drawable);
        } else if (point.x < newWidth) {
            try {
                return decodeSampledResource(newWidth, maxHeight, 0, drawable, resources);
            } catch (OutOfMemoryError e) {
                System.gc();
                return decodeSampledResource(newWidth, maxHeight, 1, drawable, resources);
            }
        } else {
            // The ratio is the resource width over the target width, and its integer part is
            // passed as a power-of-two exponent. For example, 1000 over 250 gives 4.0, a height of
            // point.y / 4, and an inSampleSize of 2^4 = 16.
            double ratio = (double)point.x;
            ratio /= newWidth;

            int calculatedHeight = (int)(point.y / ratio);
            // The computed height is combined with maxHeight through PrimitivesUtils.max before
            // decoding.
            calculatedHeight = PrimitivesUtils.max(calculatedHeight, maxHeight);
            int sampleSize = (int)ratio;

            try {
                return decodeSampledResource(newWidth, calculatedHeight, sampleSize, drawable, resources);
            } catch (OutOfMemoryError e) {
                System.gc();
                // The retry raises the exponent by one, which halves the decoded resolution again.
                return decodeSampledResource(newWidth, calculatedHeight, sampleSize + 1, drawable, resources);
            }
        }
    }

    public static boolean isResourceNarrower(int minWidth, int resId, Resources resources) {
        Point p = getResourceDimensions(resId, resources);
        return p.x < minWidth;
    }

    /**
     * With inJustDecodeBounds only the size is read into outWidth and outHeight and no pixels are
     * loaded; the returned bitmap, usually null, passes through the null-safe recycle.
     */
    public static Point getResourceDimensions(int drawable, Resources resources) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        Bitmap bitmap = BitmapFactory.decodeResource(resources, drawable, options);
        ImageUtils.recycleBitmap(bitmap);

        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * sampleSize is an exponent, not a divisor: 0 decodes at full size, 1 at half and 2 at a
     * quarter. The result is then scaled to exactly newWidth x newHeight, and the intermediate
     * decode is recycled.
     */
    public static Bitmap decodeSampledResource(int newWidth, int newHeight, int sampleSize, int drawable, Resources resources) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = (int) Math.pow(2, sampleSize);
        options.inMutable = true;

        Bitmap newBitmap = BitmapFactory.decodeResource(resources, drawable, options);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(newBitmap, newWidth, newHeight, true);
        ImageUtils.recycleBitmap(newBitmap);

        return scaledBitmap;
    }

    /**
     * Returns the smaller of the width and height ratios, so the bitmap fits inside both bounds. A
     * 400x200 bitmap with bounds 200x200 gives min(0.5, 1.0) = 0.5; a null bitmap gives 1.0.
     */
    public static float computeScaleFactor(Bitmap b, int maxWidth, int maxHeight) {
        double widthRatio = 1.0, heightRatio = 1.0;

        if (b == null) {
            return 1.0f;
        }

        widthRatio = maxWidth;
        widthRatio = widthRatio / b.getWidth();
        heightRatio = maxHeight;
        heightRatio = heightRatio / b.getHeight();

        return (float)Math.min(widthRatio, heightRatio);
    }

    public static double getWidthScale(Bitmap bmp, int maxWidth) {
        double ratio = maxWidth;
        return ratio / bmp.getWidth();
    }

    /**
     * Scales the longer side to maxSize, and a square bitmap uses its height. An 800x600 bitmap
     * with maxSize 400 gives 0.5.
     */
    public static double getScaleToFit(Bitmap bmp, int maxSize) {
        double scaleFactor = 1.0;

        int width = bmp.getWidth();
        int height = bmp.getHeight();

        if (width > height) {
            scaleFactor = (double)maxSize / (double)width;
        } else {
            scaleFactor = (double)maxSize / (double)height;
        }

        return scaleFactor;
    }

    /**
     * Factors of zero or below, or exactly 1.0, return the input untouched. Otherwise the input is
     * recycled only when the type allows that direction, so SCALE_DOWN with 1.5 returns the
     * original bitmap.
     */
    public static Bitmap scaleByAspect(Bitmap b, double scaleFactor, AspectScaleType type) {
        if (scaleFactor <= 0 || scaleFactor == 1.0) {
            return b;
        }

        if (type == AspectScaleType.SCALE_DOWN && scaleFactor < 1.0) {
            return scaleBitmap(b, scaleFactor);
        } else if (type == AspectScaleType.SCALE_UP && scaleFactor > 1.0) {
            return scaleBitmap(b, scaleFactor);
        } else if (type == AspectScaleType.ALWAYS_SCALE) {
            return scaleBitmap(b, scaleFactor);
        }

        return b;
    }

    /**
     * Scales to exactly maxWidth x maxHeight, ignoring aspect ratio, from a mutable copy; the
     * caller's bitmap is recycled.
     */
    public static Bitmap scaleToSize(Bitmap b, int maxWidth, int maxHeight) {
        Bitmap block = b.copy(b.getConfig(), true);
        Bitmap scaled = Bitmap.createScaledBitmap(block, maxWidth, maxHeight, true);
        ImageUtils.recycleBitmap(b);

        return scaled;
    }

    private static Bitmap scaleBitmap(Bitmap b, double scaleFactor) {
        // Each side is truncated but kept at least one pixel, so a 3x3 bitmap at 0.1 becomes 1x1
        // instead of an invalid zero size.
        int resultHeight = PrimitivesUtils.max((int)(b.getHeight() * scaleFactor), 1);
        int resultWidth = PrimitivesUtils.max((int)(b.getWidth() * scaleFactor), 1);

        Bitmap newBmp = Bitmap.createScaledBitmap(b, resultWidth, resultHeight, true);
        ImageUtils.recycleBitmap(b);

        return newBmp;
    }

    public static Bitmap rotateAndScale(Bitmap b, int rotation, float scaleFactor) {
        if (b == null) {
            return b;
        }

        // Return input bitmap if no work is to be done.
        if (rotation == 0 && scaleFactor == 1.0f) {
            return b;
        }

        Matrix matrix = new Matrix();

        // The rotation is in degrees and comes before the scale; a 90-degree turn swaps the
        // output's width and height.
        matrix.postRotate(rotation);
        matrix.postScale(scaleFactor, scaleFactor);

        Bitmap resultBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
        ImageUtils.recycleBitmap(b);

        return resultBitmap;
    }

    public static Bitmap convertToRgb565(Bitmap bitmapRGBA8888) {
        if (bitmapRGBA8888 == null) {
            return bitmapRGBA8888;
        }

        Bitmap.Config config = bitmapRGBA8888.getConfig();

        // A null config means the format cannot be copied through a known config, so such bitmaps,
        // like ones already RGB_565, are returned unchanged and not recycled.
        if (config == null || config == Bitmap.Config.RGB_565) {
            return bitmapRGBA8888;
        }

        // RGB_565 has no alpha channel, so any transparency in the source is lost in the copy.
        Bitmap bitmapRGB565 = bitmapRGBA8888.copy(Bitmap.Config.RGB_565, true);

        ImageUtils.recycleBitmap(bitmapRGBA8888);

        return bitmapRGB565;
    }

    public static String bitmapToBase64(Bitmap b) {
        if (b == null) {
            return "";
        }

        String returnBase64 = "";
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The image is JPEG-compressed at quality 60 before encoding; the bitmap is not recycled.
        b.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        returnBase64 = Base64Utils.encode(stream.toByteArray(), false);
        return returnBase64;
    }

    public static Bitmap decodeBase64Bitmap(String b64EncodedBitmap) {
        if (ValidationUtils.isEmpty(b64EncodedBitmap)) {
            return null;
        }

        // Flag 0 is Base64.DEFAULT; undecodable image bytes make BitmapFactory return null.
        byte[] decodedByte = Base64.decode(b64EncodedBitmap, 0);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    public static Bitmap scaleBitmapByRatio(Bitmap in, double ratio) {
        if (in == null) {
            return in;
        }

        double locScaledHeight, locScaledWidth;

        // Only ratios strictly between 0 and 1 shrink the bitmap; every other ratio returns the
        // input unrecycled.
        if (ratio > 0 && ratio < 1) {
            locScaledWidth = in.getWidth();
            locScaledWidth *= ratio;
            locScaledHeight = in.getHeight();
            locScaledHeight *= ratio;

            Bitmap scaledLocationImage = Bitmap.createScaledBitmap(in, (int) locScaledWidth, (int) locScaledHeight, true);
            ImageUtils.recycleBitmap(in);

            return scaledLocationImage;
        }

        return in;
    }

    public static BitmapDrawable toBitmapDrawable(Drawable drawable, Context context) {
        if (drawable == null) {
            return null;
        }

        // The cast assumes the drawable wraps a bitmap. The density is set on that shared bitmap
        // itself, so the new drawable scales it relative to 160 dpi with the context's resources.
        Bitmap b = ((BitmapDrawable)drawable).getBitmap();
        b.setDensity(160);
        BitmapDrawable returnDrawable = new BitmapDrawable(context.getResources(), b);

        return returnDrawable;
    }

    public static Drawable getDrawableOrPlaceholder(Drawable drawable) {
        // A drawable of zero width or height is replaced by an empty rectangle shape so layout
        // code always gets something to draw.
        if (!hasIntrinsicSize(drawable)) {
            return createPlaceholderDrawable();
        } else {
            return drawable;
        }
    }

    public static Drawable createPlaceholderDrawable() {
        return new ShapeDrawable(new RectShape());
    }

    public static boolean hasIntrinsicSize(Drawable drawable) {
        return !(drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0);
    }

    /**
     * Blurs a copy of the bitmap with the RenderScript intrinsic Gaussian blur and recycles the
     * original. The intrinsic accepts radii only in the range above 0 up to 25.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) throws BlurException {
        if (context == null || bitmap == null) {
            throw new BlurException();
        }

        Bitmap result;
        try {
            // The copy is made before the input is recycled, because it receives the blurred
            // pixels and must be mutable.
            result = bitmap.copy(bitmap.getConfig(), true);
            RenderScript rs = RenderScript.create(context);
            Allocation in = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation out = Allocation.createTyped(rs, in.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(radius);
            script.setInput(in);
            script.forEach(out);
            out.copyTo(result);
            // All RenderScript objects are destroyed once the output is copied back, so each call
            // frees the native resources it created.
            in.destroy();
            out.destroy();
            script.destroy();
            rs.destroy();
            ImageUtils.recycleBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            // Running out of memory, like a null argument, is reported as BlurException, so
            // callers handle a single failure type.
            throw new BlurException();
        }

        return result;
    }
}
