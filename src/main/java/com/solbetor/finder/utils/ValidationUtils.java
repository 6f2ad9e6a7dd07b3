package com.solbetor.finder.utils;

import android.util.Patterns;

/** Checks of user input and of values from the backend. */
public final class ValidationUtils {

    /** True for null and for text of no characters. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** True for null and for text of white space only. */
    public static boolean isBlank(CharSequence text) {
        return isEmpty(text) || text.toString().trim().isEmpty();
    }

    public static boolean isNullOrBlank(CharSequence text) {
        return isBlank(text);
    }

    public static boolean isValidEmail(CharSequence text) {
        return !isBlank(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isValidPhone(CharSequence text) {
        return !isBlank(text) && Patterns.PHONE.matcher(text).matches();
    }
}
