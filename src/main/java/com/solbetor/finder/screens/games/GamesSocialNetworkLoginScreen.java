/*
 * Lets the user choose how to sign in to games. There is one row per supported social network from
 * the init payload, plus a row for playing without a login, and each row has a checkbox that is
 * shown and ticked only for the currently stored choice. Tapping an unticked row does one of three
 * things: it stores the no-login choice after a confirmation dialog, stores an already signed-in
 * network, or opens that network's grant page, whose result comes back through onActivityResult.
 * Unticking a ticked row or pressing the sign-out button opens a sign-out dialog that resets the
 * game. Paths that store a choice set result 1337, sign-out sets 1338 and back sets 1777, and
 * selectedMedia carries the chosen network across these steps and across state saving.
 */
package com.solbetor.finder.screens.games;

import BradeVik.StyledCheckBox;
import BradeVik.StyledLinearLayout;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EZMartFinder.finder.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.controllers.games.GamesController;
import com.solbetor.finder.entities.unsorted.SocialMedia;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.webviews.WebViewActivity;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.UIUtils;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

public class GamesSocialNetworkLoginScreen extends StandardActivity implements CompoundButton.OnCheckedChangeListener {
    private StyledLinearLayout contentLayout;
    /**
     * Row for playing without a social login; it is compared by reference in the click and
     * checkbox handling.
     */
    private LinearLayout noLoginRow;

    /**
     * Shared one-pixel-high, full-width layout params reused by every separator.
     */
    private LinearLayout.LayoutParams separatorParams;

    /**
     * Network being signed in to. It is set when a social row is tapped, cleared on the no-login
     * path, and read after the grant page returns, which is why it is saved and restored with the
     * instance state.
     */
    private SocialMedia selectedMedia;

    /**
     * Every social row built so far, used to tell a tapped row, or a checkbox's row, apart from
     * other views.
     */
    private List<LinearLayout> socialRows;
    /**
     * Null unless a game was stored when the screen was built, since the button is only added
     * then.
     */
    private StandardButton signOutButton;

    @Override
    protected void onInitExtras(Bundle extras) {
        separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

        socialRows = new ArrayList<>();
    }

    @Override
    protected void onNewExtras(Bundle extras) {

        hideToolbarView();
        // The order of these calls is the order of the views on screen.
        addContentLayout();
        addInstructions();
        addPickNetworkTitle();
        addSocialNetworkList();
        addSignOutButton();
        enableDrawer();
    }

    private void addContentLayout() {
        // Clearing the scroll view first lets onNewExtras run again, as the sign-out dialog does
        // on tablets, without stacking a second copy of the content.
        scrollView.removeAllViews();
        contentLayout = UIUtils.addLinearLayout(false, "topLayout", brandId, scrollView, this);
        contentLayout.setBackgroundResource(R.drawable.game_bg);
        contentLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Density converts dp to pixels, e.g. 10 dp at density 2.0 gives 20 pixels; the cast
        // truncates any fraction.
        final int padding = (int) (10 * displayMetrics.density);
        final int topPad = (int) (20 * displayMetrics.density);
        final int btmPad = (int) (5 * displayMetrics.density);
        contentLayout.setPadding(padding, topPad, padding, btmPad);
    }

    private void addInstructions() {

        TextView vegasInstructions = UIUtils.addText("To play games, please sign in using one of the following popular services._Unstyled", "vegasEffectSocialNetworksInstructions", brandId, contentLayout, this);
        vegasInstructions.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
        final int leftPad = (int) (10 * displayMetrics.density);
        vegasInstructions.setPadding(leftPad, 0, 0, 0);
    }

    private void addPickNetworkTitle() {
        // PICK A SOCIAL NETWORK
        TextView spinnerTitle = UIUtils.addText("Pick a Social Network_Unstyled", "vegasEffectSocialNetworksSpinnerTitle", brandId, contentLayout, this);
        spinnerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
        final int leftPad = (int) (10 * displayMetrics.density);
        final int topPad = (int) (20 * displayMetrics.density);
        spinnerTitle.setPadding(leftPad, topPad, 0, 0);
    }

    private void addSocialNetworkList() {
        LinearLayout socialNetworkBackgroundLayout = addSocialNetworkBackground();

        // Social rows are added before the no-login row, so the no-login row is last in the list.
        addSocialRows(socialNetworkBackgroundLayout);

        addNoLoginRow(socialNetworkBackgroundLayout);
    }

    private LinearLayout addSocialNetworkBackground() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int lMargin = (int) (10 * displayMetrics.density);
        int rMargin = (int) (10 * displayMetrics.density);
        params.setMargins(lMargin, 0, rMargin, 0);
        LinearLayout socialNetworkBackgroundLayout = UIUtils.addLinearLayoutWithParams(false, "SocialNetworkLayout", -1, contentLayout, params, this);
        socialNetworkBackgroundLayout.setBackgroundColor(Color.WHITE);
        return socialNetworkBackgroundLayout;
    }

    private void addNoLoginRow(LinearLayout socialNetworkBackgroundLayout) {

        noLoginRow = UIUtils.addLinearLayout(true, "horiz", -1, socialNetworkBackgroundLayout, this);
        final int padding = (int) (5 * displayMetrics.density);
        noLoginRow.setPadding(padding, padding, padding, padding);
        noLoginRow.setOnClickListener(this);
        noLoginRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView noLoginName = UIUtils.addUnstyledText("nologName", -1, noLoginRow, this);
        noLoginName.setTextSize(18);
        noLoginName.setTypeface(Typeface.DEFAULT_BOLD);

        // The row itself becomes the checkbox tag, and media is null, which addRowCheckbox treats
        // as the no-login case.
        addRowCheckbox(noLoginRow, null, noLoginRow);
    }

    private void addSocialRows(LinearLayout socialNetworkBackgroundLayout) {
        // Without an init payload or a social media list, only the no-login row is shown.
        if (!hasInitPayload())
            return;

        // If there are no media sources, just exit.
        if (getGBApplication().getGlobalVars().initResponse.getPayload().getSocialMedia() == null)
            return;

        // Add a login row for each of the supported social media sources.
        for (SocialMedia media : getGBApplication().getGlobalVars().initResponse.getPayload().getSocialMedia()) {
            // Null entries are skipped rather than failing the whole list.
            if (media == null)
                continue;

            if (isMediaSupported(media)) {
                addSocialRow(socialNetworkBackgroundLayout, media);
            }
        }
    }

    private void addSocialRow(LinearLayout socialNetworkBackgroundLayout, SocialMedia media) {

        LinearLayout row = UIUtils.addLinearLayoutWithGravity(true, "horiz", -1, socialNetworkBackgroundLayout, Gravity.CENTER_VERTICAL, this);
        row.setPadding(0, (int) (5 * displayMetrics.density), 0, (int) (5 * displayMetrics.density));
        row.setOnClickListener(this);

        // Recorded first so handleViewClick and onCheckedChanged can recognise this row.
        socialRows.add(row);
        addSocialIcon(row, media);
        addSocialLabel(row, media);

        addRowCheckbox(row, media, row);


        // Each social row is followed by a separator, so the last one sits between the social rows
        // and the no-login row.
        addSeparator(socialNetworkBackgroundLayout);
    }

    private void addSocialIcon(LinearLayout row, SocialMedia media) {
        ImageView icon = new ImageView(this);
        // The media id indexes this drawable array directly.
        icon.setImageResource(AppSettings.checkinEnabledIds[media.getId()]);
        icon.setPadding((int) (5 * displayMetrics.density), 0, (int) (5 * displayMetrics.density), 0);
        row.addView(icon);
    }

    private void addSocialLabel(LinearLayout row, SocialMedia media) {
        StandardLinearLayout socialDetailsLayout = UIUtils.addLinearLayout(false, "vert", -1, row, this);
        StandardTextView socialName = UIUtils.addText(media.getName(), "socialName", -1, socialDetailsLayout, this);
        socialName.setTypeface(Typeface.DEFAULT_BOLD);
        socialName.setTextSize(18);
        // The status line follows the login flag, which later decides whether tapping the row
        // stores the network or opens its grant page.
        if (!media.isLoggedIn()) {
            UIUtils.addText("(Sign In Required)_Unstyled", "socialStatus", -1, socialDetailsLayout, this);
        } else {
            UIUtils.addText("(Signed In)_Unstyled", "socialStatussignedin", -1, socialDetailsLayout, this);
        }
    }

    private void addRowCheckbox(LinearLayout row, SocialMedia media, Object rowTag) {
        // Stored network id; 100 marks the no-login choice, as saved by the sign-in dialog.
        long gameId = GamesController.getGameSocialNetworkId(this);
        // A row is ticked only when it matches the stored id: the no-login row when the id is 100,
        // and a social row when the id equals its media id. E.g. a stored id of 3 ticks the
        // network with id 3 and leaves the no-login row unticked.
        if (media == null && gameId != 100L) {
            addCheckbox(row, false, rowTag, null);
        } else if (media != null && gameId != media.getId()) {
            addCheckbox(row, false, rowTag, media);
        } else {
            addCheckbox(row, true, rowTag, media);
        }
    }

    @Override
    public boolean openSidebarFrom(View v) {
        return super.openSidebarFrom(v);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void addCheckbox(LinearLayout row, boolean checked, Object rowTag, SocialMedia media) {
        // Weight 1 with right gravity lets this layout take the row's remaining width and push the
        // checkbox to its right edge.
        LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        StandardLinearLayout buttonLayout = UIUtils.createLinearLayout(true, ".CheckmarkLayout", brandId, row, checkboxParams, Gravity.RIGHT, this);
        buttonLayout.setPadding((int) (5 * displayMetrics.density), 0, (int) (5 * displayMetrics.density), 0);

        CheckBox checkBox = new StyledCheckBox(this, "CheckBox");
        checkBox.setChecked(checked);
        // The holder keeps the ticked state from build time and is not updated when the checkbox
        // later changes, so handleRowClick acts on the state the row was built with.
        row.setTag(new ViewHolder(media, checked, checkBox));
        if (!checked) {
            // Unticked boxes are invisible but still take space, which keeps the rows aligned.
            checkBox.setVisibility(View.INVISIBLE);
        }


        // The tag links the checkbox back to its row for onCheckedChanged.
        checkBox.setTag(rowTag);


        // The listener is attached after setChecked, so the initial state does not fire
        // onCheckedChanged.
        checkBox.setOnCheckedChangeListener(this);
        buttonLayout.addView(checkBox);

    }

    private void addSignOutButton() {
        // Sign-out is offered only when a game is already stored.
        if (GamesController.hasStoredGame(this)) {
            signOutButton = new StandardButton("signOutButton", this);
            signOutButton.setDefaultText("Sign Out of Games_Unstyled");
            signOutButton.setOnClickListener(this);
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.setMargins(0,(int) (20 * displayMetrics.density), 0, 0);
            contentLayout.addView(signOutButton, buttonLayoutParams);
        }
    }

    private void addSeparator(LinearLayout socialNetworkBackgroundLayout) {
        View separator = new View(this);
        separator.setLayoutParams(separatorParams);
        separator.setBackgroundColor(resources.getColor(R.color.separator_color));
        socialNetworkBackgroundLayout.addView(separator);
    }

    @Override
    protected boolean handleViewClick(View view) {
        // Each handled branch returns true; any other view falls through to the base class.
        if (view == signOutButton) {
            showSignOutDialog(Optional.<CheckBox>absent());
            return true;
        } else if (view == noLoginRow) {
            return handleRowClick(noLoginRow);
        } else if (socialRows.contains(view)) {
            return handleRowClick(view);
        }


        return super.handleViewClick(view);
    }

    private boolean handleCheckboxSelection(CheckBox checkbox) {
        // Checked before any dialog opens, so without a connection only the internet error is
        // shown.
        if (!hasConnection()) {
            showInternetError();
            return false;
        }
        // The no-login path uses no network, so any earlier selection is dropped.
        selectedMedia = null;
        showSignInDialog(checkbox);
        return true;
    }

    /**
     * Precondition: selectedMedia is set, as handleRowClick does just before calling this.
     */
    private boolean signInWithSelectedNetwork() {
        if (!hasConnection()) {
            showInternetError();
            return false;
        }

        // A network not yet signed in goes to its grant page and the screen stays open; a
        // signed-in network is stored at once, after the game is reset.
        if (!selectedMedia.isLoggedIn()) {
            openGrantPage();
        } else {
            // Proceed on to the next screen.
            resetGame();
            GamesController.saveGameSocialNetworkId(this, selectedMedia.getId());
            setResult(1337);
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back sets 1777, which differs from the 1337 and 1338 used when a choice is stored or the
        // user signs out.
        setResult(1777);
        super.onBackPressed();
    }

    private void showSignInDialog(final CheckBox checkBox) {
        new MaterialDialog.Builder(this)
                .title(getAppSettings().getVegasSocialNoLoginTitle())
                .content(getAppSettings().getVegasSocialNoLoginMessage())
                .positiveText(getAppSettings().getYes())
                .negativeText(getAppSettings().getNo())
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Ticking the box here fires onCheckedChanged with true, which opens no
                        // dialog.
                        checkBox.setChecked(true);
                        // Proceed on to the next screen.
                        try {
                            // If either save throws, setResult and finish are skipped and the
                            // screen stays open.
                            GamesController.saveGameSocialNetworkId(activity, 100);
                            GamesController.saveGameState(activity, "-1", getGBApplication().getSettings().getGameLoginType());
                            setResult(1337);
                            postGamesSlidesDirty();
                            finish();
                        } catch (Exception e) {
                            // Failures here are ignored.
                        }
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs however the dialog closes, including after a positive choice.
                        enableButtons();
                    }
                })
                .show();
    }

    /**
     * optionalCheckBox is absent when this is opened from the sign-out button, and holds the
     * just-unticked checkbox when opened from onCheckedChanged.
     */
    private void showSignOutDialog(final Optional<CheckBox> optionalCheckBox) {
        new MaterialDialog.Builder(this)
                .content(DialogFactory.getMessage("SocialNetworkSignOutDialog"))
                .positiveText(getAppSettings().getYes())
                .negativeText(getAppSettings().getNo())
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Confirming resets the stored game, refreshes the games slides, reports
                        // 1338 and closes the screen.
                        resetGame();
                        setResult(1338);
                        finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // On tablets the whole content is rebuilt from the intent extras before
                        // the checkbox is restored.
                        final boolean isTablet = DeviceUtils.isTablet();
                        if (isTablet) {
                            onNewExtras(getIntent().getExtras());
                        }
                        if (optionalCheckBox.isPresent()) {
                            final CheckBox checkBox = optionalCheckBox.get();
                            // Flipping the box back re-ticks it; onCheckedChanged ignores a tick,
                            // so this does not reopen the dialog.
                            checkBox.setChecked(!checkBox.isChecked());
                        }
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        enableButtons();
                    }
                })
                .show();
    }

    private void openGrantPage() {
        // Without an init payload there is no grant URL, so nothing opens.
        if (!hasInitPayload()) {
            return;
        }

        String grantUrl = getGBApplication().getGlobalVars().initResponse.getPayload().getGrantSocialMediaUrl();
        Intents i = new Intents(this);
        // The sign-in page's outcome is read in onActivityResult, which relies on selectedMedia
        // still pointing at this network.
        i.startSocialNetworkSignIn(grantUrl, selectedMedia.getId());
    }

    private void resetGame() {
        GamesController.resetGame(this);
        postGamesSlidesDirty();

    }

    private boolean isMediaSupported(SocialMedia media) {
        boolean isAvailable = media.isAvailable();
        // The id must be below checkinCheckmarkIds.length; e.g. with 5 entries, ids 0 to 4 pass.
        boolean checkinSupported = AppSettings.checkinCheckmarkIds.length > media.getId();
        boolean isAvailableInScreen = media.isAvailableInScreen(2);

        return isAvailable && checkinSupported && isAvailableInScreen;

    }

    private void postGamesSlidesDirty() {
        postSlideDirtyEvent(SlideScheduleDependency.Type.Games);
    }

    private boolean handleRowClick(View row) {
        // The tag is the ViewHolder set in addCheckbox.
        ViewHolder holder = (ViewHolder) row.getTag();

        // A ticked row is unticked, which fires onCheckedChanged and opens the sign-out dialog.
        if (holder.isChecked()) {
            holder.getCheckBox().setChecked(false);
            return true;
        }
        // An unticked no-login row asks for confirmation before storing the no-login choice.
        if (row == noLoginRow) {
            handleCheckboxSelection(holder.getCheckBox());
            return true;
        }
        selectedMedia = holder.getMedia();
        signInWithSelectedNetwork();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the social network sign-in page.
        if (resultCode == WebViewActivity.RESULT_WEBVIEW && data != null) {
            // The web view reports success through a boolean extra, and a missing extra counts as
            // failure.
            if (data.getBooleanExtra("webview_success", false)) {
                // Proceed on to the next screen.
                resetGame();
                GamesController.saveGameSocialNetworkId(this, selectedMedia.getId());
                // Updates the shared payload so the network shows as logged in from now on.
                markSelectedMediaSignedIn();
                postGamesSlidesDirty();
                setResult(1337);
                finish();
            } else {
                // The settings message is formatted with the network's name.
                ToastFactory.showToastOnUiThread(this, UIUtils.formatString(getGBApplication().getSettings().getSocialMediaSignInError(), selectedMedia.getName()), Toast.LENGTH_LONG);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is saved; onRestoreInstanceState finds the object again in the init payload.
        if (selectedMedia != null) {
            outState.putInt("selectedMediaId", selectedMedia.getId());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // With no saved id or no payload, selectedMedia keeps its current value.
        if (!savedInstanceState.containsKey("selectedMediaId") || !hasInitPayload())
            return;
        int mediaId = savedInstanceState.getInt("selectedMediaId");
        List<SocialMedia> mediaList = getGBApplication().getGlobalVars().initResponse.getPayload().getSocialMedia();
        if (mediaList == null)
            return;
        for (SocialMedia media : mediaList) {
            // There is no break, so if ids repeat, the last match wins.
            if (media != null && media.getId() == mediaId) {
                selectedMedia = media;
            }
        }
    }

    private void markSelectedMediaSignedIn() {
        // The flag is set on the object before the payload checks, so it changes even when no
        // payload exists.
        selectedMedia.setLoggedIn(true);
        if (!hasInitPayload()) {
            return;
        }

        if (getGBApplication().getGlobalVars().initResponse.getPayload().getSocialMedia() == null)
            return;

        List<SocialMedia> mediaList = getGBApplication().getGlobalVars().initResponse.getPayload().getSocialMedia();
        for (int i = 0; i < mediaList.size(); i++) {
            // Every list entry with the same id is replaced by the selected object, so the shared
            // payload and selectedMedia hold the same instance.
            if (mediaList.get(i).getId() == selectedMedia.getId()) {
                getGBApplication().getGlobalVars().initResponse.getPayload().getSocialMedia().set(i, selectedMedia);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        // The checkbox tag is its row, set in addCheckbox; for either kind of row, only unticking
        // opens the sign-out dialog.
        LinearLayout row = (LinearLayout) checkBox.getTag();
        Object tag = checkBox.getTag();
        if (tag == noLoginRow) {
            if (!isChecked) {
                showSignOutDialog(Optional.of(((CheckBox) checkBox)));
            }
        } else if (socialRows.contains(row)) {
            if (!isChecked) {
                showSignOutDialog(Optional.of(((CheckBox) checkBox)));
            }
        }
    }

    /**
     * Per-row data stored as the row's tag: the network (null for the no-login row), the ticked
     * state at build time and the row's checkbox.
     */
    private class ViewHolder {
        private final SocialMedia media;
        private final boolean checked;
        private final CheckBox checkBox;

        public ViewHolder(SocialMedia media, boolean checked, CheckBox checkBox) {
            this.media = media;
            this.checked = checked;
            this.checkBox = checkBox;
        }

        public SocialMedia getMedia() {
            return media;
        }

        public boolean isChecked() {
            return checked;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }
    }

    @Override
    protected boolean hasDrawer() {
        return false;
    }

    // Abstract Method Definitions
    @Override
    public int getMenuResourceId() {
        return R.menu.gamecontacts;
    }

    @Override
    public String getStyleId() {
        return "VegasEffectNetworkChooser";
    }

    @Override
    protected String getScreenName() {
        return "Game Social Login";
    }
}
