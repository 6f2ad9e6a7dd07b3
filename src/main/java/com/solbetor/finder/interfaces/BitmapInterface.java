/*
 * Groups bitmap creation, resource and byte-array decoding, and matrix-based transformation behind
 * one contract. Every method also takes a debugMode flag, and how that flag is handled is up to
 * implementations.
 */
package com.solbetor.finder.interfaces;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public interface BitmapInterface
{
    Bitmap createBitmap(int width, int height, Bitmap.Config config, final boolean debugMode);
    Bitmap decodeResource(Resources res, int id, boolean debugMode);
    Bitmap transformBitmap(Bitmap sourceBitmap, String templateFilePath, int left, int top, int width, int height, Matrix matrix, boolean filter, final boolean debugMode);
    Bitmap decodeByteArray(byte[] data, int offset, int length, boolean debugMode);
}
