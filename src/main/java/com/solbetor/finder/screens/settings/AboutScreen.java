/*
 * Builds an About page as a vertical column in the scroll view: the large logo, the app version,
 * the device id, an optional extra icon and a Contact button, separated by empty styled spacer
 * texts. Settings and global state supply the version, the device id and whether the icon appears.
 * Tapping Contact starts the support screen for a result. A matching result closes this screen and
 * passes the same result code back to its caller.
 */
package com.solbetor.finder.screens.settings;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.objects.models.Version;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;

public class AboutScreen extends StandardActivity {
	/**
	 * Kept so handleViewClick can recognise the button by identity.
	 */
	private StyledButtonView contactButton;
	
	@Override
	protected void onNewExtras(Bundle savedInstanceState) {
	    setWhiteBackground();
        // The order of the calls below is the on-screen order from top to bottom; the two spacers
        // at the end add extra room under the button.
        StandardLinearLayout scrollLayout = UIUtils.addLinearLayoutWithGravity(false, "about_top", brandId, scrollView, 1, this);
        addLogo(scrollLayout);
        addSpacer(scrollLayout);
        addVersion(scrollLayout);
        addSpacer(scrollLayout);
        addDeviceId(scrollLayout);
        addSpacer(scrollLayout);
        addAboutIcon(scrollLayout);
        addSpacer(scrollLayout);
        addContactButton(scrollLayout);
        addSpacer(scrollLayout);
        addSpacer(scrollLayout);
        enableDrawer();
	}
	
	private void setWhiteBackground() {
	    // Clearing will-not-draw makes the layout draw its own background, so the white colour set
	    // next shows.
	    screenLayout.setWillNotDraw(false);
	    screenLayout.setBackgroundColor(Color.WHITE);
	}
	
	@Override
	protected void onInitExtras(Bundle savedInstanceState) {
	}

	private void addSpacer(StyledLinearLayout ll) {
		// An empty text styled "spacer" acts as a vertical gap, and its height comes from that
		// style.
		UIUtils.addText("", "spacer", brandId, ll, this);
	}

	private void addVersion(StyledLinearLayout ll)
	{
	    Version aboutVersion = getGBApplication().getSettings().getVersion();
        StandardTextView versionTextView = new StandardTextView("versionWithArgs", brandId, this);
        // Fallback text built from the three version parts; version 3, patch 2, build 7 gives
        // "StoreFinder v3.2.7". The same parts are also passed as args for the "versionWithArgs"
        // styled text.
        versionTextView.setDefaultText("StoreFinder v" + aboutVersion.getVersion() + "." + aboutVersion.getPatchVersion() + "." + aboutVersion.getBuildVersion());
        versionTextView.setArgs(String.valueOf(aboutVersion.getVersion()), String.valueOf(aboutVersion.getPatchVersion()), String.valueOf(aboutVersion.getBuildVersion()));
        // Scales the current pixel size by 1.5, so 20px becomes 30px.
        versionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (versionTextView.getTextSize() * 1.5));
        versionTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        ll.addView(versionTextView);
	}
	
	private void addLogo(StyledLinearLayout ll)
	{
		ImageView ivLogo = new ImageView(this);
	    ivLogo.setImageDrawable(getImageCache().getResourceDrawable(R.drawable.logo_big, this));
	    ivLogo.setPadding(0, (int)(20 * displayMetrics.density), 0, 0);
	    ll.addView(ivLogo);
	}
	
	private void addAboutIcon(StyledLinearLayout ll)
	{
		// The icon is added only when settings enable it; otherwise the spacers before and after
		// it end up adjacent.
		if(!getGBApplication().getSettings().hasSolbetorIcon())
		{
			return;
		}
		ImageView solbeTorLogo = new ImageView(this);
	    solbeTorLogo.setImageDrawable(getImageCache().getResourceDrawable(R.drawable.icon_about_gb, this));
	    ll.addView(solbeTorLogo);
	}
	
    private void addDeviceId(StyledLinearLayout ll) {
	    String deviceId = getGBApplication().getGlobalVars().getDeviceId(this);
        StandardTextView deviceIdTextView = new StandardTextView("deviceid", brandId, this);
        deviceIdTextView.setDefaultText(deviceId);
        deviceIdTextView.setIsTextAlignmentEnabled(true);
        ll.addView(deviceIdTextView);
    }
	
    private void addContactButton(StyledLinearLayout ll) {
		contactButton = new StandardButton("Contact", this);
		contactButton.setOnClickListener(this);
		contactButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Tags the button for analytics with an "Open " action and a "Technical Support" label.
		Analytics.setViewTag(contactButton, "Open ", "Technical Support");
		
		ll.addView(contactButton);
	}
    
    @Override
    protected boolean hasDrawer() {
        return false;
    }
    
    @Override
    protected int getMenuResourceId() {
        return R.menu.about;
    }

    @Override
	public String getStyleId() {
		return "AboutScreen";
	}
	
    @Override
    protected boolean needsInit() {
        return false;
    }
    
    @Override
    protected String getScreenName() {
        return "About";
    }
    
	@Override
	protected boolean handleViewClick(View v) {
		// Compared by identity with the field set in addContactButton.
		if(v == contactButton)
		{
			Intents i = new Intents (this);
			i.startSupportForResult(this);
			return true;
		}
		
		return super.handleViewClick(v);
	}
	@Override
	protected void onActivityResult(
			int requestCode, 
			int resultCode, 
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 together with result code 1 is acted on. The code is forwarded
		// through setResult and this screen closes too, so its caller receives the same result.
		// Any other result leaves the screen open.
		if(requestCode == 1
				&& resultCode == 1)
		{
			setResult(resultCode);
			finish();
		}
	}
}
