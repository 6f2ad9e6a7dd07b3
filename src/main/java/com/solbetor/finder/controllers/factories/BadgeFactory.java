/*
 * Draws text badges onto a canvas from three images: a left cap, a right cap and a middle piece
 * that is stretched to fit the text. The images are decoded into static fields through the context
 * and decoded again whenever they are missing or recycled. A single shared instance is created on
 * first use. drawBadge scales the images and sizes the badge from the text bounds, then draws the
 * middle piece, the two caps and the text centred on top.
 */
package com.solbetor.finder.controllers.factories;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.interfaces.BitmapInterface;

public class BadgeFactory
{

    private BadgeFactory(Context context)
    {
        loadBitmaps(context);
    }

    /**
     * The first call creates the instance and decodes the bitmaps from its context; later calls
     * return that same instance.
     */
    public static BadgeFactory getInstance(Context context)
    {
        if(instance == null)
            instance = new BadgeFactory(context);
        return instance;
    }

    /**
     * The context must implement BitmapInterface, otherwise the cast throws ClassCastException.
     */
    private void loadBitmaps(Context context)
    {
        if(leftBitmap == null || leftBitmap.isRecycled())
            leftBitmap = ((BitmapInterface)context).decodeResource(context.getResources(), R.drawable.badge_left, true);
        if(rightBitmap == null || rightBitmap.isRecycled())
            rightBitmap = ((BitmapInterface)context).decodeResource(context.getResources(), R.drawable.badge_right, true);
        if(middleBitmap == null || middleBitmap.isRecycled())
            middleBitmap = ((BitmapInterface)context).decodeResource(context.getResources(), R.drawable.badge_middle, true);
    }

    public void drawBadge(String text, int x, int top, float scale, Canvas canvas, Context context)
    {
        // A plain asterisk is drawn as the heavy asterisk glyph
        if(text.equals("*"))
            text = "\u2731";
        // Runs before scaling so that bitmaps recycled since the last call are decoded again.
        loadBitmaps(context);
        Bitmap left = scaleBitmap(leftBitmap, scale);
        Bitmap right = scaleBitmap(rightBitmap, scale);
        Bitmap middle = scaleBitmap(middleBitmap, scale);
        // The badge is laid out leftward from x: it starts at x minus the combined scaled widths
        // of the two caps.
        int badgeLeft = x - (left.getWidth() + right.getWidth());
        Rect rect = new Rect();
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = createTextPaint(text, rect, density);
        // With caps 20 px and 20 px wide, text 60 px wide gives a badge width of 60, while text 30
        // px wide keeps the caps' 40.
        int badgeWidth = Math.max(rect.right - rect.left, left.getWidth() + right.getWidth());
        // The taller of the text and the left cap, less 4 dp. For example, a 40 px cap at density
        // 2 gives 40 − 8 = 32.
        int badgeHeight = (int)((float)Math.max(rect.height(), left.getHeight()) - 4F * density);
        fitTextSize(paint, text, badgeHeight, density);
        // Text width minus the gap between the left and right cap widths. Caps of 24 and 16 px
        // with 60 px of text give 52. When the result is zero or negative, no middle piece is
        // drawn, but halfMiddle still moves the caps by half of it.
        int middleWidth = rect.right - rect.left - (left.getWidth() - right.getWidth());
        int textX = (int)((double)(badgeLeft + badgeWidth / 2) - Math.floor(1.0F / density));
        // Subtracting the mean of descent and ascent centres the glyphs vertically on top +
        // badgeHeight / 2.1.
        int textY = (int)((double)top + (double)badgeHeight / 2.1D - (double)((paint.descent() + paint.ascent()) / 2.0F));
        if(middleWidth > 0)
        {
            float f3 = top;
            canvas.drawBitmap(scaleBitmapWidth(middle, middleWidth), (badgeLeft + left.getWidth()) - middleWidth / 2, f3, null);
        }
        int halfMiddle = middleWidth / 2;
        float f2 = top;
        // Each cap moves outward by half the middle width, so the stretched middle piece sits
        // between them.
        canvas.drawBitmap(left, badgeLeft - halfMiddle, f2, null);
        canvas.drawBitmap(right, (badgeLeft + badgeWidth) - right.getWidth() + halfMiddle, f2, null);
        canvas.drawText(text, textX, textY, paint);
    }

    /**
     * Both sizes are clamped to at least 1 px, because createScaledBitmap throws on zero sizes.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float f)
    {
        int i = (int)((float)bitmap.getWidth() * f);
        int j = (int)((float)bitmap.getHeight() * f);
        if(i < 1)
            i = 1;
        if(j < 1)
            j = 1;
        return Bitmap.createScaledBitmap(bitmap, i, j, true);
    }

    private Bitmap scaleBitmapWidth(Bitmap bitmap, int i)
    {
        // Keeps the original height. The only caller passes a positive width.
        return Bitmap.createScaledBitmap(bitmap, i, bitmap.getHeight(), true);
    }

    /**
     * Measures the text at size 100 and scales the size to the target. With a height of 32 at
     * density 2, the target glyph height is (32 − 16) × 0.75 = 12 px; a glyph 70 px tall at size
     * 100 gives a size of about 17.1.
     */
    private void fitTextSize(Paint paint, String text, float height, float density)
    {
        paint.setTextSize(100F);
        paint.setTextScaleX(0.9F);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        paint.setTextSize((height - 8F * density) * 0.75F / (float)(rect.bottom - rect.top) * 100F);
    }

    /**
     * Fills rect with the text bounds at the paint's default size, before any size is set;
     * drawBadge sizes the badge from these bounds. FILL_AND_STROKE with a stroke of 1.2 × density
     * thickens the glyphs.
     */
    private Paint createTextPaint(String s, Rect rect, float f)
    {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
        paint.getTextBounds(s, 0, s.length(), rect);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        paint.setStrokeWidth((float)((double)f * 1.2D));
        return paint;
    }

    /**
     * The static bitmaps are shared by every caller and stay loaded until they are recycled.
     */
    private static Bitmap leftBitmap;
    private static BadgeFactory instance;
    private static Bitmap rightBitmap;
    private static Bitmap middleBitmap;
}
