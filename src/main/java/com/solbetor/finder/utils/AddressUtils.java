package com.solbetor.finder.utils;

import com.solbetor.finder.entities.stations.CityName;

/** What a typed search place is: a US zip code, a state, a city or "city, state". */
public final class AddressUtils {

    private static boolean matches(String text, String regex) {
        return text != null && text.trim().matches(regex);
    }

    public static boolean isZipCode(String text) {
        return matches(text, "\\d{5}(-\\d{4})?");
    }

    /** A two-letter state code. */
    public static boolean isState(String text) {
        return matches(text, "[A-Za-z]{2}");
    }

    /** A name of words, longer than a state code, without a comma. */
    public static boolean isCity(String text) {
        return matches(text, "[\\p{L} .'-]{3,}");
    }

    public static boolean isCityAndState(String text) {
        return matches(text, "[^,]+,\\s*[A-Za-z]{2}");
    }

    public static CityName toCityName(String text) {
        int comma = text.lastIndexOf(',');
        CityName name = new CityName();
        name.setCity(text.substring(0, comma).trim());
        name.setState(text.substring(comma + 1).trim());
        return name;
    }

    /** The digits of a phone number, and a leading '+'. */
    public static String cleanPhoneNumber(String number) {
        return number.replaceAll("[^0-9+]", "");
    }
}
