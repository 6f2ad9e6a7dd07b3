/*
 * Builds one button per driving mode from the init payload. Each button carries its Mode in the
 * view tag. A tap stores the mode id in the preferences, sends ModeQuery and waits. When the query
 * answers, onQueryResult returns RESULT_OK and closes the screen. The modes field is set in
 * onInitExtras and read by onNewExtras and the click handler.
 */
package com.solbetor.finder.screens.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.unsorted.Mode;
import com.solbetor.finder.queries.ModeQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.utils.UIUtils;

import java.util.List;

/**
 * Lets the user choose a driving mode of the init payload (Intents.startModeForResult, "inInit" when init opened
 * it); the choice is kept in the preferences and sent with ModeQuery.
 */
public class ModeScreen extends StandardActivity {
    private List<Mode> modes;

    @Override
    protected void onInitExtras(Bundle extras) {
        // Without an init payload, or when the payload has no mode list, modes is null and the
        // screen finishes. An empty list instead gives a screen with no buttons.
        modes = hasInitPayload() ? getInitPayload().getModes() : null;
        if (modes == null) {
            finish();
        }
    }

    @Override
    protected void onNewExtras(Bundle extras) {
        // The scroll view is cleared first, so building again does not stack a second set of
        // buttons.
        scrollView.removeAllViews();
        StandardLinearLayout layout = UIUtils.addLinearLayout(false, "mode_top", brandId, scrollView, this);
        for (int i = 0; i < modes.size(); i++) {
            StandardButton button = new StandardButton("ModeButton", this);
            button.setDefaultText(modes.get(i).getName());
            // The tag carries the Mode, so handleViewClick can tell mode buttons from the
            // superclass's views.
            button.setTag(modes.get(i));
            button.setOnClickListener(this);
            layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected boolean handleViewClick(View view) {
        // Views without a Mode tag, the superclass's own views included, go to the superclass.
        if (!(view.getTag() instanceof Mode)) {
            return super.handleViewClick(view);
        }
        Mode mode = (Mode) view.getTag();
        // The preference is written as a string before the query is sent, so the choice is kept
        // even while the request is still pending.
        preferenceManager.setMode(String.valueOf(mode.getModeId()));
        // Disabling the buttons and showing progress stops a second mode from being sent while the
        // first is in flight.
        disableButtons("ModeScreen");
        showEmptyProgress();
        new ModeQuery(this, this, mode).execute();
        return true;
    }

    @Override
    public void onQueryResult(int code, BaseResponse<? extends BasePayload> response) {
        // After the superclass handles the answer, the caller gets RESULT_OK and the screen
        // closes.
        super.onQueryResult(code, response);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected boolean hasDrawer() {
        return false;
    }

    @Override
    public String getStyleId() {
        return "ModeScreen";
    }

    @Override
    protected String getScreenName() {
        return "Mode";
    }
}
