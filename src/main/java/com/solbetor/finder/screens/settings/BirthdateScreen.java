/*
 * Asks for the user's birth date with a date picker and stores it through preferenceManager. The
 * screen has two modes. In setup mode (isInit, the default) the toolbar is hidden and a Cancel
 * button skips entry by saving the -2 sentinel; on later visits only OK is shown and cancel just
 * closes. The picked date must lie between 150 years ago and the configured minimum age before
 * today, and clampPickedDate pushes an out-of-range date back to the nearest bound when the picker
 * starts, on later changes and before saving. Saving or skipping sets RESULT_OK and finishes,
 * while backing out sets RESULT_CANCELED.
 */
package com.solbetor.finder.screens.settings;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;
import BradeVik.ViewStyler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.slides.SlidesDividerView;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ViewUtils;
import com.solbetor.finder.utils.support.DebugEspressoUtility;

import java.util.Calendar;

public class BirthdateScreen extends StandardActivity implements DatePicker.OnDateChangedListener {
    private DatePicker datePicker;
    private StyledButtonView cancelButton;
    private StyledButtonView okButton;
    /**
     * Holds -1 until the first onDateChanged call. That first call only records the date; later
     * calls clamp.
     */
    private long pendingDate = -1;
    /**
     * Selects setup mode, which shows the Cancel button, hides the toolbar and disables the
     * language override.
     */
    private boolean isInit;

    @Override
    protected void onResume() {
        // Cleared to -1 on every resume, before the base class resumes.
        getGBApplication().getGlobalVars().birthdateTimestamp = -1;
        super.onResume();
    }

    @Override
    protected void onNewExtras(Bundle savedInstanceState) {
        // When settings turn the birthdate off, the screen reports success and closes without
        // building any views.
        if (!getGBApplication().getSettings().shouldShowBirthdate()) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        if (isInit) {
            hideToolbarView();
        }
        StyledLinearLayout topLayout = UIUtils.addLinearLayout(false, "birthday_screen_top", brandId, scrollView, this);
        topLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        enableDrawer();
        addLogo(topLayout);
        addPicker(topLayout);
        // The divider and buttons go into screenLayout rather than the scrolling layout, so they
        // stay outside the scrolled content.
        addButtonDivider();
        addButtons();
        hideToolbarDuringInit();
    }

    private void hideToolbarDuringInit() {
        if (isInit) {
            ViewUtils.hide(getToolbar());
        }
    }

    @Override
    protected void onInitExtras(Bundle savedInstanceState) {
        // A missing bundle or a missing "is_init" key both mean setup mode.
        if (savedInstanceState != null) {
            isInit = savedInstanceState.getBoolean("is_init", true);
        } else {
            isInit = true;
        }
    }

    private void addLogo(StyledLinearLayout ll) {
        StyledLinearLayout logolayout = UIUtils.addLinearLayout(true, "logo", brandId, ll, this);
        logolayout.setGravity(Gravity.CENTER);
        logolayout.setStyleId("logolayout");
        ViewStyler.applyStyle(logolayout);
        ImageView ivLogo = new ImageView(this);
        ivLogo.setPadding(0, (int) (getGBApplication().getSettings().getHomeLogoYPadding() * displayMetrics.density), 0, 0);
        ivLogo.setImageResource(R.drawable.logo_big);

        logolayout.addView(ivLogo);

        if (getGBApplication().getSettings().isMainScreenRepeatLogoBackground()) {
            Bitmap bitmap = decodeResource(getResources(), R.drawable.home_logo_bck, false);
            BitmapDrawable bmd = new BitmapDrawable(getResources(), bitmap);
            bmd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            logolayout.clearNormalColours();
            logolayout.setBackgroundDrawable(bmd);
            UIUtils.repeatBackgroundXY(logolayout);

            // The height is the larger of the tile height and the logo plus its top padding. For
            // example, a 120px tile against a 100px logo with 10dp padding at density 2 (100 + 20
            // = 120px) gives 120px.
            logolayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Math.max(bmd.getIntrinsicHeight(), ivLogo.getDrawable().getIntrinsicHeight() + getGBApplication().getSettings().getHomeLogoYPadding() * displayMetrics.density)));
        }

    }

    private void addPicker(StyledLinearLayout ll) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        StyledLinearLayout animationLayout = UIUtils.addLinearLayoutWithParams(false, "", brandId, ll, layoutParams, this);
        animationLayout.setPadding(0, UIUtils.dpToPx(5), 0, UIUtils.dpToPx(5));
        animationLayout.setGravity(Gravity.CENTER);

        addInstructions(animationLayout);

        setupDatePicker(animationLayout);
    }

    private void addInstructions(StyledLinearLayout animationLayout) {
        LinearLayout.LayoutParams flWeightedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0f);
        StandardTextView text = new StandardTextView(".Label.Instructions", brandId, this);
        text.setIsTextAlignmentEnabled(true);
        UIUtils.attachTextWithParams(text, "Please enter your birth date", flWeightedParams, animationLayout);
    }

    private void setupDatePicker(LinearLayout animationLayout) {
        DatePicker dp;
        ViewGroup container;
        container = animationLayout;
        addDatePicker(container);

        dp = datePicker;
        // The picker cannot move past the latest allowed birthdate; the 150-year lower bound is
        // enforced only by clampPickedDate.
        dp.setMaxDate(getLatestAllowedBirthdate().getTime().getTime());
        initDatePicker();
    }

    private void addButtonDivider() {
        SlidesDividerView divider = new SlidesDividerView(".ButtonDivider", Color.WHITE, this, 1);
        LinearLayout.LayoutParams buttonDividerLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0f);
        screenLayout.addView(divider, buttonDividerLayout);
    }

    private void addButtons() {
        LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        final StyledLinearLayout buttonsLayout = UIUtils.addLinearLayoutWithParams(true, ".ButtonsLayout", brandId, screenLayout, buttonsLayoutParams, this);
        buttonsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = UIUtils.dpToPx(5);
        int vPadding = UIUtils.dpToPx(5);
        buttonsLayout.setPadding(padding, vPadding, padding, vPadding);

        addCancelButton(buttonsLayout);
        addOkButton(buttonsLayout);
    }

    private void addCancelButton(StyledLinearLayout buttonsLayout) {
        if (isInit) {
            // first button should be cancel
            LinearLayout.LayoutParams flFullWidthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            // This right margin plus the OK button's left margin leave a 4dp gap, and the equal
            // weights of 1 split the row between the two buttons. Outside setup mode OK is the
            // only weighted child and fills the row.
            flFullWidthParams.rightMargin = UIUtils.dpToPx(2);
            cancelButton = new StandardButton(".Button.Cancel", this);
            cancelButton.setSingleLine();
            cancelButton.setOnClickListener(this);
            cancelButton.setAllCaps(true);

            buttonsLayout.addView(cancelButton, flFullWidthParams);
            DebugEspressoUtility.setTestId(cancelButton, "BirthDateCancelButton");
        }
    }

    private void addOkButton(StyledLinearLayout buttonsLayout) {
        // second button should be ok.
        LinearLayout.LayoutParams flFullWidthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        flFullWidthParams.leftMargin = UIUtils.dpToPx(2);
        okButton = new StandardButton(".Button.Ok", this);
        okButton.setSingleLine();
        okButton.setOnClickListener(this);
        okButton.setAllCaps(true);
        buttonsLayout.addView(okButton, flFullWidthParams);
        DebugEspressoUtility.setTestId(okButton, "BirthDateOkButton");
    }

    private void initDatePicker() {
        int year, month, day;
        year = getInitialDatePart(Calendar.YEAR);
        month = getInitialDatePart(Calendar.MONTH);
        day = getInitialDatePart(Calendar.DATE);

        // Registers this screen as the change listener while setting the start date.
        datePicker.init(year, month, day, this);

        // Corrects a stored or default date that falls outside the allowed range.
        clampPickedDate();
    }

    private int getInitialDatePart(int index) {
        // -2 marks "no birthdate", both when nothing is stored and when setup was skipped through
        // cancel.
        long birthdate = preferenceManager.getBirthdateOrDefault(-2);
        Calendar cal = Calendar.getInstance();
        int retval;
        if (birthdate == -2) {
            // With no stored date, the year starts one year before the latest allowed year. With a
            // minimum age of 18, that is 19 years before the current year.
            retval = cal.get(index) - getGBApplication().getSettings().getMinBirthdayYear() - 1;
        } else {
            // A stored value is read back field by field in the device's default time zone.
            cal.setTimeInMillis(birthdate);
            retval = cal.get(index);
        }

        return retval;
    }

    @Override
    public boolean onKeyDown(
            int i,
            KeyEvent event) {
        // Back still runs the default handling; only the result is set to cancelled first.
        if (i == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
        }
        return super.onKeyDown(i, event);
    }

    @Override
    protected boolean handleViewClick(View v) {
        if (v == okButton) {
            // The return value reports whether the date was saved.
            return validateAndSave();
        } else if (v == cancelButton) {
            cancel();
            return false;
        }

        return super.handleViewClick(v);
    }

    private boolean validateAndSave() {
        // When the date was out of range, the toast appears and nothing is saved. The picker now
        // shows the bound, so pressing OK again can save it.
        if (!clampPickedDate()) {
            ToastFactory.showFormattedToast(this, "birthdatescreen|birthdate_not_valid_date_toast", getGBApplication().getSettings().getSettingsId());
            return false;
        }
        long birthdate = getPickedDateMillis();

        // -1 is treated as an invalid pick, which shows the same toast and saves nothing.
        if (birthdate == -1) {
            ToastFactory.showFormattedToast(this, "birthdatescreen|birthdate_not_valid_date_toast", getGBApplication().getSettings().getSettingsId());
            return false;
        }
        saveBirthdate(birthdate);

        return true;
    }

    private void cancel() {
        if (isInit) {
            // In setup mode, skipping stores the -2 "no birthdate" marker and still finishes with
            // RESULT_OK.
            saveBirthdate(-2);
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

    }

    @Override
    public void onDateChanged(
            DatePicker view,
            int year,
            int monthOfYear,
            int dayOfMonth) {
        long birthdate = getPickedDateMillis();
        // The first callback only records the date as pending, without clamping.
        if (pendingDate < 0) {
            pendingDate = birthdate;
            return;
        }

        clampPickedDate();
    }

    private void addDatePicker(ViewGroup container) {
        // Chooses between a picker inflated from a layout and a spinner picker built in code,
        // depending on device support; both paths leave datePicker set.
        if (DeviceUtils.supportsInflatedDatePicker()) {
            inflateDatePicker(container);
        } else {
            createDatePicker(container);
        }

    }

    private void inflateDatePicker(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating with the container as root attaches the layout and returns the container, so
        // the picker is found by id inside it.
        ViewGroup pickerContainer = (ViewGroup) inflater.inflate(R.layout.birthdate_date_picker, container);
        datePicker = (DatePicker) pickerContainer.findViewById(R.id.datePicker1);
    }

    private void createDatePicker(ViewGroup container) {
        datePicker = new DatePicker(this) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // keep the parent scrollable from intercepting the picker's touches
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    ViewParent p = getParent();
                    if (p != null) {
                        p.requestDisallowInterceptTouchEvent(true);
                    }
                }
                return false;
            }
        };
        // Spinner mode without the calendar view.
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);
        container.addView(datePicker);
    }

    private long getPickedDateMillis() {
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();
        Calendar cal = Calendar.getInstance();
        // Only year, month and day are set; the time of day stays at the current time.
        cal.set(year, month, day);

        return cal.getTimeInMillis();
    }

    private void saveBirthdate(long birthdate) {
        preferenceManager.setBirthdate(birthdate);
        setResult(RESULT_OK);
        finish();
    }

    public Calendar getLatestAllowedBirthdate() {
        Calendar cal = Calendar.getInstance();

        // Latest allowed birthdate: today minus the configured minimum age
        int minYear = cal.get(Calendar.YEAR);
        minYear -= getGBApplication().getSettings().getMinBirthdayYear();
        // Today's month and day are kept, so with a minimum age of 18 the limit is the same
        // calendar day 18 years back.
        cal.set(Calendar.YEAR, minYear);

        return cal;
    }

    private boolean clampPickedDate() {
        boolean retval = true;
        Calendar limit = getLatestAllowedBirthdate();

        Calendar pickedDate = Calendar.getInstance();
        // The second check below compares this originally picked date, not any value written by
        // the first correction.
        pickedDate.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        //Set default date to the max year based on birthUpTo year configured.
        if (pickedDate.after(limit)) {
            datePicker.updateDate(limit.get(Calendar.YEAR), limit.get(Calendar.MONTH), limit.get(Calendar.DATE));
            retval = false;
        }

        // check for minimum date
        limit = Calendar.getInstance();
        // Lower bound: the same calendar day 150 years ago.
        limit.set(Calendar.YEAR, limit.get(Calendar.YEAR) - 150);

        if (pickedDate.before(limit)) {
            datePicker.updateDate(limit.get(Calendar.YEAR), limit.get(Calendar.MONTH), limit.get(Calendar.DATE));
            retval = false;
        }

        return retval;
    }

    @Override
    public boolean onPrepareOptionsMenu(
            Menu menu) {
        // Returning false keeps the options menu from showing.
        return false;
    }

    @Override
    protected boolean usesLanguageOverride() {
        // The language override applies only outside setup mode.
        return !isInit;
    }

    @Override
    protected boolean hasDrawer() {
        return false;
    }

    @Override
    public String getStyleId() {
        return "BirthdateScreen";
    }

    @Override
    protected boolean needsInit() {
        return false;
    }

    @Override
    protected String getScreenName() {
        return "Birthdate";
    }
}
