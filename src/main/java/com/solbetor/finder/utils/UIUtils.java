/*
 * Builds and styles Android views, drawables and bitmaps for screens, and answers small settings,
 * density and formatting questions for them. Most view builders follow one path: they construct a
 * styled view from an id and brand, configure it, and attach it to the given parent with or
 * without layout params. Bitmap work flows through tinting (a MULTIPLY colour filter), the
 * application image cache and explicit recycling, so several methods consume or recycle the
 * bitmaps they are handed. Style and label lookups go to the application settings, first for a
 * given settings id and then for the current one. Display density is read once from an Activity
 * and reused by the padding and pixel conversions.
 */
package com.solbetor.finder.utils;

import CymeRel.DrawableHolder;

import BradeVik.StyledEditTextView;
import BradeVik.StyledImageView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledTextInputLayout;
import BradeVik.ViewStyler;
import BradeVik.interfaces.PaddedCymeRel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.design.widget.TextInputLayout;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbetor.finder.R;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.entities.styledviewdata.Padding;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyleAlignment;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.interfaces.BitmapInterface;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.LayeredButton;
import com.solbetor.finder.ui.LayeredDrawable;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public class UIUtils {

    /**
     * Creates a text view whose default text is the fixed label "_Unstyled" and appends it to the
     * end of layout.
     */
    public static StandardTextView addUnstyledText(String id, int brand, ViewGroup layout, Context context) {
        StandardTextView textView = new StandardTextView(id, brand, context);
        return attachText(textView, "_Unstyled", layout);
    }

    public static StandardTextView addText(String label, String id, int brand, ViewGroup layout, Context context) {
        StandardTextView textView = new StandardTextView(id, brand, context);
        return attachText(textView, label, layout);
    }

    /**
     * Sets the default text and then appends the view with the parent's default layout params; the
     * same view is returned so callers can chain further setup.
     */
    public static StandardTextView attachText(StandardTextView textView, String label, ViewGroup layout) {
        textView.setDefaultText(label);
        layout.addView(textView);
        return textView;
    }

    public static StandardTextView attachTextWithParams(StandardTextView textView, String label, ViewGroup.LayoutParams params, ViewGroup layout) {
        textView.setDefaultText(label);
        layout.addView(textView, params);
        return textView;
    }

    /**
     * Same as addText, except that the text is a Spanned, so its spans are kept instead of being
     * flattened to a plain String.
     */
    public static StandardTextView addSpannedText(Spanned sp, String id, int brand, ViewGroup layout, Context context) {
        StandardTextView textView = new StandardTextView(id, brand, context);
        textView.setDefaultText(sp);
        layout.addView(textView);
        return textView;
    }

    public static StandardTextView addTextWithParams(String label, String id, int brand, ViewGroup layout, ViewGroup.LayoutParams params, Context context) {
        StandardTextView textView = new StandardTextView(id, brand, context);
        textView.setDefaultText(label);
        layout.addView(textView, params);
        return textView;
    }

    /**
     * Passing a gravity of -1 leaves the layout's gravity untouched, because configureLinearLayout
     * only applies values above -1.
     */
    public static StandardLinearLayout addLinearLayout(boolean horizontal, String id, int brand, ViewGroup layout, Context context) {
        return createLinearLayout(horizontal, id, brand, layout, null, -1, context);
    }

    public static StandardLinearLayout addLinearLayoutWithGravity(boolean horizontal, String id, int brand, ViewGroup layout, int gravity, Context context) {
        return createLinearLayout(horizontal, id, brand, layout, null, gravity, context);
    }

    public static StandardLinearLayout addLinearLayoutWithParams(boolean horizontal, String id, int brand, ViewGroup layout, ViewGroup.LayoutParams params, Context context) {
        return createLinearLayout(horizontal, id, brand, layout, params, -1, context);
    }

    /**
     * Only a null id selects the plain constructor; any other id, the empty string included, goes
     * to the styled constructor with the brand.
     */
    public static StandardLinearLayout createLinearLayout(boolean horizontal, String id, int brand, ViewGroup layout, ViewGroup.LayoutParams params, int gravity, Context context) {
        StandardLinearLayout cLayout;
        if (id == null) {
            cLayout = new StandardLinearLayout(context);
        } else {
            cLayout = new StandardLinearLayout(id, brand, context);
        }
        return configureLinearLayout(cLayout, horizontal, layout, params, gravity);
    }

    /**
     * A gravity of -1 or below is treated as "not set". The four params/layout cases: no params
     * and a parent means addView with default params; no params and no parent returns a detached
     * layout; params with no parent stores them on the view for later attachment; params with a
     * parent attaches using them.
     */
    public static StandardLinearLayout configureLinearLayout(StandardLinearLayout cLayout, boolean horizontal, ViewGroup layout, ViewGroup.LayoutParams params, int gravity) {
        if (horizontal) {
            cLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            cLayout.setOrientation(LinearLayout.VERTICAL);
        }
        if (gravity > -1) {
            cLayout.setGravity(gravity);
        }

        if (params == null) {
            if (layout != null) {
                layout.addView(cLayout);
            }
        } else {
            if (layout == null) {
                cLayout.setLayoutParams(params);
            } else {
                layout.addView(cLayout, params);
            }
        }
        return cLayout;
    }

    /**
     * The button is attached before its background is built, and afterwards it is resized to the
     * background's intrinsic size. With a null listener it is made non-clickable, so touches fall
     * through to its parent.
     */
    public static LayeredButton addLayeredButton(LinearLayout layoutContainer,
                                                 String styleId,
                                                 int[] drawables,
                                                 int ninePatch,
                                                 int brand,
                                                 View.OnClickListener onClickListener,
                                                 Context context) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LayeredButton button = new LayeredButton(styleId, context);

        if (onClickListener == null) {
            button.setClickable(false);
        } else {
            button.setOnClickListener(onClickListener);
        }

        // The same params object is passed to addView and then edited below; setLayoutParams is
        // called again so that the new width and height actually take effect.
        layoutContainer.addView(button, params);
        button.updateBackground(drawables, ninePatch, null, context, styleId);
        // Sizes come from the drawable produced by updateBackground, so a background that is 48 by
        // 32 pixels gives a 48 by 32 button whatever WRAP_CONTENT would have measured.
        params.width = button.getBackground().getIntrinsicWidth();
        params.height = button.getBackground().getIntrinsicHeight();
        button.setLayoutParams(params);
        return button;
    }

    /**
     * Wraps a layered button in a horizontal, centred layout that owns the click listener. The
     * inner button gets a null listener and so is not clickable, which keeps the whole layout as
     * the single tap target.
     */
    public static StandardLinearLayout addClickableLayout(LinearLayout layoutContainer,
                                                          String styleId,
                                                          int[] drawables,
                                                          int ninePatch,
                                                          int brand,
                                                          LinearLayout.LayoutParams layoutParams,
                                                          View.OnClickListener onClickListener,
                                                          Context context) {

        // The "" id is not null, so createLinearLayout takes the styled constructor path.
        StandardLinearLayout layout = createLinearLayout(true, "", brand, layoutContainer, layoutParams, Gravity.CENTER, context);
        layout.setOnClickListener(onClickListener);

        addLayeredButton(layout, styleId, drawables, ninePatch, brand, null, context);
        return layout;
    }

    /**
     * As with addLayeredButton, the image is attached first and its drawable states are applied
     * afterwards, but it keeps WRAP_CONTENT rather than being sized to the drawable.
     */
    public static StyledImageView addStyledImage(LinearLayout layoutContainer, String styleId, int[] drawables, int ninePatch, int brand, Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        StyledImageView image = new StyledImageView(styleId, brand, context);
        layoutContainer.addView(image, params);
        image.applyDrawableStates(drawables, ninePatch, styleId);
        image.setLayoutParams(params);
        return image;
    }

    /**
     * Mirrors the attachment rules of configureLinearLayout: with no parent, only non-null params
     * are stored on the view; with a parent, the view is added with params when given and with the
     * parent's defaults otherwise.
     */
    public static void attachView(View view, ViewGroup layout, ViewGroup.LayoutParams params) {
        if (layout == null) {
            if (params != null) {
                view.setLayoutParams(params);
            }
        } else {
            if (params == null) {
                layout.addView(view);
            } else {
                layout.addView(view, params);
            }
        }
    }

    /**
     * Convenience for a separator line in opaque black (alpha 0xff, RGB 0).
     */
    public static View addColoredView(boolean horizontal, String id, int size, int margin, ViewGroup layout, Context context) {
        return addBackgroundView(horizontal, id, size, margin, layout, 0xff000000, context);
    }

    /**
     * Builds a thin coloured strip: a full-width row of height size when horizontal, otherwise a
     * full-height column of width size. The context is cast to Activity to read display metrics,
     * so a non-Activity context throws ClassCastException.
     */
    public static View addBackgroundView(boolean horizontal, String id, int size, int margin, ViewGroup layout, int color, Context context) {

        DisplayMetrics kpi = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(kpi);

        // a size of exactly 1 stays one pixel instead of being scaled by density
        int colorSize = size == 1 ? size : (int) (size * kpi.density);
        // Margins are always scaled by density: at density 3, a margin of 4 becomes 12 pixels and
        // a size of 2 becomes 6, while a size of 1 stays 1.
        int colorMargin = (int) (margin * kpi.density);

        View colorView;
        if (horizontal) {
            colorView = createStyledRow(id, colorSize, colorMargin, context);
        } else {
            colorView = createStyledColumn(id, colorSize, colorMargin, context);
        }
        colorView.setBackgroundColor(color);
        // The params were already set by createStyledRow or createStyledColumn, so they are passed
        // on explicitly to keep the size and margins.
        layout.addView(colorView, colorView.getLayoutParams());
        return colorView;
    }

    /**
     * Produces a two-state background from one bitmap using only the first StateColor of the
     * styled view. Each state needs its own copy because tintBitmap recycles its input, and
     * sourceBitmap itself is recycled at the end, so callers must not use it afterwards.
     */
    public static StateListDrawable createStateDrawable(StyledView styledView, Bitmap sourceBitmap, boolean tileX, boolean tileY, Context context) {
        Bitmap bmpOne = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        Bitmap bmpTwo = sourceBitmap.copy(sourceBitmap.getConfig(), true);

        bmpOne = UIUtils.tintBitmap(bmpOne, styledView.getColours().get(0).getNormal());
        bmpTwo = UIUtils.tintBitmap(bmpTwo, styledView.getColours().get(0).getPressed());

        BitmapDrawable normalDrawable = createTiledDrawable(bmpOne, tileX, tileY, context);
        BitmapDrawable pressedDrawable = createTiledDrawable(bmpTwo, tileX, tileY, context);

        StateListDrawable stateImage = new StateListDrawable();
        // Pressed and selected share one drawable. The WILD_CARD entry goes last because
        // StateListDrawable uses the first state set that matches, and a wildcard matches every
        // state.
        stateImage.addState(LayeredButton.pressedStateSet, pressedDrawable);
        stateImage.addState(LayeredButton.selectedStateSet, pressedDrawable);
        stateImage.addState(StateSet.WILD_CARD, normalDrawable);

        ImageUtils.recycleBitmap(sourceBitmap);
        return stateImage;
    }

    /**
     * Scales source by a factor computed by ImageUtils against the target width, keeping the
     * aspect ratio; ALWAYS_SCALE is passed on to scaleByAspect unchanged.
     */
    public static Bitmap scaleBitmapToWidth(Bitmap source, int scaledWidth) {
        double scaleToFit = ImageUtils.getWidthScale(source, scaledWidth);
        return ImageUtils.scaleByAspect(source, scaleToFit, ImageUtils.AspectScaleType.ALWAYS_SCALE);
    }

    public static Bitmap scaleBitmapToHeight(Bitmap source, int scaledHeight) {
        double scaleToFit = ImageUtils.getScaleToFit(source, scaledHeight);
        return ImageUtils.scaleByAspect(source, scaleToFit, ImageUtils.AspectScaleType.ALWAYS_SCALE);
    }

    /**
     * Each axis repeats independently; an axis left false keeps BitmapDrawable's default tile
     * mode.
     */
    public static BitmapDrawable createTiledDrawable(Bitmap bitmapSource, boolean tileX, boolean tileY, Context context) {
        BitmapDrawable newDrawable = new BitmapDrawable(context.getResources(), bitmapSource);
        if (tileX) {
            newDrawable.setTileModeX(Shader.TileMode.REPEAT);
        }
        if (tileY) {
            newDrawable.setTileModeY(Shader.TileMode.REPEAT);
        }
        return newDrawable;
    }

    /**
     * A StandardActivity decodes through its own decodeResource (the true flag is passed through
     * to it); any other context reads the resource bitmap through the application image cache.
     */
    public static Bitmap loadBitmap(int imageId, Context context) {
        if (context instanceof StandardActivity) {
            return ((StandardActivity) context).decodeResource(context.getResources(), imageId, true);
        } else {
            return GBApplication.getInstance().getImageCache().getResourceBitmap(imageId, context);
        }
    }

    /**
     * Weight 0 keeps the row out of any leftover-space sharing in a weighted LinearLayout; margins
     * go on the left and right only.
     */
    private static View createStyledRow(String id, int colorSize, int colorMargin, Context context) {
        StyledLinearLayout colorView = new StyledLinearLayout(id, context);
        LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, colorSize, 0);
        colorParams.setMargins(colorMargin, 0, colorMargin, 0);
        colorView.setLayoutParams(colorParams);
        return colorView;
    }

    /**
     * Column counterpart of createStyledRow: fixed width, full height, and margins on the top and
     * bottom only.
     */
    private static View createStyledColumn(String id, int colorSize, int colorMargin, Context context) {
        StyledLinearLayout colorView = new StyledLinearLayout(id, context);
        LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(colorSize, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        colorParams.setMargins(0, colorMargin, 0, colorMargin);
        colorView.setLayoutParams(colorParams);
        return colorView;
    }

    /**
     * Resolves a drawable resource in three steps and returns 0 when none exists. For example,
     * name "logo_list_image", index 3 and settings id 1 try "logo_list_image_3", then
     * "logo_list_image_1", then plain "logo_list_image".
     */
    public static int getDrawableId(String drawableName, int index, Context context) {
        AppSettings settings = GBApplication.getInstance().getSettings();

        Resources r = context.getResources();
        String drawableId = drawableName + "_" + index;
        int resourceId = r.getIdentifier(drawableId, "drawable", context.getPackageName());
        // The second lookup is skipped when index already equals the settings id, because it would
        // repeat the first lookup.
        if (resourceId == 0 && index != settings.getSettingsId()) {
            drawableId = drawableName + "_" + settings.getSettingsId();
            resourceId = r.getIdentifier(drawableId, "drawable", context.getPackageName());
        }
        if (resourceId == 0) {
            resourceId = r.getIdentifier(drawableName, "drawable", context.getPackageName());
        }

        return resourceId;
    }

    /**
     * Rounds value to decimalPlaces digits using whole-number arithmetic. Examples: 3.14159 with 2
     * gives "3.14"; 2.5 with 2 gives "2.5", or "2.50" when trailing zeros are kept; 1.0 with 2
     * gives "1.00" even without keeping them, because a zero fraction is never trimmed and the
     * padding loop restores both zeros.
     */
    public static String formatDecimal(double value, int decimalPlaces, boolean keepTrailingZeros) {
        long tens = Math.round(Math.pow(10, decimalPlaces));
        long pennies = Math.round(value * tens);
        // Integer division truncates toward zero, so for -0.05 the value pennies is -5, left is 0
        // and right is 5; the sign would then be lost without the "-" prefix added below.
        int left = (int) (pennies / tens);
        int right = (int) Math.abs(pennies % tens);

        // drop trailing zeros of the fraction unless they are to be kept
        int trimmedDigits = 0;
        while (right % 10 == 0 && right > 0 && !keepTrailingZeros) {
            trimmedDigits++;
            right /= 10;
        }

        String formattedLeft = (pennies < 0 && left == 0 ? "-" : "") + left;
        String formattedRight = right + "";
        // Left-pads the fraction back to its untrimmed width, so 1.05 (pennies 105, right 5)
        // becomes "05" and gives "1.05" rather than "1.5".
        while (formattedRight.length() < decimalPlaces - trimmedDigits) {
            formattedRight = "0" + formattedRight;
        }
        return formattedLeft + "." + formattedRight;
    }

    public static String formatString(String format, Object... params) {
        return StringFormattingUtils.formatMessage(format, params);
    }

    /**
     * Composes resource layers into one tinted bitmap, cached under cacheName; a valid, non-empty
     * cached bitmap is returned without redrawing. The context is cast to BitmapInterface to
     * allocate the result, so it must implement that interface.
     */
    public static Bitmap loadTintedBitmap(int[] layers, List<Integer> tints, Context context, String cacheName, boolean useMutableResult) {

        Bitmap result = getImageCache().getBitmap(cacheName, context);
        if (ImageUtils.isValidBitmap(result) && result.getHeight() > 0 && result.getWidth() > 0) {
            return result;
        }


        Resources r = context.getResources();
        // The first layer is decoded only to size the canvas and is recycled right away; it is
        // decoded again in the loop if its tint is not transparent.
        Bitmap firstLayer = BitmapFactory.decodeResource(r, layers[0]);
        result = ((BitmapInterface) context).createBitmap(firstLayer.getWidth(), firstLayer.getHeight(), Bitmap.Config.ARGB_8888, useMutableResult);
        ImageUtils.recycleBitmap(firstLayer);

        Canvas canvas = new Canvas();
        canvas.setBitmap(result);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        // each layer is drawn centered and multiplied by its tint; a tint of 0 skips the layer
        if (!ListUtils.isNullOrEmpty(tints) && !ArrayUtils.isNullOrEmpty(layers)) {
            // The loop stops at the shorter of layers and tints, so surplus entries in either are
            // ignored. Smaller layers are centred: a 40 by 40 layer on a 60 by 60 canvas is drawn
            // at (10, 10).
            for (int i = 0; i < layers.length && i < tints.size(); i++) {
                if (tints.get(i) != Color.TRANSPARENT) {
                    Bitmap layer = BitmapFactory.decodeResource(context.getResources(), layers[i]);
                    paint.setColorFilter(new PorterDuffColorFilter(tints.get(i), PorterDuff.Mode.MULTIPLY));
                    canvas.drawBitmap(layer, (canvasWidth - layer.getWidth()) / 2, (canvasHeight - layer.getHeight()) / 2, paint);
                    ImageUtils.recycleBitmap(layer);
                }
            }
        }

        // The result is stored in the cache before it is returned, so the next call with the same
        // cacheName reuses it.
        getImageCache().saveBitmap(result, cacheName, true, context, false);
        return result;
    }

    /**
     * MULTIPLY keeps the source's shading and scales each channel by the colour, so white areas
     * take on the colour exactly. The source is recycled, and callers must pass a bitmap they no
     * longer need.
     */
    public static Bitmap tintBitmap(Bitmap source, int color) {

        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(output);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        canvas.drawBitmap(source, 0, 0, paint);
        ImageUtils.recycleBitmap(source);

        return output;
    }

    /**
     * Chooses the drawable type from the first layer's resource. Nine-patch bases with a usable
     * ninePatch id become a NinePatchDrawable built from the tinted composite, nine-patch bases
     * without one become a LayeredDrawable, and every other case gets a plain BitmapDrawable of
     * the composite. label serves as the cache name.
     */
    public static Drawable createDrawable(Context context, String label, int[] layerIds, List<Integer> tints, int ninePatch, boolean useMutableResult) {
        Drawable baseDrawable = context.getResources().getDrawable(layerIds[0]);
        Bitmap tintedBitmap;
        // A true useMutableResult sends even nine-patch bases to the BitmapDrawable branch. Both
        // branches that composite call loadTintedBitmap with false.
        if (baseDrawable instanceof NinePatchDrawable && !useMutableResult) {
            if (ninePatch > 0) {
                Drawable npTemplate = context.getResources().getDrawable(ninePatch);
                tintedBitmap = loadTintedBitmap(layerIds, tints, context, label, false);

                Rect npPadding = new Rect();
                // Padding and the chunk are taken from the ninePatch resource, not from the tinted
                // bitmap, since the composite is a plain bitmap that carries no nine-patch chunk.
                npTemplate.getPadding(npPadding);
                Bitmap npChunk = getImageCache().getResourceBitmap(ninePatch, context);

                return new NinePatchDrawable(context.getResources(), tintedBitmap, npChunk.getNinePatchChunk(), npPadding, "");
            } else {
                return new LayeredDrawable(layerIds, tints, context);
            }
        } else {
            tintedBitmap = loadTintedBitmap(layerIds, tints, context, label, false);
            return new BitmapDrawable(context.getResources(), tintedBitmap);
        }
    }

    /**
     * Renders the logo for a settings id by styling a throwaway StyledImageView and returning its
     * drawable.
     */
    public static Drawable createLogoDrawable(int settingsId, Context context) {
        int baseId = UIUtils.getDrawableId("logo_list_image", settingsId, context);
        // tempLogoIds is the same array object as AppSettings.logoImageIds, not a copy, so the id
        // written at index 2 stays there for every later reader of that array.
        int[] tempLogoIds = AppSettings.logoImageIds;
        tempLogoIds[2] = baseId;

        ArrayList<Drawable> loadedBitmaps = new ArrayList<>(4);
        ArrayList<int[]> tintColors = new ArrayList<>(4);
        StyledImageView tempLogoView = new StyledImageView("icon", context);
        tempLogoView.setStackedDrawables(loadedBitmaps, tintColors);
        tempLogoView.setStyleId("logo_icon");
        // The style is applied for settingsId before the drawable is set, and the cache name
        // includes settingsId, so logos for different ids are cached separately.
        ViewStyler.applyStyleAtIndex(tempLogoView, settingsId);
        ViewStyler.applyImageDrawable(tempLogoView, new DrawableHolder(tempLogoIds, -1, "logo_list_layered" + settingsId));

        return tempLogoView.getDrawable();
    }

    public static void logStyleId(String styleId) {
        if (!ValidationUtils.isNullOrEmpty(styleId) && isDebugEnabled()) {
            LogUtils.logVerbose("Style Id", styleId);
        }
    }

    /**
     * Returns the raw settings value for styleId under settingsId, falling back to the current
     * settings id when that lookup yields null; a null or empty styleId returns null without
     * touching settings.
     */
    public static Object getStyleValue(int settingsId, String styleId) {
        if (ValidationUtils.isNullOrEmpty(styleId)) {
            return null;
        } else {
            AppSettings settings = GBApplication.getInstance().getSettings();
            Object value = settings.getRawValue(styleId, settingsId);
            if (value == null) {
                value = settings.getRawValueForCurrentId(styleId);
            }
            return value;
        }
    }

    /**
     * The cast throws ClassCastException if the stored value is not a StyledView; a missing value
     * comes back as null.
     */
    public static StyledView getStyledView(int settingsId, String styleId) {
        return ((StyledView) getStyleValue(settingsId, styleId));
    }

    /**
     * Returns "" when the label is missing or its text is empty. A call with no extra arguments
     * still passes an empty, non-null array, so the text is run through formatMessage anyway.
     */
    public static String getLabelText(String labelId, Object... params) {
        StyledLabel label = (StyledLabel) (GBApplication.getInstance().getSettings().getRawValueForCurrentId(labelId));
        if (label == null) {
            UIUtils.logStyleId(labelId + " text ");
            return "";
        } else if (!ValidationUtils.isNullOrEmpty(label.getText())) {
            String finalText = label.getText();
            if (params != null) {
                finalText = StringFormattingUtils.formatMessage(finalText, params);
            }
            UIUtils.logStyleId(labelId + " text " + finalText);
            return finalText;
        } else {
            UIUtils.logStyleId(labelId + " text ");
            return "";
        }
    }


    /**
     * Each element is unboxed for the == comparison against the int, so values are compared rather
     * than Integer identities, and a null element throws NullPointerException.
     */
    public static boolean containsValue(int value, List<Integer> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == value) {
                return true;
            }
        }
        return false;
    }


    /**
     * Decodes the stream with resource density handling and closes it afterwards; the catch branch
     * also closes the stream before returning.
     */
    public static Bitmap decodeBitmapStream(Resources r, InputStream is) {
        try {
            Bitmap loadedBitmap;
            loadedBitmap = BitmapFactory.decodeResourceStream(r, null, is, new Rect(), null);
            StreamUtils.closeQuietly(is);
            return loadedBitmap;
        } catch (NullPointerException npe) {
            Bitmap fallbackBitmap = BitmapFactory.decodeStream(is);
            StreamUtils.closeQuietly(is);
            return fallbackBitmap;
        }
    }

    /**
     * mutate() gives this background its own state, so the tile mode change does not spread to
     * other drawables loaded from the same resource. Backgrounds that are not BitmapDrawables are
     * left as they are.
     */
    public static void repeatBackgroundXY(View view) {
        Drawable bg = view.getBackground();
        if (bg != null) {
            if (bg instanceof BitmapDrawable) {
                BitmapDrawable drawable = (BitmapDrawable) bg;
                drawable.mutate();
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }

    public static void repeatBackgroundX(View view) {
        Drawable bg = view.getBackground();
        if (bg != null) {
            if (bg instanceof BitmapDrawable) {
                BitmapDrawable drawable = (BitmapDrawable) bg;
                drawable.mutate();
                drawable.setTileModeX(Shader.TileMode.REPEAT);
            }
        }
    }

    public static void repeatBackgroundY(View view) {
        Drawable bg = view.getBackground();
        if (bg != null) {
            if (bg instanceof BitmapDrawable) {
                BitmapDrawable drawable = (BitmapDrawable) bg;
                drawable.mutate();
                drawable.setTileModeY(Shader.TileMode.REPEAT);
            }
        }
    }

    /**
     * Static and shared by all callers; every call to isDebugSigned resets it first, so it only
     * holds the last result.
     */
    private static boolean debugSigned = false;

    // true when any signing certificate of the app is the Android debug certificate
    public static boolean isDebugSigned(final Context c) {
        debugSigned = false;
        try {
            // Each signing certificate's subject is compared with debugPrincipal, and the loop
            // stops at the first match. If the package or a certificate cannot be read, the
            // exception is swallowed and the method returns whatever debugSigned held at that
            // point.
            final PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES);
            final Signature[] signature = info.signatures;
            final CertificateFactory cf = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < signature.length; i++) {
                final X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(signature[i].toByteArray()));
                final X500Principal principal = cert.getSubjectX500Principal();
                debugSigned = principal.equals(debugPrincipal);

                if (debugSigned != false) {
                    break;
                }
            }
        } catch (final PackageManager.NameNotFoundException e) {

        } catch (final CertificateException e) {

        }
        return debugSigned;
    }

    /**
     * Subject name compared against by isDebugSigned; X500Principal.equals compares the names
     * themselves, not object identity.
     */
    private static final X500Principal debugPrincipal = new X500Principal("CN=Android Debug,O=Android,C=US");
    /**
     * -1 means no density has been read yet; getDensity fills it in from the first Activity it
     * receives.
     */
    private static double cachedDensity = -1;

    public static boolean isDebugEnabled() {
        return false;
    }

    public static boolean isEspressoBuild(){
        return "release".equals("espressoTesting");
    }

    /**
     * The default label falls through to case 0, so any value other than 1 or 2, negatives
     * included, maps to LEFT.
     */
    public static int toHorizontalGravity(final int horizontalAlign) {
        switch (horizontalAlign) {
            default:
            case 0:
                return Gravity.LEFT;
            case 1:
                return Gravity.CENTER_HORIZONTAL;
            case 2:
                return Gravity.RIGHT;

        }
    }

    /**
     * As in toHorizontalGravity, every value except 1 and 2 falls through to TOP.
     */
    public static int toVerticalGravity(final int verticalAlign) {
        switch (verticalAlign) {
            default:
            case 0:
                return Gravity.TOP;
            case 1:
                return Gravity.CENTER_VERTICAL;
            case 2:
                return Gravity.BOTTOM;

        }
    }

    /**
     * Once a density has been read from an Activity it is cached and returned for every later
     * context, null included. A non-Activity context returns 1 without caching anything, and a
     * null context before caching returns -1.
     */
    public static double getDensity(final Context context) {
        if (cachedDensity < 0 && context != null) {
            if (!(context instanceof Activity)) {

                return 1;
            }
            final DisplayMetrics kpi = new DisplayMetrics();
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(kpi);
            cachedDensity = kpi.density;
        }
        return cachedDensity;
    }

    /**
     * getDensity(null) gives the cached Activity density when one exists, otherwise -1, which
     * triggers the system-wide density. At density 2.75, 10 dp becomes (int) 27.5 = 27 pixels.
     */
    public static int dpToPx(final double dp) {
        double density = getDensity(null);
        if (density < 0) {
            density = Resources.getSystem().getDisplayMetrics().density;
        }
        return (int) (dp * density);
    }

    /**
     * The instanceof test guards the cast, because a view's parent can be a ViewParent that is not
     * a ViewGroup.
     */
    public static void removeFromParent(final View view) {
        if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * A negative value on any side cancels the whole call and leaves the existing padding
     * untouched. Otherwise each side is scaled by density, so padding 8 at density 2 becomes 16
     * pixels.
     */
    public static void applyPadding(final View view, final Padding padding, final Context context) {
        if (padding.getLeft() < 0 || padding.getTop() < 0 || padding.getRight() < 0 || padding.getBottom() < 0) {
            return;
        }
        final double density = getDensity(context);
        view.setPadding((int) (padding.getLeft() * density), (int) (padding.getTop() * density), (int) (padding.getRight() * density), (int) (padding.getBottom() * density));
    }

    /**
     * Same rules and scaling as applyPadding, but passed to setPaddingFromSettings on the
     * interface instead of View.setPadding.
     */
    public static void applyPaddingToInterface(final PaddedCymeRel target, final Padding padding, final Context context) {
        if (padding.getLeft() < 0 || padding.getTop() < 0 || padding.getRight() < 0 || padding.getBottom() < 0) {
            return;
        }

        final double density = getDensity(context);
        target.setPaddingFromSettings((int) (padding.getLeft() * density), (int) (padding.getTop() * density), (int) (padding.getRight() * density), (int) (padding.getBottom() * density));
    }

    /**
     * Focus counts as pressed, so a focused view gets the pressed colour too.
     */
    public static int getStateColor(final View view, final StateColor stateColor) {
        if (view.isPressed() || view.isFocused()) {
                return stateColor.getPressed();

        } else {
            return stateColor.getNormal();

        }
    }

    /**
     * A negative component means "not set". When both are negative the existing gravity is kept;
     * otherwise only the set components are combined, so horizontal 1 with vertical -1 gives
     * CENTER_HORIZONTAL, and 2 with 2 gives RIGHT | BOTTOM.
     */
    public static void applyAlignment(final StyleAlignment alignment, final TextView textView) {

        if (alignment == null || textView == null || (alignment.getHorizontal() < 0 && alignment.getVertical() < 0)) {
            return;
        }

        int gravity = 0;

        if (alignment.getHorizontal() >= 0) {
            gravity |= toHorizontalGravity(alignment.getHorizontal());
        }

        if (alignment.getVertical() >= 0) {
            gravity |= toVerticalGravity(alignment.getVertical());
        }

        textView.setGravity(gravity);
    }

    /**
     * The identity check comes first, so two nulls are equal; a single null is unequal without
     * calling equals.
     */
    public static boolean equalsSafe(final Object first, final Object second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return first.equals(second);
    }


    /**
     * The hint and content description come from the label found for styleLabel, with settings id
     * -1 falling back to the current id, and are set before the EditText is added. A missing label
     * leaves both untouched.
     */
    public static TextInputLayout createHintedInput(final StyledEditTextView editTextView, final Context context, final String styleLabel) {
        // Inflating with a null parent returns the inflated root itself, which is cast to
        // StyledTextInputLayout.
        final StyledTextInputLayout styledTextInputLayout = (StyledTextInputLayout) LayoutInflater.from(context).inflate(R.layout.hinted_edit_text_input, null);
        final StyledLabel label = (StyledLabel) UIUtils.getStyledView(-1, styleLabel);
        if (label != null) {
            editTextView.setHint(label.getText());
            editTextView.setContentDescription(label.getText());
        }

        styledTextInputLayout.addView(editTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Runs after addView, when the layout has adopted the EditText, and blanks the hint still
        // held by the adopted field.
        clearEditTextHint(styledTextInputLayout);

        return styledTextInputLayout;
    }

    private static void clearEditTextHint(StyledTextInputLayout styledTextInputLayout) {
        EditText edit = styledTextInputLayout.getEditText();
        if (edit != null) {
            edit.setHint("");
        }
    }

    /**
     * Looked up on each call through the application singleton rather than stored in a field.
     */
    private static ImageCache getImageCache() {
      return GBApplication.getInstance().getImageCache();
    }


}
