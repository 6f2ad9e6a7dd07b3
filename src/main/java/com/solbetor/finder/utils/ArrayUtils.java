package com.solbetor.finder.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Conversions of arrays and lists as stored in settings and preferences. */
public final class ArrayUtils {

    public static boolean isNullOrEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    /** The numbers of a list (as stored from JSON, of any number type) as integers. */
    public static List<Integer> toIntegerList(List<?> list) {
        if (list == null) {
            return null;
        }
        List<Integer> result = new ArrayList<>();
        for (Object o : list) {
            result.add(((Number) o).intValue());
        }
        return result;
    }

    public static List<String> toStringList(List<?> list) {
        if (list == null) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (Object o : list) {
            result.add(String.valueOf(o));
        }
        return result;
    }

    public static String join(List<?> values) {
        return ListUtils.join(values, ",");
    }

    public static List<String> split(String value) {
        return Arrays.asList(value.split(","));
    }
}
