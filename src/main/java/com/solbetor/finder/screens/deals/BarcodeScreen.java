/*
 * Shows one coupon for redemption at a till. It builds a layout from the Coupon stored under the
 * "deal" extra. It then asks the server for a barcode image when the coupon has a UPC code, or
 * redeems its lookup code when it has only that, and reveals the barcode once a reply arrives. For
 * coupons with a display time, the first successful reply starts a countdown: a worker thread
 * recomputes minutes and seconds from endTimeMillis, posts the text to the counter view, and at
 * zero messages progressHandler, which closes the screen. Replies arrive in onQueryResult and
 * onQueryError, keyed by query id 4 (image) or 2 (lookup code). The layout methods read the coupon
 * set in onInitExtras and the orientation read first in onNewExtras.
 */
package com.solbetor.finder.screens.deals;

import BradeVik.StyledLinearLayout;
import BradeVik.StyledRelativeLayout;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.LoyaltyController;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.promotions.Coupon;
import com.solbetor.finder.entities.queries.requests.RedeemCouponGetBarcodeRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BarcodeImagePayload;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.BarcodeImageResponse;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.objects.models.events.RefreshDealsEvent;
import com.solbetor.finder.queries.promotions.RedeemCouponGetBarCodeQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.drawable.WebDrawableUtils;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * Screen for displaying information on deals
 */

public class BarcodeScreen extends StandardActivity implements com.solbetor.finder.interfaces.Callback {
    private static int whiteColor = -1;
    private static int warningColor = -1;

    /**
     * Set by readOrientation before each layout build. Most add methods branch on it, stacking
     * sections in contentLayout in portrait and arranging them side by side in landscape.
     */
    private boolean isPortrait;
    private int warningMarginTop;

    private StyledLinearLayout contentLayout;

    private ImageView barcodeImage;
    /**
     * Built as "barcode" + UPC code + the preference cache prefix + UPC type, so the same code
     * with a different UPC type gets its own cache entry.
     */
    private String barcodeCacheKey;

    private StandardTextView lookupCodeView;
    private StandardButton loyaltyButton;
    private StandardTextView counterView;
    /**
     * Remaining time split by the counter thread. A value of -1 in either field means no tick has
     * run yet, which disables the backward-clock check in run. The worker thread writes these
     * fields and the runnables it posts read them.
     */
    private int secondsLeft = -1;
    private int minutesLeft = -1;

    private Coupon coupon = null;
    /**
     * Set by startBarcodeTimer once any reply succeeds. After that, loadBarcodeImage looks in the
     * image cache first and needsLookupBarcode suppresses a second lookup request.
     */
    private boolean barcodeLoaded = false;
    /**
     * Guards the one-time reveal in startBarcodeTimer. A layout rebuilt after the timer has
     * started shows the barcode and counter at once and starts its counter thread immediately.
     */
    private boolean timerStarted = false;
    private boolean exitConfirmed = false;

    /**
     * Wall-clock deadline of the countdown. It is written by startBarcodeTimer and zeroed by the
     * counter thread when it sees the clock run backwards.
     */
    private long endTimeMillis;
    /**
     * The current countdown thread. Each layout build replaces it, and a thread keeps looping only
     * while it is the one stored here, so a stale thread stops without closing the screen.
     */
    private BarcodeCounterProgressThread counterThread = null;
    private Handler progressHandler;

    private StyledLinearLayout landscapeLayout, bottomLayout;
    private StyledRelativeLayout topLayout;

    /**
     * Orientation must be read before buildCouponLayout because every section branches on it. The
     * lookup code view must also exist first, since showLookupCodeOnly enlarges it before
     * addLookupCodeView adds it.
     */
    @Override
    protected void onNewExtras(Bundle extras) {
        DisplayUtils.keepScreenOn(this);
        readOrientation();
        addContentLayout();
        createLookupCodeView();
        buildCouponLayout();
        enableDrawer();
    }

    @Override
    protected void onInitExtras(Bundle extras) {
        // Closes the screen once the countdown thread reports completion
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // Only a true "result" closes the screen; the counter thread always puts true in
                // the one message it sends.
                boolean result = data.getBoolean("result");
                if (result) {
                    exitConfirmed = true;
                    finish();
                }
            }
        };

        // Without a coupon under "deal" the method stops here and coupon stays null.
        if (extras == null || extras.getSerializable("deal") == null) {
            return;
        }

        setHandler(new Handler());

        // Converts 0 dip to pixels, which is 0 at any density, so the warnings get no top margin.
        warningMarginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());

        coupon = (Coupon) extras.getSerializable("deal");
        // A countdown thread is created only for a positive display time in minutes.
        // createCounterThread replaces it when the layout is built.
        if (coupon != null && coupon.getDisplayTime() > 0) {
            counterThread = new BarcodeCounterProgressThread(progressHandler);
            computeEndTimeMillis();
        }
    }

    /**
     * Deadline is now plus the display time in minutes; a display time of 2 gives now + 120000 ms.
     * The L suffix keeps the multiplication in long arithmetic.
     */
    private long computeEndTimeMillis() {
        return Calendar.getInstance().getTimeInMillis() + coupon.getDisplayTime() * 60000L;
    }

    private void readOrientation() {
        isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void addContentLayout() {
        screenLayout.setWillNotDraw(false);
        scrollView.setBackgroundColor(whiteColor);
        // The content column sits inside the scroll view. Every later section is appended to it,
        // or to rows inside it, in the order buildCouponLayout calls them.
        contentLayout = UIUtils.createLinearLayout(false, "barcode_super", brandId, scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), LinearLayout.VERTICAL, this);
        contentLayout.setWillNotDraw(false);
    }

    private void createLookupCodeView() {
        lookupCodeView = new StandardTextView("plu2", brandId, this);
    }

    /**
     * The order matters. The landscape row must exist before the barcode section uses it.
     * bottomLayout must exist before the counter, warnings and loyalty button, which go into it in
     * portrait. The counter view is created before its thread so the thread's loop sees a non-null
     * counterView.
     */
    private void buildCouponLayout() {
        addTitle();
        addLandscapeLayout();

        // A coupon with a UPC code gets a fetched barcode image. Otherwise only the lookup code is
        // shown, and redeeming it on the server starts the timer.
        if (hasUpcCode()) {
            addBarcodeSection();
        } else {
            showLookupCodeOnly();
        }

        addLookupCodeView();

        addBottomLayout();

        if (isTimed()) {
            addCounterView();
            createCounterThread();
        }

        addCashierWarning();

        addCustomerWarning();

        addLoyaltyButton();

    }

    private void addTitle () {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        StandardTextView title = new StandardTextView("title", brandId, this);
        title.setGravity(Gravity.CENTER);
        title.setDefaultText(coupon.getTitle());
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        title.setPadding((int) (10 * displayMetrics.density), (int) (10 * displayMetrics.density), (int) (10 * displayMetrics.density), (int) (10 * displayMetrics.density));

        contentLayout.addView(title, params);
    }

    private void addLandscapeLayout () {
        // The black row exists only for timed coupons in landscape, where the barcode and counter
        // sit side by side. addTopLayout and addBottomLayout use it as their parent in landscape.
        if (isPortrait || !isTimed()) {
            return;
        }

        //LINEAR
        landscapeLayout = UIUtils.addLinearLayoutWithParams(true, "landscape", brandId, contentLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), this);
        landscapeLayout.setGravity(Gravity.CENTER);
        landscapeLayout.setBackgroundColor(Color.BLACK);
    }

    private void addBarcodeSection() {
        disableDrawer();

        contentLayout.setBackgroundColor(whiteColor);

        createTopLayout();
        addTopLayout();
        createBarcodeImage();

        // The key must be set before loadBarcodeImage, because both the cache lookup and the
        // caching in onQueryResult use it.
        buildCacheKey(coupon);

        loadBarcodeImage();

        // INVISIBLE keeps the image's space until startBarcodeTimer shows it. Once the timer has
        // started, rebuilt layouts show the image at once.
        hideBarcodeUntilLoaded();

        addBarcodeImage();
    }

    private boolean hasUpcCode() {
        return coupon.getUpcCode() != null && coupon.getUpcCode().length() > 0;
    }

    private void createTopLayout () {
        //RELATIVE
        topLayout = new StyledRelativeLayout("barcodescreentop", this);
        topLayout.setGravity(Gravity.CENTER);
    }

    private void addTopLayout(){
        // Uses the same condition as addLandscapeLayout, so landscapeLayout exists whenever it is
        // used here.
        if (!isPortrait && coupon.getDisplayTime() > 0) {
            landscapeLayout.addView(topLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
        } else {
            contentLayout.addView(topLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void createBarcodeImage () {
        //IMAGEVIEW
        int padding = (int) (20 * displayMetrics.density);
        barcodeImage = new ImageView(this);
        barcodeImage.setPadding(padding, padding, padding, padding);
        barcodeImage.setBackgroundColor(Color.WHITE);
    }

    private void buildCacheKey(Coupon coupon) {
        barcodeCacheKey = "barcode" + coupon.getUpcCode() + preferenceManager.getImageCacheKeyPrefix() + coupon.getUpcType();
    }

    private void loadBarcodeImage () {
        BitmapDrawable barcodeCache = null;
        // The cache is checked only after a barcode has loaded once, as on a layout rebuild. A
        // fresh screen always requests query 4.
        if (barcodeLoaded) {
            barcodeCache = application.getImageCache().getDrawable(barcodeCacheKey, this);
        }
        if (barcodeCache != null) {
            barcodeImage.setImageDrawable(barcodeCache);
            dispatchEvent(Integer.valueOf(1));
        } else {
            showProgressDialog(GBApplication.getInstance().getSettings().getDefaultLoadingMessage());
            requestBarcode(4);
        }
    }

    private void hideBarcodeUntilLoaded() {
        if (!timerStarted) {
            barcodeImage.setVisibility(View.INVISIBLE);
        }
    }

    private void addBarcodeImage () {
        topLayout.addView(barcodeImage, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void showLookupCodeOnly() {
        enlargeLookupCode();

        // A request is made only when there is a lookup code and nothing has loaded yet. A coupon
        // with neither a UPC code nor a lookup code makes no request, so the timer is not started
        // from here.
        if (needsLookupBarcode()) {
            requestBarcode(2);
            showProgressDialog(GBApplication.getInstance().getSettings().getDefaultLoadingMessage());

        }
    }

    private void enlargeLookupCode() {
        lookupCodeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
    }

    private boolean needsLookupBarcode() {
        return !ValidationUtils.isEmpty(coupon.getLookupCode()) && !barcodeLoaded;
    }

    private void addLookupCodeView() {
        // A null lookup code becomes "" so setArgs and the length() calls in addCustomerWarning
        // work on a string.
        if (coupon.getLookupCode() == null) {
            coupon.setLookupCode("");
        }
        lookupCodeView.setArgs(coupon.getLookupCode());
        lookupCodeView.setGravity(Gravity.CENTER);
        lookupCodeView.setBackgroundColor(Color.BLACK);
        lookupCodeView.setTextColor(Color.WHITE);
        // An empty code leaves the view INVISIBLE rather than GONE, so it still occupies its slot.
        if (ValidationUtils.isEmpty(coupon.getLookupCode())) {
            lookupCodeView.setDefaultText("");
            lookupCodeView.setVisibility(View.INVISIBLE);
        }
        contentLayout.addView(lookupCodeView);
    }

    private void addBottomLayout() {
        int bottomBackgroundColor = Color.BLACK;
        int gravity = Gravity.CENTER;
        StyledLinearLayout parent = landscapeLayout;
        // In landscape the default is a black section with weight 1 inside landscapeLayout, and a
        // density of 1 or less raises the weight to 2. In portrait the section is white, centred
        // horizontally and added to contentLayout with null params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);

        if (isPortrait) {
            bottomBackgroundColor = whiteColor;
            gravity = Gravity.CENTER_HORIZONTAL;
            params = null;
            parent = contentLayout;
        } else if (displayMetrics.density <= 1F) {
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2);
        }
        bottomLayout = UIUtils.createLinearLayout(false, "bottom", brandId, parent, params, gravity, this);
        bottomLayout.setBackgroundColor(bottomBackgroundColor);
        bottomLayout.setWillNotDraw(false);
    }

    private boolean isTimed () {
        return coupon.getDisplayTime() > 0;
    }

    private void addCounterView () {
        counterView = new StandardTextView("counter", brandId, this);
        counterView.setBackgroundColor(Color.BLACK);
        counterView.setTextColor(Color.WHITE);
        counterView.setGravity(Gravity.CENTER);
        counterView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        int textSize;
        // Counter text size in dip is 100 in portrait, 42 in landscape at density 1 or less, and
        // 85 on denser landscape screens.
        if (isPortrait) {
            textSize = 100;
        } else if (displayMetrics.density <= 1.0f) {
            textSize = 42;
        } else {
            textSize = 85;
        }
        counterView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        if (!timerStarted) {
            counterView.setVisibility(View.INVISIBLE);
        }

        bottomLayout.addView(counterView);
    }

    private void createCounterThread() {
        // Replaces any thread made in onInitExtras. The new thread starts here only when the timer
        // is already running; otherwise startBarcodeTimer starts it.
        counterThread = new BarcodeCounterProgressThread(progressHandler);
        if (timerStarted) {
            counterThread.start();
        }
    }

    private void addCashierWarning() {
        StandardTextView warningMessage = new StandardTextView("cashierwarning", brandId, this);
        warningMessage.setGravity(Gravity.CENTER);
        warningMessage.setTextColor(resources.getColor(R.color.text_black_color));
        warningMessage.setBackgroundColor(warningColor);
        warningMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        warningMessage.setPadding(0, 5, 0, 5);

        // Untimed coupons hide the cashier warning but keep its space.
        if (!isTimed()) {
            warningMessage.setVisibility(View.INVISIBLE);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, warningMarginTop, 0, 0);

        // In portrait the warning goes into bottomLayout under the counter. In landscape it goes
        // full width into contentLayout after the lookup code.
        if (isPortrait) {
            bottomLayout.addView(warningMessage, params);
        } else {
            contentLayout.addView(warningMessage, params);
        }
    }

    private void addCustomerWarning() {
        if (ValidationUtils.isEmpty(coupon.getLookupCode())) {
            return;
        }
        StandardTextView customerWarning = new StandardTextView("customerwarning", brandId, this);
        customerWarning.setGravity(Gravity.CENTER);
        // The digit count is the lookup code's length: "12345" gives "READ 5-DIGIT PLU#".
        // Html.fromHtml colours the "CUSTOMER: " prefix, and the same count is passed to setArgs.
        customerWarning.setDefaultText(Html.fromHtml("<font color=\"#b5002a\">CUSTOMER: </font>READ " + coupon.getLookupCode().length() + "-DIGIT PLU# TO CASHIER TO REDEEM OFFER."));
        customerWarning.setTextColor(resources.getColor(R.color.text_black_color));
        customerWarning.setBackgroundColor(warningColor);
        customerWarning.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        customerWarning.setPadding(0, 5, 0, 5);
        customerWarning.setArgs("" + coupon.getLookupCode().length());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, warningMarginTop, 0, 0);
        if (isPortrait) {
            bottomLayout.addView(customerWarning, params);
        } else {
            contentLayout.addView(customerWarning, params);
        }

    }

    private void addLoyaltyButton(){
        // The button appears only when loyalty is enabled and the global flag marks it available.
        // A click reaches openLoyalty through handleViewClick.
        if (!LoyaltyController.isLoyaltyEnabled() || !getGBApplication().getGlobalVars().loyaltyAvailable) {
            return;
        }
        loyaltyButton = new StandardButton("loyalty_Button", this);
        loyaltyButton.setOnClickListener(this);

        LinearLayout parent = isPortrait ? bottomLayout : contentLayout;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = UIUtils.dpToPx(10.0);
        parent.addView(loyaltyButton, params);
    }

    /**
     * queryId tags the request so onQueryResult and onQueryError can tell replies apart: 4 for the
     * barcode image, 2 for the lookup code.
     */
    private void requestBarcode(int queryId) {
        final RedeemCouponGetBarcodeRequest request = buildBarcodeRequest();
        new RedeemCouponGetBarCodeQuery(this, this, request, queryId).execute();
    }

    private RedeemCouponGetBarcodeRequest buildBarcodeRequest() {
        RedeemCouponGetBarcodeRequest request = new RedeemCouponGetBarcodeRequest();
        request.setWidth(DisplayUtils.getScreenWidth(this));
        // Height is half the screen width minus 20 dp. A width of 1080 at density 3 gives 540 - 60
        // = 480 px.
        request.setHeight((int) ((request.getWidth() / 2) - (20 * displayMetrics.density)));
        request.setCampaignGuid(coupon.getCampaignGuid());
        request.setCouponId(coupon.getId());
        request.setListDetailGuid(coupon.getListDetailGuid());
        request.setCampaignLinkGuid(coupon.getPromoLinkGuid());
        return request;
    }

    @Override
    protected boolean handleViewClick(View view) {
        // Only the loyalty button is handled here; other views fall through to the base class.
        if (view == loyaltyButton) {
            openLoyalty();
            return true;
        }
        return super.handleViewClick(view);
    }


    @Override
    public void onQueryResult(int pending, final BaseResponse<? extends BasePayload> pendingError) {
        // Every reply, whatever its id, marks the promotion slides dirty and posts
        // RefreshDealsEvent before the switch. Every reply is also cast to BarcodeImageResponse.
        super.onQueryResult(pending, pendingError);
        postSlideDirtyEvent(SlideScheduleDependency.Type.PromotionList);
        EventBus.getDefault().post(new RefreshDealsEvent());
        BarcodeImageResponse pendingData = (BarcodeImageResponse) pendingError;
        BarcodeImagePayload payload = pendingData.getPayload();
        switch (pending) {
            // A lookup-code reply carries no image, so it only starts the timer.
            case 2:
                startBarcodeTimer();
                break;
            case 4:
                // When the payload carries bytes, the image is decoded and shown, then cached
                // under barcodeCacheKey for later rebuilds. The timer then starts and the method
                // returns. Any other outcome falls through to handleBarcodeError, which closes the
                // screen.
                if ((payload != null && payload.getImageBytes() != null) || coupon.getUpcCode() == null || coupon.getUpcCode().length() <= 0) {
                    Bitmap bitmap = activity.decodeByteArray(payload.getImageBytes(), 0, payload.getImageBytes().length, false);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    if (bitmap != null && drawable != null) {
                        barcodeImage.setImageDrawable(drawable);
                        WebDrawableUtils.cacheDrawable(drawable, barcodeCacheKey, "none", activity, false);
                        startBarcodeTimer();
                        return;
                    }
                }
                handleBarcodeError(pendingData);
                break;
        }
    }

    @Override
    public void onQueryError(int pending, final BaseResponse<? extends BasePayload> pendingError) {
        super.onQueryError(pending, pendingError);
        // A failed lookup redemption shows the server message and closes the screen. A failed
        // image fetch goes to handleBarcodeError and returns before the slide-dirty event, which
        // other ids still post.
        switch (pending) {
            case 2:
                ToastFactory.showToastOnUiThread(this, pendingError.getMessage(), Toast.LENGTH_LONG);
                exitConfirmed = true;
                finish();
                break;
            case 4:
                handleBarcodeError(pendingError);
                return;
        }
        postSlideDirtyEvent(SlideScheduleDependency.Type.PromotionList);
    }

    private void handleBarcodeError(BaseResponse<? extends BasePayload> pendingError) {
        // An empty message falls back to the brand's connection-error text by key. Either way the
        // screen then closes.
        if (ValidationUtils.isEmpty(pendingError.getMessage())) {
            ToastFactory.showToastOnUiThread(this, "barcodescreen|connection_error", brandId);
        } else {
            ToastFactory.showToastOnUiThread(this, pendingError.getMessage(), Toast.LENGTH_LONG);
        }
        exitConfirmed = true;
        finish();
    }

    private void startBarcodeTimer() {

        // Runs on every successful reply, but only the first one reveals the barcode, sets the
        // deadline and starts the counter. A display time of 5 gives a deadline of now + 300000
        // ms. For untimed coupons counterThread is null, so nothing starts.
        barcodeLoaded = true;
        if (!timerStarted) {

            if (barcodeImage != null) {
                barcodeImage.setVisibility(View.VISIBLE);
            }
            endTimeMillis = Calendar.getInstance().getTimeInMillis() + coupon.getDisplayTime() * 60 * 1000L;
            timerStarted = true;
            if (counterThread != null) {
                counterThread.start();
            }
        }
    }

    private void openLoyalty() {
        new Intents(this).openExternalWebView(preferenceManager.getRegistrationUrl());
    }

    @Override
    protected String getScreenName() {
        return "Coupon Barcode";
    }

    @Override
    protected boolean hasDrawer() {
        return false;
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.standard_screen_no_drawer;
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public String getStyleId() {
        return "BarcodeScreen";
    }

    public boolean keepScreenOn() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Clearing running ends the counter loop after its current pass and stops it from sending
        // the close message.
        if (counterThread != null) {
            counterThread.running = false;
        }
        super.onDestroy();
    }

    /**
     * Countdown worker that ticks about every 100 ms until endTimeMillis. Each tick posts the
     * remaining time to counterView through progressHandler, and at the end the thread asks
     * progressHandler to close the screen.
     */
    private class BarcodeCounterProgressThread extends Thread {
        Handler handler;

        volatile boolean running = true;

        BarcodeCounterProgressThread(Handler h) {
            handler = h;
        }

        @Override
        public void run() {
            // The message is obtained once before the loop and sent at most once after it.
            Message msg = handler.obtainMessage();
            Bundle b = new Bundle();
            // The loop ends when the deadline passes, a newer thread replaces this one, onDestroy
            // clears running, or no counter view exists.
            while (Calendar.getInstance().getTimeInMillis() < endTimeMillis && counterThread == this && running && counterView != null) {
                int timeRemaining = (int) ((endTimeMillis - Calendar.getInstance().getTimeInMillis()) / 1000);
                // A remaining time larger than the last tick's means the clock moved backwards,
                // for example 200 s after a last tick of 2:30 (150 s). The countdown is then
                // forced to zero and the deadline cleared, which ends the loop.
                if (minutesLeft > -1 && secondsLeft > -1 && timeRemaining > secondsLeft + minutesLeft * 60) {
                    timeRemaining = 0;
                    endTimeMillis = 0;
                }
                // For example, 125 s gives minutesLeft 2 and secondsLeft 5.
                minutesLeft = timeRemaining / 60;
                secondsLeft = timeRemaining - minutesLeft * 60;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String secondString = "";
                        // Seconds under 10 get a leading zero, so 2 minutes 5 seconds reads
                        // "2:05".
                        if (secondsLeft < 10) {
                            secondString = "0";
                        }
                        // The counter becomes visible on the first tick after the timer starts.
                        if (timerStarted) {
                            counterView.setVisibility(View.VISIBLE);
                        }
                        counterView.setDefaultText(minutesLeft + ":" + secondString + secondsLeft);
                    }
                });
            }
            b.putBoolean("result", true);
            msg.setData(b);
            // Only a thread that is still current and not stopped may close the screen; a replaced
            // or destroyed thread exits silently.
            if (running && counterThread == this) {
                handler.sendMessage(msg);
            }
        }
    }
}
