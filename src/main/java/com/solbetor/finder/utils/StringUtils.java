package com.solbetor.finder.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Text helpers of the finder. */
public final class StringUtils {

    /** The text without accents, in lower case, for comparing what a user typed (null stays null). */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        // NFD splits an accented letter into its base and combining marks, which \p{M} removes:
        // "Café" becomes "cafe". Locale.US keeps lower-casing the same on every device locale.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.US);
    }

    /** The text with every character that can't be in a file name replaced by '_'. */
    public static String sanitize(String text) {
        // text must not be null. "a b/c.png" becomes "a_b_c.png".
        return text.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    public static boolean isNumeric(String text) {
        // ASCII digits only, so "12" is numeric while "-1", "1.5" and "" are not.
        return !ValidationUtils.isEmpty(text) && text.matches("\\d+");
    }

    /** The text in the given colour ("#RRGGBB"); uncoloured when the colour can't be read. */
    public static SpannableString createColoredText(String text, String color) {
        SpannableString result = new SpannableString(text);
        try {
            // parseColor throws on a colour it can't read. The text then comes back without a
            // span.
            result.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, text.length(), 0);
        } catch (RuntimeException e) {
            LogUtils.logError("StringUtils", "Bad colour " + color);
        }
        return result;
    }

    /** The "{name}" placeholders of a text, braces included, in order. */
    public static List<String> findPlaceholders(String text) {
        List<String> matches = new ArrayList<>();
        // Braces can't nest inside a match. "{a}{b}" gives "{a}" and "{b}", "{{x}}" gives "{x}",
        // and "{}" gives nothing.
        Matcher matcher = Pattern.compile("\\{[^{}]+\\}").matcher(text);
        while (matcher.find()) {
            matches.add(matcher.group());
        }
        return matches;
    }
}
