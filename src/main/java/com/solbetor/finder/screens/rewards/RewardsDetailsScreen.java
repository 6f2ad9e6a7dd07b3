/*
 * Shows a rewards account's details as a vertical list: an optional header, each field's name
 * above its value with thin dividers between them, and an optional footer. The row to show arrives
 * serialized in the launch extras under "FieldRow"; when it is absent, the screen queries the
 * server and draws the list once the reply comes back through the Callback methods. The fieldRow
 * and padding fields are shared state: onInitExtras fills them, showFieldRow and its add helpers
 * read them, and handleRewardsResponse can replace fieldRow before calling showFieldRow again. A
 * query error or a reply without account fields closes the screen with a not-available toast.
 */
package com.solbetor.finder.screens.rewards;

import BradeVik.StyledLinearLayout;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.Intents;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.RewardsPayload;
import com.solbetor.finder.entities.rewards.Field;
import com.solbetor.finder.entities.rewards.Row;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.queries.loyalty.RewardsAccountDetailsQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;

public class RewardsDetailsScreen extends StandardActivity implements Callback
{
    /**
     * Row being displayed; it stays null until it comes from the extras or a server reply, and a
     * null here is what makes showFieldRow start a query.
     */
    private Row fieldRow;
    /**
     * Base spacing in pixels for the margins around the header, fields and footer; it stays 0 when
     * no extras were given.
     */
    private int padding;

    @Override
    protected void onNewExtras(Bundle extras)
    {
        showFieldRow();
    }

    @Override
    protected void onInitExtras(Bundle extras)
    {
        // Without extras neither field is set, so fieldRow stays null and padding stays 0, and
        // showFieldRow will then go to the server.
        if(extras != null)
        {
            fieldRow = (Row)extras.getSerializable("FieldRow");
            // Converts 10dp to pixels for this device; at a density of 2.0 this gives 20px, so the
            // half margins used in addFields come to 10px.
            padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        }
    }

    private void showFieldRow()
    {
        if(fieldRow == null)
        {
            // No row was passed in, so load the account details from the server
            requestAccountDetails();
        }
        else
        {
            // Builds the screen top-down: title, background, an outer container filling the
            // screen, the header, an inner container for the fields pushed down by one padding,
            // then the footer, so the order of these calls is the order on screen.
            applyTitle(fieldRow.getTitle());

            applyBackground();

            StandardLinearLayout content = UIUtils.addLinearLayoutWithParams(false, "rewarddetails_super", brandId, screenLayout, 
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT), this);

            addHeader(content);

            StyledLinearLayout contentInner = UIUtils.addLinearLayout(false, "inside", brandId, content, this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, padding, 0, 0);
            contentInner.setLayoutParams(params);

            addFields(contentInner);

            addFooter(content);
        }
    }

    private void applyBackground()
    {
        // White is the fallback; when the settings report a background image, that drawable
        // replaces the colour.
        screenLayout.setBackgroundColor(Color.WHITE);
        screenLayout.setWillNotDraw(false);

        if(getGBApplication().getSettings().hasBackgroundImage())
        {
            screenLayout.setBackgroundDrawable(getBackgroundImage());
            screenLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    private void addHeader(LinearLayout linearLayout)
    {
        // A null or empty header adds no view at all, so no blank margin is left above the fields.
        if(!ValidationUtils.isNullOrEmpty(fieldRow.getHeader()))
        {
            StandardTextView creditTitle = UIUtils.addText(fieldRow.getHeader(), "header", brandId, linearLayout, this);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(padding, padding, padding, padding);
            creditTitle.setLayoutParams(params);
        }
    }

    private void addFields(LinearLayout linearLayout)
    {
        // Each field adds a bold 18sp name and a dark grey 14sp value; the name's top margin and
        // the value's bottom margin are half the padding, so with padding 20px neighbouring fields
        // sit 10px + 1dp divider + 10px apart.
        for(int i = 0; i < fieldRow.getFields().size(); i++)
        {
            StandardTextView rowName = new StandardTextView("rowname", this.brandId, this);
            rowName.setDefaultText(((Field)fieldRow.getFields().get(i)).getName());
            rowName.setTextSize(18);
            rowName.setTypeface(null, Typeface.BOLD);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(padding, padding / 2, padding, 0);
            rowName.setLayoutParams(params);
            linearLayout.addView(rowName);

            StandardTextView rowValue = new StandardTextView("rowvalue", this.brandId, this);
            rowValue.setDefaultText(((Field)fieldRow.getFields().get(i)).getValue());
            rowValue.setTextSize(14);
            rowValue.setTextColor(Color.argb(255, 51, 51, 51));
            LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            valueParams.setMargins(padding, 0, padding, padding / 2);
            rowValue.setLayoutParams(valueParams);
            linearLayout.addView(rowValue);

            // 1dp separator between fields, but not after the last one
            if(i < fieldRow.getFields().size() - 1)
            {
                // The divider is a full-width view 1dp high, coloured from rewards_details_stroke;
                // three fields get two dividers.
                ImageView strokeSeperator = new ImageView(this);
                strokeSeperator.setBackgroundColor(getResources().getColor(R.color.rewards_details_stroke));
                strokeSeperator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics())));
                linearLayout.addView(strokeSeperator);
            }
        }
    }

    private void addFooter(LinearLayout linearLayout)
    {
        // Same rule as the header: a null or empty footer adds nothing.
        if(!ValidationUtils.isNullOrEmpty(fieldRow.getFooter()))
        {
            StandardTextView creditTitle = UIUtils.addText(fieldRow.getFooter(), "footer", brandId, linearLayout, this);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(padding, padding, padding, padding);
            creditTitle.setLayoutParams(params);
        }
    }

    @Override
    public void onQueryResult(int queryId, BaseResponse<? extends BasePayload> response)
    {
        // The superclass sees the result first; queryId is not checked because
        // RewardsAccountDetailsQuery is the only query this screen starts.
        super.onQueryResult(queryId, response);
        handleRewardsResponse(response);
    }

    @Override
    public void onQueryError(int queryId, BaseResponse<? extends BasePayload> response)
    {
        // An error leaves nothing to show, so the screen closes instead of staying empty.
        showUnavailableAndFinish();
    }

    private void handleRewardsResponse(BaseResponse<? extends BasePayload> response)
    {
        final RewardsPayload rewardsPayload = (RewardsPayload)response.getPayload();
        // A missing payload or missing account details leaves fieldRow unchanged, which is null
        // when the request came from showFieldRow.
        if(rewardsPayload != null && rewardsPayload.getAccountDetails() != null)
        {
            fieldRow = rewardsPayload.getAccountDetails().getAccountFields();
        }
        if(fieldRow != null)
        {
            setTitle(fieldRow.getTitle());
            showFieldRow();
        }
        else
            showUnavailableAndFinish();
    }

    @Override
    protected boolean handleViewClick(View view)
    {
        return super.handleViewClick(view);
    }

    @Override
    public String getStyleId()
    {
        return "RewardsDetailsScreen";
    }

    private void requestAccountDetails()
    {  
        // Without a connection only a toast appears; no progress is shown and the screen stays
        // open and empty.
        if(!hasConnection())
        {
            ToastFactory.showToastOnUiThread(this, "internet_error", getGBApplication().getSettings().getSettingsId());
            return;
        }

        // Progress appears before the query runs; this activity is passed as both context and
        // Callback, so the reply arrives in onQueryResult or onQueryError.
        showEmptyProgress();

        new RewardsAccountDetailsQuery(this, this).execute();
    }

    private void showUnavailableAndFinish()
    {
        // The toast is raised before finish so the user sees why the screen closed.
        new Intents(this).showFeatureNotAvailableToast();
        finish();
    }

    @Override
    protected String getScreenName()
    {
        return "Loyalty Account Details";
    }
}
