package com.solbetor.finder.controllers.factories;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

    public static BadgeFactory getInstance(Context context)
    {
        if(instance == null)
            instance = new BadgeFactory(context);
        return instance;
    }

    private void loadBitmaps(Context context)
    {
        if(leftBitmap == null || leftBitmap.isRecycled())
            leftBitmap = ((BitmapInterface)context).decodeResource(context.getResources(), R.drawable.badge_left, true);
        if(rightBitmap == null || rightBitmap.isRecycled())
            rightBitmap = ((BitmapInterface)context).decodeResource(context.getResources(), R.drawable.badge_right, true);
        if(middleBitmap == null || middleBitmap.isRecycled())
            middleBitmap = ((BitmapInterface)context).decodeResource(context.getResources(), R.drawable.badge_middle, true);
    }

    public void drawBadge(String s, int i, int j, float f, Canvas canvas, Context context)
    {
        // A plain asterisk is drawn as the heavy asterisk glyph
        if(s.equals("*"))
            s = "\u2731";
        loadBitmaps(context);
        Bitmap bitmap = scaleBitmap(leftBitmap, f);
        Bitmap bitmap1 = scaleBitmap(rightBitmap, f);
        Bitmap bitmap2 = scaleBitmap(middleBitmap, f);
        int k = i - (bitmap.getWidth() + bitmap1.getWidth());
        Rect rect = new Rect();
        float f1 = context.getResources().getDisplayMetrics().density;
        Paint paint = createTextPaint(s, rect, f1);
        int l = Math.max(rect.right - rect.left, bitmap.getWidth() + bitmap1.getWidth());
        int i1 = (int)((float)Math.max(rect.height(), bitmap.getHeight()) - 4F * f1);
        fitTextSize(paint, s, i1, f1);
        int j1 = rect.right - rect.left - (bitmap.getWidth() - bitmap1.getWidth());
        int k1 = (int)((double)(k + l / 2) - Math.floor(1.0F / f1));
        int l1 = (int)((double)j + (double)i1 / 2.1D - (double)((paint.descent() + paint.ascent()) / 2.0F));
        if(j1 > 0)
        {
            float f3 = j;
            canvas.drawBitmap(scaleBitmapWidth(bitmap2, j1), (k + bitmap.getWidth()) - j1 / 2, f3, null);
        }
        int i2 = j1 / 2;
        float f2 = j;
        canvas.drawBitmap(bitmap, k - i2, f2, null);
        canvas.drawBitmap(bitmap1, (k + l) - bitmap1.getWidth() + i2, f2, null);
        canvas.drawText(s, k1, l1, paint);
    }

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
        return Bitmap.createScaledBitmap(bitmap, i, bitmap.getHeight(), true);
    }

    private void fitTextSize(Paint paint, String s, float f, float f1)
    {
        paint.setTextSize(100F);
        paint.setTextScaleX(0.9F);
        Rect rect = new Rect();
        paint.getTextBounds(s, 0, s.length(), rect);
        paint.setTextSize((f - 8F * f1) * 0.75F / (float)(rect.bottom - rect.top) * 100F);
    }

    private Paint createTextPaint(String s, Rect rect, float f)
    {
        Paint paint = new Paint();
        paint.setColor(-1);
        paint.setAntiAlias(true);
        paint.setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
        paint.getTextBounds(s, 0, s.length(), rect);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        paint.setStrokeWidth((float)((double)f * 1.2D));
        return paint;
    }

    private static Bitmap leftBitmap;
    private static BadgeFactory instance;
    private static Bitmap rightBitmap;
    private static Bitmap middleBitmap;
}
