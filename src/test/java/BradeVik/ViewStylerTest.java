/*
 * Checks under Robolectric that a label style, parsed from a JSON configuration and installed
 * through the configurations controller, reaches a styled text view through the styler: its text,
 * colours and padding. It also checks that a divider's deep copy keeps both the fields parsed into
 * it and a colour set in code. The first test installs the configuration before it builds the
 * view, and the view's key "Test.Title" matches the style's master key.
 */
package BradeVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.google.gson.Gson;
import com.solbetor.finder.controllers.startup.ConfigurationsController;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfigurations;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.queries.BaseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The style rule every screen rests on: a styled view takes its look and text from the backend's configuration. */
@RunWith(RobolectricTestRunner.class)
public class ViewStylerTest {
    // one label style (data type 100) under the key "Test.Title"; colours are sent as RGBA
    private static final String CONFIGURATION = "{\"Styles\":[{\"Version\":3,\"BrandId\":1,\"Data\":[{"
            + "\"MasterKey\":\"Test.Title\",\"DataType\":100,\"KeyList\":[\"Test.Title\"],\"Value\":{"
            + "\"Text\":\"Fuel near you\",\"TextColor\":{\"Normal\":\"0xFF0000FF\",\"Pressed\":\"0x00FF00FF\"},"
            + "\"BackgroundColor\":{\"Normal\":\"0x0000FFFF\",\"Pressed\":\"0x000080FF\"},"
            + "\"ArrayOfColors\":[{\"Normal\":\"0x112233FF\",\"Pressed\":\"0x445566FF\"}],"
            + "\"Padding\":{\"Left\":4,\"Top\":2,\"Right\":6,\"Bottom\":8}}}]}]}";

    @Test
    public void aStyledTextViewTakesColoursPaddingAndTextFromItsStyle() {
        // Parsed with the Gson that BaseQuery builds, so the parse follows the app's own Gson
        // setup; the divider test below uses a plain Gson with lower-case keys instead.
        MobileAppConfigurations configurations = BaseQuery.createGson().fromJson(CONFIGURATION, MobileAppConfigurations.class);
        // Installs the parsed styles; the second argument, 1, equals the BrandId in the
        // configuration.
        new ConfigurationsController().applyConfigurations(configurations, 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Style paddings are scaled by this density and cut to int, so a density of 1.5 would turn
        // Left 4 into 6 px and Bottom 8 into 12 px.
        float density = activity.getResources().getDisplayMetrics().density;

        StyledTextView title = new StyledTextView("Test.Title", activity);
        ViewStyler.applyStyle(title);

        assertEquals("Fuel near you", title.getText().toString());
        // The RGBA text colour 0xFF0000FF becomes ARGB once its trailing FF alpha moves to the
        // front, giving 0xFFFF0000.
        assertEquals(0xFFFF0000, title.getCurrentTextColor());
        // The background is kept as a state colour, and its normal RGBA 0x0000FFFF reads back as
        // ARGB 0xFF0000FF.
        assertEquals(0xFF0000FF, title.getBackgroundColour().getNormal());
        assertNotNull(title.getBackground());
        // Only the normal side of each ArrayOfColors entry is listed here: 0x112233FF becomes
        // 0xFF112233.
        assertEquals(Arrays.asList(0xFF112233), title.getNormalColours());
        assertEquals((int) (4 * density), title.getPaddingLeft());
        assertEquals((int) (8 * density), title.getPaddingBottom());
        title.setPadding(0, 0, 0, 0); // the style's padding stays
        // Top padding is read after the all-zero setPadding and still equals the style's 2 scaled
        // by density.
        assertEquals((int) (2 * density), title.getPaddingTop());
    }

    /** The games carousel recolours a deep copy of its divider's style: the copy keeps the style's background and padding. */
    @Test
    public void aDividersDeepCopyKeepsItsBaseStyle() {
        // Keys missing from this JSON keep the defaults of their fields.
        StyledDivider divider = new Gson().fromJson("{\"thickness\":2,\"padding\":{\"left\":4}}", StyledDivider.class);
        // Set after parsing, so the copy has to carry a value assigned in code as well as the
        // parsed ones.
        divider.setBackgroundColor(new StateColor(0xFF0000FF, 0xFF000080));

        StyledDivider copy = divider.deepCopy();

        assertEquals(2, copy.getThickness());
        assertEquals(4, copy.getPadding().getLeft());
        assertEquals(0xFF0000FF, copy.getBackgroundColor().getNormal());
    }
}
