/*
 * Shows one station's details and a table of its fuel prices for a single price type.
 * readArguments takes the station payload, a brand id that is passed to each styled view, and the
 * price type. onCreateView returns an empty LinearLayout, and onActivityCreated fills it with a
 * scroll view holding the station info block and then the prices table. The table has a header
 * row, one row for each price listed under the price type, and an optional disclaimer. A discount
 * column appears only when the loyalty settings report a discount. Clicking the phone button dials
 * its number, and every click is reported to analytics.
 */
package com.solbetor.finder.fragments;

import BradeVik.StyledLinearLayout;
import BradeVik.StyledRelativeLayout;
import BradeVik.StyledScrollView;
import BradeVik.StyledTableLayout;
import BradeVik.StyledTableRow;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.stations.Blend;
import com.solbetor.finder.entities.stations.Price;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.PriceUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;

import java.util.List;

public class PricesScreenFragment
        extends StandardFragment
        implements View.OnClickListener {
    private StationDetailsPayload details;
    private StandardActivity activity;
    private GBApplication app;
    private DisplayMetrics metrics;
    private LinearLayout rootLayout;
    private LinearLayout.LayoutParams rowParams;
    private StandardButton phoneButton;

    private int brandId;

    private int priceType;

    public PricesScreenFragment( ) {
        // Retaining the instance keeps fields such as details across configuration changes, while
        // the views are built again on the new root layout.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        super.onActivityCreated(savedInstanceState);

        // Without a station payload there is nothing to show, so the hosting activity is closed.
        if ((details == null) || !isAdded( )) {
            getActivity( ).finish( );
            return;
        }

        initFields( );

        StyledScrollView scroller = new StyledScrollView("Prices.Scrolly", activity);
        scroller.setFillViewport(true);
        scroller.setFocusable(true);
        // A weight of 1 lets the scroll view take all of the root's remaining space.
        rootLayout.addView(scroller, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));

        // metrics must be filled before any density-based size below, including those in
        // addPricesTable.
        metrics = new DisplayMetrics( );
        activity.getWindowManager( ).getDefaultDisplay( ).getMetrics(metrics);

        LinearLayout baseLayout = UIUtils.addLinearLayoutWithParams(false, "super", brandId, scroller, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), activity);
        // The padding is 5 dp on each side, e.g. 15 px at density 3.0.
        baseLayout.setPadding((int) (5 * metrics.density), (int) (5 * metrics.density), (int) (5 * metrics.density), (int) (5 * metrics.density));

        addStationInfo(baseLayout);
        addPricesTable(baseLayout);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootLayout = new LinearLayout(getActivity( ));

        return rootLayout;
    }

    @Override
    protected void readArguments( Bundle argz ) {
        // The keys must match those the caller puts in the arguments; Bundle.getInt returns 0 for
        // a missing key.
        details = (StationDetailsPayload) argz.get("StationDetails");
        brandId = argz.getInt("Brand");
        priceType = argz.getInt("PriceType");
    }

    private void initFields( ) {
        activity = getStandardActivity( );
        app = GBApplication.getInstance( );

        // A single TableRow.LayoutParams, which is also a LinearLayout.LayoutParams, is shared by
        // every row addRow adds. Its zero weight gives rows no extra height.
        rowParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.weight = 0f;
    }

    private void addStationInfo( LinearLayout parentLayout ) {
        StandardLinearLayout stationInfo = UIUtils.addLinearLayoutWithGravity(false, "vert", brandId, parentLayout, Gravity.CENTER_HORIZONTAL, activity);

        addNameView(stationInfo);
        addAddressView(stationInfo);
        addAlternateAddressView(stationInfo);
        addCityView(stationInfo);
        addPhoneButton(stationInfo);

        // An empty text view separates the station info from the prices table.
        UIUtils.addText("", "spacer", brandId, parentLayout, activity);
    }

    private void addNameView( LinearLayout parentLayout ) {
        StandardTextView stationName = new StandardTextView("stationname", brandId, activity);
        stationName.setDefaultText(details.getName( ));
        // getTextSize returns pixels, so the new size is set in pixels: 40 px becomes 50 px.
        stationName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (stationName.getTextSize( ) * 1.25));
        stationName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        stationName.setGravity(Gravity.CENTER_HORIZONTAL);

        parentLayout.addView(stationName, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void addAddressView( LinearLayout parentLayout ) {
        StandardTextView addressView = new StandardTextView("stationaddress", brandId, activity);
        addressView.setDefaultText(details.getAddress( ));
        addressView.setGravity(Gravity.CENTER_HORIZONTAL);

        parentLayout.addView(addressView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void addAlternateAddressView( LinearLayout parentLayout ) {
        // The alternate address line is added only when it is not blank.
        if (!ValidationUtils.isBlank(details.getAlternateAddress( ))) {
            StandardTextView alternateAddressView = new StandardTextView("stationalternateaddress", brandId, activity);
            alternateAddressView.setDefaultText(details.getAlternateAddress( ));
            alternateAddressView.setGravity(Gravity.CENTER_HORIZONTAL);

            parentLayout.addView(alternateAddressView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void addCityView( LinearLayout parentLayout ) {
        StandardTextView cityView = new StandardTextView("stationcity", brandId, activity);
        // Joined as "city, state zip" in a single line.
        cityView.setDefaultText(details.getCity( ) + ", " + details.getState( ) + " " + details.getZip( ));
        cityView.setGravity(Gravity.CENTER_HORIZONTAL);

        parentLayout.addView(cityView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void addPhoneButton( LinearLayout parentLayout ) {
        // With no phone number no button is created and phoneButton stays null, so no click can
        // match it in onClick.
        if (ValidationUtils.isBlank(details.getPhone( ))) {
            return;
        }

        phoneButton = new StandardButton("phonebutton", activity);
        phoneButton.setDefaultText(details.getPhone( ));
        phoneButton.setOnClickListener(this);
        phoneButton.setGravity(Gravity.CENTER);

        // The analytics tag identifies this button when clicks are tracked in onClick.
        Analytics.setViewTag(phoneButton, "", "Phone");

        parentLayout.addView(phoneButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void addPricesTable( LinearLayout parentLayout ) {
        StyledTableLayout pricesTable = new StyledTableLayout("prices", activity);
        LinearLayout.LayoutParams tableLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A 10 dp right margin keeps the table away from the screen edge.
        tableLayout.setMargins(0, 0, (int) (10 * metrics.density), 0);
        parentLayout.addView(pricesTable, tableLayout);

        // Column 0 holds the fuel names, and letting it shrink keeps the price columns on screen
        // when names are long.
        pricesTable.setStretchAllColumns(true);
        pricesTable.setColumnShrinkable(0, true);

        // The header row mirrors the price rows: a spacer above the fuel names, a posted price
        // heading, and a rewards heading under the same loyalty condition that addDiscountPrice
        // uses, so the columns line up.
        StyledTableRow headerRow = addRow(pricesTable, "prices_row");

        addRowCells(headerRow);

        // The price list is looked up by the priceType argument in the payload's map of prices by
        // type.
        List< Price > prices = details.getPricesByType( ).get(priceType);

        for (int i = 0; i < prices.size( ); i++) {
            addPriceRow(pricesTable, prices.get(i));
        }

        // The disclaimer, when one is created, becomes the last child of the table after all price
        // rows.
        TextView disclaimerView = app.getGlobalVars( ).createDisclaimerView(details.getCombinedPriceDisclaimer( ), brandId, activity);

        if (disclaimerView != null) {
            pricesTable.addView(disclaimerView);
        }
    }

    private StyledTableRow addRow( StyledTableLayout pricesTable, String tag ) {
        StyledTableRow row = new StyledTableRow(tag, activity);
        // The row is attached to the table before it is returned, so callers fill a row that is
        // already in the layout.
        pricesTable.addView(row, rowParams);
        return row;
    }

    private void addRowCells( StyledTableRow row ) {
        addSpacerCell(row);
        addPostedPriceCell(row);

        if ((app.getSettings( ).getLoyaltyObject( ) != null) && app.getSettings( ).getLoyaltyObject( ).isHasDiscount( )) {
            addRewardsCell(row);
        }

        row.setGravity(Gravity.CENTER);
    }

    private void addSpacerCell( StyledTableRow row ) {
        StandardTextView spacer = new StandardTextView("spacer", brandId, activity);
        spacer.setDefaultText("");

        row.addView(spacer);

        // The cast works because TableRow gives its children TableRow.LayoutParams when they are
        // added.
        TableRow.LayoutParams params = (TableRow.LayoutParams) spacer.getLayoutParams( );
        params.weight = 1f;
    }

    private void addPostedPriceCell( StyledTableRow row ) {
        StandardTextView postedPriceHeader = UIUtils.addUnstyledText("postedprice", brandId, row, activity);
        postedPriceHeader.setGravity(Gravity.CENTER);

        TableRow.LayoutParams postedPriceParams = (TableRow.LayoutParams) postedPriceHeader.getLayoutParams( );
        postedPriceParams.gravity = Gravity.CENTER;
        // The 1 dp left padding is converted to pixels with the screen density.
        postedPriceHeader.setPadding((int) (1 * metrics.density), 0, 0, 0);
    }

    private void addRewardsCell( StyledTableRow row ) {
        StandardTextView rewardsHeader = UIUtils.addUnstyledText("rewards", brandId, row, activity);
        rewardsHeader.setGravity(Gravity.CENTER);

        TableRow.LayoutParams rewardsParams = (TableRow.LayoutParams) rewardsHeader.getLayoutParams( );
        rewardsParams.gravity = Gravity.CENTER;
    }

    private void addPriceRow( StyledTableLayout pricesTable, Price price ) {
        StyledTableRow row = addRow(pricesTable, "prices_row");
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, (int) (3 * metrics.density), 0, (int) (3 * metrics.density));

        // TableRow extends LinearLayout, so the cast always succeeds.
        addFuelNameCell((LinearLayout) row, price);
        addPostedPrice(row, price);
        addDiscountPrice(row, price);
    }

    private void addFuelNameCell( LinearLayout row, Price price ) {
        TableRow.LayoutParams fuelNameParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        StyledLinearLayout fuelNameLayout = UIUtils.addLinearLayoutWithParams(false, "vert", brandId, row, fuelNameParams, activity);
        // Fuel name, blends and update time are stacked vertically in the first column, aligned
        // left.
        fuelNameLayout.setGravity(Gravity.LEFT);

        StandardTextView fuelNameText = new StandardTextView("fuelname", brandId, activity);
        fuelNameText.setDefaultText(price.getFuelName( ));
        fuelNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        fuelNameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        fuelNameText.setTypeface(null, Typeface.BOLD);
        fuelNameText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        fuelNameLayout.addView(fuelNameText);

        addBlendsView(price.getBlends( ), fuelNameLayout);
        addUpdateTimeView(price, fuelNameLayout);
    }

    private void addUpdateTimeView( Price price, ViewGroup container ) {
        if (app.getSettings( ).shouldShowPricesUpdatedTime( )) {
            // The update time appears only when settings enable it and the price has a non-blank
            // time.
            if (!ValidationUtils.isBlank(price.getLastUpdated( ))) {
                UIUtils.addText(price.getLastUpdated( ), "UpdateTime", brandId, container, activity).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    private void addBlendsView( List< Blend > blends, ViewGroup fuelNameLayout ) {
        // Builds a comma-separated subtitle, e.g. names A, B and C give "A, B, C"; a null or empty
        // list adds no subtitle.
        if ((blends != null) && (blends.size( ) > 0)) {
            String blendsSubtitle = "";
            int size = blends.size( );

            for (int i = 0; i < size; i++) {
                blendsSubtitle += blends.get(i).getName( );

                if ((i + 1) < size) {
                    blendsSubtitle += ", ";
                }
            }

            UIUtils.addText(blendsSubtitle, "BlendsSubtitle", brandId, fuelNameLayout, activity).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void addPostedPrice( StyledTableRow row, Price price ) {
        StandardTextView postedPriceView = new StandardTextView("price", brandId, activity);
        // The posted price (false) is formatted with the per-gallon discount stored in
        // preferences.
        postedPriceView.setDefaultText(PriceUtils.formatPrice(price, false, new GBPreferenceManager(GBApplication.getInstance( )).getPerGallonDiscount( )));

        // A price that formats to 0.00 shows the placeholder instead of a zero price.
        if (!hasValidPrice(price)) {
            postedPriceView.setDefaultText(PriceUtils.getPlaceholder( ));
        }

        postedPriceView.setBackgroundResource(R.drawable.gas_price_posted);

        styleLargePrice(postedPriceView);
        addPriceCell(row, postedPriceView);
    }

    private void addDiscountPrice( StyledTableRow row, Price price ) {
        if ((app.getSettings( ).getLoyaltyObject( ) != null) && app.getSettings( ).getLoyaltyObject( ).isHasDiscount( )) {
            StandardTextView discountPriceView = new StandardTextView("discount", brandId, activity);
            // The same formatting with true gives the discounted figure for the rewards column.
            discountPriceView.setDefaultText(PriceUtils.formatPrice(price, true, new GBPreferenceManager(GBApplication.getInstance( )).getPerGallonDiscount( )));

            if (!hasValidPrice(price)) {
                discountPriceView.setDefaultText(PriceUtils.getPlaceholder( ));
            }

            discountPriceView.setBackgroundResource(R.drawable.gas_price_discount);
            discountPriceView.setTextColor(activity.getResources( ).getColor(R.color.text_black_color));

            styleLargePrice(discountPriceView);
            addPriceCell(row, discountPriceView);

            // The cast depends on addPriceCell having just set RelativeLayout.LayoutParams on this
            // view, so the margin must be set after that call.
            RelativeLayout.LayoutParams discountParams = (RelativeLayout.LayoutParams) discountPriceView.getLayoutParams( );
            discountParams.setMargins((int) (3 * metrics.density), 0, 0, 0);
        } else {
            // Without a discount column the row's cells are centered.
            row.setGravity(Gravity.CENTER);
        }
    }

    private void styleLargePrice( StandardTextView priceView ) {
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
        priceView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        priceView.setGravity(Gravity.CENTER);
    }

    private void addPriceCell( StyledTableRow row, StandardTextView postedPriceView ) {
        StyledRelativeLayout priceCell = new StyledRelativeLayout("price1", brandId, activity);
        row.addView(priceCell);

        RelativeLayout.LayoutParams postedPriceParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // -1 equals RelativeLayout.TRUE, which turns the horizontal-centering rule on inside the
        // cell.
        postedPriceParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        postedPriceView.setLayoutParams(postedPriceParams);
        priceCell.addView(postedPriceView);
    }

    @Override
    public void onClick( View v ) {
        // Views are compared by identity, and any exception from dialing is logged instead of
        // propagated.
        if (v == phoneButton) {
            try {
                Intents.dialPhone(activity, phoneButton.getText( ).toString( ));
            } catch (Exception exc) {
                LogUtils.logErrorWithCause("TAG", "Failed to invoke call", exc);
            }
        }

        // Every clicked view is tracked, whether or not it is the phone button.
        app.getAnalytics( ).trackViewClick(v, "Interaction");
    }

    private boolean hasValidPrice( Price price ) {
        // A price counts as valid unless its two-decimal form is "0.00", e.g. a price of 0.
        return !UIUtils.formatDecimal(price.getPrice( ), 2, true).equals("0.00");
    }

    @Override
    public boolean handleItemClick( View v ) {
        return true;
    }

    @Override
    public String getScreenName( ) {
        return "Station Fuel Prices";
    }
}
