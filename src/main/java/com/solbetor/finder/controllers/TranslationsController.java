package com.solbetor.finder.controllers;

/**
 * Translation of the texts of labels. The configuration sends the strings already in the user's language (on a
 * change of language LanguageUtils makes the strings be fetched again), so a text is shown as it comes.
 */
public final class TranslationsController {

    public static String translate(String text) {
        return text;
    }
}
