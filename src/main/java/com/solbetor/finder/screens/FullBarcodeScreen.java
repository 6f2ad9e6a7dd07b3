/*
 * Shows a loyalty barcode full screen, rotated 90 degrees on a white background. onInitExtras
 * looks the image up in the image cache under "loyalty" plus the number. If onNewExtras finds no
 * cached drawable, it sends a LoyaltyBarcodeQuery sized to the screen, then decodes the returned
 * bytes, caches them under the same key and shows them. Query errors and empty images show a toast
 * and close the screen. hasCachedBarcode checks the same key so callers can test for a cached
 * image first.
 */
package com.solbetor.finder.screens;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.queries.requests.LoyaltyBarcodeRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BarcodeImagePayload;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.BarcodeImageResponse;
import com.solbetor.finder.queries.loyalty.LoyaltyBarcodeQuery;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.cache.ImageCacheUtils;
import com.solbetor.finder.utils.drawable.WebDrawableUtils;

public class FullBarcodeScreen extends StandardActivity implements com.solbetor.finder.interfaces.Callback {
    private String loyaltyNumber;
    private BarcodeImagePayload barcodePayload;
    /**
     * Holds either the cached image or the decoded one, and is replaced by the rotated RGB_565
     * copy once shown.
     */
    private Drawable barcodeDrawable;

    @Override
    protected void onInitExtras(Bundle extras) {
        loyaltyNumber = getIntent().getStringExtra("loyalty_number");
        String cacheKey = ImageCacheUtils.buildCachePath(cacheKey(loyaltyNumber));
        barcodeDrawable = application.getImageCache().getDrawable(cacheKey, this);
    }

    /**
     * Hides the toolbar, enters full-screen mode and clears the layout before either requesting
     * the barcode or showing the cached one.
     */
    @Override
    protected void onNewExtras(Bundle extras) {
        hideToolbarView();
        DisplayUtils.applyFullScreenMode(this);
        screenLayout.setGravity(Gravity.CENTER);
        screenLayout.removeAllViews();
        if (barcodeDrawable == null) {
            requestBarcode();
        } else {
            showBarcode();
        }
        enableDrawer();
    }

    /**
     * Assumes the drawable is a BitmapDrawable. RGB_565 stores 16 bits per pixel, half of
     * ARGB_8888, and the rotation uses a scale of 1.0.
     */
    private void showBarcode() {
        this.screenLayout.setBackgroundColor(Color.WHITE);
        Bitmap newBitmap = ImageUtils.convertToRgb565(((BitmapDrawable) barcodeDrawable).getBitmap());
        newBitmap = ImageUtils.rotateAndScale(newBitmap, 90, 1.0f);
        application.getImageCache().addContext(newBitmap, this);
        barcodeDrawable = new BitmapDrawable(getResources(), newBitmap);
        ImageView barcodeImage = new ImageView(activity);
        barcodeImage.setImageDrawable(barcodeDrawable);
        this.screenLayout.addView(barcodeImage);
    }

    /**
     * Uses the application singleton instead of an instance field so it can be called before this
     * screen exists.
     */
    public static boolean hasCachedBarcode(String loyaltyNumber, Activity activity) {
        String cacheKey = ImageCacheUtils.buildCachePath(cacheKey(loyaltyNumber));
        return GBApplication.getInstance().getImageCache().getDrawable(cacheKey, activity) != null;
    }

    /**
     * Java string concatenation turns a null number into "loyaltynull".
     */
    private static String cacheKey(String loyaltyNumber) {
        return "loyalty" + loyaltyNumber;
    }

    private void requestBarcode() {
        showEmptyProgress();
        LoyaltyBarcodeRequest loyaltyBarcodeRequest = buildBarcodeRequest();
        new LoyaltyBarcodeQuery(this, this, loyaltyBarcodeRequest).execute();
    }

    /**
     * Sends the larger screen side as width and the smaller as height: a 1080x1920 portrait screen
     * gives 1920x1080, matching the 90-degree rotation in showBarcode.
     */
    private LoyaltyBarcodeRequest buildBarcodeRequest() {
        float screenHeight = DisplayUtils.getScreenHeight(this);
        float screenWidth = DisplayUtils.getScreenWidth(this);

        LoyaltyBarcodeRequest loyaltyBarcodeRequest = new LoyaltyBarcodeRequest();
        loyaltyBarcodeRequest.setDimensions((int) (screenWidth > screenHeight ? screenWidth : screenHeight), (int) (screenHeight < screenWidth ? screenHeight : screenWidth));
        loyaltyBarcodeRequest.setLoyaltyNumber(loyaltyNumber);
        return loyaltyBarcodeRequest;
    }
    
    /**
     * An empty server message falls back to the "loyaltyBarcodeError" text for the current
     * settings id. Otherwise the server's message is shown as a long toast.
     */
    private void showError(BaseResponse<? extends BasePayload> queryResponse) {
        if (ValidationUtils.isEmpty(queryResponse.getMessage())) {
            ToastFactory.showToastOnUiThread(this, "loyaltyBarcodeError", getGBApplication().getSettings().getSettingsId());
        } else {
            ToastFactory.showToastOnUiThread(this, queryResponse.getMessage(), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onQueryResult(int id, BaseResponse<? extends BasePayload> queryResponse) {
        super.onQueryResult(id, queryResponse);
        if (id == LoyaltyBarcodeQuery.typeId) {
            BarcodeImageResponse barcodeImageResponse = (BarcodeImageResponse) queryResponse;
            barcodePayload = barcodeImageResponse.getPayload();
            handleBarcodeResponse(barcodeImageResponse);
        }
    }

    @Override
    public void onQueryError(int id, BaseResponse<? extends BasePayload> queryResponse) {
        super.onQueryError(id, queryResponse);
        if (id == LoyaltyBarcodeQuery.typeId) {
            showError(queryResponse);
            finish();
        }
    }

    /**
     * Null image bytes close the screen after the error toast. Otherwise the bytes are decoded,
     * cached under cacheKey(loyaltyNumber), the key hasCachedBarcode checks, and displayed.
     */
    private void handleBarcodeResponse(BarcodeImageResponse barcodeImageResponse) {
        if (hasNoImage()) {
            showError(barcodeImageResponse);
            finish();
            return;
        }
        
        barcodeDrawable = new BitmapDrawable(getResources(), decodeByteArray(barcodePayload.getImageBytes(), 0, barcodePayload.getImageBytes().length, false));
        String key = cacheKey(loyaltyNumber);
        WebDrawableUtils.cacheDrawable((BitmapDrawable) barcodeDrawable, "", key, this, true);
        showBarcode();
    }

    @Override
    protected boolean handleViewClick(View view) {
        return super.handleViewClick(view);
    }

    private boolean hasNoImage() {
        return barcodePayload.getImageBytes() == null;
    }

    @Override
    public String getStyleId() {
        return "FullBarcodeScreen";
    }

    /**
     * Returning false keeps the options menu from being shown on this screen.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected String getScreenName() {
        return "Loyalty Barcode";
    }

}
