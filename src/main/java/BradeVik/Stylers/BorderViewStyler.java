/*
 * Draws a stroked border onto a view's canvas, with optional rounded top and/or bottom corners.
 * drawBorder chooses the straight or rounded route from the corner radius, and both routes go
 * through drawBorderLines. That pass sets the caller's paint colour (from the view's pressed,
 * focused or selected state), stroke width and anti-aliasing, then draws one segment per enabled
 * side, shortened by the scaled radius where corners are rounded. The rounded route then strokes
 * quarter-circle arcs with that same paint, so the lines must be drawn first: the arc pass sets
 * neither colour nor width. Only the paint's style is restored afterwards.
 */
package BradeVik.Stylers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.objects.models.Arc;

import java.util.ArrayList;

public class BorderViewStyler {
    public static void drawBorder(Border border, View view, Canvas canvas, Paint paint, float scale, RoundedCorner roundedCorner){
        // A radius below 1, such as 0.5, counts as no rounding, so the straight route is taken.
        if(roundedCorner == null || roundedCorner.getRadius() < 1)
            drawStraightBorder(border, view, canvas, paint, scale);
        else
            drawRoundedBorder(border, view, canvas, paint, scale, roundedCorner);
    }

    private static void drawStraightBorder(Border border, View view, Canvas canvas, Paint paint, float scale){
        drawBorderLines(border, view, canvas, paint, scale, null);
    }

    private static void drawRoundedBorder(Border border, View view, Canvas canvas, Paint paint, float scale, RoundedCorner roundedCorner) {
        drawBorderLines(border, view, canvas, paint, scale, roundedCorner);
        drawBorderArcs(border, view, canvas, paint, scale, roundedCorner);
    }

    private static void drawBorderLines(Border border, View view, Canvas canvas, Paint paint, float scale, RoundedCorner roundedCorner){
        if(border == null || !border.isValid() || canvas == null)
            return;

        // Border width is in unscaled units; for example, width 2 at scale 1.5 gives a 3 px
        // stroke.
        float stroke = border.getWidth()*scale;
        applyBorderColor(view, paint, border.getColor());
        paint.setStrokeWidth(stroke);
        paint.setAntiAlias(true);

        float[] lines = computeLinePoints(view, border, stroke, scale, roundedCorner);

        // With no side enabled the array is empty, and the draw call is skipped.
        if(lines.length > 0)
            canvas.drawLines(lines, paint);
    }

    private static void drawBorderArcs(Border border, View view, Canvas canvas, Paint paint, float scale, RoundedCorner roundedCorner){
        if(border == null || !border.isValid() || canvas == null || roundedCorner == null || roundedCorner.getRadius() < 1)
            return;

        // Here the stroke is truncated to whole pixels, so 1 at scale 1.5 becomes 1, while the
        // line pass keeps 1.5.
        int stroke = (int)(border.getWidth()*scale);
        ArrayList<Arc> arcs = computeCornerArcs(view, canvas, paint, scale, stroke, border, roundedCorner);
        Path path = new Path();

        for(Arc arc : arcs)
            path.addArc(arc.getBounds(), arc.getStartAngle(), arc.getSweepAngle());

        // Arcs must be stroked rather than filled; the caller's previous style is put back after
        // drawing.
        Paint.Style previousStyle = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        paint.setStyle(previousStyle);
    }

    private static float[] computeLinePoints(View view, Border border, float stroke, float scale, RoundedCorner roundedCorner){
        float width = view.getWidth();
        float height = view.getHeight();
        // A stroke is centred on its line, so placing lines half a stroke in keeps the full width
        // inside the view; with stroke 4, the side lines sit at x = 2 and width - 2.
        float offset = stroke / 2f;
        ArrayList<Float> points = new ArrayList<Float>();

        float radius = roundedCorner != null ? roundedCorner.getRadius()*scale : 0;
        float topRadius = roundedCorner != null && roundedCorner.hasTop() ? radius : 0;
        float bottomRadius = roundedCorner != null && roundedCorner.hasBottom() ? radius : 0;

        // Vertical sides start below the rounded top corner, or below the stroke when the top is
        // drawn unrounded. For example, radius 8 at scale 2 with rounded top gives 16. This also
        // applies when the top is rounded but its border is disabled.
        float top = border.isTopEnabled() || (roundedCorner != null && roundedCorner.hasTop()) ? (topRadius != 0 ? topRadius : stroke) : 0;
        // Mirrors top. For example, height 100, stroke 4, bottom enabled and not rounded gives 96;
        // with no bottom and no rounding, the sides run to the full height.
        float bottom = border.isBottomEnabled() || (roundedCorner != null && roundedCorner.hasBottom()) ? (bottomRadius != 0 ? height - bottomRadius : height - stroke) : height;

        // Each enabled side adds four floats, x0, y0, x1, y1, the layout that drawLines expects.
        if(border.isLeftEnabled()) {
            points.add(offset);
            points.add(top);
            points.add(offset);
            points.add(bottom);
        }

        // The horizontal segment is cut short by the radius at each end, leaving room for the
        // corner arcs.
        if(border.isTopEnabled()){
            points.add(0f + topRadius);
            points.add(offset);
            points.add(width - topRadius);
            points.add(offset);
        }

        if(border.isRightEnabled()){
            points.add(width - offset);
            points.add(top);
            points.add(width - offset);
            points.add(bottom);
        }

        if(border.isBottomEnabled()) {
            points.add(0f + bottomRadius);
            points.add(height - offset);
            points.add(width - bottomRadius);
            points.add(height - offset);
        }

        // drawLines needs a primitive float array, so the boxed list is copied out.
        float[] lines = new float[points.size()];

        for(int i = 0; i < points.size(); i++)
            lines[i] = points.get(i);

        return lines;
    }

    private static ArrayList<Arc> computeCornerArcs(View view, Canvas canvas, Paint paint, float scale, int stroke, Border border, RoundedCorner roundedCorner) {
        // The arc oval's size is the scaled diameter; radius 8 at scale 2 gives 32.
        float boundSize = (roundedCorner.getRadius()*2)*scale;
        float width = view.getWidth();
        float height = view.getHeight();
        float offset = stroke / 2f;
        ArrayList<Arc> arcs = new ArrayList<Arc>();

        // The oval is shrunk by one stroke and inset by half a stroke so the stroke's outer edge
        // meets the view edge. With size 32 and stroke 4, the top-left oval spans 2 to 30.
        float boundOffset = boundSize - stroke;
        // The right-hand oval starts at width - boundOffset - offset, so its right edge lands at
        // width - offset.
        float right = width - boundOffset - offset;
        float bottom = height - boundOffset - offset;

        // A corner arc is added only when that edge is rounded and both sides meeting at the
        // corner are enabled.
        if(roundedCorner.hasTop() && border.isTopEnabled()){
            if(border.isLeftEnabled()) {
                RectF bounds = new RectF(offset, offset, offset + boundOffset, offset + boundOffset);
                // Android angles run clockwise from 3 o'clock, so starting at 180 and sweeping 90
                // traces the top-left quarter.
                arcs.add(new Arc(bounds, 180f, 90f, true));
            }

            if(border.isRightEnabled()) {
                RectF bounds = new RectF(right, offset, right + boundOffset, offset + boundOffset);
                // 270 to 360 is the top-right quarter.
                arcs.add(new Arc(bounds, 270f, 90f, false));
            }
        }

        if(roundedCorner.hasBottom() && border.isBottomEnabled()){
            if(border.isLeftEnabled()) {
                RectF bounds = new RectF(offset, bottom, offset + boundOffset, bottom + boundOffset);
                // 90 to 180 is the bottom-left quarter.
                arcs.add(new Arc(bounds, 90f, 90f, false));
            }

            if(border.isRightEnabled()) {
                RectF bounds = new RectF(right, bottom, right + boundOffset, bottom + boundOffset);
                // 0 to 90 is the bottom-right quarter.
                arcs.add(new Arc(bounds, 0f, 90f, false));
            }
        }

        return arcs;
    }

    private static void applyBorderColor(View view, Paint paint, StateColor color) {
        // Pressed, focused and selected all share the pressed colour; color must not be null.
        if (view.isPressed() || view.isFocused() || view.isSelected())
            paint.setColor(color.getPressed());
        else
            paint.setColor(color.getNormal());
    }
}
