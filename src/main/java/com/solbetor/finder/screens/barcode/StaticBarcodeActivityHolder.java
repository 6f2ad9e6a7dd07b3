/*
 * Shared static slot through which barcode trackers reach the active scanner screen.
 */
package com.solbetor.finder.screens.barcode;

import android.app.Activity;

public class StaticBarcodeActivityHolder {

    public static Activity activity;

}
