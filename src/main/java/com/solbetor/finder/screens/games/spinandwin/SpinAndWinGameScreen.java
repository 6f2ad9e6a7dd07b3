/*
 * Runs a three-reel slot game whose balance, prizes and results come from the server. Opening the
 * screen sends an init query, and its result (query type 7898) supplies the payload that builds
 * the legend, reels, digital displays and bet buttons. A bet click deducts credits locally, starts
 * the reels and music, and sends a spin query; the spin result (type 145889) sets where each reel
 * stops. The third reel is the only one given this screen as its callback, and an event of type 0
 * reaching dispatchEvent runs processSpinResult to credit prizes, re-enable buttons and choose a
 * follow-up dialog. Meanwhile a background thread moves the shown credit count toward
 * initPayload's base credits, the balance that every part reads and changes.
 */
package com.solbetor.finder.screens.games.spinandwin;

import BradeVik.StyledLinearLayout;
import BradeVik.StyledRelativeLayout;
import BradeVik.StyledScrollView;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.EZMartFinder.finder.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.controllers.games.GamesController;
import com.solbetor.finder.entities.games.ReelState;
import com.solbetor.finder.entities.queries.requests.GamesSpinAndWinSpinRequest;
import com.solbetor.finder.entities.queries.requests.WebViewRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesSpinAndWinInitPayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesSpinAndWinSpinPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesSpinAndWinInitResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesSpinAndWinSpinResponse;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.objects.models.WebViewModel;
import com.solbetor.finder.objects.models.events.GameStartedEvent;
import com.solbetor.finder.objects.models.events.InitAppEvent;
import com.solbetor.finder.queries.games.GamesSpinAndWinInitQuery;
import com.solbetor.finder.queries.games.GamesSpinAndWinSpinQuery;
import com.solbetor.finder.screens.games.GamesBaseScreen;
import com.solbetor.finder.screens.games.spinandwin.components.ReelView;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.utils.OldConnectionUtils;
import com.solbetor.finder.utils.StyledViewUtils;
import com.solbetor.finder.utils.ThreadUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * Acts as the click listener for every button and as the listener for the overflow popup menu.
 * Three values decide which clicks do anything: spinning, soundOn and initPayload's base credits.
 */
public class SpinAndWinGameScreen extends GamesBaseScreen implements PopupMenu.OnMenuItemClickListener {

    private Intents intents;
    private AppSettings appSettings;

    private StyledRelativeLayout legendLayout;
    private StyledScrollView legendScroll;

    private StyledLinearLayout reelContainer;
    private StyledLinearLayout topButtonLayout;

    private ImageButton overflowButton;
    private ImageButton betOneButton;
    private ImageButton betTwoButton;
    private ImageButton betThreeButton;
    private ImageButton leaderboardButton;
    private ImageButton prizesButton;
    private ImageButton soundButton;

    private StandardTextView payoutView;
    private StandardTextView creditsView;
    private StandardTextView playView;
    private StandardTextView lastPlayTitle;

    /**
     * Kept after init so showInitMessage can show its title and message once and then clear them.
     */
    private GamesSpinAndWinInitResponse initResponse;
    private GamesSpinAndWinInitPayload initPayload;

    /**
     * Holds the latest spin result. It is also set from a spin error that carries a payload, and
     * it is read by the dialogs and by isExitOutcome.
     */
    private GamesSpinAndWinSpinResponse spinResponse;
    private GamesSpinAndWinSpinPayload spinPayload;

    /**
     * Kept so finish can cancel an init query that is still running.
     */
    private GamesSpinAndWinInitQuery initQuery;

    /**
     * Holds exactly three reels, built in createReelViews. It stays null until the init result
     * arrives, which is why onDestroy checks it.
     */
    private ReelView[] reelViews;
    /**
     * The pay-line image that the reel container draws across its middle.
     */
    private BitmapDrawable lineDrawable;
    private static final int[] reelSymbols = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8}; // a reel strip: each of the nine symbols once

    /**
     * Background thread that steps displayedCredits. Each startCreditsAnimation call replaces it,
     * and onDestroy stops it.
     */
    private Thread animationThread;
    /**
     * Comes from the game_schedule_id extra. It stays -1 when the extra is absent and is passed as
     * is to the leaderboard screen.
     */
    private int gameScheduleId = -1;

    private int buttonPadding;

    /**
     * The credit count shown on screen. It lags behind initPayload's base credits and moves toward
     * it three credits at a time.
     */
    private int displayedCredits = 0;

    /**
     * True from startReels until processSpinResult. While it is true, bet, leaderboard and prizes
     * clicks are ignored.
     */
    private boolean spinning = false;

    private SoundPool soundPool;
    private MediaPlayer backgroundMusic;
    private int spinSoundId;
    private int prizeSoundId;

    /**
     * Read from preferences in onInitExtras and written back on each toggle. Muting sets the music
     * volume to zero rather than stopping playback.
     */
    private boolean soundOn = true;

    /**
     * Set by an InitAppEvent. The exit to home waits until the next onResume.
     */
    private boolean exitPending = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so a later resume does not exit a second time.
        if (this.exitPending) {
            this.exitPending = false;
            exitToHome();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks games slides as stale each time the screen stops.
        postSlideDirtyEvent(SlideScheduleDependency.Type.Games);
    }

    @Override
    protected void onDestroy() {
        // Stops the credit animation thread. Then it frees each reel and the sound pool that the
        // reels were handed for their spin sound.
        ThreadUtils.stopThread(animationThread);
        if (reelViews != null) {
            for (ReelView view : reelViews) {
                view.release();
            }
        }
        soundPool.release();

        super.onDestroy();
    }

    @Override
    protected void onInitExtras(Bundle intentExtras) {
        super.onInitExtras(intentExtras);
        // Without the extra, gameScheduleId keeps its default of -1.
        if (intentExtras != null) {
            if (intentExtras.containsKey("game_schedule_id")) {
                gameScheduleId = intentExtras.getInt("game_schedule_id");
            }
        }

        // The sound pool and spin sound id must exist before createReelViews hands them to each
        // ReelView.
        initSoundPool();
        appSettings = getGBApplication().getSettings();

        spinning = false;
        // Read before initBackgroundMusic, which mutes the player when this is false.
        soundOn = preferenceManager.isSpinWinSoundOn();

        lineDrawable = getImageCache().getResourceDrawable(R.drawable.line, this);
        intents = new Intents(this);

        initBackgroundMusic();
    }

    private void initBackgroundMusic() {

        // MediaPlayer.create returns null when it cannot build a player. In that case this method
        // returns early and backgroundMusic stays null.
        backgroundMusic = MediaPlayer.create(this, R.raw.spin_and_win_background);
        if (backgroundMusic == null) return;
        try {
            backgroundMusic.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Muted by volume so that toggleSound can bring the music back just by raising the volume.
        if (!soundOn) {
            backgroundMusic.setVolume(0, 0);
        }
    }

    @Override
    protected void onNewExtras(Bundle intentExtras) {

        // There are three outcomes: no connection shows an error and finishes, a required games
        // sign-in opens the introduction and returns, and otherwise the init query is sent and the
        // layout waits for its result.
        hideToolbarView();

        // This branch does not return, so enableDrawer and the GameStartedEvent below still run
        // after finish.
        if (!hasConnection()) {
            showInternetError();
            finish();
        } else if (GamesController.isGamesSignInRequired(this)) {
            openGamesIntroduction(29);
            finish();
            return;
        } else {
            requestInit();
        }

        enableDrawer();

        // Any instance of this screen that receives this event and is not its sender finishes
        // itself in onEvent(GameStartedEvent).
        EventBus.getDefault().post(new GameStartedEvent(this));
    }

    /**
     * Runs once initPayload is set. addReels must come before addDisplayLayout because
     * loadReelImages sets displayedCredits, which the credits display shows as its first value.
     */
    private void buildGameLayout() {
        clearScreenLayout();
        addLegend();
        addReels();
        addDisplayLayout();
        addTopButtons();
        // Forced so each bet button gets its enabled or disabled image whatever its current
        // clickable state.
        updateButtons(true);
        betTwoButton.requestFocus();
        // If the terms screen is opened, the init message is not shown here. onActivityResult
        // shows it when request code 6 returns RESULT_OK, and finishes the screen for any other
        // result on that code.
        if (!checkTerms()) {
            showInitMessage();
        }
        // Started last, because the animation thread reads initPayload and writes creditsView, and
        // both must exist by then.
        startCreditsAnimation();
    }

    private void clearScreenLayout() {
        screenLayout.removeAllViews();
    }

    /**
     * Each array index matches a symbol value in reelSymbols. Slots 0, 2, 4, 6, 7 and 8 come from
     * bundled drawables, and slots 1, 3 and 5 come from the three payload reel images.
     */
    private Bitmap[] loadReelImages() {
        Bitmap[] reelImages = new Bitmap[9];

        // Side effect: the shown credits are reset to the server balance, so the animation starts
        // with nothing to catch up.
        displayedCredits = initPayload.getBaseCredits();

        reelImages[0] = getImageCache().getResourceBitmap(R.drawable.seven, this);
        reelImages[2] = getImageCache().getResourceBitmap(R.drawable.brandlogo, this);
        reelImages[4] = getImageCache().getResourceBitmap(R.drawable.bar1, this);
        reelImages[6] = getImageCache().getResourceBitmap(R.drawable.bar2, this);
        reelImages[7] = getImageCache().getResourceBitmap(R.drawable.cherry, this);
        reelImages[8] = getImageCache().getResourceBitmap(R.drawable.bar3, this);

        // Downloaded slots may be filled after this method returns, because the download runs on a
        // background thread.
        loadReelImage(reelImages, 1, initPayload.getReel1ImageUrl());
        loadReelImage(reelImages, 3, initPayload.getReel2ImageUrl());
        loadReelImage(reelImages, 5, initPayload.getReel3ImageUrl());

        return reelImages;
    }

    private void addLegend() {
        addLegendScroll();
        addLegendLayout();
        addLegendImage();
        addOverflowButton();
    }

    /**
     * The legend scroll takes the remaining height with weight 1. The reels, displays and buttons
     * below use weight 0 and keep their natural size.
     */
    private void addLegendScroll() {
        legendScroll = new StyledScrollView("legendscroll", this);
        legendScroll.setFocusable(false);
        screenLayout.addView(legendScroll, new TableRow.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT, 1f)
        );
    }

    /**
     * A relative layout, so the overflow button can sit over the legend image at its top right.
     */
    private void addLegendLayout() {
        legendLayout = new StyledRelativeLayout("", -1, this);
        legendScroll.addView(legendLayout,
                new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * FIT_XY stretches the legend image to fill the layout, so its aspect ratio is not kept.
     */
    private void addLegendImage() {
        WebImageView legendView = new WebImageView.Builder(this, initPayload.getLegendImageUrl())
                .setScaleType(ImageView.ScaleType.FIT_XY)
                .setImageWidth(LayoutParams.MATCH_PARENT)
                .setImageHeight(LayoutParams.MATCH_PARENT)
                .setForceScaledDimensions(true)
                .build();
        legendView.setLayoutParams(
                new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        );
        legendLayout.addView(legendView);
    }

    /**
     * Placed at the legend's top right corner, 10 dp from the top and 8 dp from the right, with 10
     * dp of right padding inside. Its click reaches handleViewClick, which opens the two-item
     * popup.
     */
    private void addOverflowButton() {
        overflowButton = new ImageButton(this);
        overflowButton.setBackgroundColor(Color.TRANSPARENT);
        overflowButton.setPadding(0, 0, (int) (10 * displayMetrics.density), 0);
        overflowButton.setEnabled(true);
        overflowButton.setFocusable(true);
        overflowButton.setOnClickListener(this);
        overflowButton.setImageResource(R.drawable.gm_pb_bt_overflow);
        overflowButton.setBackgroundDrawable(ViewUtils.getSelectableItemBackground(this));
        RelativeLayout.LayoutParams overflowParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        overflowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        overflowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        overflowParams.setMargins(0, (int) (10 * displayMetrics.density), (int) (8 * displayMetrics.density), 0);
        legendLayout.addView(overflowButton, overflowParams);
    }

    private void addReels() {
        addReelContainer();
        createReelViews();
        // Only the third reel gets this screen as its callback. That reel is also built with the
        // largest third argument, 5000.
        reelViews[2].setCallback(this);
    }

    private void addReelContainer() {

        reelContainer = createPayLineLayout();
        // ViewGroups skip their own drawing by default. Clearing the flag keeps the layout's
        // drawing enabled, so the pay line is drawn.
        reelContainer.setWillNotDraw(false);
        reelContainer.setOrientation(LinearLayout.HORIZONTAL);
        screenLayout.addView(reelContainer, new TableRow.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f));
    }

    /**
     * Needs initPayload and the sound pool. The image array comes from one loadReelImages call and
     * is handed to all three reels.
     */
    private void createReelViews() {
        reelViews = new ReelView[3];

        Bitmap[] reelImages = loadReelImages();

        for (int i = 0; i < 3; i++) {
            // The third argument grows per reel, giving 3000, 4000 and 5000 for reels 0, 1 and 2.
            // All reels get the same symbol strip, image array and sound pool.
            reelViews[i] = new ReelView(reelSymbols, reelImages, i * 1000 + 3000, soundPool, spinSoundId, this, getHandler());
            reelViews[i].setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
            reelViews[i].setSoundOn(soundOn);
            reelContainer.addView(reelViews[i]);
        }
    }

    private StandardLinearLayout createPayLineLayout() {
        return new StandardLinearLayout("vegaseffectspinner_reels", brandId, this) {

            // draws the pay line across the middle of the reels
            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);

                // Example: in a 300 px tall container, a 20 px line image is stretched across the
                // full width from y 140 to y 160.
                int y = getHeight() / 2;
                int height = lineDrawable.getIntrinsicHeight();

                canvas.drawBitmap(lineDrawable.getBitmap(),
                        new Rect(0, 0, lineDrawable.getIntrinsicWidth(), height),
                        new Rect(0, y - height / 2, getWidth(), y + lineDrawable.getIntrinsicHeight() / 2),
                        null
                        );

            }

        };
    }

    private void addDisplayLayout() {

        // Children are added left to right: payout, credits, sound button, a weighted spacer, then
        // play. The order matters because addPlayDisplay measures lastPlayTitle as the credits
        // display left it.
        StandardLinearLayout topDisplayLayout = UIUtils.addLinearLayoutWithParams(true,
                                                                                  "vegasspinner_display",
                                                                                  brandId,
                                                                                  screenLayout,
                                                                                  new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                                                            LayoutParams.WRAP_CONTENT,
                                                                                                            0f),
                                                                                  this);

        addPayoutDisplay(topDisplayLayout);
        addCreditsDisplay(topDisplayLayout);
        addSoundButton(topDisplayLayout);
        addDisplaySpacer(topDisplayLayout);
        addPlayDisplay(topDisplayLayout);

        applyDigitalTypeface();
    }

    private void addPayoutDisplay(StyledLinearLayout topDisplayLayout) {
        payoutView = createDisplayText("payout");
        getGBApplication().getSettings();
        addLabeledDisplay(
                payoutView,
                "payout",
                "0",
                "8888",
                "PAYOUT_Unstyled",
                LinearLayout.LayoutParams.WRAP_CONTENT,
                topDisplayLayout
        );
    }

    private void addCreditsDisplay(StyledLinearLayout topDisplayLayout) {
        creditsView = createDisplayText("credits");
        // loadReelImages already set displayedCredits to the base credits, so this display opens
        // on the current balance.
        String credits = Integer.toString(displayedCredits);
        getGBApplication().getSettings();
        addLabeledDisplay(
                creditsView,
                "credits",
                credits,
                "888888",
                "CREDITS_Unstyled",
                LinearLayout.LayoutParams.WRAP_CONTENT,
                topDisplayLayout
        );
    }

    private void addDisplaySpacer(StyledLinearLayout topDisplayLayout) {
        StandardTextView spacer = new StandardTextView("spacer", brandId, this);
        topDisplayLayout.addView(spacer, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
    }

    private void addPlayDisplay(StyledLinearLayout topDisplayLayout) {
        playView = createDisplayText("play");
        getGBApplication().getSettings();
        addLabeledDisplay(
                playView,
                "play",
                "0",
                "8888",
                "PLAY_Unstyled",
                (int) lastPlayTitle.getPaint().measureText("LAST PLAY"),
                topDisplayLayout
        );
    }

    /**
     * If loading the font asset throws, the exception is swallowed and the three displays keep the
     * typeface they were created with.
     */
    private void applyDigitalTypeface() {
        Typeface digital;
        try {
            digital = Typeface.createFromAsset(getAssets(), "");
        } catch (Exception e) {
            return;
        }
        payoutView.setTypeface(digital);
        playView.setTypeface(digital);
        creditsView.setTypeface(digital);
    }

    /**
     * Stacks the value view over a white title in a vertical layout. The value view's width comes
     * from its placeholder, four digits for payout and play and six for credits. Each call
     * overwrites lastPlayTitle with the title it creates, so after addDisplayLayout it holds the
     * play title.
     */
    private StandardTextView addLabeledDisplay(StandardTextView textView, String name, String defaultValue, String larger, String title, int titleWidth, StyledLinearLayout tl) {

        StyledLinearLayout vl = UIUtils.addLinearLayoutWithParams(false, name, brandId, tl, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), this);
        vl.setGravity(Gravity.CENTER_HORIZONTAL);

        textView.setDefaultText(defaultValue);
        vl.addView(textView, createDisplayParams(textView, larger));

        lastPlayTitle = new StandardTextView(name + "title", brandId, this);
        lastPlayTitle.setDefaultText(title);
        lastPlayTitle.setTextColor(Color.WHITE);
        lastPlayTitle.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        vl.addView(lastPlayTitle, new TableRow.LayoutParams(titleWidth, LayoutParams.WRAP_CONTENT));

        return textView;

    }

    private StandardTextView createDisplayText(String contentDescription) {
        StandardTextView textView = new StandardTextView(contentDescription, brandId, this);

        textView.setDefaultText("0");
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.BLACK);
        textView.setTextColor(getResources().getColor(R.color.background_color));
        textView.setTextSize(24);

        return textView;
    }

    // sizes the display to fit the given placeholder text
    private LinearLayout.LayoutParams createDisplayParams(StandardTextView textView,
                                                          String borderLabel) {
        // Margins are 5 dp on the left, top and right and zero at the bottom, so the title sits
        // directly under the value.
        int margin = (int) (5 * displayMetrics.density);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams((int) textView.getPaint().measureText(borderLabel), LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, margin, margin, 0);
        return lp;
    }

    private void addSoundButton(LinearLayout topDisplayLayout) {
        soundButton = new ImageButton(this);
        soundButton.setBackgroundColor(Color.TRANSPARENT);
        soundButton.setPadding(0, 0, 0, 0);
        soundButton.setEnabled(true);
        soundButton.setFocusable(true);
        soundButton.setOnClickListener(this);
        // Shares spare width with the spacer through weight 1. Its icon and description come from
        // updateSoundIcon.
        topDisplayLayout.addView(soundButton, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
        updateSoundIcon();
    }

    private void addTopButtons() {
        // Two dp in pixels. The row's bottom padding is half of this value.
        buttonPadding = (int) (2 * displayMetrics.density);
        topButtonLayout = UIUtils.addLinearLayoutWithParams(true, "vegasspinner_top_buttons", brandId, screenLayout, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0f), this);
        topButtonLayout.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding / 2);

        // Prizes and leaderboard go on the left, then a weighted spacer, then the bet buttons for
        // one, two and three credits on the right.
        addPrizesButton();
        addLeaderboardButton();
        addTopButtonSpacer();
        addBetOneButton();

        addBetTwoButton();

        addBetThreeButton();
    }

    private void addPrizesButton() {
        prizesButton = createImageButton(R.drawable.spin_and_win_prizes_xml);
        prizesButton.setPadding(0, 0, buttonPadding, 0);
        prizesButton.setContentDescription("Prizes");
        Analytics.setViewTag(prizesButton, "Open ", "Prizes");

        topButtonLayout.addView(prizesButton);
    }

    private void addLeaderboardButton() {
        leaderboardButton = createImageButton(R.drawable.spin_and_win_leaders_xml);
        Analytics.setViewTag(leaderboardButton, "Open ", "Leaderboard");
        leaderboardButton.setContentDescription("Leader board");
        topButtonLayout.addView(leaderboardButton);
    }

    private void addTopButtonSpacer() {
        StandardTextView spacer2 = new StandardTextView("spacer2", brandId, this);
        topButtonLayout.addView(spacer2, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
    }

    private void addBetOneButton() {
        betOneButton = createImageButton(-1);
        // The tag is the bet amount as text. spin copies it into the play display, and
        // buildSpinRequest parses it back from there.
        betOneButton.setTag("1");
        betOneButton.setContentDescription("Play 1 Credit");
        Analytics.setViewTag(betOneButton, "", "Play 1 Credit");
        topButtonLayout.addView(betOneButton);
    }

    private void addBetTwoButton() {
        // Its image comes later from updateButtons, which picks enabled or disabled art from the
        // credit balance.
        betTwoButton = createImageButton(-1);
        betTwoButton.setTag("2");
        betTwoButton.setContentDescription("Play 2 Credit");
        betTwoButton.setPadding(buttonPadding, 0, buttonPadding, 0);
        Analytics.setViewTag(betTwoButton, "", "Play 2 Credits");
        topButtonLayout.addView(betTwoButton);
    }

    private void addBetThreeButton() {
        betThreeButton = createImageButton(-1);
        betThreeButton.setTag("3");
        betThreeButton.setContentDescription("Play 3 Credit");
        Analytics.setViewTag(betThreeButton, "", "Play 3 Credits");
        topButtonLayout.addView(betThreeButton);
    }

    // -1 leaves the button without an image
    private ImageButton createImageButton(int drawableResId) {
        ImageButton imageButton = new ImageButton(this);
        imageButton.setBackgroundColor(Color.TRANSPARENT);
        imageButton.setPadding(0, 0, 0, 0);
        imageButton.setEnabled(true);
        imageButton.setFocusable(true);
        imageButton.setOnClickListener(this);
        if (drawableResId != -1) imageButton.setImageDrawable(resources.getDrawable(drawableResId));
        return imageButton;
    }

    /**
     * Bar names map to bundled drawables, any value starting with http is downloaded, and any
     * other value leaves the slot null. Only the first four characters are compared, so https
     * addresses also count as downloads.
     */
    private void loadReelImage(final Bitmap[] theBit, final int index, final String baseUrl) {
        if (baseUrl.equals("bar1")) {
            theBit[index] = getImageCache().getResourceBitmap(R.drawable.bar1, this);
        } else if (baseUrl.equals("bar2")) {
            theBit[index] = getImageCache().getResourceBitmap(R.drawable.bar2, this);
        } else if (baseUrl.equals("bar3")) {
            theBit[index] = getImageCache().getResourceBitmap(R.drawable.bar3, this);
        } else if (baseUrl.substring(0, 4).equals("http")) {

            downloadReelImage(theBit, index, baseUrl);
        }
    }

    /**
     * Downloads off the main thread and writes the bitmap straight into the shared array slot,
     * possibly after the reels are built. A null bitmap or a zero width shows a long toast and
     * finishes the screen.
     */
    private void downloadReelImage(final Bitmap[] theBit, final int index, final String baseUrl) {
        new Thread() {
            @Override
            public void run() {

                // The cache name includes the slot number, for example reelimage_3 for the second
                // payload reel image.
                theBit[index] = OldConnectionUtils.loadImage(baseUrl, "reelimage_" + index, activity);

                if (theBit[index] == null || theBit[index].getWidth() == 0) {
                    ToastFactory.showToastOnUiThread(activity, "Error loading prizes.", Toast.LENGTH_LONG);
                    finish();
                }
            }
        }.start();
    }

    // steps the displayed credits toward the current balance
    private void startCreditsAnimation() {
        // Stops any previous animation thread first, so only one thread moves displayedCredits.
        ThreadUtils.stopThread(animationThread);
        animationThread = new Thread() {
            @Override
            public void run() {
                super.run();
                while (true) {
                    // The loop never ends on its own; it returns only when interrupted during the
                    // sleep. Example: shown 100 with a base of 95 becomes 97, then 95, over two 50
                    // ms ticks, and then the loop idles.
                    if (displayedCredits > initPayload.getBaseCredits()) {
                        decrementCredits();
                    } else if (displayedCredits < initPayload.getBaseCredits()) {
                        incrementCredits();
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        animationThread.start();
    }

    @Override
    protected boolean handleViewClick(View v) {

        // While spinning, bet, leaderboard and prizes clicks fall through unhandled. Sound and
        // overflow clicks work in any state.
        if (!spinning) {
            if (v == betOneButton || v == betTwoButton || v == betThreeButton) {
                if (!hasConnection()) {
                    showInternetError();
                } else {
                    // This branch does not return, so a bet click is handled here and then also
                    // passed to super.
                    spin((String) v.getTag());
                }
            } else if (v == leaderboardButton) {
                // The leaderboard button calls openPrizes, which starts the leaderboard screen for
                // gameScheduleId. The prizes button calls openLeaderboard, which starts the prizes
                // screen.
                openPrizes();
                return true;
            } else if (v == prizesButton) {
                openLeaderboard();
                return true;
            }
        }
        if (v == soundButton) {
            toggleSound();
        } else if (v == overflowButton) {
            showOverflowMenu(overflowButton);
            // Returns false for the overflow button without calling super.
            return false;
        }

        return super.handleViewClick(v);
    }

    /**
     * Opens the payload's help page inside the app, titled with the help label from settings.
     */
    private void openHelp() {
        final WebViewModel args = new WebViewModel.Builder(initPayload.getHelpWebViewUrl())
                    .setTitle(appSettings.getSpinAndWinContextMenuHelpLabel())
                    .setOpenExternally(false)
                    .setRequest(new WebViewRequest(this))
                    .build();

        new Intents(this).startWebView(args);
    }

    private void openDealsList() {
        intents.startDealsList();
    }

    /**
     * Posted to the handler, so finish and the start of the main screen run on the main thread
     * whichever thread or listener calls this.
     */
    private void exitToHome() {

        getHandler().post(new Thread() {
            @Override
            public void run() {

                finish();
                // The main screen is started after finish has been called, so this screen is
                // already closing when the main screen appears.
                intents.startMainWithDialog(SpinAndWinGameScreen.this);

            }
        });
    }

    /**
     * Order matters here. The bet must be in the play display before requestSpin reads it.
     * startReels must set spinning to true before updateButtons(false) so that all three bet
     * buttons turn disabled.
     */
    private void spin(String betWager) {

        setLastPlayText(betWager);

        startMusic();

        startReels();

        requestSpin();

        // Clears the payout to 0 and puts the play title back to its last-play text while the
        // reels turn.
        resetLastPlay();

        updateButtons(false);
    }

    private void startReels() {
        spinning = true;

        for (int i = 0; i < 3; i++) {
            reelViews[i].startSpin();
        }
    }

    private void requestSpin() {

        GamesSpinAndWinSpinRequest spinRequest = buildSpinRequest();

        GamesSpinAndWinSpinQuery spinQuery = new GamesSpinAndWinSpinQuery(this, this, spinRequest);
        spinQuery.execute();
    }

    /**
     * Deducts the bet from the local balance before the server answers. Example: base credits of
     * 10 and a bet of 3 leave 7, which is sent as credits after bet; the animation thread then
     * counts the display down from 10 to 7.
     */
    private GamesSpinAndWinSpinRequest buildSpinRequest() {
        GamesSpinAndWinSpinRequest spinRequest = new GamesSpinAndWinSpinRequest(this);
        int betCredits = Integer.parseInt(playView.getText().toString());

        initPayload.setBaseCredits(initPayload.getBaseCredits() - betCredits);

        spinRequest.setBetCredits(betCredits);
        spinRequest.setPrizeSetId(initPayload.getPrizeSetId());
        spinRequest.setCreditsAfterBet(initPayload.getBaseCredits());
        return spinRequest;
    }

    private void requestInit() {
        showEmptyProgress();

        // Stored in initQuery so finish can cancel it. Its result arrives in onQueryResult as type
        // 7898.
        initQuery = new GamesSpinAndWinInitQuery(this, this);
        initQuery.execute();
    }

    private void resetLastPlay() {
        payoutView.setDefaultText("0");
        getGBApplication().getSettings();
        lastPlayTitle.setDefaultText("LAST PLAY_Unstyled");
    }

    @Override
    public void onQueryResult(int queryType, BaseResponse<? extends BasePayload> response) {
        super.onQueryResult(queryType, response);
        switch (queryType) {
            // 7898 is the init result and 145889 the spin result; onQueryError uses the same
            // numbers.
            case 7898:
                initResponse = (GamesSpinAndWinInitResponse) response;
                initPayload = initResponse.getPayload();

                buildGameLayout();
                break;
            case 145889:
                spinResponse = (GamesSpinAndWinSpinResponse) response;
                spinPayload = spinResponse.getPayload();
                // The spin message is toasted only when it is non-empty and the outcome is not 1,
                // 2 or 4. For outcome 4 the same message appears in the sync dialog instead.
                if (shouldShowSpinMessage(spinResponse)) {
                    ToastFactory.showToastOnUiThread(this, response.getMessage(), Toast.LENGTH_LONG);
                }
                onSpinComplete();
                break;
        }

        // This result code is set after every query result, including types the switch does not
        // match.
        setResult(13371337);
    }

    @Override
    public void onQueryError(int queryType, BaseResponse<? extends BasePayload> response) {
        super.onQueryError(queryType, response);

        switch (queryType) {
            // A spin error that carries a payload is treated like a result, so the reels still
            // stop on its state. Without a payload the screen finishes.
            case 145889: {
                if (response.getPayload() != null) {
                    spinResponse = (GamesSpinAndWinSpinResponse) response;
                    spinPayload = spinResponse.getPayload();
                }
                handleError(response);
                if (response.getPayload() != null) {
                    onSpinComplete();
                } else {
                    finish();
                }
                break;
            }
            // An init error shows its dialog 300 ms later unless the screen is already finishing,
            // and then finishes. The dialog is posted before finish runs.
            case 7898: {
                handleError(response);
                if (!isFinishing()) {
                    showDelayedDialog(response);
                }
                finish();
                break;
            }
        }
    }

    /**
     * Response code 2 only toasts the message. Other codes show the error and finish, except when
     * the latest spin payload has outcome 4, where the sync dialog handles the exit.
     */
    private void handleError(BaseResponse<? extends BasePayload> response) {
        if (response.getResponseCode() == 2) {
            ToastFactory.showToastOnUiThread(this, response.getMessage(), Toast.LENGTH_LONG);
        } else if (!isExitOutcome()) {
            showErrorAndFinish(response.getMessage());
        }
    }

    @Override
    public void dispatchEvent(int eventType, Object... objects) {
        super.dispatchEvent(eventType, objects);
        // Event type 0 posts processSpinResult to the handler, so it runs on the main thread after
        // this call returns.
        if (eventType == 0) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    processSpinResult();
                }
            });
        }
    }

    /**
     * Finishes this screen when another context announces a game start. The event this screen
     * posts itself in onNewExtras is ignored.
     */
    public void onEvent(GameStartedEvent event) {
        if (event.getContext() != this) {
            finish();
        }
    }

    /**
     * Only records the request; onResume performs the exit.
     */
    public void onEvent(InitAppEvent event) {
        exitPending = true;
    }

    private boolean shouldShowSpinMessage(GamesSpinAndWinSpinResponse response) {
        return !ValidationUtils.isEmpty(response.getMessage())
                && spinPayload != null
                && spinPayload.getSpinOutcome() != 1
                && spinPayload.getSpinOutcome() != 2
                && spinPayload.getSpinOutcome() != 4;
    }

    /**
     * Turning looping off lets the current track end instead of repeating. Reel targets are then
     * set from the spin state, and outcome 4 opens the sync dialog right away.
     */
    private void onSpinComplete() {
        backgroundMusic.setLooping(false);

        updateReels();
        if (isExitOutcome()) {
            showSyncDialog();
        }
    }

    /**
     * Outcome 4 is the one that ends with the sync dialog. Returns false while no spin payload
     * exists.
     */
    private boolean isExitOutcome() {
        return spinPayload != null
                && spinPayload.getSpinOutcome() == 4;
    }

    /**
     * Returns true when it has opened the terms screen, which tells buildGameLayout to hold back
     * the init message.
     */
    private boolean checkTerms() {
        if (needsTerms()) {
            openTerms(true);
            return true;
        }
        return false;
    }

    /**
     * Shows the init title and message at most once. Both are cleared after the dialog is created,
     * so a later call from onActivityResult does nothing.
     */
    private void showInitMessage() {
        if (initResponse == null) return;
        if (!ValidationUtils.isEmpty(initResponse.getMessageTitle())
                || !ValidationUtils.isEmpty(initResponse.getMessage())) {
            DialogFactory.createTitleMessageDialog(initResponse.getMessageTitle(),
                    initResponse.getMessage(), this);
            initResponse.setMessage(null);
            initResponse.setMessageTitle(null);
        }
    }

    private boolean needsTerms() {
        // Any status other than 2 opens the terms screen when the game starts.
        return initPayload.getTermsAndConditionsStatus() != 2;
    }

    private void openTerms(boolean dynamic) {
        intents.startAgreement(initPayload.getTermsAndConditionsWebViewUrl(),
                initPayload.getTermsAndConditionsVersion(), dynamic);
    }

    private void initSoundPool() {

        // The guard keeps the existing pool and sound ids on a second call. The pool allows up to
        // four streams on the music stream, and both sounds load with priority 1.
        if (soundPool != null) return;

        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        prizeSoundId = soundPool.load(this, R.raw.spin_and_win_prize, 1);
        spinSoundId = soundPool.load(this, R.raw.spin_and_win_spinning_loop, 1);
    }

    private void updateReels() {
        // Reel i takes entry i from both lists of the reel state, its index and its position, so
        // each list must hold at least three entries.
        for (int i = 0; i < 3; i++) {
            ReelState reelState = spinPayload.getReelState();
            reelViews[i].setTarget(
                    reelState.getReelIndexes().get(i),
                    reelState.getReelPositions().get(i)
            );
        }
    }

    /**
     * Credits the prize first, so the button states and the play clamp below both see the new
     * balance. Clearing spinning here lets updateButtons re-enable the bets that the balance
     * covers.
     */
    private void processSpinResult() {

        spinning = false;

        initPayload.setBaseCredits(initPayload.getBaseCredits() + spinPayload.getPrizeCredits());

        // The prize sound plays for any credit prize, and also for win outcome 2 even when it pays
        // zero credits.
        if (spinPayload.getPrizeCredits() > 0
                || spinPayload.getWinOutcome() == 2) {
            playPrizeSound();
        }

        showPrizeCredits();

        updateButtons(false);

        // Keeps the shown bet no larger than the balance. Example: a 3-credit bet that leaves 2
        // credits after the prize sets the play display to 2.
        if (Integer.parseInt(playView.getText().toString()) > initPayload.getBaseCredits()) {
            playView.setDefaultText(Integer.toString(initPayload.getBaseCredits()));
        }

        // Checks run in priority order, so at most one follow-up appears. Outcome 4 is left to the
        // sync dialog. Then come outcome 3, which exits home, a coupon win, outcome 0's message,
        // the leaderboard name prompt and, last, an empty balance.
        if (spinPayload.getSpinOutcome() == 4) {
            // handled by the sync dialog shown in onSpinComplete
        } else if (spinPayload.getSpinOutcome() == 3) {
            ToastFactory.showToastOnUiThread(activity, "SpinAndWin|ReloadPrizes", brandId);
            exitToHome();
        } else if (spinPayload.getWinOutcome() == 2) {
            showCouponDialog();
        } else if (spinPayload.getSpinOutcome() == 0) {

            showMessageDialog();

        } else if (spinPayload.isAskForLeaderBoardName()) {
            showNameDialog();
        } else if (initPayload.getBaseCredits() == 0) {
            showMoreCreditsDialog();
        }

    }

    /**
     * Clamped so a step of three never overshoots: shown 7 with a base of 5 goes to 5, not 4. This
     * runs on the animation thread, and the text update is posted to the handler.
     */
    private void decrementCredits() {
        displayedCredits -= 3;
        if (displayedCredits < initPayload.getBaseCredits()) {
            displayedCredits = initPayload.getBaseCredits();
        }
        getHandler().post(new Thread() {
            @Override
            public void run() {
                creditsView.setDefaultText(Integer.toString(displayedCredits));
            }
        });

    }

    /**
     * Mirrors decrementCredits in the other direction. Shown 0 with a base of 10 takes four steps:
     * 3, 6, 9, then 10.
     */
    private void incrementCredits() {
        displayedCredits += 3;
        if (displayedCredits > initPayload.getBaseCredits()) {
            displayedCredits = initPayload.getBaseCredits();
        }
        getHandler().post(new Thread() {
            @Override
            public void run() {
                creditsView.setDefaultText(Integer.toString(displayedCredits));
            }
        });
    }

    private void showPrizeCredits() {
        payoutView.setDefaultText(Integer.toString(spinPayload.getPrizeCredits()));
    }

    /**
     * Winning prize slots are 1-based, so slot 1 shows the first URL in the payload's prize list.
     * The server message sits above the prize image, which has 10 dp of top padding.
     */
    private StyledLinearLayout buildPrizeLayout() {
        StyledLinearLayout prizeLayout =
                new StandardLinearLayout("vegaseffectspinner_prize_vert", brandId, activity);
        prizeLayout.setGravity(Gravity.CENTER);
        prizeLayout.setOrientation(LinearLayout.VERTICAL);
        prizeLayout.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        );
        StandardTextView prizeText = UIUtils.addText(spinResponse.getMessage(), "spinmessage", brandId, prizeLayout, activity);
        prizeText.setGravity(Gravity.CENTER);
        String url = initPayload.getPrizeUrls().get(spinPayload.getWinningPrizeSlot() - 1);
        WebImageView img = new WebImageView.Builder(activity, url).build();
        img.setPadding(0, UIUtils.dpToPx(10.0), 0, 0);
        prizeLayout.addView(img);

        return prizeLayout;
    }

    private void openPrizes() {
        intents.startLeaderboard(gameScheduleId);
    }

    private void openLeaderboard() {
        intents.startPrizesForGameType(1, 35);
    }

    private void openRequestedScreen() {
        intents.startGamesStats();
    }

    /**
     * Dismisses the progress dialog first, then shows the title and message 300 ms later through
     * the handler.
     */
    private void showDelayedDialog(final BaseResponse<? extends BasePayload> response) {
        dismissProgressDialog();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogFactory.createTitleMessageDialog(response.getMessageTitle(),
                        response.getMessage(), SpinAndWinGameScreen.this);
            }
        }, 300);
    }

    private void showMessageDialog() {
        DialogFactory.createTitleMessageDialog(spinResponse.getMessageTitle(), spinResponse.getMessage(), this);
    }

    /**
     * Both ways out change screens. The positive button clears the dismiss listener before calling
     * exitToHome, so dismissal does not trigger the exit a second time. Any other dismissal also
     * calls exitToHome.
     */
    private void showSyncDialog() {
        final MaterialDialog syncDialog = new MaterialDialog.Builder(this)
                .title(spinResponse.getMessageTitle())
                .content(spinResponse.getMessage())
                .positiveText(StyledViewUtils.getStyledLabelText("SpinAndWin.Dialog.Button.SyncCredits"))
                .negativeText(StyledViewUtils.getStyledLabelText("SpinAndWin.Dialog.Button.ExitGame"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.setOnDismissListener(null);
                        exitToHome();
                    }
                }).dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        exitToHome();
                    }
                })
                .show();

        // The negative button's click listener is replaced after show. It finishes the screen and
        // swaps the dismiss listener for one that only finishes, so a later dismissal no longer
        // goes home.
        syncDialog.getActionButton(DialogAction.NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                syncDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        });
    }

    private void showNameDialog() {
        // The positive button opens the games stats screen when online and shows the internet
        // error otherwise.
        new MaterialDialog.Builder(this)
                .title(DialogFactory.getTitle(""))
                .content(DialogFactory.getMessage(""))
                .positiveText(getAppSettings().getOkString())
                .negativeText(getAppSettings().getCancelString())
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (!hasConnection()) {
                            showInternetError();
                        } else {
                            openRequestedScreen();
                        }
                    }
                })
                .show();
    }

    private void showCouponDialog() {
        // The negative SeeCoupon button opens the deals list, and KeepPlaying only closes the
        // dialog. Promotion-list slides are also marked stale.
        new MaterialDialog.Builder(this)
                .title(spinResponse.getMessageTitle())
                .positiveText(StyledViewUtils.getStyledLabelText("SpinAndWin.Dialog.Button.KeepPlaying"))
                .negativeText(StyledViewUtils.getStyledLabelText("SpinAndWin.Dialog.Button.SeeCoupon"))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        openDealsList();
                    }
                })
                .customView(buildPrizeLayout(), true)
                .show();
        postSlideDirtyEvent(SlideScheduleDependency.Type.PromotionList);
    }

    private void showMoreCreditsDialog() {
        new MaterialDialog.Builder(this)
                .title(DialogFactory.getTitle("spinandwinscreenmorecreditsdialog"))
                .content(DialogFactory.getMessage("spinandwinscreenmorecreditsdialog"))
                .positiveText(getAppSettings().getOkString())
                .show();
    }

    /**
     * Each bet button is enabled when the balance covers its amount and no spin is running. For
     * example, a balance of 2 enables one and two and disables three.
     */
    private void updateButtons(boolean forceUpdate) {
        updateBetOneButton(forceUpdate);
        updateBetTwoButton(forceUpdate);
        updateBetThreeButton(forceUpdate);
    }

    private void updateBetOneButton(boolean forceSet) {
        boolean updatedBetOneEnable = initPayload.getBaseCredits() >= 1 && !spinning;
        // The clickable flag doubles as the previous state, so the image is reloaded only when the
        // state flips or forceSet is true.
        if (updatedBetOneEnable && (!betOneButton.isClickable() || forceSet)) {
            betOneButton.setImageDrawable(getResources().getDrawable(R.drawable.bet_one_res));
        } else if (!updatedBetOneEnable && (betOneButton.isClickable() || forceSet)) {
            betOneButton.setImageDrawable(getImageCache().getResourceDrawable(R.drawable.bet_one_disabled, this));
        }
        betOneButton.setClickable(updatedBetOneEnable);
    }

    private void updateBetTwoButton(boolean forceSet) {
        boolean updatedBetTwoEnable = initPayload.getBaseCredits() >= 2 && !spinning;
        if (updatedBetTwoEnable && (!betTwoButton.isClickable() || forceSet)) {
            betTwoButton.setImageDrawable(getResources().getDrawable(R.drawable.bet_two_res));
        } else if (!updatedBetTwoEnable && (betTwoButton.isClickable() || forceSet)) {
            betTwoButton.setImageDrawable(getImageCache().getResourceDrawable(R.drawable.bet_two_disabled, this));
        }
        betTwoButton.setClickable(updatedBetTwoEnable);
    }

    private void updateBetThreeButton(boolean forceSet) {
        boolean updatedBetThreeEnable = initPayload.getBaseCredits() >= 3 && !spinning;
        if (updatedBetThreeEnable && (!betThreeButton.isClickable() || forceSet)) {
            betThreeButton.setImageDrawable(getResources().getDrawable(R.drawable.bet_three_res));
        } else if (!updatedBetThreeEnable && (betThreeButton.isClickable() || forceSet)) {
            betThreeButton.setImageDrawable(getImageCache().getResourceDrawable(R.drawable.bet_three_disabled, this));
        }
        betThreeButton.setClickable(updatedBetThreeEnable);
    }

    private void setLastPlayText(String str) {
        playView.setDefaultText(str);
    }

    private void updateSoundIcon() {
        if (soundOn) {
            soundButton.setImageDrawable(getImageCache().getResourceDrawable(R.drawable.sound_on, this));
            soundButton.setContentDescription("Sound On");
        } else {
            soundButton.setImageDrawable(getImageCache().getResourceDrawable(R.drawable.sound_off, this));
            soundButton.setContentDescription("Sound Off");
        }
    }

    /**
     * Applies the new state to the music volume and to every reel, saves it to preferences, then
     * refreshes the icon.
     */
    private void toggleSound() {
        soundOn = !soundOn;
        if (soundOn) {
            backgroundMusic.setVolume(1, 1);
        } else {
            backgroundMusic.setVolume(0, 0);
        }
        for (int i = 0; i < reelViews.length; i++) {
            reelViews[i].setSoundOn(soundOn);
        }
        preferenceManager.setSpinWinSoundOn(soundOn);
        updateSoundIcon();
    }

    private void startMusic() {
        // Called on every spin; onSpinComplete turns looping back off.
        backgroundMusic.setLooping(true);
        backgroundMusic.start();
    }

    private void playPrizeSound() {
        playSound(prizeSoundId);
    }

    private void playSound(int soundId) {
        // Plays at full left and right volume, priority 0, with no repeat and at normal rate, and
        // only while sound is on.
        if (soundOn) {
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    private void showOverflowMenu(View popupView) {
        PopupMenu mPopupMenu = new PopupMenu(this, popupView);
        // Item ids 1 and 2 match the help and terms cases in onMenuItemClick.
        mPopupMenu.getMenu().add(Menu.NONE, 1, 0, getGBApplication().getSettings().getSpinAndWinContextMenuHelpLabel());
        mPopupMenu.getMenu().add(Menu.NONE, 2, 1, getGBApplication().getSettings().getSpinAndWinContextMenuTermsLabel());
        mPopupMenu.setOnMenuItemClickListener(this);
        mPopupMenu.show();
    }

    @Override
    public void finish() {
        // Every close that goes through finish cancels a pending init query and stops the music.
        // The null check covers a player that create could not build.
        if (initQuery != null) initQuery.cancel();
        if (backgroundMusic != null) {
            backgroundMusic.stop();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 6 is handled. RESULT_OK shows the pending init message, and any other
        // result closes the game.
        if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                showInitMessage();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                openHelp();
                break;
            case 2:
                // Terms opened from the menu pass false for dynamic, unlike the true passed when
                // terms are required at start.
                openTerms(false);
                break;
        }
        return false;
    }

    @Override
    protected boolean hasDrawer() {
        return false;
    }

    @Override
    public String getStyleId() {
        return "SpinWin";
    }

    @Override
    protected String getScreenName() {
        return "Spin & Win Game";
    }
}
