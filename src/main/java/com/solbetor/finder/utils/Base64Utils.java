package com.solbetor.finder.utils;

import android.util.Base64;

/** Base 64 of byte arrays. */
public final class Base64Utils {

    /** Encodes bytes, in lines of 76 characters when wrapped, else on one line. */
    public static String encode(byte[] bytes, boolean wrapLines) {
        return Base64.encodeToString(bytes, wrapLines ? Base64.DEFAULT : Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
