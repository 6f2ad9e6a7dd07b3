/*
 * Builds one header card of the games carousel: a card frame holding a fixed-size web image, with
 * a banner showing the game title in the game's colour. The argument bundle supplies the game and
 * its pager position. onCreateView creates the root and onActivityCreated fills it, so the add
 * methods can rely on rootLayout. setOffset shrinks and fades the card as it moves off centre,
 * down to floors taken from app settings. A loaded image becomes a background layer of the card,
 * and the image view is hidden. Tapping an off-centre card scrolls the pager to it; tapping the
 * centred card opens the game.
 */
package com.solbetor.finder.fragments.games;

import BradeVik.StyledFrameLayout;
import BradeVik.StyledOffsetPager;
import BradeVik.ViewStyler;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.games.GameEntry;
import com.solbetor.finder.interfaces.WebViewImageCallback;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.LayeredUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.StringUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ViewUtils;

public class CarouselHeaderFragment extends CarouselFragment implements OnClickListener, WebViewImageCallback{
    private StandardLinearLayout rootLayout;
    private StandardActivity standardActivity;

    private StyledFrameLayout cardLayout;
    private WebImageView carouselImage;

    private StyledOffsetPager pager;
    private int gamePosition;

    /**
     * Base size before the constructor multiplies it by density; int compound assignment
     * truncates, so at density 1.5, 200 becomes 300 and 125 becomes 187.
     */
    private int imageWidth = 200;
    private int imageHeight = 125;

    private GameEntry game;

    /**
     * Lower bounds for scale and alpha in setOffset; the constructor replaces them with values
     * from the app settings.
     */
    private float scaleFloor = 1;
    private float alphaFloor = 1;

    public CarouselHeaderFragment(){
        imageWidth*=UIUtils.getDensity(getActivity());
        imageHeight*=UIUtils.getDensity(getActivity());
        AppSettings settings = GBApplication.getInstance().getSettings();
        scaleFloor = settings.getGameMainMinimumImageScale();
        alphaFloor = settings.getGameMainMinimumAlpha();
        // Keeps this instance across configuration changes, so game and gamePosition survive.
        setRetainInstance(true);
    }

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
        // Compared with the pager's current item in onClick.
        gamePosition = args.getInt("GamePosition");
        game = (GameEntry)args.getSerializable("GameEntry");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        int padding = UIUtils.dpToPx(4);
        // Assumes the container is the offset pager; any other ViewGroup type throws
        // ClassCastException here.
        pager = (StyledOffsetPager)container;
        rootLayout = new StandardLinearLayout(getActivity());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setOnClickListener(this);
        rootLayout.setPadding(0, padding, 0, padding);
        rootLayout.setLayoutListener(pager);
        if(pager!=null) {
            // Limits wrapped height to the scaled image height plus the 4 dp padding above and
            // below that rootLayout gets.
            pager.setMaximumWrappedHeight(imageHeight+(padding*2));
        }
        // Starts as fully off centre, so the card shows at the scale and alpha floors until
        // setOffset is called again.
        setOffset(1f);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: addBanner needs standardActivity, and both the image and the banner are
        // added into cardLayout.
        initActivity();
        addCardLayout();
        addCarouselImage();
        addBanner();
    }

    private void addCardLayout() {
        cardLayout = new StyledFrameLayout(getActivity());
        cardLayout.setStyleId(".CardLayout");
        // Width fills the parent, and the height is fixed to the scaled image height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
        rootLayout.addView(cardLayout, layoutParams);
    }

    private void addCarouselImage() {
        // Uses the same scaled size, stretched with FIT_XY; this fragment is the callback, so
        // onImageLoaded or onImageError receives the result.
        carouselImage = new WebImageView.Builder(getActivity(), game.getCarouselImageUrl())
                .setCacheSuffix(game.getImageCacheKey())
                .setImageWidth(imageWidth)
                .setImageHeight(imageHeight)
                .setCallback(this)
                .setForceScaledDimensions(true)
                .setShouldAdjustViewBounds(false)
                .setScaleType(ImageView.ScaleType.FIT_XY)
                .build();
        // Not clickable, so taps are left to rootLayout's listener.
        carouselImage.setClickable(false);
        carouselImage.setFocusable(false);
        cardLayout.addView(carouselImage);
    }

    private void addBanner() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the banner to the bottom of the card frame, over the image.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        StandardLinearLayout banner = UIUtils.addLinearLayoutWithParams(
                true,
                ".Banner",
                ViewGroup.LayoutParams.MATCH_PARENT,
                cardLayout,
                layoutParams,
                standardActivity
        );
        banner.setGravity(Gravity.CENTER);
        StandardTextView title = UIUtils.addSpannedText(
                buildTitle(),
                ".GameTitle",
                ViewGroup.LayoutParams.MATCH_PARENT,
                banner,
                standardActivity
        );
        // Keeps the title no wider than the card image.
        title.setMaxWidth(imageWidth);
        ViewStyler.applyStyle(title);
    }

    private SpannableString buildTitle() {
        return StringUtils.createColoredText(game.getName(), game.getHighlightColor());
    }

    private void initActivity() {
        standardActivity = getStandardActivity();
    }

    @Override
    public void setOffset(float offset) {
        // Uses the absolute offset, so pages on either side shrink equally; with a floor of 0.8,
        // offset 0.1 gives 0.9 and offset -0.5 gives 0.8.
        float scale = Math.max(scaleFloor, 1f-Math.abs(offset));
        float alpha = Math.max(alphaFloor, 1f-Math.abs(offset));
        rootLayout.setScaleX(scale);
        rootLayout.setScaleY(scale);
        rootLayout.setAlpha(alpha);
    }

    @Override
    public void onClick(View v) {
        if(v==rootLayout){
            // The first tap on a side card only centres it; a second tap, once it is current,
            // opens the game.
            if(pager.getCurrentItem()!=gamePosition){
                pager.setCurrentItem(gamePosition, true);
            } else {
                openGame(game);
            }
        }
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap, boolean isCached) {
        // The load can finish after the fragment is detached; returning early avoids calling
        // getResources on it.
        if(!isAdded()){
            return;
        }

        // Ignores a bitmap whose url is not the current game's carousel image url.
        if (ImageUtils.isValidBitmap(bitmap) && (game.getCarouselImageUrl().equals(url))) {
            ViewUtils.hide(carouselImage);
            Drawable imageDrawable = new BitmapDrawable(getResources(), bitmap);
            // Layers the image on top of whatever the card background holds at the time, so each
            // successful load adds another layer.
            cardLayout.setBackground(LayeredUtils.layer(cardLayout.getBackground(), imageDrawable));
            standardActivity.getImageCache().saveBitmap(bitmap, url, false, standardActivity, false);
        }
    }

    @Override
    public void onImageError(String url) {
        // After a failure the card shows only its styled background and the banner.
        ViewUtils.hide(carouselImage);
        LogUtils.logError("URL Failed to load in header fragment image!", url);
    }

    /**
     * Only replaces the entry; the views change once refresh runs.
     */
    public void setGame(GameEntry gameEntry){
        this.game = gameEntry;
    }

    public void refresh() {
        if(!isAdded()){return;}
        // Clears the card's children and rebuilds the image and banner for the current game; the
        // card background is left as it is.
        cardLayout.removeAllViews();
        addCarouselImage();
        addBanner();
    }

    @Override
    public boolean handleItemClick(View v) {
        return false;
    }

    @Override
    public String getScreenName() {
        return "Games Home";
    }
}
