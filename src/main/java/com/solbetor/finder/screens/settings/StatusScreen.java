/*
 * Builds a white settings-style page of status sections and rebuilds it from scratch each time the
 * screen resumes. Each StatusRow from a new StatusSections list becomes a titled group, and each
 * of its entries becomes a row showing a name and a value, with "true"/"false" shown as
 * "Yes"/"No". Rows with a nonzero id are clickable and tagged with that id, so handleViewClick can
 * map a tap to a system settings screen, the app settings or an explanatory toast. onNewExtras
 * depends on scrollView, screenLayout and displayMetrics from the base activity.
 */
package com.solbetor.finder.screens.settings;

import BradeVik.StyledRelativeLayout;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solbetor.finder.Intents;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.unsorted.FieldEntry;
import com.solbetor.finder.entities.unsorted.StatusRow;
import com.solbetor.finder.entities.unsorted.StatusSections;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;

import java.util.ArrayList;

public class StatusScreen extends StandardActivity {

    @Override
    protected void onInitExtras(Bundle extras) {
    }

    @Override
    protected void onNewExtras(Bundle extras) {
        // Without the scroll view there is nowhere to put the sections, so the rebuild is skipped
        // entirely.
        if (scrollView == null) return;
        setWhiteBackground();

        // onResume calls this on every resume, so the old sections must be cleared first or each
        // resume would append a duplicate set.
        scrollView.removeAllViews();

        StandardLinearLayout scrollLayout = UIUtils.addLinearLayout(false, "top", brandId, scrollView, this );
        // A new StatusSections list is built on every call rather than reusing one from an earlier
        // pass.
        ArrayList<StatusRow> sections = new StatusSections(this);
        for (int i = 0; i < sections.size(); i++) {
            // Only the first section passes true, so it alone gets no divider above it and no top
            // margin.
            addSection(scrollLayout, sections.get(i), (i == 0));
        }
        enableDrawer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onNewExtras never reads its extras, so passing null here is harmless.
        onNewExtras(null); //rebuild the list every time the screen is resumed
    }

    @Override
    protected boolean hasDrawer() {
        return false;
    }

    @Override
    public String getStyleId()
    {
        return "StatusScreen";
    }

    @Override
    protected String getScreenName() {
        return "System Services";
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    private void setWhiteBackground(){
        screenLayout.setWillNotDraw(false);
        screenLayout.setBackgroundColor(Color.WHITE);
    }

    /**
     * Adds one group: a divider and a top margin when it is not the first group, then a title,
     * then one row per FieldEntry in the order getRows returns them.
     */
    private void addSection(LinearLayout scrollLayout, StatusRow status, boolean isFirst)
    {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        if (!isFirst) {
            // Converts 10 dp to pixels: at density 3.0 this is 30 px, and the int cast drops any
            // fraction.
            layoutParams.topMargin = (int)(10 * displayMetrics.density);
            addDivider(scrollLayout);
        }

        LinearLayout groupLayout = UIUtils.createLinearLayout(false, ".Group_Layout", brandId, scrollLayout, layoutParams, Gravity.CENTER_VERTICAL, this);
        groupLayout.setPadding((int)(10 * displayMetrics.density), 0, (int)(10 * displayMetrics.density), 0);
        UIUtils.addText(status.getTitle(), ".Title", brandId, groupLayout, this);

        for (FieldEntry rowItem : status.getRows()) {
             addItemRow(groupLayout, rowItem.getName(), rowItem.getValue(), rowItem.getId());
        }
    }

    /**
     * Lays out one row with the title pinned left and the converted value pinned right inside a
     * relative layout that fills the group's width.
     */
    private StyledRelativeLayout addItemRow(LinearLayout groupLayout, String itemTitle, String status, int itemId)
    {
        StyledRelativeLayout itemLayout = new StyledRelativeLayout( ".Item_Layout", brandId, this );
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        groupLayout.addView(itemLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // An id of 0 means the row has no action, so it gets no click listener and keeps the
        // default id.
        if (itemId != 0) {
            itemLayout.setOnClickListener(this);
            itemLayout.setId(itemId);
        }

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        StandardTextView title = new StandardTextView("Group.Title", brandId, this);
        title.setText(itemTitle);
        // The style id carries the displayed value, so "true" selects "Group.SubtitleYes" and
        // "false" selects "Group.SubtitleNo", letting styles tint each answer differently; any
        // other value is appended as it is.
        StandardTextView subtitle = new StandardTextView("Group.Subtitle" + toYesNo(status), brandId, this);
        subtitle.setText(toYesNo(status));

        itemLayout.addView(title, param);
        itemLayout.addView(subtitle, subtitleParams);

        return itemLayout;
    }

    private void addDivider(LinearLayout scrollLayout)
    {
        // The divider is 1 dp tall; at density 1.5 the cast gives 1 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (1 * displayMetrics.density), 1);
        UIUtils.addLinearLayoutWithParams(true, ".Item_Divider", brandId, scrollLayout, layoutParams, this);
    }

	/**
	 * Only the exact, case-sensitive strings "true" and "false" are mapped; anything else, such as
	 * a version string, is shown unchanged. status must be non-null because equals is called on
	 * it.
	 */
	private String toYesNo(String status) {
		if (status.equals("true")) {
			return "Yes";
		}
		else if (status.equals("false")) {
			return "No";
		}
		
		return status;
	}
	
    @Override
    protected boolean handleViewClick(View v)
    {
        // The row ids set in addItemRow come from StatusSections constants. Branches that open a
        // settings screen return true, branches that show a toast return false, and any id not
        // matched falls through to the base class.
        int id = v.getId();
        // A view without an id is reported as handled without doing anything.
        if (id == 0) {
            return true;
        }
        else if (id == StatusSections.INTERNET) {
            startActivity( new Intent( android.provider.Settings.ACTION_WIRELESS_SETTINGS ));
            return true;
        }
        else if (id == StatusSections.DEVICE_LOCATION) {
            startActivity( new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS ));
            return true;
        }
        else if (id == StatusSections.LOCATION_ENABLED) {
        	// DEVICE_LOCATION and LOCATION_ENABLED both open the same location source settings
        	// screen.
        	startActivity( new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS ));
            return true;
        } else if(id == StatusSections.LOCATION_ALLOWED) {
            // LOCATION_ALLOWED and APP_NOTIFICATIONS both go through openSettings.
            openSettings();
            return true;
        }
        else if (id == StatusSections.APP_NOTIFICATIONS) {
        	openSettings();
            return true;
        }
        else if (id == StatusSections.NOTIFICATIONS_REGISTERED) {
            // Each toast is looked up by a label key and given a default text, the current
            // settings id and an empty array of format arguments.
            ToastFactory.showFormattedLabeledToast(this, "StatusScreen.Toast.RegisterWithGCM",
                    "Google Cloud Messaging (GCM) is a service that enables us to send you push notifications from Google's servers. If the app is not registered with GCM, you will not receive push notifications.",
                    getGBApplication().getSettings().getSettingsId(), new Object[0]);
            return false;
        }
        else if (id == StatusSections.BLUETOOTH) {
            ToastFactory.showFormattedLabeledToast(this, "StatusScreen.Toast.BluetoothCapable",
                    "A device that supports bluetooth is required for beacons.", getGBApplication().getSettings().getSettingsId(), new Object[0]);
            return false;
        }
        else if (id == StatusSections.BLUETOOTH_LE) {
            ToastFactory.showFormattedLabeledToast(this, "StatusScreen.Toast.LowEnergyBluetooth",
                    "A device that supports Bluetooth Low Energy (Bluetooth 4.0) is required in order to detect beacons",
                    getGBApplication().getSettings().getSettingsId(), new Object[0]);
            return false;
        }
        else if (id == StatusSections.BLUETOOTH_ENABLED) {
            startActivity( new Intent( android.provider.Settings.ACTION_BLUETOOTH_SETTINGS ));
            return true;
        }
        else if (id == StatusSections.APP_VERSION_FOR_BEACONS) {
            ToastFactory.showFormattedLabeledToast(this, "StatusScreen.Toast.AndroidVersion",
                    "We require Android 4.4.4 in order to detect beacons.", getGBApplication().getSettings().getSettingsId(), new Object[0]);
            return false;
        }

        return super.handleViewClick(v);
    }

    private void openSettings(){
        Intents intents = new Intents(this);
        intents.startSettings(false);
    }
}
