import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Writes the stand-in art: for each line of tools/stand-in-art.txt (name, kind, size, shape, colour, optional word)
 * one solid shape under src/main/res/drawable, as a PNG of that pixel size (kind png: some code decodes it as a
 * bitmap) or as an XML shape of that size in dp (kind xml: the code only shows it). A word is drawn across the shape,
 * in black or white, whichever reads on its colour. Run from the project root: java tools/StandInArt.java
 */
public class StandInArt {
    public static void main(String[] args) throws Exception {
        List<String> lines = Files.readAllLines(new File("tools/stand-in-art.txt").toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            // The limit of 6 keeps the word's own spaces in the last field.
            String[] f = line.trim().split("\\s+", 6);
            String[] size = f[2].split("x");
            int w = Integer.parseInt(size[0]), h = Integer.parseInt(size[1]);
            String word = f.length > 5 ? f[5] : null;
            File png = new File("src/main/res/drawable/" + f[0] + ".png"), xml = new File("src/main/res/drawable/" + f[0] + ".xml");
            // Both forms of a name are removed first, so a line that switches kind never leaves a
            // png and an xml of the same name side by side.
            png.delete();
            xml.delete();
            if (f[1].equals("png")) {
                ImageIO.write(image(w, h, f[3], color(f[4]), word), "png", png);
            } else {
                Files.write(xml.toPath(), shapeXml(w, h, f[3], f[4]).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    static Color color(String hex) {
        long v = Long.parseLong(hex.substring(1), 16);
        // A 7-character "#RRGGBB" colour is opaque, since Color(int) ignores the top byte.
        // Otherwise the value reads as "#AARRGGBB", as Android writes it, so "#80FF0000" is red at
        // alpha 128.
        return hex.length() == 7 ? new Color((int) v) : new Color((int) (v >> 16 & 0xff), (int) (v >> 8 & 0xff), (int) (v & 0xff), (int) (v >> 24 & 0xff));
    }

    static BufferedImage image(int w, int h, String shape, Color color, String word) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(color);
        // For 48x48, m = 4: the ring spans y 4 to 36, the shadow spans y 40 to 48, and a fill
        // spans x 6 to 42 and y 4 to 34.
        float m = Math.max(1, Math.min(w, h) / 12f); // a layer's margin, so that a stroke and a shadow fit around it
        switch (shape) {
            case "rect": g.fill(new Rectangle2D.Float(0, 0, w, h)); break;
            case "round": g.fill(new RoundRectangle2D.Float(0, 0, w, h, Math.min(w, h) / 2f, Math.min(w, h) / 2f)); break;
            case "oval": g.fill(new Ellipse2D.Float(0, 0, w, h)); break;
            case "ring": // an outline around the fill's place
                g.setStroke(new BasicStroke(Math.max(2, m)));
                g.draw(new RoundRectangle2D.Float(m, m, w - 2 * m, h - 3 * m, w / 3f, h / 3f));
                break;
            case "shadow": g.fill(new Ellipse2D.Float(2 * m, h - 2 * m, w - 4 * m, 2 * m)); break; // under the fill
            // The box is twice the width with corner h, so only its rounded left end falls inside
            // the image.
            case "capleft": g.fill(new RoundRectangle2D.Float(0, 0, 2 * w, h, h, h)); break;
            case "capright": g.fill(new RoundRectangle2D.Float(-w, 0, 2 * w, h, h, h)); break;
            default: g.fill(layerFill(shape, 1.5f * m, m, w - 3 * m, h - 3.5f * m)); // a layer's fill, inside its stroke
        }
        if (word != null) {
            // White is used only on a dark colour that is mostly opaque. A translucent fill shows
            // what lies under it, so it gets black.
            boolean dark = color.getRed() * 0.299 + color.getGreen() * 0.587 + color.getBlue() * 0.114 < 140 && color.getAlpha() > 127;
            g.setColor(dark ? Color.WHITE : Color.BLACK);
            int size = h;
            FontMetrics fm;
            do {
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size--));
                fm = g.getFontMetrics();
            } while (size > 6 && (fm.stringWidth(word) > w - 4 || fm.getAscent() > h * 0.6));
            // This baseline centres the ascent-to-descent box vertically.
            g.drawString(word, (w - fm.stringWidth(word)) / 2f, (h + fm.getAscent() - fm.getDescent()) / 2f);
        }
        g.dispose();
        return image;
    }

    /** A layer's fill in the box (x, y, w, h): fill-oval, -box, -diamond, -down and -up (triangles), -hex, -star. */
    static Shape layerFill(String shape, float x, float y, float w, float h) {
        float[] p;
        switch (shape) {
            case "fill-oval": return new Ellipse2D.Float(x, y, w, h);
            case "fill-box": return new RoundRectangle2D.Float(x, y, w, h, w / 4, h / 4);
            case "fill-diamond": p = new float[]{.5f, 0, 1, .5f, .5f, 1, 0, .5f}; break;
            case "fill-down": p = new float[]{0, .1f, 1, .1f, .5f, .95f}; break;
            case "fill-up": p = new float[]{.5f, .05f, 1, .9f, 0, .9f}; break;
            case "fill-hex": p = new float[]{.25f, 0, .75f, 0, 1, .5f, .75f, 1, .25f, 1, 0, .5f}; break;
            case "fill-star": p = new float[]{.5f, 0, .62f, .36f, 1, .38f, .69f, .6f, .8f, 1, .5f, .76f, .2f, 1, .31f, .6f, 0, .38f, .38f, .36f}; break;
            default: throw new IllegalArgumentException("unknown shape " + shape);
        }
        Path2D.Float path = new Path2D.Float();
        // The values are x, y pairs, as fractions of the box.
        for (int i = 0; i < p.length; i += 2) {
            if (i == 0) {
                path.moveTo(x + p[i] * w, y + p[i + 1] * h);
            } else {
                path.lineTo(x + p[i] * w, y + p[i + 1] * h);
            }
        }
        path.closePath();
        return path;
    }

    /** An XML shape of w x h dp: rect, round (rounded corners), oval, or frame (a rectangle's outline). */
    static String shapeXml(int w, int h, String shape, String color) {
        String android = shape.equals("oval") ? "oval" : "rectangle";
        String paint = shape.equals("frame") ? "    <stroke android:width=\"3dp\" android:color=\"" + color + "\" />\n"
                : "    <solid android:color=\"" + color + "\" />\n";
        // This is a quarter of the smaller side, in whole dp, so 30x20 gives 5dp.
        String corners = shape.equals("round") ? "    <corners android:radius=\"" + Math.min(w, h) / 4 + "dp\" />\n" : "";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- stand-in art: one solid shape (tools/StandInArt.java) -->\n"
                + "<shape xmlns:android=\"http://schemas.android.com/apk/res/android\" android:shape=\"" + android + "\">\n"
                + paint + corners + "    <size android:width=\"" + w + "dp\" android:height=\"" + h + "dp\" />\n</shape>\n";
    }
}
