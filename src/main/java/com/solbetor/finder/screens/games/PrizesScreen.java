/*
 * An Android screen that reads a game type and a column count from its intent, sizes prize and
 * credit images from the screen, and fetches prizes and credits with one of three queries chosen
 * by game type. The result comes back through onQueryResult, which stores both lists and rebuilds
 * the scroll view. That view has a prizes section (header, then per prize a count and name, images
 * loaded off the UI thread, and end date and price), a credits section (a game-type header bar,
 * then rows of images and values), or an empty label when both lists are null or empty.
 */
package com.solbetor.finder.screens.games;

import BradeVik.StyledLinearLayout;
import BradeVik.ViewStyler;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.entities.games.Credit;
import com.solbetor.finder.entities.games.Prize;
import com.solbetor.finder.entities.queries.requests.GamesPrizeRequest;
import com.solbetor.finder.entities.queries.requests.GamesPrizesAndCreditsRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesPrizesAndCreditsPayload;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.queries.games.BubblePopPrizesQuery;
import com.solbetor.finder.queries.games.GamesPrizesAndCreditsQuery;
import com.solbetor.finder.queries.games.GamesPrizesQuery;
import com.solbetor.finder.queries.games.SpinAndWinPrizesQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.drawable.WebDrawableUtils;

import java.util.List;

public class PrizesScreen extends StandardActivity implements Callback {
    /**
     * Null until the first query result arrives; every reader checks it with
     * ListUtils.isNullOrEmpty before iterating.
     */
    private List<Prize> prizes;
    private List<Credit> credits;
    /**
     * Selects both the query and the credits header: 1 and 2 have their own branches, and any
     * other value, including the -1 fallback, requests all prizes with no header labels.
     */
    private int gameType;
    /**
     * Number of image columns per prize row and per credit row, and the divisor for both image
     * widths.
     */
    private int prizeColumns;
    private int creditImageWidth;
    private int prizeImageWidth;

    @Override
    protected void onInitExtras(Bundle bundle) {
        // Without extras both fields keep their Java default of 0, so gameType falls to the
        // default branches just as -1 does.
        if(getIntent().getExtras() != null) {
            gameType = getIntent().getExtras().getInt("game_type", -1);
            prizeColumns = getIntent().getExtras().getInt("prize_columns", 0);
        }
    }

    @Override
    protected void onNewExtras(Bundle bundle) {
        // Based on the smaller screen side minus 40dp, so rotation does not change it. For
        // example, 1080x1920 at density 3 gives 1080 - 120 = 960, and with 3 columns the result is
        // 960 / 3 / 2 = 160.
        creditImageWidth = (int) ((Math.min(DisplayUtils.getScreenWidth(this), DisplayUtils.getScreenHeight(this)) - (displayMetrics.density * 40)) / prizeColumns /  2f);
        // Same base as the credit width without the halving, so 320 in the example above. Both
        // widths are sent to the server in every request.
        prizeImageWidth = (int) ((Math.min(DisplayUtils.getScreenWidth(this), DisplayUtils.getScreenHeight(this)) - (displayMetrics.density * 40)) / prizeColumns);
        // Without a connection the screen shows an error and closes without sending any request.
        // enableDrawer below still runs in both branches.
        if(!hasConnection()) {
            showInternetError();
            finish();
        } else {
            showEmptyProgress();
            requestPrizes();
        }
        enableDrawer();
    }

    private void showPrizes() {
        // Clears the previous content so a repeated query result replaces the screen instead of
        // appending a second copy.
        scrollView.removeAllViews();
        StyledLinearLayout mainLayout = UIUtils.addLinearLayout(false, "prizes_scrolly", brandId, scrollView, activity);
        mainLayout.setBackgroundColor(Color.WHITE);
        mainLayout.setWillNotDraw(false);

        addPrizesSection(mainLayout);

        addCreditsSection(mainLayout);

        // Each section returns early on its own empty list, so the empty label appears only when
        // neither section added anything.
        if(ListUtils.isNullOrEmpty(credits) && ListUtils.isNullOrEmpty(prizes)) {
            addEmptyLabel(mainLayout);
        }
        // Closes the progress shown by showEmptyProgress in onNewExtras, after the views are
        // built. Prize images may still be loading in the background.
        dismissProgressDialog();
    }

    private void addPrizesSection(LinearLayout mainLayout) {
        if(ListUtils.isNullOrEmpty(prizes)) {
            return; // Return if we have no coupons to add
        }
        addCouponsHeader(mainLayout);

        StandardLinearLayout prizesHolder = UIUtils.addLinearLayout(false, "", -1, mainLayout, this);
        prizesHolder.setPadding(UIUtils.dpToPx(4), 0, UIUtils.dpToPx(4), 0);

        addPrizeRows(prizesHolder);
    }

    /**
     * Builds a gray full-width bar whose bold white title takes the remaining width through weight
     * 1, followed by a divider below it.
     */
    private void addCouponsHeader(ViewGroup mainLayout) {
        StandardLinearLayout horiz = UIUtils.addLinearLayout(true, "horiz", brandId, mainLayout, activity);
        horiz.setBackgroundColor(Color.GRAY);
        horiz.setWillNotDraw(false);
        horiz.setPadding((int) (10 * displayMetrics.density), 0, (int) (10 * displayMetrics.density), 0);
        StandardTextView couponsTextView = UIUtils.addUnstyledText("prizesscreencoupons", brandId, horiz, activity);
        couponsTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        couponsTextView.setTypeface(Typeface.DEFAULT_BOLD);
        couponsTextView.setTextColor(Color.WHITE);

        addDivider(mainLayout);
    }

    private void addPrizeRows(LinearLayout prizesHolder) {
        boolean first = true;
        for(Prize currentPrize : prizes) {
            // Dividers go only between prizes, never before the first or after the last.
            if(!first) {
                addDivider(prizesHolder);
            }
            addPrizeInfo(prizesHolder, currentPrize);

            addPrizeImages(prizesHolder, currentPrize);

            addPrizeDetails(prizesHolder, currentPrize);

            first = false;
        }
    }

    private void addPrizeInfo(LinearLayout prizesHolder, final Prize currentPrize) {
        StandardLinearLayout prizeInfoHolder = UIUtils.addLinearLayoutWithParams(true, "horiz", brandId,
                prizesHolder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT), activity);
        prizeInfoHolder.setPadding((int) (10 * displayMetrics.density), 0, (int) (10 * displayMetrics.density), 0);

        StandardTextView countLabel = UIUtils.addUnstyledText("prizesavailable", brandId, prizeInfoHolder, activity);
        countLabel.setArgs(currentPrize.getMaxGiveawayCount());
        ViewStyler.applyStyle(countLabel);
        countLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // Added to prizesHolder rather than to prizeInfoHolder, so the name gets its own centered
        // full-width line below the count row.
        StandardTextView prizeName = UIUtils.addText(currentPrize.getName(), "prizename", brandId, prizesHolder, activity);
        prizeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        prizeName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        prizeName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        prizeName.setPadding((int) (10 * displayMetrics.density), 0, (int) (10 * displayMetrics.density), 0);
    }

    private void addPrizeImages(LinearLayout prizesHolder, final Prize currentPrize) {
        // The row is attached now, on the calling thread, so each prize keeps its place in the
        // list even though its images arrive later and are appended into this placeholder.
        final StandardLinearLayout rowLayout = UIUtils.addLinearLayoutWithParams(true, "horiz2", brandId, prizesHolder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT), activity);
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The download runs on a worker thread. Only the view changes are posted back
                // through getHandler(), because views must be touched on the thread that owns
                // them.
                final Drawable downloadedImage = WebDrawableUtils.loadDrawable(currentPrize.getPrizeImageUrl(), "", activity);
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Every column shows the same downloaded drawable instance, one copy per
                        // column.
                        for(int i = 0; i < prizeColumns; i++) {
                            StandardLinearLayout column = UIUtils.addLinearLayoutWithParams(true, "horiz", brandId, rowLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1), activity);
                            // Alignment per column count: with 3 columns the order is left,
                            // center, right; with 2 it is left, right; with 1 the single column is
                            // centered by the prizeColumns == 1 test. Columns beyond index 2 get
                            // no gravity.
                            if(i == 2 || (i == 1 && prizeColumns == 2))  {
                                column.setGravity(Gravity.RIGHT);
                            } else if (i == 1 || prizeColumns == 1) {
                                column.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                            } else if (i == 0) {
                                column.setGravity(Gravity.LEFT);
                            }
                            ImageView imageView = new ImageView(activity);
                            imageView.setPadding(UIUtils.dpToPx(2), 0, UIUtils.dpToPx(2), 0);
                            imageView.setImageDrawable(downloadedImage);
                            column.addView(imageView);
                        }
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Puts the end date and the retail price side by side, each with weight 1, so they split the
     * row evenly and the price sits at the right edge.
     */
    private void addPrizeDetails(LinearLayout prizesHolder,final Prize currentPrize) {
        StandardLinearLayout endPriceLayout = UIUtils.addLinearLayout(true, "horiz3", brandId, prizesHolder, activity);
        endPriceLayout.setPadding((int) (10 * displayMetrics.density), 0, (int) (10 * displayMetrics.density), 0);

        StandardTextView endDate = UIUtils.addUnstyledText("enddate", brandId, endPriceLayout, activity);
        endDate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        endDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        endDate.setArgs(currentPrize.getEndDateString());
        ViewStyler.applyStyle(endDate);

        StandardTextView price = UIUtils.addUnstyledText("price", brandId, endPriceLayout, activity);
        price.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        price.setGravity(Gravity.RIGHT);
        price.setArgs(currentPrize.getRetailPrice());
        ViewStyler.applyStyle(price);
    }

    private void addCreditsSection(LinearLayout mainLayout) {
        if(ListUtils.isNullOrEmpty(credits)) {
            return;
        }
        // The gray bar that holds the game-type header. It is placed in mainLayout before the
        // dividers, and its labels are filled in afterwards by addGameTypeHeader.
        StandardLinearLayout credHolder = UIUtils.addLinearLayout(true, "horiz4", brandId, mainLayout, activity);
        credHolder.setBackgroundColor(Color.GRAY);
        credHolder.setWillNotDraw(false);
        credHolder.setPadding(0,0, (int) (5 * displayMetrics.density), 0);

        addDivider(mainLayout);

        addGameTypeHeader(credHolder);

        addDivider(mainLayout);

        addCreditRows(mainLayout);
    }

    /**
     * A gameType other than 1 or 2 leaves the gray bar without labels while the credit rows still
     * appear.
     */
    private void addGameTypeHeader(StandardLinearLayout credHolder) {
        if(ListUtils.isNullOrEmpty(credits)) {
            return;
        }
        if(gameType == 1) {
            addSpinAndWinHeader(credHolder);
        } else if (gameType == 2) {
            addBubbleHeader(credHolder);
        }
    }

    private void addEmptyLabel(LinearLayout linearLayout) {
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        StandardTextView shakeMeText = UIUtils.addUnstyledText(".EmptyLabel", -1, linearLayout, this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shakeMeText.setLayoutParams(params);
        shakeMeText.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private void addSpinAndWinHeader(LinearLayout innerLay) {
        addSpinCreditsText(innerLay);
        addPlayOneLabel(innerLay);
        addPlayTwoLabel(innerLay);
        addPlayThreeLabel(innerLay);
    }

    private void addSpinCreditsText(LinearLayout spinNameLay) {
        StandardTextView creditsText = UIUtils.addUnstyledText("creditstext", brandId, spinNameLay, activity);
        // The credits title takes a fixed half of the screen width with weight 0. The three play
        // labels then split the rest equally through weight 1.
        creditsText.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.getScreenWidth(activity) / 2, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
        creditsText.setGravity(Gravity.LEFT);
        creditsText.setTypeface(Typeface.DEFAULT_BOLD);
        creditsText.setTextColor(Color.WHITE);
        creditsText.setPadding((int) (5 * displayMetrics.density), 0, 0, 0);
    }

    private void addPlayOneLabel(LinearLayout spinNameLay) {
        StandardTextView playText = UIUtils.addUnstyledText("play1", brandId, spinNameLay, activity);
        playText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        playText.setTypeface(Typeface.DEFAULT_BOLD);
        playText.setTextColor(Color.WHITE);
    }

    private void addPlayTwoLabel(LinearLayout spinNameLay) {
        StandardTextView playText = UIUtils.addUnstyledText("play2", brandId, spinNameLay, activity);
        playText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        playText.setTypeface(Typeface.DEFAULT_BOLD);
        playText.setTextColor(Color.WHITE);
    }

    private void addPlayThreeLabel(LinearLayout spinNameLay) {
        StandardTextView playText = UIUtils.addUnstyledText("play3", brandId, spinNameLay, activity);
        playText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        playText.setTypeface(Typeface.DEFAULT_BOLD);
        playText.setTextColor(Color.WHITE);
    }

    private void addBubbleHeader(LinearLayout innerLay) {
        addBubbleCreditsText(innerLay);
        addBubbleWinText(innerLay);
    }

    private void addBubbleCreditsText(LinearLayout innerLay) {
        StandardTextView creditsText = UIUtils.addUnstyledText("creditstext", brandId, innerLay, activity);
        // The Bubble Pop layout uses fixed widths, three quarters for this title and one quarter
        // for the win label, instead of weights.
        creditsText.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.getScreenWidth(activity) * 3 / 4, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
        creditsText.setGravity(Gravity.LEFT);
        creditsText.setTypeface(Typeface.DEFAULT_BOLD);
        creditsText.setTextColor(Color.WHITE);
        creditsText.setPadding((int) (5 * displayMetrics.density), 0, 0, 0);
    }

    private void addBubbleWinText(LinearLayout innerLay) {
        StandardTextView bubblePop = UIUtils.addUnstyledText("wintext", brandId, innerLay, activity);
        bubblePop.setPadding((int) (10 * displayMetrics.density), 0, (int) (10 * displayMetrics.density), 0);
        bubblePop.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.getScreenWidth(activity) / 4, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
        bubblePop.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        bubblePop.setTypeface(Typeface.DEFAULT_BOLD);
        bubblePop.setTextColor(Color.WHITE);
    }

    private void addCreditRows(LinearLayout credHolder) {
        int numCredits;
        boolean first = true;
        for(final Credit currentCredit : credits) {
            // Counted once per credit, so the image columns and the value labels in the same row
            // share one cell width.
            numCredits = countCreditValues(currentCredit);
            if(!first) {
                addDivider(credHolder);
            }

            StandardLinearLayout rowLayout = UIUtils.addLinearLayoutWithParams(true, "horiz5", brandId, credHolder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT), activity);
            rowLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            // Images come first, then the values, all in one horizontal row.
            addCreditImages(rowLayout, numCredits, currentCredit);

            addCreditValueLabels(rowLayout, numCredits, currentCredit);

            first = false;
        }
    }

    /**
     * A value of -1 marks an empty slot. It is skipped here and in addCreditValueLabels, so the
     * count always matches the number of labels drawn.
     */
    private int countCreditValues(Credit currentCredit) {
        int numCredits = 0;
        for (int i = 0; i < currentCredit.getCreditValues().size(); i++) {
            if (currentCredit.getCreditValues().get(i) != -1) {
                numCredits++;
            }
        }
        return numCredits;
    }

    private void addCreditImages(LinearLayout rowLayout, int numCredits, Credit currentCredit) {
        for (int i = 0; i < prizeColumns; i++) {
            int padding = (int) (2 * displayMetrics.density);
            // A row holds prizeColumns images plus numCredits labels, each this wide. For example,
            // a 1080px screen with 3 values gives 1080 / 6 = 180 per cell, and 3 images plus 3
            // labels fill the 1080 exactly. With density 3 the padding is 6, so each image is 180
            // - 12 = 168 wide.
            int size = DisplayUtils.getScreenWidth(activity) / (numCredits + 3);
            int sizeNoPadding = size - padding * 2;

            StandardLinearLayout column = UIUtils.addLinearLayoutWithParams(true, "horiz", brandId, rowLayout,
                    new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT, 0), activity);
            if (i == 0) {
                column.setGravity(Gravity.LEFT);
                column.setPadding(padding, padding, padding, padding);
            } else if (i == 1) {
                column.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                column.setPadding(padding, padding, padding, padding);
            } else if (i == 2) {
                column.setGravity(Gravity.RIGHT);
                column.setPadding(padding, padding, padding, padding);
            }

            // Indexes image URLs by column, so each credit needs at least prizeColumns URLs;
            // otherwise get(i) throws.
            column.addView(new WebImageView.Builder(activity, currentCredit.getImageUrls().get(i)).setScaleType(ImageView.ScaleType.FIT_XY).setImageWidth(sizeNoPadding).build());
        }
    }

    private void addCreditValueLabels(LinearLayout rowLayout, int numCredits, Credit currentCredit) {
        for (int i = 0; i < currentCredit.getCreditValues().size(); i++) {
            if (currentCredit.getCreditValues().get(i) != -1) {
                StandardTextView valueLabel = UIUtils.addText(String.valueOf(currentCredit.getCreditValues().get(i)), "creditvalue", brandId, rowLayout, activity);
                valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                // Uses the same numCredits + 3 divisor as addCreditImages so labels line up with
                // the image cells.
                valueLabel.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.getScreenWidth(activity) / (numCredits + 3), LinearLayout.LayoutParams.WRAP_CONTENT, 0));
                valueLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            }
        }
    }

    /**
     * A 2dp black full-width line. It serves between prize rows, between credit rows, and around
     * the section headers.
     */
    private void addDivider(ViewGroup parent) {
        View dividerView = new View(activity);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dpToPx(2));
        dividerView.setLayoutParams(dividerParams);
        dividerView.setBackgroundColor(Color.BLACK);
        parent.addView(dividerView);
    }
    
    @Override
    public void onQueryResult(int operationId, BaseResponse<? extends BasePayload> response) {
        // Both operation ids are cast to GamesPrizesAndCreditsPayload, so the all-prizes query
        // must also return that payload type. The cast throws if it does not.
        if((operationId == GamesPrizesAndCreditsQuery.operationId) || (operationId == GamesPrizesQuery.operationId)) {
            prizes = ((GamesPrizesAndCreditsPayload) response.getPayload()).getPrizes();
            credits = ((GamesPrizesAndCreditsPayload) response.getPayload()).getCredits();
            showPrizes();
        }
        // Runs for every operation id after this screen's own handling.
        super.onQueryResult(operationId, response);
    }

    private void requestPrizes() {
        // Game types 1 and 2 use their dedicated queries with the type set in the request. Every
        // other value uses the all-prizes query, which carries only the image widths.
        switch (gameType) {
            case 1: runSpinAndWinQuery(buildPrizesAndCreditsRequest(1)); break;
            case 2: runBubblePopQuery(buildPrizesAndCreditsRequest(2)); break;
            default: requestAllPrizes();
        }
    }

    private GamesPrizesAndCreditsRequest buildPrizesAndCreditsRequest(int gameType) {
        GamesPrizesAndCreditsRequest request = new GamesPrizesAndCreditsRequest(this);
        request.setGameType(gameType);
        request.setCreditImageWidth(creditImageWidth);
        request.setPrizeImageWidth(prizeImageWidth);
        return request;
    }

    private void runSpinAndWinQuery(GamesPrizesAndCreditsRequest request) {
        // The activity, which implements Callback, is passed in, so the outcome returns through
        // onQueryResult.
        new SpinAndWinPrizesQuery(this, this, request).execute();
    }

    private void runBubblePopQuery(GamesPrizesAndCreditsRequest request) {
        new BubblePopPrizesQuery(this, this, request).execute();
    }

    /**
     * Builds a GamesPrizeRequest, which has no game type, unlike buildPrizesAndCreditsRequest.
     */
    private void requestAllPrizes() {
        GamesPrizeRequest request = new GamesPrizeRequest(this);
        request.setCreditImageWidth(creditImageWidth);
        request.setPrizeImageWidth(prizeImageWidth);
        new GamesPrizesQuery(this, this, request).execute();
    }

    @Override
    protected boolean handleViewClick(View view) {
        // Adds no click handling of its own and leaves every click to the base class.
        return super.handleViewClick(view);
    }

    @Override
    protected boolean hasDrawer() {
        // Reports no drawer, even though onNewExtras calls enableDrawer.
        return false;
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.gamecontacts;
    }

    @Override
    public String getStyleId() {
        // The key under which the base class looks up this screen's style.
        return "PrizesScreen";
    }

    @Override
    protected String getScreenName() {
        return "Game Prizes";
    }

}
