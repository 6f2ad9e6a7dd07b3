/*
 * Builds a station details screen from a StationDetailsPayload that arrives in the launching
 * bundle under the key "station". onInitExtras stores that payload, and onNewExtras then stacks
 * sections into one vertical layout inside the scroll view: a horizontal photo strip, the name,
 * address and contact block, the opening hours, and the feature lists, each section followed by a
 * separator. Phone contacts become buttons kept in phoneButtons in contact order, and a click is
 * matched by position back to the phone contact it shows, which is then dialled. The hours section
 * creates the hourParams that the feature rows reuse, so hours must be added before features.
 */
package com.solbetor.finder.screens.station;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledRelativeLayout;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.Intents;
import com.solbetor.finder.entities.queries.responses.payloads.MenuPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.stations.Code;
import com.solbetor.finder.entities.stations.Contact;
import com.solbetor.finder.entities.stations.Description;
import com.solbetor.finder.entities.stations.Feature;
import com.solbetor.finder.entities.stations.Photo;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

public class StationServicesScreen extends StandardActivity {

	/**
	 * Set from the bundle in onInitExtras; every add method below reads it, so it must be set
	 * before onNewExtras builds the views.
	 */
	private StationDetailsPayload station;
	/**
	 * A single LayoutParams instance with weight 1, shared by every hour cell and feature cell; it
	 * is created only in addHoursSection.
	 */
	private LinearLayout.LayoutParams hourParams;
	/**
	 * Holds the phone buttons in the order their contacts appear, so a button's index equals that
	 * contact's rank among phone contacts only.
	 */
	private List<StyledButtonView> phoneButtons;

	@Override
	protected void onNewExtras(Bundle b) {
		setupBackground();
		scrollView.setWillNotDraw(false);

		// The order of the calls below is the top-to-bottom order on screen, and addHoursSection
		// must come before addFeatureSections because it initialises hourParams.
		StandardLinearLayout vlayout = UIUtils.addLinearLayout(false, "stationservices_scrolly", brandId, scrollView,
				this);
		addPhotoGallery(vlayout);
		addDetailsSection(vlayout);
		addHoursSection(vlayout);
		addFeatureSections(vlayout);
	}

	@Override
	protected void onInitExtras(Bundle b) {
		if (b == null) {
			finish();
			return;
		}
		// If the bundle has no "station" entry this leaves station null.
		station = (StationDetailsPayload) b.getSerializable("station");
	}

	private void setupBackground() {
		if (screenLayout == null) {
			finish();
			return;
		}

		screenLayout.setWillNotDraw(false);

		// With a background image the layout is given a hardware layer; otherwise it falls back to
		// plain white.
		if (getGBApplication().getSettings().hasBackgroundImage()) {
			screenLayout.setBackgroundDrawable(getBackgroundImage());
			screenLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			screenLayout.setBackgroundColor(Color.WHITE);
		}
	}

	private void addPhotoGallery(StyledLinearLayout parent) {
		StyledLinearLayout vlayout = UIUtils.createLinearLayout(false, "vert", getGBApplication().getSettings().getSettingsId(),
				parent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT), Gravity.CENTER, this);

		HorizontalScrollView scrolly = new HorizontalScrollView(this);
		scrolly.setHorizontalScrollBarEnabled(false);
		// Padding is given in dp and scaled by density, e.g. 10dp at density 2.0 becomes 20px; the
		// cast truncates any fraction.
		scrolly.setPadding((int) (10 * displayMetrics.density), (int) (5 * displayMetrics.density),
				(int) (10 * displayMetrics.density), (int) (5 * displayMetrics.density));

		scrolly.setForegroundGravity(Gravity.CENTER);
		vlayout.addView(scrolly, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The photo row sits inside the horizontal scroller, so photos wider than the screen
		// scroll sideways instead of wrapping.
		addPhotoRow(scrolly);
	}

	private void addPhotoRow(final HorizontalScrollView scrolly) {
		StandardLinearLayout hlayout = UIUtils.createLinearLayout(true, "stationservices_horizscrolly_horiz", brandId,
				scrolly, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT),
				Gravity.CENTER, this);
		// The main photo always goes first; gallery photos follow in list order, and any empty
		// path is skipped inside addPhotoFrame.
		addPhotoFrame(hlayout, station.getMainPhoto());
		List<Photo> photos = station.getPhotos();
		if (photos != null) {
			for (int i = 0; i < photos.size(); i++)
				addPhotoFrame(hlayout, photos.get(i).getFileName());
		}
	}

	private void addPhotoFrame(final StyledLinearLayout parent, final String path) {
		// Empty paths add nothing, so a station with no main photo just starts with its first
		// gallery photo.
		if (ValidationUtils.isEmpty(path))
			return;
		// A one-dp frame border; the int cast truncates, so at density 1.5 this is 1px.
		int pad = (int) displayMetrics.density;

		StyledRelativeLayout frame = new StyledRelativeLayout("storephotoframe",this);

		android.widget.LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only a right margin, so photos sit 4dp apart with trailing space after the last one.
		frameParams.rightMargin = (int) (4 * displayMetrics.density);
		frame.setLayoutParams(frameParams);
		frame.setBackgroundResource(R.drawable.photo_frame);
		frame.setPadding(pad, pad, pad, pad);

		WebImageView webImg = new WebImageView.Builder(this, path).build();
		frame
				.addView(webImg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		parent.addView(frame);
	}

	private void addDetailsSection(StyledLinearLayout parent) {
		StandardLinearLayout hp = UIUtils.createLinearLayout(true, "detailsParent",brandId, parent,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT), Gravity.CENTER, this);

		StyledLinearLayout details = UIUtils.createLinearLayout(true, "details", brandId, hp,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT), Gravity.CENTER_VERTICAL, this);
		details.setPadding((int) (10 * displayMetrics.density), 0, (int) (10 * displayMetrics.density), 0);
		addDetailsContent(details);

		addSeparator(parent);
	}

	private void addDetailsContent(StyledLinearLayout details) {
		int grav;
		
		// When isCenterAligned() is false the text is fully centered; when it is true it is
		// vertically centered and left aligned; the same grav is passed to every detail view
		// below.
		if(!getGBApplication().getSettings().isCenterAligned())
			grav = Gravity.CENTER;
		else 
			grav = Gravity.CENTER | Gravity.LEFT;

		StandardLinearLayout vlayout = UIUtils.createLinearLayout(false, "vert", brandId, details,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT), grav, this);

		// Views are appended in this order, so the alternate address, when present, appears
		// between the street address and the city line.
		addNameView(vlayout, grav);
		addAddressView(vlayout, grav);
		addAlternateAddressView(vlayout, grav);
		addCityView(vlayout, grav);
		addContactViews(vlayout, grav);
		addDescriptionViews(vlayout, grav);
	}

	private void addNameView(StyledLinearLayout vlayout, int grav) {
		StandardTextView name = new StandardTextView("name", brandId, this);
		name.setGravity(grav);
		name.setDefaultText(station.getName());
		vlayout.addView(name);
	}

	private void addAddressView(StyledLinearLayout vlayout, int grav) {
		StandardTextView address = new StandardTextView("address", brandId, this);
		address.setDefaultText(station.getAddress());
		address.setGravity(grav);
		vlayout.addView(address);
	}

	private void addCityView(StyledLinearLayout vlayout, int grav) {
		StandardTextView city = new StandardTextView("city", brandId, this);
		// Combines three fields into one line, e.g. city "Austin", state "TX", zip "78701" gives
		// "Austin, TX 78701".
		city.setDefaultText(station.getCity() + ", " + station.getState() + " " + station.getZip());
		city.setGravity(grav);
		vlayout.addView(city);
	}

	private void addAlternateAddressView(StyledLinearLayout vlayout, int grav) {
		if (ValidationUtils.isEmpty(station.getAlternateAddress()))
			return;

		StandardTextView alternateAddress = new StandardTextView("stationalternateaddress",brandId,this);
		alternateAddress.setDefaultText(station.getAlternateAddress());
		alternateAddress.setGravity(grav);
		vlayout.addView(alternateAddress);
	}

	private void addContactViews(StyledLinearLayout vlayout, int grav) {
		if (station.getContacts() == null)
			return;

		// Recreated on each call, so only buttons from the latest build are matched by
		// handleViewClick.
		phoneButtons = new ArrayList<StyledButtonView>();
		for (int i = 0; i < station.getContacts().size(); i++) {
			Contact c = (Contact) station.getContacts().get(i);

			// Phone numbers get clickable buttons using this screen as listener; other contacts
			// are plain text.
			if (c.isPhoneNumber())
				phoneButtons.add(addPhoneButton(vlayout, c.toString(), grav));
			else {
				StandardTextView contact = UIUtils.addText(c.toString(), "contacts", brandId, vlayout, this);
				contact.setGravity(grav);
			}
		}
	}

	private StyledButtonView addPhoneButton(StyledLinearLayout vlayout, String phone, int grav) {
		StandardButton btn = new StandardButton("phonebutton",this);
		btn.setDefaultText(phone);
		btn.setOnClickListener(this);
		btn.setGravity(grav);
		vlayout.addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return btn;
	}

	private void addDescriptionViews(LinearLayout vlayout, int grav) {
		if (station.getDescriptions() == null)
			return;

		for (Description desc : station.getDescriptions()) {
			StandardTextView descView = UIUtils.addText(desc.toString(), "desc", brandId, vlayout, this);
			descView.setGravity(grav);
		}
	}

	private void addSeparator(ViewGroup parent) {
		View sep = new View(this);
		LinearLayout.LayoutParams sepParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (1 * displayMetrics.density));
		sepParams.setMargins(0, (int) (5 * displayMetrics.density), 0, 0);
		sep.setLayoutParams(sepParams);
		sep.setBackgroundColor(resources.getColor(R.color.separator_color));
		parent.addView(sep);
	}

	private void addHoursTitle(LinearLayout vlayout) {
		StandardTextView title = new StandardTextView("hourstitle", brandId, this);
		title.setDefaultText("replace");
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
		title.setPadding((int) (10 * displayMetrics.density), (int) (5 * displayMetrics.density), 0,
				(int) (10 * displayMetrics.density));
		vlayout.addView(title);
	}

	private void addHoursSection(StyledLinearLayout parent) {
		addHoursTitle(parent);

		List<String> hours = station.getHours();
		hourParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		hourParams.weight = 1;

		// An absent or empty list, or a single entry equal to "Open 24/7_Unstyled", is shown as
		// one open-all-hours label instead of per-day rows.
		if (hours == null || hours.size() == 0 || (hours.size() == 1 && hours.get(0).equals("Open 24/7_Unstyled")))
			addOpen24Hours((LinearLayout) parent);
		else {
			for (String hour : hours) {
				StyledLinearLayout hoursLayout = UIUtils.addLinearLayoutWithParams(true, "horiz",brandId, parent,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT),this);

				LinearLayout.LayoutParams hlp = (LinearLayout.LayoutParams) hoursLayout.getLayoutParams();
				hlp.setMargins((int) (10 * displayMetrics.density), 0, (int) (10 * displayMetrics.density), 0);

				// each entry is the day name, a space, then the opening hours
				int in = hour.indexOf(' ');
				String hourName = hour.substring(0, in);
				String hourValue = hour.substring(in + 1);

				addHourName(hoursLayout, hourName);
				addHourValue(hoursLayout, hourValue);
			}
		}

		addSeparator(parent);
	}

	private void addOpen24Hours(LinearLayout parent) {
		StandardTextView open247 = new StandardTextView("open247", brandId, this);
		open247.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		open247.setPadding((int) (10 * displayMetrics.density), 0, (int) (10 * displayMetrics.density), 0);
		open247.setDefaultText(this.getString(R.string.open_247));
		open247.setGravity(Gravity.LEFT);
		parent.addView(open247);
	}

	private void addHourName(StyledLinearLayout hoursLayout, String name) {
		StandardTextView hourName = new StandardTextView("hourname",brandId, this);
		hourName.setDefaultText(name);
		hourName.setGravity(Gravity.LEFT);
		// Name and value both use hourParams with weight 1, so they share the row's width.
		hoursLayout.addView(hourName, hourParams);
	}

	private void addHourValue(StyledLinearLayout hoursLayout, String value) {
		StandardTextView hour = new StandardTextView("hour", brandId, this);
		hour.setDefaultText(value);
		hour.setGravity(Gravity.LEFT);
		hoursLayout.addView(hour, hourParams);
	}

	private void addFeatureSections(StyledLinearLayout parent) {
		// Sections appear in this order; the menu section is added only when the settings supply a
		// non-empty menu title, which is also used as its heading.
		addFeatureList(parent, station.getFuelTypes(), "Fuel Types");
		addFeatureList(parent, station.getAmenities(), "Amenities");
		String menuServiceTitle = getGBApplication().getSettings().getFoodMenuListTitle();
		if (!ValidationUtils.isEmpty(menuServiceTitle)) {
			addMenuList(parent, station.getMenus(), menuServiceTitle);
		}
		addFeatureList(parent, station.getPaymentTypes(), "Payment Types");
		addCodeList(parent, station.getCodes(), "Codes");
	}

	private void addFeatureList(StyledLinearLayout parent, List<Feature> list, String title) {
		if (list == null || list.size() <= 0)
			return;

		StyledLinearLayout hoursLayout = null;
		// Feature titles are looked up through the settings with the English title as key and
		// default, while the code list below uses its title as given.
		addFeatureTitle(parent, application.getSettings().getStringOrDefault(title,brandId));

		// two entries per row
		for (int i = 1; i <= list.size(); i++) {
			// i runs from 1, so each odd i starts a new row: for three items, i=1 opens row one
			// with item 0, i=2 adds item 1 to it, and i=3 opens row two with item 2 alone.
			if (i % 2 != 0)
				hoursLayout = addRowLayout(parent);
			Feature e = list.get(i - 1);
			addFeatureName(hoursLayout, e.getName());
		}

		addSeparator(parent);
	}

	private void addCodeList( StyledLinearLayout parent, List<Code> list, String title) {
		if (list == null || list.size() <= 0)
			return;

		StyledLinearLayout hoursLayout = null;
		addFeatureTitle(parent, title);

		for (int i = 1; i <= list.size(); i++) {
			// Same two-per-row pairing as addFeatureList, using each code's toString as its label.
			if (i % 2 != 0)
				hoursLayout = addRowLayout(parent);
			Code e = list.get(i - 1);
			addFeatureName(hoursLayout, e.toString());
		}

		addSeparator(parent);
	}

	private void addMenuList( StyledLinearLayout parent, List<MenuPayload> list, String title) {
		if (list == null || list.size() <= 0)
			return;

		StyledLinearLayout hoursLayout = null;
		addFeatureTitle(parent, title);

		for (int i = 1; i <= list.size(); i++) {
			// Same two-per-row pairing, labelled by each menu's title.
			if (i % 2 != 0)
				hoursLayout = addRowLayout(parent);
			MenuPayload m = list.get(i - 1);
			addFeatureName(hoursLayout, m.getMenuTitle());
		}

		addSeparator(parent);
	}

	private StyledLinearLayout addRowLayout(StyledLinearLayout parent) {
		StyledLinearLayout hoursLayout = UIUtils.addLinearLayoutWithParams(true, "horiz2",brandId, parent,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT),this);
		LinearLayout.LayoutParams hlp = (LinearLayout.LayoutParams) hoursLayout.getLayoutParams();
		// The 10dp side margins match those of the hour rows, so feature rows line up under the
		// hours.
		hlp.setMargins((int) (10 * displayMetrics.density), 0, (int) (10 * displayMetrics.density), 0);
		return hoursLayout;
	}

	private void addFeatureTitle(StyledLinearLayout parent, String title) {
		StandardTextView featureTitle = new StandardTextView("featuretype",brandId, this);
		featureTitle.setDefaultText(title);
		featureTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
		featureTitle.setPadding((int) (10 * displayMetrics.density), (int) (5 * displayMetrics.density), 0,
				(int) (10 * displayMetrics.density));
		parent.addView(featureTitle);
	}

	private void addFeatureName(StyledLinearLayout hoursLayout, String name) {
		StandardTextView hourName = new StandardTextView("featurename", brandId,this);
		hourName.setDefaultText(name);
		hourName.setGravity(Gravity.LEFT);
		// Relies on hourParams already being set by addHoursSection; each cell gets weight 1
		// within its row.
		hoursLayout.addView(hourName, hourParams);
	}

	/** Returns the contact shown by the phone button at the given position, or null. */
	private Contact findPhoneContact(int buttonIndex) {
		// Counts only phone contacts, mirroring how addContactViews filled phoneButtons, so button
		// index and phone rank line up.
		int phoneIndex = 0;
		for (int i = 0; i < station.getContacts().size(); i++) {
			Contact c = (Contact) station.getContacts().get(i);
			// The post-increment compares before counting; for contacts [email, phoneA, phoneB]
			// and buttonIndex 1, phoneA compares 0 to 1 and fails, then phoneB compares 1 to 1 and
			// is returned.
			if (c.isPhoneNumber() && phoneIndex++ == buttonIndex)
				return c;
		}
		return null;
	}

	@Override
	protected boolean handleViewClick(View view) {
		// Buttons are matched by reference, and the loop index is the phone rank passed to
		// findPhoneContact.
		for (int i = 0; i < phoneButtons.size(); ++i) {
			if (view == phoneButtons.get(i))
				try {
					// Any exception while looking up or dialling is logged and reported as
					// unhandled by returning false.
					Intents.dialPhone(this, findPhoneContact(i).getValue());
					return true;
				} catch (Exception e) {
					LogUtils.logErrorWithCause("TAG", "Failed to invoke call", e);
					return false;
				}
		}
		// Clicks on views other than phone buttons go to the base activity.
		return super.handleViewClick(view);
	}

	@Override
	public String getStyleId() {
		return "StationServicesScreen";
	}

	@Override
	protected String getScreenName() {
		return "Station Features";
	}
}
