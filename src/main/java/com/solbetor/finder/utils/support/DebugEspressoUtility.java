package com.solbetor.finder.utils.support;

import android.view.View;

/**
 * The hooks that the espresso test build uses to find views and to wait for the app; in this (release) build,
 * where UIUtils.isEspressoBuild() is false, they do nothing.
 */
public final class DebugEspressoUtility {

    public static void setTestTag(View view, String tag) {
    }

    public static void setTestId(View view, String tag) {
    }

    public static void setViewTag(View view, String tag) {
    }

    public static void tagView(View view, String tag) {
    }

    public static void registerView(View view, String tag) {
    }

    public static void postIdlingEvent(Object event) {
    }

    public static void logPayload(Object payload) {
    }

    public static void onInitResponse(Object response) {
    }

    public static void onPushPromptShown() {
    }

    public static void onBirthdatePromptShown() {
    }

    public static void onFinish() {
    }
}
