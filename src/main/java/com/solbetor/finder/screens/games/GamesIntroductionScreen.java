/*
 * Shows a games introduction screen with a logo, a title, a subtitle, an optional featured image
 * and a sign-in button, and hands sign-in to a GamesAuthenticationController. onInitExtras reads
 * the settings and the forwarding section from the extras and builds the controller. onNewExtras
 * sizes and builds the views. Clicks on the button or the image start authentication, and results
 * from launched activities are passed back to the controller. The controller reports back through
 * the listener callbacks: success closes the screen, and an error is shown as a long toast.
 */
package com.solbetor.finder.screens.games;

import BradeVik.StyledImageView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.controllers.commands.AppSectionController;
import com.solbetor.finder.controllers.games.GamesAuthenticationController;
import com.solbetor.finder.interfaces.GamesAuthenticationListener;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.UIUtils;

public class GamesIntroductionScreen extends StandardActivity implements GamesAuthenticationListener
{
    /**
     * Upper bound in pixels for the logo and featured image heights, set to a quarter of the
     * screen height in onNewExtras before either image is added.
     */
    private int maxImageHeight;

    /**
     * Section handed to the authentication controller; it stays 51 unless the extras carry the
     * "fowarding_app_section" key.
     */
    private int forwardingAppSection = 51;

    private GamesAuthenticationController authController;

    private StandardLinearLayout mainLayout;
    private StandardLinearLayout featuredSection;

    private StandardButton signInButton;

    private StyledImageView featuredImage;

    private AppSettings appSettings;

    @Override
    protected void onInitExtras(Bundle extras)
    {
        appSectionController = new AppSectionController(this);

        appSettings = getGBApplication().getSettings();

        // Get the next app section that the user wants to forward to (if present).
        if (extras != null && extras.containsKey("fowarding_app_section"))
        {
            forwardingAppSection = extras.getInt("fowarding_app_section");
        }

        // Create the authentication controller.
        authController = new GamesAuthenticationController(forwardingAppSection, this, this);
    }

    @Override
    protected void onNewExtras(Bundle extras)
    {
        // Computed first because addLogo and addFeaturedImage read it; e.g. a 1920-pixel-high
        // screen gives 480, so neither image grows taller than 480 pixels.
        maxImageHeight = DisplayUtils.getScreenHeight(this) / 4;

        // Everything else is added beneath this layout, logo first and then the featured section.
        mainLayout = UIUtils.addLinearLayoutWithGravity(false, ".MainLayout", -1, scrollView, 1, this);

        addLogo();
        addFeaturedSection();
    }

    /**
     * Adds the logo to the top of the screen.
     */
    private void addLogo()
    {
        ImageView logo = new ImageView(this);

        logo.setImageDrawable(getResources().getDrawable(R.drawable.logo_xl));
        logo.setMaxHeight(maxImageHeight);
        // Adjusting view bounds lets setMaxHeight take effect while keeping the drawable's aspect
        // ratio.
        logo.setAdjustViewBounds(true);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);

        mainLayout.addView(logo);
    }

    /**
     * Adds the featured section with its title, subtitle, image and sign-in button.
     */
    private void addFeaturedSection()
    {
        // Children are appended in call order, so the title, subtitle, image and button appear in
        // that order.
        featuredSection = UIUtils.addLinearLayoutWithGravity(false, ".FeaturedSection", -1, mainLayout, 1, this);

        addTitle();
        addSubtitle();
        addFeaturedImage();
        addSignInButton();
    }

    /**
     * Adds the title to the featured section.
     */
    private void addTitle()
    {
        StandardTextView title = new StandardTextView(".Title", -1, this);
        title.setIsTextAlignmentEnabled(true);

        ViewGroup.LayoutParams titleParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        featuredSection.addView(title, titleParams);
    }

    /**
     * Adds the subtitle to the featured section.
     */
    private void addSubtitle()
    {
        StandardTextView subtitle = new StandardTextView(".Subtitle", -1, this);
        subtitle.setIsTextAlignmentEnabled(true);

        ViewGroup.LayoutParams subtitleParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        featuredSection.addView(subtitle, subtitleParams);
    }

    /**
     * Adds the featured image to the featured section.
     */
    private void addFeaturedImage()
    {
        final int imageResource = getFeaturedImageResource();
        // A type other than 1 or 2 yields -1, so no image is added and featuredImage stays null;
        // the click check in handleViewClick then matches only the button.
        if (imageResource != -1)
        {
            final int[] imageResources = new int[] {imageResource};
            featuredImage = UIUtils.addStyledImage(featuredSection, ".FeaturedImage", imageResources, -1, brandId, this);
            featuredImage.setMaxHeight(maxImageHeight);
            featuredImage.setAdjustViewBounds(true);
            featuredImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The image shares the activity's click handler, so tapping it starts authentication
            // just like the button.
            featuredImage.setOnClickListener(this);
        }
    }

    /**
     * Adds the sign-in button to the featured section.
     */
    private void addSignInButton()
    {
        signInButton = new StandardButton(".SignInButton", this);
        signInButton.setOnClickListener(this);

        ViewGroup.LayoutParams buttonLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        featuredSection.addView(signInButton, buttonLayoutParams);
    }

    /**
     * Finds the resource id of the featured image, based on the featured image type from the AppSettings.
     */
    private int getFeaturedImageResource()
    {
        // Maps the configured type to a drawable: 1 gives the credits image, 2 the high-score
        // image, and anything else -1, the no-image marker checked by addFeaturedImage.
        switch (appSettings.getGamesFeaturedImageType())
        {
            case 1:
                return R.drawable.games_homescreen_credits;

            case 2:
                return R.drawable.games_homescreen_highscore;

            default:
                // None.
                return -1;
        }
    }

    @Override
    protected boolean handleViewClick(View view)
    {
        // Clicking the button should make an authentication attempt.
        if (view == signInButton || view == featuredImage)
        {
            authController.authenticate();
        }

        // Falls through to the base handler even after authenticating, so the base class still
        // sees every click.
        return super.handleViewClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded with only its result code, whatever its request code; the
        // controller decides what it means.
        authController.onActionRequested(resultCode);
    }

    @Override
    public void onAuthenticationSuccess()
    {
        finish();
    }

    @Override
    public void onAuthenticationError(String error)
    {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    // Abstract Method Definitions
    @Override
    public int getMenuResourceId()
    {
        return R.menu.gamecontacts;
    }

    @Override
    public String getStyleId()
    {
        return "GamesIntroductionScreen";
    }

    @Override
    public int getAppSectionId()
    {
        return 4;
    }

    @Override
    protected String getScreenName() {
        return "Games Introduction";
    }
}
