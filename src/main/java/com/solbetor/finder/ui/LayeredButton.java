/*
 * A styled button whose background is a StateListDrawable of colour-tinted layers, with a pressed
 * variant and a default for every other state. The static helpers build that drawable either
 * directly with createStateDrawable, or through reusable layer and state lists filled by
 * populateLayers and combined by buildStateDrawable. DrawableHolder overloads take the resources,
 * the reference drawable and the label from a holder. Each layer comes from UIUtils.createDrawable
 * under the label plus "press" or "normal", and the pressed entry is added before the wildcard
 * because StateListDrawable picks the first matching state.
 */
package com.solbetor.finder.ui;

import CymeRel.DrawableHolder;

import BradeVik.StyledButtonView;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;

import com.solbetor.finder.utils.UIUtils;

import java.util.List;

public class LayeredButton extends StyledButtonView {


    /**
     * The two state sets are exposed publicly so callers can build matching state lists
     * themselves.
     */
    public static final int[] pressedStateSet = View.PRESSED_ENABLED_STATE_SET;
    public static final int[] selectedStateSet = View.SELECTED_STATE_SET;

    private List<Drawable> layers;
    private List<int[]> layerStates;


    public LayeredButton(String id, Context context) {
        super(id, context);
    }

    public LayeredButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayeredButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void updateBackground(int[] drawables, int ninePatchId, Rect outPadding, Context context, String cacheLabel) {
        // Without normal colours, the background is left untouched.
        if(getNormalColours() != null) {
            if(layers == null)
                this.setLayeredBackgroundDrawable(createStateDrawable(drawables, ninePatchId, getNormalColours(), getPressColours(), outPadding, context, cacheLabel));
            else {
                // An empty layer list is filled again before the state drawable is rebuilt from
                // it; the pressed layer here uses the press colours.
                if(layers.size() == 0 || (!(layers.get(0) instanceof BitmapDrawable) && ((BitmapDrawable) layers.get(0)).getBitmap().isRecycled()))
                    populateLayers(drawables, ninePatchId, getNormalColours(), getPressColours(), getPressColours(), null, context, cacheLabel, layers, layerStates);
                super.setBackgroundDrawable(buildStateDrawable(layers, layerStates));
            }


        }
    }

    public static void populateLayers(int[] drawables, int ninePatchId, List<Integer> normalColours,
                                      List<Integer> pressColours, List<Integer> selectColours, Rect outPadding, Context context, String cacheLabel, List<Drawable> layers, List<int[]> layerStates) {

        // Both lists are cleared first, so repeated calls replace the layers instead of appending
        // to them. Entry i of layers always pairs with entry i of layerStates.
        layers.clear();
        layerStates.clear();
        // This compares list references, not contents, so passing the same list as normal and
        // select colours yields only the normal layer.
        if(selectColours != normalColours) {
            Drawable pressDrawable = UIUtils.createDrawable(context, cacheLabel + "press", drawables, selectColours, ninePatchId, false);

            // A pressed drawable that reports itself not visible is skipped, so the button keeps
            // the normal look when pressed.
            if (pressDrawable.isVisible()) {
                layers.add(pressDrawable);

                layerStates.add(View.PRESSED_ENABLED_STATE_SET);
            }
        }

        layers.add(UIUtils.createDrawable(context, cacheLabel + "normal", drawables, normalColours, ninePatchId, false));

        // The wildcard goes last because it matches any state and would hide any entry added after
        // it.
        layerStates.add(StateSet.WILD_CARD);
    }

    /**
     * The lists are expected to be the same length; each layer is paired with the state set at the
     * same index.
     */
    public static StateListDrawable buildStateDrawable(List<Drawable> layers, List<int[]> layerStates) {
        final StateListDrawable stateDrawable = new StateListDrawable();

        for(int index = 0; index < layers.size(); index++)
            stateDrawable.addState(layerStates.get(index), layers.get(index));

        return stateDrawable;
    }

    public static StateListDrawable createStateDrawable(int[] drawables, int ninePatchId, List<Integer> normalColours,
                                                        List<Integer> pressColours, Rect outPadding, Context context, String cacheLabel) {

        StateListDrawable stateDrawable = new StateListDrawable();

        // A pressed entry is added only when some press colour really differs; otherwise the
        // button has a single drawable for all states.
        if (hasPressColourChange(pressColours, normalColours)) {
            stateDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
                    UIUtils.createDrawable(context, cacheLabel + "press", drawables, pressColours, ninePatchId, false));
        }

        stateDrawable.addState(StateSet.WILD_CARD,
                UIUtils.createDrawable(context, cacheLabel + "normal", drawables, normalColours, ninePatchId, false));

        return stateDrawable;
    }

    public static void populateLayers(DrawableHolder holder, List<Integer> normalColours, List<Integer> pressColours, List<Integer> selectColours, Rect outPadding, Context context, List<Drawable> layers, List<int[]> layerStates) {
        populateLayers(holder.getDrawable(), holder.getReferenceDrawable(), normalColours, pressColours, selectColours, outPadding, context, holder.getLabel(), layers, layerStates);
    }

    public static Drawable createStateDrawable(DrawableHolder holder, List<Integer> normalColours, List<Integer> pressColours,
                                               Rect outPadding, Context context) {
        return createStateDrawable(holder.getDrawable(), holder.getReferenceDrawable(), normalColours, pressColours, outPadding, context, holder.getLabel());
    }

    /**
     * The result is true only if the lists are the same size and some non-zero press colour
     * differs from the normal colour at that index. For example, press [0, red] with normal [blue,
     * green] gives true at index 1. Press [red] with normal [red, green] gives false because the
     * sizes differ.
     */
    private static boolean hasPressColourChange(List<Integer> pressColours, List<Integer> normalColours) {
        boolean sizeEquals = pressColours.size() == normalColours.size();
        for (int i = 0; i < pressColours.size(); i++) {
            if(pressColours.get(i) != 0) {
                if (sizeEquals && !pressColours.get(i).equals(normalColours.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
