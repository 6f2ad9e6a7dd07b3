/*
 * Runs a nine-bubble game in which each play costs 3 credits and a server-chosen card decides the
 * credits or prize won. An init query loads credits, prizes and terms, and once its result arrives
 * the game view is built by startGame; each tap of the play button deducts credits, sends a card
 * query and starts revealing bubbles. Two java.util.Timer threads share the screen's fields: one
 * advances the animation and one draws to a SurfaceView, both every 50 ms. Numeric event ids
 * passed to dispatchEvent and query ids passed to onQueryResult move a round from reveal, through
 * the card outcome, to the closing credit labels.
 */
package com.solbetor.finder.screens.games.bubblepop;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledRelativeLayout;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupMenu;
import android.widget.TextView;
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
import com.solbetor.finder.entities.games.Prize;
import com.solbetor.finder.entities.queries.requests.GamesPopBubbleCardRequest;
import com.solbetor.finder.entities.queries.requests.GamesPopBubbleInitRequest;
import com.solbetor.finder.entities.queries.requests.WebViewRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesPopBubbleCardPayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesPopBubbleInitPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesPopBubbleInitResponse;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.objects.models.WebViewModel;
import com.solbetor.finder.objects.models.events.GameStartedEvent;
import com.solbetor.finder.objects.models.events.InitAppEvent;
import com.solbetor.finder.queries.games.GamesPopBubbleCardQuery;
import com.solbetor.finder.queries.games.GamesPopBubbleInitQuery;
import com.solbetor.finder.screens.games.GamesBaseScreen;
import com.solbetor.finder.screens.games.bubblepop.components.BubblePopBubbleLayout;
import com.solbetor.finder.screens.games.bubblepop.components.BubblePopButton;
import com.solbetor.finder.screens.games.bubblepop.components.BubblePopCloudLayout;
import com.solbetor.finder.screens.games.bubblepop.components.BubblePopDownArrow;
import com.solbetor.finder.screens.games.bubblepop.components.BubblePopPlayButton;
import com.solbetor.finder.screens.games.bubblepop.components.BubblePopStar;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.StyledViewUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BubblePopGameScreen
		extends GamesBaseScreen
		implements
		SurfaceHolder.Callback,
		PopupMenu.OnMenuItemClickListener,
		com.solbetor.finder.interfaces.Callback {
	/**
	 * Reveal order over the 3x3 grid that addBubbles builds in rows of three: the top row left to
	 * right (0,1,2), the middle row right to left (5,4,3), then the bottom row left to right
	 * (6,7,8). Its last entry, 8, marks which button gets setLastBubble(true).
	 */
	private static final int[] bubbleOrder = new int[] { 0, 1, 2, 5, 4, 3, 6, 7,
			8 };
	/**
	 * Static index into bubbleOrder for the next bubble to shake. startBubbleReveal sets it to 0,
	 * and event 2 moves it forward until it reaches bubbleOrder.length.
	 */
	private static int bubbleCursor;
	/**
	 * Static, so every instance of this screen shares the one lock taken in startAnimations.
	 */
	private static Lock popLock = new ReentrantLock();
	/***
	 * Sound ID for loading and playing.
	 */
	private int chimeSoundId, popSoundId;
	/***
	 * Sound pool that handles media playback.
	 */
	private SoundPool soundPool;
	private Bitmap background;
	private SurfaceView surfaceView;
	private AppSettings settings;
	/**
	 * Round and lifecycle flags. animationsPaused starts true so that the first resumeIfPaused
	 * schedules the timer tasks. outcomeRequested and cardLoaded pair up so that whichever of
	 * onCardReady and onCardLoaded runs second shows the outcome.
	 */
	private boolean outcomeRequested = false, cardLoaded = false,
			surfaceReady = false, leaderboardNameAsked = false,
			animationsPaused = true, soundOn = true, cardWon = false,
			gameStarted = false;
	private BubblePopBubbleLayout bubbleLayout;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 6 is handled here. A cancelled result closes the screen, and any other
		// result builds the game; startGame ignores repeat calls through its gameStarted flag.
		if (requestCode == 6) {
			if (resultCode == RESULT_CANCELED) {
				finish();
			} else {
				// We have to continue the load.
				startGame();
			}
		}
	}

	/**
	 * Blocks on the shared popLock, retrying in one-second tryLock slices until it is held. An
	 * InterruptedException ends the wait and is swallowed, so the method can return without the
	 * lock.
	 */
	private void acquirePopLock() {
		try {
			while (!popLock.tryLock(1, TimeUnit.SECONDS)) {
				// Retry until the lock is held.
			}
		} catch (InterruptedException e1) {
		}
	}

	private void applyCardOutcome() {
		// sendCardRequest has already subtracted the 3-credit cost locally, so only the award is
		// added here. For example, 10 credits become 7 when the play is sent, and an award of 5
		// brings the total to 12.
		initPayload.setBaseCredits(initPayload.getBaseCredits()
				+ cardPayload.getAwardedCredits());
		// The leaderboard prompt appears at most once per screen instance, because
		// showLeaderboardPrompt sets leaderboardNameAsked.
		if (cardPayload.isAskForLeaderBoardName()
				&& !leaderboardNameAsked) {
			showLeaderboardPrompt();
		}

		if (cardPayload.getAwardedCredits() > 0) {
			launchStars();
		}
		// A prize slot above 0 means a prize was won, and this opens the prize dialog.
		if (cardPayload.getAwardedPrizeSlot() > 0) {
			showPrizeDialog();
		}

	}


	private void pauseAnimations() {
		pauseIfRunning();
	}

	private void resumeAnimations() {
		resumeIfPaused();
	}

	/**
	 * 3 credits is the cost of one play, the same amount sendCardRequest deducts.
	 */
	private boolean hasEnoughCredits() {
		return initPayload.getBaseCredits() >= 3;
	}

	public void showMoreCreditsDialog() {
		// The dialog pauses the animation timers, and its dismiss listener resumes them, so the
		// game stays frozen while it is shown.
		playButton.extend();
		pauseAnimations();
		new MaterialDialog.Builder(this)
				.content(DialogFactory
						.getMessage("bubblepopscreenmorecreditsdialog"))
				.positiveText(getAppSettings()
								.getOkString())
				.dismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						resumeAnimations();
					}
				}).show();
	}

	/**
	 * Builds the custom view for the prize dialog: the award message in 18sp centred text, with
	 * the prize's promo image below it after 10dp of top padding. The prize is looked up in
	 * initPayload from the card payload.
	 */
	private StyledLinearLayout buildPrizeView(
			GamesPopBubbleCardPayload pay) {
		StyledLinearLayout prizeLayout = new StandardLinearLayout(
				"bubblepop_prize_vert",
				brandId,
				activity);
		prizeLayout.setGravity(Gravity.CENTER);
		prizeLayout.setOrientation(LinearLayout.VERTICAL);
		prizeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		Prize prize = initPayload
				.getPrizeForACard(pay);

		TextView awardMessage = UIUtils
				.addText(prize.getAwardMessage(),
						"award_message",
						brandId,
						prizeLayout,
						activity);
		awardMessage.setGravity(Gravity.CENTER);
		awardMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		WebImageView prizeImage = new WebImageView.Builder(this, prize.getPromoImageUrl())
				.build();
		int padding = UIUtils.dpToPx(10.0);
		prizeImage.setPadding(0, padding, 0, 0);
		prizeLayout.addView(prizeImage);
		return prizeLayout;
	}

	private void handleCardError(
			BaseResponse<? extends BasePayload> response) {
		// Response code 2 shows a short toast and closes the screen after clearing the progress
		// dialog. Any other code goes to showErrorAndFinish with the server message.
		if (response.getResponseCode() != 2) {
			showErrorAndFinish(response.getMessage());
		} else {
			dismissProgressDialog();
			pauseAnimations();
			if (response.getResponseCode() == 2) {
				Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		}
	}

	private void updateLabels() {
		cloudLayout
				.setCreditsLabel(Integer.toString(initPayload
						.getBaseCredits()));
		cloudLayout
				.setPopsLeftLabel(Integer.toString(BubblePopButton.getNumberOfPopsRemaining()));
	}

	/**
	 * Creates the draw timer and a fresh draw task but does not schedule them; scheduling waits
	 * for resumeIfPaused.
	 */
	private void createTimers() {
		drawTimer = new Timer();
		drawTask = new DrawTimerTask();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Explicitly check for InitAppEvent to resume activity
		if (pendingReturn) {
			pendingReturn = false;
			exitGame();
		}
		updateArrowPosition();
		resumeAnimations();

	}

	@Override
	public void onPause() {
		pauseAnimations();
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Marks the Games slide schedule dirty each time the screen stops, before the animations
		// are paused.
		postSlideDirtyEvent(SlideScheduleDependency.Type.Games);

		pauseAnimations();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Both timers are cancelled so that their threads stop calling advanceAnimation and
		// drawFrame after the screen is gone.
		super.onDestroy();
		if (animationTimer != null) {
			animationTimer.cancel();
		}
		if (drawTimer != null) {
			drawTimer.cancel();
		}
		soundPool.release();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected boolean hasDrawer() {
		return false;
	}

	@Override
	protected String getScreenName() {
		return "Bubble Pop Game";
	}

	@Override
	protected void onNewExtras(Bundle intentExtras) {
		// Offline, the screen shows a toast and finishes. If games sign-in is required, it opens
		// the introduction and returns early, skipping enableDrawer and the GameStartedEvent.
		// Otherwise the init query is sent.
		hideToolbarView();
		if (!hasConnection()) {
			ToastFactory.showToastOnUiThread(this,
					"internet_error", getGBApplication()
							.getSettings()
							.getSettingsId());
			finish();
		} else if (GamesController.isGamesSignInRequired(this)) {
			openGamesIntroduction(30);
			finish();
			return;
		}
		else {
			requestInit();
		}
		enableDrawer();
		// Every screen that receives this event through onEvent(GameStartedEvent) and is not its
		// sender finishes, so only the newest game screen stays open.
		EventBus.getDefault().post(new GameStartedEvent(this));
	}

	@Override
	protected void onInitExtras(Bundle intentExtras) {
		super.onInitExtras(intentExtras);
		setHandler(new Handler());
		settings = getGBApplication().getSettings();
		intents = new Intents(this);
		// The background is decoded once here; drawBackground decodes it again if the bitmap is no
		// longer valid.
		background = decodeResource(getResources(), R.drawable.gm_pb_background, true);
		// scheduleId stays -1 when the extra is missing, and that value is passed on to the
		// leaderboard and to exitGame.
		if (intentExtras != null
				&& intentExtras.containsKey("game_schedule_id")) {
			scheduleId = intentExtras.getInt("game_schedule_id");
		}
		initSounds();
	}

	/***
	 * Initialize game sounds
	 */
	private void initSounds() {
		if (soundPool == null) {
			// A SoundPool with one stream, so a new pop or chime cuts off a sound that is still
			// playing. The load ids are kept for playSoundIfOn and for the bubble buttons.
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			popSoundId = soundPool.load(this, R.raw.bubble_pop_pop, 1);
			chimeSoundId = soundPool.load(this, R.raw.bubble_pop_chime, 1);
		}

		// A failure to create or prepare the music player is only logged; every later use of
		// musicPlayer checks it for null first.
		try {
			musicPlayer = MediaPlayer.create(this, R.raw.bubble_pop_music);
			musicPlayer.prepare();
		} catch (Exception e) {
			LogUtils.logErrorWithCause(getClass()
							.getSimpleName(),
					e.getMessage(),
					e);
		}

		// The saved sound preference is copied into the static sound flag of BubblePopButton, and
		// when sound is off the music player is muted through its volume.
		soundOn = preferenceManager.isBubblePopSoundOn();
		BubblePopButton.setSoundOn(soundOn);
		// Do not play the win sound at all
		if (!soundOn && musicPlayer != null) {
			musicPlayer.setVolume(0f, 0f);
		}
	}

	/**
	 * Builds the whole game view once, and only after initPayload has arrived. The order matters:
	 * addTitleLayout creates soundButton before updateSoundIcon sets its icon, addCloudLayout must
	 * come before showCredits, and addTopButtons creates playButton before
	 * createDownArrowAndPrizes reads its height.
	 */
	public void startGame() {
		if (gameStarted) {
			return;
		}
		if (initPayload == null) {
			finish();
			return;
		}
		gameStarted = true;
		clearScreenLayout();
		addGameSurface();
		addTitleLayout();
		updateSoundIcon();
		addCloudLayout();
		showCredits();
		addBubbleLayout();
		createBubbles();
		addTopButtons();
		createDownArrowAndPrizes();
		showInitialState();
	}

	private void clearScreenLayout() {
		screenLayout.removeAllViews();
	}

	private void createDownArrowAndPrizes() {
		// The arrow's vertical position is the display height minus the height of the play
		// button's background bitmap; updateArrowPosition repeats this calculation on resume.
		downArrow = new BubblePopDownArrow(
				displayMetrics.density,
				DisplayUtils.getDisplayHeight(this)
						- playButton.getThisBackground().getHeight(), this);
		createPrizeImages();
		loadPrizeImages();

	}

	private void addGameSurface() {
		addRootLayout();
		addSurfaceView();
		addTopBubblesLayout();
	}

	/**
	 * Root RelativeLayout that stacks the drawing surface under the layout holding the title,
	 * clouds, bubbles and buttons.
	 */
	private void addRootLayout() {
		rootLayout = new StyledRelativeLayout(
				"rel",
				BubblePopGameScreen.this);
		screenLayout.addView(rootLayout,
				new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
	}

	private void addSurfaceView() {
		surfaceView = new SurfaceView(
				BubblePopGameScreen.this);
		// This screen receives the surface callbacks, which switch surfaceReady and so decide
		// whether DrawTimerTask draws at all.
		surfaceView.getHolder().addCallback(
				BubblePopGameScreen.this);
		rootLayout.addView(surfaceView,
				new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
	}

	private void addTopBubblesLayout() {
		
		topBubblesLayout = new StandardLinearLayout(
				"bubblepop_topbubbles",
				brandId,
				BubblePopGameScreen.this);
		
		topBubblesLayout.setOrientation(StyledLinearLayout.VERTICAL);
		topBubblesLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		rootLayout.addView(topBubblesLayout,
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
	}

	private StyledLinearLayout topLayout,titleLayout;
	private StyledRelativeLayout rootLayout;
	private StyledLinearLayout topBubblesLayout;
	private GamesPopBubbleInitPayload initPayload;
	private GamesPopBubbleInitResponse initResponse;
	private GamesPopBubbleCardPayload cardPayload;
	private BubblePopCloudLayout cloudLayout;

	/**
	 * Called on the draw timer thread. lockCanvas returns null when the surface cannot be drawn
	 * on, and that frame is skipped. Exceptions from posting the canvas are logged and do not
	 * reach the timer thread.
	 */
	protected void drawFrame() {
		final SurfaceHolder surfaceHolder = surfaceView.getHolder();
		Canvas c = surfaceHolder.lockCanvas();
		if (c == null) {
			return;
		}
		drawScene(c);
		try {
			surfaceHolder.unlockCanvasAndPost(c);
		} catch (IllegalStateException e) {
			LogUtils.logException(getClass()
					.getSimpleName(),
					e);
		} catch (IllegalArgumentException e) {
			LogUtils.logException(getClass()
					.getSimpleName(),
					e);
		}
	}

	/**
	 * Painted back to front: background, clouds, bubbles, play button, arrow, then the flying
	 * stars on top.
	 */
	private void drawScene(Canvas c) {
		drawBackground(c);
		cloudLayout.drawClouds(c);
		bubbleLayout.drawBubbles(c);
		playButton.drawAll(c);
		drawArrow(c);
		drawStars(c);
	}

	private void drawBackground(Canvas c) {
		// Reload the background if the bitmap is no longer usable.
		if (!ImageUtils.isValidBitmap(background)) {
			background = decodeResource(getResources(), R.drawable.gm_pb_background, true);
		}
		// The whole bitmap is stretched to the full canvas, whatever the canvas size.
		Rect src = new Rect(0, 0, background.getWidth(), background.getHeight());
		Rect dest = new Rect(0, 0, c.getWidth(), c.getHeight());
		c.drawBitmap(background, src, dest, null);
	}

	private void drawArrow(Canvas c) {
		if (downArrow != null) {
			downArrow.draw(c);
		}
	}

	private void drawStars(Canvas c) {
		// The field is copied to a local first, so that setting stars to null in onPopsFinished
		// cannot change the array between the null check and the loop.
		BubblePopStar[] stars = this.stars;
		if (stars != null) {
			for (int i = 0; i < stars.length; i++) {
				stars[i].draw(c);
			}
		}
	}

	private ImageButton soundButton, overflowButton;
	private StyledButtonView prizesButton, leaderButton;

	/**
	 * The title strip is as tall as the logo bitmap's intrinsic height. Right-aligned gravity
	 * places the sound button and then the overflow button at the right end of the strip.
	 */
	private void addTitleLayout() {
		Bitmap bgShape = BitmapFactory.decodeResource(
				getResources(),
				R.drawable.gm_pb_logo);
		BitmapDrawable bkg = new BitmapDrawable(
				getResources(),
				bgShape);
		bkg.setGravity(Gravity.CENTER);
		titleLayout = UIUtils.addLinearLayoutWithParams(
				true,
				"bubblepop_title",
				brandId,
				topBubblesLayout,
				new LayoutParams(LayoutParams.MATCH_PARENT,
						bkg.getIntrinsicHeight()),
				this);
		titleLayout.setBackgroundDrawable(bkg);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		addSoundButton();

		addOverflowButton();
		
	}
	
	private void addOverflowButton()
	{
	
		
		overflowButton = new ImageButton(this);
		overflowButton.setBackgroundColor(Color.TRANSPARENT);
		overflowButton.setPadding(0, 0, (int)(10*displayMetrics.density), 0);
		overflowButton.setEnabled(true);
		overflowButton.setFocusable(true);
		overflowButton.setOnClickListener(this);
		overflowButton.setImageResource(R.drawable.gm_pb_bt_overflow);
		// This call replaces the transparent background set a few lines above with the platform's
		// selectable-item background.
		overflowButton.setBackgroundDrawable(ViewUtils.getSelectableItemBackground(this));
		LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, (int)(8*displayMetrics.density), 0);
		titleLayout.addView(overflowButton,layoutParams);
	}

	private void addSoundButton() {
		soundButton = new ImageButton(this);
		soundButton.setBackgroundColor(Color.TRANSPARENT);
		soundButton.setPadding(0, 0, (int)(6*displayMetrics.density), 0);
		soundButton.setEnabled(true);
		soundButton.setFocusable(true);
		soundButton.setOnClickListener(this);
		titleLayout.addView(soundButton,
				new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
	}

	private void addBubbleLayout() {
		bubbleLayout = new BubblePopBubbleLayout(this);
		bubbleLayout.setOrientation(StyledLinearLayout.VERTICAL);
		bubbleLayout.setGravity(Gravity.CENTER);
		topBubblesLayout.addView(bubbleLayout,
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
	}

	private void createBubbles() {
		bubbleButtons = new ArrayList<BubblePopButton>(9);
		List<BubblePopButton> rowBubbles = new ArrayList<BubblePopButton>(9);
		addBubbles(rowBubbles);
		assignBubbles(rowBubbles);
		bubbleLayout.setBubbles(bubbleButtons);
	}

	/**
	 * Creates nine buttons, starting a new centred horizontal row at indices 0, 3 and 6. Each
	 * button shares the sound pool, the pop sound id and this screen as its callback. row is
	 * always non-null when used, because index 0 creates the first row.
	 */
	private void addBubbles(List<BubblePopButton> rowBubbles) {
		StyledLinearLayout row = null;
		for (int i = 0; i < 9; i++) {
			if (i % 3 == 0) {
				row = UIUtils.addLinearLayout(
						true,
						"bubblepop_bubbles_horiz",
						brandId,
						bubbleLayout,
						this);
				row.setGravity(Gravity.CENTER);
			}
			bubbleButtons.add(new BubblePopButton(this, bubbleLayout));
			bubbleButtons.get(i).setPool(soundPool);
			bubbleButtons.get(i).setPlaySoundID(popSoundId);
			bubbleButtons.get(i).setCallback(this);
			rowBubbles.add(bubbleButtons.get(i));
			row.addView(bubbleButtons.get(i));
			if (i == bubbleOrder[bubbleOrder.length - 1]) {
				bubbleButtons.get(i).setLastBubble(true);
			}
		}
	}

	private void assignBubbles(List<BubblePopButton> rowBubbles) {
		for (int i = 0; i < BubblePopButton.BUBBLE_DRAWABLES.length; i++) {
			int randomIndex = (int) (Math.random() * rowBubbles.size());
			rowBubbles.get(i).setBubble(i);
			rowBubbles.remove(randomIndex);
		}
	}

	private BubblePopPlayButton playButton;

	/**
	 * The prizes and leaderboard columns both have weight 1 and the play button has weight 0, so
	 * the play button sits centred between two columns of equal width.
	 */
	private void addTopButtons() {
		topLayout = UIUtils.addLinearLayoutWithParams(
				true,
				"bubblepop_top_horiz",
				brandId,
				topBubblesLayout,
				new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT),
				this);
		topLayout.setGravity(Gravity.BOTTOM);
		addPrizesButton();
		createPlayButton();
	
		addLeaderButton();
	}

	private void addPrizesButton() {
	
		StyledLinearLayout prizesColumn = UIUtils.addLinearLayoutWithParams(
				false,
				"vert",
				brandId,
				topLayout,
				new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 1f),
				this);
		prizesColumn.setGravity(Gravity.CENTER);
		prizesButton = new StyledButtonView("prizes", this);
		Analytics.setViewTag(prizesButton, "Open ", "Prizes");
		prizesButton.setDefaultText("Prizes");
		prizesButton.setGravity(Gravity.CENTER);
		prizesButton.setOnClickListener(this);

		// The button height is the intrinsic height of its background drawable, so the artwork is
		// shown at its natural height.
		prizesColumn.addView(prizesButton, new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				resources.getDrawable(R.drawable.bubble_pop_prizes_button)
						.getIntrinsicHeight()));
		prizesButton.setBackgroundDrawable(resources
				.getDrawable(R.drawable.bubble_pop_prizes_button));
	}

	private void createPlayButton() {
		playButton = new BubblePopPlayButton(this);
		Analytics.setViewTag(playButton, "", "Play");
		playButton.setOnClickListener(this);
		playButton.setContentDescription("Play Now");
		topLayout.addView(playButton, new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0));
	}

	private void addLeaderButton() {
		StyledLinearLayout leaderColumn = UIUtils.addLinearLayoutWithParams(
				false,
				"vert2",
				brandId,
				topLayout,
				new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 1f),
				this);
		leaderColumn.setGravity(Gravity.CENTER);
		leaderButton = new StyledButtonView("leader", this);
		Analytics.setViewTag(leaderButton, "Open ", "Leaderboard");
		leaderButton.setDefaultText("Leaders_Unstyled");
		leaderButton.setGravity(Gravity.CENTER);
		leaderButton.setOnClickListener(this);

		leaderColumn.addView(leaderButton, new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				resources.getDrawable(R.drawable.bubble_pop_leaderboard_button)
						.getIntrinsicHeight()));
		leaderButton.setBackgroundDrawable(resources
				.getDrawable(R.drawable.bubble_pop_leaderboard_button));
	}

	private void updateSoundIcon() {
		if (soundOn) {
			showSoundOnIcon();
		} else {
			showSoundOffIcon();
		}
	}

	private void showSoundOnIcon() {
		if (soundButton != null) {
			soundButton.setImageDrawable(
					getImageCache().getResourceDrawable(R.drawable.gm_pb_bt_sound_on, this));
			soundButton.setContentDescription("Sound On");
		}
	}

	private void showSoundOffIcon() {
		if (soundButton != null) {
			soundButton.setImageDrawable(
					getImageCache().getResourceDrawable(R.drawable.gm_pb_bt_sound_off, this));
			soundButton.setContentDescription("Sound Off");
		}
	}

	private void addCloudLayout() {
		cloudLayout = new BubblePopCloudLayout(this, this);
		topBubblesLayout.addView(cloudLayout);
	}

	private void showCredits() {
		cloudLayout.setCreditsLabel("" + initPayload.getBaseCredits());
	}

	private BubblePopDownArrow downArrow;
	private SparseArray<Bitmap> prizeImages;
	private GamesPopBubbleInitQuery initQuery;
	private Timer animationTimer, drawTimer;
	private AnimationTimerTask animationTask;
	private DrawTimerTask drawTask;
	private Intents intents;
	private MediaPlayer musicPlayer;
	private List<BubblePopButton> bubbleButtons;
	private BubblePopStar[] stars;
	private int scheduleId = -1;
	private boolean pendingReturn = false;

	@Override
	protected boolean handleViewClick(View v) {
		if (v == playButton) {
			if (!hasConnection()) {
				showInternetError();
			} else {
				onPlayClicked();
			}
		} else if (v == soundButton) {
			toggleSound();
		} else if (v == leaderButton) {
			openGameInfo();
			return true;
		} else if (v == prizesButton) {
			openPrizes();
			return true;
		} else if (v == overflowButton) {
			showOverflowMenu(overflowButton);
		} else {
			return super.handleViewClick(v);
		}
		return false;
	}

	/**
	 * The timers are created and then scheduled. A title or message in the init response pauses
	 * them again and shows a dialog whose dismissal resumes them. With fewer than 3 credits the
	 * arrow is cleared and the more-credits dialog opens.
	 */
	private void showInitialState() {
		startAnimations();
		resumeAnimations();
		if (!ValidationUtils.isEmpty(initResponse.getMessageTitle())
				|| !ValidationUtils.isEmpty(initResponse.getMessage())) {
			pauseAnimations();
			showInitError(initResponse);
		}
		dismissProgressDialog();
		if (!hasEnoughCredits()) {
			downArrow = null;
			showMoreCreditsDialog();
		}
	}

	private void createPrizeImages() {
		if (initPayload != null && initPayload.getPrizes() != null) {
			prizeImages = new SparseArray<Bitmap>(initPayload.getPrizes()
					.size());
		} else {
			prizeImages = new SparseArray<Bitmap>();
		}
	}

	/**
	 * Any prize with an invalid image aborts the load, shows a toast and closes the screen. Valid
	 * images are masked and stored by their prize slot, which later lets a slot number find its
	 * bitmap.
	 */
	private void loadPrizeImages() {
		for (int i = 0; i < initPayload.getPrizes().size(); i++) {
			Prize prize = (Prize) initPayload.getPrizes().get(i);
			if (prize != null) {
				Bitmap image = prize.getPrizeImage();
				if (!ImageUtils.isValidBitmap(image)) {
					ToastFactory.showToastOnUiThread(this,
							"Error loading prizes.", Toast.LENGTH_LONG);
					finish();
					return;
				} else {
					image = maskImage(image);
					prizeImages.put(prize.getSlot(), image);
				}
			}
		}
	}

	/**
	 * Copies each pixel's colour under the alpha of the matching mask pixel, and pixels outside
	 * the mask become fully transparent. For example, mask alpha 128 over an image pixel
	 * (255,200,40,10) gives (128,200,40,10), and mask alpha 0 gives (0,0,0,0). An invalid image
	 * returns the mask itself.
	 */
	private Bitmap maskImage(Bitmap image) {
		int pix, alpha;
		Bitmap mask = decodeResource(getResources(),
				R.drawable.gm_pb_mask, false);
		if (!ImageUtils.isValidBitmap(image)) {
			return mask;
		}
		// getPixel and setPixel need a mutable bitmap that has alpha, so any other image is first
		// copied to a mutable ARGB_4444 bitmap.
		if (!image.isMutable() || !image.hasAlpha()) {
			image = image.copy(Bitmap.Config.ARGB_4444, true);
		}
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				pix = image.getPixel(x, y);
				alpha = x < mask.getWidth() && y < mask.getHeight() ? Color
						.alpha(mask.getPixel(x, y)) : 0;
				if (alpha == 0) {
					image.setPixel(x, y, Color.argb(alpha, 0, 0, 0));
				} else {
					image.setPixel(x, y, Color.argb(alpha, Color.red(pix),
							Color.green(pix), Color.blue(pix)));
				}
			}
		}
		return image;
	}

	@Override
	public void dispatchEvent(int eventId, Object... data) {
		super.dispatchEvent(eventId, data);
		switch (eventId) {
		// Event 2 shakes the next bubble in bubbleOrder towards the play button's horizontal
		// centre and top edge, then moves the cursor on. After all nine have had their turn,
		// further events of this id do nothing.
		case 2:
			if (bubbleCursor < bubbleOrder.length) {
				bubbleButtons.get(bubbleOrder[bubbleCursor]).startShake(
						playButton.getHorizCenter(), playButton.getTopDraw());
				bubbleCursor++;
			}
			break;
		// Event 3 pulls the play button back and posts the end-of-pops work to the handler.
		case 3:
			playButton.retract();
			finishPops();
			break;
		case 6:
			onPopsFinished();
			break;
		case 8:
			cloudLayout.setPopsLeftLabel(
					Integer.toString(BubblePopButton.getNumberOfPopsRemaining()));
			break;
		case 9:
			onCardReady();
			break;
		}
	}

	@Override
	public void onQueryResult(
			int eventId,
			BaseResponse<? extends BasePayload> response) {
		super.onQueryResult(eventId, response);
		switch (eventId) {
		// The response for this id is cast to the card payload. Storing it and calling
		// onCardLoaded may complete the outcome rendezvous with onCardReady.
		case 115487:
			cardPayload = (GamesPopBubbleCardPayload) response
					.getPayload();
			onCardLoaded();
			break;
		// The response for this id is cast to the init response. The game continues only when it
		// carries a payload, and then goes either to the terms screen or straight to startGame.
		case 93854239:
			initResponse = (GamesPopBubbleInitResponse) response;
			initPayload = initResponse.getPayload();
			if (initPayload != null) {
				onInitLoaded();
			}
			break;
		}
		// This result code is set after every query result, whatever its id.
		setResult(13371337);
	}

	@Override
	public void onQueryError(
			int eventId,
			BaseResponse<? extends BasePayload> payload) {
		super.onQueryError(eventId, payload);
		switch (eventId) {
		// Errors from both the card and init queries go through the same handler.
		case 115487:
		case 93854239:
			handleCardError(payload);
			break;
		}
	}

	private void openPrizes() {
		intents.startPrizesForGameType(2, 36);
	}

	private void openHelp() {
		WebViewModel webViewModel = new WebViewModel.Builder(
				initPayload.getHelpWebViewUrl())
						.setTitle(settings
								.getPopBubbleContextMenuHelpLabel())
						.setOpenExternally(false)
						.setRequest(new WebViewRequest(this))
						.build();

		new Intents(this).startWebView(webViewModel);
	}

	private void openTerms(boolean agreed) {
		intents.startAgreement(
				initPayload.getTermsAndConditionsWebViewUrl(),
				initPayload.getTermsAndConditionsVersion(),
				agreed);
	}

	private void openCoupon() {
		intents.startDealsList();
	}

	private void openLeaderboard() {
		intents.startGamesStats();
	}

	public void onEvent(GameStartedEvent gameStarted) {
		if (gameStarted.getContext() != this) {
			finish();
		}
	}

	/**
	 * Cancels any pending init query before the screen closes, so that its result does not arrive
	 * for a finished screen.
	 */
	@Override
	public void finish() {
		if (initQuery != null) {
			initQuery.cancel();
		}
		super.finish();
	}

	private boolean termsNotAccepted() {
		// Any terms status other than 2 sends the player to the agreement screen before the game
		// starts.
		return initPayload.getTermsAndConditionsStatus() != 2;
	}

	/**
	 * Takes the shared pop lock, replaces the animation timer and creates the draw timer. Nothing
	 * runs until resumeAnimations schedules the tasks, which works because animationsPaused is
	 * still true.
	 */
	public void startAnimations() {
		acquirePopLock();
		restartAnimationTimer();
		createTimers();
	}

	/**
	 * Runs on the animation timer thread every 50 ms and moves each animated element one step. The
	 * draw timer then paints the result on its own thread.
	 */
	public void advanceAnimation() {
		playButton.animateOffset();
		bubbleLayout.updateBubbles();
		cloudLayout.tick();
		updateArrow();
		updateStars();
	}

	private void updateArrow() {
		if (downArrow != null) {
			downArrow.animate();
		}
	}

	private void updateStars() {
		try {
			if (stars != null) {
				for (int i = 0; i < stars.length; i++) {
					stars[i].update();
				}
			}
		} catch (NullPointerException ade) {
			// The stars may be cleared from another thread meanwhile.
		}
	}

	private void updateArrowPosition() {
		if (downArrow != null) {
			downArrow.layout(DisplayUtils.getDisplayHeight(this)
					- playButton.getThisBackground().getHeight());
		}
	}

	/**
	 * Resets every bubble and gives it a random look before assignBubbles. It then refreshes the
	 * credit and pops-left labels and begins the staggered reveal.
	 */
	public void resetBubbles() {
		List<BubblePopButton> freshBubbles = new ArrayList<BubblePopButton>(9);
		for (int i = 0; i < bubbleButtons.size(); i++) {
			bubbleButtons.get(i).reset();
			bubbleButtons.get(i).randomizeBubble();
			freshBubbles.add(bubbleButtons.get(i));
		}
		assignBubbles(freshBubbles);
		updateLabels();
		startBubbleReveal();
	}

	/**
	 * Clears the state of the previous round so that the new card and the new outcome request pair
	 * up afresh, and shows "-" as the won amount.
	 */
	private void resetRound() {
		outcomeRequested = false;
		downArrow = null;
		cardLoaded = false;
		cardWon = false;
		cloudLayout.setWonLabel("-");
	}

	private void startBubbleReveal() {
		bubbleCursor = 0;
		dispatchEvent(2);
	}

	/**
	 * The request reports the credits held before the 3-credit cost. The cost is deducted locally
	 * right after the query starts, without waiting for its result.
	 */
	private void sendCardRequest() {
		GamesPopBubbleCardRequest getCardRequest = new GamesPopBubbleCardRequest(
				this);
		getCardRequest.setCurrentCredits(initPayload.getBaseCredits());
		getCardRequest.setPrizeSetId(initPayload.getPrizeSetId());
		new GamesPopBubbleCardQuery(this, this, getCardRequest).execute();
		initPayload.setBaseCredits(initPayload.getBaseCredits() - 3);
	}

	private void finishPops() {
		// A Thread object is only used here as a Runnable; Handler.post runs its run method on the
		// handler's looper thread, and no new thread is started. The same holds for the other
		// posts below.
		getHandler().post(new Thread() {
			@Override
			public void run() {
				markUnpoppedBubbles();
				applyCardOutcome();
			}
		});
	}

	/**
	 * Event 6 ends the round: it clears the stars, starts the clouds and shows the final credits
	 * and won amount.
	 */
	private void onPopsFinished() {
		stars = null;
		cloudLayout.start();
		updateCreditsLabels();
	}

	private void updateCreditsLabels() {
		cloudLayout
				.setCreditsLabel(Integer.toString(initPayload
						.getBaseCredits()));
		// A won amount is shown only when credits were awarded and launchStars ran for this round;
		// otherwise the label shows "-".
		if (cardPayload.getAwardedCredits() != 0 && cardWon) {
			cloudLayout
					.setWonLabel(Integer.toString(cardPayload
							.getAwardedCredits()));
		} else {
			cloudLayout.setWonLabel("-");
		}
	}

	/**
	 * Marks that the outcome is wanted. If the card is not back yet, a loading dialog is posted,
	 * but only if the card is still missing when the post actually runs.
	 */
	private void onCardReady() {
		outcomeRequested = true;
		if (cardLoaded) {
			showOutcome();
		} else {
			getHandler().post(new Thread() {
				@Override
				public void run() {
					if (!cardLoaded) {
						showProgressDialog("Loading...");
					}
				}
			});
		}
	}

	/**
	 * Hands the card and the masked prize bitmaps to every bubble, then shows the outcome if
	 * onCardReady has already asked for it.
	 */
	private void onCardLoaded() {
		cardLoaded = true;
		for (BubblePopButton bubble : bubbleButtons) {
			bubble.setCurrentCard(cardPayload);
			bubble.setPrizeBubbles(prizeImages);
		}
		if (outcomeRequested) {
			showOutcome();
		}
		// Download the prize image.
		loadPrizeImage();
	}

	private void loadPrizeImage() {
		if (cardPayload.getAwardedPrizeSlot() > 0) {
			Prize prize = initPayload.getPrizeForACard(cardPayload);
			new WebImageView.Builder(this, prize.getPromoImageUrl())
					.build();
		}
	}

	private void onInitLoaded() {
		if (termsNotAccepted()) {
			openTerms(true);
		} else {
			startGame();
		}
	}

	private void requestInit() {
		showEmptyProgress();
		GamesPopBubbleInitRequest initRequest = new GamesPopBubbleInitRequest(
				this);
		// The requested prize image width is the intrinsic width of a bundled drawable, so server
		// images arrive at the size the bubbles draw.
		initRequest
				.setPrizeImageWidth(
						getImageCache()
							.getResourceDrawable(R.drawable.a3,
							this)
								.getIntrinsicWidth());
		initQuery = new GamesPopBubbleInitQuery(this, this, initRequest);
		initQuery.execute();
	}

	private void markUnpoppedBubbles() {
		for (BubblePopButton bubble : bubbleButtons) {
			// Bubbles still in state 0 when the pops end are revealed.
			if (bubble.getState() == 0) {
				bubble.reveal();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Drawing is allowed only after the surface reports its size, and it stops again when the
		// surface is destroyed.
		surfaceReady = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

	/**
	 * Both timers must exist and the flag must match the current state. This keeps a task from
	 * being scheduled twice, which Timer rejects with IllegalStateException.
	 */
	private void pauseIfRunning() {
		if (animationTimer != null && drawTimer != null && !animationsPaused) {
			cancelAnimationTask();
			cancelDrawTask();
			animationsPaused = true;
		}
	}

	private void resumeIfPaused() {
		if (animationTimer != null && drawTimer != null && animationsPaused) {
			scheduleAnimation();
			scheduleDraw();
			animationsPaused = false;
		}
	}

	/**
	 * A cancelled TimerTask cannot be scheduled again, so a fresh task replaces it for the next
	 * resume. cancelDrawTask does the same for drawing.
	 */
	private void cancelAnimationTask() {
		if (animationTask != null) {
			animationTask.cancel();
			animationTask = new AnimationTimerTask();
		}
	}

	private void cancelDrawTask() {
		if (drawTask != null) {
			drawTask.cancel();
			drawTask = new DrawTimerTask();
		}
	}

	/**
	 * A fixed delay of 50 ms gives about 20 animation steps per second, and scheduleDraw uses the
	 * same period.
	 */
	private void scheduleAnimation() {
		if (animationTask != null) {
			animationTimer.schedule(animationTask, 0,
					50L);
		}
	}

	private void scheduleDraw() {
		if (drawTask != null) {
			drawTimer.schedule(drawTask, 0, 50L);
		}
	}

	/**
	 * Any old timer is cancelled and purged before a new timer and task replace it, so repeated
	 * starts do not leave older timers running alongside.
	 */
	private void restartAnimationTimer() {
		if (animationTimer != null) {
			animationTimer.cancel();
			animationTimer.purge();
		}
		animationTimer = new Timer();
		animationTask = new AnimationTimerTask();
	}

	private class DrawTimerTask extends TimerTask {
		@Override
		public void run() {
			if (surfaceReady) {
				drawFrame();
			}
		}
	}

	private class AnimationTimerTask extends TimerTask {

		@Override
		public void run() {
			advanceAnimation();
		}
	}

	/**
	 * With fewer than 3 credits the more-credits dialog opens. Otherwise the round is reset before
	 * the card request goes out, and the bubble reveal starts right after.
	 */
	private void onPlayClicked() {
		if (initPayload.getBaseCredits() < 3) {
			showMoreCreditsDialog();
		} else {
			playChime();
			resetRound();
			playButton.extend();
			sendCardRequest();
			resetBubbles();
		}
	}

	/**
	 * The new sound state is saved to preferences and copied into the static flag of
	 * BubblePopButton; the music is muted or restored through its volume, not stopped.
	 */
	private void toggleSound() {
		soundOn = !soundOn;
		BubblePopButton.setSoundOn(soundOn);
		preferenceManager.setBubblePopSoundOn(soundOn);
		updateSoundIcon();
		if (musicPlayer != null) {
			if (soundOn) {
				musicPlayer.setVolume(1f, 1f);
			} else {
				musicPlayer.setVolume(0f, 0f);
			}
		}
	}

	private void openGameInfo() {
		intents.startLeaderboard(scheduleId);
	}

	private void showLeaderboardPrompt() {
		leaderboardNameAsked = true;
		pauseAnimations();
		new MaterialDialog.Builder(this)
				.title(getAppSettings()
								.getVegasBubblePopPostLeaderboardTitle())
				.content(DialogFactory
						.getMessage("bubblepopscreenleaderboarddialog"))
				.positiveText(getAppSettings()
								.getOkString())
				.negativeText(getAppSettings()
						.getCancelString())
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						resumeAnimations();
						if (!hasConnection()) {
							showInternetError();
						} else {
							openLeaderboard();
						}
					}
				})
				.dismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						resumeAnimations();
					}
				}).show();
	}

	/**
	 * Sends up to three stars from credit-winning bubbles to the centre of the win cloud. The
	 * cloud's Y position comes from settings in dp, multiplied by the screen density, plus half
	 * the cloud's height.
	 */
	private void launchStars() {
		cardWon = true;
		int i = 0;
		float destX = (float) (BubblePopCloudLayout.getWinCloudX()
				+ cloudLayout.getCloud().getWidth() / 2.0), destY = (float) (getGBApplication()
						.getSettings()
						.getCloudPosition()
						.getY()
						* displayMetrics.density
						+ cloudLayout.getCloud().getHeight() / 2.0), startX,
				startY;
		BubblePopStar[] newStars = new BubblePopStar[3];
		if (soundOn) {
			playWinSound();
		}
		// i persists across stars, so each star starts from a different credit-winning bubble. For
		// example, wins at indices 2, 5 and 7 start the three stars from those bubbles in that
		// order.
		for (int j = 0; j < newStars.length; j++) {
			while (i < bubbleButtons.size()) {
				if (bubbleButtons.get(i).isCreditsWin()) {
					startX = (float) (bubbleButtons.get(i).getXPos()
							+ bubbleButtons.get(i)
									.getBackgroundBitmap()
									.getWidth() / 2.0);
					startY = (float) (bubbleButtons.get(i).getYPos()
							+ bubbleButtons.get(i)
									.getBackgroundBitmap()
									.getHeight() / 2.0);
					// Only the first star gets the bubble bitmap and this screen's callbacks.
					if (j == 0) {
						newStars[j] = new BubblePopStar(startX, startY, destX,
								destY, bubbleButtons.get(i)
										.getBackgroundBitmap(), this, this);
					} else {
						newStars[j] = new BubblePopStar(startX, startY, destX,
								destY);
					}
					i++;
					break;
				} else {
					i++;
				}
			}
		}
		stars = newStars;
	}

	/**
	 * The music player created in initSounds is started as the win sound.
	 */
	private void playWinSound() {
		if (musicPlayer != null) {
			musicPlayer.start();
		}
	}

	private void playChime() {
		playSoundIfOn(chimeSoundId);
	}

	private void playSoundIfOn(int soundId) {
		if (soundOn) {
			soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
		}
	}

	/**
	 * Two menu entries: id 1 opens Help and id 2 opens the Terms; onMenuItemClick matches on these
	 * ids.
	 */
	private void showOverflowMenu(View anchor) {
		PopupMenu navigationMenu = new PopupMenu(this, anchor);
		navigationMenu.getMenu().add(
				0, 1, 0, getGBApplication().getSettings().getPopBubbleContextMenuHelpLabel());
		navigationMenu.getMenu().add(
				0, 2, 1, getGBApplication().getSettings().getPopBubbleContextMenuTermsLabel());
		navigationMenu.setOnMenuItemClickListener(this);
		navigationMenu.show();

	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case 1: {
				openHelp();
				break;
			}
			case 2: {
				openTerms(false);
				break;
			}
		}
		// Returns false for both entries, after the chosen screen has been opened.
		return false;
	}

	/**
	 * Plays the win music, pauses the game and shows the prize. "See coupon" opens the deals list,
	 * and any dismissal resumes the animations. The promotion list slide is then marked dirty.
	 */
	private void showPrizeDialog() {
		GamesPopBubbleCardPayload prizePay = cardPayload;

		if (soundOn) {
			playWinSound();
		}

		pauseAnimations();

		Prize prize = initPayload.getPrizeForACard(prizePay);

		new MaterialDialog.Builder(this)
				.title(prize.getAwardMessageTitle())
				.positiveText(StyledViewUtils.getStyledLabelText("BubblePop.Dialog.Label.KeepPlaying"))
				.negativeText(StyledViewUtils.getStyledLabelText("BubblePop.Dialog.Label.SeeCoupon"))
				.customView(buildPrizeView(prizePay), true)
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						openCoupon();
					}
				})
				.dismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						resumeAnimations();
					}
				}).show();

		postSlideDirtyEvent(SlideScheduleDependency.Type.PromotionList);
	}

	private void showInitError(
			BaseResponse<? extends BasePayload> response) {
		DialogFactory
				.createTitleMessageDialog(response.getMessageTitle(),
						response.getMessage(),
						this)
					.setOnDismissListener(
							new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									resumeAnimations();
								}
							});
	}

	/**
	 * Outcomes 1 and 2 arm the bubbles for popping. Any other outcome shows the server's message,
	 * and dismissing it restarts the screen through exitGame.
	 */
	private void showOutcome() {
		switch (cardPayload.getPlayOutcome()) {
			case 1:
			case 2: {
				setBubblesReady();
				break;
			}
			default:
				showPlayOutcome();
		}
	}

	private void setBubblesReady() {
		for (BubblePopButton bubble : bubbleButtons) {
			bubble.setReady(true);
		}
	}

	private void showPlayOutcome() {
		getHandler().post(new Thread() {
			@Override
			public void run() {
				pauseAnimations();
				new MaterialDialog.Builder(BubblePopGameScreen.this)
						.title(cardPayload.getPlayOutcomeMessageTitle())
						.content(cardPayload.getPlayOutcomeMessage())
						.positiveText(getAppSettings()
										.getOkString())
						.dismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								exitGame();
							}
						}).show();
			}
		});
	}

	/**
	 * Finishes this instance and opens a new bubble pop screen with the same schedule id, which
	 * gives a fresh start.
	 */
	private void exitGame() {
		finish();
		new Intents(this).startBubblePop(scheduleId);
	}
	public void onEvent(InitAppEvent init) {
		// Handled in onResume.
		pendingReturn = true;
	}

	@Override
	public String getStyleId() {
		return "BubblePop";
	}

}
