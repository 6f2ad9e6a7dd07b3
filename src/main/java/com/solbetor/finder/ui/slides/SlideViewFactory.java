/*
 * Turns slide model objects into Android views inside a given LinearLayout. addCells walks a
 * layout's cells. A cell is wrapped in its own SlidesCellLayout only when shouldWrapCell finds a
 * weight, tap command, style or nested layout that needs one, and its content is then added by the
 * item itself through addToLayout. The create methods for layouts, labels, images and dividers
 * each attach their view to the container and hook up the item's tap command. Web images also get
 * a callback that re-lays out the enclosing SlideView shortly after a fresh load or a failure.
 */
package com.solbetor.finder.ui.slides;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbetor.finder.controllers.BuiltInImageController;
import com.solbetor.finder.controllers.factories.TapCommandFactory;
import com.solbetor.finder.entities.slides.SlideCell;
import com.solbetor.finder.entities.slides.SlideDivider;
import com.solbetor.finder.entities.slides.SlideImage;
import com.solbetor.finder.entities.slides.SlideItem;
import com.solbetor.finder.entities.slides.SlideLabel;
import com.solbetor.finder.entities.slides.SlideLayout;
import com.solbetor.finder.entities.slides.SlideLayoutDirection;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.interfaces.WebViewImageCallback;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.ViewUtils;

import java.util.List;

public abstract class SlideViewFactory {
    public static void addCells(List<SlideCell> cells, LinearLayout layout, StandardActivity activity) {
        // Cells are added in list order, which sets their order on screen; an empty list adds
        // nothing.
        for (int i = 0; i < cells.size(); i++) {
            SlideCell cell = cells.get(i);
            createCellView(cell, layout, activity);
        }
    }


    private static void addItem(SlideItem item, LinearLayout container, StandardActivity activity) {
        // The item decides which view it becomes and adds that view to the container itself.
        item.addToLayout(container, activity);
    }


    public static View createLayoutView(SlideLayout layout, LinearLayout container, StandardActivity activity) {
        boolean isHorizontal = SlideLayoutDirection.isHorizontal(layout.getDirection());
        // A weight of 1 lets sibling layouts share the container's free space equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        SlidesLinearLayout view = new SlidesLinearLayout(layout.getStyleKey(), -1, container.getContext());
        // Passing true makes the child lay out its cells horizontally and false vertically,
        // following the layout's direction.
        SlidesLinearLayout configuredView = (SlidesLinearLayout) UIUtils.configureLinearLayout(view, isHorizontal, container, params, -1);
        applyTapCommand(configuredView, layout);
        view.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
        // The cache setting is applied to both the constructed view and the one
        // configureLinearLayout returns, and the cells go into the returned one.
        configuredView.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
        addCells(layout.getCells(), configuredView, activity);
        return configuredView;
    }

    public static View createCellView(SlideCell cell, LinearLayout container, StandardActivity activity) {
        SlidesCellLayout cellLayout = null;
        boolean shouldWrapInLayout = shouldWrapCell(cell);
        if (shouldWrapInLayout) {
            // The cell layout's weight is one minus the cell's horizontal weight, so a cell weight
            // of 0 gives a layout weight of 1, and a cell weight of 1 gives 0.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) (1 - cell.getHorizontalWeight()));
            SlidesCellLayout newCellLayout = new SlidesCellLayout(cell.getStyleKey(), -1, container.getContext());
            cellLayout = (SlidesCellLayout) UIUtils.configureLinearLayout(newCellLayout, true, container, params, -1);

            newCellLayout.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
            cellLayout.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
            applyTapCommand(cellLayout, cell);
        }
        // Unwrapped cells add their content straight into the container, so in that case the
        // returned view is the container itself.
        LinearLayout parent = cellLayout != null ? cellLayout : container;
        if (cell.getContent() != null) {
            addItem(cell.getContent(), parent, activity);
        }
        return parent;
    }

    public static View createLabelView(SlideLabel label, LinearLayout container, StandardActivity activity) {
        SlidesTextView textView = new SlidesTextView(label.getStyleKey(), -1, container.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The returned view comes from attachTextWithParams, while the tap command goes on the
        // view that was constructed here.
        StandardTextView attachedView = UIUtils.attachTextWithParams(textView, label.getText(), params, container);
        applyTapCommand(textView, label);
        return attachedView;
    }

    public static View createImageView(SlideImage image, LinearLayout container, StandardActivity activity) {
        View imageView;
        // Any source other than web, including unknown values, is handled as a built-in local
        // image.
        if (image.getImageSource() == SlideImage.IMAGE_SOURCE_WEB) {
            imageView = createWebImage(image, container, activity);
        } else {
            imageView = createLocalImage(image, container, activity);
        }
        applyTapCommand(imageView, image);
        return imageView;
    }

    public static View createDividerView(SlideDivider divider, LinearLayout container, StandardActivity activity) {
        // A weight of 1 with match-parent on both axes lets the divider fill its share of the
        // container.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        SlidesDividerView divView = new SlidesDividerView(divider.getStyleKey(), -1, container.getContext(), divider.getDirection());
        container.addView(divView, dividerParams);
        applyTapCommand(divView, divider);
        return divView;
    }

    private static View createLocalImage(SlideImage image, ViewGroup parent, StandardActivity activity) {
        SlidesImageView imageView = new SlidesImageView(image.getStyleKey(), parent.getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image location doubles as the accessibility description for local images.
        imageView.setContentDescription(image.getImageLocation());
        // The last argument joins the style key and the location, so "header" and "logo" give
        // "headerlogo".
        imageView.applyDrawableStates(BuiltInImageController.getInstance().getImageResources(image.getImageLocation()), -1, image.getStyleKey() + image.getImageLocation());
        UIUtils.attachView(imageView, parent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return imageView;
    }

    private static View createWebImage(SlideImage image, ViewGroup parent, StandardActivity activity) {
        WebImageView imageView = new WebImageView.Builder(activity, image.getImageLocation())
                .setProgressBarWidth(image.getWidth())
                .setProgressBarHeight(image.getHeight())
                .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setForceScaledDimensions(true)
                .setCallback(createImageCallback(parent, activity))
                .setStyleId(image.getStyleKey())
                .build();
        String location = image.getImageLocation();
        // The content description is the last path segment with ".png" removed, so
        // "images/logo.png" becomes "logo". A location with no slash is used unchanged, and a null
        // location leaves the description unset.
        if (location != null && location.contains("/")) {
            String[] components = location.split("/");
            imageView.setContentDescription(components[components.length - 1].replace(".png", ""));
        } else if (location != null) {
            imageView.setContentDescription(location);
        }
        StyledView styledView = UIUtils.getStyledView(-1, image.getStyleKey());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With no style, no padding or unset padding, the image goes straight into the parent.
        // Otherwise it is placed inside a vertical SlidesLinearLayout with the same style key, and
        // the same params object is used for both.
        if (styledView == null || styledView.getPadding() == null || !styledView.getPadding().isSet()) {
            UIUtils.attachView(imageView, parent, params);
        } else {
            SlidesLinearLayout container = new SlidesLinearLayout(image.getStyleKey(), -1, parent.getContext());
            UIUtils.attachView(imageView, (SlidesLinearLayout) UIUtils.configureLinearLayout(container, false, parent, params, -1), params);
        }
        return imageView;
    }

    private static boolean shouldWrapCell(SlideCell cell) {
        if (cell == null || cell.getContent() == null) {
            return false;
        }
        StyledView styledView = UIUtils.getStyledView(-1, cell.getStyleKey());
        // Any one of a non-default weight, a tap command, a non-empty style or nested layout
        // content makes the cell need its own wrapper. A null cell, or a cell with no content,
        // never gets one.
        boolean defaultWeight = cell.getHorizontalWeight() == 1;
        boolean noTapCommand = ValidationUtils.isNullOrEmpty(cell.getTapCommandUri());
        boolean blankStyle = styledView == null || styledView.isEmpty();
        boolean containsLayout = cell.getContent().isLayout();
        return !defaultWeight || !noTapCommand || !blankStyle || containsLayout;
    }


    private static void applyTapCommand(View view, SlideItem item) {
        TapCommandFactory.attachTapCommand(view, item.getTapCommandUri());
    }

    private static WebViewImageCallback createImageCallback(final ViewGroup parent, final StandardActivity activity) {
        // When either argument is missing, a null callback is handed to the builder, so no refresh
        // happens.
        if (parent == null || activity == null) {
            return null;
        }
        final Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                refreshParentSlide(parent);
            }
        };
        WebViewImageCallback callback = new WebViewImageCallback() {
            @Override
            public void onImageLoaded(String imageLocation, Bitmap bitmap, boolean fromCache) {
                // Images served from the cache skip the refresh; fresh loads and errors re-lay out
                // the slide after 150 ms.
                if (!fromCache) {
                    activity.getHandler().postDelayed(refreshTask, 150);
                }
            }

            @Override
            public void onImageError(String imageLocation) {
                activity.getHandler().postDelayed(refreshTask, 150);
            }
        };
        return callback;
    }

    private static void refreshParentSlide(ViewGroup parent) {
        // Nothing happens when the parent is not inside a SlideView.
        SlideView slideView = ViewUtils.findAncestor(parent, SlideView.class);
        if (slideView != null) {
            ViewUtils.requestLayoutRecursive(slideView);
        }
    }

}
