/*
 * Builds the information page of the games carousel inside a scroll view: a details block with a
 * play text between two dividers, followed by optional sections. The order of the sections comes
 * from a settings list of ids: 1 adds stats, 2 adds a leaderboard and 3 adds the top prize; any
 * other id is skipped. onActivityCreated loads the game's highlight and pressed colours first,
 * because the play text, titles, values, buttons and dividers all use them. Tapping the play text
 * opens the game; tapping the prize content or its image opens the prize button's command url.
 * refresh rebuilds the scroll content using the colours and section list loaded at creation.
 */
package com.solbetor.finder.fragments.games;

import BradeVik.StyledLinearLayout;
import BradeVik.StyledOffsetPager;
import BradeVik.StyledScrollView;
import BradeVik.Stylers.SlidesDividerViewStyler;
import BradeVik.ViewStyler;

import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.solbetor.finder.controllers.factories.TapCommandFactory;
import com.solbetor.finder.entities.games.GameEntry;
import com.solbetor.finder.entities.games.GameFields;
import com.solbetor.finder.entities.games.Prize;
import com.solbetor.finder.entities.rewards.Field;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.entities.unsorted.CommandButtonData;
import com.solbetor.finder.queries.deserializers.ColorDeserializer;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.ui.components.CommandButton;
import com.solbetor.finder.ui.slides.SlidesDividerView;
import com.solbetor.finder.utils.ColorUtils;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.StyledViewUtils;
import com.solbetor.finder.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CarouselInformationFragment extends CarouselFragment implements OnClickListener {

    private StandardLinearLayout rootLayout;
    private StandardLinearLayout contentLayout;
    private StandardLinearLayout prizeContentLayout;
    private StandardLinearLayout detailsLayout;

    private WebImageView promoImage;
    private StandardTextView gamePlayText;

    private GameEntry game;

    private int padding;
    /**
     * Display density; padding is 4 times this, truncated, e.g. 6 px at density 1.5.
     */
    private double density;

    private int highlightColor;
    private int pressedColor;

    /**
     * Section ids in display order, read from the app settings.
     */
    private List<Integer> sections;

    /**
     * A copy of the styled divider, recoloured with the game's colours; it is built on the first
     * addSlidesDivider call and shared by every later divider, including after refresh.
     */
    private StyledDivider divider;

    /**
     * Set only when addPrizes builds the prize section; onClick reads its command.
     */
    private CommandButtonData prizeButtonData;

    public CarouselInformationFragment(){
        setRetainInstance(true);
    }

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
        game = (GameEntry)args.getSerializable("GameEntry");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Assumes the container is the offset pager; any other type throws ClassCastException.
        StyledOffsetPager layoutBalancer = (StyledOffsetPager)container;

        rootLayout = new StandardLinearLayout(getActivity());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutListener(layoutBalancer);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Colours, density, padding and the section list must be set before any view that uses
        // them is built.
        loadStyleValues();
        addScrollView();
        addDetailsSection();
        addSections();
    }

    private void loadStyleValues() {
        highlightColor = ColorDeserializer.parseColor(game.getHighlightColor());
        pressedColor = ColorDeserializer.parseColor(game.getPressedColor());
        density = UIUtils.getDensity(getActivity());
        padding = (int)(4 * density);
        sections = ((StandardActivity)getActivity()).getGBApplication().getSettings().getGameMainInformationSections();
    }

    private void addScrollView() {
        // Builds the scroll view and the vertical contentLayout inside it; every section goes into
        // contentLayout, and refresh clears it.
        StyledScrollView scrollView = new StyledScrollView("", getActivity());
        rootLayout.addView(scrollView);
        contentLayout = UIUtils.addLinearLayout(
                false,
                "",
                ViewGroup.LayoutParams.MATCH_PARENT,
                scrollView,
                getActivity());
        // Leaves 10 dp of space below the last section.
        contentLayout.setPadding(0, 0, 0, (int)(10 * density));
    }

    private void addDetailsSection() {
        addDetailsLayout();
        // The details block is divider, play text, divider, all inside detailsLayout.
        addSlidesDivider(detailsLayout);
        addGamePlayButton();
        addSlidesDivider(detailsLayout);
    }

    private void addDetailsLayout() {
        detailsLayout = UIUtils.addLinearLayout(
                false,
                ".GameDetails",
                ViewGroup.LayoutParams.MATCH_PARENT,
                contentLayout,
                getActivity());
        detailsLayout.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void addSlidesDivider(StyledLinearLayout layout) {
        SlidesDividerView divider = new SlidesDividerView(
                ".GamesDivider",
                ViewGroup.LayoutParams.MATCH_PARENT,
                getActivity(),
                1);
        layout.addView(divider);
        // createDivider looks up the style through this view's style id path, but only until the
        // shared copy exists; every divider then gets the same copy.
        createDivider(divider);
        SlidesDividerViewStyler.applyDivider(divider, this.divider);
        // Sets 2 dp of vertical padding inside each divider.
        divider.setPaddingInternal(0, UIUtils.dpToPx(2), 0, UIUtils.dpToPx(2));
    }

    private void addGamePlayButton() {
        gamePlayText = UIUtils.addText(
                "",
                ".GamePlayText",
                ViewGroup.LayoutParams.MATCH_PARENT,
                detailsLayout,
                getActivity()
        );
        // Weight 1 lets the play text take the free space in the details row.
        gamePlayText.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        gamePlayText.setGravity(Gravity.CENTER);
        gamePlayText.setOnClickListener(this);
        // Sets both a pressed-state background and a plain colour from the game's highlight and
        // pressed colours.
        gamePlayText.setCreatedBackground(ColorUtils.createStateBackground(highlightColor, pressedColor));
        gamePlayText.setBackgroundColor(ColorUtils.getStateBackgroundColor(highlightColor, pressedColor));
    }

    private void addSections() {
        // A null or empty list adds no sections.
        if(ListUtils.isNullOrEmpty(sections)){
            return;
        }
        for(int i = 0; i < sections.size(); i++) {
            int sectionId = sections.get(i);
            boolean sectionAdded = true;
            // 1: stats, 2: leaderboard, 3: prizes
            switch(sectionId) {
                case 1:
                    addStats();
                    break;
                case 2:
                    addLeaderboard();
                    break;
                case 3:
                    sectionAdded = addPrizes();
                    break;
                default:
                    sectionAdded = false;
                    break;
            }
            // A divider follows a section only if it is not the last entry and it reports that it
            // was added. Stats and leaderboard always report added, even when their fields are
            // null and nothing is drawn. For example, [1, 4, 3] gives stats, divider, prize, and
            // [1, 3] with no top prize gives stats and then a divider.
            if(i < (sections.size() - 1) && sectionAdded) {
                addSlidesDivider(contentLayout);
            }
        }
    }

    private void addStats() {
        addStatistics(game.getUserStats(), ".Stats");
    }

    private void addLeaderboard() {
        addStatistics(game.getLeaderBoard(), ".Ranking");
    }

    private boolean addPrizes() {
        // Without a top prize the section reports not added, so no divider follows it.
        if(game.getTopPrize() == null) {
            return false;
        }
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        StandardLinearLayout prizeLayout = UIUtils.addLinearLayoutWithParams(
                false,
                ".Prizes",
                ViewGroup.LayoutParams.MATCH_PARENT,
                contentLayout,
                layoutParams,
                getActivity());
        prizeLayout.setPadding(padding, padding, padding, padding);
        prizeLayout.setOnClickListener(this);

        // Have to create a button that we can hook up to the overall layout
        prizeButtonData = createButtonData(StyledViewUtils.getStyleIdPath(prizeLayout));
        // The row uses the style "Details" as given, and the button data is built from
        // prizeLayout's style id path plus ".Button".
        addCommandRow(prizeLayout, prizeButtonData, "Details");
        addPrize(prizeLayout, game.getTopPrize());
        return true;
    }

    private void addPrize(StandardLinearLayout prizeLayout, Prize prize) {
        prizeContentLayout = UIUtils.addLinearLayoutWithParams(
                true,
                ".Content",
                ViewGroup.LayoutParams.MATCH_PARENT,
                prizeLayout,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                getActivity());
        prizeContentLayout.setGravity(Gravity.CENTER);
        prizeContentLayout.setOnClickListener(this);
        // The promo image is 40 percent of the screen width, e.g. 432 px on a 1080 px screen.
        addPromoImage(prize.getPromoImageUrl());
        addPrizeDetails(prize);
    }

    private void addPromoImage(String promoImageUrl) {
        promoImage = new WebImageView.Builder(getActivity(), promoImageUrl)
                .setCacheSuffix(game.getImageCacheKey())
                .setForceScaledDimensions(true)
                .setImageWidth((int)(DisplayUtils.getScreenWidth(getActivity()) * 0.4f))
                .setOnClickListener(this)
                .build();
        // Promo image and details sit in the horizontal content row, which is the view that
        // onClick matches.
        prizeContentLayout.addView(promoImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addPrizeDetails(Prize prize) {
        LayoutParams layoutParams =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        StandardLinearLayout layout = UIUtils.addLinearLayoutWithParams(
                false,
                "",
                ViewGroup.LayoutParams.MATCH_PARENT,
                prizeContentLayout,
                layoutParams,
                getActivity());

        layout.setGravity(Gravity.CENTER);
        layout.setPaddingLeft(padding);

        LayoutParams prizeLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        StandardTextView name = UIUtils.addTextWithParams(
                prize.getName(),
                ".PrizeTitle",
                ViewGroup.LayoutParams.MATCH_PARENT,
                layout,
                prizeLayoutParams,
                getActivity());

        StandardTextView retailValue = UIUtils.addTextWithParams(
                "",
                ".RetailValue",
                ViewGroup.LayoutParams.MATCH_PARENT,
                layout,
                prizeLayoutParams,
                getActivity());

        StandardTextView expiry = UIUtils.addTextWithParams(
                "",
                ".Expiry",
                ViewGroup.LayoutParams.MATCH_PARENT,
                layout,
                prizeLayoutParams,
                getActivity()
        );

        // Styles are applied before the values are appended, so the text the style supplies for
        // retail value and expiry stays in front, followed by the price or end date.
        name.setIsTextAlignmentEnabled(true);
        retailValue.setIsTextAlignmentEnabled(true);
        expiry.setIsTextAlignmentEnabled(true);

        ViewStyler.applyStyle(name);
        ViewStyler.applyStyle(retailValue);
        ViewStyler.applyStyle(expiry);

        retailValue.setTextSetFromSettings(retailValue.getText() + prize.getRetailPrice());
        expiry.setTextSetFromSettings(expiry.getText() + prize.getEndDateString());
    }

    /**
     * Null fields draw nothing; otherwise a title row is followed by one key/value row per field
     * or by an empty-state text.
     */
    private void addStatistics(GameFields fields, String style) {
        if(fields == null) {
            return;
        }
        LayoutParams layoutParams =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        // Uses weight 1 plus a margin of padding on every side.
        layoutParams.setMargins(padding, padding, padding, padding);
        StandardLinearLayout statLayout = UIUtils.addLinearLayoutWithParams(
                false,
                ".Statistics",
                ViewGroup.LayoutParams.MATCH_PARENT,
                contentLayout,
                layoutParams,
                getActivity());

        addCommandRow(statLayout, fields.getButton(), style);
        // Reads getData() without a null check; only the field list inside it may be null or
        // empty.
        if(!ListUtils.isNullOrEmpty(fields.getData().getFields())) {
            addFieldRows(fields.getData().getFields(), statLayout, style);
        } else {
            addEmptyState(statLayout, style);
        }
    }

    /**
     * Add statistics row with a command button and title. If a command button
     * isn't available only the text view will be shown.
     */
    private void addCommandRow(
            StandardLinearLayout statLayout,
            CommandButtonData button,
            String style) {

        StandardLinearLayout commandRow = UIUtils.addLinearLayoutWithParams(
                true,
                "",
                ViewGroup.LayoutParams.MATCH_PARENT,
                statLayout,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f),
                getActivity()
        );
        commandRow.setGravity(Gravity.CENTER_VERTICAL);

        // The row splits into a left column with weight 0.3 and a right column with weight 0.7.
        StandardLinearLayout left = addDivider(commandRow);
        StandardLinearLayout right = addRightColumn(commandRow);
        // Horizontal padding of 2 dp, scaled by density and truncated.
        right.setPadding((int)(2 * density), 0, (int)(2 * density), 0);

        StandardTextView title = UIUtils.addText(
                "",
                style + ".Title",
                ViewGroup.LayoutParams.MATCH_PARENT,
                left,
                getActivity());

        title.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // Colours the title through ViewStyler.highlightToken, passing token index 0 and the
        // game's highlight colour.
        ViewStyler.highlightToken(title, 0, highlightColor);

        if(button != null) {
            CommandButton commandButton = new CommandButton(
                    button,
                    style + ".Button",
                    ((StandardActivity)getActivity()));
            commandButton.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f));
            commandButton.setGravity(Gravity.CENTER);
            right.addView(commandButton);
            // Colours are applied after the button is added to the right column.
            commandButton.applyColors(highlightColor, pressedColor);
        }
    }

    private void addFieldRows(List<Field> fields, StandardLinearLayout statLayout, String style) {
        for(Field field : fields) {
            StandardLinearLayout row = UIUtils.addLinearLayout(
                    true,
                    ".KeyValueRow",
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    statLayout,
                    getActivity());

            StandardLinearLayout left = addDivider(row);
            StandardLinearLayout right = addRightColumn(row);

            // Key and value styles join the style with no dot, e.g. ".Stats" gives ".StatsName"
            // and ".StatsValue", while the title uses ".Stats.Title".
            StandardTextView key = UIUtils.addText(
                    field.getName(),
                    style + "Name",
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    left,
                    getActivity());
            // Long keys stay on one line and are cut with an ellipsis at the end.
            key.setSingleLine();
            key.setEllipsize(TruncateAt.END);

            StandardTextView value = UIUtils.addText(
                    field.getValue(),
                    style + "Value",
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    right,
                    getActivity());
            // Values always take the game's highlight colour, overriding whatever colour the style
            // set.
            value.setTextColor(highlightColor);
        }
    }

    private void addEmptyState(StandardLinearLayout statLayout, String style) {
        UIUtils.addText(
                "",
                style + ".Empty",
                ViewGroup.LayoutParams.MATCH_PARENT,
                statLayout,
                getActivity());
    }

    /**
     * Builds the left column styled ".Left", with weight 0.3, content left-aligned and vertically
     * centred; it is used for titles and keys.
     */
    private StandardLinearLayout addDivider(StandardLinearLayout parent) {
        StandardLinearLayout divider = UIUtils.addLinearLayoutWithParams(
                true,
                ".Left",
                ViewGroup.LayoutParams.MATCH_PARENT,
                parent,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f),
                getActivity());
        divider.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        return divider;
    }

    private StandardLinearLayout addRightColumn(StandardLinearLayout parent) {
        StandardLinearLayout rightColLayout = UIUtils.addLinearLayoutWithParams(
                true,
                ".Right",
                ViewGroup.LayoutParams.MATCH_PARENT,
                parent,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f),
                getActivity());
        rightColLayout.setGravity(Gravity.CENTER);
        return rightColLayout;

    }

    /**
     * Looks up the button's style under the given path plus ".Button", together with the style
     * name for the game's prizes.
     */
    private CommandButtonData createButtonData(String buttonStylePrefix) {
        return CommandButtonData.
                createCommandButtonDataFromStyle(buttonStylePrefix + ".Button", getPrizeStyleName());
    }

    /**
     * Any platform other than 1 uses "Games/Prizes". Platform 1 picks by in-app game type 2 or 1,
     * and any other type gives an empty name.
     */
    private String getPrizeStyleName() {
        String styleName = "";
        if(game.getPlatform() != 1){
            return "Games/Prizes";
        }
        switch(game.getInAppGameType()) {
            case 2:
                styleName = "Games/PopBubble/Prizes";
                break;
            case 1:
                styleName = "Games/VegasEffect/Prizes";
                break;
        }
        return styleName;
    }

    private void createDivider(SlidesDividerView mDivider) {
        // Once a copy exists, later calls keep it and skip the lookup.
        if(divider != null) {
            return;
        }
        divider = (StyledDivider)UIUtils.getStyledView(-1, StyledViewUtils.getStyleIdPath(mDivider));
        // If the lookup returns null, the error is logged and divider stays null, so the next call
        // tries again.
        if(divider == null) {
            LogUtils.logError(this.getClass().getSimpleName(), "StyledDivider is null");
            return;
        }

        // Recolouring acts on this copy, not on the object that getStyledView returned.
        divider = divider.deepCopy();
        List<StateColor> colours = new ArrayList<StateColor>();
        colours.add(new StateColor(highlightColor, pressedColor));
        divider.setColours(colours);
    }

    @Override
    public void onClick(View v) {
        if(v == gamePlayText) {
            openGame(game);
        } else if(v == prizeContentLayout || v == promoImage) {
            // prizeContentLayout and promoImage are only set by the prize section, which also sets
            // prizeButtonData; prizeLayout has this listener but matches no branch, so taps on it
            // do nothing.
            TapCommandFactory.openUrl(prizeButtonData.getCommand(), getStandardActivity());
        }
    }

    public void setGame(GameEntry gameEntry) {
        this.game = gameEntry;
    }

    /**
     * This page is neither scaled nor faded as the carousel moves.
     */
    @Override
    public void setOffset(float offset) {
        // Do nothing
    }

    public void refresh() {
        // Only the contents of the scroll view are rebuilt; colours, density and sections keep the
        // values loaded in onActivityCreated.
        contentLayout.removeAllViews();
        addDetailsSection();
        addSections();
    }

    @Override
    public String getScreenName() {
        return "Games Home";
    }

    @Override
    public boolean handleItemClick(View v) {
        return false;
    }
}
