/*
 * Builds a spinner-like control: an outer horizontal layout holds a clickable inner container that
 * is created with the theme's spinner style and shows the text of the selected item. Tapping the
 * container opens a single-choice MaterialDialog built from the current items. The dialog reports
 * choices to StyledSpinnerListener and does not store them here, so selectedIndex changes only
 * through setSelectedIndex. The listener also supplies the Context, so it must be non-null when
 * the constructor runs.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;
import BradeVik.interfaces.CymeRel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.design.R;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.support.DebugEspressoUtility;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.List;

public class StyledSpinnerContainer extends StyledLinearLayout  implements CymeRel
{
    private StyledSpinnerListener listener;
    private String styleId;
    /**
     * Held by reference, not copied: setItems clears and refills this same list, so the list the
     * caller passed to the constructor changes as well.
     */
    private List<String> items;
    /**
     * Index into items used for the initial text and the dialog preselection; with a non-empty
     * list it must be in range or List.get throws.
     */
    private int selectedIndex;
    private Optional<String> dialogTitle;
    private LinearLayout container;

    private StyledTextView defaultTextView;

    private Border border;
    private Paint paint;
    private float density;

    public StyledSpinnerContainer(StyledSpinnerListener listener, String styleId, List<String> items, int selectedIndex) {
        super(listener.getContext());
        this.listener = listener;
        this.styleId = styleId;
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.dialogTitle = Optional.absent();

        // The inner container is created first because the init steps below attach the click
        // listener and the text view to it; spinnerStyle gives it the spinner background that
        // setColours later recolours.
        container = new LinearLayout(listener.getContext(), null, R.attr.spinnerStyle);
        setOrientation(HORIZONTAL);

        initPaint();
        initClickListener();
        initTextView();
        initContainer();
    }

    private void initPaint() {
        paint = new Paint();
        density = getContext().getResources().getDisplayMetrics().density;
    }

    private void initTextView() {
        defaultTextView = new StyledTextView("DefaultTextView", getContext());
        defaultTextView.setPadding(UIUtils.dpToPx(5.0), UIUtils.dpToPx(10.0), 0, 0);
        // With an empty list the text stays blank; otherwise it shows the item at selectedIndex,
        // e.g. items ["Red","Blue"] with index 1 shows "Blue", which is also used as the
        // accessibility description.
        if (ListUtils.isNotEmpty(items)) {
            defaultTextView.setText(items.get(getSelectedIndex()));
            defaultTextView.setContentDescription(items.get(getSelectedIndex()));
        }
        DebugEspressoUtility.setTestTag(defaultTextView, "FeedbackSpinnerText");
        container.addView(defaultTextView);
    }

    private void initContainer() {
        LinearLayout.LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerParams);

        final int paddBottom = UIUtils.dpToPx(10.0);
        container.setPadding(0, 0, 0, paddBottom);

        addView(container);
    }

    private void initClickListener() {
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ListUtils.isNotEmpty(items)) {
                    showDialog();
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setColours(List<Integer> normalStyleColours, List<Integer> pressStyleColours) {
        // Only the first normal colour is used; press colours are ignored, and an empty list
        // leaves the background untouched.
        if (!normalStyleColours.isEmpty()) {
            // Tint the spinner background where supported, otherwise fall back to a colour filter
            if (DeviceUtils.supportsBackgroundTint()) {
                ViewCompat.setBackgroundTintList(container, ColorStateList.valueOf(normalStyleColours.get(0)));
            } else {
                if (this.container != null) {
                    // SRC_ATOP keeps the drawable's alpha shape and paints the colour over it.
                    this.container.getBackground().setColorFilter(normalStyleColours.get(0), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    /**
     * The remaining CymeRel hooks are no-ops or fixed returns: getView and the drawable getters
     * give null, and the colour getters give a new empty list on each call.
     */
    @Override
    public void setPaddingFromSettings(int left, int top, int right, int bottom) {}
    @Override
    public boolean isStyleApplied() { return false; }
    @Override
    public List<Integer> getNormalColours() { return Lists.newArrayList(); }
    @Override
    public List<Integer> getPressColours() { return Lists.newArrayList(); }
    @Override
    public StateColor getBackgroundColour() { return null; }
    @Override
    public String getDefaultStyleId() { return "DefaultDropdown"; }
    @Override
    public View getView() { return null; }
    @Override
    public DrawableHolder getDrawableHolder() { return null; }
    @Override
    public void setDrawableHolder(DrawableHolder holder) {}
    @Override
    public List<Drawable> getStackedDrawables() { return null; }
    @Override
    public List<int[]> getDrawableStateSetList() { return null; }
    @Override
    public void setCreatedBackground(Drawable drawable) {}
    /**
     * The stored border is drawn on each dispatchDraw; corners are not, because setRoundedCorner
     * discards its argument.
     */
    @Override
    public void setBorder(Border border2) { this.border = border2; }
    @Override
    public void setRoundedCorner(RoundedCorner corner2) {}


    @Override
    public String getStyleId() {
        return styleId;
    }

    public void setViewEnabled(boolean enabled) {
        container.setEnabled(enabled);
    }

    @Override
    public void setBackgroundColor(StateColor stateColour) {
        setBackgroundColor(stateColour.getNormal());
    }

    private void showDialog() {
        // The dialog gets an array copied from items at this moment, so a later setItems call does
        // not change a dialog that is already open.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                .items(items.toArray(new CharSequence[items.size()]))
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int index, CharSequence text) {
                        listener.onItemChosen(index, items.get(index));
                        return true;
                    } })
                .negativeText(android.R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Cancel reports the index the dialog currently has selected, which starts
                        // at the preselected selectedIndex.
                        listener.onIndexConfirmed(dialog.getSelectedIndex());
                    } });
        // A title is added only if one was set through setDialogTitle; the cast selects the
        // CharSequence overload of title().
        if (getDialogTitle().isPresent()) {
            builder.title((CharSequence)getDialogTitle().get());
        }
        MaterialDialog dialog = builder.build();

        if (items.size() > 0) {
            dialog.setSelectedIndex(getSelectedIndex());
        }

        dialog.show();
    }

    /**
     * Refills the list in place and shows the first new item without resetting selectedIndex. For
     * example, newItems ["Select","A","B"] with shouldRemoveOnceChosen present shows "Select" and
     * leaves items as ["A","B"]; only presence is checked, so Optional.of(false) also removes it.
     */
    public void setItems(List<String> newItems, Optional<Boolean> shouldRemoveOnceChosen) {
        if (items != null){
            items.clear();
            items.addAll(newItems);
        }
        if (ListUtils.isNotEmpty(newItems)) {
            getDefaultSpinnerItemTextView().setText(items.get(0));
            setEnabled(true);
            setViewEnabled(true);
        }
        if (shouldRemoveOnceChosen.isPresent() && ListUtils.isNotEmpty(newItems)) {
            items.remove(0);
        }
    }

    public void setTextColorOfContainedSpinner(int color) {
        defaultTextView.setTextColor(color);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The border is painted before the children so they draw over it; null is passed as the
        // rounded corner.
        BorderViewStyler.drawBorder(border, this, canvas, paint, density, null);
        super.dispatchDraw(canvas);
    }

    public static interface StyledSpinnerListener {
        void onItemChosen(int index, String item);
        void onIndexConfirmed(int index);
        Context getContext();
    }

    public StyledTextView getDefaultSpinnerItemTextView() {
        return defaultTextView;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only the field changes; the text view is not refreshed, and the new index is used at the
     * next dialog preselection.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public Optional<String> getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(Optional<String> dialogTitle) {
        this.dialogTitle = dialogTitle;
    }
}
